/*
 * Saves projects through ProjectControllerImpl into the data root and reads them with a second
 * controller built from the same context, so the checks read back what was written. setUp deletes
 * the data root before each test. saved creates a project holding one plan with fixed creation
 * dates and clears both modified flags; names reduces a listing to its names so the order can be
 * compared. The tests cover a round trip of lines, rectangles, angles, notes, sticky notes and
 * measurements, the order of listings, and deletion next to a project folder whose JSON cannot be
 * parsed.
 */
package com.bosch.diy.plr.ui.project.impl;

import static org.junit.Assert.*;

import android.content.Context;

import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.model.view.ProjectPlanListModel;
import com.bosch.diy.plr.sketch.model.Angle;
import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.sketch.model.Rectangle;
import com.bosch.diy.plr.sketch.model.note.StickyNote;
import com.bosch.diy.plr.sketch.model.note.TextNote;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.util.CGPoint;
import com.bosch.diy.plr.util.FileHelperClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Projects and plans saved to and read back from the data root through ProjectControllerImpl.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectControllerImplTest {

    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // Starting from an empty data root keeps the project counts exact and leaves no broken
        // folder from an earlier test.
        FileHelperClass.deleteFolder(FileHelperClass.getRootDataDir());
    }

    private static Measurement measurement(String id, int type, float value) {
        Measurement m = new Measurement();
        m.setId(id);
        m.setResultType(type);
        m.setResultValue(value);
        // A fixed timestamp, so only id, type and value differ between measurements.
        m.setResultTimestamp(1000L);
        return m;
    }

    @Test
    public void savedProjectIsReadBackByANewController() {
        ProjectController controller = ProjectControllerImpl.newInstance(mContext);
        Project project = controller.createProjectWithName("House");
        project.setRoom("Kitchen");
        project.addMeasurement("p1", measurement("p1", 2, 12.5f));
        Plan plan = Plan.newInstance("Ground floor");
        Line line = plan.createLineWithStartPoint(new Point(100, 100), new Point(500, 100), true, 2, 20f);
        // The line keeps only the id m1; the measurement is added to the plan under that same key
        // further down.
        line.setMeasurementId("m1");
        plan.addWallLine(line);
        plan.addWallRect(plan.createRectWithStartPoint(new Point(0, 0), new Point(300, 0),
                new Point(300, 200), new Point(0, 200), true, 1, 20f));
        plan.addWallAngles(plan.createAngleWithStartPoint(new Point(0, 0), new Point(100, 0),
                new Point(0, 100), true, 3, 20f));
        TextNote note = new TextNote();
        note.setText("Door");
        note.setPosition(new Point(50, 60));
        plan.addNote("n1", note);
        StickyNote sticky = new StickyNote();
        sticky.setOrderIndex(1);
        sticky.setPosition(new Point(70, 80));
        plan.addStickyNote("s1", sticky);
        plan.addMeasurement("m1", measurement("m1", 1, 4f));
        project.addPlan(plan);
        controller.saveProject(project);
        // Saving leaves the plan not marked deleted.
        assertFalse(plan.isDeleted());

        // A new controller reads the projects afresh, and the saved one is looked up by its
        // identifier.
        Project read = ProjectControllerImpl.newInstance(mContext).getProjects().get(project.getIdentifier());
        assertEquals("House", read.getName());
        assertEquals("Kitchen", read.getRoom());
        assertEquals(12.5f, read.getMeasurement("p1").getResultValue(), 0f);
        Plan readPlan = read.getPlans().get(plan.getIdentifier());
        assertEquals("Ground floor", readPlan.getName());
        // Each kind holds one element, so iterator().next() returns the one that was stored.
        Line readLine = readPlan.getLines().values().iterator().next();
        assertEquals("m1", readLine.getMeasurementId());
        assertEquals(new CGPoint(500, 100), readLine.getPoint2().getPosition());
        Rectangle rect = readPlan.getRectangles().values().iterator().next();
        assertEquals(new CGPoint(300, 200), rect.getPoint3().getPosition());
        Angle angle = readPlan.getAngles().values().iterator().next();
        assertEquals(new CGPoint(0, 100), angle.getPoint3().getPosition());
        assertEquals("Door", readPlan.getNote("n1").getText());
        assertEquals(1, readPlan.getStickyNote("s1").getOrderIndex());
        assertEquals(new CGPoint(70, 80), readPlan.getStickyNote("s1").getPosition().getPosition());
        assertEquals(4f, readPlan.getMeasurement("m1").getResultValue(), 0f);
    }

    private Project saved(ProjectController controller, String name, long created, String planName) {
        Project project = controller.createProjectWithName(name);
        // Fixed dates make the listing order known; the plan is created 1 ms after its project.
        project.setCreatedDate(new Date(created));
        project.setModified(false);
        Plan plan = Plan.newInstance(planName);
        plan.setCreatedDate(new Date(created + 1));
        plan.setModified(false);
        project.addPlan(plan);
        controller.saveProject(project);
        return project;
    }

    private static List<String> names(List<ProjectPlanListModel> list) {
        List<String> names = new ArrayList<>();
        for (ProjectPlanListModel item : list) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void projectsAndLoosePlansAreListedByDateAndByName() {
        ProjectController controller = ProjectControllerImpl.newInstance(mContext);
        // Creation times are 1000, 3000 and 5000; the third project has a null name, and its plan
        // is named "Loose".
        saved(controller, "Beta", 3000, "in beta");
        saved(controller, "alpha", 1000, "in alpha");
        saved(controller, null, 5000, "Loose");

        // With true, newest first: 5000, 3000, 1000. With false, by name ignoring case: "alpha"
        // comes before "Beta" only when case is ignored.
        assertEquals(List.of("Loose", "Beta", "alpha"), names(controller.getProjectsPlan(true, false)));
        assertEquals(List.of("alpha", "Beta", "Loose"), names(controller.getProjectsPlan(false, false)));
        // With plans included, each plan sorts just before its project, since it was created 1 ms
        // later; for example, "in beta" at 3001 comes before "Beta" at 3000. The nameless project
        // appears only as its plan.
        assertEquals(List.of("Loose", "in beta", "Beta", "in alpha", "alpha"),
                names(controller.getProjectsPlan(true, true)));
    }

    @Test
    public void deletingRemovesFoldersAndABrokenProjectIsSkipped() throws Exception {
        ProjectController controller = ProjectControllerImpl.newInstance(mContext);
        Project project = saved(controller, "Gone", 1000, "plan");
        Plan plan = project.getPlans().values().iterator().next();
        // Files sit under projects/<project id>/plans/<plan id>/plan.json in the data root.
        File projectDir = FileHelperClass.getDirectory("projects/" + project.getIdentifier());
        File planDir = new File(projectDir, "plans/" + plan.getIdentifier());
        assertTrue(new File(planDir, "plan.json").exists());

        // deletePlan removes the plan's folder and also drops the plan from the project's map.
        controller.deletePlan(plan, project);
        assertFalse(planDir.exists());
        assertTrue(project.getPlans().isEmpty());
        controller.deleteProject(project);
        assertFalse(projectDir.exists());

        File broken = FileHelperClass.getDirectory("projects/broken");
        broken.mkdirs();
        // A project folder whose project.json cannot be parsed as JSON.
        try (FileWriter writer = new FileWriter(new File(broken, "project.json"))) {
            writer.write("{ not json");
        }
        saved(controller, "Kept", 2000, "plan");
        ProjectController fresh = ProjectControllerImpl.newInstance(mContext);
        // Reading skips the broken folder, and the deleted project is gone, so only Kept remains.
        assertEquals(1, fresh.getProjects().size());
        assertEquals(List.of("Kept"), names(fresh.getProjectsPlan(true, false)));
    }
}
