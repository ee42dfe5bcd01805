/*
 * Backs a list of stored measurements, where each row shows a timestamp, a result value and its
 * unit text, and an icon picked by dimension type. getView reuses row views through a ViewHolder
 * kept in each view's tag, and it reads the measurement straight from the list given to the
 * constructor. The display units come from setAngleUnit and setDistanceUnit, which are passed to
 * the formatter as they stand, null until set. These setters do not refresh the list. One row at a
 * time can be highlighted through setSelectedIndex, which does force a redraw.
 */
package com.bosch.diy.plr.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.diy.plr.AngleUnit;
import com.bosch.diy.plr.DistanceUnit;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.DateUtils;
import com.bosch.diy.plr.util.MeasurementFormatter;

import java.util.ArrayList;
import java.util.Date;

/**
 * This class provides the adapter for building the list of history measurements.
 */
public class MeasurementListAdapter extends BaseAdapter{

    private final Context mContext;
    private final ArrayList<Measurement> mMeasurementList;
    /**
     * Position of the highlighted row, or -1 for none.
     */
    private int selectedIndex;
    /**
     * These fonts are loaded from assets once in the constructor and then applied to every row
     * bind.
     */
    private Typeface mFont_boschsans_light;
    private Typeface mFont_boschsans_black;
    private AngleUnit mAngleUnit;
    private DistanceUnit mDistanceUnit;

    private class ViewHolder {
        TextView txtTimeStamp;
        TextView txtResult;
        TextView txtResultUnit;
        ImageView imageView;
        RelativeLayout measurement_item;
    }

    public MeasurementListAdapter(Context context, ArrayList<Measurement> measurementList) {
        mContext = context;
        mMeasurementList = measurementList;
        mFont_boschsans_light =    Typeface.createFromAsset(context.getAssets(), "fonts/boschsans_light.ttf");
        mFont_boschsans_black =    Typeface.createFromAsset(context.getAssets(), "fonts/boschsans_black.ttf");
        selectedIndex = -1;
    }

    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
        // notifyDataSetChanged makes the list call getView again, so the highlight moves at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMeasurementList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer rather than the Measurement.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With no recycled view, the row is inflated and its children are looked up once, then
        // stored in the tag. A recycled view gets that holder back from its tag instead.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_measurement, null);
            holder = new ViewHolder();
            holder.txtTimeStamp = (TextView) convertView
                    .findViewById(R.id.textview_timestamp);
            holder.txtResult = (TextView) convertView
                    .findViewById(R.id.textview_result);
            holder.txtResultUnit = (TextView) convertView
                    .findViewById(R.id.textview_resultUnit);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageview_type);
            holder.measurement_item = (RelativeLayout) convertView
                    .findViewById(R.id.measurement_item);

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();
        // The position indexes the caller's own list, so changes to it appear after
        // notifyDataSetChanged.
        Measurement measurement = mMeasurementList.get(position);

        // For a null entry the texts and icon keep whatever the recycled row showed last, and only
        // the fonts and selection below are set.
        if(measurement != null) {

            // The timestamp is taken as milliseconds for Date. When it is missing, the current
            // time is shown instead.
            if(measurement.getResultTimestamp() != null) {
                holder.txtTimeStamp.setText(String.valueOf(DateUtils.formatTimestamp(
                        mContext, new Date(measurement.getResultTimestamp()))));
            }
            else{
                holder.txtTimeStamp.setText(String.valueOf(DateUtils.formatTimestamp(
                        mContext, new Date(System.currentTimeMillis()))));
            }

           // The formatted text is split at its first space into value and the rest (unit, or
           // inches of feet and inches). A result without a space has an empty rest.
           String[] formatterResult = MeasurementFormatter.formatMeasurement(measurement.getResultValue(),
                    measurement.getResultType(), mDistanceUnit, mAngleUnit, mContext)
                    .split(" ", 2);

            // For a formatted string such as "5 ft 3 in", the unit view gets "ft 3 in" and the
            // result view gets "5". For a string with no space, the unit view is set to an empty
            // string.
            holder.txtResultUnit.setText(formatterResult.length > 1 ? formatterResult[1] : "");
            holder.imageView.setBackgroundResource(R.drawable.button_list_icon_border);
            holder.imageView.setImageResource(getResultIconRes(measurement.getResultType(),
                    measurement.getOperator()));
            holder.txtResult.setText(formatterResult[0]);
        }

        holder.txtTimeStamp.setTypeface(mFont_boschsans_light);
        holder.txtResult.setTypeface(mFont_boschsans_black);
        holder.txtResultUnit.setTypeface(mFont_boschsans_light);

        // The selected state is set both ways on every bind, because a recycled row would
        // otherwise keep the state of the row it showed before.
        if(selectedIndex != -1 && position == selectedIndex)
        {
            holder.measurement_item.setSelected(true);
        }
        else
        {
            holder.measurement_item.setSelected(false);
        }

        return convertView;
    }

    public void setAngleUnit(AngleUnit angleUnit) {
        this.mAngleUnit = angleUnit;
    }

    public void setDistanceUnit(DistanceUnit distanceUnit) {
        this.mDistanceUnit = distanceUnit;
    }

    /**
     * This method returns the icon resource for the type of the measurement.
     */
    private int getResultIconRes(int resultType, int operator) {
        // Distance maps to the line icon, area and volume share the square icon, and angle maps to
        // the angle icon. Any other dimension type falls to the default case, where an operator of
        // 0 picks the white placeholder and any other value picks the gray one.
        switch (Measurement.getDimensionType(resultType)) {
            case ConstantsUtils.DIMENSION_DISTANCE:
                return R.drawable.img_line_icon;
            case ConstantsUtils.DIMENSION_AREA:
            case ConstantsUtils.DIMENSION_VOLUME:
                return R.drawable.img_square_icon;
            case ConstantsUtils.DIMENSION_ANGLE:
                return R.drawable.img_angle_icon;
            default:
                    return (operator == 0) ? R.drawable.img_no_measurement_shape_white
                            : R.drawable.img_no_measurement_shape_gray;
        }
    }
}
