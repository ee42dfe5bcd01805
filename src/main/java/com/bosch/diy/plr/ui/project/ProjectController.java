package com.bosch.diy.plr.ui.project;

import com.bosch.diy.plr.model.view.ProjectPlanListModel;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * A controller to manage all CRUD operations of projects and plans.
 */
public interface ProjectController {

    /**
     * Getting all projects as a Map
     */
    Map<String, Project> getProjects();

    /**
     * Getting a default name for new projects depending on locale and language
     */
    String getNewProjectName();

    /**
     * Add an empty project to project list and return it.
     */
    Project createProjectWithName(String name);

    /**
     * Save a project to file system
     */
    void saveProject(Project project);

    /**
     * Delete a project and its files from project list
     */
    Project deleteProject(Project project);

    /**
     * Register a listener for changes on the project list
     */
    void setOnProjectListChangedListener(OnProjectListChangedListener onProjectListChangedListener);

    /**
     * Add or change an image to a project model and move the image file to the project folder
     * @param project A project to add the image
     * @param fileImage A image file to be placed in project folder
     * @param clearOldImage true to delete old image file
     */
    void setProjectImage(Project project, File fileImage, boolean clearOldImage);

    /**
     * Delete a plan and its files from project list
     */
    Plan deletePlan(Plan plan, Project project);

    /**
     * Add a image to the plan
     */
    void setPlanImage(Plan plan, String imagePath);

    /**
     * Get all projects and plans in one list for the client side
     */
    List<ProjectPlanListModel> getProjectsPlan(boolean isSortByDate, boolean includePlans);
}
