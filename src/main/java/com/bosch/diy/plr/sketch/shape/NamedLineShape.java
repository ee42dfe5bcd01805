/*
 * Adds an optional text label to a LineShape, painted after the line at the midpoint of a
 * sideways-shifted copy of it and turned along the line. The endpoints are first ordered left to
 * right, so the same geometry is passed on whichever endpoint is point 1. The TextboxShape is
 * built lazily and resized on every draw by the current scale factor. The rotation angle only
 * switches on the angle correction for 90 and -270.
 */
package com.bosch.diy.plr.sketch.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.util.GraphicsUtils;

import java.io.Serializable;

public class NamedLineShape extends LineShape implements Serializable, NamedShape {

    private static final long serialVersionUID = 1L;
    public static final int STATE_TOUCH_TEXTBOX = 4;
    private String mText;
    private float mRotationAngle;
    private TextboxShape mTextbox;
    private int mTextSize;

    public NamedLineShape(Context context) {
        this(context, null, false);
    }

    public NamedLineShape(Context context, Line line, boolean isDrawingOnThumbnail) {
        super(context, line, isDrawingOnThumbnail);
    }

    @Override
    public void adjustToScreenDimensions(boolean isThumbnail) {
        super.adjustToScreenDimensions(isThumbnail);
        // Dropping the textbox makes the next draw rebuild it.
        mTextbox = null;
    }

    @Override
    public void draw(Canvas canvas, float currentScaleFactor) {
        super.draw(canvas, currentScaleFactor);
        // Null or empty text leaves just the bare line.
        if (mText == null || mText.length() == 0) {
            return;
        }
        Point point, endPoint;
        // The left endpoint goes first; when the x values are equal, point 1 leads.
        if (getPoint1().mX > getPoint2().mX) {
            point = getPoint2();
            endPoint = getPoint1();
        } else {
            point = getPoint1();
            endPoint = getPoint2();
        }

        getTextbox(currentScaleFactor).setText(mText);
        double distanceBetween = GraphicsUtils.getDistance(getPoint1(), getPoint2());
        float offset = getPixelValue(13);
        float edgeThreshold = getPixelValue(20);
        // When the line's length minus the text width is below the threshold, the label moves
        // getPixelValue(8) further out; a 60-pixel line with a 50-pixel label leaves 10, which is
        // below 20.
        if (edgeThreshold > distanceBetween - getTextbox(currentScaleFactor).getBounds().width()) {
            offset += getPixelValue(8);
        }
        Point[] mPoints = GraphicsUtils.createParallelLineSegment(point, endPoint, offset);
        Point midPoint = GraphicsUtils.getLineMidpoint(mPoints[0], mPoints[1]);
        float angleBetween = GraphicsUtils.getAngleBetweenPoints(point, endPoint);
        // The angle is always turned by -180 here; for rotation 90 or -270 a negative result then
        // gets 180 back, so -30 becomes 150.
        angleBetween -= 180;

        if(getRotationAngle() == 90 || getRotationAngle() == -270) {
        	if (angleBetween < 0) {
        		angleBetween += 180;
        	}
        }
        
        getTextbox(currentScaleFactor).setAngle(angleBetween);
        getTextbox(currentScaleFactor).setCenter(midPoint);
        getTextbox(currentScaleFactor).draw(canvas);
    }


    public String getText() {
        return mText;
    }

    /**
     * Builds a black box with white text on first use; unlike the other named shapes it gets no
     * angle here, because draw sets one every time.
     */
    private TextboxShape getTextbox(float currentScaleFactor) {
        if (mTextbox == null) {
            mTextbox = new TextboxShape();
            mTextbox.setBackgroundColor(Color.BLACK);
            mTextbox.setTextColor(Color.WHITE);
            mTextbox.setTextSize(getPixelValue(getTextSize()) / currentScaleFactor);
            mTextbox.setPadding(getPixelValue(5) / currentScaleFactor,
                    getPixelValue(5) / currentScaleFactor);
        } else {
            mTextbox.setTextSize(getPixelValue(getTextSize()) / currentScaleFactor);
            mTextbox.setPadding(getPixelValue(5) / currentScaleFactor, getPixelValue(5) / currentScaleFactor);
        }
        return mTextbox;
    }

    @Override
    public boolean isInRange(Point point) {
        // Hit-testing covers the line only; the label is not included.
        return super.isInRange(point);
    }

    public void setText(String text) {
        mText = text;
    }

    public void setRotationAngle(float rotationAngle) {
        mRotationAngle = rotationAngle;
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public int getTextSize() {
        return mTextSize == 0 ? 15 : mTextSize;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }
}
