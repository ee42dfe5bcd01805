/*
 * Holds the data shown by one grid tile: its title, picture path, project flag, padding value,
 * numeric id and project and plan ids. The constructor sets most fields through private setters,
 * so they do not change afterwards. Only the drag flag and the date have public setters.
 */
package com.bosch.diy.plr.ui.customgridview;

import java.util.Date;

public class GridViewItemHolder {

	private String mProjectTitle;
	private String mBackgroundImageFile;
	private boolean mIsProject;
	private int mPaddingMargin;
	/**
	 * Starts as true; only setAllowDrag changes it.
	 */
	private boolean mAllowDragging = true;
	/**
	 * Stays null until setProjectDate is called, because the constructor does not set it.
	 */
	private Date mProjectDate;
	private int mItemId;
	private String projectID;
	private String planID;
	
	public GridViewItemHolder(String projectTitle, Date projectDate, String pathToPicture, boolean isProject, boolean allowDragging, int paddingMargin, int itemId, String projectId, String planId) {
		setProjectTitle(projectTitle);
		setPathToPicture(pathToPicture);
		setIsProject(isProject);
		// The paddingMargin value is what getPaddingMargin returns.
		setPaddingMargin(paddingMargin);
		setItemId(itemId);
		setProjectID(projectId);
		setPlanID(planId);
	}
	
	public String getProjectTitle() {
		return mProjectTitle;
	}
	
	private void setProjectTitle(String title) {
		mProjectTitle = title;
	}
	
	public boolean getAllowDrag() {
		return mAllowDragging;
	}
	
	public void setAllowDrag(boolean allowDrag) {
		mAllowDragging = allowDrag;
	}
	
	public Date getProjectDate() {
		return mProjectDate;
	}
	
	public void setProjectDate(Date date) {
		mProjectDate = date;
	}
	
	public String getPathToPicture() {
		return mBackgroundImageFile;
	}
	
	private void setPathToPicture(String pathToPicture) {
		mBackgroundImageFile = pathToPicture;
	}
	
	public boolean getIsProject() {
		return mIsProject;
	}
	
	private void setIsProject(boolean isProject) {
		mIsProject = isProject;
	}

	public int getPaddingMargin() {
		return mPaddingMargin;
	}

	private void setPaddingMargin(int paddingMargin) {
		mPaddingMargin = paddingMargin;
	}
	
	public int getItemId() {
		return mItemId;
	}
	
	private void setItemId(int id) {
		mItemId = id;
	}
	public String getProjectID() {
		return projectID;
	}
	
	private void setProjectID(String id) {
		projectID = id;
	}
	public String getPlanID() {
		return planID;
	}
	
	private void setPlanID(String id) {
		planID = id;
	}
}
