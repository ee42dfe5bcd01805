/*
 * Asks for a plan name in a titleless dialog with the keyboard shown. The caller sets the starting
 * name with setSavedPlanName and a listener before showing it; each edit is copied back into
 * savedPlanName and enables the save button when the field is non-empty, disabling it when empty.
 * Save stores the typed name, or the text_unnamed string when it is blank, and reports true to the
 * listener; cancel reports false. Neither button dismisses the dialog, so closing it is left to
 * the listener.
 */
package com.bosch.diy.plr.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.util.NameTextInputFilter;

public class PlanNamingDialog extends DialogFragment {

	/**
	 * Input before the dialog is shown and result after a button press; the listener reads it
	 * through getSavedPlanName.
	 */
	private String savedPlanName;
	/**
	 * May be null, in which case the buttons report nothing.
	 */
	private PlanNamingDialogListener listener;
	private EditText nameEditText;
	private Button saveButton;

	/**
	 * Interface to be implemented to get the result of this dialog.
	 */
	public interface PlanNamingDialogListener {
		/**
		 * created is true for save and false for cancel.
		 */
		public void onClickPlanCreate(PlanNamingDialog dialog, boolean created);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_naming_plan, container);
        nameEditText = (EditText) view.findViewById(R.id.edittext_plan_name);

	    nameEditText.setFilters(new InputFilter[]{new NameTextInputFilter(),
	            new InputFilter.LengthFilter(getResources().getInteger(R.integer.project_name_max_length))});
        // A null name shows an empty field, and savedPlanName is then reset from the field, so it
        // reads as an empty string rather than null. The watcher is added afterwards, so this
        // prefill does not call changeSaveButtonState.
        nameEditText.setText(getSavedPlanName());
        saveButton = (Button) view.findViewById(R.id.button_create);
        nameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                changeSaveButtonState(charSequence);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Gets the text before the edit; onTextChanged and afterTextChanged follow with
                // the new text, so the final button state matches the new length.
                changeSaveButtonState(charSequence);

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps savedPlanName equal to the field, so even after cancel it holds the last
                // typed text.
                savedPlanName = editable.toString();
                changeSaveButtonState(editable);
            }

        });
        savedPlanName = nameEditText.getText().toString();
        nameEditText.setSelection(nameEditText.getText().length());
		Button cancelbutton = (Button) view.findViewById(R.id.button_cancel);
		cancelbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (getListener() != null) {
					getListener().onClickPlanCreate(PlanNamingDialog.this, false);
				}
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // Only a blank name is replaced: "   " trims to length 0 and becomes text_unnamed,
                // while " Hall " is stored with its spaces.
                if(nameEditText.getText().toString().trim().length()>0) {
                    savedPlanName = nameEditText.getText().toString();
                } else {
                    savedPlanName = getResources().getString(R.string.text_unnamed);
                }
				if (getListener() != null) {
					getListener().onClickPlanCreate(PlanNamingDialog.this, true);
				}
			}
		});

		return view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature must run before the dialog's content is set, which DialogFragment
        // does after onCreateDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		return dialog;
	}

	public void onResume() {
		super.onResume();
	}

	private PlanNamingDialogListener getListener() {
		return listener;
	}

	public void setListener(PlanNamingDialogListener listener) {
		this.listener = listener;
	}

	public String getSavedPlanName() {
		return savedPlanName;
	}

	public void setSavedPlanName(String savedPlanName) {
		this.savedPlanName = savedPlanName;
	}

    /**
     * Uses the untrimmed length, so a name of only spaces enables save; the save handler then
     * substitutes text_unnamed.
     */
    private void changeSaveButtonState(CharSequence charSequence) {
        int length = charSequence.length();
        if(length>0) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }
}
