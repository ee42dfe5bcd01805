/*
 * Drives the demo measurement step through two broadcasts. SKETCH_LINE_SELECTED stores the touch
 * point, highlights the demo view's current line without text and shows the device and wave
 * images. SKETCH_MEASUREMENT_CREATED formats the value and records that a measurement was taken;
 * updateConnectionStatus then labels the line, shows the success image and messages, and
 * broadcasts SKETCH_MEASUREMENT_TAKEN. The taken flag and formatted value are kept in the saved
 * state bundle and replayed in onActivityCreated. That method binds the views and the selected
 * line that the receiver relies on.
 */
package com.bosch.diy.plr.ui.fragment.connwizard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.sketch.demo.DemoLineShape;
import com.bosch.diy.plr.sketch.demo.DemoMeasureLineView;
import com.bosch.diy.plr.sketch.demo.DemoNamedLineShape;
import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.MeasurementFormatter;

/**
 * Demo Measurement Fragment.
 * <p/>
 * This {@link Fragment} enables user to take a demo measurement on the {@link com.bosch.diy.plr.sketch.demo.DemoMeasureLineView}.
 * Once user taps on the line , the {@link com.bosch.diy.plr.sketch.demo.DemoLineShape} gets highlighted.
 * The measurement is displayed in center of line.
 */
public class DemoMeasurementFragment extends Fragment {

    private TextView mTxtMeasure, mTxtMeasureSuccessMessage;
    private ImageView mImgConnectionSuccess, mImgPlrDevice, mImgConnectionWave;
    /**
     * Formatted measurement text from MeasurementFormatter, saved under VALUE and reused when the
     * state is restored.
     */
    private String mMeasuredValue;

    /**
     * Last touch point received with SKETCH_LINE_SELECTED; it is null until the first selection.
     */
    private Point mTouchPoint = null;
    /**
     * Current line of the demo view, bound in onActivityCreated and used by every highlight call.
     */
    private DemoLineShape mSelectedLine;
    /**
     * Set once a measurement arrives and not reset in this class; it decides whether
     * onActivityCreated replays the saved value.
     */
    private boolean mMeasurementTaken = false;

    /**
     * Demo measurement Receiver
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if ("SKETCH_LINE_SELECTED".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                // Coordinates come from the extras bundle, and a missing key yields 0.
                float x = bundle.getFloat("PointX");
                float y = bundle.getFloat("PointY");
                mTouchPoint = new Point(x, y);
                // Passing "0" highlights the line without attaching a text label.
                highlightSelectedLine(mSelectedLine, mTouchPoint, "0");
                 // Show the device and the connection wave while waiting for the measurement
                mImgConnectionSuccess.setVisibility(View.INVISIBLE);
                mImgPlrDevice.setVisibility(View.VISIBLE);
                mImgConnectionWave.setVisibility(View.VISIBLE);

            }

            if ("SKETCH_MEASUREMENT_CREATED".equals(intent.getAction())) {
                // A missing extra gives 0, which is still formatted and shown as a measurement.
                final float value = intent.getFloatExtra("MEASUREMENT_VALUE", 0);
                setMeasurementTaken();
                String formatedValue = MeasurementFormatter.format(value, getActivity().getApplicationContext());
                setMeasuredValue(formatedValue);
                updateConnectionStatus(formatedValue);
            }
        }
    };

    /**
     * Gets the measured value.
     *
     * @return the measured value
     */
    private String getMeasuredValue() {
        return mMeasuredValue;
    }

    /**
     * Highlights the selected line on the demo measurement view.
     * The measured value and unit is appended to the line.
     *
     * @param line        Selected line shape
     * @param touchPoint  Coordinates of the point where user touches the line shape
     * @param measurement Measured value for the line shape
     */
    private void highlightSelectedLine(DemoLineShape line, Point touchPoint, String measurement) {
        if (touchPoint == null)
            line.setSketchTouchPoint(touchPoint);

        // The line is highlighted and given the touch point only when that point is within its
        // range; otherwise it is left unchanged.
        if (line.isInRange(touchPoint)) {
            line.setHighlighted(true);
            line.setSketchTouchPoint(touchPoint);
            // Text is attached only for a real value, so a formatted string exactly equal to "0"
            // leaves the label unset. The line must be a DemoNamedLineShape for the cast to
            // succeed.
            if (!measurement.equals("0")) {
                ((DemoNamedLineShape) line).setText(measurement + getResources().getString(R.string.unit_meters));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the shared static flag in ConstantsUtils each time this fragment's activity is
        // created.
        ConstantsUtils.INTIAL_CONNECTION_SCREEN = true;

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/boschsans_medium.ttf");

        // Fetch the demo measure view and the status views
        DemoMeasureLineView measureLineView = (DemoMeasureLineView) getActivity().findViewById(R.id.measure_view);
        mTxtMeasureSuccessMessage = (TextView) getActivity().findViewById(R.id.measure_success);
        mTxtMeasure = (TextView) getActivity().findViewById(R.id.measure_label);
        mTxtMeasureSuccessMessage.setTypeface(font);
        mTxtMeasure.setTypeface(font);

        mImgConnectionSuccess = (ImageView) getActivity().findViewById(R.id.img_connected);
        mImgPlrDevice = (ImageView) getActivity().findViewById(R.id.img_plr_device);
        mImgConnectionWave = (ImageView) getActivity().findViewById(R.id.img_connection_wave);

        // Highlights using the stored touch point, which is null on a fresh start.
        mSelectedLine = measureLineView.getCurrentLine();
        highlightSelectedLine(mSelectedLine, mTouchPoint, "0");

        // On restore state
        if (savedInstanceState != null && savedInstanceState.getBoolean
                ("SKETCH_MEASUREMENT_TAKEN")) {
            // Restores only when the saved flag is true, with the value defaulting to "0" if
            // missing. updateConnectionStatus then redraws the success state and broadcasts
            // SKETCH_MEASUREMENT_TAKEN again.
            mMeasurementTaken = savedInstanceState.getBoolean("SKETCH_MEASUREMENT_TAKEN"
                    , false);
            mMeasuredValue = savedInstanceState.getString("VALUE", "0");
            updateConnectionStatus(mMeasuredValue);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_sketch_measure, container, false);
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        getActivity().registerReceiver(mReceiver, new IntentFilter("SKETCH_LINE_SELECTED"));
        getActivity().registerReceiver(mReceiver, new IntentFilter("SKETCH_MEASUREMENT_CREATED"));
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("SKETCH_MEASUREMENT_TAKEN", mMeasurementTaken);
        outState.putString("VALUE", getMeasuredValue());
    }

    private void setMeasuredValue(String formatedValue) {
        mMeasuredValue = formatedValue;
    }

    private void setMeasurementTaken() {
        mMeasurementTaken = true;
    }

    private void updateConnectionStatus(String formatedValue) {
        // In landscape both messages are joined in one text view and the second view is cleared;
        // in portrait each message gets its own view.
        int orientation = getResources().getConfiguration().orientation;
        highlightSelectedLine(mSelectedLine, mTouchPoint, formatedValue);
        mImgPlrDevice.setVisibility(View.INVISIBLE);
        mImgConnectionWave.setVisibility(View.INVISIBLE);
        mImgConnectionSuccess.setVisibility(View.VISIBLE);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTxtMeasureSuccessMessage.setText(getResources().getString(R.string.congrats_message)
                    + " " + getResources().getString(R.string.connection_message));
            mTxtMeasure.setText("");
        } else {
            mTxtMeasureSuccessMessage.setText(getResources().getString(R.string.congrats_message));
            mTxtMeasure.setText(getResources().getString(R.string.connection_message));
        }

        Intent broadcastIntent = new Intent("SKETCH_MEASUREMENT_TAKEN");
        getActivity().sendBroadcast(broadcastIntent);
    }
}
