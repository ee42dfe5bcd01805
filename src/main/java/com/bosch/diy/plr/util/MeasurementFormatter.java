/*
 * Turns stored metric values into display strings in the user's chosen units. formatMeasurement
 * picks angle or distance formatting from the dimension type. formatDistance converts meters to
 * the chosen length unit through UnitsConverter, then either formats the number with NumberFormat
 * or, for fractional units, builds feet and inch text in 1/32 steps. The decimal count comes from
 * the default shared preference DecimalValue, which is 2 when unset. Each formatting path
 * overwrites one static NumberFormat field, so its settings reflect only the latest call.
 */
package com.bosch.diy.plr.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bosch.diy.plr.AngleUnit;
import com.bosch.diy.plr.DistanceUnit;
import com.bosch.diy.plr.db.model.measurement.Measurement;

import java.text.NumberFormat;

public class MeasurementFormatter {
    /**
     * Within this class it is always reassigned before it is read: by getNumberFormat, or directly
     * in formatAngle.
     */
    private static NumberFormat mNumberFormatter;

    /**
     * Builds a new NumberFormat for the default locale with grouping off and exactly maxDigits
     * decimals, so with 2 digits 3.5 prints as 3.50, or 3,50 where the locale uses a comma.
     */
    private static NumberFormat getNumberFormat(DistanceUnit unit, int dimensionType, float value, int maxDigits) {
        mNumberFormatter = NumberFormat.getInstance();
        mNumberFormatter.setGroupingUsed(false);
        mNumberFormatter.setMaximumFractionDigits(maxDigits);
        mNumberFormatter.setMinimumFractionDigits(maxDigits);

        return mNumberFormatter;
    }

    /**
     * Area and volume are shown only in square or cubic meters or feet, so metric units collapse
     * to Meters and imperial ones to Feet; a unit in neither group is returned unchanged.
     */
    public static DistanceUnit formattedDistanceUnitForUnitWithDimensionAreaOrVolume(DistanceUnit unit) {

        if (unit == DistanceUnit.Meters || unit == DistanceUnit.Centimeters || unit == DistanceUnit.Millimeters) {
            unit = DistanceUnit.Meters;
        } else if (unit == DistanceUnit.Yards || unit == DistanceUnit.Inches || unit == DistanceUnit.Feet ||
                unit == DistanceUnit.FeetFractionalInches || unit == DistanceUnit.FractionalInches) {
            unit = DistanceUnit.Feet;
        }
        return unit;
    }

    /**
     * Prints a bare number with the preferred decimal count and no unit symbol; formatDistance
     * falls back to it for dimension types other than distance, area and volume.
     */
    public static String format(float meters, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int decimal = prefs.getInt("DecimalValue", 2);
        mNumberFormatter = getNumberFormat(DistanceUnit.Meters, ConstantsUtils.DIMENSION_DISTANCE, meters, decimal);

        return mNumberFormatter.format(meters);
    }

    /**
     * Angles arrive in degrees and get one decimal, except that mm/m always drops the decimals and
     * percent drops them above 99; a unit with no case appends the raw float.
     */
    public static String formatAngle(AngleUnit angleUnit, float angle) {
        StringBuffer str = new StringBuffer();
        mNumberFormatter = NumberFormat.getInstance();
        mNumberFormatter.setGroupingUsed(false);
        mNumberFormatter.setMaximumFractionDigits(1);
        mNumberFormatter.setMinimumFractionDigits(1);
        switch (angleUnit) {

            case Degree:
                str.append(mNumberFormatter.format(angle) + " \u00B0");
                break;
            case Percents:
                // Percent grows without bound as the angle nears 90 degrees, so large slopes print
                // as whole numbers.
                if(UnitsConverter.degreeToPercent(angle) > 99.0){
                    mNumberFormatter.setMaximumFractionDigits(0);
                    mNumberFormatter.setMinimumFractionDigits(0);
                }
                str.append(mNumberFormatter.format(UnitsConverter.degreeToPercent(angle)) + " %");
                break;
            case InchesPerFoot:
                str.append(mNumberFormatter.format(UnitsConverter.degreeToInchesPerFeet(angle)));
                str.append(" in/ft");
                break;
            case MillimetersPerMeter:
                mNumberFormatter.setMaximumFractionDigits(0);
                mNumberFormatter.setMinimumFractionDigits(0);
                str.append(mNumberFormatter.format(UnitsConverter.degreeToMillimetersPerMeter(angle)));
                str.append(" mm/m");
                break;
            default:
                str.append(angle);
                break;
        }
        return str.toString();
    }

    /**
     * Expects meters, or square or cubic meters for area and volume. For a distance it converts to
     * the chosen unit and appends that unit's symbol, so 1.5 in Meters with two decimals gives
     * 1.50 followed by a space and the symbol.
     */
    private static String formatDistance(float value, DistanceUnit distanceUnit, int dimensionType, Context context) {
        StringBuilder mParseText = new StringBuilder();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int decimal = prefs.getInt("DecimalValue", 2);

        if (dimensionType == ConstantsUtils.DIMENSION_DISTANCE) {
            switch (distanceUnit) {
                case Inches:
                    value = UnitsConverter.metersToInches(value, dimensionType);
                    break;
                case Feet:
                    value = UnitsConverter.metersToFeet(value, dimensionType);
                    break;
                case Yards:
                    value = UnitsConverter.metersToYards(value, dimensionType);
                    break;
                case Meters:
                    // default already, do nothing
                    break;
                case Centimeters:
                    value = UnitsConverter.metersToCentimiters(value, dimensionType);
                    break;
                case Millimeters:
                    value = UnitsConverter.metersToMillimeters(value, dimensionType);
                    break;
                // Fractional units return early because their text carries its own foot and inch
                // marks instead of a unit symbol.
                case FractionalInches:
                    value = UnitsConverter.metersToInches(value, dimensionType);
                    return toFractionalInches(value);
                case FeetFractionalInches:
                    value = UnitsConverter.metersToFeet(value, dimensionType);
                    return toFeetFractionalInches(value);
                // A unit not handled above throws instead of printing an unconverted value.
                default:
                    throw new IllegalArgumentException("something went totally wrong");
            }
            mParseText.append(getNumberFormat(distanceUnit, dimensionType, value, decimal).format(value)).append(" ").append(distanceUnit.getSymbol());
        } else {
            // 2 = area, 3 = volume
            if (dimensionType == ConstantsUtils.DIMENSION_AREA || dimensionType == ConstantsUtils.DIMENSION_VOLUME) {
                // Yards, inches, feet and the fractional units all show area and volume in feet;
                // metric values are already square or cubic meters and print without conversion.
                DistanceUnit newUnit = DistanceUnit.Feet;
                if (distanceUnit == DistanceUnit.Millimeters || distanceUnit == DistanceUnit.Centimeters || distanceUnit == DistanceUnit.Meters) {
                    newUnit = DistanceUnit.Meters;
                }

                if (newUnit == DistanceUnit.Meters) {
                    mParseText.append(getNumberFormat(DistanceUnit.Meters, dimensionType, value, decimal).format(value));
                    mParseText.append(" ");
                    mParseText.append("m");
                } else {
                    // metersToFeet squares the factor for area and cubes it for volume.
                    value = UnitsConverter.metersToFeet(value, dimensionType);
                    mParseText.append(getNumberFormat(DistanceUnit.Feet, dimensionType, value, decimal).format(value));
                    mParseText.append(" ");
                    mParseText.append("ft");
                }

                mParseText.append((dimensionType == ConstantsUtils.DIMENSION_AREA) ? "\u00B2" : "\u00B3");

            } else {
                return format(value, context);
            }
        }
        return mParseText.toString();
    }

    /**
     * Measurement.getDimensionType maps measurementType to a dimension constant; only the angle
     * dimension ignores unitDistance.
     */
    public static String formatMeasurement(float value, int measurementType, DistanceUnit unitDistance, AngleUnit angleUnit, Context context) {
        int measureType = Measurement.getDimensionType(measurementType);
        // 4 = angle
        if (measureType == ConstantsUtils.DIMENSION_ANGLE) {
            return formatAngle(angleUnit, value);
        } else {
            return formatDistance(value, unitDistance, measureType, context);
        }
    }

    /**
     * Turns decimal feet into feet and fractional inches, so 5.5 gives "5' 6''". Inches that round
     * up to 12 carry into the feet. A value of zero gives "0'00''".
     */
    private static String toFeetFractionalInches(float value) {
        StringBuilder mFeetFractionalInch = new StringBuilder();
        if (value != 0) {
            int feet = (int) Math.floor(value);
            // value % 1 keeps the fractional foot, so 5.25 gives 0.25 ft, which is 3 inches.
            float inches = UnitsConverter.feetToInches(value % 1);
            // Compares in 1/32 inch steps, the same rounding toFractionalInches uses. 5.999 ft
            // gives 11.988 in, and 383.6 rounds to 384, so the text becomes 6' 00'' instead of 5'
            // 12''.
            if (Math.round(inches * 32) >= 12 * 32) {
                feet++;
                inches = 0;
            }
            if (feet == 0)
                mFeetFractionalInch.append("0");
            else
                mFeetFractionalInch.append(feet);

            mFeetFractionalInch.append("'");

            String inchText = toFractionalInches(inches);
            if (inchText.length() != 0) {
                if (mFeetFractionalInch.length() != 0)
                    mFeetFractionalInch.append(" ");
                mFeetFractionalInch.append(inchText);
            }
        }

        // Only a zero input reaches this point with an empty builder.
        if (mFeetFractionalInch.length() == 0) {
            mFeetFractionalInch.append("0").append("'");
            mFeetFractionalInch.append("00").append("''");
        }

        return mFeetFractionalInch.toString();
    }

    /**
     * Rounds inches to the nearest 1/32. For example, 3.25 gives remainder 8, shown as "3'' "
     * followed by the Fraction text for 8/32. A fraction that rounds to 32/32 carries into the
     * whole inches, so 3.99 gives "4''". Whole inches of zero print as "00".
     */
    private static String toFractionalInches(float value) {
        StringBuffer fractionalInch = new StringBuffer();
        int wholeInches = (int) Math.floor(value);
        // value % 1 keeps the fractional inch, scaled to 32nds and rounded, so for non-negative
        // input it runs from 0 to 32 before the carry.
        int remainder = Math.round((value % 1) * (float) 32);
        if (remainder == 32) {
            wholeInches++;
            remainder = 0;
        }
        Fraction fraction = new Fraction(remainder, 32);

        if (wholeInches == 0)
            fractionalInch.append("00");
        else
            fractionalInch.append(wholeInches);

        fractionalInch.append("''");
        // A zero remainder adds no fraction, so whole inches end with the inch mark alone.
        if (fraction.getNumerator() != 0) {
            if (fractionalInch.length() != 0)
                fractionalInch.append(" ");

            fractionalInch.append(fraction.toString());
        }
        return fractionalInch.toString();
    }
}
