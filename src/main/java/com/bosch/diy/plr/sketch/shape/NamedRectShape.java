/*
 * Adds an optional text label to a RectShape, centred on the centroid of its four corners and
 * turned by the rotation angle. No label is drawn while mIsFirstTouch is set or while the text is
 * null or empty. The TextboxShape is built lazily and reset by adjustToScreenDimensions. On every
 * draw it gets a text size and padding divided by the current scale factor.
 */
package com.bosch.diy.plr.sketch.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.sketch.model.Rectangle;
import com.bosch.diy.plr.util.GraphicsUtils;

import java.io.Serializable;

public class NamedRectShape extends RectShape implements Serializable, NamedShape {

    private static final long serialVersionUID = 1L;
    public static final int STATE_TOUCH_TEXTBOX = 6;
    private String mText;
    private TextboxShape mTextbox;
    private float mRotationAngle;
    private int mTextSize;

    public NamedRectShape(Context context) {
        this(context, null, false);
    }

    public NamedRectShape(Context context, Rectangle rectangle, boolean isDrawingOnThumbnail) {
        super(context, rectangle, isDrawingOnThumbnail);
    }

    @Override
    public void adjustToScreenDimensions(boolean isThumbnail) {
        super.adjustToScreenDimensions(isThumbnail);
        mTextbox = null;
    }

    @Override
    public void draw(Canvas canvas, float currentScaleFactor) {
        super.draw(canvas, currentScaleFactor);
        // No label is drawn while the superclass's mIsFirstTouch flag is set.
        if (mIsFirstTouch) {
            return;
        }
        if (mText == null || mText.length() == 0) {
            return;
        }


        getTextbox(currentScaleFactor).setText(mText);

        // Corner coordinates are passed in order 1 to 4 as parallel arrays.
        double[] xValues = new double[4];
        double[] yValues = new double[4];

        xValues[0] = getPoint1().mX;
        xValues[1] = getPoint2().mX;
        xValues[2] = getPoint3().mX;
        xValues[3] = getPoint4().mX;

        yValues[0] = getPoint1().mY;
        yValues[1] = getPoint2().mY;
        yValues[2] = getPoint3().mY;
        yValues[3] = getPoint4().mY;

        Point centroid = GraphicsUtils.computePolygonCentroid(xValues, yValues);
        // Angle and centre are reapplied on each draw, so changes to the corners or rotation show
        // on the next frame.
        getTextbox(currentScaleFactor).setAngle(getRotationAngle());
        getTextbox(currentScaleFactor).setCenter(centroid);
        getTextbox(currentScaleFactor).draw(canvas);
    }

    public String getText() {
        return mText;
    }

    /**
     * The text size and a padding of 5, both through getPixelValue, are divided by the scale
     * factor on every call; draw overwrites the angle set at creation.
     */
    private TextboxShape getTextbox(float currentScaleFactor) {
        if (mTextbox == null) {
            mTextbox = new TextboxShape();
            mTextbox.setBackgroundColor(Color.BLACK);
            mTextbox.setTextColor(Color.WHITE);
            mTextbox.setAngle(getRotationAngle());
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
        // Hit-testing covers the rectangle only; the label is not included.
        return super.isInRange(point);
    }

    public void setText(String text) {
        mText = text;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public void setRotationAngle(float rotationAngle) {
        mRotationAngle = rotationAngle;
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public int getTextSize() {
        // An unset size of 0 reads as 15.
        return mTextSize == 0 ? 15 : mTextSize;
    }
}
