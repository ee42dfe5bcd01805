/*
 * Renders a plan model on an Android View. Walls come as lines, rectangles and angles, each drawn
 * with its outline, fill, selection highlight and measurement label, over an optional background
 * picture, with text notes and numbered sticky notes on top. Plan geometry is kept in millimetres
 * and mapped to screen units through screenTransform, whose scale is millimetres per pixel. The
 * canvas is then translated and scaled by the pan and zoom set through setTranslation or setPlan.
 * The expected order is setPlan, then a measure pass (onMeasure reaches setScreenScale, which
 * writes back to the plan), then onDraw, which calls drawPlan. The view also keeps lists of sketch
 * drawables, the current shape and a sketch mode, and reports selection changes to a
 * SketchViewListener.
 */
package com.bosch.diy.plr.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.bosch.diy.plr.AngleUnit;
import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.DistanceUnit;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.Session;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.enums.DisplayMode;
import com.bosch.diy.plr.enums.PlanActionMode;
import com.bosch.diy.plr.enums.WallDrawMode;
import com.bosch.diy.plr.sketch.model.Angle;
import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.sketch.model.Rectangle;
import com.bosch.diy.plr.sketch.model.Shape;
import com.bosch.diy.plr.sketch.model.note.Note;
import com.bosch.diy.plr.sketch.model.note.StickyNote;
import com.bosch.diy.plr.sketch.model.note.TextNote;
import com.bosch.diy.plr.sketch.shape.NoteDrawable;
import com.bosch.diy.plr.sketch.shape.ShapeDrawable;
import com.bosch.diy.plr.sketch.shape.SketchItemDrawable;
import com.bosch.diy.plr.sketch.shape.StickyNoteDrawable;
import com.bosch.diy.plr.sketch.shape.TextboxShape;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.util.CGPoint;
import com.bosch.diy.plr.util.CGSize;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.DeviceUtils;
import com.bosch.diy.plr.util.GraphicsUtils;
import com.bosch.diy.plr.util.LightColors;
import com.bosch.diy.plr.util.MeasurementFormatter;
import com.bosch.diy.plr.util.Screen;

import enums.AngleTypeSelection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PlanBaseView extends View {
    /**
     * Plan height in millimetres. updateScreenScale divides it by screenPages and the measured
     * view height to get millimetres per pixel.
     */
    static final double constPlanHeightMM = 40800.0;
    static final double constPlanWidthMM = 57720.0;
    public static final double constPlanScale = 1.0;
    public static final int LENGTH_COLOR = -11513776;
    public static final int POSITION_COLOR = -1338329348;
    public static final int CYCLE_COLOR = -14135182;
    public static final int MEASURE_COLOR = -14663472;
    public static final int HIGHLIGHTED_COLOR = -2144841614;
    public static final int SELECTED2_COLOR = 1076402428;
    public static final int OBJECT_FILL_COLOR = -1;
    public static final int WINDOW_FILL_COLOR = -985603;

    private static final int DP_HIGHLIGHTED_CAP_LENGTH = 17;
    private static final int DP_CAP_LENGTH = 15;
    /**
     * Fill colours chosen in the fill loops of drawPlan. Connected and aligned walls take
     * ALIGNED_COLOR before any other test, so a selected wall that is also connected and aligned
     * still shows the aligned colour.
     */
    private static final int ALIGNED_COLOR = -14639072;
    private static final int MOVING_COLOR = -3092272;
    private static final int SELECTED_COLOR = -14116612;
    private static final int HELPER_COLOR = 805306368;
    private static final int WALL_COLOR = -1;
    private static final int WALL_PATTERN_COLOR= -15198184;
    private static final int WALL_FILL_COLOR = -1513240;
    /**
     * Arrow head size in screen pixels. init overwrites the default with DeviceUtils.getArrowSize,
     * and drawPlan multiplies it by constScreenScale so the line path receives it in millimetres.
     */
    private float arrowHeadSize = 15f;
    protected int colorWithAlphaComponent(int color, double alpha) {

        int alp = (int)(alpha * 255.0);
        return (color & (alp << 24));
    }

    /**
     * Sketch state of the view. The create methods set it and the remove methods and
     * selectShape(null) reset it to ModeNone. drawPlanold draws mCurrentShape only in the three
     * create modes.
     */
    public enum SketchMode {
        ModeNone,
        ModeCreateLine,
        ModeCreateAngle,
        ModeCreateRect,
        ModeEdit
    }
    // Plan
    Plan plan;
    // Sketch View

    private Path strokePath;
    /**
     * Scratch paths shared by every wall in drawPlan. Each loop rewinds them before building the
     * next item, so one path never holds geometry from two walls.
     */
    private Path fillPath;

    /**
     * Outline paint whose colour and stroke width are reset for each wall, and whose width is set
     * again to 1.3 divided by the zoom before the notes are drawn.
     */
    private Paint wallLinePaint;
    private Paint fillColorPaint;
    private Paint objFillPaint;
    /**
     * Copied into a local for each note during drawPlan; nothing in the shown drawing reads that
     * local.
     */
    Note selectedNote;
    Note selectedStickyNote;
    private Paint indexFontPaint;

    /**
     * Holds the canvas passed to the last drawPlanold call.
     */
    private Canvas mCanvas;

    SketchMode mMode;

    /**
     * The drawable that selectShape highlighted last, or the one under creation. The remove
     * methods clear it when it is the item being removed.
     */
    SketchItemDrawable mCurrentShape;

    /**
     * Receives the selection callbacks from selectShape. It must be set before selectShape changes
     * the selection, because it is called without a null check.
     */
    SketchViewListener mListener;
    /**
     * Shape drawables kept apart from the plan's wall lists. In the shown code only drawPlanold
     * draws them; drawPlan draws walls straight from the plan model.
     */
    private final List<ShapeDrawable> mShapeDrawables = new ArrayList<ShapeDrawable>();

    private final List<StickyNoteDrawable> mStikcyNoteDrawables = new
            ArrayList<StickyNoteDrawable>();
    private final List<NoteDrawable> mNoteDrawables = new ArrayList<NoteDrawable>();

    /**
     * Callbacks from the view to its host for creating, removing, selecting, measuring and
     * dropping shapes and notes. Several methods are overloaded, so which one runs depends on the
     * static argument type (ShapeDrawable, Shape, Note or SketchItemDrawable).
     */
    public static interface SketchViewListener {
        void onCreateShape(ShapeDrawable shapeDrawable);

        void onRemoveShape(ShapeDrawable shapeDrawable);

        void onMeasurement(Shape shape);

        void onSelectSketchItem(SketchItemDrawable item, boolean highlighted);

        void onShapeColorChange();

        void onClickStickyNote(StickyNoteDrawable stickyNote);

        void onClickStickyNoteBtn(MotionEvent event);

        void onClickNote(NoteDrawable stickyNote);

        void onClickNoteBtn(MotionEvent event);

        void onCreateShape(Shape shape);

        void onCreateShape(Note note);

        void onSketchViewTouch();

        void onZoomPanActivated();

        void onDrop(Shape shape);

        void onDrop(Note note);

        void onDrop(SketchItemDrawable item);
    }

    /**
     * Flags toggled by setShapeMove and the note on and off methods. The shown drawing code does
     * not read them.
     */
    private boolean mShapeMove = false;
    private boolean mIsStickyNote = false;
    private boolean mIsNote = false;




    /**
     * Create plan viewer with context.
     *
     * @param context - Context for plan viewer.
     */
    public PlanBaseView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Create plan viewer with context.
     *
     * @param context - Context for plan viewer.
     * @param attrs   - information of plan viewer.
     */
    public PlanBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Create plan viewer with context and attrs.
     *
     * @param context  - Context for plan viewer.
     * @param attrs    - Information of plan viewer.
     * @param defStyle - Style of plan viewer.
     */
    public PlanBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * Context and display units. drawPlan reloads the units from the session on every call, so
     * formatMeasurement always sees the current settings once a draw has run.
     */
    private Context context;
    private AngleUnit mAngleUnit;
    private DistanceUnit mDistanceUnit;

    /**
     * Rotation read once in init. The drawing methods query DeviceUtils.getScreenRotationAngle
     * again each time they need it.
     */
    private int screenRotationAngle;

    /**
     * Cache of decoded resource bitmaps keyed by resource id, created lazily by getImage.
     */
    private SparseArray<Bitmap> imageMap;

    /**
     * Chooses how drawPlan renders. Export changes colours, label rotation and stroke width, and
     * Export and Magnifier also draw the background picture.
     */
    private DisplayMode displayMode;
    /**
     * Maps plan millimetres to screen units by scaling by 1 / constScreenScale. setScreenScale
     * rebuilds it, so holders of an older reference from getScreenMatrix keep the previous scale.
     */
    private Matrix screenTransform;
    /** The inverse of screenTransform: screen units back to plan millimetres. */
    private final Matrix planTransform = new Matrix();
    /**
     * Scratch matrix reused for every note. It is reset from screenTransform, rotated, used to
     * place the label, and then inverted in place to map the label box back to plan units.
     */
    private Matrix invertTransform;
    private Point startPoint;
    private Point mPoint1;
    private Point mPoint2;
    private Point mPoint3;
    private Point endPoint;
    private Paint labelFontPaint;
    PlanActionMode actionMode;
    Angle selectedAngleModel;

    /**
     * Pan and zoom applied to the canvas before anything is drawn. drawPlan translates first and
     * scales second, so dx and dy are in unscaled view pixels.
     */
    private float translationScale;
    private float translationDx;
    private float translationDy;
    /**
     * Number of screen heights the plan height is spread over. For example, 4 pages on a
     * 1020-pixel-high view gives 40800 / 4 / 1020 = 10 mm per pixel.
     */
    private float screenPages = 4.0f;
    /**
     * Plan millimetres per screen pixel. The value 1 holds until setScreenScale runs, and until
     * then screenTransform is the identity.
     */
    float constScreenScale = 1.0f * 1.0f;
    /**
     * Kept at 18 times constScreenScale, so it is a length in millimetres equal to 18 screen
     * pixels; for example 180 mm at 10 mm per pixel.
     */
    float constMaxDistance = 1.0f * 18.0f;

    /**
     * When false, measuring and setScreenPages leave constScreenScale unchanged, so only an
     * explicit setScreenScale call alters it.
     */
    private boolean dynamicScreenScale = true;
    private boolean userInteractionEnabled;

    WallDrawMode wallDrawMode;


    boolean ifRedrawforEdit = false;
    /**
     * Background picture cached across draws. It is decoded once from the plan's picture path or,
     * when that fails outside thumbnail mode, loaded from the workspace resource, and is then
     * reused until the view is recreated.
     */
    private Bitmap bitmap;
    /**
     * Set after the one 90-degree turn of a landscape picture, so the cached image is never turned
     * a second time.
     */
    private boolean bitmapRecreated = false;

    /**
     * Shared set-up for all three constructors: paints, paths, text metrics, paddings and the
     * unscaled transforms. Several assignments run twice; the later ones win.
     */
    private void init(Context context) {
        // The software layer applies to every draw in this view, including the PorterDuff modes
        // used by getPaint and drawEndpointMarker and the canvas clipPath calls.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        new Handler();
        userInteractionEnabled = false;
        this.context = context;
        actionMode = PlanActionMode.None;
        displayMode = DisplayMode.None;
        objFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        objFillPaint.setStyle(Paint.Style.FILL);
        objFillPaint.setAlpha(0xe5);
        objFillPaint.setColor(0xffffffff);
        invertTransform = new Matrix(screenTransform);
        actionMode = PlanActionMode.None;
        displayMode = DisplayMode.None;
        screenTransform = new Matrix();
        // Scale 1 / constScreenScale, which is the identity while constScreenScale is still 1.
        screenTransform.preScale(1 / constScreenScale, 1 / constScreenScale);
        fillColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillColorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillColorPaint.setColor(WALL_FILL_COLOR);
        fillColorPaint.setFilterBitmap(true);
        fillColorPaint.setDither(true);
        wallLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wallLinePaint.setStyle(Paint.Style.STROKE);
        wallLinePaint.setColor(WALL_PATTERN_COLOR);
        wallLinePaint.setStrokeWidth(1f);
        wallLinePaint.setStrokeCap(Paint.Cap.ROUND);
        wallLinePaint.setStrokeJoin(Paint.Join.ROUND);

        strokePath = new Path();
        fillPath = new Path();
        new RectF();
        new Path();
        fillPath = new Path();
        new Path();

        // Text box paddings in pixels. drawPlan divides them by the zoom so they keep the same
        // on-screen size after the canvas is scaled.
        textbox_padding_vert = DeviceUtils.dpToPixel(getContext(), 5);
        textbox_padding_hori = DeviceUtils.dpToPixel(getContext(), 5);
        screenRotationAngle = DeviceUtils.getScreenRotationAngle(context);
        actionMode = PlanActionMode.None;
        wallDrawMode = WallDrawMode.None;
        displayMode = DisplayMode.None;
        new RectF();
        screenTransform = new Matrix();
        screenTransform.preScale(1 / constScreenScale, 1 / constScreenScale);
        strokePath = new Path();
        fillPath = new Path();
        textLabelPaint = new Paint();
        textLabelPaint.setTextAlign(Paint.Align.CENTER);
        textLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textLabelPaint.setAntiAlias(true);
        textLabelPaint.setColor(Color.BLACK);
        textLabelFillpaint = new Paint();
        textLabelFillpaint.setColor(Color.LTGRAY);
        textLabelFillpaint.setAntiAlias(true);
        textLabelFillpaint.setDither(true);
        textLabelFillpaint.setStrokeJoin(Paint.Join.ROUND);
        textLabelFillpaint.setStrokeCap(Paint.Cap.ROUND);
        textBounds = new Rect();
        mTextLblRectBounds = new RectF();
        // Replaces the 15-unit default with a device-specific arrow size.
        arrowHeadSize = DeviceUtils.getArrowSize(context);
    }

    public PlanActionMode getActionMode() {
        return actionMode;
    }

    /**
     * Returns the bitmap for a drawable resource id, decoding it on first use and caching it. A
     * null decode result is stored too, but because get then returns null, the next call tries to
     * decode again.
     */
    public Bitmap getImage(int resources) {
        if (imageMap == null)
            imageMap = new SparseArray<Bitmap>();

        Bitmap bitmap = imageMap.get(resources);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), resources);
            imageMap.put(resources, bitmap);
        }

        return bitmap;
    }

    /**
     * Derives millimetres per pixel from the plan height, screenPages and the measured height. It
     * does nothing while the height is 0, which is the case before layout.
     */
    private void updateScreenScale() {
        if (dynamicScreenScale) {
            int height = getMeasuredHeight();

            if (height > 0) {
                // Example: 40800 / 4 / 1200 = 8.5 mm per pixel.
                double size = PlanBaseView.constPlanHeightMM / screenPages / height;
                setScreenScale((float) size);
            }
        }
    }

    void setWallDrawMode(WallDrawMode wallDrawMode) {
        this.wallDrawMode = wallDrawMode;
    }

    /**
     * Screen pixels per plan millimetre, combining zoom and base scale. For example, zoom 2 with
     * 10 mm per pixel gives 0.2.
     */
    private float getPlanScale() {
        return translationScale / constScreenScale;
    }


    public float getScreenPages() {
        return screenPages;
    }

    public float getScreenScale() {
        return constScreenScale;
    }

    public float getTranslationDx() {
        return translationDx;
    }

    public float getTranslationDy() {
        return translationDy;
    }

    public float getTranslationScale() {
        return translationScale;
    }

    public Matrix getScreenMatrix() {
        return screenTransform;
    }

    /**
     * Example: with 0.2 pixels per millimetre, 1000 mm becomes 200 pixels.
     */
    public float millimeterToPixel(float nMilliPer) {
        return getPlanScale() * nMilliPer;
    }

    /**
     * Inverse of millimeterToPixel. With translationScale still 0, before any translation is set,
     * the float division gives infinity.
     */
    public float pixelToMillimeter(float nPixelPer) {
        return nPixelPer / getPlanScale();
    }

    /**
     * Redraws only when the mode actually changes, so setting the same mode twice costs no frame.
     */
    public void setActionMode(PlanActionMode actionMode) {
        if (this.actionMode.equals(actionMode))
            return;

        this.actionMode = actionMode;
        invalidate();
    }

    private Path clipPath;

    /**
     * When set, drawPlan and drawPlanold clip the canvas to this path before any translation, so
     * the path is in view pixels.
     */
    public void setClipPath(Path clipPath) {
        this.clipPath = clipPath;
    }

    public Path getClipPath() {
        return this.clipPath;
    }

    /**
     * Like setActionMode, invalidates only on a real change.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        if (this.displayMode == displayMode)
            return;

        this.displayMode = displayMode;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws in normal mode; preview drawing is reached by calling drawPlan with true.
        drawPlan(canvas, false);
    }

   /**
    * Draws the plan's background picture and the kept shape, sticky-note and note drawables, in
    * that order, then the shape being created. It decodes the picture file on every call and
    * replaces objFillPaint each time.
    */
   public void drawPlanold(Canvas canvas) {
       objFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
       objFillPaint.setStyle(Paint.Style.FILL);
       objFillPaint.setAlpha(0xe5);
       objFillPaint.setColor(0xffffffff);

        if (plan == null)
            return;
       mCanvas = canvas;
       if (clipPath != null) {
           canvas.clipPath(clipPath);
       }
        Log.e("View", "Baseview Draw Plan entered translationDx--->"+translationDx);
        Log.e("View", "Baseview Draw Plan entered translationDy--->"+translationDy);

        // Pan before zoom, so the translation is not multiplied by the scale.
        canvas.translate(translationDx, translationDy);

        float scale = translationScale;
        canvas.scale(scale, scale);
        Log.e("View", "Baseview Draw Plan entered--->" + mShapeDrawables.size());

        // Draw Image & Mode
        if (displayMode == DisplayMode.Export || displayMode == DisplayMode.Magnifier) {

            // The picture appears only when (1 - visibility) * 0.8 is positive, that is when draft
            // visibility is below 1; negative visibility counts as 0.
            double alpha = Math.max(plan.getDraftVisibility(), 0);
            alpha = (1 - alpha) * 0.8;
            if (alpha > 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) getContext())
                        .getWindowManager().getDefaultDisplay().getMetrics(metrics);

                int width;
                int height;

                // Picks the picture frame size from the display. Phones use portrait (shorter side
                // as width). Tablets use landscape when the plan's orientation flag is set, and
                // portrait otherwise.
                if (DeviceUtils.isTablet(getContext())) {
                    if(plan.isTaborientationCheck()) {
                        if (metrics.widthPixels > metrics.heightPixels) {
                            width = metrics.widthPixels;
                            height = metrics.heightPixels;
                        } else {
                            width = metrics.heightPixels;
                            height = metrics.widthPixels;
                        }
                    }else{
                        if (metrics.widthPixels < metrics.heightPixels) {
                            width = metrics.widthPixels;
                            height = metrics.heightPixels;
                        } else {
                            width = metrics.heightPixels;
                            height = metrics.widthPixels;
                        }
                    }
                } else {
                    if (metrics.widthPixels < metrics.heightPixels) {
                        width = metrics.widthPixels;
                        height = metrics.heightPixels;
                    } else {
                        width = metrics.heightPixels;
                        height = metrics.widthPixels;
                    }
                }


                Bitmap image;
                image = BitmapFactory.decodeFile(plan.getPathToPicture());
                if (image != null) {
                    float imgWidth = image.getWidth();
                    float imgHeight = image.getHeight();

                    // Fits the picture inside the frame with its aspect ratio kept, using the
                    // smaller of the two scale factors.
                    float scaleX = (float) width / imgWidth;
                    float scaleY = (float) height / imgHeight;
                    float scalefactor = Math.min(scaleX, scaleY);

                    imgWidth *= scalefactor;
                    imgHeight *= scalefactor;
                    float diffWidth = (width - imgWidth) / 2;
                    float diffHeight = (height - imgHeight) / 2;
                    RectF imageRect = new RectF(
                            diffWidth, diffHeight,
                            imgWidth + diffWidth,
                            imgHeight + diffHeight);

                    objFillPaint.setAlpha(255 * 3);
                    canvas.save();
                    canvas.drawBitmap(image, null, imageRect, objFillPaint);
                    canvas.restore();
                }
                for (ShapeDrawable d :mShapeDrawables) {
                    canvas.save();
                    d.draw(canvas, translationScale);
                    canvas.restore();
                }
           }

        }
        // Drawable order fixes the stacking: shapes first, then sticky notes, then notes on top.
        for (ShapeDrawable d :mShapeDrawables) {
            d.draw(canvas, translationScale);
        }
        for (StickyNoteDrawable stickyNoteDrawable :mStikcyNoteDrawables) {
            stickyNoteDrawable.draw(canvas, translationScale);
        }
        for (NoteDrawable noteDrawable :mNoteDrawables) {
            noteDrawable.draw(canvas, translationScale);
        }
          Log.e("View", "Baseview Draw Plan entered--->");

            // The shape in progress is drawn last, so it sits above every finished drawable.
            if (mMode==SketchMode.ModeCreateLine||
                    mMode==SketchMode.ModeCreateAngle
                    ||mMode==SketchMode.ModeCreateRect) {
                if (mCurrentShape != null) {
                    mCurrentShape.draw(canvas,translationScale);
                }
            }
    }
    /**
     * Lazily created label boxes. textbox is shared by getTextbox and getRectTextbox, while the
     * two line boxes serve the arms of an angle.
     */
    private TextboxShape textbox, mTextBoxLineOne, mTextBoxLineTwo;
    private float textbox_padding_hori;
    private float textbox_padding_vert;
    /**
     * Draws the whole plan for display, export or thumbnail. It returns at once without a plan.
     * Nothing is drawn after the transforms unless the plan has walls, a draft image or notes.
     * Order: background picture, wall outlines, wall fills, measurement labels, text notes, sticky
     * notes.
     */
    public void drawPlan(Canvas canvas, boolean isPreview) {
        if (plan == null)
            return;

        // The clip is applied before translate and scale, so the clip path is in view pixels.
        if (clipPath != null) {
            canvas.clipPath(clipPath);
        }
        // Units are refreshed on each draw, so label text follows setting changes on the next
        // frame.
        mDistanceUnit = Session.getSession().getDistanceUnit(context);
        mAngleUnit = Session.getSession().getAngleUnit(context);
        // Tablet previews on the special display ratio use a fixed vertical offset in place of
        // translationDy; the horizontal pan still applies.
        if (isPreview && DeviceUtils.isTablet(context) && DeviceUtils.isSpecialTabDisplayRatio(context)) {
            canvas.translate(translationDx, ConstantsUtils.THUMBNAIL_OFFSET_FOR_TAB_ASPECT_RATIO);
        } else {
            canvas.translate(translationDx, translationDy);
        }


        // After this scale, screen units from screenTransform are multiplied by the zoom. For
        // example, a wall end at 5000 mm with 10 mm per pixel and zoom 2 lands 1000 pixels from
        // the pan origin.
        float scale = translationScale;
        canvas.scale(scale, scale);

        // Wall lists from the plan; the insert lists are appended below and then sorted.
        List<Line> wallLines = plan.getAllWallLines();
        List<Line> insertWallLines = plan.getInsertWallLines();
        List<Rectangle> wallRects = plan.getAllWallRects();
        List<Rectangle> insertWallRects = plan.getInsertWallRects();
        List<Angle> wallAngles = plan.getAllWallAngles();
        List<Angle> insertWallAngles = plan.getInsertWallAngles();


        // Insert walls are added to the lists from the plan, so they are drawn and labelled with
        // the rest.
        if(insertWallLines.size() > 0){
             wallLines.addAll(insertWallLines);
        }
        // Sorting uses the model's natural order and decides which wall is painted over which.
        Collections.sort(wallLines);
        if(insertWallRects.size() > 0){
            wallRects.addAll(insertWallRects);
        }
        Collections.sort(wallRects);
        if(insertWallAngles.size() > 0){
            wallAngles.addAll(insertWallAngles);
        }
        Collections.sort(wallAngles);

        wallLinePaint.setStrokeWidth(1f);
        // With no walls, no draft image and no notes of either kind, nothing is drawn after the
        // transforms.
        if (wallLines.size() > 0 || wallRects.size() > 0 || wallAngles.size() > 0 || plan.getDraftImage() != null || plan.getNotes().size() > 0 || plan.getStickyNotes().size() > 0) {
            // Draw Image & Mode
            if (displayMode == DisplayMode.Export || displayMode == DisplayMode.Magnifier || actionMode == PlanActionMode.ThumbNail) {

                // Same visibility test as in drawPlanold. The computed value only decides whether
                // a picture is drawn; the paint alpha is set separately.
                double alpha = Math.max(plan.getDraftVisibility(), 0);
                alpha = (1 - alpha) * 0.8;
                if (alpha > 0) {
                    int width;
                    int height;

                    DisplayMetrics metrics = new DisplayMetrics();
                    ((Activity) getContext())
                            .getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    // Frame size rules match drawPlanold: phones portrait, tablets landscape when
                    // the plan's orientation flag is set, portrait otherwise.
                    if (DeviceUtils.isTablet(getContext())) {
                        if(plan.isTaborientationCheck()) {
                            if (metrics.widthPixels > metrics.heightPixels) {
                                width = metrics.widthPixels;
                                height = metrics.heightPixels;
                            } else {
                                width = metrics.heightPixels;
                                height = metrics.widthPixels;
                            }
                        }else{
                            if (metrics.widthPixels < metrics.heightPixels) {
                                width = metrics.widthPixels;
                                height = metrics.heightPixels;
                            } else {
                                width = metrics.heightPixels;
                                height = metrics.widthPixels;
                            }
                        }
                    } else {
                        if (metrics.widthPixels < metrics.heightPixels) {
                            width = metrics.widthPixels;
                            height = metrics.heightPixels;
                        } else {
                            width = metrics.heightPixels;
                            height = metrics.widthPixels;
                        }
                    }



                    // The file is decoded only while no bitmap is cached. After the workspace
                    // fallback fills the cache, later draws keep using the fallback and do not
                    // retry the file.
                    if(bitmap == null) {
                         bitmap = BitmapFactory.decodeFile(plan.getPathToPicture());

                        // Landscape pictures are rotated once into portrait
                        if (bitmap != null) {
                            if (bitmap.getWidth() > bitmap.getHeight() && !bitmapRecreated) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(90);
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                bitmapRecreated = true;
                            }
                        }
                    }
                       if(bitmap!=null) {
                        float imgWidth =bitmap.getWidth();
                        float imgHeight = bitmap.getHeight();

                        // Example: frame 1080 by 1920 and picture 3000 by 4000 give factors 0.36
                        // and 0.48. Using 0.36, the picture becomes 1080 by 1440, centred with 240
                        // pixels above and below: rectangle (0, 240, 1080, 1680).
                        float scaleX = (float) width / imgWidth;
                        float scaleY = (float) height / imgHeight;
                        float scalefactor = Math.min(scaleX, scaleY);

                        imgWidth *= scalefactor;
                        imgHeight *= scalefactor;
                        float diffWidth = (width - imgWidth) / 2;
                        float diffHeight = (height - imgHeight) / 2;
                        RectF imageRect = new RectF(
                                diffWidth, diffHeight,
                                imgWidth + diffWidth,
                                imgHeight + diffHeight);

                        objFillPaint.setAlpha(255 * 3);
                        canvas.save();
                        canvas.drawBitmap(bitmap, null, imageRect, objFillPaint);
                        canvas.restore();
                    }else{
                           // Thumbnails leave the background empty when the plan picture cannot be
                           // decoded; other modes fall back to the workspace drawable.
                           if(actionMode != PlanActionMode.ThumbNail) {
                               BitmapFactory.Options options = new BitmapFactory.Options();
                               options.inJustDecodeBounds = false;
                               bitmap = BitmapFactory.decodeResource(BaseApplication.getActivity().getResources(), R.drawable.img_workspace_bg, options);
                               int bitmapWidth = bitmap.getWidth();
                               int bitmapHeight = bitmap.getHeight();
                               float imgWidth = bitmapWidth;
                               float imgHeight = bitmapHeight;

                               float scaleX = (float) width / imgWidth;
                               float scaleY = (float) height / imgHeight;
                               float scalefactor = Math.min(scaleX, scaleY);

                               imgWidth *= scalefactor;
                               imgHeight *= scalefactor;
                               float diffWidth = (width - imgWidth) / 2;
                               float diffHeight = (height - imgHeight) / 2;
                               RectF imageRect = new RectF(
                                       diffWidth, diffHeight,
                                       imgWidth + diffWidth,
                                       imgHeight + diffHeight);

                               objFillPaint.setAlpha(255 * 3);
                               canvas.save();
                               canvas.drawBitmap(bitmap, null, imageRect, objFillPaint);
                               canvas.restore();
                           }
                       }
                }
            }
            // Outline width is 2 dp on screen and a fixed 6 pixels in export.
            int strokeWidth = (int) DeviceUtils.dpToPixel(context, 2);
            if (displayMode == DisplayMode.Export) {
                strokeWidth = 6;
            }
            for (StickyNoteDrawable note : mStikcyNoteDrawables) {
            }

            for (NoteDrawable note : mNoteDrawables) {
            }

            wallLinePaint.setStrokeWidth(strokeWidth);

            // First pass: outlines of straight walls. Each path is built in plan millimetres and
            // then mapped to screen units.
            for (Line wallLine : wallLines) {
                strokePath.rewind();
                // The arrow size is converted to millimetres for the model. For example, 15 pixels
                // at 10 mm per pixel is 150 mm, and after screenTransform it is 15 units again.
                wallLine.drawWallFillPath(null, strokePath, arrowHeadSize * constScreenScale);
                strokePath.transform(screenTransform);

                int color = GraphicsUtils.getColor(wallLine.getColorCode());

                wallLinePaint.setColor(color);
                wallLinePaint.setStrokeWidth(strokeWidth);

                // The path is mapped back to millimetres through planTransform so the wall's
                // endpoints, which are in millimetres, can be appended in the same units. The
                // whole path is then mapped to screen units once more.
                if (wallLine.isSelected()) {
                    strokePath.transform(planTransform);
                    strokePath.moveTo(wallLine.getPoint1().mX, wallLine.getPoint1().mY);
                    strokePath.lineTo(wallLine.getPoint2().mX, wallLine.getPoint2().mY);
                    strokePath.transform(screenTransform);
                    drawEndpointMarker(canvas,wallLine.getPoint1());
                    drawEndpointMarker(canvas,wallLine.getPoint2());

                    canvas.drawPath(strokePath, getPaint(true));
                }

                // Export draws each wall line with a wide backing stroke. Colours listed in
                // LightColors get a black backing and all other colours a white one, so the wall
                // colour stays visible on the export background.
                if(displayMode == DisplayMode.Export) {
                    boolean ifWhiteColor = false;

                    int[] colorarray = LightColors.array();
                   for(int acolor:colorarray){
                       if(acolor == color){
                           ifWhiteColor = true;
                       }
                   }

                    // The path is already in screen units here, so the endpoints are mapped with
                    // toScreen before being appended.
                    strokePath.moveTo(toScreen(wallLine.getPoint1()).mX, toScreen(wallLine.getPoint1()).mY);
                    strokePath.lineTo(toScreen(wallLine.getPoint2()).mX, toScreen(wallLine.getPoint2()).mY);
                    canvas.drawPath(strokePath, wallLinePaint);
                    if (ifWhiteColor) {
                        canvas.drawPath(strokePath, getExportPaintForLightColor(true));
                    } else {
                        canvas.drawPath(strokePath, getExportPaint(true));
                    }
                }

                // The wall's own outline is drawn last, over any highlight or export backing.
                canvas.drawPath(strokePath, wallLinePaint);
            }

            // Second pass: rectangle wall outlines, following the same steps as straight lines but
            // without an arrow size.
            for (Rectangle wallRect : wallRects) {
                strokePath.rewind();
                wallRect.drawWallFillPath(null, strokePath);
                strokePath.transform(screenTransform);

                int color = GraphicsUtils.getColor(wallRect.getColorCode());

                wallLinePaint.setColor(color);
                wallLinePaint.setStrokeWidth(strokeWidth);

                // As for lines, the highlighted outline is built in millimetres and mapped back to
                // screen units before drawing, with an endpoint marker on each of the four
                // corners.
                if (wallRect.isSelected()) {
                    strokePath.transform(planTransform);
                    strokePath.moveTo(wallRect.getPoint1().mX, wallRect.getPoint1().mY);
                    strokePath.lineTo(wallRect.getPoint2().mX, wallRect.getPoint2().mY);
                    strokePath.lineTo(wallRect.getPoint3().mX, wallRect.getPoint3().mY);
                    strokePath.lineTo(wallRect.getPoint4().mX, wallRect.getPoint4().mY);
                    strokePath.close();
                    strokePath.transform(screenTransform);
                    drawEndpointMarker(canvas,wallRect.getPoint1());
                    drawEndpointMarker(canvas,wallRect.getPoint2());
                    drawEndpointMarker(canvas,wallRect.getPoint3());
                    drawEndpointMarker(canvas,wallRect.getPoint4());
                    canvas.drawPath(strokePath, getPaint(true));
                }

                if(displayMode == DisplayMode.Export) {
                    boolean ifWhiteColor = false;

                    int[] colorarray = LightColors.array();
                    for(int acolor:colorarray){
                        if(acolor == color){
                            ifWhiteColor = true;
                        }
                    }

                    strokePath.moveTo(toScreen(wallRect.getPoint1()).mX, toScreen(wallRect.getPoint1()).mY);
                    strokePath.lineTo(toScreen(wallRect.getPoint2()).mX, toScreen(wallRect.getPoint2()).mY);
                    strokePath.lineTo(toScreen(wallRect.getPoint3()).mX, toScreen(wallRect.getPoint3()).mY);
                    strokePath.lineTo(toScreen(wallRect.getPoint4()).mX, toScreen(wallRect.getPoint4()).mY);
                    strokePath.close();

                    if (ifWhiteColor) {
                        canvas.drawPath(strokePath, getExportPaintForLightColor(true));
                    } else {
                        canvas.drawPath(strokePath, getExportPaint(true));
                    }
                }

               canvas.drawPath(strokePath, wallLinePaint);
            }

            // Third pass: angle wall outlines. Unlike lines and rectangles, no screenTransform is
            // applied afterwards because the copy is already in screen units.
            for (Angle wallAngle : wallAngles) {
                strokePath.rewind();
                // Drawn from a mapped copy, so the arc's least radius is in screen units.
                toScreen(wallAngle).drawWallFillPath(null, strokePath);

                int color = GraphicsUtils.getColor(wallAngle.getColorCode());

                wallLinePaint.setColor(color);
                wallLinePaint.setStrokeWidth(strokeWidth);

                canvas.drawPath(strokePath, wallLinePaint);

                // Both arms are highlighted unless the selection names a single arm. In that case
                // only the touched arm and its two endpoints are marked.
                if (wallAngle.isSelected()) {
                    if (wallAngle.getSideSelection() !=  AngleTypeSelection.STATE_TOUCH_LINE_ONE_TWO &&
                            wallAngle.getSideSelection() != AngleTypeSelection.STATE_TOUCH_LINE_TWO_THREE) {
                        if (wallAngle.getPoint1() != null && wallAngle.getPoint2() != null && wallAngle.getPoint3() != null) {
                            // The path, which is in screen units, is mapped to millimetres so the
                            // arm points can be added, and then back to screen units.
                            strokePath.transform(planTransform);
                            strokePath.moveTo(wallAngle.getLine1().getPoint1().mX, wallAngle.getLine1().getPoint1().mY);
                            strokePath.lineTo(wallAngle.getLine2().getPoint1().mX, wallAngle.getLine2().getPoint1().mY);
                            strokePath.moveTo(wallAngle.getLine2().getPoint1().mX, wallAngle.getLine2().getPoint1().mY);
                            strokePath.lineTo(wallAngle.getLine2().getPoint2().mX, wallAngle.getLine2().getPoint2().mY);
                            strokePath.transform(screenTransform);
                            drawEndpointMarker(canvas,wallAngle.getLine1().getPoint1());
                            drawEndpointMarker(canvas,wallAngle.getLine2().getPoint1());
                            drawEndpointMarker(canvas,wallAngle.getLine2().getPoint2());
                            canvas.drawPath(strokePath, getPaint(true));
                        }
                    } else {
                        // Single-arm highlight: the path is cleared and rebuilt from one arm in
                        // millimetres, then mapped to screen units before drawing.
                        if (wallAngle.getSideSelection() ==  AngleTypeSelection.STATE_TOUCH_LINE_ONE_TWO ||
                                wallAngle.getSideSelection() == AngleTypeSelection.STATE_TOUCH_LINE_TWO_THREE) {
                            if (wallAngle.getSideSelection() ==  AngleTypeSelection.STATE_TOUCH_LINE_ONE_TWO) {
                                if (wallAngle.getPoint1() != null && wallAngle.getPoint2() != null) {
                                    strokePath.rewind();
                                    strokePath.moveTo(wallAngle.getLine1().getPoint1().mX,  wallAngle.getLine1().getPoint1().mY);
                                    strokePath.lineTo(wallAngle.getLine1().getPoint2().mX,  wallAngle.getLine1().getPoint2().mY);
                                    drawEndpointMarker(canvas,wallAngle.getPoint1());
                                    drawEndpointMarker(canvas,wallAngle.getPoint2());
                                }
                            } else if (wallAngle.getSideSelection() ==  AngleTypeSelection.STATE_TOUCH_LINE_TWO_THREE) {
                                    if (wallAngle.getPoint2() != null && wallAngle.getPoint3() != null) {
                                        strokePath.rewind();
                                        strokePath.moveTo(wallAngle.getLine2().getPoint1().mX, wallAngle.getLine2().getPoint1().mY);
                                        strokePath.lineTo(wallAngle.getLine2().getPoint2().mX, wallAngle.getLine2().getPoint2().mY);
                                        drawEndpointMarker(canvas,wallAngle.getPoint2());
                                        drawEndpointMarker(canvas,wallAngle.getPoint3());
                                    }
                            }
                            strokePath.transform(screenTransform);
                            canvas.drawPath(strokePath, getPaint(true));
                        }
                    }
                }

                // Export backing for angles: the polyline through all three points and then each
                // arm separately. Each is appended to the same path and drawn with the light or
                // dark backing.
                if(displayMode == DisplayMode.Export) {

                    boolean ifWhiteColor = false;

                    int[] colorarray = LightColors.array();
                    for(int acolor:colorarray){
                        if(acolor == color){
                            ifWhiteColor = true;
                        }
                    }
                    if (wallAngle.getPoint1() != null && wallAngle.getPoint2() != null && wallAngle.getPoint3() != null) {
                        strokePath.moveTo(toScreen(wallAngle.getPoint1()).mX, toScreen(wallAngle.getPoint1()).mY);
                        strokePath.lineTo(toScreen(wallAngle.getPoint2()).mX, toScreen(wallAngle.getPoint2()).mY);
                        strokePath.lineTo(toScreen(wallAngle.getPoint3()).mX, toScreen(wallAngle.getPoint3()).mY);

                        if (ifWhiteColor) {
                            canvas.drawPath(strokePath, getExportPaintForLightColor(true));
                        } else {
                            canvas.drawPath(strokePath, getExportPaint(true));
                        }
                    }
                    if (wallAngle.getPoint1() != null && wallAngle.getPoint2() != null) {
                        strokePath.moveTo(toScreen(wallAngle.getPoint1()).mX, toScreen(wallAngle.getPoint1()).mY);
                        strokePath.lineTo(toScreen(wallAngle.getPoint2()).mX, toScreen(wallAngle.getPoint2()).mY);
                        if (ifWhiteColor) {
                            canvas.drawPath(strokePath, getExportPaintForLightColor(true));
                        } else {
                            canvas.drawPath(strokePath, getExportPaint(true));
                        }
                    }

                    if (wallAngle.getPoint2() != null && wallAngle.getPoint3() != null) {
                        strokePath.moveTo(toScreen(wallAngle.getPoint2()).mX, toScreen(wallAngle.getPoint2()).mY);
                        strokePath.lineTo(toScreen(wallAngle.getPoint3()).mX, toScreen(wallAngle.getPoint3()).mY);
                        if (ifWhiteColor) {
                            canvas.drawPath(strokePath, getExportPaintForLightColor(true));
                        } else {
                            canvas.drawPath(strokePath, getExportPaint(true));
                        }
                    }

                    canvas.drawPath(strokePath, wallLinePaint);

                }

            }

            // Fills are drawn after all outlines, so where a fill and an outline overlap the fill
            // is on top.
            for (Line wallLine : wallLines) {
                fillPath.rewind();
                wallLine.drawWallFillPath(fillPath, null, arrowHeadSize * constScreenScale);
                fillPath.transform(screenTransform);

                int color;
                // Colour precedence, outside export: connected and aligned gives aligned;
                // connected and not selected gives moving; selected gives selected. Otherwise
                // Navigator mode uses the wall's own colour and other modes use the plain fill.
                // Export always reaches the final branch.
                if (wallLine.isConnected() && wallLine.isAligned() && displayMode != DisplayMode.Export) {
                    color = ALIGNED_COLOR;
                } else if (wallLine.isConnected() && !wallLine.isSelected() && displayMode != DisplayMode.Export) {
                    color = MOVING_COLOR;
                } else if (wallLine.isSelected() && displayMode != DisplayMode.Export) {
                    color = SELECTED_COLOR;
                } else {
                    if(actionMode == PlanActionMode.Navigator){
                        color = wallLine.getWallColor();
                    }else {
                        color = WALL_FILL_COLOR;
                    }
                }
                fillColorPaint.setColor(color);
                canvas.drawPath(fillPath, fillColorPaint);
            }


            // Rectangle fills use the same colour precedence as lines.
            for (Rectangle wallRect : wallRects) {
                fillPath.rewind();
                wallRect.drawWallFillPath(fillPath, null);
                fillPath.transform(screenTransform);

                int color;
                if (wallRect.isConnected() && wallRect.isAligned() && displayMode != DisplayMode.Export) {
                    color = ALIGNED_COLOR;
                } else if (wallRect.isConnected() && !wallRect.isSelected() && displayMode != DisplayMode.Export) {
                    color = MOVING_COLOR;
                } else if (wallRect.isSelected() && displayMode != DisplayMode.Export) {
                    color = SELECTED_COLOR;
                } else {
                    if(actionMode == PlanActionMode.Navigator){
                        color = wallRect.getWallColor();
                    }else {
                        color = WALL_FILL_COLOR;
                    }
                }
                fillColorPaint.setColor(color);
                canvas.drawPath(fillPath, fillColorPaint);
            }

            // Angle fills are built from the model in millimetres and mapped, unlike the angle
            // outlines, which come from a screen-unit copy.
            for (Angle wallAngle : wallAngles) {
                fillPath.rewind();
                wallAngle.drawWallFillPath(fillPath, null);
                fillPath.transform(screenTransform);

                int color;
                if (wallAngle.isConnected() && wallAngle.isAligned() && displayMode != DisplayMode.Export) {
                    color = ALIGNED_COLOR;
                } else if (wallAngle.isConnected() && !wallAngle.isSelected() && displayMode != DisplayMode.Export) {
                    color = MOVING_COLOR;
                } else if (wallAngle.isSelected() && displayMode != DisplayMode.Export) {
                    color = SELECTED_COLOR;
                } else {
                    if(actionMode == PlanActionMode.Navigator){
                        color = wallAngle.getWallColor();
                    }else {
                        color = WALL_FILL_COLOR;
                    }
                }
                fillColorPaint.setColor(color);
                canvas.drawPath(fillPath, fillColorPaint);
            }
            // Measurement labels appear only while drawing, magnifying or exporting in one of the
            // editing action modes, or in a thumbnail zoomed past 0.6.
            if ((displayMode == DisplayMode.Drawing || displayMode == DisplayMode.Magnifier || displayMode == DisplayMode.Export) && (actionMode == PlanActionMode.Draw || actionMode == PlanActionMode.Rectangle || actionMode == PlanActionMode.Angle || actionMode == PlanActionMode.Note || actionMode == PlanActionMode.StickyNotes || actionMode == PlanActionMode.Select || (actionMode == PlanActionMode.ThumbNail && translationScale > 0.6))) {

                for (Line wallLine : wallLines) {
                    if (wallLine.isValid()) {
                        // Export shows labels only for walls tied to a measurement; other modes
                        // label every valid wall, even without a value.
                        if (displayMode == DisplayMode.Export && wallLine.getMeasurementId() == null) {
                            continue;
                        }
                        drawMeasureValue(canvas, wallLine);
                    }
                }
                for (Rectangle wallRect : wallRects) {
                    if (wallRect.isValid()) {
                        if (displayMode == DisplayMode.Export && wallRect.getMeasurementId() == null) {
                            continue;
                        }
                        drawMeasureRect(canvas, wallRect);
                    }
                }
                for (Angle wallAngle : wallAngles) {
                    if (!(wallAngle.isInvalid())) {
                        // An angle is skipped in export only when neither arm has a measurement.
                        if (displayMode == DisplayMode.Export && wallAngle.getLine1().getMeasurementId() == null && wallAngle.getLine2().getMeasurementId() == null) {
                            continue;
                        }
                        drawMeasureAngle(canvas, wallAngle, insertWallAngles.size());
                    }
                }
            }
                // Lengths below are divided by the zoom so they keep a fixed on-screen size after
                // the canvas scale. For example, 1.3 / 2 = 0.65 canvas units draws as 1.3 pixels
                // at zoom 2.
                float ref = translationScale;
                wallLinePaint.setStrokeWidth(1.3f / ref);

                fillColorPaint.setColor(0xFFEAF2FC);

                // Text notes: each is drawn as a rounded box with its text, turned with the
                // screen, and its box is stored back on the note in plan units.
                Map<String, TextNote> noteMap = plan.getNotes();

                for (Map.Entry<String, TextNote> entry : noteMap.entrySet()) {

                    Note note;
                    note = entry.getValue();

                    String label;
                    Note selectedNotestr;
                    selectedNotestr = selectedNote;
                    float cornerradius = (float) 10 / ref;
                    // Example: 15 dp on a density-2 screen is 30 pixels; divided by zoom 2 it is
                    // 15 canvas units, which the scale turns back into 30 pixels.
                    float textSize = Screen.dpToPixel(getContext(),15) / ref;

                    if (entry.getValue() != null && entry.getValue().getText().length() > 0) {
                        label = entry.getValue().getText();
                    } else {
                        label = "";
                    }

                    // Starts from screenTransform and then rotates about the note's own screen
                    // position, so that point maps to itself while the box corners are turned.
                    invertTransform.reset();
                    invertTransform.set(screenTransform);

                    CGPoint point = new CGPoint(note.getPosition().mX, note.getPosition().mY);
                    float[] test = new float[]{point.x, point.y};
                    screenTransform.mapPoints(test);
                    invertTransform.postRotate(DeviceUtils.getScreenRotationAngle(context), test[0], test[1]);

                    // Because the rotation centre is this same mapped point, the result equals the
                    // plain screenTransform mapping of the note position.
                    float[] markerPositionText ={point.x, point.y};
                    invertTransform.mapPoints(markerPositionText);

                    canvas.save();
                       textLabelFillpaint.setPathEffect(new CornerPathEffect(cornerradius));
                      textLabelPaint.setTextSize(textSize);
                    textLabelPaint.setTextAlign(Paint.Align.CENTER);

                    if (textBounds != null)
                        textBounds.setEmpty();

                    if (label != null && textBounds != null && textLabelPaint != null && label.length() > 0)
                        textLabelPaint.getTextBounds(label, 0, label.length(), textBounds);
                    if (mTextLblRectBounds != null)
                        mTextLblRectBounds.setEmpty();

                    // The box is centred on the marker and is the text size plus the
                    // zoom-corrected padding on each side.
                    mTextLblRectBounds.top = (markerPositionText[1] - textBounds.height() / 2f)
                            - textbox_padding_vert / ref;
                    mTextLblRectBounds.left = markerPositionText[0] - textBounds.width() / 2f
                            - textbox_padding_hori / ref;
                    mTextLblRectBounds.bottom = markerPositionText[1] + textBounds.height() / 2f
                            + textbox_padding_vert / ref;
                    mTextLblRectBounds.right = markerPositionText[0] + textBounds.width() / 2f
                            + textbox_padding_hori / ref;

                    // Inverted in place: the corners of the drawn box go through the inverse,
                    // rotation included, back to plan millimetres, matching what the user sees
                    // turned on screen.
                    invertTransform.invert(invertTransform);
                    float[]test3 ={mTextLblRectBounds.left, mTextLblRectBounds.top,
                            mTextLblRectBounds.right, mTextLblRectBounds.bottom};
                    invertTransform.mapPoints(test3);

                    // The note keeps its bounds in plan units together with the rotation and text
                    // height. This happens even for an empty label, whose box is padding only.
                    note.setBounds(test3, DeviceUtils.getScreenRotationAngle(context), textBounds.height());

                   // The canvas is rotated only for a non-empty label, so the box and text are
                   // turned together about the marker.
                   if(!label.equals("")) {
                       canvas.rotate(DeviceUtils.getScreenRotationAngle(context), markerPositionText[0], markerPositionText[1]);

                          canvas.drawRect(mTextLblRectBounds, textLabelFillpaint);
                   }

                    // The baseline is moved down by a third of the text size so the text sits
                    // roughly centred on the marker.
                    canvas.drawText(label, markerPositionText[0], markerPositionText[1] +
                            textSize / 3, textLabelPaint);
                    canvas.restore();
                }

                Map<String, StickyNote> stickyNoteMap = plan.getStickyNotes();

                // Sticky notes: same placement and bounds as text notes, but a rotated icon fills
                // the box and the note's order index is printed in place of its text.
                for (Map.Entry<String, StickyNote> entry : stickyNoteMap.entrySet()) {

                    Note note;
                    note = entry.getValue();
                    String label;
                    Note selectedNotestr;
                    selectedNotestr = selectedStickyNote;

                    Paint textPaint = new Paint();
                    // Only textSize reaches the shared label paint; textPaint set up below is not
                    // passed to any draw call.
                    float textSize = Screen.dpToPixel(getContext(),15) / ref;
                    textPaint.setTextSize(getPixelValue());
                    textPaint.setAntiAlias(true);
                    textPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,Typeface.BOLD));


                    if (entry.getValue() != null && entry.getValue().getText().length() > 0) {
                        label = entry.getValue().getText();
                    } else {
                        label = "";
                    }

                    invertTransform.reset();
                    invertTransform.set(screenTransform);

                    CGPoint point = new CGPoint(note.getPosition().mX, note.getPosition().mY);

                    float[] test = new float[]{point.x, point.y};
                    screenTransform.mapPoints(test);
                    invertTransform.postRotate(DeviceUtils.getScreenRotationAngle(context), test[0], test[1]);

                    float[] markerPositionText ={point.x, point.y};
                    invertTransform.mapPoints(markerPositionText);

                    canvas.save();
                      textLabelFillpaint.setPathEffect(new CornerPathEffect((10f) / ref));
                      textLabelPaint.setTextSize(textSize);
                      textLabelPaint.setTextAlign(Paint.Align.CENTER);

                    if (textBounds != null)
                        textBounds.setEmpty();

                    // Bounds are measured on at most the first two characters
                    if (label != null && textBounds != null && textLabelPaint != null && label.length() > 0) {
                        if (label.length() == 1) {
                            textLabelPaint.getTextBounds(label, 0, label.length(), textBounds);
                        } else {
                            textLabelPaint.getTextBounds(label, 0, 2, textBounds);
                        }
                    }

                    if (mTextLblRectBounds != null)
                        mTextLblRectBounds.setEmpty();

                    // The icon is decoded from resources and rotated to the screen angle for every
                    // sticky note on every draw.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_note_text, options);

                        Matrix matrix = new Matrix();
                        matrix.postRotate(DeviceUtils.getScreenRotationAngle(context));

                        Bitmap rotatedItemBitmap = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), matrix, true);

                        // Box size follows the first one or two characters of the note text, so a
                        // long text gives the same icon size as its first two letters.
                        mTextLblRectBounds.top = (markerPositionText[1] - textBounds.height() / 2f)
                              - textbox_padding_vert / ref;
                        mTextLblRectBounds.left = markerPositionText[0] - textBounds.width() / 2f
                              - textbox_padding_hori / ref;
                        mTextLblRectBounds.bottom = markerPositionText[1] + textBounds.height() / 2f
                              + textbox_padding_vert / ref;
                        mTextLblRectBounds.right = markerPositionText[0] + textBounds.width() / 2f
                              + textbox_padding_hori / ref;

                    invertTransform.invert(invertTransform);
                    float[]test3 ={mTextLblRectBounds.left, mTextLblRectBounds.top,
                            mTextLblRectBounds.right, mTextLblRectBounds.bottom};
                    invertTransform.mapPoints(test3);

                    // Stored bounds come from the inverse transform, as with text notes.
                    note.setBounds(test3, DeviceUtils.getScreenRotationAngle(context), textBounds.height());

                    // Without text no icon is drawn, but the order index below is drawn either
                    // way.
                    if(!label.equals("")) {
                        canvas.rotate(DeviceUtils.getScreenRotationAngle(context), markerPositionText[0], markerPositionText[1]);

                        canvas.drawBitmap(rotatedItemBitmap, null, mTextLblRectBounds, textLabelPaint);
                    }

                    canvas.drawText( String.valueOf(note.getOrderIndex()), markerPositionText[0], markerPositionText[1] +textSize / 3, textLabelPaint);
                    canvas.restore();
                }
        }
    }



    /**
     * Labels an angle wall with three texts: the first arm's measurement, the second arm's, and
     * the angle value near the vertex. The third argument is the number of insert angles; when it
     * is above zero the angle text is cleared. The arm and angle positions are worked out in
     * screen units.
     */
    private void drawMeasureAngle(Canvas canvas, Angle line, int i) {
        Measurement measurement;
        String inputString = "";

        // Arm texts stay empty when an arm has no stored measurement.
        measurement = plan.getMeasurement(line.getLine1().getMeasurementId());
            if (measurement != null) {
                inputString = String.format("%s", formatMeasurement(measurement));

            }

        String inputString1 = "";
        measurement = plan.getMeasurement(line.getLine2().getMeasurementId());
        if (measurement != null) {
            inputString1= String.format("%s", formatMeasurement(measurement));
        }
        // The angle text comes from the plan's own angle with this id. Without one, the rect text
        // box is cleared.
        Angle wallAngle = plan.getAngle(line.getId());
        if (wallAngle != null) {
            measurement = plan.getMeasurement(wallAngle.getMeasurementId());
            line.getAngle();
            String angleString = "";
            if (measurement != null) {
                angleString = String.format("%s", formatMeasurement(measurement));
            }

            // getRectTextbox and getTextbox return the same shared instance, so clearing either
            // clears the one box drawn below.
            if (i > 0)
                getRectTextbox().setText("");
            else
                getRectTextbox().setText(angleString);

            if (angleString == null || angleString.length() == 0) {
                getTextbox().setText("");
            }
        } else {
            getRectTextbox().setText("");
        }
        // The labels are placed in screen units, on the mapped copy that the arc is drawn from.
        line = toScreen(line);
        // theta points from the vertex (first point of the second line) toward the first arm's
        // start; theta3 points from the vertex toward the second arm's end.
        double theta = java.lang.Math.atan2(line.getLine1().getPoint1().mY - line.getLine2().getPoint1().mY, line.getLine1().getPoint1().mX - line.getLine2().getPoint1().mX);
        double theta3 = java.lang.Math.atan2(line.getLine2().getPoint2().mY - line.getLine2().getPoint1().mY, line.getLine2().getPoint2().mX - line.getLine2().getPoint1().mX);

        CGPoint point1 = new CGPoint(line.getLine2().getPoint2().mX, line.getLine2().getPoint2().mY);

        // Two helper points are placed 100 screen units from the second arm's end along each
        // direction, and their midpoint is used with that end to get the label direction.
        point1.x = (float) (point1.x + (Math.cos(theta) * 100));
        point1.y = (float) (point1.y + (Math.sin(theta) * 100));

        CGPoint note2position = new CGPoint(line.getLine2().getPoint2().mX, line.getLine2().getPoint2().mY);
        note2position.x = (float) (note2position.x + (Math.cos(theta3) * 100));
        note2position.y = (float) (note2position.y + (Math.sin(theta3) * 100));

        CGPoint target;
        target = Screen.getLineMidpoint(point1, note2position);

        double angle = Screen.getAngleBetweenPoints(target,
                new CGPoint(line.getLine2().getPoint2().mX, line.getLine2().getPoint2().mY));

        // The opening is measured from the copy's getPoint1, getPoint2 and getPoint3 with the
        // second as the vertex, and normalised into (0, 360].
        double theta1 = java.lang.Math.atan2(line.getPoint1().mY - line.getPoint2().mY, line.getPoint1().mX - line.getPoint2().mX);
        double theta2 = java.lang.Math.atan2(line.getPoint3().mY - line.getPoint2().mY, line.getPoint3().mX - line.getPoint2().mX);
        // Example: theta1 = 0 degrees and theta2 = -90 degrees give -90, which becomes 270. That
        // is above 180, so the label direction is turned by 180 degrees.
        double delta = Math.toDegrees(theta2 - theta1);
        if (delta <= 0) {
            delta += 360;
        }
        if (delta > 180) {
            angle = angle - 180;
        }
        float distance;
        // Label distance is a third of the shorter arm, but at least 40 dp. Example: arms of 300
        // and 600 units give 100; on a density-2 screen the minimum is 80, so 100 is used.
        distance = (float) Screen.getDistance(new CGPoint(line.getLine1().getPoint1().mX, line.getLine1().getPoint1().mY),
                new CGPoint(line.getLine2().getPoint1().mX, line.getLine2().getPoint1().mY));
        distance = Math.min((float) Screen.getDistance(new CGPoint(line.getLine2().getPoint2().mX, line.getLine2().getPoint2().mY),
                new CGPoint(line.getLine2().getPoint1().mX, line.getLine2().getPoint1().mY)), distance);
        distance = distance / 3;

        float defaultval = Screen.dpToPixel(getContext(), 40);
        if (defaultval > distance) {
            distance = defaultval;
        }

        // The angle label centre is the vertex plus the distance along the label direction.
        double x1 = distance * Math.cos(Math.toRadians(angle));
        double x2 = line.getPoint2().mX + x1;
        double y1 = distance * Math.sin(Math.toRadians(angle));
        double y2 = line.getPoint2().mY + y1;
        // Outside export the box turns with the screen; in export it keeps whatever angle it
        // already has.
        if (displayMode != DisplayMode.Export) {
            getRectTextbox().setAngle((float) DeviceUtils.getScreenRotationAngle(getContext()));
        }
        getRectTextbox().setCenter(new Point((float) x2, (float) y2));
        getRectTextbox().draw(canvas);


        //Line one text
        Point support = new Point(line.getLine1().getPoint1().mX, line.getLine1().getPoint1().mY);
        // Arm labels: the first arm runs from its start to the vertex, the second from the vertex
        // to its end.
        Point support2 = new Point(line.getLine2().getPoint1().mX, line.getLine2().getPoint1().mY);
        drawLineText(support, support2, inputString,true);

        support = new Point(line.getLine2().getPoint1().mX, line.getLine2().getPoint1().mY);
        support2 = new Point(line.getLine2().getPoint2().mX, line.getLine2().getPoint2().mY);
        drawLineText(support, support2, inputString1,false);

        // The arm boxes are drawn after the angle box, so they appear above it where they overlap.
        getLineOneTextbox().draw(canvas);
        getLineTwoTextbox().draw(canvas);

    }

    /**
     * Positions and turns the text box for one arm of an angle and returns it. The box sits on a
     * segment parallel to the arm, offset by a gap that depends on which arm it is and on whether
     * the text leaves at least 20 dp of arm free.
     */
    private TextboxShape drawLineText(Point p1, Point p2, String inputString, boolean ifLineOne) {
        // The first line is measured from its end point back to its start
        Point start;
        Point end;
        if (ifLineOne) {
            start = p2;
            end = p1;
        } else {
            start = p1;
            end = p2;
        }
        // Arm length in screen units, compared below with the text width to choose the gap.
        double val = Screen.getDistance(p1.getPosition(), p2.getPosition());
        float groundGap = Screen.dpToPixel(getContext(),13);
        float gridGap = Screen.dpToPixel(getContext(),20);
        // First arm: the base gap of 13 dp grows by 8 dp when less than 20 dp of the arm remains
        // beside the text. For example, a 100-dp arm with a 90-dp label leaves 10, so the gap
        // becomes 21 dp.
        if(ifLineOne) {
            getLineOneTextbox().setText(inputString);
            double remainingVal = val - (getLineOneTextbox().getBounds().width());
            if(gridGap > remainingVal) {
                groundGap += Screen.dpToPixel(getContext(),8);
            }

        }else{
            getLineTwoTextbox().setText(inputString);
            double remainingVal = val - (getLineTwoTextbox().getBounds().width());
            if(gridGap > remainingVal) {
                // Second arm: the gap becomes 13 + 8 - 48 = -27 dp when crowded and 13 + 8 - 43 =
                // -22 dp otherwise, so this label lies on the opposite side of the segment from
                // the first arm's label.
                groundGap += Screen.dpToPixel(getContext(),8) - Screen.dpToPixel(getContext(),48);
            }else{
                groundGap += Screen.dpToPixel(getContext(),8) - Screen.dpToPixel(getContext(),43);
            }


        }


        // The label centre is the midpoint of the arm shifted sideways by the gap.
        CGPoint[] newLine = Screen.createParallelLineSegment(start.getPosition(), end.getPosition(), groundGap);

        CGPoint target = Screen.getLineMidpoint(newLine[0],newLine[1]);

        float angle = Screen.getAngleBetweenPoints(start.getPosition(), end.getPosition());
        float screenAngle = (float) DeviceUtils.getScreenRotationAngle(getContext());
        // Turning by 180 degrees keeps text upright. In portrait or 180 the first arm turns when
        // p1.x > p2.x. At 90 or 270 the first arm always turns. The second arm turns at 90 or 270,
        // or when p1.x < p2.x.
        if(((ifLineOne && screenAngle != 90 && screenAngle != 270) ? p1.getX() > p2.getX()
                : (ifLineOne || screenAngle == 90 || screenAngle == 270 || p1.getX() < p2.getX()))) {
            angle = angle - 180;
        }

        // At 90 and 270 degrees negative angles are raised by 180, so the label never reads upside
        // down in landscape.
        if (screenAngle == 90 || screenAngle == 270) {
            if (angle < 0)
                angle = angle + 180;
        }
        // An upside-down screen adds a further half turn.
        if (DeviceUtils.getScreenRotationAngle(context) == 180)

        {
            angle = angle + 180;
        }

        // The returned box is the one just configured; export keeps the box's earlier angle.
        if (ifLineOne){
            getLineOneTextbox().setCenter(new Point(target.x, target.y));
            if(displayMode != DisplayMode.Export) {
                getLineOneTextbox().setAngle(angle);
            }
            return getLineOneTextbox();
        }else {
            getLineTwoTextbox().setCenter(new Point(target.x, target.y));
            if(displayMode !=DisplayMode.Export){
                getLineTwoTextbox().setAngle(angle);
            }
            return getLineTwoTextbox();
        }
    }

    /**
     * First arm label box, created on first use. The screen angle is applied at creation only when
     * the display mode at that moment is not Export.
     */
    private TextboxShape getLineOneTextbox() {
        if (mTextBoxLineOne == null) {
            mTextBoxLineOne = new TextboxShape();
            mTextBoxLineOne.setBackgroundColor(Color.BLACK);
            mTextBoxLineOne.setTextColor(Color.WHITE);
            if(displayMode !=DisplayMode.Export){
                mTextBoxLineOne.setAngle((float) DeviceUtils.getScreenRotationAngle(getContext()));
            }
            mTextBoxLineOne.setTextSize(callDPtoPixel());
            mTextBoxLineOne.setPadding(Screen.dpToPixel(getContext(), 5), Screen.dpToPixel(getContext(),
                    5));
        }
        return mTextBoxLineOne;
    }

    /**
     * Second arm label box, built the same way as the first.
     */
    private TextboxShape getLineTwoTextbox() {
        if (mTextBoxLineTwo == null) {
            mTextBoxLineTwo = new TextboxShape();
            mTextBoxLineTwo.setBackgroundColor(Color.BLACK);
            mTextBoxLineTwo.setTextColor(Color.WHITE);
            if(displayMode !=DisplayMode.Export){
                mTextBoxLineTwo.setAngle((float) DeviceUtils.getScreenRotationAngle(getContext()));
            }
            mTextBoxLineTwo.setTextSize(callDPtoPixel());
            mTextBoxLineTwo.setPadding(Screen.dpToPixel(getContext(), 5), Screen.dpToPixel(getContext(),
                    5));
        }
        return mTextBoxLineTwo;
    }

    /**
     * Labels a rectangle wall with its measurement at the centroid of its four corners, mapped to
     * screen units.
     */
    private void drawMeasureRect(Canvas canvas, Rectangle rect) {
        Measurement measurement;
        String inputString = "";

        measurement = plan.getMeasurement(rect.getMeasurementId());
        if (measurement != null) {
            inputString = String.format("%s", formatMeasurement(measurement));

        }

        getRectTextbox().setText(inputString);

        double a[] = new double[4];
        double c[] = new double[4];

        // When any corner is missing the coordinate arrays stay all zero and the centroid is
        // computed from those zeros.
        if (rect.getPoint1() != null && rect.getPoint2() != null && rect.getPoint3() != null && rect.getPoint4() != null) {

            a[0] = rect.getPoint1().mX;
            a[1] = rect.getPoint2().mX;
            a[2] = rect.getPoint3().mX;
            a[3] = rect.getPoint4().mX;

            c[0] = rect.getPoint1().mY;
            c[1] = rect.getPoint2().mY;
            c[2] = rect.getPoint3().mY;
            c[3] = rect.getPoint4().mY;
        }

        CGPoint target3 = Screen.computePolygonCentroid(a,c);

        if (displayMode != DisplayMode.Export) {
            getRectTextbox().setAngle((float) DeviceUtils.getScreenRotationAngle(getContext()));
        }
        // The centroid is in millimetres, so it is mapped to screen units before positioning the
        // box.
        getRectTextbox().setCenter(toScreen(new Point(target3.x, target3.y)));
        getRectTextbox().draw(canvas);

    }

    /**
     * Creates the shared label box on first call with the screen angle already applied. Whichever
     * of this and getTextbox runs first decides that initial angle.
     */
    private TextboxShape getRectTextbox() {
        if (textbox == null) {
            textbox = new TextboxShape();
            textbox.setBackgroundColor(Color.BLACK);
            textbox.setTextColor(Color.WHITE);
            textbox.setAngle((float) DeviceUtils.getScreenRotationAngle(getContext()));
            textbox.setTextSize(callDPtoPixel());
            textbox.setPadding(Screen.dpToPixel(getContext(), 5), Screen.dpToPixel(getContext(),
                    5));
        }
        return textbox;
    }

    /**
     * The 15 dp size is truncated to a whole pixel before use. For example, 15 dp at density 2.625
     * is 39.375, which gives 39.
     */
    private float callDPtoPixel() {
        return (int) DeviceUtils.dpToPixel(context, 15);
    }

    /**
     * Labels a straight wall with its measurement, placed beside the wall on a parallel segment
     * and turned to follow it. The text stays empty when no measurement is found.
     */
    private void drawMeasureValue(Canvas canvas, Line line) {
        Measurement measurement;
        String inputString = "";
        // Looked up before the null-id check, so the lookup itself also runs for walls without a
        // measurement id.
        measurement = plan.getMeasurement(line.getMeasurementId());
        if (line.getMeasurementId() != null) {
            if (measurement != null) {
                inputString = String.format("%s", formatMeasurement(measurement));

            }
        }
        Point start, end;

        // Ordering the ends from smaller to larger x makes the label direction independent of how
        // the wall was drawn.
        if (line.getPoint1().getX() > line.getPoint2().getX()) {
            start = line.getPoint2();
            end = line.getPoint1();
        } else {
            start = line.getPoint1();
            end = line.getPoint2();
        }
        // Ends are mapped to screen units so gap and length compare with text widths in pixels.
        start = toScreen(start);
        end = toScreen(end);
        getTextbox().setText(inputString);

        double val = Screen.getDistance(new CGPoint(start.mX, start.mY), new CGPoint(end.mX, end.mY));
        float groundGap = Screen.dpToPixel(getContext(),13);
        float gridGap = Screen.dpToPixel(getContext(),20);

        // As for the first arm of an angle, a label leaving less than 20 dp of the wall pushes the
        // box 8 dp further out.
        double remainingVal = val - (getTextbox().getBounds().width());
        if(gridGap > remainingVal) {
            groundGap += Screen.dpToPixel(getContext(),8);
        }

        CGPoint[] newLine = Screen.createParallelLineSegment(new CGPoint(start.mX, start.mY),new CGPoint(end.mX, end.mY), groundGap);

        CGPoint target = Screen.getLineMidpoint(newLine[0],newLine[1]);

        float angle = Screen.getAngleBetweenPoints(new CGPoint(start.mX, start.mY), new CGPoint(end.mX, end.mY));
        // The angle from getAngleBetweenPoints is turned by 180. Example: 150 becomes -30, and at
        // 90 or 270 degrees the next step turns -30 back to 150.
        angle = angle - 180;

        // At 90 and 270 degrees negative angles are raised by 180.
        if(((DeviceUtils.getScreenRotationAngle(context) == 90 || DeviceUtils.getScreenRotationAngle(context) == 270) && angle < 0)){
            angle = angle + 180;
        }


        if(DeviceUtils.getScreenRotationAngle(context) == 180){
            angle = angle + 180;
        }

        // At -90 degrees positive angles gain 180 more.
        if(DeviceUtils.getScreenRotationAngle(context) == -90){
            if(angle > 0)
            angle = angle + 180;
        }

        // In export the rotation comes from getExportLabelRotation and is set on the rect textbox.
        // Because both getters return the same shared instance, the label below still receives it.
        if(displayMode == DisplayMode.Export) {
            int rotationAngle = getExportLabelRotation();
            getRectTextbox().setAngle((float) rotationAngle);
        }else {
            getTextbox().setAngle(angle);
        }

        getTextbox().setCenter(new Point(target.x, target.y));
        getTextbox().draw(canvas);
    }



    /**
     * Picks the label rotation for export from the rotation the plan was created in. On tablets,
     * created value 2 gives 180 and 0 gives the current screen angle. With the orientation flag, 1
     * gives 90 and anything else -90; without it, 3 gives -90 and anything else 90. Phones use the
     * current screen angle.
     */
    private int getExportLabelRotation() {
        int rotationAngle;
        if (DeviceUtils.isTablet(getContext())) {
            if (plan.isTaborientationCheck()) {
                if (plan.getCreateRotationAngle() == 0 || plan.getCreateRotationAngle() == 2) {
                    if (plan.getCreateRotationAngle() == 2) {
                        rotationAngle = 180;
                    } else {
                        rotationAngle = DeviceUtils.getScreenRotationAngle(getContext());
                    }
                } else if (plan.getCreateRotationAngle() == 1) {
                    rotationAngle = 90;
                } else {
                    rotationAngle = -90;
                }
            } else {
                if (plan.getCreateRotationAngle() == 0 || plan.getCreateRotationAngle() == 2) {
                    if (plan.getCreateRotationAngle() == 2) {
                        rotationAngle = 180;
                    } else {
                        rotationAngle = DeviceUtils.getScreenRotationAngle(getContext());
                    }
                } else if (plan.getCreateRotationAngle() == 3) {
                    rotationAngle = -90;
                } else {
                    rotationAngle = 90;
                }
            }
        }else{
            rotationAngle = DeviceUtils.getScreenRotationAngle(getContext());
        }
        return rotationAngle;
    }

    /**
     * Returns the shared label box. If it creates the box, no angle is set here; callers set the
     * angle before drawing.
     */
    private TextboxShape getTextbox() {
        if (textbox == null) {
            textbox = new TextboxShape();
            textbox.setBackgroundColor(Color.BLACK);
            textbox.setTextColor(Color.WHITE);
            textbox.setTextSize(callDPtoPixel());
            textbox.setPadding(Screen.dpToPixel(getContext(), 5), Screen.dpToPixel(getContext(),
                    5));

        }
        return textbox;
    }

    /**
     * 15 dp in pixels through GraphicsUtils.
     */
    private float getPixelValue() {
        return  GraphicsUtils.dpToPixel(context, 15);
    }

    /**
     * Formats with the units read at the start of drawPlan; before any drawPlan call those units
     * are unset.
     */
    private String formatMeasurement(Measurement measurement) {
        return MeasurementFormatter.formatMeasurement(measurement.getResultValue(), measurement.getResultType(), mDistanceUnit, mAngleUnit, context);
    }



    /**
     * The plan point in the units drawPlan draws in: mapped through screenTransform, as the walls.
     */
    private Point toScreen(Point point) {
        // Example: with 10 mm per pixel, the plan point (5000, 2000) becomes (500, 200).
        float[] xy = {point.mX, point.mY};
        screenTransform.mapPoints(xy);
        return new Point(xy[0], xy[1]);
    }

    /** A copy of the angle with its lines' points mapped by toScreen. */
    private Angle toScreen(Angle angle) {
        // A fresh, separate Angle built from the three mapped points. The model's own angle is not
        // changed.
        return new Angle(toScreen(angle.getLine1().getPoint1()), toScreen(angle.getLine2().getPoint1()),
                toScreen(angle.getLine2().getPoint2()), false);
    }

    /**
     * Marks a wall end with a grey disc of 12.5 dp radius and a 2 dp dark grey ring. A null point
     * is ignored.
     */
    private void drawEndpointMarker(Canvas canvas, Point point) {
        if (point == null) {
            return;
        }
        // Model points are in millimetres, so they are mapped to the screen units the canvas is
        // using.
        point = toScreen(point);

        Paint fillPaint = new Paint();
        fillPaint.setColor(0xFFCCCCCC);	// grey
        fillPaint.setAlpha(0xBE);
        fillPaint.setAntiAlias(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // ADD blends the grey with what is already painted, lightening the wall under the
            // marker instead of covering it.
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        }

        // Half of 25 dp: the disc is 25 dp across.
        float radius = Screen.dpToPx(25.0f)/2.0f;

        canvas.drawCircle(point.mX, point.mY, radius, fillPaint);
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(0xFF888888);	// dark grey
        linePaint.setStyle(Paint.Style.STROKE);
        float nPixel = Screen.dpToPx(2.0f);
        linePaint.setStrokeWidth(nPixel);
        canvas.drawCircle(point.mX, point.mY, radius, linePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measuring is where a dynamic screen scale is recomputed from the new height. That call
        // reaches setScreenScale, which writes to the plan, so a plan must be set before a measure
        // pass that has a positive height.
        updateScreenScale();
    }

    /**
     * Null notes are ignored; duplicates are not checked, so the same drawable can be added twice.
     */
    public void addNote(NoteDrawable note) {
        if (null != note) {
            mNoteDrawables.add(note);
        }
    }

    /**
     * Export backing for colours listed in LightColors: 19-pixel black stroke with round caps when
     * selected, otherwise 18 pixels at low alpha.
     */
    private Paint getExportPaintForLightColor(boolean selected) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        int strokeWidth = 18;
        int color = 0x30000000;

        if (selected) {
            strokeWidth = strokeWidth + 1;
            color = 0xff000000;
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);

        return paint;
    }

    /**
     * Export backing for other colours: 10 dp plus one pixel in white with round caps when
     * selected, otherwise a faint dark stroke.
     */
    private Paint getExportPaint(boolean selected) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        int strokeWidth = (int) DeviceUtils.dpToPixel(context, 10);
        int color = 0x30000000;

        if (selected) {
            strokeWidth = strokeWidth + 1;
            color = 0xffffffff;
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);

        return paint;
    }

    /**
     * Selection highlight paint: 2 dp plus 2 in yellow with butt caps when selected, otherwise 2
     * dp in the helper colour.
     */
    private Paint getPaint(boolean selected) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        int strokeWidth = (int) DeviceUtils.dpToPixel(context, 2);
        int color = HELPER_COLOR;

        if (selected) {
            strokeWidth = strokeWidth + 2;
            color = 0xffffff00;
             paint.setStrokeCap(Paint.Cap.BUTT);
        }
        // DST_OVER paints only behind what is already on the canvas, so the highlight shows around
        // the wall without covering its outline.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);

        return paint;
    }


    /**
     * Takes scale (plan millimetres per screen pixel) as constScreenScale, rebuilds screenTransform
     * from it and stores it on the plan. The plan must already be set.
     */
    public void setScreenScale(float scale) {
        // Example: 10 mm per pixel sets constMaxDistance to 180, screenTransform to scale 0.1 and
        // planTransform to scale 10, which keeps the two matrices exact inverses.
        constScreenScale = scale;
        constMaxDistance = constScreenScale * 18.0f;

        screenTransform = new Matrix();
        screenTransform.preScale(1 / constScreenScale, 1 / constScreenScale);
        planTransform.setScale(constScreenScale, constScreenScale);

        //Update screenScale in Plan
        plan.setDraftScreenScale(constScreenScale);
    }

    /**
     * Sets the measured size directly, outside a layout pass; nothing here recomputes the screen
     * scale.
     */
    public void setSize(CGSize size) {
        setMeasuredDimension((int) size.getWidth(), (int) size.getHeight());
    }

    /**
     * Values are used as given. A scale of 0 would draw nothing and make pixelToMillimeter divide
     * by zero.
     */
    public void setTranslation(float scale, float dx, float dy) {
        translationScale = scale;
        translationDx = dx;
        translationDy = dy;

        invalidate();
    }

    public void setScreenPages(float screenPages) {
        this.screenPages = screenPages;
        updateScreenScale();
    }

    public void setDynamicScreenScale(boolean dynamicScreenScale) {
        this.dynamicScreenScale = dynamicScreenScale;
    }

    /**
     * Takes the plan's stored pan and zoom. For example, content offset (120, 40) and zoom 1.5
     * translate the canvas by (-120, -40) and then scale it by 1.5.
     */
    public void setPlan(Plan thePlan) {
        plan = thePlan;
        CGPoint translation = plan.getContentOffset();
        float planScale = plan.getZoomScale();
        userInteractionEnabled = true;
        setTranslation(planScale, -translation.x, -translation.y);
        invalidate();
    }


    /**
     * Every note drawable with a matching id gets the new text, not only the first one.
     */
    public void editNote(String stickyNoteId, String newValue) {
        for (NoteDrawable note : mNoteDrawables) {
            if (note.getId().equals(stickyNoteId)) {
                //Inner note shape drawable
                note.setText(newValue);
            }
        }
    }

    /**
     * Null shapes are ignored, and no duplicate check is made.
     */
    public void addShape(ShapeDrawable shape) {
        if (null != shape) {
            mShapeDrawables.add(shape);
        }
    }

    public void addStickyNote(StickyNoteDrawable stickyNote) {
        if (null != stickyNote) {
            mStikcyNoteDrawables.add(stickyNote);
        }
    }

    public void createAngleShape() {
        // selectShape(null) resets the mode to ModeNone, so the create mode must be set after it,
        // as done here.
        selectShape(null);
        invalidate();
        mMode = SketchMode.ModeCreateAngle;
    }

    public void createLineShape() {
        selectShape(null);
        invalidate();
        mMode = SketchMode.ModeCreateLine;
    }

    public void createRectShape() {
        selectShape(null);
        invalidate();
        mMode = SketchMode.ModeCreateRect;
    }

    public SketchItemDrawable getCurrentShape() {
        return mCurrentShape;
    }

    public SketchViewListener getListener() {
        return mListener;
    }

    /**
     * Returns the first note drawable with the id, or null.
     */
    public NoteDrawable getNote(String id) {
        for (NoteDrawable note : mNoteDrawables) {
            if (note.getId().equals(id)) {
                return note;
            }
        }
        return null;
    }

    /**
     * Returns the first shape with the id, or null. A NullPointerException raised while comparing
     * an entry skips that entry.
     */
    public ShapeDrawable getShape(String id) {
        for (ShapeDrawable shape : mShapeDrawables) {
            try{
            if (null != shape && shape.getId().equals(id)) {
                return shape;
            }
        }catch (NullPointerException e){
        }

        }
        return null;
    }

    public StickyNoteDrawable getStickyNote(String id) {
        for (StickyNoteDrawable stickyNote : mStikcyNoteDrawables) {
            if (stickyNote.getId().equals(id)) {
                return stickyNote;
            }
        }
        return null;
    }

    public boolean isShapeMove() {
        return mShapeMove;
    }

    public void setShapeMove(boolean mShapeMove) {
        this.mShapeMove = mShapeMove;
    }

    public Angle getSelectedAngleModel() {
        return selectedAngleModel;
    }

    void setSelectedAngleModel(Angle selectedAngleModel) {
        this.selectedAngleModel = selectedAngleModel;
    }

    /**
     * Clears the current shape when it is the removed note, and leaves any sketch mode. Unlike
     * removeStickyNote, it does not request a redraw.
     */
    public void removeNote(NoteDrawable note) {
        if (null != note) {
            mNoteDrawables.remove(note);
        }
        if (note == mCurrentShape) {
            mCurrentShape = null;
        }
        mMode = SketchMode.ModeNone;
    }

    /**
     * Same as removeNote for shapes; a null shape only resets the mode.
     */
    public void removeShape(SketchItemDrawable shape) {
        mShapeDrawables.remove(shape);
        if (shape == mCurrentShape) {
            mCurrentShape = null;
        }
        mMode = SketchMode.ModeNone;
    }

    /**
     * Same as the other removals, but also requests a redraw.
     */
    public void removeStickyNote(StickyNoteDrawable stickyNote) {
        if (null != stickyNote) {
            mStikcyNoteDrawables.remove(stickyNote);
        }
        if (stickyNote == mCurrentShape) {
            mCurrentShape = null;
        }
        mMode = SketchMode.ModeNone;
        invalidate();
    }

    /**
     * Clear methods empty their list without touching mCurrentShape or redrawing.
     */
    public void clearStickyNotes() {
        mStikcyNoteDrawables.clear();
    }

    public void clearNotes() {
        mNoteDrawables.clear();
    }

    public void clearShapes() {
        mShapeDrawables.clear();
    }

    /**
     * Selects the current shape to be drawn.
     *
     * @param currentShape - Shape to be drawn
     */
    void selectShape(SketchItemDrawable currentShape) {
        // Passing null also ends any create or edit mode.
        if (currentShape == null) {
            mMode = SketchMode.ModeNone;
        }
        // The previous item is unhighlighted and reported as deselected only when it differs from
        // the new one. Reselecting the same item only repeats the selected callback.
        if (mCurrentShape != null && mCurrentShape != currentShape) {
            if (mCurrentShape instanceof ShapeDrawable) {
                ((ShapeDrawable) mCurrentShape).setHighlighted(false);
            }
            mListener.onSelectSketchItem(mCurrentShape, false);
        }

        mCurrentShape = currentShape;

        // The new item is highlighted (if it is a ShapeDrawable) and reported with true.
        if (mCurrentShape != null) {
            if (null != mCurrentShape) {
                if (mCurrentShape instanceof ShapeDrawable) {
                    ((ShapeDrawable) mCurrentShape).setHighlighted(true);
                }
                mListener.onSelectSketchItem(mCurrentShape, true);
            }
        }
    }

    /**
     * These toggles invalidate before flipping the flag; the flag is not read by the shown drawing
     * code.
     */
    public void setStickyNoteOff() {
        this.invalidate();
        mIsStickyNote = false;
    }

    public void setStickyNoteOn() {
        this.invalidate();
        mIsStickyNote = true;
    }

    public void clearCurrentShape() {
        mCurrentShape = null;
    }

    /**
     * Same as selectShape(null) plus a redraw; the mode reset is repeated afterwards.
     */
    public void unSelectShape() {
        selectShape(null);
        invalidate();
        mMode = SketchMode.ModeNone;
    }

    public void setListener(SketchViewListener listener) {
        mListener = listener;
    }

    public void setNoteOff() {
        this.invalidate();
        mIsNote = false;
    }

    public void setNoteOn() {
        this.invalidate();
        mIsNote = true;
    }

    @SuppressWarnings("unused")
    public void setShapeHighlighted(SketchItemDrawable currentShape, boolean yesOrNo) {
        // Replaces the current shape without any listener callback or unhighlighting of the
        // previous one.
        mCurrentShape = currentShape;
        if (null != mCurrentShape) {
            if (mCurrentShape instanceof ShapeDrawable) {
                ((ShapeDrawable) mCurrentShape).setHighlighted(yesOrNo);
            }
        }
    }

    /**
     * Sets the mode directly, without changing the selection.
     */
    public void setSketchDrawMode(SketchMode mode) {
        mMode = mode;
    }

    /**
     * Text measuring state reused by every note on every draw.
     */
    private Rect textBounds;
    private Paint textLabelPaint;
    private Paint textLabelFillpaint;
    private RectF mTextLblRectBounds;

}
