package com.bosch.diy.plr.sketch.demo;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.util.GraphicsUtils;

/**
 * The line of the wizard's demo screen. A tap near it selects it (it is then highlighted), and the
 * demo measurement is shown on it. Changes redraw the view that holds the line.
 */
public class DemoLineShape {

    private static final int LINE_COLOR = 0xff45a7dd;
    private static final int HIGHLIGHT_COLOR = 0xfffee300;
    /** How close to the line a touch must be, in dp. */
    private static final int DP_TOUCH_RANGE = 30;

    private final View mView;
    /**
     * One Paint serves every draw, so draw sets the stroke width and colour each time from the
     * highlight state.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Point mPoint1;
    private Point mPoint2;
    private Point mSketchTouchPoint;
    private boolean mHighlighted;

    public DemoLineShape(View view) {
        mView = view;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Places the line between these points (view pixels).
     */
    public void setPoints(Point point1, Point point2) {
        mPoint1 = point1;
        mPoint2 = point2;
        // Every setter invalidates the view so that the change shows on the next frame.
        mView.invalidate();
    }

    public Point getPoint1() {
        return mPoint1;
    }

    public Point getPoint2() {
        return mPoint2;
    }

    /**
     * The point where the user touched the line; null when the line was not touched.
     */
    public void setSketchTouchPoint(Point touchPoint) {
        mSketchTouchPoint = touchPoint;
        mView.invalidate();
    }

    public void setHighlighted(boolean highlighted) {
        mHighlighted = highlighted;
        mView.invalidate();
    }

    /**
     * @param point a touch, or null for the line itself (the demo has only this line)
     * @return true when the point is on or near the line
     */
    public boolean isInRange(Point point) {
        // A null point stands for the line itself, and the demo has only this line, so it always
        // counts as in range.
        if (point == null) {
            return true;
        }
        // The line has no points until the view has a size, and until then no touch can hit it.
        if (mPoint1 == null || mPoint2 == null) {
            return false;
        }
        // The range is compared in pixels: 30 dp at density 2 allows up to 60 px from the line.
        return GraphicsUtils.getDistance(mPoint1, mPoint2, point) <= dpToPixel(DP_TOUCH_RANGE);
    }

    float dpToPixel(int dp) {
        return GraphicsUtils.dpToPixel(mView.getContext(), dp);
    }

    /**
     * Draws the line with a short cap at each end, in the highlight colour when selected.
     */
    public void draw(Canvas canvas) {
        if (mPoint1 == null || mPoint2 == null) {
            return;
        }
        float cap = dpToPixel(10);
        mPaint.setStrokeWidth(dpToPixel(mHighlighted ? 5 : 3));
        mPaint.setColor(mHighlighted ? HIGHLIGHT_COLOR : LINE_COLOR);
        canvas.drawLine(mPoint1.mX, mPoint1.mY, mPoint2.mX, mPoint2.mY, mPaint);
        // A zero-length line skips the end caps, because dividing by zero would make them NaN.
        double length = Math.hypot(mPoint2.mX - mPoint1.mX, mPoint2.mY - mPoint1.mY);
        if (length > 0) {
            // This is the unit normal scaled to the cap. For a line from (0,0) to (100,0), nx = 0
            // and ny = cap, so each cap is vertical and 2 * cap long.
            float nx = (float) (-(mPoint2.mY - mPoint1.mY) / length * cap);
            float ny = (float) ((mPoint2.mX - mPoint1.mX) / length * cap);
            canvas.drawLine(mPoint1.mX - nx, mPoint1.mY - ny, mPoint1.mX + nx, mPoint1.mY + ny, mPaint);
            canvas.drawLine(mPoint2.mX - nx, mPoint2.mY - ny, mPoint2.mX + nx, mPoint2.mY + ny, mPaint);
        }
    }

    View getView() {
        return mView;
    }
}
