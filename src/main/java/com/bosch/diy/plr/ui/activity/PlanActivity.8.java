package com.bosch.diy.plr.ui.activity;

import android.view.View;
import android.widget.Toast;
import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.sketch.model.Angle;
import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.sketch.model.Rectangle;
import com.bosch.diy.plr.sketch.shape.AngleShape;
import com.bosch.diy.plr.sketch.shape.LineShape;
import com.bosch.diy.plr.sketch.shape.RectShape;
import com.bosch.diy.plr.sketch.shape.ShapeDrawable;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.ui.view.PlanBaseView;
import com.bosch.diy.plr.ui.view.PlanDrawView;
import com.bosch.diy.plr.util.ConstantsUtils;

import enums.AngleTypeSelection;

/**
 * Hosts a plan sketch and binds measurements to its lines, rectangles and angles. A shape keeps
 * only a measurement id; any measurement it loses is moved to the global list rather than dropped.
 */
public class PlanActivity extends BaseActivity implements View.OnClickListener, PlanDrawView.DrawPlanViewDelegate, PlanBaseView.SketchViewListener {

    /**
     * Its selected wall line, rectangle and angle decide the target shape in
     * checkMeasurementshapes and saveMeasurementShapes.
     */
    private PlanDrawView planDrawView;
    private Project mCurrentProject;
    private Plan mCurrentPlan;
    private String mProjectId;
    private String mPlanId;
    /**
     * Id of the measurement picked from the list. If it equals the id already on the target shape,
     * assignment is skipped and this field is cleared, so re-picking the same entry changes
     * nothing.
     */
    private String mSelectedMeasurementIdFromList;

    /**
     * Set when the pending measurement came from the device. The rejection paths clear it after
     * they move the measurement to the global list or discard it, so it is handled only once.
     */
    private boolean mIsMeasurementFromDevice = false;


    /**
     * Assigns the measurement to the given shape of the current plan.
     *
     * @param mShapeDrawableItem shape the measurement is assigned to
     * @return true if the measurement was assigned
     */
    private boolean saveMeasurement(ShapeDrawable mShapeDrawableItem, Measurement planMeasurement) {

        // Stays false on every early return and rejection path, so callers can tell an assignment
        // from a refusal.
        boolean isMeasurementChanged = false;

        // Dimension type 1 goes to a plain line. Each branch pairs a shape class with one
        // dimension type: 1 line, 2 rectangle, 4 angle.
        if ((mShapeDrawableItem instanceof LineShape) && (Measurement.getDimensionType(planMeasurement.getResultType()) == 1)) {
            Line mWallLineModel = mCurrentPlan.getLine(mShapeDrawableItem.getId());


            // getMeasurement takes the line's current id, which may be null when the line has no
            // measurement yet; the null check on the result below covers that case.
            Measurement orgLineMeasurement = mCurrentPlan.getMeasurement(mWallLineModel.getMeasurementId());
            // Picking the measurement the shape already has is a no-op. This return also skips
            // reloadMeasurements at the end of the method.
            if (mSelectedMeasurementIdFromList != null && orgLineMeasurement != null && mSelectedMeasurementIdFromList.equals(orgLineMeasurement.getId())) {
                mSelectedMeasurementIdFromList = null;
                return isMeasurementChanged;
            }
            // back up measurement to measurmement list.
            if (orgLineMeasurement != null) {
                // The replaced measurement is appended to the global list and saved at once, so it
                // stays reachable after the shape points at the new one.
                mGlobalMeasurements.add(orgLineMeasurement);
                saveMeasurementListToJSON();
            }
            mWallLineModel.setColorCode(mShapeDrawableItem.getColorCode());
            // A zero result value clears the shape's link rather than storing an empty
            // measurement. The old measurement has already been backed up by then.
            if (planMeasurement.getResultValue().floatValue() == 0) {
                mWallLineModel.setMeasurementId(null);
            } else {
                mWallLineModel.setMeasurementId(planMeasurement.getId());
            }

            setMeasurementToNamedShape(planMeasurement); // Set measurement as named shape object;

            isMeasurementChanged = true;

            // Records which kind of shape was last measured: 1 line, 2 rectangle, 3 angle or angle
            // side.
            ConstantsUtils.SELECTED_REQUEST_CODE = 1;
        }
        // Rectangle Measurement
        else if ((mShapeDrawableItem instanceof RectShape) && (Measurement.getDimensionType(planMeasurement.getResultType()) == 2)) {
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
            ConstantsUtils.SELECTED_REQUEST_CODE = 2;

        }
        // Angle Measurement
        else if ((mShapeDrawableItem instanceof AngleShape) && (Measurement.getDimensionType(planMeasurement.getResultType()) == 4  && planMeasurement.getResultValue().floatValue() != 0)) {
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
            // The zero check above already excludes zero, so only the else branch runs here.
            if (planMeasurement.getResultValue().floatValue() == 0) {
                mAngleModel.setMeasurementId(null);
            } else {
                mAngleModel.setMeasurementId(planMeasurement.getId());
            }

            setMeasurementToNamedShape(planMeasurement); // Set measurement as named shape object;

            isMeasurementChanged = true;
            ConstantsUtils.SELECTED_REQUEST_CODE = 3;
        }

        // Length measurement on one of the lines of the selected angle
        else if ((mShapeDrawableItem instanceof AngleShape) && (Measurement.getDimensionType(planMeasurement.getResultType()) == 1)) {


            Angle mAngleModel = mCurrentPlan.getAngle(mShapeDrawableItem.getId());

            // state 5: first line touched, state 6: second line touched
            switch (mShapeDrawableItem.getState()) {
                case 5: {
                    Line line = mAngleModel.getLine1();

                    // Looks the angle up in the plan again instead of using mAngleModel. It reads
                    // line1 without a null check, so line1 must exist here even though the code
                    // below checks line for null.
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
                        // The side takes the colour of the angle model, not of the drawable,
                        // unlike the single-shape branches.
                        line.setColorCode(mAngleModel.getColorCode());
                    }
                    setMeasurementToNamedShape(planMeasurement); // Set measurement as named shape object;
                    isMeasurementChanged = true;
                    break;
                }
                case 6: {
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
                // No side is touched, so the length cannot be placed. A device measurement is
                // still rescued below so it is not lost.
                default: {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_measurement_assignment), Toast.LENGTH_SHORT).show();
                    if (planMeasurement!=null && mIsMeasurementFromDevice) {

                        // If the measurement has no value, then it can be simply dismissed. If not, it should be added
                        // to the global pool of measurements
                        if (Measurement.getDimensionType(planMeasurement.getResultType())==4 && planMeasurement.getResultValue().floatValue()==0)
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

            // Set to 3 even when the default case rejected the measurement.
            ConstantsUtils.SELECTED_REQUEST_CODE = 3;

        } else {
            // The toast is skipped for zero-valued measurements, so an empty device reading is
            // dropped without a message.
            if (planMeasurement != null && planMeasurement.getResultValue().floatValue() != 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_measurement_assignment), Toast.LENGTH_SHORT).show();
            }
        if (planMeasurement!=null && mIsMeasurementFromDevice) {

            // If the measurement has no value, then it can be simply dismissed. If not, it should be added
            // to the global pool of measurements
            if (Measurement.getDimensionType(planMeasurement.getResultType())==4 && planMeasurement.getResultValue().floatValue()==0)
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
        // Runs after every path except the same-measurement early returns, so the lists shown
        // reflect any backups or removals.
        reloadMeasurements(mProjectId, mPlanId);
        return isMeasurementChanged;
    }

    /**
     * condition checking the shapes and measurements to apply a measurement to a shape
     * @param planMeasurement measurement to check
     * @return true if the measurement can be applied to the selected shape
     */
    private boolean checkMeasurementshapes(Measurement planMeasurement) {
        boolean isMeasurementChanged = false;
        // Only one selection is checked, in this order: wall line, then rectangle, then angle. If
        // more than one is set, the earlier one wins.
        if (planDrawView.getSelectedWallLine() != null || (planDrawView.getSelectedWallRect() != null)
                || (planDrawView.getSelectedAngleModel() != null)) {

            // If planMeasurement is null and a shape is selected, this dereference fails. Only the
            // no-selection path below checks for null.
            if ((planDrawView.getSelectedWallLine() != null) && (Measurement.getDimensionType(planMeasurement.getResultType()) == 1)) {
                Line mWallLineModel = mCurrentPlan.getLine(planDrawView.getSelectedWallLine().getId());

                Measurement orgLineMeasurement = mCurrentPlan.getMeasurement(mWallLineModel.getMeasurementId());
                if (mSelectedMeasurementIdFromList != null && orgLineMeasurement != null && mSelectedMeasurementIdFromList.equals(orgLineMeasurement.getId())) {
                    mSelectedMeasurementIdFromList = null;

                    return isMeasurementChanged;
                }

                isMeasurementChanged = true;
            }


            else if ((planDrawView.getSelectedWallRect() != null) && (Measurement.getDimensionType(planMeasurement.getResultType()) == 2)) {
                Rectangle mWallRectModel = mCurrentPlan.getRectangle(planDrawView.getSelectedWallRect().getId());

                Measurement orgRectMeasurement = mCurrentPlan.getMeasurement(mWallRectModel.getMeasurementId());
                if (mSelectedMeasurementIdFromList != null && orgRectMeasurement != null && mSelectedMeasurementIdFromList.equals(orgRectMeasurement.getId())) {
                    mSelectedMeasurementIdFromList = null;

                    return isMeasurementChanged;
                }

                isMeasurementChanged = true;
            } else if ((planDrawView.getSelectedAngleModel() != null) && (Measurement.getDimensionType(planMeasurement.getResultType()) == 4)) {
                Angle mAngleModel = mCurrentPlan.getAngle(planDrawView.getSelectedAngleModel().getId());

                Measurement orgAngleMeasurement = mCurrentPlan.getMeasurement(mAngleModel.getMeasurementId());
                if (mSelectedMeasurementIdFromList != null && orgAngleMeasurement != null && mSelectedMeasurementIdFromList.equals(orgAngleMeasurement.getId())) {
                    mSelectedMeasurementIdFromList = null;

                    return isMeasurementChanged;
                }
                isMeasurementChanged = true;
            } else if ((planDrawView.getSelectedAngleModel() != null) && (Measurement.getDimensionType(planMeasurement.getResultType()) == 1)) {
                Angle mAngleModel = mCurrentPlan.getAngle(planDrawView.getSelectedAngleModel().getId());
                // STATE_TOUCH_LINE_ONE_TWO stands for line1 and STATE_TOUCH_LINE_TWO_THREE for
                // line2, matching states 5 and 6 in saveMeasurement.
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

                    // No side is selected, so the length is refused. There is no device rescue
                    // here, because this method only checks.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_measurement_assignment), Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_measurement_assignment), Toast.LENGTH_SHORT).show();
            }

            // Set to 3 for every outcome while a shape is selected, including success on a line or
            // rectangle.
            ConstantsUtils.SELECTED_REQUEST_CODE = 3;
        } else {
            if (planMeasurement != null && planMeasurement.getResultValue().floatValue() != 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_measurement_assignment), Toast.LENGTH_SHORT).show();
            }

        }

        return isMeasurementChanged;
    }


    /**
     * Assigns planMeasurement to whatever shape is selected in planDrawView. It follows the same
     * rules as saveMeasurement, but the target comes from the view's selection instead of a passed
     * drawable. Returns true only when a shape link changed.
     */
    private boolean saveMeasurementShapes(Measurement planMeasurement) {

        boolean isMeasurementChanged = false;
        if (planDrawView.getSelectedWallLine() != null || (planDrawView.getSelectedWallRect() != null)
                || (planDrawView.getSelectedAngleModel() != null)) {

            if ((planDrawView.getSelectedWallLine() != null) && (Measurement.getDimensionType(planMeasurement.getResultType()) == 1)) {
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
               // Colour comes from the selected drawable, so the model keeps the colour currently
               // shown.
               mWallLineModel.setColorCode(planDrawView.getSelectedWallLine().getColorCode());
               if (planMeasurement.getResultValue().floatValue() == 0) {
                   mWallLineModel.setMeasurementId(null);
               } else {
                   mWallLineModel.setMeasurementId(planMeasurement.getId());
               }

               setMeasurementToNamedShape(planMeasurement); // Set measurement as named shape object;
               isMeasurementChanged = true;
                ConstantsUtils.SELECTED_REQUEST_CODE = 1;

            }


            else if ((planDrawView.getSelectedWallRect() != null) && (Measurement.getDimensionType(planMeasurement.getResultType()) == 2)) {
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
                ConstantsUtils.SELECTED_REQUEST_CODE = 2;

            } else if ((planDrawView.getSelectedAngleModel() != null) && (Measurement.getDimensionType(planMeasurement.getResultType()) == 4)) {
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
                ConstantsUtils.SELECTED_REQUEST_CODE = 3;

            } else if ((planDrawView.getSelectedAngleModel() != null) && (Measurement.getDimensionType(planMeasurement.getResultType()) == 1)) {
                Angle mAngleModel = mCurrentPlan.getAngle(planDrawView.getSelectedAngleModel().getId());
                if (planDrawView.getSelectedAngleModel().getSideSelection() == AngleTypeSelection.STATE_TOUCH_LINE_ONE_TWO) {
                    Line line = mAngleModel.getLine1();

                    // Reads line1 before the null check on line below, so a missing line1 fails
                    // here, not there.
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

                    // Refuses a length on an angle with no side selected. Unlike the type-mismatch
                    // branch below, it does not rescue a device measurement, so
                    // mIsMeasurementFromDevice stays set.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_measurement_assignment), Toast.LENGTH_SHORT).show();
                }
            }
            // Measurement type does not fit the selected shape
            else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_measurement_assignment), Toast.LENGTH_SHORT).show();
                // Device readings that fit no shape are moved to the global list so the value
                // survives. A device angle of zero is simply discarded.
                if (planMeasurement!=null && mIsMeasurementFromDevice) {

                    // If the measurement has no value, then it can be simply dismissed. If not, it should be added
                    // to the global pool of measurements
                    if (Measurement.getDimensionType(planMeasurement.getResultType())==4 && planMeasurement.getResultValue().floatValue()==0)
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
            // Set to 3 even after a successful line (1) or rectangle (2) assignment, so those
            // earlier values never last past this method.
            ConstantsUtils.SELECTED_REQUEST_CODE = 3;
        }else {
            if (planMeasurement != null && planMeasurement.getResultValue().floatValue() != 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_measurement_assignment), Toast.LENGTH_SHORT).show();
            }
            // With nothing selected, a device measurement is still moved out of the project, the
            // same way the type-mismatch branch does it.
            if (planMeasurement!=null && mIsMeasurementFromDevice) {
                // If the measurement has no value, then it can be simply dismissed. If not, it should be added
                // to the global pool of measurements
                if (Measurement.getDimensionType(planMeasurement.getResultType())==4 && planMeasurement.getResultValue().floatValue()==0)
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
}
