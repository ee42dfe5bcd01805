/*
 * Holds the state that concrete shapes such as Rectangle share: an id, a measurement id, an
 * ordering index, an owning sketch id and a color code. Each subclass must also implement
 * attachWallToPoints. All state moves through plain getters and setters, with nothing validated or
 * derived.
 */
package com.bosch.diy.plr.sketch.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public abstract class Shape implements Serializable
{

    /** Used for serialization. */
    private static final long serialVersionUID = 1L;

    /** The id of the shape. */
    @Expose
    private String mId;

    @Expose
    private String mMeasurementId;

    /**
     * No range or uniqueness is enforced, so any int is stored as given.
     */
    @Expose
    private int mOrderIndex;
    
    @Expose
    private long mSketchId;
    
    /**
     * Starts at 2 rather than 0. This code is separate from the argb color field that Rectangle
     * keeps itself.
     */
    @Expose
    private int mColorCode = 2;

    /**
     * Default constructor.
     * 
     */
    public Shape()
    {
        // nothing
    }

    /**
     * @return color code
     */
    public int getColorCode()
    {
        return mColorCode;
    }

    /**
     * @return id of the shape
     */
    public String getId()
    {
        return mId;
    }

    /**
     * @return measurement id
     */
    public String getMeasurementId()
    {
        return mMeasurementId;
    }

    public int getOrderIndex()
    {
        return mOrderIndex;
    }

    public long getSketchId()
    {
        return mSketchId;
    }

    public void setColorCode(int colorCode)
    {
        mColorCode = colorCode;
    }

    public void setId(String id)
    {
        mId = id;
    }

    public void setMeasurementId(String measurementId)
    {
        mMeasurementId = measurementId;
    }

    public void setOrderIndex(int orderIndex)
    {
        mOrderIndex = orderIndex;
    }

    public void setSketchId(long sketchId)
    {
        mSketchId = sketchId;
    }
    
    /**
     * Rectangle implements this with an empty body, so calling it on a rectangle does nothing.
     */
    public abstract void attachWallToPoints();
}
