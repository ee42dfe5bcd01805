/*
 * Dialog for renaming a plan. It opens with the name set through setProjectFileName, applies the
 * same input filters as the project name, and enables the confirm button only while the field is
 * not empty. On confirm the dialog is cancelled, and a trimmed, non-empty name is passed to a
 * listener held in a static field, so every instance reports to the same listener. The plan-edit
 * and file-name-edit flags are only stored and returned by their accessors.
 */
package com.bosch.diy.plr.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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
import android.widget.TextView;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.util.NameTextInputFilter;

public class DialogProjectFileFragment extends DialogFragment {
   
    private EditText inputFileName;
    private Button createBtn, cancelBtn;
    Project proj;
    private boolean isPlanEdit=false;
    private boolean isFileNameEdit=false;
    /**
     * Static, so it outlives any single dialog instance; calling the static setter replaces the
     * listener for every instance, and the instance getter returns that same shared value.
     */
    private static CreateProjectFileDialogListener entryDialogListner;
      
    /**
     * Must be set before the view is created to prefill the field; if it is null, the EditText
     * shows an empty field.
     */
    private String projectFileName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_create_file, container);
        // Removes the title bar, keeps the soft keyboard open and makes the window background
        // transparent, so only the layout's own background is drawn.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView headerText = (TextView)view.findViewById(R.id.dialog_title_text);
        headerText.setText(getResources().getText(R.string.edit_plan_name));
        inputFileName = (EditText)view.findViewById(R.id.editTextFileName);
        inputFileName.setText(getProjectFileName());
        // Puts the cursor after the prefilled name so the user can type straight on from it.
        inputFileName.setSelection(inputFileName.getText().length());
        inputFileName.setFilters(new InputFilter[] {new NameTextInputFilter(),
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.project_name_max_length))});
        createBtn = (Button)view.findViewById(R.id.btn_rightKey);
        createBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The dialog closes whatever the input is; the listener is called only for
                // non-blank text after trimming, so "  Plan A " is sent as "Plan A" and "   "
                // closes the dialog with no callback.
                getDialog().cancel();
                if (inputFileName.getText().toString().trim().length() > 0) {
                    if (entryDialogListner != null) {
                        entryDialogListner.setFileName(inputFileName.getText().toString().trim());
                    }
                }
            }
        });
        cancelBtn =(Button)view.findViewById(R.id.btn_leftKey);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });

        // Enables the confirm button by raw length, so a whitespace-only name enables it, but
        // confirm then sends nothing. beforeTextChanged sees the old text, and afterTextChanged
        // runs last, so its result is the button state that stays.
        inputFileName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = s.toString();
                if (name.length() > 0) {
                    createBtn.setEnabled(true);
                } else {
                    createBtn.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String name = s.toString();
                if (name.length() > 0) {
                    createBtn.setEnabled(true);
                } else {
                    createBtn.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                if (name.length() > 0) {
                    createBtn.setEnabled(true);
                } else {
                    createBtn.setEnabled(false);
                }

            }
        });

        return view;
    }
    
    /**
     * Receives the trimmed, non-empty name when the user confirms.
     */
    public static interface CreateProjectFileDialogListener {
        public void setFileName(String fileName);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onStart() {
        super.onStart();
        getDialog();
    }
    
    public CreateProjectFileDialogListener getEntryDialogListner() {
        return entryDialogListner;
    }

    public static void setEntryDialogListner(CreateProjectFileDialogListener entryDialogListner) {
        DialogProjectFileFragment.entryDialogListner = entryDialogListner;
    }

    private String getProjectFileName() {
        return projectFileName;
    }

    /**
     * Call this before the dialog's view is created; later calls do not change the text already
     * shown.
     */
    public void setProjectFileName(String projectFileName) {
        this.projectFileName = projectFileName;
    }

    /**
     * Tells whether plan is in edit mode or not.
     *
     * @return true if the plan is in edit mode
     */
    public boolean isPlanEdit() {
        return isPlanEdit;
    }

    /**
     * Sets plan edit mode.
     *
     * @param isPlanEdit true to put the plan in edit mode
     */
    public void setPlanEdit(boolean isPlanEdit) {
        this.isPlanEdit = isPlanEdit;
    }

    /**
     * Tells whether file name is in edit mode or not.
     *
     * @return true if the file name is in edit mode
     */
    public boolean isFileNameEdit() {
        return isFileNameEdit;
    }

    /**
     * Sets file name edit mode.
     *
     * @param isFileNameEdit true to put the file name in edit mode
     */
    public void setFileNameEdit(boolean isFileNameEdit) {
        this.isFileNameEdit = isFileNameEdit;
    }
}
