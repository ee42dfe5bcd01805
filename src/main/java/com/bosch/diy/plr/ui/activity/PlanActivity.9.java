package com.bosch.diy.plr.ui.activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.sketch.model.Angle;
import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.sketch.model.Rectangle;
import com.bosch.diy.plr.sketch.model.Shape;
import com.bosch.diy.plr.sketch.model.note.Note;
import com.bosch.diy.plr.sketch.model.note.StickyNote;
import com.bosch.diy.plr.sketch.model.note.TextNote;
import com.bosch.diy.plr.sketch.shape.AngleShape;
import com.bosch.diy.plr.sketch.shape.NamedAngleShape;
import com.bosch.diy.plr.sketch.shape.NamedLineShape;
import com.bosch.diy.plr.sketch.shape.NamedRectShape;
import com.bosch.diy.plr.sketch.shape.NamedShape;
import com.bosch.diy.plr.sketch.shape.ShapeDrawable;
import com.bosch.diy.plr.ui.activity.sketch.undomanager.SketchUndoManager;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.ui.view.PlanBaseView;
import com.bosch.diy.plr.ui.view.PlanDrawView;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.UnitsConverter;

import enums.AngleTypeSelection;
import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

public class PlanActivity extends BaseActivity implements View.OnClickListener,
        PlanDrawView.DrawPlanViewDelegate, PlanBaseView.SketchViewListener {

    private SketchUndoManager mSketchUndoManager;

    // Sketch View
    private PlanDrawView planDrawView;

    private FrameLayout mColorPaletteBgMaskLayer;
    private View mInclude_color_bar;
    private RelativeLayout mBottomBar;

    private RelativeLayout mMeasurementListLayout;
    private FrameLayout mMeasurementlist_bg_masklayer;
    private View mInclude_list_calculation;

    private String mProjectId = null;
    private String mPlanId = null;
    private Plan mCurrentPlan;
    private Project mCurrentProject;
    private Plan plan;
    private TextView mHintTextView;

    private int screenRotationAngle;

    private boolean isShapeSelected;
    /**
     * These flags are static, so their values are shared by every instance of this activity and
     * outlive any single one.
     */
    private static boolean mIsColorPlatteShown, mIsMeasurementListShown;

    private void setMeasurementToNamedShape(Measurement unTaggedMeasurement) {
        // The measurement moves from the project's pool to the plan. It is added to the plan
        // first, then removed from the project and from the activity's list, and then both are
        // marked modified and saved.
        mCurrentPlan.addMeasurement(unTaggedMeasurement.getId(),
                unTaggedMeasurement);
        mCurrentProject.removeMeasurement(unTaggedMeasurement);
        removeMeasurement(unTaggedMeasurement.getId());
        ProjectController controller = BaseApplication.getProjectController(this);
        mCurrentPlan.setModified(true);
        mCurrentProject.setModified(true);
        controller.saveProject(mCurrentProject);
        planDrawView.invalidate();
        // The global flag is set after the redraw is requested.
        ConstantsUtils.isDrawShape = true;
    }

    private void setMeasurementToNamedShapeNew(Measurement measurement) {
        // This does the same steps as setMeasurementToNamedShape.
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
        if (mCurrentProject.getMeasurements().size() >= 50) {
            // When no measurement is returned here, nothing is removed and the new one is still
            // added, so the list can grow past 50.
            Measurement lastItem = getMeasurementLocation(mCurrentProject.getMeasurements());
            if (lastItem != null) {
                mCurrentProject.removeMeasurement(lastItem);
            }
        }
        // Add a fresh measurement
        mCurrentProject.addMeasurement(measurement.getId(), measurement);
    }

    private void showColorBar() {

        // A current shape that is not a ShapeDrawable, including null, opens the palette with the
        // default shape colour.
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
        // An alpha of 200 out of 255 makes the black mask about 78% opaque.
        mColorPaletteBgMaskLayer.getBackground().setAlpha(200);
        mColorPaletteBgMaskLayer.setVisibility(View.VISIBLE);
        // Bringing the mask forward first and the bottom bar afterwards leaves the bar above the
        // mask.
        mColorPaletteBgMaskLayer.bringToFront();

        mInclude_color_bar.animate().setDuration(450)
                .translationY(0);

        mBottomBar.bringToFront();
        updateViews(3);
        disableBottomBarbuttons();
    }

    private void showMeasurementList() {

        // The selection hint appears only when a shape is selected.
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

        // The hint and the calculation view are brought in front after the list layout, so they
        // sit on top of it.
        mHintTextView.bringToFront();
        mInclude_list_calculation.bringToFront();
    }

    private String uniqueIDGeneration(String identifier) {
        // The result is the identifier, an underscore and a random UUID. For example, "measure"
        // gives "measure_" followed by the 36-character UUID text.
        return (new StringBuffer(identifier + "_")).append(UUID.randomUUID().toString()).toString();
    }

    private void updateMeasurement(Shape shape) {
        if (shape != null) {
            ShapeDrawable shapeModel = planDrawView.getShape(shape.getId());
            if (shapeModel instanceof NamedShape) {

                NamedShape namedModel = (NamedShape) shapeModel;

                if (namedModel instanceof AngleShape) {
                    NamedAngleShape namedAngleShape = (NamedAngleShape) shapeModel;

                    // A temporary AngleShape is built only to read the measurement IDs of the
                    // angle's two lines. It is not added to the view.
                    AngleShape temp = new AngleShape(this, (Angle) shape, false);

                    Measurement measurement = mCurrentPlan.getMeasurement(temp.getLineOne()
                            .getMeasurementId());

                    // The global list wins over the plan's own measurement: the loop overwrites
                    // the plan lookup, and when several IDs match, the last one is used. IDs are
                    // compared ignoring case.
                    for (Measurement globalMeasurement : mGlobalMeasurements) {
                        if (globalMeasurement.getId()
                                .equalsIgnoreCase(temp.getLineOne().getMeasurementId())) {
                            measurement = globalMeasurement;
                        }
                    }

                    // A missing measurement clears the label. Rotation and text size are left as
                    // they were.
                    if (measurement == null) {
                        namedAngleShape.setTextLineOne(null);
                    } else {
                        // The matched measurement is taken out of mGlobalMeasurements. Later
                        // shapes in the same pass can then no longer pick it up; they fall back to
                        // the plan's own measurement or get no text.
                        mGlobalMeasurements.remove(measurement);
                        namedAngleShape
                                .setTextLineOne(formatMeasurement(measurement));
                        // Labels stay unrotated in portrait orientations (0 or 180) and turn 90
                        // for any other value. For example, a screenRotationAngle of 270 gives 90.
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

                    // Besides its two lines, an angle carries a third measurement of its own,
                    // shown through the shape's main text.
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
        // Each shape type is refreshed only when the plan and that type's map exist and are not
        // empty. Shapes are looked up again by ID through the plan.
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
        // Unlike updateSketchViewMeasurements, this method does not check the plan or its maps for
        // null.
        if (!mCurrentPlan.getLines().isEmpty()) {
            for (Map.Entry<String, Line> entry : mCurrentPlan.getLines().entrySet()) {
                Line line = mCurrentPlan.getLine(entry.getValue().getId());
                // A null ID or "0" never matches, so shapes marked with "0" are never remapped.
                // Matching here is case-sensitive, unlike the lookups in updateMeasurement.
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
                // One angle can match on its own ID and on both lines, so it may be refreshed up
                // to three times in one call.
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
        if (serializable instanceof Shape) {

            Shape shape = (Shape) serializable;

            // The view shape is found by the model's ID. A mismatch between view type and model
            // type leaves the view shape unchanged.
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
                // The third point comes from line 2's second endpoint. Line 2's first endpoint is
                // not read.
                angleModel.setPoint3(angleUpdate.getLine2().getPoint2());
            }
        } else {

            // Notes are looked up in plan, not mCurrentPlan. An unknown note ID is skipped
            // silently.
            if (serializable instanceof StickyNote) {
                Note note = (Note) serializable;
                StickyNote note1 = plan.loadStickyNote(note.getId());
                if (note1 != null) note1.setPosition(((Note) serializable).getPosition());
            } else if (serializable instanceof TextNote) {
                Note note = (Note) serializable;
                TextNote note1 = plan.loadTextNote(note.getId());
                if (note1 != null) note1.setPosition(((Note) serializable).getPosition());
            }
        }
        // The project is saved and redrawn even when no shape or note matched.
        saveProject();
        planDrawView.invalidate();
    }

    @Override
    public void onEditManualMeasurement(String measurement, String unkMeasurementId) {

        // An empty entry clears the measurement from the selected shape instead of editing it.
        if (measurement.length() == 0) {
            refreshBottomToolbar();
            Measurement previousMeasurement = mCurrentPlan.getMeasurement(unkMeasurementId);
            if (previousMeasurement != null) {

                // The cleared value is a new measurement with a fresh ID and value 0.0. It keeps
                // the creation date, timestamp and dimension type of the one it replaces.
                Measurement measureValue = new Measurement();
                String currentId = uniqueIDGeneration("measure");
                measureValue.setId(currentId);
                measureValue.setCreatedDate(previousMeasurement.getCreatedDate());
                measureValue.setResultTimestamp(previousMeasurement.getResultTimestamp());
                measureValue.setResultType(Measurement
                        .getDimensionType(previousMeasurement.getResultType()));
                measureValue.setResultValue(Float.valueOf("0.0"));
                // Each selected shape's state is captured before the change, and after it at 425,
                // so the clearing can be undone as one step.
                if (planDrawView.getSelectedWallLine() != null)
                    mSketchUndoManager.beforeSetMeasurement(planDrawView.getSelectedWallLine());
                if (planDrawView.getSelectedWallRect() != null)
                    mSketchUndoManager.beforeSetMeasurement(planDrawView.getSelectedWallRect());
                if (planDrawView.getSelectedAngleModel() != null)
                    mSketchUndoManager.beforeSetMeasurement(planDrawView.getSelectedAngleModel());
                saveMeasurementShapes(measureValue);
                // Only one shape is cleared, checked in this order: wall line, then rectangle,
                // then angle.
                if (planDrawView.getSelectedWallLine() != null || planDrawView.getSelectedWallRect() != null || planDrawView.getSelectedAngleModel() != null) {
                    refreshBottomToolbar();
                    if (planDrawView.getSelectedWallLine() != null) {
                        Line line = mCurrentPlan.getLine(planDrawView.getSelectedWallLine().getId());
                        // The tagged ID goes back to the pool before the shape's reference is set
                        // to null, while the ID is still readable.
                        poolBackTaggedMeasurement(line.getMeasurementId());
                        line.setMeasurementId(null);
                    } else if (planDrawView.getSelectedWallRect() != null) {
                        Rectangle rectangle = mCurrentPlan.getRectangle(planDrawView.getSelectedWallRect().getId());
                        poolBackTaggedMeasurement(rectangle.getMeasurementId());
                        rectangle.setMeasurementId(null);
                    } else if (planDrawView.getSelectedAngleModel() != null) {
                        Angle angle = mCurrentPlan.getAngle(planDrawView.getSelectedAngleModel().getId());
                        // The angle's side selection decides which ID is cleared: line 1, line 2,
                        // or the angle's own.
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
                    // Measurements are reloaded before the labels are refreshed, so the pooled ID
                    // can be shown again in the list.
                    reloadMeasurements(mProjectId, mPlanId);
                    updateSketchViewMeasurements();
                }
            }
        } else
            editMeasurement(unkMeasurementId, measurement);
        saveProject();
        planDrawView.invalidate();
        // Edit mode follows whether the current selection can still be deleted.
        setEditMode(planDrawView.canDelete());

    }

    @Override
    public void onCreateManualMeasurement(String measurement) {

        // Without a selected line, rectangle or angle, the manual entry is ignored and nothing is
        // saved.
        if (planDrawView.getSelectedWallLine() != null || planDrawView.getSelectedWallRect() != null || planDrawView.getSelectedAngleModel() != null) {
            addMeasurement(measurement);
            saveProject();
            setEditMode(planDrawView.canDelete());
            planDrawView.invalidate();
        }

    }

    private void editMeasurement(String unkMeasurementId, String measurements) {
        // An entry that parses to 0 is ignored completely, with no toolbar or label refresh.
        // Clearing goes through the empty-string path above.
        float measurement = (float) UnitsConverter.convertStringInputtoDouble(measurements);
        if (measurement != 0) {

            Measurement previousMeasurement = mCurrentPlan.getMeasurement(unkMeasurementId);
            if (previousMeasurement != null) {

                Measurement measureValue = new Measurement();
                // Every edit creates a measurement with a new ID instead of changing the old one.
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
                    // Shapes pointing at the old ID are repointed to the new one so their labels
                    // follow the edit.
                    updateMeasurementId(previousMeasurement.getId(), currentId);
                }

            } else {
                if (planDrawView.getSelectedWallLine() != null || planDrawView.getSelectedWallRect() != null || planDrawView.getSelectedAngleModel() != null) {
                    // With no previous measurement, the parsed float is turned back into text and
                    // added as a new measurement. For example, an entry that parses to 2.5 is
                    // passed on as "2.5".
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

}
