package com.bosch.diy.plr.ui.activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.Session;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.sketch.model.Angle;
import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.sketch.model.Rectangle;
import com.bosch.diy.plr.sketch.model.note.StickyNote;
import com.bosch.diy.plr.ui.activity.sketch.undomanager.SketchUndoManager;
import com.bosch.diy.plr.ui.adapter.MeasurementListAdapter;
import com.bosch.diy.plr.ui.fragment.measurements.SwipeListViewTouchListener;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.ui.view.PlanBaseView;
import com.bosch.diy.plr.ui.view.PlanDrawView;
import com.bosch.diy.plr.util.ExpandAnimation;
import com.bosch.diy.plr.util.UnitsConverter;

import enums.AngleTypeSelection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class PlanActivity extends BaseActivity
        implements View.OnClickListener, PlanDrawView.DrawPlanViewDelegate, PlanBaseView.SketchViewListener {

    private ImageButton mColorButton;
    private ImageButton mDeleteButton;
    private ImageButton mEditMeasurementButton;

    private TextView mHintTextView;

    private ImageButton mUndoButton;
    private ImageButton mRedoButton;

    //插入标记
    private ImageView mNotesButton;
    //线
    private ImageView mLineButton;
    //角度
    private ImageView mAngleButton;
    //添加文本
    private ImageView mTextButton;
    //添加矩形
    private ImageView mSquareButton;

    private RelativeLayout mLL_vwHeader;

    private RelativeLayout mLL_vw01;

    private Plan plan;
    private PlanDrawView planDrawView;
    private ArrayList<Measurement> mMeasurementListViewValuesTagArr = new ArrayList<Measurement>();
    private ArrayList<Measurement> mMeasurementListViewValuesUnTagArr = new ArrayList<Measurement>();

    private MeasurementListAdapter
            mListTagAdapter,
            mListUnTagAdapter;

    private int mMeasselectedForCalc = -1;
    private boolean mIsUnTaggedValselected = false;

    // 数据列表
    private ListView mListViewUnTag;
    private ListView mListViewTag;
    private TextView mTagCount;
    private TextView mUntagCount;

    private ProjectController mProjectController;
    private String mProjectId;

    private Project mCurrentProject;
    private Plan mCurrentPlan;

    private boolean isShapeSelected;
    private SketchUndoManager mSketchUndoManager;

    private void addMeasurement(String resultText) {
        float value = (float) UnitsConverter.convertStringInputtoDouble(resultText);

        if (value != 0) {
            Measurement m = new Measurement();
            Calendar calendar = Calendar.getInstance();

            m.setId(uniqueIDGeneration("measure"));
            m.setCreatedDate(calendar.getTime());
            m.setResultTimestamp(System.currentTimeMillis());
            m.setResultValue(value);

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
    private Measurement getMeasurementLocation(Map<String, Measurement> entryMeasurements) {
        for (Map.Entry<String, Measurement> entryMeasurement : entryMeasurements.entrySet()) {
            return entryMeasurement.getValue();
        }
        return null;
    }

    // 设置编辑状态可点击
    private void setEditMode(boolean mode) {
        if (mDeleteButton != null) {
            mDeleteButton.setEnabled(mode ? true : false);
        }
        if (mEditMeasurementButton != null) {
            mEditMeasurementButton.setEnabled(mode ? true : false);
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
        if (isShapeSelected) {
            mHintTextView.setText(R.string.list_select_tip);
            mHintTextView.bringToFront();
        }
        mMeasurementListViewValuesTagArr = new ArrayList<Measurement>();
        mMeasurementListViewValuesUnTagArr = new ArrayList<Measurement>();

        ProjectController projectController = mProjectController;

        Project currentProject;

        Plan currentPlan;

        currentProject = (Project) projectController.getProjects().get(mProjectId);
        mCurrentProject = currentProject;

        setTypeOperation(0);

        if (currentProject != null) {
            // 加载计划
            if (currentProject.getPlans().isEmpty() || currentPlanId.equalsIgnoreCase("-1")) {
                currentPlan = Plan.newInstance(getResources().getString(R.string.unnamed_plan));
                currentProject.addPlan(currentPlan);
            } else {
                currentPlan = (Plan) currentProject.getPlans().get(currentPlanId);
            }
            mCurrentPlan = currentPlan;

            // 获取已标记的测量数据
            if (currentPlan != null && currentPlan.getLines() != null && !currentPlan.getLines().isEmpty()) {
                Map<String, Line> lineMap = currentPlan.getLines();
                for (Map.Entry<String, Line> lineEntry : lineMap.entrySet()) {
                    final String measurementId = lineEntry.getValue().getMeasurementId();
                    Measurement first = currentPlan.getMeasurement(measurementId);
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

            if (mMeasurementListViewValuesUnTagArr.size() >= 0) {
                mUntagCount.setText(String.valueOf(mMeasurementListViewValuesUnTagArr.size()));

                mListUnTagAdapter = new MeasurementListAdapter(getApplicationContext(),
                        mMeasurementListViewValuesUnTagArr);
                // 设置长度单位
                mListUnTagAdapter.setDistanceUnit(Session.getSession().getDistanceUnit(this));
                mListUnTagAdapter.setAngleUnit(Session.getSession().getAngleUnit(this));
                // 绑定
                mListViewUnTag.setAdapter(mListUnTagAdapter);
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
            if (mMeasurementListViewValuesTagArr.size() >= 0) {

                mTagCount.setText(String.valueOf(mMeasurementListViewValuesTagArr.size()));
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
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int height = displayMetrics.heightPixels;
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mListViewUnTag
                .getLayoutParams();
        mLL_vw01.post(new Runnable() {
            @Override
            public void run() {
                int lnVw01H = height - (mLL_vwHeader.getHeight() + mLL_vw01.getHeight() + mLL_vw01.getHeight()
                        );
                int totalHResult = getTotalHeightofListView();
                if (totalHResult < lnVw01H) {
                    lp.height = totalHResult;
                } else {
                    lp.height = lnVw01H;
                }
                mListViewUnTag.setLayoutParams(lp);
            }
        });
    }


    private int getTotalHeightofListView() {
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
        lp.height = 0;
        mListViewUnTag.setLayoutParams(lp);

    }

    private void expandCloseTagView() {
        mListViewTag.setVisibility(View.VISIBLE);
        ExpandAnimation expandAnimation = new ExpandAnimation(mListViewUnTag, 280);
        mListViewUnTag.startAnimation(expandAnimation);
    }

    private void saveProjectonSwipe() {
        ProjectController projectController = BaseApplication.getProjectController(BaseApplication
                .getActivity());
        projectController.saveProject(mCurrentProject);
    }

    private static ArrayList<Measurement> sortMeasurement(ArrayList<Measurement> results) {
        // Sorting the measurements
        if (results != null) {
            Collections.sort(results, new Comparator<Measurement>() {
                @Override
                public int compare(Measurement m1, Measurement m2) {
                    Date dateMeasurement1 = new Date(m1.getResultTimestamp());
                    dateMeasurement1 = new Date(m1.getResultTimestamp());
                    long dateM1 = dateMeasurement1.getTime();
                    dateMeasurement1 = new Date(m2.getResultTimestamp());
                    long dateM2 = dateMeasurement1.getTime();

                    return dateM1 < dateM2 ? 1 : -1;
                }
            });
        }
        return results;
    }


}
