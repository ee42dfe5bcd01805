/*
 * Supplies GridViewItemHolder entries to a view, building a new ItemViewHolderUI at each position
 * and ignoring convertView. The list is kept by reference, so the remove methods change the
 * caller's list and notify observers.
 */
package com.bosch.diy.plr.ui.customgridview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class CustomGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<GridViewItemHolder> itemList;
	
	public CustomGridViewAdapter(Context context, List<GridViewItemHolder> itemList) {
		
		mContext = context;
		this.itemList = itemList;
	}
	
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift after a removal.
		return position;
	}

	public void remove(GridViewItemHolder object) {
		itemList.remove(object);
		notifyDataSetChanged();
	}
	
	/**
	 * Removes by position, unlike the overload that removes a matching object.
	 */
	public void remove(int position) {
		itemList.remove(position);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// get the information to the current item.
		GridViewItemHolder item = itemList.get(position);
		
		ItemViewHolderUI itemUI = new ItemViewHolderUI(mContext, item);

		if (itemUI.getFavoriteView() != null) {
			itemUI.getFavoriteView().setId(-5);
			// The parent must implement View.OnClickListener, as CustomGridView does, or this cast
			// throws.
			itemUI.getFavoriteView().setOnClickListener((View.OnClickListener)parent);
		}
		
		return itemUI;
	}

}
