/*
 * Rotates a single child view by an angle read from its layout attributes and keeps measuring,
 * layout, drawing and touch in step with that angle. onMeasure reads the angle from the child's
 * LayoutParams and, for quarter turns, measures the child with width and height swapped. onLayout
 * rotates the group's own bounds around their centre into a cached rect for the child.
 * dispatchDraw turns the canvas the other way and dispatchTouchEvent maps touches through the same
 * matrix. Only child 0 is handled, and the static mScreenOrientation is shared by every instance.
 */
package com.bosch.diy.plr.ui.fragment.sketch;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bosch.diy.plr.R;

/**
 * A {@link ViewGroup} that should contain a child {@link View}
 * of which rotation is desired.
 *
 */
public class SketchOrientationHandler extends ViewGroup {

    /**
     * Static, so every instance and every LayoutParams writes the same value; it holds the raw
     * angle after inflation and becomes 0 or 90 on each layout.
     */
    public static int mScreenOrientation;
    
    private int mAngle;

    /**
     * Built in onLayout and reused by dispatchTouchEvent, so touch mapping uses the angle of the
     * last layout pass.
     */
    private final Matrix rotateMatrix = new Matrix();
    /**
     * Integer bounds for the child, cached between layouts and recomputed only when the angle or
     * the layout changes.
     */
    private final Rect rotateRectView = new Rect();
    private final RectF rotateRectTemp1 = new RectF();
    private final RectF rotateRectTemp2 = new RectF();
    private final float[] dispacthViewTouchPoints = new float[2];
    private final float[] dispatchChildTouchPoints = new float[2];
    /**
     * Starts true so the first layout always computes rotateRectView.
     */
    private boolean mIsAngleChanged = true;

    public SketchOrientationHandler(Context context) {
        this(context, null);
    }

    public SketchOrientationHandler(Context context, AttributeSet attrs) {

        super(context, attrs);
        // A ViewGroup skips its own drawing by default; this turns that off.
        setWillNotDraw(false);
    }

    /**
     * Returns the inner view of which rotation is desired.
     * @return the rotating view if any, otherwise null
     */
    private View getView() {
        return getChildAt(0);
    }

    /**
     * A quarter turn swaps the constraints: with angle 270, 270 % 180 = 90, so the child gets the
     * height spec as its width. The group then reports the child's height as its own width,
     * resolved against the group's own spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = getView();
        if (view != null) {
            LayoutParams rotateLayoutParams = (LayoutParams) view.getLayoutParams();
            if(mAngle!=rotateLayoutParams.angle){
                mAngle = rotateLayoutParams.angle;
                mIsAngleChanged = true;
            }
            if(Math.abs(mAngle % 180) == 90){ // reverse
                measureChild(view,heightMeasureSpec,widthMeasureSpec);
                 setMeasuredDimension(resolveSize(view.getMeasuredHeight(),widthMeasureSpec),resolveSize(view.getMeasuredWidth(),heightMeasureSpec));
                }else{//others
                 measureChild(view,widthMeasureSpec,heightMeasureSpec);
                 setMeasuredDimension(resolveSize(view.getMeasuredWidth(),widthMeasureSpec),resolveSize(view.getMeasuredHeight(),heightMeasureSpec));
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    /**
     * Example: bounds 400x800 at angle 90 rotate about (200, 400) to left -200, top 200, right
     * 600, bottom 600, an 800x400 rect for the child.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The child rect is cached and only recomputed when the angle or the layout changes.
        if(mIsAngleChanged || changed){
            final RectF temp1 = rotateRectTemp1;
            final RectF temp2 = rotateRectTemp2;

            temp1.set(0, 0, r - l, b - t);
            rotateMatrix.setRotate(mAngle, temp1.centerX(), temp1.centerY());
            rotateMatrix.mapRect(temp2, temp1);
            temp2.round(rotateRectView);

            mIsAngleChanged = false;
        }
        // Any angle with an absolute remainder of 90 sets 0 here; 0, 180 and others set 90.
        if(Math.abs(mAngle % 180) == 90){ // reverse
            mScreenOrientation = 0;
        }else{//others
            mScreenOrientation = 90;
        }
        View view = getView();
        if(view != null){
            view.layout(rotateRectView.left, rotateRectView.top, rotateRectView.right, rotateRectView.bottom);
        }
    }
    
    /**
     * Draws children turned by -mAngle about the group's centre; save and restore keep the
     * rotation off the rest of the parent's drawing.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(-mAngle, getWidth()/2.0f, getHeight()/2.0f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * The dirty rect comes in the child's unrotated coordinates, so the whole group is invalidated
     * to cover the rotated area.
     */
    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        invalidate();
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        dispacthViewTouchPoints[0] = ev.getX();
        dispacthViewTouchPoints[1] = ev.getY();

        // The event is changed in place, so the child receives coordinates mapped through
        // rotateMatrix.
        rotateMatrix.mapPoints(dispatchChildTouchPoints, dispacthViewTouchPoints);
        ev.setLocation(dispatchChildTouchPoints[0], dispatchChildTouchPoints[1]);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * When a child is added with other params, ViewGroup converts them with generateLayoutParams,
     * which keeps the cast in onMeasure valid.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * The rotation angle in degrees.
         */
        int angle;

        LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.SkecthOrientation_Handler);
            // Reads index 0 of the styleable and falls back to 0 degrees.
            angle = a.getInt(0, 0);
            mScreenOrientation = angle;
            
            a.recycle();
        }

        /**
         * The copy keeps angle at 0, since only the inflation constructor reads it.
         */
        LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
