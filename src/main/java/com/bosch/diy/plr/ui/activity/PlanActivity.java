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

public class PlanActivity extends BaseActivity implements View.OnClickListener,
		PlanDrawView.DrawPlanViewDelegate, PlanBaseView.SketchViewListener {

	private static boolean mIsMeasurementListShown;
	private static boolean mIsNavigationShown;
	private static boolean mIsCalculationListShown;
	private static final String TAG = "com.bosch.gis1000.ui.activity.PlanActivity";
	public static final String EXTRA_SKETCH = "SKETCH";
	public static final double constPlanScale = 1.0;

	private int mColorCode = 2;
	private int mColorCodeOnShapeSel = 2;
	private static boolean mIsColorPlatteShown = false;
	private boolean planCreatedFlag;

	private PlanDrawView planDrawView;
	private ImageButton mColorButton;
	private ImageButton mBlueColorButton;
	private ImageButton mYellowColorButton;
	private ImageButton mOrangeColorButton;
	private ImageButton mGreenColorButton;

	private ImageButton mSelectedButton;

	private ImageButton mDeleteButton;
	private ImageButton mUndoButton;
	private ImageButton mRedoButton;
	private ImageButton mEditButton;

	private EditText mMeasurementInput;

	private MultiDirectionSlidingDrawer mMeasurementListDrawer;
	private ListView mListViewTag;
	private ListView mListViewUnTag;
	private TextView mCalcHintText;
	private TextView mHintTextView;
	private RelativeLayout mCalcLayout;
	private ProjectController mProjectController;

	private Bitmap mBitmap;

	private PlanActionMode actionMode;
	private boolean isDefaultPlacement;
	private boolean isDraftActivated;

	private ScaleGestureDetector scaleDetector;
	private int mTouchSlop;
	private Motion mMotion;
	private Motion mInitialMotion;

	private NoteDialogFragment noteDialog;

	private ImageView draftView;

	public static boolean showNoteDialog = true;
	private static Point mNotePoint;
	public static boolean showStickyNote = true;
	private static Point mStickyPoint;
	public static boolean isReloadSketchRequested = false;

	private static NoteDrawable mNoteDrawableSelected;

	private StickyNoteDialogFragment stickyNoteDialogFragment;

	private static int containerWidth;
	private static int containerHeight;

	private float mColorBarBottomOffest = 0;

	private RelativeLayout mBottomBar;
	private FrameLayout mColorPaletteBgMaskLayer;
	private View mInclude_color_bar;

	private ImageView mMeasurementHandle;
	private FrameLayout mMeasurementlist_bg_masklayer;
	private RelativeLayout mMeasurementListLayout;

	private RelativeLayout mNavigationHeader;
	private ProjectController projectController;
	private ImageView mSquareButton;
	private ImageView mAngleButton;
	private ImageView mLineButton;
	private ImageView mNotesButton;
	private ImageView mTextButton;

	private ImageButton mEditMeasurementButton;
	private ImageButton mDeleteMeasButton;
	private ImageButton mSquareMeasButton;
	private RelativeLayout mLL_vw01;
	private RelativeLayout mLL_vwHeader;

	private int screenRotationAngle;

	private ArrayList<Measurement> mMeasurementListViewValuesTagArr = new ArrayList<Measurement>();
	private ArrayList<Measurement> mMeasurementListViewValuesUnTagArr = new ArrayList<Measurement>();
	private ImageView imgProjectPhoto;
	private ImageView imgAddMeasureMarkerBtn;
	private ImageView imgMeasurementList;
	private ImageView imgAddNotesBtn;

	private boolean mIsMeasurementEdit = false;
	private Measurement mMeasurementPrev;
	private Measurement mMeasurementNext;
	private TextView mMeasurementPrevTxt;
	private TextView mTagCount;
	private TextView mUntagCount;

	private boolean mIsUnTaggedValselected = false;
	private boolean mIsMathOperandSelected = false;
	private int mTypeOperation = 0;
	private int mMeasselectedForCalc = -1;
	private View mInclude_list_calculation;
	private MeasurementListAdapter mListTagAdapter;
	private MeasurementListAdapter mListUnTagAdapter;
	private ImageButton mPlusButton;
	private ImageButton mMinusButton;
	private ImageButton mMultiplyButton;
	private ImageView mNavigationBarHandle;
	private MultiDirectionSlidingDrawer mNavigationDrawer;
	private String mPlanId;
	private String mProjectId;
	private String mPdfFilePath;
	private String mSelectedMeasurementIdFromList;
	private int mSelectedMeasurementType;
	private Plan mCurrentPlan;
	private Project mCurrentProject;
	private Sketch mSketch;
	private SketchUndoManager mSketchUndoManager;
	private ShapeDrawable mSelectedCurrentShape = null;
	private AngleUnit mAngleUnit;
	private DistanceUnit mDistanceUnit;
	private Typeface mFont_boschsans_black;
	Typeface mFont_boschsans_regular;
	private boolean mIsInstanceReload = false;
	private boolean mIsMeasurementReturn = false;
	private boolean mIsIndividualPlan = false;
	private boolean mIsMeasurementFromDevice = false;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts with this action are handled; any other action reaching this
			// receiver is ignored.
			if ("GLM_MEASUEMENT_CREATED".equals(intent.getAction())) {
				String measurementId = intent.getExtras().getString("MEASUREMENT_ID");
				// An angle selection alone does not count as a shape selection when the id is null
				// or "0", so such a broadcast always takes the global-list branch.
				if (planDrawView.getSelectedWallLine() == null
						&& planDrawView.getSelectedWallRect() == null
						&& (planDrawView.getSelectedAngleModel() == null || measurementId == null
						|| measurementId.equalsIgnoreCase("0"))) {
					// No shape is selected: move the measurement from the project into the global list
					if (measurementId != null && !measurementId.equalsIgnoreCase("0")) {
						Measurement measurement = mCurrentProject.getMeasurement(measurementId);
						// A measurement of dimension type 4 whose value is zero is dropped from
						// the project instead of being moved to the global list, so empty readings
						// of that type never reach the list.
						if (Measurement.getDimensionType(measurement.getResultType()) == 4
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
					// Runs whether or not a measurement was moved, so the list views are rebuilt
					// even when the id is null or "0".
					reloadMeasurements(mProjectId, mPlanId);
				} else {
					// A shape is selected: assign the measurement to it
					Measurement measurement = mCurrentProject.getMeasurement(measurementId);
					// Computed before saveMeasurementShapes runs, so the before and after undo
					// calls both use the same result even if saving changes the shapes.
					boolean shapesChecked = checkMeasurementshapes(measurement);
					if (measurement != null) {
						mIsMeasurementFromDevice = true;
						// Each before call must be matched by the after call for the same shape
						// below; the undo entry is only complete when both are recorded around
						// saveMeasurementShapes.
						if (planDrawView.getSelectedWallLine() != null && shapesChecked) {
							mSketchUndoManager.beforeSetMeasurement(planDrawView.getSelectedWallLine());
						}
						if (planDrawView.getSelectedWallRect() != null && shapesChecked) {
							mSketchUndoManager.beforeSetMeasurement(planDrawView.getSelectedWallRect());
						}
						if (planDrawView.getSelectedAngleModel() != null && shapesChecked) {
							mSketchUndoManager.beforeSetMeasurement(planDrawView.getSelectedAngleModel());
						}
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
						refreshBottomToolbar();
					}
				}
			}
		}
	};

	private final BroadcastReceiver mReceiverPDF = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Orientation is released back to the sensor on every broadcast, including the error
			// case, so the screen does not stay locked after an export ends.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			String action = intent.getAction();
			if ("PROJECT_PDF_CREATED".equals(action)) {
				handleShareFileCreated(intent);
			} else if ("PROJECT_PDF_ERROR".equals(action)) {
				SpinnerDialogFragment dialogFragment = (SpinnerDialogFragment) getSupportFragmentManager()
						.findFragmentByTag("ExportDialogFragment");
				// The error toast only shows while the export dialog is still attached; if the
				// dialog was already gone, the failure is silent.
				if (dialogFragment != null) {
					dialogFragment.dismiss();
					Toast.makeText(PlanActivity.this, R.string.pdf_create_error,
							Toast.LENGTH_SHORT).show();
				}

			}
		}
	};
	private Plan plan;
	private boolean isLineSelected;
	private boolean isRectSelected;
	private boolean isTextSelected;
	private boolean isAngleSelected;
	private boolean isNoteSelected;
	private boolean isShapeSelected;

	private String selectedCrosshairId;

	@Override
	public void doScrolling(float scale) {
		setDraftViewTranslation(scale, planDrawView.getTranslationDx(),
				planDrawView.getTranslationDy());
	}

	@Override
	public void endScrolling(float scale) {
		setDraftViewTranslation(scale, planDrawView.getTranslationDx(),
				planDrawView.getTranslationDy());
	}

	private void onImportDraftImage(Uri imageUri) {
		// The draft starts invisible at scale 1 each time an image is imported, so earlier
		// visibility and zoom do not carry over to the new image.
		getPlan().setDraftVisibility(0.0f);
		getPlan().setDraftScale(1.0f);

		Display display = getWindowManager().getDefaultDisplay();
		android.graphics.Point size = new android.graphics.Point();
		display.getSize(size);

		setContainerWidth(size.x);
		setContainerHeight(size.y);

		android.graphics.Point navigationBarSize = DeviceUtils
				.getNavigationBarSize(getApplicationContext());

		// A navigation bar is assumed when either size is non-zero in both axes or the system
		// reports one; the draft is then shifted up by half its height to stay centred in the
		// visible area.
		if ((navigationBarSize.x != 0 && navigationBarSize.y != 0)
				|| (isNavBarAvailable())) {
			float navBarHeight = DeviceUtils.getNavigationBarHeight(
					getApplicationContext(), true);
			getPlan().setDraftOffset(0.0f, -navBarHeight / 2);
		} else {
			getPlan().setDraftOffset(0.0f, 0.0f);
		}

		if (imageUri != null) {
			draftView.setVisibility(View.VISIBLE);
			getPlan().displayDraftImage(this, draftView);

			// View and draft are reset to the draft scale with zero offset together, so both
			// layers start aligned.
			planDrawView.setTranslation(getPlan().getDraftScale(), 0, 0);
			setDraftViewTranslation(getPlan().getDraftScale(), 0, 0);

			// Measured sizes are read right after the image is set, so they may still reflect the
			// previous layout pass until the view is measured again.
			getPlan().setDraftViewHeight(draftView.getMeasuredHeight());
			getPlan().setDraftViewWidth(draftView.getMeasuredWidth());
		} else {

			draftView.setVisibility(View.GONE);
			// Resource id 0 clears the image so a removed draft no longer holds the previous
			// bitmap.
			draftView.setImageResource(0);
		}

	}

	private boolean isNavBarAvailable() {
		// Looks up a framework boolean by name; if the resource is missing the id is 0 and the
		// method reports no navigation bar.
		int resourceId = getResources().getIdentifier(
				"config_showNavigationBar", "bool", "android");
		if (resourceId > 0) {
			return getResources().getBoolean(resourceId);
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// The thumbnail is created before the activity finishes, while the plan view is still
		// available.
		createPlanThumbnailImage();
		super.onBackPressed();
	}

	private void executeDelayed() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// Runs on the main thread 100 ms later, giving the pending layout change time to
				// finish before the bar is hidden.
				hideNavBar();
			}
		}, 100);
	}

	@Override
	public void onDraftActivationChanged(boolean isAcive) {
		// While the draft is active, drawing is turned off and touch interception disabled;
		// deactivating restores the stored action mode.
		if (isAcive) {
			planDrawView.setActionMode(PlanActionMode.None);
		} else {
			planDrawView.setActionMode(actionMode);
		}
		planDrawView.setInterceptTouchDisabled(isAcive);
		isDraftActivated = isAcive;

	}

	@Override
	public void onSelectedWallLineChanged(Line selectedWallLine) {
		setEditMode(planDrawView.canDelete());
	}

	@Override
	public void setActionMode(PlanActionMode actionMode) {
		// Draw, Rectangle, Angle and Select are tested against the argument, but Note and
		// StickyNotes are tested against the field, so those two branches depend on the mode
		// stored earlier rather than the one passed in.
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

			// Each kind of selection clears its whole shape list as well as the current shape, so
			// no stale selection flags remain on other shapes.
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

			// Angle deselection depends on whether the plan has angles at all, not on whether one
			// is selected.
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
		} else if (this.actionMode == PlanActionMode.Note) {
			setSideToolBarSelected(mTextButton);
			planDrawView.setActionMode(PlanActionMode.Note);
			planDrawView.setWallDrawMode(WallDrawMode.None);
			planDrawView.invalidate();
		} else if (this.actionMode == PlanActionMode.StickyNotes) {
			setSideToolBarSelected(mNotesButton);
			planDrawView.setActionMode(PlanActionMode.StickyNotes);
			planDrawView.setWallDrawMode(WallDrawMode.None);
			planDrawView.invalidate();
		}
	}

	@Override
	public void onDragEnded() {
		if (planDrawView != null) {
			setEditMode(planDrawView.canDelete());
		}
	}

	@Override
	public void onDragging() {
		// The return value is unused; only the translation below has an effect.
		planDrawView.getScreenScale();

		setDraftViewTranslation(planDrawView.getTranslationScale(),
				planDrawView.getTranslationDx(),
				planDrawView.getTranslationDy());
	}

	private View.OnClickListener shapeColorSelectedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mSelectedButton = (ImageButton) v;

			if (v.getTag() != null) {
				// Buttons without a tag keep the previous colour code.
				mColorCodeOnShapeSel = (Integer) v.getTag();
			}

			// This before call uses the selected line even when none is selected; the rectangle
			// and angle branches record their own before calls.
			mSketchUndoManager.beforeSetColor(planDrawView
					.getSelectedWallLine());

			if (planDrawView.getSelectedWallLine() != null) {
				// The colour is written to the plan's own shape, found by id, rather than to the
				// view's copy, so the saved plan holds the change.
				final Line selectedWallLine = mCurrentPlan
						.getLine(planDrawView.getSelectedWallLine().getId());
				selectedWallLine.setColorCode(mColorCodeOnShapeSel);
				selectedWallLine.setWallColor(mColorCodeOnShapeSel);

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

			hideColorFragementBar();

			// The palette is hidden and the bar refreshed after every tap, even when no shape was
			// selected.
			refreshBottombar(0);

			planDrawView.invalidate();

		}
	};

	private boolean isCalculatorListShown = false;

	private View.OnClickListener onMeasuremnetCalcButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// The returned input method service is not used.
			getSystemService(INPUT_METHOD_SERVICE);
			if (v.getId() == R.id.button_input_accept) {
				calculateResult();
			} else if (v.getId() == R.id.button_input_cancel) {
				mMeasurementInput.setText("");
				onCalculatorResult(null, false);
			} else if (v.getId() == R.id.button_list_plus) {
				// A dimension type of 2 switches to the delete symbol before the shared handler
				// runs; the order matters because that handler sees the changed symbol.
				if (Measurement
						.getDimensionType(getSelectedMeasurementType()) == 2) {
					setDeleteSymbol();
				}
				onMeasCalcButtonClick(v);
			} else {
				onMeasCalcButtonClick(v);
			}

		}

	};

	private boolean isTaggedEdit = false;

}
