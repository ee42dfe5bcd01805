/*
 * Holds one entry of a project plan list. The @Expose fields carry the data that Gson writes and
 * reads when it is set to honour that annotation, while file references and bitmaps stay outside
 * the JSON. The two image getters load a bitmap from imageFile on first use through BitmapUtils
 * and cache it in separate fields, and setImageFile clears both caches.
 */
package com.bosch.diy.plr.model.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.bosch.diy.plr.util.BitmapUtils;
import com.google.gson.annotations.Expose;

import java.io.File;
import java.util.Date;
import java.util.UUID;

public class ProjectPlanListModel {

    @Expose
    private Date createdDate;
    @Expose
    private Date createdTime;
    /**
     * Each new instance gets a random UUID string here, which setIdentifier or deserialized data
     * can replace.
     */
    @Expose
    private String identifier = UUID.randomUUID().toString();
    @Expose
    private Date modifiedDate;
    @Expose
    private String name;
    @Expose
    private String projEmail;
    @Expose
    private String projLocation;
    @Expose
    private String projPhoneNumber;
    @Expose
    private String projStreet;
    @Expose
    private String projUserName;
    @Expose
    private String projectID;
    /**
     * A Boolean object rather than a boolean, so it stays null until it is set, and callers that
     * unbox it must handle that case.
     */
    @Expose
    private Boolean isProject;

    private File imageFile;
    private File imagesFolder;
    private String pathToPicture;
    private Bitmap projectImage;
    private Bitmap projThumb;

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public String getIdentifier() {
        return identifier;
    }

    public File getImageFile() {
        return imageFile;
    }

    public File getImagesFolder() {
        return imagesFolder;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public String getName() {
        return name;
    }

    public String getPathToPicture() {
        return pathToPicture;
    }

    public Boolean getIsProject() {
        return isProject;
    }

    public void setIsProject(Boolean project) {
        isProject = project;
    }

    /**
     * Loads once and then returns the cache, so the size passed on later calls is ignored: a first
     * call with 400 by 300 followed by a call with 100 by 100 still returns the bitmap loaded for
     * 400 by 300. If the context or image file is null, or the load returned null, the method
     * returns null and tries again on the next call.
     */
    public Bitmap getProjImage(Context _context, int _thumbWidth, int _thumbHeight) {

        if (projectImage == null && imageFile != null && _context != null) {
            projectImage = BitmapUtils.getThumbImage(imageFile, _thumbWidth, _thumbHeight, false);
        }

        return projectImage;
    }

    public Bitmap getProjThumbImage(Context _context, int _thumbWidth, int _thumbHeight) {

        // Same lazy load as getProjImage but cached in projThumb, so the two getters can hold
        // bitmaps loaded at different sizes from the same file. The context is only checked for
        // null and is not passed on.
        if (projThumb == null && imageFile != null && _context != null) {
            projThumb = BitmapUtils.getThumbImage(imageFile, _thumbWidth, _thumbHeight, false);
        }

        return projThumb;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
        // Both caches are dropped so that neither getter returns a bitmap from the previous file,
        // and the next call reloads from the new one.
        projThumb = null;
        projectImage = null;
    }

    public void setImagesFolder(File imagesFolder) {
        this.imagesFolder = imagesFolder;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPathToPicture(String pathToPicture) {
        this.pathToPicture = pathToPicture;
    }

    public String getProjUserName() {
        return projUserName;
    }

    public void setProjUserName(String projUserName) {
        this.projUserName = projUserName;
    }

    public String getProjStreet() {
        return projStreet;
    }

    public void setProjStreet(String projStreet) {
        this.projStreet = projStreet;
    }

    public String getProjLocation() {
        return projLocation;
    }

    public void setProjLocation(String projLocation) {
        this.projLocation = projLocation;
    }

    public String getProjEmail() {
        return projEmail;
    }

    public void setProjEmail(String projEmail) {
        this.projEmail = projEmail;
    }

    public String getProjPhoneNumber() {
        return projPhoneNumber;
    }

    public void setProjPhoneNumber(String projPhoneNumber) {
        this.projPhoneNumber = projPhoneNumber;
    }
}
