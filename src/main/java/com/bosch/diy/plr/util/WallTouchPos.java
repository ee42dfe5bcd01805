/*
 * Names the touched part of a wall, its start, end, one of four points or the wall body, by int
 * code; 7 has no constant, so fromValue(7) gives None.
 */
package com.bosch.diy.plr.util;

public enum WallTouchPos {

    None(0),
    Start(1),
    End(2),
    Point1(3),
    Point2(4),
    Point3(5),
    Point4(6),
    Wall(8);


    private int value;

    WallTouchPos(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static WallTouchPos fromValue(int value) {
        for (WallTouchPos mode : WallTouchPos.values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return WallTouchPos.None;
    }
}
