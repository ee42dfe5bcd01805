package com.bosch.diy.plr.ui.activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.diy.plr.AngleUnit;
import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.DistanceUnit;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.Session;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.enums.PlanActionMode;
import com.bosch.diy.plr.enums.WallDrawMode;
import com.bosch.diy.plr.sketch.model.Angle;
import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.sketch.model.Rectangle;
import com.bosch.diy.plr.sketch.model.Sketch;
import com.bosch.diy.plr.ui.activity.sketch.undomanager.SketchUndoManager;
import com.bosch.diy.plr.ui.activity.sketch.undomanager.SketchUndoManagerPOJO;
import com.bosch.diy.plr.ui.adapter.MeasurementListAdapter;
import com.bosch.diy.plr.ui.custom.MultiDirectionSlidingDrawer;
import com.bosch.diy.plr.ui.fragment.NotificationBarFragment;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.ui.view.PlanBaseView;
import com.bosch.diy.plr.ui.view.PlanDrawView;
import com.bosch.diy.plr.util.CGPoint;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.DecimalDigitsInputFilter;
import com.bosch.diy.plr.util.DeviceUtils;
import com.bosch.diy.plr.util.UnitsConverter;
import java.util.Date;

/**
 * This class represents the project plan where one could apply various operations like inserting line, square angle, measurements etc.
 * @see BaseActivity
 * @see View.OnClickListener
 * <p>
 * This is the controller class for project tools.
 */
public class PlanActivity extends BaseActivity implements View.OnClickListener, PlanDrawView.DrawPlanViewDelegate,
        PlanBaseView.SketchViewListener {

    // Measurement list item selections
    private int mMeasselectedForCalc = -1; // default it is -1, that is
    // meaning no one selected
    private boolean mIsUnTaggedValselected = false; // false means tagged value is selected

    /**
     * TAG OBJECT VARIABLES
     */
    private Typeface mFont_boschsans_black;
    private String mProjectId;
    private String mPlanId;
    private boolean mIsInstanceReload = false;

    private Project mCurrentProject;
    private Plan mCurrentPlan;
    private Sketch mSketch;
    private ProjectController mProjectController = null;

    private static boolean mIsNavigationShown = false;
    private static boolean mIsMeasurementListShown = false;
    private static boolean mIsCalculationListShown = false;
    private static boolean mIsColorPlatteShown = false;
    private boolean isShapeSelected;

    // layout list and adapter for tag and untag measurement data
    private MeasurementListAdapter mListTagAdapter;
    private MeasurementListAdapter mListUnTagAdapter;

    private ImageButton mUndoButton;
    private ImageButton mRedoButton;

    // Custom measurement slide bar
    private MultiDirectionSlidingDrawer mMeasurementListDrawer;

    private ImageButton mEditMeasurementButton;
    private ImageButton mColorButton;
    private ImageButton mDeleteButton;
    private ImageButton mPlusButton;
    private ImageButton mMinusButton;
    private ImageButton mDeleteMeasButton;
    private ImageButton mEditButton;
    private ImageButton mMultiplyButton;
    private ImageButton mSquareMeasButton;

    private ImageButton mBlueColorButton;
    private ImageButton mGreenColorButton;
    private ImageButton mOrangeColorButton;
    private ImageButton mYellowColorButton;

    private int mColorCode = 2; // defalt will be 2 , blue

    // layout bottom bar of the measurements list
    private RelativeLayout mLL_vwHeader;
    private RelativeLayout mLL_vw01;

    // TextView for header text (tag and untag)
    private TextView mUntagCount;
    private TextView mTagCount;

    // layout object for measurement list slide bar
    private RelativeLayout mMeasurementListLayout;
    private FrameLayout mMeasurementlist_bg_masklayer;

    // layout which contains the bg mask and the color fragment
    private FrameLayout mColorPaletteBgMaskLayer;

    // Include layout for List view and other calculation text view
    private View mInclude_list_calculation;
    private TextView mCalcHintText;

    // Layout for list view
    private ListView mListViewTag = null;
    private ListView mListViewUnTag = null;

    // image of the handle and the button bottom bar handle
    private ImageView mMeasurementHandle;
    private ImageView mNavigationBarHandle;

    // Custom navigation slide bar
    private MultiDirectionSlidingDrawer mNavigationDrawer;
    private RelativeLayout mNavigationHeader;

    /**
     * TAG CONTROL VARIABLES FOR UI IN ACTIVITY
     */

    // Enable UI  of the cal component
    private RelativeLayout mCalcLayout;
    private RelativeLayout mBottomBar;

    private boolean mIsMathOperandSelected = false;

    private View mInclude_color_bar;

    //Vertical offset between original position and and nscrollview scroll down position
    private float mColorBarBottomOffest;

    // Final Input text
    private EditText mMeasurementInput;
    // Grey input text
    private TextView mMeasurementPrevTxt;
    private TextView mHintTextView;

    // Draw-Sketch function
    private PlanDrawView planDrawView;
    private SketchUndoManager mSketchUndoManager;
    private ImageView mLineButton;
    private ImageView mSquareButton;
    private ImageView mAngleButton;
    private ImageView mTextButton;
    private ImageView mNotesButton;

    private DistanceUnit mDistanceUnit;
    private AngleUnit mAngleUnit;

    /**
     * The plan.
     */
    private Plan plan;

    // For zoom function
    private int screenRotationAngle;

    // The scale detector instance.
    private ScaleGestureDetector scaleDetector;
    // Touch gesture related variables.
    private int mTouchSlop;

    //zoom
    private ImageView draftView;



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
    /* (non-Javadoc)
     * Link to UI.
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adjustDraftViewAccordingToDisplayRatio();


        // zoom
        final ViewConfiguration configuration = ViewConfiguration.get(this);
        mTouchSlop = configuration.getScaledTouchSlop();
        // Get the standard minimum velocity for a touch event to be considered
        // for a fling gesture which is the speed you need to reach to fling
        // something.
        configuration.getScaledMinimumFlingVelocity();
        // Create the scale motion detector.
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());

        final View planActivityView = View.inflate(this, R.layout.activity_draft_plan, null);
        setContentView(planActivityView);

        // to check exac test device is in landscpae or portrait mode
        screenRotationAngle = DeviceUtils.getScreenRotationAngle(this);
        // Add update fragment
        final NotificationBarFragment frag = new NotificationBarFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_notification_bar, frag).commit();
        findViewById(R.id.fragment_notification_bar).bringToFront();

        planDrawView = (PlanDrawView) findViewById(R.id.plan_draw_view);

        planDrawView.addDrawPlanViewDelegate(this);
        planDrawView.setListener(this);


        draftView = (ImageView) findViewById(R.id.plan_draft_view);


        // Runs once, on the first pre-draw pass, when the draft view has been measured; the
        // listener removes itself first so later frames do not overwrite the plan's stored draft
        // size.
        draftView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                draftView.getViewTreeObserver().removeOnPreDrawListener(this);

                // Measured sizes are only valid after layout, which is why this is read here and
                // not right after setContentView; getPlan() relies on setPlan having run further
                // down in onCreate before the first draw.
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

        // Without a current project id there is nothing to open; finish() only schedules the
        // close, so the rest of onCreate still runs and must tolerate a null project.
        if (mProjectId != null) {
            mCurrentProject = mProjectController.getProjects().get(mProjectId);
        } else {
            this.finish();
        }

        // Get the intent bundle extra values if present
        final Bundle extras = getIntent().getExtras();
        // Intent extras are applied only on a fresh start; on recreation the bundle is
        // null-checked here so a rotation does not create the same new plan a second time.
        if (extras != null
                && savedInstanceState == null) {
            // It can be either plan id or project id,image file path

            final boolean isNewPlan = extras.getBoolean("ISNEWPLAN");
            final boolean isGraphPaper = extras.getBoolean("ISGRAPHPAPER");
            final String imagefilePath = extras.getString("IMAGEFILEPATH");
            final String planIdexistingPlan = extras.getString("PLANID");
            String newPlanName = null;
            // The name extra is read only for new plans; for an existing plan newPlanName stays
            // null.
            if (isNewPlan) {
                newPlanName = extras.getString("NEW_PLAN_NAME");
            }
            /**CASE 1 : IF IT is graph paper, Then create a new plan, add it to the project.
             * Then save the project back.
             */
            if (isNewPlan && isGraphPaper) {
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

                // A path that cannot be decoded into a bitmap closes the screen; the decoded
                // bitmap itself is not kept, the decode only checks the file.
                if (imagefilePath != null) {

                    final Bitmap bitmap = BitmapFactory
                            .decodeFile((imagefilePath != null) ? imagefilePath.toString() : null);
                    if (bitmap == null) {
                        finish();
                    }

                }

                // The image plan is created and saved even when the path is null, and only
                // afterwards does the null path lead to finish().
                final Plan planImage = Plan.newInstance(newPlanName);
                planImage.setProjectIdentifier(mProjectId);
                planImage.setIsNamePresent(true);
                // Add the plan to the current project,resets date
                mCurrentProject.addPlan(planImage);
                final Date currentDate = new Date();
                mCurrentProject.setCreatedDate(currentDate);
                mCurrentProject.setModified(true);
                mProjectController.saveProject(mCurrentProject);

                // The plan image is set after the project save, so the saved project holds the
                // plan before its image is attached.
                if (imagefilePath != null) // Sets the image file to the plan
                {

                    mProjectController.setPlanImage(planImage, imagefilePath);

                } else {
                    finish();
                }
                Session.getSession().setCurrentPlanId(this, planImage.getIdentifier());
            } else if (planIdexistingPlan != null) {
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

        // A fresh sketch with a fixed id of 1 is built on every create.
        mSketch = new Sketch();
        mSketch.setId(1L);
        // The content offset is reset to 340,600 on every create, including after rotation, before
        // the plan is handed to the draw view.
        mCurrentPlan.setContentOffset(new CGPoint(340, 600));
        setPlan(mCurrentPlan);
        // The measurement list is filled from the plan's stored JSON before the list views are
        // looked up below.
        updateMeasurementListFromJSON();

        /** Measurement list controls*/
        mCalcLayout = (RelativeLayout) findViewById(R.id.calculationLayout);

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

        // The decimal filter limits what can be typed; the focus listener then hides the soft
        // keyboard so the field is fed by the in-app keypad rather than the system keyboard.
        mMeasurementInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter()});
        mMeasurementInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                if (hasFocus) {
                    hideSoftKeyboard();
                }
            }
        });

        mMeasurementInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideSoftKeyboard();

                double temp = 0;
                // An empty or blank field counts as 0, so conversion is only attempted on
                // non-empty text.
                if (mMeasurementInput.getText().toString().trim().length() > 0) {
                    temp = UnitsConverter.convertStringInputtoDouble(mMeasurementInput.getText().toString().trim());
                }

                // The entry view is opened with the previous result, the current operator and the
                // typed value; getMeasurementPrev() must be non-null here or this click fails.
                showMeasurementEntryView(getMeasurementPrev().getResultValue().toString().trim() + " "
                        + getTypeOperationString(), (float) temp, mIsMathOperandSelected);
            }
        });

        mMeasurementListDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.mesurementList);

        // A separate listener instance is registered for open, close and scroll; each one only
        // touches activity fields, so they act together as one.
        mMeasurementListDrawer.setOnDrawerOpenListener(new MeasurementListener());
        mMeasurementListDrawer.setOnDrawerCloseListener(new MeasurementListener());
        mMeasurementListDrawer.setOnDrawerScrollListener(new MeasurementListener());

        mMeasurementListLayout = (RelativeLayout) findViewById(R.id.rl_measurementlist);

        //		Navigation drawer
        mNavigationDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.navigationBar);
        // Same pattern as the measurement drawer: three listener instances that all update the
        // shared navigation state.
        mNavigationDrawer.setOnDrawerOpenListener(new NavigationListener());
        mNavigationDrawer.setOnDrawerCloseListener(new NavigationListener());
        mNavigationDrawer.setOnDrawerScrollListener(new NavigationListener());

        mMeasurementlist_bg_masklayer = (FrameLayout) findViewById(R.id.measurementlist_bg_layer);
        // The mask layers start hidden and are shown only while their drawer or palette is open;
        // tapping a mask closes what it covers.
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
        mColorPaletteBgMaskLayer.setVisibility(View.GONE);
        mColorPaletteBgMaskLayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                hideColorFragementBar();

            }
        });

        /** Intialize the two overlay from measurment list and bar*/

        mInclude_list_calculation = (View) findViewById(R.id.include_list_calculation);
        mInclude_list_calculation.setVisibility(View.GONE);

        //Color Bar
        mColorBarBottomOffest = getResources().getDimensionPixelOffset(R.dimen.plan_color_bar_content_height);
        mInclude_color_bar = (View) findViewById(R.id.include_color_bar);
        mInclude_color_bar.setY(mColorBarBottomOffest);

        //Lsit of measurements from Tag/Untag

        ((TextView) findViewById(R.id.listTitle)).setTypeface(mFont_boschsans_black);
        mListViewUnTag = (ListView) findViewById(R.id.listview_meassurements_untagged);
        mListViewTag = (ListView) findViewById(R.id.listview_meassurements_tagged);
        mUntagCount = (TextView) findViewById(R.id.untag_count);
        mTagCount = (TextView) findViewById(R.id.tag_count);

        mLL_vwHeader = (RelativeLayout) findViewById(R.id.titlePlrHeader);
        mLL_vw01 = (RelativeLayout) findViewById(R.id.untaggedHeader);
        mLL_vw01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                expandCloseTagView();
            }
        });

        final RelativeLayout mLL_vw02 = (RelativeLayout) findViewById(R.id.taggedHeader);
        mLL_vw02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                expandCloseTagView();
            }
        });

        // mHintTextView - Shows the text hits and also editing hint success or fail
        mHintTextView = (TextView) findViewById(R.id.txt_hint_bar);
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

        // Tags carry the colour code read back by shapeColorSelectedListener: 0 yellow, 1 orange,
        // 2 blue, 3 green; 2 matches the default mColorCode.
        mBlueColorButton.setTag(Integer.valueOf(2));
        mGreenColorButton.setTag(Integer.valueOf(3));
        mYellowColorButton.setTag(Integer.valueOf(0));
        mOrangeColorButton.setTag(Integer.valueOf(1));

        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/boschsans_light.ttf");
        final TextView textView3 = (TextView) findViewById(R.id.txt_back);
        textView3.setTypeface(font);

        final TextView planTitle = (TextView) findViewById(R.id.txt_plan_title);
        // A plan missing from the project closes the screen; the title is only set when a plan
        // exists.
        if (mCurrentPlan == null) {
            finish();
        } else {
            planTitle.setText(mCurrentPlan.getName());

        }

        final ImageView emailImageView = (ImageView) findViewById(R.id.img_menu_email);
        emailImageView.setOnClickListener(this);


        // Get the distance and measurement unit
        mDistanceUnit = Session.getSession().getDistanceUnit(getApplicationContext());
        mAngleUnit = Session.getSession().getAngleUnit(getApplicationContext());

        // The display metrics are filled in but not used further in this method.
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Sets the measurement values
        reloadMeasurements(mProjectId, mPlanId);
        disableBottomBarbuttons();

        // Update the plan to drawview
        if (mCurrentPlan != null) {
            mSketchUndoManager = new SketchUndoManager(mCurrentPlan);
            planDrawView.setStickyNoteOff();
            planDrawView.setNoteOff();
        }
        callRefreshShapes();

        // Restore path: the navigation, list, calculation and palette flags are static, so they
        // outlive the instance and are overwritten here from the bundle.
        if (savedInstanceState != null) {
            mIsInstanceReload = true;

            mIsNavigationShown = savedInstanceState.getBoolean("TAG_IS_NAVIGATION_HIDDEN", false);
            mIsMeasurementListShown = savedInstanceState.getBoolean("TAG_IS_MEASUREMENT_SHOWN", false);
            mIsCalculationListShown = savedInstanceState.getBoolean("TAG_IS_CALCULATION_SHOWN", false);

            // -1 means no measurement is selected for calculation, matching the field's default.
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

            // The undo history is restored from the parcel before the toolbar refresh so undo and
            // redo buttons reflect the restored index.
            SketchUndoManagerPOJO sketchUndoManagerPOJO = (SketchUndoManagerPOJO) savedInstanceState.getParcelable("undoManagerCommand");
            mSketchUndoManager.setmIndex(sketchUndoManagerPOJO.getmIndex());
            mSketchUndoManager.setmCommands(sketchUndoManagerPOJO.getmCommands());

            if (mSketchUndoManager != null) {
                refreshBottomToolbar();
            }
            /*RESTORE SOME ZOOM VARIABLES*/
            plan.setZoomScale(savedInstanceState.getFloat("ZOOM_SCALE"));

            planDrawView.setScreenScale(savedInstanceState.getFloat("SCREEN_SCALE"));

            //Right side selected tool box
            int selectedRectId = savedInstanceState.getInt("SELECTED_SIDE_TOOLBAR");
            //RESTORE THE SHAPE CHANGES

            if ((savedInstanceState.getString("SKETCH_ID", "")) != null || (savedInstanceState.getString("SKETCH_ID", "")).trim().length() > 0) {
                if ((savedInstanceState.getString("SKETCH_ID", "")) == null && (savedInstanceState.getString("SKETCH_ID", "")).trim().length() <= 0) {
                    if (selectedRectId != 0) {

                        refreshBottomToolbar();
                        if (selectedRectId == mLineButton.getId()) {

                            ConstantsUtils.SELECTED_REQUEST_CODE = 1;
                            planDrawView.setActionMode(PlanActionMode.Draw);
                            planDrawView.setWallDrawMode(WallDrawMode.Line);
                            setEditMode(planDrawView.canDelete());
                            setSideToolBarSelected(mLineButton);
                            ConstantsUtils.isDrawShape = true;
                            planDrawView.setSketchDrawMode(PlanBaseView.SketchMode.ModeCreateLine);

                        } else if (selectedRectId == mSquareButton.getId()) {

                            ConstantsUtils.SELECTED_REQUEST_CODE = 2;
                            planDrawView.setActionMode(PlanActionMode.Rectangle);
                            planDrawView.setWallDrawMode(WallDrawMode.Rect);
                            setEditMode(planDrawView.canDelete());
                            setSideToolBarSelected(mSquareButton);
                            ConstantsUtils.isDrawShape = true;

                        } else if (selectedRectId == mAngleButton.getId()) {

                            ConstantsUtils.SELECTED_REQUEST_CODE = 3;
                            planDrawView.setActionMode(PlanActionMode.Angle);
                            planDrawView.setWallDrawMode(WallDrawMode.Angle);

                            setEditMode(planDrawView.canDelete());
                            setSideToolBarSelected(mAngleButton);
                            ConstantsUtils.isDrawShape = true;

                        } else if (selectedRectId == mTextButton.getId()) {

                            ConstantsUtils.SELECTED_REQUEST_CODE = 4;
                            setSideToolBarSelected(mTextButton);
                            setEditMode(planDrawView.canDelete());
                            ConstantsUtils.isDrawShape = true;
                            planDrawView.setStickyNoteOff();
                            planDrawView.setNoteOn();
                            planDrawView.setSketchDrawMode(PlanBaseView.SketchMode.ModeNone);
                        } else if (selectedRectId == mNotesButton.getId()) {
                            ConstantsUtils.SELECTED_REQUEST_CODE = 5;
                            setSideToolBarSelected(mNotesButton);
                            ConstantsUtils.isDrawShape = true;
                            setEditMode(planDrawView.canDelete());
                            planDrawView.setNoteOff();
                            planDrawView.setStickyNoteOn();
                            planDrawView.setSketchDrawMode(PlanBaseView.SketchMode.ModeNone);
                        }
                    }
                } else {

                    // If a shape id was saved, the line, rectangle and angle lookups are tried in
                    // that order and the first match is reselected with its matching tool.
                    String sketchIdentifier = savedInstanceState.getString("SKETCH_ID");
                    if (sketchIdentifier != null) {
                        Line lineSelected = mCurrentPlan.getLine(sketchIdentifier);
                        Rectangle selectedRect = mCurrentPlan.getRectangle(sketchIdentifier);
                        Angle selectedAngle = mCurrentPlan.getAngle(sketchIdentifier);
                        if (lineSelected != null) {

                            // A selected line is only restored when a side tool was also saved;
                            // rectangles and angles are restored regardless.
                            if (selectedRectId != 0) {
                                planDrawView.selectLineModel(lineSelected);
                                setSideToolBarSelected(mLineButton);
                                ConstantsUtils.SELECTED_REQUEST_CODE = 1;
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

                            ConstantsUtils.SELECTED_REQUEST_CODE = 2;

                            planDrawView.setActionMode(PlanActionMode.Rectangle);
                            planDrawView.setWallDrawMode(WallDrawMode.Rect);
                            setEditMode(planDrawView.canDelete());
                            setSideToolBarSelected(mSquareButton);
                            ConstantsUtils.isDrawShape = true;
                            setEditMode(planDrawView.canDelete());

                        } else if (selectedAngle != null) {

                            planDrawView.SelectedAngleModel(selectedAngle);
                            setSideToolBarSelected(mAngleButton);

                            ConstantsUtils.SELECTED_REQUEST_CODE = 3;
                            planDrawView.setActionMode(PlanActionMode.Angle);
                            planDrawView.setWallDrawMode(WallDrawMode.Angle);
                            setEditMode(planDrawView.canDelete());

                            setSideToolBarSelected(mAngleButton);
                            ConstantsUtils.isDrawShape = true;
                            setEditMode(planDrawView.canDelete());

                        }
                    } else if (selectedRectId == mLineButton.getId()) {

                        ConstantsUtils.SELECTED_REQUEST_CODE = 1;
                        planDrawView.setActionMode(PlanActionMode.Draw);
                        // SELECTED_REQUEST_CODE is global state: 1 line, 2 rectangle, 3 angle, 4
                        // text, 5 notes, matching the button checks here.
                        planDrawView.setWallDrawMode(WallDrawMode.Line);
                        setSideToolBarSelected(mLineButton);
                        ConstantsUtils.isDrawShape = true;
                        planDrawView.setSketchDrawMode(PlanBaseView.SketchMode.ModeCreateLine);

                    } else if (selectedRectId == mSquareButton.getId()) {

                        ConstantsUtils.SELECTED_REQUEST_CODE = 2;
                        planDrawView.setActionMode(PlanActionMode.Rectangle);
                        planDrawView.setWallDrawMode(WallDrawMode.Rect);

                        setSideToolBarSelected(mSquareButton);
                        ConstantsUtils.isDrawShape = true;

                    } else if (selectedRectId == mAngleButton.getId()) {

                        ConstantsUtils.SELECTED_REQUEST_CODE = 3;
                        planDrawView.setActionMode(PlanActionMode.Angle);
                        planDrawView.setWallDrawMode(WallDrawMode.Angle);
                        setEditMode(planDrawView.canDelete());
                        setSideToolBarSelected(mAngleButton);
                        ConstantsUtils.isDrawShape = true;

                    } else if (selectedRectId == mTextButton.getId()) {

                        ConstantsUtils.SELECTED_REQUEST_CODE = 4;
                        setSideToolBarSelected(mTextButton);
                        planDrawView.setActionMode(PlanActionMode.Note);
                        ConstantsUtils.isDrawShape = true;
                    }
                }
            }

            // The palette is reopened only if it was visible when the state was saved.
            if (mIsColorPlatteShown) {
                showColorBar();
            }

            if (mIsMeasurementListShown) {
                // The calculator row starts hidden and is shown again only when an operator or a
                // next measurement is being restored.
                mCalcLayout.setVisibility(View.GONE);


                // Restore selection from the bundle
                String prevMeasId = savedInstanceState.getString("PREVIOUS_MEASUREMENT_ID", null);
                String nextMeasId = savedInstanceState.getString("NEXT_MEASUREMENT_ID", null);

                // hint text

                mCalcHintText.setText(savedInstanceState.getString("CALC_OPERATION_HINT_TEXT", ""));

                int mathOperId = savedInstanceState.getInt("MATH_OPRATION_ID", 0);

                // Tagged or un tag selection
                setTaggedEdit(savedInstanceState.getBoolean("TAG_IS_MEASUREMENT_TAGGED", false));
                // restore the prev measurement selected

                if (prevMeasId != null) {

                    mCalcLayout.setVisibility(View.GONE);

                    setMeasurementPrev(previousMeasurement);
                    setTypeOperation(mathOperId);

                    // An operation id of 0 means no operator was chosen, so the result of
                    // setTypeOperation is only applied for non-zero ids.
                    boolean mIsMathOperandSelected = (mathOperId == 0) ? false : true;
                    setMathOperandSelected(mIsMathOperandSelected);

                    highLightCalculateSymbol(getTypeOperation());
                    setCalculatorEdits(previousMeasurement);
                    if (mathOperId != 0) {
                        performSetOperation();

                        setEditSymbol(false);

                        mSquareMeasButton.setEnabled(false);
                        setDeleteSymbol();

                        mCalcLayout.setVisibility(View.VISIBLE);
                    }


                }
                // restore the next measurement selected
                if (nextMeasId != null) {

                    setMeasurementNext(nextMeasurement);

                    // The next measurement is selected only when it came back from the bundle; the
                    // edit and square buttons are still disabled either way.
                    if (nextMeasurement != null) {
                        performMeasurementSelection(getMeasurementNext());

                    }
                    setEditSymbol(false);

                    mSquareMeasButton.setEnabled(false);
                    setDeleteSymbol();
                    mCalcLayout.setVisibility(View.VISIBLE);
                }

                // open list if is not opened
                if (!mMeasurementListDrawer.isOpened())

                {
                    mMeasurementListDrawer.animateOpen();
                }
                showMeasurementList();

                if (mIsCalculationListShown) {

                    // The restored index goes to the untagged adapter if that list was selected,
                    // otherwise to the tagged one; -1 leaves both unselected.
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
            // On a fresh start the navigation bar is shown at once and hidden again after 3000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshStatusNavigationBar(false);
                }
            }, 3000);

            refreshStatusNavigationBar(true);
            // A fresh start resets the shared shape colour to 2, blue, matching the default
            // mColorCode.
            ConstantsUtils.SHAPE_COLOR_CODE = 2;//set as blue


        }
        // Runs on both paths so the colour bar shows either the restored or the default colour.
        updateColorBar(mColorCode);

    }

}
