package com.bosch.diy.plr.ui.view;

import android.view.MotionEvent;

/**
 * A touch position and its distance from an earlier one, used to tell a tap from a swipe and to
 * drag by the distance moved.
 */
public final class Motion {

    /** Position of the touch on the screen. */
    public final float x;
    public final float y;
    /** Distance from the earlier touch, along each axis and in all. */
    public final double distanceX;
    public final double distanceY;
    public final double distance;

    private Motion(float x, float y, double distanceX, double distanceY) {
        this.x = x;
        this.y = y;
        this.distanceX = distanceX;
        this.distanceY = distanceY;
        // The total distance is the straight-line one; moves of 3 and 4 give 5.
        this.distance = Math.hypot(distanceX, distanceY);
    }

    /**
     * The touch of this event, with no distance.
     */
    public static Motion raw(MotionEvent event) {
        // Raw screen coordinates do not depend on where the touched view is, so distances stay
        // right while views move.
        return new Motion(event.getRawX(), event.getRawY(), 0, 0);
    }

    /**
     * The touch of this event with its distance from this motion.
     */
    public Motion delta(MotionEvent event) {
        // The distance is measured from this motion, not from the previous event. Calling this on
        // the first touch every time gives the total drag; positive values mean right or down.
        return new Motion(event.getRawX(), event.getRawY(), event.getRawX() - x, event.getRawY() - y);
    }
}
