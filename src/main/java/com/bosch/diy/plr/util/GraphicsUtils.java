/*
 * Static 2D geometry helpers on Point values: polygon area and centroid, parallel offsets,
 * interpolation, angles, distances to points and segments, and an even-odd point-in-polygon test.
 * It also has screen-position, dp-conversion and colour-code lookups that read Android resources.
 * The polygon helpers take vertices in order without repeating the first one and close the last
 * edge themselves. computePolygonCentroid calls computePolygonArea for its divisor.
 */
package com.bosch.diy.plr.util;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.bosch.diy.plr.sketch.model.Point;

public class GraphicsUtils {

    /**
     * Shoelace formula over consecutive vertex pairs; the result is signed, with its sign set by
     * vertex order. The unit square (0,0),(1,0),(1,1),(0,1) sums 0+1+1+0 = 2, giving 1.
     */
    private static double computePolygonArea(double[] pointsX, double[] pointsY) {
        int count = pointsX.length;
        double area = 0;
        for (int i = 0; i < count - 1; i++) {
            area += (pointsX[i] * pointsY[i + 1] - pointsX[i + 1] * pointsY[i]);
        }
        area += pointsX[count - 1] * pointsY[0] - pointsX[0] * pointsY[count - 1];
        return 0.5 * area;
    }

    /**
     * Dividing by the signed area cancels the orientation sign. For the unit square the sums reach
     * cx = 3 and cy = 3, each divided by 6 × 1, giving (0.5, 0.5). A zero-area polygon divides by
     * zero and yields non-finite coordinates.
     */
    public static Point computePolygonCentroid(double[] pointsX, double[] pointsY) {
        double[] px = pointsX;
        double[] py = pointsY;
        int pointsCount = px.length;
        double cx = 0;
        double cy = 0;
        for (int i = 0; i < pointsCount - 1; i++) {
            double factor = (px[i] * py[i + 1] - px[i + 1] * py[i]);
            cx += (px[i] + px[i + 1]) * factor;
            cy += (py[i] + py[i + 1]) * factor;
        }
        double factor = (px[pointsCount - 1] * py[0] - px[0] * py[pointsCount - 1]);
        cx += (px[pointsCount - 1] + px[0]) * factor;
        cy += (py[pointsCount - 1] + py[0]) * factor;
        double area = computePolygonArea(pointsX, pointsY);
        cx /= 6.0 * area;
        cy /= 6.0 * area;
        return new Point((float) cx, (float) cy);
    }

    // find parallel line segment
    public static Point[] createParallelLineSegment(Point point, Point point1, float offset) {
        // Shifts both endpoints by offset + 5 along the normal (dy, -dx), divided by the segment
        // length. From (0,0) to (10,0) with offset 0 this gives (0,-5) and (10,-5). Coincident
        // endpoints make distance zero and the results non-finite.
        float distance = (float) getDistance(point, point1);
        offset += 5;
        Point np1 = new Point(point.mX + offset * (point1.mY - point.mY) / distance,
                point.mY + offset * (point.mX - point1.mX) / distance);
        Point np2 = new Point(point1.mX + offset * (point1.mY - point.mY) / distance,
                point1.mY + offset * (point.mX - point1.mX) / distance);
        Point[] retPoints = new Point[2];
        retPoints[0] = np1;
        retPoints[1] = np2;
        return retPoints;
    }

    public static float dpToPixel(Context ctx, int dp) {
        if (dp == 0) {
            return 0;
        }
        if (ctx == null) {
            // Without a context the dp value is returned unscaled.
            return dp;
        }

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, ctx.getResources().getDisplayMetrics());

    }

    // find the point on the line for a given ratio(k)
    public static Point findPointOnLine(Point pointFrom, Point pointTo, double k) {
        // k = 0 gives pointFrom, k = 1 gives pointTo and k = 0.5 the midpoint; values outside 0..1
        // extrapolate along the line.
        Point point = new Point();
        point.mX = (float) (pointFrom.mX + k * (pointTo.mX - pointFrom.mX));
        point.mY = (float) (pointFrom.mY + k * (pointTo.mY - pointFrom.mY));
        return point;
    }

    public static float getAngleBetweenPoints(Point point1, Point point2) {
        // atan2 of point1 minus point2 lies in (-180, 180]; negatives are shifted up so the result
        // lies in [0, 360), e.g. -90 becomes 270.
        float degrees = (float) Math.toDegrees(Math.atan2(point1.mY - point2.mY, point1.mX - point2.mX));

        return degrees < 0 ? 360 + degrees : degrees;
    }

    //method to find a horizontally centred point on the screen
    public static Point getCenterPoint(Context context, int currentLevel, boolean isHomeFloor) {
        //to get the size of the screen
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        // x is always half the width. On level 1, y is height / 3 or height / 3.6 depending on
        // isHomeFloor; on any other level it is height / 5 either way. A 1800-pixel-high screen
        // therefore gives 600, 500 or 360.
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        Point point;
        if (currentLevel == 1) {
            if (isHomeFloor) {
                point = new Point((float) width / 2, (float) height / 3);
            } else {
                point = new Point((float) width / 2, (float) height / 3.6f);
            }
        } else {
            if (isHomeFloor) {
                point = new Point((float) width / 2, (float) height / 5);
            } else {
                point = new Point((float) width / 2, (float) height / 5);
            }
        }
        return point;
    }


    /**
     * Codes 0 and 5 share one colour; 4 and any unlisted code fall through to the same colour as
     * code 2.
     */
    public static int getColor(int colorCode) {
        switch (colorCode) {
            case 0:
                return Color.parseColor("#fee300");
            case 1:
                return Color.parseColor("#f26d32");
            case 2:
                return Color.parseColor("#45a7dd");
            case 3:
                return Color.parseColor("#5fb080");
            case 5:
                return Color.parseColor("#fee300");
            case 6:
                return Color.parseColor("#296947");
        }
        return Color.parseColor("#45a7dd");
    }

    //find the distance between two points
    public static double getDistance(Point pointA, Point pointB) {
        // A missing point yields Integer.MAX_VALUE widened to double rather than an exception.
        if (pointA == null || pointB == null) {
            return Integer.MAX_VALUE;
        }

        return Math.sqrt((pointA.mX - pointB.mX) * (pointA.mX - pointB.mX) +
                (pointA.mY - pointB.mY) * (pointA.mY - pointB.mY));
    }

    // distance from p3 to the segment p1-p2
    public static double getDistance(Point p1, Point p2, Point p3) {
        // A null p2 counts as the origin. If p3 lies behind p1, the distance to p1 is returned.
        // Otherwise fromP3 becomes p2 minus p3, and if p3 lies beyond p2 the distance to p2 is
        // returned; else the squared projection is subtracted to leave the perpendicular. For p1
        // (0,0), p2 (10,0), p3 (4,3): projection 60² / 100 = 36, then 45 - 36 = 9, result 3.
        float x = p1.mX;
        float y = p1.mY;
        float x1 = 0, y1 = 0, fromP3x, fromP3y, fromStartToEndX, fromStartToEndY, squaredDistanceFrom;

        if (p2 != null) {
            x1 = p2.mX;
            y1 = p2.mY;
        }

        fromStartToEndX = x1 - x;
        fromStartToEndY = y1 - y;
        fromP3x = p3.mX - x;
        fromP3y = p3.mY - y;

        if ((fromP3x * fromStartToEndX + fromP3y * fromStartToEndY) > 0) {
            fromP3x = fromStartToEndX - fromP3x;
            fromP3y = fromStartToEndY - fromP3y;
            float dotProduct = fromP3x * fromStartToEndX + fromP3y * fromStartToEndY;
            if (dotProduct <= 0) {
                squaredDistanceFrom = 0;
            } else {
                squaredDistanceFrom = dotProduct * dotProduct / (fromStartToEndX * fromStartToEndX + fromStartToEndY * fromStartToEndY);
            }
        } else {
            squaredDistanceFrom = 0;
        }
        float squaredDistanceTo = fromP3x * fromP3x + fromP3y * fromP3y - squaredDistanceFrom;

        // Float rounding can push the difference slightly below zero, which would make sqrt return
        // NaN.
        if (squaredDistanceTo < 0) squaredDistanceTo = 0;
        return Math.sqrt(squaredDistanceTo);
    }


    public static Point getLineMidpoint(Point p1, Point p2) {
        return new Point((p1.mX + p2.mX) / 2, (p1.mY + p2.mY) / 2);
    }

    /**
     * Even-odd ray casting: j is the next vertex, wrapping to 0, so the final edge closes the
     * polygon. Only edges with one end strictly below the point's y and the other at or above it
     * count. Horizontal edges therefore never reach the division, and a shared vertex is not
     * counted twice. Each crossing left of the point flips the result.
     */
    public static boolean isPointInsidePolygon(Point[] polygonPoints, Point point) {
        if (point == null || polygonPoints == null) {
            return false;
        }
        boolean result = false;
        int count = polygonPoints.length;
        for (int i = 0, j = 0; i < count; i++) {
            if (++j == count) {
                j = 0;
            }
            if (!((polygonPoints[i].mY < point.mY && polygonPoints[j].mY >= point.mY) || (polygonPoints[j].mY < point.mY && polygonPoints[i].mY >= point.mY))) {
                continue;
            }
            if (polygonPoints[i].mX + (point.mY - polygonPoints[i].mY) / (polygonPoints[j].mY - polygonPoints[i].mY) * (polygonPoints[j].mX - polygonPoints[i].mX) < point.mX) {
                result = !result;
            }
        }
        return result;
    }

}
