/*
 * Models an editable four-cornered outline that the user draws, reshapes by a corner and moves as
 * a whole by its edges. handleMotionEvent records the action, picks a state on ACTION_DOWN and
 * applies each ACTION_MOVE delta according to that state. draw reads the same points and recorded
 * action to paint the outline, a highlight and corner markers. The first ACTION_DOWN on an empty
 * shape puts all four corners at the touch, so the shape stays invalid and undrawn until a drag
 * separates them.
 */
package com.bosch.diy.plr.sketch.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.sketch.model.Rectangle;
import com.bosch.diy.plr.util.GraphicsUtils;

import java.io.Serializable;

public class RectShape extends AbstractShape implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Corners in path order 1, 2, 3, 4 and back to 1; all stay null until the first touch unless a
	 * Rectangle supplies them.
	 */
	private Point mPoint1, mPoint2, mPoint3, mPoint4;

	/**
	 * A point used to hold the coordinates of previous touch point
	 */
	private Point mTouchPoint;

	private static final int STATE_TOUCH_RECT = 1;
	private static final int STATE_TOUCH_POINT1 = 2;
	private static final int STATE_TOUCH_POINT2 = 3;
	private static final int STATE_TOUCH_POINT3 = 4;
	private static final int STATE_TOUCH_POINT4 = 5;

	private boolean isDrawingOnThumbnail;
	/**
	 * Set only between the ACTION_DOWN that creates the corners and the next ACTION_UP or
	 * ACTION_CANCEL; while it is set, dragging corner 3 also moves corners 2 and 4.
	 */
	boolean mIsFirstTouch;

	public RectShape(Context context) {
		this(context, null, false);

	}

	/**
	 * isDrawingOnThumbnail is stored only when rect is non-null, so a null rect leaves it false.
	 */
	RectShape(Context context, Rectangle rect, boolean isDrawingOnThumbnail) {
		super(context, rect);

		if (rect != null) {
			this.isDrawingOnThumbnail = isDrawingOnThumbnail;
			mPoint1 = rect.getPoint1();
			mPoint2 = rect.getPoint2();
			mPoint3 = rect.getPoint3();
			mPoint4 = rect.getPoint4();

		}
	}

	@Override
	public void applyScaleFactor(float scaleFactor) {
		// Scales every coordinate about the origin, e.g. factor 0.5 turns (40, 20) into (20, 10);
		// all four corners must be set.
		getPoint1().setX(getPoint1().getX() * scaleFactor);
		getPoint1().setY(getPoint1().getY() * scaleFactor);

		getPoint2().setX(getPoint2().getX() * scaleFactor);
		getPoint2().setY(getPoint2().getY() * scaleFactor);

		getPoint3().setX(getPoint3().getX() * scaleFactor);
		getPoint3().setY(getPoint3().getY() * scaleFactor);

		getPoint4().setX(getPoint4().getX() * scaleFactor);
		getPoint4().setY(getPoint4().getY() * scaleFactor);

	}

	@Override
	public void draw(Canvas canvas, float zoom) {
		if (!isValid())
			return;

		canvas.drawPath(getPath(false), getPaint(false));
		if (isHighlighted()) {
			canvas.drawPath(getPath(true), getPaint(true));
		}
		// Corner markers appear only when the recorded action is DOWN, UP or CANCEL, so they are
		// hidden during ACTION_MOVE.
		if (isHighlighted()
				&& (getCurrentAction() == MotionEvent.ACTION_CANCEL
						|| (getCurrentAction() == MotionEvent.ACTION_UP || getCurrentAction() == MotionEvent.ACTION_DOWN))) {
			drawEndpointMarker(canvas, getPoint1());
			drawEndpointMarker(canvas, getPoint2());
			drawEndpointMarker(canvas, getPoint3());
			drawEndpointMarker(canvas, getPoint4());
		}

	}

	private Paint getPaint(boolean isSelected) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);

		// Highlighting replaces the shape's colour and width with yellow at 3 dp.
		int strokeWidth = DP_STOKE_WIDTH;
		int color = getColor();

		if (isSelected) {
			strokeWidth = 3;
			color = Color.YELLOW;

		}

		// DST_OVER paints the stroke behind what the canvas already holds; on a thumbnail the
		// stroke is painted on top.
		if (!isDrawingOnThumbnail) {
			paint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.DST_OVER));
		}

		paint.setStrokeWidth(getPixelValue(strokeWidth));
		paint.setColor(color);
		return paint;
	}

	private Path getPath(boolean isSelected) {
		Path path = new Path();
		path.moveTo(getPoint1().getX(), getPoint1().getY());
		path.lineTo(getPoint2().getX(), getPoint2().getY());
		path.lineTo(getPoint3().getX(), getPoint3().getY());
		path.lineTo(getPoint4().getX(), getPoint4().getY());
		path.close();
		return path;
	}

	public Point getPoint1() {
		return mPoint1;
	}

	public Point getPoint2() {
		return mPoint2;
	}

	public Point getPoint3() {
		return mPoint3;
	}

	public Point getPoint4() {
		return mPoint4;
	}

	public Point getTouchPoint() {
		return mTouchPoint;
	}

	private int getTouchState(Point touch) {
		// Corners are tested before edges and in order 1 to 4, so a touch near a corner drags that
		// corner rather than the whole shape, and the lowest-numbered corner wins when several are
		// within the radius.
		double pointTouchAreaRadius = getPixelValue(DP_ENDPOINT_BOUND_DISTANCE);
		if (pointTouchAreaRadius > GraphicsUtils.getDistance(touch, getPoint1()))
			return STATE_TOUCH_POINT1;
		if (pointTouchAreaRadius > GraphicsUtils.getDistance(touch, getPoint2()))
			return STATE_TOUCH_POINT2;
		if (pointTouchAreaRadius > GraphicsUtils.getDistance(touch, getPoint3()))
			return STATE_TOUCH_POINT3;
		if (pointTouchAreaRadius > GraphicsUtils.getDistance(touch, getPoint4()))
			return STATE_TOUCH_POINT4;

		float lineTouchAreaDistance = getPixelValue(DP_SHAPE_BOUND_DISTANCE);

		if (isEdgeTouched(mPoint1, mPoint2, touch, lineTouchAreaDistance)
				|| isEdgeTouched(mPoint2, mPoint3, touch,
						lineTouchAreaDistance)
				|| isEdgeTouched(mPoint3, mPoint4, touch,
						lineTouchAreaDistance)
				|| isEdgeTouched(mPoint4, mPoint1, touch,
						lineTouchAreaDistance)) {
			return STATE_TOUCH_RECT;
		}

		return STATE_NONE;
	}

	@Override
	public boolean handleMotionEvent(MotionEvent event, float x, float y) {

		// Stored so that draw can decide whether to show corner markers.
		setCurrentAction(event.getAction());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			if (mTouchPoint == null)
				mTouchPoint = new Point();

			mTouchPoint.setX(x);
			mTouchPoint.setY(y);

			// With no corners yet, all four start at the touch and corner 3 is grabbed, so the
			// drag opens the rectangle away from corner 1.
			if (mPoint1 == null) {

				mIsFirstTouch = true;
				mPoint1 = new Point(mTouchPoint.getX(), mTouchPoint.getY());
				mPoint2 = new Point(mTouchPoint.getX(), mTouchPoint.getY());
				mPoint3 = new Point(mTouchPoint.getX(), mTouchPoint.getY());
				mPoint4 = new Point(mTouchPoint.getX(), mTouchPoint.getY());
				setState(STATE_TOUCH_POINT3);
			} else {
				mIsFirstTouch = false;
				setState(getTouchState(mTouchPoint));
			}

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			// A DOWN that missed the shape leaves STATE_NONE, so the move is not claimed.
			if (getState() == STATE_NONE)
				return false;

			float dx = x - mTouchPoint.getX();
			float dy = y - mTouchPoint.getY();

			mTouchPoint.setX(x);
			mTouchPoint.setY(y);

			if (getState() == STATE_TOUCH_POINT1) {

				float newX = getPoint1().getX() + dx;
				float newY = getPoint1().getY() + dy;

				getPoint1().setX(newX);
				getPoint1().setY(newY);

			} else if (getState() == STATE_TOUCH_POINT2) {

				float newX = getPoint2().getX() + dx;
				float newY = getPoint2().getY() + dy;
				getPoint2().setX(newX);
				getPoint2().setY(newY);

			} else if (getState() == STATE_TOUCH_POINT3) {

				float newX = getPoint3().getX() + dx;
				float newY = getPoint3().getY() + dy;

				getPoint3().setX(newX);
				getPoint3().setY(newY);

				// while the rectangle is first drawn, point 3 drags its neighbours along
				if (mIsFirstTouch) {
					// E.g. down at (10, 10), then a move to (50, 30): corner 3 becomes (50, 30),
					// corner 2 (50, 10), corner 4 (10, 30), and corner 1 stays at (10, 10).
					getPoint2().setX(newX);
					getPoint4().setY(newY);
				}

			} else if (getState() == STATE_TOUCH_POINT4) {

				float newX = getPoint4().getX() + dx;
				float newY = getPoint4().getY() + dy;
				getPoint4().setX(newX);
				getPoint4().setY(newY);

			} else if (getState() == STATE_TOUCH_RECT) {
				// Moving the whole shape is skipped while other corners still coincide with corner
				// 1.
				if (isValid()) {
					getPoint1().setX(getPoint1().getX() + dx);
					getPoint1().setY(getPoint1().getY() + dy);
					getPoint2().setX(getPoint2().getX() + dx);
					getPoint2().setY(getPoint2().getY() + dy);
					getPoint3().setX(getPoint3().getX() + dx);
					getPoint3().setY(getPoint3().getY() + dy);
					getPoint4().setX(getPoint4().getX() + dx);
					getPoint4().setY(getPoint4().getY() + dy);
				}
			}

		} else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP) {
			// Ends the first drawing gesture, so later drags of corner 3 move that corner alone.
			mIsFirstTouch = false;
		}

		// True while a corner or an edge is held.
		return getState() != STATE_NONE;
	}

	private boolean isEdgeTouched(Point p1, Point p2, Point touch, float range) {
		// A missing endpoint or touch counts as not touched and is not measured.
		return !(p1 == null || p2 == null || touch == null) && (range > GraphicsUtils
				.getDistance(p1, p2, touch));

	}

	@Override
	public boolean isInRange(Point point) {

		return getTouchState(point) != STATE_NONE;
	}

	@Override
	public boolean isValid() {

		// Valid once all corners exist and corner 1 differs from each of the others by
		// Point.equals; a purely horizontal first drag from (10, 10) to (50, 10) leaves corner 4
		// at (10, 10), so the shape stays invalid.
		return !(mPoint1 == null || mPoint2 == null || mPoint3 == null || mPoint4 == null)
				&& !mPoint1.equals(mPoint2) && !mPoint1.equals(mPoint3)
				&& !mPoint1.equals(mPoint4);
	}

	public void setPoint1(Point mPoint1) {
		this.mPoint1 = mPoint1;
	}

	public void setPoint2(Point mPoint2) {
		this.mPoint2 = mPoint2;
	}

	public void setPoint3(Point mPoint3) {
		this.mPoint3 = mPoint3;
	}

	public void setPoint4(Point mPoint4) {
		this.mPoint4 = mPoint4;
	}

	public void setTouchPoint(Point mTouchPoint) {
		this.mTouchPoint = mTouchPoint;
	}

}
