/*
 * Draws a text label centred on a point, optionally rotated about that point, with a translucent
 * rounded background. Text longer than 40 characters is split into a second line drawn below the
 * first. draw() takes lazily built paints from getTextPaint() and getRectPaint() and a cached
 * rectangle from getBounds(). getSecondLineBounds() stacks its rectangle on the bottom of that
 * cached one, so the first-line bounds must exist before the second are computed. The colour and
 * size setters drop the cached paints, and setCenter() drops the cached bounds, so the next draw
 * rebuilds them.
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

class TextNoteShape implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Background rectangle cached by getBounds() and cleared only by setCenter().
     */
    private RectF mBounds;
	private float mTextSize;
	private int mTextColor;
	private int mBackgroundColor;
    private float mPaddingLeft;
	private float mPaddingRight;
	private float mPaddingBottom;
	private float mPaddingTop;
    private String mText;
	private Paint mRectPaint;
	private Paint mTextPaint;
	/**
	 * Rotation in degrees about mCenter; null selects the unrotated drawing branch.
	 */
	private Float mAngle;
	private Point mCenter = new Point(0, 0);

    public void draw(Canvas canvas) {
		// Null or empty text draws nothing, so the substring and bounds code below never runs on
		// empty text.
		if (mText == null || mText.length() == 0) {
			return;
		}

		if (mAngle == null) {
		    
		    // Texts over 40 characters are split. For a 50-character text the first line holds
		    // characters 0–39 and the second holds characters 40–49; a text of exactly 40
		    // characters stays on one line.
		    if(mText.length() > 40){
		        final String firstLine = mText.substring(0, 40);
                final String secondLine = mText.substring(40, mText.length());
		        
                canvas.drawRect(getBounds(firstLine), getRectPaint());
                // Centre alignment places the text horizontally on mCenter.mX. Adding a third of
                // the text size lowers the baseline so the glyphs sit roughly centred vertically;
                // for example, size 30 puts the baseline 10 below the centre.
                canvas.drawText(firstLine, mCenter.mX, mCenter.mY + mTextSize / 3, getTextPaint());
                // getBounds(firstLine) has just filled mBounds, which getSecondLineBounds() reads
                // for its top edge.
                canvas.drawRect(getSecondLineBounds(secondLine), getRectPaint());
                // descent() - ascent() is one line height, because ascent is negative, so the
                // second baseline sits one line below the first.
                canvas.drawText(secondLine, mCenter.mX, mCenter.mY + mTextPaint.descent() - mTextPaint.ascent() + mTextSize / 3,
                        getTextPaint());
		    }else{
		        // Short unrotated text is drawn without a background rectangle.
		        canvas.drawText(mText, mCenter.mX, mCenter.mY + mTextSize / 3, getTextPaint());		        
		    }
		} else {
		    if(mText.length() > 40){
		        final String firstLine = mText.substring(0, 40);
                final String secondLine = mText.substring(40, mText.length());
		        
		        // Only the rectangle is drawn on the rotated canvas; save/restore keeps the
		        // rotation out of later drawing.
		        canvas.save();
		        canvas.rotate(mAngle, mCenter.mX, mCenter.mY);
                canvas.drawRect(getBounds(firstLine), getRectPaint());
                canvas.restore();
                
                // The text path runs along the bottom edge of the unrotated bounds, inset by the
                // side and bottom padding. Rotating its end points with the same angle and pivot
                // as the canvas puts the text on the rotated rectangle's lower edge.
                float[] pts = new float[] {
                        getBounds(firstLine).left + getPaddingLeft(),
                        getBounds(firstLine).bottom - getPaddingBottom(), 
                        getBounds(firstLine).right - getPaddingRight(),
                        getBounds(firstLine).bottom - getPaddingBottom() 
                };
                Matrix matrix = new Matrix();
                matrix.setRotate(mAngle, mCenter.mX, mCenter.mY);
                matrix.mapPoints(pts);

                Path path = new Path();
                path.moveTo(pts[0], pts[1]);
                path.lineTo(pts[2], pts[3]);
                // With centre alignment and zero offsets, the text is centred along the path with
                // its baseline on it.
                canvas.drawTextOnPath(firstLine, path, 0, 0, getTextPaint());
		        
		        canvas.save();
                canvas.rotate(mAngle, mCenter.mX, mCenter.mY);
                canvas.drawRect(getSecondLineBounds(secondLine), getRectPaint());
                canvas.restore();
                
                float[] secondPts = new float[] {
                        getSecondLineBounds(secondLine).left + getPaddingLeft(),
                        getSecondLineBounds(secondLine).bottom - getPaddingBottom(), 
                        getSecondLineBounds(secondLine).right - getPaddingRight(),
                        getSecondLineBounds(secondLine).bottom - getPaddingBottom() 
                };
                Matrix secondMatrix = new Matrix();
                secondMatrix.setRotate(mAngle, mCenter.mX, mCenter.mY);
                secondMatrix.mapPoints(secondPts);

                Path secondPath = new Path();
                secondPath.moveTo(secondPts[0], secondPts[1]);
                secondPath.lineTo(secondPts[2], secondPts[3]);
                canvas.drawTextOnPath(secondLine, secondPath, 0, 0, getTextPaint());
		    }else{
		        canvas.save();
                canvas.rotate(mAngle, mCenter.mX, mCenter.mY);
                canvas.drawRect(getBounds(mText), getRectPaint());
                canvas.restore();
                
                float[] pts = new float[] {
                        getBounds(mText).left + getPaddingLeft(),
                        getBounds(mText).bottom - getPaddingBottom(), 
                        getBounds(mText).right - getPaddingRight(),
                        getBounds(mText).bottom - getPaddingBottom() 
                };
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
	}

	public Float getAngle() {
		return mAngle;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	/**
	 * Builds the padded rectangle around the text, centred on mCenter. For centre (100, 50), a
	 * 60×20 text and padding 5, it is top 35, left 65, bottom 65, right 135. The result is cached:
	 * later calls return the rectangle from the first text passed, whatever text they give, until
	 * setCenter() clears it.
	 */
	public RectF getBounds(String text) {
		if (mBounds == null) {
			Rect textRect = new Rect();
            getTextPaint().getTextBounds(text, 0, text.length(), textRect);
			mBounds = new RectF();
			mBounds.top = mCenter.mY - textRect.height() / 2f - mPaddingTop;
			mBounds.left = mCenter.mX - textRect.width() / 2f - mPaddingLeft;
			mBounds.bottom = mCenter.mY + textRect.height() / 2f + mPaddingBottom;
			mBounds.right = mCenter.mX + textRect.width() / 2f + mPaddingRight;
		}
		return mBounds;
	}
	
	// Bounds of the second line, placed directly below the first line's bounds.
	private RectF getSecondLineBounds(String text) {
            // Reads mBounds directly, so getBounds() must run first or mBounds.bottom throws a
            // NullPointerException. The bottom lies one line height plus half the text height
            // below the centre, matching the second baseline in draw().
            Rect textRect = new Rect();
            getTextPaint().getTextBounds(text, 0, text.length(), textRect);
            RectF secondBounds = new RectF();
            secondBounds.top = mBounds.bottom;
            secondBounds.left = mCenter.mX - textRect.width() / 2f - mPaddingLeft;
            secondBounds.bottom = mCenter.mY + mTextPaint.descent() - mTextPaint.ascent() + textRect.height() / 2f + mPaddingBottom;
            secondBounds.right = mCenter.mX + textRect.width() / 2f + mPaddingRight;
		return secondBounds;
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
	 * Colour, style and alpha are reapplied on every call, with the alpha after the colour because
	 * setColor() replaces it. The background is therefore always drawn at alpha 50 of 255,
	 * whatever alpha mBackgroundColor carries.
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
		mRectPaint.setAlpha(50);
		return mRectPaint;
	}

	public String getText() {
		return mText;
	}

	public int getTextColor() {
		return mTextColor;
	}

	/**
	 * Built once with the size and colour current at that moment; setTextSize() and setTextColor()
	 * discard it so the next call picks up the new values.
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
