/*
 * Robolectric tests that drive the home, project, create and edit screens the way a user would,
 * through clicks, synthetic touches, dialog buttons and started intents, and then check both the
 * visible texts and the projects read back from disk. Fixtures are seeded through mController
 * before a screen is built, so the screen loads them on creation. Helpers chain in a fixed way: a
 * click or tap posts work, idle() runs it, and only then can the latest dialog, fragment or
 * started intent be inspected. runStarted and camera stand in for the outside world by running a
 * queued IntentService synchronously and by answering a camera request with a real JPEG file.
 */
package com.bosch.diy.plr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bosch.diy.plr.AppStart;
import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.Session;
import com.bosch.diy.plr.service.plan.ImportPlanSketchService;
import com.bosch.diy.plr.service.project.ImportProjectImageService;
import com.bosch.diy.plr.service.project.ProjectPDFExportService;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.impl.ProjectControllerImpl;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.FileHelperClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The project and plan jobs of the home and project screens, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ProjectScreensTest {
    /**
     * Robolectric's application; its shadow holds the queue of started services, the content
     * resolver mocks and the granted permissions used below.
     */
    private Application mApp;
    /**
     * Seeds projects and plans before a screen opens; assertions instead read through stored(),
     * which builds a separate controller.
     */
    private ProjectController mController;

    /**
     * Runs before each test: clear the provider roots, grant storage permissions so screens find
     * them held, then fetch the controller.
     */
    @Before
    public void setUp() throws Exception {
        // the support FileProvider keeps its roots for the process; each test has new storage folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it needs setAccessible, and get(null) reads it
        // without an instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The activity is only built, not set up, and serves as the context handed to
        // BaseApplication.getProjectController.
        mController = BaseApplication.getProjectController(Robolectric.buildActivity(Activity.class).get());
    }

    /**
     * Runs every task queued on the main looper; dialogs, fragment transactions and posted UI
     * updates exist only after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops one entry from the shadow's started-activity queue, so each call consumes it and a
     * second call sees the next start.
     */
    private static Intent nextStarted(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Reuses the exact intent the source started so its extras reach the new screen; setup()
        // carries it through create, start and resume.
        T activity = Robolectric.buildActivity(type, nextStarted(from, type)).setup().get();
        idle();
        return activity;
    }

    /**
     * getLeft/getTop are relative to the grid, so the point is the tile's centre in the grid's own
     * coordinates; a tile at left 0 with width 200 gives x = 100.
     */
    private static void touch(View grid, View tile, int action, long down) {
        // Every event of a gesture shares the same down time, which is how the grid ties the down,
        // move and up events together.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                tile.getLeft() + tile.getWidth() / 2f, tile.getTop() + tile.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(e);
        // Returns the obtained event to the MotionEvent pool once it is dispatched.
        e.recycle();
    }

    /** A tap (or a long tap) on a tile of a grid, as a finger does it. */
    private static void tap(ViewGroup grid, int index, boolean longTap) {
        View tile = grid.getChildAt(index);
        long down = SystemClock.uptimeMillis();
        touch(grid, tile, MotionEvent.ACTION_DOWN, down);
        // Holding for twice the long-press timeout makes the long press fire before the up event;
        // with a 500 ms timeout the finger stays down for 1000 ms.
        if (longTap) AppStart.idleFor(2 * ViewConfiguration.getLongPressTimeout());
        touch(grid, tile, MotionEvent.ACTION_UP, down);
        AppStart.idleFor(300);
    }

    /** Runs the last start of the given service (the application also starts its Bluetooth service). */
    private <T extends IntentService> void runStarted(Class<T> service) {
        Intent found = null;
        // Drains the whole started-service queue and keeps the last match, so other services are
        // discarded and a later call only sees newer starts.
        for (Intent intent = shadowOf(mApp).getNextStartedService(); intent != null; intent = shadowOf(mApp).getNextStartedService())
            if (service.getName().equals(intent.getComponent().getClassName())) found = intent;
        assertNotNull(service.getSimpleName() + " not started", found);
        // handleIntent runs the service's work on the test thread, so its files and broadcasts
        // exist before the following idle delivers the posted results.
        Robolectric.buildIntentService(service, found).create().handleIntent();
        idle();
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 640x480 bitmap compressed at quality 90 yields bytes that decode as a JPEG, used
        // both as the camera output and as gallery content.
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static AlertDialog alert() {
        // Returns the most recently shown AlertDialog in the process, so callers must act right
        // after the dialog they mean appears.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(int button) {
        // Clicks a button of that latest dialog, then idles so the work it triggers finishes
        // before the assertions run.
        alert().getButton(button).performClick();
        idle();
    }

    private static void texts(View v, List<String> out) {
        // isShown is true only when the view and all its ancestors are visible, so hidden labels
        // are skipped; EditTexts and buttons count because they extend TextView.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        // Depth-first walk, so the texts come out in layout order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    private ViewGroup homeGrid(Activity home) {
        return (ViewGroup) home.findViewById(R.id.vgv);
    }

    /**
     * A null name produces the name-less project that the screens show as the overview; the
     * renaming and moving tests rely on this.
     */
    private Project project(String name) {
        Project project = mController.createProjectWithName(name);
        mController.saveProject(project);
        return project;
    }

    private Plan plan(Project project, String name) {
        Plan plan = Plan.newInstance(name);
        // The flag is set before the plan is added, and the whole project is saved afterwards so
        // the plan is persisted with it.
        plan.setIsNamePresent(true);
        project.addPlan(plan);
        mController.saveProject(project);
        return plan;
    }

    /** The projects as stored on disk. */
    private Map<String, Project> stored() {
        // A new controller on each call, so results reflect what was written rather than state
        // held by mController.
        return ProjectControllerImpl.newInstance(mApp).getProjects();
    }

    private Project stored(String id) {
        // Yields null for an identifier that is no longer stored, which the delete tests assert.
        return stored().get(id);
    }

    @Test
    public void createProjectRefusesBlankName() throws Exception {
        // The controller is kept so the home screen can later be paused and resumed to reload its
        // grid.
        ActivityController<ProjectHomeActivity> homeCtl = Robolectric.buildActivity(ProjectHomeActivity.class).setup();
        ProjectHomeActivity home = homeCtl.get();
        idle();
        home.findViewById(R.id.create_new_project).performClick();
        CreateProjectActivity create = open(home, CreateProjectActivity.class);
        ((EditText) create.findViewById(R.id.project_name)).setText("   ");
        create.findViewById(R.id.btn_create).performClick();
        // A name of only spaces shows the alert icon and leaves the screen open.
        assertEquals(View.VISIBLE, create.findViewById(R.id.img_alert).getVisibility());
        assertFalse(create.isFinishing());

        ((EditText) create.findViewById(R.id.project_name)).setText("Flat Miller");
        ((EditText) create.findViewById(R.id.project_room_floor)).setText("Kitchen");
        // The arrow is clicked before the street field is filled in.
        create.findViewById(R.id.imgarrow).performClick();
        ((EditText) create.findViewById(R.id.proj_address_street)).setText("Main Street 1");
        create.findViewById(R.id.add_proj_photo).performClick();
        camera(create, "project.jpeg");
        // The camera answer only queues the import; running the service stores the picture before
        // the project is created.
        runStarted(ImportProjectImageService.class);
        create.findViewById(R.id.btn_create).performClick();
        assertTrue(create.isFinishing());
        // Pausing and resuming makes the home screen show the project created on another screen.
        homeCtl.pause().resume();
        idle();
        assertTrue(texts(homeGrid(home)).contains("Flat Miller"));
        // After one second of app time the info text is expected to be gone.
        AppStart.idleFor(1000);
        assertEquals(View.GONE, home.findViewById(R.id.txtproj_info_display).getVisibility());
        Project saved = null;
        // The identifier is generated inside the create screen, so the saved project is found by
        // its name.
        for (Project p : stored().values()) if ("Flat Miller".equals(p.getName())) saved = p;
        assertEquals("Kitchen", saved.getRoom());
        assertEquals("Main Street 1", saved.getStreet());
        assertTrue(new File(saved.getPathToPicture()).exists());
    }

    @Test
    public void openEditAndDeleteProject() {
        Project project = project("Flat");
        Plan hall = plan(project, "Hall");
        ProjectHomeActivity home = Robolectric.buildActivity(ProjectHomeActivity.class).setup().get();
        idle();
        // The only project occupies tile 0.
        tap(homeGrid(home), 0, false);
        Intent openIntent = nextStarted(home, OpenProjectActivity.class);
        ActivityController<OpenProjectActivity> openCtl = Robolectric.buildActivity(OpenProjectActivity.class, openIntent).setup();
        OpenProjectActivity open = openCtl.get();
        idle();
        List<String> shown = texts(open.getWindow().getDecorView());
        assertTrue(shown.contains("Flat"));
        assertTrue(shown.contains("Hall"));
        ViewGroup plans = (ViewGroup) open.findViewById(R.id.plans_list_view);
        tap(plans, tile(plans, "Hall"), false);
        // Tapping a plan opens it, passing the plan's identifier as the PLANID extra.
        assertEquals(hall.getIdentifier(), nextStarted(open, PlanActivity.class).getStringExtra(ConstantsUtils.PLANID));

        open.findViewById(R.id.btn_proj_edit).performClick();
        EditProjectActivity edit = open(open, EditProjectActivity.class);
        ((EditText) edit.findViewById(R.id.project_name)).setText("Flat Miller");
        edit.findViewById(R.id.btn_create).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("Flat Miller", stored(project.getIdentifier()).getName());
        // Pause and resume make the project screen reload and show the new title.
        openCtl.pause().resume();
        idle();
        assertEquals("Flat Miller", ((TextView) open.findViewById(R.id.txt_proj_title)).getText().toString());

        open.findViewById(R.id.btn_delete_proj).performClick();
        // Confirming the delete finishes the screen, removes the stored project and deletes its
        // folder under projects/.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(open.isFinishing());
        assertNull(stored(project.getIdentifier()));
        assertFalse(FileHelperClass.getDirectory("projects/" + project.getIdentifier()).exists());
    }

    /** The naming dialog's "create", then the chooser's item (0 camera, 1 gallery, 2 graph paper). */
    private String nameAndChoose(Activity screen, int item) {
        // Idling first lets the naming dialog, posted by the click, appear.
        idle();
        // Unlike the choosers, the naming dialog is a framework DialogFragment, so it is found
        // through getFragmentManager.
        android.app.DialogFragment naming = (android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("fragment_naming_new_plan");
        String name = ((EditText) naming.getDialog().findViewById(R.id.edittext_plan_name)).getText().toString();
        // The suggested name is the unnamed_plan string plus "_" and a suffix, and that name is
        // returned to the caller.
        assertTrue(name, name.startsWith(screen.getString(R.string.unnamed_plan) + "_"));
        naming.getDialog().findViewById(R.id.button_create).performClick();
        idle();
        // A negative item skips the chooser, so camera() can click its first entry itself.
        if (item >= 0) shadowOf(alert()).clickOnItem(item);
        idle();
        return name;
    }

    /** The chooser's camera item; the camera writes its picture where it was asked to, then answers. */
    private static void camera(Activity screen, String file) throws Exception {
        idle();
        // Entry 0 of the chooser is the camera.
        shadowOf(alert()).clickOnItem(0);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Each test starts with new storage, so the folder may not exist yet.
        FileHelperClass.getRootDataDir().mkdirs();
        try (OutputStream out = new FileOutputStream(new File(FileHelperClass.getRootDataDir(), file))) {
            out.write(jpeg());
        }
        // The result carries no data; the screen finds the picture through the file it asked the
        // camera to write.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static void assertPlanActivity(Activity screen, boolean graphPaper, String name) {
        Intent plan = nextStarted(screen, PlanActivity.class);
        assertTrue(plan.getBooleanExtra(ConstantsUtils.ISNEWPLAN, false));
        // The default is the opposite of the expected value, so a missing extra fails: with
        // graphPaper true the default is false.
        assertEquals(graphPaper, plan.getBooleanExtra(ConstantsUtils.ISGRAPHPAPER, !graphPaper));
        // An image path is present exactly when the plan is not on graph paper.
        assertEquals(graphPaper, plan.getStringExtra(ConstantsUtils.IMAGEFILEPATH) == null);
        assertEquals(name, plan.getStringExtra(ConstantsUtils.EXTRA_NEW_PLAN_NAME));
    }

    @Test
    public void newPlanFromHomeWithCameraPicture() throws Exception {
        ProjectHomeActivity home = Robolectric.buildActivity(ProjectHomeActivity.class).setup().get();
        home.findViewById(R.id.img_new_plan).performClick();
        // Passes -1 because camera() clicks the camera entry itself.
        String name = nameAndChoose(home, -1);
        camera(home, "plan.jpeg");
        runStarted(ImportPlanSketchService.class);
        assertPlanActivity(home, false, name);
        // the plan goes into the overview (the name-less project), which is now the current one
        Project general = stored(Session.getSession().getCurrentProjectId(home, null));
        assertNull(general.getName());
    }

    @Test
    public void newPlanInEmptyProjectOnGraphPaper() {
        Project project = project("Flat");
        OpenProjectActivity open = openProject(project);
        // an empty project asks for the first plan's name at once
        String name = nameAndChoose(open, 2);
        // The graph-paper entry starts the background screen for a result.
        Intent choice = shadowOf(open).getNextStartedActivityForResult().intent;
        WorkSpaceBackgroundGraphActivity paper = Robolectric.buildActivity(WorkSpaceBackgroundGraphActivity.class, choice).setup().get();
        // Clicking the draft view ends the background screen with a result code, which is handed
        // back with no data.
        paper.findViewById(R.id.plan_draft_view).performClick();
        assertTrue(paper.isFinishing());
        shadowOf(open).receiveResult(choice, shadowOf(paper).getResultCode(), null);
        idle();
        assertPlanActivity(open, true, name);
    }

    private static int tile(ViewGroup grid, String title) {
        // Returns the first tile whose visible texts contain the title; on failure, the message
        // lists every text in the grid.
        for (int i = 0; i < grid.getChildCount(); i++) if (texts(grid.getChildAt(i)).contains(title)) return i;
        throw new AssertionError(title + " not in " + texts(grid));
    }

    /** Picks an entry of a long-tap chooser (a DialogFragment with the option list). */
    private static void choose(FragmentManager fm, String tag, int position) {
        idle();
        ListView options = (ListView) ((DialogFragment) fm.findFragmentByTag(tag)).getView().findViewById(R.id.shape_option_list_view);
        // No view is passed, and the position doubles as the row id.
        options.performItemClick(null, position, position);
        idle();
    }

    private static void rename(FragmentManager fm, String name) {
        idle();
        // The name dialog is found by its tag in the same fragment manager as the chooser;
        // btn_rightKey confirms it.
        View dialog = fm.findFragmentByTag("fragment_create_name").getView();
        ((EditText) dialog.findViewById(R.id.editTextFileName)).setText(name);
        dialog.findViewById(R.id.btn_rightKey).performClick();
        idle();
    }

    private static void drag(ViewGroup grid, int from, int to) {
        View a = grid.getChildAt(from), b = grid.getChildAt(to);
        long down = SystemClock.uptimeMillis();
        // Down on one tile, then move and up on the other, with no long-press wait; in the tests
        // it always follows the chooser's entry 2.
        touch(grid, a, MotionEvent.ACTION_DOWN, down);
        touch(grid, b, MotionEvent.ACTION_MOVE, down);
        touch(grid, b, MotionEvent.ACTION_UP, down);
        idle();
    }

    @Test
    public void renameMoveAndDeleteOnHomeGrid() {
        Project flat = project("Flat");
        // The plan is put into the overview project, so its tile appears on the home grid beside
        // the named project.
        Project overview = project(null);
        Plan sketch = plan(overview, "Sketch");
        ActivityController<ProjectHomeActivity> homeCtl = Robolectric.buildActivity(ProjectHomeActivity.class).setup();
        ProjectHomeActivity home = homeCtl.get();
        idle();
        ViewGroup grid = homeGrid(home);
        tap(grid, tile(grid, "Sketch"), false);
        assertEquals(sketch.getIdentifier(), nextStarted(home, PlanActivity.class).getStringExtra(ConstantsUtils.PLANID));
        // Opening a plan from home also makes its project the current one.
        assertEquals(overview.getIdentifier(), Session.getSession().getCurrentProjectId(home, null));

        tap(grid, tile(grid, "Sketch"), true);
        // After recreation the old grid and fragment manager are stale, so both are fetched again
        // and the tile is long tapped once more.
        home = homeCtl.recreate().get(); // the screen turns while the menu shows
        idle();
        // The home grid's chooser lives in the child fragment manager of the grid fragment, not in
        // the activity's manager.
        FragmentManager fm = home.getSupportFragmentManager().findFragmentById(R.id.project_plan_grid_view).getChildFragmentManager();
        grid = homeGrid(home);
        tap(grid, tile(grid, "Sketch"), true);
        choose(fm, "dialog_chooser", 1);
        rename(fm, "Hallway");
        assertEquals("Hallway", stored(overview.getIdentifier()).getPlans().get(sketch.getIdentifier()).getName());
        // Two tiles remain, the project Flat and the renamed plan Hallway.
        assertEquals(2, grid.getChildCount());

        tap(grid, tile(grid, "Hallway"), true);
        choose(fm, "dialog_chooser", 2);
        // The plan is dragged onto the project tile, which asks for confirmation.
        drag(grid, tile(grid, "Hallway"), tile(grid, "Flat"));
        assertTrue(alert().isShowing());
        // The negative button is the one that completes the move here, as the following assertions
        // show.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Hallway", stored(flat.getIdentifier()).getPlans().get(sketch.getIdentifier()).getName());
        assertTrue(stored(overview.getIdentifier()).getPlans().isEmpty());
        assertEquals(1, grid.getChildCount());

        tap(grid, tile(grid, "Flat"), true);
        // Entry 0 deletes the project; the negative button again confirms.
        choose(fm, "dialog_chooser", 0);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(stored(flat.getIdentifier()));
        assertEquals(0, grid.getChildCount());
    }

    private ActivityController<OpenProjectActivity> openProjectScreen(Project project) {
        // The screen receives the project identifier in the SELECTED_PROJECT_INDEX extra.
        Intent intent = new Intent(mApp, OpenProjectActivity.class).putExtra(ConstantsUtils.SELECTED_PROJECT_INDEX, project.getIdentifier());
        ActivityController<OpenProjectActivity> open = Robolectric.buildActivity(OpenProjectActivity.class, intent).setup();
        idle();
        return open;
    }

    private OpenProjectActivity openProject(Project project) {
        return openProjectScreen(project).get();
    }

    @Test
    public void renameMoveToOverviewAndDeleteInProject() {
        Project flat = project("Flat");
        Plan hall = plan(flat, "Hall");
        Plan bath = plan(flat, "Bath");
        ActivityController<OpenProjectActivity> openCtl = openProjectScreen(flat);
        ViewGroup grid = (ViewGroup) openCtl.get().findViewById(R.id.plans_list_view);
        tap(grid, tile(grid, "Hall"), true);
        // The chooser here survives recreation: it is used through the new manager without a
        // second long tap.
        OpenProjectActivity open = openCtl.recreate().get(); // the screen turns while the menu shows
        idle();
        grid = (ViewGroup) open.findViewById(R.id.plans_list_view);

        choose(open.getSupportFragmentManager(), "dialog", 1);
        rename(open.getSupportFragmentManager(), "Hallway");
        assertEquals("Hallway", stored(flat.getIdentifier()).getPlans().get(hall.getIdentifier()).getName());
        assertTrue(texts(grid).contains("Hallway"));

        tap(grid, tile(grid, "Hallway"), true);
        // Entry 2 moves the plan out of the project into the name-less overview once the negative
        // button is pressed.
        choose(open.getSupportFragmentManager(), "dialog", 2);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(stored(flat.getIdentifier()).getPlans().get(hall.getIdentifier()));
        Project overview = null;
        // The overview is the only stored project without a name.
        for (Project p : stored().values()) if (p.getName() == null) overview = p;
        assertEquals("Hallway", overview.getPlans().get(hall.getIdentifier()).getName());
        assertFalse(texts(grid).contains("Hallway"));

        tap(grid, tile(grid, "Bath"), true);
        // Entry 0 deletes the plan from the project and from the grid.
        choose(open.getSupportFragmentManager(), "dialog", 0);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(stored(flat.getIdentifier()).getPlans().isEmpty());
        assertFalse(texts(grid).contains("Bath"));
    }

    @Test
    public void exportProjectPdfToViewerOrMail() throws Exception {
        Project flat = project("Flat");
        plan(flat, "Hall");
        OpenProjectActivity open = openProject(flat);
        // The settings button shows the export dialog and queues the PDF export service.
        open.findViewById(R.id.img_settings).performClick();
        idle();
        assertNotNull(open.getSupportFragmentManager().findFragmentByTag("ExportDialogFragment"));
        runStarted(ProjectPDFExportService.class);
        // no PDF viewer installed: the PDF goes to mail
        Intent mail = shadowOf(open).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Flat", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNull(open.getSupportFragmentManager().findFragmentByTag("ExportDialogFragment"));

        Intent viewer = new Intent(Intent.ACTION_VIEW).setType("application/pdf");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "pdf.viewer";
        info.activityInfo.name = "Viewer";
        // Registering a resolvable viewer makes the next export open the PDF for viewing instead
        // of sending it.
        shadowOf(open.getPackageManager()).addResolveInfoForIntent(viewer, info);
        open.findViewById(R.id.img_settings).performClick();
        runStarted(ProjectPDFExportService.class);
        Intent view = shadowOf(open).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().getPath().endsWith(".pdf"));

        // the broadcast names a file outside the export folder: the PDF error shows instead
        File other = new File(mApp.getFilesDir(), "other.pdf");
        assertTrue(other.createNewFile());
        // A sticky broadcast is used, so the receiver gets it even if it registers after the send.
        mApp.sendStickyBroadcast(new Intent("PROJECT_PDF_CREATED").putExtra("PDF_FILE_PATH", other.getPath()));
        idle();
        assertEquals(open.getString(R.string.pdf_create_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void projectPhotoFromGalleryThenRemoved() throws Exception {
        Project flat = project("Flat");
        plan(flat, "Hall");
        ActivityController<OpenProjectActivity> screen = openProjectScreen(flat);
        OpenProjectActivity open = screen.get();
        open.findViewById(R.id.img_project_picture).performClick();
        idle();
        // Entry 1 of the picture chooser is the gallery, which starts ACTION_PICK for a result.
        shadowOf(alert()).clickOnItem(1);
        Intent pick = shadowOf(open).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The registered stream lets the import service read the picked content as JPEG bytes.
        shadowOf(mApp.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
        shadowOf(open).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        runStarted(ImportProjectImageService.class);
        File photo = new File(stored(flat.getIdentifier()).getPathToPicture());
        assertTrue(photo.exists());
        // Once a picture is stored, the edit icon becomes visible.
        assertEquals(View.VISIBLE, open.findViewById(R.id.img_edit_proj_picture).getVisibility());

        open.findViewById(R.id.img_edit_proj_picture).performClick();
        idle();
        shadowOf(alert()).clickOnItem(2); // the screen is recreated
        idle();
        // The removal recreates the screen, so the current activity is fetched from the controller
        // again.
        open = screen.get();
        assertFalse(photo.exists());
        assertNull(stored(flat.getIdentifier()).getPathToPicture());
        // Removing the picture deletes the file, clears the stored path and hides the edit icon.
        assertEquals(View.INVISIBLE, open.findViewById(R.id.img_edit_proj_picture).getVisibility());
    }
}
