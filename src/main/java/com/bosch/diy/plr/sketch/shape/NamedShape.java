/*
 * Declares the text, text size and rotation accessors that the labelled line, angle and rectangle
 * shapes implement.
 */
package com.bosch.diy.plr.sketch.shape;

public interface NamedShape {
	  public String getText();
	  public int getTextSize();
	  public float getRotationAngle();
	  public void setText(String text);
	  public void setTextSize(int textSize);
	  public void setRotationAngle(float rotationAngle);
	}
