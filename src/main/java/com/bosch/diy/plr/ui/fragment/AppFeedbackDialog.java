/*
 * Shows a feedback dialog without a title bar that has submit and cancel buttons. Submit opens an
 * email app addressed through a mailto URI, with subject and body taken from string resources, and
 * then closes the dialog. Cancel only closes it. Before closing, either button checks the "do not
 * show" box and, when it is ticked, stores true under APP_IMPROVEMENT_FEEDBACK_DIALOG in the
 * default shared preferences.
 */
package com.bosch.diy.plr.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.bosch.diy.plr.R;

public class AppFeedbackDialog extends DialogFragment {

    /**
     * Read at click time, so the box's state at the moment a button is pressed decides whether the
     * preference is written.
     */
    private CheckBox doNotShow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.app_feedback_dialog, container);
        doNotShow = (CheckBox) view.findViewById(R.id.checkbox_feedback_dont_show);
        // These ids must exist in app_feedback_dialog; a missing button leaves a null reference,
        // and setting its listener throws.
        Button submit = (Button) view.findViewById(R.id.button_feedback_submit);
        Button cancel = (Button) view.findViewById(R.id.button_feedback_cancel);

        // Watch for button clicks.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doNotShow.isChecked()) {
                    setDoNotShowFeedbackDialog();
                }

                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // Uri.encode escapes the address so reserved characters cannot break the
                    // mailto URI, and ACTION_SENDTO with mailto data limits the choice to email
                    // apps.
                    intent.setData(Uri.parse("mailto:" + Uri.encode(getResources().getString(R.string.emailid))));
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.text_feedback_subject_de));
                    intent.putExtra(Intent.EXTRA_TEXT, getFeedbackText());
                    startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    // cannot send email for some reason
                }

                // The dialog closes whether or not an email app was found; without one, the
                // exception is swallowed and nothing is sent.
                dismiss();
            }
        });

        // Watch for button clicks.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doNotShow.isChecked()) {
                    setDoNotShowFeedbackDialog();
                }

                dismiss();
            }
        });

        return view;
    }

    private String getFeedbackText() {
        String text = getResources().getString(R.string.text_feedback_mail_body_de);

        return text;
    }


    /**
     * The system calls this only when creating the layout in a dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog includes a title by default, which the custom layout does not need,
        // so it is removed here.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature has to be called before content is set, which holds here because
        // the base dialog has no layout yet.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private void setDoNotShowFeedbackDialog() {
        // The application context gives the same default preference file as the activity would.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("APP_IMPROVEMENT_FEEDBACK_DIALOG", true);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        edit.apply();
    }
}
