/*
 * Stateless helpers for screen geometry. Some convert between dp and pixels using the system or a
 * context's display metrics. The rest do plane maths on CGPoint values: distance, angle, polygon
 * centroid, midpoint and offset line segments.
 */
package com.bosch.diy.plr.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class Screen {
    /**
     * Scales by the density factor and truncates, so 10 dp at density 2.75 gives 27, not 28.
     */
    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    public static float px2dip(int px) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return px / scale;
    }

    /**
     * Unlike dip2px, this uses the horizontal physical dpi over the 160 dpi baseline and rounds,
     * so its results can differ from the density-based conversion.
     */
    public static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }
    
    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * A null on either side gives Integer.MAX_VALUE, so a missing point compares as farther than
     * any real one within int range.
     */
    public static double getDistance(CGPoint p1, CGPoint p2) {
        if (p1 != null && p2 != null) {
            return Math.sqrt(((p1.x - p2.x) * (p1.x - p2.x)) + ((p1.y - p2.y) * (p1.y - p2.y)));
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Gives the direction from dst to src, moved from the atan2 range of -180 to 180 into 0 to
     * 360: src (0,1) with dst (0,0) gives 90, and src (0,0) with dst (1,0) gives 180.
     */
    public static float getAngleBetweenPoints(CGPoint src, CGPoint dst) {
        double radiAngles = Math.atan2(src.y - dst.y, src.x - dst.x);
        float degreeAngle = (float) Math.toDegrees(radiAngles);
        if (degreeAngle < 0) {
            degreeAngle += 360;
        }
        return degreeAngle;
    }

    /**
     * xs and ys must be the same length and list the vertices in order. The edge from the last
     * vertex back to the first is added after the loop. Example: the square
     * (0,0),(2,0),(2,2),(0,2) sums cx and cy to 24 each, its area is 4, so the centroid is 24/24 =
     * (1,1). A zero area divides by zero and gives non-finite coordinates.
     */
    public static CGPoint computePolygonCentroid(double[] xs, double[] ys) {
        // centroid of a closed, non-self-intersecting polygon
        double cx = 0, cy = 0;
        double determinant = 0; //holds the determinant of the triangle
        for (int i = 0, l = xs.length; i < l - 1; i++) {
            determinant = xs[i] * ys[i + 1] - xs[i + 1] * ys[i];

            cx += (xs[i] + xs[i + 1]) * determinant;
            cy += (ys[i] + ys[i + 1]) * determinant;
        }
        determinant = xs[xs.length - 1] * ys[0] - xs[0] * ys[xs.length - 1];
        cx += (xs[xs.length - 1] + xs[0]) * determinant;
        cy += (ys[xs.length - 1] + ys[0]) * determinant;
        // Dividing by six times the signed area cancels the sign, so clockwise and
        // counter-clockwise orders give the same centroid.
        determinant = computePolygonArea(xs, ys) * 6;
        return new CGPoint((float) (cx / determinant), (float) (cy / determinant));
    }

    private static double computePolygonArea(double[] xs, double[] ys) {
        // signed area by the shoelace formula
        double area = 0;
        for (int i = 0, l = xs.length; i < l - 1; i++) {
            area += xs[i] * ys[i + 1] - xs[i + 1] * ys[i];
        }
        // Adds the closing term for the edge from the last vertex to the first, then halves the
        // sum; the result's sign follows the vertex order.
        area += xs[xs.length - 1] * ys[0] - xs[0] * ys[xs.length - 1];
        area *= 0.5;
        return area;
    }

    public static CGPoint getLineMidpoint(CGPoint p1, CGPoint p2){
        return new CGPoint((p1.x + p2.x) / 2f, (p1.y + p2.y) / 2f);
    }

    /**
     * Converts dp to pixel, used for density independence pixel conversion.
     *
     * @param context Context
     * @param dp_val  value in dp
     * @return pixel value
     */
    public static float dpToPixel(Context context, int dp_val) {
        // Zero returns 0 at once, and without a context the dp value is returned unscaled.
        if (dp_val == 0) {
            return 0;
        } else if (context == null) {
            return (float) dp_val;
        } else {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp_val, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Shifts segment p1-p2 sideways by lineWidth + 5 along the perpendicular (dy, -dx) divided by
     * its length, then truncates to whole coordinates. Example: p1 (0,0), p2 (10,0) and width 5
     * give (0,-10) and (10,-10). Identical points give a distance of zero, so the float division
     * gives NaN, which the int cast turns into 0.
     */
    public static CGPoint[] createParallelLineSegment(CGPoint p1, CGPoint p2, float lineWidth){
        float distance = (float) Screen.getDistance(p1, p2);
        float x1 = 0;
        float y1 = 0;
        float x2 = 0;
        float y2 = 0;

        x1 = p1.x + ((p2.y - p1.y) * (lineWidth + 5f)) / distance;
        x2 = p2.x + ((p2.y - p1.y) * (lineWidth + 5f)) / distance;
        y1 = p1.y + ((p1.x - p2.x) * (lineWidth + 5f)) / distance;
        y2 = p2.y + ((p1.x - p2.x) * (lineWidth + 5f)) / distance;


        CGPoint cgp1 = new CGPoint((int) x1, (int) y1);
        CGPoint cgp2 = new CGPoint((int) x2, (int) y2);

        return new CGPoint[] {cgp1, cgp2};


    }
}
