/*
 * Lists distance units with their display symbols, picks a locale-based default as an ordinal, and
 * tells decimal units from fractional-inch ones.
 */
package com.bosch.diy.plr;

import java.util.Locale;

public enum DistanceUnit {

    Millimeters("mm"),
    Centimeters("cm"),
    Meters("m"),
    Inches("in"),
    Feet("ft"),
    Yards("yd"),
    FractionalInches("0''"),
    FeetFractionalInches("'");

    private String mSymbol;

    DistanceUnit(String symbol) {
        mSymbol = symbol;
    }

    /**
     * Returns the Meters ordinal (2) unless the default locale equals Locale.US exactly, which
     * gives FeetFractionalInches (7).
     */
    public static int getDefaultUnit() {
        int unit = DistanceUnit.Meters.ordinal();
        Locale locale = Locale.getDefault();
        if (locale.equals(Locale.US))
            unit = DistanceUnit.FeetFractionalInches.ordinal();
        return unit;
    }

    public String getSymbol() {
        return mSymbol;
    }

    /**
     * Only the two fractional-inch units return false.
     */
    public boolean isDecimal() {
        return this == Meters || this == Centimeters || this == Millimeters || this == Yards || this == Feet || this == Feet || this == Inches;
    }
}
