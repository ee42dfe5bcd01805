package com.bosch.diy.plr.ui.fragment.chooser;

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

/**
 * Long-tap menu whose entries depend on isProjectSelected and isAnyPojectAvailable, which must be
 * set before the view is created.
 */
public class ProjectOptionChooserFragment extends DialogFragment implements
		AdapterView.OnItemClickListener, DialogInterface.OnDismissListener {

	private static ArrayList<String> itemsList;
	private ListView mylist;
	private SelectionListner listner;
	private int DIALOG_SELECTED_OPTION = -1;
	private String id;
	private String measurementID;
	/**
	 * Static context set in newInstance and used to read strings whenever the view is created.
	 */
	private static Context mContext;
	private boolean isAnyPojectAvailable = false;
	private boolean isProjectSelected;

	public SelectionListner getListner() {
		return listner;
	}

	public void setSelectionListner(SelectionListner listner) {
		this.listner = listner;
	}

	public static ProjectOptionChooserFragment newInstance(Context mContext) {
		ProjectOptionChooserFragment.mContext = mContext;
		itemsList = new ArrayList<String>();
		return new ProjectOptionChooserFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list is rebuilt on every view creation so the entries follow the current flags.
		if (!itemsList.isEmpty()) {
			itemsList.clear();
		}
		// Adding delete option in dialog fragment
		itemsList.add(mContext.getString(R.string.delete));
		// Now let's add the rest the options based on the selection.
		if (!isProjectSelected
				&& !itemsList.contains(mContext.getString(R.string.edit))) {
			// if no project is selected then delete and edit option should
			// appear.
			itemsList.add(mContext.getString(R.string.edit));
			// Without an available project the menu holds only delete and edit, so position 2
			// never occurs.
			if (isAnyPojectAvailable()) {
				// Is there is any project available in panel the move to the
				// project option should appear in dialog fragment option
				// list.
				itemsList
						.add(mContext.getString(R.string.move_to_project_menu_title));
			}
		} else {
			// When any project is selected then the edit option should be
			// invisible.
			if (isProjectSelected
					&& itemsList.contains(mContext.getString(R.string.edit))) {
				// This branch removes edit only if edit was already in the list, but the list was
				// just cleared to delete alone, so with a project selected the menu keeps only
				// delete.
				itemsList.remove(mContext.getString(R.string.edit));
				itemsList
						.add(mContext.getString(R.string.move_to_project_menu_title));
			}
		}
		View view = inflater.inflate(R.layout.fragment_shape_option_chooser,
				container, false);
		mylist = (ListView) view.findViewById(R.id.shape_option_list_view);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touching outside closes the dialog without a choice.
		getDialog().setCanceledOnTouchOutside(true);
		// DialogFragment replaces this dismiss listener with its own in onActivityCreated (see
		// onDismiss).
		getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Send the selected option final integer value.
				if (listner != null)
					listner.onLongTapOptionEditFileName(
							DIALOG_SELECTED_OPTION, id);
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
		/*
		 * If we have only delete option in the dialog fragment option list then
		 * the position for delete should be 0.
		 */
		dismiss();
		// Position 2 means move to project and 1 means edit; this matches the list only when edit
		// is present.
		if (position <= itemsList.size()) {
			if (position == 2) {
				DIALOG_SELECTED_OPTION = 2;
				listner.onLongTopOptionMovetoProject(this.id, measurementID);
			} else if (position == 1) {
				DIALOG_SELECTED_OPTION = 1;
				listner.onLongTapOptionEditFileName(position, this.id);
			} else if (position == 0) {
				DIALOG_SELECTED_OPTION = 0;
				listner.onLongTapOptionDelete(this.id, measurementID);
			}

		}
	}

	public boolean isProjectSelected() {
		return isProjectSelected;
	}

	public void setProjectSelected(boolean isProjectSelected) {
		this.isProjectSelected = isProjectSelected;
	}

	private boolean isAnyPojectAvailable() {
		return isAnyPojectAvailable;
	}

	public void setAnyPojectAvailable(boolean isAnyPojectAvailable) {
		this.isAnyPojectAvailable = isAnyPojectAvailable;
	}

	public interface SelectionListner {
		public void onLongTapOptionDelete(String id, String measurementID);

		public void onLongTapOptionEditFileName(int itemPosition, String id);

		public void onLongTopOptionMovetoProject(String id,
				String measurementId);
	}

	/**
	 * DialogFragment makes itself the dialog's dismiss listener in onActivityCreated, replacing the
	 * one set in onCreateView; this lets it remove the fragment when the dialog closes.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
