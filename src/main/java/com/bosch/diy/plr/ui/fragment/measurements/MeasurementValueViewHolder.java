/*
 * Fills one measurement row: setValue turns a raw float and its type code into a formatted value,
 * a timestamp and a type icon, and writes them into the holder's views. The distance and angle
 * units given at construction, or replaced later through the setters, decide how the value is
 * formatted, so a unit change shows only on the next setValue call. The sub-measurement flag,
 * fixed at construction, picks white icons instead of gray ones for angle, length, area and
 * volume.
 */
package com.bosch.diy.plr.ui.fragment.measurements;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.diy.plr.AngleUnit;
import com.bosch.diy.plr.DistanceUnit;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.DateUtils;
import com.bosch.diy.plr.util.MeasurementFormatter;

import java.util.Date;

class MeasurementValueViewHolder {
    public TextView mPrefixTextView;
    /**
     * Left false by the two-argument constructor, so those holders use the gray icon set.
     */
    private boolean mIsSubMeasurement;
    private ImageView mTypeImageView;
    private TextView mTimestampTextView;
    private TextView mValueTextView;
    private AngleUnit mAngleUnit;
    private DistanceUnit mDistanceUnit;

    public MeasurementValueViewHolder(DistanceUnit distanceUnit, AngleUnit angleUnit) {
        this.mDistanceUnit = distanceUnit;
        this.mAngleUnit = angleUnit;
    }

    public MeasurementValueViewHolder(DistanceUnit distanceUnit, AngleUnit angleUnit, boolean isSubMeasurement) {
        this.mDistanceUnit = distanceUnit;
        this.mAngleUnit = angleUnit;
        this.mIsSubMeasurement = isSubMeasurement;
    }

    public AngleUnit getAngleUnit() {
        return mAngleUnit;
    }

    public DistanceUnit getDistanceUnit() {
        return mDistanceUnit;
    }

    public void setAngleUnit(AngleUnit newAngleUnit) {
        this.mAngleUnit = newAngleUnit;
    }

    public void setDistanceUnit(DistanceUnit newDistanceUnit) {
        this.mDistanceUnit = newDistanceUnit;
    }

    /**
     * The type, timestamp and value views must be non-null when this runs, and a null time throws
     * NullPointerException when it is unboxed for the Date.
     */
    public void setValue(Context context, int type, float value, int status, Long time) {
        // -1 means no icon; the image view is hidden only if no branch assigns a drawable.
        int iconId = -1;
        mTypeImageView.setVisibility(View.VISIBLE);
        mTimestampTextView.setText(DateUtils.formatTimestamp(context, new Date(time)));
        String formattedValue;
        // dimension 4: angle
        if (Measurement.getDimensionType(type) == ConstantsUtils.DIMENSION_ANGLE) {
            // Angles are formatted with the angle unit alone; the distance unit plays no part
            // here.
            formattedValue = MeasurementFormatter.formatAngle(mAngleUnit, value);
            if (mIsSubMeasurement) {
                // Status 0 picks the plain icon and any other status, negative ones included,
                // picks the calc variant; length, area and volume below follow the same rule.
                if (status == 0)
                    iconId = R.drawable.img_angle4_white;
                else
                    iconId = R.drawable.img_angle4_calc_white;
            } else {
                if (status == 0)
                    iconId = R.drawable.img_angle4_gray;
                else
                    iconId = R.drawable.img_angle4_calc_gray;
            }
            mTypeImageView.setImageResource(iconId);
        } else {
            // Every non-angle type goes through the general formatter, which gets both units and
            // the context; the switch below only chooses the icon.
            formattedValue = MeasurementFormatter.formatMeasurement(value, type, mDistanceUnit, mAngleUnit, context);
            switch (Measurement.getDimensionType(type)) {
                case ConstantsUtils.DIMENSION_DISTANCE: // length
                    if (mIsSubMeasurement) {
                        if (status == 0)
                            iconId = R.drawable.img_length2_white;
                        else
                            iconId = R.drawable.img_length2_calc_white;
                    } else {
                        if (status == 0)
                            iconId = R.drawable.img_length2_gray;
                        else
                            iconId = R.drawable.img_length2_calc_gray;
                    }
                    break;
                case ConstantsUtils.DIMENSION_AREA: // area
                    if (mIsSubMeasurement) {
                        if (status == 0)
                            iconId = R.drawable.img_area2_white;
                        else
                            iconId = R.drawable.img_area2_calc_white;
                    } else {
                        if (status == 0)
                            iconId = R.drawable.img_area2_gray;
                        else
                            iconId = R.drawable.img_area2_calc_gray;
                    }
                    break;
                case ConstantsUtils.DIMENSION_VOLUME: // volume
                    if (mIsSubMeasurement) {
                        if (status == 0)
                            iconId = R.drawable.img_volume_white;
                        else
                            iconId = R.drawable.img_volume_calc_white;
                    } else {
                        if (status == 0)
                            iconId = R.drawable.img_volume_gray;
                        else
                            iconId = R.drawable.img_volume_calc_gray;
                    }
                    break;
                // Other dimensions ignore the sub-measurement flag: status 0 gives the white
                // placeholder shape and any other status gives the gray one.
                default:
                    if (status == 0)
                        iconId = R.drawable.img_no_measurement_shape_white;
                    else
                        iconId = R.drawable.img_no_measurement_shape_gray;
                    break;
            }
        }
        // Both branches set visibility explicitly, so the icon's state comes only from this call's
        // type and status, not from an earlier call.
        if (iconId == -1) {
            mTypeImageView.setVisibility(View.INVISIBLE);
        } else {
            mTypeImageView.setVisibility(View.VISIBLE);
            mTypeImageView.setImageResource(iconId);
        }
        // The formatted string replaces whatever an earlier setValue call left in the value view.
        this.mValueTextView.setText(formattedValue);
    }
}
