/*
 * Shows a bottom-docked dialog for writing a short note, with a counter of remaining characters
 * that blinks red when the note reaches MAX_LENGTH. A non-blank noteId argument marks an existing
 * note, which is prefilled from the note argument; otherwise the dialog creates a new note. Enter
 * calls saveTextNotes, which edits, deletes or creates the note through the hosting PlanActivity
 * and then closes. Back closes without saving. Closing resets the shared
 * ConstantsUtils.sIsNoteBtnPressed flag, and the text and identifier survive recreation through
 * the saved instance state.
 */
package com.bosch.diy.plr.ui.fragment.sketch;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.ui.activity.PlanActivity;
import com.bosch.diy.plr.util.ConstantsUtils;

public class NoteDialogFragment extends DialogFragment implements View.OnClickListener, DialogInterface, View.OnKeyListener, Animation.AnimationListener {
    // Maximum number of characters in a note
    private static final int MAX_LENGTH = 30;

    private EditText mEditNoteET;
    protected View mContent;
    /**
     * Identifier of the note being edited; null or blank means saving creates a new note.
     */
    private String mIdentifier;
    private TextView mTxt_note_lenTV;

    public static NoteDialogFragment newInstance(Context context) {
        return new NoteDialogFragment();
    }

    /**
     * Turns the counter red and starts the blink animation; onAnimationEnd or stopAnimation set it
     * back to grey.
     */
    private void animateNoteLength() {
        mTxt_note_lenTV.setTextColor(Color.RED);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
        anim.setAnimationListener(this);
        mTxt_note_lenTV.startAnimation(anim);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        //reset the text count color
        mTxt_note_lenTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }

    /**
     * Every close path clears the shared note-button flag after dismissing.
     */
    private void onClose() {
            dismiss();
        //reset the note button clicked status
        ConstantsUtils.sIsNoteBtnPressed=false;

    }

    /**
     * Cancelling through this DialogInterface method does nothing; closing goes through onClose.
     */
    @Override
    public void cancel() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String notes = null;
        Bundle args = getArguments();
        if (args != null)
            this.mIdentifier = args.getString("noteId");

        // A saved identifier overrides the argument, so a recreated dialog keeps editing the same
        // note.
        if (null != savedInstanceState) {
            this.mIdentifier = savedInstanceState.getString("identifier", null);
        }

        View view = inflater.inflate(R.layout.fragment_edit_note, container);

        mEditNoteET = (EditText) view.findViewById(R.id.txt_edit_note);
        mEditNoteET.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mTxt_note_lenTV = (TextView) view.findViewById(R.id.txt_note_len);

        mEditNoteET.setOnKeyListener(this);

        // The note is prefilled only when editing; the text is trimmed and the counter updated, so
        // a 30-character note shows 0 and starts the blink.
        if ((mIdentifier != null) && !mIdentifier.trim().equals("")) {
            notes = args.getString("note");

            if (notes != null) {
                mEditNoteET.setText(notes.trim());
                mEditNoteET.setSelection(mEditNoteET.getText().length());
                mTxt_note_lenTV.setText(String.valueOf(MAX_LENGTH - mEditNoteET.getText().length()));
                if (mEditNoteET.getText().length() == MAX_LENGTH) {
                    animateNoteLength();
                }
            }
        }

        // Removed "Title" for this dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Set background color of dialog box transparent.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.BOTTOM);

        // Sets the counter from the current length, which gives 30 for an empty new note.
        if(mEditNoteET!=null){
            mTxt_note_lenTV.setText(String.valueOf(MAX_LENGTH - mEditNoteET.length()));
        }

        mEditNoteET.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blinks as soon as the length reaches exactly MAX_LENGTH.
                if (s.length() == MAX_LENGTH) {
                    animateNoteLength();
                }


            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                int str = s.length();
                // The remaining count is MAX_LENGTH minus the current length, e.g. 25 characters
                // show 5; any length other than 30 stops the blink.
                mTxt_note_lenTV.setText(String.valueOf(MAX_LENGTH - mEditNoteET.length()));
                if (s.length() == MAX_LENGTH) {
                    animateNoteLength();
                } else {
                    stopAnimation();
                }

            }
        });
        // The text is restored after the watcher is added, so the counter and blink follow the
        // restored text.
        if (savedInstanceState != null) {
            mEditNoteET.setText(savedInstanceState.getString("NoteData", "").trim());
            mEditNoteET.setSelection(mEditNoteET.getText().length());
        }


        return view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter on key-down saves and closes; other keys return false and reach the field.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode
                == KeyEvent.KEYCODE_ENTER) {
            saveTextNotes();
            return true;
        }
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Back closes without calling saveTextNotes, so typed text is dropped.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onClose();
                    //reset the note button clicked status
                    ConstantsUtils.sIsNoteBtnPressed=false;
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touches outside the dialog are ignored, leaving Enter and back as the ways to close it.
        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(false);

    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // The saved text is trimmed, so leading and trailing spaces do not survive recreation.
        outstate.putString("NoteData", mEditNoteET.getText().toString().trim());
        outstate.putString("identifier", mIdentifier);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Clears any running blink and restores the grey counter colour.
     */
    private void stopAnimation() {
        mTxt_note_lenTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
        mTxt_note_lenTV.clearAnimation();
    }

    public void saveTextNotes() {

        // When editing, blank text deletes the note and other text saves it trimmed; a new note is
        // created only from non-blank text, and blank new input just closes.
        if ((this.mIdentifier != null) && !this.mIdentifier.trim().equals("")) {
            if (!mEditNoteET.getText().toString().trim().equals("")) {
                ((PlanActivity) getActivity()).onEditNote(this.mIdentifier, mEditNoteET.getText().toString().trim());
            } else {
                ((PlanActivity) getActivity()).onDeleteNote(this.mIdentifier);
            }
        } else {
            if (!mEditNoteET.getText().toString().trim().equals("")) {
                ((PlanActivity) getActivity()).onCreateNote(mEditNoteET.getText().toString().trim());
            }
        }
        // Closes in every case, whichever action was sent to the activity.
        onClose();
    }
}
