/*
 * Maps each wall drawing tool to a fixed int code from 0 to 7 and back; fromValue checks every
 * constant and gives None for an unmatched code such as 9.
 */
package com.bosch.diy.plr.enums;

public enum WallDrawMode {

    None(0),
    Line(1),
    Polygon(2),
    CircularArc(3),
    Rect(4),
    QuickLine(5),
    Angle(6),
    Stairs(7);

    private int value;

    WallDrawMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static WallDrawMode fromValue(int value) {
        for (WallDrawMode mode : WallDrawMode.values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return WallDrawMode.None;
    }
}
