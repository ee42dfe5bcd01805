package com.bosch.diy.plr.sketch.shape;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.bosch.diy.plr.sketch.model.Point;

/**
 * This interface specifies all methods needed for TextItem Drawables
 * 
 * 
 */
public interface EditableTextItemDrawable {

	/**
	 * <p/>
	 * Checks if the point represented by <code>pPoint</code> lies within the range of the TextItem
	 * 
	 * @param pPoint
	 *            - the point to compare to the TextItem
	 * @return <code>true</code> if the point is in range of the TextItem, <code>false</code> otherwise
	 */
    boolean isInRange(final Point pPoint);

    /**
     * Draws the TextItem
     * 
     * @param pCanvas
     *            - the canvas onto which the shape will be drawn
     */
    void draw(Canvas pCanvas);

    /**
     * Applies a scale factor to the points of the shape
     * 
     * @param pScale
     *            - the scale factor to multiple to the points of the shape
     */
	void applyScaleFactor(float pScale);

    /**
     * Handles the touchevent when the user wants to move the TextItem on the sketch.
     * 
     * @param pEvent
     *            Event on the sketch
     */
    boolean handleMotionEvent(final MotionEvent pEvent);

    /**
     * <p/>
     * This setting enables to decide whether the parameters of the delivered shape are set to the screen dimensions or
     * not.
     * 
     * @param pAdjust
     *            <code>true</code> if set to adjust the width and length of the shape to the screen dimensions,
     *            <code>false</code> otherwise
     */
	void adjustToScreenDimensions(boolean pAdjust);

    /**
     * Sets the item id for the drawable
     * 
     * @param pItemId
     *            - id to set
     */
    void setItemId(Long pItemId);

    /**
     * Returns the item id for the drawable
     *
     * @return - item id
     */
	Long getItemId();
}
