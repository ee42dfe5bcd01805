package com.bosch.diy.plr.enums;

/**
 * State of a touch gesture: Start on touch down, Began for the first event that starts it,
 * Changed while it goes on, Ended on touch up or cancel.
 */
public enum UIGestureRecognizerState {
    /**
     * Start comes before Began: touch down alone does not start the gesture yet.
     */
    Start,
    Began,
    Changed,
    Ended
}
