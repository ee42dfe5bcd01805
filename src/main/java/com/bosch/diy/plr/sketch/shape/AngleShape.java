package com.bosch.diy.plr.sketch.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bosch.diy.plr.sketch.model.Angle;
import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.util.GraphicsUtils;

import java.io.Serializable;

/**
 * Angle made of three points. mPoint2 is the vertex, and the two arms are point1 to point2 and
 * point2 to point3.
 */
public class AngleShape extends AbstractShape implements Serializable {

    public static final int STATE_TOUCH_LINE_ONE_TWO = 5;
    public static final int STATE_TOUCH_LINE_TWO_THREE = 6;
    public static final int STATE_TOUCH_ANGLE = 1;
    private static final int DP_MIN_LENGTH = 50;
    private static final int DP_ARROWHEAD_SIZE = 3;
    private static final int DP_CAP_LENGTH = 15;
    static final int DP_HIGHLIGHTED_CAP_LENGTH = 17;
    private static final int MAX_INITIAL_LINE_ANGLE = 10;
    private static final int DP_RADIUS = 40;
    private static final int STATE_TOUCH_POINT1 = 2;
    private static final int STATE_TOUCH_POINT2 = 3;
    private static final int STATE_TOUCH_POINT3 = 4;
    /**
     * These hide the superclass constants of the same name and have the same values.
     */
    private static final int DP_ENDPOINT_BOUND_DISTANCE = 20;
    private static final int DP_SHAPE_BOUND_DISTANCE = 15;
    private static final long serialVersionUID = 1L;
    private Point mPoint1, mPoint2, mPoint3;
    private Float mLineAngle;
    private boolean isDrawingOnThumbnail;
    private Line mLine1, mLine2;
    private Point mTouchPoint;

    public AngleShape(Context context) {
        this(context, null, false);
    }

    /**
     * The points are taken by reference from the Angle's lines, so edits here change that model
     * too. Point3 is line two's second point. The thumbnail flag is set only when angle is
     * non-null.
     */
    public AngleShape(Context context, Angle angle, boolean isdrawingonthumbnail) {
        super(context, angle);
        if (angle != null) {
            isDrawingOnThumbnail = isdrawingonthumbnail;
            mPoint1 = angle.getLine1().getPoint1();
            mPoint2 = angle.getLine1().getPoint2();
            mPoint3 = angle.getLine2().getPoint2();
            mLine1 = angle.getLine1();
            mLine2 = angle.getLine2();

        }
    }

    @Override
    public void applyScaleFactor(float pScale) {
        // Scales in place and needs all three points to be set. The shared point objects are
        // scaled as well.
        getPoint1().mX = getPoint1().mX * pScale;
        getPoint1().mY = getPoint1().mY * pScale;
        getPoint2().mX = getPoint2().mX * pScale;
        getPoint2().mY = getPoint2().mY * pScale;
        getPoint3().mX = getPoint3().mX * pScale;
        getPoint3().mY = getPoint3().mY * pScale;
    }

    @Override
    public void draw(Canvas pCanvas, float pScale) {
        // Nothing is drawn until the first touch creates point1 and point2.
        if (mPoint1 == null || mPoint2 == null)
            return;

        if (isValid()) {
            // draw arc
            Paint dashPathPaint = getPaint(false);
            // Dash pattern: 7 pixels on, 3 pixels off.
            PathEffect effects = new DashPathEffect(new float[] { 7, 3 }, 0);
            dashPathPaint.setPathEffect(effects);
            pCanvas.drawPath(getArcPath(), dashPathPaint);
        }
        // draw lines
        pCanvas.drawPath(getPath(false), getPaint(false));
        if (isHighlighted()) {
            // The state tells which arm is grabbed, so only that arm is highlighted. Any other
            // state highlights the whole shape.
            if (getState() == STATE_TOUCH_LINE_ONE_TWO) {
                pCanvas.drawPath(getLineOneTwoPath(), getPaint(true));
            } else if (getState() == STATE_TOUCH_LINE_TWO_THREE) {
                pCanvas.drawPath(getLineTwoThreePath(), getPaint(true));
            } else {
                pCanvas.drawPath(getPath(true), getPaint(true));
            }
        }

        // draw endPoint markers
        if (isHighlighted()
                && (getCurrentAction() == MotionEvent.ACTION_CANCEL || getCurrentAction() == MotionEvent.ACTION_UP || getCurrentAction() == STATE_NEW)) {
            drawEndpointMarker(pCanvas, getPoint1());
            drawEndpointMarker(pCanvas, getPoint2());
            drawEndpointMarker(pCanvas, getPoint3());
        }
    }

    /**
     * Angle from arm one's direction to arm two's direction, wrapped into (0, 360]. For example,
     * 30 and 120 gives 90, while 120 and 30 gives 270. A difference of 0 gives 360.
     */
    float getAngle() {
        double angle = GraphicsUtils.getAngleBetweenPoints(mPoint1, mPoint2);
        double angle2 = GraphicsUtils.getAngleBetweenPoints(mPoint3, mPoint2) - angle;
        if (0 >= angle2) {
            angle2 += 360;
        }

        return (float) angle2;
    }

    private Path getArcPath() {
        Path path = new Path();
        double angle1 = GraphicsUtils.getAngleBetweenPoints(mPoint1, mPoint2);
        float radius = getArcRadius();
        RectF rect = new RectF();
        rect.set(mPoint2.mX - radius, mPoint2.mY - radius, mPoint2.mX + radius, mPoint2.mY + radius);
        path.arcTo(rect, (float) angle1, getAngle());
        return path;
    }

    /**
 * <p/>
 * Calculates the radius of the arc between the two lines of the
 * shape.<br>
 * The radius depends on the length of the smaller line.
 * 
 * @return the length of the radius of the angle drawn between the two lines
 *         of the shape
 */
float getArcRadius() {
        // The radius is a third of the shorter arm, but never less than 40dp. Arms of 300 and 90
        // px give 30 px, which is raised to 40dp if 40dp is larger.
        final float dp_radius = getPixelValue(DP_RADIUS);
        float radius = (float) Math.min(GraphicsUtils.getDistance(getPoint1(), getPoint2()),
                GraphicsUtils.getDistance(getPoint3(), getPoint2())) / 3;
        if (dp_radius > radius) {
            radius = dp_radius;
        }
        return radius;
    }

private Paint getPaint(boolean highlighted) {

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        int dpWidth = DP_STOKE_WIDTH;
        int color = getColor();
        if (highlighted) {
            // Highlighted strokes use 3dp with a butt cap, not DP_HIGHLIGHTED_STROKE_WIDTH.
            dpWidth = 3;
            color = COLOR_HIGHLIGHTED;
            paint.setStrokeCap(Paint.Cap.BUTT);
        }
        // Thumbnails draw with normal compositing. On screen, DST_OVER puts the shape beneath
        // existing content.
        if (!isDrawingOnThumbnail) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        }

        paint.setStrokeWidth(getPixelValue(dpWidth));
        paint.setColor(color);
        return paint;
    }

    /**
 * Creates the path of the shape
 * 
 * @param highlighted
 *            - boolean to indicate whether shape should be highlighted
 * @return a path containing the geometry of the shape
 */
private Path getPath(boolean highlighted) {

        Path path = new Path();
        if (getPoint1() != null) {
            path.moveTo(getPoint1().mX, getPoint1().mY);
            if (getPoint2() != null) {
                path.lineTo(getPoint2().mX, getPoint2().mY);
            }
            if (getPoint3() != null) {
                path.lineTo(getPoint3().mX, getPoint3().mY);
                // Arrowheads are added only once point3 exists, one on each arm at the vertex.
                path.addPath(createArrowHeadPath(getPoint2(), getPoint1(), getPixelValue(DP_ARROWHEAD_SIZE)));
                path.addPath(createArrowHeadPath(getPoint2(), getPoint3(), getPixelValue(DP_ARROWHEAD_SIZE)));
            }
        }

        return path;
    }

    /**
 * Returns the point 1
 * 
 * @return the point 1
 */
public Point getPoint1() {
        return mPoint1;
    }

    /**
 * Returns the point 2
 * 
 * @return the point 2
 */
public Point getPoint2() {
        return mPoint2;
    }

    /**
 * Returns the point 3
 * 
 * @return the point 3
 */
public Point getPoint3() {
        return mPoint3;
    }

    /**
     * Each call rebinds the line's endpoints to the current point objects, so the line follows
     * later point replacements.
     */
    public Line getLineOne() {
        if (mLine1 == null)
            mLine1 = new Line();
        mLine1.setPoint1(getPoint1());
        mLine1.setPoint2(getPoint2());
        return mLine1;
    }

    public Line getLineTwo() {
        if (mLine2 == null)
            mLine2 = new Line();
        mLine2.setPoint1(getPoint2());
        mLine2.setPoint2(getPoint3());
        return mLine2;
    }

    public Point getTouchPoint() {
        return mTouchPoint;
    }

    /**
 * <p/>
 * Checks whether the touch point represented by <code>pPoint</code> lies
 * within the bounding-box of one of the shape's points or lines or within
 * the range of a point
 * 
 * @param pPoint
 *            - the point to compare to the other points of the shape
 * @return the state according to which the point is in range of the shape
 */
private int getTouchState(final Point pPoint) {
        // Endpoints have a width of 20dp.
        final double mAbsDist = getPixelValue(DP_ENDPOINT_BOUND_DISTANCE);
        // Endpoints are tested before lines and in order 1, 2, 3. A touch within 20dp of two
        // points selects the earlier one.
        if (mAbsDist > GraphicsUtils.getDistance(pPoint, getPoint1())) {
            return STATE_TOUCH_POINT1;
        }

        if (mAbsDist > GraphicsUtils.getDistance(pPoint, getPoint2())) {
            return STATE_TOUCH_POINT2;
        }

        if (mAbsDist > GraphicsUtils.getDistance(pPoint, getPoint3())) {
            return STATE_TOUCH_POINT3;
        }

        // Lines have a width of 15dp and are specified by 3 points; therefore it's
        // necessary to determine the distance to 2 lines

        double lineDistance = GraphicsUtils.getDistance(mPoint1, mPoint2, pPoint);

        final double angleBound = getPixelValue(DP_SHAPE_BOUND_DISTANCE);
        if (angleBound > lineDistance) {
            return STATE_TOUCH_LINE_ONE_TWO;
        }

        // If point3 is missing, lineDistance keeps the arm-one distance. That distance already
        // failed the bound, so this test fails too.
        if (mPoint2 != null && mPoint3 != null) {
            // Second point exists
            lineDistance = GraphicsUtils.getDistance(mPoint2, mPoint3, pPoint);
        }

        if (angleBound > lineDistance) {
            return STATE_TOUCH_LINE_TWO_THREE;
        }

        return STATE_NONE;
    }

    /**
 * <p/>
 * Concrete implementation of the method to handle a MotionEvent on the
 * canvas area in which the shape will be drawn.
 * <p/>
 * 
 */
@Override
public boolean handleMotionEvent(final MotionEvent pEvent, final float pX, final float pY) {
        // The action is stored before handling, so draw() can decide whether to show markers.
        setCurrentAction(pEvent.getAction());
        switch (pEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mTouchPoint == null) {
                    mTouchPoint = new Point();
                }
                mTouchPoint.mX = pX;
                mTouchPoint.mY = pY;
                // The first touch creates point1 and point2 at the same spot, then drags point2 to
                // form the first arm.
                if (mPoint1 == null) {
                    mPoint1 = new Point(mTouchPoint.mX, mTouchPoint.mY);
                    mPoint2 = new Point(mTouchPoint.mX, mTouchPoint.mY);
                    setState(STATE_TOUCH_POINT2);
                    break;
                }

                setState(getTouchState(mTouchPoint));

                break;

            case MotionEvent.ACTION_MOVE:
                // Returning false leaves the event unconsumed when nothing was grabbed on touch
                // down.
                if (getState() == STATE_NONE)
                    return false;

                final float mDeltaX = pX - mTouchPoint.mX;
                final float mDeltaY = pY - mTouchPoint.mY;
                mTouchPoint.mX = pX;
                mTouchPoint.mY = pY;

                if (getState() == STATE_TOUCH_POINT1) {
                    getPoint1().mX += mDeltaX;
                    getPoint1().mY += mDeltaY;
                } else if (getState() == STATE_TOUCH_POINT2) {
                    float x = getPoint2().mX + mDeltaX;
                    float y = getPoint2().mY + mDeltaY;

                    // Once all points exist, moving the vertex also moves line two's first point
                    // through getLineTwo.
                    if (isValid()) {
                        getLineTwo().getPoint1().mX = x;
                        getLineTwo().getPoint1().mY = y;
                        getPoint2().mX = x;
                        getPoint2().mY = y;
                    } else {
                        // While building, direction is tracked only after point2 is more than 50dp
                        // from point1. The first reading fixes the direction; a later change of
                        // more than 10 degrees creates point3 at the current spot.
                        if (GraphicsUtils.getDistance(getPoint1(), new Point(x, y)) > this.getPixelValue(DP_MIN_LENGTH)) {

                            if (mLineAngle == null) {
                                mLineAngle = (float) GraphicsUtils.getAngleBetweenPoints(getPoint1(), new Point(x, y));
                            } else if (Math
                                    .abs(((GraphicsUtils.getAngleBetweenPoints(getPoint1(), new Point(x, y))
                                            - mLineAngle) % 360 + 540) % 360 - 180) > MAX_INITIAL_LINE_ANGLE) {
                                // if the direction changed by more than MAX_INITIAL_LINE_ANGLE => 2nd Point was set
                                setState(STATE_TOUCH_POINT3);
                                mPoint3 = new Point(x, y);
                            }
                        }

                        // Point2 is updated on every building move, including the move that
                        // created point3. Later moves drag point3, because the state changed.
                        getPoint2().mX = x;
                        getPoint2().mY = y;
                    }

                } else if (getState() == STATE_TOUCH_POINT3) {
                    float x = getPoint3().mX + mDeltaX;
                    float y = getPoint3().mY + mDeltaY;

                    getPoint3().mX = x;
                    getPoint3().mY = y;

                } else if (getState() == STATE_TOUCH_LINE_ONE_TWO || getState() == STATE_TOUCH_LINE_TWO_THREE) {
                    // Transform all points of the shape
                    if (getPoint1() != null && getPoint2() != null && getPoint3() != null) {
                        getPoint1().mX += mDeltaX;
                        getPoint1().mY += mDeltaY;
                        getPoint2().mX += mDeltaX;
                        getPoint2().mY += mDeltaY;
                        getPoint3().mX += mDeltaX;
                        getPoint3().mY += mDeltaY;
                    }
                }

            // ACTION_MOVE falls through to here and ends the switch.
            case MotionEvent.ACTION_UP:
                break;

        }

        // True while some part of the shape is grabbed.
        return getState() == STATE_NONE ? false : true;
    }

    @Override
    public boolean isInRange(Point pPoint) {
        return getTouchState(pPoint) != STATE_NONE;
    }

    /**
 * <p/>
 * Check if a shape has currently all its necessary points set
 * 
 * @return <tt>true</tt> if the shape has all required points set,
 *         <tt>false</tt> otherwise
 */
@Override
public boolean isValid() {
        if (mPoint1 != null && mPoint2 != null && mPoint3 != null) {
            return true;
        }

        return false;
    }

    /**
 * Sets the value for point 1
 * 
 * @param pPoint1
 *            - point 1 to set
 */
public void setPoint1(Point pPoint1) {
        mPoint1 = pPoint1;
    }

    /**
 * Sets the value for point 2
 * 
 * @param pPoint2
 *            - point 2 to set
 */
public void setPoint2(Point pPoint2) {
        mPoint2 = pPoint2;
    }

    /**
 * Sets the value for point 3
 * 
 * @param pPoint3
 *            - point 3 to set
 */
public void setPoint3(Point pPoint3) {
        mPoint3 = pPoint3;
    }

    public void setLineOne(Line pLine1) {
        mLine1 = pLine1;
    }

    public void setLineTwo(Line pLine2) {
        mLine2 = pLine2;
    }

    public void setTouchPoint(Point pTouchPoint) {
        mTouchPoint = pTouchPoint;
    }

    // methods for lines drawing

    /**
 * Creates the path for the cap of the line
 * 
 * @param pPoint1
 *            - start point of the line
 * @param pPoint2
 *            - end point of the line
 * @param pLength
 *            - length of the cap
 * @return a path containing the geometry of the cap
 */
private Path createArrowHeadPath(Point pPoint1, Point pPoint2, float pLength) {
        Path mCapPath = new Path();
        // Equal points give an empty path, which avoids dividing by a zero length.
        if (pPoint1.equals(pPoint2)) {
            return mCapPath;
        }

        float lineVecX = pPoint2.mX - pPoint1.mX;
        float lineVecY = pPoint2.mY - pPoint1.mY;
        float lineVecLength = (float) Math.sqrt(lineVecX * lineVecX + lineVecY * lineVecY);

        // Direction scaled to pLength. The tip is at pPoint2, and the two base corners lie one
        // length back and one length to each side. For example, direction (10,0) with length 3
        // gives corners at (x-3, y+3) and (x-3, y-3).
        float lineVecNormX = lineVecX / lineVecLength * pLength;
        float lineVecNormY = lineVecY / lineVecLength * pLength;

        float x1 = pPoint2.mX - lineVecNormX - lineVecNormY;
        float y1 = pPoint2.mY - lineVecNormY + lineVecNormX;
        float x2 = pPoint2.mX - lineVecNormX + lineVecNormY;
        float y2 = pPoint2.mY - lineVecNormY - lineVecNormX;

        mCapPath.moveTo(pPoint2.mX, pPoint2.mY);
        // The corner coordinates are truncated to whole pixels.
        mCapPath.lineTo((int) x1, (int) y1);
        mCapPath.lineTo((int) x2, (int) y2);
        mCapPath.lineTo(pPoint2.mX, pPoint2.mY);
        mCapPath.close();

        return mCapPath;
    }

    /**
 * Creates the path between the first end point and the center point
 * 
 * @return a path containing the geometry of the line
 */
private Path getLineOneTwoPath() {

        Path path = new Path();
        if (getPoint1() != null && getPoint2() != null) {
            path.moveTo(getPoint1().mX, getPoint1().mY);
            path.lineTo(getPoint2().mX, getPoint2().mY);
            path.addPath(createArrowHeadPath(getPoint2(), getPoint1(), getPixelValue(DP_ARROWHEAD_SIZE)));
        }

        return path;
    }

    /**
 * Creates the path between the center point and the second end point
 * 
 * @return a path containing the geometry of the line
 */
private Path getLineTwoThreePath() {

        Path path = new Path();
        if (getPoint2() != null && getPoint3() != null) {
            path.moveTo(getPoint2().mX, getPoint2().mY);
            path.lineTo(getPoint3().mX, getPoint3().mY);
            path.addPath(createArrowHeadPath(getPoint2(), getPoint3(), getPixelValue(DP_ARROWHEAD_SIZE)));
        }

        return path;
    }

}
