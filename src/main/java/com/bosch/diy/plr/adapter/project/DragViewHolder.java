package com.bosch.diy.plr.adapter.project;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one tile of the project home grid.
 */
public class DragViewHolder {

    /** The tile's frame. */
    public ImageView containerView;
    /** The tile's layout. */
    public RelativeLayout containerLayout;
    /** The project's picture or the plan's thumbnail. */
    public ImageView imageView;
    /** The project's or plan's name. */
    public TextView project_title;
}
