/*
 * Models an angle shape of three points: two segments meeting at the middle point, with an arc
 * drawn around that vertex. The getters create points and lines lazily. isInvalid copies the point
 * fields back from the two lines, and calculatePath then builds the stroke path from those lines
 * plus an arc whose sweep comes from getAngle. drawWallFillPath appends the cached paths to paths
 * the caller supplies, calling calculatePath whenever fillPath is empty. Point callbacks rerun
 * calculateInternals, which recomputes the vector data from points 1 and 2 and clears both paths
 * so they are rebuilt on the next draw.
 */
package com.bosch.diy.plr.sketch.model;

import android.graphics.Path;
import android.graphics.RectF;

import com.bosch.diy.plr.util.CGPoint;
import com.bosch.diy.plr.util.CGVector;
import com.bosch.diy.plr.util.JsonUtils;
import com.bosch.diy.plr.util.MathUtils;
import com.bosch.diy.plr.util.Screen;
import com.google.gson.annotations.Expose;

import enums.AngleTypeSelection;

import java.util.Date;

/**
 * Angle shape formed by three points, drawn as two connected lines with an
 * arc between them.
 */
public class Angle extends Shape implements Point.OnPointChangeListener, Comparable<Angle> {
	private Date modifiedDate;
	private static final float LINE_THICKNESS = 20.0f;

	// distance that a touch can be away from a line to count as touching it
	private static final int DP_SHAPE_BOUND_DISTANCE = 15;
	private static final long serialVersionUID = 1L;

	@Expose()
	private Point mPoint1;

	@Expose()
	private Point mPoint2;

	@Expose()
	private Point mPoint3;

	@Expose
	private Line mLine1;

	@Expose
	private Line mLine2;

	private double measureAngle;
	private double measureLength1;
	private double measureLength2;
	private double measureHeight1;
	private AngleTypeSelection sideSelection;
	private int color;
	private double wallLength;
	private double wallArc;
	/**
	 * wallArc folded by plus or minus pi when it falls between pi/2 and 3pi/2.
	 */
	private double orientedArc;
	private CGVector wallVector;
	private CGVector normalizedVector;
	private double endArc;
	private double startArc;
	private final Path fillPath;
	private final Path strokePath;
	private String identifier;
	private boolean selected;
	private double thickness;
	private Date createdDate;

	/**
	 * Argument a must be non-null, because a null b or c is replaced by a.copy(). The lines are
	 * not wired here; getLine1 and getLine2 connect them on first access. thickness and color keep
	 * their Java defaults of 0 in this constructor.
	 */
	public Angle(final Point a, final Point b, final Point c, boolean setModified) {

		super();

		fillPath = new Path();
		strokePath = new Path();
		identifier = JsonUtils.createIdentifier();
		this.setModified(true);
		createdDate = new Date();

		setPoint1(a);

		// missing points default to a copy of the first point

		if (b == null) {
			mPoint2 = a.copy();
		} else {
			mPoint2 = b;
		}

		if (c == null) {
			mPoint3 = a.copy();
		} else {
			mPoint3 = c;
		}

		calculateInternals();
	}

	/**
	 * The final call stamps the current time whatever b is.
	 */
	private void setModified(boolean b) {
		if (b) {
			modifiedDate = new Date();
		}
		setModifiedDate(new Date());
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	private void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	/**
	 * Each point getter creates an empty Point on first use, so it never returns null.
	 */
	public Point getPoint1() {
		if (mPoint1 == null) {
			mPoint1 = new Point();
		}
		return mPoint1;
	}

	public Point getPoint2() {
		if (mPoint2 == null) {
			mPoint2 = new Point();
		}
		return mPoint2;
	}

	public Point getPoint3() {
		if (mPoint3 == null) {
			mPoint3 = new Point();
		}
		return mPoint3;
	}

	public void setPoint1(Point point) {
		mPoint1 = point;
	}

	public void setPoint2(Point point) {
		mPoint2 = point;
	}

	public void setPoint3(Point point) {
		mPoint3 = point;
	}

	/**
	 * The line is created only once. If the points are missing at that moment, it stays
	 * unconnected and later calls do not wire it.
	 */
	public Line getLine1() {
		if (mLine1 == null) {
			mLine1 = new Line();
			// only connect mLine1 to mPoints if they exist

			if (mPoint1 != null && mPoint2 != null) {
				mLine1.setPoint1(mPoint1);
				mLine1.setPoint2(mPoint2);
			}
		}

		return mLine1;
	}

	/**
	 * A null target path is skipped, so a caller can request only fill or only stroke.
	 */
	public void drawWallFillPath(final Path wallFillPath,
			final Path wallStrokePath) {
		// isInvalid is true for shapes that cannot be drawn, so nothing is added for them.
		if (isInvalid()) {
			return;
		}
		// build the paths lazily
		if (fillPath.isEmpty())
			calculatePath();

		if (wallFillPath != null) {
			wallFillPath.addPath(fillPath);
		}
		if (wallStrokePath != null) {
			wallStrokePath.addPath(strokePath);
		}
	}

	public AngleTypeSelection getSideSelection() {
		return sideSelection;
	}

	public int getWallColor() {
		return color;
	}

	public boolean isSelected() {
		return selected;
	}

	public Line getLine2() {
		if (mLine2 == null) {
			mLine2 = new Line();
			// only connect mLine2 to mPoints if they exist

			if (mPoint2 != null && mPoint3 != null) {
				mLine2.setPoint1(mPoint2);
				mLine2.setPoint2(mPoint3);
			}
		}
		return mLine2;
	}

	/**
	 * Needs point 1 and point 2. A zero-length wall uses a unit x vector and zero arcs, which
	 * avoids dividing by zero when normalising.
	 */
	private void calculateInternals() {
		if (mPoint1 == null || mPoint2 == null) {
			return;
		}

		@SuppressWarnings("unused")
		final CGPoint centerPoint = new CGPoint(
				(mPoint1.getX() + mPoint2.getX()) / 2.0f,
				(mPoint1.getY() + mPoint2.getY()) / 2.0f);

		wallVector = new CGVector(mPoint1.getPosition(), mPoint2.getPosition());

		wallLength = MathUtils.CGVectorLength(wallVector);
		if (wallLength <= 0.0) {
			wallArc = 0.0;
			orientedArc = 0.0;
			normalizedVector = new CGVector(1.0, 0.0);
		} else {
			normalizedVector = new CGVector(wallVector);
			MathUtils.CGVectorMultiply(normalizedVector, 1.0 / wallLength);
			wallArc = MathUtils.ArcFromVector(wallVector, wallLength);
			orientedArc = wallArc;
			// Example: a wallArc of 2.0 rad lies between pi/2 and pi and becomes about 5.14, and
			// 4.0 rad lies between pi and 3pi/2 and becomes about 0.86.
			if (wallArc >= Math.PI / 2.0f && wallArc < Math.PI) {
				orientedArc += Math.PI;
			} else if (wallArc >= Math.PI && wallArc < Math.PI * 3.0f / 2.0f) {
				orientedArc -= Math.PI;
			}
		}

		invalidateCorners();
	}

	/**
	 * Rewinding empties both paths, so drawWallFillPath rebuilds them through calculatePath on its
	 * next call.
	 */
	private void invalidateCorners() {

		fillPath.rewind();
		strokePath.rewind();

		final float halfThickness = (float) (thickness / 2.0f);

		MathUtils.CGVectorWithLength(MathUtils.CGVectorCrossProduct(wallVector), halfThickness);

		endArc = 0.0;
		startArc = 0.0;

	}

	/**
	 * Selection is passed to the points only when all three exist. The angle's own flag is set in
	 * any case.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		if (mPoint1 != null && mPoint2 != null && mPoint3 != null) {
			mPoint1.setSelected(selected);
			mPoint2.setSelected(selected);
			getPoint3().setSelected(selected);
		}
	}

	public void setConnected(boolean connected) {
		if (mPoint1 != null && mPoint2 != null && mPoint3 != null) {
			mPoint1.setConnected(connected);
			mPoint2.setConnected(connected);
			getPoint3().setConnected(connected);
		}
	}

	public void setWallColor(int color) {
		if (this.color == color) {
			return;
		}
		this.color = color;
	}

	public String getIdentifier() {
		return identifier;
	}

	public boolean isConnected() {
		return false;
	}

	/**
	 * The three points are tested first, in the order 1, 2, 3, against a radius of LINE_THICKNESS
	 * dp, so overlapping points resolve to the lower number. The getLine calls here also ensure
	 * both lines exist before the segment checks.
	 */
	public AngleTypeSelection hitTest(CGPoint point, float margin, boolean str) {
		AngleTypeSelection state = AngleTypeSelection.None;

		final double DISTANCE_THD = (float) Screen.dpToPx(LINE_THICKNESS);

		if (DISTANCE_THD > getDistance(point, getLine1().getPoint1())) {
			state = AngleTypeSelection.Point1;
		} else if (DISTANCE_THD > getDistance(point, getLine1().getPoint2())) {
			state = AngleTypeSelection.Point2;
		} else if (DISTANCE_THD > getDistance(point, getLine2().getPoint2())) {
			state = AngleTypeSelection.Point3;
		} else {
			// Not in the point then determine whether touch the line or not
			if (mLine1 != null || mLine2 != null) {
				// touching with line mPoint1 to mPoint2
				double distance = getDistance(mLine1.getPoint1(), getPoint2(),
						point);
				// When the touch is near both segments, the second check below overwrites this
				// state, so segment two-three wins.
				if ((float) Screen.dpToPx(DP_SHAPE_BOUND_DISTANCE) > distance) {
					state = AngleTypeSelection.STATE_TOUCH_LINE_ONE_TWO;
				}
				// touching with line mPoint2 to mPoint3
				distance = getDistance(mLine1.getPoint2(), mLine2.getPoint2(),
						point);
				if ((float) Screen.dpToPx(DP_SHAPE_BOUND_DISTANCE) > distance) {
					state = AngleTypeSelection.STATE_TOUCH_LINE_TWO_THREE;
				}
			}
		}

		return state;
	}

	/**
	 * Plain Euclidean distance. A null argument yields Integer.MAX_VALUE, which never passes a hit
	 * threshold.
	 */
	private static double getDistance(CGPoint point, Point dstPoint) {
		if (point == null || dstPoint == null) {
			return Integer.MAX_VALUE;
		}

		return Math.sqrt((point.x - dstPoint.mX) * (point.x - dstPoint.mX)
				+ (point.y - dstPoint.mY) * (point.y - dstPoint.mY));
	}

	// distance from the touch point to the segment startP-endP
	private static double getDistance(Point startP, Point endP, CGPoint touchPoint) {
		if (startP == null || endP == null)
			return 0.0f;

		float sX = startP.mX;
		float sY = startP.mY;

		float eX = (endP != null) ? endP.mX : 0.0f;
		float eY = (endP != null) ? endP.mY : 0.0f;

		float dx = (eX - sX);
		float dy = (eY - sY);

		float vx = touchPoint.x - sX;
		float vy = touchPoint.y - sY;

		// squared length of the projection of the vector on the segment
		float projection;

		if (vx * dx + vy * dy > 0.0) {
			// projection beyond the start, measure from the end point instead
			vx = dx - vx;
			vy = dy - vy;
			float dot = vx * dx + vy * dy;
			if (dot <= 0.0) {
				projection = 0.0f;
			} else {
				projection = dot * dot / (dx * dx + dy * dy);
			}
		} else {
			projection = 0.0f;
		}

		// Float rounding can push this slightly below zero, so it is clamped before sqrt.
		float distanceSquared = vx * vx + vy * vy - projection;

		return Math.sqrt(distanceSquared < 0.0f ? 0.0f : distanceSquared);
	}

	/**
	 * The stroke is the arc plus the two arms, point 1 to the vertex and the vertex to point 3.
	 * The second moveTo starts a separate contour at the vertex.
	 */
	public void calculatePath() {
		fillPath.rewind();
		strokePath.rewind();

		if (isInvalid()) {
			return;
		}

		strokePath.addPath(getArcPath());
		strokePath.moveTo(mLine1.getPoint1().mX, mLine1.getPoint1().mY);
		strokePath.lineTo(mLine2.getPoint1().mX, mLine2.getPoint1().mY);
		strokePath.moveTo(mLine2.getPoint1().mX, mLine2.getPoint1().mY);
		strokePath.lineTo(mLine2.getPoint2().mX, mLine2.getPoint2().mY);
	}

	/**
	 * Also copies the point fields from the lines as a side effect. The shape counts as invalid
	 * when point 1 equals the vertex according to Point.equals.
	 */
	public boolean isInvalid() {
		if (getLine1() == null || getLine2() == null) {
			return true;
		}

		mPoint1 = getLine1().getPoint1();
		mPoint2 = getLine2().getPoint1();
		mPoint3 = getLine2().getPoint2();

		if (mPoint1.equals(mPoint2)) {
			return true;
		}

		return false;
	}

	/**
	 * The fields are rebound from the lines only when all three points are null. The arc is
	 * centred on the vertex, starts at the direction from point 1 to point 2, and sweeps getAngle
	 * degrees, the unit Path.arcTo takes.
	 */
	private Path getArcPath() {

		Path strokePath = new Path();

		if (mPoint1 != null || mPoint2 != null || mPoint3 != null) {
			;
		} else {
			mPoint1 = getLine1().getPoint1();
			mPoint2 = getLine2().getPoint1();
			mPoint3 = getLine2().getPoint2();
		}

		double lowAngle = Screen.getAngleBetweenPoints(
				new CGPoint(mPoint1.mX, mPoint1.mY),
				new CGPoint(mPoint2.mX, mPoint2.mY));

		float radius = getArcRadius();

		RectF r = new RectF();

		r.set(mPoint2.mX - radius, mPoint2.mY - radius, mPoint2.mX
				+ radius, mPoint2.mY + radius);

		strokePath.arcTo(r, (float) lowAngle, getAngle());
		return strokePath;
	}

	/**
	 * A quarter of the shorter arm, with a floor of 40 dp. Example: arms of 400 px and 600 px give
	 * 100 px, but if 40 dp converts to 120 px, then 120 is used.
	 */
	private float getArcRadius() {

		float minRadius = Screen.dpToPx(40.0f);

		float radius = (float) Math.min(
				Screen.getDistance(new CGPoint(getPoint1().mX, getPoint1()
						.mY), new CGPoint(getPoint2().mX, getPoint2()
						.mY)), Screen.getDistance(
						new CGPoint(getPoint3().mX, getPoint3().mY),
						new CGPoint(getPoint2().mX, getPoint2().mY)));

		// magic number , can be any
		radius /= 4f;
		radius = (minRadius > radius) ? minRadius : radius;
		return radius;
	}

	/**
	 * Gives the sweep from arm 1 to arm 2 in the range (0, 360]. Example: angles of 300 and 60
	 * give -240, which becomes 120. Equal angles give 360, a full circle.
	 */
	public float getAngle() {

		double angle = Screen.getAngleBetweenPoints(
				new CGPoint(getPoint1().mX, getPoint1().mY),
				new CGPoint(getPoint2().mX, getPoint2().mY));
		double angle2 = Screen.getAngleBetweenPoints(
				new CGPoint(getPoint3().mX, getPoint3().mY),
				new CGPoint(getPoint2().mX, getPoint2().mY));

		double difference = angle2 - angle;

		if (0 >= difference) {
			difference = 360 + difference;
		}
		return (float) difference;
	}

	/**
	 * An unchanged value returns early. Otherwise point 1 and point 2 must be set, since both are
	 * notified after the recompute.
	 */
	public void setWallThickness(double wallThickness) {
		if (this.thickness == wallThickness) {
			return;
		}

		this.thickness = wallThickness;

		calculateInternals();
		mPoint1.postInvalidateCornersNotification();
		mPoint2.postInvalidateCornersNotification();
	}

	/**
	 * The points stay null here until a getter or setter supplies them. thickness starts at
	 * LINE_THICKNESS.
	 */
	public Angle() {
		super();

		identifier = JsonUtils.createIdentifier();
		this.setModified(true);
		createdDate = new Date();
		fillPath = new Path();
		strokePath = new Path();
		thickness = LINE_THICKNESS;
		selected = false;
		wallLength = 0.0f;
		wallArc = 0.0f;
		orientedArc = 0.0f;
		normalizedVector = new CGVector(1.0f, 0.0f);
		endArc = 0.0f;
		startArc = 0.0f;
		color = getDefaultWallColor();
	}

	public void setSideSelection(AngleTypeSelection state) {
		this.sideSelection = state;
	}

	public void setLine1(Line line) {
		mLine1 = line;
	}

	public void setLine2(Line line) {
		mLine2 = line;
	}

	@Override
	public String toString() {
		return "Angle [line1=" + mLine1 + ", line2=" + mLine2 + "]";
	}

	/**
	 * Only clears the paths. The vector data from calculateInternals is left unchanged.
	 */
	@Override
	public void onInvalidateCorners(Point active) {
		invalidateCorners();
	}

	/**
	 * True when the segment from point 1 to point 2 is within 1 px of horizontal or vertical, or
	 * when |dx² − dy²| < 1, which is near 45 degrees. For example, dx = dy = 10 gives 0, so it is
	 * aligned.
	 */
	public boolean isAligned() {

		float difX = Math.abs(mPoint1.getX() - mPoint2.getX());
		float difY = Math.abs(mPoint1.getY() - mPoint2.getY());

		if ((difX < 1.0) || (difY < 1.0)) {
			return true;
		} else {
			if (Math.abs(difX * difX - difY * difY) < 1.0)
				return true;
		}
		return false;

	}

	@Override
	public void onPositionChanged(Point active) {
		calculateInternals();
	}

	/**
	 * isConnected returns false, so only 3 (selected) or 0 is actually produced.
	 */
	private int getZOrder() {
		if (isSelected()) {
			return 3;
		} else if (isConnected() && isAligned()) {
			return 2;
		} else if (isConnected() && !isSelected()) {
			return 1;
		}
		return 0;
	}

	/**
	 * Sorts ascending by z order, so selected angles come after unselected ones. Equal orders
	 * compare as 0.
	 */
	@Override
	public int compareTo(Angle another) {

		final int myZ = getZOrder();
		final int anotherZ = another.getZOrder();
		if (myZ < anotherZ) {
			return -1;
		} else if (myZ == anotherZ) {
			return 0;
		} else {
			return 1;
		}
	}

	private static int getDefaultWallColor() {
		return 0xFFFAE42A;
	}

	@Override
	public void attachWallToPoints() {

	}

}
