/*
 * Holds x and y as public fields that Gson writes through @Expose. The set and add methods change
 * the point in place, so every holder of the same instance sees the change; the copy constructor
 * gives an independent point.
 */
package com.bosch.diy.plr.util;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A mutable point in plan coordinates. Equality is by value.
 */
public class CGPoint implements Serializable {

    @Expose
    public float x;
    @Expose
    public float y;

    public CGPoint() {
    }

    public CGPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public CGPoint(CGPoint other) {
        this(other.x, other.y);
    }

    public static CGPoint Make(float x, float y) {
        return new CGPoint(x, y);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(CGPoint other) {
        set(other.x, other.y);
    }

    /**
     * Moves the point by the given offset.
     */
    public void add(float dx, float dy) {
        x += dx;
        y += dy;
    }

    public boolean equals(float x, float y) {
        return this.x == x && this.y == y;
    }

    @Override
    public boolean equals(Object o) {
        // Exact float comparison, so points that differ only by rounding are not equal.
        return o instanceof CGPoint && equals(((CGPoint) o).x, ((CGPoint) o).y);
    }

    @Override
    public int hashCode() {
        // x is weighted by 31, so (1, 2) and (2, 1) hash differently.
        return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
