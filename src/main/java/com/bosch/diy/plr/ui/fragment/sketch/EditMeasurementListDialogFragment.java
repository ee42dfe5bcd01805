/*
 * Shows a bottom-docked, full-width dialog for entering a value in a list calculation, with the
 * previous measurement and a hint text taken from the arguments. Accept, or Enter on the field,
 * passes the trimmed text and the isMathOperation flag to the hosting PlanActivity and then
 * dismisses. Cancel and the back key instead hide the soft keyboard, tell the activity that the
 * input view closed, and dismiss. Touches outside the dialog do not dismiss it. The value is
 * forwarded as text and is never parsed here.
 */
package com.bosch.diy.plr.ui.fragment.sketch;

import android.content.Context;
import android.content.DialogInterface;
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
import com.bosch.diy.plr.ui.activity.PlanActivity;
import com.bosch.diy.plr.util.DecimalDigitsInputFilter;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class EditMeasurementListDialogFragment extends DialogFragment implements View.OnClickListener,View.OnKeyListener{

    private static final String TAG= EditMeasurementListDialogFragment.class.getName();
    private EditText mEdit_measurement_value;
    Context mContext;
    protected View mContent;
    private TextView mHintTextView;
    /**
     * Read from the isMathOperation argument and forwarded unchanged with the entered value.
     */
    private boolean mIsMathOperation=false;
    /**
     * Previous measurement shown above the field, and the hint text; both are empty strings only
     * when there are no arguments, because a missing key in a Bundle gives null.
     */
    private String mPreviousMeasurementValue ="", mHintTextValue="";


    public static EditMeasurementListDialogFragment newInstance(Context context) {
        return new EditMeasurementListDialogFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_input_accept:
                updateMeasurement();
                onClose();
                break;
            case R.id.button_input_cancel:
                // Cancel tells the activity that the input view closed, which the accept path does
                // not do.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                ((PlanActivity)getActivity()).receivedClosedStateInputView();
                onClose();
                break;
        }

    }

    private void onClose() {
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        // Stays 0 when there are no arguments, which leaves the field empty below.
        float measurementValue=0;
        if(args!=null){
            measurementValue=args.getFloat("measurementValue");
            mIsMathOperation=args.getBoolean("isMathOperation");
            mPreviousMeasurementValue =args.getString("previousMeasurement");
            mHintTextValue=args.getString("calculation_hint_text");
        }

        View view=inflater.inflate(R.layout.include_list_calculation,container);
        mHintTextView=(TextView) view.findViewById(R.id.calculation_hint_text);
        // A null or blank hint keeps whatever text the layout defines.
        if(mHintTextValue!=null && mHintTextValue.toString().trim().length()>0){
            mHintTextView.setText(mHintTextValue);
        }
        mEdit_measurement_value=(EditText)view.findViewById(R.id.measurement_input_text);

        // The bottom bar of the list-calculation layout is hidden in this dialog.
        view.findViewById(R.id.list_bottombar).setVisibility(View.GONE);
        TextView txt_measurement_prev=(TextView)view.findViewById(R.id.measurement_prev_text);
        txt_measurement_prev.setText(mPreviousMeasurementValue);
        ImageButton accept = (ImageButton) view.findViewById(R.id.button_input_accept);
        accept.setOnClickListener(this);
        ImageButton cancel = (ImageButton) view.findViewById(R.id.button_input_cancel);
        cancel.setOnClickListener(this);

        mEdit_measurement_value.requestFocus();
        mEdit_measurement_value.setFocusableInTouchMode(true);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mEdit_measurement_value.setOnKeyListener(this);
        mEdit_measurement_value.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Do nothing
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                //Do nothing
            }

            // Any change to the field, including the initial setText further down, replaces the
            // hint with the output tip.
            public void afterTextChanged(Editable s) {
                mHintTextView.setText(getString(R.string.calculation_output_tip));
            }
        });


        char decimalSeparator = new DecimalFormatSymbols(Locale.getDefault()).getDecimalSeparator();
        String decimalSeparatorStr = "" + decimalSeparator;
        // Float text uses '.', which is swapped for the locale separator; for example 1.25f shows
        // as "1,25" in a comma locale.
        String doubleString = String.valueOf(measurementValue);
        if (doubleString.contains(".") && !(decimalSeparatorStr.equals("."))) {
            doubleString = doubleString.replace(".",decimalSeparatorStr);
        }
        // Zero is treated as no value, so the field starts empty instead of showing "0.0".
        if (measurementValue != 0) {
            mEdit_measurement_value.setText(doubleString);
        } else {
            mEdit_measurement_value.setText("");
        }
        mEdit_measurement_value.setSelection(mEdit_measurement_value.getText().length());
        mEdit_measurement_value.setFilters(new InputFilter[] { new DecimalDigitsInputFilter() });
        // Removed "Title" for this dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Makes the dialog as wide as the screen and only as tall as its content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Set background color of dialog box transparent.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        return  view;

    }
    @Override
    public  void onViewCreated(View view,Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // Touches outside the dialog are ignored, so it closes only through accept, Enter, cancel
        // or back.
        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(false);

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter commits, once per press; other keys return false and
        // reach the field.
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

            // Blank input sends nothing, but the caller still closes the dialog; non-blank text is
            // forwarded as typed, locale separator included.
            if (!mEdit_measurement_value.getText().toString().trim().equals("")) {
                ((PlanActivity) getActivity()).receivedValueFromInputView(mEdit_measurement_value.getText().toString().trim(),mIsMathOperation);
            }

        } catch (NullPointerException e) {
            Log.e(TAG,"NullPointerException ",e);
        }
    }

  @Override
    public void onResume(){
        super.onResume();

       // This listener is set again on every resume and makes back behave like cancel, so the
       // activity learns that the input view closed.
       getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

           @Override
           public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
               if(keyCode == KeyEvent.KEYCODE_BACK)
               {
                   getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                   ((PlanActivity)getActivity()).receivedClosedStateInputView();
                   onClose();
                   return true;
               }
               return false;
           }
       });
    }


}
