package com.bosch.diy.plr.pdf.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bosch.diy.plr.Session;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.service.plan.PlanImagePainter;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.util.MeasurementFormatter;
import com.pdfjet.A4;
import com.pdfjet.Font;
import com.pdfjet.Image;
import com.pdfjet.PDF;
import com.pdfjet.Page;
import com.pdfjet.TextLine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds a PDF file page by page with the pdfjet classes of the export service: a page for a
 * project (its data, its plans and its measurements) or for a plan (the plan as
 * {@link PlanImagePainter} draws it and its measurements). {@link #close()} writes the file.
 */
public class PDFGenerateModel {

    private static final String TAG = "PDFGenerateModel";
    private static final String FONT_ASSET = "DroidFonts/DroidSans.ttf";
    /**
     * In points. A4 portrait is about 595 by 842 points, so text and pictures span 495 points.
     */
    private static final float MARGIN = 50;
    private static final int TITLE_SIZE = 18;
    private static final int TEXT_SIZE = 10;

    private final Context mContext;
    private final File mPdfFile;
    private OutputStream mOut;
    private PDF mPdf;
    private Font mFont;
    private Page mPage;
    /** Baseline of the last line written, counted down from the top of the page. */
    private float mY;

    /**
     * @param context for the font, the plan picture and the formatting of measurements
     * @param pdfFile the file the PDF is written to
     */
    public PDFGenerateModel(Context context, File pdfFile) {
        mContext = context;
        mPdfFile = pdfFile;
    }

    /**
     * @return the PDF file
     */
    public File getPdfFile() {
        return mPdfFile;
    }

    /**
     * Adds a page with the project's name, room, address and creation date, the names of its
     * plans and its measurements.
     *
     * @param project  the project
     * @param fontSize size of the page's text
     * @return false when the page could not be made
     */
    public boolean addProjectPage(Project project, int fontSize) {
        if (project == null) {
            return false;
        }
        try {
            newPage();
            writeLine(TITLE_SIZE, project.getName());
            writeLine(fontSize, join(project.getRoom(), project.getStreet(), project.getLocation()));
            if (project.getCreatedDate() != null) {
                writeLine(fontSize, DateFormat.getDateInstance().format(project.getCreatedDate()));
            }
            // A blank gap of one font size separates the sections.
            mY += fontSize;
            for (Plan plan : project.getPlans().values()) {
                writeLine(fontSize, plan.getName());
            }
            mY += fontSize;
            writeMeasurements(project.getMeasurements().values(), fontSize);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Can't add the project page", e);
            return false;
        }
    }

    /**
     * Adds a page with the plan's name, the plan drawn by {@link PlanImagePainter} and its
     * measurements.
     *
     * @return false when the page could not be made
     */
    public boolean addPlanPage(Plan plan) {
        if (plan == null) {
            return false;
        }
        try {
            newPage();
            writeLine(TITLE_SIZE, plan.getName());
            File picture = new PlanImagePainter(mContext, plan).buildFile();
            if (picture != null && picture.exists()) {
                try (InputStream in = new FileInputStream(picture)) {
                    Image image = new Image(mPdf, in, 1);
                    float maxWidth = mPage.getWidth() - 2 * MARGIN;
                    // Leaves room for ten text lines below the picture. Example: after the title
                    // mY is 50 + 18 * 1.4 = 75.2, so maxHeight is 842 - 75.2 - 50 - 100 = 616.8.
                    float maxHeight = mPage.getHeight() - mY - MARGIN - 10 * TEXT_SIZE;
                    // The smaller ratio keeps the aspect ratio and fits both bounds; a small
                    // picture is enlarged.
                    image.scaleBy(Math.min(maxWidth / image.getWidth(), maxHeight / image.getHeight()));
                    // One text size below the last baseline.
                    image.setPosition(MARGIN, mY + TEXT_SIZE);
                    image.drawOn(mPage);
                    // Text goes on two text sizes below the scaled picture.
                    mY += image.getHeight() + 2 * TEXT_SIZE;
                }
            }
            writeMeasurements(plan.getMeasurements().values(), TEXT_SIZE);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Can't add the plan page", e);
            return false;
        }
    }

    /**
     * Writes the PDF file and releases the document.
     */
    public void close() {
        if (mPdf == null) {
            return;
        }
        // Closes the stream after flush, also when flush throws.
        try (OutputStream out = mOut) {
            mPdf.flush();
        } catch (IOException e) {
            Log.e(TAG, "Can't write " + mPdfFile, e);
        }
        // A page added after this opens the file again and starts a new document.
        mPdf = null;
    }

    private void writeMeasurements(Collection<Measurement> measurements, int fontSize) throws IOException {
        for (Measurement measurement : measurements) {
            // Measurements without a result value are left out.
            if (measurement.getResultValue() == null) {
                continue;
            }
            writeLine(fontSize, MeasurementFormatter.formatMeasurement(measurement.getResultValue(),
                    measurement.getResultType(), Session.getSession().getDistanceUnit(mContext),
                    Session.getSession().getAngleUnit(mContext), mContext));
        }
    }

    /**
     * Starts a page; the first one opens the file and the document.
     */
    private void newPage() throws IOException {
        // The file is only created with the first page; with no page added, close() writes
        // nothing.
        if (mPdf == null) {
            File parent = mPdfFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            mOut = new FileOutputStream(mPdfFile);
            mPdf = new PDF(mOut);
            // One font serves all sizes; writeLine sets its size before each line.
            mFont = new Font(mPdf, mContext.getAssets().open(FONT_ASSET), -1, true);
        }
        mPage = new Page(mPdf, A4.PORTRAIT);
        // Each page starts at the top margin.
        mY = MARGIN;
    }

    /**
     * Writes one line of text; a full page goes on on a new one.
     */
    private void writeLine(int size, String text) throws IOException {
        // Missing text writes nothing and takes no space.
        if (text == null || text.length() == 0) {
            return;
        }
        // The check uses size, while the line then takes size * 1.4: 14 points at size 10.
        if (mY + size > mPage.getHeight() - MARGIN) {
            newPage();
        }
        // The baseline moves down before drawing, so a page's first line sits at MARGIN + 1.4 *
        // size, which is 64 points at size 10.
        mY += size * 1.4f;
        mFont.setSize(size);
        TextLine line = new TextLine(mFont, text);
        line.setPosition(MARGIN, mY);
        line.drawOn(mPage);
    }

    private static String join(String... parts) {
        List<String> present = new ArrayList<String>();
        for (String part : parts) {
            // Blank parts are dropped, so there are no empty pieces between commas; all blank
            // gives an empty string, which writeLine skips.
            if (part != null && part.trim().length() > 0) {
                present.add(part.trim());
            }
        }
        return TextUtils.join(", ", present);
    }
}
