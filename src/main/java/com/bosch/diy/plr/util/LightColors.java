/*
 * Holds a fixed palette of six opaque ARGB colours, exposed through array(); the private
 * constructor blocks instances.
 */
package com.bosch.diy.plr.util;

public class LightColors {

    private static final int GREEN_LIGHT = 0xFF97CD8A;
    private static final int BLUE_LIGHTER = 0xFF97D4F2;
    private static final int ORANGE = 0xFFEF6B35;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int YELLOW = 0xFFFAE42A;
    private static final int GRAY = 0xFF9EACB4;

    private static final int[] colors = {
            GREEN_LIGHT,
            BLUE_LIGHTER,
            ORANGE,
            WHITE,
            YELLOW,
            GRAY
    };

    /**
     * Returns the internal array itself, so a caller's writes change it for every later caller.
     */
    public static int[] array() {
        return colors;
    }

    private LightColors() {
        //hidden constructor
    }
}
