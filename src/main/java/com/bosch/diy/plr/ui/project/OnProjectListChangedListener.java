package com.bosch.diy.plr.ui.project;

/**
 * A listener for changes on the project list
 */
public interface OnProjectListChangedListener {

    /**
     * Called when the project list has changed.
     */
    void onProjectListChanged();
}
