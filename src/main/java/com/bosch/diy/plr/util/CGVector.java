package com.bosch.diy.plr.util;

import java.io.Serializable;

/**
 * A mutable 2D vector. Length, normalisation and the perpendicular are in {@link MathUtils}.
 */
public class CGVector implements Serializable {

    public double dx;
    public double dy;

    public CGVector(double dx, double dy) {
        this.dx = dx;
        this.dy = dy;
    }

    /**
     * The vector from {@code from} to {@code to}.
     */
    public CGVector(CGPoint from, CGPoint to) {
        // The vector points from the first point to the second; (1,1) to (4,5) gives (3,4).
        this(to.x - from.x, to.y - from.y);
    }

    /**
     * A copy, independent of the original.
     */
    public CGVector(CGVector other) {
        this(other.dx, other.dy);
    }

    @Override
    public boolean equals(Object o) {
        // Doubles are compared exactly, with no tolerance.
        return o instanceof CGVector && ((CGVector) o).dx == dx && ((CGVector) o).dy == dy;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(dx) * 31 + Double.hashCode(dy);
    }
}
