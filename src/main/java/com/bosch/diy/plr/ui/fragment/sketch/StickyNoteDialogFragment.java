/*
 * Dialog for writing a sticky note of up to 150 characters, either creating a new one or editing
 * the one named by the "stickynoteid" argument. onCreateView reads the arguments, fills the text
 * and remaining-character counter, and wires a TextWatcher that enables Done only for non-blank
 * text. Done and Delete hand the trimmed text or identifier to the hosting PlanActivity, which
 * must be that class because of the casts. The static flags in ConstantsUtils track whether the
 * note and its delete confirmation are showing, so onResume can reopen the confirmation after the
 * fragment is rebuilt.
 */
package com.bosch.diy.plr.ui.fragment.sketch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.ui.activity.PlanActivity;
import com.bosch.diy.plr.util.ConstantsUtils;

public class StickyNoteDialogFragment extends DialogFragment implements
		View.OnClickListener, DialogInterface, Animation.AnimationListener {
	protected View mContent;
	Context mContext;
	private EditText metx_sticky_note;
	private Button mbtn_done;
	private TextView mtxt_note_length;
	/**
	 * Counter shows MAX_LENGTH minus the current length, e.g. 140 characters shows "10".
	 */
	private final int MAX_LENGTH = 150;
	OnDismissListener onDismissListener;
	private String mIdentifier;
	private int mOrderIndex;
	private AlertDialog mDeleteAlert;

	/**
	 * The context argument is ignored; arguments must be set by the caller.
	 */
	public static StickyNoteDialogFragment newInstance(Context context) {
		return new StickyNoteDialogFragment();
	}

	/**
	 * To Blink the text color
	 */
	private void animateNoteLength() {
		// Red is reset to grey by onAnimationEnd when the blink finishes.
		mtxt_note_length.setTextColor(Color.RED);
		Animation blinkAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.blink_anim);
		blinkAnimation.setAnimationListener(this);
		mtxt_note_length.startAnimation(blinkAnimation);

	}

	@Override
	public void onAnimationEnd(Animation anim) {
		mtxt_note_length.setTextColor(ContextCompat.getColor(getActivity(),
				R.color.grey));
	}

	/**
	 * To stop the animation.
	 */

	protected void stopAnimation() {
		mtxt_note_length.setTextColor(ContextCompat.getColor(getActivity(),
				R.color.grey));
		mtxt_note_length.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation anim) {

	}

	@Override
	public void onAnimationStart(Animation anim) {

	}

	@Override
	public void cancel() {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(false);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_sticky_delete:
			deleteStickyNote();
			break;
		case R.id.btn_sticky_done:
			onStickyDone();
			break;
		default:
			break;
		}

	}

	/**
	 * To Delete the sketch note
	 */
	private void deleteStickyNote() {
		// The flag stays true while the confirmation is up, so onResume re-creates it after the
		// fragment is restored.
		ConstantsUtils.sIsStickyNoteDeleteShown = true;
		AlertDialog.Builder dialog_alert = new AlertDialog.Builder(getActivity());
		dialog_alert.setMessage(R.string.delete_sketch_note_confirm);
		dialog_alert.setCancelable(false);
		dialog_alert.setPositiveButton(R.string.delete, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Delete Sketch Note
				if (mIdentifier != null && !mIdentifier.trim().equals("")) {
					((PlanActivity) getActivity())
							.onDeleteStickyNote(mIdentifier);
				}
				// A note without an identifier is not stored yet, so confirming only closes the
				// dialog.
				ConstantsUtils.sIsStickyNoteDeleteShown = false;
				dialogInterface.dismiss();
				onClose();

			}
		});
		dialog_alert.setNegativeButton(R.string.cancel,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ConstantsUtils.sIsStickyNoteDeleteShown = false;
						dialog.dismiss();

					}
				});
		// The keyboard is hidden before the alert so it does not cover the confirmation.
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(metx_sticky_note.getWindowToken(), 0);
		AlertDialog alert11 = dialog_alert.create();
		// Kept so onResume can tell whether the confirmation is already showing.
		mDeleteAlert = alert11;
		alert11.show();
	}

	/**
	 * To Hide sticky note dialog
	 */
	private void onClose() {

		// Clearing this flag tells other code the note dialog is no longer open.
		dismiss();
		ConstantsUtils.sIsStickyNoteBtnPressed = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A non-blank "stickynoteid" selects edit mode; the title uses "stickyorderindex" in both
		// modes.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mIdentifier = bundle.getString("stickynoteid");
			mOrderIndex = bundle.getInt("stickyorderindex");
		}
		final View dialogView = inflater.inflate(
				R.layout.fragment_sticky_note, container);
		Typeface typeface_light = Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/boschsans_light.ttf");
		Typeface typeface_regular = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/boschsans_regular.ttf");
		mbtn_done = (Button) dialogView.findViewById(R.id.btn_sticky_done);
		mbtn_done.setOnClickListener(this);
		mbtn_done.setTypeface(typeface_light);
		Button btn_delete = (Button) dialogView
				.findViewById(R.id.btn_sticky_delete);
		btn_delete.setOnClickListener(this);
		btn_delete.setTypeface(typeface_light);
		metx_sticky_note = (EditText) dialogView
				.findViewById(R.id.edittxt_sticky_note);
		// To show keyboard automatically for edit text
		metx_sticky_note.requestFocus();
		metx_sticky_note.setTypeface(typeface_regular);
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		mtxt_note_length = (TextView) dialogView
				.findViewById(R.id.txt_sticky_note_len);
		mtxt_note_length.setTypeface(typeface_light);
		final TextView txt_sticky_title = (TextView) dialogView
				.findViewById(R.id.txt_sticky_title);
		// mIdentifier is only set from the bundle, so bundle is non-null here.
		if (mIdentifier != null && !mIdentifier.trim().equals("")) {
			metx_sticky_note.setText(bundle.getString("stickynote").trim());
			metx_sticky_note.setSelection(metx_sticky_note.getText().length());
			// The text was set before the TextWatcher is added, so the counter has to be filled by
			// hand.
			mtxt_note_length.setText(String.valueOf(MAX_LENGTH - metx_sticky_note.getText().length()));
			// Exactly 150 characters blinks the counter on open, as typing does.
			if (metx_sticky_note.getText().length() == MAX_LENGTH) {
				animateNoteLength();

			}
			txt_sticky_title.setText(getResources().getString(
					R.string.sticky, mOrderIndex));
		} else {
			mtxt_note_length.setText(String.valueOf(MAX_LENGTH));
			txt_sticky_title.setText(getResources().getString(
					R.string.sticky, mOrderIndex));
			// A new note starts empty, so Done is disabled until something non-blank is typed.
			mbtn_done.setEnabled(false);
			mbtn_done.setTextColor(getResources().getColor(
					R.color.grey));
		}

		/*
		 * Charcter count changes while typing
		 */
		metx_sticky_note.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// The length check is exact: only a note of 150 characters enables Done and
				// blinks, and any other non-blank text enables it without blinking.
				mtxt_note_length.setText(String.valueOf(MAX_LENGTH
						- metx_sticky_note.length()));
				int length = s.length();
				if (length == MAX_LENGTH) {
					mbtn_done.setTextColor(getResources().getColor(
							R.color.blue));
					mbtn_done.setEnabled(true);
					animateNoteLength();
				} else if (metx_sticky_note.getText().toString().trim()
						.equals("")) {
					mbtn_done.setTextColor(getResources().getColor(
							R.color.grey));
					mbtn_done.setEnabled(false);
				} else {
					mbtn_done.setTextColor(getResources().getColor(
							R.color.blue));
					mbtn_done.setEnabled(true);
				}
			}
		});
		/*
		 * Get previous saved data
		 */
		if (savedInstanceState != null) {
			// Restored after the TextWatcher is added, so the counter and Done button update from
			// the saved text.
			metx_sticky_note.setText(savedInstanceState.getString(
					"stickyNoteData", "").trim());
			metx_sticky_note.setSelection(metx_sticky_note.getText().length());

		}
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A ColorDrawable with value 0 is fully transparent, so only the inflated layout shows.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		return dialogView;

	}

	@Override
	public void onResume() {
		super.onResume();

		/*
		 * Back key closes the dialog
		 */
		getDialog().setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back closes the note without saving its text.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ConstantsUtils.sIsStickyNoteBtnPressed = false;
					dismiss();
					return true;
				}
				return false;
			}
		});
		// Re-shows the confirmation after recreation when the flag is still set but no alert is
		// visible.
		if (ConstantsUtils.sIsStickyNoteDeleteShown
				&& (mDeleteAlert == null || !mDeleteAlert.isShowing())) {
			deleteStickyNote();
		}
	}

	/*
	 * Calling PlanActivity to save stickynote data
	 */
	public void onStickyDone() {
		// Blank text saves nothing in either mode, but the dialog still closes.
		if (mIdentifier != null && !mIdentifier.trim().equals("")) {

			if (!metx_sticky_note.getText().toString().trim().equals("")) {
				((PlanActivity) getActivity()).onEditStickyNote(mIdentifier,
						metx_sticky_note.getText().toString().trim());
				// Clearing the field means a later onSaveInstanceState stores an empty string.
				metx_sticky_note.setText("");
			}
		} else {

			if (!metx_sticky_note.getText().toString().trim().equals("")) {
				((PlanActivity) getActivity())
						.onCreateStickyNote(metx_sticky_note.getText()
								.toString().trim());
				metx_sticky_note.setText("");
			}
		}

		onClose();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreateView under the same key.
		outState.putString("stickyNoteData", metx_sticky_note.getText()
				.toString().trim());
	}
}
