package com.bosch.diy.plr.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.Session;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.enums.PlanActionMode;
import com.bosch.diy.plr.ui.fragment.sketch.EditMeasurementListDialogFragment;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.ui.view.PlanBaseView;
import com.bosch.diy.plr.ui.view.PlanDrawView;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.UnitsConverter;
import java.util.Calendar;

/**
 * Screen that draws a plan and runs a small calculator over stored measurements. The first
 * selected measurement is the left operand and a second one of the same dimension can be the right
 * operand. Results are stored either in the current plan or in the global measurement list.
 */
public class PlanActivity extends BaseActivity implements View.OnClickListener, PlanDrawView.DrawPlanViewDelegate,PlanBaseView.SketchViewListener {

    private Plan plan;
    private EditText mMeasurementInput;
    private Measurement mMeasurementNext;
    private Measurement mMeasurementPrev;
    private TextView mMeasurementPrevTxt;
    private ImageButton mDeleteMeasButton, mSquareMeasButton, mPlusButton, mMultiplyButton, mMinusButton, mEditButton;
    private ProjectController mProjectController;
    private int mSelectedMeasurementType;
    private Plan mCurrentPlan;
    private Project mCurrentProject;
    private int mColorCode = 2;
    private String mProjectId, mPlanId;
    private boolean mIsMathOperandSelected = false, mIsMeasurementEdit = false;
    // 1 = plus, 2 = minus, 3 = multiply, 4 = square, 5 = edit, 6 = delete
    private int mTypeOperation = 0;
    /**
     * Static, so the flag is shared by every instance of this activity rather than held per
     * screen.
     */
    private static boolean mIsCalculationListShown = false;
    private RelativeLayout mCalcLayout;
    private TextView mCalcHintText;
    private View mInclude_list_calculation;

    private PlanDrawView planDrawView;

    private boolean isCalculatorListShown = false;
    private boolean isTaggedEdit = false;

    /**
     * Handles a tap on a measurement. With no operator chosen it becomes the left operand. With an
     * operator chosen it becomes the right operand, but only if its dimension type matches the
     * left one; otherwise it is rejected with an error dialog.
     */
    private void performMeasurementSelection(Measurement measurement) {
        // A tagged measurement belongs to the plan, so it cannot be deleted from this list.
        if (isTaggedEdit()) {
            mDeleteMeasButton.setEnabled(false);
        } else {
            mDeleteMeasButton.setEnabled(true);
        }
        // Multiply and square stay enabled only for dimension types other than 2 and 4. Both
        // operations store their result as type 2, so a result cannot be squared or multiplied
        // again.
        if (Measurement.getDimensionType(measurement.getResultType()) != 2
                && Measurement.getDimensionType(measurement.getResultType()) != 4) {
            disableAreaCalcSymbol(true);
        } else {
            disableAreaCalcSymbol(false);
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
            // This reads the left operand without a null check. An operator is only chosen after a
            // left operand was set, and onCalculatorResult clears both flags together.
            if (Measurement.getDimensionType(getMeasurementPrev().getResultType())
                    == Measurement.getDimensionType(measurement.getResultType())) {
                setMeasurementNext(measurement);
                setEditSymbol(false);
                // Square uses only the left operand, so it is switched off once a right operand is
                // chosen.
                mSquareMeasButton.setEnabled(false);
                setDeleteSymbol();
            } else {
                mIsCalculationListShown = true;
                setMeasurementNext(null);
                mMeasurementInput.setText("");
                showCalculationError(getString(R.string.measurements_error_invalid));
            }
        }
        performSetOperation();
        mInclude_list_calculation.setVisibility(View.VISIBLE);
        // The flag is re-read from the view so it matches what the user actually sees.
        mIsCalculationListShown = mInclude_list_calculation.getVisibility() == View.VISIBLE;
    }

    /**
     * Applies the same delete and area-symbol enabling rules as performMeasurementSelection,
     * without changing any operand. A null measurement leaves every button as it was.
     */
    private void setCalculatorEdits(Measurement measurement) {
        if (measurement != null) {
            if (isTaggedEdit()) {
                mDeleteMeasButton.setEnabled(false);
            } else {
                mDeleteMeasButton.setEnabled(true);
            }
            if (Measurement.getDimensionType(measurement.getResultType()) != 2
                    && Measurement.getDimensionType(measurement.getResultType()) != 4) {
                disableAreaCalcSymbol(true);
            } else {
                disableAreaCalcSymbol(false);
            }
        }
    }

    private void onMeasCalcButtonClick(View v) {
        switch (v.getId()) {
            case R.id.button_list_plus:
                setMathOperandSelected(true);
                mMeasurementInput.setEnabled(true);
                setEditSymbol(false);
                setsquareMeasurementSymbol();
                updateListCalcViews(1);
                break;

            case R.id.button_list_minus:
                setMathOperandSelected(true);
                mMeasurementInput.setEnabled(true);
                setEditSymbol(false);
                setsquareMeasurementSymbol();
                updateListCalcViews(2);
                break;

            case R.id.button_list_multiply:
                setMathOperandSelected(true);
                mMeasurementInput.setEnabled(true);
                setEditSymbol(false);
                setsquareMeasurementSymbol();
                updateListCalcViews(3);
                break;

            case R.id.button_list_square:
                setMathOperandSelected(true);
                updateListCalcViews(4);
                break;

            // Edit opens the entry dialog prefilled with the left operand's value. The operator
            // flag is cleared so the dialog's value is taken as a replacement rather than a right
            // operand.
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
                // Cancel only drops the operator and hides the keyboard; the chosen operands are
                // kept.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                break;
            default:
                break;
        }
    }

    /**
     * The type codes match mTypeOperation. Every call first disables delete and hides the input
     * row; only plus, minus and multiply show the row again. Cases 1 to 3 and 6 read the left
     * operand and need it to be non-null.
     */
    private void updateListCalcViews(int type) {
        setDeleteSymbol();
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

            // Square needs no second input, so the result is computed and saved at once.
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

    /**
     * Builds the result from the typed input and the left operand. Nothing happens if the input is
     * blank. The new measurement first takes the left operand's dimension type. The sums are done
     * in double and narrowed to float, for example 2.5 + 1.25 gives 3.75.
     */
    private void calculateResult() {
        Measurement measurement = new Measurement();
        Calendar rightNow = Calendar.getInstance();
        measurement.setId(uniqueIDGeneration("measure"));
        measurement.setResultValue(null);
        measurement.setCreatedDate(rightNow.getTime());
        measurement.setResultTimestamp(System.currentTimeMillis());
        measurement.setResultType(Measurement.getDimensionType(getMeasurementPrev().getResultType()));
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
            // Only a value of null skips saving. That happens when the type is 0, or 6 with text
            // in the input.
            if (measurement.getResultValue() != null) {
                onCalculatorResult(measurement, isTaggedEdit());
            }
        }
    }

    /**
     * Squares the left operand directly, for example 3.0 gives 9.0, stored as type 2. With no left
     * operand the result is 0. If the type is not 4 the value stays null and nothing is saved.
     */
    private void calculateSquareResult() {
        Measurement measurement = new Measurement();
        Calendar rightNow = Calendar.getInstance();
        measurement.setId(uniqueIDGeneration("measure"));
        measurement.setResultValue(null);
        measurement.setCreatedDate(rightNow.getTime());
        measurement.setResultTimestamp(System.currentTimeMillis());
        setTaggedEdit(false);
        if (getTypeOperation() == 4) {
            float resultval;
            // Both sides of this check test the same operand.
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
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.invalid_measurement).setMessage(msg).setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        // The dialog is kept in the shared mAlertDialog field so the base activity can reach it.
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    private void highLightCalculateSymbol(int selectedType) {
        mPlusButton.setSelected(selectedType == 1);
        mMinusButton.setSelected(selectedType == 2);
        mMultiplyButton.setSelected(selectedType == 3);
        mSquareMeasButton.setSelected(selectedType == 4);
        mEditButton.setSelected(selectedType == 5);
        mDeleteMeasButton.setSelected(selectedType == 6);
    }

    private void unselectCalculateSymbol() {
        mPlusButton.setSelected(false);
        mMinusButton.setSelected(false);
        mMultiplyButton.setSelected(false);
        mSquareMeasButton.setSelected(false);
        mEditButton.setSelected(false);
        mDeleteMeasButton.setSelected(false);
        mIsMeasurementEdit = false;
    }

    /**
     * True enables multiply and square, false disables them, despite the name.
     */
    private void disableAreaCalcSymbol(boolean status) {
        mMultiplyButton.setEnabled(status);
        mSquareMeasButton.setEnabled(status);
    }

    private void setEditSymbol(boolean status) {
        mEditButton.setEnabled(status);
    }

    private void setsquareMeasurementSymbol() {
        mSquareMeasButton.setEnabled(false);
    }

    private void setDeleteSymbol() {
        mDeleteMeasButton.setEnabled(false);
    }


    /**
     * Shows the left operand with the operator sign. In edit mode it instead puts the value into
     * the input for changing. A chosen right operand overrides both and fills the input with its
     * value.
     */
    private void performSetOperation() {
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


    /**
     * Deletes the left operand from the plan if it is tagged, otherwise from the global list. The
     * measurement is then set to null, so onCalculatorResult stores nothing but still saves the
     * project and reloads the list.
     */
    private void deleteMeasurementResult() {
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


    /**
     * Common end of every calculator action. It clears both operands and hides the list before
     * saving, and resets the operator state and highlighting afterwards, so the next tap starts a
     * new calculation. A null measurement only saves and reloads.
     */
    private void onCalculatorResult(Measurement measurement, boolean taggedEdit) {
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

    /**
     * Resolves the current project and plan from the session on every call. If there is no plan id
     * or the project has no plans, a new unnamed plan is created and added.
     */
    private void saveMeasurement(Measurement measurement, boolean taggedEdit) {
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
            // getMeasurementLocation is removed before the new one is added.
            if (mCurrentProject.getMeasurements().size() >= 50) {
                Measurement measurementOld = getMeasurementLocation(mCurrentProject.getMeasurements());
                if (measurementOld != null) {
                    mCurrentProject.removeMeasurement(measurementOld);
                }
            }

            // A tagged result goes into the plan under its own id; any other result goes to the
            // global list, which is then written to JSON.
            if (taggedEdit) {
                mCurrentPlan.addMeasurement(measurement.getId(),measurement);
            } else {
                mGlobalMeasurements.add(measurement);
                saveMeasurementListToJSON();
            }

        }
        // Saving the project and reloading run on the UI thread of the activity returned by
        // BaseApplication, which may not be this one.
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


    /**
     * Opens the edit dialog. The calculator list is hidden while the dialog is open and shown
     * again by receivedValueFromInputView or receivedClosedStateInputView. The measurement type
     * argument is always 0.
     */
    private void showMeasurementEntryView(String strMeasurementType, float imperialValue, boolean isMathOperationSelected) {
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
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }



    /**
     * Called when the entry dialog closes without a value. It resets the calculator and saves
     * nothing.
     */
    public void receivedClosedStateInputView() {
        mInclude_list_calculation.setVisibility(View.VISIBLE);
        onCalculatorResult(null, false);
    }

    /**
     * Called with the dialog's value. If no operator is chosen, the value replaces the left
     * operand in place, keeping its id and timestamp. Otherwise it becomes the right operand of
     * the current operation. Here multiply keeps the left operand's dimension type, unlike
     * calculateResult. The project is saved even when the value is blank.
     */
    public void receivedValueFromInputView(String strValue, boolean isMathOperationSelected) {
        mInclude_list_calculation.setVisibility(View.VISIBLE);
        hideSoftKeyboard();
        if (strValue != null && strValue.toString().trim().length() > 0) {
            Measurement measurement = new Measurement();
            Calendar rightNow = Calendar.getInstance();
            measurement.setId(uniqueIDGeneration("measure"));
            measurement.setResultValue(null);
            measurement.setCreatedDate(rightNow.getTime());
            measurement.setResultTimestamp(System.currentTimeMillis());
            measurement.setResultType(Measurement.getDimensionType(getMeasurementPrev().getResultType()));
            double value = UnitsConverter.convertStringInputtoDouble(strValue);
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
                setMeasurementResult(measurement, resultValue);
            } else if (getTypeOperation() == 4) {
                float resultValue = getMeasurementPrev().getResultValue() * getMeasurementPrev().getResultValue();
                setTaggedEdit(false);
                setMeasurementResult(measurement, resultValue);
            }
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
        updateShapeColor(ConstantsUtils.SHAPE_COLOR_CODE);
    }

    @Override
    public void onZoomPanActivated() {
        planDrawView.setActionMode(PlanActionMode.Select);
        planDrawView.deselectObjectModels();
        setSideToolBarSelected(null);
    }

}
