package com.bosch.diy.plr.ui.project.model;

import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.google.gson.annotations.Expose;

import java.io.File;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The Class Project: a named group of plans with its room, address, picture and the
 * measurements taken for it. Saved as project.json in the project's folder; the plans are
 * saved in their own folders below it, so they are not part of the project's JSON.
 */
public class Project
{
    /** The m identifier, also the name of the project's folder. */
    @Expose
    private String mIdentifier;

    /** The m name; null for the hidden project that holds the loose plans. */
    @Expose
    private String mName;

    /** The m room. */
    @Expose
    private String mRoom;

    /** The m street. */
    @Expose
    private String mStreet;

    /** The m location. */
    @Expose
    private String mLocation;

    /** The m created date. */
    @Expose
    private Date mCreatedDate;

    /** The m created time. */
    @Expose
    private Date mCreatedTime;

    /** The m modified date. */
    @Expose
    private Date mModifiedDate;

    /** Whether the alert of a full project is not to be shown again. */
    @Expose
    private boolean mAlertNotToBeDisplayed;

    /** The measurements, keyed by id in insertion order. */
    @Expose
    private LinkedHashMap<String, Measurement> mMeasurementListMap;

    /** The plans, keyed by id in insertion order. */
    private final LinkedHashMap<String, Plan> mPlansListMap;

    /** The m path to picture. */
    private String mPathToPicture;

    /** The m image file. */
    private File mImageFile;

    /** The m images folder. */
    private File mImagesFolder;

    /** The m is deleted. */
    private boolean mIsDeleted;

    /** The m is modified. */
    private boolean mIsModified;

    /**
     * Instantiates a new project with a random identifier.
     */
    public Project()
    {
        // Both maps start empty, so getPlans and getMeasurements never return null for a project
        // built here.
        mPlansListMap = new LinkedHashMap<String, Plan>();
        mMeasurementListMap = new LinkedHashMap<String, Measurement>();
        // Each new project gets its own random identifier, and so its own folder.
        mIdentifier = UUID.randomUUID().toString();
    }

    /**
     * A new project, marked as modified and created now.
     *
     * @param name the name; null for the project that holds the loose plans
     * @return the project
     */
    public static Project newInstance(String name)
    {
        // A new project is marked modified, unlike one built by the constructor alone.
        final Project project = new Project();
        // One Date object goes into the created date, created time and modified date, so changing
        // it in place through one getter changes all three.
        final Date now = new Date();
        project.setName(name);
        project.setCreatedDate(now);
        project.setCreatedTime(now);
        project.setModifiedDate(now);
        project.setModified(true);
        return project;
    }

    public String getIdentifier()
    {
        return mIdentifier;
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public String getRoom()
    {
        return mRoom;
    }

    public void setRoom(String room)
    {
        mRoom = room;
    }

    public String getStreet()
    {
        return mStreet;
    }

    public void setStreet(String street)
    {
        mStreet = street;
    }

    public String getLocation()
    {
        return mLocation;
    }

    public void setLocation(String location)
    {
        mLocation = location;
    }

    public Date getCreatedDate()
    {
        return mCreatedDate;
    }

    public void setCreatedDate(Date createdDate)
    {
        mCreatedDate = createdDate;
    }

    public Date getCreatedTime()
    {
        return mCreatedTime;
    }

    public void setCreatedTime(Date createdTime)
    {
        mCreatedTime = createdTime;
    }

    public Date getModifiedDate()
    {
        return mModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate)
    {
        mModifiedDate = modifiedDate;
    }

    public boolean isAlertNotToBeDisplayed()
    {
        return mAlertNotToBeDisplayed;
    }

    public void setAlertNotToBeDisplayed(boolean alertNotToBeDisplayed)
    {
        mAlertNotToBeDisplayed = alertNotToBeDisplayed;
    }

    /**
     * The plans keyed by id; changes to the map change the project.
     */
    public Map<String, Plan> getPlans()
    {
        // This is the project's own map, not a copy, so callers must not change it while iterating
        // it elsewhere.
        return mPlansListMap;
    }

    public void addPlan(Plan plan)
    {
        // A plan whose identifier is already present replaces the old one and keeps its place in
        // the order.
        mPlansListMap.put(plan.getIdentifier(), plan);
    }

    public void addPlans(Map<String, Plan> plans)
    {
        // Entries are keyed by the given map's keys, which need not be the plans' identifiers.
        mPlansListMap.putAll(plans);
    }

    /**
     * The measurements keyed by id; changes to the map change the project.
     */
    public Map<String, Measurement> getMeasurements()
    {
        return mMeasurementListMap;
    }

    public Measurement getMeasurement(String id)
    {
        return mMeasurementListMap.get(id);
    }

    public void addMeasurement(String id, Measurement measurement)
    {
        // The key is the given id, but removeMeasurement removes by measurement.getId(); a
        // measurement stored under another id cannot be removed that way.
        mMeasurementListMap.put(id, measurement);
    }

    public void removeMeasurement(Measurement measurement)
    {
        // A null measurement is ignored.
        if (measurement != null)
        {
            mMeasurementListMap.remove(measurement.getId());
        }
    }

    public String getPathToPicture()
    {
        return mPathToPicture;
    }

    public void setPathToPicture(String pathToPicture)
    {
        mPathToPicture = pathToPicture;
    }

    public File getImageFile()
    {
        return mImageFile;
    }

    public void setImageFile(File imageFile)
    {
        mImageFile = imageFile;
    }

    public File getImagesFolder()
    {
        return mImagesFolder;
    }

    public void setImagesFolder(File imagesFolder)
    {
        mImagesFolder = imagesFolder;
    }

    public boolean isDeleted()
    {
        return mIsDeleted;
    }

    public void setDeleted(boolean deleted)
    {
        mIsDeleted = deleted;
    }

    public boolean isModified()
    {
        return mIsModified;
    }

    public void setModified(boolean modified)
    {
        mIsModified = modified;
    }
}
