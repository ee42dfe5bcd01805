package com.bosch.diy.plr.sketch.shape;

/**
 * All shapes must implement this interface. Shape represents an object that can
 * be easily modified. As shape can be drawn, resized and moved by user.
 */
public interface ShapeDrawable extends SketchItemDrawable {

	/**
	 * Colour stored with this shape.
	 */
	int getColorCode();

	/**
	 * Touch state used while dragging; 0 means the shape is not being handled.
	 */
	int getState();

	boolean isHighlighted();

	boolean isValid();

	void setColorCode(int colorCode);

	void setHighlighted(boolean selected);

}
