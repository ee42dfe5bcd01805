/*
 * Static 2D arithmetic over CGPoint (float x, y), CGVector (double dx, dy) and RectF. It covers
 * points offset by vectors, line intersections, vector scaling, distances between points, lines
 * and rectangles, an angle from a vector, and a fast sine approximation. CGPointCenter with a
 * result argument, the CGRectMake overloads taking a RectF, and CGVectorMultiply,
 * CGVectorNormalize and CGVectorWithLength write into their arguments. Arithmetic mixing float
 * coordinates with vector doubles is done in double and cast back to float.
 */
package com.bosch.diy.plr.util;

import android.graphics.RectF;

import java.util.Locale;

public class MathUtils {

    public static final double M_E = 2.7182818284590452354;         /* e */
    public static final double M_LOG2E = 1.4426950408889634074;     /* log 2e */
    public static final double M_LOG10E = 0.43429448190325182765;   /* log 10e */
    public static final double M_LN2 = 0.69314718055994530942;      /* log e2 */
    public static final double M_LN10 = 2.30258509299404568402;     /* log e10 */
    public static final double M_PI = 3.14159265358979323846;       /* pi */
    public static final double M_PI_2 = 1.57079632679489661923;     /* pi/2 */
    public static final double M_PI_4 = 0.78539816339744830962;     /* pi/4 */
    public static final double M_1_PI = 0.31830988618379067154;     /* 1/pi */
    public static final double M_2_PI = 0.63661977236758134308;     /* 2/pi */
    public static final double M_2_SQRTPI = 1.12837916709551257390; /* 2/sqrt(pi) */
    public static final double M_SQRT2 = 1.41421356237309504880;    /* sqrt(2) */
    public static final double M_SQRT1_2 = 0.70710678118654752440;  /* 1/sqrt(2) */

    /**
     * ll is used as the vector's length. With dy > 0 the angle is acos(dx / ll) in [0, π];
     * otherwise it is acos(-dx / ll) + π, in [π, 2π]. So (0,-1) with ll 1 gives 3π/2, and (1,0)
     * gives 2π rather than 0. Clamping keeps acos defined when rounding pushes the ratio just past
     * ±1.
     */
    public static float ArcFromVector(CGVector v, double ll) {
        double cos = v.dx / ll;
        if (v.dy <= 0) {
            cos = -cos;
        }
        if (cos > 1.0) {
            cos = 1.0;
        }
        if (cos < -1.0) {
            cos = -1.0;
        }
        double angle = Math.acos(cos);
        if (v.dy <= 0) {
            angle += M_PI;
        }
        return (float) angle;
    }

    public static CGPoint CenterCGPointromRect(RectF r) {
        CGPoint p = new CGPoint(r.centerX(), r.centerY());
        return p;
    }

    public static CGPoint CGPointCenter(CGPoint p1, CGPoint p2) {
        CGPoint p = new CGPoint((p1.x + p2.x) / 2.0f, (p1.y + p2.y) / 2.0f);
        return p;
    }

    /**
     * Both coordinates are computed before set is called, so res may be p1 or p2 itself.
     */
    public static void CGPointCenter(CGPoint res, CGPoint p1, CGPoint p2) {
        res.set((p1.x + p2.x) / 2.0f, (p1.y + p2.y) / 2.0f);
    }


    /**
     * Exact float comparison without tolerance; a null point is never equal.
     */
    public static boolean CGPointEqualToPoint(CGPoint p, float x, float y) {
        if (p == null) {
            return false;
        }
        if (p.x == x && p.y == y) {
            return true;
        } else {
            return false;
        }
    }

    public static CGPoint CGPointFromPointAndVector(CGPoint p, CGVector v) {
        CGPoint rp = new CGPoint((float) ((double) p.x + v.dx), (float) ((double) p.y + v.dy));
        return rp;
    }

    public static CGPoint CGPointFromPointAndVector(float px, float py, CGVector v) {
        CGPoint rp = new CGPoint((float) ((double) px + v.dx), (float) ((double) py + v.dy));
        return rp;
    }

    public static CGPoint CGPointFromPointSubVector(CGPoint p, CGVector v) {
        CGPoint rp = new CGPoint((float) ((double) p.x - v.dx), (float) ((double) p.y - v.dy));
        return rp;
    }

    public static CGPoint CGPointFromPointSubVector(float px, float py, CGVector v) {
        CGPoint rp = new CGPoint((float) ((double) px - v.dx), (float) ((double) py - v.dy));
        return rp;
    }

    public static CGPoint CGPointLineLineIntersection(CGPoint p1, CGVector v1, CGPoint p2, CGVector v2) {
        return CGPointLineLineIntersection(p1, v1, p2.x, p2.y, v2);
    }

    /**
     * Each line is written as dy·x − dx·y = c, and the pair is solved by Cramer's rule. For p1
     * (0,0), v1 (1,0) and p2 (2,-1), v2 (0,1): c1 = 0, c2 = 2, de = -1, giving (2, 0).
     * Near-parallel lines, with |de| below 1e-6, return the p1 instance itself.
     */
    private static CGPoint CGPointLineLineIntersection(CGPoint p1, CGVector v1, float p2x, float p2y, CGVector v2) {
        double c1 = v1.dy * (double) p1.x - v1.dx * (double) p1.y;
        double c2 = v2.dy * (double) p2x - v2.dx * (double) p2y;
        double de = v1.dy * v2.dx - v2.dy * v1.dx;
        if (Math.abs(de) < 1e-6) {
            return p1;
        }
        CGPoint rp = new CGPoint((float) ((v2.dx * c1 - v1.dx * c2) / de), (float) ((v2.dy * c1 - v1.dy * c2) / de));
        return rp;
    }

    /**
     * Gives the same result as CGPointFromPointAndVector with float coordinates;
     * CGPointromPointSubVector likewise matches CGPointFromPointSubVector.
     */
    public static CGPoint CGPointromPointAndVector(float px, float py, CGVector v) {
        CGPoint rp = new CGPoint((float) ((double) px + v.dx), (float) ((double) py + v.dy));
        return rp;
    }

    public static CGPoint CGPointromPointSubVector(float px, float py, CGVector v) {
        CGPoint rp = new CGPoint((float) ((double) px - v.dx), (float) ((double) py - v.dy));
        return rp;
    }

    /**
     * Takes origin plus size and converts to RectF edges, so (2, 3, 10, 5) becomes left 2, top 3,
     * right 12, bottom 8.
     */
    public static RectF CGRectMake(double x, double y, double width, double height) {
        return CGRectMake((float) x, (float) y, (float) width, (float) height);
    }

    private static RectF CGRectMake(float x, float y, float width, float height) {
        return new RectF(x, y, x + width, y + height);
    }

    /**
     * Overwrites and returns the passed rectangle instead of allocating one.
     */
    public static RectF CGRectMake(RectF rectF, double x, double y, double width, double height) {
        return CGRectMake(rectF, (float) x, (float) y, (float) width, (float) height);
    }

    private static RectF CGRectMake(RectF rectF, float x, float y,
                                    float width, float height) {
        rectF.set(x, y, x + width, y + height);
        return rectF;
    }

    public static CGVector CGVectorAdd(CGVector v1, CGVector v2) {
        CGVector cv = new CGVector(v1.dx + v2.dx, v1.dy + v2.dy);
        return cv;
    }

    public static CGVector CGVectorCreate(CGPoint p1, CGPoint p2) {
        return new CGVector((double) (p2.x - p1.x), (double) (p2.y - p1.y));
    }

    /**
     * Returns the perpendicular (dy, -dx), so (1,0) becomes (0,-1).
     */
    public static CGVector CGVectorCrossProduct(CGVector v) {
        CGVector cv = new CGVector(v.dy, -v.dx);
        return cv;
    }

    /**
     * The z component of the 2D cross product: its sign tells which side v2 turns to from v1, and
     * it is zero for parallel vectors.
     */
    public static double CGVectorCrossProduct2(CGVector v1, CGVector v2) {
        double cp = v1.dx * v2.dy - v1.dy * v2.dx;
        return cp;
    }

    public static double CGVectorLength(CGVector v) {
        return Math.sqrt(v.dx * v.dx + v.dy * v.dy);
    }

    public static void CGVectorMultiply(CGVector v, double factor) {
        v.dx *= factor;
        v.dy *= factor;
    }

    public static void CGVectorNormalize(CGVector v) {
        double l = CGVectorLength(v);
        // A zero-length vector becomes (1, 0) instead of dividing by zero.
        if (l == 0.0) {
            v.dx = 1.0;
            v.dy = 0.0;
        } else {
            v.dx /= l;
            v.dy /= l;
        }
    }

    /**
     * Keeps the direction and sets the length to l, so (3,4) with l 10 becomes (6,8); a zero
     * vector becomes (l, 0). Results pass through float, losing double precision.
     */
    public static void CGVectorWithLength(CGVector v, double l) {
        double currentLength = CGVectorLength(v);
        if (currentLength == 0.0) {
            v.dx = (float) l;
            v.dy = 0.0;
        } else {
            v.dx = (float) (l * (v.dx / currentLength));
            v.dy = (float) (l * (v.dy / currentLength));
        }
    }

    public static double DistanceBetweenPointAndLine(CGPoint pt, CGPoint p1, CGPoint p2) {
        return DistanceBetweenPointAndLine(pt.x, pt.y, p1, p2);
    }

    /**
     * Signed perpendicular distance to the infinite line through p1 and p2, with the sign giving
     * the side. For example, p1 (0,0), p2 (10,0) and point (4,3) give (-3·10 − (-4)·0) / 10 = -3.
     * When p1 equals p2's coordinates, the unsigned distance to p1 is returned.
     */
    public static double DistanceBetweenPointAndLine(float x, float y, CGPoint p1, CGPoint p2) {
        if (p1.equals(p2.x, p2.y)) {
            return DistanceBetweenPoints(x, y, p1);
        }
        float vx2 = p1.x - x;
        float vy2 = p1.y - y;
        float vx1 = p2.x - p1.x;
        float vy1 = p2.y - p1.y;
        return (vy2 * vx1 - vx2 * vy1) / Math.sqrt(vx1 * vx1 + vy1 * vy1);
    }

    public static double DistanceBetweenPoints(CGPoint p1, CGPoint p2) {
        return DistanceBetweenPoints(p1.x, p1.y, p2.x, p2.y);
    }

    public static double DistanceBetweenPoints(float x1, float y1, float x2, float y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        return Math.sqrt(dx * dx + dy * dy);
    }

    private static float fastAbs(float angle) {
        return angle < 0 ? -angle : angle;
    }

    /**
     * Scales x by 1/π, rounds to the nearest integer k and keeps the remainder f in [-0.5, 0.5].
     * 4f(1 − |f|) matches sin(πf) at f = 0 and ±0.5 and is refined by the 0.225 term. Odd k flips
     * the sign, since sin(x + kπ) = (−1)^k sin x. For x = π/2, j = 0.5 rounds to k = 1 and f =
     * -0.5, so y = -1, giving 1.
     */
    public static float fastSinf(float x) {
        float j = (float) (x * 1 / Math.PI);
        int k = Math.round(j);
        float f = j - k;
        float y = (4 - 4 * fastAbs(f)) * f;
        y = 0.225f * (fastAbs(y) * y - y) + y;
        return (k & 1) > 0 ? -y : y;
    }

    /**
     * Same computation as CGPointLineLineIntersection, but only an exactly zero determinant
     * returns p1, so nearly parallel lines yield very distant points.
     */
    public static CGPoint PointLineLineIntersection(CGPoint p1, CGVector v1, CGPoint p2, CGVector v2) {
        double c1, c2, de;
        CGPoint rp;
        c1 = v1.dy * (double) p1.x - v1.dx * (double) p1.y;
        c2 = v2.dy * (double) p2.x - v2.dx * (double) p2.y;
        de = v1.dy * v2.dx - v2.dy * v1.dx;
        if (de == 0) return p1;
        rp = new CGPoint((float) ((v2.dx * c1 - v1.dx * c2) / de),
                (float) ((v2.dy * c1 - v1.dy * c2) / de));
        return rp;
    }

    public static String StringFromCGPoint(CGPoint p) {
        // Uses the default locale, so the decimal separator can be a comma; %f prints six
        // decimals.
        return String.format(Locale.getDefault(), "(%f,%f)", p.x, p.y);
    }

    public static String StringFromCGVector(CGVector v) {
        return String.format(Locale.getDefault(), "{%f,%f}", v.dx, v.dy);
    }

    public static float xFromXAndVector(float x, CGVector v) {
        return (float) ((double) x + v.dx);
    }

    public static float xFromXSubVector(float x, CGVector v) {
        return (float) ((double) x - v.dx);
    }

    public static float yFromYAndVector(float y, CGVector v) {
        return (float) ((double) y + v.dy);
    }

    public static float yFromYSubVector(float y, CGVector v) {
        return (float) ((double) y - v.dy);
    }

    private static double DistanceBetweenPoints(float px, float py, CGPoint p2) {
        return DistanceBetweenPoints(px, py, p2.x, p2.y);
    }

    /**
     * Points inside the rectangle give 0; RectF.contains counts left and top as inside and right
     * and bottom as outside. Otherwise each coordinate of the nearest rectangle point is clamped
     * onto the edges. So r (0,0,10,10) and p (13,14) give closest point (10,10) and distance 5.
     */
    public static double distanceBetweenRectAndPoint(RectF r, CGPoint p) {
        if (r.contains(p.x, p.y)) {
            return 0;
        }

        CGPoint closest = new CGPoint(r.left, r.top);

        if (r.right < p.x) {
            closest.x = r.right;
        } else if (p.x > r.left) {
            closest.x = p.x;
        }
        if (r.bottom < p.y) {
            closest.y = r.bottom;
        } else if (p.y > r.top) {
            closest.y = p.y;
        }
        return Math.sqrt((float) Math.pow((closest.y - p.y), 2) + (float) Math.pow((closest.x - p.x), 2));
    }
}
