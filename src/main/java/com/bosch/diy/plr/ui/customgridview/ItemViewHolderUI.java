/*
 * Builds one grid cell from a GridViewItemHolder by inflating the project_item layout, giving the
 * cell the item's id, showing the title in a typeface loaded from the app assets, and filling the
 * image area. Non-project items get a bordered frame and a thumbnail decoded at quarter
 * resolution. Project items get their picture center-cropped to the project_item dimensions, or
 * the default project graphic when they have no picture path. Both branches share one LRU bitmap
 * cache keyed by file path, so a later cell for an already decoded path skips decoding. Drag
 * permission is read from the item.
 */
package com.bosch.diy.plr.ui.customgridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.adapter.project.DragViewHolder;
import com.bosch.diy.plr.lazyloading.ImageLoader;
import com.bosch.diy.plr.util.BitMapLruCache;
import com.bosch.diy.plr.util.BitmapUtils;

import java.io.File;

public class ItemViewHolderUI extends RelativeLayout  {

    private ImageView ivFavorite;
    private static final String TAG = ItemViewHolderUI.class.getName();
    /**
     * Set only by the item constructor; the XML constructor leaves it null, so allowDrag may only
     * be called on cells built from an item.
     */
    private GridViewItemHolder gridItems;
    public static final int TEXTCOUNTVIEWID = -5;
    private static ImageLoader imageLoader;

    /**
     * Returns the private ImageView ivFavorite
     *
     * @return ImageView favorite
     */
    public ImageView getFavoriteView() {
        return this.ivFavorite;
    }

    /**
     * Constructor used when the view is inflated from XML
     *
     * @param context Context
     * @param set AttributeSet
     */
    public ItemViewHolderUI(Context context, AttributeSet set) {
        // Inflates no layout and binds no item; the cell stays empty until populated elsewhere.
        super(context, set);
    }

    /**
     * ViewHolder constructor to initialize all components and allows UI editing
     *
     * @param context Context
     * @param itemHolder GridviewItemHolder
     */
    public ItemViewHolderUI(Context context, GridViewItemHolder itemHolder) {
        super(context);

        this.gridItems = itemHolder;
        imageLoader = new ImageLoader(context);
        Typeface myfont = Typeface.createFromAsset(context.getAssets(),
                "fonts/boschsans_black.ttf");

        // The cell's view id is the item's id, so a lookup by that id lands on this cell.
        this.setId(itemHolder.getItemId());
        // Attaches the project_item children to this view; every findViewById below depends on
        // this running first.
        inflate(getContext(), R.layout.project_item, this);

        // Used only as a local bundle of child views for this constructor; it is not stored on the
        // cell.
        DragViewHolder holder = new DragViewHolder();

        holder.containerView = (ImageView)findViewById(R.id.imageContainer);
        holder.containerLayout = (RelativeLayout)findViewById(R.id.containerLayout);
        holder.imageView = (ImageView)findViewById(R.id.project_item_image);
        holder.project_title = (TextView)findViewById(R.id.project_title);
        holder.project_title.setTypeface(myfont);


        holder.project_title.setText(gridItems.getProjectTitle());

        if(!gridItems.getIsProject()) {
            /**
             * Edge Condition:
             * 1.Display image contents in grid
             * 2.Loads the drawable resources
             */
            holder.imageView.setVisibility(View.GONE);
            // The border drawable together with the 2-pixel padding frames the thumbnail inside
            // the container.
            holder.containerLayout.setBackgroundResource(R.drawable.file_border);
            holder.containerLayout.setPadding(2,2,2,2);



            if (gridItems.getPathToPicture() != null) {
                // A cache hit reuses the stored bitmap and skips both decode passes.
                Bitmap bitmap = BitMapLruCache.getInstance().getLru().get(gridItems.getPathToPicture());
                if(bitmap!=null)
                {
                    holder.containerView.setImageBitmap(bitmap);
                }

                else

                if (gridItems.getPathToPicture() != null)

                {
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inJustDecodeBounds = true;

                    // Bounds-only pass: fills bmOptions with the image dimensions without
                    // allocating pixels.
                    BitmapFactory.decodeFile(gridItems.getPathToPicture(), bmOptions);


                    // set sample size
                    bmOptions.inSampleSize = 4;
                    // With a sample size of 4 the decoder keeps every fourth pixel in each
                    // direction, so a 4000x3000 photo becomes 1000x750, a sixteenth of the memory.
                    bmOptions.inJustDecodeBounds = false;

                    // decodeFile returns null when the file is missing or cannot be decoded, which
                    // selects the fallback below.
                    bitmap = BitmapFactory.decodeFile(gridItems.getPathToPicture(), bmOptions);

                    // Fall back to the default graphic if the picture could not be decoded
                    if (bitmap == null || gridItems.getPathToPicture() == null)
                    {
                        holder.containerView.setVisibility(View.VISIBLE);
                        holder.containerView.setBackgroundResource(R.drawable.ic_graph_default);
                    }
                    else
                    {
                        // Only successfully decoded bitmaps are cached, so a path that failed is
                        // decoded again the next time a cell is built for it.
                        BitMapLruCache.getInstance().getLru().put(gridItems.getPathToPicture(), bitmap);
                        holder.containerView.setImageBitmap(bitmap);
                    }
                }
            }
            else

            {
                // With no picture path, the default graphic is set as the background and nothing
                // is decoded.
                holder.containerView.setVisibility(View.VISIBLE);
                holder.containerView.setBackgroundResource(R.drawable.ic_graph_default);
            }
        }
        else if(gridItems.getIsProject())

        {
            /**
             * Edge Condition:
             * 1.Check whether if there is a picture attached to the project
             * 2.Adds the view into the layouts
             */
            if(gridItems.getPathToPicture() != null)

            {


                // An OutOfMemoryError during loading or cropping falls back to the default project
                // graphic; any other exception leaves the container without a picture.
                try {
                    // Dimension resources come back in pixels as floats and are truncated to int.
                    int targetWidth = (int) getResources().getDimension(R.dimen.project_item_width);
                    int targetHeight = (int) getResources().getDimension(R.dimen.project_item_height);

                    //Create Bitmap to apply the scaling to fit the area
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
                    options.inJustDecodeBounds = false;
                    // Clearing the background and padding lets the cropped picture reach the cell
                    // edges, and hiding imageView keeps it from covering the picture.
                    holder.containerLayout.setBackgroundResource(0);
                    holder.containerLayout.setPadding(0, 0, 0, 0);
                    holder.imageView.setVisibility(View.GONE);

                    Bitmap bitmap = BitMapLruCache.getInstance().getLru().get(gridItems.getPathToPicture());
                    if(bitmap!=null)
                    {
                        holder.containerView.setImageBitmap(bitmap);
                    }

                    else {

                        String filePath = gridItems.getPathToPicture();

                        bitmap = BitmapUtils.readBitmap(new File(filePath), targetWidth, targetHeight);
                        // The arguments go in as height, then width plus 5 pixels; for example, a
                        // width of 100 and a height of 120 pass as 120 and 105.
                        bitmap =    BitmapUtils.getShapedImageWithCenterCrop(bitmap, targetHeight, targetWidth + 5);

                        // The cropped result is what gets cached. Both branches use the same path
                        // keys in the same cache, so whichever branch decodes a path first decides
                        // the bitmap the other later receives.
                        BitMapLruCache.getInstance().getLru().put(gridItems.getPathToPicture(), bitmap);
                        holder.containerView.setImageBitmap(bitmap);
                    }


                } catch (OutOfMemoryError e) {
                    //Have to use default bitmap manually because BitmapUtils throw out of memory error
                    holder.containerView.setBackgroundResource(R.drawable.img_project_default_hit);
                } catch (Exception e) {
                }
            }

            else
            {
                /**
                 * Loads the custom layout rules for the View
                 */
                int addRuleOne =(gridItems.getPathToPicture() == null  && gridItems.getIsProject())? RelativeLayout.CENTER_IN_PARENT : RelativeLayout.ALIGN_PARENT_TOP;
                // This branch runs only for projects without a picture, so addRuleOne is
                // CENTER_IN_PARENT here.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
                params.addRule(addRuleOne,RelativeLayout.TRUE);
                // getIsProject is true in this branch, so the top margin is always 56 and the
                // others are 2.
                params.setMargins(2, gridItems.getIsProject()?56:2,2,2);
                holder.imageView.setLayoutParams(params);
                holder.imageView.setVisibility(View.VISIBLE);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
                options.inJustDecodeBounds = false;
                // The default project graphic is decoded from resources and then center-cropped to
                // the cell size, with height passed before width.
                Bitmap  bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_project_default_hit, options);
                holder.containerLayout.setBackgroundResource(0);
                holder.containerLayout.setPadding(0, 0, 0, 0);
                holder.containerView.setImageBitmap(BitmapUtils.getShapedImageWithCenterCrop(bitmap, (int) getResources().getDimension(R.dimen.project_item_height), (int) getResources().getDimension(R.dimen.project_item_width)));

            }
        }
    }

    /**
     * Override Parent OnMeasureSpecMethod
     *
     * @param widthMeasureSpec int
     * @param heightMeasureSpec int
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizing is left entirely to RelativeLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     *
     * @return whether the item may be dragged
     */
    public boolean allowDrag() {
        // Reads the flag from the item on each call, so changes to the item are seen without
        // rebuilding the cell.
        return gridItems.getAllowDrag();
    }


    public boolean onDown(MotionEvent e) {
        // Always reports the down event as consumed to whichever caller invokes it.
        return true;
    }

    public boolean onSingleTapUp(MotionEvent e) {
        // Always reports the tap as consumed.
        return true;
    }

    /**
     * Does nothing when a drop finishes, whatever the target or success flag.
     */
    public void onDropCompleted(View target, boolean success) {

    }
}
