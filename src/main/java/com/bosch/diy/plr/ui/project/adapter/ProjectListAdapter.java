/*
 * Adapts a list of Project objects into list cells showing each project's picture and name.
 * getView reuses recycled cells through a ViewHolder kept in the view's tag. It passes the picture
 * path to an ImageLoader together with a default project drawable. The list can be replaced
 * through setItems or setItemsList; as with any BaseAdapter, the view shows the new data only
 * after notifyDataSetChanged.
 */
package com.bosch.diy.plr.ui.project.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.lazyloading.ImageLoader;
import com.bosch.diy.plr.ui.activity.ProjectHomeActivity;
import com.bosch.diy.plr.ui.project.model.Project;

import java.util.List;

/**
 * Projects list item adapter for client side listview
 */
public class ProjectListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;

    private Context mContext;
    private List<Project> mProjectItems;
    /**
     * Static, so every adapter instance shares one loader, and each new adapter replaces it.
     */
    public static ImageLoader imageLoader;




    /**
     * Caches a cell's child views so findViewById runs once per inflated cell.
     */
    class ViewHolder {
        ImageView imageView;
        TextView project_title;
        public ImageView img_delete_proj;
    }
    public interface BtnClickListener {
        void onBtnClick(int position);
    }
    /**
     * Stores the given list by reference and creates the shared image loader from the context.
     */
    public ProjectListAdapter(Context context, List<Project> mListItems, BtnClickListener clickListener) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mProjectItems = mListItems;
        imageLoader = new ImageLoader(context);
    }

    public void setSelectionIndex(int position) {
        notifyDataSetChanged();
    }

    /**
     * A null list counts as empty.
     */
    public int getCount() {
        if (mProjectItems != null) {
            return mProjectItems.size();
        }
        return 0;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Null for a null list or an out-of-range position, e.g. -1 or size.
     */
    public Object getItem(int position) {
        if (mProjectItems != null) {
            if (position >= 0 && position < getCount()) {
                return mProjectItems.get(position);
            }
        }
        return null;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<Project> getItems() {
        return mProjectItems;
    }

    /**
     * Replaces the data without notifying; the change shows after notifyDataSetChanged.
     */
    public void setItems(List<Project> projectItems) {
        this.mProjectItems = projectItems;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Typeface tf=Typeface.createFromAsset(mContext.getAssets(), "fonts/boschsans_regular.ttf");
        ViewHolder holder;
        // No recycled cell: inflate project_item and attach a new holder; otherwise reuse the
        // holder stored in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.project_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.project_item_image);
            
            
            holder.project_title = (TextView) convertView.findViewById(R.id.project_title);
		    holder.project_title.setTypeface(tf);
            
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (ProjectHomeActivity.mSelectedProjForDelete != -1) {
            int selectedProjForDelete = ProjectHomeActivity.mSelectedProjForDelete;
        }

        // Position must index an existing, non-null project, since its name is read at once.
        final Project projectListItem = mProjectItems.get(position);
        holder.project_title.setText(projectListItem.getName());
        // The picture path may be null; button_img_project_selector is passed as the default
        // image.
        imageLoader.DisplayImage(projectListItem.getPathToPicture(), holder.imageView, R.drawable.button_img_project_selector);
        return convertView;
    }

    public void setItemsList(List<Project> data) {
        mProjectItems = data;
    }
}
