/*
 * Renders a plan into a JPEG in the app cache. The plan's picture, or a bundled default image when
 * it has none, is centered over a tiled background pattern, and the plan's lines, rectangles,
 * angles and notes are drawn on a transparent layer above it. buildFile drives the work: it sizes
 * three same-sized bitmaps from the display, fills the background and shape layers, composites
 * them onto the final bitmap and writes it out. loadDrawables turns plan items into drawables and,
 * along the way, fills the measurement and note-text lists that the getters expose. Orientation
 * flags set during buildFile steer both the canvas size and the label rotation.
 */
package com.bosch.diy.plr.service.plan;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.bosch.diy.plr.AngleUnit;
import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.DistanceUnit;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.Session;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.sketch.model.Angle;
import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.sketch.model.Rectangle;
import com.bosch.diy.plr.sketch.model.note.StickyNote;
import com.bosch.diy.plr.sketch.model.note.TextNote;
import com.bosch.diy.plr.sketch.shape.NamedAngleShape;
import com.bosch.diy.plr.sketch.shape.NamedLineShape;
import com.bosch.diy.plr.sketch.shape.NamedRectShape;
import com.bosch.diy.plr.sketch.shape.NoteDrawable;
import com.bosch.diy.plr.sketch.shape.SketchItemDrawable;
import com.bosch.diy.plr.sketch.shape.StickyNoteDrawable;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.util.BitmapUtils;
import com.bosch.diy.plr.util.DeviceUtils;
import com.bosch.diy.plr.util.MeasurementFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Instances keep state between calls: nothing here clears the measurement and text-note lists, so
 * a second buildFile call appends the same entries again.
 */
public class PlanImagePainter {

    /**
     * Defaults to true and is read by loadDrawables during buildFile, so it must be set before the
     * build.
     */
    private boolean mShouldDrawNotes = true;
    /**
     * True when the decoded image is wider than tall. buildFile sets it before loadDrawables so
     * that labels get a 90 degree rotation, and it also decides whether the finished bitmap is
     * turned by -90 degrees before saving.
     */
    private boolean mLandscapeBitmap = false;
    /**
     * Holds the device orientation at export time; getX and getY swap the display dimensions while
     * it is true. It starts false, so the reads in buildFile before it is set use the unswapped
     * display size.
     */
    private boolean mExportedInLandscape = false;

    /**
     * Label text size in dp, converted to pixels for each drawable. It stays 0 until
     * setPdfFontSize is called.
     */
    private int mPdfFontSize;

    private Bitmap sketchBitmap;      // The final bitmap
    private Bitmap mShapesBitmap;     // All drawable shapes
    private Bitmap mBackgroundBitmap; // The background image

    /**
     * Created lazily by getMeasurements and holds one entry per label drawn, in drawing order; a
     * single angle can add up to three.
     */
    private List<Measurement> mMeasurements;
    /**
     * Created lazily by getTextNotes and holds the text of each sticky note drawn, in map
     * iteration order.
     */
    private List<String> mTextNotes;

    private File mSketchFile;
    private String mSketchName;

    private final Plan mPlan;
    private final Context mContext;
    /**
     * Shared paint used to composite the two layers. buildFile turns off antialiasing and bitmap
     * filtering on it, so layers of the same size are copied without smoothing.
     */
    private final Paint mDefaultPaint = new Paint();

    private final DistanceUnit mDistanceUnit;
    private final AngleUnit mAngleUnit;

    public PlanImagePainter(Context context, Plan plan) {
        mContext = context;
        mPlan = plan;

        // Units are read once here, so a unit change in the session after construction does not
        // affect labels from this instance.
        Session session = Session.getSession();
        mDistanceUnit = session.getDistanceUnit(context);
        mAngleUnit = session.getAngleUnit(context);
    }


    /**
     * Returns null when no image can be decoded. Throws IOException when the bounds could not be
     * read or the output file cannot be written. On success it returns the same cache path every
     * time.
     */
    public File buildFile() throws IOException {

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        opt.inDither = false;

        // The bounds pass only fills opt.outWidth and opt.outHeight.
        if (mPlan.getPathToPicture() != null) {
            BitmapFactory.decodeFile(mPlan.getPathToPicture(), opt);
        } else {
            BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_workspace_bg, opt);
        }

        Point p = new Point();
        DeviceUtils.getDisplaySize(mContext, p);

        // The target is the larger display dimension and is passed as both width and height; for
        // example, a 1080x1920 display gives 1920 for both.
        int adaptiveScreen = (int) getX();
        if (getY() > adaptiveScreen) {
            adaptiveScreen = (int) getY();
        }
        // The sample size comes from the bounds read above; the picture is then decoded with it.
        opt.inSampleSize = BitmapUtils.calculateInSampleSize(opt, adaptiveScreen, adaptiveScreen);
        opt.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            if (mPlan.getPathToPicture() != null) {
                bitmap = BitmapFactory.decodeFile(mPlan.getPathToPicture(), opt);
            } else {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_workspace_bg, opt);
            }
        } catch (OutOfMemoryError e) {
            // On running out of memory, the default image is decoded without options, so it is at
            // full size and not sampled. If the plan has a picture path, this default image is
            // then rotated and drawn in the picture's place.
            Log.e("com.bosch.diy.plr.service.plan.SketchImagePainter", "OutOfMemoryError in sketch scaling", e);
            //set bitmap to the Default image
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_workspace_bg);
        }

        // Null here means no decode produced a bitmap; no file is written.
        if (bitmap == null) {
            return null;
        }

        // BitmapFactory sets outWidth to -1 when the source cannot be decoded; an unreadable
        // picture has already returned null above, so this only guards the bounds.
        if (opt.outWidth == -1) {
            throw new IOException("Unable to determine a size of original sketch picture");
        }

        // This first allocation only serves the orientation test below, and its bitmaps are
        // replaced right after. Because mExportedInLandscape still holds its old value (false on
        // the first call), the size is the raw display size.
        createBitmapsForDrawing((int) getX(), (int) getY());

        boolean isLandscape = mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;

        // From here on, getX and getY swap the dimensions in landscape: a 1920x1080 landscape
        // display reads as 1080 wide and 1920 high, matching the portrait canvas made below.
        mExportedInLandscape = isLandscape;

        Rect destinationRect;

        // Either branch yields a canvas no wider than it is tall. A 1920x1080 display, whose first
        // allocation was 1920 wide, takes the first branch and becomes 1080x1920, while a
        // 1080x1920 display keeps its size. The destination rect matches and bounds the tiling
        // loop.
        if (this.sketchBitmap.getWidth() > this.sketchBitmap.getHeight()) {
            createBitmapsForDrawing(p.y, p.x);
            destinationRect = new Rect(0, 0, p.y, p.x);
        } else {
            createBitmapsForDrawing(p.x, p.y);
            destinationRect = new Rect(0, 0, p.x, p.y);
        }

        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setAntiAlias(false);

        // The tile is decoded with the same options object, so it also gets the sample size
        // computed for the picture.
        Bitmap smallBackgroundTile = BitmapFactory.decodeResource(BaseApplication.getActivity().getResources(), R.drawable.img_workspace_bg_small_pdf, opt);

        Canvas canvas = new Canvas(this.sketchBitmap);
        Canvas shapesCanvas = new Canvas(mShapesBitmap);
        Canvas bgCanvas = new Canvas(mBackgroundBitmap);

        int tileWidth = smallBackgroundTile.getWidth();
        int tileHeight = smallBackgroundTile.getHeight();

        int shownHeight = destinationRect.height();
        int shownWidth = destinationRect.width();

        // tile the background pattern over the whole area
        for (int y = 0; y < shownHeight; y += tileHeight) {
            // Tiles start at 0,0 and step by the tile size, and the last row and column are
            // clipped by the canvas. For example, a 1080-pixel-wide area with 500-pixel tiles
            // draws at x 0, 500 and 1000.
            for (int x = 0; x < shownWidth; x += tileWidth) {
                bgCanvas.drawBitmap(smallBackgroundTile, x, y, null);
            }
        }

        // For a plan without a picture, the decoded default image is not drawn; it only feeds the
        // orientation test at the shape step.
        if (mPlan.getPathToPicture() != null) {

            Matrix matrix = new Matrix();
            // A wider-than-tall picture is turned a quarter turn to fit the portrait canvas; the
            // -90 rotation before saving turns the whole result back.
            if (bitmap.getWidth() > bitmap.getHeight()) {

                matrix.postRotate(90);
            } else {
                matrix.postRotate(0);
            }
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);

            // Centers the picture on the canvas. With a 1080x1920 canvas and a 900x1600 rotated
            // picture, the top-left lands at 540-450=90 and 960-800=160. A picture larger than the
            // canvas gets negative offsets and is cropped evenly on both sides.
            bgCanvas.drawBitmap(rotatedBitmap,
                    (getX() / 2) - (rotatedBitmap.getWidth() / 2f),
                    (getY() / 2) - (rotatedBitmap.getHeight() / 2f),
                    paint);
        }

        // The file name is fixed, so each export overwrites the previous plan.jpeg, and
        // clearImageFolder removes it along with the rest of the cache.
        File outputDir = mContext.getCacheDir();
        File outputFile = new File(outputDir, "plan.jpeg");
        FileOutputStream outputStream = new FileOutputStream(outputFile);

        mDefaultPaint.setAntiAlias(false);
        mDefaultPaint.setFilterBitmap(false);

        List<SketchItemDrawable> drawables;

        // mLandscapeBitmap must be set before loadDrawables, which reads it to turn every label
        // and note by 90 degrees in the landscape case.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            mLandscapeBitmap = true;
            drawables = loadDrawables();

        } else {
            mLandscapeBitmap = false;
            drawables = loadDrawables();
        }

        if (drawables != null) {
            for (SketchItemDrawable drawable : drawables) {
                // The plan's millimetres go back to the screen pixels they were drawn at, so the
                // shapes show at the same size as on screen.
                drawable.adjustToScreenDimensions(false);
                // The factor is the reciprocal of the plan's draft screen scale; for example, a
                // scale of 2 gives 0.5. Drawables paint in list order, so later items cover
                // earlier ones.
                drawable.applyScaleFactor(1f / mPlan.getDraftScreenScale());
                drawable.draw(shapesCanvas, 1f);
            }
        }

        // The background goes down first and the shape layer on top. Both are the canvas size, so
        // they line up at 0,0.
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, mDefaultPaint);
        canvas.drawBitmap(mShapesBitmap, 0, 0, mDefaultPaint);

        if (mLandscapeBitmap) {

            Matrix matrix = new Matrix();
            matrix.postRotate(-90);
            // Rotating the portrait composite by -90 undoes the quarter turn given to a landscape
            // picture, so 1080x1920 becomes a 1920x1080 JPEG.
            Bitmap rotatedBitmap = Bitmap.createBitmap(sketchBitmap, 0, 0, sketchBitmap.getWidth(), sketchBitmap.getHeight(),
                    matrix, false);

            // Quality 100 is the highest JPEG setting. JPEG keeps no alpha, but the tiled
            // background covers the whole canvas.
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

        } else {

            sketchBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        }

        outputStream.flush();
        outputStream.close();

        return outputFile;
    }

    /**
     * Allocates three ARGB_8888 bitmaps at 4 bytes per pixel. At 1080x1920, that is about 8.3 MB
     * each and about 25 MB for all three. buildFile calls this twice, and the first set is
     * dropped.
     */
    private void createBitmapsForDrawing(int width, int height) {

        // could result in out-of-memory eventually
        sketchBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mShapesBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mBackgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Canvas width, read fresh from the display on each call; with mExportedInLandscape true, a
     * 1920x1080 display gives 1080.
     */
    private float getX() {

        Point pt = new Point();
        DeviceUtils.getDisplaySize(mContext, pt);

        return mExportedInLandscape ? pt.y : pt.x;
    }

    /**
     * Canvas height, the counterpart of getX; the same 1920x1080 landscape display gives 1920.
     */
    private float getY() {

        Point pt = new Point();
        DeviceUtils.getDisplaySize(mContext, pt);

        return mExportedInLandscape ? pt.x : pt.y;
    }

    /**
     * Passes the result type together with both units captured at construction.
     */
    private String formatMeasurement(Measurement measurement) {

        return MeasurementFormatter.formatMeasurement(measurement.getResultValue(),
                measurement.getResultType(),
                mDistanceUnit,
                mAngleUnit,
                mContext);
    }

    /**
     * Never returns null and returns the same mutable list each time; loadDrawables fills it.
     */
    public List<Measurement> getMeasurements() {
        if (mMeasurements == null) {
            mMeasurements = new ArrayList<>();
        }

        return mMeasurements;
    }

    public File getSketchFile() {
        return mSketchFile;
    }

    public String getSketchName() {
        return mSketchName;
    }

    public List<String> getTextNotes() {
        if (mTextNotes == null) {
            mTextNotes = new ArrayList<>();
        }

        return mTextNotes;
    }

    /**
     * Builds drawables in a fixed order (lines, rectangles, angles, sticky notes, text notes),
     * which is also the paint order. Each item is reloaded from the plan by its id. A measurement
     * id of null or "0" counts as none, and a label is set only when the plan returns a
     * measurement for the id.
     */
    private List<SketchItemDrawable> loadDrawables() {

        List<SketchItemDrawable> drawables = new ArrayList<>();
        if (!mPlan.getLines().isEmpty()) {
            for (Map.Entry<String, Line> entry : mPlan.getLines().entrySet()) {
                Line planLine = mPlan.loadLine(entry.getValue().getId());

                NamedLineShape shapeLine = new NamedLineShape(mContext, planLine, false);
                shapeLine.setId(planLine.getId());
                drawables.add(shapeLine);
                // measurement
                if (planLine.getMeasurementId() != null
                        && !planLine.getMeasurementId().equalsIgnoreCase("0")) {
                    Measurement connectedMeasurement = mPlan.getMeasurement(planLine.getMeasurementId());
                    if (connectedMeasurement != null) {
                        getMeasurements().add(connectedMeasurement);
                        shapeLine.setText(formatMeasurement(connectedMeasurement));
                        shapeLine.setTextSize((int) DeviceUtils.dpToPixel(mContext, getPdfFontSize()));
                        // Labels turn 90 degrees for landscape pictures, so after the final -90
                        // rotation of the whole image they read upright.
                        shapeLine.setRotationAngle(mLandscapeBitmap ? 90f : 0f);
                    }
                }
            }
        }

        if (!mPlan.getRectangles().isEmpty()) {
            for (Map.Entry<String, Rectangle> entry : mPlan.getRectangles().entrySet()) {
                Rectangle planRect = mPlan.loadRectangle(entry.getValue().getId());

                NamedRectShape shapeRect = new NamedRectShape(mContext, planRect, false);
                shapeRect.setId(planRect.getId());
                drawables.add(shapeRect);

                if (planRect.getMeasurementId() != null
                        && !planRect.getMeasurementId().equalsIgnoreCase("0")) {
                    Measurement connectedMeasurement = mPlan.getMeasurement(planRect.getMeasurementId());
                    if (connectedMeasurement != null) {
                        getMeasurements().add(connectedMeasurement);
                        shapeRect.setText(formatMeasurement(connectedMeasurement));
                        shapeRect.setTextSize((int) DeviceUtils.dpToPixel(mContext, getPdfFontSize()));
                        shapeRect.setRotationAngle(mLandscapeBitmap ? 90f : 0f);
                    }
                }
            }
        }

        if (!mPlan.getAngles().isEmpty()) {
            for (Map.Entry<String, Angle> entry : mPlan.getAngles().entrySet()) {
                Angle planAngle = mPlan.loadAngle(entry.getValue().getId());

                NamedAngleShape angleShape = new NamedAngleShape(mContext, planAngle, false);
                angleShape.setId(planAngle.getId());
                drawables.add(angleShape);
                // main angle
                if (planAngle.getMeasurementId() != null
                        && !planAngle.getMeasurementId().equalsIgnoreCase("0")) {
                    Measurement connectedMeasurement = mPlan.getMeasurement(planAngle.getMeasurementId());
                    if (connectedMeasurement != null) {
                        getMeasurements().add(connectedMeasurement);
                        angleShape.setText(formatMeasurement(connectedMeasurement));
                        angleShape.setTextSize((int) DeviceUtils.dpToPixel(mContext, getPdfFontSize()));
                        angleShape.setRotationAngle(mLandscapeBitmap ? 90f : 0f);
                    }
                }

                // Both side measurements are looked up before the "0" check. Only a non-null
                // result whose id is not "0" gets a label.
                Measurement lineOne = mPlan.getMeasurement(planAngle.getLine1().getMeasurementId());
                Measurement lineTwo = mPlan.getMeasurement(planAngle.getLine2().getMeasurementId());
                // line 1
                if (lineOne != null
                        && !planAngle.getLine1().getMeasurementId().equalsIgnoreCase("0")) {
                    // The angle's color code is applied only when a side label is added.
                    angleShape.setColorCode(planAngle.getColorCode());
                    getMeasurements().add(lineOne);
                    angleShape.setTextLineOne(formatMeasurement(lineOne));
                    angleShape.setTextSize((int) DeviceUtils.dpToPixel(mContext, getPdfFontSize()));
                    angleShape.setRotationAngle(mLandscapeBitmap ? 90f : 0f);
                }
                // line 2
                if (lineTwo != null
                        && !planAngle.getLine2().getMeasurementId().equalsIgnoreCase("0")) {
                    angleShape.setColorCode(planAngle.getColorCode());
                    getMeasurements().add(lineTwo);
                    angleShape.setTextLineTwo(formatMeasurement(lineTwo));
                    angleShape.setTextSize((int) DeviceUtils.dpToPixel(mContext, getPdfFontSize()));
                    // Only the second side gets padding set here, 17 above and 12 below.
                    angleShape.setLineTwoPaddingAbove(17);
                    angleShape.setLineTwoPaddingBelow(12);

                    angleShape.setRotationAngle(mLandscapeBitmap ? 90f : 0f);
                }
            }
        }

        // Sticky notes are drawn as icons only; their text goes to getTextNotes for display
        // elsewhere. Notes of both kinds are left out when shouldDrawNotes(false) was called.
        if (mShouldDrawNotes && !mPlan.getStickyNotes().isEmpty()) {
            // Sticky notes carry an order index and no text on the drawable, unlike the text notes
            // below, which get their text set.
            for (Map.Entry<String, StickyNote> entry : mPlan.getStickyNotes().entrySet()) {
                StickyNote planStickyNote = mPlan.loadStickyNote(entry.getValue().getId());

                StickyNoteDrawable drawable = new StickyNoteDrawable(mContext, R.drawable.ic_note_text);
                drawable.setRotationAngle(mLandscapeBitmap ? 90f : 0f);
                drawable.setPosition(planStickyNote.getPosition());
                drawable.setId(planStickyNote.getId());
                drawable.setOrderIndex(planStickyNote.getOrderIndex());
                drawable.setTextSize((int) DeviceUtils.dpToPixel(mContext, getPdfFontSize()));

                drawables.add(drawable);
                getTextNotes().add(planStickyNote.getText());
            }
        }

        if (mShouldDrawNotes && !mPlan.getNotes().isEmpty()) {
            for (Map.Entry<String, TextNote> entry : mPlan.getNotes().entrySet()) {
                TextNote planTextNote = mPlan.loadTextNote(entry.getValue().getId());

                NoteDrawable drawable = new NoteDrawable(mContext, R.drawable.ic_note_text);
                drawable.setText(planTextNote.getText());
                drawable.setPosition(planTextNote.getPosition());
                drawable.setId(planTextNote.getId());
                drawable.setTextSize((int) DeviceUtils.dpToPixel(mContext, getPdfFontSize()));
                drawable.setRotationAngle(mLandscapeBitmap ? 90f : 0f);
                drawables.add(drawable);
            }
        }

        // Never null but may be empty; in that case buildFile draws only the background and the
        // picture.
        return drawables;
    }

    public boolean shouldDrawNotes() {
        return mShouldDrawNotes;
    }

    /**
     * Takes effect at the next loadDrawables, so call it before buildFile.
     */
    public void shouldDrawNotes(boolean shouldDrawNotes) {
        mShouldDrawNotes = shouldDrawNotes;
    }

    /**
     * Works depth-first, removing children before their directory, since File.delete does not
     * remove a non-empty directory. Exceptions while listing or recursing are swallowed and the
     * result of delete is ignored, so anything left behind goes unreported.
     */
    private void deleteDirectory(File file) {
        if (file.isDirectory()) {
            try {
                File[] children = file.listFiles();
                for (File child : children) {
                    deleteDirectory(child);
                }
            } catch (Exception e) {
            }
        }

        file.delete();
    }

    /**
     * Recursively deletes the whole cache directory, including plan.jpeg and every other cached
     * file, and then the directory itself.
     */
    public void clearImageFolder() {
        File cacheDir = mContext.getCacheDir();
        deleteDirectory(cacheDir);
    }

    private int getPdfFontSize() {
        return mPdfFontSize;
    }

    /**
     * loadDrawables reads the value as dp and converts it to pixels for each label.
     */
    public void setPdfFontSize(int pdfFontSize) {
        mPdfFontSize = pdfFontSize;
    }
}
