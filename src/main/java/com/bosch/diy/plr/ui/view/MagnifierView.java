package com.bosch.diy.plr.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.bosch.diy.plr.enums.DisplayMode;
import com.bosch.diy.plr.ui.project.model.Plan;

/**
 * A round loupe over the plan screen: it draws the same plan, magnified and centred on the point
 * being drawn or dragged, and sits above the finger. The plan view hands it the plan
 * ({@link #setPicture}), its action mode ({@link #setActionMode}), the finger's position and the
 * translation.
 */
public class MagnifierView extends PlanBaseView {

    /** Gap between the finger and the loupe, in loupe heights. */
    private static final float FINGER_GAP = 0.25f;
    private static final int BORDER_COLOR = 0xff45a7dd;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MagnifierView(Context context) {
        super(context);
        init();
    }

    public MagnifierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MagnifierView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The screen scale comes from the plan view through setTranslation, never from this
        // view's own size.
        setDynamicScreenScale(false);
        // The magnifier display mode is set once here and does not change later.
        setDisplayMode(DisplayMode.Magnifier);
        mBackgroundPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(BORDER_COLOR);
        mBorderPaint.setStrokeWidth(4);
    }

    /**
     * Shows this plan in the loupe.
     */
    public void setPicture(Plan plan) {
        // A null plan is ignored, and the loupe keeps showing the plan it already had.
        if (plan != null) {
            setPlan(plan);
        }
    }

    /**
     * Puts the loupe above the touch point (below it when there is no room above).
     *
     * @param x touch x in the parent's pixels
     * @param y touch y in the parent's pixels
     */
    public void setPosition(float x, float y) {
        float width = getWidth();
        float height = getHeight();
        // With height 200 and y 600, top is 600 - 250 = 350, so the loupe ends 50 px above the
        // finger.
        float top = y - height * (1 + FINGER_GAP);
        // Without room above, for example with y 100 and top -150, the loupe goes 50 px below the
        // finger instead.
        if (top < 0) {
            top = y + height * FINGER_GAP;
        }
        // Centred on x; the loupe is not kept inside the parent horizontally and may extend past
        // its left or right edge.
        setX(x - width / 2);
        setY(top);
    }

    /**
     * Magnifies the plan so that the point (-dx / zoom, -dy / zoom), in the plan view's unzoomed
     * pixels, is in the centre.
     *
     * @param screenScale the plan view's screen scale (plan millimetres per pixel)
     * @param zoom        the loupe's zoom
     * @param dx          minus the centred point's x times the zoom
     * @param dy          minus the centred point's y times the zoom
     */
    public void setTranslation(float screenScale, float zoom, float dx, float dy) {
        setScreenScale(screenScale);
        // Adding half the loupe's size moves the centred point from the loupe's top-left corner to
        // its centre. With width 300 and dx -1000, the translation becomes -850.
        setTranslation(zoom, dx + getWidth() / 2f, dy + getHeight() / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Path circle = new Path();
        // The clip circle is fitted to the shorter side and is rebuilt on every size change.
        circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        setClipPath(circle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, mBackgroundPaint);
        // The save and restore keep any canvas changes made by the plan drawing off the border and
        // the cross.
        canvas.save();
        super.onDraw(canvas);
        canvas.restore();
        // Shrinking the radius by half the stroke width keeps the whole 4 px stroke inside the
        // white circle.
        canvas.drawCircle(cx, cy, radius - mBorderPaint.getStrokeWidth() / 2, mBorderPaint);
        // a small cross marks the point under the finger
        canvas.drawLine(cx - 8, cy, cx + 8, cy, mBorderPaint);
        canvas.drawLine(cx, cy - 8, cx, cy + 8, mBorderPaint);
    }
}
