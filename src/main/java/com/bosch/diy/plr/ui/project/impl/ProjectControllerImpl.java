/*
 * Holds projects in memory in an insertion-ordered map keyed by identifier, and mirrors them on
 * disk. Each project has a folder projects/<projectId>/ with project.json and images/project.jpeg,
 * and each plan has a folder plans/<planId>/ with plan.json and images/plan.jpeg. The constructor
 * loads the project folders into the map. saveProject writes a project and all its plans and
 * clears their modified flags; the delete methods set deleted flags and remove folders.
 * getProjectsPlan rebuilds both the map and a flat list of ProjectPlanListModel rows from disk on
 * every call. The registered listener is told after a project is created or saved.
 */
package com.bosch.diy.plr.ui.project.impl;

import android.content.Context;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.model.view.ProjectPlanListModel;
import com.bosch.diy.plr.ui.project.OnProjectListChangedListener;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.util.BitmapUtils;
import com.bosch.diy.plr.util.FileHelperClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * A simple implementation of ProjectController. This class store projects on clientside
 * and uses FileHelperClass to save data. Projects and plans will be saved to a folder with
 * json files inside.
 */
public class ProjectControllerImpl implements ProjectController {

    private final Context context;
    /**
     * Insertion-ordered; getProjects reorders it in place, and getProjectsPlan empties it and
     * refills it from disk.
     */
    private Map<String, Project> projects;
    /**
     * One listener at most; a later set replaces it, and null turns notifications off.
     */
    private OnProjectListChangedListener onProjectListChangedListener;
    /**
     * Reused result list: each getProjectsPlan call clears it, refills it and returns this same
     * instance, so a list returned earlier changes too.
     */
    private final ArrayList<ProjectPlanListModel> Projectplans;
    
    /**
     * Each call builds a new controller that reads the projects folder again.
     */
    public static ProjectController newInstance(final Context context) {
        return new ProjectControllerImpl(context);
    }
    
    private ProjectControllerImpl(final Context context) {

        this.context = context;
        this.projects = new LinkedHashMap<String, Project>();
        this.Projectplans = new ArrayList<ProjectPlanListModel>();
        // Loads from disk before the controller is returned, so getProjects sees saved projects at
        // once.
        init();
    }

    /* (non-Javadoc)
     * @see com.bosch.diy.plr.ui.project.ProjectController#createProjectWithName(java.lang.String)
     */
    @Override
    public Project createProjectWithName(final String name) {
        // Adds the project to the map only; nothing is written until saveProject.
        final Project project = Project.newInstance(name);
        this.projects.put(project.getIdentifier(), project);
        if (this.onProjectListChangedListener != null) {
            this.onProjectListChangedListener.onProjectListChanged();
        }
        return project;
    }
    
    /* (non-Javadoc)
     * @see com.bosch.diy.plr.ui.project.ProjectController#deletePlan(com.bosch.diy.plr.ui.project.model.Plan, com.bosch.diy.plr.ui.project.model.Project)
     */
    @Override
    public Plan deletePlan(final Plan plan, final Project project) {
        // Order: flag the plan, delete its folder, then remove it from the project's map. Returns
        // the removed plan, or null if the identifier was not there. The listener is not notified.
        plan.setDeleted(true);
        // getPlanFolder creates the path if it is missing before deleteFolder receives it.
        FileHelperClass.deleteFolder(getPlanFolder(plan, project));
        return project.getPlans().remove(plan.getIdentifier());
    }

    /* (non-Javadoc)
     * @see com.bosch.diy.plr.ui.project.ProjectController#deleteProject(com.bosch.diy.plr.ui.project.model.Project)
     */
    @Override
    public Project deleteProject(final Project project) {
        // A project already flagged as deleted skips flagging and folder removal, so a second call
        // only tries the map removal, which then returns null.
        if (!project.isDeleted()) {
            project.setDeleted(true);
            // set delete flag for all plans
            Iterator<Entry<String, Plan>> iterator = project.getPlans().entrySet().iterator();
            Entry<String, Plan> item;
            while (iterator.hasNext()) {
                item = iterator.next();
                item.getValue().setDeleted(true);
            }
            // delete project folder
            FileHelperClass.deleteFolder(getProjectFolder(project));
        }
        // Returns the removed project, or null if it was not in the map; the listener is not
        // notified.
        return this.projects.remove(project.getIdentifier());
    }
    
    /* (non-Javadoc)
     * @see com.bosch.diy.plr.ui.project.ProjectController#getNewProjectName()
     */
    @Override
    public String getNewProjectName() {
        return this.context.getString(R.string.new_project);
    }

    /**
     * Resolves projects/<projectId>/plans/<planId> through FileHelperClass and creates it with any
     * missing parents.
     */
    private File getPlanFolder(final Plan plan, final Project project) {
        File folder = FileHelperClass.getDirectory("projects/"
                                                   + project.getIdentifier()
                                                   + "/plans/"
                                                   + plan.getIdentifier());
        folder.mkdirs();
        return folder;
    }
    
    /**
     * Resolves projects/<projectId> and creates it if missing, so callers can write into it or
     * delete it straight away.
     */
    private File getProjectFolder(final Project project) {
        File folder = FileHelperClass.getDirectory("projects/" + project.getIdentifier());
        folder.mkdirs();
        return folder;
    }
    
    /* (non-Javadoc)
     * @see com.bosch.diy.plr.ui.project.ProjectController#getProjects()
     */
    @Override
    public Map<String, Project> getProjects() {
        // Sorts a copy of the entries, then empties the map and refills it in that order. The
        // returned map is the controller's own map, now ordered newest createdDate first.
        List<Entry<String, Project>> list = new ArrayList<Entry<String, Project>>(this.projects.entrySet());
        Collections.sort(list, new Comparator<Entry<String, Project>>() {
            @Override
            public int compare(Entry<String, Project> lhs, Entry<String, Project> rhs) {
                // Later date first: for times 100 and 200 the pair (100, 200) gives 1, so 200 goes
                // ahead. Equal times give -1, and if either date is null the result is -1, which
                // puts lhs first.
                if (lhs.getValue().getCreatedDate() != null && rhs.getValue().getCreatedDate() != null) {
                    return (lhs.getValue().getCreatedDate().getTime() < rhs.getValue().getCreatedDate().getTime()) ? 1 : -1;
                }
                return -1;
            }
        });
        this.projects.clear();
        for (Map.Entry<String, Project> entry : list) {
            this.projects.put(entry.getKey(), entry.getValue());
        }
        return this.projects;
    }
    
    /**
     * Loading all projects and plans from folder
     */
    private void init() {
        // Each folder under projects that listFiles accepts with the dir filter becomes a project
        // with its plans, unless reading its project.json returns null.
        String rootDir = "projects";
        File rootFolder = FileHelperClass.getDirectory(rootDir);
        File[] fileList = rootFolder.listFiles(FileHelperClass.getDirFilter());
        Project project;
        // listFiles returns null when projects is not a readable directory, which leaves the map
        // empty.
        if (fileList != null) {
            for (final File f : fileList) {
                File projectFile = new File(f, "project.json");
                project = projectFromFile(projectFile);
                if (project != null) {
                    project.addPlans(plansFromFolder(new File(f, "plans")));
                    this.projects.put(project.getIdentifier(), project);
                }
            }
        }
    }
    
    /**
     * Reads a plan from its json file and attaches its image, if there is one.
     */
    private Plan planFromFile(final File file) {
        // The images folder comes from the json file's own folder, e.g. .../plans/<id>/plan.json
        // gives .../plans/<id>/images. The picture path and file are set only if plan.jpeg exists
        // there.
        Plan plan = FileHelperClass.modelFromFileStorage(file, Plan.class);
        if (plan != null) {
            plan.setImagesFolder(new File(file.getParent(), "images"));
            File pictureFile = new File(plan.getImagesFolder(), "plan.jpeg");
            if (pictureFile.exists()) {
                plan.setPathToPicture(pictureFile.getAbsolutePath());
                plan.setImageFile(pictureFile);
            }
        }
        return plan;
    }

    /**
     * Reads all plans found in the sub folders of the given folder.
     */
    private Map<String, Plan> plansFromFolder(final File planFolder) {
        // Keyed by plan identifier, so a later folder with the same identifier replaces the
        // earlier plan. Order follows listFiles, which guarantees no order.
        Map<String, Plan> plans = new LinkedHashMap<String, Plan>();
        Plan plan;
        File[] fileList = planFolder.listFiles(FileHelperClass.getDirFilter());
        if (fileList != null) {
            for (final File f : fileList) {
                File planFile = new File(f, "plan.json");
                plan = planFromFile(planFile);
                if (plan != null) {
                    plans.put(plan.getIdentifier(), plan);
                }
            }
        }
        return plans;
    }
    
    /**
     * Reads a project from its json file and attaches its image, if there is one.
     */
    private Project projectFromFile(final File file) {
        // Same scheme as planFromFile: images sits beside project.json, and the picture is
        // attached only if project.jpeg exists.
        Project project = FileHelperClass.modelFromFileStorage(file, Project.class);
        if (project != null) {
            project.setImagesFolder(new File(file.getParent(), "images"));
            File pictureFile = new File(project.getImagesFolder(), "project.jpeg");
            if (pictureFile.exists()) {
                project.setPathToPicture(pictureFile.getAbsolutePath());
                project.setImageFile(pictureFile);
            }
        }
        return project;
    }
    
    /**
     * Writes a plan into the plans folder of the given project folder.
     */
    private void savePlan(final Plan plan, final File projectFolder) {
        // Sets the images folder before writing, so a newly created plan also gets its images
        // path. The modified flag is cleared only if plan.json was written.
        File planFolder = new File(projectFolder, "plans/" + plan.getIdentifier());
        planFolder.mkdirs();
        plan.setImagesFolder(new File(planFolder, "images"));
        if (FileHelperClass.modelToFileStorage(plan, new File(planFolder, "plan.json"))) {
            // plan was saved so mark as not modified
            plan.setModified(false);
        }
    }
    
    /* (non-Javadoc)
     * @see com.bosch.diy.plr.ui.project.ProjectController#saveProject(com.bosch.diy.plr.ui.project.model.Project)
     */
    @Override
    public void saveProject(final Project project) {
        // getProjectFolder creates the folder first, so project.json has a parent directory to be
        // written into.
        File projectFolder = getProjectFolder(project);
        File projectFile = new File(projectFolder, "project.json");
        project.setImagesFolder(new File(projectFolder, "images"));
        // A modified project gets a new createdDate on each save, so the newest-first ordering
        // puts recently changed projects on top.
        if (project.isModified()) {
            project.setCreatedDate(new Date());
        }
        // Plans are written only if project.json was written; if that write fails, no flags are
        // cleared, but the listener is still called.
        if (FileHelperClass.modelToFileStorage(project, projectFile)) {
            // save plans
            
            Iterator<Entry<String, Plan>> iterator = project.getPlans().entrySet().iterator();
            Entry<String, Plan> item;
            Plan plan;
            while (iterator.hasNext()) {
                item = iterator.next();
                plan = item.getValue();
                // As for projects, a modified plan's date is reset to now before it is written.
                if (plan.isModified()) {
                    plan.setCreatedDate(new Date());
                }
                savePlan(plan, projectFolder);
                // plan was saved so mark as not modified
                plan.setModified(false);
            }
            // project was saved so mark as not modified
            project.setModified(false);
        }
        
        // Called after every save attempt, whether or not the writes succeeded.
        if (this.onProjectListChangedListener != null) {
            this.onProjectListChangedListener.onProjectListChanged();
        }
    }

    /* (non-Javadoc)
     * @see com.bosch.diy.plr.ui.project.ProjectController#setOnProjectListChangedListener(com.bosch.diy.plr.ui.project.OnProjectListChangedListener)
     */
    @Override
    public void setOnProjectListChangedListener(OnProjectListChangedListener onProjectListChangedListener) {
        this.onProjectListChangedListener = onProjectListChangedListener;
    }

    /* (non-Javadoc)
     * @see com.bosch.diy.plr.ui.project.ProjectController#setPlanImage(com.bosch.diy.plr.ui.project.model.Plan, java.lang.String)
     */
    @Override
    public void setPlanImage(final Plan plan, final String picturePathAndFileName) {
        // Moves the source file, not a copy, into the plan's images folder as plan.jpeg. A null
        // plan or a missing source leaves everything unchanged. The plan's images folder must
        // already be set, as planFromFile and savePlan do.
        File imageFile = new File(picturePathAndFileName);
        if (plan != null && imageFile.exists()) {
            plan.getImagesFolder().mkdirs();
            File newImageFile = new File(plan.getImagesFolder(), "plan.jpeg");
            // renameTo returns false when it cannot move the file; only on success does the plan
            // point at the new file.
            if (imageFile.renameTo(newImageFile)) {
                plan.setPathToPicture(newImageFile.getAbsolutePath());
                plan.setImageFile(newImageFile);
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.bosch.diy.plr.ui.project.ProjectController#setProjectImage(com.bosch.diy.plr.ui.project.model.Project, java.io.File, boolean)
     */
    @Override
    public void setProjectImage(Project project, File imageFile, boolean clearImage) {
        // With an existing new file, any old project.jpeg is deleted first so the rename has a
        // free target; clearImage only matters when no usable file is given.
        if (project != null && imageFile != null && imageFile.exists()) {
            project.getImagesFolder().mkdirs();
            File newImageFile = new File(project.getImagesFolder(), "project.jpeg");
            BitmapUtils.deleteImageFiles(newImageFile);
            if (imageFile.renameTo(newImageFile)) {
                project.setPathToPicture(newImageFile.getAbsolutePath());
                project.setImageFile(newImageFile);
            }
        } else if (project != null && clearImage) {
            BitmapUtils.deleteImageFiles(new File(project.getImagesFolder(), "project.jpeg"));
            project.setPathToPicture(null);
            project.setImageFile(null);
        }
    }

    /* (non-Javadoc)
     * @see com.bosch.diy.plr.ui.project.ProjectController#getProjectsPlan(boolean,boolean)
     */
    @Override
    public List<ProjectPlanListModel> getProjectsPlan(final boolean isSortByDate, final boolean includePlans) {

        // Both collections are emptied first, so the result reflects only what is on disk, and
        // projects that were created but never saved drop out of the map.
        Projectplans.clear();
        projects.clear();
        loadProjectPlansFromFile(includePlans);
        // By date: newest first, with equal times giving -1. Otherwise by name ignoring case,
        // where String.valueOf turns a null name into the text "null" for comparison.
        Collections.sort(Projectplans, new Comparator<ProjectPlanListModel>() {
            public int compare(ProjectPlanListModel opt, ProjectPlanListModel opt2) {
                if (isSortByDate) {
                    return (opt.getCreatedDate().getTime() < opt2.getCreatedDate().getTime()) ? 1 : -1;
                } else {
                    String srt1 = String.valueOf(opt.getName()).toString();
                    String srt2 = String.valueOf(opt2.getName()).toString();
                    return srt1.compareToIgnoreCase(srt2);
                }
            }
        });
        return Projectplans;
    }
    
    /**
     * loading plans and projects from file
     */
    private void loadProjectPlansFromFile(final boolean includePlans) {

        //Get the list folder from files
        Project project;
        // First pass: a project with no name is not listed itself; each of its plans becomes a
        // separate row.
        File rootFolder = FileHelperClass.getDirectory("projects");
        File[] fileList = rootFolder.listFiles(FileHelperClass.getDirFilter());
        if (fileList != null) {
            
            //Plans of projects without a name are listed on their own
            for (final File projectFolder : fileList) {
                File projectFile = new File(projectFolder, "project.json");
                project = projectFromFile(projectFile);
                if (project != null && project.getName() == null) {
                    Map<String, Plan> plans = plansFromFolder(new File(projectFolder, "plans"));
                    for (final Entry<String, Plan> entryP : plans.entrySet()) {
                        ProjectPlanListModel projPlanCreated = new ProjectPlanListModel();
                        projPlanCreated.setIdentifier(entryP.getValue().getIdentifier());
                        // A plan with no project identifier of its own takes the identifier of the
                        // project it was loaded from.
                        if (entryP.getValue().getProjectIdentifier() == null) {
                            projPlanCreated.setProjectID(project.getIdentifier());
                        } else {
                            projPlanCreated.setProjectID(entryP.getValue().getProjectIdentifier());
                        }
                        projPlanCreated.setName(entryP.getValue().getName());
                        // A missing date is replaced by the load time, so such plans sort near the
                        // top when sorting by date.
                        projPlanCreated.setCreatedDate(entryP.getValue().getCreatedDate() == null ? new Date() : entryP.getValue().getCreatedDate());

                        // Prefers the thumbnail over plan.jpeg, as the plan grid adapter does.
                        String PICTURE_NAME = "";
                        if (
                        new File(
                        		entryP.getValue().getImagesFolder()
                        		.getAbsolutePath().toString()
                        		+ File.separator
                        		+"thumbnail_plan.jpeg"
                        		).exists()
                        )
                            PICTURE_NAME = entryP.getValue().getImagesFolder().getAbsolutePath().toString()
                            		+ File.separator
                            		+"thumbnail_plan.jpeg";
                        else
                        	PICTURE_NAME = entryP.getValue().getPathToPicture();
                        projPlanCreated.setPathToPicture(PICTURE_NAME);
                        projPlanCreated.setIsProject(false);
                        Projectplans.add(projPlanCreated);
                    }
                }
            }
        }
        
        // Second pass reads the folders again: every readable project goes into the map, and each
        // named project becomes a row, followed by rows for its plans when includePlans is true.
        fileList = rootFolder.listFiles(FileHelperClass.getDirFilter());
        
        if (fileList != null) {
            
            for (final File projectFolder : fileList) {
                File projectFile = new File(projectFolder, "project.json");
                project = projectFromFile(projectFile);
                if (project != null) {
                    project.addPlans(plansFromFolder(new File(projectFolder, "plans")));
                    projects.put(project.getIdentifier(), project);
                    if (project.getName() != null) {
                        ProjectPlanListModel projCreated = new ProjectPlanListModel();
                        projCreated.setProjectID(project.getIdentifier());
                        projCreated.setIdentifier(project.getIdentifier());
                        projCreated.setName(project.getName());
                        // The project's date is copied as it is, with no substitute for a missing
                        // value, unlike plan rows.
                        projCreated.setCreatedDate(project.getCreatedDate());

                        projCreated.setPathToPicture(project.getPathToPicture());
                        projCreated.setProjStreet(project.getStreet());
                        projCreated.setProjLocation(project.getLocation());
                        projCreated.setIsProject(true);
                        Projectplans.add(projCreated);
                        if (includePlans) {
                            for (Map.Entry<String, Plan> entry : project.getPlans().entrySet()) {
                                ProjectPlanListModel projPlanCreated = new ProjectPlanListModel();
                                projPlanCreated.setIdentifier(entry.getValue().getIdentifier());
                                if (entry.getValue().getProjectIdentifier() == null) {
                                    projPlanCreated.setProjectID(project.getIdentifier());
                                } else {
                                    projPlanCreated.setProjectID(entry.getValue().getProjectIdentifier());
                                }
                                projPlanCreated.setName(entry.getValue().getName());
                                projPlanCreated.setCreatedDate(entry.getValue().getCreatedDate() == null ? new Date() : entry.getValue().getCreatedDate());

                                // Plans of named projects use the plain picture path; the
                                // thumbnail is not checked here.
                                projPlanCreated.setPathToPicture(entry.getValue().getPathToPicture());
                                projPlanCreated.setIsProject(false);
                                Projectplans.add(projPlanCreated);
                            }
                        }
                    }
                }
            }
        }
    }
}
