/*
 * A GridView that tells a listener when a touch is released over no item. In dispatchTouchEvent it
 * maps the touch point to a position, and on ACTION_UP at INVALID_POSITION it calls
 * onOutSideItemClick if a listener is set. The event is always passed on to GridView afterwards,
 * so normal scrolling and item handling still run.
 */
package com.bosch.diy.plr.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class CustomGridView extends GridView {

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private OnOutSideItemClickListener listener;

    public void setOnNoItemClickListener(OnOutSideItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the current event's point is checked, so a press that starts on an item and is
        // released in empty space also triggers the listener.
        if(pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION){
            if(event.getAction() == MotionEvent.ACTION_UP){
                if (listener != null)
                    listener.onOutSideItemClick();
            } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                //do nothing
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public interface OnOutSideItemClickListener {
        void onOutSideItemClick();
    }
}
