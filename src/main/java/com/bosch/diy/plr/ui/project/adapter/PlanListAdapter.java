/*
 * Adapts a list of Plan objects into grid cells, each an image above a title. getView reuses
 * recycled cells through a ViewHolder kept in the view's tag. A null entry in the list is drawn as
 * a placeholder cell with the new-plan icon and a hidden title. For a real plan the image comes
 * from thumbnail_plan.jpeg in the plan's images folder if that exists, else from the plan's
 * picture path. That file is decoded at reduced size into the shared LRU bitmap cache, keyed by
 * file path, so later binds of the same path skip the decode.
 */
package com.bosch.diy.plr.ui.project.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.lazyloading.ImageLoader;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.util.BitMapLruCache;

import java.io.File;
import java.util.List;

/**
 * Projects plans list item adapter for client side listview
 */
public class PlanListAdapter extends BaseAdapter {

    /**
     * Inflates plan_item cells; obtained once from the context's system service.
     */
    private final LayoutInflater mInflater;

    private Context mContext;
    /**
     * Held by reference, not copied, so changes the caller makes appear after
     * notifyDataSetChanged; entries may be null and are then drawn as the placeholder cell.
     */
    private final List<Plan> mPlanListItems;
    /**
     * Used only to show the placeholder icon for null entries; real plans are decoded directly in
     * getView.
     */
    private ImageLoader imageLoader;
    /**
     * Caches a cell's child views so findViewById runs once per inflated cell rather than on every
     * bind.
     */
    class ViewHolder {
        ImageView imgPlan;
        TextView plan_title;
        public ImageView imgPlanDelete;
    }
    public interface BtnClickListener {
        void onBtnClick(int position);
    }
    /**
     * Builds the inflater and an image loader from the context; the given list becomes the
     * adapter's data.
     */
    public PlanListAdapter(Context context, GridView grid, List<Plan> mListItems, BtnClickListener clickListener) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mPlanListItems = mListItems;
        imageLoader = new ImageLoader(context);
    }

    public void setSelectedIndex(int position) {
        notifyDataSetChanged();
    }

    /**
     * A null list counts as empty, so the grid shows no cells.
     */
    public int getCount() {
        if (mPlanListItems != null) {
            return mPlanListItems.size();
        }
        return 0;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns null for a null list or an index outside 0..size-1 instead of throwing, e.g.
     * position 3 on a three-item list gives null; a null entry in the list also comes back as
     * null.
     */
    public Plan getItem(int position) {
        if (mPlanListItems != null) {
            if (position >= 0 && position < getCount()) {
                return mPlanListItems.get(position);
            }
        }
        return null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The font is loaded from assets on each bind but applied only when a new cell is
        // inflated.
        Typeface tf=Typeface.createFromAsset(mContext.getAssets(), "fonts/boschsans_regular.ttf");
        ViewHolder holder;
        // No recycled cell: inflate plan_item and attach a new holder; otherwise reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.plan_item, parent, false);
            holder = new ViewHolder();
            holder.imgPlan = (ImageView) convertView.findViewById(R.id.img_plan);
            holder.plan_title = (TextView) convertView.findViewById(R.id.plan_title);
            holder.plan_title.setTypeface(tf);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Indexes the list directly, so position must be in range here; the entry itself may be
        // null.
        final Plan planListItem = mPlanListItems.get(position);
        // Looked up on every bind because the holder does not keep this layout.
        RelativeLayout plan_hed = (RelativeLayout) convertView.findViewById(R.id.PLAN_GRID_ITEM_IMGEVIEW_LAYOUT);
        // Null entry: no border, centred default icon, hidden title.
        if (planListItem == null) {


            // setBackground exists from API 16; older versions take setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16)
                plan_hed.setBackground(null);
            else
                plan_hed.setBackgroundDrawable(null);
            holder.imgPlan.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageLoader.DisplayImage(null, holder.imgPlan, R.drawable.ic_new_plan_default);
            holder.plan_title.setVisibility(View.INVISIBLE);
        } else {
            // Restores the title and border, which a recycled placeholder cell may have hidden or
            // cleared.
            holder.plan_title.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 16)
                plan_hed.setBackground(mContext.getResources().getDrawable(R.drawable.project_item_border));
            else
                plan_hed.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.project_item_border));

            if (planListItem.getName() != null) {
                holder.plan_title.setText(planListItem.getName());
            }
            holder.imgPlan.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Picks the image path: the thumbnail if that file exists, else the plan's picture
            // path, which may be null.
            String PICTURE_NAME = "";
            if (
            		new File(planListItem.getImagesFolder().getAbsolutePath().toString()
            		+ File.separator
            		+"thumbnail_plan.jpeg"
            		).exists()
            	)
            	PICTURE_NAME=planListItem.getImagesFolder().getAbsolutePath().toString()
                		+ File.separator
                		+"thumbnail_plan.jpeg";
            else
            	PICTURE_NAME = planListItem.getPathToPicture();
            if (PICTURE_NAME != null) {
                // The cache key is the full path, so a plan's thumbnail and full picture are
                // cached as separate entries.
                Bitmap mBitmapFromLruCache = BitMapLruCache.getInstance().getLru().get(PICTURE_NAME);
                if (mBitmapFromLruCache != null) {
                    holder.imgPlan.setImageBitmap(mBitmapFromLruCache);
                } else {
                    if (PICTURE_NAME != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();

                        // First pass fills only the size fields of options; no pixels are decoded.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(PICTURE_NAME, options);

                        // Second pass keeps every fourth pixel in each direction, e.g. a 2000x1600
                        // image decodes to 500x400.
                        options.inSampleSize = 4;
                        options.inJustDecodeBounds = false;
                        Bitmap bitmap = BitmapFactory.decodeFile(PICTURE_NAME, options);
                        // A file that cannot be decoded gets the default graph background and no
                        // cache entry, so it is tried again on the next bind.
                        if (bitmap != null && PICTURE_NAME != null) {
                            BitMapLruCache.getInstance().getLru().put(PICTURE_NAME, bitmap);
                            holder.imgPlan.setImageBitmap(bitmap);
                        } else {
                            holder.imgPlan.setImageBitmap(null);
                            holder.imgPlan.setBackgroundResource(R.drawable.ic_graph_default);
                        }
                    }
                }
            }else{
            	// No path at all: show the default graph background.
            	holder.imgPlan.setBackgroundResource(R.drawable.ic_graph_default);
            }
            
        }
        return convertView;
    }



}
