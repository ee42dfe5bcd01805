/*
 * Lists the angle and slope units, with Degree as the default ordinal.
 */
package com.bosch.diy.plr;

public enum AngleUnit {
    Degree,
    InchesPerFoot,
    MillimetersPerMeter,
    Percents;

    public static int getDefaultUnit() {
        return AngleUnit.Degree.ordinal();
    }
}
