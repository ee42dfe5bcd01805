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
        if (dimensionType == 4) {
            return convertAppSettingsUnitToDegree(value, angleSettingsUnit);
        } else {
            return convertAppSettingsUnitToMeters(value, lengthSettingsUnit, dimensionType);
        }
    }

    /**
     * Turns a slope back into degrees with atan of rise over run. For example, 100 % gives 45° and
     * 12 in/ft gives 45°.
     */
    private static float convertAppSettingsUnitToDegree(float value, AngleUnit angleSettingsUnit) {
        float result = value;
        switch (angleSettingsUnit) {
            case Degree:
                break;
            case InchesPerFoot:
                result = (float) Math.toDegrees(Math.atan(value / 12));
                break;
            case MillimetersPerMeter:
                result = (float) Math.toDegrees(Math.atan(value / 1000.0f));
                break;
            case Percents:
                result = (float) Math.toDegrees(Math.atan(value / 100.0f));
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
        if (dimensionType == 1) {
            newUnit = lengthSettingsUnit;
            multiplier = multiplierValueInMetersForDistanceUnit(newUnit);
        } else if (dimensionType == 2) {
            newUnit = MeasurementFormatter.formattedDistanceUnitForUnitWithDimensionAreaOrVolume(lengthSettingsUnit);
            if (newUnit == DistanceUnit.Meters) {
                // Metric area and volume are already entered in square or cubic meters.
                return value;
            }
            multiplier = multiplierValueInMetersForDistanceUnit(newUnit);
            result *= multiplier;
        } else if (dimensionType == 3) {
            newUnit = MeasurementFormatter.formattedDistanceUnitForUnitWithDimensionAreaOrVolume(lengthSettingsUnit);
            if (newUnit == DistanceUnit.Meters) {
                return value;
            }
            multiplier = multiplierValueInMetersForDistanceUnit(newUnit);
            result *= multiplier;
            result *= multiplier;
        } else {
            // Any other dimension type passes the value through unchanged.
            return value;
        }

        result *= multiplier;
        return result;
    }

    public static double degreeToInchesPerFeet(float angleMeasure) {
        double result = 0.0;
        result = Math.tan(Math.toRadians(angleMeasure));
        return (result * 12);
    }

    public static double degreeToMillimetersPerMeter(float angleMeasure) {
        double result = 0.0;
        result = Math.tan(Math.toRadians(angleMeasure));
        return (result * 1000);
    }

    public static double degreeToPercent(float angleMeasure) {
        double result = 0.0;
        result = Math.tan(Math.toRadians(angleMeasure));
        return (result * 100);
    }

    /**
     * Meters per unit. Fractional variants share the factor of their plain unit, and an unlisted
     * unit gives 0.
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
     * Accepts a comma or a dot as the decimal separator. Text that cannot be parsed is logged and
     * returns 0.0. A null string is not caught.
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

    public static float feetToInches(float metersValue) {
        return (float) (metersValue * 12);
    }

    public static float inchesToFeet(float metersValue) {
        return (float) (metersValue / 12);
    }

    /**
     * converts meters to centimeters
     * 
     * @param value
     * @param dimensionType
     * @return converted value
     */
    public static float metersToCentimiters(float value, int dimensionType) {
        // Area and volume come back unchanged.
        if (dimensionType == 1) {
            return (float) (value * 100);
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
        // Volume falls through into the area case, so it is multiplied three times in all. For
        // example, 1 m³ gives about 35.31 ft³.
        switch (dimensionType) {
            case 1:
                value *= 3.280840f;
                break;
            case 3:
                value *= 3.280840f;
            case 2:
                value = value * 3.280840f * 3.280840f;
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
        switch (dimensionType) {
            case 1:
                value *= 39.37008f;
                break;
            case 3:
                value *= 39.37008f;
            case 2:
                value = value * 39.37008f * 39.37008f;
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
        // Area and volume come back unchanged.
        if (dimensionType == 1) {
            return (float) (value * 1000);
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
        switch (dimensionType) {
            case 1:
                value *= 1.093610f;
                break;
            case 3:
                value *= 1.093610f;
            case 2:
                value = value * 1.093610f * 1.093610f;
                break;
            default:
                break;
        }
        return value;
    }
}
