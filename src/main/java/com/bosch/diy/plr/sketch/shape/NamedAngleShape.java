/*
 * Adds three text labels to an angle drawn by AngleShape: one for the angle near its vertex and
 * one beside each leg. draw first lets the superclass paint the angle. If the angle is valid, it
 * then places the main label on the bisector at the arc radius from point 2, and positions each
 * leg label through drawLineText before painting them. All three TextboxShape instances are built
 * lazily, and each draw reapplies text size and padding divided by currentScaleFactor. Text,
 * rotation, size and the leg-two paddings come in through setters before drawing.
 */
package com.bosch.diy.plr.sketch.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.bosch.diy.plr.sketch.model.Angle;
import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.util.GraphicsUtils;

public class NamedAngleShape extends AngleShape implements NamedShape {

    private static final long serialVersionUID = 1L;
    public static final int STATE_TOUCH_TEXTBOX = 4;
    private String mText;
    private float mRotationAngle;
    private TextboxShape mTextbox;
    private int mTextSize;
    /**
     * These are dp amounts subtracted from leg two's label offset: the first when the label crowds
     * the leg, the second otherwise.
     */
    private int lineTwoPaddingAbove;
    private int lineTwoPaddingBelow;
    private TextboxShape mTextBoxLineTwo;
    private String mTextLineTwo;
    private String mTextLineOne;
    private TextboxShape mTextBoxLineOne;

    public NamedAngleShape(Context context) {
        this(context, null, false);
    }

    public NamedAngleShape(Context context, Angle angle, boolean drawnOnThumbnail) {
        super(context, angle, drawnOnThumbnail);
    }
    
    @Override
    public void adjustToScreenDimensions(boolean isThumbnail) {
        super.adjustToScreenDimensions(isThumbnail);
        // Dropping the main textbox makes the next draw rebuild it from scratch.
        mTextbox = null;
    }

    @Override
    public void draw(Canvas canvas, float currentScaleFactor) {
        super.draw(canvas, currentScaleFactor);

        // Labels are skipped for an invalid angle, but only after the superclass has already
        // drawn.
        if (!isValid()) {
            return;
        }

        getTextbox(currentScaleFactor).setText(mText);

        // find the angle between line 1 and +x (these are theta)
        double theta1 = Math.atan2(getPoint1().mY - getPoint2().mY,
                getPoint1().mX - getPoint2().mX);
        double theta2 = Math.atan2(getPoint3().mY - getPoint2().mY,
                getPoint3().mX - getPoint2().mX);

        // Points 100 units out along each leg are the same distance from the vertex, so their
        // midpoint lies on the bisector whatever the leg lengths. Legs along +x and +y give
        // (100,0) and (0,100), whose midpoint is (50,50).
        final double dist = 100;
        Point legOnePoint = new Point((float) (getPoint2().mX + dist
                * Math.cos(theta1)), (float) (getPoint2().mY + dist
                * Math.sin(theta1)));
        Point legTwoPoint = new Point(
                (float) (getPoint2().mX + dist * Math.cos(theta2)),
                (float) (getPoint2().mY + dist * Math.sin(theta2)));

        Point bisectorPoint = GraphicsUtils
                .getLineMidpoint(legOnePoint, legTwoPoint);
        double angleToMidPoint = GraphicsUtils.getAngleBetweenPoints(
                bisectorPoint, getPoint2());

        // That midpoint always bisects the smaller opening, so for an angle over 180 the direction
        // is turned half a circle onto the reflex side.
        if (getAngle() > 180) {
            angleToMidPoint += 180;
        }

        double r = getArcRadius();
        // The label centre sits on the bisector at the same radius as the arc, with
        // angleToMidPoint treated as degrees.
        double centX = getPoint2().mX + r * Math.cos(Math.toRadians(angleToMidPoint));
        double centY = getPoint2().mY + r * Math.sin(Math.toRadians(angleToMidPoint));

        Point textCenter = new Point((float) centX, (float) centY);

        // Rotation is reapplied on each draw, so setRotationAngle takes effect without rebuilding
        // the box.
        getTextbox(currentScaleFactor).setAngle(getRotationAngle());
        getTextbox(currentScaleFactor).setCenter(textCenter);
        getTextbox(currentScaleFactor).draw(canvas);
        
        //line texts
        drawLineText(getLineOne().getPoint1(),getLineOne().getPoint2(), mTextLineOne, true, currentScaleFactor);
        drawLineText(getLineTwo().getPoint1(),getLineTwo().getPoint2(), mTextLineTwo, false, currentScaleFactor);
    	
    	// drawLineText only sets text, centre and angle; the leg labels are painted here.
    	getLineOneTextbox(currentScaleFactor).draw(canvas);
    	getLineTwoTextbox(currentScaleFactor).draw(canvas);
    	
    }


    public String getText() {
        return mText;
    }

    /**
     * Builds a black box with white text on first use. Every call then sets the text size and a
     * padding of 5, both through getPixelValue and divided by the scale factor; with text size 15
     * and scale 2, the size passed is getPixelValue(15) / 2.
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
    
    /**
     * Uses the same construction and per-draw resizing as getTextbox, for leg one's label;
     * getLineTwoTextbox below does the same for leg two.
     */
    private TextboxShape getLineOneTextbox(float currentScaleFactor) {
        if (mTextBoxLineOne == null) {
        	mTextBoxLineOne = new TextboxShape();
        	mTextBoxLineOne.setBackgroundColor(Color.BLACK);
        	mTextBoxLineOne.setTextColor(Color.WHITE);
        	mTextBoxLineOne.setAngle(getRotationAngle());
        	mTextBoxLineOne.setTextSize(getPixelValue(getTextSize()) / currentScaleFactor);
        	mTextBoxLineOne.setPadding(getPixelValue(5) / currentScaleFactor, getPixelValue(5) / currentScaleFactor);
        } else {
        	mTextBoxLineOne.setTextSize(getPixelValue(getTextSize()) / currentScaleFactor);
        	mTextBoxLineOne.setPadding(getPixelValue(5) / currentScaleFactor, getPixelValue(5) / currentScaleFactor);
        }
        return mTextBoxLineOne;
    }

    private TextboxShape getLineTwoTextbox(float currentScaleFactor) {
        if (mTextBoxLineTwo == null) {
        	mTextBoxLineTwo = new TextboxShape();
        	mTextBoxLineTwo.setBackgroundColor(Color.BLACK);
        	mTextBoxLineTwo.setTextColor(Color.WHITE);
        	mTextBoxLineTwo.setAngle(getRotationAngle());
        	mTextBoxLineTwo.setTextSize(getPixelValue(getTextSize()) / currentScaleFactor);
        	mTextBoxLineTwo.setPadding(getPixelValue(5) / currentScaleFactor, getPixelValue(5) / currentScaleFactor);
        } else {
        	mTextBoxLineTwo.setTextSize(getPixelValue(getTextSize()) / currentScaleFactor);
        	mTextBoxLineTwo.setPadding(getPixelValue(5) / currentScaleFactor, getPixelValue(5) / currentScaleFactor);
        }
        return mTextBoxLineTwo;
    }
    
    /**
     * Sets a leg label's text, centre and angle without drawing it. The centre is the midpoint of
     * a copy of the leg shifted sideways by offset, and the returned box is the one just updated.
     */
    private TextboxShape drawLineText(Point point1, Point point2, String text, boolean isLineOne, float currentScaleFactor) {

        Point point, endPoint;
        
        
        // Leg one runs from its point 2 to its point 1 and leg two runs the other way; this run
        // direction is what createParallelLineSegment and getAngleBetweenPoints receive.
        if (isLineOne) {
        	point = point2;
        	endPoint = point1;
        } else {
        	point = point1;
        	endPoint = point2;
        }

        
        double distanceBetween = GraphicsUtils.getDistance(point1, point2);
        float offset = getPixelValue(13);
        float edgeThreshold = getPixelValue(20);
        
        // The text is set before its bounds are read, so the width matches the current text. When
        // the leg barely fits it, the label moves further out: a 100-pixel leg with a
        // 90-pixel-wide box leaves 10, below the threshold of 20, so offset becomes
        // getPixelValue(13) + getPixelValue(8).
        if (isLineOne) {
        	getLineOneTextbox(currentScaleFactor).setText(text);
        	double toAdd = getLineOneTextbox(currentScaleFactor).getBounds().width();
        	
        	if (edgeThreshold > distanceBetween - toAdd) {
            	offset += getPixelValue(8);
            } 
        } else {
        	getLineTwoTextbox(currentScaleFactor).setText(text);
        	
        	double toAdd = getLineTwoTextbox(currentScaleFactor).getBounds().width();
        	
        	if (edgeThreshold > distanceBetween - toAdd) {
        		// Leg two then subtracts its dp padding, converted with dpToPixel, using the above
        		// padding for a crowded leg and the below padding otherwise.
        		offset += getPixelValue(8) - GraphicsUtils.dpToPixel(getContext(), getLineTwoPaddingAbove());
        	} else {
        		offset += getPixelValue(8) - GraphicsUtils.dpToPixel(getContext(), getLineTwoPaddingBelow());
        	}
        }

        Point[] mPoints = GraphicsUtils.createParallelLineSegment(point, endPoint, offset);
        Point midPoint = GraphicsUtils.getLineMidpoint(mPoints[0], mPoints[1]);
        float angleBetween = GraphicsUtils.getAngleBetweenPoints(point, endPoint);

        // With a rotation other than 90 or -270, leg one turns by -180 when its point 1 is right
        // of its point 2, and leg two turns when its point 1 is left of its point 2. With rotation
        // 90 or -270, both legs always turn by -180.
        if( isLineOne && (getRotationAngle() != 90 && getRotationAngle() != -270)) {
            if (point1.mX > point2.mX ) {
            angleBetween -= 180;
        	} 
    	} else if (isLineOne || getRotationAngle() == 90 || getRotationAngle() == -270 || point1.mX < point2.mX) {
    		angleBetween -= 180;
    	}
        
        // For those two rotations a negative result is raised by 180, so -30 becomes 150.
        if(getRotationAngle() == 90 || getRotationAngle() == -270) {
        	if (angleBetween < 0) {
        		angleBetween += 180;
        	}
        }
        
        if(isLineOne) {
	        getLineOneTextbox(currentScaleFactor).setCenter(midPoint);
	        getLineOneTextbox(currentScaleFactor).setAngle(angleBetween);
	        return getLineOneTextbox(currentScaleFactor);
        } else {
        	getLineTwoTextbox(currentScaleFactor).setCenter(midPoint);
	        getLineTwoTextbox(currentScaleFactor).setAngle(angleBetween);
	        return getLineTwoTextbox(currentScaleFactor);
        }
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
        // A size of 0, the unset default, reads as 15.
        return mTextSize == 0 ? 15 : mTextSize;
    }
    
    public void setTextLineOne(String textLine1) {
    	mTextLineOne = textLine1;
    }
    
    public void setTextLineTwo(String textLine2) {
    	mTextLineTwo = textLine2;
    }

    private int getLineTwoPaddingAbove() {
		return lineTwoPaddingAbove;
	}

	public void setLineTwoPaddingAbove(int lineTwoPaddingAbove) {
		this.lineTwoPaddingAbove = lineTwoPaddingAbove;
	}

	private int getLineTwoPaddingBelow() {
		return lineTwoPaddingBelow;
	}

	public void setLineTwoPaddingBelow(int lineTwoPaddingBelow) {
		this.lineTwoPaddingBelow = lineTwoPaddingBelow;
	}
}
