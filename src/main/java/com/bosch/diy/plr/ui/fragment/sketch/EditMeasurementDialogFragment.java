/*
 * Shows a bottom-docked dialog with no title where the user types one measurement value. The
 * dialog is prefilled from the measurementID, measurementType and measurementValue arguments, and
 * shows a unit label chosen from the dimension type. While the user types, a text watcher swaps
 * '.' for the locale's decimal separator. Accept, or Enter on the field, runs updateMeasurement
 * and then dismisses; cancel hides the soft keyboard and dismisses without reporting anything.
 * updateMeasurement parses the text and reports it to the hosting PlanActivity: it edits the
 * measurement named by mIdentifier, or creates a new one when there is no identifier.
 */
package com.bosch.diy.plr.ui.fragment.sketch;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.ui.activity.PlanActivity;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.DecimalDigitsInputFilter;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class EditMeasurementDialogFragment extends DialogFragment implements View.OnClickListener, View.OnKeyListener {

    private static final String TAG =EditMeasurementDialogFragment.class.getName();

    /**
     * Input field used by onCreateView, the text watcher, onKey and updateMeasurement; it is
     * assigned in onCreateView, and those callbacks rely on it being set.
     */
    private EditText mEdit_measurement_value;

    protected View mContent;
    /**
     * Identifier of the measurement being edited; null or blank means the dialog creates a new
     * measurement instead of editing one.
     */
    private String mIdentifier;
    /**
     * Value shown when the dialog opens; updateMeasurement compares the parsed input against it so
     * that an unchanged value is not reported.
     */
    private float measurementValue = 0;
    /**
     * Re-entry guard for the text watcher: it is 1 while onTextChanged rewrites the field with
     * setText, and afterTextChanged resets it to 0.
     */
    private int nonRecursiveFlag = 0;

    /**
     * The context argument is not used; arguments must be set on the returned instance before it
     * is shown.
     */
    public static EditMeasurementDialogFragment newInstance(Context context) {
        return new EditMeasurementDialogFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_input_accept:

                updateMeasurement();
                onClose();
                break;

            case R.id.button_input_cancel:

                // Cancel reports nothing to the activity; it only hides the keyboard and closes.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onClose();
                break;
        }

    }

    private void onClose() {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays 0 when there are no arguments, which falls to the default branch and shows plain
        // meters.
        int valueType = 0;
        Bundle args = getArguments();
        if (args != null) {
            mIdentifier = args.getString("measurementID");
            valueType = args.getInt("measurementType");
            measurementValue = args.getFloat("measurementValue");
        }

        StringBuffer unitStringBuffer = new StringBuffer();
        View view = inflater.inflate(R.layout.fragment_sketch_edit_measurement, container);
        mEdit_measurement_value = (EditText) view.findViewById(R.id.txt_measurement_value);
        TextView txt_measurement_unit = (TextView) view.findViewById(R.id.txt_measurement_unit);
        // Dimension types: 1 length, 2 area, 3 volume, 4 angle
        switch (Measurement.getDimensionType(valueType)) {
            case ConstantsUtils.DIMENSION_DISTANCE:
                unitStringBuffer.append(getResources().getString(R.string.unit_meters));
                break;
            case ConstantsUtils.DIMENSION_AREA:
                // Area appends a superscript two to the meter unit and volume a superscript three;
                // angle shows only a degree sign.
                unitStringBuffer.append(getResources().getString(R.string.unit_meters) + "\u00B2");
                break;
            case ConstantsUtils.DIMENSION_VOLUME:
                unitStringBuffer.append(getResources().getString(R.string.unit_meters) + "\u00B3");
                break;
            case ConstantsUtils.DIMENSION_ANGLE:
                unitStringBuffer.append("\u00B0");
                break;
            default:
                unitStringBuffer.append(getResources().getString(R.string.unit_meters));
                break;
        }
        txt_measurement_unit.setText(unitStringBuffer.toString());
        ImageButton accept = (ImageButton) view.findViewById(R.id.button_input_accept);
        accept.setOnClickListener(this);
        ImageButton cancel = (ImageButton) view.findViewById(R.id.button_input_cancel);
        cancel.setOnClickListener(this);

       // Focus together with SOFT_INPUT_STATE_VISIBLE opens the keyboard on the field as soon as
       // the dialog appears.
       mEdit_measurement_value.requestFocus();
       mEdit_measurement_value.setFocusableInTouchMode(true);

        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mEdit_measurement_value.setOnKeyListener(this);

        // Non-angle values are prefilled only when editing and positive; angle values are
        // prefilled whenever editing, so 0 or negative angles still show.
        if (Measurement.getDimensionType(valueType) != ConstantsUtils.DIMENSION_ANGLE) {
            if ((mIdentifier != null) && !mIdentifier.trim().equals("") && (measurementValue > 0)) {
                char decimalSeparator = new DecimalFormatSymbols(Locale.getDefault()).getDecimalSeparator();

                String decimalSeparatorStr = ""+decimalSeparator;
                // String.valueOf on a float always uses '.', so it is swapped for the locale
                // separator; for example 2.5f gives "2.5", which becomes "2,5" where the separator
                // is a comma.
                String doubleString = String.valueOf(measurementValue);
                if (doubleString.contains(".") && !(decimalSeparatorStr.equals("."))) {
                    doubleString = doubleString.replace(".",decimalSeparatorStr);
                }
                mEdit_measurement_value.setText(doubleString);
                mEdit_measurement_value.setSelection(mEdit_measurement_value.getText().length());
            } else if ((mIdentifier != null) && (measurementValue <= 0)) {
                mEdit_measurement_value.setText("");
            }
        } else {
            if ((mIdentifier != null) && !mIdentifier.trim().equals("")) {
                char decimalSeparator = new DecimalFormatSymbols(Locale.getDefault()).getDecimalSeparator();

                String decimalSeparatorStr = "" + decimalSeparator;

                String doubleString = String.valueOf(measurementValue);
                if (doubleString.contains(".") && !(decimalSeparatorStr.equals("."))) {
                    doubleString = doubleString.replace(".",decimalSeparatorStr);
                }
                mEdit_measurement_value.setText(doubleString);
                mEdit_measurement_value.setSelection(mEdit_measurement_value.getText().length());
            }
        }

        // The watcher is added after the prefill, so the prefilled text is not rewritten by it.
        mEdit_measurement_value.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                nonRecursiveFlag = 0;
            }

            public void
            beforeTextChanged(CharSequence s, int start,
                              int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!charSequence.equals("")) {
                    char decimalSeparator = new DecimalFormatSymbols(Locale.getDefault()).getDecimalSeparator();
                    String decimalSeparatorStr = "" + decimalSeparator;

                    if(!charSequence.equals(mEdit_measurement_value.getText())){
                        String replaceStr = String.valueOf(charSequence);
                        // A typed '.' becomes the locale separator, e.g. "1.5" turns into "1,5" in
                        // a comma locale; where the separator is already '.', the text is kept as
                        // is.
                        if (replaceStr.contains(".") && !(decimalSeparatorStr.equals("."))) {
                            replaceStr = replaceStr.replace(".",decimalSeparatorStr);
                        }
                        // setText fires onTextChanged again, so the flag is set first to make that
                        // nested call skip another setText; afterTextChanged then clears it for
                        // the next edit.
                        if (nonRecursiveFlag != 1) {
                            nonRecursiveFlag = 1;
                            mEdit_measurement_value.setText(replaceStr);
                        }

                        // Rewriting the text resets the cursor, so it is moved back to the end.
                        mEdit_measurement_value.setSelection(mEdit_measurement_value.getText().length());
                    }
                }
            }
        });

        mEdit_measurement_value.setFilters(new InputFilter[] { new DecimalDigitsInputFilter() });
        // Removes the title, makes the window background transparent and docks the dialog at the
        // bottom of the screen.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Set background color of dialog box transparent.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        return view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter commits, so one press saves once; returning true
        // consumes it, while other keys return false and reach the field.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode
                == KeyEvent.KEYCODE_ENTER) {
            updateMeasurement();
            onClose();
            return true;
        }
        return false;
    }

    private void updateMeasurement() {
        try {
            // With an identifier, the input edits that measurement; without one, non-blank input
            // creates a new measurement.
            if ((mIdentifier != null) && !mIdentifier.trim().equals("")) {
                // Blank input while editing reports an empty string for the identifier instead of
                // a number.
                if (!mEdit_measurement_value.getText().toString().trim().equals("")) {
                    // Commas are replaced by '.' so that Float.valueOf can parse input in a comma
                    // locale, e.g. "2,5" parses as 2.5.
                    String stringMsrValue = mEdit_measurement_value.getText().toString().replace(',','.');
                    // Float.valueOf throws NumberFormatException on text it cannot parse, such as
                    // a lone separator, which is caught below.
                    float editedInputMsrValue = Float.valueOf(stringMsrValue);
                    // Only a changed value is reported: opening at 2.5 and accepting "2,5" sends
                    // nothing, while "3" sends "3" with the identifier.
                    if(measurementValue != editedInputMsrValue){
                        ((PlanActivity) getActivity()).onEditManualMeasurement(mEdit_measurement_value.getText().toString().replace(',','.'), this.mIdentifier);
                    }

                } else {
                    ((PlanActivity) getActivity()).onEditManualMeasurement("", this.mIdentifier);
                }
            } else {
                // A new measurement is created only from non-blank input, which is passed trimmed
                // and without the comma replacement used when editing.
                if (!mEdit_measurement_value.getText().toString().trim().equals("")) {

                    ((PlanActivity) getActivity()).onCreateManualMeasurement(mEdit_measurement_value.getText().toString().trim());
                }
            }
        } catch (NullPointerException e) {
            // Failures are logged and swallowed, so the caller still closes the dialog after a
            // failed update.
            Log.e(TAG,"NullPointerException ", e);
        } catch (NumberFormatException e) {
            Log.e(TAG,"NumberFormatException ", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
