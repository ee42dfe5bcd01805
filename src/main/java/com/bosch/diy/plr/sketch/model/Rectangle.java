package com.bosch.diy.plr.sketch.model;

import android.graphics.Path;

import com.bosch.diy.plr.util.CGPoint;
import com.bosch.diy.plr.util.CGVector;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.JsonUtils;
import com.bosch.diy.plr.util.MathUtils;
import com.bosch.diy.plr.util.Screen;
import com.bosch.diy.plr.util.WallTouchPos;
import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * Model class for an rectangle.
 * 
 * 
 */
public class Rectangle extends Shape implements Comparable<Rectangle>, Point.OnPointChangeListener
{

    /** Used for serialization. */
    private static final long serialVersionUID = 1L;

    /** The wall thickness for drawing - default wall thickness. */
    private static final float LINE_THICKNESS = 10f;

    /** The wall bound distance for hit detection. */
    private static final int DP_SHAPE_BOUND_DISTANCE = 15;

    /** Whether the rectangle view is selected. */
    private boolean selected;

    private String name;

    private double thickness;

    private double wallLength;

    private double wallArc;

    private double orientedArc;

    private int color;

    private Date createdDate;

    private CGVector wallVector;

    private CGVector normalizedVector;

    private double startArc;

    private double endArc;

    private double measureLength1;

    private double measureStartArc;

    private double measureEndArc;

    private CGPoint centerPoint;

    private Path fillPath = new Path();

    private Path strokePath = new Path();
    
    private double measureHeight1;

    @Expose
    private Point mPoint1;
    @Expose
    private Point mPoint2;
    @Expose
    private Point mPoint3;
    @Expose
    private Point mPoint4;

    private String identifier = JsonUtils.createIdentifier();

    private boolean modified;

    /**
     * Default constructor for the Rectangle class.
     */
    public Rectangle()
    {
        setModified(true);
        createdDate = new Date();

        thickness = LINE_THICKNESS;

        measureLength1 = 0.0f;
        measureStartArc = 0.0f;
        measureEndArc = 0.0f;

        selected = false;

        wallLength = 0.0f;
        wallArc = 0.0f;
        orientedArc = 0.0f;
        normalizedVector = new CGVector(1.0, 0.0);

        startArc = 0.0f;
        endArc = 0.0f;

        fillPath = new Path();
        strokePath = new Path();

        this.color = Rectangle.getDefaultWallColor();
    }

    /**
     * Convenience constructor creating a rectangle from four corner points. Missing points are replaced by copies of
     * the first point.
     * 
     * @param point1
     *            The first corner point.
     * @param point2
     *            The second corner point.
     * @param point3
     *            The third corner point.
     * @param point4
     *            The fourth corner point.
     * @param connected
     *            Not used.
     */
    public Rectangle(Point point1, Point point2, Point point3, Point point4, boolean connected)
    {
        setModified(true);
        createdDate = new Date();
        mPoint1 = point1;
        // A missing second, third or fourth corner becomes a copy of point1, so the rectangle
        // starts degenerate and isValid() stays false until point2 is moved away; point1 itself
        // must not be null.
        mPoint2 = (point2 == null) ? point1.copy() : point2;
        mPoint3 = (point3 == null) ? point1.copy() : point3;
        mPoint4 = (point4 == null) ? point1.copy() : point4;
        thickness = LINE_THICKNESS;
        color = Rectangle.getDefaultWallColor();
        calculateInternals();
    }

    public Rectangle(String _name)
    {
        setModified(true);
        createdDate = new Date();
        name = _name;
        thickness = LINE_THICKNESS;
        wallLength = ConstantsUtils.CONST_WALL_SIDE_LENGTH;
        fillPath = new Path();
        strokePath = new Path();
        color = Rectangle.getDefaultWallColor();
    }

    public CGPoint getCenterPoint()
    {
        return centerPoint;
    }

    public void setCenterPoint(float x, float y)
    {
        // centerPoint must already exist, so calculateInternals() has to have run before this is
        // called.
        centerPoint.set(x, y);
        // Half the diagonal from point1 to point3 is kept, so the rectangle moves without changing
        // size.
        float xDiff = (getPoint3().getX() - mPoint1.getX()) / 2;
        float yDiff = (getPoint3().getY() - mPoint1.getY()) / 2;
        // The two anchors are moved with the final argument false and the other corners are then
        // rebuilt from them, so the shape stays axis-aligned; notifications are posted only after
        // all four points have moved.
        mPoint1.setPosition(centerPoint.x - xDiff, centerPoint.y - yDiff, false);
        mPoint3.setPosition(centerPoint.x + xDiff, centerPoint.y + yDiff, false);
        mPoint4.setPosition(mPoint1.getX(), mPoint3.getY());
        mPoint2.setPosition(mPoint3.getX(), mPoint1.getY());
        getPoint1().postPositionChangedNotification();
        getPoint2().postPositionChangedNotification();
        getPoint3().postPositionChangedNotification();
        getPoint4().postPositionChangedNotification();
    }

    public void setConnected(boolean connected)
    {
        mPoint1.setConnected(connected);
        getPoint2().setConnected(connected);
        getPoint3().setConnected(connected);
        getPoint4().setConnected(connected);
    }

    /**
     * @return the wallColor
     */
    public int getWallColor()
    {
        return color;
    }

    /**
     * Adds the fill and stroke paths of the rectangle to the given paths.
     * 
     * @param fillPath
     *            The path on which the fill corners shall be written.
     * @param strokePath
     *            The path on which the stroke corners shall be written.
     */
    public void drawWallFillPath(Path fillPath, Path strokePath)
    {
        if (!isValid())
        {
            return;
        }

        // The cached paths are rebuilt lazily; an empty fill path marks them as stale.
        if (this.fillPath.isEmpty())
        {
            calculatePath();
        }
        if (fillPath != null)
        {
            fillPath.addPath(this.fillPath);
        }
        if (strokePath != null)
        {
            strokePath.addPath(this.strokePath);
        }
    }

    /**
     * Get the wall vector of the rectangle.
     * 
     * @return - Wall vector of the rectangle.
     */
    public CGVector getWallVector()
    {
        return wallVector;
    }

    /**
     * Set the wallvector for rect.
     * 
     * @param wallVector
     *            The wall vectgor.
     */
    public void setWallVector(CGVector wallVector)
    {
        this.wallVector = wallVector;
    }

    /**
     * Calculate the wall internals, e. g. the center point, the wall length and arcs.
     */
    private void calculateInternals()
    {
        // The centre is the middle of the diagonal from point1 to the opposite corner point3.
        centerPoint = new CGPoint((mPoint1.mX + mPoint3.mX) / 2, (mPoint1.mY + mPoint3.mY) / 2);
        // The wall vector runs along the diagonal from point1 to point4; with corners (0,0) and
        // (30,40) the vector is (30,40) and the length is 50.
        wallVector = new CGVector(new CGPoint(mPoint1.mX, mPoint1.mY), new CGPoint(mPoint4.mX, mPoint4.mY));
        wallLength = MathUtils.CGVectorLength(wallVector);
        // A zero-length diagonal cannot be normalised, so arcs fall back to 0 and the direction to
        // the unit x-axis instead of dividing by zero.
        if (wallLength <= 0.0f)
        {
            wallArc = 0.0f;
            orientedArc = 0.0f;
            normalizedVector = new CGVector(1.0, 0.0);
        }
        else
        {
            normalizedVector = new CGVector(wallVector);
            MathUtils.CGVectorMultiply(normalizedVector, 1.0 / wallLength);
            wallArc = MathUtils.ArcFromVector(wallVector, wallLength);
            orientedArc = wallArc;
            // orientedArc is shifted by PI in the second and third quadrants so that labels along
            // the wall are never upside down; an arc of 2.0 becomes about 5.14.
            if (wallArc >= Math.PI / 2 && wallArc < Math.PI)
            {
                orientedArc += Math.PI;
            }
            else if (wallArc >= Math.PI && wallArc < 3 * Math.PI / 2)
            {
                orientedArc -= Math.PI;
            }
        }

        // Corners are recomputed last because they read wallVector and thickness set above.
        invalidateCorners();
    }

    public double arcFromPoint(Point point)
    {
        // Returns the opposite direction of the wall, wrapped to stay in [-PI, 2*PI); the point
        // argument is ignored.
        return wallArc + ((wallArc < Math.PI) ? Math.PI : -Math.PI);
    }

    /**
     * Invalidates the internal corners to update later according to the updated wall vector.
     */
    private void invalidateCorners()
    {
        // Rewinding empties both cached paths, so drawWallFillPath() rebuilds them on next use.
        fillPath.rewind();
        strokePath.rewind();
        float halfThickness = (float) (thickness / 2.0f);

        // The perpendicular to the wall, scaled to half the thickness, offsets a corner by half
        // the wall width; with thickness 10 it has length 5.
        CGVector crossProduct = MathUtils.CGVectorCrossProduct(wallVector);
        MathUtils.CGVectorWithLength(crossProduct, halfThickness);

        // The offset points are computed but their results are not kept.
        MathUtils.CGPointFromPointAndVector(mPoint1.getPosition(), crossProduct);
        MathUtils.CGPointFromPointSubVector(mPoint1.getPosition(), crossProduct);

        MathUtils.CGPointFromPointAndVector(getPoint2().getPosition(), crossProduct);
        MathUtils.CGPointFromPointSubVector(getPoint2().getPosition(), crossProduct);

        endArc = 0.0f;
        startArc = 0.0f;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public void setIdentifier(String id)
    {
        identifier = id;
    }

    public boolean isModified()
    {
        return modified;
    }

    private void setModified(boolean modified)
    {
        this.modified = modified;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public double getWallLength()
    {
        return wallLength;
    }

    public void setWallLength(double wallLength)
    {
        this.wallLength = wallLength;
    }

    public double getThickness()
    {
        return thickness;
    }

    public void setThickness(double thickness)
    {
        this.thickness = thickness;
    }

    public double getOrientedArc()
    {
        return orientedArc;
    }

    public void setOrientedArc(double orientedArc)
    {
        this.orientedArc = orientedArc;
    }

    public double getWallArc()
    {
        return wallArc;
    }

    public void setWallArc(double wallArc)
    {
        this.wallArc = wallArc;
    }

    /**
     * @return the point 1
     */
    public Point getPoint1()
    {
        if (mPoint1 == null)
        {
            mPoint1 = new Point();
        }

        return mPoint1;
    }

    /**
     * @return the point 2
     */
    public Point getPoint2()
    {
        if (mPoint2 == null)
        {
            mPoint2 = new Point();
        }

        return mPoint2;
    }

    /**
     * @return the point 3
     */
    public Point getPoint3()
    {
        if (mPoint3 == null)
        {
            mPoint3 = new Point();
        }

        return mPoint3;
    }

    /**
     * @return the point 4
     */
    public Point getPoint4()
    {
        if (mPoint4 == null)
        {
            mPoint4 = new Point();
        }

        return mPoint4;
    }

    public int getColor()
    {
        return color;
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    public Date getCreatedDate()
    {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate)
    {
        this.createdDate = createdDate;
    }

    public CGVector getNormalizedVector()
    {
        return normalizedVector;
    }

    public void setNormalizedVector(CGVector normalizedVector)
    {
        this.normalizedVector = normalizedVector;
    }

    public double getStartArc()
    {
        return startArc;
    }

    public void setStartArc(double startArc)
    {
        this.startArc = startArc;
    }

    public double getEndArc()
    {
        return endArc;
    }

    public void setEndArc(double endArc)
    {
        this.endArc = endArc;
    }

    public double getMeasureLength1()
    {
        return measureLength1;
    }

    public void setMeasureLength1(double measureLength1)
    {
        this.measureLength1 = measureLength1;
    }

    public double getMeasureStartArc()
    {
        return measureStartArc;
    }

    public void setMeasureStartArc(double measureStartArc)
    {
        this.measureStartArc = measureStartArc;
    }

    public double getMeasureEndArc()
    {
        return measureEndArc;
    }

    public void setMeasureEndArc(double measureEndArc)
    {
        this.measureEndArc = measureEndArc;
    }

    public double getMeasureHeight1()
    {
        return measureHeight1;
    }

    public void setMeasureHeight1(double measureHeight1)
    {
        this.measureHeight1 = measureHeight1;
    }

    public void setPoint1(Point point1)
    {
        this.mPoint1 = point1;
    }

    public void setPoint2(Point point2)
    {
        this.mPoint2 = point2;
    }

    public void setPoint3(Point point3)
    {
        this.mPoint3 = point3;
    }

    public void setPoint4(Point point4)
    {
        this.mPoint4 = point4;
    }

    @Override
    public String toString()
    {
        return "Rectangle [point1=" + mPoint1 + ", point2=" + mPoint2 + ", point3=" + mPoint3 + ", point4=" + mPoint4
            + "]";
    }

    @Override
    public int compareTo(Rectangle another)
    {
        int thisZOrder = getZOrder();
        int otherZOrder = another.getZOrder();

        // The result is -1, 0 or 1 from the z-order alone, so walls with the same state compare
        // equal.
        return (thisZOrder < otherZOrder) ? -1 : ((thisZOrder == otherZOrder) ? 0 : 1);
    }

    /**
     * Get the Z-Order Value for the wall to order them on the design surface view.
     * 
     * "all other walls < connected wall < aligned wall < selected wall"
     * 
     * @return The z-order value.
     */
    private int getZOrder()
    {
        // isConnected() always returns false here, so only 3 (selected) or 0 is ever returned.
        if (isSelected())
        {
            return 3;
        }
        else if (isConnected() && isAligned())
        {
            return 2;
        }
        else if (isConnected() && !isSelected())
        {
            return 1;
        }
        return 0;
    }

    /**
     * Set the color for the wall.
     * 
     * @param colorCode
     *            Color as argb int.
     */
    public void setWallColor(int colorCode)
    {
        if (color == colorCode)
        {
            return;
        }

        color = colorCode;
    }

    /**
     * Set the thickness o f the wall.
     * 
     * @param _thickness
     *            The thickness in px.
     */
    public void setWallThickness(double _thickness)
    {
        // An unchanged thickness returns early, skipping the recalculation and the four corner
        // notifications.
        if (thickness == _thickness)
        {
            return;
        }

        thickness = _thickness;
        if (mPoint1 == null || mPoint2 == null || mPoint3 == null || mPoint4 == null)
        {
            return;
        }
        calculateInternals();
        mPoint1.postInvalidateCornersNotification();
        getPoint2().postInvalidateCornersNotification();
        getPoint3().postInvalidateCornersNotification();
        getPoint4().postInvalidateCornersNotification();
    }

    /**
     * Checks if the wall is parallel/orthogonal aligned to the x- or y-axis.
     * 
     * @return True if the wall is orthogonal or parallel aligned.
     */
    public boolean isAligned()
    {
        float xDiff = Math.abs(mPoint1.getX() - getPoint2().getX());
        float yDiff = Math.abs(mPoint1.getY() - getPoint2().getY());
        // Within one pixel in x or y counts as axis-aligned; otherwise the squared differences
        // must be within 1, which means close to a 45 degree diagonal.
        boolean aligned0 = xDiff < 1.0f || yDiff < 1.0f;

        return (aligned0) ? aligned0 : (Math.abs(xDiff * xDiff - yDiff * yDiff) < 1.0f);
    }

    public boolean isConnected()
    {
        return false;
    }

    /**
     * @return True if the rectangle view is selected.
     */
    public boolean isSelected()
    {
        return selected;
    }

    /**
     * Calculate the paths (fill and stroke) for the path object. Uses getPoint1() to getPoint4()
     */
    public void calculatePath()
    {
        fillPath.rewind();
        strokePath.rewind();

        if (!isValid())
        {
            return;
        }

        // The getters create missing points, so this check always passes once isValid() holds.
        if (getPoint1() != null && getPoint2() != null && getPoint3() != null && getPoint4() != null)
        {
            strokePath.moveTo(getPoint1().mX, getPoint1().mY);
            strokePath.lineTo(getPoint2().mX, getPoint2().mY);
            strokePath.lineTo(getPoint3().mX, getPoint3().mY);
            strokePath.lineTo(getPoint4().mX, getPoint4().mY);
            strokePath.close();
        }
    }

    /**
     * @return True if the first two points are set and differ from each other.
     */
    public boolean isValid()
    {
        // Only point1 and point2 are compared, so distinct points 3 and 4 do not make a collapsed
        // rectangle valid.
        return mPoint1 != null && mPoint2 != null && !mPoint1.equals(mPoint2);
    }

    /**
     * Set this rectangle as currently selected.
     * 
     * @param selected
     *            True if this rectangle was selected.
     */
    public void setSelected(boolean selected)
    {
        this.selected = selected;
        if (mPoint1 != null)
        {
            mPoint1.setSelected(selected);
        }
        if (getPoint2() != null)
        {
            getPoint2().setSelected(selected);
        }
        if (getPoint3() != null)
        {
            getPoint3().setSelected(selected);
        }
        if (getPoint4() != null)
        {
            getPoint4().setSelected(selected);
        }
    }

    /**
     * Checks if the given touch coordinates hit a corner point or an edge of the rectangle.
     * 
     * @param testPoint
     *            The touched point.
     * @param radius
     *            Not used.
     * @param allowRotation
     *            Not used.
     * @return One of the possible hit detection results.
     */
    public WallTouchPos hitTest(CGPoint testPoint, float radius, boolean allowRotation)
    {
        WallTouchPos hitPos = WallTouchPos.None;

        // Corners are tested in order 1 to 4 within 20 dp, so when corners overlap the
        // lowest-numbered one wins.
        double hitDistance = (float) Screen.dpToPx(20.0f);
        if (hitDistance > getDistance(testPoint, getPoint1()))
        {
            hitPos = WallTouchPos.Point1;
            return hitPos;
        }
        else if (hitDistance > getDistance(testPoint, getPoint2()))
        {
            hitPos = WallTouchPos.Point2;
            return hitPos;
        }
        else if (hitDistance > getDistance(testPoint, getPoint3()))
        {
            hitPos = WallTouchPos.Point3;
            return hitPos;
        }
        else if (hitDistance > getDistance(testPoint, getPoint4()))
        {
            hitPos = WallTouchPos.Point4;
            return hitPos;
        }
        else if (getPoint1() != null || getPoint2() != null || getPoint3() != null || getPoint4() != null)
        {
            double distance = getDistance(new CGPoint(getPoint1().mX, getPoint1().mY), new CGPoint(getPoint2().mX,
                getPoint2().mY), testPoint);
            if ((float) Screen.dpToPx(DP_SHAPE_BOUND_DISTANCE) > distance)
            {
                hitPos = WallTouchPos.Wall;
            }

            distance = getDistance(new CGPoint(getPoint3().mX, getPoint3().mY), new CGPoint(getPoint4().mX, getPoint4().mY), testPoint);
            if ((float) Screen.dpToPx(DP_SHAPE_BOUND_DISTANCE) > distance)
            {
                hitPos = WallTouchPos.Wall;
            }

            distance = getDistance(new CGPoint(getPoint4().mX, getPoint4().mY), new CGPoint(getPoint1().mX, getPoint1().mY), testPoint);
            if ((float) Screen.dpToPx(DP_SHAPE_BOUND_DISTANCE) > distance)
            {
                hitPos = WallTouchPos.Wall;
            }

            distance = getDistance(new CGPoint(new CGPoint(getPoint3().mX, getPoint3().mY)), new CGPoint(getPoint2().mX,
                getPoint2().mY), testPoint);
            if ((float) Screen.dpToPx(DP_SHAPE_BOUND_DISTANCE) > distance)
            {
                hitPos = WallTouchPos.Wall;
            }
        }

        return hitPos;
    }

    public void setRectPositions(Point point1, Point point2, Point point3, Point point4)
    {
        // The fields are compared by reference; no recalculation or notification follows.
        if (mPoint1 != point1 || mPoint2 != point2 || mPoint3 != point3 || mPoint4 != point4)
        {
            mPoint1 = point1;
            mPoint2 = point2;
            mPoint3 = point3;
            mPoint4 = point4;
        }
    }

    /**
     * Finds the distance between two points.
     * 
     * @param ptA
     *            The first point.
     * @param ptB
     *            The second point.
     * @return The distance between the points, or Integer.MAX_VALUE if one of them is missing.
     */
    private static double getDistance(CGPoint ptA, Point ptB)
    {
        if (ptA == null || ptB == null)
        {
            // Integer.MAX_VALUE as the distance means a missing point can never count as a hit.
            return Integer.MAX_VALUE;
        }

        return Math.sqrt(((ptA.x - ptB.mX) * (ptA.x - ptB.mX)) + ((ptA.y - ptB.mY) * (ptA.y - ptB.mY)));
    }

    /**
     * Finds the distance between a point and the line segment.
     * 
     * @param lineEnd1
     *            The line first end point.
     * @param lineEnd2
     *            The line second end point.
     * @param pt
     *            The pint to calculate distance from.
     * @return The distance between a point and the line segment.
     */
    private static double getDistance(CGPoint lineEnd1, CGPoint lineEnd2, CGPoint pt)
    {
        float x1 = lineEnd1.x;
        float y1 = lineEnd1.y;
        // A null second end is treated as the origin.
        float x2 = lineEnd2 != null ? lineEnd2.x : 0.0f;
        float y2 = lineEnd2 != null ? lineEnd2.y : 0.0f;

        float C = x2 - x1;
        float D = y2 - y1;
        float A = pt.x - x1;
        float B = pt.y - y1;

        float projSq;
        // When the projection falls past the first end, it is measured back from the second end;
        // otherwise the squared distance to the first end is used, and the result is clamped at 0
        // before the square root to absorb rounding.
        if (A * C + B * D > 0.0)
        {
            // point lies beyond the first end, measure from the second end
            A = C - A;
            B = D - B;
            float dot = A * C + B * D;
            projSq = (dot <= 0.0) ? 0.0f : (dot * dot / (C * C + D * D));
        }
        else
        {
            projSq = 0.0f;
        }

        float result = A * A + B * B - projSq;
        result = (result < 0.0f) ? 0.0f : result;
        return Math.sqrt(result);
    }

    /**
     * @return The default wall color as argb int.
     */
    private static int getDefaultWallColor()
    {
        // The colour is packed as ARGB with a fully opaque alpha byte.
        return 0xfffae42a;
    }

    @Override
    public void onInvalidateCorners(Point p)
    {
        invalidateCorners();
    }

    @Override
    public void onPositionChanged(Point p)
    {
        // Any corner movement recomputes the centre, the diagonal vector, the arcs and the
        // corners.
        calculateInternals();
    }

    @Override
    public void attachWallToPoints()
    {
    }

}
