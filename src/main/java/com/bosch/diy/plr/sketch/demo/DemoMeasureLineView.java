package com.bosch.diy.plr.sketch.demo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.util.ConstantsUtils;

/**
 * The wizard's demo screen: one line to measure. A tap on the line sends SKETCH_LINE_SELECTED
 * with the touch point (extras PointX and PointY), and the demo fragment shows the meter's
 * distance on the line.
 */
public class DemoMeasureLineView extends View {

    private final DemoNamedLineShape mLine;

    public DemoMeasureLineView(Context context) {
        this(context, null);
    }

    public DemoMeasureLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DemoMeasureLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The line's points are set only in onSizeChanged, so a touch or draw before the first
        // layout finds no line.
        mLine = new DemoNamedLineShape(this);
    }

    /**
     * @return the line to measure
     */
    public DemoLineShape getCurrentLine() {
        return mLine;
    }

    /**
     * The line is centred, R.integer.demo_line_lenght dp long at most.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float length = getResources().getInteger(R.integer.demo_line_lenght)
                * getResources().getDisplayMetrics().density;
        // The line is capped at 80% of the width. For example, 300 dp at density 2 gives 600 px;
        // on a 540 px view it becomes 432 px, from x = 54 to x = 486.
        length = Math.min(length, w * 0.8f);
        // The line is horizontal, 60% of the way down the view.
        float y = h * 0.6f;
        mLine.setPoints(new Point((w - length) / 2, y), new Point((w + length) / 2, y));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift counts as a tap. Returning true for every event, ACTION_DOWN
        // included, keeps the rest of the gesture coming to this view.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Point touchPoint = new Point(event.getX(), event.getY());
            if (mLine.isInRange(touchPoint)) {
                Intent intent = new Intent(ConstantsUtils.ACTION_SKETCH_LINE_SELECTED);
                intent.putExtra("PointX", touchPoint.mX);
                intent.putExtra("PointY", touchPoint.mY);
                getContext().sendBroadcast(intent);
            }
            // performClick runs on every lift, on or off the line, so accessibility services see
            // the click.
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mLine.draw(canvas);
    }
}
