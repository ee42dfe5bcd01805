package com.bosch.diy.plr.ui.customgridview;

/**
 * Tells the listener that a dragged item moved from one grid position to another.
 */
public interface OnDragViewListener {

    /**
     * DragOn View event Trigger
     *
     * @param from
     * @param to
     */
   void onDragComplete(int from, int to);
}
