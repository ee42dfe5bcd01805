package com.bosch.diy.plr.sketch.shape;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.bosch.diy.plr.sketch.model.Point;

/**
 * All sketch item must implement this interface.
 */
public interface SketchItemDrawable {

	/**
	 * Set the scale factor.
	 * 
	 * @param factor
	 */
	void applyScaleFactor(float factor);
	

	/**
	 * This method will be called to draw this sketch item on canvas.
	 * 
	 * @param canvas
	 * @param scale the scale which will be used for scaling hte paint size. If sketch has zoomed it would require to scale the size.
	 * 
	 */
	void draw(Canvas canvas, float scale);

	/**
	 * Handle the motion event. This method must be called when user touches the
	 * screen
	 * 
	 * @param event
	 * @param touchX
	 * @param touchY
	 * @return true if the motion event has handled by this shape
	 */
	boolean handleMotionEvent(MotionEvent event, float touchX, float touchY);

	/**
	 * Checks whether the passed touch point is close enough to this item to
	 * count as touching it.
	 * 
	 * @param touchPoint
	 * @return true if the touch point is in range
	 */
	boolean isInRange(Point touchPoint);

	/**
	 * Sets whether sizes are converted from dp to screen pixels.
	 */
	void adjustToScreenDimensions(boolean adjust);

	/**
	 * Identifier used to tell items apart.
	 */
	String getId();
	
	void setId(String id);
}
