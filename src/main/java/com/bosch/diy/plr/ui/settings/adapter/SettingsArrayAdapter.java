/*
 * The base adapter builds each row with its label, and getView then shows the decimal spinner only
 * on the row whose text equals R.string.decimal. bindDecimalSpinner fills that spinner once,
 * selects the count stored under ConstantsUtils.DECIMAL_VALUE, and only then attaches the listener
 * that writes a new choice back to the default shared preferences. Reading and writing use the
 * same default of 2, so a missing preference and a spinner showing 2 agree.
 */
package com.bosch.diy.plr.ui.settings.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.util.ConstantsUtils;

import java.util.List;

/**
 * The rows of the settings list: each shows its label; the decimal row also shows the number of
 * decimal places (R.array.decimal_array), and choosing one stores it in the preference
 * "DecimalValue" that the measurement formatter reads.
 */
public class SettingsArrayAdapter extends ArrayAdapter<String> {

    /**
     * Used both when selecting the spinner item and when checking a choice, so an unset preference
     * counts as 2 decimals.
     */
    private static final int DEFAULT_DECIMALS = 2;

    public SettingsArrayAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        Spinner spinner = (Spinner) row.findViewById(R.id.decimal_spinner);
        if (spinner != null) {
            // Rows are recycled, so visibility is set on every call; the decimal row is recognised
            // only by its label text.
            boolean isDecimalRow = getContext().getString(R.string.decimal).equals(getItem(position));
            spinner.setVisibility(isDecimalRow ? View.VISIBLE : View.GONE);
            if (isDecimalRow) {
                bindDecimalSpinner(spinner);
            } else {
                // A recycled row may still hold the decimal row's listener; clearing it stops a
                // hidden spinner from writing the preference.
                spinner.setOnItemSelectedListener(null);
            }
        }
        return row;
    }

    private void bindDecimalSpinner(Spinner spinner) {
        // The item adapter is created only on the first bind of this spinner view; recycled rows
        // keep the one they have.
        if (spinner.getAdapter() == null) {
            ArrayAdapter<CharSequence> decimals = ArrayAdapter.createFromResource(getContext(),
                    R.array.decimal_array, android.R.layout.simple_spinner_item);
            decimals.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(decimals);
        }
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        int decimals = preferences.getInt(ConstantsUtils.DECIMAL_VALUE, DEFAULT_DECIMALS);
        SpinnerAdapter adapter = spinner.getAdapter();
        // Detached before setSelection, so the selection made here from the stored value is not
        // handled as a choice by an old listener.
        spinner.setOnItemSelectedListener(null);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Stored int and array item are compared as text, e.g. 2 matches "2"; if no item
            // matches, the current selection stays.
            if (String.valueOf(decimals).equals(String.valueOf(adapter.getItem(i)))) {
                spinner.setSelection(i, false);
            }
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int value = Integer.parseInt(String.valueOf(parent.getItemAtPosition(position)));
                // Skipping an unchanged value avoids a write when the spinner reports the
                // selection it was just given.
                if (value != preferences.getInt(ConstantsUtils.DECIMAL_VALUE, DEFAULT_DECIMALS)) {
                    preferences.edit().putInt(ConstantsUtils.DECIMAL_VALUE, value).apply();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
