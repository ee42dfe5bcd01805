/*
 * Lists GLMDevice entries as rows that show the device name. A row is marked with a visible check
 * image and a heavier font when its MAC address equals the address of the device that the
 * application's BluetoothService reports as current. The service is looked up once in the
 * constructor, but the current device is read again on every getView. A change of connection
 * therefore shows up after the next redraw, for example after notifyDataSetChanged.
 */
package com.bosch.diy.plr.ui.bluetooth.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.model.device.GLMDevice;
import com.bosch.diy.plr.service.bluetooth.BluetoothService;

import java.util.List;

public class GLMDeviceArrayAdapter extends ArrayAdapter<GLMDevice> {
    private final Context mContext;

    private final BluetoothService service;

    public GLMDeviceArrayAdapter(Context context, int resource, int textViewResourceId,
                                 List<GLMDevice> objects) {
        super(context, resource, textViewResourceId, objects);
        mContext = context;
        // The application context must be a BaseApplication, otherwise this cast throws a
        // ClassCastException.
        service = ((BaseApplication) getContext().getApplicationContext()).getBluetoothService();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        GLMDevice glmDevice = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view

        final ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_device, parent, false);
            viewHolder = new ViewHolder(
                    (ImageView) convertView.findViewById(R.id.checkbox_device),
                    (TextView) convertView.findViewById(R.id.device_name));

            // Cache the viewHolder into the view as a tag for later reuse
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This is null when there is no current device, in which case every row is unmarked.
        BluetoothDevice connectedDevice = service.getCurrentDevice();

        Typeface mFont_boschsans_medium =
                Typeface.createFromAsset(mContext.getAssets(), "fonts/boschsans_medium.ttf");
        Typeface mFont_boschsans_black =
                Typeface.createFromAsset(mContext.getAssets(), "fonts/boschsans_black.ttf");

        // The addresses are compared as exact, case-sensitive strings, so the stored MAC must
        // match the text form that BluetoothDevice.getAddress returns.
        if(connectedDevice != null &&
                connectedDevice.getAddress().equals(glmDevice.getMacAddress())){
            viewHolder.mCheckboxImg.setVisibility(View.VISIBLE);
            viewHolder.mDeviceNameTextView.setTypeface(mFont_boschsans_black);
        }
        else
        {
            // INVISIBLE keeps the image's space in the layout, so the name does not shift when the
            // mark toggles.
            viewHolder.mCheckboxImg.setVisibility(View.INVISIBLE);
            viewHolder.mDeviceNameTextView.setTypeface(mFont_boschsans_medium);
        }
        viewHolder.mDeviceNameTextView.setText(glmDevice.getName());

        return convertView;
    }

    private static class ViewHolder {

        ViewHolder(ImageView checkboxImg, TextView deviceNameTextView) {
            mCheckboxImg = checkboxImg;
            mDeviceNameTextView = deviceNameTextView;
        }

        ImageView mCheckboxImg;
        TextView mDeviceNameTextView;
    }
}
