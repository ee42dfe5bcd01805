/*
 * Runs ProjectPDFExportService and ImportProjectImageService through AppStart.runService with
 * hand-built intents, then checks the intent each service returns: its action, its path extra and
 * the file it wrote. The static plan helper builds a plan with one measured wall and an optional
 * sticky note. The export test saves a project holding two such plans, reads the PDF back with
 * PDFBox and finds text by page through pageOf. The picture test writes a JPEG with the static
 * jpeg helper and reads only the header of the imported file.
 */
package com.bosch.diy.plr.service.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.bosch.diy.plr.AppStart;
import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.Session;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.sketch.model.note.StickyNote;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.util.FileHelperClass;
import com.bosch.diy.plr.util.MeasurementFormatter;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/** The PDF export and the project picture import, run as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class ProjectServicesTest {
    /**
     * Set again before each test, so no test sees another's application or controller.
     */
    private BaseApplication mApp;
    private ProjectController mController;

    @Before
    public void setUp() {
        mApp = (BaseApplication) RuntimeEnvironment.getApplication();
        // The controller comes from the activity AppStart reports as in front, and the export
        // service later finds the project it saves by identifier.
        mController = BaseApplication.getProjectController(AppStart.frontActivity());
    }

    /** A plan with one wall carrying a measured length, and a sticky note when a text is given. */
    public static Plan plan(String name, float metres, String note) {
        Plan plan = Plan.newInstance(name);
        plan.setDraftScreenScale(1f); // the plan screen records its millimetres per pixel when it shows a plan
        Line line = plan.createLineWithStartPoint(new Point(40, 80), new Point(260, 80), false, Color.BLACK, 4);
        line.setId(UUID.randomUUID().toString());
        Measurement measurement = new Measurement();
        measurement.setId(UUID.randomUUID().toString());
        // Result type 1 is also the type length() formats with, so the text the export writes and
        // the expected string are built from the same inputs.
        measurement.setResultType(1);
        measurement.setResultValue(metres);
        measurement.setResultTimestamp(System.currentTimeMillis());
        // The measurement is registered in the plan under its id, and the line keeps only that id,
        // so the wall's length is looked up through the plan.
        plan.addMeasurement(measurement.getId(), measurement);
        line.setMeasurementId(measurement.getId());
        // Saved after the measurement id is set, so the stored line carries the link.
        plan.saveLine(line);
        // A null text gives a plan with no sticky note, as the Bath plan has.
        if (note != null) {
            StickyNote sticky = new StickyNote();
            sticky.setId(UUID.randomUUID().toString());
            sticky.setText(note);
            sticky.getPosition().mX = 120;
            sticky.getPosition().mY = 200;
            plan.saveStickyNote(sticky);
        }
        return plan;
    }

    private Intent run(Intent intent) {
        // Returns the result intent AppStart reports for the service run, so callers can read its
        // action and extras directly.
        return AppStart.runService(ProjectPDFExportService.class, intent);
    }

    /**
     * Formats the value with the session's current distance and angle units, so the expected text
     * follows whatever unit the session holds rather than a fixed string.
     */
    private String length(float metres) {
        Session session = Session.getSession();
        return MeasurementFormatter.formatMeasurement(metres, 1, session.getDistanceUnit(mApp),
                session.getAngleUnit(mApp), mApp);
    }

    /**
     * Strips one page at a time by setting the start and end page to the same number. PDFBox
     * counts pages from 1, and -1 means no page holds the text; for example, a two-page document
     * with "Bath" only on page 2 gives 2.
     */
    private static int pageOf(PDDocument doc, String text) throws Exception {
        PDFTextStripper stripper = new PDFTextStripper();
        for (int page = 1; page <= doc.getNumberOfPages(); page++) {
            stripper.setStartPage(page);
            stripper.setEndPage(page);
            if (stripper.getText(doc).contains(text)) return page;
        }
        return -1;
    }

    @Test
    public void exportsProjectAndOnePlanAsPdf() throws Exception {
        Project project = mController.createProjectWithName("Flat Miller");
        Plan kitchen = plan("Kitchen", 2.5f, "Check the socket");
        Plan bath = plan("Bath", 1.25f, null);
        project.addPlan(kitchen);
        project.addPlan(bath);
        mController.saveProject(project);
        // Only PROJECT_ID is set, so this first run exports the whole project with both plans.
        Intent intent = new Intent(mApp, ProjectPDFExportService.class).putExtra("PROJECT_ID", project.getIdentifier());

        Intent created = run(intent);
        assertEquals("PROJECT_PDF_CREATED", created.getAction());
        File pdf = new File(created.getStringExtra("PDF_FILE_PATH"));
        assertEquals("export", pdf.getParentFile().getName());
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            String text = new PDFTextStripper().getText(doc);
            for (String expected : new String[]{"Flat Miller", "Distance", length(2.5f), length(1.25f), "Check the socket"}) {
                // The failure message carries the full stripped text, which shows what the PDF
                // held instead.
                assertTrue(expected + " in " + text, text.contains(expected));
            }
            // the first plan follows the project header, the second starts a page of its own
            assertEquals(1, pageOf(doc, "Kitchen"));
            assertTrue(pageOf(doc, "Bath") > 1);
        }

        // putExtra changes the same intent, so this run carries both PROJECT_ID and PLAN_ID and
        // exports the Bath plan alone; the result echoes the plan id.
        created = run(intent.putExtra("PLAN_ID", bath.getIdentifier()));
        assertEquals(bath.getIdentifier(), created.getStringExtra("PLAN_ID"));
        try (PDDocument doc = Loader.loadPDF(new File(created.getStringExtra("PDF_FILE_PATH")))) {
            String text = new PDFTextStripper().getText(doc);
            assertTrue(text.contains("Bath") && text.contains(length(1.25f)));
            // A single-plan export holds neither the other plan's name nor the project title.
            assertFalse(text.contains("Kitchen") || text.contains("Flat Miller"));
        }
    }

    @Test
    public void exportWithoutProjectIdIsAnError() {
        // With no PROJECT_ID the service answers with the error action instead of a file path.
        assertEquals("PROJECT_PDF_ERROR", run(new Intent(mApp, ProjectPDFExportService.class)).getAction());
    }

    /** A JPEG picture as a camera would leave it. */
    public static File jpeg(File file, int width, int height) throws Exception {
        // A solid-colour ARGB_8888 bitmap compressed at JPEG quality 90 gives a decodable file of
        // exactly the requested size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private Intent importPicture(File picture) {
        Intent intent = new Intent(mApp, ImportProjectImageService.class).putExtra("PICTURE_PATH", picture.getAbsolutePath());
        return AppStart.runService(ImportProjectImageService.class, intent);
    }

    @Test
    public void importsProjectPicture() throws Exception {
        // A 1600 by 1000 source picture is written to the cache directory.
        Intent done = importPicture(jpeg(new File(mApp.getCacheDir(), "photo.jpeg"), 1600, 1000));
        assertEquals("TEMPLATE_LOGO_CREATE_OK", done.getAction());
        // The import writes project.jpeg in the data root, whatever the source file is called.
        File result = new File(FileHelperClass.getRootDataDir(), "project.jpeg");
        assertEquals(result.getPath(), done.getStringExtra("PICTURE_PATH"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, so outWidth gives the stored width without
        // decoding pixels: the 1600 wide source comes back 400 wide, a quarter.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result.getPath(), bounds);
        assertEquals(400, bounds.outWidth);

        // A path with no file behind it yields the error action rather than a written picture.
        assertEquals("TEMPLATE_LOGO__CREATE_ERROR", importPicture(new File(mApp.getCacheDir(), "none.jpeg")).getAction());
    }
}
