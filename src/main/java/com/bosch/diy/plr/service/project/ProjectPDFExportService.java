/*
 * Builds a PDF report on a background worker, either for one plan of a project or for the whole
 * project, and reports the outcome by broadcast. onHandleIntent resolves the project, clears the
 * export folder, opens the document and writes the plan content. For each plan it draws the
 * rendered plan image scaled to fit, then a table of measurements sorted newest first, then its
 * text notes. The whole-project path also draws a header block with picture, name, room and
 * address first. Drawing helpers share one vertical cursor, mCurrentPosition, which addPage resets
 * to the top margin, and finishDocument must run after drawing to flush and close the file.
 */
package com.bosch.diy.plr.service.project;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.bosch.diy.plr.AngleUnit;
import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.DistanceUnit;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.Session;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.service.plan.PlanImagePainter;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.util.BitmapUtils;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.DateUtils;
import com.bosch.diy.plr.util.FileHelperClass;
import com.bosch.diy.plr.util.MeasurementFormatter;
import com.pdfjet.A4;
import com.pdfjet.Cell;
import com.pdfjet.Font;
import com.pdfjet.Image;
import com.pdfjet.Line;
import com.pdfjet.PDF;
import com.pdfjet.Page;
import com.pdfjet.Paragraph;
import com.pdfjet.Point;
import com.pdfjet.Table;
import com.pdfjet.TextColumn;
import com.pdfjet.TextLine;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ProjectPDFExportService extends IntentService {
    /**
     * Log tag used by every log call in this service.
     */
    private static final String TAG = "com.bosch.diy.plr.service.project.ProjectPDFExportService";

    /**
     * Output stream for the PDF being written; opened by openDocument and closed by
     * finishDocument.
     */
    private FileOutputStream mFos;
    private PDF mPdf;
    /**
     * Page currently being drawn on; addPage replaces it, so every draw call goes to the newest
     * page.
     */
    private Page mPage;
    private Font mPdfFont;
    private Font mPdfFontBold;

    /**
     * Size of the current page in PDF points, refreshed by each addPage and used for margins and
     * page-break checks.
     */
    private double mPageHeight;
    private double mPageWidth;
    /**
     * Vertical cursor in points from the top of the page where the next element is drawn; addPage
     * sets it to 50 and each drawing step moves it down.
     */
    private double mCurrentPosition;
    /**
     * Units read from the session at the start of each export and used by formatMeasurement for
     * the value column.
     */
    private DistanceUnit mDistanceUnit;
    private AngleUnit mAngleUnit;
    Context mContext;

    /**
     * The string passed to IntentService names its worker thread.
     */
    public ProjectPDFExportService() {
        super("ProjectPDFExportService");
    }

    /**
     * IntentService runs this on its worker thread, one intent at a time, so the shared document
     * fields are used by one export at a time. A missing project id, unknown project or unknown
     * plan ends with a plain error broadcast before any file is opened; once drawing has started,
     * success or failure is sent as a sticky broadcast.
     */
    @Override
    protected void onHandleIntent(Intent calledIntent) {
        Log.i(TAG, "IntentCalled");

        String projectID = calledIntent.getStringExtra("PROJECT_ID");
        String planID = calledIntent.getStringExtra("PLAN_ID");
        if (null == projectID) {
            Intent finishedIntent = new Intent("PROJECT_PDF_ERROR");
            sendBroadcast(finishedIntent);
            return;
        }

        // Uses app-specific external storage when it is accessible and internal storage otherwise.
        File folder;
        if (FileHelperClass.isExternalStorageAccessible()) {
            folder = getExternalFilesDir(null);
        } else {
            folder = getFilesDir();
        }

        // Every file already in the export folder is deleted before writing, so after a run the
        // folder holds at most the new PDF.
        File exportFolder = new File(folder, "export");
        if (exportFolder.exists()) {
            for (File child : exportFolder.listFiles())
                child.delete();
        } else {
            exportFolder.mkdir();
        }

        final Session session = Session.getSession();
        mDistanceUnit = session.getDistanceUnit(this);
        mAngleUnit = session.getAngleUnit(this);

        // The project is looked up by id in the controller's project map; an id that is not a key
        // gives null and the error path below.
        Project project = BaseApplication.getProjectController(BaseApplication.getActivity()).getProjects().get(projectID);

        if (null == project) {
            Log.e(TAG, "Can't load project with id: " + projectID);
            Intent finishedIntent = new Intent("PROJECT_PDF_ERROR");
            sendBroadcast(finishedIntent);
            return;
        }

        // With a plan id only that plan is exported; without one the whole project, header and all
        // plans, goes into one document.
        if (null != planID) {
            Plan selectedPlan = project.getPlans().get(planID);
            if (null != selectedPlan) {

                Date currentDate = new Date();
                currentDate.setTime(System.currentTimeMillis());
                // Any character outside ASCII letters, digits and underscore becomes an
                // underscore, so a plan named "Living room" gives a file name starting
                // "Living_room_" followed by the cleaned-up date text.
                String fileName = selectedPlan.getName() + "_" + DateUtils.dateFormatForExport(currentDate);
                fileName = fileName.replaceAll("[^a-zA-Z0-9_]", "_");

                File outputFile = new File(exportFolder, fileName + ".pdf");

                // Set to true only after every drawing step has finished, so an exception thrown
                // anywhere in the try leaves it false and gives an error broadcast.
                boolean created = false;
                try {
                    // The document must be opened before addPage, because the page and the fonts
                    // are created from mPdf.
                    openDocument(outputFile);
                    addPage();

                    PlanImagePainter imagePainter = new PlanImagePainter(getApplicationContext(), selectedPlan);
                    imagePainter.setPdfFontSize(ConstantsUtils.PDF_FONT_SIZE);

                    // The painter renders the plan into a temporary image file; when none is
                    // produced, the plan title and image are skipped but measurements and notes
                    // are still written.
                    File temporaryFile = imagePainter.buildFile();

                    if (temporaryFile != null && temporaryFile.exists()) {
                        FileInputStream imageStream = new FileInputStream(temporaryFile);
                        Image exportImage = new Image(mPdf, imageStream, 1);
                        String planName = selectedPlan.getName();
                        if (null == planName || 0 == planName.trim().length())
                            planName = getResources().getString(R.string.unnamed_plan);
                        // Drawn with singleLine false, so the cursor does not move by 12; the line
                        // below adds a smaller 8-point gap before the image.
                        drawSingleLine(planName, mPdfFontBold, false);
                        mCurrentPosition += 8;

                        // inJustDecodeBounds reads only the image width and height into the
                        // options without allocating pixels, which is enough for the scale factor
                        // below.
                        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                        bitmapOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(temporaryFile.getAbsolutePath(), bitmapOptions);

                        exportImage.setPosition(30, mCurrentPosition);

                        float scaleTmp;

                        // The scale is the smaller of two fits: width between 30-point side
                        // margins and height down to 50 points above the bottom. For example, on a
                        // 595 by 842 page with the cursor at 70, a 1000 by 800 image gives
                        // 535/1000 = 0.535 against 722/800 = 0.9025, so 0.535 is used.
                        if (((mPageWidth - 60) / (double) bitmapOptions.outWidth) <
                                ((mPageHeight - mCurrentPosition - 50) / (double) bitmapOptions.outHeight)) {
                            scaleTmp = (float) (((mPageWidth - 60) / (double) bitmapOptions.outWidth));

                        } else {
                            scaleTmp = (float) (((mPageHeight - mCurrentPosition - 50) / (double) bitmapOptions.outHeight));
                        }
                        exportImage.scaleBy(scaleTmp);
                        exportImage.drawOn(mPage);
                        // Moves the cursor below the drawn image plus a 24-point gap.
                        mCurrentPosition += exportImage.getHeight() + 24;

                        imageStream.close();
                    }

                    List<Measurement> measurements = imagePainter.getMeasurements();
                    if (!measurements.isEmpty()) {
                        // When fewer than 74 points (50 bottom margin plus 24) remain, the heading
                        // and table start on a fresh page instead.
                        if (mCurrentPosition >= mPageHeight - 50 - 24) {
                            addPage();
                        }

                        drawSingleLine(getResources().getString(R.string.measurements) + ":", mPdfFontBold);
                        List<List<Cell>> tableDataList = new ArrayList<>();

                        measurements = imagePainter.getMeasurements();
                        //Sorting by timestamp comparator
                        Collections.sort(measurements, new Comparator<Measurement>() {
                            public int compare(Measurement o1, Measurement o2) {
                                return new Date(o2.getResultTimestamp()).
                                        compareTo(new Date(o1.getResultTimestamp()));
                            }
                        });

                        for (int i = 0; i < measurements.size(); i++) {
                            Measurement tmp = measurements.get(i);
                            // Each measurement becomes a three-cell row: formatted date, type name
                            // and formatted value.
                            tableDataList.add(getRecord(tmp.getResultTimestamp(), tmp.getResultType(), tmp.getResultValue()));
                        }
                        // drawTable adds pages itself when the rows do not fit.
                        drawTable(tableDataList);
                    }

                    List<String> textNotes = imagePainter.getTextNotes();

                    if (!textNotes.isEmpty()) {

                        if (mCurrentPosition >= mPageHeight - 50 - 24) {
                            addPage();
                        }

                        // Before each note a page break is made when the cursor is past 62 points
                        // above the bottom (50 margin plus 12); the "Notes" heading is drawn only
                        // before the first note.
                        for (int i = 0; i < imagePainter.getTextNotes().size(); i++) {
                            if (mCurrentPosition > mPageHeight - 50 - 12) {
                                addPage();
                            }

                            if (0 == i) {
                                drawSingleLine(getResources().getString(R.string.notes) + ":", mPdfFontBold);
                            }

                            drawSingleLine(getResources().getString(R.string.note) + " " + (i + 1) + ":", mPdfFont, false);
                            mCurrentPosition += 2;

                            TextColumn text = new TextColumn(mPdfFont);
                            text.setLineBetweenParagraphs(false);
                            text.setLineSpacing(1.0f);
                            Paragraph paragraph = new Paragraph();
                            // Alignment and the 100-point box height go to pdfjet; drawOn with
                            // true returns the point below the drawn text, which becomes the new
                            // cursor.
                            paragraph.setAlignment(3);
                            TextLine textLine = new TextLine(mPdfFont);
                            textLine.setText(imagePainter.getTextNotes().get(i));
                            paragraph.add(textLine);
                            text.addParagraph(paragraph);
                            text.setPosition(30, mCurrentPosition);
                            text.setSize(mPageWidth - 60, 100);
                            mCurrentPosition = text.drawOn(mPage, true).getY();
                            mCurrentPosition += 24;
                        }
                    }
                    created = true;
                } catch(NullPointerException nullExcpetion) {
                    Log.e(TAG, "Null Pointer Exception", nullExcpetion);
                } catch(Exception exc){
                    Log.e(TAG, "Project PDF export failed1", exc);
                } finally {
                    finishDocument();
                }

                // Success needs the page building to have finished and the file to exist after
                // finishDocument; a document whose building threw is reported as an error.
                if (created && outputFile.exists()) {
                    // The success broadcast carries the project id, plan id and absolute path of
                    // the PDF; as a sticky broadcast it stays available to receivers that register
                    // after it was sent.
                    Intent finishedNotificationIntent = new Intent("PROJECT_PDF_CREATED");
                    finishedNotificationIntent.putExtra("PROJECT_ID", projectID);
                    finishedNotificationIntent.putExtra("PLAN_ID", planID);
                    finishedNotificationIntent.putExtra("PDF_FILE_PATH", outputFile.getAbsolutePath());
                    sendStickyBroadcast(finishedNotificationIntent);
                } else {
                    Intent finishedNotificationIntent = new Intent("PROJECT_PDF_ERROR");
                    sendStickyBroadcast(finishedNotificationIntent);
                }
            } else {
                Log.e(TAG, "Can't load plan with id: " + planID);
                Intent finishedIntent = new Intent("PROJECT_PDF_ERROR");
                sendBroadcast(finishedIntent);
            }
        } else {
            // Whole-project export uses the project name with the same date suffix and the same
            // character cleanup as the single-plan file name.
            Date currentDate = new Date();
            currentDate.setTime(System.currentTimeMillis());
            String fileName = project.getName() + "_" + DateUtils.dateFormatForExport(currentDate);
            fileName = fileName.replaceAll("[^a-zA-Z0-9_]", "_");
            File outputFile = new File(exportFolder, fileName + ".pdf");
            // startOnNewPage is false for the first plan, so it shares the first page with the
            // project header. It is set to true after each plan, so every later plan starts on a
            // new page.
            boolean startOnNewPage = false;
            boolean created = false;

            try {
                openDocument(outputFile);
                addPage();
                // The header goes on the first page and leaves the cursor below its rule, or at 50
                // when the project has no picture, name, room or address.
                addProjectHeader(project);

                // Plans are written in the iteration order of the project's plan map, each with
                // the same image, measurement and note layout as the single-plan path.
                for (Map.Entry<String, Plan> entry : project.getPlans().entrySet()) {
                    Plan selectedPlan = entry.getValue();

                    if (startOnNewPage) {
                        addPage();
                        startOnNewPage = false;
                    }

                    PlanImagePainter imagePainter = new PlanImagePainter(getApplicationContext(), selectedPlan);
                    imagePainter.setPdfFontSize(ConstantsUtils.PDF_FONT_SIZE);

                    File temporaryFile = imagePainter.buildFile();

                    if (temporaryFile != null && temporaryFile.exists()) {
                        FileInputStream imageStream = new FileInputStream(temporaryFile);
                        Image exportImage = new Image(mPdf, imageStream, 1);

                        String planName = selectedPlan.getName();
                        if (null == planName || 0 == planName.trim().length())
                            planName = getResources().getString(R.string.unnamed_plan);
                        drawSingleLine(planName, mPdfFontBold, false);
                        mCurrentPosition += 8;

                        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                        bitmapOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(temporaryFile.getAbsolutePath(), bitmapOptions);

                        exportImage.setPosition(30, mCurrentPosition);

                        float scaleTmp;
                        if (((mPageWidth - 60) / (double) bitmapOptions.outWidth) <
                                ((mPageHeight - mCurrentPosition - 50) / (double) bitmapOptions.outHeight)) {
                            scaleTmp = (float) (((mPageWidth - 60) / (double) bitmapOptions.outWidth));

                        } else {
                            scaleTmp = (float) (((mPageHeight - mCurrentPosition - 50) / (double) bitmapOptions.outHeight));
                        }
                        exportImage.scaleBy(scaleTmp);
                        exportImage.drawOn(mPage);
                        mCurrentPosition += exportImage.getHeight() + 24;

                        imageStream.close();
                    }

                    List<Measurement> measurements = imagePainter.getMeasurements();
                    if (!measurements.isEmpty()) {
                        if (mCurrentPosition >= mPageHeight - 50 - 24) {
                            addPage();
                        }

                        drawSingleLine(getResources().getString(R.string.measurements) + ":", mPdfFontBold);
                        List<List<Cell>> tableDataList = new ArrayList<>();

                        measurements = imagePainter.getMeasurements();
                        //Sorting by timestamp comparator
                        Collections.sort(measurements, new Comparator<Measurement>() {
                            public int compare(Measurement o1, Measurement o2) {
                                return new Date(o2.getResultTimestamp()).
                                        compareTo(new Date(o1.getResultTimestamp()));
                            }
                        });

                        for (int i = 0; i < measurements.size(); i++) {
                            Measurement tmp = measurements.get(i);
                            tableDataList.add(getRecord(tmp.getResultTimestamp(), tmp.getResultType(), tmp.getResultValue()));
                        }
                        drawTable(tableDataList);
                    }
                    if (!imagePainter.getTextNotes().isEmpty()) {

                        if (mCurrentPosition >= mPageHeight - 50 - 24) {
                            addPage();
                        }

                        for (int i = 0; i < imagePainter.getTextNotes().size(); i++) {
                            if (mCurrentPosition > mPageHeight - 50 - 12) {
                                addPage();
                            }

                            if (0 == i) {
                                drawSingleLine(getResources().getString(R.string.notes) + ":", mPdfFontBold);
                            }

                            drawSingleLine(getResources().getString(R.string.note) + " " + (i + 1) + ":", mPdfFont, false);
                            mCurrentPosition += 2;

                            TextColumn text = new TextColumn(mPdfFont);
                            text.setLineBetweenParagraphs(false);
                            text.setLineSpacing(1.0f);
                            Paragraph paragraph = new Paragraph();
                            paragraph.setAlignment(3);
                            TextLine textLine = new TextLine(mPdfFont);
                            textLine.setText(imagePainter.getTextNotes().get(i));
                            paragraph.add(textLine);
                            text.addParagraph(paragraph);
                            text.setPosition(30, mCurrentPosition);
                            text.setSize(mPageWidth - 60, 100);
                            mCurrentPosition = text.drawOn(mPage, true).getY();
                            mCurrentPosition += 24;
                        }
                    }
                    // Set after each plan so the next plan begins on its own page.
                    startOnNewPage = true;
                }
                created = true;
            } catch(NullPointerException nullExcpetion) {
                Log.e(TAG, "Null Pointer Exception", nullExcpetion);
            } catch(Exception exc){
                Log.e(TAG, "Project PDF export failed2", exc);
            } finally {
                finishDocument();
            }

            // The success broadcast has no plan id here, since the file covers all plans.
            if (created && outputFile.exists()) {
                Intent finishedNotificationIntent = new Intent("PROJECT_PDF_CREATED");
                finishedNotificationIntent.putExtra("PROJECT_ID", projectID);
                finishedNotificationIntent.putExtra("PDF_FILE_PATH", outputFile.getAbsolutePath());
                sendStickyBroadcast(finishedNotificationIntent);
            } else {
                Intent finishedNotificationIntent = new Intent("PROJECT_PDF_ERROR");
                sendStickyBroadcast(finishedNotificationIntent);
            }
        }
    }

    /**
     * Draws the project header: an optional picture at the top right, then name, room and
     * street/location text at the left, and a horizontal rule below when any of these was drawn.
     * Each text block pushes mCurrentPosition down to its bottom plus 10 points only if that is
     * lower than the current cursor, so the cursor ends below both the picture and the text.
     */
    private void addProjectHeader(Project loadedProject) throws Exception {
        boolean headerFlag = false;
        final double DEFAULT_PIC_SIZE = 110;
        final double DEFAULT_HEADER_VERTICAL_SPACER = 20;
        final double DEFAULT_HEADER_HORISONTAL_SPACER = 30;
        // Stays 0 and picWidth stays 0 unless the project picture is drawn; both then change the
        // text layout below.
        double verticalOffset = 0;
        double blockBottom = 0;
        double picWidth = 0;
        final String projectImagePath = loadedProject.getPathToPicture();

        // The picture is used only when a non-empty path is set and the file exists on disk.
        if (null != projectImagePath && 0 != projectImagePath.length() && (new File(projectImagePath).exists())) {
            BitmapFactory.Options projectImageOptions = new BitmapFactory.Options();
            projectImageOptions.inJustDecodeBounds = true;
            // inScaled false keeps BitmapFactory from applying density scaling, so the bounds read
            // are the file's real pixel size.
            projectImageOptions.inScaled = false;

            BitmapFactory.decodeFile(projectImagePath, projectImageOptions);
            // The sample size is chosen from the real bounds for a 270 by 180 target before the
            // second decode loads pixels; the decoded bitmap is then scaled to 270 by 180.
            projectImageOptions.inSampleSize = BitmapUtils.calculateInSampleSize(projectImageOptions, 270, 180, true);

            projectImageOptions.inJustDecodeBounds = false;
            Bitmap decodedBitmap = BitmapUtils.scaleToSize(BitmapFactory.decodeFile(projectImagePath, projectImageOptions), 270.0f, 180.0f);

            Context appContext = getApplicationContext();
            File folder = appContext.getCacheDir();
            final String FOLDER_NAME = "";
            final String FILE_NAME = "Project.jpeg";

            // The resized picture is written to a fixed cache file, which each header build
            // overwrites, and is read back from there as a JPEG for the PDF.
            File cacheFile = new File(folder, FOLDER_NAME + FILE_NAME);

            try {
                FileOutputStream fos = new FileOutputStream(cacheFile);
                // Use the compress method on the BitMap object to write image to the OutputStream
                decodedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }

                if (cacheFile.exists()) {
                    picWidth = DEFAULT_PIC_SIZE;
                    verticalOffset = 50;
                    FileInputStream imageStream = new FileInputStream(cacheFile);
                    Image exportImage = new Image(mPdf, imageStream, 1);

                    // portrait image
                    if ((exportImage.getHeight() > exportImage.getWidth())) {
                        // Portrait and landscape pictures get different left edges. On a 595-point
                        // wide page, portrait gives 595 - 30 - 110 + 30 = 485 and landscape gives
                        // 595 - 30 - 110 - 30 = 425; the top is always 50.
                        exportImage.setPosition(mPageWidth - DEFAULT_HEADER_HORISONTAL_SPACER - DEFAULT_PIC_SIZE + DEFAULT_HEADER_HORISONTAL_SPACER, verticalOffset);
                    } else {
                        exportImage.setPosition(mPageWidth - DEFAULT_HEADER_HORISONTAL_SPACER - DEFAULT_PIC_SIZE - DEFAULT_HEADER_HORISONTAL_SPACER, verticalOffset);
                    }

                    exportImage.scaleBy((float) 0.5);
                    exportImage.drawOn(mPage);
                    imageStream.close();

                    // Places the cursor 10 points below the picture, whose top is at 50, using the
                    // height the image reports after scaling.
                    mCurrentPosition = exportImage.getHeight() + 50 + 10;
                    headerFlag = true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (null != loadedProject.getName() && 0 != loadedProject.getName().trim().length()) {
            TextColumn text = new TextColumn(mPdfFont);
            text.setLineBetweenParagraphs(false);
            text.setLineSpacing(1.0f);
            Paragraph paragraph = new Paragraph();
            paragraph.setAlignment(0);

            TextLine textLine = new TextLine(mPdfFont);
            textLine.setText(loadedProject.getName());

            paragraph.add(textLine);
            // firstOffset gives 50 for both offsets this method can set, 0 and 50, so the name's
            // top is 50 with or without a picture.
            double textTop = firstOffset(verticalOffset);

            text.addParagraph(paragraph);
            text.setPosition(DEFAULT_HEADER_HORISONTAL_SPACER, textTop);
            // The width leaves 60 points of side margins, the picture width and 50 more points, so
            // the text stays left of the picture: 595 - 60 - 110 - 50 = 375 with a picture, 485
            // without.
            text.setSize(mPageWidth - 60 - picWidth - 50, 50);
            blockBottom = text.drawOn(mPage).getY();
            blockBottom += 10;
            if (blockBottom > mCurrentPosition) {
                mCurrentPosition = blockBottom;
            }

            headerFlag = true;
        }

        if (null != loadedProject.getRoom() && 0 != loadedProject.getRoom().trim().length()) {
            TextColumn text = new TextColumn(mPdfFont);
            text.setLineBetweenParagraphs(false);
            text.setLineSpacing(1.0f);
            Paragraph paragraph = new Paragraph();
            paragraph.setAlignment(0);

            TextLine textLineRoom = new TextLine(mPdfFont);
            TextLine textLineLocation = new TextLine(mPdfFont);

            textLineRoom.setText(loadedProject.getRoom());
            textLineLocation.setText(loadedProject.getLocation());

            paragraph.add(textLineRoom);
            double textTop = firstOffset(verticalOffset);
            text.addParagraph(paragraph);
            // Placed half a vertical spacer, 10 points, below the name's top; only the room line
            // is added to the paragraph.
            text.setPosition(DEFAULT_HEADER_HORISONTAL_SPACER, textTop + DEFAULT_HEADER_VERTICAL_SPACER / 2);
            text.setSize(mPageWidth - 60 - picWidth - 50, 50);
            blockBottom = text.drawOn(mPage).getY();
            blockBottom += 10;
            if (blockBottom > mCurrentPosition) {
                mCurrentPosition = blockBottom;
            }

            headerFlag = true;
        }

        // The block is drawn when either location or street has text; the two are joined with two
        // spaces into one line, 20 points below the name's top.
        if ((null != loadedProject.getLocation() && 0 != loadedProject.getLocation().trim().length()) || (null != loadedProject.getStreet() && 0 != loadedProject.getStreet().trim().length())) {
            TextColumn text = new TextColumn(mPdfFont);
            text.setLineBetweenParagraphs(false);
            text.setLineSpacing(1.0f);
            Paragraph paragraph = new Paragraph();
            paragraph.setAlignment(0);
            TextLine textLineLocation = new TextLine(mPdfFont);
            textLineLocation.setText(loadedProject.getStreet() + "  " + loadedProject.getLocation());
            paragraph.add(textLineLocation);
            double textTop = firstOffset(verticalOffset);
            text.addParagraph(paragraph);
            text.setPosition(DEFAULT_HEADER_HORISONTAL_SPACER, textTop + 20);
            text.setSize(mPageWidth - 60 - picWidth - 50, 50);
            blockBottom = text.drawOn(mPage).getY();
            blockBottom += 10;
            if (blockBottom > mCurrentPosition) {
                mCurrentPosition = blockBottom;
            }
            headerFlag = true;
        }

        if (headerFlag) {

            // A 2-point black rule spanning the page between 15-point margins separates the header
            // from the plans, followed by a 24-point gap.
            Line headerLine = new Line(15, mCurrentPosition, mPageWidth - 15, mCurrentPosition);
            headerLine.setColor(new int[]{0, 0, 0});
            headerLine.setWidth(2);
            headerLine.drawOn(mPage);
            mCurrentPosition += 24;
        }
    }

    /**
     * Returns the top of the header text: 50 for offsets up to 50, and offset / 2 + 50 above that,
     * so an offset of 80 gives 90.
     */
    private double firstOffset(double verticalOffset) {
        double textTop;
        if (verticalOffset > 50) {
            textTop = verticalOffset / 2 + 50;
        } else {
            textTop = 50;
        }
        return textTop;
    }

    /**
     * Draws one line and moves the cursor down 12 points.
     */
    private void drawSingleLine(String planName, Font font) throws Exception {
        drawSingleLine(planName, font, true);
    }

    /**
     * Draws text at x = 30 with the cursor as y; with singleLine false the cursor is not moved, so
     * the caller sets its own spacing.
     */
    private void drawSingleLine(String planName, Font font, boolean singleLine) throws Exception {
        TextLine textLine = new TextLine(font, planName);
        textLine.setPosition(30, mCurrentPosition);
        textLine.drawOn(mPage);
        if (singleLine) {
            mCurrentPosition += 12;
        }
    }

    /**
     * Draws the measurement rows as a three-column table of equal constant widths with no header
     * row. A failure is logged and not thrown, so the export continues below whatever was drawn.
     */
    private void drawTable(List<List<Cell>> tableDataList) {
        Table table = new Table();
        try {
            table.setData(tableDataList, Table.DATA_HAS_0_HEADER_ROWS);
            table.setColumnWidth(0, ConstantsUtils.PDF_TABLE_COLUMN_WIDTH);
            table.setColumnWidth(1, ConstantsUtils.PDF_TABLE_COLUMN_WIDTH);
            table.setColumnWidth(2, ConstantsUtils.PDF_TABLE_COLUMN_WIDTH);

            // pdfjet draws as many rows as fit on the page; while hasMoreData reports rows left, a
            // new page is added and the loop draws the rest starting at the new top margin.
            for (; ; ) {
                table.setPosition(30, mCurrentPosition);

                Point point = table.drawOn(mPage);

                // drawOn returns the table's bottom Y on the page, so the position moves 12 points
                // past it.
                mCurrentPosition = point.getY() + 12;
                if (!table.hasMoreData()) {
                    break;
                }
                addPage();
            }
        } catch (Exception exc) {
            Log.e(TAG, "PDF drawTable failed", exc);
        }
    }

    /**
     * Creates the PDF on a stream to the output file and picks fonts for the session language. The
     * asset font is the default; Japanese, Taiwanese, Chinese and Korean language codes switch
     * both fonts to a built-in CJK font, the same one for regular and bold. Regular text is 8
     * points and bold text 10 points for all languages.
     */
    private void openDocument(File outputFile) throws Exception {
        mFos = new FileOutputStream(outputFile);
        mPdf = new PDF(mFos);
        String language = Session.getSession().getLanguage(this);

        mPdfFont = new Font(mPdf, createInputStreat(), -1, true);
        mPdfFontBold = new Font(mPdf, createInputStreat(), -1, true);
        if ("ja".equalsIgnoreCase(language)) {
            mPdfFont = new Font(mPdf, "KozMinProVI-Regular", -1);
            mPdfFontBold = new Font(mPdf, "KozMinProVI-Regular", -1);

        } else if ("tw".equalsIgnoreCase(language)) {
            mPdfFont = new Font(mPdf, "AdobeMingStd-Light", -1);
            mPdfFontBold = new Font(mPdf, "AdobeMingStd-Light", -1);
        } else if ("cn".equalsIgnoreCase(language)) {
            mPdfFont = new Font(mPdf, "STHeitiSC-Light", -1);
            mPdfFontBold = new Font(mPdf, "STHeitiSC-Light", -1);
        } else if ("ko".equalsIgnoreCase(language)) {
            mPdfFont = new Font(mPdf, "AdobeMyungjoStd-Medium", -1);
            mPdfFontBold = new Font(mPdf, "AdobeMyungjoStd-Medium", -1);
        }

        mPdfFont.setSize(8.0);
        mPdfFontBold.setSize(10.0);
    }

    /**
     * Called from finally after both export paths; flush writes the PDF out, then the stream is
     * closed. Each field is checked for null because openDocument may have thrown before setting
     * it, and errors here are only logged.
     */
    private void finishDocument() {

        try {
            if (mPdf != null) {
                mPdf.flush();
            }
            if (mFos != null) {
                mFos.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "PDF flush or FileOutputStream close failed", e);
        }
    }

    /**
     * Starts a new A4 portrait page, refreshes the page size fields and puts the cursor at the
     * 50-point top margin; later drawing goes to this page.
     */
    private void addPage() throws Exception {
        mPage = new Page(mPdf, A4.PORTRAIT);

        mPageWidth = mPage.getWidth();
        mPageHeight = mPage.getHeight();

        mCurrentPosition = 50;
    }

    /**
     * Builds one table row in column order date, type, value; the date uses the app's timestamp
     * format and the value the session units.
     */
    private List<Cell> getRecord(Long currentTimestamp, int type, Float resultValue) {
        List<Cell> rowsList = new ArrayList<>();

        Date curDate = new Date(currentTimestamp);

        final Cell dateCell = new Cell(mPdfFont, DateUtils.formatTimestamp(this, curDate));
        dateCell.setTextAlignment(1);
        final Cell typeCell = new Cell(mPdfFont, getTypeName(type));
        typeCell.setTextAlignment(1);
        final Cell resultCell = new Cell(mPdfFont, formatMeasurement(resultValue, type));
        resultCell.setTextAlignment(1);

        rowsList.add(dateCell);
        rowsList.add(typeCell);
        rowsList.add(resultCell);

        return rowsList;
    }

    /**
     * Formats the value using the distance and angle units read at the start of onHandleIntent.
     */
    private String formatMeasurement(Float resultValue, int resultType) {
        return MeasurementFormatter.formatMeasurement(resultValue, resultType,
                mDistanceUnit, mAngleUnit, getApplicationContext());
    }

    /**
     * The result type's dimension (Measurement.getDimensionType), as the value column uses it:
     * 1 to 4 map to distance, area, volume and angle. Any other dimension shows the unknown label.
     */
    private String getTypeName(int resultType) {
        int typeResId;
        switch (Measurement.getDimensionType(resultType)) {
            case ConstantsUtils.DIMENSION_DISTANCE:
                typeResId = R.string.measurement_type_distance;
                break;

            case ConstantsUtils.DIMENSION_AREA:
                typeResId = R.string.measurement_type_area;
                break;

            case ConstantsUtils.DIMENSION_VOLUME:
                typeResId = R.string.measurement_type_volume;
                break;

            case ConstantsUtils.DIMENSION_ANGLE:
                typeResId = R.string.measurement_type_angle;
                break;

            default:
                typeResId = R.string.measurement_type_unknown;
                break;
        }
        return getResources().getString(typeResId);
    }

    /**
     * Opens the bundled font asset through the application's AssetManager, buffered; an
     * IOException is printed and not thrown.
     */
    private InputStream createInputStreat() {
        AssetManager assetManager = this.getApplicationContext().getAssets();
        String FONT_FILE_ASSET = "DroidFonts/DroidSans.ttf";

        InputStream in_s = null;
        try {
            in_s = assetManager.open(FONT_FILE_ASSET);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return new BufferedInputStream(in_s);
    }

    /**
     * Deletes depth first: children are removed before the directory itself, so the directory is
     * empty when its own delete runs. Errors from listing children are ignored.
     */
    private void deleteDirectory(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            try {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteDirectory(child);
                }
            } catch (Exception e) {
            }
        }
        fileOrDirectory.delete();
    }
}
