/*
 * Shows a title-less, non-cancelable list dialog with delete, edit and move-to-overview actions
 * for one item, and reports the chosen row to a SelectionListner. newInstance fills a static list
 * of labels from string resources, and onActivityCreated binds that list to the ListView, so
 * newInstance must run before the fragment is shown. A row tap dismisses the dialog first and then
 * calls the listener method that matches the row's position.
 */
package com.bosch.diy.plr.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bosch.diy.plr.R;

import java.util.ArrayList;

public class PlanOptionChooserFragment extends DialogFragment implements
		AdapterView.OnItemClickListener, DialogInterface.OnDismissListener {

	/**
	 * Static, so every instance shares the labels last loaded by newInstance; their order fixes
	 * the positions tested in onItemClick.
	 */
	private static ArrayList<String> itemsList;
	private ListView mylist;
	private SelectionListner listner;
	/**
	 * Holds the last chosen row (0 delete, 1 edit, 2 move) and stays -1 when no row was tapped.
	 */
	private int DIALOG_SELECTED_OPTION = -1;
	private String id;
	private String measurementID;

	public SelectionListner getListner() {
		return listner;
	}

	public void setSelectionListner(SelectionListner listner) {
		this.listner = listner;
	}

	public static PlanOptionChooserFragment newInstance(Context mContext) {
		itemsList = new ArrayList<String>();
		itemsList.add(mContext.getString(R.string.delete));
		itemsList.add(mContext.getString(R.string.edit));
		itemsList.add(mContext.getString(R.string.move_to_overview_menu_title));
		return new PlanOptionChooserFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public void onDestroyView() {
		// With the instance retained, clearing the dismiss message keeps the dialog's teardown on
		// a configuration change from being sent out as a dismissal.
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shape_option_chooser,
				container, false);
		mylist = (ListView) view.findViewById(R.id.shape_option_list_view);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
		// Back presses and outside taps leave the dialog open, so only a row tap or dismiss()
		// closes it.
		getDialog().setCancelable(false);
		getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				PlanOptionChooserFragment.this.onClose();
				if (listner != null)
					listner.onLongTapOptionMovetoOverview(DIALOG_SELECTED_OPTION,id);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Set an adapter for the ListView
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.list_item, itemsList);
		mylist.setAdapter(adapter);

		// Set the listener for ListView
		mylist.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dismiss();
		// Positions follow the label order from newInstance: tapping the third row, move to
		// overview, gives position 2 and calls onLongTapOptionMovetoOverview, while 1 is edit and
		// 0 is delete.
		if (position <= itemsList.size()) {
			if (position == 2) {
				DIALOG_SELECTED_OPTION = 2;
				listner.onLongTapOptionMovetoOverview(position, this.id);
			}

			if (position == 1) {
				DIALOG_SELECTED_OPTION = 1;
				listner.onLongTapOptionEditFileName(position, this.id);
			} else if (position == 0) {
				DIALOG_SELECTED_OPTION = 0;
				listner.onLongTapOptionDelete(this.id,measurementID);
			}

		}
	}

	public void onStart() {
		super.onStart();
	}

	private void onClose() {
		dismiss();
	}

	public interface SelectionListner {
		public void onLongTapOptionDelete(String id,String measurementID);

		public void onLongTapOptionEditFileName(int itemPosition, String id);

		public void onLongTapOptionMovetoOverview(int position, String id);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		onClose();
	}
}
