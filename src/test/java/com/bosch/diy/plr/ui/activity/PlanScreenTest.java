/*
 * Drives PlanActivity under Robolectric the way the app opens it: setUp creates and saves a
 * project named Flat, makes it current in the Session and starts the screen with the extras that
 * BaseActivity.loadPlan puts for a new graph-paper plan named Kitchen. Helpers turn clicks,
 * one-finger drags, dialog input and measurement broadcasts into main-looper work, and idle
 * flushes that work so every assertion sees settled state. Results are read back through the
 * ProjectController with the Session's current plan id, or from the untagged list that
 * BaseActivity keeps in its JSON file.
 */
package com.bosch.diy.plr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bosch.diy.plr.AppStart;
import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.Session;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.service.plan.ImportPlanSketchService;
import com.bosch.diy.plr.service.plan.PlanImagePainter;
import com.bosch.diy.plr.service.project.ProjectPDFExportService;
import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.ui.fragment.sketch.EditMeasurementDialogFragment;
import com.bosch.diy.plr.ui.fragment.sketch.StickyNoteDialogFragment;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.impl.ProjectControllerImpl;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.ui.view.PlanDrawView;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.FileHelperClass;
import com.bosch.mtprotocol.standin.StandInLaserMeter;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import static com.bosch.diy.plr.service.project.ProjectServicesTest.jpeg;

/**
 * The plan screen's jobs, run through PlanActivity as the app opens it: a new plan on graph paper
 * of the current project, touches on the plan view, clicks on the tool buttons and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanScreenTest {
    /**
     * The Robolectric application, cast to BaseApplication so its project controller, device
     * controller and Bluetooth service can be reached.
     */
    private BaseApplication mApp;
    /**
     * Obtained through AppStart.frontActivity(); plan() and the saved-plan checks read the
     * screen's results through it.
     */
    private ProjectController mController;
    /**
     * The current project "Flat"; measured() adds measurements to it and saves it before
     * announcing them.
     */
    private Project mProject;
    /**
     * Drives the screen's lifecycle; colourDeleteUndoRedo replaces it with a screen rebuilt from
     * saved state.
     */
    private ActivityController<PlanActivity> mScreen;
    private PlanActivity mActivity;
    /**
     * Every touch is dispatched here, and its screen scale converts screen pixels to plan units in
     * the assertions.
     */
    private PlanDrawView mView;

    @Before
    public void setUp() {
        mApp = (BaseApplication) RuntimeEnvironment.getApplication();
        // The storage permissions are granted before any project file is written or read.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mController = BaseApplication.getProjectController(AppStart.frontActivity());
        // The project is saved and made current before the screen starts, because a new plan is
        // created in the current project.
        mProject = mController.createProjectWithName("Flat");
        mController.saveProject(mProject);
        Session.getSession().setCurrentProjectId(mApp, mProject.getIdentifier());
        // the extras BaseActivity.loadPlan gives a new plan on graph paper
        Intent intent = new Intent(mApp, PlanActivity.class)
                .putExtra(ConstantsUtils.ISNEWPLAN, true).putExtra(ConstantsUtils.ISGRAPHPAPER, true)
                .putExtra(ConstantsUtils.IMAGEFILEPATH, (String) null).putExtra(ConstantsUtils.PLANID, (String) null)
                .putExtra(ConstantsUtils.EXTRA_NEW_PLAN_NAME, "Kitchen");
        // setup() runs the lifecycle through onResume, so BaseActivity has told the application
        // this screen is in front and has registered its device status receiver.
        mScreen = Robolectric.buildActivity(PlanActivity.class, intent).setup();
        mActivity = mScreen.get();
        // Finishes what the screen posted while starting before the plan view is looked up.
        idle();
        mView = mActivity.findViewById(R.id.plan_draw_view);
    }

    /**
     * Runs every message queued on the main looper; the helpers end with it so posted work and
     * delivered broadcasts are done before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        idle();
    }

    /**
     * Builds a one-pointer event at (x, y) with down as the gesture start and at as its time; the
     * shared down time ties the events of one drag into a single gesture.
     */
    private static void touch(View view, int action, long down, long at, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** One finger on the plan from the first point through the others; a single point is a tap. */
    private void drag(float... xy) {
        long down = SystemClock.uptimeMillis();
        touch(mView, MotionEvent.ACTION_DOWN, down, down, xy[0], xy[1]);
        // Pairs after the first become moves spaced 10 ms per coordinate index: drag(100, 100,
        // 150, 100, 300, 100) sends moves at down+20 and down+40 and the up at down+60 on the last
        // point (300, 100).
        for (int i = 2; i < xy.length; i += 2) touch(mView, MotionEvent.ACTION_MOVE, down, down + 10 * i, xy[i], xy[i + 1]);
        touch(mView, MotionEvent.ACTION_UP, down, down + 10 * xy.length, xy[xy.length - 2], xy[xy.length - 1]);
        idle();
    }

    /**
     * The line runs from 100 to 300 screen pixels along y = 100; tests expect its ends at those
     * pixels times the screen scale, and the middle point is passed over.
     */
    private void drawLine() {
        click(R.id.button_sketch_line);
        drag(100, 100, 150, 100, 300, 100);
    }

    /** One frame of the screen, which gives the notes their hit bounds. */
    private void render() {
        // The bitmap is thrown away; only the drawing pass matters.
        mView.draw(new Canvas(Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Fails with the tag as its message when the screen has not added the fragment; the tags are
     * noteDialog and the fragment class names.
     */
    private Dialog dialog(String tag) {
        DialogFragment fragment = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return fragment.getDialog();
    }

    private void typeNote(String text) {
        EditText edit = dialog("noteDialog").findViewById(R.id.txt_edit_note);
        edit.setText(text);
        // Enter on the note field commits the note; an empty text removes the note, as
        // textNoteAndStickyNotes checks.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    private void typeSticky(String text) {
        Dialog dialog = dialog(StickyNoteDialogFragment.class.getName());
        ((EditText) dialog.findViewById(R.id.edittxt_sticky_note)).setText(text);
        dialog.findViewById(R.id.btn_sticky_done).performClick();
        idle();
    }

    private void typeMeasurement(String text) {
        // The edit button opens EditMeasurementDialogFragment for the selected shape, and its
        // accept button commits the typed value.
        click(R.id.button_sketch_measurement_edit);
        Dialog dialog = dialog(EditMeasurementDialogFragment.class.getName());
        ((EditText) dialog.findViewById(R.id.txt_measurement_value)).setText(text);
        dialog.findViewById(R.id.button_input_accept).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private Plan plan() {
        // Reads the current plan of the project through the controller, with the plan id the
        // Session holds for the screen.
        return mController.getProjects().get(mProject.getIdentifier()).getPlans().get(Session.getSession().getCurrentPlanId(mApp, null));
    }

    private Line line() {
        // The first line of the plan; the tests that use it have drawn exactly one line.
        return plan().getLines().values().iterator().next();
    }

    private Float valueOf(Line line) {
        // Null when the line has no measurement linked, otherwise the linked measurement's value
        // from the plan.
        return line.getMeasurementId() == null ? null : plan().getMeasurement(line.getMeasurementId()).getResultValue();
    }

    /** Measurements arriving as the meter link leaves them: stored in the project, then broadcast. */
    private void measured(int type, float... values) {
        for (int i = 0; i < values.length; i++) {
            Measurement m = new Measurement();
            m.setId(UUID.randomUUID().toString());
            m.setResultType(type);
            m.setResultValue(values[i]);
            // Each value is stamped 10 s in the past plus one second per index, so later values
            // are newer: measured(1, 2f, 3f) lists 3 above 2.
            m.setResultTimestamp(System.currentTimeMillis() - 10000 + 1000 * i);
            mProject.addMeasurement(m.getId(), m);
            // Saved before the broadcast so that the screen finds the measurement by its id when
            // it reacts.
            mController.saveProject(mProject);
            mApp.sendBroadcast(new Intent("GLM_MEASUEMENT_CREATED").putExtra("MEASUREMENT_ID", m.getId()));
            idle();
        }
    }

    private ListView untagged() {
        return mActivity.findViewById(R.id.listview_meassurements_untagged);
    }

    /** A tap on a row of the untagged list, newest first. */
    private void pick(int position) throws InterruptedException {
        ListView list = untagged();
        // The row view comes from the adapter, so the click works whether or not the list has laid
        // out that row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        Thread.sleep(2); // results made now are newer than everything listed
    }

    @Test
    public void touchesDrawEachShapeIntoPlanJson() {
        // Line, rectangle and angle tools each get one drag; the rectangle's last point is (300,
        // 400) and the angle's is (250, 350).
        drawLine();
        click(R.id.button_sketch_square);
        drag(100, 300, 150, 350, 300, 400);
        click(R.id.button_sketch_angle);
        drag(50, 200, 100, 200, 200, 200, 250, 250, 250, 350);
        drag(20, 20); // a tap without any drag stores nothing
        float mm = mView.getScreenScale(); // plan units per screen pixel
        assertEquals(40800f / 4 / mView.getHeight(), mm, 0.001f); // millimetres: the plan's 40.8 m span four screens
        // The back view finishes the screen; the plan is then read through a fresh controller
        // instance from its files, so the check covers what was written, not only what is held in
        // memory.
        click(R.id.layout_back);
        assertTrue(mActivity.isFinishing());

        Plan saved = ProjectControllerImpl.newInstance(mApp).getProjects().get(mProject.getIdentifier())
                .getPlans().get(Session.getSession().getCurrentPlanId(mApp, null));
        assertEquals("Kitchen", saved.getName());
        assertEquals(1, saved.getLines().size());
        Line line = saved.getLines().values().iterator().next();
        // A tolerance of one screen scale means one screen pixel of slack in plan units.
        assertEquals(100 * mm, line.getPoint1().mX, mm);
        assertEquals(300 * mm, line.getPoint2().mX, mm);
        assertEquals(300 * mm, saved.getRectangles().values().iterator().next().getPoint3().mX, mm);
        assertEquals(400 * mm, saved.getRectangles().values().iterator().next().getPoint3().mY, mm);
        assertEquals(350 * mm, saved.getAngles().values().iterator().next().getPoint3().mY, mm);
    }

    @Test
    public void textNoteAndStickyNotes() {
        // The text tool places a note where the plan is tapped and opens its input dialog.
        click(R.id.button_sketch_text);
        drag(150, 200);
        typeNote("Door");
        assertEquals("Door", plan().getNotes().values().iterator().next().getText());
        render();
        // A tap on the same spot opens the same note again, so the one note now holds Window.
        drag(150, 200);
        typeNote("Window");
        assertEquals("Window", plan().getNotes().values().iterator().next().getText());
        render();
        drag(150, 200); // a tap on the selected note deselects it, the next one opens it
        drag(150, 200);
        // An empty text deletes the note instead of saving it blank.
        typeNote("");
        assertTrue(plan().getNotes().isEmpty());

        // Two sticky notes are placed; the first is deleted after its confirmation alert is
        // accepted.
        click(R.id.button_sketch_notes);
        drag(100, 300);
        typeSticky("Socket");
        drag(200, 300);
        typeSticky("Switch");
        render();
        drag(100, 300);
        dialog(StickyNoteDialogFragment.class.getName()).findViewById(R.id.btn_sticky_delete).performClick();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, plan().getStickyNotes().size());
        assertEquals("Switch", plan().getStickyNotes().values().iterator().next().getText());
        // The remaining note keeps order index 1, so deleting the first does not renumber the
        // rest.
        assertEquals(1, plan().getStickyNotes().values().iterator().next().getOrderIndex());
    }

    @Test
    public void colourDeleteUndoRedo() {
        drawLine();
        // A new line starts with colour code 2; choosing green makes it 3, and undo and redo step
        // between the two.
        assertEquals(2, line().getColorCode());
        click(R.id.button_sketch_color);
        click(R.id.button_sketch_color_green);
        assertEquals(3, line().getColorCode());
        click(R.id.button_sketch_undo);
        assertEquals(2, line().getColorCode());
        click(R.id.button_sketch_redo);
        assertEquals(3, line().getColorCode());

        drag(200, 100); // select the line, then drag it
        drag(200, 100, 210, 130, 200, 200);
        assertEquals(200 * mView.getScreenScale(), line().getPoint1().mY, 0.01f);
        click(R.id.button_sketch_undo);
        assertEquals(100 * mView.getScreenScale(), line().getPoint1().mY, 0.01f);

        drag(200, 100);
        click(R.id.button_sketch_delete);
        assertTrue(plan().getLines().isEmpty());
        // the screen is rebuilt from its saved state, parcelled as the system does
        Bundle state = new Bundle();
        // The state is written to a parcel and read back as the system would, so only what
        // survives parcelling reaches the new screen.
        mScreen.saveInstanceState(state).pause().stop().destroy();
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The rebuilt screen uses the same intent; undo restoring the deleted line shows that the
        // undo history was kept in the saved state.
        mScreen = Robolectric.buildActivity(PlanActivity.class, mActivity.getIntent()).setup(Bundle.CREATOR.createFromParcel(parcel));
        mActivity = mScreen.get();
        idle();
        click(R.id.button_sketch_undo);
        assertEquals(1, plan().getLines().size());
        click(R.id.button_sketch_redo);
        assertTrue(plan().getLines().isEmpty());
    }

    @Test
    public void meterDistanceGoesToListOrSelectedShape() throws Exception {
        // A Bluetooth device with a fixed address and name is bonded to the meter from AppStart,
        // which is started before the service connects.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("Laser meter B");
        StandInLaserMeter meter = AppStart.bondStandInMeter(device);
        meter.start();
        mApp.getBluetoothService().connect(device);
        // Waits up to 5 s for the device controller to exist and auto-sync to be on; measurements
        // sent earlier could be lost.
        AppStart.waitFor(() -> mApp.getDeviceController() != null && meter.isAutoSyncOn(), 5000);

        meter.measure(StandInLaserMeter.DISTANCE, 2.345f, 0f, 0f);
        // With no shape selected, a distance from the meter lands in the untagged list, whose
        // count becomes 1.
        AppStart.waitFor(() -> "1".equals(text(R.id.untag_count)), 5000);
        assertEquals(2.345f, mActivity.mGlobalMeasurements.get(0).getResultValue(), 0.0001f);

        // The freshly drawn line stays selected, so the next distance is linked to it.
        drawLine();
        meter.measure(StandInLaserMeter.DISTANCE, 3.5f, 0f, 0f);
        // the meter's thread reads the projects too, so the plan is read once the screen shows the result
        AppStart.waitFor(() -> "1".equals(text(R.id.tag_count)), 5000);
        assertEquals(3.5f, valueOf(line()), 0.0001f);
        // The second distance is tagged to the line while the first stays untagged, one each.
        assertEquals("1", text(R.id.tag_count));
        assertEquals("1", text(R.id.untag_count));
    }

    @Test
    public void listMeasurementOntoShapeAndSwipeAway() throws Exception {
        // Two type-1 measurements, listed newest first as 3 then 2.
        measured(1, 2f, 3f);
        drawLine();
        pick(1); // the older one, 2 m
        assertEquals(2f, valueOf(line()), 0f);
        assertEquals("1", text(R.id.tag_count));
        // The picked measurement moved from the untagged list to the line, leaving one.
        assertEquals(1, mActivity.mGlobalMeasurements.size());

        drag(20, 400); // deselect
        ListView list = untagged();
        // A horizontal swipe across the middle of the first row, from x 20 to x 250 within 150 ms.
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, down, down, 20, y);
        touch(list, MotionEvent.ACTION_MOVE, down, down + 50, 100, y);
        touch(list, MotionEvent.ACTION_MOVE, down, down + 100, 250, y);
        touch(list, MotionEvent.ACTION_UP, down, down + 150, 250, y);
        // Gives the swipe time to finish before the list and its count are checked.
        AppStart.idleFor(500);
        assertTrue(mActivity.mGlobalMeasurements.isEmpty());
        assertEquals("0", text(R.id.untag_count));
    }

    @Test
    public void typedMeasurementEditedAndInvalidRefused() {
        drawLine();
        // A typed 0 links no measurement to the line.
        typeMeasurement("0");
        assertNull(line().getMeasurementId());
        typeMeasurement("2.5");
        assertEquals(2.5f, valueOf(line()), 0f);
        // A second value edits the linked measurement rather than adding another; the tagged count
        // stays 1.
        typeMeasurement("3.75");
        assertEquals(3.75f, valueOf(line()), 0f);
        assertEquals(1, plan().getMeasurement(line().getMeasurementId()).getResultType());
        assertEquals("1", text(R.id.tag_count));
        typeMeasurement("."); // a lone separator changes nothing
        assertEquals(3.75f, valueOf(line()), 0f);
    }

    private void assertResult(float value, int type) {
        // Reloads the list from the JSON file so the check covers the stored result, which is
        // expected last in that list.
        mActivity.updateMeasurementListFromJSON(); // as stored
        Measurement result = mActivity.mGlobalMeasurements.get(mActivity.mGlobalMeasurements.size() - 1);
        assertEquals(value, result.getResultValue(), 0.0001f);
        assertEquals(type, result.getResultType());
    }

    private void operate(int button, String typed) throws InterruptedException {
        click(button);
        ((EditText) mActivity.findViewById(R.id.measurement_input_text)).setText(typed);
        click(R.id.button_input_accept);
        // The 2 ms pause makes the next result newer than this one, keeping the newest-first
        // positions predictable.
        Thread.sleep(2);
    }

    @Test
    public void calculatorOperationsAndKinds() throws Exception {
        // Trace: 3 + 1.5 = 4.5 lists 4.5, 3, 2; row 1 is 3, minus 0.5 gives 2.5; row 2 is 3 and
        // row 3 is 2, giving 6 of type 2; row 4 of 6, 2.5, 4.5, 3, 2 is 2, squared to 4 of type 2.
        measured(1, 2f, 3f); // listed 3, 2
        pick(0);
        operate(R.id.button_list_plus, "1.5"); // 4.5, 3, 2
        assertResult(4.5f, 1);
        pick(1);
        operate(R.id.button_list_minus, "0.5"); // 2.5, 4.5, 3, 2
        assertResult(2.5f, 1);
        pick(2);
        click(R.id.button_list_multiply);
        pick(3); // the second operand from the list
        click(R.id.button_input_accept);
        assertResult(6f, 2);
        Thread.sleep(2);
        pick(4);
        click(R.id.button_list_square);
        assertResult(4f, 2);
    }

    @Test
    public void planPdfIsViewedThenMailed() throws Exception {
        drawLine();
        // A viewer registered for application/pdf lets the screen's view intent resolve.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "Viewer";
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("application/pdf"), viewer);
        click(R.id.img_menu_email);
        Intent export;
        // Other services the screen started are skipped until the PDF export service's intent
        // comes up.
        do export = shadowOf(mApp).getNextStartedService(); while (!ProjectPDFExportService.class.getName().equals(export.getComponent().getClassName()));
        // Runs the export service at once on the test thread, which ends with the broadcast
        // carrying PDF_FILE_PATH.
        Robolectric.buildIntentService(ProjectPDFExportService.class, export).create().handleIntent();
        idle();

        Intent view = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        // The last broadcast names the PDF, whose text must contain the plan name Kitchen.
        File pdf = new File(sent.get(sent.size() - 1).getStringExtra("PDF_FILE_PATH"));
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            assertTrue(new PDFTextStripper().getText(doc).contains("Kitchen"));
        }
        // Returning from the viewer, even cancelled, makes the screen start the mail intent with
        // the plan name as subject.
        shadowOf(mActivity).receiveResult(view, Activity.RESULT_CANCELED, null);
        Intent mail = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Kitchen", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // the broadcast names a file outside the export folder: it is neither viewed nor mailed
        File other = new File(mApp.getFilesDir(), "other.pdf");
        assertTrue(other.createNewFile());
        // keepInExportFolder keeps only the name other.pdf inside the export folder, where the
        // test created no such file, so no activity is started.
        mApp.sendStickyBroadcast(new Intent("PROJECT_PDF_CREATED").putExtra("PDF_FILE_PATH", other.getPath()));
        idle();
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void leavingSavesThumbnail() {
        drawLine();
        mScreen.pause().resume(); // a changed plan gets its thumbnail on pause too
        // The line is still on the view after pause and resume.
        assertNotNull(mView.getShape(line().getId()));
        mActivity.onBackPressed();
        idle();
        // Leaving with back leaves a non-empty thumbnail_plan.jpeg in the plan's images folder.
        File thumbnail = new File(plan().getImagesFolder(), "thumbnail_plan.jpeg");
        assertTrue(thumbnail.length() > 0);
    }

    @Test
    public void zoomPanAndMagnifier() {
        View magnifier = mActivity.findViewById(R.id.magnifier_view);
        click(R.id.button_sketch_line);
        long down = SystemClock.uptimeMillis();
        touch(mView, MotionEvent.ACTION_DOWN, down, down, 100, 100);
        touch(mView, MotionEvent.ACTION_MOVE, down, down + 10, 150, 100);
        touch(mView, MotionEvent.ACTION_MOVE, down, down + 20, 250, 100);
        // The magnifier shows while a shape is being dragged and goes away on release.
        assertEquals(View.VISIBLE, magnifier.getVisibility());
        touch(mView, MotionEvent.ACTION_UP, down, down + 30, 250, 100);
        assertEquals(View.GONE, magnifier.getVisibility());

        // two fingers spread apart around (160, 200)
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].y = 200;
        }
        down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_UP};
        for (int k = 0; k < actions.length; k++) {
            // The spread stays 0 for the first two events, then grows 10 px per move to 40: the
            // fingers go from x 60 and 260 to 20 and 300, centred on x 160.
            int spread = Math.min(Math.max(k - 1, 0), 4) * 10;
            at[0].x = 60 - spread;
            at[1].x = 260 + spread;
            // The first and last events carry one pointer; the ones between carry both.
            int pointers = k == 0 || k == actions.length - 1 ? 1 : 2;
            MotionEvent event = MotionEvent.obtain(down, down + 20 * k, actions[k], pointers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
            mView.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
        // The zoom comes out above 1 and is stored in the plan as its zoom scale.
        assertTrue(mView.getTranslationScale() > 1f);
        assertEquals(mView.getTranslationScale(), plan().getZoomScale(), 0f);
        float dx = mView.getTranslationDx();
        assertTrue(dx < 0);
        // The horizontal shift is negative and the plan stores its negation as the content offset
        // x.
        assertEquals(-dx, plan().getContentOffset().x, 0f);

        // A one-finger drag with no shape under it pans the plan by more than half a pixel.
        drag(200, 300, 180, 300, 150, 300); // pan one finger to the left
        assertNotEquals(dx, mView.getTranslationDx(), 0.5f);
    }

    /** The plan picture that the PDF export puts on its page. */
    private Bitmap exported() throws IOException {
        return BitmapFactory.decodeFile(new PlanImagePainter(mApp, plan()).buildFile().getPath());
    }

    /** Bounds of the pixels that differ from the other image, or with none, of the test photo's orange. */
    private static Rect bounds(Bitmap image, Bitmap other) {
        // Starts as an empty rect, so the first matching pixel replaces it; with no match it stays
        // empty.
        Rect found = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int c = image.getPixel(x, y), o = other == null ? Color.rgb(200, 120, 40) : other.getPixel(x, y);
                // Sum of the three channel differences, from 0 to 765; 60 is the threshold in both
                // modes.
                int off = Math.abs(Color.red(c) - Color.red(o)) + Math.abs(Color.green(c) - Color.green(o)) + Math.abs(Color.blue(c) - Color.blue(o));
                if (other == null ? off < 60 : off > 60) found.union(new Rect(x, y, x + 1, y + 1));
            }
        }
        return found;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void exportedPlanKeepsWallsWhereTheyWereDrawn() throws Exception {
        // The export before the line is kept so that only the line's pixels differ afterwards.
        Bitmap before = exported();
        drawLine();
        Rect wall = bounds(exported(), before);
        // On graph paper the horizontal line shows in the export as a band more than four times
        // wider than tall.
        assertTrue("graph paper: " + wall, wall.width() > 4 * wall.height());

        // a landscape photo, imported and opened as a new plan
        File photo = jpeg(new File(mApp.getCacheDir(), "camera.jpeg"), 1600, 900);
        AppStart.runService(ImportPlanSketchService.class, new Intent(mApp, ImportPlanSketchService.class).putExtra("PICTURE_PATH", photo.getPath()));
        Intent intent = new Intent(mApp, PlanActivity.class)
                .putExtra(ConstantsUtils.ISNEWPLAN, true).putExtra(ConstantsUtils.ISGRAPHPAPER, false)
                .putExtra(ConstantsUtils.IMAGEFILEPATH, new File(FileHelperClass.getRootDataDir(), "plan.jpeg").getPath())
                .putExtra(ConstantsUtils.PLANID, (String) null).putExtra(ConstantsUtils.EXTRA_NEW_PLAN_NAME, "Hall");
        mActivity = Robolectric.buildActivity(PlanActivity.class, intent).setup().get();
        mView = mActivity.findViewById(R.id.plan_draw_view);
        View draft = mActivity.findViewById(R.id.plan_draft_view);
        Bitmap screen = Bitmap.createBitmap(draft.getWidth(), draft.getHeight(), Bitmap.Config.ARGB_8888);
        Rect[] shown = new Rect[1];
        // Waits up to 5 s until the photo's orange shows on the draft view.
        AppStart.waitFor(() -> {
            draft.draw(new Canvas(screen));
            shown[0] = bounds(screen, null);
            return !shown[0].isEmpty();
        }, 5000);
        Rect picture = shown[0];
        // The landscape photo is shown taller than wide, so the screen shows it turned.
        assertTrue("shown upright: " + picture, picture.height() > picture.width());

        // a wall down the picture's right edge, from corner to corner
        before = exported();
        click(R.id.button_sketch_line);
        // The wall runs down the shown picture 6 px inside its right edge, from 2 px below the top
        // to 2 px above the bottom.
        drag(picture.right - 6, picture.top + 2, picture.right - 6, picture.centerY(), picture.right - 6, picture.bottom - 2);
        Bitmap after = exported();
        wall = bounds(after, before);
        picture = bounds(after, null);
        // the picture's right edge on screen is its top edge in the landscape export
        assertTrue("landscape export: " + picture, picture.width() > picture.height());
        // The slack is 5% of the exported picture's width.
        int slack = picture.width() / 20;
        // In the landscape export the wall must be a horizontal band along the picture's top,
        // reaching both its left and right ends.
        assertTrue("wall " + wall + " on " + picture, wall.width() > 4 * wall.height() && Math.abs(wall.top - picture.top) < slack
                && Math.abs(wall.left - picture.left) < slack && Math.abs(wall.right - picture.right) < slack);
    }
}
