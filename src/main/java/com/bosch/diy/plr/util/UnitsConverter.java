/*
 * Converts between the meters and degrees used inside the app and the units chosen in settings.
 * convertAppSettingsUnitToDefaultUnit turns an entered value back into meters, square or cubic
 * meters, or degrees. The metersTo and degreeTo methods go the other way for display. Slopes are
 * stored as angles: a display slope is tan(angle) times a per-unit constant, and input is mapped
 * back with atan. Feet, inches and yards square or cube their factor for area and volume, while
 * centimeters and millimeters convert distances only.
 */
package com.bosch.diy.plr.util;

import android.util.Log;

import com.bosch.diy.plr.AngleUnit;
import com.bosch.diy.plr.DistanceUnit;

public class UnitsConverter {

    /**
     * converts measurement value sent in AppScreen User Settings units to default units system.
     * 
     * @param value
     * @param lengthSettingsUnit
     * @param angleSettingsUnit
     * @param dimensionType
     * @return the converted value
     */
    public static float convertAppSettingsUnitToDefaultUnit(float value, DistanceUnit lengthSettingsUnit, AngleUnit angleSettingsUnit, int dimensionType) {
        // 4 = angle
        if (dimensionType == ConstantsUtils.DIMENSION_ANGLE) {
            return convertAppSettingsUnitToDegree(value, angleSettingsUnit);
        } else {
            return convertAppSettingsUnitToMeters(value, lengthSettingsUnit, dimensionType);
        }
    }

    /**
     * Inverts the degreeTo methods: a slope equal to the unit's constant gives atan(1), which is
     * 45 degrees. Degree, or a unit with no case, leaves the value unchanged.
     */
    private static float convertAppSettingsUnitToDegree(float value, AngleUnit angleSettingsUnit) {
        float result = value;
        switch (angleSettingsUnit) {
            case Degree:
                break;
            case InchesPerFoot:
                result = (float) Math.toDegrees(Math.atan(value / ConstantsUtils.DEGREE_TO_INCHES_PER_FEET));
                break;
            case MillimetersPerMeter:
                result = (float) Math.toDegrees(Math.atan(value / ConstantsUtils.DEGREE_TO_MILLIMTR_PER_METER));
                break;
            case Percents:
                result = (float) Math.toDegrees(Math.atan(value / ConstantsUtils.DEGREE_TO_PERCENT));
                break;
        }

        return result;
    }

    /**
     * returns meter value for a measurement in unit system according with user settings. The calling method knows the dimension length, area or volume.
     */
    private static float convertAppSettingsUnitToMeters(float value, DistanceUnit lengthSettingsUnit, int dimensionType) {
        float result = value;
        float multiplier = 1;
        DistanceUnit newUnit = null;

        // 1 = length, 2 = area, 3 = volume
        if (dimensionType == ConstantsUtils.DIMENSION_DISTANCE) {
            newUnit = lengthSettingsUnit;
            multiplier = multiplierValueInMetersForDistanceUnit(newUnit);
        } else if (dimensionType == ConstantsUtils.DIMENSION_AREA) {
            // Metric area is already in square meters and returns as is; every imperial unit is
            // read as square feet.
            newUnit = MeasurementFormatter.formattedDistanceUnitForUnitWithDimensionAreaOrVolume(lengthSettingsUnit);
            if (newUnit == DistanceUnit.Meters) {
                return value;
            }
            multiplier = multiplierValueInMetersForDistanceUnit(newUnit);
            result *= multiplier;
        } else if (dimensionType == ConstantsUtils.DIMENSION_VOLUME) {
            // Metric volume is already in cubic meters; imperial volume is read as cubic feet.
            newUnit = MeasurementFormatter.formattedDistanceUnitForUnitWithDimensionAreaOrVolume(lengthSettingsUnit);
            if (newUnit == DistanceUnit.Meters) {
                return value;
            }
            multiplier = multiplierValueInMetersForDistanceUnit(newUnit);
            result *= multiplier;
            result *= multiplier;
        } else {
            // Any other dimension type, angle included, comes back unchanged.
            return value;
        }

        // This last multiplication means distance uses the factor once, area twice and volume
        // three times: 10 square feet becomes 10 × 0.3048² ≈ 0.929 m².
        result *= multiplier;
        return result;
    }

    /**
     * tan of the angle times the unit constant; the result grows without bound as the angle nears
     * 90 degrees.
     */
    public static double degreeToInchesPerFeet(float angleMeasure) {
        double result = 0.0;
        result = Math.tan(Math.toRadians(angleMeasure));
        return (result * ConstantsUtils.DEGREE_TO_INCHES_PER_FEET);
    }

    public static double degreeToMillimetersPerMeter(float angleMeasure) {
        double result = 0.0;
        result = Math.tan(Math.toRadians(angleMeasure));
        return (result * ConstantsUtils.DEGREE_TO_MILLIMTR_PER_METER);
    }

    public static double degreeToPercent(float angleMeasure) {
        double result = 0.0;
        result = Math.tan(Math.toRadians(angleMeasure));
        return (result * ConstantsUtils.DEGREE_TO_PERCENT);
    }

    /**
     * Gives meters per one unit, and each fractional unit shares its base unit's factor. A unit
     * with no case leaves 0, which zeroes any value multiplied by it.
     */
    private static float multiplierValueInMetersForDistanceUnit(DistanceUnit distanceUnitSetting) {
        float multiplier = 0.0f;
        switch (distanceUnitSetting) {
            case Inches:
                multiplier = 0.0254f;
                break;
            case FractionalInches:
                multiplier = 0.0254f;
                break;
            case Feet:
                multiplier = 0.3048f;
                break;
            case FeetFractionalInches:
                multiplier = 0.3048f;
                break;
            case Centimeters:
                multiplier = 0.01f;
                break;
            case Millimeters:
                multiplier = 0.001f;
                break;
            case Yards:
                multiplier = 0.91440270f;
                break;
            case Meters:
                multiplier = 1.0f;
                break;
        }
        return multiplier;
    }

    /**
     * Commas are turned into dots so either decimal separator works: "3,5" parses as 3.5. Text
     * that still fails, such as "1.234,5" becoming "1.234.5", is logged and gives 0.0. A null
     * input throws a NullPointerException, which the catch does not handle.
     */
    public static double convertStringInputtoDouble(String inputMeasurements) {
        double input = 0.0;

        try {
            // comma or dot is used as decimal separator depending on device's locale
            if (inputMeasurements.toString().contains(",") == true) {
                inputMeasurements = inputMeasurements.toString().replace(',', '.');
            }

            input = Double.parseDouble(inputMeasurements);
        } catch (NumberFormatException e) {
            Log.e("com.bosch.diy.plr.util.UnitsConverter", "NumberFormatException ", e);
            Log.e("com.bosch.diy.plr.util.UnitsConverter", e.getMessage());
        }
        return input;
    }

    /**
     * toFeetFractionalInches calls this on the fractional foot, so 0.5 becomes 6.
     */
    public static float feetToInches(float feet) {
        return feet * 12;
    }

    public static float inchesToFeet(float inches) {
        return inches / 12;
    }

    /**
     * converts meters to centimeters
     * 
     * @param value
     * @param dimensionType
     * @return converted value
     */
    public static float metersToCentimiters(float value, int dimensionType) {
        // Only distances are converted; area and volume come back in their input units.
        if (dimensionType == ConstantsUtils.DIMENSION_DISTANCE) {
            return value * ConstantsUtils.METERS_TO_CENTIMTRS;
        }
        return value;
    }

    /**
     * converts meters to feets
     * 
     * @param value
     * @param dimensionType
     * @return converted value
     */
    public static float metersToFeet(float value, int dimensionType) {
        // Volume multiplies once and then falls through into the area case, so it gets the cube of
        // the factor while area gets the square; other dimension types return the value untouched.
        switch (dimensionType) {
            case ConstantsUtils.DIMENSION_DISTANCE:
                value *= ConstantsUtils.METERS_TO_FEET;
                break;
            case ConstantsUtils.DIMENSION_VOLUME:
                value *= ConstantsUtils.METERS_TO_FEET;
            case ConstantsUtils.DIMENSION_AREA:
                value = value * ConstantsUtils.METERS_TO_FEET * ConstantsUtils.METERS_TO_FEET;
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * converts meters to inches
     *
     * @param value
     * @param dimensionType
     * @return converted value
     */
    public static float metersToInches(float value, int dimensionType) {
        // The same fall-through as metersToFeet: distance multiplies once, area squares the factor
        // and volume cubes it.
        switch (dimensionType) {
            case ConstantsUtils.DIMENSION_DISTANCE:
                value *= ConstantsUtils.METERS_TO_INCH;
                break;
            case ConstantsUtils.DIMENSION_VOLUME:
                value *= ConstantsUtils.METERS_TO_INCH;
            case ConstantsUtils.DIMENSION_AREA:
                value = value * ConstantsUtils.METERS_TO_INCH * ConstantsUtils.METERS_TO_INCH;
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * converts meters to millimeters
     *
     * @param value
     * @param dimensionType
     * @return converted value
     */
    public static float metersToMillimeters(float value, int dimensionType) {
        // Only distances are scaled; any other dimension type returns the input unchanged.
        if (dimensionType == ConstantsUtils.DIMENSION_DISTANCE) {
            return value * ConstantsUtils.METERS_TO_MILLIMTRS;
        } else {
            return value;
        }
    }

    /**
     * converts meters to yards
     * 
     * @param value
     * @param dimensionType
     * @return converted value
     */
    public static float metersToYards(float value, int dimensionType) {
        // The same fall-through as metersToFeet, with the yard factor.
        switch (dimensionType) {
            case ConstantsUtils.DIMENSION_DISTANCE:
                value *= ConstantsUtils.METERS_TO_YARDS;
                break;
            case ConstantsUtils.DIMENSION_VOLUME:
                value *= ConstantsUtils.METERS_TO_YARDS;
            case ConstantsUtils.DIMENSION_AREA:
                value = value * ConstantsUtils.METERS_TO_YARDS * ConstantsUtils.METERS_TO_YARDS;
                break;
            default:
                break;
        }
        return value;
    }
}
