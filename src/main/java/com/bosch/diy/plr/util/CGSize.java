/*
 * Holds a width and a height that Gson writes through @Expose. Only the constructor sets them, so
 * a size never changes after it is built.
 */
package com.bosch.diy.plr.util;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A width and a height. Equality is by value.
 */
public class CGSize implements Serializable {

    @Expose
    private float width;
    @Expose
    private float height;

    public CGSize() {
    }

    public CGSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        // Both sides must match exactly; the same size with width and height swapped is not equal.
        return o instanceof CGSize && ((CGSize) o).width == width && ((CGSize) o).height == height;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(width) + Float.floatToIntBits(height);
    }
}
