/*
 * Draws the base demo line, then a black rounded box holding centred white text above the line's
 * midpoint. The box appears only when the text is non-empty and both endpoints are set. setText
 * stores the text and invalidates the view held by the base class, so the next draw shows it.
 */
package com.bosch.diy.plr.sketch.demo;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The demo line with a text label (the measured value) above its middle.
 */
public class DemoNamedLineShape extends DemoLineShape {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText;

    public DemoNamedLineShape(View view) {
        super(view);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mBoxPaint.setColor(Color.BLACK);
    }

    public String getText() {
        return mText;
    }

    /**
     * Shows this text on the line; null or empty shows none.
     */
    public void setText(String text) {
        mText = text;
        getView().invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The line is drawn first so that the label box paints over it.
        super.draw(canvas);
        if (mText == null || mText.length() == 0 || getPoint1() == null || getPoint2() == null) {
            return;
        }
        mTextPaint.setTextSize(dpToPixel(18));
        float padding = dpToPixel(6);
        float centerX = (getPoint1().mX + getPoint2().mX) / 2;
        // The label box's bottom sits 12 dp above the midpoint's y; for example, a midpoint y of
        // 300 at density 2 gives a bottom of 276.
        float bottom = (getPoint1().mY + getPoint2().mY) / 2 - dpToPixel(12);
        float textWidth = mTextPaint.measureText(mText);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        // The box is the text width plus one padding on each side, and the text height (descent
        // minus ascent) plus two paddings tall.
        RectF box = new RectF(centerX - textWidth / 2 - padding, bottom - textHeight - 2 * padding,
                centerX + textWidth / 2 + padding, bottom);
        canvas.drawRoundRect(box, padding, padding, mBoxPaint);
        // The baseline sits one padding plus the descent above the box bottom, so descenders stay
        // inside the box.
        canvas.drawText(mText, centerX, bottom - padding - metrics.descent, mTextPaint);
    }
}
