/*
 * Draws a single-line text label centred on a point over a filled rounded rectangle, optionally
 * rotated about that point. draw() takes the cached rectangle from getBounds() and lazily built
 * paints from getRectPaint() and getTextPaint(). All three caches are transient, so after
 * deserialization they are null and are rebuilt on first use from the serialized size, colours,
 * padding and centre. The colour and size setters drop the paints, and setCenter() drops the
 * bounds.
 */
package com.bosch.diy.plr.sketch.shape;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.bosch.diy.plr.sketch.model.Point;

import java.io.Serializable;

public class TextboxShape implements Serializable {

    private static final long serialVersionUID = 1L;
    private transient RectF mBounds;
    private float mTextSize;
    private int mTextColor;
    private int mBackgroundColor;
    private float mPaddingLeft;
    private float mPaddingRight;
    private float mPaddingBottom;
    private float mPaddingTop;
    private String mText;
    private transient Paint mRectPaint;
    private transient Paint mTextPaint;
    private Float mAngle;
    private Point mCenter = new Point(0, 0);

    public void draw(Canvas canvas) {
        // Null or empty text draws nothing, not even the background.
        if (mText == null || mText.length() == 0) {
            return;
        }

        if (mAngle == null) {
            canvas.drawRect(getBounds(), getRectPaint());
            // The baseline is lowered by a third of the text size so the glyphs sit roughly
            // centred on mCenter.mY.
            canvas.drawText(mText, mCenter.mX, mCenter.mY + mTextSize / 3, getTextPaint());
        } else {
            // Only the rectangle uses the rotated canvas. The text instead follows a path along
            // the bottom edge inset by padding, whose end points are rotated with the same angle
            // and pivot, and save/restore keeps the rotation from affecting that path drawing.
            canvas.save();
            canvas.rotate(mAngle, mCenter.mX, mCenter.mY);
            canvas.drawRect(getBounds(), getRectPaint());
            canvas.restore();

            float[] pts = new float[]{getBounds().left + getPaddingLeft(),
                    getBounds().bottom - getPaddingBottom(), getBounds().right - getPaddingRight(),
                    getBounds().bottom - getPaddingBottom()};
            Matrix matrix = new Matrix();
            matrix.setRotate(mAngle, mCenter.mX, mCenter.mY);
            matrix.mapPoints(pts);

            Path path = new Path();
            path.moveTo(pts[0], pts[1]);
            path.lineTo(pts[2], pts[3]);
            canvas.drawTextOnPath(mText, path, 0, 0,
                    getTextPaint());
        }
    }

    public Float getAngle() {
        return mAngle;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * With null text the measured rectangle stays empty, giving a box of padding only around the
     * centre. The left edge gets an extra 8 units: for centre (100, 50), a 60×20 text and padding
     * 5, the box is top 35, left 57, bottom 65, right 135. The result is cached until setCenter()
     * clears it.
     */
    public RectF getBounds() {
        if (mBounds == null) {
            Rect textRect = new Rect();
            if (mText != null) {
                getTextPaint().getTextBounds(mText, 0, mText.length(), textRect);
            }
            mBounds = new RectF();
            mBounds.top = mCenter.mY - textRect.height() / 2f - mPaddingTop;
            mBounds.left = mCenter.mX - textRect.width() / 2f - mPaddingLeft - 8f;
            mBounds.bottom = mCenter.mY + textRect.height() / 2f + mPaddingBottom;
            mBounds.right = mCenter.mX + textRect.width() / 2f + mPaddingRight;
        }
        return mBounds;
    }

    public Point getCenter() {
        return mCenter;
    }

    private float getPaddingBottom() {
        return mPaddingBottom;
    }

    private float getPaddingLeft() {
        return mPaddingLeft;
    }

    private float getPaddingRight() {
        return mPaddingRight;
    }

    public float getPaddingTop() {
        return mPaddingTop;
    }

    /**
     * Colour and style are reapplied on each call. No alpha is forced, so the background keeps
     * mBackgroundColor's own alpha.
     */
    private Paint getRectPaint() {
        if (mRectPaint == null) {
            mRectPaint = new Paint();
            mRectPaint.setAntiAlias(true);
            mRectPaint.setDither(true);
            mRectPaint.setStrokeJoin(Paint.Join.ROUND);
            mRectPaint.setStrokeCap(Paint.Cap.ROUND);
            mRectPaint.setPathEffect(new CornerPathEffect(10));
        }
        mRectPaint.setColor(mBackgroundColor);
        mRectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        return mRectPaint;
    }

    public String getText() {
        return mText;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Built once with the current size and colour; setTextSize() and setTextColor() null it to
     * force a rebuild on the next call.
     */
    private Paint getTextPaint() {
        if (mTextPaint == null) {
            mTextPaint = new Paint();
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextSize(mTextSize);
            mTextPaint.setColor(mTextColor);
        }
        return mTextPaint;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setAngle(Float angle) {
        this.mAngle = angle;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
        mRectPaint = null;
    }

    public void setCenter(Point center) {
        this.mCenter = center;
        mBounds = null;
    }

    public void setPadding(float padding) {
        setPaddingBottom(padding);
        setPaddingLeft(padding);
        setPaddingRight(padding);
        setPaddingTop(padding);
    }

    /**
     * The first value sets top and bottom, the second sets left and right.
     */
    public void setPadding(float topBottom, float leftRight) {
        setPaddingBottom(topBottom);
        setPaddingTop(topBottom);
        setPaddingLeft(leftRight);
        setPaddingRight(leftRight);
    }

    private void setPaddingBottom(float paddingBottom) {
        this.mPaddingBottom = paddingBottom;
    }

    private void setPaddingLeft(float paddingLeft) {
        this.mPaddingLeft = paddingLeft;
    }

    private void setPaddingRight(float paddingRight) {
        this.mPaddingRight = paddingRight;
    }

    private void setPaddingTop(float paddingTop) {
        this.mPaddingTop = paddingTop;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
        mTextPaint = null;
    }

    public void setTextSize(float textSize) {
        this.mTextSize = textSize;
        mTextPaint = null;
    }
}
