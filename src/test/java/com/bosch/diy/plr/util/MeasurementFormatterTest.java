/*
 * Checks, under Robolectric with the application context, the strings MeasurementFormatter gives
 * for lengths, areas, volumes and angles in each unit setting, plus a few UnitsConverter
 * conversions. The helpers fix the angle unit for distances and the distance unit for angles, so
 * each assertion varies one setting.
 */
package com.bosch.diy.plr.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bosch.diy.plr.AngleUnit;
import com.bosch.diy.plr.DistanceUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How measurement values (m, m², m³, degrees) are shown in the units of the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementFormatterTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    private String format(float value, int resultType, DistanceUnit unit) {
        return MeasurementFormatter.formatMeasurement(value, resultType, unit, AngleUnit.Degree, mContext);
    }

    private String angle(float degrees, AngleUnit unit) {
        // Result type 4 is the angle case; the distance unit stays meters.
        return MeasurementFormatter.formatMeasurement(degrees, 4, DistanceUnit.Meters, unit, mContext);
    }

    @Test
    public void lengths() {
        assertEquals("2.50 m", format(2.5f, 1, DistanceUnit.Meters));
        assertEquals("250.00 cm", format(2.5f, 1, DistanceUnit.Centimeters));
        assertEquals("1.00 m", format(1f, 7, DistanceUnit.Meters));
        assertEquals("5' 6''", format(5.5f * 0.3048f, 1, DistanceUnit.FeetFractionalInches));
        assertEquals("2'' 1/4", format(2.25f * 0.0254f, 1, DistanceUnit.FractionalInches));
        // a fraction that rounds to 32/32 carries into the inches, 12 inches into the feet
        assertEquals("4''", format(3.99f * 0.0254f, 1, DistanceUnit.FractionalInches));
        // 5.999 ft is 5 ft 11.988 in, whose fraction rounds to a whole 12 inches and carries into
        // 6 feet.
        assertEquals("6' 00''", format(5.999f * 0.3048f, 1, DistanceUnit.FeetFractionalInches));
    }

    @Test
    public void areasAndVolumes() {
        assertEquals("12.50 m\u00B2", format(12.5f, 2, DistanceUnit.Centimeters));
        // 1 m² divided by 0.3048² gives 10.76 ft², while the Centimeters setting above still shows
        // m².
        assertEquals("10.76 ft\u00B2", format(1f, 2, DistanceUnit.FeetFractionalInches));
        // 1 m³ divided by 0.3048³ gives 35.31; the Inches setting shows ft³.
        assertEquals("35.31 ft\u00B3", format(1f, 3, DistanceUnit.Inches));
    }

    @Test
    public void angles() {
        assertEquals("45.0 \u00B0", angle(45f, AngleUnit.Degree));
        // Slopes follow the tangent: tan 45° is 1, so 100 % and 12 in per foot.
        assertEquals("100 %", angle(45f, AngleUnit.Percents));
        assertEquals("12.0 in/ft", angle(45f, AngleUnit.InchesPerFoot));
        // tan 1° is about 0.01746, shown as 17 mm per m.
        assertEquals("17 mm/m", angle(1f, AngleUnit.MillimetersPerMeter));
    }

    @Test
    public void unitConversions() {
        assertEquals(2f, UnitsConverter.inchesToFeet(24f), 1e-6f);
        // Back to degrees: 100 % is a slope of 1, whose arctangent is 45°.
        assertEquals(45f, UnitsConverter.convertAppSettingsUnitToDefaultUnit(100f, DistanceUnit.Meters, AngleUnit.Percents, 4), 1e-4f);
        // 1 ft² in the setting's unit becomes 0.3048² m².
        assertEquals(0.3048f * 0.3048f, UnitsConverter.convertAppSettingsUnitToDefaultUnit(1f, DistanceUnit.Feet, AngleUnit.Degree, 2), 1e-6f);
    }
}
