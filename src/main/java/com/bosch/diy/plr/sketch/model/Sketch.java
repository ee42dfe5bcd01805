/*
 * Stores a sketch's metadata: its id, name, landscape flag, created and modified dates, three
 * picture file paths and an optional project id. Each field is written only through its setter and
 * read back unchanged. Nothing is validated, derived or kept in sync between fields, so callers
 * must update mModifiedDate themselves.
 */
package com.bosch.diy.plr.sketch.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Unlike Shape, none of these fields carries a Gson Expose annotation.
 */
public class Sketch implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**
     * Stays null after the no-argument constructor until setCreatedDate is called; mModifiedDate
     * behaves the same way.
     */
    private Date mCreatedDate;

    private long mId;

    private boolean mLandscape;

    private Date mModifiedDate;

    private String mName;

    private String mPathToExportPicture;

    private String mPathToPicture;

    private String mPathToThumbnail;

    /**
     * A boxed Long, so a sketch can have no project (null). By contrast, mId is a primitive that
     * reads 0 until set.
     */
    private Long mProjectId;

    /**
     * Constructor.
     */
    public Sketch()
    {
        // nothing
    }

    public Date getCreatedDate()
    {
        return mCreatedDate;
    }

    public long getId()
    {
        return mId;
    }

    public Date getModifiedDate()
    {
        return mModifiedDate;
    }

    public String getName()
    {
        return mName;
    }

    public String getPathToExportPicture()
    {
        return mPathToExportPicture;
    }

    public String getPathToPicture()
    {
        return mPathToPicture;
    }

    public String getPathToThumbnail()
    {
        return mPathToThumbnail;
    }

    public Long getProjectId()
    {
        return mProjectId;
    }

    public boolean isLandscape()
    {
        return mLandscape;
    }

    public void setCreatedDate(Date createdDate)
    {
        mCreatedDate = createdDate;
    }

    public void setId(long id)
    {
        mId = id;
    }

    public void setLandscape(boolean landscape)
    {
        mLandscape = landscape;
    }

    public void setModifiedDate(Date modifiedDate)
    {
        mModifiedDate = modifiedDate;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public void setPathToExportPicture(String pictureForExport)
    {
        mPathToExportPicture = pictureForExport;
    }

    public void setPathToPicture(String picture)
    {
        mPathToPicture = picture;
    }

    public void setPathToThumbnail(String thumbnail)
    {
        mPathToThumbnail = thumbnail;
    }

    /**
     * Passing null leaves the sketch without a project.
     */
    public void setProjectId(Long projectId)
    {
        mProjectId = projectId;
    }
}
