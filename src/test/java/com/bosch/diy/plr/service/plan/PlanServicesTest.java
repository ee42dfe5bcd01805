/*
 * Runs the two plan services the way the app starts them, through AppStart.runService, which
 * handles one intent and returns the last broadcast sent. The import test feeds a picture file
 * path and checks both the success broadcast and the saved plan.jpeg in the data root, whose size
 * is read from the file, then checks that a missing path gives the error broadcast. The export
 * test adds a plan to a new project and checks the JPEG written into an export folder.
 */
package com.bosch.diy.plr.service.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.util.DeviceUtils;
import com.bosch.diy.plr.util.FileHelperClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.bosch.diy.plr.AppStart.frontActivity;
import static com.bosch.diy.plr.AppStart.runService;
import static com.bosch.diy.plr.service.project.ProjectServicesTest.jpeg;
import static com.bosch.diy.plr.service.project.ProjectServicesTest.plan;

/** The plan picture import and the plan JPEG export, run as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class PlanServicesTest {
    private BaseApplication mApp;
    private ProjectController mController;

    @Before
    public void setUp() {
        mApp = (BaseApplication) RuntimeEnvironment.getApplication();
        // The project controller is obtained through an activity, and frontActivity also registers
        // it with BaseApplication so the services find it.
        mController = BaseApplication.getProjectController(frontActivity());
    }

    @Test
    public void importsPlanPictureScaledToScreen() throws Exception {
        File photo = jpeg(new File(mApp.getCacheDir(), "camera.jpeg"), 1600, 1200);
        Intent done = runService(ImportPlanSketchService.class,
                new Intent(mApp, ImportPlanSketchService.class).putExtra("PICTURE_PATH", photo.getAbsolutePath()));
        assertEquals("SKETCH_CREATE_OK", done.getAction());
        assertTrue(done.getBooleanExtra("ORIENTATION_FLAG", false));

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the picture's bounds are decoded, no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(FileHelperClass.getRootDataDir(), "plan.jpeg").getPath(), bounds);
        Point screen = new Point();
        DeviceUtils.getDisplaySize(mApp, screen);
        // a landscape picture fits the screen turned sideways, touching one of its sides
        int longSide = Math.max(screen.x, screen.y), shortSide = Math.min(screen.x, screen.y);
        // For example, on a 720 by 1280 display the result must fit within 1280 by 720, and a 960
        // by 720 result passes because its height touches the short side.
        assertTrue(bounds.outWidth <= longSide && bounds.outHeight <= shortSide);
        assertTrue(bounds.outWidth == longSide || bounds.outHeight == shortSide);

        // This file is never created, so the import has nothing to read.
        File missing = new File(mApp.getCacheDir(), "gone.jpeg");
        done = runService(ImportPlanSketchService.class,
                new Intent(mApp, ImportPlanSketchService.class).putExtra("PICTURE_PATH", missing.getAbsolutePath()));
        assertEquals("SKETCH_CREATE_ERROR", done.getAction());
        // The error broadcast carries back the path that failed.
        assertEquals(missing.getAbsolutePath(), done.getStringExtra("PICTURE_PATH"));
    }

    @Test
    public void exportsPlanAsJpeg() {
        Project project = mController.createProjectWithName("House");
        project.addPlan(plan("Hall", 3.1f, "Paint"));
        Intent done = runService(PlanExportService.class,
                new Intent(mApp, PlanExportService.class).putExtra("SKETCH_ID", 1L));
        assertEquals("SKETCH_IMAGE_CREATED", done.getAction());
        File exported = new File(done.getStringExtra("SKETCH_FILE_PATH"));
        assertEquals("sketch.jpeg", exported.getName());
        assertEquals("export", exported.getParentFile().getName());
        // A non-null decode shows that the written file is a readable image.
        assertTrue(BitmapFactory.decodeFile(exported.getPath()) != null);
    }
}
