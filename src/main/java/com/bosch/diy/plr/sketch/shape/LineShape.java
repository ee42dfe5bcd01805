/*
 * Draws a straight line with an arrowhead at each end and lets the user create and edit it by
 * touch. On the first ACTION_DOWN with no endpoints, both endpoints start at the touch, and the
 * ACTION_MOVE events that follow stretch the second one. On later touches getTouchState picks
 * endpoint 1, endpoint 2 or the line body, and each move adds the finger's change since the
 * previous event to that target. mTouchPoint and the state set through setState carry that choice
 * from event to event, so an ACTION_DOWN must come before any ACTION_MOVE. draw builds the path
 * with getPath and paints it, adding a highlight pass and endpoint markers when highlighted.
 */
package com.bosch.diy.plr.sketch.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.util.GraphicsUtils;

import java.io.Serializable;

public class LineShape extends AbstractShape implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final int DP_ARROWHEAD_SIZE = 5;
    /**
     * These are the touch targets returned by getTouchState and kept as the shape's state;
     * STATE_NONE, from the superclass, means nothing was hit.
     */
    private static final int STATE_TOUCH_POINT1 = 2;
    private static final int STATE_TOUCH_POINT2 = 3;
    private static final int STATE_TOUCH_LINE = 1;
    private static final int DP_CAP_LENGTH = 15;
    static final int DP_HIGHLIGHTED_CAP_LENGTH = 17;
    /**
     * Holds the finger position at the previous event; each ACTION_MOVE takes its delta from it
     * and then overwrites it.
     */
    private Point mTouchPoint;
    /**
     * Set only by the constructor, and only when a Line is given; while it is false the paint uses
     * DST_OVER.
     */
    private boolean isDrawingOnThumbnail;
    private Point mPoint1;
    private Point mPoint2;

    public LineShape(Context context) {
        this(context, null, false);
    }

    /**
     * With a null line the endpoints stay null and the thumbnail flag stays false; the first
     * ACTION_DOWN then creates both points.
     */
    LineShape(Context context, Line line, boolean drawnOnThumbnail) {
        super(context, line);
        if (line != null) {
        	isDrawingOnThumbnail = drawnOnThumbnail;
            mPoint1 = line.getPoint1();
            mPoint2 = line.getPoint2();
        }

    }

    @Override
    public void applyScaleFactor(float scaleFactor) {
        // Multiplies both endpoints in place, so both must already exist; a factor of 2 moves (10,
        // 5) to (20, 10).
        getPoint1().mX *= scaleFactor;
        getPoint1().mY *= scaleFactor;
        getPoint2().mX *= scaleFactor;
        getPoint2().mY *= scaleFactor;
    }

    /**
     * Builds a closed triangle whose tip is point2 and whose base lies anglePathWidth back along
     * the point1-to-point2 direction, with corners anglePathWidth to each side. For point1 (0,0),
     * point2 (10,0) and width 5, Xp is 5 and Yp is 0, giving corners (5,5) and (5,-5).
     */
    private Path createArrowHeadPath(final Point point1, final Point point2, float anglePathWidth) {
        Path arrowHeadPath = new Path();
        // Coincident points would give a zero length below, so they get an empty path instead of a
        // division by zero.
        if (point1.equals(point2)) {
            return arrowHeadPath;
        }
        float vX = point2.mX - point1.mX;
        float vY = point2.mY - point1.mY;
        float magV = (float) Math.sqrt(vX * vX + vY * vY);

        // unit direction scaled to the arrowhead size
        float Xp = vX / magV * anglePathWidth;
        float Yp = vY / magV * anglePathWidth;

        arrowHeadPath.moveTo(point2.mX, point2.mY);
        // Adding (-Yp, Xp) and (Yp, -Xp) steps perpendicular to the line; the corner coordinates
        // are truncated to whole numbers.
        arrowHeadPath.lineTo((int) (point2.mX - Xp - Yp), (int) (point2.mY - Yp + Xp));
        arrowHeadPath.lineTo((int) (point2.mX - Xp + Yp), (int) (point2.mY - Yp - Xp));
        arrowHeadPath.lineTo(point2.mX, point2.mY);
        arrowHeadPath.close();

        return arrowHeadPath;
    }
    
    @Override
    public void draw(Canvas canvas, float currentScaleFactor) {
        // Nothing is drawn until a touch has created both endpoints.
        if (mPoint1 == null || mPoint2 == null) {
            return;
        }
        canvas.drawPath(getPath(false), getPaint(false));
        if (isHighlighted()) {
            // The highlight is a second pass over the same geometry, in COLOR_HIGHLIGHTED with
            // width 3.
            canvas.drawPath(getPath(true), getPaint(true));
        }

        // Endpoint markers appear while the line is highlighted and the last action was DOWN, UP
        // or CANCEL, so they stay hidden during ACTION_MOVE.
        if (isHighlighted() && (getCurrentAction() == MotionEvent.ACTION_DOWN || getCurrentAction() == MotionEvent.ACTION_UP || getCurrentAction() == MotionEvent.ACTION_CANCEL)) {
            drawEndpointMarker(canvas, getPoint1());
            drawEndpointMarker(canvas, getPoint2());
        }
    }

    /**
     * Returns a new Paint on each call; isHighlighted swaps in width 3 and COLOR_HIGHLIGHTED, and
     * either width goes through getPixelValue.
     */
    private Paint getPaint(boolean isHighlighted) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int width = DP_STOKE_WIDTH;
        int color = getColor();
        if (isHighlighted) {
            width = 3;
            color = COLOR_HIGHLIGHTED;
        }

        if (!isDrawingOnThumbnail) {
        	// DST_OVER paints the line beneath whatever is already on the canvas; thumbnails draw
        	// with the default mode instead.
        	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        }
        
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(getPixelValue(width));
        paint.setColor(color);
        return paint;
    }

    private Path getPath(boolean isHighlighted) {
        Path path = new Path();
        path.moveTo(getPoint1().mX, getPoint1().mY);
        path.lineTo(getPoint2().mX, getPoint2().mY);

        // Swapping the arguments puts one arrowhead tip on each endpoint, and both point outward.
        Path arrowHead1Path = createArrowHeadPath(getPoint1(), getPoint2(), getPixelValue(DP_ARROWHEAD_SIZE));
        Path arrowHead2Path = createArrowHeadPath(getPoint2(), getPoint1(), getPixelValue(DP_ARROWHEAD_SIZE));

        path.addPath(arrowHead1Path);
        path.addPath(arrowHead2Path);
        return path;
    }

    public Point getPoint1() {
        return mPoint1;
    }

    public Point getPoint2() {
        return mPoint2;
    }

    public Point getTouchPoint() {
        return mTouchPoint;
    }

    /**
     * Hit-tests in a fixed order: endpoint 1, then endpoint 2, then the line body, so a touch near
     * both endpoints picks endpoint 1. The comparisons are strict, so a touch exactly at the
     * threshold misses.
     */
    private int getTouchState(Point point) {
        float touchThreshold = getPixelValue(DP_ENDPOINT_BOUND_DISTANCE);
        if (touchThreshold > GraphicsUtils.getDistance(point, getPoint1())) {
            return STATE_TOUCH_POINT1;
        }
        if (touchThreshold > GraphicsUtils.getDistance(point, getPoint2())) {
            return STATE_TOUCH_POINT2;
        }

        // The body counts as hit when the three-argument getDistance is below the pixel value of
        // DP_CAP_LENGTH.
        double distanceToLine = GraphicsUtils.getDistance(mPoint1, mPoint2, point);
        if (getPixelValue(DP_CAP_LENGTH) > distanceToLine) {
            return STATE_TOUCH_LINE;
        }

        return STATE_NONE;
    }

    @Override
    public boolean handleMotionEvent(MotionEvent event, float X, float Y) {
        // Recorded first, for every action, so that draw can tell whether to show the endpoint
        // markers.
        setCurrentAction(event.getAction());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The same touch point object is reused across gestures.
            if (mTouchPoint == null) {
                mTouchPoint = new Point();
            }
            mTouchPoint.mX = X;
            mTouchPoint.mY = Y;

            // A fresh line starts as a zero-length segment with point 2 grabbed, so the drag that
            // follows pulls it out from where the finger went down.
            if (mPoint1 == null) {
                mPoint1 = new Point(mTouchPoint.mX, mTouchPoint.mY);
                mPoint2 = new Point(mTouchPoint.mX, mTouchPoint.mY);
                setState(STATE_TOUCH_POINT2);
            } else {
                setState(getTouchState(mTouchPoint));
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A gesture that started away from the line is not consumed.
            if (getState() == STATE_NONE) {
                return false;
            }
            // Moves are relative: a touch at (100,100) followed by a move to (110,95) adds (10,-5)
            // to the grabbed target.
            float deltaX = X - mTouchPoint.mX;
            float deltaY = Y - mTouchPoint.mY;
            mTouchPoint.mX = X;
            mTouchPoint.mY = Y;

            if (getState() == STATE_TOUCH_POINT1) {
                float newX = getPoint1().mX + deltaX;
                float newY = getPoint1().mY + deltaY;
                getPoint1().mX = newX;
                getPoint1().mY = newY;
            } else if (getState() == STATE_TOUCH_POINT2) {
                float newX = getPoint2().mX + deltaX;
                float newY = getPoint2().mY + deltaY;
                getPoint2().mX = newX;
                getPoint2().mY = newY;
            } else if (getState() == STATE_TOUCH_LINE && isValid()) {
                getPoint1().mX = getPoint1().mX + deltaX;
                getPoint1().mY = getPoint1().mY + deltaY;
                getPoint2().mX = getPoint2().mX + deltaX;
                getPoint2().mY = getPoint2().mY + deltaY;
            }
        }
        // UP and CANCEL leave the state as it was set on DOWN, so the return value reports whether
        // this gesture grabbed the line.
        return getState() != STATE_NONE;
    }

    @Override
    public boolean isInRange(Point point) {
        // A point counts as in range exactly when the touch hit-test finds a target.
        return getTouchState(point) != STATE_NONE;
    }

    @Override
    public boolean isValid() {
        // A valid line needs both endpoints, and they must be distinct according to Point.equals.
        if (mPoint1 == null || mPoint2 == null) {
            return false;
        }
        if (mPoint1.equals(mPoint2)) {
            return false;
        }
        return true;
    }

    public void setPoint1(Point point1) {
        mPoint1 = point1;
    }

    public void setPoint2(Point point2) {
        mPoint2 = point2;
    }

    public void setTouchPoint(Point touchPoint) {
        mTouchPoint = touchPoint;
    }
}
