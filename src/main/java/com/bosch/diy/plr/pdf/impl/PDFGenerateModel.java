package com.bosch.diy.plr.pdf.impl;

import android.content.Context;
import android.util.Log;

import com.bosch.diy.plr.Session;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.util.MeasurementFormatter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds a PDF file page by page: a page for a project (its data, its plans and its measurements)
 * or for a plan (its picture and its measurements). {@link #close()} writes the file.
 */
public class PDFGenerateModel {

    private static final String TAG = "PDFGenerateModel";
    private static final float MARGIN = 50;
    private static final int TITLE_SIZE = 18;
    private static final int TEXT_SIZE = 10;

    private final Context mContext;
    private final File mPdfFile;
    private final PDDocument mDocument = new PDDocument();
    private final PDType1Font mFont = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    private final PDType1Font mBoldFont = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
    private PDPageContentStream mStream;
    private float mY;

    /**
     * @param context for the units and the formatting of measurements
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
            writeLine(mBoldFont, TITLE_SIZE, project.getName());
            writeLine(mFont, fontSize, join(project.getRoom(), project.getStreet(), project.getLocation()));
            if (project.getCreatedDate() != null) {
                writeLine(mFont, fontSize, DateFormat.getDateInstance().format(project.getCreatedDate()));
            }
            mY -= fontSize;
            for (Plan plan : project.getPlans().values()) {
                writeLine(mBoldFont, fontSize, plan.getName());
            }
            mY -= fontSize;
            writeMeasurements(project.getMeasurements().values(), fontSize);
            endPage();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Can't add the project page", e);
            return false;
        }
    }

    /**
     * Adds a page with the plan's name, its picture (the thumbnail, else the plan picture) and its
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
            writeLine(mBoldFont, TITLE_SIZE, plan.getName());
            File picture = getPlanPicture(plan);
            if (picture != null) {
                InputStream in = new FileInputStream(picture);
                try {
                    PDImageXObject image = JPEGFactory.createFromStream(mDocument, in);
                    float maxWidth = PDRectangle.A4.getWidth() - 2 * MARGIN;
                    float maxHeight = mY - MARGIN - 10 * TEXT_SIZE;
                    float scale = Math.min(maxWidth / image.getWidth(), maxHeight / image.getHeight());
                    float width = image.getWidth() * scale;
                    float height = image.getHeight() * scale;
                    mY -= height + TEXT_SIZE;
                    mStream.drawImage(image, MARGIN, mY, width, height);
                    mY -= TEXT_SIZE;
                } finally {
                    in.close();
                }
            }
            writeMeasurements(plan.getMeasurements().values(), TEXT_SIZE);
            endPage();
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
        try {
            endPage();
            File parent = mPdfFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            mDocument.save(mPdfFile);
        } catch (IOException e) {
            Log.e(TAG, "Can't write " + mPdfFile, e);
        } finally {
            try {
                mDocument.close();
            } catch (IOException e) {
                Log.e(TAG, "Can't close the document", e);
            }
        }
    }

    private static File getPlanPicture(Plan plan) {
        if (plan.getImagesFolder() != null) {
            File thumbnail = new File(plan.getImagesFolder(), "thumbnail_plan.jpeg");
            if (thumbnail.exists()) {
                return thumbnail;
            }
        }
        if (plan.getPathToPicture() != null && new File(plan.getPathToPicture()).exists()) {
            return new File(plan.getPathToPicture());
        }
        return null;
    }

    private void writeMeasurements(Collection<Measurement> measurements, int fontSize) throws IOException {
        for (Measurement measurement : measurements) {
            if (measurement.getResultValue() == null) {
                continue;
            }
            writeLine(mFont, fontSize, MeasurementFormatter.formatMeasurement(measurement.getResultValue(),
                    measurement.getResultType(), Session.getSession().getDistanceUnit(mContext),
                    Session.getSession().getAngleUnit(mContext), mContext));
        }
    }

    private void newPage() throws IOException {
        endPage();
        PDPage page = new PDPage(PDRectangle.A4);
        mDocument.addPage(page);
        mStream = new PDPageContentStream(mDocument, page);
        mY = PDRectangle.A4.getHeight() - MARGIN;
    }

    private void endPage() throws IOException {
        if (mStream != null) {
            mStream.close();
            mStream = null;
        }
    }

    /**
     * Writes one line of text; a full page goes on on a new one.
     */
    private void writeLine(PDType1Font font, int size, String text) throws IOException {
        if (text == null || text.length() == 0) {
            return;
        }
        if (mY - size < MARGIN) {
            newPage();
        }
        mY -= size * 1.4f;
        mStream.beginText();
        mStream.setFont(font, size);
        mStream.newLineAtOffset(MARGIN, mY);
        mStream.showText(encodable(font, text));
        mStream.endText();
    }

    /**
     * The text with the characters the font can't write replaced by '?'.
     */
    private static String encodable(PDType1Font font, String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String character = String.valueOf(text.charAt(i));
            try {
                font.encode(character);
                builder.append(character);
            } catch (IOException | IllegalArgumentException e) {
                builder.append('?');
            }
        }
        return builder.toString();
    }

    private static String join(String... parts) {
        List<String> present = new ArrayList<String>();
        for (String part : parts) {
            if (part != null && part.trim().length() > 0) {
                present.add(part.trim());
            }
        }
        return android.text.TextUtils.join(", ", present);
    }
}
