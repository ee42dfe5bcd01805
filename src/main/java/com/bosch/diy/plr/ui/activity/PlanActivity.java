/*
 * Runs the plan editor: a PlanDrawView draws lines, rectangles, angles, text notes and sticky
 * notes over a movable draft image, and its callbacks turn each drawn, moved or deleted item into
 * plan model changes that are saved through ProjectController and recorded by SketchUndoManager.
 * Measurements from a device broadcast or from the sliding list are bound by id to the selected
 * shape, moving between the plan's map and the global list. The list drawer runs a calculator on a
 * left operand, an operator code and a right operand. Static ConstantsUtils flags carry the active
 * tool between callbacks. onResume registers the receivers that onPause removes.
 */
package com.bosch.diy.plr.ui.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.view.Display;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bosch.diy.plr.AngleUnit;
import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.DistanceUnit;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.enums.PlanActionMode;
import com.bosch.diy.plr.enums.WallDrawMode;
import com.bosch.diy.plr.sketch.model.Angle;
import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.sketch.model.Rectangle;
import com.bosch.diy.plr.sketch.model.Sketch;
import com.bosch.diy.plr.sketch.shape.NoteDrawable;
import com.bosch.diy.plr.sketch.shape.ShapeDrawable;
import com.bosch.diy.plr.ui.activity.sketch.undomanager.SketchUndoManager;
import com.bosch.diy.plr.ui.adapter.MeasurementListAdapter;
import com.bosch.diy.plr.ui.custom.MultiDirectionSlidingDrawer;
import com.bosch.diy.plr.ui.fragment.SpinnerDialogFragment;
import com.bosch.diy.plr.ui.fragment.sketch.NoteDialogFragment;
import com.bosch.diy.plr.ui.fragment.sketch.StickyNoteDialogFragment;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.ui.view.Motion;
import com.bosch.diy.plr.ui.view.PlanBaseView;
import com.bosch.diy.plr.ui.view.PlanDrawView;
import com.bosch.diy.plr.util.DeviceUtils;

import enums.AngleTypeSelection;
import java.util.ArrayList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import com.bosch.diy.plr.Session;
import com.bosch.diy.plr.enums.DisplayMode;
import com.bosch.diy.plr.pdf.impl.PDFGenerateModel;
import com.bosch.diy.plr.service.plan.ImportPlanSketchService;
import com.bosch.diy.plr.service.project.ProjectPDFExportService;
import com.bosch.diy.plr.sketch.model.Shape;
import com.bosch.diy.plr.sketch.model.note.Note;
import com.bosch.diy.plr.sketch.model.note.StickyNote;
import com.bosch.diy.plr.sketch.model.note.TextNote;
import com.bosch.diy.plr.sketch.shape.AngleShape;
import com.bosch.diy.plr.sketch.shape.LineShape;
import com.bosch.diy.plr.sketch.shape.NamedAngleShape;
import com.bosch.diy.plr.sketch.shape.NamedLineShape;
import com.bosch.diy.plr.sketch.shape.NamedRectShape;
import com.bosch.diy.plr.sketch.shape.NamedShape;
import com.bosch.diy.plr.sketch.shape.RectShape;
import com.bosch.diy.plr.sketch.shape.SketchItemDrawable;
import com.bosch.diy.plr.sketch.shape.StickyNoteDrawable;
import com.bosch.diy.plr.ui.activity.sketch.undomanager.SketchCommand;
import com.bosch.diy.plr.ui.activity.sketch.undomanager.SketchUndoManagerPOJO;
import com.bosch.diy.plr.ui.fragment.NotificationBarFragment;
import com.bosch.diy.plr.ui.fragment.measurements.SwipeListViewTouchListener;
import com.bosch.diy.plr.ui.fragment.sketch.EditMeasurementDialogFragment;
import com.bosch.diy.plr.ui.fragment.sketch.EditMeasurementListDialogFragment;
import com.bosch.diy.plr.util.BitMapLruCache;
import com.bosch.diy.plr.util.CGPoint;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.DecimalDigitsInputFilter;
import com.bosch.diy.plr.util.ExpandAnimation;
import com.bosch.diy.plr.util.FileHelperClass;
import com.bosch.diy.plr.util.MeasurementFormatter;
import com.bosch.diy.plr.util.UnitsConverter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * This class represents the project plan where one could apply various operations like inserting line, square angle, measurements etc.
 * @see BaseActivity
 * @see View.OnClickListener
 * <p>
 * This is the controller class for project tools.
 * <p>
 * Hosts a plan sketch and binds measurements to its lines, rectangles and angles. A shape keeps
 * only a measurement id; any measurement it loses is moved to the global list rather than dropped.
 * <p>
 * Screen that draws a plan and runs a small calculator over stored measurements. The first
 * selected measurement is the left operand and a second one of the same dimension can be the right
 * operand. Results are stored either in the current plan or in the global measurement list.
 */
public class PlanActivity extends BaseActivity implements View.OnClickListener,
		PlanDrawView.DrawPlanViewDelegate, PlanBaseView.SketchViewListener {

	/**
	 * Static, so the value is shared by every instance of the activity. showMeasurementList sets
	 * it; hideMeasurementList, the drawer close listener and the back key clear it.
	 * onSaveInstanceState writes it and onCreate reads it back to reopen the list after
	 * recreation.
	 */
	private static boolean mIsMeasurementListShown;
	/**
	 * Mirrors whether the navigation drawer is open. refreshStatusNavigationBar and
	 * NavigationListener keep it in step, and it is saved under the bundle key
	 * TAG_IS_NAVIGATION_HIDDEN even though it holds the shown state.
	 */
	private static boolean mIsNavigationShown;
	/**
	 * Whether the calculator panel (mInclude_list_calculation) is showing. onSaveInstanceState
	 * recomputes it from the view's visibility just before writing it, so the saved value reflects
	 * the screen rather than earlier updates.
	 */
	private static boolean mIsCalculationListShown;
	private static final String TAG = "com.bosch.gis1000.ui.activity.PlanActivity";
	public static final String EXTRA_SKETCH = "SKETCH";
	public static final double constPlanScale = 1.0;

    /**
     * Palette code of the current drawing color. The palette buttons are tagged 0 yellow, 1
     * orange, 2 blue and 3 green, and updateColorBar maps the same codes back to buttons; the
     * value is saved and restored with the instance state.
     */
    private int mColorCode = 2; // defalt will be 2 , blue
	/**
	 * Color code read from the tag of the palette button just tapped and applied to the selected
	 * line, rectangle or angle. It keeps its previous value when a button has no tag.
	 */
	private int mColorCodeOnShapeSel = 2;
	/**
	 * True while the palette overlay is up. hideColorFragementBar acts only when it is set, and
	 * onResume skips refreshing the undo and redo buttons while it is true because showColorBar
	 * disabled them.
	 */
	private static boolean mIsColorPlatteShown = false;
	/**
	 * When true, onWindowFocusChanged centers the plan view inside the recorded container size and
	 * mirrors the shift into the plan's content offset.
	 */
	private boolean planCreatedFlag;

    /**
     * The drawing canvas. It owns the current selection (selected wall line, rectangle and angle
     * model), which most methods here query to decide which shape a measurement, color or delete
     * applies to.
     */
    private PlanDrawView planDrawView;
	private ImageButton mColorButton;
	private ImageButton mBlueColorButton;
	private ImageButton mYellowColorButton;
	private ImageButton mOrangeColorButton;
	private ImageButton mGreenColorButton;

	/**
	 * Palette button currently shown as selected; set on a tap and by updateColorBar, which may
	 * set it to null for an unknown code.
	 */
	private ImageButton mSelectedButton;

	private ImageButton mDeleteButton;
	private ImageButton mUndoButton;
	private ImageButton mRedoButton;
	/**
	 * Despite sitting next to the bottom-bar buttons, this field is bound to the calculator's edit
	 * button in the measurement list (button_list_edit).
	 */
	private ImageButton mEditButton;

    // Final Input text
    private EditText mMeasurementInput;

    // Custom measurement slide bar
    private MultiDirectionSlidingDrawer mMeasurementListDrawer;
    // Layout for list view
    private ListView mListViewTag = null;
    // 数据列表
    private ListView mListViewUnTag;
	/**
	 * Hint under the calculator naming the chosen operation. Its text is saved across recreation
	 * and passed as the hint to the measurement entry dialog.
	 */
	private TextView mCalcHintText;
	/**
	 * Transient tip bar for drawing tools and list selection. showHintTextVisibilityHandler makes
	 * it visible and posts a hide 3 seconds later.
	 */
	private TextView mHintTextView;
    // Enable UI  of the cal component
    private RelativeLayout mCalcLayout;
	/**
	 * Controller from BaseApplication used to read the project map and to save the project.
	 */
	private ProjectController mProjectController;

	private Bitmap mBitmap;

	/**
	 * Last action mode set by setPlan (Select). onDraftActivationChanged gives it back to the plan
	 * view when draft editing ends.
	 */
	private PlanActionMode actionMode;
	private boolean isDefaultPlacement;
	/**
	 * While true, single-finger drags and pinches handled by this activity move and scale the
	 * draft image through onDragMotion and onScaleMotion; otherwise those gestures are ignored
	 * here.
	 */
	private boolean isDraftActivated;

    // The scale detector instance.
    private ScaleGestureDetector scaleDetector;
    // Touch gesture related variables.
    private int mTouchSlop;
	/**
	 * Base position of an ongoing drag. It only advances once a move exceeds the touch slop, so
	 * small movements accumulate against it.
	 */
	private Motion mMotion;
	/**
	 * Position at ACTION_DOWN; at ACTION_UP the total distance from it decides whether the gesture
	 * was a tap or a swipe.
	 */
	private Motion mInitialMotion;

	/**
	 * Last text-note dialog shown, kept so savePlanOnDisconnectionWithDevice can flush its content
	 * into the plan.
	 */
	private NoteDialogFragment noteDialog;

    //zoom
    private ImageView draftView;

	/**
	 * Guard against stacking note dialogs: onSelectedNoteChanged opens one only while this is true
	 * and sets it to false when it does, so it has to be set true again before another note dialog
	 * can open.
	 */
	public static boolean showNoteDialog = true;
	/**
	 * Tap position recorded by onClickNoteBtn; onCreateNote uses it as the new text note's
	 * position.
	 */
	private static Point mNotePoint;
	/**
	 * Same guard as showNoteDialog for the sticky note dialog opened by
	 * onSelectedStickyNoteChanged.
	 */
	public static boolean showStickyNote = true;
	/**
	 * Tap position recorded by onClickStickyNoteBtn; onCreateStickyNote places the new sticky note
	 * there.
	 */
	private static Point mStickyPoint;
	public static boolean isReloadSketchRequested = false;

	private static NoteDrawable mNoteDrawableSelected;

	/**
	 * Last sticky note dialog shown, kept so savePlanOnDisconnectionWithDevice can finish it and
	 * save.
	 */
	private StickyNoteDialogFragment stickyNoteDialogFragment;

	/**
	 * Display width in pixels recorded when the draft image is imported; static so it is shared
	 * across instances, and read in onWindowFocusChanged to center the plan view.
	 */
	private static int containerWidth;
	/**
	 * Display height in pixels, recorded and read together with containerWidth.
	 */
	private static int containerHeight;

    //Vertical offset between original position and and nscrollview scroll down position
	private float mColorBarBottomOffest = 0;

	/**
	 * Bottom bar brought to front by showColorBar so it stays above the palette's dim mask.
	 */
	private RelativeLayout mBottomBar;
    // layout which contains the bg mask and the color fragment
    private FrameLayout mColorPaletteBgMaskLayer;
	/**
	 * The palette view that slides up and down.
	 */
	private View mInclude_color_bar;

    // image of the handle and the button bottom bar handle
    private ImageView mMeasurementHandle;
	/**
	 * Dim layer behind the measurement list; a tap on it closes the drawer, and
	 * hideMeasurementList clears and hides it.
	 */
	private FrameLayout mMeasurementlist_bg_masklayer;
    // layout object for measurement list slide bar
    private RelativeLayout mMeasurementListLayout;

	/**
	 * Raised above other views when the navigation drawer starts to scroll.
	 */
	private RelativeLayout mNavigationHeader;
	private ProjectController projectController;
    //添加矩形
    private ImageView mSquareButton;
    //角度
    private ImageView mAngleButton;
    //线
    private ImageView mLineButton;
    //插入标记
    private ImageView mNotesButton;
    //添加文本
    private ImageView mTextButton;

	private ImageButton mEditMeasurementButton;
	private ImageButton mDeleteMeasButton;
	private ImageButton mSquareMeasButton;
	/**
	 * Header of the untagged list; a tap runs the expand animation, and its height enters the list
	 * height cap in adjustListviewDisplay.
	 */
	private RelativeLayout mUntaggedHeader;
    // layout bottom bar of the measurements list
    private RelativeLayout mMeasurementListTitleHeader;

	/**
	 * orientation device rotate angle
	 */
	private int screenRotationAngle;

	/**
	 * Measurements bound to this plan's shapes, rebuilt by reloadMeasurements on each call and
	 * sorted newest first.
	 */
	private ArrayList<Measurement> mMeasurementListViewValuesTagArr = new ArrayList<Measurement>();
	/**
	 * Copy of the global measurement list for the untagged list view, rebuilt and sorted newest
	 * first by reloadMeasurements.
	 */
	private ArrayList<Measurement> mMeasurementListViewValuesUnTagArr = new ArrayList<Measurement>();
	private ImageView imgProjectPhoto;
	private ImageView imgAddMeasureMarkerBtn;
	private ImageView imgMeasurementList;
	private ImageView imgAddNotesBtn;

	/**
	 * Set when the calculator's edit button opens the entry dialog. performSetOperation then puts
	 * the operand value into the input field instead of a prefix, and unselectCalculateSymbol
	 * clears the flag.
	 */
	private boolean mIsMeasurementEdit = false;
	/**
	 * Left operand of the calculator: the first measurement tapped while no operator is chosen.
	 */
	private Measurement mMeasurementPrev;
	/**
	 * Right operand picked from the list after an operator was chosen; it must have the same
	 * dimension as the left operand.
	 */
	private Measurement mMeasurementNext;
    // Grey input text
    private TextView mMeasurementPrevTxt;
	private TextView mTagCount;
    // TextView for header text (tag and untag)
    private TextView mUntagCount;

    private boolean mIsUnTaggedValselected = false; // false means tagged value is selected
	/**
	 * True once an operator button was pressed; the next list tap then becomes the right operand
	 * instead of replacing the left one.
	 */
	private boolean mIsMathOperandSelected = false;
    // 1 = plus, 2 = minus, 3 = multiply, 4 = square, 5 = edit, 6 = delete
    private int mTypeOperation = 0;
    // Measurement list item selections
    private int mMeasselectedForCalc = -1; // default it is -1, that is
    // meaning no one selected
    // Include layout for List view and other calculation text view
    private View mInclude_list_calculation;
    // layout list and adapter for tag and untag measurement data
    private MeasurementListAdapter mListTagAdapter;
	private MeasurementListAdapter mListUnTagAdapter;
	private ImageButton mPlusButton;
	private ImageButton mMinusButton;
	private ImageButton mMultiplyButton;
	private ImageView mNavigationBarHandle;
    // Custom navigation slide bar
    private MultiDirectionSlidingDrawer mNavigationDrawer;
	/**
	 * Plan id read from Session in onCreate and again by saveMeasurement.
	 */
	private String mPlanId;
	private String mProjectId;
	/**
	 * Path of the last exported PDF, reused by onActivityResult to mail the file when the viewer
	 * returns canceled.
	 */
	private String mPdfFilePath;
    /**
     * Id of the list measurement being assigned. The assignment methods compare it with the
     * shape's current measurement and, when they match, clear it and return false instead of
     * reassigning.
     */
    private String mSelectedMeasurementIdFromList;
	/**
	 * Read through getSelectedMeasurementType to decide whether plus disables delete and whether
	 * onResume disables the area-only operators.
	 */
	private int mSelectedMeasurementType;
	/**
	 * Plan being edited. reloadMeasurements and saveMeasurement reassign it from the project's
	 * plan map, separately from the plan field used by getPlan.
	 */
	private Plan mCurrentPlan;
	private Project mCurrentProject;
	/**
	 * Only supplies the sketch id 1 that onCreateShape stamps onto each new line, rectangle and
	 * angle.
	 */
	private Sketch mSketch;
	// the Undo/redo manager that manages all the undo and redo movement
	private SketchUndoManager mSketchUndoManager;
	/**
	 * Drawable currently selected or just created; onSaveInstanceState stores its id so the
	 * selection can be restored.
	 */
	private ShapeDrawable mSelectedCurrentShape = null;
	/**
	 * Angle unit from Session, used by formatMeasurement for every shape label.
	 */
	private AngleUnit mAngleUnit;
	private DistanceUnit mDistanceUnit;
	private Typeface mFont_boschsans_black;
	Typeface mFont_boschsans_regular;
	/**
	 * Set when the instance was restored from saved state. The first canvas touch then re-arms the
	 * drawing tool through drawSelectedShape, which clears the flag.
	 */
	private boolean mIsInstanceReload = false;
	/**
	 * Set after a list measurement was assigned; the next canvas touch re-arms the tool through
	 * drawSelectedShape, which clears it.
	 */
	private boolean mIsMeasurementReturn = false;
	// whether the PDF export covers a single plan instead of the whole project
	private boolean mIsIndividualPlan = false;
    private boolean mIsMeasurementFromDevice = false;

	/**
	 * Handles measurement broadcasts. With no shape selected, or an id of null or "0", a real
	 * measurement leaves the project list for the global list; with a shape selected it is
	 * assigned to that shape inside an undo before/after pair. onResume registers it for two
	 * actions but only this one is acted on.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("GLM_MEASUEMENT_CREATED".equals(intent.getAction())) {
				// getExtras() is dereferenced directly, so the broadcast has to carry extras; the
				// MEASUREMENT_ID entry itself may be absent and then reads as null.
				String measurementId = intent.getExtras().getString("MEASUREMENT_ID");
				// A broadcast whose id is null or "0" carries no measurement to assign, so it always
				// takes the global-list branch, whatever shape is selected.
				if ((planDrawView.getSelectedWallLine() == null
						&& planDrawView.getSelectedWallRect() == null
						&& planDrawView.getSelectedAngleModel() == null) || measurementId == null
						|| measurementId.equalsIgnoreCase("0")) {
					// No shape is selected: move the measurement from the project into the global list
					if (measurementId != null && !measurementId.equalsIgnoreCase("0")) {
						// Only the id travels in the broadcast; the measurement object is looked
						// up in the current project's own list.
						Measurement measurement = mCurrentProject.getMeasurement(measurementId);
						// A zero-valued angle measurement is discarded outright: it is removed
						// from the project without being added to the global list. Any other
						// measurement is appended to the global list, persisted with
						// saveMeasurementListToJSON and then removed from the project.
						if (Measurement.getDimensionType(measurement.getResultType()) == ConstantsUtils.DIMENSION_ANGLE
								&& measurement.getResultValue().floatValue() == 0.0) {
							mCurrentProject.removeMeasurement(measurement);
							BaseApplication.getProjectController(PlanActivity.this)
									.saveProject(mCurrentProject);
							mIsMeasurementFromDevice = false;
						} else {
							mGlobalMeasurements.add(measurement);
							saveMeasurementListToJSON();
							mCurrentProject.removeMeasurement(measurement);
							BaseApplication.getProjectController(PlanActivity.this)
									.saveProject(mCurrentProject);
							mIsMeasurementFromDevice = false;
						}
					}
					// Runs in every branch without a selected shape, rebuilding both list views so
					// a moved measurement appears among the untagged entries.
					reloadMeasurements(mProjectId, mPlanId);
				} else {
					// A shape is selected: assign the measurement to it
					Measurement measurement = mCurrentProject.getMeasurement(measurementId);
					// The check runs before anything changes. It returns false, with a toast, when
					// the measurement's dimension does not fit the selected shape or when the
					// measurement is already bound to it; the undo snapshots below are taken only
					// when it returned true.
					boolean shapesChecked = measurement != null && checkMeasurementshapes(measurement);
					if (measurement != null) {
						// Marks the measurement as coming from the device so that, if
						// saveMeasurementShapes rejects it, that method moves it out of the
						// project list instead of leaving it there.
						mIsMeasurementFromDevice = true;
						if (planDrawView.getSelectedWallLine() != null && shapesChecked) {
							// Each before snapshot is paired with an after snapshot once the
							// assignment is done, giving the undo manager one measurement-change
							// command for the selected shape.
							mSketchUndoManager.beforeSetMeasurement(planDrawView.getSelectedWallLine());
						}
						if (planDrawView.getSelectedWallRect() != null && shapesChecked) {
							mSketchUndoManager.beforeSetMeasurement(planDrawView.getSelectedWallRect());
						}
						if (planDrawView.getSelectedAngleModel() != null && shapesChecked) {
							mSketchUndoManager.beforeSetMeasurement(planDrawView.getSelectedAngleModel());
						}
						// Called even when shapesChecked is false; on a mismatch its own fallback
						// branches relocate or drop the device measurement and clear
						// mIsMeasurementFromDevice.
						saveMeasurementShapes(measurement);
						if (planDrawView.getSelectedWallLine() != null && shapesChecked) {
							mSketchUndoManager.afterSetMeasurement(planDrawView.getSelectedWallLine());
						}
						if (planDrawView.getSelectedWallRect() != null && shapesChecked) {
							mSketchUndoManager.afterSetMeasurement(planDrawView.getSelectedWallRect());
						}
						if (planDrawView.getSelectedAngleModel() != null && shapesChecked) {
							mSketchUndoManager.afterSetMeasurement(planDrawView.getSelectedAngleModel());
						}
						// Re-enables undo, redo, edit and delete to match the new history and
						// selection.
						refreshBottomToolbar();
					}
				}
			}
		}
	};

	/**
	 * Receives the PDF export service's result broadcasts; onResume registers it for
	 * PROJECT_PDF_CREATED and PROJECT_PDF_ERROR.
	 */
	private final BroadcastReceiver mReceiverPDF = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Releases the orientation lock set when the email button started the export, on
			// success and on error alike.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			String action = intent.getAction();
			if ("PROJECT_PDF_CREATED".equals(action)) {
				handleShareFileCreated(intent);
			} else if ("PROJECT_PDF_ERROR".equals(action)) {
				// The spinner is found by the tag it was shown with; the error toast appears only
				// when the spinner was still there to dismiss.
				SpinnerDialogFragment dialogFragment = (SpinnerDialogFragment) getSupportFragmentManager()
						.findFragmentByTag("ExportDialogFragment");
				if (dialogFragment != null) {
					dialogFragment.dismiss();
					Toast.makeText(PlanActivity.this, R.string.pdf_create_error,
							Toast.LENGTH_SHORT).show();
				}

			}
		}
	};
    /**
     * The plan.
     */
    private Plan plan;
	/**
	 * Remember the last tool chosen through setSideToolBarSelected, one flag per tool. onResume
	 * replays the draw mode of whichever flag is true, and a null selection leaves them unchanged.
	 */
	private boolean isLineSelected;
	private boolean isRectSelected;
	private boolean isTextSelected;
	private boolean isAngleSelected;
	private boolean isNoteSelected;
	private boolean isShapeSelected;

	private String selectedCrosshairId;

	/**
	 * While the plan scrolls, the draft image is moved with the plan view's current translation at
	 * the given scale so drawing and image stay aligned.
	 */
	@Override
	public void doScrolling(float scale) {
		setDraftViewTranslation(scale, planDrawView.getTranslationDx(),
				planDrawView.getTranslationDy());
	}

	/**
	 * Same alignment as doScrolling once scrolling stops, so the draft rests where the plan ended.
	 */
	@Override
	public void endScrolling(float scale) {
		setDraftViewTranslation(scale, planDrawView.getTranslationDx(),
				planDrawView.getTranslationDy());
	}

	/**
	 * Resets the draft image to hidden visibility and unit scale, records the display size,
	 * offsets the draft upward by half the navigation bar height, then shows the image and aligns
	 * plan and draft at the origin. Example: a 96 px navigation bar gives a draft offset of (0,
	 * -48).
	 */
	private void onImportDraftImage(Uri imageUri) {
		getPlan().setDraftVisibility(0.0f);
		getPlan().setDraftScale(1.0f);

		Display display = getWindowManager().getDefaultDisplay();
		android.graphics.Point size = new android.graphics.Point();
		display.getSize(size);

		// The static container size is read later by onWindowFocusChanged to center the plan view.
		setContainerWidth(size.x);
		setContainerHeight(size.y);

		android.graphics.Point navigationBarSize = DeviceUtils
				.getNavigationBarSize(getApplicationContext());

		// A navigation bar is assumed when DeviceUtils reports a non-zero size in both axes, or
		// when the framework's config_showNavigationBar flag is true.
		if ((navigationBarSize.x != 0 && navigationBarSize.y != 0)
				|| (isNavBarAvailable())) {
			float navBarHeight = DeviceUtils.getNavigationBarHeight(
					getApplicationContext(), true);
			getPlan().setDraftOffset(0.0f, -navBarHeight / 2);
		} else {
			getPlan().setDraftOffset(0.0f, 0.0f);
		}

		// setPlan passes a non-null URI in both of its branches, building one for the workspace
		// background resource when the plan has no picture path.
		if (imageUri != null) {
			draftView.setVisibility(View.VISIBLE);
			getPlan().displayDraftImage(this, draftView);

			// Plan view and draft are reset to the draft scale with zero translation, so image and
			// drawing start from the same origin.
			planDrawView.setTranslation(getPlan().getDraftScale(), 0, 0);
			setDraftViewTranslation(getPlan().getDraftScale(), 0, 0);

			// Measured sizes can still be 0 before the first layout pass; the pre-draw listener
			// set in onCreate stores them again once the view has been measured.
			getPlan().setDraftViewHeight(draftView.getMeasuredHeight());
			getPlan().setDraftViewWidth(draftView.getMeasuredWidth());
		} else {

			draftView.setVisibility(View.GONE);
			draftView.setImageResource(0);
		}

	}

	/**
	 * Asks the framework resource config_showNavigationBar. getIdentifier returns 0 when the
	 * resource does not exist, and the answer is then false.
	 */
	private boolean isNavBarAvailable() {
		int resourceId = getResources().getIdentifier(
				"config_showNavigationBar", "bool", "android");
		if (resourceId > 0) {
			return getResources().getBoolean(resourceId);
		}
		return false;
	}

	/**
	 * The thumbnail is written from the current plan before the default back handling finishes the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		createPlanThumbnailImage();
		super.onBackPressed();
	}

	/**
	 * Hides the navigation bar 100 ms later through a Handler on the main looper, rather than
	 * immediately.
	 */
	private void executeDelayed() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				hideNavBar();
			}
		}, 100);
	}

	/**
	 * While the draft is active the plan view gets action mode None and stops intercepting touch,
	 * so this activity's onTouchEvent and scale listener move and zoom the draft. Leaving draft
	 * mode restores the last stored action mode.
	 */
	@Override
	public void onDraftActivationChanged(boolean isAcive) {
		if (isAcive) {
			planDrawView.setActionMode(PlanActionMode.None);
		} else {
			planDrawView.setActionMode(actionMode);
		}
		planDrawView.setInterceptTouchDisabled(isAcive);
		isDraftActivated = isAcive;

	}

	/**
	 * Delete and edit are enabled whenever the draw view reports that something can be deleted.
	 */
	@Override
	public void onSelectedWallLineChanged(Line selectedWallLine) {
		setEditMode(planDrawView.canDelete());
	}

	/**
	 * Maps a plan action mode to the side toolbar highlight and the draw view's wall draw mode.
	 * Select removes the highlight and deselects shapes; Note and StickyNotes only change the mode
	 * and redraw.
	 */
	@Override
	public void setActionMode(PlanActionMode actionMode) {
		if (actionMode == PlanActionMode.Draw) {
			setSideToolBarSelected(mLineButton);
			planDrawView.setActionMode(PlanActionMode.Draw);
			planDrawView.setWallDrawMode(WallDrawMode.Line);
		} else if (actionMode == PlanActionMode.Rectangle) {
			setSideToolBarSelected(mSquareButton);
			planDrawView.setActionMode(PlanActionMode.Rectangle);
			planDrawView.setWallDrawMode(WallDrawMode.Rect);
		} else if (actionMode == PlanActionMode.Angle) {
			setSideToolBarSelected(mAngleButton);
			planDrawView.setActionMode(PlanActionMode.Angle);
			planDrawView.setWallDrawMode(WallDrawMode.Angle);
		} else if (actionMode == PlanActionMode.Select) {

			setSideToolBarSelected(null);
			planDrawView.setWallDrawMode(WallDrawMode.None);

			// Lines are reset only when one is currently selected; then the flag of every wall
			// line is cleared, not just the selected one, and the view returns to Select.
			if (planDrawView.getSelectedWallLine() != null) {
				planDrawView.getSelectedWallLine().setSelected(false);
				for (Line line : plan.getAllWallLines()) {
					line.setSelected(false);
				}
				planDrawView.deselectObjectModels();

				planDrawView.setActionMode(PlanActionMode.Select);
			}

			if (planDrawView.getSelectedWallRect() != null) {
				planDrawView.getSelectedWallRect().setSelected(false);
				for (Rectangle rect : plan.getAllWallRects()) {
					rect.setSelected(false);
				}
				planDrawView.deselectObjectModels();
				planDrawView.setActionMode(PlanActionMode.Select);
			}

			// Angles are reset whenever the plan has any angle, even when none is selected, which
			// also switches the view back to Select.
			if (plan.getAllWallAngles().size() > 0) {
				if (planDrawView.getSelectedAngleModel() != null) {
					planDrawView.setSelected(false);
					planDrawView.getSelectedAngleModel().setSideSelection(
							AngleTypeSelection.None);
				}
				for (Angle wallAngle : plan.getAllWallAngles()) {
					wallAngle.setSelected(false);
				}
				planDrawView.deselectObjectModels();
				planDrawView.setActionMode(PlanActionMode.Select);
			}
		} else if (actionMode == PlanActionMode.Note) {
			setSideToolBarSelected(mTextButton);
			planDrawView.setActionMode(PlanActionMode.Note);
			planDrawView.setWallDrawMode(WallDrawMode.None);
			planDrawView.invalidate();
		} else if (actionMode == PlanActionMode.StickyNotes) {
			setSideToolBarSelected(mNotesButton);
			planDrawView.setActionMode(PlanActionMode.StickyNotes);
			planDrawView.setWallDrawMode(WallDrawMode.None);
			planDrawView.invalidate();
		}
	}

	/**
	 * The null check guards a callback that may arrive while the view is not set.
	 */
	@Override
	public void onDragEnded() {
		if (planDrawView != null) {
			setEditMode(planDrawView.canDelete());
		}
	}

	/**
	 * The value returned by getScreenScale is not used; the draft follows the view's translation
	 * scale and offsets.
	 */
	@Override
	public void onDragging() {
		planDrawView.getScreenScale();

		setDraftViewTranslation(planDrawView.getTranslationScale(),
				planDrawView.getTranslationDx(),
				planDrawView.getTranslationDy());
	}

	/**
	 * Applies the tapped palette color to the selected line, rectangle or angle. The color code
	 * comes from the button tag set in onCreate; the change is written to the plan model found by
	 * id, saved, and wrapped in undo before/after snapshots.
	 */
	private View.OnClickListener shapeColorSelectedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mSelectedButton = (ImageButton) v;

			if (v.getTag() != null) {
				// Tags are Integer values 0 to 3; a button without a tag keeps the previous code.
				mColorCodeOnShapeSel = (Integer) v.getTag();
			}

			// This first snapshot uses the selected line before the branch checks it; the
			// rectangle and angle branches take their own snapshot of their shape.
			mSketchUndoManager.beforeSetColor(planDrawView
					.getSelectedWallLine());

			if (planDrawView.getSelectedWallLine() != null) {
				// The plan's model object is looked up by the drawable's id, and both colorCode
				// and wallColor are set to the new code.
				final Line selectedWallLine = mCurrentPlan
						.getLine(planDrawView.getSelectedWallLine().getId());
				selectedWallLine.setColorCode(mColorCodeOnShapeSel);
				selectedWallLine.setWallColor(mColorCodeOnShapeSel);

				// savePlan marks plan and project modified and saves; saveProject then saves the
				// same project again through the application's controller.
				savePlan();
				saveProject();

				planDrawView.invalidate();

				refreshBottomToolbar();

				mSketchUndoManager.afterSetColor(planDrawView
						.getSelectedWallLine());

			} else if (planDrawView.getSelectedWallRect() != null) {

				mSketchUndoManager.beforeSetColor(planDrawView
						.getSelectedWallRect());

				final Rectangle selectedWallRect = mCurrentPlan
						.getRectangle(planDrawView.getSelectedWallRect()
								.getId());
				selectedWallRect.setColorCode(mColorCodeOnShapeSel);
				selectedWallRect.setWallColor(mColorCodeOnShapeSel);
				savePlan();
				saveProject();

				planDrawView.invalidate();

				refreshBottomToolbar();

				mSketchUndoManager.afterSetColor(planDrawView
						.getSelectedWallRect());

			} else if (planDrawView.getSelectedAngleModel() != null) {

				mSketchUndoManager.beforeSetColor(planDrawView
						.getSelectedAngleModel());

				final Angle selectedAngleModel = mCurrentPlan
						.getAngle(planDrawView.getSelectedAngleModel().getId());
				selectedAngleModel.setColorCode(mColorCodeOnShapeSel);
				selectedAngleModel.setWallColor(mColorCodeOnShapeSel);
				savePlan();
				saveProject();

				planDrawView.invalidate();

				refreshBottomToolbar();

				mSketchUndoManager.afterSetColor(planDrawView
						.getSelectedAngleModel());

			}

			// Whatever was selected, the palette closes, the color button returns to its default
			// icon and the view redraws.
			hideColorFragementBar();

			refreshBottombar(0);

			planDrawView.invalidate();

		}
	};

	/**
	 * True while the calculator list is treated as open. hideMeasurementList and
	 * onCalculatorResult clear it, and onResume checks it to keep the area-only operators
	 * disabled.
	 */
	private boolean isCalculatorListShown = false;

	/**
	 * Shared by every calculator button. The soft keyboard is kept hidden because values are typed
	 * in a dialog; accept computes from the input field, cancel closes the calculator without
	 * storing anything, and the other buttons go to onMeasCalcButtonClick.
	 */
	private View.OnClickListener onMeasuremnetCalcButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			getSystemService(INPUT_METHOD_SERVICE);
			if (v.getId() == R.id.button_input_accept) {
				calculateResult();
			} else if (v.getId() == R.id.button_input_cancel) {
				mMeasurementInput.setText("");
				onCalculatorResult(null, false);
			} else if (v.getId() == R.id.button_list_plus) {
				// Pressing plus while an area measurement is selected also disables the delete
				// button before the normal operator handling.
				if (Measurement
						.getDimensionType(getSelectedMeasurementType()) == ConstantsUtils.DIMENSION_AREA) {
					disableDeleteSymbol();
				}
				onMeasCalcButtonClick(v);
			} else {
				onMeasCalcButtonClick(v);
			}

		}

	};

	/**
	 * True when the chosen measurement came from the tagged list. Calculator results are then
	 * stored in the plan rather than the global list, and the delete button stays disabled.
	 */
	private boolean isTaggedEdit = false;

    /**
     * Receives touches that child views did not consume. Multi-finger events feed the scale
     * detector; single-finger movement beyond the touch slop drags the draft through onDragMotion,
     * and a release within the slop goes to the superclass as a tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (event.getPointerCount() > 1) {
            scaleDetector.onTouchEvent(event);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // The down position is kept twice: mInitialMotion judges the whole gesture at
                // release, mMotion is the base for incremental drags.
                mInitialMotion = Motion.raw(event);
                mMotion = mInitialMotion;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (event != null && mMotion != null) {
                    final Motion newMotion = mMotion.delta(event);
                    // Moves within the slop are ignored without advancing mMotion, so they add up.
                    // With a slop of 16 px, two 10 px steps give 20 px from the base and the
                    // second one starts the drag.
                    if (!isSwipeMotion(newMotion)) {
                        return true;
                    }
                    mMotion = newMotion;
                    onDragMotion(newMotion);
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (event != null && mInitialMotion != null) {
                    final Motion motion = mInitialMotion.delta(event);
                    // At release the distance is measured from the down position; within the slop
                    // the gesture counts as a tap. Without a recorded down, the case falls through
                    // to the default branch.
                    if (!isSwipeMotion(motion)) {
                        return super.onTouchEvent(event);
                    }
                    return true;
                }
            }
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * On KitKat and later, hides status and navigation bars in sticky immersive mode. The listener
     * runs on each system UI visibility change, resets the draft to scale 1 at the origin and
     * offsets it up by half the navigation bar height when a bar exists.
     */
    private void hideNavBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final View decorView = getWindow().getDecorView();
            final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(final int visibility) {
                            android.graphics.Point navigationBarSize = DeviceUtils.getNavigationBarSize(getApplicationContext());
                            if (planDrawView != null && plan != null) {
                                getPlan().setDraftVisibility(0F);
                                getPlan().setDraftScale(1F);
                                planDrawView.setTranslation(getPlan().getDraftScale(), 0F, 0F);
                            }
                            // Example: a 126 px bar gives an offset of (0, -63). Without a
                            // navigation bar the previous offset stays as it was.
                            if ((navigationBarSize.x != 0 && navigationBarSize.y != 0) || isNavBarAvailable()) {
                                int height = DeviceUtils.getNavigationBarHeight(getApplicationContext(), true);
                                getPlan().setDraftOffset(0F, -height / 2F);
                            }
                            setDraftViewTranslation(getPlan().getDraftScale(), 0F, 0F);
                        }
                    }

            );
        }
    }

    /**
     * Each focus change realigns the draft with the plan, reapplies the fullscreen flags and
     * reruns the per-device draft adjustment.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.i("com.bosch.gis1000.ui.activity.PlanActivity", "onWindowFocusChanged: ");
        onDragging();
        updateSystemUiVisibility();
        adjustDraftViewAccordingToDisplayRatio();

        if (planCreatedFlag) {
            // Centers the plan view by translating it half the size difference to the container,
            // then stores the opposite as the plan's content offset. Example: container 1080x1920
            // and view 2000x3000 give translation (460, 540) and offset (-460, -540).
            float containerWidth = PlanActivity.getContainerWidth(), containerHeight = PlanActivity.getContainerHeight(), pdvW = planDrawView.getWidth(), pdvH = planDrawView.getHeight(), newTransX = (containerWidth - pdvW) / -2F, newTransY = (containerHeight - pdvH) / -2F;

            planDrawView.setTranslation(1F, newTransX, newTransY);
            getPlan().getContentOffset().set(-newTransX, -newTransY);
        }

        if (hasFocus && actionMode == PlanActionMode.Select) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);
        }
    }

    private void adjustDraftViewAccordingToDisplayRatio() {
        // Tablets with a special display ratio keep the navigation bar and reset the draft when
        // the system UI changes; every other device hides the navigation bar after a short delay.
        if (DeviceUtils.isTablet(this) && DeviceUtils.isSpecialTabDisplayRatio(this)) {
            adjustDraftViewForTab();
        } else {
            executeDelayed();
        }
    }

    /**
     * Compares the motion's overall distance, in pixels, against the scaled touch slop read in
     * onCreate; a distance equal to the slop is not yet a swipe.
     */
    private boolean isSwipeMotion(final Motion motion) {
        return Math.abs(motion.distance) > mTouchSlop;
    }

    /**
     * Only in draft mode: the plan view's translation and the draft offset grow by the same delta,
     * so image and drawing move together. Outside draft mode drags are ignored here.
     */
    private void onDragMotion(final Motion motion) {
        if (isDraftActivated) {
            final float dx = ((float) (motion.distanceX));
            final float dy = ((float) (motion.distanceY));
            final float transX = planDrawView.getTranslationX() + dx;
            final float transY = planDrawView.getTranslationY() + dy;
            planDrawView.setTranslationX(transX);
            planDrawView.setTranslationY(transY);
            getPlan().getDraftOffset().add(dx, dy);
        }
    }

    /**
     * Zooms the draft about the pinch focus. tf0 and tf1 are the focus-to-offset distance in
     * unscaled units; moving the offset by tf times the scale change keeps the point under the
     * fingers fixed. Example: scale 1, factor 1.5, offset x 0, focus x 200 give tf0 -200 and
     * offset x -100.
     */
    private boolean onScaleMotion(final ScaleGestureDetector motion) {
        if (isDraftActivated && motion.isInProgress()) {
            final float scale1 = getPlan().getDraftScale();
            final float tf0 = (getPlan().getDraftOffset().x - motion.getFocusX()) / scale1;
            final float tf1 = (getPlan().getDraftOffset().y - motion.getFocusY()) / scale1;
            final float scale2 = scale1 * motion.getScaleFactor();
            final float offset0 = getPlan().getDraftOffset().x + tf0 * (scale2 - scale1);
            final float offset1 = getPlan().getDraftOffset().y + tf1 * (scale2 - scale1);
            // The scale is clamped to 1..3. At a limit the clamped value equals the old scale and
            // nothing is applied; the offset itself is computed from the unclamped scale2.
            final float scale3 = Math.max(ScaleListener.MIN_ZOOM_SCALE, Math.min(scale2, ScaleListener.MAX_ZOOM_SCALE));
            if (scale1 != scale3) {
                getPlan().setDraftOffset(offset0, offset1);
                getPlan().setDraftScale(scale3);
                setDraftViewTranslation(getPlan().getDraftScale(), 0F, 0F);
            }
            // Returning true tells the detector the factor was used; returning false while draft
            // mode is off makes it keep accumulating the factor from the last accepted event.
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless both project and plan exist; otherwise marks both modified and saves the
     * whole project through the controller.
     */
    private void savePlan() {
        if (mCurrentProject != null && getPlan() != null) {
            mCurrentProject.setModified(true);
            getPlan().setModified(true);
            mProjectController.saveProject(mCurrentProject);
        }
    }


    /**
     * Maps alpha 0..1 to 0..255 with rounding, so 0.5 becomes 128. Below API 16 the older
     * setAlpha(int) is called, otherwise setImageAlpha.
     */
    private void setDraftViewAlpha(final float alpha) {
        final int alpha1 = Math.round(alpha * 255F);
        if (Build.VERSION.SDK_INT < 16) {
            draftView.setAlpha(alpha1);
        } else {
            draftView.setImageAlpha(alpha1);
        }
    }

    /**
     * Positions the draft image from the plan view's zoom and translation. Each translation axis
     * is clamped into [-contentSize, 0], then added to the draft offset; the scale is draft scale
     * times zoom, pivoting at the negated offset.
     */
    private void setDraftViewTranslation(final float zoom, float transX, float transY) {
        final CGPoint contentSize = planDrawView.getMaxSize(zoom);
        // Example: a content width of 500 turns a translation of -700 into -500 and a translation
        // of +50 into 0.
        transX = -Math.max(0, Math.min(contentSize.x, -transX));
        transY = -Math.max(0, Math.min(contentSize.y, -transY));
        final CGPoint offset = getPlan().getDraftOffset();
        final float scale = getPlan().getDraftScale() * zoom;
        final float tx2 = offset.x + transX;
        final float ty2 = offset.y + transY;
        draftView.setTranslationX(tx2);
        draftView.setTranslationY(ty2);
        draftView.setPivotX(-getPlan().getDraftOffset().x);
        draftView.setPivotY(-getPlan().getDraftOffset().y);
        draftView.setScaleX(scale);
        draftView.setScaleY(scale);
    }

    /**
     * Binds a plan to the view in drawing mode with Select as the action mode, then loads the
     * draft image. A plan without a picture path uses the workspace background through an
     * android.resource URI built from the package name and the drawable id.
     */
    private void setPlan(final Plan plan) {
        if (planDrawView != null && plan != null) {
            setCurrentPlan(plan);
            planDrawView.setPlan(getPlan());
            planDrawView.setDisplayMode(DisplayMode.Drawing);
            actionMode = PlanActionMode.Select;
            planDrawView.setActionMode(actionMode);
            if (getPlan().getPathToPicture() != null && getPlan().getPathToPicture().length() > 0) {
                onImportDraftImage(Uri.parse(getPlan().getPathToPicture()));
            } else {
                onImportDraftImage(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + File.separatorChar + R.drawable.workspace_bg));
            }
        }
    }

    /**
     * Handler which gets called once pdf file was created. Opens the pdf in a viewer or sends it via mail.
     *
     * @param intent Intent data specifying the file path and/or plan name
     */
    private void handleShareFileCreated(final Intent intent) {
        // The spinner shown by the email button is dismissed whether or not the file exists.
        SpinnerDialogFragment dialog = (SpinnerDialogFragment) getSupportFragmentManager().findFragmentByTag("ExportDialogFragment");
        if (dialog != null) {
            dialog.dismiss();
        }
        final String planId = intent.getStringExtra("PLAN_ID");
        // The path from the service is passed through keepInExportFolder, and its result is what
        // gets opened, mailed and kept for onActivityResult.
        mPdfFilePath = keepInExportFolder(intent.getStringExtra("PDF_FILE_PATH"));
        if (mPdfFilePath != null) {
            final File pdfFile = new File(mPdfFilePath);
            if (pdfFile.exists()) {
                Intent shareIntent = new Intent(Intent.ACTION_VIEW);
                shareIntent.setType("application/pdf");
                PackageManager pm = getPackageManager();
                // Only the MIME type is set at this point, so the query asks whether any installed
                // app can view PDFs at all.
                List<ResolveInfo> activities = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (activities.size() > 0) {
                    final Uri uri = FileHelperClass.getFileURI(pdfFile, getApplicationContext());

                    // On Android N and later the receiving viewer is granted read access to the
                    // URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    shareIntent.setDataAndType(uri, "application/pdf");
                    // A PLAN_ID extra marks a single-plan export; onActivityResult then names the
                    // mail after the plan instead of the project.
                    if (planId != null) {
                        mIsIndividualPlan = true;
                    }
                    Log.e("ProjectPlanActivity", "Service Started");
                    startActivityForResult(shareIntent, ConstantsUtils.PROJECT_PDF_PREVIEW_REQUEST_CODE);
                } else {
                    Toast.makeText(this, R.string.pdf_preview_not_present, Toast.LENGTH_LONG).show();
                    // create email if not any pdf reader installed in phone
                    if (planId != null) {
                        // With no viewer installed the PDF goes straight to mail, with the plan
                        // name as subject for a plan export and the project name otherwise.
                        exportPdfViaMail(mPdfFilePath, mCurrentPlan.getName());
                    } else {
                        exportPdfViaMail(mPdfFilePath, mCurrentProject.getName());
                    }

                }
            } else {
                Toast.makeText(this, R.string.pdf_create_error, Toast.LENGTH_SHORT).show();
            }
        }
        // The result can arrive as a sticky broadcast that onResume replays; removing it keeps the
        // same file from being opened again on the next resume.
        removeStickyBroadcast(intent);
    }


    /**
     * Toolbar dispatcher. Each drawing tool toggles: when not selected it enters its draw mode,
     * shows a hint and highlights itself; when already selected it returns to Select and clears
     * the selection. Bottom-bar buttons map to refreshBottombar codes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_sketch_line: {
                // Any current selection is dropped first, so the new tool starts without a
                // selected shape.
                planDrawView.deselectObjectModels();
                if (!mLineButton.isSelected()) {
                    planDrawView.setActionMode(PlanActionMode.Draw);
                    planDrawView.setWallDrawMode(WallDrawMode.Line);
                    // Each shape tool resets the palette highlight to blue, code 2.
                    updateColorBar(2);
                    // isDrawShape tells onSelectSketchItem that a later deselection should start
                    // another shape of this kind.
                    ConstantsUtils.isDrawShape = true;
                    // Prepares the view to draw a new line; the finished drawable comes back
                    // through onCreateShape.
                    planDrawView.createLineShape();
                    showHintTextVisibilityHandler(true);
                    mHintTextView.setText(R.string.draw_line_tip);
                    setSideToolBarSelected(mLineButton);
                } else {
                    planDrawView.setActionMode(PlanActionMode.Select);
                    planDrawView.setWallDrawMode(WallDrawMode.None);
                    // The none code keeps drawSelectedShape from starting a new shape on the next
                    // touch.
                    ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.SELECT_NONE_REQUEST_CODE;
                    if (planDrawView.getSelectedWallLine() != null) {
                        planDrawView.getSelectedWallLine().setSelected(false);
                    }
                    for (Line l : plan.getAllWallLines()) {
                        l.setSelected(false);
                    }
                    setSideToolBarSelected(null);
                }
                // Shape tools switch off both note placement modes, so a tap draws instead of
                // placing a note.
                planDrawView.setStickyNoteOff();
                planDrawView.setNoteOff();
                break;
            }
            case R.id.button_sketch_square: {
                planDrawView.deselectObjectModels();
                if (!mSquareButton.isSelected()) {
                    planDrawView.setActionMode(PlanActionMode.Rectangle);
                    planDrawView.setWallDrawMode(WallDrawMode.Rect);
                    updateColorBar(2);
                    ConstantsUtils.isDrawShape = true;
                    planDrawView.createRectShape();
                    showHintTextVisibilityHandler(true);
                    mHintTextView.setText(R.string.draw_rect_tip);
                    setSideToolBarSelected(mSquareButton);
                } else {
                    ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.SELECT_NONE_REQUEST_CODE;
                    planDrawView.setActionMode(PlanActionMode.Select);
                    setActionMode(PlanActionMode.Select);
                    if (planDrawView.getSelectedWallRect() != null) {
                        planDrawView.getSelectedWallRect().setSelected(false);
                    }
                    for (Rectangle l : plan.getAllWallRects()) {
                        l.setSelected(false);
                    }
                    // The square tool clears the wall draw mode with null rather than None.
                    planDrawView.setWallDrawMode(null);
                    setSideToolBarSelected(null);
                }
                planDrawView.setStickyNoteOff();
                planDrawView.setNoteOff();
                break;
            }
            case R.id.button_sketch_angle: {
                planDrawView.deselectObjectModels();
                if (!mAngleButton.isSelected()) {
                    planDrawView.setActionMode(PlanActionMode.Angle);
                    planDrawView.setWallDrawMode(WallDrawMode.Angle);
                    updateColorBar(2);
                    ConstantsUtils.isDrawShape = true;
                    planDrawView.createAngleShape();
                    showHintTextVisibilityHandler(true);
                    mHintTextView.setText(R.string.draw_angle_tip);
                    setSideToolBarSelected(mAngleButton);
                } else {
                    planDrawView.setActionMode(PlanActionMode.Select);
                    setActionMode(PlanActionMode.Select);
                    ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.SELECT_NONE_REQUEST_CODE;
                    if (planDrawView.getSelectedAngleModel() != null) {
                        planDrawView.setSelected(false);
                        planDrawView.getSelectedAngleModel().setSideSelection(AngleTypeSelection.None);
                    }
                    if (plan.getAllWallAngles().size() > 0) {
                        for (Angle l : plan.getAllWallAngles()) {
                            l.setSelected(false);
                        }
                    }
                    setSideToolBarSelected(null);
                }
                planDrawView.setStickyNoteOff();
                planDrawView.setNoteOff();
                break;
            }
            case R.id.button_sketch_text: {
                planDrawView.deselectObjectModels();
                if (!mTextButton.isSelected()) {
                    planDrawView.setActionMode(PlanActionMode.Note);
                    planDrawView.invalidate();
                    planDrawView.setStickyNoteOff();
                    // Text mode turns sticky notes off and note placement on; the next canvas tap
                    // reaches onClickNoteBtn.
                    planDrawView.setNoteOn();
                    showHintTextVisibilityHandler(true);
                    mHintTextView.setText(R.string.draw_text_tip);
                    setSideToolBarSelected(mTextButton);
                } else {
                    planDrawView.setActionMode(PlanActionMode.Select);
                    ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.SELECT_NONE_REQUEST_CODE;
                    isShapeSelected = false;
                    mSelectedCurrentShape = null;
                    showHintTextVisibilityHandler(false);
                    mTextButton.setSelected(false);
                    planDrawView.setNoteOff();
                    setSideToolBarSelected(null);
                    mSelectedCurrentShape = null;
                }
                break;
            }
            case R.id.button_sketch_notes: {
                planDrawView.deselectObjectModels();
                if (!mNotesButton.isSelected()) {
                    planDrawView.setActionMode(PlanActionMode.StickyNotes);
                    planDrawView.invalidate();
                    planDrawView.setNoteOff();
                    // Sticky mode turns text notes off; the next canvas tap reaches
                    // onClickStickyNoteBtn.
                    planDrawView.setStickyNoteOn();
                    showHintTextVisibilityHandler(true);
                    mHintTextView.setText(R.string.draw_note_tip);
                    setSideToolBarSelected(mNotesButton);
                } else {
                    ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.SELECT_NONE_REQUEST_CODE;
                    planDrawView.setActionMode(PlanActionMode.Select);
                    isShapeSelected = false;
                    mSelectedCurrentShape = null;
                    showHintTextVisibilityHandler(false);
                    setSideToolBarSelected(null);
                    planDrawView.clearCurrentShape();
                    mSelectedCurrentShape = null;
                }
                break;
            }
            case R.id.button_sketch_delete: {
                // refreshBottombar codes: 5 delete, 3 palette, 1 undo, 2 redo, 4 edit measurement;
                // any other code only resets the color icon.
                refreshBottombar(5);
                break;
            }
            case R.id.button_sketch_color: {
                refreshBottombar(3);
                break;
            }
            case R.id.button_sketch_undo: {
                refreshBottombar(1);
                // Undo can move measurements between plan and global list, so the list is saved
                // and both list views are rebuilt afterward.
                saveMeasurementListToJSON();
                reloadMeasurements(this.mProjectId, this.mPlanId);
                mListViewTag.invalidate();
                mListViewUnTag.invalidate();
                // After undo the selection is dropped as well, which redo does not do.
                planDrawView.deselectObjectModels();
                break;
            }
            case R.id.button_sketch_redo: {
                refreshBottombar(2);
                saveMeasurementListToJSON();
                reloadMeasurements(this.mProjectId, this.mPlanId);
                mListViewTag.invalidate();
                mListViewUnTag.invalidate();
                break;
            }
            case R.id.button_sketch_measurement_edit: {
                refreshBottombar(4);
                break;
            }
            case R.id.img_menu_email: {
                // Starts the PDF export: a spinner is shown under the tag ExportDialogFragment,
                // the screen orientation is locked, and the export service is started with the
                // project id. The result comes back through mReceiverPDF, which also releases the
                // lock.
                SpinnerDialogFragment dialog = new SpinnerDialogFragment();
                dialog.setMessage(getResources().getString(R.string.pdf_create_info));
                dialog.show(getSupportFragmentManager(), "ExportDialogFragment");
                // keep the orientation fixed while the pdf is being exported
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                Intent sharingIntent = new Intent(this, ProjectPDFExportService.class);
                // With a project and a plan id present, the intent carries PLAN_ID next to
                // PROJECT_ID.
                if (mCurrentProject != null && mPlanId != null) {
                    sharingIntent.putExtra("PLAN_ID", mPlanId);
                }
                sharingIntent.putExtra("PROJECT_ID", mProjectId);
                startService(sharingIntent);
                break;
            }

            case R.id.layout_back:
                planDrawView.deselectObjectModels();
                // Saves only when the plan was marked modified, then writes the thumbnail and
                // finishes.
                if (mCurrentProject != null && getPlan().isModified()) {
                    mCurrentProject.setModified(true);
                    getPlan().setModified(true);
                    savePlan();
                }
                createPlanThumbnailImage();
                PlanActivity.this.finish();
                break;
            default:
                break;
        }
    }



    /**
     * Forwards pinch gestures to onScaleMotion; the two constants bound the draft scale there.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Max magnification scale before stopping at the max level.
         */
        static final float MAX_ZOOM_SCALE = 3.0f;

        /**
         * Min un-magnification scale before stopping at the normal level.
         */
        static final float MIN_ZOOM_SCALE = 1.0f;

        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            return onScaleMotion(detector);
        }

    }
    /* (non-Javadoc)
     * Link to UI.
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Order matters here: the draw view is found and wired, the project and plan are resolved
        // from intent extras and Session, setPlan and the global list load run, controls are
        // bound, shapes are built, and saved state is restored last.
        super.onCreate(savedInstanceState);

        // This runs before the layout exists; it only installs a system UI listener or posts a
        // delayed navigation bar hide.
        adjustDraftViewAccordingToDisplayRatio();


        // zoom
        final ViewConfiguration configuration = ViewConfiguration.get(this);
        // Touch slop in pixels for this display, the threshold used by isSwipeMotion.
        mTouchSlop = configuration.getScaledTouchSlop();
        // Get the standard minimum velocity for a touch event to be considered
        // for a fling gesture which is the speed you need to reach to fling
        // something.
        configuration.getScaledMinimumFlingVelocity();
        // Create the scale motion detector.
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());

        // The layout is inflated by hand and then set as the content view.
        final View planActivityView = View.inflate(this, R.layout.activity_draft_plan, null);
        setContentView(planActivityView);

        // to check exac test device is in landscpae or portrait mode
        screenRotationAngle = DeviceUtils.getScreenRotationAngle(this);
        // Add update fragment
        final NotificationBarFragment frag = new NotificationBarFragment();
        // The notification fragment replaces its placeholder container and is raised above the
        // plan view.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_notification_bar, frag).commit();
        findViewById(R.id.fragment_notification_bar).bringToFront();

        planDrawView = (PlanDrawView) findViewById(R.id.plan_draw_view);

        // The activity is both delegate and sketch listener, so all draw view callbacks below
        // arrive here.
        planDrawView.addDrawPlanViewDelegate(this);
        planDrawView.setListener(this);


        draftView = (ImageView) findViewById(R.id.plan_draft_view);


        // Runs once: the listener removes itself on the first pre-draw pass and stores the draft
        // view's measured size in the plan.
        draftView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                draftView.getViewTreeObserver().removeOnPreDrawListener(this);

                getPlan().setDraftViewHeight(draftView.getMeasuredHeight());
                getPlan().setDraftViewWidth(draftView.getMeasuredWidth());

                return true;
            }
        });

        /**GET SESSION VALUES ABD FINALLY LOAD THE PLAN*/
        mProjectId = Session.getSession().getCurrentProjectId(this, null); // the
        // default
        // is set
        // to null
        mProjectController = BaseApplication.getProjectController(this);

        // Without a project id the activity finishes; finish() does not return from onCreate, so
        // the following lines still run.
        if (mProjectId != null) {
            mCurrentProject = mProjectController.getProjects().get(mProjectId);
        } else {
            this.finish();
        }

        // Get the intent bundle extra values if present
        final Bundle extras = getIntent().getExtras();
        // Extras are honored only on the first creation; a recreated instance takes the plan id
        // already stored in Session.
        if (extras != null
                && savedInstanceState == null) {
            // It can be either plan id or project id,image file path

            final boolean isNewPlan = extras.getBoolean("ISNEWPLAN");
            final boolean isGraphPaper = extras.getBoolean("ISGRAPHPAPER");
            final String imagefilePath = extras.getString("IMAGEFILEPATH");
            final String planIdexistingPlan = extras.getString("PLANID");
            String newPlanName = null;
            // A name is read only for a new plan; an existing plan keeps its own name.
            if (isNewPlan) {
                newPlanName = extras.getString("NEW_PLAN_NAME");
            }
            /**CASE 1 : IF IT is graph paper, Then create a new plan, add it to the project.
             * Then save the project back.
             */
            if (isNewPlan && isGraphPaper) {
                // Graph-paper plan: no image file. The project's created date is reset and the
                // project saved before the new plan's id goes into Session.
                final Plan planGraph = Plan.newInstance(newPlanName);
                planGraph.setImageFile(null);
                planGraph.setProjectIdentifier(mProjectId);
                planGraph.setIsNamePresent(true);
                // Add the plan to the current project,resets date
                mCurrentProject.addPlan(planGraph);
                final Date currentDate = new Date();
                mCurrentProject.setCreatedDate(currentDate);
                mCurrentProject.setModified(true);
                mProjectController.saveProject(mCurrentProject);
                Session.getSession().setCurrentPlanId(this, planGraph.getIdentifier());
            } else if (isNewPlan && !isGraphPaper)
            // CASE 2: We receive an image,create a new pian,
            // add it to
            // the project
            // Make the image as the plan image then save the
            // project
            // back
            {

                // An image path that can't be decoded finishes the activity; the plan is still
                // created below because finish() does not stop this method.
                if (imagefilePath != null) {

                    final Bitmap bitmap = BitmapFactory
                            .decodeFile(imagefilePath);
                    if (bitmap == null) {
                        finish();
                    }

                }

                final Plan planImage = Plan.newInstance(newPlanName);
                planImage.setProjectIdentifier(mProjectId);
                planImage.setIsNamePresent(true);
                // Add the plan to the current project,resets date
                mCurrentProject.addPlan(planImage);
                final Date currentDate = new Date();
                mCurrentProject.setCreatedDate(currentDate);
                mCurrentProject.setModified(true);
                mProjectController.saveProject(mCurrentProject);

                if (imagefilePath != null) // Sets the image file to the plan
                {

                    // The controller attaches the image at imagefilePath to the new plan; without
                    // a path the activity finishes.
                    mProjectController.setPlanImage(planImage, imagefilePath);

                } else {
                    finish();
                }
                Session.getSession().setCurrentPlanId(this, planImage.getIdentifier());
            } else if (planIdexistingPlan != null) {
                // Opening an existing plan only stores its id in Session.
                Session.getSession().setCurrentPlanId(this, planIdexistingPlan);
            }
        }

        // If it is not new plan set the intent bundle received, then we need to
        // set the plan Id from session
        mPlanId = Session.getSession().getCurrentPlanId(this, null); // the
        // default
        // is set
        // to null

        mCurrentPlan = mCurrentProject.getPlans().get(mPlanId);

        // mSketch only supplies the sketch id 1 stamped on new shapes.
        mSketch = new Sketch();
        mSketch.setId(1L);
        // The initial content offset (340, 600) is set before setPlan binds the plan to the view;
        // the thumbnail pass later uses (500, 600) and then resets it to (0, 0).
        mCurrentPlan.setContentOffset(new CGPoint(340, 600));
        setPlan(mCurrentPlan);
        // Global measurements are read from JSON before the list views are built.
        updateMeasurementListFromJSON();

        /** Measurement list controls*/
        mCalcLayout = (RelativeLayout) findViewById(R.id.calculationLayout);

        // All calculator buttons share one listener, which dispatches on the view id.
        mPlusButton = (ImageButton) findViewById(R.id.button_list_plus);
        mPlusButton.setOnClickListener(onMeasuremnetCalcButtonListener);

        mMinusButton = (ImageButton) findViewById(R.id.button_list_minus);
        mMinusButton.setOnClickListener(onMeasuremnetCalcButtonListener);

        mMultiplyButton = (ImageButton) findViewById(R.id.button_list_multiply);
        mMultiplyButton.setOnClickListener(onMeasuremnetCalcButtonListener);

        mSquareMeasButton = (ImageButton) findViewById(R.id.button_list_square);
        mSquareMeasButton.setOnClickListener(onMeasuremnetCalcButtonListener);

        mEditButton = (ImageButton) findViewById(R.id.button_list_edit);
        mEditButton.setOnClickListener(onMeasuremnetCalcButtonListener);

        mDeleteMeasButton = (ImageButton) findViewById(R.id.button_list_delete);
        mDeleteMeasButton.setOnClickListener(onMeasuremnetCalcButtonListener);

        mBottomBar = (RelativeLayout) findViewById(R.id.layout_Bottom_Bar);

        final ImageButton measurementInputOkButton = (ImageButton) findViewById(R.id.button_input_accept);
        measurementInputOkButton.setOnClickListener(onMeasuremnetCalcButtonListener);

        mMeasurementHandle = (ImageView) findViewById(R.id.measurementlistHandle);
        mNavigationBarHandle = (ImageView) findViewById(R.id.handleImage);

        final ImageButton measurementInputCancelButton = (ImageButton) findViewById(R.id.button_input_cancel);
        measurementInputCancelButton.setOnClickListener(onMeasuremnetCalcButtonListener);
        mMeasurementInput = (EditText) findViewById(R.id.measurement_input_text);
        mMeasurementPrevTxt = (TextView) findViewById(R.id.measurement_prev_text);
        mNavigationHeader = (RelativeLayout) findViewById(R.id.project_sketch_nav_bar);

        // DecimalDigitsInputFilter restricts what can be typed into the operand field.
        mMeasurementInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter()});
        // Focus on the input field hides the soft keyboard; values are entered through the dialog
        // opened on click.
        mMeasurementInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                if (hasFocus) {
                    hideSoftKeyboard();
                }
            }
        });

        // Opens the entry dialog with the left operand and operator as prefix and the current
        // field value, an empty field counting as 0. getMeasurementPrev() has to be set, which a
        // list selection does before the field is enabled.
        mMeasurementInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideSoftKeyboard();

                double temp = 0;
                if (mMeasurementInput.getText().toString().trim().length() > 0) {
                    temp = UnitsConverter.convertStringInputtoDouble(mMeasurementInput.getText().toString().trim());
                }

                showMeasurementEntryView(getMeasurementPrev().getResultValue().toString().trim() + " "
                        + getTypeOperationString(), (float) temp, mIsMathOperandSelected);
            }
        });

        // Each drawer event gets its own MeasurementListener instance; they hold no state of their
        // own and act on the activity's fields.
        mMeasurementListDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.mesurementList);

        mMeasurementListDrawer.setOnDrawerOpenListener(new MeasurementListener());
        mMeasurementListDrawer.setOnDrawerCloseListener(new MeasurementListener());
        mMeasurementListDrawer.setOnDrawerScrollListener(new MeasurementListener());

        mMeasurementListLayout = (RelativeLayout) findViewById(R.id.rl_measurementlist);

        //		Navigation drawer
        mNavigationDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.navigationBar);
        mNavigationDrawer.setOnDrawerOpenListener(new NavigationListener());
        mNavigationDrawer.setOnDrawerCloseListener(new NavigationListener());
        mNavigationDrawer.setOnDrawerScrollListener(new NavigationListener());

        mMeasurementlist_bg_masklayer = (FrameLayout) findViewById(R.id.measurementlist_bg_layer);
        // The dim layer starts hidden; a tap on it closes an open drawer, and the drawer close
        // listener then resets the calculator.
        mMeasurementlist_bg_masklayer.setVisibility(View.GONE);
        mMeasurementlist_bg_masklayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (mMeasurementListDrawer.isOpened()) {
                    mMeasurementListDrawer.animateClose();
                }

            }
        });

        mColorPaletteBgMaskLayer = (FrameLayout) findViewById(R.id.colorPalette_bg_mask);
        // Tapping the palette mask closes the palette without applying a color.
        mColorPaletteBgMaskLayer.setVisibility(View.GONE);
        mColorPaletteBgMaskLayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                hideColorFragementBar();

            }
        });

        /** Intialize the two overlay from measurment list and bar*/

        mInclude_list_calculation = (View) findViewById(R.id.include_list_calculation);
        // The calculator panel stays hidden until a measurement is selected.
        mInclude_list_calculation.setVisibility(View.GONE);

        //Color Bar
        mColorBarBottomOffest = getResources().getDimensionPixelOffset(R.dimen.plan_color_bar_content_height);
        mInclude_color_bar = (View) findViewById(R.id.include_color_bar);
        // The palette starts pushed down by the content height; showColorBar slides it to 0 and
        // hideColorFragementBar slides it back.
        mInclude_color_bar.setY(mColorBarBottomOffest);

        //Lsit of measurements from Tag/Untag

        ((TextView) findViewById(R.id.listTitle)).setTypeface(mFont_boschsans_black);
        // The untagged list shows global measurements; the tagged list shows those bound to this
        // plan's shapes.
        mListViewUnTag = (ListView) findViewById(R.id.listview_meassurements_untagged);
        mListViewTag = (ListView) findViewById(R.id.listview_meassurements_tagged);
        mUntagCount = (TextView) findViewById(R.id.untag_count);
        mTagCount = (TextView) findViewById(R.id.tag_count);

        mMeasurementListTitleHeader = (RelativeLayout) findViewById(R.id.titlePlrHeader);
        mUntaggedHeader = (RelativeLayout) findViewById(R.id.untaggedHeader);
        // Both list headers run the same expand animation on the untagged list.
        mUntaggedHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                expandCloseTagView();
            }
        });

        final RelativeLayout taggedHeader = (RelativeLayout) findViewById(R.id.taggedHeader);
        taggedHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                expandCloseTagView();
            }
        });

        // mHintTextView - Shows the text hits and also editing hint success or fail
        mHintTextView = (TextView) findViewById(R.id.txt_hint_bar);
        // The hint bar starts hidden; showHintTextVisibilityHandler shows it and hides it again
        // after 3 s.
        mHintTextView.setVisibility(View.GONE);

        mCalcHintText = (TextView) findViewById(R.id.calculation_hint_text);

        mUndoButton = (ImageButton) findViewById(R.id.button_sketch_undo);
        mUndoButton.setOnClickListener(this);

        mRedoButton = (ImageButton) findViewById(R.id.button_sketch_redo);
        mRedoButton.setOnClickListener(this);

        mEditMeasurementButton = (ImageButton) findViewById(R.id.button_sketch_measurement_edit);
        mEditMeasurementButton.setOnClickListener(this);

        mColorButton = (ImageButton) findViewById(R.id.button_sketch_color);
        mColorButton.setOnClickListener(this);

        mDeleteButton = (ImageButton) findViewById(R.id.button_sketch_delete);
        mDeleteButton.setOnClickListener(this);


        ((RelativeLayout) findViewById(R.id.layout_back)).setOnClickListener(this);
        // side tool bar

        mLineButton = (ImageView) findViewById(R.id.button_sketch_line);
        mLineButton.setOnClickListener(this);

        mSquareButton = (ImageView) findViewById(R.id.button_sketch_square);
        mSquareButton.setOnClickListener(this);

        mAngleButton = (ImageView) findViewById(R.id.button_sketch_angle);
        mAngleButton.setOnClickListener(this);

        mTextButton = (ImageView) findViewById(R.id.button_sketch_text);
        mTextButton.setOnClickListener(this);

        mNotesButton = (ImageView) findViewById(R.id.button_sketch_notes);
        mNotesButton.setOnClickListener(this);


        mBlueColorButton = (ImageButton) findViewById(R.id.button_sketch_color_blue);
        mGreenColorButton = (ImageButton) findViewById(R.id.button_sketch_color_green);
        mOrangeColorButton = (ImageButton) findViewById(R.id.button_sketch_color_orange);
        mYellowColorButton = (ImageButton) findViewById(R.id.button_sketch_color_yellow);

        mYellowColorButton.setOnClickListener(shapeColorSelectedListener);
        mOrangeColorButton.setOnClickListener(shapeColorSelectedListener);
        mBlueColorButton.setOnClickListener(shapeColorSelectedListener);
        mGreenColorButton.setOnClickListener(shapeColorSelectedListener);

        // These tags define the palette codes used everywhere else: blue 2, green 3, yellow 0,
        // orange 1; updateColorBar uses the same mapping.
        mBlueColorButton.setTag(Integer.valueOf(2));
        mGreenColorButton.setTag(Integer.valueOf(3));
        mYellowColorButton.setTag(Integer.valueOf(0));
        mOrangeColorButton.setTag(Integer.valueOf(1));

        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/boschsans_light.ttf");
        final TextView textView3 = (TextView) findViewById(R.id.txt_back);
        textView3.setTypeface(font);

        final TextView planTitle = (TextView) findViewById(R.id.txt_plan_title);
        // A missing plan finishes the activity; the title is set only when a plan was found.
        if (mCurrentPlan == null) {
            finish();
        } else {
            planTitle.setText(mCurrentPlan.getName());

        }

        final ImageView emailImageView = (ImageView) findViewById(R.id.img_menu_email);
        emailImageView.setOnClickListener(this);


        // Get the distance and measurement unit
        mDistanceUnit = Session.getSession().getDistanceUnit(getApplicationContext());
        // Distance and angle units from Session are used by formatMeasurement for every shape
        // label.
        mAngleUnit = Session.getSession().getAngleUnit(getApplicationContext());

        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Sets the measurement values
        reloadMeasurements(mProjectId, mPlanId);
        // Undo, redo, edit and delete start disabled.
        disableBottomBarbuttons();

        // Update the plan to drawview
        if (mCurrentPlan != null) {
            // callRefreshShapes below replaces this manager with a new one, so the history starts
            // empty either way.
            mSketchUndoManager = new SketchUndoManager(mCurrentPlan);
            planDrawView.setStickyNoteOff();
            planDrawView.setNoteOff();
        }
        // Adds a named drawable for each stored line, rectangle and angle.
        callRefreshShapes();

        // Recreation path: restores overlays, calculator state, undo history, zoom and the active
        // tool from the bundle.
        if (savedInstanceState != null) {
            mIsInstanceReload = true;

            // The key name says hidden but the value is mIsNavigationShown, as written by
            // onSaveInstanceState.
            mIsNavigationShown = savedInstanceState.getBoolean("TAG_IS_NAVIGATION_HIDDEN", false);
            mIsMeasurementListShown = savedInstanceState.getBoolean("TAG_IS_MEASUREMENT_SHOWN", false);
            mIsCalculationListShown = savedInstanceState.getBoolean("TAG_IS_CALCULATION_SHOWN", false);

            // The highlighted row index and which list it belongs to; they are applied to the
            // adapters further down when the calculator was open.
            int selectedMeasIndex = savedInstanceState.getInt("selectedMeasurement", -1);
            boolean isUnTaggedValSelected = savedInstanceState.getBoolean("isTagged", false);

            // Save current selected ones in Member variables
            mMeasselectedForCalc = selectedMeasIndex;
            mIsUnTaggedValselected = isUnTaggedValSelected;

            mIsColorPlatteShown = savedInstanceState.getBoolean("TAG_IS_COLORPALETTE_SHOWN", false);
            mColorCode = savedInstanceState.getInt("SELECTED_COLOR_PALETTE", 2);
            isShapeSelected = savedInstanceState.getBoolean("TAG_IS_SHAPE_SELECTED", false);

            Measurement previousMeasurement = (Measurement) savedInstanceState.getSerializable("previousmeasuremnt");
            Measurement nextMeasurement = (Measurement) savedInstanceState.getSerializable("nextmeasuremnt");

            if (mIsNavigationShown) refreshStatusNavigationBar(true);

            // The undo history survives recreation as a parcelable holding the command list and
            // the current index.
            SketchUndoManagerPOJO sketchUndoManagerPOJO = (SketchUndoManagerPOJO) savedInstanceState.getParcelable("undoManagerCommand");
            mSketchUndoManager.setmIndex(sketchUndoManagerPOJO.getmIndex());
            mSketchUndoManager.setmCommands(sketchUndoManagerPOJO.getmCommands());

            if (mSketchUndoManager != null) {
                refreshBottomToolbar();
            }
            /*RESTORE SOME ZOOM VARIABLES*/
            plan.setZoomScale(savedInstanceState.getFloat("ZOOM_SCALE"));

            // Zoom and screen scale are restored before the tool state.
            planDrawView.setScreenScale(savedInstanceState.getFloat("SCREEN_SCALE"));

            //Right side selected tool box
            int selectedSideToolbarButtonId = savedInstanceState.getInt("SELECTED_SIDE_TOOLBAR");
            //RESTORE THE SHAPE CHANGES

            if ((savedInstanceState.getString("SKETCH_ID", "")) != null || (savedInstanceState.getString("SKETCH_ID", "")).trim().length() > 0) {
                // Without a stored selection id the tool comes from the saved side toolbar button,
                // where 0 means none; with an id, the matching line, rectangle or angle is
                // selected again and its tool restored.
                if ((savedInstanceState.getString("SKETCH_ID", "")) == null || (savedInstanceState.getString("SKETCH_ID", "")).trim().length() <= 0) {
                    if (selectedSideToolbarButtonId != 0) {

                        refreshBottomToolbar();
                        if (selectedSideToolbarButtonId == mLineButton.getId()) {

                            ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.LINE_REQUEST_CODE;
                            planDrawView.setActionMode(PlanActionMode.Draw);
                            planDrawView.setWallDrawMode(WallDrawMode.Line);
                            setEditMode(planDrawView.canDelete());
                            setSideToolBarSelected(mLineButton);
                            ConstantsUtils.isDrawShape = true;
                            planDrawView.setSketchDrawMode(PlanBaseView.SketchMode.ModeCreateLine);

                        } else if (selectedSideToolbarButtonId == mSquareButton.getId()) {

                            ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.SQUARE_REQUEST_CODE;
                            planDrawView.setActionMode(PlanActionMode.Rectangle);
                            planDrawView.setWallDrawMode(WallDrawMode.Rect);
                            setEditMode(planDrawView.canDelete());
                            setSideToolBarSelected(mSquareButton);
                            ConstantsUtils.isDrawShape = true;

                        } else if (selectedSideToolbarButtonId == mAngleButton.getId()) {

                            ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.ANGLE_REQUEST_CODE;
                            planDrawView.setActionMode(PlanActionMode.Angle);
                            planDrawView.setWallDrawMode(WallDrawMode.Angle);

                            setEditMode(planDrawView.canDelete());
                            setSideToolBarSelected(mAngleButton);
                            ConstantsUtils.isDrawShape = true;

                        } else if (selectedSideToolbarButtonId == mTextButton.getId()) {

                            ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.TEXTNOTE_REQUEST_CODE;
                            setSideToolBarSelected(mTextButton);
                            setEditMode(planDrawView.canDelete());
                            ConstantsUtils.isDrawShape = true;
                            planDrawView.setStickyNoteOff();
                            planDrawView.setNoteOn();
                            planDrawView.setSketchDrawMode(PlanBaseView.SketchMode.ModeNone);
                        } else if (selectedSideToolbarButtonId == mNotesButton.getId()) {
                            ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.STICKYNOTE_REQUEST_CODE;
                            setSideToolBarSelected(mNotesButton);
                            ConstantsUtils.isDrawShape = true;
                            setEditMode(planDrawView.canDelete());
                            planDrawView.setNoteOff();
                            planDrawView.setStickyNoteOn();
                            planDrawView.setSketchDrawMode(PlanBaseView.SketchMode.ModeNone);
                        }
                    }
                } else {

                    String sketchIdentifier = savedInstanceState.getString("SKETCH_ID");
                    if (sketchIdentifier != null) {
                        // The stored id is tried as a line, a rectangle and an angle; the first
                        // found decides.
                        Line lineSelected = mCurrentPlan.getLine(sketchIdentifier);
                        Rectangle selectedRect = mCurrentPlan.getRectangle(sketchIdentifier);
                        Angle selectedAngle = mCurrentPlan.getAngle(sketchIdentifier);
                        if (lineSelected != null) {

                            if (selectedSideToolbarButtonId != 0) {
                                planDrawView.selectLineModel(lineSelected);
                                setSideToolBarSelected(mLineButton);
                                ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.LINE_REQUEST_CODE;
                                planDrawView.setActionMode(PlanActionMode.Draw);
                                planDrawView.setWallDrawMode(WallDrawMode.Line);
                                setEditMode(planDrawView.canDelete());
                                setSideToolBarSelected(mLineButton);
                                ConstantsUtils.isDrawShape = true;
                                setEditMode(planDrawView.canDelete());
                            }

                        } else if (selectedRect != null) {

                            planDrawView.SelectedRectModel(selectedRect);
                            setSideToolBarSelected(mSquareButton);

                            ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.SQUARE_REQUEST_CODE;

                            planDrawView.setActionMode(PlanActionMode.Rectangle);
                            planDrawView.setWallDrawMode(WallDrawMode.Rect);
                            setEditMode(planDrawView.canDelete());
                            setSideToolBarSelected(mSquareButton);
                            ConstantsUtils.isDrawShape = true;
                            setEditMode(planDrawView.canDelete());

                        } else if (selectedAngle != null) {

                            planDrawView.SelectedAngleModel(selectedAngle);
                            setSideToolBarSelected(mAngleButton);

                            ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.ANGLE_REQUEST_CODE;
                            planDrawView.setActionMode(PlanActionMode.Angle);
                            planDrawView.setWallDrawMode(WallDrawMode.Angle);
                            setEditMode(planDrawView.canDelete());

                            setSideToolBarSelected(mAngleButton);
                            ConstantsUtils.isDrawShape = true;
                            setEditMode(planDrawView.canDelete());

                        }
                    } else if (selectedSideToolbarButtonId == mLineButton.getId()) {

                        ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.LINE_REQUEST_CODE;
                        planDrawView.setActionMode(PlanActionMode.Draw);
                        planDrawView.setWallDrawMode(WallDrawMode.Line);
                        setSideToolBarSelected(mLineButton);
                        ConstantsUtils.isDrawShape = true;
                        planDrawView.setSketchDrawMode(PlanBaseView.SketchMode.ModeCreateLine);

                    } else if (selectedSideToolbarButtonId == mSquareButton.getId()) {

                        ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.SQUARE_REQUEST_CODE;
                        planDrawView.setActionMode(PlanActionMode.Rectangle);
                        planDrawView.setWallDrawMode(WallDrawMode.Rect);

                        setSideToolBarSelected(mSquareButton);
                        ConstantsUtils.isDrawShape = true;

                    } else if (selectedSideToolbarButtonId == mAngleButton.getId()) {

                        ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.ANGLE_REQUEST_CODE;
                        planDrawView.setActionMode(PlanActionMode.Angle);
                        planDrawView.setWallDrawMode(WallDrawMode.Angle);
                        setEditMode(planDrawView.canDelete());
                        setSideToolBarSelected(mAngleButton);
                        ConstantsUtils.isDrawShape = true;

                    } else if (selectedSideToolbarButtonId == mTextButton.getId()) {

                        ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.TEXTNOTE_REQUEST_CODE;
                        setSideToolBarSelected(mTextButton);
                        planDrawView.setActionMode(PlanActionMode.Note);
                        ConstantsUtils.isDrawShape = true;
                    }
                }
            }

            // The palette is reopened when it was showing; its flag was written before
            // onSaveInstanceState closed it.
            if (mIsColorPlatteShown) {
                showColorBar();
            }

            // Restores the measurement list: the operator, the left operand and any right operand
            // come back from the bundle, then the drawer opens.
            if (mIsMeasurementListShown) {
                mCalcLayout.setVisibility(View.GONE);


                // Restore selection from the bundle
                String prevMeasId = savedInstanceState.getString("PREVIOUS_MEASUREMENT_ID", null);
                // Operand ids only decide whether the operands are reapplied; the operands
                // themselves come from the serialized entries read earlier.
                String nextMeasId = savedInstanceState.getString("NEXT_MEASUREMENT_ID", null);

                // hint text

                mCalcHintText.setText(savedInstanceState.getString("CALC_OPERATION_HINT_TEXT", ""));

                // Operator code 0 means none was chosen.
                int mathOperId = savedInstanceState.getInt("MATH_OPRATION_ID", 0);

                // Tagged or un tag selection
                setTaggedEdit(savedInstanceState.getBoolean("TAG_IS_MEASUREMENT_TAGGED", false));
                // restore the prev measurement selected

                if (prevMeasId != null) {

                    mCalcLayout.setVisibility(View.GONE);

                    setMeasurementPrev(previousMeasurement);
                    setTypeOperation(mathOperId);

                    setMathOperandSelected(mathOperId != 0);

                    highLightCalculateSymbol(getTypeOperation());
                    setCalculatorEdits(previousMeasurement);
                    // With an operator chosen the panel is shown and edit, square and delete are
                    // disabled, as after a live operator press.
                    if (mathOperId != 0) {
                        performSetOperation();

                        setEditSymbol(false);

                        mSquareMeasButton.setEnabled(false);
                        disableDeleteSymbol();

                        mCalcLayout.setVisibility(View.VISIBLE);
                    }


                }
                // restore the next measurement selected
                if (nextMeasId != null) {

                    // A saved right operand is reapplied through performMeasurementSelection as if
                    // it had been tapped again.
                    setMeasurementNext(nextMeasurement);

                    if (nextMeasurement != null) {
                        performMeasurementSelection(getMeasurementNext());

                    }
                    setEditSymbol(false);

                    mSquareMeasButton.setEnabled(false);
                    disableDeleteSymbol();
                    mCalcLayout.setVisibility(View.VISIBLE);
                }

                // open list if is not opened
                if (!mMeasurementListDrawer.isOpened())

                {
                    mMeasurementListDrawer.animateOpen();
                }
                showMeasurementList();

                if (mIsCalculationListShown) {

                    // The highlighted row is restored in the list it came from; each adapter
                    // exists only when its list had entries.
                    if (mMeasselectedForCalc != -1) {
                        if (mIsUnTaggedValselected && mListUnTagAdapter != null)

                        {
                            mListUnTagAdapter.setSelectedIndex(mMeasselectedForCalc);
                        } else {
                            if (mListTagAdapter != null)
                                mListTagAdapter.setSelectedIndex(mMeasselectedForCalc);
                        }
                    }
                    mInclude_list_calculation.setVisibility(View.VISIBLE);

                }
            } // if the bundle has measurement view


        } else {
            // First start: the navigation drawer opens, then closes after 3 s.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshStatusNavigationBar(false);
                }
            }, 3000);

            refreshStatusNavigationBar(true);
            // The static default shape color starts as blue, code 2.
            ConstantsUtils.SHAPE_COLOR_CODE = 2;//set as blue


        }
        // The palette highlight follows mColorCode, restored from the bundle or left at the
        // default 2.
        updateColorBar(mColorCode);

    }

    /**
     * Builds a named drawable for each line, rectangle and angle in the plan, labeled with its
     * plan measurement unless the id is null or "0". It ends by replacing the undo manager with a
     * new one and switching note modes off, so a caller that must keep the history saves and
     * restores the manager around it.
     */
    private void callRefreshShapes() {
        if (mCurrentPlan != null) {
            if (!mCurrentPlan.getLines().isEmpty()) {
                Iterator<Entry<String, Line>> lineIterator = mCurrentPlan.getLines().entrySet().iterator();
                while (lineIterator.hasNext()) {
                    Entry<String, Line> entry = lineIterator.next();
                    // loadLine fetches the plan's line by id; the drawable takes the same id so
                    // later lookups by id find it.
                    Line line = mCurrentPlan.loadLine(entry.getValue().getId());
                    NamedLineShape namedLineShape = new NamedLineShape(this, line, false);
                    namedLineShape.setId(line.getId());
                    if (!(line.getMeasurementId() == null || line.getMeasurementId().equalsIgnoreCase("0"))) {
                        Measurement measurement = mCurrentPlan.getMeasurement(line.getMeasurementId());
                        if (measurement != null) {
                            namedLineShape.setText(formatMeasurement(measurement));
                            namedLineShape.setTextSize(15);
                            // Labels stay horizontal at 0 or 180 degrees of screen rotation and
                            // turn by 90 otherwise.
                            if (screenRotationAngle == 0 || screenRotationAngle == 180) {
                                namedLineShape.setRotationAngle(0.0f);
                            } else {
                                namedLineShape.setRotationAngle(90.0f);
                            }
                        }
                    }
                    planDrawView.addShape(namedLineShape);
                }
            }
            if (!mCurrentPlan.getRectangles().isEmpty()) {
                Iterator<Entry<String, Rectangle>> rectIterator = mCurrentPlan.getRectangles().entrySet().iterator();
                while (rectIterator.hasNext()) {
                    Entry<String, Rectangle> entry = rectIterator.next();
                    Rectangle rectangle = mCurrentPlan.loadRectangle(entry.getValue().getId());
                    NamedRectShape namedRectangleShape = new NamedRectShape(this, rectangle, false);
                    namedRectangleShape.setId(rectangle.getId());
                    if (!(rectangle.getMeasurementId() == null || rectangle.getMeasurementId().equalsIgnoreCase("0"))) {
                        Measurement measurement = mCurrentPlan.getMeasurement(rectangle.getMeasurementId());
                        if (measurement != null) {
                            namedRectangleShape.setText(formatMeasurement(measurement));
                            namedRectangleShape.setTextSize(15);
                            if (screenRotationAngle == 0 || screenRotationAngle == 180) {
                                namedRectangleShape.setRotationAngle(0.0f);
                            } else {
                                namedRectangleShape.setRotationAngle(90.0f);
                            }
                        }
                    }
                    planDrawView.addShape(namedRectangleShape);
                }
            }
            if (!mCurrentPlan.getAngles().isEmpty()) {
                Iterator<Entry<String, Angle>> angleIterator = mCurrentPlan.getAngles().entrySet().iterator();
                while (angleIterator.hasNext()) {
                    NamedAngleShape shape;
                    Entry<String, Angle> entry = angleIterator.next();
                    Angle angle = mCurrentPlan.loadAngle(entry.getValue().getId());
                    NamedAngleShape namedAngleShape = new NamedAngleShape(this, angle, false);
                    namedAngleShape.setId(angle.getId());
                    if (!(angle.getMeasurementId() == null || angle.getMeasurementId().equalsIgnoreCase("0"))) {
                        Measurement measurement = mCurrentPlan.getMeasurement(angle.getMeasurementId());
                        if (measurement != null) {
                            namedAngleShape.setText(formatMeasurement(measurement));
                            namedAngleShape.setTextSize(15);
                            if (screenRotationAngle == 0 || screenRotationAngle == 180) {
                                namedAngleShape.setRotationAngle(0.0f);
                            } else {
                                namedAngleShape.setRotationAngle(90.0f);
                            }
                        }
                    }
                    // Angles also carry a label per side line, looked up by the lines' own
                    // measurement ids.
                    Measurement measurement1 = mCurrentPlan.getMeasurement(angle.getLine1().getMeasurementId());
                    Measurement measurement2 = mCurrentPlan.getMeasurement(angle.getLine2().getMeasurementId());
                    if (measurement1 != null && !angle.getLine1().getMeasurementId().equalsIgnoreCase("0")) {
                        namedAngleShape.setColorCode(angle.getColorCode());
                        namedAngleShape.setTextLineOne(formatMeasurement(measurement1));
                        namedAngleShape.setTextSize(15);
                        if (screenRotationAngle == 0 || screenRotationAngle == 180) {
                            namedAngleShape.setRotationAngle(0.0f);
                        } else {
                            namedAngleShape.setRotationAngle(90.0f);
                        }
                    }
                    // Without a second-side measurement the shape keeps only the labels set above;
                    // otherwise line two gets its text with padding 48 above and 43 below.
                    if (measurement2 == null || angle.getLine2().getMeasurementId().equalsIgnoreCase("0")) {
                        shape = namedAngleShape;
                    } else {
                        namedAngleShape.setColorCode(angle.getColorCode());
                        shape = namedAngleShape;
                        shape.setTextLineTwo(formatMeasurement(measurement2));
                        shape.setTextSize(15);
                        shape.setLineTwoPaddingAbove(48);
                        shape.setLineTwoPaddingBelow(43);
                        if (screenRotationAngle == 0 || screenRotationAngle == 180) {
                            shape.setRotationAngle(0.0f);
                        } else {
                            shape.setRotationAngle(90.0f);
                        }
                    }
                    planDrawView.addShape(shape);
                }
            }
            mSketchUndoManager = new SketchUndoManager(mCurrentPlan);
            planDrawView.setStickyNoteOff();
            planDrawView.setNoteOff();
        }
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Hands the plan's picture, as a URI from FileHelperClass, to openImportImageIntent with the
     * document header string.
     */
    private void createPlanImage() {
        openImportImageIntent(FileHelperClass.getFileURI(new File(mCurrentPlan.getPathToPicture()), getApplicationContext()), R.string.document_measurement_header, true, null);
    }

    /**
     * Selecting a rectangle first drops any line selection, then updates edit and delete.
     */
    public void onSelectedWallRectChanged(Rectangle wallRectangle) {
        planDrawView.deselectWallLines();
        setEditMode(planDrawView.canDelete());
    }

    public void onSelectedWallAngelChanged(Angle wallAngleView) {
        setEditMode(planDrawView.canDelete());
    }

    /**
     * Deletes the current plan from the project, saves the project and closes the activity.
     */
    private void deletePlanAndExit() {
        projectController.deletePlan(plan, mCurrentProject);
        projectController.saveProject(mCurrentProject);
        finish();
    }

    private void createSketch(String pathToBackgroundPicture) {
        // Stores the display rotation in the plan and starts ImportPlanSketchService with the
        // background picture path. On tablets the orientation check becomes true for landscape at
        // rotation 0 or 2 and for portrait at rotation 1 or 3, and false for the other two pairs.
        int displayRotation = getWindowManager().getDefaultDisplay().getRotation();
        plan.setCreateRotationAngle(displayRotation);
        Intent importPlanSketchIntent;
        if (DeviceUtils.isTablet(this)) {
            // On tablets, remember whether the current rotation turns the screen away from its natural orientation
            if (DeviceUtils.isLandscape(this) && (displayRotation == 0 || displayRotation == 2)) {
                importPlanSketchIntent = new Intent(this, ImportPlanSketchService.class);
                importPlanSketchIntent.putExtra("PICTURE_PATH", pathToBackgroundPicture);
                startService(importPlanSketchIntent);
                plan.setTaborientationCheck(true);
            } else if (DeviceUtils.isLandscape(this) && (displayRotation == 1 || displayRotation == 3)) {
                importPlanSketchIntent = new Intent(this, ImportPlanSketchService.class);
                importPlanSketchIntent.putExtra("PICTURE_PATH", pathToBackgroundPicture);
                startService(importPlanSketchIntent);
                plan.setTaborientationCheck(false);
            } else if (!DeviceUtils.isLandscape(this) && (displayRotation == 1 || displayRotation == 3)) {
                importPlanSketchIntent = new Intent(this, ImportPlanSketchService.class);
                importPlanSketchIntent.putExtra("PICTURE_PATH", pathToBackgroundPicture);
                startService(importPlanSketchIntent);
                plan.setTaborientationCheck(true);
            } else if (!DeviceUtils.isLandscape(this) && (displayRotation == 0 || displayRotation == 2)) {
                importPlanSketchIntent = new Intent(this, ImportPlanSketchService.class);
                importPlanSketchIntent.putExtra("PICTURE_PATH", pathToBackgroundPicture);
                startService(importPlanSketchIntent);
                plan.setTaborientationCheck(false);
            }
        } else {
            importPlanSketchIntent = new Intent(this, ImportPlanSketchService.class);
            importPlanSketchIntent.putExtra("PICTURE_PATH", pathToBackgroundPicture);
            startService(importPlanSketchIntent);
        }
    }

    /**
     * The container size is static, so all instances of this activity share it.
     */
    private static int getContainerWidth() {
        return containerWidth;
    }

    private void setContainerWidth(int width) {
        containerWidth = width;
    }

    private static int getContainerHeight() {
        return containerHeight;
    }

    private void setContainerHeight(int height) {
        containerHeight = height;
    }

    /**
     * The plan field is set only by setCurrentPlan, from setPlan and the thumbnail pass;
     * mCurrentPlan is also reassigned by reloadMeasurements and saveMeasurement.
     */
    private Plan getPlan() {
        return plan;
    }

    private void setCurrentPlan(Plan currentPlan) {
        plan = currentPlan;
    }

    /**
     * Shows the picture import error and closes the activity.
     */
    private void showErrorToast() {
        Toast.makeText(this, R.string.import_picture_problem, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Both receivers are removed; one unregisterReceiver call drops every filter a receiver was
     * registered with. A modified plan is then saved and its thumbnail written.
     */
    protected void onPause() {
        unregisterReceiver(this.mReceiver);
        super.onPause();
        unregisterReceiver(this.mReceiverPDF);
        if (mCurrentProject != null && getPlan().isModified()) {
            mCurrentProject.setModified(true);
            getPlan().setModified(true);
            savePlan();
            createPlanThumbnailImage();
        }
    }

    /**
     * Reapplies fullscreen and the draft adjustment, refreshes rotation and locale, then registers
     * the receivers.
     */
    protected void onResume() {
        super.onResume();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        adjustDraftViewAccordingToDisplayRatio();

        screenRotationAngle = DeviceUtils.getScreenRotationAngle(this);
        setAppLocale();
        // A PDF created while the activity was paused comes back from registerReceiver as a sticky
        // intent and is handled at once.
        Intent intentPDF = registerReceiver(this.mReceiverPDF, new IntentFilter("PROJECT_PDF_CREATED"));
        if (intentPDF != null) {
            handleShareFileCreated(intentPDF);
        }
        registerReceiver(this.mReceiverPDF, new IntentFilter("PROJECT_PDF_ERROR"));
        // mReceiver is registered for two actions; its onReceive acts only on the measurement
        // action.
        registerReceiver(this.mReceiver, new IntentFilter("sketch_default"));
        ConstantsUtils.INTIAL_CONNECTION_SCREEN = false;
        registerReceiver(this.mReceiver, new IntentFilter("GLM_MEASUEMENT_CREATED"));
        // Undo and redo are refreshed unless the palette is open, since showColorBar disabled
        // them.
        if (mSketchUndoManager != null && !mIsColorPlatteShown) {
            if (mRedoButton != null) {
                mRedoButton.setEnabled(mSketchUndoManager.canRedo());
            }
            if (mUndoButton != null) {
                mUndoButton.setEnabled(mSketchUndoManager.canUndo());
            }
        }
        // An area or angle measurement in an open calculator keeps multiply and square disabled.
        if (isCalculatorListShown && (Measurement.getDimensionType(getSelectedMeasurementType()) == ConstantsUtils.DIMENSION_AREA || Measurement.getDimensionType(getSelectedMeasurementType()) == ConstantsUtils.DIMENSION_ANGLE)) {
            setAreaCalcSymbolsEnabled(false);
        }
        // Replays the last tool from the flags set by setSideToolBarSelected, starting a new shape
        // or note mode of that kind.
        if (isLineSelected) {
            planDrawView.setActionMode(PlanActionMode.Draw);
            planDrawView.setWallDrawMode(WallDrawMode.Line);
            updateColorBar(2);
            ConstantsUtils.isDrawShape = true;
            planDrawView.createLineShape();
            showHintTextVisibilityHandler(true);
            mHintTextView.setText(R.string.draw_line_tip);
            setSideToolBarSelected(mLineButton);
        } else if (isRectSelected) {
            planDrawView.setActionMode(PlanActionMode.Rectangle);
            planDrawView.setWallDrawMode(WallDrawMode.Rect);
            updateColorBar(2);
            ConstantsUtils.isDrawShape = true;
            planDrawView.createRectShape();
            showHintTextVisibilityHandler(true);
            mHintTextView.setText(R.string.draw_rect_tip);
            setSideToolBarSelected(mSquareButton);
        } else if (isAngleSelected) {
            planDrawView.setActionMode(PlanActionMode.Angle);
            planDrawView.setWallDrawMode(WallDrawMode.Angle);
            updateColorBar(2);
            ConstantsUtils.isDrawShape = true;
            planDrawView.createAngleShape();
            showHintTextVisibilityHandler(true);
            mHintTextView.setText(R.string.draw_angle_tip);
            setSideToolBarSelected(mAngleButton);
        } else if (isTextSelected) {
            planDrawView.setActionMode(PlanActionMode.Note);
            planDrawView.invalidate();
            planDrawView.setStickyNoteOff();
            planDrawView.setNoteOn();
            showHintTextVisibilityHandler(true);
            mHintTextView.setText(R.string.draw_text_tip);
            setSideToolBarSelected(mTextButton);
        } else if (isNoteSelected) {
            planDrawView.setActionMode(PlanActionMode.StickyNotes);
            planDrawView.invalidate();
            planDrawView.setNoteOff();
            planDrawView.setStickyNoteOn();
            showHintTextVisibilityHandler(true);
            mHintTextView.setText(R.string.draw_note_tip);
            setSideToolBarSelected(mNotesButton);
        }

        if (plan != null) {
            planDrawView.invalidate();
        }
    }


    /**
     * Installs a system UI listener that resets the draft to scale 1 at the origin whenever bars
     * appear or disappear.
     */
    private void adjustDraftViewForTab() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
                android.graphics.Point navsize = DeviceUtils.getNavigationBarSize(getApplicationContext());
                int navBarHeight = DeviceUtils.getNavigationBarHeight(getApplicationContext(), true);
                if (!(planDrawView == null || plan == null)) {
                    getPlan().setDraftVisibility(0.0f);
                    PlanActivity.this.getPlan().setDraftScale(1.0f);
                    planDrawView.setTranslation(PlanActivity.this.getPlan().getDraftScale(), 0.0f, 0.0f);
                }
                // The offset moves up by half the navigation bar height only when DeviceUtils
                // reports a zero bar size in y; integer division drops the remainder, so 125 px
                // gives -62.
                getPlan().setDraftOffset(0.0f, navsize.y == 0 ? (float) (-(navBarHeight / 2)) : 0.0f);
                setDraftViewTranslation(getPlan().getDraftScale(), 0.0f, 0.0f);
            }
        });
    }

    private void updateSystemUiVisibility() {
        if (hasNavBar()) {
            // The value 1028 is SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN (1024) combined with
            // SYSTEM_UI_FLAG_FULLSCREEN (4).
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Saves overlay flags, zoom, tool, color, calculator operands and the undo history.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.setClassLoader(getClass().getClassLoader());
        outState.putBoolean("TAG_IS_NAVIGATION_HIDDEN", mIsNavigationShown);
        outState.putBoolean("TAG_IS_MEASUREMENT_SHOWN", mIsMeasurementListShown);
        // Calculator visibility is read from the view itself just before it is written.
        mIsCalculationListShown = mInclude_list_calculation.getVisibility() == View.VISIBLE;
        outState.putFloat("SCREEN_SCALE", planDrawView.getScreenScale());
        outState.putFloat("ZOOM_SCALE", plan.getZoomScale());
        outState.putBoolean("TAG_IS_CALCULATION_SHOWN", mIsCalculationListShown);
        outState.putBoolean("TAG_IS_SHAPE_SELECTED", isShapeSelected);
        outState.putBoolean("TAG_IS_COLORPALETTE_SHOWN", mIsColorPlatteShown);
        outState.putInt("SELECTED_SIDE_TOOLBAR", returnSideToolBarSelectedButtonID());
        outState.putInt("TOOLBAR_SHAPE_SELECTED", ConstantsUtils.TOOLBAR_CURRENT_SHAPE);
        outState.putInt("SELECTED_COLOR_PALETTE", mColorCode);
        outState.putString("PLAN_ID", mPlanId);
        outState.putInt("selectedMeasurement", mMeasselectedForCalc);
        outState.putBoolean("isTagged", mIsUnTaggedValselected);
        outState.putSerializable("previousmeasuremnt", getMeasurementPrev());
        outState.putSerializable("nextmeasuremnt", getMeasurementNext());
        outState.putInt("MATH_OPRATION_ID", getTypeOperation());
        outState.putBoolean("TAG_IS_MEASUREMENT_TAGGED", isTaggedEdit());
        // Operand ids decide on restore whether the left or right operand is reapplied.
        outState.putString("PREVIOUS_MEASUREMENT_ID", getMeasurementPrev() != null ? getMeasurementPrev().getId() : null);
        outState.putString("NEXT_MEASUREMENT_ID", getMeasurementNext() != null ? getMeasurementNext().getId() : null);
        outState.putString("CALC_OPERATION_HINT_TEXT", mCalcHintText.getText().toString().trim().length() > 0 ? mCalcHintText.getText().toString().trim() : "");
        // Palette and list are closed only after their flags and operands were written, so the new
        // instance still reopens them.
        hideColorFragementBar();
        hideMeasurementList();
        ShapeDrawable mShapeDrawable = this.mSelectedCurrentShape;
        // SKETCH_ID can be written several times; the last write wins, so a selected angle beats a
        // rectangle, which beats a line, which beats the current shape.
        if (mShapeDrawable != null) {
            outState.putString("SKETCH_ID", mShapeDrawable.getId());
            outState.putInt("ANGLE_SELECTION_STATE", this.mSelectedCurrentShape.getState());
        }
        if (planDrawView.getSelectedWallLine() != null) {
            outState.putString("SKETCH_ID", planDrawView.getSelectedWallLine().getId());
            mCurrentPlan.getLine(planDrawView.getSelectedWallLine().getId());
        }
        if (planDrawView.getSelectedWallRect() != null) {
            outState.putString("SKETCH_ID", planDrawView.getSelectedWallRect().getId());
            mCurrentPlan.getRectangle(planDrawView.getSelectedWallRect().getId());
        }
        if (planDrawView.getSelectedAngleModel() != null) {
            outState.putString("SKETCH_ID", planDrawView.getSelectedAngleModel().getId());
            mCurrentPlan.getAngle(planDrawView.getSelectedAngleModel().getId());
        }
        // Static draw flags are cleared, so drawSelectedShape starts nothing until a tool is
        // restored.
        ConstantsUtils.isDrawShape = false;
        ConstantsUtils.SELECTED_REQUEST_CODE = -1;
        // The undo manager's index and commands go into the bundle; the manager is expected to
        // exist here.
        outState.putParcelable("undoManagerCommand", new SketchUndoManagerPOJO(mSketchUndoManager.getmIndex(), mSketchUndoManager.getmCommands()));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the list first, then the palette, each returning false. Otherwise the
        // selection is dropped and a modified plan saved, returning true; other keys also return
        // true after the superclass call.
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            unselectCalculateSymbol();
            mInclude_list_calculation.setVisibility(View.GONE);
            if (mIsMeasurementListShown) {
                mIsMeasurementListShown = false;
                mIsCalculationListShown = false;
                hideMeasListFragementOnBackPress();
                return false;
            } else if (mIsColorPlatteShown) {
                hideColorFragementBar();
                return false;
            } else {
                planDrawView.deselectObjectModels();
                if (mCurrentProject != null && getPlan().isModified()) {
                    mCurrentProject.setModified(true);
                    getPlan().setModified(true);
                    savePlan();
                }
            }
        }
        return true;
    }

    private void updateShapeColor(int code) {
        // Makes code the current drawing color, locally and as the static default used by
        // showColorBar, and highlights its palette button.
        mColorCode = code;
        ConstantsUtils.SHAPE_COLOR_CODE = code;
        updateColorBar(code);
    }

    private void updateColorBar(int code) {
        // Highlights exactly one palette button for codes 0 to 3; any other code leaves all four
        // unselected.
        mBlueColorButton.setSelected(false);
        mGreenColorButton.setSelected(false);
        mYellowColorButton.setSelected(false);
        mOrangeColorButton.setSelected(false);
        switch (code) {
            case 0:
                mSelectedButton = mYellowColorButton;
                break;
            case 1:
                mSelectedButton = mOrangeColorButton;
                break;
            case 2:
                mSelectedButton = mBlueColorButton;
                break;
            case 3:
                mSelectedButton = mGreenColorButton;
                break;
            default:
                mSelectedButton = null;
                break;
        }
        if (mSelectedButton != null) {
            mSelectedButton.setSelected(true);
        }
    }

	// closes the measurement list drawer on back press
	private boolean hideMeasListFragementOnBackPress() {
		// Returns true whether or not the drawer was open.
		if (mMeasurementListDrawer.isOpened()) {
			mMeasurementListDrawer.animateClose();
			return true;
		}
		return true;
	}

	/**
	 * Creates a drawable for the given shape, tags its measurements and adds
	 * it to {@link PlanDrawView}.
	 */
	private void createShape(Shape shape) {
		// Acts only when the view has no drawable with this id, as when undo brings back a deleted
		// shape or redo recreates one.
		ShapeDrawable shapeDrawable = planDrawView.getShape(shape.getId());

		Measurement measurement = null;

		if (shapeDrawable == null) {
			if (shape instanceof Line) {
				shapeDrawable = new NamedLineShape(PlanActivity.this,
						(Line) shape, false);
			} else if (shape instanceof Rectangle) {
				shapeDrawable = new NamedRectShape(PlanActivity.this,
						(Rectangle) shape, false);
			} else if (shape instanceof Angle) {
				shapeDrawable = new NamedAngleShape(PlanActivity.this,
						(Angle) shape, false);
			}

			if (shapeDrawable != null) {
				// The label's measurement is taken from the plan, and a global entry with the same
				// id (case-insensitive, last match wins) replaces it.
				measurement = mCurrentPlan.getMeasurement(shape
						.getMeasurementId());
				for (Measurement globalMeasurement : mGlobalMeasurements) {
					if (globalMeasurement.getId().equalsIgnoreCase(
							shape.getMeasurementId())) {
						measurement = globalMeasurement;
					}
				}

				if (measurement == null) {
					((NamedShape) shapeDrawable).setText(null);
				} else {
					((NamedShape) shapeDrawable)
							.setText(formatMeasurement(measurement));
					((NamedShape) shapeDrawable).setTextSize(15);
					((NamedShape) shapeDrawable)
							.setRotationAngle((screenRotationAngle == 0 || screenRotationAngle == 180) ? 0
									: 90);

					// A found measurement is removed from the global list and filed in the plan's
					// map, so after undo it is tagged to the shape again.
					mGlobalMeasurements.remove(measurement);
					mCurrentPlan.addMeasurement(measurement.getId(),
							measurement);
				}
			}

			// For angles a temporary AngleShape built from the model supplies both side lines, and
			// each side's measurement is looked up and moved the same way.
			if (shapeDrawable instanceof AngleShape) {
				AngleShape angleShape = new AngleShape(PlanActivity.this,
						(Angle) shape, false);
				measurement = mCurrentPlan.getMeasurement(angleShape
						.getLineOne().getMeasurementId());
				for (Measurement globalMeasurement : mGlobalMeasurements) {
					if (globalMeasurement.getId().equalsIgnoreCase(
							angleShape.getLineOne().getMeasurementId())) {
						measurement = globalMeasurement;
					}
				}

				if (measurement == null) {
					((NamedAngleShape) shapeDrawable).setTextLineOne(null);
				} else {
					mGlobalMeasurements.remove(measurement);
					((NamedAngleShape) shapeDrawable)
							.setTextLineOne(formatMeasurement(measurement));
					((NamedAngleShape) shapeDrawable)
							.setRotationAngle((screenRotationAngle == 0 || screenRotationAngle == 180) ? 0
									: 90);
					((NamedAngleShape) shapeDrawable).setTextSize(15);
					mCurrentPlan.addMeasurement(measurement.getId(),
							measurement);
				}

				measurement = mCurrentPlan.getMeasurement(angleShape
						.getLineTwo().getMeasurementId());
				for (Measurement globalMeasurement : mGlobalMeasurements) {
					if (globalMeasurement
							.getId()
							.equalsIgnoreCase(
									angleShape.getLineTwo()
											.getMeasurementId())) {
						measurement = globalMeasurement;
					}
				}

				if (measurement == null) {
					((NamedAngleShape) shapeDrawable).setTextLineTwo(null);
				} else {
					mGlobalMeasurements.remove(measurement);
					((NamedAngleShape) shapeDrawable)
							.setTextLineTwo(formatMeasurement(measurement));
					((NamedAngleShape) shapeDrawable)
							.setRotationAngle((screenRotationAngle == 0 || screenRotationAngle == 180) ? 0
									: 90);
					((NamedAngleShape) shapeDrawable).setTextSize(15);
					mCurrentPlan.addMeasurement(measurement.getId(),
							measurement);
				}
			}

			if (shapeDrawable != null) {
				// The recreated drawable is added, the project saved and the view redrawn.
				planDrawView.addShape(shapeDrawable);

				savePlan();
				planDrawView.invalidate();
			}
		}

		// clear currently selected item
		mSelectedCurrentShape = null;
		// Selection is cleared and edit disabled whether or not a drawable was created.
		setEditMode(false);
	}

	/**
	 * Adds a drawable for the given note if the note has text
	 */
	private void createNote(Note note) {

		// The note is reloaded from the plan by id; a note with null or empty text gets no
		// drawable.
		if (note instanceof StickyNote) {
			StickyNote stickyNote = mCurrentPlan.loadStickyNote(note.getId());
			if (stickyNote != null) {
				if (!(stickyNote.getText() == null)
						&& !(stickyNote.getText().equals(""))) {
					StickyNoteDrawable mStickyNoteDrawable = new StickyNoteDrawable(
							this, R.drawable.ic_note_text);
					planDrawView.addStickyNote(mStickyNoteDrawable);
				}
			}
		} else if (note instanceof TextNote) {
			TextNote textNote = mCurrentPlan.loadTextNote(note.getId());
			if (textNote != null) {
				if (!(textNote.getText() == null)
						&& !(textNote.getText().equals(""))) {
					NoteDrawable mNoteDrawable = new NoteDrawable(this,
							R.drawable.ic_note_text);
					planDrawView.addNote(mNoteDrawable);
				}
			}
		}
		
		// Saves and redraws even when nothing was added.
		saveProject();
		planDrawView.invalidate();
	}

	/**
	 * Deletes the shape and update the current shape in {@link PlanDrawView}.
	 */
	private void deleteShape(Shape shape) {

		// Returns the shape's measurement, and for angles both side-line measurements, to the
		// global list before the drawable goes; a shape without a drawable in the view is left
		// alone.
		ShapeDrawable shapeDrawable = planDrawView.getShape(shape.getId());

		if (shapeDrawable != null) {
			poolBackTaggedMeasurement(shape.getMeasurementId());

			if (shapeDrawable instanceof AngleShape) {
				if (((AngleShape) shapeDrawable).getLineOne()
						.getMeasurementId() != null) {
					poolBackTaggedMeasurement(((AngleShape) shapeDrawable)
							.getLineOne().getMeasurementId());
				}

				if (((AngleShape) shapeDrawable).getLineTwo()
						.getMeasurementId() != null) {
					poolBackTaggedMeasurement(((AngleShape) shapeDrawable)
							.getLineTwo().getMeasurementId());
				}
			}

			planDrawView.removeShape(shapeDrawable);

			savePlan();
			saveProject();
			planDrawView.invalidate();
		}

		// clear currently selected item
		mSelectedCurrentShape = null;
		setEditMode(false);
		// Lists are rebuilt so the returned measurements appear as untagged.
		reloadMeasurements(mProjectId, mPlanId);
	}

	/**
	 * Removes the given note and reloads the remaining notes of its kind
	 */
	private void deleteNote(Note note) {

		// Sticky notes: the note is deleted through onDeleteStickyNote, then the view's sticky
		// drawables are cleared and one drawable is added per note left in the plan.
		if (note instanceof StickyNote) {
			// delete sticky note
			mSelectedCurrentShape = null;
			try {
				onDeleteStickyNote(note.getId());
				// The current shape is removed only when it is a sticky note drawable; the notes
				// are then rebuilt from the plan.
				if (planDrawView.getCurrentShape() instanceof StickyNoteDrawable) {
					planDrawView.removeStickyNote((StickyNoteDrawable)planDrawView.getCurrentShape());
				}
				planDrawView.clearStickyNotes();
				if (!(mCurrentPlan.getStickyNotes().isEmpty())) {
					for (Map.Entry<String, StickyNote> entry : mCurrentPlan
							.getStickyNotes().entrySet()) {
						mCurrentPlan.loadStickyNote(entry.getValue().getId());
						StickyNoteDrawable mStickyNoteDrawable = new StickyNoteDrawable(
								this, R.drawable.ic_note_text);
						planDrawView.addStickyNote(mStickyNoteDrawable);
					}
				}
			} catch (ClassCastException ce) {
				// A failed cast is logged and the rebuild stops there.
				Log.e("com.bosch.gis1000.ui.activity.PlanActivity",
						ce.getMessage());
			}
		} else if (note instanceof TextNote) {
			// Text notes: the current note drawable is removed, the note drawables cleared and one
			// added per note left in the plan.
			mSelectedCurrentShape = null;

			try {
				// The current shape is removed only when it is a text note drawable; the notes
				// are then rebuilt from the plan.
				if (planDrawView.getCurrentShape() instanceof NoteDrawable) {
					planDrawView.removeNote((NoteDrawable) planDrawView.getCurrentShape());
				}
				planDrawView.clearNotes();
				if (!(mCurrentPlan.getNotes().isEmpty())) {
					for (Map.Entry<String, TextNote> entry : mCurrentPlan
							.getNotes().entrySet()) {
						mCurrentPlan.loadTextNote(entry.getValue().getId());
						NoteDrawable mNoteDrawable = new NoteDrawable(this,
								R.drawable.ic_note_text);
						planDrawView.addNote(mNoteDrawable);
					}
				}
			} catch (ClassCastException ce) {
				Log.e("com.bosch.gis1000.ui.activity.PlanActivity",
						ce.getMessage());
			}
		}
		saveProject();
		planDrawView.invalidate();
	}

	/**
	 * Deletes the selected ShapeDrawable based on the class type. It will also
	 * update data structure respectively
	 * 
	 * @param shapeDrawable
	 *            deletes this instance of {@link ShapeDrawable}
	 */
	private void deleteShapeDrawable(ShapeDrawable shapeDrawable) {

		// Removes a drawable's model from the plan after returning its measurements, then
		// deleteShape removes the drawable. By then the measurements are gone from the plan, so
		// the second return in deleteShape finds nothing.
		if (shapeDrawable != null) {

			if (shapeDrawable instanceof LineShape) {

				// remove the line shape from mCurrentPlan

				Line mLine = mCurrentPlan.getLine(shapeDrawable.getId());

				poolBackTaggedMeasurement(mLine.getMeasurementId());
				mCurrentPlan.removeLine(mLine);

				deleteShape(mLine);
			} else if (shapeDrawable instanceof RectShape) {

				// remove the rect shape from mCurrentPlan

				Rectangle mRectangle = mCurrentPlan.getRectangle(shapeDrawable
						.getId());

				poolBackTaggedMeasurement(mRectangle.getMeasurementId());
				mCurrentPlan.removeRectangle(mRectangle);

				deleteShape(mRectangle);
			} else if (shapeDrawable instanceof AngleShape) {

				// remove the angle shape from mCurrentPlan

				Angle mAngle = mCurrentPlan.getAngle(shapeDrawable.getId());

				poolBackTaggedMeasurement(mAngle.getMeasurementId());

				if (mAngle.getLine1().getMeasurementId() != null) {
					poolBackTaggedMeasurement(mAngle.getLine1()
							.getMeasurementId());
				}

				if (mAngle.getLine2().getMeasurementId() != null) {
					poolBackTaggedMeasurement(mAngle.getLine2()
							.getMeasurementId());
				}
				mCurrentPlan.removeAngle(mAngle);

				deleteShape(mAngle);
			}

			// set action mode as draw since the shape is removed
			planDrawView.setActionMode(PlanActionMode.Draw);
		}
	}

	/**
	 * Removes the corresponding measurement from the given plan, and also moves
	 * the measurement to pool measurements
	 * 
	 * @param measurementId
	 *            unique id of the measurement which should be removed
	 */
	private void poolBackTaggedMeasurement(String measurementId) {
		// Does nothing when the plan has no measurement for the id; otherwise the measurement
		// leaves the plan's map, joins the global list, and the list is saved and read back from
		// JSON.
		Measurement measurement = mCurrentPlan.getMeasurement(measurementId);
		if (measurement != null) {
			mCurrentPlan.removeMeasurement(measurement);
			mGlobalMeasurements.add(measurement);

			saveMeasurementListToJSON();
			updateMeasurementListFromJSON();
		}
	}

	/**
	 * Converts measurement value and unit to String, using the formatter
	 */
	private String formatMeasurement(Measurement measurement) {

		// Formats value and result type with the session's distance and angle units.
		return MeasurementFormatter.formatMeasurement(
				measurement.getResultValue(), measurement.getResultType(),
				mDistanceUnit, mAngleUnit, this);
	}

	/**
	 * Hides the color bar fragement.
	 */
	private void hideColorFragementBar() {

		// Acts only while the palette is shown: clears the flag, refreshes the buttons, slides the
		// palette down over 450 ms, hides the mask and resets the color icon.
		if (mIsColorPlatteShown) {
			mIsColorPlatteShown = false;

			refreshBottomToolbar();

			mInclude_color_bar.animate().setDuration(450)
					.translationY(mColorBarBottomOffest);
			mColorPaletteBgMaskLayer.setBackgroundResource(0);
			mColorPaletteBgMaskLayer.setVisibility(View.GONE);

			updateViews(0);
		}
	}

	/**
	 * Hides the currently displayed measurement list.
	 */
	private void hideMeasurementList() {

		// Closes the list and resets every piece of calculator state: input disabled and
		// unfocused, panel hidden, operator highlights and both operands cleared.
		mHintTextView.setVisibility(View.GONE);
		// hide the keyboard of the measurement input
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mMeasurementInput.getWindowToken(), 0);

		mCalcLayout.setVisibility(View.GONE);
		// disable the measurement input field
		mMeasurementInput.setEnabled(false);
		mMeasurementInput.clearFocus();
		mInclude_list_calculation.setVisibility(View.GONE);
		mIsMeasurementListShown = false;
		mIsCalculationListShown = false;
		unselectCalculateSymbol();
		setMathOperandSelected(false);
		setMeasurementNext(null);
		setMeasurementPrev(null);

		// hide both the fragement
		if (mMeasurementListDrawer.isOpened()) {
			mMeasurementListDrawer.animateClose();
		}
		if (isCalculatorListShown) {
			isCalculatorListShown = false;
			mInclude_list_calculation.setVisibility(View.GONE);
			mCalcLayout.setVisibility(View.GONE);
		}

		mMeasurementlist_bg_masklayer.setBackgroundResource(0);
		mMeasurementlist_bg_masklayer.setVisibility(View.GONE);

		planDrawView.invalidate();
		// Shape labels are refreshed, since list actions may have moved measurements between plan
		// and global list.
		updateSketchViewMeasurements();
		// Code 0 resets the color icon and closes the navigation drawer.
		refreshBottombar(0);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the PDF preview request is handled. A RESULT_CANCELED return mails the file, named
		// after the plan or the project; without a stored path an error toast appears instead.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		// handle result for exporting pdf
		case ConstantsUtils.PROJECT_PDF_PREVIEW_REQUEST_CODE:
			if (resultCode == Activity.RESULT_CANCELED) {
				if (mPdfFilePath != null) {
					if (mIsIndividualPlan) {
						exportPdfViaMail(mPdfFilePath,
								mCurrentPlan.getName());
						// The single-plan flag is reset after it is used.
						mIsIndividualPlan = false;
					} else {
						exportPdfViaMail(mPdfFilePath,
								mCurrentProject.getName());
					}
				} else {
					Toast.makeText(this,
							getString(R.string.pdf_create_error),
							Toast.LENGTH_SHORT).show();
				}

			}

			break;

		default:
			break;
		}
	}

	/**
	 * Clears all five tool highlights and isDrawShape, then marks the given button. Line, square
	 * and angle also set isDrawShape and the request code; text and notes set only the code. A
	 * null view leaves the is*Selected flags unchanged.
	 */
	private void setSideToolBarSelected(View view) {
		ConstantsUtils.isDrawShape = false;
		mLineButton.setSelected(false);
		mSquareButton.setSelected(false);
		mAngleButton.setSelected(false);
		mTextButton.setSelected(false);
		mNotesButton.setSelected(false);

		if (view != null) {
			switch (view.getId()) {
			case R.id.button_sketch_line:
				isRectSelected = false;
				isAngleSelected = false;
				isLineSelected = true;
				isTextSelected = false;
				isNoteSelected = false;
				mLineButton.setSelected(true);
				ConstantsUtils.isDrawShape = true;
				ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.LINE_REQUEST_CODE;
				break;

			case R.id.button_sketch_square:
				isRectSelected = true;
				isLineSelected = false;
				isAngleSelected = false;
				isTextSelected = false;
				isNoteSelected = false;
				ConstantsUtils.isDrawShape = true;
				mSquareButton.setSelected(true);
				ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.SQUARE_REQUEST_CODE;
				break;

			case R.id.button_sketch_angle:
				isRectSelected = false;
				isLineSelected = false;
				isAngleSelected = true;
				isTextSelected = false;
				isNoteSelected = false;
				ConstantsUtils.isDrawShape = true;
				mAngleButton.setSelected(true);
				ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.ANGLE_REQUEST_CODE;
				break;

			case R.id.button_sketch_text:
				isRectSelected = false;
				isLineSelected = false;
				isAngleSelected = false;
				isTextSelected = true;
				isNoteSelected = false;
				mTextButton.setSelected(true);
				ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.TEXTNOTE_REQUEST_CODE;
				break;

			case R.id.button_sketch_notes:
				isRectSelected = false;
				isLineSelected = false;
				isAngleSelected = false;
				isTextSelected = false;
				isNoteSelected = true;
				mNotesButton.setSelected(true);
				ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.STICKYNOTE_REQUEST_CODE;
				break;
			}
		}
	}

	public void onCreateNote(String noteText) {
		// Called by the note dialog with the text. The note takes the position of the last note
		// tap and an id "note_" plus a UUID, and the undo manager records its creation.
		TextNote note = new TextNote();
		note.setPosition(mNotePoint);
		note.setText(noteText);
		String uuid = uniqueIDGeneration("note");
		note.setId(uuid);
		mCurrentPlan.addNote(uuid, note);
		mSketchUndoManager.afterCreate(note);
		planDrawView.invalidate();
		refreshBottomToolbar();
	}

	@Override
	public void onCreateShape(ShapeDrawable shapeDrawable) {
		// A newly drawn drawable gets a model object with a prefixed UUID id shared by drawable
		// and model, the drawable's color and the sketch id. The shape then becomes the selection,
		// its points are saved and its creation is recorded for undo.
		if (shapeDrawable instanceof LineShape) {

			Line line = new Line();

			// set the drawing color to line object
			line.setColorCode(shapeDrawable.getColorCode());

			String mUuidString = uniqueIDGeneration("line");

			line.setId(mUuidString);
			mCurrentPlan.addLine(mUuidString, line);
			
			line.setSketchId(mSketch.getId());

			shapeDrawable.setId(mUuidString);

			// The request code lets drawSelectedShape start the next line after a deselection.
			ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.LINE_REQUEST_CODE;
			ConstantsUtils.isDrawShape = true;
		} else if (shapeDrawable instanceof RectShape) {

			Rectangle rectangle = new Rectangle();

			// set the drawing color to rectangle object
			rectangle.setColorCode(shapeDrawable.getColorCode());

			String mUuidString = uniqueIDGeneration("rect");

			rectangle.setId(mUuidString);
			mCurrentPlan.addRectangle(mUuidString, rectangle);
			
			rectangle.setSketchId(mSketch.getId());

			shapeDrawable.setId(mUuidString);

			ConstantsUtils.isDrawShape = true;
			ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.SQUARE_REQUEST_CODE;
		} else if (shapeDrawable instanceof AngleShape) {
			Angle angle = new Angle();

			// An angle's two side lines get their own ids so a measurement can be bound to each
			// side.
			String mUuidStringLineOne = uniqueIDGeneration("angle_line_one");
			String mUuidStringLineTwo = uniqueIDGeneration("angle_line_two");

			angle.getLine1().setId(mUuidStringLineOne);
			angle.getLine2().setId(mUuidStringLineTwo);

			// set the drawing color to angle object
			angle.setColorCode(shapeDrawable.getColorCode());

			String mUuidString = uniqueIDGeneration("angle");

			angle.setId(mUuidString);
			mCurrentPlan.addAngle(mUuidString, angle);

			angle.setSketchId(mSketch.getId());
			
			shapeDrawable.setId(mUuidString);

			ConstantsUtils.isDrawShape = true;
			ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.ANGLE_REQUEST_CODE;
		}

		mSelectedCurrentShape = shapeDrawable;
		isShapeSelected = true;
		// Copies the drawable's points into the new model and saves the project.
		saveCoordinates(shapeDrawable);

		mSketchUndoManager.afterCreate(shapeDrawable);
		planDrawView.invalidate();
		refreshBottomToolbar();
	}


	@Override
	public void onCreateShape(Shape shape) {

		// Called with a model object: builds the matching named drawable, labels it from plan
		// measurements and records the creation for undo.
		if (shape instanceof Line) {

			Line line = mCurrentPlan.loadLine(shape.getId());
			NamedLineShape nLine = new NamedLineShape(this, line, false);
			nLine.setId(line.getId());

			// A measurement id of null or "0" means the shape has no measurement.
			if (line.getMeasurementId() != null
					&& !line.getMeasurementId().equalsIgnoreCase("0")) {

				Measurement measurement = mCurrentPlan.getMeasurement(line
						.getMeasurementId());

				if (measurement != null) {
					String text = formatMeasurement(measurement);
					nLine.setText(text);
					nLine.setTextSize(15);
					if (screenRotationAngle == 0 || screenRotationAngle == 180)
						nLine.setRotationAngle(0);
					else
						nLine.setRotationAngle(90);
				}
			}
			this.planDrawView.addShape(nLine);
			mSketchUndoManager.afterCreate(shape);
		}

		if (shape instanceof Rectangle) {
			Rectangle rec = mCurrentPlan.loadRectangle(shape.getId());
			NamedRectShape nRec = new NamedRectShape(this, rec, false);
			nRec.setId(rec.getId());

			if (rec.getMeasurementId() != null
					&& !rec.getMeasurementId().equalsIgnoreCase("0")) {

				Measurement measurement = mCurrentPlan.getMeasurement(rec
						.getMeasurementId());

				if (measurement != null) {
					String text = formatMeasurement(measurement);
					nRec.setText(text);
					nRec.setTextSize(15);
					if (screenRotationAngle == 0 || screenRotationAngle == 180)
						nRec.setRotationAngle(0);
					else
						nRec.setRotationAngle(90);
				}
			}
			this.planDrawView.addShape(nRec);
			mSketchUndoManager.afterCreate(shape);
		}

		if (shape instanceof Angle) {
			Angle angle = mCurrentPlan.loadAngle(shape.getId());
			NamedAngleShape nAngle = new NamedAngleShape(this, angle, false);
			shape.setId(angle.getId());

			if (angle.getMeasurementId() != null
					&& !angle.getMeasurementId().equalsIgnoreCase("0")) {

				Measurement measurement = mCurrentPlan.getMeasurement(angle
						.getMeasurementId());

				if (measurement != null) {
					String text = formatMeasurement(measurement);
					nAngle.setText(text);
					nAngle.setTextSize(15);
					if (screenRotationAngle == 0 || screenRotationAngle == 180)
						nAngle.setRotationAngle(0);
					else
						nAngle.setRotationAngle(90);
				}
			}
			// Side labels: line one and line two each show their own measurement; line two is
			// padded 48 above and 43 below.
			String text = "";
			Measurement measurement1, measurement2;
			measurement1 = mCurrentPlan.getMeasurement(angle.getLine1()
					.getMeasurementId());
			measurement2 = mCurrentPlan.getMeasurement(angle.getLine2()
					.getMeasurementId());

			if (measurement1 != null
					&& !angle.getLine1().getMeasurementId()
					.equalsIgnoreCase("0")) {
				nAngle.setColorCode(angle.getColorCode());
				text = formatMeasurement(measurement1);
				nAngle.setTextLineOne(text);
				nAngle.setTextSize(15);
				if (screenRotationAngle == 0 || screenRotationAngle == 180)
					nAngle.setRotationAngle(0);
				else
					nAngle.setRotationAngle(90);
			}

			if (measurement2 != null
					&& !angle.getLine2().getMeasurementId()
					.equalsIgnoreCase("0")) {
				nAngle.setColorCode(angle.getColorCode());
				text = formatMeasurement(measurement2);
				nAngle.setTextLineTwo(text);
				nAngle.setTextSize(15);
				nAngle.setLineTwoPaddingAbove(48);
				nAngle.setLineTwoPaddingBelow(43);
				if (screenRotationAngle == 0 || screenRotationAngle == 180)
					nAngle.setRotationAngle(0);
				else
					nAngle.setRotationAngle(90);
			}

			this.planDrawView.addShape(nAngle);
			mSketchUndoManager.afterCreate(shape);
		}

		// Any model creation leaves a shape counted as selected, and the buttons are refreshed.
		isShapeSelected = true;

		this.planDrawView.invalidate();

		refreshBottomToolbar();
	}

	@Override
	public void onDrop(SketchItemDrawable shape) {

		// Dropping a shape drawable turns note placement off; dropping a note drawable marks no
		// shape selected.
		if (shape instanceof ShapeDrawable) {
			isShapeSelected = true;

			planDrawView.setNoteOff();
			planDrawView.setStickyNoteOff();

		} else if (shape instanceof StickyNoteDrawable
				|| shape instanceof NoteDrawable) {

			isShapeSelected = false;

		}

		if (shape != null) {

			// While a move is in progress, the before and after snapshots for undo are taken
			// around saveCoordinates, so the undo manager records the shape or note in its old
			// and new positions.
			if (planDrawView.isShapeMove()) {
				mSketchUndoManager.beforeMove(shape);

				refreshBottomToolbar();

				saveCoordinates(shape);
				mSketchUndoManager.afterMove(shape);
				planDrawView.setShapeMove(false);
			}
		}
	}

	@Override
	public void onDrop(Shape shape) {
		// Model version of drop, called for both halves of a move: with the move flag false it
		// records the start position from the plan, with it true the end. Either way the flag is
		// cleared and the buttons refreshed.
		if (shape instanceof Shape) {
			isShapeSelected = true;

			planDrawView.setNoteOff();
			planDrawView.setStickyNoteOff();

		} else if (shape instanceof ShapeDrawable) {

		} else {
			isShapeSelected = false;
		}

		if (shape != null) {

			if (planDrawView.isShapeMove()) {
				if (shape instanceof Line) {
					mSketchUndoManager.afterMove(shape);
				}

				if (shape instanceof Rectangle) {
					mSketchUndoManager.afterMove(shape);
				}
				if (shape instanceof Angle) {
					mSketchUndoManager.afterMove(shape);
				}

				refreshBottomToolbar();
				planDrawView.setShapeMove(false);
			} else {

				if (shape instanceof Line) {
					Line line = mCurrentPlan.loadLine(shape.getId());
					mSketchUndoManager.beforeMove(line);
				}

				if (shape instanceof Rectangle) {
					Rectangle rectangle = mCurrentPlan.loadRectangle(shape
							.getId());
					mSketchUndoManager.beforeMove(rectangle);
				}

				if (shape instanceof Angle) {
					Angle angle = mCurrentPlan.loadAngle(shape.getId());
					mSketchUndoManager.beforeMove(angle);
				}

				refreshBottomToolbar();
				planDrawView.setShapeMove(false);

			}
		}
	}

	@Override
	public void onDrop(Note note) {

		// Notes use the same two-phase move recording; isShapeSelected ends false for any note.
		if (note instanceof Note) {
			isShapeSelected = true;

			planDrawView.setNoteOff();
			planDrawView.setStickyNoteOff();

			isShapeSelected = false;
		}

		if (note != null) {

			if (planDrawView.isShapeMove()) {
				if (note instanceof TextNote) {
					mSketchUndoManager.afterMove(note);
				}

				if (note instanceof StickyNote) {
					mSketchUndoManager.afterMove(note);
				}

				refreshBottomToolbar();
				planDrawView.setShapeMove(false);
			} else {

				if (note instanceof TextNote) {
					TextNote textNote = mCurrentPlan.loadTextNote(note.getId());
					mSketchUndoManager.beforeMove(textNote);
				}

				if (note instanceof StickyNote) {
					StickyNote stickyNote = mCurrentPlan.loadStickyNote(note
							.getId());
					mSketchUndoManager.beforeMove(stickyNote);
				}

				refreshBottomToolbar();
				planDrawView.setShapeMove(false);

			}
		}
	}

	public void onCreateStickyNote(String stickyNote) {

		// Called by the sticky note dialog. The note gets the last sticky tap position, a
		// "sticky_" UUID id and the order index after the last note, so 4 when the last one has 3.
		StickyNote stickyNoteInstance = new StickyNote();
		stickyNoteInstance.setPosition(mStickyPoint);
		stickyNoteInstance.setText(stickyNote);

		String noteId = uniqueIDGeneration("sticky");
		stickyNoteInstance.setId(noteId);

		int stickyNoteIndex = getStickyNoteNextIndex();
		stickyNoteInstance.setOrderIndex(stickyNoteIndex);

		mCurrentPlan.addStickyNote(noteId, stickyNoteInstance);

		mSketchUndoManager.afterCreate(stickyNoteInstance);

		// The view stays in sticky note mode for the next note.
		this.planDrawView.setActionMode(PlanActionMode.StickyNotes);
		this.setActionMode(PlanActionMode.StickyNotes);

		this.planDrawView.invalidate();

		refreshBottomToolbar();
	}

	private void onMeasurementSelected(Measurement measurement) {

		// Assigns a tapped list measurement to the selected shape. The list is closed first; a new
		// Measurement built from the original gets a fresh id, date and timestamp and is bound
		// inside an undo pair. On success the original leaves the global list.
		mIsMeasurementReturn = true;
		hideMeasurementList();

		if ((planDrawView.getSelectedWallLine() != null
				|| planDrawView.getSelectedWallRect() != null || planDrawView
				.getSelectedAngleModel() != null) && measurement != null) {

			// Remembered so the assignment can tell when the same measurement is chosen for the
			// shape again.
			mSelectedMeasurementIdFromList = measurement.getId();

			if (planDrawView.getSelectedWallLine() != null) {
				mSketchUndoManager.beforeSetMeasurement(planDrawView
						.getSelectedWallLine());
			} else if (planDrawView.getSelectedWallRect() != null) {
				mSketchUndoManager.beforeSetMeasurement(planDrawView
						.getSelectedWallRect());
			} else if (planDrawView.getSelectedAngleModel() != null) {
				mSketchUndoManager.beforeSetMeasurement(planDrawView
						.getSelectedAngleModel());
			}

			Measurement mea = new Measurement(measurement);

			Calendar cal = Calendar.getInstance();
			mea.setId(uniqueIDGeneration("measure"));
			mea.setCreatedDate(cal.getTime());
			mea.setResultTimestamp(System.currentTimeMillis());

			// Returns false for a mismatch or a repeat, and then the global list is left
			// unchanged.
			boolean isUpdated = saveMeasurementShapes(mea);

			if (isUpdated) {
				this.mGlobalMeasurements.remove(measurement);
				saveMeasurementListToJSON();
				reloadMeasurements(mProjectId, mPlanId);
			}

			if (planDrawView.getSelectedWallLine() != null) {
				mSketchUndoManager.afterSetMeasurement(planDrawView
						.getSelectedWallLine());
			}

			if (planDrawView.getSelectedWallRect() != null) {
				mSketchUndoManager.afterSetMeasurement(planDrawView
						.getSelectedWallRect());
			}

			if (planDrawView.getSelectedAngleModel() != null) {
				mSketchUndoManager.afterSetMeasurement(planDrawView
						.getSelectedAngleModel());
			}
		}

		// Labels are refreshed and the bottom bar reset whether or not anything was assigned.
		updateSketchViewMeasurements();

		refreshBottomToolbar();

		refreshBottombar(0);

		// Closing the list changed tool state, so the selected shape's tool and request code are
		// set again.
		if ((planDrawView.getSelectedWallLine() != null
				|| planDrawView.getSelectedWallRect() != null || planDrawView
				.getSelectedAngleModel() != null) && measurement != null) {
			if (planDrawView.getSelectedWallLine() != null) {
				ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.LINE_REQUEST_CODE;
				setSideToolBarSelected(mLineButton);
				ConstantsUtils.isDrawShape = true;
			} else if (planDrawView.getSelectedWallRect() != null) {
				ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.SQUARE_REQUEST_CODE;
				setSideToolBarSelected(mSquareButton);
				ConstantsUtils.isDrawShape = true;
			} else if (planDrawView.getSelectedAngleModel() != null) {
				ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.ANGLE_REQUEST_CODE;
				setSideToolBarSelected(mAngleButton);
				ConstantsUtils.isDrawShape = true;
			} else if (ConstantsUtils.STICKYNOTE_REQUEST_CODE == ConstantsUtils.SELECTED_REQUEST_CODE) {
				setSideToolBarSelected(mNotesButton);
				ConstantsUtils.isDrawShape = false;
				planDrawView.setStickyNoteOn();
			} else if (ConstantsUtils.TEXTNOTE_REQUEST_CODE == ConstantsUtils.SELECTED_REQUEST_CODE) {
				setSideToolBarSelected(mTextButton);
				ConstantsUtils.isDrawShape = false;
				planDrawView.setNoteOn();
			}

			setEditMode(planDrawView.canDelete());

		}
	}

	@Override
	public void onClickNoteBtn(MotionEvent event) {

		// A tap in note mode records its position for onCreateNote and switches the activity to
		// Note mode.
		ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.TEXTNOTE_REQUEST_CODE;
		setSideToolBarSelected(mTextButton);
		this.planDrawView.clearCurrentShape();
		planDrawView.setNoteOn();
		setActionMode(PlanActionMode.Note);
		float x = event.getX();
		float y = event.getY();
		mNotePoint = new Point(x, y);
	}

	@Override
	public void onSelectSketchItem(SketchItemDrawable shape, boolean isSelected) {

		// Selecting an item highlights its tool and, for shapes, its color in the palette. A
		// deselection while isDrawShape is set starts the next shape of the current tool through
		// drawSelectedShape.
		mSelectedCurrentShape = null;

		if (shape != null && isSelected) {

			if (isSelected) {

				setEditMode(isSelected);

				ConstantsUtils.isDrawShape = false;

				if (shape instanceof ShapeDrawable) {
					mSelectedCurrentShape = (ShapeDrawable) shape;
				}

				if (mSelectedCurrentShape instanceof LineShape) {
					ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.LINE_REQUEST_CODE;
					setSideToolBarSelected(mLineButton);
					ConstantsUtils.isDrawShape = true;
					updateColorBar(mSelectedCurrentShape.getColorCode());
				} else if (mSelectedCurrentShape instanceof RectShape) {
					ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.SQUARE_REQUEST_CODE;
					setSideToolBarSelected(mSquareButton);
					ConstantsUtils.isDrawShape = true;
					updateColorBar(mSelectedCurrentShape.getColorCode());
				} else if (mSelectedCurrentShape instanceof AngleShape) {
					ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.ANGLE_REQUEST_CODE;
					setSideToolBarSelected(mAngleButton);
					ConstantsUtils.isDrawShape = true;
					updateColorBar(mSelectedCurrentShape.getColorCode());
				} else if (shape instanceof StickyNoteDrawable) {
					ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.STICKYNOTE_REQUEST_CODE;
					setSideToolBarSelected(mNotesButton);
					ConstantsUtils.isDrawShape = true;
					planDrawView.setNoteOff();
					planDrawView.setStickyNoteOn();
				} else if (shape instanceof NoteDrawable) {
					ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.TEXTNOTE_REQUEST_CODE;
					setSideToolBarSelected(mTextButton);
					ConstantsUtils.isDrawShape = true;
					planDrawView.setStickyNoteOff();
					planDrawView.setNoteOn();
				}

			}
		} else if (ConstantsUtils.isDrawShape) {

			// Only reached when nothing is selected and a tool is active.
			mSelectedCurrentShape = null;

			isShapeSelected = false;

			drawSelectedShape();
		}

		refreshBottomToolbar();
	}

	private void drawSelectedShape() {

		// Starts a new shape or note mode matching SELECTED_REQUEST_CODE and clears isDrawShape so
		// it is not started twice. The restore and measurement-return flags are cleared as well.
		mIsInstanceReload = false;
		mIsMeasurementReturn = false;

		this.planDrawView.invalidate();

		if (ConstantsUtils.LINE_REQUEST_CODE == ConstantsUtils.SELECTED_REQUEST_CODE) {
			ConstantsUtils.isDrawShape = false;
			this.planDrawView.createLineShape();
 		} else if (ConstantsUtils.SQUARE_REQUEST_CODE == ConstantsUtils.SELECTED_REQUEST_CODE) {
			ConstantsUtils.isDrawShape = false;
			this.planDrawView.createRectShape();
 		} else if (ConstantsUtils.ANGLE_REQUEST_CODE == ConstantsUtils.SELECTED_REQUEST_CODE) {
			ConstantsUtils.isDrawShape = false;
			this.planDrawView.createAngleShape();
 		} else if (ConstantsUtils.STICKYNOTE_REQUEST_CODE == ConstantsUtils.SELECTED_REQUEST_CODE) {
			ConstantsUtils.isDrawShape = false;
			planDrawView.setStickyNoteOn();
			planDrawView.clearCurrentShape();
 		} else if (ConstantsUtils.TEXTNOTE_REQUEST_CODE == ConstantsUtils.SELECTED_REQUEST_CODE) {
			ConstantsUtils.isDrawShape = false;
			planDrawView.setNoteOn();
			planDrawView.clearCurrentShape();
		}

	}

	@Override
	public void onSketchViewTouch() {
		// A canvas touch closes the navigation drawer and palette and resets the bottom bar; after
		// a restore or an assignment it re-arms the current tool.
		isShapeSelected = false;
		refreshStatusNavigationBar(false);
		refreshBottomToolbar();
		refreshBottombar(0);
		hideColorFragementBar();

		if (mIsInstanceReload) {
			drawSelectedShape();
		}

		if (mIsMeasurementReturn) {
			drawSelectedShape();
		}

	}

	@Override
	public void onClickStickyNoteBtn(MotionEvent event) {

		// A tap in sticky mode records its position for onCreateStickyNote and switches the
		// activity to sticky mode.
		ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.STICKYNOTE_REQUEST_CODE;
		setSideToolBarSelected(mNotesButton);
		this.planDrawView.clearCurrentShape();
		planDrawView.setNoteOn();
		setActionMode(PlanActionMode.StickyNotes);
		float x = event.getX();
		float y = event.getY();
		mStickyPoint = new Point(x, y);
	}

	@Override
	public void onClickStickyNote(StickyNoteDrawable shape) {

		// Only sticky drawables showing the note icon open the edit dialog, filled with the note's
		// id, order index and text.
		if (shape != null && shape.getResourceId() == R.drawable.ic_note_text) {

			ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.STICKYNOTE_REQUEST_CODE;
			planDrawView.setStickyNoteOn();
			setSideToolBarSelected(mNotesButton);
			StickyNote stickyNoteInstance = mCurrentPlan.getStickyNote(shape
					.getId());

			StickyNoteDialogFragment inputDialog = StickyNoteDialogFragment
					.newInstance(this);
			Bundle bundle = new Bundle();
			bundle.putString("stickynoteid", stickyNoteInstance.getId());
			bundle.putInt("stickyorderindex", stickyNoteInstance.getOrderIndex());
			bundle.putString("stickynote", stickyNoteInstance.getText());
			inputDialog.setArguments(bundle);
			String TAG = StickyNoteDialogFragment.class.getName();
			inputDialog.show(getSupportFragmentManager(), TAG);
			isShapeSelected = false;
		}

	}

	public void onDeleteStickyNote(String stickNoteId) {
		// Removes the note after an undo snapshot, then renumbers the rest from 1 in the map's
		// iteration order; three notes minus one leave indexes 1 and 2.
		StickyNote stickyNote = plan.getStickyNote(stickNoteId);
		mSketchUndoManager.beforeDelete(stickyNote);

		refreshBottomToolbar();

		mCurrentPlan.removeStickyNote(stickNoteId);

		// Renumber the remaining sticky notes starting at 1
		int index = 1;
		Map<String, StickyNote> mapValues = mCurrentPlan.getStickyNotes();
		for (Map.Entry<String, StickyNote> entry : mapValues.entrySet()) {
			StickyNote note = entry.getValue();
			note.setOrderIndex(index);
			index = index + 1;
		}

		// The current shape is cast to a sticky drawable and removed, then all sticky drawables
		// are cleared from the view.
		planDrawView
				.removeStickyNote((StickyNoteDrawable) planDrawView.getCurrentShape());
		planDrawView.clearStickyNotes();
		saveProject();
		planDrawView.invalidate();

	}

	public void onEditStickyNote(String stickyNoteId, String chnageTxt) {

		StickyNote stickyNoteInstance = mCurrentPlan
				.getStickyNote(stickyNoteId);

		// The text change is wrapped in before/after undo snapshots, then saved.
		mSketchUndoManager.beforeEditNote(stickyNoteInstance);

		stickyNoteInstance.setText(chnageTxt);

		mSketchUndoManager.afterEditNote(stickyNoteInstance);

		savePlan();
		saveProject();
		this.planDrawView.setActionMode(PlanActionMode.StickyNotes);

		this.planDrawView.invalidate();

		refreshBottomToolbar();
	}

	public void onEditNote(String noteId, String chnageTxt) {

		// Blank text changes nothing; an existing note is updated only when it already has text.
		// Undo snapshots surround the attempt.
		if (chnageTxt != null && chnageTxt.trim().length() > 0) {
			TextNote noteIns = plan.getNote(noteId);
			mSketchUndoManager.beforeEditNote(noteIns);
			if (noteIns != null && noteIns.getText() != null
					&& !noteIns.getText().isEmpty()) {
				noteIns.setText(chnageTxt);

			}
			mSketchUndoManager.afterEditNote(noteIns);
		}

		refreshBottomToolbar();
		savePlan();
		saveProject();
		this.planDrawView.setActionMode(PlanActionMode.Note);

		this.planDrawView.invalidate();
	}

	private void saveProject() {
		// Marks plan and project modified and saves through the controller; unlike savePlan it has
		// no null check.
		ProjectController projectController = BaseApplication
				.getProjectController(this);

		mCurrentPlan.setModified(true);
		mCurrentProject.setModified(true);
		projectController.saveProject(mCurrentProject);
	}

	public void onDeleteNote(String noteId) {
		// Deletes a text note after taking an undo snapshot, then saves.
		TextNote note = plan.getNote(noteId);
		mSketchUndoManager.beforeDelete(note);

		refreshBottomToolbar();

		mCurrentPlan.removeNote(noteId);
		saveProject();
		planDrawView.invalidate();
	}


    /**
     * Bottom bar actions by code: 1 undo, 2 redo, 3 palette toggle, 4 edit measurement dialog, 5
     * delete selection; any other code resets the color icon. The navigation drawer is closed
     * first in every case.
     */
    private void refreshBottombar(int type) {

        refreshStatusNavigationBar(false);
        switch (type) {

            default:

                updateViews(0);
                break;
            //-- Undo
            case 1:

                updateViews(1);

                // Undo applies the command in reverse: a move restores the start position, a color
                // change the start color, a creation is deleted, a deletion recreated, and notes
                // likewise.
                if (mSketchUndoManager.canUndo()) {
                    SketchCommand command = mSketchUndoManager.undo();

                    if (command.getType() == SketchCommand.Type.ShapeMove) {
                        updatePosition(command.getObjectStart());
                    } else if (command.getType() == SketchCommand.Type.ShapeChangeColor) {
                        Shape shape = (Shape) command.getObjectStart();
                        ShapeDrawable shapeDrawable = planDrawView.getShape(shape.getId());
                        if (shapeDrawable != null) {
                            shapeDrawable.setColorCode(shape.getColorCode());
                            planDrawView.invalidate();
                        }
                    } else if (command.getType() == SketchCommand.Type.ShapeCreate) {
                        deleteShape((Shape) command.getObjectEnd());
                    } else if (command.getType() == SketchCommand.Type.ShapeDelete) {
                        createShape((Shape) command.getObjectStart());
                    } else if (command.getType() == SketchCommand.Type.NoteCreate) {
                        deleteNote((Note) command.getObjectEnd());
                    } else if (command.getType() == SketchCommand.Type.NoteDelete) {
                        createNote((Note) command.getObjectStart());
                    } else if (command.getType() == SketchCommand.Type.NoteEdit) {
                        editNote((Note) command.getObjectStart());
                    } else if (command.getType() == SketchCommand.Type.ShapeChangeMeasurement) {
                        // Measurement undo: the end state's measurement returns to the global
                        // list. For angles, the side whose id differs between end and start
                        // decides which measurement goes; if neither side changed, the angle's own
                        // measurement does.
                        Measurement commandMeasurement = mCurrentPlan.getMeasurement(((Shape) command.getObjectEnd()).getMeasurementId());
                        Shape shapeObjectEnd = (Shape) command.getObjectEnd();
                        Shape shapeObjectStart = (Shape) command.getObjectStart();
                        ShapeDrawable shapeDrawable = planDrawView.getShape(shapeObjectEnd.getId());
                        if (shapeDrawable instanceof AngleShape) {
                            AngleShape currentShapeAngle = new AngleShape(PlanActivity.this, (Angle) shapeObjectEnd, false);
                            AngleShape startShapeAngle = new AngleShape(PlanActivity.this, (Angle) shapeObjectStart, false);
                            if (!Objects.equals(currentShapeAngle.getLineOne().getMeasurementId(), startShapeAngle.getLineOne().getMeasurementId())) {
                                Measurement measurement = mCurrentPlan.getMeasurement(currentShapeAngle.getLineOne().getMeasurementId());
                                if (measurement != null) {
                                    mGlobalMeasurements.add(measurement);
                                    saveMeasurementListToJSON();
                                    updateMeasurementListFromJSON();
                                }

                            } else if (!Objects.equals(currentShapeAngle.getLineTwo().getMeasurementId(), startShapeAngle.getLineTwo().getMeasurementId())) {

                                Measurement measurement = mCurrentPlan.getMeasurement(currentShapeAngle.getLineTwo().getMeasurementId());
                                if (measurement != null) {
                                    mGlobalMeasurements.add(measurement);
                                    saveMeasurementListToJSON();
                                    updateMeasurementListFromJSON();
                                }

                            } else {

                                if (commandMeasurement != null) {
                                    mGlobalMeasurements.add(commandMeasurement);
                                    saveMeasurementListToJSON();
                                    updateMeasurementListFromJSON();
                                }
                            }

                        } else {
                            if (commandMeasurement != null) {
                                mGlobalMeasurements.add(commandMeasurement);
                                saveMeasurementListToJSON();
                                updateMeasurementListFromJSON();
                            }
                        }

                        // The drawable is relabeled from the start state; updateMeasurement also
                        // takes matching measurements back out of the global list.
                        updateMeasurement((Shape) command.getObjectStart());
                    }
                    // After any undo the tool is re-armed, the buttons refreshed and the project
                    // saved.
                    drawSelectedShape();
                    refreshBottomToolbar();
                    saveProject();

                }
                break;

            case 2:
                //-- Redo
                updateViews(2);

                // Redo replays the command forward, using the end state where undo used the start.
                if (mSketchUndoManager.canRedo()) {
                    SketchCommand command = mSketchUndoManager.redo();

                    if (command.getType() == SketchCommand.Type.ShapeMove) {
                        updatePosition(command.getObjectEnd());
                    } else if (command.getType() == SketchCommand.Type.ShapeChangeColor) {
                        Shape shape = (Shape) command.getObjectEnd();
                        ShapeDrawable shapeDrawable = planDrawView.getShape(shape.getId());
                        if (shapeDrawable != null) {
                            shapeDrawable.setColorCode(shape.getColorCode());
                            planDrawView.invalidate();
                        }
                    } else if (command.getType() == SketchCommand.Type.ShapeCreate) {
                        createShape((Shape) command.getObjectEnd());
                    } else if (command.getType() == SketchCommand.Type.ShapeDelete) {
                        deleteShape((Shape) command.getObjectStart());
                    } else if (command.getType() == SketchCommand.Type.NoteCreate) {
                        createNote((Note) command.getObjectEnd());
                    } else if (command.getType() == SketchCommand.Type.NoteDelete) {
                        deleteNote((Note) command.getObjectStart());
                    } else if (command.getType() == SketchCommand.Type.NoteEdit) {
                        editNote((Note) command.getObjectEnd());
                    } else if (command.getType() == SketchCommand.Type.ShapeChangeMeasurement) {
                        // Measurement redo: the end state is labeled first, then the start
                        // measurement it replaced goes back to the global list, chosen by the
                        // angle's touch state.
                        updateMeasurement((Shape) command.getObjectEnd());
                        Shape shapeObjectStart = (Shape) command.getObjectStart();
                        ShapeDrawable shapeDrawable = planDrawView.getShape(shapeObjectStart.getId());
                        if (shapeDrawable instanceof AngleShape) {
                            AngleShape shape = new AngleShape(PlanActivity.this, (Angle) shapeObjectStart, false);
                            // State 5: first line, 6: second line, 1: whole angle.
                            switch (shapeDrawable.getState()) {

                                case AngleShape.STATE_TOUCH_LINE_ONE_TWO:
                                    Measurement measurementAngleLineOneStart = mCurrentPlan.getMeasurement(shape.getLineOne().getMeasurementId());
                                    if (measurementAngleLineOneStart != null) {
                                        mGlobalMeasurements.add(measurementAngleLineOneStart);
                                        saveMeasurementListToJSON();
                                        updateMeasurementListFromJSON();
                                    }
                                    break;
                                case AngleShape.STATE_TOUCH_LINE_TWO_THREE:
                                    Measurement measurementAngleLineTwoStart = mCurrentPlan.getMeasurement(shape.getLineTwo().getMeasurementId());
                                    if (measurementAngleLineTwoStart != null) {
                                        mGlobalMeasurements.add(measurementAngleLineTwoStart);
                                        saveMeasurementListToJSON();
                                        updateMeasurementListFromJSON();
                                    }
                                    break;
                                case AngleShape.STATE_TOUCH_ANGLE:
                                    Measurement measurementAngleStart = mCurrentPlan.getMeasurement(((Shape) command.getObjectStart()).getMeasurementId());

                                    if (measurementAngleStart != null) {
                                        mGlobalMeasurements.add(measurementAngleStart);
                                        saveMeasurementListToJSON();
                                        updateMeasurementListFromJSON();
                                    }
                                    break;
                            }
                        } else {
                            Measurement measurement = mCurrentPlan.getMeasurement(((Shape) command.getObjectStart()).getMeasurementId());
                            if (measurement != null) {
                                mGlobalMeasurements.add(measurement);
                                saveMeasurementListToJSON();
                                updateMeasurementListFromJSON();
                            }
                        }

                    }

                    drawSelectedShape();
                    refreshBottomToolbar();
                    saveProject();
                }

                break;

            case 3:
                //-- Colour bar
                if (mIsColorPlatteShown) {
                    // Toggles the palette; closing also resets the color icon.
                    hideColorFragementBar();
                    refreshBottombar(0);
                } else {

                    updateViews(3);
                    showColorBar();

                }
                break;
            case 4: //-- Edit measurement
                // Opens the edit dialog for the selected shape's measurement. Type 1 is a distance
                // (line or angle side) and 2 an area; the id and value are added only when a
                // measurement exists.
                if (planDrawView.getSelectedWallLine() != null || planDrawView.getSelectedWallRect() != null || planDrawView.getSelectedAngleModel() != null) {
                    EditMeasurementDialogFragment editMeasurementFragment = EditMeasurementDialogFragment.newInstance(this);
                    Bundle b = new Bundle();
                    String id = null;
                    int nType = 0;

                    if (planDrawView.getSelectedWallLine() != null) {
                        id = mCurrentPlan.getLine(planDrawView.getSelectedWallLine().getId()).getMeasurementId();
                        nType = 1;
                    } else if (planDrawView.getSelectedWallRect() != null) {
                        id = mCurrentPlan.getRectangle(planDrawView.getSelectedWallRect().getId()).getMeasurementId();
                        nType = 2;
                    } else if (planDrawView.getSelectedAngleModel() != null) {
                        Angle angle = mCurrentPlan.getAngle(planDrawView.getSelectedAngleModel().getId());
                        if (angle != null) {
                            if (angle.getSideSelection() == AngleTypeSelection.STATE_TOUCH_LINE_ONE_TWO) {
                                id = mCurrentPlan.getAngle(planDrawView.getSelectedAngleModel().getId()).getLine1().getMeasurementId();
                                nType = 1;
                            } else if (angle.getSideSelection() == AngleTypeSelection.STATE_TOUCH_LINE_TWO_THREE) {
                                id = mCurrentPlan.getAngle(planDrawView.getSelectedAngleModel().getId()).getLine2().getMeasurementId();
                                nType = 1;
                            } else {
                                id = angle.getMeasurementId();
                                nType = 4; // 4 denotes an angle measurement.
                            }
                        }
                    }
                    b.putInt("measurementType", nType);
                    if (id != null && !id.equalsIgnoreCase("0")) {
                        Measurement measurement = mCurrentPlan.getMeasurement(id);
                        b.putString("measurementID", id);
                        if (measurement != null) {
                            b.putFloat("measurementValue", measurement.getResultValue());
                        }
                    }
                    editMeasurementFragment.setArguments(b);

                    String tag = EditMeasurementDialogFragment.class.getName();
                    editMeasurementFragment.setCancelable(true);
                    editMeasurementFragment.show(getSupportFragmentManager(), tag);

                    // Plan and project are marked modified as soon as the dialog opens.
                    if (null != mCurrentPlan)
                        mCurrentPlan.setModified(true);
                    if (null != mCurrentProject)
                        mCurrentProject.setModified(true);
                }
                break;
            case 5:
                //-- Delete selected shape
                updateViews(5);

                // Deletion: undo snapshot, model removed from the plan, its measurement returned
                // to the global list, project saved. The view then switches to the mode of the
                // deleted shape's tool.
                if (null != planDrawView.getSelectedWallLine()) {
                    Line line = planDrawView.getSelectedWallLine();
                    mSketchUndoManager.beforeDelete(line);
                    refreshBottomToolbar();

                    Line l = mCurrentPlan.getLine(planDrawView.getSelectedWallLine().getId());
                    if (l != null) {
                        mCurrentPlan.removeLine(l);
                        poolBackTaggedMeasurement(l.getMeasurementId());
                    }
                    savePlan();
                    saveProject();
                    planDrawView.setActionMode(PlanActionMode.Draw);
                    planDrawView.invalidate();
                    isShapeSelected = false;
                } else if (null != planDrawView.getSelectedWallRect()) {
                    Rectangle rect = planDrawView.getSelectedWallRect();
                    mSketchUndoManager.beforeDelete(rect);
                    refreshBottomToolbar();

                    Rectangle r = mCurrentPlan.getRectangle(planDrawView.getSelectedWallRect().getId());
                    mCurrentPlan.removeRectangle(r);
                    poolBackTaggedMeasurement(r.getMeasurementId());
                    savePlan();
                    saveProject();
                    planDrawView.setActionMode(PlanActionMode.Rectangle);
                    planDrawView.invalidate();
                    isShapeSelected = false;
                } else if (null != planDrawView.getSelectedAngleModel()) {
                    Angle ang = planDrawView.getSelectedAngleModel();
                    mSketchUndoManager.beforeDelete(ang);

                    Angle a = mCurrentPlan.getAngle(planDrawView.getSelectedAngleModel().getId());
                    mCurrentPlan.removeAngle(a);
                    // Angles also return both side-line measurements.
                    poolBackTaggedMeasurement(a.getMeasurementId());
                    if (a.getLine1().getMeasurementId() != null) {
                        poolBackTaggedMeasurement(a.getLine1().getMeasurementId());
                    }
                    if (a.getLine2().getMeasurementId() != null) {
                        poolBackTaggedMeasurement(a.getLine2().getMeasurementId());
                    }

                    savePlan();
                    saveProject();
                    planDrawView.setActionMode(PlanActionMode.Angle);
                    planDrawView.invalidate();
                    isShapeSelected = false;
                }
                // Edit and delete are disabled and the lists rebuilt after any delete.
                setEditMode(false);
                reloadMeasurements(mProjectId, mPlanId);
                planDrawView.deselectObjectModels();
                break;
        }

    }

    private void editNote(Note note) {
        TextNote n = mCurrentPlan.getNote(note.getId());
        if (null != n && null != n.getText() && !n.getText().equals("")) {
        }
    }

    private void refreshBottomToolbar() {

        // Syncs undo/redo with the history and edit/delete with the selection. It also marks the
        // plan modified, so onPause will save.
        setCanUndo(mSketchUndoManager.canUndo());
        setCanRedo(mSketchUndoManager.canRedo());

        setEditMode(planDrawView.canDelete());

        if (null != mCurrentProject && null != getPlan()) {
            mCurrentProject.setModified(true);
            getPlan().setModified(true);
        }
        adjustDraftViewAccordingToDisplayRatio();
    }

    private void refreshStatusNavigationBar(boolean showBar) {

        // Opens or closes the navigation drawer and records the state in mIsNavigationShown.
        if (showBar) {
            mNavigationDrawer.animateOpen();
            mIsNavigationShown = true;
        } else {
            if (mNavigationDrawer.isOpened()) {
                mNavigationDrawer.animateClose();
            }
            mIsNavigationShown = false;
        }
    }

    private void saveCoordinates(SketchItemDrawable shape) {

        // Writes a drawable's current points or position into its plan model and saves. Angles
        // share a vertex: line one runs from point1 to point2, line two from point2 to point3.
        if (shape instanceof LineShape) {
            Line line = mCurrentPlan.loadLine(shape.getId());
            if (null != line) {
                LineShape tmpLine = (LineShape) shape;
                line.setPoint1(tmpLine.getPoint1());
                line.setPoint2(tmpLine.getPoint2());

                mCurrentPlan.saveLine(line);
            }
        } else if (shape instanceof RectShape) {
            Rectangle rectangle = mCurrentPlan.loadRectangle(shape.getId());
            if (null != rectangle) {
                RectShape tmpRectangle = (RectShape) shape;
                rectangle.setPoint1(tmpRectangle.getPoint1());
                rectangle.setPoint2(tmpRectangle.getPoint2());
                rectangle.setPoint3(tmpRectangle.getPoint3());
                rectangle.setPoint4(tmpRectangle.getPoint4());
                mCurrentPlan.saveRectangle(rectangle);
            }
        } else if (shape instanceof AngleShape) {
            Angle angle = mCurrentPlan.loadAngle(shape.getId());
            if (null != angle) {
                Line line1 = angle.getLine1();
                AngleShape tmpAngle = (AngleShape) shape;
                line1.setPoint1(tmpAngle.getPoint1());
                line1.setPoint2(tmpAngle.getPoint2());

                Line line2 = angle.getLine2();
                line2.setPoint1(tmpAngle.getPoint2());
                line2.setPoint2(tmpAngle.getPoint3());

                mCurrentPlan.saveAngle(angle);
            }
        } else if (shape instanceof StickyNoteDrawable) {
            StickyNote stickyNote = mCurrentPlan.loadStickyNote(shape.getId());
            if (null != stickyNote) {
                StickyNoteDrawable tmpStickyNote = (StickyNoteDrawable) shape;
                stickyNote.setPosition(tmpStickyNote.getPosition());
                mCurrentPlan.saveStickyNote(stickyNote);
            }
        } else if (shape instanceof NoteDrawable) {
            TextNote note = mCurrentPlan.loadTextNote(shape.getId());
            if (null != note) {
                NoteDrawable tmpNote = (NoteDrawable) shape;
                note.setPosition(tmpNote.getPosition());
                mCurrentPlan.saveTextNote(note);
            }
        }
        planDrawView.invalidate();
        saveProject();
    }

    private void saveCoordinatesNew(Line shape) {
        Line line = mCurrentPlan.loadLine(shape.getId());
        if (null != line) {
            line.setPoint1(shape.getPoint1());
            line.setPoint2(shape.getPoint2());
            mCurrentPlan.saveLine(line);
        }

        planDrawView.invalidate();
        saveProject();
    }

    @Override
    public void onSelectedNoteChanged(Note selectedNote, Note previouslySelectedNote) {

        // Opens the note dialog for a selected note once; the dialog tag and showNoteDialog
        // prevent a second. A note with text prefills the dialog; no selection switches to Note
        // mode.
        if (null != selectedNote) {

            setSideToolBarSelected(mTextButton);
            if (getSupportFragmentManager().findFragmentByTag("noteDialog") == null && showNoteDialog) {
                Bundle b = new Bundle();
                noteDialog = NoteDialogFragment.newInstance(this);
                if (null != selectedNote.getId() && !selectedNote.getId().isEmpty()) {
                    TextNote textNote = plan.getNote(selectedNote.getId());
                    if (null != textNote && textNote.getText().length() > 0) {
                        b.putString("noteId", selectedNote.getId());
                        b.putString("note", textNote.getText());
                    } else {
                        b.putString("noteId", null);
                    }
                }

                noteDialog.setArguments(b);
                noteDialog.show(getSupportFragmentManager(), "noteDialog");
                showNoteDialog = false;
            }
        } else {
            setActionMode(PlanActionMode.Note);
        }

    }

    @Override
    public void onSelectedStickyNoteChanged(Note selectedStickyNote, Note previouslySelectedStickyNote) {

        // Opens the sticky dialog while showStickyNote is true; a note not yet in the plan gets
        // the next order index.
        if (null != selectedStickyNote) {

            setSideToolBarSelected(mNotesButton);
            StickyNoteDrawable selectedNote = new StickyNoteDrawable(getApplicationContext(), R.drawable.ic_note_text);
            selectedNote.getResourceId();
            if (null != selectedStickyNote && selectedNote.getResourceId() == R.drawable.ic_note_text) {
                if (showStickyNote) {
                    ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.STICKYNOTE_REQUEST_CODE;
                    planDrawView.setStickyNoteOn();
                    StickyNote stickyNote = mCurrentPlan.getStickyNote(selectedStickyNote.getId());
                    stickyNoteDialogFragment = StickyNoteDialogFragment.newInstance(this);
                    Bundle bundleStickyNote = new Bundle();
                    if (null != stickyNote) {

                        bundleStickyNote.putString("stickynoteid", stickyNote.getId());
                        bundleStickyNote.putInt("stickyorderindex", stickyNote.getOrderIndex());
                        bundleStickyNote.putString("stickynote", stickyNote.getText());
                    } else {
                        int currentOrderIndex = getStickyNoteNextIndex();
                        bundleStickyNote.putInt("stickyorderindex", currentOrderIndex);
                    }
                    stickyNoteDialogFragment.setArguments(bundleStickyNote);
                    showStickyNote = false;
                    String tagStickNote = StickyNoteDialogFragment.class.getName();
                    stickyNoteDialogFragment.show(getSupportFragmentManager(), tagStickNote);

                    isShapeSelected = false;
                }
            }
        } else {
            setActionMode(PlanActionMode.StickyNotes);
        }
    }


    /**
     * Assigns the measurement to the given shape of the current plan.
     *
     * @param mShapeDrawableItem shape the measurement is assigned to
     * @return true if the measurement was assigned
     */
    private boolean saveMeasurement(ShapeDrawable mShapeDrawableItem, Measurement planMeasurement) {

        // Branches by drawable type and measurement dimension: line with distance, rectangle with
        // area, angle with a non-zero angle, angle with distance on a touched side. Other pairs
        // show a toast, and a device measurement is then moved to the global list or, as a zero
        // angle, dropped.
        boolean isMeasurementChanged = false;

        if ((mShapeDrawableItem instanceof LineShape) && (Measurement.getDimensionType(planMeasurement.getResultType()) == ConstantsUtils.DIMENSION_DISTANCE)) {
            Line mWallLineModel = mCurrentPlan.getLine(mShapeDrawableItem.getId());


            // Assigning the shape's current measurement again from the list returns false and
            // clears the remembered id.
            Measurement orgLineMeasurement = mCurrentPlan.getMeasurement(mWallLineModel.getMeasurementId());
            if (mSelectedMeasurementIdFromList != null && orgLineMeasurement != null && mSelectedMeasurementIdFromList.equals(orgLineMeasurement.getId())) {
                mSelectedMeasurementIdFromList = null;
                return isMeasurementChanged;
            }
            // back up measurement to measurmement list.
            if (orgLineMeasurement != null) {
                // The replaced measurement goes back to the global list.
                mGlobalMeasurements.add(orgLineMeasurement);
                saveMeasurementListToJSON();
            }
            mWallLineModel.setColorCode(mShapeDrawableItem.getColorCode());
            // A zero value clears the binding instead of storing the zero measurement's id.
            if (planMeasurement.getResultValue().floatValue() == 0) {
                mWallLineModel.setMeasurementId(null);
            } else {
                mWallLineModel.setMeasurementId(planMeasurement.getId());
            }

            // Files the new measurement in the plan and removes it from the project and global
            // lists.
            setMeasurementToNamedShape(planMeasurement); // Set measurement as named shape object;

            isMeasurementChanged = true;

            ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.LINE_REQUEST_CODE;
        }
        // Rectangle Measurement
        else if ((mShapeDrawableItem instanceof RectShape) && (Measurement.getDimensionType(planMeasurement.getResultType()) == ConstantsUtils.DIMENSION_AREA)) {
            Rectangle mWallRectModel = mCurrentPlan.getRectangle(mShapeDrawableItem.getId());

            Measurement orgRectMeasurement = mCurrentPlan.getMeasurement(mWallRectModel.getMeasurementId());
            if (mSelectedMeasurementIdFromList != null && orgRectMeasurement != null && mSelectedMeasurementIdFromList.equals(orgRectMeasurement.getId())) {
                mSelectedMeasurementIdFromList = null;

                return isMeasurementChanged;
            }
            // back up measurement to measurmement list.
            if (orgRectMeasurement != null) {
                mGlobalMeasurements.add(orgRectMeasurement);
                saveMeasurementListToJSON();
            }
            mWallRectModel.setColorCode(mShapeDrawableItem.getColorCode());
            if (planMeasurement.getResultValue().floatValue() == 0) {
                mWallRectModel.setMeasurementId(null);
            } else {
                mWallRectModel.setMeasurementId(planMeasurement.getId());
            }


            setMeasurementToNamedShape(planMeasurement); // Set measurement as named shape object;
            isMeasurementChanged = true;
            ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.SQUARE_REQUEST_CODE;

        }
        // Angle Measurement
        else if ((mShapeDrawableItem instanceof AngleShape) && (Measurement.getDimensionType(planMeasurement.getResultType()) == ConstantsUtils.DIMENSION_ANGLE  && planMeasurement.getResultValue().floatValue() != 0)) {
            Angle mAngleModel = mCurrentPlan.getAngle(mShapeDrawableItem.getId());

            Measurement orgAngleMeasurement = mCurrentPlan.getMeasurement(mAngleModel.getMeasurementId());
            if (mSelectedMeasurementIdFromList != null && orgAngleMeasurement != null && mSelectedMeasurementIdFromList.equals(orgAngleMeasurement.getId())) {
                mSelectedMeasurementIdFromList = null;

                return isMeasurementChanged;
            }
            // back up measurement to measurmement list.
            if (orgAngleMeasurement != null) {
                mGlobalMeasurements.add(orgAngleMeasurement);
                saveMeasurementListToJSON();
            }
            mAngleModel.setColorCode(mShapeDrawableItem.getColorCode());
            if (planMeasurement.getResultValue().floatValue() == 0) {
                mAngleModel.setMeasurementId(null);
            } else {
                mAngleModel.setMeasurementId(planMeasurement.getId());
            }

            setMeasurementToNamedShape(planMeasurement); // Set measurement as named shape object;

            isMeasurementChanged = true;
            ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.ANGLE_REQUEST_CODE;
        }

        // Length measurement on one of the lines of the selected angle
        else if ((mShapeDrawableItem instanceof AngleShape) && (Measurement.getDimensionType(planMeasurement.getResultType()) == ConstantsUtils.DIMENSION_DISTANCE)) {


            Angle mAngleModel = mCurrentPlan.getAngle(mShapeDrawableItem.getId());

            // state 5: first line touched, state 6: second line touched
            switch (mShapeDrawableItem.getState()) {
                // A distance on an angle goes to whichever side is touched; the whole-angle state
                // can't take a distance.
                case AngleShape.STATE_TOUCH_LINE_ONE_TWO: {
                    Line line = mAngleModel.getLine1();

                    Measurement orgLineMeasurement = mCurrentPlan.getMeasurement(mCurrentPlan.getAngle(mShapeDrawableItem.getId()).getLine1().getMeasurementId());
                    if (mSelectedMeasurementIdFromList != null && orgLineMeasurement != null && mSelectedMeasurementIdFromList.equals(orgLineMeasurement.getId())) {
                        mSelectedMeasurementIdFromList = null;

                        return isMeasurementChanged;
                    }
                    // back up measurement to measurmement list.
                    if (orgLineMeasurement != null) {
                        mGlobalMeasurements.add(orgLineMeasurement);
                        saveMeasurementListToJSON();
                    }
                    if (line!=null) {
                        if (planMeasurement.getResultValue().floatValue() == 0) {
                            line.setMeasurementId(null);
                        } else {
                            line.setMeasurementId(planMeasurement.getId());
                        }
                        line.setColorCode(mAngleModel.getColorCode());
                    }
                    setMeasurementToNamedShape(planMeasurement); // Set measurement as named shape object;
                    isMeasurementChanged = true;
                    break;
                }
                case AngleShape.STATE_TOUCH_LINE_TWO_THREE: {
                    Line line = mAngleModel.getLine2();

                    Measurement orgLineMeasurement = mCurrentPlan.getMeasurement(mCurrentPlan.getAngle(mShapeDrawableItem.getId()).getLine2().getMeasurementId());
                    if (mSelectedMeasurementIdFromList != null && orgLineMeasurement != null && mSelectedMeasurementIdFromList.equals(orgLineMeasurement.getId())) {
                        mSelectedMeasurementIdFromList = null;

                        return isMeasurementChanged;
                    }
                    // back up measurement to measurmement list.
                    if (orgLineMeasurement != null) {
                        mGlobalMeasurements.add(orgLineMeasurement);
                        saveMeasurementListToJSON();
                    }
                    if (line!=null) {
                        if (planMeasurement.getResultValue().floatValue() == 0) {
                            line.setMeasurementId(null);
                        } else {
                            line.setMeasurementId(planMeasurement.getId());
                        }
                        line.setColorCode(mAngleModel.getColorCode());
                    }
                    setMeasurementToNamedShape(planMeasurement); // Set measurement as named shape object;
                    isMeasurementChanged = true;
                    break;
                }
                default: {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_measurement_assignment), Toast.LENGTH_SHORT).show();
                    if (planMeasurement!=null && mIsMeasurementFromDevice) {

                        // If the measurement has no value, then it can be simply dismissed. If not, it should be added
                        // to the global pool of measurements
                        if (Measurement.getDimensionType(planMeasurement.getResultType())==ConstantsUtils.DIMENSION_ANGLE && planMeasurement.getResultValue().floatValue()==0)
                        {
                            mCurrentProject.removeMeasurement(planMeasurement);
                            BaseApplication.getProjectController(this).saveProject(mCurrentProject);
                            mIsMeasurementFromDevice = false;

                        }
                        else
                        {
                            mGlobalMeasurements.add(planMeasurement);
                            saveMeasurementListToJSON();
                            mCurrentProject.removeMeasurement(planMeasurement);
                            BaseApplication.getProjectController(this).saveProject(mCurrentProject);
                            mIsMeasurementFromDevice = false;
                        }


                    }

                    isMeasurementChanged = false;
                    break;
                }
            }

            ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.ANGLE_REQUEST_CODE;

        } else {
            if (planMeasurement != null && planMeasurement.getResultValue().floatValue() != 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_measurement_assignment), Toast.LENGTH_SHORT).show();
            }
        if (planMeasurement!=null && mIsMeasurementFromDevice) {

            // If the measurement has no value, then it can be simply dismissed. If not, it should be added
            // to the global pool of measurements
            if (Measurement.getDimensionType(planMeasurement.getResultType())==ConstantsUtils.DIMENSION_ANGLE && planMeasurement.getResultValue().floatValue()==0)
            {
                mCurrentProject.removeMeasurement(planMeasurement);
                BaseApplication.getProjectController(this).saveProject(mCurrentProject);
                mIsMeasurementFromDevice = false;

            }
            else
            {
                mGlobalMeasurements.add(planMeasurement);
                saveMeasurementListToJSON();
                mCurrentProject.removeMeasurement(planMeasurement);
                BaseApplication.getProjectController(this).saveProject(mCurrentProject);
                mIsMeasurementFromDevice = false;
            }


        }
        }
        // Lists are rebuilt on every outcome.
        reloadMeasurements(mProjectId, mPlanId);
        return isMeasurementChanged;
    }

    /**
     * condition checking the shapes and measurements to apply a measurement to a shape
     * @param planMeasurement measurement to check
     * @return true if the measurement can be applied to the selected shape
     */
    private boolean checkMeasurementshapes(Measurement planMeasurement) {
        // Dry run of the type rules in saveMeasurementShapes: true only when the measurement fits
        // the selected shape and is not already its measurement. It changes no data, apart from
        // clearing mSelectedMeasurementIdFromList on a repeat, showing toasts and setting the
        // request code for angles.
        boolean isMeasurementChanged = false;
        if (planDrawView.getSelectedWallLine() != null || (planDrawView.getSelectedWallRect() != null)
                || (planDrawView.getSelectedAngleModel() != null)) {

            // Callers check planMeasurement for null before a shape selection reaches here.
            if ((planDrawView.getSelectedWallLine() != null) && (Measurement.getDimensionType(planMeasurement.getResultType()) == ConstantsUtils.DIMENSION_DISTANCE)) {
                Line mWallLineModel = mCurrentPlan.getLine(planDrawView.getSelectedWallLine().getId());

                Measurement orgLineMeasurement = mCurrentPlan.getMeasurement(mWallLineModel.getMeasurementId());
                if (mSelectedMeasurementIdFromList != null && orgLineMeasurement != null && mSelectedMeasurementIdFromList.equals(orgLineMeasurement.getId())) {
                    mSelectedMeasurementIdFromList = null;

                    return isMeasurementChanged;
                }

                isMeasurementChanged = true;
            }


            else if ((planDrawView.getSelectedWallRect() != null) && (Measurement.getDimensionType(planMeasurement.getResultType()) == ConstantsUtils.DIMENSION_AREA)) {
                Rectangle mWallRectModel = mCurrentPlan.getRectangle(planDrawView.getSelectedWallRect().getId());

                Measurement orgRectMeasurement = mCurrentPlan.getMeasurement(mWallRectModel.getMeasurementId());
                if (mSelectedMeasurementIdFromList != null && orgRectMeasurement != null && mSelectedMeasurementIdFromList.equals(orgRectMeasurement.getId())) {
                    mSelectedMeasurementIdFromList = null;

                    return isMeasurementChanged;
                }

                isMeasurementChanged = true;
            } else if ((planDrawView.getSelectedAngleModel() != null) && (Measurement.getDimensionType(planMeasurement.getResultType()) == ConstantsUtils.DIMENSION_ANGLE)) {
                Angle mAngleModel = mCurrentPlan.getAngle(planDrawView.getSelectedAngleModel().getId());

                Measurement orgAngleMeasurement = mCurrentPlan.getMeasurement(mAngleModel.getMeasurementId());
                if (mSelectedMeasurementIdFromList != null && orgAngleMeasurement != null && mSelectedMeasurementIdFromList.equals(orgAngleMeasurement.getId())) {
                    mSelectedMeasurementIdFromList = null;

                    return isMeasurementChanged;
                }
                isMeasurementChanged = true;
            } else if ((planDrawView.getSelectedAngleModel() != null) && (Measurement.getDimensionType(planMeasurement.getResultType()) == ConstantsUtils.DIMENSION_DISTANCE)) {
                Angle mAngleModel = mCurrentPlan.getAngle(planDrawView.getSelectedAngleModel().getId());
                if (planDrawView.getSelectedAngleModel().getSideSelection() == AngleTypeSelection.STATE_TOUCH_LINE_ONE_TWO) {

                    Measurement orgLineMeasurement = mCurrentPlan.getMeasurement(mCurrentPlan.getAngle(mAngleModel.getId()).getLine1().getMeasurementId());
                    if (mSelectedMeasurementIdFromList != null && orgLineMeasurement != null && mSelectedMeasurementIdFromList.equals(orgLineMeasurement.getId())) {
                        mSelectedMeasurementIdFromList = null;

                        return isMeasurementChanged;
                    }

                    isMeasurementChanged = true;
                } else if (planDrawView.getSelectedAngleModel().getSideSelection() == AngleTypeSelection.STATE_TOUCH_LINE_TWO_THREE) {

                    Measurement orgLineMeasurement = mCurrentPlan.getMeasurement(mCurrentPlan.getAngle(planDrawView.getSelectedAngleModel().getId()).getLine2().getMeasurementId());
                    if (mSelectedMeasurementIdFromList != null && orgLineMeasurement != null && mSelectedMeasurementIdFromList.equals(orgLineMeasurement.getId())) {
                        mSelectedMeasurementIdFromList = null;

                        return isMeasurementChanged;
                    }

                    isMeasurementChanged = true;
                } else {

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_measurement_assignment), Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_measurement_assignment), Toast.LENGTH_SHORT).show();
            }

            // Set to 3 only when the selected shape is an angle; a line or rectangle keeps its code.
            if (planDrawView.getSelectedWallLine() == null && planDrawView.getSelectedWallRect() == null)
                ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.ANGLE_REQUEST_CODE;
        } else {
            // With no shape selected a non-zero measurement shows the toast, and the result is
            // false.
            if (planMeasurement != null && planMeasurement.getResultValue().floatValue() != 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_measurement_assignment), Toast.LENGTH_SHORT).show();
            }

        }

        return isMeasurementChanged;
    }


    private boolean saveMeasurementShapes(Measurement planMeasurement) {

        // Applies planMeasurement to the view's current selection. A fit moves the old measurement
        // to the global list and binds the new one, or clears the binding for value 0. Example: a
        // selected line with an area measurement fits no branch and shows the toast.
        boolean isMeasurementChanged = false;
        if (planDrawView.getSelectedWallLine() != null || (planDrawView.getSelectedWallRect() != null)
                || (planDrawView.getSelectedAngleModel() != null)) {

            if ((planDrawView.getSelectedWallLine() != null) && (Measurement.getDimensionType(planMeasurement.getResultType()) == ConstantsUtils.DIMENSION_DISTANCE)) {
               Line mWallLineModel = mCurrentPlan.getLine(planDrawView.getSelectedWallLine().getId());

               Measurement orgLineMeasurement = mCurrentPlan.getMeasurement(mWallLineModel.getMeasurementId());
               if (mSelectedMeasurementIdFromList != null && orgLineMeasurement != null && mSelectedMeasurementIdFromList.equals(orgLineMeasurement.getId())) {
                   mSelectedMeasurementIdFromList = null;

                   return isMeasurementChanged;
               }
               // back up measurement to measurmement list.
               if (orgLineMeasurement != null) {
                   mGlobalMeasurements.add(orgLineMeasurement);
                   saveMeasurementListToJSON();
               }
               // The model takes the drawable's color.
               mWallLineModel.setColorCode(planDrawView.getSelectedWallLine().getColorCode());
               // A zero value clears the binding; onEditManualMeasurement relies on this to remove
               // a measurement.
               if (planMeasurement.getResultValue().floatValue() == 0) {
                   mWallLineModel.setMeasurementId(null);
               } else {
                   mWallLineModel.setMeasurementId(planMeasurement.getId());
               }

               // Files the measurement in the plan and removes it from the project and global
               // lists.
               setMeasurementToNamedShape(planMeasurement); // Set measurement as named shape object;
               isMeasurementChanged = true;
                ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.LINE_REQUEST_CODE;

            }


            else if ((planDrawView.getSelectedWallRect() != null) && (Measurement.getDimensionType(planMeasurement.getResultType()) == ConstantsUtils.DIMENSION_AREA)) {
                Rectangle mWallRectModel = mCurrentPlan.getRectangle(planDrawView.getSelectedWallRect().getId());

                Measurement orgRectMeasurement = mCurrentPlan.getMeasurement(mWallRectModel.getMeasurementId());
                if (mSelectedMeasurementIdFromList != null && orgRectMeasurement != null && mSelectedMeasurementIdFromList.equals(orgRectMeasurement.getId())) {
                    mSelectedMeasurementIdFromList = null;

                    return isMeasurementChanged;
                }
                // back up measurement to measurmement list.
                if (orgRectMeasurement != null) {
                    mGlobalMeasurements.add(orgRectMeasurement);
                    saveMeasurementListToJSON();
                }
                mWallRectModel.setColorCode(planDrawView.getSelectedWallRect().getColorCode());
                if (planMeasurement.getResultValue().floatValue() == 0) {
                    mWallRectModel.setMeasurementId(null);
                } else {
                    mWallRectModel.setMeasurementId(planMeasurement.getId());
                }

                setMeasurementToNamedShape(planMeasurement); // Set measurement as named shape object;
                isMeasurementChanged = true;
                ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.SQUARE_REQUEST_CODE;

            } else if ((planDrawView.getSelectedAngleModel() != null) && (Measurement.getDimensionType(planMeasurement.getResultType()) == ConstantsUtils.DIMENSION_ANGLE)) {
                Angle mAngleModel = mCurrentPlan.getAngle(planDrawView.getSelectedAngleModel().getId());

                Measurement orgAngleMeasurement = mCurrentPlan.getMeasurement(mAngleModel.getMeasurementId());
                if (mSelectedMeasurementIdFromList != null && orgAngleMeasurement != null && mSelectedMeasurementIdFromList.equals(orgAngleMeasurement.getId())) {
                    mSelectedMeasurementIdFromList = null;

                    return isMeasurementChanged;
                }
                // back up measurement to measurmement list.
                if (orgAngleMeasurement != null) {
                    mGlobalMeasurements.add(orgAngleMeasurement);
                    saveMeasurementListToJSON();
                }
                mAngleModel.setColorCode(planDrawView.getSelectedAngleModel().getColorCode());
                if (planMeasurement.getResultValue().floatValue() == 0) {
                    mAngleModel.setMeasurementId(null);
                } else {
                    mAngleModel.setMeasurementId(planMeasurement.getId());
                }

                setMeasurementToNamedShape(planMeasurement); // Set measurement as named shape object;
                isMeasurementChanged = true;
                ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.ANGLE_REQUEST_CODE;

            } else if ((planDrawView.getSelectedAngleModel() != null) && (Measurement.getDimensionType(planMeasurement.getResultType()) == ConstantsUtils.DIMENSION_DISTANCE)) {
                Angle mAngleModel = mCurrentPlan.getAngle(planDrawView.getSelectedAngleModel().getId());
                if (planDrawView.getSelectedAngleModel().getSideSelection() == AngleTypeSelection.STATE_TOUCH_LINE_ONE_TWO) {
                    Line line = mAngleModel.getLine1();

                    Measurement orgLineMeasurement = mCurrentPlan.getMeasurement(mCurrentPlan.getAngle(mAngleModel.getId()).getLine1().getMeasurementId());
                    if (mSelectedMeasurementIdFromList != null && orgLineMeasurement != null && mSelectedMeasurementIdFromList.equals(orgLineMeasurement.getId())) {
                        mSelectedMeasurementIdFromList = null;

                        return isMeasurementChanged;
                    }
                    // back up measurement to measurmement list.
                    if (orgLineMeasurement != null) {
                        mGlobalMeasurements.add(orgLineMeasurement);
                        saveMeasurementListToJSON();
                    }
                    if (line!=null) {
                        if (planMeasurement.getResultValue().floatValue() == 0) {
                            line.setMeasurementId(null);
                        } else {
                            line.setMeasurementId(planMeasurement.getId());
                        }
                        line.setColorCode(mAngleModel.getColorCode());
                    }
                    setMeasurementToNamedShape(planMeasurement); // Set measurement as named shape object;
                    isMeasurementChanged = true;

                } else if (planDrawView.getSelectedAngleModel().getSideSelection() == AngleTypeSelection.STATE_TOUCH_LINE_TWO_THREE) {
                    Line line = mAngleModel.getLine2();

                    Measurement orgLineMeasurement = mCurrentPlan.getMeasurement(mCurrentPlan.getAngle(planDrawView.getSelectedAngleModel().getId()).getLine2().getMeasurementId());
                    if (mSelectedMeasurementIdFromList != null && orgLineMeasurement != null && mSelectedMeasurementIdFromList.equals(orgLineMeasurement.getId())) {
                        mSelectedMeasurementIdFromList = null;

                        return isMeasurementChanged;
                    }
                    // back up measurement to measurmement list.
                    if (orgLineMeasurement != null) {
                        mGlobalMeasurements.add(orgLineMeasurement);
                        saveMeasurementListToJSON();
                    }
                    if (line!=null) {
                        if (planMeasurement.getResultValue().floatValue() == 0) {
                            line.setMeasurementId(null);
                        } else {
                            line.setMeasurementId(planMeasurement.getId());
                        }
                        line.setColorCode(mAngleModel.getColorCode());
                    }
                    setMeasurementToNamedShape(planMeasurement); // Set measurement as named shape object;
                    isMeasurementChanged = true;
                } else {

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_measurement_assignment), Toast.LENGTH_SHORT).show();
                }
            }
            // Measurement type does not fit the selected shape
            else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_measurement_assignment), Toast.LENGTH_SHORT).show();
                // A mismatched device measurement leaves the project list: a zero angle is
                // dropped, anything else goes to the global list.
                if (planMeasurement!=null && mIsMeasurementFromDevice) {

                    // If the measurement has no value, then it can be simply dismissed. If not, it should be added
                    // to the global pool of measurements
                    if (Measurement.getDimensionType(planMeasurement.getResultType())==ConstantsUtils.DIMENSION_ANGLE && planMeasurement.getResultValue().floatValue()==0)
                    {
                        mCurrentProject.removeMeasurement(planMeasurement);
                        BaseApplication.getProjectController(this).saveProject(mCurrentProject);
                        mIsMeasurementFromDevice = false;

                    }
                    else
                    {
                        mGlobalMeasurements.add(planMeasurement);
                        saveMeasurementListToJSON();
                        mCurrentProject.removeMeasurement(planMeasurement);
                        BaseApplication.getProjectController(this).saveProject(mCurrentProject);
                        mIsMeasurementFromDevice = false;
                    }

                }
            }
            // Set to 3 only when the selected shape is an angle, so a line (1) or rectangle (2)
            // assignment keeps its code.
            if (planDrawView.getSelectedWallLine() == null && planDrawView.getSelectedWallRect() == null)
                ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.ANGLE_REQUEST_CODE;
        }else {
            // With nothing selected a non-zero measurement shows the toast, and a device
            // measurement is relocated as above.
            if (planMeasurement != null && planMeasurement.getResultValue().floatValue() != 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_measurement_assignment), Toast.LENGTH_SHORT).show();
            }
            if (planMeasurement!=null && mIsMeasurementFromDevice) {
                // If the measurement has no value, then it can be simply dismissed. If not, it should be added
                // to the global pool of measurements
                if (Measurement.getDimensionType(planMeasurement.getResultType())==ConstantsUtils.DIMENSION_ANGLE && planMeasurement.getResultValue().floatValue()==0)
                {
                    mCurrentProject.removeMeasurement(planMeasurement);
                    BaseApplication.getProjectController(this).saveProject(mCurrentProject);
                    mIsMeasurementFromDevice = false;

                }
                else
                {
                    mGlobalMeasurements.add(planMeasurement);
                    saveMeasurementListToJSON();
                    mCurrentProject.removeMeasurement(planMeasurement);
                    BaseApplication.getProjectController(this).saveProject(mCurrentProject);
                    mIsMeasurementFromDevice = false;
                }
            }

        }
        reloadMeasurements(mProjectId, mPlanId);
        return isMeasurementChanged;
    }

    private void setMeasurementToNamedShape(Measurement unTaggedMeasurement) {
        // Moves a measurement into the plan's map, removes it from the project list and by id
        // through removeMeasurement, then saves and redraws. isDrawShape is set, so a later
        // deselection starts a new shape.
        mCurrentPlan.addMeasurement(unTaggedMeasurement.getId(),
                unTaggedMeasurement);
        mCurrentProject.removeMeasurement(unTaggedMeasurement);
        removeMeasurement(unTaggedMeasurement.getId());
        ProjectController controller = BaseApplication.getProjectController(this);
        mCurrentPlan.setModified(true);
        mCurrentProject.setModified(true);
        controller.saveProject(mCurrentProject);
        planDrawView.invalidate();
        ConstantsUtils.isDrawShape = true;
    }

    private void setMeasurementToNamedShapeNew(Measurement measurement) {
        mCurrentPlan.addMeasurement(measurement.getId(),
                measurement);
        mCurrentProject.removeMeasurement(measurement);
        removeMeasurement(measurement.getId());
        ProjectController controller = BaseApplication.getProjectController(this);
        mCurrentPlan.setModified(true);
        mCurrentProject.setModified(true);
        controller.saveProject(mCurrentProject);
        planDrawView.invalidate();
        ConstantsUtils.isDrawShape = true;
    }

    private void addProjectMeasurement(Measurement measurement) {
        // Make room once the project holds 50 measurements
        if (mCurrentProject.getMeasurements().size() >= ConstantsUtils.MAX_MEASUREMENTS_COUNT) {
            Measurement firstMeasurement = getFirstMeasurement(mCurrentProject.getMeasurements());
            if (firstMeasurement != null) {
                mCurrentProject.removeMeasurement(firstMeasurement);
            }
        }
        // Add a fresh measurement
        mCurrentProject.addMeasurement(measurement.getId(), measurement);
    }

    private void showColorBar() {

        // Preselects the current shape's color, or the static default when no shape drawable is
        // current, then dims the screen with a black mask at alpha 200 of 255, slides the palette
        // up and disables the bottom buttons.
        if (planDrawView.getCurrentShape() instanceof ShapeDrawable) {

            final ShapeDrawable shape = (ShapeDrawable) planDrawView.getCurrentShape();

            if (shape != null) {

                final int colorCode = shape.getColorCode();
                setColorCode(colorCode);
                updateColorBar(colorCode);
            }
        } else {
            setColorCode(ConstantsUtils.SHAPE_COLOR_CODE);
            updateColorBar(ConstantsUtils.SHAPE_COLOR_CODE);
        }

        mIsColorPlatteShown = true;
        mColorPaletteBgMaskLayer.setBackgroundResource(android.R.color.black);
        mColorPaletteBgMaskLayer.getBackground().setAlpha(200);
        mColorPaletteBgMaskLayer.setVisibility(View.VISIBLE);
        mColorPaletteBgMaskLayer.bringToFront();

        mInclude_color_bar.animate().setDuration(450)
                .translationY(0);

        mBottomBar.bringToFront();
        updateViews(3);
        disableBottomBarbuttons();
    }

    private void showMeasurementList() {

        // Raises the dim mask, list, hint and calculator above the plan; with a shape selected it
        // shows the tip about choosing from the list.
        if (isShapeSelected) {
            showHintTextVisibilityHandler(true);
            mHintTextView.setText(R.string.list_select_tip);
        }
        mIsMeasurementListShown = true;
        mMeasurementlist_bg_masklayer.bringToFront();
        mMeasurementlist_bg_masklayer.setBackgroundResource(android.R.color.black);
        mMeasurementlist_bg_masklayer.getBackground().setAlpha(200);
        mMeasurementlist_bg_masklayer.setVisibility(View.VISIBLE);
        mMeasurementListLayout.bringToFront();

        mHintTextView.bringToFront();
        mInclude_list_calculation.bringToFront();
    }

    private String uniqueIDGeneration(String identifier) {
        // Builds ids as prefix, underscore and a random UUID, for example "line_" followed by the
        // 36-character UUID text.
        return (new StringBuffer(identifier + "_")).append(UUID.randomUUID().toString()).toString();
    }

    private void updateMeasurement(Shape shape) {
        // Relabels the drawable of one model shape. Each label's measurement comes from the plan,
        // replaced by a global entry with the same id; a found entry is removed from the global
        // list. Angles get both side labels and the angle label.
        if (shape != null) {
            ShapeDrawable shapeModel = planDrawView.getShape(shape.getId());
            if (shapeModel instanceof NamedShape) {

                NamedShape namedModel = (NamedShape) shapeModel;

                if (namedModel instanceof AngleShape) {
                    NamedAngleShape namedAngleShape = (NamedAngleShape) shapeModel;

                    AngleShape temp = new AngleShape(this, (Angle) shape, false);

                    Measurement measurement = mCurrentPlan.getMeasurement(temp.getLineOne()
                            .getMeasurementId());

                    for (Measurement globalMeasurement : mGlobalMeasurements) {
                        if (globalMeasurement.getId()
                                .equalsIgnoreCase(temp.getLineOne().getMeasurementId())) {
                            measurement = globalMeasurement;
                        }
                    }

                    if (measurement == null) {
                        namedAngleShape.setTextLineOne(null);
                    } else {
                        mGlobalMeasurements.remove(measurement);
                        namedAngleShape
                                .setTextLineOne(formatMeasurement(measurement));
                        namedAngleShape.setRotationAngle(
                                (screenRotationAngle == 0 || screenRotationAngle == 180) ? 0 : 90);
                        namedAngleShape.setTextSize(15);
                    }

                    measurement = mCurrentPlan.getMeasurement(temp.getLineTwo()
                            .getMeasurementId());

                    for (Measurement globalMeasurement : mGlobalMeasurements) {
                        if (globalMeasurement.getId()
                                .equalsIgnoreCase(temp.getLineTwo().getMeasurementId())) {
                            measurement = globalMeasurement;
                        }
                    }

                    if (measurement == null) {
                        namedAngleShape.setTextLineTwo(null);
                    } else {
                        mGlobalMeasurements.remove(measurement);
                        namedAngleShape
                                .setTextLineTwo(formatMeasurement(measurement));
                        namedAngleShape.setRotationAngle(
                                (screenRotationAngle == 0 || screenRotationAngle == 180) ? 0 : 90);
                        namedAngleShape.setTextSize(15);
                    }

                    measurement = mCurrentPlan.getMeasurement(shape.getMeasurementId());

                    for (Measurement globalMeasurement : mGlobalMeasurements) {
                        if (globalMeasurement.getId().equalsIgnoreCase(shape.getMeasurementId())) {
                            measurement = globalMeasurement;
                        }
                    }

                    if (measurement == null) {
                        namedModel.setText(null);
                    } else {
                        mGlobalMeasurements.remove(measurement);
                        namedModel.setText(formatMeasurement(measurement));
                        namedModel.setRotationAngle((screenRotationAngle == 0
                                || screenRotationAngle == 180) ? 0 : 90);
                        namedModel.setTextSize(15);
                    }
                } else {

                    Measurement measurement = mCurrentPlan.getMeasurement(shape.getMeasurementId());

                    for (Measurement globalMeasurement : mGlobalMeasurements) {
                        if (globalMeasurement.getId().equalsIgnoreCase(shape.getMeasurementId())) {
                            measurement = globalMeasurement;
                        }
                    }

                    if (measurement == null) {
                        namedModel.setText(null);
                    } else {
                        mGlobalMeasurements.remove(measurement);
                        namedModel.setText(formatMeasurement(measurement));
                        namedModel.setRotationAngle((screenRotationAngle == 0
                                || screenRotationAngle == 180) ? 0 : 90);
                        namedModel.setTextSize(15);
                    }
                }
            }

            planDrawView.invalidate();
        }
    }

    private void updateSketchViewMeasurements() {
        // Relabels every line, rectangle and angle in the plan.
        if (mCurrentPlan != null && mCurrentPlan.getLines() != null
                && !mCurrentPlan.getLines().isEmpty()) {
            for (Map.Entry<String, Line> entry : mCurrentPlan.getLines().entrySet()) {
                updateMeasurement(mCurrentPlan.getLine(entry.getValue().getId()));
            }
        }

        if (mCurrentPlan != null && mCurrentPlan.getRectangles() != null
                && !mCurrentPlan.getRectangles().isEmpty()) {
            for (Map.Entry<String, Rectangle> entry : mCurrentPlan.getRectangles().entrySet()) {
                updateMeasurement(mCurrentPlan.getRectangle(entry.getValue().getId()));
            }
        }

        if (mCurrentPlan != null && mCurrentPlan.getAngles() != null
                && !mCurrentPlan.getAngles().isEmpty()) {
            for (Map.Entry<String, Angle> entry : mCurrentPlan.getAngles().entrySet()) {
                updateMeasurement(mCurrentPlan.getAngle(entry.getValue().getId()));
            }
        }
    }

    private void updateMeasurementId(String oldMeasurementId, String measurementId) {
        // Replaces references to oldMeasurementId with measurementId on every line, rectangle,
        // angle and angle side, relabeling each changed shape; ids null or "0" are skipped.
        if (!mCurrentPlan.getLines().isEmpty()) {
            for (Map.Entry<String, Line> entry : mCurrentPlan.getLines().entrySet()) {
                Line line = mCurrentPlan.getLine(entry.getValue().getId());
                if (line.getMeasurementId() != null && !line.getMeasurementId().equalsIgnoreCase("0")
                        && line.getMeasurementId().equals(oldMeasurementId)) {
                    line.setMeasurementId(measurementId);
                    updateMeasurement(line);
                }

            }
        }

        if (!mCurrentPlan.getRectangles().isEmpty()) {
            for (Map.Entry<String, Rectangle> entry : mCurrentPlan.getRectangles().entrySet()) {
                Rectangle rectangle = mCurrentPlan.getRectangle(entry.getValue().getId());
                if (rectangle.getMeasurementId() != null && !rectangle.getMeasurementId().equalsIgnoreCase("0")
                        && rectangle.getMeasurementId().equals(oldMeasurementId)) {
                    rectangle.setMeasurementId(measurementId);
                    updateMeasurement(rectangle);
                }
            }
        }

        if (!mCurrentPlan.getAngles().isEmpty()) {
            for (Map.Entry<String, Angle> entry : mCurrentPlan.getAngles().entrySet()) {
                Angle angle = mCurrentPlan.getAngle(entry.getValue().getId());
                if (angle.getMeasurementId() != null && !angle.getMeasurementId().equalsIgnoreCase("0")
                        && angle.getMeasurementId().equals(oldMeasurementId)) {
                    angle.setMeasurementId(measurementId);
                    updateMeasurement(angle);
                }

                if (angle.getLine1().getMeasurementId() != null && !angle.getLine1().getMeasurementId().equalsIgnoreCase("0")
                        && angle.getLine1().getMeasurementId().equals(oldMeasurementId)) {
                    angle.getLine1().setMeasurementId(measurementId);
                    updateMeasurement(angle);
                }

                if (angle.getLine2().getMeasurementId() != null && !angle.getLine2().getMeasurementId().equalsIgnoreCase("0")
                        && angle.getLine2().getMeasurementId().equals(oldMeasurementId)) {
                    angle.getLine2().setMeasurementId(measurementId);
                    updateMeasurement(angle);
                }
            }
        }
    }

    private void updatePosition(Serializable serializable) {
        // Applies a stored state from the undo history: shape points go to the drawable, note
        // positions to the plan's note. An angle's point3 is line two's end point.
        if (serializable instanceof Shape) {

            Shape shape = (Shape) serializable;

            ShapeDrawable shapeModel = planDrawView.getShape(shape.getId());

            if (shapeModel instanceof NamedLineShape && shape instanceof Line) {

                NamedLineShape lineModel = (NamedLineShape) shapeModel;

                Line lineUpdate = (Line) shape;

                lineModel.setPoint1(lineUpdate.getPoint1());
                lineModel.setPoint2(lineUpdate.getPoint2());
            }

            if (shapeModel instanceof NamedRectShape && shape instanceof Rectangle) {

                NamedRectShape rectangleModel = (NamedRectShape) shapeModel;

                Rectangle rectangleUpdate = (Rectangle) shape;

                rectangleModel.setPoint1(rectangleUpdate.getPoint1());
                rectangleModel.setPoint2(rectangleUpdate.getPoint2());
                rectangleModel.setPoint3(rectangleUpdate.getPoint3());
                rectangleModel.setPoint4(rectangleUpdate.getPoint4());
            }

            if (shapeModel instanceof NamedAngleShape && shape instanceof Angle) {

                NamedAngleShape angleModel = (NamedAngleShape) shapeModel;
                Angle angleUpdate = (Angle) shape;

                angleModel.setPoint1(angleUpdate.getLine1().getPoint1());
                angleModel.setPoint2(angleUpdate.getLine1().getPoint2());
                angleModel.setPoint3(angleUpdate.getLine2().getPoint2());
            }
        } else {

            if (serializable instanceof StickyNote) {
                Note note = (Note) serializable;
                StickyNote note1 = plan.loadStickyNote(note.getId());
                if (note1 != null) note1.setPosition(note.getPosition());
            } else if (serializable instanceof TextNote) {
                Note note = (Note) serializable;
                TextNote note1 = plan.loadTextNote(note.getId());
                if (note1 != null) note1.setPosition(note.getPosition());
            }
        }
        saveProject();
        planDrawView.invalidate();
    }

    @Override
    public void onEditManualMeasurement(String measurement, String unkMeasurementId) {

        // An empty string clears the selected shape's measurement: a zero-valued measurement of
        // the same dimension is applied and the binding removed, inside undo snapshots. A
        // non-empty string goes to editMeasurement.
        if (measurement.length() == 0) {
            refreshBottomToolbar();
            Measurement previousMeasurement = mCurrentPlan.getMeasurement(unkMeasurementId);
            if (previousMeasurement != null) {

                Measurement measureValue = new Measurement();
                String currentId = uniqueIDGeneration("measure");
                measureValue.setId(currentId);
                measureValue.setCreatedDate(previousMeasurement.getCreatedDate());
                measureValue.setResultTimestamp(previousMeasurement.getResultTimestamp());
                measureValue.setResultType(Measurement
                        .getDimensionType(previousMeasurement.getResultType()));
                measureValue.setResultValue(Float.valueOf("0.0"));
                // Each selected shape's state is captured before the change, and again after the IDs
                // are cleared below, so the clearing can be undone as one step.
                if (planDrawView.getSelectedWallLine() != null)
                    mSketchUndoManager.beforeSetMeasurement(planDrawView.getSelectedWallLine());
                if (planDrawView.getSelectedWallRect() != null)
                    mSketchUndoManager.beforeSetMeasurement(planDrawView.getSelectedWallRect());
                if (planDrawView.getSelectedAngleModel() != null)
                    mSketchUndoManager.beforeSetMeasurement(planDrawView.getSelectedAngleModel());
                // The zero value makes saveMeasurementShapes clear the binding and return the old
                // measurement to the global list.
                saveMeasurementShapes(measureValue);
                if (planDrawView.getSelectedWallLine() != null || planDrawView.getSelectedWallRect() != null || planDrawView.getSelectedAngleModel() != null) {
                    refreshBottomToolbar();
                    // The shape's id is then pooled and cleared directly on the model, by selected
                    // shape or by angle side.
                    if (planDrawView.getSelectedWallLine() != null) {
                        Line line = mCurrentPlan.getLine(planDrawView.getSelectedWallLine().getId());
                        poolBackTaggedMeasurement(line.getMeasurementId());
                        line.setMeasurementId(null);
                    } else if (planDrawView.getSelectedWallRect() != null) {
                        Rectangle rectangle = mCurrentPlan.getRectangle(planDrawView.getSelectedWallRect().getId());
                        poolBackTaggedMeasurement(rectangle.getMeasurementId());
                        rectangle.setMeasurementId(null);
                    } else if (planDrawView.getSelectedAngleModel() != null) {
                        Angle angle = mCurrentPlan.getAngle(planDrawView.getSelectedAngleModel().getId());
                        if (angle.getSideSelection() == AngleTypeSelection.STATE_TOUCH_LINE_ONE_TWO) {
                            poolBackTaggedMeasurement(angle.getLine1().getMeasurementId());
                            angle.getLine1().setMeasurementId(null);
                        } else if (angle.getSideSelection() == AngleTypeSelection.STATE_TOUCH_LINE_TWO_THREE) {
                            poolBackTaggedMeasurement(angle.getLine2().getMeasurementId());
                            angle.getLine2().setMeasurementId(null);
                        } else {
                            poolBackTaggedMeasurement(angle.getMeasurementId());
                            angle.setMeasurementId(null);
                        }
                    }

                    planDrawView.invalidate();
                    if (planDrawView.getSelectedWallLine() != null)
                        mSketchUndoManager.afterSetMeasurement(planDrawView.getSelectedWallLine());
                    if (planDrawView.getSelectedWallRect() != null)
                        mSketchUndoManager.afterSetMeasurement(planDrawView.getSelectedWallRect());
                    if (planDrawView.getSelectedAngleModel() != null)
                        mSketchUndoManager.afterSetMeasurement(planDrawView.getSelectedAngleModel());
                    reloadMeasurements(mProjectId, mPlanId);
                    updateSketchViewMeasurements();
                }
            }
        } else
            editMeasurement(unkMeasurementId, measurement);
        // Saves and refreshes edit and delete in both cases.
        saveProject();
        planDrawView.invalidate();
        setEditMode(planDrawView.canDelete());

    }

    @Override
    public void onCreateManualMeasurement(String measurement) {

        // A new manual measurement is created only for a selected shape.
        if (planDrawView.getSelectedWallLine() != null || planDrawView.getSelectedWallRect() != null || planDrawView.getSelectedAngleModel() != null) {
            addMeasurement(measurement);
            saveProject();
            setEditMode(planDrawView.canDelete());
            planDrawView.invalidate();
        }

    }

    private void editMeasurement(String unkMeasurementId, String measurements) {
        // Parses the text; 0 does nothing. An existing measurement is replaced by a new one with a
        // fresh id but the old date and timestamp, assigned inside undo snapshots, and every
        // reference to the old id then moves to the new one. Without an existing measurement a new
        // one is added.
        float measurement = (float) UnitsConverter.convertStringInputtoDouble(measurements);
        if (measurement != 0) {

            Measurement previousMeasurement = mCurrentPlan.getMeasurement(unkMeasurementId);
            if (previousMeasurement != null) {

                Measurement measureValue = new Measurement();
                String currentId = uniqueIDGeneration("measure");
                measureValue.setId(currentId);
                measureValue.setCreatedDate(previousMeasurement.getCreatedDate());
                measureValue.setResultTimestamp(previousMeasurement.getResultTimestamp());
                measureValue.setResultType(Measurement
                        .getDimensionType(previousMeasurement.getResultType()));
                measureValue.setResultValue(measurement);
                if (planDrawView.getSelectedWallLine() != null) {
                    mSketchUndoManager.beforeSetMeasurement(planDrawView.getSelectedWallLine());
                }
                if (planDrawView.getSelectedWallRect() != null) {
                    mSketchUndoManager.beforeSetMeasurement(planDrawView.getSelectedWallRect());
                }
                if (planDrawView.getSelectedAngleModel() != null) {
                    mSketchUndoManager.beforeSetMeasurement(planDrawView.getSelectedAngleModel());
                }
                saveMeasurementShapes(measureValue);
                if (planDrawView.getSelectedWallLine() != null) {
                    mSketchUndoManager.afterSetMeasurement(planDrawView.getSelectedWallLine());
                }
                if (planDrawView.getSelectedWallRect() != null) {
                    mSketchUndoManager.afterSetMeasurement(planDrawView.getSelectedWallRect());
                }
                if (planDrawView.getSelectedAngleModel() != null) {
                    mSketchUndoManager.afterSetMeasurement(planDrawView.getSelectedAngleModel());
                }
                if (previousMeasurement.getId() != null) {
                    updateMeasurementId(previousMeasurement.getId(), currentId);
                }

            } else {
                if (planDrawView.getSelectedWallLine() != null || planDrawView.getSelectedWallRect() != null || planDrawView.getSelectedAngleModel() != null) {
                    addMeasurement(String.valueOf(measurement));
                    saveProject();
                    setEditMode(planDrawView.canDelete());
                    planDrawView.invalidate();
                }
            }
            refreshBottomToolbar();
            updateSketchViewMeasurements();
        }
    }

    private void addMeasurement(String resultText) {
        // Parses the text; a value of 0 adds nothing.
        float value = (float) UnitsConverter.convertStringInputtoDouble(resultText);

        if (value != 0) {
            Measurement m = new Measurement();
            Calendar calendar = Calendar.getInstance();

            m.setId(uniqueIDGeneration("measure"));
            m.setCreatedDate(calendar.getTime());
            m.setResultTimestamp(System.currentTimeMillis());
            m.setResultValue(value);

            // The result type follows the selection: 1 for a line or an angle side, 2 for a
            // rectangle, 4 for the whole angle. Snapshots use the plan's models loaded by id.
            if (planDrawView.getSelectedWallLine() != null || planDrawView.getSelectedWallRect() != null
                    || planDrawView.getSelectedAngleModel() != null) {
                // 设置测量类型
                if (planDrawView.getSelectedWallLine() != null) {
                    m.setResultType(1);
                } else if (planDrawView.getSelectedWallRect() != null) {
                    m.setResultType(2);
                } else if (planDrawView.getSelectedAngleModel() != null) {
                    if (planDrawView.getSelectedAngleModel().getSideSelection() == AngleTypeSelection.STATE_TOUCH_LINE_ONE_TWO || planDrawView
                            .getSelectedAngleModel().getSideSelection() == AngleTypeSelection
                            .STATE_TOUCH_LINE_TWO_THREE) {
                        m.setResultType(1);
                    } else {
                        m.setResultType(4);
                    }
                }

                // 记录以前的测量数据，用于恢复
                if (planDrawView.getSelectedWallLine() != null) {
                    Line line = mCurrentPlan.loadLine(planDrawView.getSelectedWallLine().getId());
                    if (line != null) {
                        mSketchUndoManager.beforeSetMeasurement(line);
                    }
                }
                if (planDrawView.getSelectedWallRect() != null) {
                    Rectangle rectangle = mCurrentPlan.loadRectangle(planDrawView.getSelectedWallRect().getId());
                    if (rectangle != null) {
                        mSketchUndoManager.beforeSetMeasurement(rectangle);
                    }
                }
                if (planDrawView.getSelectedAngleModel() != null) {
                    Angle angle = mCurrentPlan.loadAngle(planDrawView.getSelectedAngleModel().getId());
                    if (angle != null) {
                        mSketchUndoManager.beforeSetMeasurement(angle);
                    }
                }

                // 保存数据
                saveMeasurementShapes(m);

                if (planDrawView.getSelectedWallLine() != null) {
                    Line line = mCurrentPlan.loadLine(planDrawView.getSelectedWallLine().getId());
                    if (line != null) {
                        mSketchUndoManager.afterSetMeasurement(line);
                    }
                }
                if (planDrawView.getSelectedWallRect() != null) {
                    Rectangle rectangle = mCurrentPlan.loadRectangle(planDrawView.getSelectedWallRect().getId());
                    if (rectangle != null) {
                        mSketchUndoManager.afterSetMeasurement(rectangle);
                    }
                }
                if (planDrawView.getSelectedAngleModel() != null) {
                    Angle angle = mCurrentPlan.loadAngle(planDrawView.getSelectedAngleModel().getId());
                    if (angle != null) {
                        mSketchUndoManager.afterSetMeasurement(angle);
                    }
                }

                refreshBottomToolbar();
            }
        }
    }

    // 返回映射中的第一个测量
    private Measurement getFirstMeasurement(Map<String, Measurement> entryMeasurements) {
        // Returns whichever entry the map's iteration yields first, or null for an empty map.
        for (Map.Entry<String, Measurement> entryMeasurement : entryMeasurements.entrySet()) {
            return entryMeasurement.getValue();
        }
        return null;
    }

    // 设置编辑状态可点击
    private void setEditMode(boolean mode) {
        if (mDeleteButton != null) {
            mDeleteButton.setEnabled(mode);
        }
        if (mEditMeasurementButton != null) {
            mEditMeasurementButton.setEnabled(mode);
        }
    }

    // 颜色按钮仅在操作类型 3 时显示为激活状态
    private void updateViews(int typeOper) {
        if (typeOper != 3) {
            mColorButton.setImageResource(R.drawable.ic_menu_modul_create_color_default);
        } else {
            mColorButton.setImageResource(R.drawable.ic_menu_modul_create_color_active);
        }
    }

    private void setCanRedo(boolean canRedo) {
        if (mRedoButton != null) {
            mRedoButton.setEnabled(canRedo);
        }
    }

    private void setCanUndo(boolean canUndo) {
        if (mUndoButton != null) {
            mUndoButton.setEnabled(canUndo);
        }
    }

    private void disableBottomBarbuttons() {
        mUndoButton.setEnabled(false);
        mRedoButton.setEnabled(false);

        mEditMeasurementButton.setEnabled(false);
        mDeleteButton.setEnabled(false);
    }

    // 返回侧边工具条中被选中按钮的 ID（多个选中时以后面的为准）
    private int returnSideToolBarSelectedButtonID() {
        int selectedSideBarButtonID = 0;
        if (mLineButton.isSelected()) {
            selectedSideBarButtonID = mLineButton.getId();
        }
        if (mSquareButton.isSelected()) {
            selectedSideBarButtonID = mSquareButton.getId();
        }
        if (mAngleButton.isSelected()) {
            selectedSideBarButtonID = mAngleButton.getId();
        }
        if (mTextButton.isSelected()) {
            selectedSideBarButtonID = mTextButton.getId();
        }
        if (mNotesButton.isSelected()) {
            selectedSideBarButtonID = mNotesButton.getId();
        }
        return selectedSideBarButtonID;
    }

    private int getStickyNoteNextIndex() {
        // Next sticky order index: the last entry's index plus one in the map's iteration order,
        // or 1 when there are none; a last index of 3 gives 4.
        int index = 1;
        if (mCurrentPlan.getStickyNotes() != null && !mCurrentPlan.getStickyNotes().isEmpty()) {
            Set<Map.Entry<String, StickyNote>> setMap = mCurrentPlan.getStickyNotes().entrySet();
            Map.Entry<String, StickyNote> entryMap[] = new Map.Entry[setMap.size()];
            setMap.toArray(entryMap);
            StickyNote stickyNote = entryMap[setMap.size() - 1].getValue();
            if (stickyNote != null) {
                index = stickyNote.getOrderIndex() + 1;
            }
        }

        return index;
    }

    private void showHintTextVisibilityHandler(boolean show) {
        // Shows the hint bar if asked; whenever it is visible a hide is posted 3 s later, even
        // when called with false.
        if (show && mHintTextView.getVisibility() != View.VISIBLE) {
            mHintTextView.setVisibility(View.VISIBLE);
            mHintTextView.bringToFront();
        }
        if (mHintTextView.getVisibility() == View.VISIBLE) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHintTextView.setVisibility(View.GONE);
                }
            }, 3000L);
        }
    }

    //加载测量列表
    private void reloadMeasurements(String projectNm, String currentPlanId) {
        // Rebuilds both lists from the controller: tagged holds measurements bound to the plan's
        // lines, rectangles, angles and angle sides, untagged the global list, both sorted newest
        // first. It also reassigns mCurrentProject and mCurrentPlan and resets the calculator
        // operation to 0.
        if (isShapeSelected) {
            mHintTextView.setText(R.string.list_select_tip);
            mHintTextView.bringToFront();
        }
        mMeasurementListViewValuesTagArr = new ArrayList<Measurement>();
        mMeasurementListViewValuesUnTagArr = new ArrayList<Measurement>();

        ProjectController projectController = mProjectController;

        Project currentProject;

        Plan currentPlan;

        currentProject = projectController.getProjects().get(mProjectId);
        mCurrentProject = currentProject;

        setTypeOperation(0);

        if (currentProject != null) {
            // 加载计划
            if (currentProject.getPlans().isEmpty() || currentPlanId.equalsIgnoreCase("-1")) {
                // With no plans, or a plan id of "-1", a new unnamed plan is added to the project.
                currentPlan = Plan.newInstance(getResources().getString(R.string.unnamed_plan));
                currentProject.addPlan(currentPlan);
            } else {
                currentPlan = currentProject.getPlans().get(currentPlanId);
            }
            mCurrentPlan = currentPlan;

            // 获取已标记的测量数据
            if (currentPlan != null && currentPlan.getLines() != null && !currentPlan.getLines().isEmpty()) {
                Map<String, Line> lineMap = currentPlan.getLines();
                for (Map.Entry<String, Line> lineEntry : lineMap.entrySet()) {
                    final String measurementId = lineEntry.getValue().getMeasurementId();
                    Measurement first = currentPlan.getMeasurement(measurementId);
                    // contains uses equals, so a measurement bound to two shapes is listed once.
                    if (first != null && !mMeasurementListViewValuesTagArr.contains(first)) {
                        mMeasurementListViewValuesTagArr.add(first);
                    }
                }
            }
            if (currentPlan != null && currentPlan.getRectangles() != null && !currentPlan.getRectangles()
                    .isEmpty()) {
                Map<String, Rectangle> rectangles = currentPlan.getRectangles();
                for (Map.Entry<String, Rectangle> eachRectangle : rectangles.entrySet()) {
                    final String measurementId = eachRectangle.getValue().getMeasurementId();
                    Measurement first = currentPlan.getMeasurement(measurementId);
                    if (first != null && !mMeasurementListViewValuesTagArr.contains(first)) {
                        mMeasurementListViewValuesTagArr.add(first);
                    }
                }
            }
            if (currentPlan != null && currentPlan.getAngles() != null && !currentPlan.getAngles().isEmpty()) {
                Map<String, Angle> eachAngles = currentPlan.getAngles();
                for (Map.Entry<String, Angle> eachAngle : eachAngles.entrySet()) {
                    final String measurementId = eachAngle.getValue().getMeasurementId();
                    Measurement first = currentPlan.getMeasurement(measurementId);
                    if (first != null && !mMeasurementListViewValuesTagArr.contains(first)) {
                        mMeasurementListViewValuesTagArr.add(first);
                    }
                    final String measurementId1 = eachAngle.getValue().getLine1().getMeasurementId();
                    first = currentPlan.getMeasurement(measurementId1);
                    if (first != null && !mMeasurementListViewValuesTagArr.contains(first)) {
                        mMeasurementListViewValuesTagArr.add(first);
                    }
                    final String measurementId2 = eachAngle.getValue().getLine2().getMeasurementId();
                    first = currentPlan.getMeasurement(measurementId2);
                    if (first != null && !mMeasurementListViewValuesTagArr.contains(first)) {
                        mMeasurementListViewValuesTagArr.add(first);
                    }
                }
            }

            // 所有的测量
            if (mGlobalMeasurements != null) {
                for (Measurement key : mGlobalMeasurements) {
                    mMeasurementListViewValuesUnTagArr.add(key);
                }
            }

            // 根据时间排序
            mMeasurementListViewValuesUnTagArr = sortMeasurement(mMeasurementListViewValuesUnTagArr);

            // Counts are shown even when a list is hidden for being empty.
            mUntagCount.setText(String.valueOf(mMeasurementListViewValuesUnTagArr.size()));
            if (mMeasurementListViewValuesUnTagArr.size() > 0) {
                mListViewUnTag.setVisibility(View.VISIBLE);

                mListUnTagAdapter = new MeasurementListAdapter(getApplicationContext(),
                        mMeasurementListViewValuesUnTagArr);
                // 设置长度单位
                mListUnTagAdapter.setDistanceUnit(Session.getSession().getDistanceUnit(this));
                mListUnTagAdapter.setAngleUnit(Session.getSession().getAngleUnit(this));
                // 绑定
                mListViewUnTag.setAdapter(mListUnTagAdapter);
                // Untagged tap: highlights the row and clears any tagged highlight. Without a
                // selected shape the measurement becomes a calculator operand; with one it is
                // assigned when checkMeasurementshapes allows.
                mListViewUnTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // 测量标记，取消选择
                        if (mListTagAdapter != null) {
                            mListTagAdapter.setSelectedIndex(-1);
                        }

                        mListUnTagAdapter.setSelectedIndex(position);
                        mMeasselectedForCalc = position;
                        mIsUnTaggedValselected = true;


                        Measurement measurement = mMeasurementListViewValuesUnTagArr.get(position);
                        if (planDrawView.getSelectedWallLine() == null && planDrawView.getSelectedWallRect
                                () == null
                                && planDrawView.getSelectedAngleModel() == null) {
                            setTaggedEdit(false);
                            // 选中测量数据
                            if (measurement != null) {
                                performMeasurementSelection(measurement);
                            }
                        } else {
                            if (checkMeasurementshapes(measurement)) {
                                onMeasurementSelected(measurement);
                            }
                        }
                    }
                });
            } else {
                mListViewUnTag.setVisibility(View.GONE);
            }
            mTagCount.setText(String.valueOf(mMeasurementListViewValuesTagArr.size()));
            if (mMeasurementListViewValuesTagArr.size() > 0) {
                mListViewTag.setVisibility(View.VISIBLE);
                // tag measurements
                mMeasurementListViewValuesTagArr = sortMeasurement(mMeasurementListViewValuesTagArr);
                mListTagAdapter = new MeasurementListAdapter(getApplicationContext(),
                        mMeasurementListViewValuesTagArr);
                mListTagAdapter.setDistanceUnit(Session.getSession().getDistanceUnit(this));
                mListTagAdapter.setAngleUnit(Session.getSession().getAngleUnit(this));
                mListViewTag.setAdapter(mListTagAdapter);
                mListViewTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tagged tap: as for untagged, but the calculator treats it as a plan
                        // measurement, so results stay in the plan.
                        setTaggedEdit(true);

                        // untagged
                        if (mListUnTagAdapter != null) {
                            mListUnTagAdapter.setSelectedIndex(-1);
                        }

                        mMeasselectedForCalc = position;
                        mIsUnTaggedValselected = false;

                        mListTagAdapter.setSelectedIndex(position);
                        Measurement measurement = mMeasurementListViewValuesTagArr.get(position);

                        if (planDrawView.getSelectedWallLine() == null && planDrawView.getSelectedWallRect
                                () == null
                                && planDrawView.getSelectedAngleModel() == null) {
                            // 选中测量数据
                            if (measurement != null) {
                                performMeasurementSelection(measurement);
                            }
                        } else {
                            if (checkMeasurementshapes(measurement)) {
                                onMeasurementSelected(measurement);
                            }
                        }
                    }
                });
            } else {
                mListViewTag.setVisibility(View.GONE);
            }

            // Swipe deletes untagged rows: each is removed from the project, the view list and by
            // id through removeMeasurement, then the list is saved, the project saved and the list
            // resized.
            SwipeListViewTouchListener touchListener =
                    new SwipeListViewTouchListener(
                            mListViewUnTag,
                            new SwipeListViewTouchListener.DismissCallbacks() {
                                @Override
                                public boolean canDismiss(int position) {
                                    return true;
                                }

                                @Override
                                public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                                    // Positions arrive reverse-sorted, so removing by index does
                                    // not shift those still to come.
                                    for (int position : reverseSortedPositions) {
                                        Measurement deletedMeasurement = mMeasurementListViewValuesUnTagArr.get
                                                (position);
                                        mCurrentProject.removeMeasurement(deletedMeasurement);
                                        mMeasurementListViewValuesUnTagArr.remove(position);
                                        removeMeasurement(deletedMeasurement.getId());
                                        saveMeasurementListToJSON();
                                        mListUnTagAdapter.notifyDataSetChanged();
                                        saveProjectonSwipe();

                                        mUntagCount.setText(String.valueOf(mMeasurementListViewValuesUnTagArr
                                                .size()));
                                        if (mMeasurementListViewValuesUnTagArr.size() > 0) {
                                            adjustListviewDisplay();
                                        } else {
                                            resetListViewSize();
                                        }
                                    }
                                    mListUnTagAdapter.notifyDataSetChanged();
                                }
                            });
            mListViewUnTag.setOnTouchListener(touchListener);
            mListViewUnTag.setOnScrollListener(touchListener.makeScrollListener());

            adjustListviewDisplay();

        }

    }


    private void adjustListviewDisplay() {
        // Caps the untagged list height at the screen height minus the title header and twice the
        // untagged header. Example: a 1920 px screen, 120 px title and 80 px header give a 1640 px
        // cap; 600 px of rows use 600.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int height = displayMetrics.heightPixels;
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mListViewUnTag
                .getLayoutParams();
        // Posted so the header heights are read after layout.
        mUntaggedHeader.post(new Runnable() {
            @Override
            public void run() {
                int maxUntaggedListHeight = height - (mMeasurementListTitleHeader.getHeight() + mUntaggedHeader.getHeight() + mUntaggedHeader.getHeight()
                        );
                int untaggedListContentHeight = getTotalHeightofListView();
                if (untaggedListContentHeight < maxUntaggedListHeight) {
                    lp.height = untaggedListContentHeight;
                } else {
                    lp.height = maxUntaggedListHeight;
                }
                mListViewUnTag.setLayoutParams(lp);
            }
        });
    }


    private int getTotalHeightofListView() {
        // Inflates and measures every row without constraints and sums their heights.
        int totalHeight = 0;
        if (mListViewUnTag != null && mListViewUnTag.getAdapter() != null && mListViewUnTag.getAdapter().getCount
                () > 0) {
            for (int i = 0; i < mListViewUnTag.getAdapter().getCount(); i++) {
                View item = mListViewUnTag.getAdapter().getView(i, null, mListViewUnTag);
                item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View
                        .MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += item.getMeasuredHeight();
            }
        }
        return totalHeight;
    }

    private void resetListViewSize() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mListViewUnTag
                .getLayoutParams();
        // Height 0 collapses the emptied untagged list.
        lp.height = 0;
        mListViewUnTag.setLayoutParams(lp);

    }

    private void expandCloseTagView() {
        // Makes the tagged list visible and runs a 280 ms ExpandAnimation on the untagged list.
        mListViewTag.setVisibility(View.VISIBLE);
        ExpandAnimation expandAnimation = new ExpandAnimation(mListViewUnTag, 280);
        mListViewUnTag.startAnimation(expandAnimation);
    }

    private void saveProjectonSwipe() {
        // Saves through the controller of BaseApplication's current activity.
        ProjectController projectController = BaseApplication.getProjectController(BaseApplication
                .getActivity());
        projectController.saveProject(mCurrentProject);
    }

    private static ArrayList<Measurement> sortMeasurement(ArrayList<Measurement> results) {
        // Sorting the measurements
        if (results != null) {
            // Sorts newest first by result timestamp; 100, 300, 200 become 300, 200, 100.
            Collections.sort(results, new Comparator<Measurement>() {
                @Override
                public int compare(Measurement m1, Measurement m2) {
                    long dateM1 = m1.getResultTimestamp();
                    long dateM2 = m2.getResultTimestamp();

                    return dateM1 < dateM2 ? 1 : -1;
                }
            });
        }
        return results;
    }

    private void performMeasurementSelection(Measurement measurement) {
        // Without an operator the tapped measurement becomes the left operand and edit is enabled.
        // After an operator, a measurement of the same dimension becomes the right operand;
        // another dimension clears it and shows an error.
        if (isTaggedEdit()) {
            mDeleteMeasButton.setEnabled(false);
        } else {
            mDeleteMeasButton.setEnabled(true);
        }
        // Multiply and square are offered only for measurements that are neither area nor angle.
        if (Measurement.getDimensionType(measurement.getResultType()) != ConstantsUtils.DIMENSION_AREA
                && Measurement.getDimensionType(measurement.getResultType()) != ConstantsUtils.DIMENSION_ANGLE) {
            setAreaCalcSymbolsEnabled(true);
        } else {
            setAreaCalcSymbolsEnabled(false);
        }
        if (!isMathOperandSelected()) {
            mIsCalculationListShown = true;
            mCalcLayout.setVisibility(View.GONE);
            setMeasurementPrev(measurement);
            setMeasurementNext(null);
            setEditSymbol(true);
        } else {
            mIsCalculationListShown = true;
            mMeasurementInput.setEnabled(true);
            mMeasurementInput.requestFocus();
            if (Measurement.getDimensionType(getMeasurementPrev().getResultType())
                    == Measurement.getDimensionType(measurement.getResultType())) {
                setMeasurementNext(measurement);
                setEditSymbol(false);
                mSquareMeasButton.setEnabled(false);
                disableDeleteSymbol();
            } else {
                mIsCalculationListShown = true;
                setMeasurementNext(null);
                mMeasurementInput.setText("");
                showCalculationError(getString(R.string.measurements_error_invalid));
            }
        }
        performSetOperation();
        mInclude_list_calculation.setVisibility(View.VISIBLE);
        mIsCalculationListShown = mInclude_list_calculation.getVisibility() == View.VISIBLE;
    }

    private void setCalculatorEdits(Measurement measurement) {
        // Restores button states for a left operand after recreation, as a live selection would
        // set them.
        if (measurement != null) {
            if (isTaggedEdit()) {
                mDeleteMeasButton.setEnabled(false);
            } else {
                mDeleteMeasButton.setEnabled(true);
            }
            if (Measurement.getDimensionType(measurement.getResultType()) != ConstantsUtils.DIMENSION_AREA
                    && Measurement.getDimensionType(measurement.getResultType()) != ConstantsUtils.DIMENSION_ANGLE) {
                setAreaCalcSymbolsEnabled(true);
            } else {
                setAreaCalcSymbolsEnabled(false);
            }
        }
    }

    private void onMeasCalcButtonClick(View v) {
        // Plus, minus and multiply wait for a second operand; square computes at once; edit opens
        // the entry dialog with the left operand's value; delete removes it.
        switch (v.getId()) {
            case R.id.button_list_plus:
                setMathOperandSelected(true);
                mMeasurementInput.setEnabled(true);
                setEditSymbol(false);
                disableSquareSymbol();
                updateListCalcViews(1);
                break;

            case R.id.button_list_minus:
                setMathOperandSelected(true);
                mMeasurementInput.setEnabled(true);
                setEditSymbol(false);
                disableSquareSymbol();
                updateListCalcViews(2);
                break;

            case R.id.button_list_multiply:
                setMathOperandSelected(true);
                mMeasurementInput.setEnabled(true);
                setEditSymbol(false);
                disableSquareSymbol();
                updateListCalcViews(3);
                break;

            case R.id.button_list_square:
                setMathOperandSelected(true);
                updateListCalcViews(4);
                break;

            case R.id.button_list_edit:
                setMathOperandSelected(true);
                hideSoftKeyboard();
                if (getMeasurementPrev() != null) {
                    setMathOperandSelected(false);
                    mIsMeasurementEdit = true;
                    showMeasurementEntryView("", getMeasurementPrev().getResultValue(), mIsMathOperandSelected);
                }
                updateListCalcViews(5);
                break;

            case R.id.button_list_delete:
                setMathOperandSelected(false);
                updateListCalcViews(6);
                break;

            case R.id.button_input_cancel:
                setMathOperandSelected(false);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                break;
            default:
                break;
        }
    }

    private void updateListCalcViews(int type) {
        // Shows the panel and hint for the chosen operation and records its code: 1 plus, 2 minus,
        // 3 multiply, 4 square, 5 edit, 6 delete. Delete is disabled first in every case.
        disableDeleteSymbol();
        mCalcLayout.setVisibility(View.GONE);
        switch (type) {
            case 1:
                mCalcLayout.setVisibility(View.VISIBLE);
                mCalcHintText.setText(getString(R.string.calculation_input_tip_add));
                mMeasurementPrevTxt.setText(getMeasurementPrev().getResultValue().toString().trim() + " " + getString(R.string.calc_plus_sign));
                highLightCalculateSymbol(1);
                setTypeOperation(1);
                break;

            case 2:
                mCalcLayout.setVisibility(View.VISIBLE);
                mCalcHintText.setText(getString(R.string.calculation_input_tip_sub));
                mMeasurementPrevTxt.setText(getMeasurementPrev().getResultValue().toString().trim() + " " + getString(R.string.calc_minus_sign));
                highLightCalculateSymbol(2);
                setTypeOperation(2);
                break;

            case 3:
                mCalcLayout.setVisibility(View.VISIBLE);
                mCalcHintText.setText(getString(R.string.calculation_input_tip_multiply));
                mMeasurementPrevTxt.setText(getMeasurementPrev().getResultValue().toString().trim() + " " + getString(R.string.calc_multiply_sign));
                highLightCalculateSymbol(3);
                setTypeOperation(3);
                break;

            case 4:
                highLightCalculateSymbol(4);
                setTypeOperation(4);
                calculateSquareResult();
                break;

            case 5:
                highLightCalculateSymbol(5);
                setTypeOperation(5);
                break;

            case 6:
                mMeasurementPrevTxt.setVisibility(View.GONE);
                highLightCalculateSymbol(6);
                setTypeOperation(6);
                deleteMeasurementResult();
                break;

            default:
                highLightCalculateSymbol(1);
                setTypeOperation(1);
                break;
        }
    }

    private void calculateResult() {
        // Computes from the input field and the left operand. Plus and minus keep its dimension;
        // multiply and square give an area (type 2). Edit replaces the left operand with the typed
        // value, keeping its id and timestamp. Example: 2.5 and 1.5 give 4.0 with plus and 3.75 as
        // an area with multiply.
        Measurement measurement = new Measurement();
        Calendar rightNow = Calendar.getInstance();
        measurement.setId(uniqueIDGeneration("measure"));
        // A null result means no usable operation was chosen, so nothing is stored.
        measurement.setResultValue(null);
        measurement.setCreatedDate(rightNow.getTime());
        measurement.setResultTimestamp(System.currentTimeMillis());
        measurement.setResultType(Measurement.getDimensionType(getMeasurementPrev().getResultType()));
        // An empty field computes nothing.
        if (mMeasurementInput.getText().toString().trim().length() > 0) {
            if (getTypeOperation() == 1) {
                setTaggedEdit(false);
                double num1 = getMeasurementPrev().getResultValue();
                double num2 = UnitsConverter.convertStringInputtoDouble(mMeasurementInput.getText().toString().trim());
                setMeasurementResult(measurement, (float) (num1 + num2));
            } else if (getTypeOperation() == 2) {
                setTaggedEdit(false);
                double num1 = getMeasurementPrev().getResultValue();
                double num2 = UnitsConverter.convertStringInputtoDouble(mMeasurementInput.getText().toString().trim());
                setMeasurementResult(measurement, (float) (num1 - num2));
            } else if (getTypeOperation() == 3) {
                double num1 = getMeasurementPrev().getResultValue();
                double num2 = UnitsConverter.convertStringInputtoDouble(mMeasurementInput.getText().toString().trim());
                setTaggedEdit(false);
                measurement.setResultType(2);
                setMeasurementResult(measurement, (float) (num1 * num2));
            } else if (getTypeOperation() == 4) {
                setTaggedEdit(false);
                measurement.setResultType(2);
                setMeasurementResult(measurement, getMeasurementPrev().getResultValue() * getMeasurementPrev().getResultValue());
            } else if (getTypeOperation() == 5) {
                float resultValue = (float) (UnitsConverter.convertStringInputtoDouble(mMeasurementInput.getText().toString().trim()));

                String oldId = getMeasurementPrev().getId();
                measurement.setResultValue(getMeasurementPrev().getResultValue());
                measurement.setId(getMeasurementPrev().getId());
                if (isTaggedEdit()) {
                    mCurrentPlan.removeMeasurement(measurement);
                } else {
                    removeMeasurement(measurement.getId());
                }
                measurement.setResultValue(resultValue);
                measurement.setResultTimestamp(getMeasurementPrev().getResultTimestamp());
                measurement.setId(oldId);
            }

            mMeasurementInput.setText("");
            if (measurement.getResultValue() != null) {
                onCalculatorResult(measurement, isTaggedEdit());
            }
        }
    }

    private void calculateSquareResult() {
        // Squares the left operand into an area, so 3 becomes 9; without a left operand the result
        // is 0.
        Measurement measurement = new Measurement();
        Calendar rightNow = Calendar.getInstance();
        measurement.setId(uniqueIDGeneration("measure"));
        measurement.setResultValue(null);
        measurement.setCreatedDate(rightNow.getTime());
        measurement.setResultTimestamp(System.currentTimeMillis());
        setTaggedEdit(false);
        if (getTypeOperation() == 4) {
            float resultval;
            if (getMeasurementPrev() != null && getMeasurementPrev() != null) {
                resultval = getMeasurementPrev().getResultValue() * getMeasurementPrev().getResultValue();
            } else {
                resultval = 0;
            }
            measurement.setResultType(2);
            measurement.setResultValue(resultval);
        }
        mMeasurementInput.setText("");
        if (measurement.getResultValue() != null) {
            onCalculatorResult(measurement, isTaggedEdit());
        }
    }

    private void showCalculationError(String msg) {
        // Modal error whose OK button only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.invalid_measurement).setMessage(msg).setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    private void highLightCalculateSymbol(int selectedType) {
        // Highlights the operator button for the code; all others are unselected.
        mPlusButton.setSelected(selectedType == 1);
        mMinusButton.setSelected(selectedType == 2);
        mMultiplyButton.setSelected(selectedType == 3);
        mSquareMeasButton.setSelected(selectedType == 4);
        mEditButton.setSelected(selectedType == 5);
        mDeleteMeasButton.setSelected(selectedType == 6);
    }

    private void unselectCalculateSymbol() {
        // Clears all operator highlights and leaves edit mode.
        mPlusButton.setSelected(false);
        mMinusButton.setSelected(false);
        mMultiplyButton.setSelected(false);
        mSquareMeasButton.setSelected(false);
        mEditButton.setSelected(false);
        mDeleteMeasButton.setSelected(false);
        mIsMeasurementEdit = false;
    }

    /**
     * True enables multiply and square, false disables them.
     */
    private void setAreaCalcSymbolsEnabled(boolean enabled) {
        mMultiplyButton.setEnabled(enabled);
        mSquareMeasButton.setEnabled(enabled);
    }

    private void setEditSymbol(boolean status) {
        mEditButton.setEnabled(status);
    }

    private void disableSquareSymbol() {
        mSquareMeasButton.setEnabled(false);
    }

    private void disableDeleteSymbol() {
        mDeleteMeasButton.setEnabled(false);
    }


    private void performSetOperation() {
        // Writes the left operand and operator symbol as prefix; in edit mode the value goes into
        // the field instead. A right operand fills the field with its value.
        if (getMeasurementPrev() != null) {
            if (!mIsMeasurementEdit) {
                mMeasurementPrevTxt.setText(getMeasurementPrev().getResultValue().toString().trim() + " " + getTypeOperationString());
            } else {
                mMeasurementPrevTxt.setText("");
                mMeasurementInput.setText(String.valueOf(getMeasurementPrev().getResultValue()));
            }
        }
        if (getMeasurementNext() != null) {
            mMeasurementPrevTxt.setText(getMeasurementPrev().getResultValue().toString().trim() + " " + getTypeOperationString());
            mMeasurementInput.clearFocus();
            mMeasurementInput.setText(String.valueOf(getMeasurementNext().getResultValue()));
            mMeasurementInput.setEnabled(true);
        }
    }


    private String getTypeOperationString() {
        // Operator symbol for codes 1 to 4; any other code gives an empty string.
        String typeString = "";
        switch (getTypeOperation()) {
            case 1:
                typeString = getResources().getString(R.string.calc_plus_sign);
                break;
            case 2:
                typeString = getResources().getString(R.string.calc_minus_sign);
                break;
            case 3:
                typeString = getResources().getString(R.string.calc_multiply_sign);
                break;
            case 4:
                typeString = getResources().getString(R.string.calc_x2_sign);
                break;

        }
        return typeString;
    }

    private Measurement getMeasurementNext() {
        return mMeasurementNext;
    }

    private void setMeasurementNext(Measurement mMeasurementNext) {
        this.mMeasurementNext = mMeasurementNext;
    }

    private Measurement getMeasurementPrev() {
        return mMeasurementPrev;
    }

    private void setMeasurementPrev(Measurement mMeasurementPrev) {
        this.mMeasurementPrev = mMeasurementPrev;
    }

    private int getTypeOperation() {
        return mTypeOperation;
    }

    private void setTypeOperation(int mTypeOperation) {
        this.mTypeOperation = mTypeOperation;
    }


    private int getSelectedMeasurementType() {
        return mSelectedMeasurementType;
    }

    private boolean isTaggedEdit() {
        return isTaggedEdit;
    }

    private void setTaggedEdit(boolean taggedEdit) {
        isTaggedEdit = taggedEdit;
    }


    private boolean isMathOperandSelected() {
        return mIsMathOperandSelected;
    }

    private void setMathOperandSelected(boolean mMathOperandSelected) {
        this.mIsMathOperandSelected = mMathOperandSelected;
    }


    private void deleteMeasurementResult() {
        // Removes the left operand from the plan or the global list and stores nothing: the
        // measurement is nulled before onCalculatorResult.
        Measurement measurement = new Measurement();
        measurement.setResultValue(getMeasurementPrev().getResultValue());
        measurement.setId(getMeasurementPrev().getId());
        measurement.setCreatedDate(getMeasurementPrev().getCreatedDate());
        measurement.setResultTimestamp(System.currentTimeMillis());
        if (getTypeOperation() == 6) {
            measurement.setResultValue(getMeasurementPrev().getResultValue());
            measurement.setId(getMeasurementPrev().getId());
            if (isTaggedEdit()) {
                mCurrentPlan.removeMeasurement(measurement);
            } else {
                removeMeasurement(measurement.getId());
            }
            measurement = null;
            setTaggedEdit(false);
        }
        onCalculatorResult(measurement, isTaggedEdit());
    }


    private void onCalculatorResult(Measurement measurement, boolean taggedEdit) {
        // Ends a calculation: clears operands, hides the panel, stores the result if any, resizes
        // the list and clears operator state.
        mMeasurementInput.setText("");
        setMeasurementNext(null);
        setMeasurementPrev(null);
        isCalculatorListShown = false;
        mInclude_list_calculation.setVisibility(View.GONE);
        saveMeasurement(measurement, taggedEdit);
        adjustListviewDisplay();
        setMathOperandSelected(false);
        unselectCalculateSymbol();
    }

    private void saveMeasurement(Measurement measurement, boolean taggedEdit) {
        // Stores a calculator result. Ids are read again from Session; a missing plan id or a
        // project without plans gets a new unnamed plan. Tagged results go into the plan's map,
        // others into the global list.
        mProjectId = Session.getSession().getCurrentProjectId(getApplicationContext(), null);
        mPlanId = Session.getSession().getCurrentPlanId(getApplicationContext(), null);
        mCurrentProject = mProjectController.getProjects().get(mProjectId);
        if (mPlanId == null || mCurrentProject.getPlans().isEmpty()) {
            mCurrentPlan = Plan.newInstance(getResources().getString(R.string.unnamed_plan));
            mCurrentProject.addPlan(mCurrentPlan);
        } else {
            mCurrentPlan = mCurrentProject.getPlans().get(mPlanId);
        }

        if (measurement != null) {
            // The project holds at most 50 measurements. At that count, one entry chosen by
            // getFirstMeasurement is removed before the new one is added.
            if (mCurrentProject.getMeasurements().size() >= ConstantsUtils.MAX_MEASUREMENTS_COUNT) {
                Measurement measurementOld = getFirstMeasurement(mCurrentProject.getMeasurements());
                if (measurementOld != null) {
                    mCurrentProject.removeMeasurement(measurementOld);
                }
            }

            if (taggedEdit) {
                mCurrentPlan.addMeasurement(measurement.getId(),measurement);
            } else {
                mGlobalMeasurements.add(measurement);
                saveMeasurementListToJSON();
            }

        }
        // Saving and the list reload run on the UI thread of BaseApplication's current activity.
        Activity activity = BaseApplication.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseApplication.getProjectController(activity).saveProject(mCurrentProject);
                reloadMeasurements(mProjectId, mPlanId);
            }
        });

    }

    private void setColorCode(int mColorCode) {
        this.mColorCode = mColorCode;
    }


    private void showMeasurementEntryView(String strMeasurementType, float imperialValue, boolean isMathOperationSelected) {
        // Opens the entry dialog with type 0, the value, the operation flag, the operand prefix
        // and the hint; the calculator panel is hidden meanwhile.
        mInclude_list_calculation.setVisibility(View.GONE);
        EditMeasurementListDialogFragment editMeasFragment = EditMeasurementListDialogFragment.newInstance(this);
        Bundle arguments = new Bundle();
        arguments.putInt("measurementType", 0);
        arguments.putFloat("measurementValue", imperialValue);
        arguments.putBoolean("isMathOperation", isMathOperationSelected);
        arguments.putString("previousMeasurement", strMeasurementType);
        arguments.putString("calculation_hint_text", mCalcHintText.getText().toString().trim());
        editMeasFragment.setArguments(arguments);
        String fragmentTag = EditMeasurementListDialogFragment.class.getName();
        editMeasFragment.setCancelable(true);
        editMeasFragment.show(getSupportFragmentManager(), fragmentTag);
    }


    private void hideSoftKeyboard() {
        // Hides the keyboard of the focused view, if there is one.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }



    public void receivedClosedStateInputView() {
        // The dialog closed without a value: the panel comes back and the calculation ends,
        // storing nothing.
        mInclude_list_calculation.setVisibility(View.VISIBLE);
        onCalculatorResult(null, false);
    }

    /**
     * Called with the dialog's value. If no operator is chosen, the value replaces the left
     * operand in place, keeping its id and timestamp. Otherwise it becomes the right operand of
     * the current operation. As in calculateResult, multiply and square store an area (type 2).
     * The project is saved even when the value is blank.
     */
    public void receivedValueFromInputView(String strValue, boolean isMathOperationSelected) {
        mInclude_list_calculation.setVisibility(View.VISIBLE);
        hideSoftKeyboard();
        // Blank input stores nothing, but the project is still saved at the end.
        if (strValue != null && strValue.trim().length() > 0) {
            Measurement measurement = new Measurement();
            Calendar rightNow = Calendar.getInstance();
            measurement.setId(uniqueIDGeneration("measure"));
            measurement.setResultValue(null);
            measurement.setCreatedDate(rightNow.getTime());
            measurement.setResultTimestamp(System.currentTimeMillis());
            measurement.setResultType(Measurement.getDimensionType(getMeasurementPrev().getResultType()));
            double value = UnitsConverter.convertStringInputtoDouble(strValue);
            // No operator: the left operand is edited in place, keeping its id and timestamp.
            if (!isMathOperationSelected) {
                float resultValue = (float) value;
                String oldId = getMeasurementPrev().getId();
                measurement.setResultValue(getMeasurementPrev().getResultValue());
                measurement.setId(getMeasurementPrev().getId());
                if (isTaggedEdit()) {
                    mCurrentPlan.removeMeasurement(measurement);
                } else {
                    removeMeasurement(measurement.getId());
                }
                measurement.setResultValue(resultValue);
                measurement.setResultTimestamp(getMeasurementPrev().getResultTimestamp());
                measurement.setId(oldId);
            } else if (getTypeOperation() == 1) {
                // Example: left 2.5 and typed 1.5 give 4.0 with a new id and timestamp; multiply
                // would give 3.75 as an area.
                float resultValue = getMeasurementPrev().getResultValue() + (float) value;
                setTaggedEdit(false);
                setMeasurementResult(measurement, resultValue);
            } else if (getTypeOperation() == 2) {
                float resultValue = getMeasurementPrev().getResultValue() - (float) value;
                setTaggedEdit(false);
                setMeasurementResult(measurement, resultValue);
            } else if (getTypeOperation() == 3) {
                float resultValue = getMeasurementPrev().getResultValue() * (float) value;
                setTaggedEdit(false);
                measurement.setResultType(2);
                setMeasurementResult(measurement, resultValue);
            } else if (getTypeOperation() == 4) {
                float resultValue = getMeasurementPrev().getResultValue() * getMeasurementPrev().getResultValue();
                setTaggedEdit(false);
                measurement.setResultType(2);
                setMeasurementResult(measurement, resultValue);
            }
            // The value stays null when an operator outside codes 1 to 4 was set, and then nothing
            // is stored.
            if (measurement.getResultValue() != null) {
                onCalculatorResult(measurement, isTaggedEdit());
            }


        }
        saveProject();
    }

    private  void setMeasurementResult(Measurement measurement, float resultValue){
        measurement.setResultValue(resultValue);
    }

    @Override
    public void onShapeColorChange() {
        // The view changed the drawing color; the palette and the static default follow.
        updateShapeColor(ConstantsUtils.SHAPE_COLOR_CODE);
    }

    @Override
    public void onZoomPanActivated() {
        // Zoom or pan: Select mode, no selection and no highlighted tool.
        planDrawView.setActionMode(PlanActionMode.Select);
        planDrawView.deselectObjectModels();
        setSideToolBarSelected(null);
    }

	@Override
	public void onMeasurement(Shape drawableShape)   { }

	@Override
	public void onRemoveShape(ShapeDrawable drawableShape) { 
		// The view removed a drawable: its model leaves the plan, the selection clears and the
		// next shape of the current tool is started.
		if (drawableShape instanceof LineShape) {
			Line currentWall = mCurrentPlan.getLine(drawableShape.getId());
			mCurrentPlan.removeLine(currentWall);
		} else if (drawableShape instanceof RectShape) {
			Rectangle currentRect = mCurrentPlan.getRectangle(drawableShape.getId());
			mCurrentPlan.removeRectangle(currentRect);
		} else if (drawableShape instanceof AngleShape) {
			Angle currentAngle = mCurrentPlan.getAngle(drawableShape.getId());
			mCurrentPlan.removeAngle(currentAngle);
		}
		mSelectedCurrentShape = null;
		setEditMode(false);
		drawSelectedShape();
		isShapeSelected = false;
		savePlan();
		
		planDrawView.invalidate();
		refreshBottomToolbar();
	}

	@Override
	public void onUserTouchEnable(boolean isEnable) {
	}
	
	/**
	 *  Creates a plan thumbnail image
	 */
	private void createPlanThumbnailImage() {
		// Renders the plan into thumbnail_plan.jpeg in the plan's images folder. Selection and
		// tool state are cleared, the plan is drawn over its picture or the workspace background,
		// and the view is restored afterward.
		boolean rotated = false;
		ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.SELECT_NONE_REQUEST_CODE;
		isShapeSelected = false;
		mSelectedCurrentShape  = null;
		showHintTextVisibilityHandler(false);

		if (planDrawView.getCurrentShape() != null) {
			planDrawView.setShapeHighlighted(planDrawView.getCurrentShape(), false);
			planDrawView.clearCurrentShape();
			mSelectedCurrentShape = null;
		}

		planDrawView.unSelectShape();
		planDrawView.invalidate();

		Bitmap bitmap = null;
		Matrix matrix = new Matrix();

		if (mCurrentPlan.getPathToPicture() != null) {
			bitmap = BitmapFactory.decodeFile(mCurrentPlan.getPathToPicture());

			if (null != bitmap) {
				// A landscape picture is turned 90 degrees to portrait before drawing.
				if (bitmap.getWidth() > bitmap.getHeight()) {
					rotated = true;

					matrix.postRotate(90);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
							matrix, true);
				}
			}
		}
		// Graph paper when the plan has no picture or its file can't be read
		if (bitmap == null) {
			// Used when the plan has no picture path or its file can't be decoded.
			BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.workspace_bg);
			bitmap = bd.getBitmap();
		}

		// Canvas needs a mutable bitmap, so an ARGB_8888 copy is drawn on.
		Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas comboImage = new Canvas(mutableBitmap);

		// Thumbnail rendering uses content offset (500, 600) and zoom 1.
		mCurrentPlan.setContentOffset(new CGPoint(500.0f, 600.0f));
		plan.setZoomScale(1.0f);

		PlanDrawView drawView = (PlanDrawView) findViewById(R.id.plan_draw_view);
		
		if (plan != null) {	
			setCurrentPlan(plan);
			drawView.setPlan(getPlan());
			// The ThumbNail action mode is set after deSelectAllShapes (which sets Select), so the
			// draw below renders the plan model itself onto the bitmap in ThumbNail mode.
			deSelectAllShapes(drawView);
			drawView.setActionMode(PlanActionMode.ThumbNail);
			drawView.clearShapes();
			drawView.clearNotes();
			drawView.clearStickyNotes();
		}

		if (mCurrentPlan != null) {
			// With the drawables cleared, drawPlan renders the plan model onto the bitmap.
			drawView.drawPlan(comboImage, true);
			// The shapes cleared for the thumbnail pass are added back, keeping the undo history.
			SketchUndoManager undoManager = mSketchUndoManager;
			callRefreshShapes();
			mSketchUndoManager = undoManager;
			FileOutputStream fos = null;
			// The images folder is created if needed; a folder that can't be written shows up as
			// the FileNotFoundException below.
			File dir = mCurrentPlan.getImagesFolder();
			dir.mkdirs();
			// The crop starts at an eighth of each side and keeps three quarters of the width and
			// height, so for a 1200x1600 bitmap it takes the central 900x1200 region starting at
			// (150, 200). The -90 degree matrix then turns it back to landscape.
			if (rotated) {
				matrix.reset();
				matrix.postRotate(-90);

				// Crop the rotated image to its central area
				mutableBitmap = Bitmap.createBitmap(mutableBitmap, mutableBitmap.getWidth() / 8, mutableBitmap.getHeight() / 8,
						mutableBitmap.getWidth() * 3 / 4, mutableBitmap.getHeight() * 3 / 4, matrix, true);
			}

			File file = new File(dir, "thumbnail_plan.jpeg");

			try {
				String absolutePath = file.getAbsolutePath();
				// The old thumbnail is evicted from the bitmap cache so its next read loads the
				// new file.
				BitMapLruCache.getInstance().getLru().remove(absolutePath);
				fos = new FileOutputStream(file);
				// JPEG at quality 100.
				mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (FileNotFoundException e) {
				Log.e("com.bosch.gis1000.ui.activity.PlanActivity", "Can't create sketch file: " + file.getAbsolutePath());
				// On failure the method returns before the view reset below.
				return;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ex) {
						Log.e("com.bosch.gis1000.ui.activity.PlanActivity", "FileOutputStream close failed ", ex);
					}
				}
			}
		}

		// This resets the view translation and content offset to zero after the thumbnail pass, so
		// the plan does not keep the temporary offset, and puts the view back in Select mode.
		drawView.setTranslation(1.0f, 0.0f, 0.0f);
		getPlan().getContentOffset().set(0.0f, 0.0f);
		drawView.setActionMode(PlanActionMode.Select);
	}

	private void deSelectAllShapes(PlanDrawView drawView) {
		// Clears every selection and tool in the given view and the activity: wall draw mode,
		// request code, lines, angles, rectangles, note mode, hint and side toolbar, ending in
		// Select mode.
		drawView.setWallDrawMode(WallDrawMode.None);
		ConstantsUtils.SELECTED_REQUEST_CODE = ConstantsUtils.SELECT_NONE_REQUEST_CODE;

		if (drawView.getSelectedWallLine() != null) {
			drawView.getSelectedWallLine().setSelected(false);
		}
		for (Line gLine : plan.getAllWallLines()) {
			gLine.setSelected(false);
		}
		setSideToolBarSelected(null);
		drawView.setActionMode(PlanActionMode.Select);
		isShapeSelected = false;
		mSelectedCurrentShape = null;
		showHintTextVisibilityHandler(false);
		mTextButton.setSelected(false);
		planDrawView.setNoteOff();
		mSelectedCurrentShape = null;
		setActionMode(PlanActionMode.Select);
		if (drawView.getSelectedAngleModel() != null) {
			drawView.setSelected(false);
			drawView.getSelectedAngleModel().setSideSelection(AngleTypeSelection.None);
		}
		if (plan.getAllWallAngles().size() > 0) {
			for (Angle rAngle : plan.getAllWallAngles()) {
				rAngle.setSelected(false);
			}
		}
		if (drawView.getSelectedWallRect() != null) {
			drawView.getSelectedWallRect().setSelected(false);
		}
		for (Rectangle rectLine : plan.getAllWallRects()) {
			rectLine.setSelected(false);
		}
		drawView.setWallDrawMode(null);
	}

	protected boolean renderPdf(final PDFGenerateModel pdfGenerateModel) {
		// Adds this plan as a page and closes the model; false when the page was not added or
		// memory ran out.
		boolean returnValue = false;
		try {
			if (mCurrentPlan != null) {
				returnValue = pdfGenerateModel.addPlanPage(mCurrentPlan);
				pdfGenerateModel.close();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return returnValue;
	}

	/**
	 * Shares the generated pdf through an e-mail send intent
	 */
	public boolean sendPdf(final PDFGenerateModel pdfGenerateModel) {
		// False when no app accepts the send intent.
		boolean returnValue = true;
		try {
			Uri uri = FileHelperClass.getFileURI(pdfGenerateModel.getPdfFile(), getApplicationContext());
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, mCurrentPlan.getName());
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
			sendIntent.setType("message/rfc822");
			startActivity(sendIntent);
		} catch (ActivityNotFoundException anfe) {
			anfe.printStackTrace();
			returnValue = false;
		}
		return returnValue;
	}
	
	@Override
	public void onCreateShape(Note mTextNote) {
	}
	
	@Override
	public void onClickNote(NoteDrawable noteDrawable) {
	}
	
	@Override
	public void onDragStarted() {
			
	}

	@Override
	public void onViewSpaceTapRelease() {
				
	}
	
	/**
	 * This method is used to save the plan on Disconnection.
	 */
	public void savePlanOnDisconnectionWithDevice() {
		// Finishes any open sticky or text note dialog so its text reaches the plan, then saves.
		if (stickyNoteDialogFragment != null) {
			if (stickyNoteDialogFragment.getDialog() != null && stickyNoteDialogFragment.getDialog().isShowing()) {
				stickyNoteDialogFragment.onStickyDone();
				savePlan();
			}
		}
		if (noteDialog != null) {
			if (noteDialog.getDialog() != null && noteDialog.isVisible()) {
				noteDialog.saveTextNotes();
				savePlan();
			}
		}
	}
	
	/**
	 * Navigation drawer: its handle is hidden while open; closing raises the list and hint above
	 * it.
	 */
	class NavigationListener implements MultiDirectionSlidingDrawer.OnDrawerScrollListener,
	MultiDirectionSlidingDrawer.OnDrawerOpenListener, MultiDirectionSlidingDrawer.OnDrawerCloseListener {

		@Override
		public void onScrollStarted() {
			mNavigationHeader.bringToFront();
		}

		@Override
		public void onScrollEnded() {
		}

		@Override
		public void onDrawerOpened() {
			mIsNavigationShown = true;
			mNavigationBarHandle.setVisibility(View.GONE);
		}

		@Override
		public void onDrawerClosed() {
			mIsNavigationShown = false;
			mNavigationBarHandle.setVisibility(View.VISIBLE);

			mMeasurementListLayout.bringToFront();
			mHintTextView.bringToFront();
		}
	}

	/**
	 * Measurement drawer: opening shows the list overlay; closing hides it and resets calculator
	 * state.
	 */
	class MeasurementListener implements MultiDirectionSlidingDrawer.OnDrawerScrollListener,
	MultiDirectionSlidingDrawer.OnDrawerOpenListener, MultiDirectionSlidingDrawer.OnDrawerCloseListener {

		@Override
		public void onScrollStarted() {
			// A scroll raises the list and closes the navigation drawer first.
			mMeasurementListLayout.bringToFront();
			refreshStatusNavigationBar(false);
			// An index of -1 clears the highlighted row in both lists when the drawer starts to
			// move. A list without measurements has no adapter yet.
			if (mListUnTagAdapter != null) {
				mListUnTagAdapter.setSelectedIndex(-1);
			}
			if (mListTagAdapter != null) {
				mListTagAdapter.setSelectedIndex(-1);
			}

			mHintTextView.bringToFront();
		}

		@Override
		public void onScrollEnded() {
		}

		@Override
		public void onDrawerOpened() {
			showMeasurementList();
			mMeasurementHandle.setImageResource(R.drawable.portrait_left_measurement_bar);
		}

		@Override
		public void onDrawerClosed() {
			// Closing resets the calculator even if the drawer closed by a drag rather than
			// through hideMeasurementList.
			hideMeasurementList();
			mCalcLayout.setVisibility(View.GONE);
			mMeasurementPrevTxt.setText("");
			mMeasurementInput.setText("");
			mMeasurementInput.setEnabled(false);
			mMeasurementInput.clearFocus();
			mInclude_list_calculation.setVisibility(View.GONE);

			mIsMeasurementListShown = false;
			mIsCalculationListShown = false;
			unselectCalculateSymbol();
			// Restore to initial setting
			setMathOperandSelected(false);
			setMeasurementNext(null);
			setMeasurementPrev(null);
			mMeasurementHandle.setImageResource(R.drawable.button_right_measurement_list);
		}
	}
	
	private Measurement returnSelectedMeasurement(Measurement first, Measurement second)	{
		// First non-null of the two, or null.
		return (first != null ? first : ((second != null ? second : null)));
	}

	@Override
	public void setPlanActionMode(final PlanActionMode planActionMode) {
	}
}
