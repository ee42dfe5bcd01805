/*
 * Shows a modal, indeterminate spinner with a settable message that neither outside touches nor
 * the back key can close, and keeps the message across recreation through the saved-state bundle.
 */
package com.bosch.diy.plr.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

public class SpinnerDialogFragment extends DialogFragment {

	private String mMessageText;
	private static final String MESSAGE = "message";

	public String getMessage() {
		return mMessageText;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// On recreation the message comes back from the bundle written in onSaveInstanceState;
		// otherwise setMessage must be called before the dialog is created, because the message is
		// read only here.
		if (savedInstanceState != null) 
		{
			mMessageText = savedInstanceState.getString(MESSAGE);
		}

		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(mMessageText);
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) 
				{
					// Consuming the back key keeps the spinner up until code dismisses it.
					return true;
				}
				return false;
			}
		});
		return dialog;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(MESSAGE, mMessageText);
	}

	public void setMessage(String mMessageText) {
		this.mMessageText = mMessageText;
	}
}
