/*
 * Models one wall as a segment between two shared Point objects, keeping its derived geometry
 * (midpoint, wall vector, length, unit direction) and cached drawing paths in step with those
 * points. The constructor and attachWallToPoints register the wall as a listener on both ends, so
 * a point move calls onPositionChanged → calculateInternals, which recomputes the geometry and
 * rewinds the cached paths. drawWallFillPath then rebuilds the paths lazily through calculatePath,
 * which draws the segment plus an arrowhead at each end. hitTest and hitLineTest classify a touch
 * as start, end, body or nothing, and compareTo orders walls by a z-order derived from selection
 * and alignment.
 */
package com.bosch.diy.plr.sketch.model;

import android.graphics.Bitmap;
import android.graphics.Path;

import com.bosch.diy.plr.util.CGPoint;
import com.bosch.diy.plr.util.CGVector;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.MathUtils;
import com.bosch.diy.plr.util.Screen;
import com.bosch.diy.plr.util.WallTouchPos;
import com.google.gson.annotations.Expose;

import java.util.Date;

public class Line extends Shape implements Point.OnPointChangeListener, Comparable<Line> {

    private static final long serialVersionUID = 1L;
    /**
     * Default thickness, in the same pixel units setWallThickness takes; half of it is subtracted
     * from the perpendicular distance in getDistanceFromPoint.
     */
    private static final float LINE_THICKNESS = 50;
    /**
     * Touch radius in dp for the wall body in hitLineTest; the end points get 5 dp more (20 dp).
     */
    private static final int DP_SHAPE_BOUND_DISTANCE = 15;

    @Expose
    private Point mPoint1;

    @Expose
    private Point mPoint2;

    private Date undoDate = null;
    private String identifier;
    private String projectIdentifier;
    private Date modifiedDate;
    private Date createdDate;
    private String name;
    private boolean selected;
    private boolean isDeleted;
    private boolean modified;
    private int color;
    private double wallLength;
    /**
     * Vector from point1 to point2, rebuilt by calculateInternals and getDistanceFromPoint;
     * invalidateCorners needs it to be set before it runs.
     */
    private CGVector wallVector;
    private double thickness;
    private CGPoint centerPoint;
    /**
     * Unit direction of the wall, or (1, 0) when the wall has zero length.
     */
    private CGVector normalizedVector;
    private Bitmap thumbImage;
    /**
     * Cached drawing paths: they are rewound whenever the geometry changes and rebuilt on the next
     * drawWallFillPath call.
     */
    private final Path fillPath;
    private final Path strokePath;

    public Line() {
        setModified(true);
        createdDate = new Date();
        normalizedVector = new CGVector(1, 0);
        thickness = LINE_THICKNESS;
        wallLength = ConstantsUtils.CONST_WALL_SIDE_LENGTH;
        fillPath = new Path();
        strokePath = new Path();
        this.color = Line.getDefaultWallColor();
    }

    /**
     * Registers this wall with both points, so their moves and corner invalidations call back into
     * it.
     */
    public Line(Point point1, Point point2, boolean isNew) {
        setModified(true);
        fillPath = new Path();
        strokePath = new Path();
        createdDate = new Date();
        mPoint1 = point1;
        mPoint1.attachWall(this);
        // With no second point, a copy of point1 is used: it sits at the same coordinates, so the
        // wall starts with zero length and isValid is false until one end moves.
        mPoint2 = (point2 == null ? point1.copy(): point2);
        normalizedVector = new CGVector(1, 0);
        thickness = LINE_THICKNESS;
        this.color = Line.getDefaultWallColor();
        mPoint2.attachWall(this);
        calculateInternals();
    }

    /**
     * Creates an empty Point on demand so callers never get null; a point created here has no wall
     * attached.
     */
    public Point getPoint1() {
        if (mPoint1 == null) {
            mPoint1 = new Point();
        }
        return mPoint1;
    }

    /**
     * Point.equals compares only coordinates, so two distinct points at the same spot also make
     * the wall invalid.
     */
    public boolean isValid() {
        return !getPoint1().equals(getPoint2());
    }

    public int getWallColor() {
        return this.color;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void attachWallToPoints() {
        mPoint1.attachWall(this);
        mPoint2.attachWall(this);
    }

    /**
     * Skipping an unchanged value avoids a recompute; the notifications reach every wall attached
     * to either end, not only this one.
     */
    public void setWallThickness(double pixels) {
        if (this.thickness == pixels) {
            return;
        }
        this.thickness = pixels;

        this.calculateInternals();
        mPoint1.postInvalidateCornersNotification();
        mPoint2.postInvalidateCornersNotification();
    }

    public void setConnected(boolean connected) {
        mPoint1.setConnected(connected);
        mPoint2.setConnected(connected);
    }

    public void setWallColor(int color) {
        if (this.color == color) {
            return;
        }
        this.color = color;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        mPoint1.setSelected(selected);
        mPoint2.setSelected(selected);
    }

    /**
     * Builds a triangle with its tip at end, its base arrowWidth back along the direction and
     * arrowWidth to each side. Example: start (0,0), end (10,0), width 2 gives deltaX 2, deltaY 0,
     * so the corners are (8,2) and (8,-2). The corner coordinates are truncated to int.
     */
    private Path createArrowHeadPath(CGPoint start, CGPoint end, float arrowWidth) {
        final Path path = new Path();
        // Equal points would give a zero vectorLength and divide by zero below, so an empty path
        // is returned.
        if (start.equals(end)) {
            return path;
        }

        float deltaX = end.x - start.x;
        float deltaY = end.y - start.y;
        final float vectorLength = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

        deltaX = deltaX / vectorLength * arrowWidth;
        deltaY = deltaY / vectorLength * arrowWidth;
        final float x1 = end.x - deltaX - deltaY;
        final float y1 = end.y - deltaY + deltaX;
        final float x2 = end.x - deltaX + deltaY;
        final float y2 = end.y - deltaY - deltaX;

        path.moveTo(end.x, end.y);
        path.lineTo((int) (x1), (int) y1);
        path.lineTo((int) (x2), (int) y2);
        path.lineTo(end.x, end.y);
        path.close();
        return path;
    }

    private void calculatePath(float indicatorWidth) {
        // Both caches are cleared first, so an invalid wall leaves nothing drawn.
        fillPath.rewind();
        strokePath.rewind();

        if (!isValid()) {
            return;
        }

        strokePath.moveTo(mPoint1.mX, mPoint1.mY);
        strokePath.lineTo(mPoint2.mX, mPoint2.mY);
        // startPath points toward point2 and endPath points toward point1, so each end of the wall
        // gets an arrowhead.
        final Path startPath = createArrowHeadPath(new CGPoint(mPoint1.mX, mPoint1.mY), new CGPoint(
                mPoint2.mX, mPoint2.mY), indicatorWidth);
        final Path endPath = createArrowHeadPath(new CGPoint(mPoint2.mX, mPoint2.mY), new CGPoint(
                mPoint1.mX, mPoint1.mY), indicatorWidth);
        strokePath.addPath(startPath);
        strokePath.addPath(endPath);
    }

    public Point getPoint2() {
        if (mPoint2 == null) {
            mPoint2 = new Point();
        }
        return mPoint2;
    }

    public void setPoint1(Point mPoint1) {
        this.mPoint1 = mPoint1;
        calculateInternals();
    }

    public void setPoint2(Point point2) {
        this.mPoint2 = point2;
        calculateInternals();
    }

    /**
     * The modified date is set to the creation date, so a new wall counts as modified from the
     * moment it is made.
     */
    public static Line newInstance(String wallName) {
        final Line wall = new Line();
        wall.setName(wallName);
        wall.setModified(true);
        wall.setModifiedDate(wall.getCreatedDate());
        return wall;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * arrowWidth is used only when the cached path is rebuilt. Null targets are skipped.
     */
    public void drawWallFillPath(Path fillPath, Path borderPath, float arrowWidth) {
        if (!isValid()) {
            return;
        }

        // An empty cache means the geometry changed since the last draw (invalidateCorners rewinds
        // it), so the paths are rebuilt here.
        if (this.fillPath.isEmpty()) {
            calculatePath(arrowWidth);
        }
        if (fillPath != null) {
            fillPath.addPath(this.fillPath);
        }
        if (borderPath != null) {
            borderPath.addPath(strokePath);
        }
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    private void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    private Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public boolean isModified() {
        return modified;
    }

    private void setModified(boolean modified) {
        this.modified = modified;
    }

    public String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Line [point1=" + mPoint1 + ", point2=" + mPoint2 + "]";
    }

    @Override
    public void onInvalidateCorners(Point point) {
        invalidateCorners();
    }

    /**
     * Rewinding the caches is what forces drawWallFillPath to rebuild. It dereferences wallVector,
     * so calculateInternals or getDistanceFromPoint must have set it first.
     */
    private void invalidateCorners() {
        fillPath.rewind();
        strokePath.rewind();

        final float widthEnd = (float) (thickness / 2);
        CGVector cross = MathUtils.CGVectorCrossProduct(wallVector);
        MathUtils.CGVectorWithLength(cross, widthEnd);
        MathUtils.CGPointFromPointAndVector(mPoint1.getPosition(), cross);
        MathUtils.CGPointFromPointSubVector(mPoint1.getPosition(), cross);
        MathUtils.CGPointFromPointAndVector(mPoint2.getPosition(), cross);
        MathUtils.CGPointFromPointSubVector(mPoint2.getPosition(), cross);

    }

    public CGVector getNormalizedVector() {
        return normalizedVector;
    }

    /**
     * Squared distances avoid a sqrt, and the end is tested before the start, so End wins when
     * both are within maxDist. Example: maxDist 10 with the touch offset (6,8) from point2 gives
     * 36+64=100 ≤ 100, so the result is End. When wallCenter is true, the body is not tested.
     */
    public WallTouchPos hitTest(CGPoint touchPoint, float maxDist, boolean wallCenter) {
        float distanceX = getPoint2().mX - touchPoint.x;
        float distanceY = getPoint2().mY - touchPoint.y;
        if (distanceX * distanceX + distanceY * distanceY <= maxDist * maxDist) {
            return WallTouchPos.End;
        }

        distanceX = getPoint1().mX - touchPoint.x;
        distanceY = getPoint1().mY - touchPoint.y;

        if (distanceX * distanceX + distanceY * distanceY <= maxDist * maxDist) {
            return WallTouchPos.Start;
        }

        if (!wallCenter) {
            if (getDistanceFromPoint(touchPoint) <= maxDist) {
                return WallTouchPos.Wall;
            }
        }

        return WallTouchPos.None;
    }

    private double getDistanceFromPoint(CGPoint pt) {
        return getDistanceFromPoint(pt.x, pt.y);
    }

    /**
     * As a side effect this refreshes wallVector and wallLength from the current points.
     */
    private double getDistanceFromPoint(float touchPointX, float touchPointY) {
        wallVector = new CGVector(new CGPoint(getPoint1().mX, getPoint1().mY), new CGPoint(
                getPoint2().mX, getPoint2().mY));
        this.wallLength = MathUtils.CGVectorLength(wallVector);
        final double distancePerp = Math.abs(MathUtils.DistanceBetweenPointAndLine(touchPointX,
                touchPointY, new CGPoint(getPoint1().mX, getPoint1().mY), new CGPoint(getPoint2().mX,
                        getPoint2().mY)));

        double distance1 = getPoint1().distanceToPosition(touchPointX, touchPointY);
        // The Pythagorean leg is the distance measured along the line from point1 to the foot of
        // the perpendicular; when it exceeds the wall length, the touch projects beyond the
        // segment.
        double remainingDist = Math.sqrt(distance1 * distance1 - distancePerp * distancePerp);
        if (remainingDist > wallLength) {
            return distance1;
        }

        double distance2 = getPoint2().distanceToPosition(touchPointX, touchPointY);
        remainingDist = Math.sqrt(distance2 * distance2 - distancePerp * distancePerp);
        if (remainingDist > wallLength) {
            return distance2;
        }

        // Inside the segment span the result is the perpendicular distance minus half the
        // thickness. Example: thickness 50 and perpendicular distance 10 give -15, so any touch
        // within the drawn band passes a non-negative maxDist.
        return distancePerp - thickness / 2;
    }

    /**
     * Recomputes the midpoint, the wall vector, the length and the unit direction from the current
     * points. A zero-length wall keeps the (1, 0) direction so the division by wallLength is never
     * reached. It ends with invalidateCorners, which relies on the wallVector set just above.
     */
    private void calculateInternals() {
        centerPoint = new CGPoint((getPoint1().mX + getPoint2().mX) / 2,
                (getPoint1().mY + getPoint2().mY) / 2);
        wallVector = new CGVector(new CGPoint(getPoint1().mX, getPoint1().mY), new CGPoint(
                getPoint2().mX, getPoint2().mY));
        wallLength = MathUtils.CGVectorLength(wallVector);

        if (this.wallLength <= 0) {
            normalizedVector = new CGVector(1, 0);
        } else {
            normalizedVector = new CGVector(wallVector);
            MathUtils.CGVectorMultiply(normalizedVector, 1 / wallLength);

            double angle = MathUtils.ArcFromVector(wallVector, wallLength);
            if (angle >= Math.PI / 2 && angle < Math.PI) {

            } else if (angle >= Math.PI) {
                angle = angle < Math.PI * 3 / 2 ? -1 : (angle == Math.PI * 3 / 2) ? 0 : 1;
            }
        }

        invalidateCorners();
    }

    /**
     * Computed lazily because the no-argument constructor never runs calculateInternals.
     */
    public CGPoint getCenterPoint() {
        if (this.centerPoint == null) {
            this.centerPoint = new CGPoint((getPoint1().mX + getPoint2().mX) / 2,
                    (getPoint1().mY + getPoint2().mY) / 2);
        }
        return centerPoint;
    }

    /**
     * Moves the wall so its midpoint lands on (x, y) and its offset is kept. Example: ends
     * (0,0),(10,0) with center (20,5) give half-offsets (5,0), so the new ends are (15,5),(25,5).
     * centerPoint must already exist.
     */
    public void setCenterPoint(float x, float y) {
        centerPoint.set(x, y);

        final float deltaX = (mPoint2.mX - mPoint1.mX) / 2f;
        final float deltaY = (mPoint2.mY - mPoint1.mY) / 2f;

        // Both points are moved silently and notified only afterwards, so listeners never
        // recompute from a half-moved wall.
        mPoint1.setPosition(centerPoint.x - deltaX, centerPoint.y - deltaY, false);
        mPoint2.setPosition(centerPoint.x + deltaX, centerPoint.y + deltaY, false);
        mPoint1.postPositionChangedNotification();
        mPoint2.postPositionChangedNotification();
    }

    public WallTouchPos hitLineTest(CGPoint touchPoint, float maxDist, boolean wallCenter) {
        WallTouchPos foundPoint = WallTouchPos.None;
        // dpToPx converts the thresholds so the touch radius keeps the same physical size across
        // screen densities; the start is checked before the end.
        float maxDistToEndPoint = (float) Screen.dpToPx(DP_SHAPE_BOUND_DISTANCE + 5);
        float maxDistToCenterPoint = (float) Screen.dpToPx(DP_SHAPE_BOUND_DISTANCE);
        if (maxDistToEndPoint > getDistance(touchPoint, getPoint1())) {
            foundPoint = WallTouchPos.Start;
        } else if (maxDistToEndPoint > getDistance(touchPoint, getPoint2())) {
            foundPoint = WallTouchPos.End;
        } else if (getPoint1() != null || getPoint2() != null) {

            double distance = getDistance(new CGPoint(getPoint1().mX, getPoint1().mY), new CGPoint(
                    getPoint2().mX, getPoint2().mY), touchPoint);

            if (maxDistToCenterPoint > distance) {
                foundPoint = WallTouchPos.Wall;
            }
        }
        return foundPoint;
    }

    // Distance from point p2 to the segment between pp and p1
    private static double getDistance(CGPoint pp, CGPoint p1, CGPoint p2) {
        double lmin = 0;

        final float x = pp.x;
        final float y = pp.y;

        final float x1 = p1 != null ? p1.x : 0;
        final float y1 = p1 != null ? p1.y : 0;

        final float px = x1 - x;
        final float py = y1 - y;

        final float segmentLengthSquared = px * px + py * py;

        float dx = p2.x - x;
        float dy = p2.y - y;

        float u = 0;

        if ((dx * px + dy * py) > 0) {
            dx = px - dx;
            dy = py - dy;
            u = dx * px + dy * py;

            if (u <= 0) {
                u = 0;
            } else {
                u = u * u / segmentLengthSquared;
            }

        }
        float len2 = dx * dx + dy * dy - u;
        // Float rounding can make the difference slightly negative, and sqrt of a negative would
        // give NaN.
        len2 = len2 < 0 ? 0 : len2;
        lmin = Math.sqrt(len2);
        return lmin;
    }

    private static double getDistance(CGPoint pp, Point p1) {

        if (pp == null || p1 == null) {
            // A huge distance means a missing point never falls under the touch threshold.
            return Integer.MAX_VALUE;
        }
        return Math.sqrt((pp.x - p1.mX) * (pp.x - p1.mX) + (pp.y - p1.mY) * (pp.y - p1.mY));
    }

    @Override
    public void onPositionChanged(Point point) {
        calculateInternals();
    }

    @Override
    public int compareTo(Line line) {
        int orderHere = getZOrder();
        int orderThere = line.getZOrder();

        return (orderHere < orderThere ? -1 : (orderHere == orderThere ? 0 : 1));
    }

    /**
     * True when the wall is within 1 px of horizontal or vertical, or when it is close to 45°.
     * Note that the last test compares squared lengths: dx 3, dy 3 gives 0, so the wall counts as
     * aligned.
     */
    public boolean isAligned() {
        final float deltaX = Math.abs(mPoint1.getX() - mPoint2.getX());
        final float deltaY = Math.abs(mPoint1.getY() - mPoint2.getY());
        final float epsilon = 1.0f;

        return (deltaX < epsilon || deltaY < epsilon) || (Math.abs(deltaX * deltaX - deltaY * deltaY) < epsilon);

    }

    /**
     * Selected 3, connected and aligned 2, connected 1, otherwise 0; compareTo sorts on this
     * value.
     */
    private int getZOrder() {
        if (isSelected()) {
            return 3;
        }

        if (isConnected() && isAligned()) {
            return 2;
        } else if (isConnected() && !isSelected()) {
            return 1;
        } else {
            return 0;
        }

    }

    public static int getDefaultWallColor() {
        // A packed ARGB int with full alpha, in the format Android colour values use.
        return 0xFFFAE42A;
    }

    public boolean isConnected() {
        return false;
    }
}
