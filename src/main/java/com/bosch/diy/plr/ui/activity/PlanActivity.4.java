package com.bosch.diy.plr.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.enums.PlanActionMode;
import com.bosch.diy.plr.enums.WallDrawMode;
import com.bosch.diy.plr.service.plan.ImportPlanSketchService;
import com.bosch.diy.plr.sketch.model.Angle;
import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.sketch.model.Rectangle;
import com.bosch.diy.plr.sketch.shape.NamedAngleShape;
import com.bosch.diy.plr.sketch.shape.NamedLineShape;
import com.bosch.diy.plr.sketch.shape.NamedRectShape;
import com.bosch.diy.plr.sketch.shape.ShapeDrawable;
import com.bosch.diy.plr.ui.activity.sketch.undomanager.SketchUndoManager;
import com.bosch.diy.plr.ui.activity.sketch.undomanager.SketchUndoManagerPOJO;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.ui.view.PlanBaseView;
import com.bosch.diy.plr.ui.view.PlanDrawView;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.DeviceUtils;
import com.bosch.diy.plr.util.FileHelperClass;

import java.io.File;
import java.util.Iterator;
import java.util.Map.Entry;

public class PlanActivity extends BaseActivity implements View.OnClickListener, PlanDrawView.DrawPlanViewDelegate,
        PlanBaseView.SketchViewListener {

    private static int containerHeight;
    private static int containerWidth;
    private static boolean mIsCalculationListShown;
    private static boolean mIsColorPlatteShown;
    private static boolean mIsMeasurementListShown;
    private static boolean mIsNavigationShown;
    private View mInclude_list_calculation;
    private SketchUndoManager mSketchUndoManager;
    private int mColorCode = 2;
    private ImageButton mSelectedButton;
    private boolean isTextSelected;
    private boolean isAngleSelected;
    private boolean isNoteSelected;
    private boolean isRectSelected;
    private boolean isShapeSelected;
    private boolean isLineSelected;
    private ImageView mNotesButton;
    private ImageView mAngleButton;
    private ImageView mSquareButton;
    private ImageView mLineButton;
    private ImageView mTextButton;
    private ImageButton mBlueColorButton;
    private TextView mCalcHintText;
    private Plan mCurrentPlan;
    private Project mCurrentProject;
    private ImageButton mGreenColorButton;
    private TextView mHintTextView;
    private ImageButton mOrangeColorButton;
    private String mPlanId;
    private ImageButton mRedoButton;
    private ImageButton mUndoButton;
    private ImageButton mYellowColorButton;
    private Plan plan;
    private PlanDrawView planDrawView;
    private ProjectController projectController;
    private ShapeDrawable mSelectedCurrentShape = null;
    private int mMeasselectedForCalc = -1;
    private boolean mIsUnTaggedValselected = false;
    private boolean isCalculatorListShown = false;
    private boolean isTaggedEdit = false;

    private int screenRotationAngle;

    /**
     * Rebuilds every drawable shape from the current plan's lines, rectangles and angles, then
     * starts a new undo manager, so any undo history from before the call is dropped.
     */
    private void callRefreshShapes() {
        if (mCurrentPlan != null) {
            if (!mCurrentPlan.getLines().isEmpty()) {
                Iterator<Entry<String, Line>> lineIterator = mCurrentPlan.getLines().entrySet().iterator();
                while (lineIterator.hasNext()) {
                    Entry<String, Line> entry = lineIterator.next();
                    Line line = mCurrentPlan.loadLine(entry.getValue().getId());
                    NamedLineShape namedLineShape = new NamedLineShape(this, line, false);
                    namedLineShape.setId(line.getId());
                    // A measurement id of null or "0" means the shape has no measurement attached,
                    // so it is drawn without a label.
                    if (!(line.getMeasurementId() == null || line.getMeasurementId().equalsIgnoreCase("0"))) {
                        Measurement measurement = mCurrentPlan.getMeasurement(line.getMeasurementId());
                        if (measurement != null) {
                            namedLineShape.setText(formatMeasurement(measurement));
                            namedLineShape.setTextSize(15);
                            // Labels stay upright on the screen: rotation 0 or 180 keeps the text
                            // horizontal, and any other value turns it by 90 degrees.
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
                    // An angle can also show the measurement of each of its two legs. The first
                    // leg's text goes on line one and the second leg's text on line two.
                    Measurement measurement1 = mCurrentPlan.getMeasurement(angle.getLine1().getMeasurementId());
                    Measurement measurement2 = mCurrentPlan.getMeasurement(angle.getLine2().getMeasurementId());
                    // The null check must come first, because getMeasurementId would be called on
                    // a leg whose measurement lookup failed.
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
                    if (measurement2 == null || angle.getLine2().getMeasurementId().equalsIgnoreCase("0")) {
                        shape = namedAngleShape;
                    } else {
                        namedAngleShape.setColorCode(angle.getColorCode());
                        shape = namedAngleShape;
                        shape.setTextLineTwo(formatMeasurement(measurement2));
                        shape.setTextSize(15);
                        // The padding values 48 and 43 separate the second text line from the
                        // first, so the two labels do not overlap.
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
            // The undo manager is created only after every shape has been added, so the loading
            // itself never shows up as an undoable step.
            mSketchUndoManager = new SketchUndoManager(mCurrentPlan);
            planDrawView.setStickyNoteOff();
            planDrawView.setNoteOff();
        }
    }

    protected void onStop() {
        super.onStop();
    }

    private void createPlanImage() {
        openImportImageIntent(FileHelperClass.getFileURI(new File(mCurrentPlan.getPathToPicture()), getApplicationContext()), R.string.document_measurement_header, true, null);
    }

    public void onSelectedWallRectChanged(Rectangle wallRectangle) {
        planDrawView.deselectWallLines();
        setEditMode(planDrawView.canDelete());
    }

    public void onSelectedWallAngelChanged(Angle wallAngleView) {
        setEditMode(planDrawView.canDelete());
    }

    private void deletePlanAndExit() {
        projectController.deletePlan(plan, mCurrentProject);
        projectController.saveProject(mCurrentProject);
        finish();
    }

    private void createSketch(String pathToBackgroundPicture) {
        // Display rotation values 0 to 3 stand for 0, 90, 180 and 270 degrees. Values 0 and 2 are
        // the natural orientation or that orientation turned upside down.
        int screenRotationAngle = getWindowManager().getDefaultDisplay().getRotation();
        plan.setCreateRotationAngle(screenRotationAngle);
        Intent importPlanSketchIntent;
        if (DeviceUtils.isTablet(this)) {
            // On tablets, remember whether the current rotation turns the screen away from its natural orientation
            if (DeviceUtils.isLandscape(this) && (screenRotationAngle == 0 || screenRotationAngle == 2)) {
                importPlanSketchIntent = new Intent(this, ImportPlanSketchService.class);
                importPlanSketchIntent.putExtra("PICTURE_PATH", pathToBackgroundPicture);
                startService(importPlanSketchIntent);
                plan.setTaborientationCheck(true);
            } else if (DeviceUtils.isLandscape(this) && (screenRotationAngle == 1 || screenRotationAngle == 3)) {
                importPlanSketchIntent = new Intent(this, ImportPlanSketchService.class);
                importPlanSketchIntent.putExtra("PICTURE_PATH", pathToBackgroundPicture);
                startService(importPlanSketchIntent);
                plan.setTaborientationCheck(false);
            } else if (!DeviceUtils.isLandscape(this) && (screenRotationAngle == 1 || screenRotationAngle == 3)) {
                importPlanSketchIntent = new Intent(this, ImportPlanSketchService.class);
                importPlanSketchIntent.putExtra("PICTURE_PATH", pathToBackgroundPicture);
                startService(importPlanSketchIntent);
                plan.setTaborientationCheck(true);
            } else if (!DeviceUtils.isLandscape(this) && (screenRotationAngle == 0 || screenRotationAngle == 2)) {
                importPlanSketchIntent = new Intent(this, ImportPlanSketchService.class);
                importPlanSketchIntent.putExtra("PICTURE_PATH", pathToBackgroundPicture);
                startService(importPlanSketchIntent);
                plan.setTaborientationCheck(false);
            }
        } else {
            // On phones the orientation flag is not set and keeps whatever value the plan already
            // holds.
            importPlanSketchIntent = new Intent(this, ImportPlanSketchService.class);
            importPlanSketchIntent.putExtra("PICTURE_PATH", pathToBackgroundPicture);
            startService(importPlanSketchIntent);
        }
    }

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

    private Plan getPlan() {
        return plan;
    }

    private void setCurrentPlan(Plan currentPlan) {
        plan = currentPlan;
    }

    private void showErrorToast() {
        Toast.makeText(this, R.string.import_picture_problem, Toast.LENGTH_LONG).show();
        finish();
    }

    protected void onPause() {
        // Both receivers are registered in onResume, so they are unregistered here to keep the
        // pairs balanced; unregistering one that was never registered throws.
        unregisterReceiver(this.mReceiver);
        super.onPause();
        unregisterReceiver(this.mReceiverPDF);
        // Saving happens only when the plan reports a change, so a plan that was only viewed is
        // not rewritten and gets no new thumbnail.
        if (mCurrentProject != null && getPlan().isModified()) {
            mCurrentProject.setModified(true);
            getPlan().setModified(true);
            savePlan();
            createPlanThumbnailImage();
        }
    }

    protected void onResume() {
        super.onResume();
        // The value 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, which hides the status bar
        // while the plan is open.
        getWindow().setFlags(1024, 1024);
        adjustDraftViewAccordingToDisplayRatio();

        screenRotationAngle = DeviceUtils.getScreenRotationAngle(this);
        setAppLocale();
        // The sticky broadcast, if one is pending, is delivered as the return value of
        // registerReceiver, so a PDF that finished while the screen was paused is handled here
        // instead of being lost.
        Intent intentPDF = registerReceiver(this.mReceiverPDF, new IntentFilter("PROJECT_PDF_CREATED"));
        if (intentPDF != null) {
            handleShareFileCreated(intentPDF);
        }
        // The same receiver is registered a second time with another filter, so onPause must
        // unregister it only once, after both filters are in place.
        registerReceiver(this.mReceiverPDF, new IntentFilter("PROJECT_PDF_ERROR"));
        registerReceiver(this.mReceiver, new IntentFilter("sketch_default"));
        ConstantsUtils.INTIAL_CONNECTION_SCREEN = false;
        registerReceiver(this.mReceiver, new IntentFilter("GLM_MEASUEMENT_CREATED"));
        // The undo and redo buttons are left alone while the color palette is shown.
        if (mSketchUndoManager != null && !mIsColorPlatteShown) {
            if (mRedoButton != null) {
                mRedoButton.setEnabled(mSketchUndoManager.canRedo());
            }
            if (mUndoButton != null) {
                mUndoButton.setEnabled(mSketchUndoManager.canUndo());
            }
        }
        if (isCalculatorListShown && (Measurement.getDimensionType(getSelectedMeasurementType()) == 2 || Measurement.getDimensionType(getSelectedMeasurementType()) == 4)) {
            disableAreaCalcSymbol(false);
        }
        // Restores the tool that was active before the pause or recreation. Only the first
        // selected flag is honored, and the drawing tools start with color code 2, which is the
        // blue button.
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


    private void adjustDraftViewForTab() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
                android.graphics.Point navsize = DeviceUtils.getNavigationBarSize(getApplicationContext());
                int navBarHeight = DeviceUtils.getNavigationBarHeight(getApplicationContext(), true);
                // Resetting the scale to 1 and the translation to 0 is skipped when the view or
                // plan is missing. The offset lines below still call getPlan(), however.
                if (!(planDrawView == null || plan == null)) {
                    getPlan().setDraftVisibility(0.0f);
                    PlanActivity.this.getPlan().setDraftScale(1.0f);
                    planDrawView.setTranslation(PlanActivity.this.getPlan().getDraftScale(), 0.0f, 0.0f);
                }
                // When the navigation bar size reads as zero in y, the draft is shifted up by half
                // the bar's height. For example, a 96 px bar gives an offset of -48. The integer
                // division happens before the negation.
                getPlan().setDraftOffset(0.0f, navsize.y == 0 ? (float) (-(navBarHeight / 2)) : 0.0f);
                setDraftViewTranslation(getPlan().getDraftScale(), 0.0f, 0.0f);
            }
        });
    }

    private void updateSystemUiVisibility() {
        if (hasNavBar()) {
            // The value 1028 is SYSTEM_UI_FLAG_HIDE_NAVIGATION (2) combined with
            // SYSTEM_UI_FLAG_FULLSCREEN (4) and the layout-stable flag (1024).
            getWindow().getDecorView().setSystemUiVisibility(1028);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.setClassLoader(getClass().getClassLoader());
        outState.putBoolean("TAG_IS_NAVIGATION_HIDDEN", mIsNavigationShown);
        outState.putBoolean("TAG_IS_MEASUREMENT_SHOWN", mIsMeasurementListShown);
        // The calculation list's visibility is read from the view itself at save time, because the
        // static flag may be stale.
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
        outState.putString("PREVIOUS_MEASUREMENT_ID", getMeasurementPrev() != null ? getMeasurementPrev().getId() : null);
        outState.putString("NEXT_MEASUREMENT_ID", getMeasurementNext() != null ? getMeasurementNext().getId() : null);
        // The hint is stored trimmed, and text that is only whitespace is saved as an empty
        // string.
        outState.putString("CALC_OPERATION_HINT_TEXT", mCalcHintText.getText().toString().trim().length() > 0 ? mCalcHintText.getText().toString().trim() : "");
        // The palette and the measurement list are hidden after their shown state has been
        // written, so the saved flags still describe the screen before it was saved.
        hideColorFragementBar();
        hideMeasurementList();
        ShapeDrawable mShapeDrawable = this.mSelectedCurrentShape;
        // SKETCH_ID can be written up to four times. The last selection that is not null wins, in
        // this order: the current shape, then the wall line, then the rectangle, then the angle.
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
        ConstantsUtils.isDrawShape = false;
        ConstantsUtils.SELECTED_REQUEST_CODE = -1;
        // The command list and the current index are saved together so that undo and redo can
        // resume at the same position after recreation. A null undo manager here would throw.
        outState.putParcelable("undoManagerCommand", new SketchUndoManagerPOJO(mSketchUndoManager.getmIndex(), mSketchUndoManager.getmCommands()));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        // Key code 4 is KEYCODE_BACK. An open list or palette takes the first back press and
        // closes itself. Only when neither is open are selections cleared and changes saved.
        if (keyCode == 4) {
            unselectCalculateSymbol();
            mInclude_list_calculation.setVisibility(View.GONE);
            if (mIsMeasurementListShown) {
                mIsMeasurementListShown = false;
                mIsCalculationListShown = false;
                hideMeasListFragementOnBackPress();
                // Returning false here tells the system the back press was not consumed. It comes
                // after super.onKeyDown, which has already run the default handling.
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
        mColorCode = code;
        // The color is also stored in a static field, so shapes created later pick it up without
        // going through this activity.
        ConstantsUtils.SHAPE_COLOR_CODE = code;
        updateColorBar(code);
    }

    /**
     * Maps a color code to its button: 0 is yellow, 1 orange, 2 blue and 3 green. Any other code
     * leaves every button unselected.
     */
    private void updateColorBar(int code) {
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
}
