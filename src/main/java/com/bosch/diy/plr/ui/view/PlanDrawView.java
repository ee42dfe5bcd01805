/*
 * Turns touches on the plan canvas into taps, wall drawing, drags of a selected wall or note,
 * panning of the whole plan and pinch zoom, and applies them to the shared Plan model.
 * dispatchTouchEvent converts the touch-down point to plan coordinates and decides which
 * recognizers start once the finger lifts or moves 20 pixels. It then feeds each later event
 * through handleGesture to the draw, drag, tap and pan handlers. These share the selection fields,
 * drag snapshots and magnifier, and report to every registered DrawPlanViewDelegate. All enable
 * flags start false, so nothing runs until setActionMode is called.
 */
package com.bosch.diy.plr.ui.view;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.enums.PlanActionMode;
import com.bosch.diy.plr.enums.UIGestureRecognizerState;
import com.bosch.diy.plr.enums.WallDrawMode;
import com.bosch.diy.plr.sketch.model.Angle;
import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.sketch.model.Rectangle;
import com.bosch.diy.plr.sketch.model.note.Note;
import com.bosch.diy.plr.sketch.shape.NamedAngleShape;
import com.bosch.diy.plr.sketch.shape.ShapeDrawable;
import com.bosch.diy.plr.sketch.shape.SketchItemDrawable;
import com.bosch.diy.plr.ui.activity.PlanActivity;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.util.CGPoint;
import com.bosch.diy.plr.util.CGSize;
import com.bosch.diy.plr.util.CGVector;
import com.bosch.diy.plr.util.MathUtils;
import com.bosch.diy.plr.util.Screen;
import com.bosch.diy.plr.util.WallTouchPos;

import enums.AngleTypeSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * plan, actionMode, mMode, mListener, selectedNote, selectedStickyNote, selectedAngleModel,
 * constScreenScale, constMaxDistance and the translation getters are not declared here and come
 * from PlanBaseView; every handler below reads and writes them.
 */
public class PlanDrawView extends PlanBaseView {

    /**
     * Recognizer identifiers passed to gestureRecognizerShouldBegin. Only their identity matters:
     * each call compares one of them against the requested type.
     */
    private static final int DRAG_PLAN_RECOGNIZER = 4;
    private static final int DRAG_RECOGNIZER = 2;
    private static final int DRAW_RECOGNIZER = 1;
    /**
     * Both cross-hair flags are static, so a value set through the instance setters is seen by
     * every PlanDrawView and by the static getters.
     */
    private static boolean isCrossHairDragEnabled;
    private static boolean isCrossHairEditEnabled;
    private static final String TAG = "PlanDrawView";
    private static final int TAP_RECOGNIZER = 3;
    /**
     * Models moved by the current drag. They are set when handleDragGesture sees Began and are
     * cleared in its default branch, which every Ended also reaches by falling through.
     */
    private Angle dragAngleModel;
    private Line dragLineModel;
    private boolean dragPlanRecognizerEnabled;
    private boolean dragPlanRecognizerStarted;
    /**
     * 根据触摸点拖动的点的指针
     */
    private Point dragPoint;
    /**
     * Snapshots of a rectangle's four corners, or an angle's three vertices, taken when a drag
     * begins. When the drag ends they are put back on the shape for a moment before the dropped
     * positions are set again.
     */
    private Point dragPoint1;
    private Point dragPoint2;
    private Point dragPoint3;
    private Point dragPoint4;
    /**
     * 启用和控制拖动
     */
    private boolean dragRecognizerEnabled;
    /**
     * 控制拖动开始和结束的布尔值
     */
    private boolean dragRecognizerStarted;
    private Rectangle dragRectModel;
    /**
     * Listeners notified in registration order by the delegate helpers; addDrawPlanViewDelegate
     * keeps each listener in the list at most once.
     */
    private ArrayList<DrawPlanViewDelegate> drawPlanViewDelegates;
    private boolean drawRecognizerEnabled;
    /**
     * 绘制手势是否已开始
     */
    private boolean drawRecognizerStarted;
    private boolean isTouchInterceptDisabled;
    /**
     * Progress of an angle being drawn: 0 idle, 1 while the first leg follows the finger, 2 once
     * the direction has turned. Only state 2 lets the angle be added to the plan when the finger
     * lifts.
     */
    private int mAngleState = 0;
    /**
     * Set by setTranslation when the view has a nonzero offset or a zoom other than 1.
     * handleDragPlanGesture moves the plan only while this is true.
     */
    private boolean mCanScrollView = false;
    /**
     * Direction from the angle's Point1 to the finger, recorded the first time the finger is far
     * enough away. Later directions are compared with it to detect the turn into the second leg.
     */
    private Float mLineAngle;
    private MagnifierView magnifierView;
    private NamedAngleShape mNamedAngleShape;
    /**
     * 上一次触摸点的平面坐标，用于计算拖动增量
     */
    private CGPoint mTouchPoint;
    private long mTapTimestamp;
    /**
     * 当前手势识别状态
     */
    private UIGestureRecognizerState recognizerState;
    private ScaleGestureDetector scaleDetector;
    private boolean scalePlanRecognizerEnabled;
    /**
     * 手势选中的线段和矩形模型
     */
    private Line selectedLineModel;
    private Rectangle selectedRectModel;
    /**
     * 点击手势启用和启动
     */
    private boolean tapRecognizerEnabled;
    private boolean tapRecognizerStarted;
    /**
     * 触摸起点的屏幕坐标
     */
    private CGPoint touchStart;
    /**
     * 触摸点在线、角度或矩形上的位置
     */
    private WallTouchPos touchWallLocation;
    /**
     * 拖动起点的平面坐标（已按当前缩放换算）
     */
    private CGPoint translatedDragStart;
    /**
     * translatedPosition holds the current finger in plan coordinates and is recomputed on each
     * move. translatedStart holds the clamped touch-down point and may later be projected onto a
     * wall.
     */
    private CGPoint translatedPosition;
    private CGPoint translatedStart;


    /**
     * View offset captured when a plan pan begins. Each later move adds the finger's total
     * displacement to it.
     */
    private CGPoint translationDragStart;

    private int currentColor;
    /**
     * Extra scroll room beyond the zoomed content. getMaxSize adds it to the limits used by
     * setTranslation.
     */
    private int mCrossHairPicSize = 0;
    private float mMaxWidhtOffset = 0;
    private float mMaxHeightOffset = 0;
    private Vibrator vibrator;

    /**
     * Each of the three constructors runs init, so the delegate list and the scale detector exist
     * whichever way the view is created.
     */
    public PlanDrawView(Context context) {
        super(context);
        init(context);
    }

    public PlanDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlanDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Newly drawn lines, rectangles and angles take currentColor. The vibrator is only fetched
     * here and handed out through getVibrator.
     */
    private void init(Context context) {
        currentColor = Line.getDefaultWallColor();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        drawPlanViewDelegates = new ArrayList<DrawPlanViewDelegate>();

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }


    public void addDrawPlanViewDelegate(DrawPlanViewDelegate d) {
        if (!drawPlanViewDelegates.contains(d)) {
            drawPlanViewDelegates.add(d);
        }
    }

    /**
     * 在用户触摸屏幕时接收触摸事件，根据截取的逻辑进行处理，记下触摸事件的相关数据
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While disabled, every event is refused without touching any gesture state, so a gesture
        // that was in progress simply stops receiving events.
        if (isTouchInterceptDisabled) {
            return false;
        }

        // A new touch clears all four started flags, so each gesture is classified afresh.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tapRecognizerStarted = false;
            dragRecognizerStarted = false;
            drawRecognizerStarted = false;
            dragPlanRecognizerStarted = false;
            recognizerState = UIGestureRecognizerState.Start;

            //为触摸事件赋初始值
            touchStart = new CGPoint(event.getX(), event.getY());
            translatedStart = new CGPoint();
            translatedPosition = new CGPoint();
            translatedDragStart = new CGPoint();
            translationDragStart = new CGPoint();

            // Screen to plan conversion: remove the view offset, undo the zoom, then apply
            // constScreenScale. Example: touch (300, 200), offset (-100, -50), zoom 2,
            // constScreenScale 1 gives ((300+100)/2, (200+50)/2) = (200, 125).
            translatedStart.x = (touchStart.x - getTranslationDx()) / getTranslationScale() * constScreenScale;
            translatedStart.y = (touchStart.y - getTranslationDy()) / getTranslationScale() * constScreenScale;

            // The start point is clamped into the plan bounds before any hit test uses it.
            verifyPosition(translatedStart);

            // The drag start begins equal to the touch point, so the grab offset is zero unless
            // handleDragGesture moves it onto a handle.
            translatedDragStart.set(translatedStart);

        } else {

            // Classification happens only while the state is still Start, which means at most once
            // per touch.
            if (recognizerState == UIGestureRecognizerState.Start) {
                /*
                 * 检测用户的手是否移动了足够远的距离
                 */
                final float xMoveDistance = Math.abs(event.getX() - touchStart.x);
                final float yMoveDistance = Math.abs(event.getY() - touchStart.y);

                // Any action other than a move while still in Start, such as lifting the finger
                // before it has travelled 20 pixels, makes the gesture a tap candidate.
                if (event.getAction() != MotionEvent.ACTION_MOVE) {
                    recognizerState = UIGestureRecognizerState.Began;
                    tapRecognizerStarted = gestureRecognizerShouldBegin(event, TAP_RECOGNIZER);
                } else {
                    // A move of at least 20 pixels on either axis starts the gesture. For example,
                    // a move of (15, 25) qualifies. The order matters: the drag check may cancel
                    // the draw just started, and the plan-pan check reads dragRecognizerStarted,
                    // so an item drag wins over panning.
                    if ((xMoveDistance >= 20) || (yMoveDistance >= 20)) {
                        recognizerState = UIGestureRecognizerState.Began;
                        drawRecognizerStarted = gestureRecognizerShouldBegin(event, DRAW_RECOGNIZER);
                        dragRecognizerStarted = gestureRecognizerShouldBegin(event, DRAG_RECOGNIZER);
                        dragPlanRecognizerStarted = gestureRecognizerShouldBegin(event, DRAG_PLAN_RECOGNIZER);
                    }
                }
            }

            // A lift after the gesture has reached Changed cannot be a tap. A lift straight from
            // Start passes the tap through with Ended, so handleTapGesture runs once, on release.
            if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)) {
                if (recognizerState == UIGestureRecognizerState.Changed) {
                    tapRecognizerStarted = false;
                }
                recognizerState = UIGestureRecognizerState.Ended;
            }

            // Runs on every event after touch-down and may cancel drawing when the touch-down
            // point lies on a selected shape of the current kind.
            disableDrawingOnTouchPosition();

            // A second finger turns the gesture into zoom and pan. The sketch mode is cleared, the
            // listener is told, any draw is cancelled, and the scale detector then sees every
            // event.
            if (scalePlanRecognizerEnabled) {
                if (event.getPointerCount() == 2) {
                    mMode = PlanBaseView.SketchMode.ModeNone;
                    mListener.onZoomPanActivated();
                    recognizerState = UIGestureRecognizerState.Began;
                    dragPlanRecognizerEnabled = true;
                    drawRecognizerStarted = false;
                }
                scaleDetector.onTouchEvent(event);
            }

            handleGesture(recognizerState, event);

            // Began lasts for a single event. Handlers therefore see Began once and Changed on
            // every later move.
            if (recognizerState == UIGestureRecognizerState.Began) {
                recognizerState = UIGestureRecognizerState.Changed;
            }
        }

        // super.dispatchTouchEvent is never called, so the normal View touch dispatch, including
        // onTouchEvent, does not receive these events.
        return true;

    }

    /**
     * In Draw, Rectangle or Angle mode, if a shape of that kind is selected and the touch-down
     * point lies on the shape hit there, the draw is cancelled so the gesture edits instead of
     * drawing. The tolerance shrinks with zoom: if constMaxDistance were 40, zoom 2 would give 20
     * plan units.
     */
    private void disableDrawingOnTouchPosition() {

        float maxDistance = constMaxDistance / getTranslationScale();

        Line l = plan.hitLineTest(translatedStart, maxDistance, true);

        if (actionMode == PlanActionMode.Draw) {
            if (selectedLineModel != null && l != null) {
                WallTouchPos touchWallLocationTemp = l.hitTest(translatedStart, maxDistance, false);
                if (touchWallLocationTemp != WallTouchPos.None) {
                    drawRecognizerStarted = false;
                }
            }
        }

        Rectangle r = plan.hitRectTest(translatedStart, maxDistance, true);

        if (actionMode == PlanActionMode.Rectangle) {
            if (selectedRectModel != null && r != null) {
                WallTouchPos touchWallLocationTemp = r.hitTest(translatedStart, maxDistance, false);
                if (touchWallLocationTemp != WallTouchPos.None) {
                    drawRecognizerStarted = false;
                }
            }
        }

        Angle a = plan.hitAngleTest(translatedStart, maxDistance, true);

        if (actionMode == PlanActionMode.Angle) {
            if (selectedAngleModel != null && a != null) {
                AngleTypeSelection touchWallLocationTemp = a.hitTest(translatedStart, maxDistance, false);
                if (touchWallLocationTemp != AngleTypeSelection.None) {
                    drawRecognizerStarted = false;
                }
            }
        }

    }

    public boolean isTouchInterceptDisabled() {
        return isTouchInterceptDisabled;
    }

    public void removeDrawPlanViewDelegate(DrawPlanViewDelegate d) {
        drawPlanViewDelegates.remove(d);
    }


    /**
     * super.setActionMode and the magnifier update only run on a real change, but the enable flags
     * below are recomputed on every call. For example, Draw enables draw, drag, tap, plan-pan and
     * scale, while None disables drag, tap and scale.
     */
    @Override
    public void setActionMode(PlanActionMode newActionMode) {

        if (actionMode != newActionMode) {
            super.setActionMode(newActionMode);

            if (magnifierView != null) {
                magnifierView.setActionMode(newActionMode);
            }
        }

        // Entering StickyNotes mode drops the note selection, and entering Note mode drops the
        // sticky-note selection, so only one of the two stays selected.
        if (actionMode == PlanActionMode.StickyNotes) {
            selectedNote = null;
        } else if (actionMode == PlanActionMode.Note) {
            selectedStickyNote = null;
        }

        drawRecognizerEnabled = false;
        // dragPlanRecognizerEnabled is set false here but set true again below for the same modes.
        // In other modes it keeps its previous value, and gestureRecognizerShouldBegin only starts
        // a plan pan in Select mode anyway.
        if (actionMode != PlanActionMode.Select) {
            if (actionMode == PlanActionMode.Draw || actionMode == PlanActionMode.Rectangle || actionMode == PlanActionMode.Angle) {
                drawRecognizerEnabled = true;
                dragPlanRecognizerEnabled = false;
            }
        }
        dragRecognizerEnabled = (actionMode != PlanActionMode.None);
        tapRecognizerEnabled = (actionMode != PlanActionMode.None);
        if (actionMode == PlanActionMode.Select || actionMode == PlanActionMode.Draw || actionMode == PlanActionMode.Rectangle || actionMode == PlanActionMode.Angle) {
            dragPlanRecognizerEnabled = true;
        }
        scalePlanRecognizerEnabled = (actionMode != PlanActionMode.None);
    }

    /**
     * While set, dispatchTouchEvent refuses every event.
     */
    public void setInterceptTouchDisabled(boolean isTouchInterceptDisabled) {
        this.isTouchInterceptDisabled = isTouchInterceptDisabled;
    }


    /**
     * The magnifier is looked up by id among the parent's children and only when the parent is a
     * ViewGroup. Otherwise the previous reference is kept, which may be null.
     */
    @Override
    public void setPlan(Plan plan) {
        super.setPlan(plan);

        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            magnifierView = (MagnifierView) parent.findViewById(R.id.magnifier_view);
        }
        if (magnifierView != null) {
            magnifierView.setPicture(plan);
        }
    }


    /**
     * Offsets are clamped to the range from minus the maximum up to 0. Example: width 1000, height
     * 600, zoom 2, no extra offsets gives a maximum of (1000, 600). dx -1200 becomes -1000, and dx
     * +50 becomes 0. Clamping is skipped until the view has a height.
     */
    @Override
    public void setTranslation(float dScale, float dx, float dy) {

        if (getHeight() > 0) {

            CGPoint maxSize = getMaxSize(dScale);
            dx = -1 * Math.max(0, Math.min(maxSize.x, -dx));
            dy = -1 * Math.max(0, Math.min(maxSize.y, -dy));

            mCanScrollView = (dx != 0 || dy != 0 || dScale != 1);
        }
        super.setTranslation(dScale, dx, dy);

        // The plan stores the positive content offset and the zoom, so it matches what the view
        // shows.
        plan.getContentOffset().x = -dx;
        plan.getContentOffset().y = -dy;
        plan.setZoomScale(dScale);

    }

    /**
     * At zoom 1 the limits are just the extra offsets. Each step of zoom adds one view width or
     * height, for example zoom 3 on a 1000-wide view allows 2000 plus the extra.
     */
    public CGPoint getMaxSize(float scale) {

        float maxWidhtOffset = ((scale - 1) * getWidth()) + mMaxWidhtOffset;
        float maxHeightOffset = ((scale - 1) * getHeight()) + mMaxHeightOffset;

        return new CGPoint(maxWidhtOffset, maxHeightOffset);
    }

    /**
     * Passes the mode to PlanBaseView only when it actually changes.
     */
    @Override
    public void setWallDrawMode(WallDrawMode newWallDrawMode) {
        if (wallDrawMode != newWallDrawMode) {
            super.setWallDrawMode(newWallDrawMode);
        }
    }

    /**
     * The new extra room takes effect on the next setTranslation call.
     */
    public void setMaxWidhtOffset(float maxWidhtOffset) {
        mMaxWidhtOffset = maxWidhtOffset;
    }

    public void setMaxHeightOffset(float maxHeightOffset) {
        mMaxHeightOffset = maxHeightOffset;
    }

    /**
     * Like the other delegate helpers below, this forwards one event to every registered delegate
     * in list order.
     */
    private void delegateDoScrolling(float scale) {
        for (DrawPlanViewDelegate d : drawPlanViewDelegates) {
            d.doScrolling(scale);
        }
    }

    private void delegateEndScrolling(float scale) {
        for (DrawPlanViewDelegate d : drawPlanViewDelegates) {
            d.endScrolling(scale);
        }
    }

    private void delegateOnDragEnded() {
        for (DrawPlanViewDelegate d : drawPlanViewDelegates) {
            d.onDragEnded();
        }
    }

    private void delegateOnDragging() {
        for (DrawPlanViewDelegate d : drawPlanViewDelegates) {
            d.onDragging();
        }
    }

    private void delegateOnDragStarted() {
        for (DrawPlanViewDelegate d : drawPlanViewDelegates) {
            d.onDragStarted();
        }
    }

    private void delegateOnViewTapRelease() {
        for (DrawPlanViewDelegate d : drawPlanViewDelegates) {
            d.onViewSpaceTapRelease();
        }
    }

    /**
     * Called once per recognizer at classification. For draw, canDraw is true in Draw, Rectangle
     * and Angle modes, and then exactly one pointer is required. Outside those modes the
     * expression returns true, but the draw flag is only enabled in those modes.
     */
    private boolean gestureRecognizerShouldBegin(MotionEvent event, int recognizerType) {
        if ((drawRecognizerEnabled) && (recognizerType == DRAW_RECOGNIZER)) {
            boolean canDraw = false;

            if (actionMode != PlanActionMode.Select) {
                if (actionMode == PlanActionMode.Draw ||
                        actionMode == PlanActionMode.Rectangle || actionMode == PlanActionMode.Angle) {
                    canDraw = true;
                }
            }

            int numberOfTouchesRequired = 1;
            return (event.getPointerCount() == numberOfTouchesRequired) || !canDraw;
        } else if ((tapRecognizerEnabled) && (recognizerType == TAP_RECOGNIZER)) {
            // A tap needs exactly one pointer. The other conditions are joined with OR, so a
            // plan with any note or sticky note is enough on its own.
            if (event.getPointerCount() == 1 && (actionMode == PlanActionMode.Note || actionMode == PlanActionMode.StickyNotes || plan.hasWallAngles() ||
                    plan.getNotes().size() > 0 || plan.getStickyNotes().size() > 0 || plan.hasWallRects() || plan.hasWallLines() || actionMode == PlanActionMode.Draw)) {
                return true;
            }

        } else if ((dragPlanRecognizerEnabled) && (recognizerType == DRAG_PLAN_RECOGNIZER) && actionMode == PlanActionMode.Select) {
            return (event.getPointerCount() == 1) && (!dragRecognizerStarted);
        } else if ((dragRecognizerEnabled) && (recognizerType == DRAG_RECOGNIZER) && (event.getPointerCount() == 1)) {
            if (plan.hasWallLines() || plan.getNotes().size() != 0 || plan.getStickyNotes().size() != 0 || plan.hasWallRects() || plan.hasWallAngles()) {
                if (selectedRectModel != null || selectedLineModel != null || (getSelectedAngleModel() != null && actionMode == PlanActionMode.Select)
                        ) {
                    return true;
                }
                // The note grab radius shrinks with the square root of zoom: 35 at zoom 1 and 17.5
                // at zoom 4, so it stays easier to hit than full scaling would allow.
                final float selectRadius = 35 * (float) (1 / Math.sqrt(getTranslationScale()));
                Note hitNote = plan.hitNoteTest(translatedStart, selectRadius);
                Note hitstickyNote = plan.hitstickyNoteTest(translatedStart, selectRadius);
                // Notes are checked before sticky notes. Grabbing a note that is not yet selected
                // cancels the draw that may have started and selects the note, which switches the
                // mode to Note.
                if (hitNote != null) {
                    if (selectedNote != hitNote) {
                        drawRecognizerStarted = false;
                        selectNote(hitNote);
                    }
                    return true;
                } else if (hitstickyNote != null) {
                    if (selectedStickyNote != hitstickyNote) {
                        drawRecognizerStarted = false;
                        selectStikcyNote(hitstickyNote);
                    }
                    return true;
                } else {

                    // In note modes no wall hit test is made. The final angle check needs Angle
                    // mode, so the result is false.
                    if (actionMode == PlanActionMode.Note || actionMode == PlanActionMode.StickyNotes) {

                    } else {

                        float maxDistance = constMaxDistance / getTranslationScale();

                        // In Select mode every angle, then every line, then every rectangle is
                        // tested from the last in the list to the first. The first hit deselects
                        // both note kinds and starts the drag.
                        if (actionMode == PlanActionMode.Select) {
                            List<Angle> angle = plan.getAllWallAngles();
                            for (int ID = angle.size() - 1; ID >= 0; ID--) {
                                Angle a = angle.get(ID);
                                AngleTypeSelection touchWallLocationTemp = a.hitTest(translatedStart, maxDistance, false);
                                if (touchWallLocationTemp != AngleTypeSelection.None) {
                                    deselectNote();
                                    deselectStickyNote();
                                    return true;
                                }
                            }

                            List<Line> line = plan.getAllWallLines();
                            for (int ID = line.size() - 1; ID >= 0; ID--) {
                                Line l = line.get(ID);
                                WallTouchPos touchWallLocationTemp = l.hitTest(translatedStart, maxDistance, false);
                                if (touchWallLocationTemp != WallTouchPos.None) {
                                    deselectNote();
                                    deselectStickyNote();
                                    return true;
                                }
                            }

                            List<Rectangle> rect = plan.getAllWallRects();
                            for (int ID = rect.size() - 1; ID >= 0; ID--) {
                                Rectangle r = rect.get(ID);
                                WallTouchPos touchWallLocationTemp = r.hitTest(translatedStart, maxDistance, false);
                                if (touchWallLocationTemp != WallTouchPos.None) {
                                    deselectNote();
                                    deselectStickyNote();
                                    return true;
                                }
                            }
                        }

                        // Outside Select mode a drag starts only on the shape of the current
                        // mode's kind that the plan's hit test returns, and only while a shape of
                        // that kind is selected.
                        Line l = plan.hitLineTest(translatedStart, maxDistance, true);
                        Rectangle r = plan.hitRectTest(translatedStart, maxDistance, true);
                        Angle a = plan.hitAngleTest(translatedStart, maxDistance, true);

                        if (actionMode == PlanActionMode.Angle) {
                            if (selectedAngleModel != null && a != null) {
                                AngleTypeSelection touchWallLocationTemp = a.hitTest(translatedStart, maxDistance, false);
                                if (touchWallLocationTemp != AngleTypeSelection.None) {
                                    deselectNote();
                                    deselectStickyNote();
                                    return true;
                                }
                            }
                        }

                        if (actionMode == PlanActionMode.Rectangle) {
                            if (selectedRectModel != null && r != null) {
                                WallTouchPos touchWallLocationTemp = r.hitTest(translatedStart, maxDistance, false);
                                if (touchWallLocationTemp != WallTouchPos.None) {
                                    deselectNote();
                                    deselectStickyNote();
                                    return true;
                                }
                            }
                        }

                        if (actionMode == PlanActionMode.Draw) {
                            if (selectedLineModel != null && l != null) {
                                WallTouchPos touchWallLocationTemp = l.hitTest(translatedStart, maxDistance, false);
                                if (touchWallLocationTemp != WallTouchPos.None) {
                                    deselectNote();
                                    deselectStickyNote();
                                    return true;
                                }
                            }
                        }
                    }

                    // In Angle mode a selected angle lets the drag start even when the touch
                    // missed every shape.
                    if (getSelectedAngleModel() != null) {
                        if (actionMode == PlanActionMode.Angle) {
                            return true;
                        }
                    }
                }

            }
        }
        return false;
    }

    /**
     * Wall selections are cleared first, so a note is never selected together with a wall. The
     * mode switches only when the note actually changes, while the delegates are told on every
     * call, even with the same note.
     */
    private void selectNote(Note note) {

        if (note != null && selectedAngleModel != null) {
            deselectWallAngle();
        }

        if (note != null && selectedLineModel != null) {
            deselectWallLines();
        }

        if (note != null && selectedRectModel != null) {
            deselectWallRect();
        }

        Note oldNote = selectedNote;

        if (oldNote != note) {
            selectedNote = note;
            setActionMode(PlanActionMode.Note);
        }

        delegateOnSelectedNoteChanged(selectedNote, oldNote);
    }

    /**
     * Mirrors selectNote for sticky notes. Switching to StickyNotes mode also clears any selected
     * note through setActionMode.
     */
    private void selectStikcyNote(Note note) {

        if (note != null && selectedAngleModel != null) {
            deselectWallAngle();
        }

        if (note != null && selectedLineModel != null) {
            deselectWallLines();
        }

        if (note != null && selectedRectModel != null) {
            deselectWallRect();
        }

        Note oldNote = selectedStickyNote;

        if (oldNote != note) {
            selectedStickyNote = note;
            setActionMode(PlanActionMode.StickyNotes);
        }

        delegateOnSelectedStickyNoteChanged(selectedStickyNote, oldNote);
    }

    private void delegateOnSelectedNoteChanged(Note selectedNote, Note oldNote) {
        for (DrawPlanViewDelegate d : drawPlanViewDelegates) {
            d.onSelectedNoteChanged(selectedNote, oldNote);
        }
    }

    private void delegateOnSelectedStickyNoteChanged(Note selectedNote, Note oldNote) {
        for (DrawPlanViewDelegate d : drawPlanViewDelegates) {
            d.onSelectedStickyNoteChanged(selectedNote, oldNote);
        }
    }

    /**
     * Began records the view offset. Each Changed sets the offset to that start plus the finger's
     * displacement from touch-down. Example: start dx -300 and finger 120 pixels right gives -180,
     * which setTranslation then clamps.
     */
    private void handleDragPlanGesture(UIGestureRecognizerState dragGestureState, MotionEvent event) {
        // A second finger ends the pan for the rest of this touch, because only the next
        // touch-down resets the started flag.
        if (event.getPointerCount() > 1) {
            dragPlanRecognizerStarted = false;
            return;
        }
        switch (dragGestureState) {
            /**
             * 触摸开始滑动
             */
            case Began:
                translationDragStart.set(getTranslationDx(), getTranslationDy());
                break;
            /**
             * 触摸正在滑动
             */
            case Changed:
                float iniX = event.getX() - touchStart.x;
                float iniY = event.getY() - touchStart.y;

                float tempX = translationDragStart.x + iniX;
                float tempY = translationDragStart.y + iniY;
                if (mCanScrollView) {
                    setTranslation(getTranslationScale(), tempX, tempY);
                }
                delegateDoScrolling(getTranslationScale());
                break;
            /**
             * 滑动结束
             */
            case Ended:
                // Ended falls through to the default branch, so a finished pan also redraws.
                delegateEndScrolling(getTranslationScale());
            default:
                invalidate();
                break;
        }
    }

    /**
     * Handlers are tried in the order draw, drag, tap, pan, and more than one may run for the same
     * event when several flags were started.
     */
    private void handleGesture(UIGestureRecognizerState gestureState, MotionEvent event) {

        if (drawRecognizerStarted) {
            handleDrawGesture(gestureState, event);
        }

        if (dragRecognizerStarted) {
            handleDragGesture(gestureState, event);
        }

        if (tapRecognizerStarted) {
            handleTapGesture(gestureState, event);
        }

        if (dragPlanRecognizerStarted) {
            handleDragPlanGesture(gestureState, event);
        }

    }

    /**
     * Began picks what will move and records the grab offset in translatedDragStart. Changed moves
     * it by the finger, and Ended commits it through the listener. Always returns true once a plan
     * is set.
     */
    private boolean handleDragGesture(UIGestureRecognizerState dragGestureState, MotionEvent event) {
        if (plan == null) {
            return false;
        }
        switch (dragGestureState) {
            /**
             * 滑动开始
             */
            case Began:
                // mTouchPoint is the baseline for moves that add a per-event delta, namely a
                // rectangle body or an angle side. It starts at the event that began the drag,
                // about 20 pixels past touch-down.
                if (mTouchPoint == null) {
                    mTouchPoint = new CGPoint();
                }
                float tempX = event.getX();
                float tempY = event.getY();
                //将手动触摸点转换为数值xy位置
                float ix = (tempX - getTranslationDx()) / getTranslationScale() * constScreenScale;
                float iy = (tempY - getTranslationDy()) / getTranslationScale() * constScreenScale;
                mTouchPoint.x = ix;
                mTouchPoint.y = iy;

                delegateOnTouchStarted(true);

                dragLineModel = null;
                dragRectModel = null;


                dragAngleModel = null;
                touchWallLocation = WallTouchPos.None;
                float maxDistance = constMaxDistance / getTranslationScale();
                plan.hitLineTest(translatedStart, maxDistance, true);
                plan.hitRectTest(translatedStart, maxDistance, false);
                plan.hitAngleTest(translatedStart, maxDistance, true);

                // On a selected line's body, dragPoint is a new point at the line's center. On an
                // end, it is the line's own endpoint object, so moving dragPoint moves the
                // endpoint. Example: endpoint (500, 300), touch (510, 305), finger at (600, 400)
                // puts the endpoint at (590, 395).
                if (getSelectedWallLine() != null) {
                    touchWallLocation = getSelectedWallLine().hitLineTest(translatedStart, maxDistance, true);
                    if (touchWallLocation == WallTouchPos.Wall) {
                        dragLineModel = getSelectedWallLine();
                        dragLineModel.setSelected(true);
                        dragLineModel.setConnected(true);
                        dragPoint = plan.createPointWithPosition(getSelectedWallLine().getCenterPoint());
                        translatedDragStart.set(dragPoint.mX, dragPoint.mY);
                    } else if (touchWallLocation != WallTouchPos.None) {
                        dragLineModel = getSelectedWallLine();
                        dragLineModel.setSelected(true);
                        dragLineModel.setConnected(true);
                        if (touchWallLocation == WallTouchPos.Start) {
                            dragPoint = getSelectedWallLine().getPoint1();
                        } else if (touchWallLocation == WallTouchPos.End) {
                            dragPoint = getSelectedWallLine().getPoint2();
                        }
                        translatedDragStart.set(new CGPoint(dragPoint.mX, dragPoint.mY));
                    }
                    // setShapeMove(false) with onDrop before any change, paired with
                    // setShapeMove(true) and onDrop in Ended, gives the listener the shape before
                    // and after the drag.
                    setShapeMove(false);
                    mListener.onDrop(getSelectedWallLine());

                } else if (getSelectedWallRect() != null) {
                    setShapeMove(false);
                    mListener.onDrop(getSelectedWallRect());
                    dragRectModel = getSelectedWallRect();
                    touchWallLocation = getSelectedWallRect().hitTest(translatedStart, maxDistance, false);
                    dragRectModel.setSelected(true);
                    dragPoint1 = plan.createPointWithPosition(new CGPoint(getSelectedWallRect().getPoint1().mX, getSelectedWallRect().getPoint1().mY));
                    dragPoint2 = plan.createPointWithPosition(new CGPoint(getSelectedWallRect().getPoint2().mX, getSelectedWallRect().getPoint2().mY));
                    dragPoint3 = plan.createPointWithPosition(new CGPoint(getSelectedWallRect().getPoint3().mX, getSelectedWallRect().getPoint3().mY));
                    dragPoint4 = plan.createPointWithPosition(new CGPoint(getSelectedWallRect().getPoint4().mX, getSelectedWallRect().getPoint4().mY));

                    if (touchWallLocation != WallTouchPos.Wall && touchWallLocation != WallTouchPos.None) {
                        if (touchWallLocation == WallTouchPos.Point1) {
                            dragPoint = plan.createPointWithPosition(new CGPoint(getSelectedWallRect().getPoint1().mX, getSelectedWallRect().getPoint1().mY));
                        } else if (touchWallLocation == WallTouchPos.Point2) {
                            dragPoint = plan.createPointWithPosition(new CGPoint(getSelectedWallRect().getPoint2().mX, getSelectedWallRect().getPoint2().mY));
                        } else if (touchWallLocation == WallTouchPos.Point3) {
                            dragPoint = plan.createPointWithPosition(new CGPoint(getSelectedWallRect().getPoint3().mX, getSelectedWallRect().getPoint3().mY));
                        } else if (touchWallLocation == WallTouchPos.Point4) {
                            dragPoint = plan.createPointWithPosition(new CGPoint(getSelectedWallRect().getPoint4().mX, getSelectedWallRect().getPoint4().mY));
                        }
                        translatedDragStart.set(new CGPoint(dragPoint.mX, dragPoint.mY));
                    } else if (touchWallLocation == WallTouchPos.Wall) {
                        dragPoint = plan.createPointWithPosition(translatedStart);
                        translatedDragStart.set(new CGPoint(dragPoint.mX, dragPoint.mY));
                    }

                } else if (getSelectedAngleModel() != null) {
                    setShapeMove(false);
                    mListener.onDrop(getSelectedAngleModel());
                    dragAngleModel = getSelectedAngleModel();
                    dragAngleModel.setSideSelection(getSelectedAngleModel().getSideSelection());

                    AngleTypeSelection touchWallLocationTemp = dragAngleModel.hitTest(translatedStart, maxDistance, false);
                    dragAngleModel.setSelected(true);
                    dragPoint1 = plan.createPointWithPosition(new CGPoint(dragAngleModel.getPoint1().mX, dragAngleModel.getPoint1().mY));
                    dragPoint2 = plan.createPointWithPosition(new CGPoint(dragAngleModel.getPoint2().mX, dragAngleModel.getPoint2().mY));
                    dragPoint3 = plan.createPointWithPosition(new CGPoint(dragAngleModel.getPoint3().mX, dragAngleModel.getPoint3().mY));
                    if ((dragAngleModel.getSideSelection() == AngleTypeSelection.STATE_TOUCH_LINE_ONE_TWO) || (dragAngleModel.getSideSelection() == AngleTypeSelection.STATE_TOUCH_LINE_TWO_THREE)) {
                        dragPoint = plan.createPointWithPosition(translatedStart);
                        translatedDragStart.set(new CGPoint(dragPoint.getPosition()));
                    } else if (dragAngleModel.getSideSelection() != AngleTypeSelection.STATE_TOUCH_LINE_ONE_TWO || dragAngleModel.getSideSelection() != AngleTypeSelection.STATE_TOUCH_LINE_TWO_THREE && dragAngleModel.getSideSelection() != AngleTypeSelection.None) {
                        if (touchWallLocationTemp == AngleTypeSelection.Point1) {
                            dragPoint = plan.createPointWithPosition(new CGPoint(dragAngleModel.getPoint1().mX, dragAngleModel.getPoint1().mY));
                        } else if (touchWallLocationTemp == AngleTypeSelection.Point2) {
                            dragPoint = plan.createPointWithPosition(new CGPoint(dragAngleModel.getPoint2().mX, dragAngleModel.getPoint2().mY));
                        } else if (touchWallLocationTemp == AngleTypeSelection.Point3) {
                            dragPoint = plan.createPointWithPosition(new CGPoint(dragAngleModel.getPoint3().mX, dragAngleModel.getPoint3().mY));
                        }
                        if (dragPoint != null) {
                            translatedDragStart.set(new CGPoint(dragPoint.mX, dragPoint.mY));
                        }
                    }
                } else if (selectedNote != null) {
                    translatedDragStart.set(selectedNote.getPosition().mX, selectedNote.getPosition().mY);
                    setShapeMove(false);
                    mListener.onDrop(selectedNote);
                    delegateOnDragStarted();
                } else if (selectedStickyNote != null) {
                    translatedDragStart.set(selectedStickyNote.getPosition().mX, selectedStickyNote.getPosition().mY);
                    setShapeMove(false);
                    mListener.onDrop(selectedStickyNote);
                    delegateOnDragStarted();
                }

                // A wall drag reports its start only when a handle was found for dragPoint.
                if (dragPoint != null) {
                    delegateOnDragStarted();
                }
                break;
            /**
             * 移动滑动
             */
            case Changed:
                float changedX = event.getX();
                float changedY = event.getY();

                // The finger is converted to plan coordinates, and the grab offset is added.
                // Example: drag start (490, 295), touch-down (500, 300), finger now (600, 400)
                // gives a target of (590, 395).
                translatedPosition.set((changedX - getTranslationDx()) / getTranslationScale() * constScreenScale,
                        (changedY - getTranslationDy()) / getTranslationScale() * constScreenScale);
                float offsetX = translatedDragStart.x - translatedStart.x;
                float offsetY = translatedDragStart.y - translatedStart.y;

                float tempX1 = offsetX + translatedPosition.x;
                float tempY1 = offsetY + translatedPosition.y;


                // Notes follow the target without clamping and are moved even when no wall handle
                // exists.
                if (selectedNote != null) {
                    selectedNote.setPosition(new Point(tempX1, tempY1));
                    invalidate();
                    delegateOnDragging();
                }
                if (selectedStickyNote != null) {
                    selectedStickyNote.setPosition(new Point(tempX1, tempY1));
                    invalidate();
                    delegateOnDragging();
                }

                if (dragPoint == null) {
                    break;
                }
                if (dragLineModel != null) {
                    // The line body is re-centred on the clamped target. The magnifier is placed
                    // at the finger's screen position.
                    if (touchWallLocation == WallTouchPos.Wall) {

                        tempX1 = verifyPositionX(tempX1);
                        tempY1 = verifyPositionY(tempY1);

                        dragLineModel.setCenterPoint(tempX1, tempY1);
                        dragPoint.setPosition(tempX1, tempY1);


                        magnifierView.setPosition(changedX, changedY);
                        magnifierView.setTranslation(constScreenScale, getTranslationScale(),
                                -translatedPosition.x * getTranslationScale(),
                                -translatedPosition.y * getTranslationScale());
                        magnifierView.setVisibility(View.VISIBLE);

                    } else if ((touchWallLocation == WallTouchPos.Start || touchWallLocation == WallTouchPos.End)) {
                        tempX1 = verifyPositionX(tempX1);
                        tempY1 = verifyPositionY(tempY1);


                        dragPoint.setPosition(tempX1, tempY1);

                        magnifierView.setPosition(changedX, changedY);
                        magnifierView.setTranslation(constScreenScale, getTranslationScale(),
                                -translatedPosition.x * getTranslationScale(),
                                -translatedPosition.y * getTranslationScale());
                        magnifierView.setVisibility(View.VISIBLE);
                    }
                } else if (dragRectModel != null) {

                    // The rectangle body moves by the finger's change since the previous event.
                    // Example: previous (200, 100), now (205, 98) adds (5, -2) to every corner.
                    // Each corner is replaced by a new plan point, and then the corners are
                    // notified.
                    if (touchWallLocation == WallTouchPos.Wall) {

                        tempX1 = verifyPositionX(tempX1);
                        tempY1 = verifyPositionY(tempY1);

                        float deltaX = translatedPosition.x - mTouchPoint.x;
                        float deltaY = translatedPosition.y - mTouchPoint.y;

                        mTouchPoint.x = translatedPosition.x;
                        mTouchPoint.y = translatedPosition.y;

                        final CGPoint p1 = new CGPoint(dragRectModel.getPoint1().getX() + deltaX, dragRectModel.getPoint1().getY() + deltaY);
                        final CGPoint p2 = new CGPoint(dragRectModel.getPoint2().getX() + deltaX, dragRectModel.getPoint2().getY() + deltaY);
                        final CGPoint p3 = new CGPoint(dragRectModel.getPoint3().getX() + deltaX, dragRectModel.getPoint3().getY() + deltaY);
                        final CGPoint p4 = new CGPoint(dragRectModel.getPoint4().getX() + deltaX, dragRectModel.getPoint4().getY() + deltaY);

                        final Point corner1 = plan.createPointWithPosition(p1);
                        final Point corner2 = plan.createPointWithPosition(p2);
                        final Point corner3 = plan.createPointWithPosition(p3);
                        final Point corner4 = plan.createPointWithPosition(p4);

                        dragRectModel.setRectPositions(corner1, corner2, corner3, corner4);

                        dragRectModel.getPoint1().postInvalidateCornersNotification();
                        dragRectModel.getPoint2().postInvalidateCornersNotification();
                        dragRectModel.getPoint3().postInvalidateCornersNotification();
                        dragRectModel.getPoint4().postInvalidateCornersNotification();
                    }

                    // A corner drag places dragPoint at the clamped target and stores it in that
                    // corner's slot. The other three corners are not changed here.
                    if (touchWallLocation == WallTouchPos.Point1) {
                        tempX1 = verifyPositionX(tempX1);
                        tempY1 = verifyPositionY(tempY1);
                        dragPoint.setPosition(tempX1, tempY1);
                        dragRectModel.setPoint1(dragPoint);
                    } else if (touchWallLocation == WallTouchPos.Point2) {
                        tempX1 = verifyPositionX(tempX1);
                        tempY1 = verifyPositionY(tempY1);
                        dragPoint.setPosition(tempX1, tempY1);
                        dragRectModel.setPoint2(dragPoint);
                    } else if (touchWallLocation == WallTouchPos.Point3) {
                        tempX1 = verifyPositionX(tempX1);
                        tempY1 = verifyPositionY(tempY1);
                        dragPoint.setPosition(tempX1, tempY1);
                        dragRectModel.setPoint3(dragPoint);
                    } else if (touchWallLocation == WallTouchPos.Point4) {
                        tempX1 = verifyPositionX(tempX1);
                        tempY1 = verifyPositionY(tempY1);
                        dragPoint.setPosition(tempX1, tempY1);
                        dragRectModel.setPoint4(dragPoint);
                    }

                    magnifierView.setPosition(tempX1, tempY1);
                    magnifierView.setTranslation(constScreenScale, getTranslationScale(),
                            -translatedPosition.x * getTranslationScale(),
                            -translatedPosition.y * getTranslationScale());
                    magnifierView.setVisibility(View.VISIBLE);

                } else if (dragAngleModel != null) {

                    // Dragging a side moves the whole angle by the per-event delta. The three
                    // vertices are read from the two lines and written to the angle's points and
                    // as new points on the lines, and the second line starts at the shared middle
                    // vertex.
                    if ((dragAngleModel.getSideSelection() == AngleTypeSelection.STATE_TOUCH_LINE_ONE_TWO) || (dragAngleModel.getSideSelection() == AngleTypeSelection.STATE_TOUCH_LINE_TWO_THREE)) {

                        float deltaX = translatedPosition.x - mTouchPoint.x;
                        float deltaY = translatedPosition.y - mTouchPoint.y;

                        mTouchPoint.x = translatedPosition.x;
                        mTouchPoint.y = translatedPosition.y;

                        final CGPoint p1 = new CGPoint(dragAngleModel.getLine1().getPoint1().mX + deltaX, dragAngleModel.getLine1().getPoint1().mY + deltaY);
                        final CGPoint p2 = new CGPoint(dragAngleModel.getLine1().getPoint2().mX + deltaX, dragAngleModel.getLine1().getPoint2().mY + deltaY);
                        final CGPoint p3 = new CGPoint(dragAngleModel.getLine2().getPoint2().mX + deltaX, dragAngleModel.getLine2().getPoint2().mY + deltaY);


                        dragAngleModel.getPoint1().setPosition(p1);
                        dragAngleModel.getPoint2().setPosition(p2);
                        dragAngleModel.getPoint3().setPosition(p3);


                        dragAngleModel.getLine1().setPoint1(new Point(p1.x, p1.y));
                        dragAngleModel.getLine1().setPoint2(new Point(p2.x, p2.y));
                        dragAngleModel.getLine2().setPoint1(new Point(p2.x, p2.y));
                        dragAngleModel.getLine2().setPoint2(new Point(p3.x, p3.y));
                    } else {

                        // A vertex drag stores the dragPoint object itself in the angle and in the
                        // line ends it touches. Since the object is shared, assigning it before or
                        // after setPosition gives the same result.
                        if (dragAngleModel.getSideSelection() == AngleTypeSelection.Point1) {
                            tempX1 = verifyPositionX(tempX1);
                            tempY1 = verifyPositionY(tempY1);
                            dragPoint.setPosition(tempX1, tempY1);
                            dragAngleModel.getLine1().setPoint1(dragPoint);
                            dragAngleModel.setPoint1(dragPoint);
                        } else if (dragAngleModel.getSideSelection() == AngleTypeSelection.Point2) {
                            tempX1 = verifyPositionX(tempX1);
                            tempY1 = verifyPositionY(tempY1);
                            dragAngleModel.getLine2().setPoint1(dragPoint);
                            dragPoint.setPosition(tempX1, tempY1);
                            dragAngleModel.setPoint2(dragPoint);
                        } else if (dragAngleModel.getSideSelection() == AngleTypeSelection.Point3) {
                            tempX1 = verifyPositionX(tempX1);
                            tempY1 = verifyPositionY(tempY1);
                            dragAngleModel.getLine2().setPoint2(dragPoint);
                            dragPoint.setPosition(tempX1, tempY1);
                            dragAngleModel.setPoint3(dragPoint);
                        }
                    }

                    magnifierView.setPosition(tempX1, tempY1);
                    magnifierView.setTranslation(constScreenScale, getTranslationScale(),
                            -translatedPosition.x * getTranslationScale(),
                            -translatedPosition.y * getTranslationScale());
                    magnifierView.setVisibility(View.VISIBLE);
                }

                // showMagnifierAtPosition runs after the branch-specific magnifier setup, so its
                // screen position and translation are the ones that remain.
                invalidate();
                if (dragPoint != null) {
                    showMagnifierAtPosition(changedX, changedY);
                }
                break;
            /**
             * 移动到触摸点位置放开手指
             */
            case Ended:
                // The note is set back to its drag-start position and then to the dropped one, so
                // its final position is where it was dropped. Deselecting it afterwards ends the
                // note drag.
                if (selectedNote != null) {
                    setShapeMove(true);
                    mListener.onDrop(selectedNote);
                    CGPoint droppedPosition = new CGPoint(selectedNote.getPosition().mX, selectedNote.getPosition().mY);
                    selectedNote.setPosition(new Point(translatedDragStart.x, translatedDragStart.y));
                    selectedNote.setPosition(new Point(droppedPosition.x, droppedPosition.y));
                    deselectNote();
                }

                if (selectedStickyNote != null) {
                    setShapeMove(true);
                    mListener.onDrop(selectedStickyNote);
                    CGPoint droppedPosition = new CGPoint(selectedStickyNote.getPosition().mX, selectedStickyNote.getPosition().mY);
                    selectedStickyNote.setPosition(new Point(translatedDragStart.x, translatedDragStart.y));
                    selectedStickyNote.setPosition(new Point(droppedPosition.x, droppedPosition.y));
                    deselectStickyNote();
                }

                // Touch end and drag end are reported for every drag, including a drag that found
                // no handle.
                delegateOnTouchStarted(false);
                delegateOnDragEnded();

                if (dragPoint == null) {
                    break;
                }
                // Drag models that are not the current selection lose their selected flag.
                if (dragLineModel != null && dragLineModel != selectedLineModel) {
                    dragLineModel.setSelected(false);
                }
                if (dragRectModel != null && dragRectModel != selectedRectModel) {
                    dragRectModel.setSelected(false);
                }
                if (dragAngleModel != null && dragAngleModel != getSelectedAngleModel()) {
                    dragAngleModel.setSelected(false);
                }


                // A moved line end is briefly set back to its start position and then to the
                // dropped position, the same pattern used for notes.
                if (dragLineModel != null) {
                    if ((touchWallLocation == WallTouchPos.Wall)) {
                        float px = dragLineModel.getCenterPoint().x;
                        float py = dragLineModel.getCenterPoint().y;
                        dragLineModel.setCenterPoint(px, py);
                    } else if ((touchWallLocation == WallTouchPos.Start || touchWallLocation == WallTouchPos.End)) {
                        if (touchWallLocation == WallTouchPos.Start && dragPoint != null) {
                            CGPoint droppedPosition = new CGPoint(dragLineModel.getPoint1().mX, dragLineModel.getPoint1().mY);
                            CGPoint dragStartPosition = new CGPoint(translatedDragStart.x, translatedDragStart.y);
                            dragLineModel.getPoint1().setPosition(dragStartPosition);
                            dragLineModel.getPoint1().setPosition(droppedPosition);
                        } else if (touchWallLocation == WallTouchPos.End && dragPoint != null) {
                            CGPoint droppedPosition = new CGPoint(dragLineModel.getPoint2().mX, dragLineModel.getPoint2().mY);
                            CGPoint dragStartPosition = new CGPoint(translatedDragStart.x, translatedDragStart.y);
                            dragLineModel.getPoint2().setPosition(dragStartPosition);
                            dragLineModel.getPoint2().setPosition(droppedPosition);
                        }
                    }
                }

                // The rectangle gets the snapshot corners from Began and then new plan points at
                // the dropped positions, followed by corner notifications.
                if (dragRectModel != null) {
                    if ((touchWallLocation == WallTouchPos.Point1
                            || touchWallLocation == WallTouchPos.Point2
                            || touchWallLocation == WallTouchPos.Point3
                            || touchWallLocation == WallTouchPos.Point4
                            || touchWallLocation == WallTouchPos.Wall)
                    ) {
                        CGPoint droppedPosition1 = new CGPoint(dragRectModel.getPoint1().mX, dragRectModel.getPoint1().mY);
                        CGPoint droppedPosition2 = new CGPoint(dragRectModel.getPoint2().mX, dragRectModel.getPoint2().mY);
                        CGPoint droppedPosition3 = new CGPoint(dragRectModel.getPoint3().mX, dragRectModel.getPoint3().mY);
                        CGPoint droppedPosition4 = new CGPoint(dragRectModel.getPoint4().mX, dragRectModel.getPoint4().mY);
                        Point droppedCorner1 = plan.createPointWithPosition(droppedPosition1);
                        Point droppedCorner2 = plan.createPointWithPosition(droppedPosition2);
                        Point droppedCorner3 = plan.createPointWithPosition(droppedPosition3);
                        Point droppedCorner4 = plan.createPointWithPosition(droppedPosition4);

                        dragRectModel.setRectPositions(dragPoint1, dragPoint2, dragPoint3, dragPoint4);

                        dragRectModel.setRectPositions(droppedCorner1, droppedCorner2, droppedCorner3, droppedCorner4);


                        dragRectModel.getPoint1().postInvalidateCornersNotification();
                        dragRectModel.getPoint2().postInvalidateCornersNotification();
                        dragRectModel.getPoint3().postInvalidateCornersNotification();
                        dragRectModel.getPoint4().postInvalidateCornersNotification();
                    }
                }

                // The angle's points and line ends are set to the Began snapshots, then to fresh
                // points at the dropped positions.
                if ((dragAngleModel != null) && (dragAngleModel.getSideSelection() == AngleTypeSelection.Point1
                        || dragAngleModel.getSideSelection() == AngleTypeSelection.Point2
                        || dragAngleModel.getSideSelection() == AngleTypeSelection.Point3
                        || dragAngleModel.getSideSelection() == AngleTypeSelection.STATE_TOUCH_LINE_ONE_TWO
                        || dragAngleModel.getSideSelection() == AngleTypeSelection.STATE_TOUCH_LINE_TWO_THREE)) {

                    Point point1p = new Point(dragAngleModel.getPoint1().mX, dragAngleModel.getPoint1().mY);
                    Point point2p = new Point(dragAngleModel.getPoint2().mX, dragAngleModel.getPoint2().mY);
                    Point point3p = new Point(dragAngleModel.getPoint3().mX, dragAngleModel.getPoint3().mY);

                    dragAngleModel.setPoint1(dragPoint1);
                    dragAngleModel.setPoint2(dragPoint2);
                    dragAngleModel.setPoint3(dragPoint3);
                    dragAngleModel.getLine1().setPoint1(dragPoint1);
                    dragAngleModel.getLine1().setPoint2(dragPoint2);
                    dragAngleModel.getLine2().setPoint1(dragPoint2);
                    dragAngleModel.getLine2().setPoint2(dragPoint3);
                    dragAngleModel.setPoint1(point1p);
                    dragAngleModel.setPoint2(point2p);
                    dragAngleModel.setPoint3(point3p);
                    dragAngleModel.getLine1().setPoint1(point1p);
                    dragAngleModel.getLine1().setPoint2(point2p);
                    dragAngleModel.getLine2().setPoint1(point2p);
                    dragAngleModel.getLine2().setPoint2(point3p);
                }


                if (dragLineModel != null) {
                    setShapeMove(true);
                    mListener.onDrop(dragLineModel);
                }

                if (dragRectModel != null) {
                    setShapeMove(true);
                    mListener.onDrop(dragRectModel);
                }

                if (dragAngleModel != null) {
                    setShapeMove(true);
                    mListener.onDrop(dragAngleModel);
                }

                // Every finished handle drag clears all wall selections, so the next drag needs
                // the shape to be selected again, for example by a tap.
                deselectObjectModels();

            // Reached by falling through from Ended or directly for any other state. It hides the
            // magnifier and clears all drag state, so the next drag starts clean.
            default:
                if (magnifierView != null)
                    magnifierView.setVisibility(View.GONE);
                dragLineModel = null;
                dragRectModel = null;
                dragAngleModel = null;
                dragPoint = null;
                dragPoint1 = null;
                dragPoint2 = null;
                dragPoint3 = null;
                dragPoint4 = null;
                invalidate();
                break;
        }

        return true;
    }

    public Line getSelectedWallLine() {
        return selectedLineModel;
    }

    public Rectangle getSelectedWallRect() {
        return selectedRectModel;
    }

    /**
     * 取消选择线、角、矩形对象模型。
     */
    public void deselectObjectModels() {
        if (selectedLineModel != null) {
            selectedLineModel.setSelected(false);
        }
        if (selectedRectModel != null) {
            selectedRectModel.setSelected(false);
        }
        if (selectedAngleModel != null) {
            selectedAngleModel.setSelected(false);
            selectedAngleModel.setSideSelection(AngleTypeSelection.None);
        }

        selectedLineModel = null;
        selectedRectModel = null;
        selectedAngleModel = null;

        for (Line l : plan.getAllWallLines()) {
            l.setSelected(false);
        }

        for (Rectangle r : plan.getAllWallRects()) {
            r.setSelected(false);
        }

        if (plan.getAllWallAngles().size() > 0) {
            for (Angle a : plan.getAllWallAngles()) {
                a.setSelected(false);
            }
        }
        invalidate();


        // The fields were cleared just above, so each delegate receives null for all three shape
        // kinds.
        delegateOnSelectedWallRectChanged(selectedRectModel);
        delegateOnSelectedWallChanged(selectedLineModel);
        delegateOnSelectedWallAngleChanged(selectedAngleModel);

        invalidate();
    }

    private void delegateOnTouchStarted(boolean isTouchStarted) {
        for (DrawPlanViewDelegate d : drawPlanViewDelegates) {
            d.onUserTouchEnable(isTouchStarted);
        }
    }

    /**
     * Every event first clears wall selections. Began creates a temporary shape in the plan's
     * insert lists, Changed stretches it, and Ended commits it. The default branch, reached from
     * Ended as well, empties the insert lists.
     */
    private boolean handleDrawGesture(UIGestureRecognizerState drawGestureState, MotionEvent event) {
        if (plan == null) {

            return false;
        }
        deselectObjectModels();

        List<Line> insertWallLines = plan.getInsertWallLines();
        List<Rectangle> insertWallRects = plan.getInsertWallRects();
        List<Angle> insertWallAngles = plan.getInsertWallAngles();

        switch (drawGestureState) {
            /**
             *各类墙体绘制开始
             */
            case Began:
                delegateOnTouchStarted(true);
                delegateOnDragStarted();
                // When drawing a line from the body of an existing wall, the start is replaced by
                // the intersection of the wall's line with a line through the touch along
                // MathUtils.CGVectorCrossProduct of the wall direction.
                if (wallDrawMode == WallDrawMode.Line) {
                    float maxDistance = constMaxDistance / getTranslationScale();
                    Line line = plan.hitLineTest(translatedStart, maxDistance, true);
                    if (line != null) {
                        WallTouchPos touchWallLocationTemp = line.hitTest(translatedStart, maxDistance, false);
                        if (touchWallLocationTemp == WallTouchPos.Wall) {
                            CGVector normalToVector = MathUtils.CGVectorCrossProduct(line.getNormalizedVector());
                            translatedStart = MathUtils.PointLineLineIntersection(line.getPoint1().getPosition(), line.getNormalizedVector(), translatedStart, normalToVector);
                        }
                    }
                }
                // translatedStart is overwritten with the created point's position, so the
                // rectangle corners built later start exactly there.
                Point startPoint = plan.createPointWithPosition(translatedStart);
                translatedStart.set(startPoint.getPosition());
                // A line follows the finger with its Point2, a rectangle with Point4 and an angle
                // with Point3. dragPoint records which of these is highlighted while moving.
                if (wallDrawMode == WallDrawMode.Line) {
                    Line line = plan.createLineWithStartPoint(startPoint, null, false, currentColor, 20.0f);
                    plan.setInsertWallLines(line);
                    dragPoint = line.getPoint2();
                } else if (wallDrawMode == WallDrawMode.Rect) {
                    Point Point1 = plan.createPointWithPosition(startPoint.getPosition());
                    Point Point2 = plan.createPointWithPosition(startPoint.getPosition());
                    Point Point3 = plan.createPointWithPosition(startPoint.getPosition());
                    Rectangle r = plan.createRectWithStartPoint(startPoint, Point1, Point2, Point3, false, currentColor, 20.0f);
                    plan.setInsertWallRect(r);
                    dragPoint = r.getPoint4();
                } else if (wallDrawMode == WallDrawMode.Angle) {
                    // mAngleState 1 means the first leg is being drawn and Point2 follows the
                    // finger. Each new angle starts without a remembered direction.
                    mAngleState = 1;
                    mLineAngle = null;
                    Angle a = plan.createAngleWithStartPoint(startPoint, null, null, false, currentColor, 20.0f);
                    plan.setInsertWallAngles(a);
                    dragPoint = a.getPoint3();
                }

                if (dragPoint != null) {
                    showMagnifierAtPosition(touchStart);
                }
                return true;
            /**
             * 各类墙位置变换
             */
            case Changed:
                Line line = null;
                Rectangle rect = null;
                Angle ang = null;
                float fromX = event.getX();
                float fromY = event.getY();

                // The finger is converted to plan coordinates, rounded to whole units and clamped.
                // Example: (123.4, 56.6) becomes (123, 57).
                translatedPosition.set((fromX - getTranslationDx()) / getTranslationScale() * constScreenScale,
                        (fromY - getTranslationDy()) / getTranslationScale() * constScreenScale);

                translatedPosition.x = Math.round(translatedPosition.x);
                translatedPosition.y = Math.round(translatedPosition.y);

                verifyPosition(translatedPosition);

                float maxDistance = constMaxDistance / getTranslationScale();
                // Snapping takes priority: an existing point within maxDistance replaces the
                // position. Otherwise a position near the new shape's own Point1 snaps onto
                // Point1.
                Point nearest = plan.findNearestPoint(translatedPosition, maxDistance, null);

                if (wallDrawMode == WallDrawMode.Line) {
                    if (insertWallLines.size() > 0) {
                        line = insertWallLines.get(0);
                    }
                    if (line != null) {
                        if (nearest != null) {
                            translatedPosition.set(new CGPoint(nearest.mX, nearest.mY));
                        } else {
                            if (line.getPoint1().distanceToPosition(new CGPoint(translatedPosition.x, translatedPosition.y)) < maxDistance) {
                                translatedPosition.set(new CGPoint(line.getPoint1().mX, line.getPoint1().mY));
                            }
                        }
                        // The end point is moved, then replaced with a new point at the same
                        // position. Both line ends are then notified.
                        line.getPoint2().setPosition(translatedPosition);
                        line.setPoint2(new Point(translatedPosition.x, translatedPosition.y));
                        line.getPoint1().postInvalidateCornersNotification();
                        line.getPoint2().postInvalidateCornersNotification();
                    }
                } else if (wallDrawMode == WallDrawMode.Rect) {

                    if (insertWallRects.size() > 0) {
                        rect = insertWallRects.get(0);
                    }
                    if (rect != null) {
                        if (nearest == null) {
                            if (rect.getPoint1().distanceToPosition(new CGPoint(translatedPosition.x, translatedPosition.y)) < maxDistance) {
                                if (translatedPosition != null) {
                                    translatedPosition.set(new CGPoint(rect.getPoint1().mX, rect.getPoint1().mY));
                                }
                            }
                        } else {
                            if (translatedPosition != null) {
                                translatedPosition.set(new CGPoint(nearest.mX, nearest.mY));
                            }
                        }

                        // The rectangle is always axis-aligned between start and finger. Example:
                        // start (100, 100) and finger (300, 250) give corners (100, 100), (300,
                        // 100), (300, 250), (100, 250).
                        rect.getPoint1().setPosition(new CGPoint(translatedStart.x, translatedStart.y));
                        rect.getPoint2().setPosition(new CGPoint(translatedPosition.x, translatedStart.y));
                        rect.getPoint3().setPosition(new CGPoint(translatedPosition.x, translatedPosition.y));
                        rect.getPoint4().setPosition(new CGPoint(translatedStart.x, translatedPosition.y));

                        rect.setPoint1(new Point(translatedStart.x, translatedStart.y));
                        rect.setPoint2(new Point(translatedPosition.x, translatedStart.y));
                        rect.setPoint3(new Point(translatedPosition.x, translatedPosition.y));
                        rect.setPoint4(new Point(translatedStart.x, translatedPosition.y));

                        rect.getPoint1().postInvalidateCornersNotification();
                        rect.getPoint2().postInvalidateCornersNotification();
                        rect.getPoint3().postInvalidateCornersNotification();
                        rect.getPoint4().postInvalidateCornersNotification();
                    }

                } else if (wallDrawMode == WallDrawMode.Angle) {
                    if (insertWallAngles.size() > 0) {
                        ang = insertWallAngles.get(0);
                    }
                    if (ang != null) {
                        if (nearest == null) {
                            if (ang.getPoint1().distanceToPosition(translatedPosition) < maxDistance) {
                                if (translatedPosition != null) {
                                    translatedPosition.set(new CGPoint(ang.getPoint1().mX, ang.getPoint1().mY));
                                }
                            }
                        } else {
                            if (translatedPosition != null) {
                                translatedPosition.set(new CGPoint(nearest.mX, nearest.mY));
                            }
                        }
                        // In state 1 Point2 follows the finger, while in state 2 it stays where
                        // the turn was detected.
                        if (mAngleState == 1) {
                            ang.getPoint2().setPosition(new CGPoint(translatedPosition.x, translatedPosition.y));
                            ang.setPoint2(new Point(translatedPosition.x, translatedPosition.y));
                        }

                        float distance = (float) Screen.getDistance(new CGPoint(ang.getPoint1().mX, ang.getPoint1().mY),
                                new CGPoint(translatedPosition.x, translatedPosition.y));
                        // Directions are only compared once the finger is farther from Point1 than
                        // Screen.dpToPx(75) times constScreenScale. The first such event stores
                        // the direction. A later difference above 10 moves state 1 to state 2
                        // without moving Point3 on that event. In state 2, Point3 follows only
                        // while the difference stays above 10.
                        if (distance > Screen.dpToPx(75) * constScreenScale) {

                            if (mLineAngle == null) {
                                mLineAngle = Screen.getAngleBetweenPoints(new CGPoint(ang.getPoint1().mX, ang.getPoint1().mY),
                                        new CGPoint(translatedPosition.x, translatedPosition.y));
                            } else {
                                final float angle = Screen.getAngleBetweenPoints(new CGPoint(ang.getPoint1().mX, ang.getPoint1().mY),
                                        new CGPoint(translatedPosition.x, translatedPosition.y));
                                float degree = Math.abs(angle - mLineAngle);

                                if (degree > 10) {
                                    if (mAngleState == 1) {
                                        mAngleState = 2;
                                    } else if (mAngleState == 2) {
                                        ang.getPoint3().setPosition(new CGPoint(translatedPosition.x, translatedPosition.y));
                                        ang.setPoint3(new Point(translatedPosition.x, translatedPosition.y));
                                    }
                                }
                            }


                        }

                        ang.getPoint1().postInvalidateCornersNotification();
                        ang.getPoint2().postInvalidateCornersNotification();
                        ang.getPoint3().postInvalidateCornersNotification();
                    }
                }
                // The end being dragged is highlighted while it is snapped to an existing point.
                if (dragPoint != null) {
                    showMagnifierAtPosition(fromX, fromY);
                    if (nearest != null) {
                        dragPoint.setHighlighted(true);
                    } else {
                        dragPoint.setHighlighted(false);
                    }
                }

                invalidate();
                return true;
            /**
             * 绘制结束
             */
            case Ended:
                delegateOnTouchStarted(false);
                delegateOnDragEnded();
                // canAdd is true only when at least one line is being inserted and every inserted
                // line reports isValid. Otherwise line2 stays null for the calls below.
                boolean canAdd = (insertWallLines.size() > 0) ? true : false;

                for (Line wallLine : insertWallLines) {
                    canAdd = canAdd && wallLine.isValid();
                }

                if (wallDrawMode == WallDrawMode.Line) {
                    Line line2 = null;
                    if (canAdd) {
                        line2 = insertWallLines.get(0);
                    }

                    if (line2 != null) {
                        line2.getPoint1().postInvalidateCornersNotification();
                        line2.getPoint2().postInvalidateCornersNotification();
                    }
                    plan.addWallLines(line2, null, null);
                    selectLineModel(line2);
                    mListener.onCreateShape(line2);
                } else if (wallDrawMode == WallDrawMode.Rect) {
                    Rectangle rect2 = null;
                    if (insertWallRects.size() > 0) {
                        rect2 = insertWallRects.get(0);
                    }
                    if (rect2 != null) {

                        // Each finished corner is moved onto the point found by
                        // plan.findNearestPoint with a search distance of 0, when one is returned.
                        Point p1 = plan.findNearestPoint(rect2.getPoint1().getPosition(), 0, null);
                        if (p1 != null) {
                            rect2.getPoint1().setPosition(p1.getX(), p1.getY());
                        }

                        Point p2 = plan.findNearestPoint(rect2.getPoint2().getPosition(), 0, null);
                        if (p2 != null) {
                            rect2.getPoint2().setPosition(p2.getX(), p2.getY());
                        }

                        Point p3 = plan.findNearestPoint(rect2.getPoint3().getPosition(), 0, null);
                        if (p3 != null) {
                            rect2.getPoint3().setPosition(p3.getX(), p3.getY());
                        }

                        Point p4 = plan.findNearestPoint(rect2.getPoint4().getPosition(), 0, null);
                        if (p4 != null) {
                            rect2.getPoint4().setPosition(p4.getX(), p4.getY());
                        }

                        rect2.getPoint1().postInvalidateCornersNotification();
                        rect2.getPoint2().postInvalidateCornersNotification();
                        rect2.getPoint3().postInvalidateCornersNotification();
                        rect2.getPoint4().postInvalidateCornersNotification();
                    }
                    // Each inserted rectangle is added and selected, and then all rectangle
                    // corners are recalculated.
                    for (Rectangle r1 : insertWallRects) {
                        plan.addWallRect(r1);
                        SelectedRectModel(r1);
                    }
                    mListener.onCreateShape(rect2);

                    plan.calculateAllRectCorners();
                } else if (wallDrawMode == WallDrawMode.Angle) {
                    // An angle is added only after the second leg has started. Otherwise the
                    // fall-through below clears the insert list and the angle is dropped.
                    // mAngleState returns to 0 only after an angle is added.
                    if (mAngleState == 2) {
                        Angle ang2 = null;
                        if (insertWallAngles.size() > 0) {
                            ang2 = insertWallAngles.get(0);
                        }
                        if (ang2 != null) {

                            final double currentAngle = Screen.getAngleBetweenPoints(ang2.getPoint1().getPosition(), ang2.getPoint2().getPosition());
                            final double oldAngle = Screen.getAngleBetweenPoints(ang2.getPoint3().getPosition(), ang2.getPoint2().getPosition());
                            if (Math.abs(oldAngle - currentAngle) > 10) {
                                if (Screen.getDistance(ang2.getPoint3().getPosition(), ang2.getPoint2().getPosition())
                                        > Screen.dpToPx(50) * constScreenScale) {
                                    ang2.getPoint1().setPosition(ang2.getPoint1().mX, ang2.getPoint1().mY);
                                    ang2.getPoint2().setPosition(ang2.getPoint2().mX, ang2.getPoint2().mY);
                                    ang2.getPoint3().setPosition(ang2.getPoint3().mX, ang2.getPoint3().mY);

                                    ang2.getPoint1().postInvalidateCornersNotification();
                                    ang2.getPoint2().postInvalidateCornersNotification();
                                    ang2.getPoint3().postInvalidateCornersNotification();
                                }
                            }
                        }
                        for (Angle a1 : insertWallAngles) {
                            SelectedAngleModel(a1);
                            plan.addWallAngles(a1);
                        }
                        mListener.onCreateShape(ang2);
                        plan.calculateAllAngleCorners();
                        mAngleState = 0;
                    }
                }

            // Reached after every Ended. It clears the insert lists so the temporary shape is not
            // kept there, and hides the magnifier.
            default:
                delegateOnTouchStarted(false);

                if (magnifierView != null)
                    magnifierView.setVisibility(View.GONE);
                dragPoint = null;
                insertWallLines.clear();
                insertWallRects.clear();
                insertWallAngles.clear();

                invalidate();
                break;
        }

        return true;

    }

    public boolean canDelete() {
        return selectedLineModel != null || selectedRectModel != null || selectedAngleModel != null;
    }

    /**
     * 选中角度模型
     */
    public void SelectedAngleModel(Angle newangel) {
        // The old angle loses its selected flag and the new one gains it. Whenever the selection
        // changes, both note kinds end up deselected. Delegates are told on every call, even with
        // the same angle.
        if (getSelectedAngleModel() != newangel) {
            if (getSelectedAngleModel() != null) {
                getSelectedAngleModel().setSelected(false);
            }

            setSelectedAngleModel(newangel);

            if (getSelectedAngleModel() != null) {
                getSelectedAngleModel().setSelected(true);
            }

            if (newangel != null || selectedNote != null || selectedStickyNote != null) {
                deselectNote();
                deselectStickyNote();
            }
            invalidate();
        }

        delegateOnSelectedWallAngleChanged(getSelectedAngleModel());
    }

    /**
     * Same pattern as SelectedAngleModel, for rectangles.
     */
    public void SelectedRectModel(Rectangle newRect) {
        Rectangle oldRect = selectedRectModel;

        if (oldRect != newRect) {
            if (oldRect != null) {
                oldRect.setSelected(false);
            }

            selectedRectModel = newRect;

            if (newRect != null) {
                newRect.setSelected(true);
            }

            if (newRect != null || selectedNote != null || selectedStickyNote != null) {
                deselectNote();
                deselectStickyNote();
            }
            invalidate();
        }

        delegateOnSelectedWallRectChanged(selectedRectModel);
    }

    /**
     * 选中线模型
     */
    public void selectLineModel(Line newLine) {
        // Same pattern as SelectedAngleModel, for lines.
        Line oldLine = selectedLineModel;

        if (oldLine != newLine) {
            if (oldLine != null) {
                oldLine.setSelected(false);
            }

            selectedLineModel = newLine;

            if (newLine != null) {
                newLine.setSelected(true);
            }

            if (newLine != null || selectedNote != null || selectedStickyNote != null) {
                deselectNote();
                deselectStickyNote();
            }
            invalidate();
        }

        delegateOnSelectedWallChanged(selectedLineModel);
    }

    private void delegateOnSelectedWallChanged(Line selectedLineModel) {
        for (DrawPlanViewDelegate d : drawPlanViewDelegates) {
            d.onSelectedWallLineChanged(selectedLineModel);
        }
    }

    private void delegateOnSelectedWallAngleChanged(Angle selectedAngleModel) {
        for (DrawPlanViewDelegate d : drawPlanViewDelegates) {
            d.onSelectedWallAngelChanged(selectedAngleModel);
        }
    }

    private void delegateOnSelectedWallRectChanged(Rectangle selectedRectModel) {
        for (DrawPlanViewDelegate d : drawPlanViewDelegates) {
            d.onSelectedWallRectChanged(selectedRectModel);
        }
    }

    /**
     * 处理点击手势
     */
    private void handleTapGesture(UIGestureRecognizerState tapGestureState, MotionEvent event) {
        // A tap first clears every wall selection. The hit radius is 23 times constScreenScale
        // divided by the square root of zoom: with constScreenScale 1 this is 23 at zoom 1 and
        // 11.5 at zoom 4.
        deselectObjectModels();

        final float zoomCompensation = (float) (1 / Math.sqrt(getTranslationScale()));
        float maxDistance = constScreenScale * 23 * zoomCompensation;

        Line l = plan.hitLineTest(translatedStart, maxDistance, true);

        Rectangle r = plan.hitRectTest(translatedStart, maxDistance, false);

        Angle a = plan.hitAngleTest(translatedStart, maxDistance, true);


        Note hitNote = plan.hitTest(translatedStart, maxDistance);
        Note hitStickyNote = plan.hitStickyTest(translatedStart, maxDistance);

        // True for Select, Draw, Rectangle, Angle, Note and StickyNotes. Any other mode does
        // nothing except the final tap-release call.
        boolean showLayersList = (actionMode == PlanActionMode.Select) || (actionMode == PlanActionMode.Draw || actionMode == PlanActionMode.Rectangle || actionMode == PlanActionMode.Angle || actionMode == PlanActionMode.Note
                || actionMode == PlanActionMode.StickyNotes);

        if (showLayersList) {
            if (actionMode == PlanActionMode.Select) {
                setActionMode(PlanActionMode.Select);
                delegateSetActionMode(PlanActionMode.Select);
            }

            // The hit decides the mode in this order: note with no sticky-note hit, sticky note,
            // line, rectangle, angle. A tap on a line in Select mode therefore switches to Draw,
            // and delegates hear each switch.
            if (hitNote != null && hitStickyNote == null) {
                setActionMode(PlanActionMode.Note);
                delegateSetActionMode(PlanActionMode.Note);
            } else if (hitStickyNote != null) {
                setActionMode(PlanActionMode.StickyNotes);
                delegateSetActionMode(PlanActionMode.StickyNotes);
            } else if (l != null) {
                setActionMode(PlanActionMode.Draw);
                delegateSetActionMode(PlanActionMode.Draw);
            } else if (r != null) {
                setActionMode(PlanActionMode.Rectangle);
                delegateSetActionMode(PlanActionMode.Rectangle);
            } else if (a != null) {
                setActionMode(PlanActionMode.Angle);
                delegateSetActionMode(PlanActionMode.Angle);
            }

            // A tapped line body also moves translatedStart onto the wall, using the same
            // intersection as line drawing, before the line is selected.
            if (l != null && actionMode == PlanActionMode.Draw) {
                WallTouchPos touchWallLocationTemp = l.hitTest(translatedStart, maxDistance, false);
                if (touchWallLocationTemp == WallTouchPos.Wall) {

                    CGVector normalToVector = MathUtils.CGVectorCrossProduct(l.getNormalizedVector());
                    translatedStart = MathUtils.PointLineLineIntersection(l.getPoint1().getPosition(), l.getNormalizedVector(), translatedStart, normalToVector);
                }
                selectLineModel(l);
            } else if (r != null && actionMode == PlanActionMode.Rectangle) {
                SelectedRectModel(r);
            } else if (a != null && actionMode == PlanActionMode.Angle) {
                SelectedAngleModel(a);
            } else {

                if (actionMode == PlanActionMode.Select) {
                    setActionMode(PlanActionMode.Select);
                    delegateSetActionMode(PlanActionMode.Select);

                } else if (actionMode == PlanActionMode.Note) {
                    setActionMode(PlanActionMode.Note);
                    delegateSetActionMode(PlanActionMode.Note);
                    // Tapping the already selected note deselects it and returns early, so the
                    // tap-release call is skipped.
                    if ((selectedNote != null) && selectedNote.hitTest(translatedStart, maxDistance)) {
                        deselectNote();
                        return;
                    }

                    // With no note hit in Note mode, the event's location is rewritten to plan
                    // coordinates for the listener, and a new text box is created at the tap.
                    if (hitNote == null) {
                        if (hitNote == null) {
                            if (actionMode == PlanActionMode.Note) {
                                event.setLocation(translatedStart.x, translatedStart.y);
                                mListener.onClickNoteBtn(event);
                            }
                            if (actionMode == PlanActionMode.Note) {
                                if (actionMode == PlanActionMode.Note) {
                                    hitNote = plan.createTextBoxAtPosition(translatedStart);
                                }
                                if (actionMode != PlanActionMode.Note) {
                                    selectNote(hitNote);
                                }
                            }
                        } else {
                            deselectNote();
                        }
                    } else {
                        setActionMode(PlanActionMode.Note);
                        delegateSetActionMode(PlanActionMode.Note);
                    }
                    // A hit or newly created note is selected, the activity's static
                    // showNoteDialog flag is set, and the method returns early.
                    if (hitNote != null) {
                        PlanActivity.showNoteDialog = true;
                        selectNote(hitNote);
                        return;
                    } else {
                        if (actionMode == PlanActionMode.Note) {
                            setActionMode(PlanActionMode.Note);
                            delegateSetActionMode(PlanActionMode.Note);
                        }
                    }
                } else if (actionMode == PlanActionMode.StickyNotes) {
                    setActionMode(PlanActionMode.StickyNotes);
                    delegateSetActionMode(PlanActionMode.StickyNotes);
                    // Same flow as Note mode, using sticky notes and PlanActivity.showStickyNote.
                    if (selectedStickyNote != null && selectedStickyNote.hitTest(translatedStart, maxDistance)) {
                        deselectStickyNote();
                        return;
                    }

                    if (hitStickyNote == null) {
                        if (hitStickyNote == null) {
                            if (actionMode == PlanActionMode.StickyNotes) {
                                event.setLocation(translatedStart.x, translatedStart.y);
                                mListener.onClickStickyNoteBtn(event);
                            }
                            if (actionMode == PlanActionMode.StickyNotes) {
                                if (actionMode == PlanActionMode.StickyNotes) {
                                    hitStickyNote = plan.createTextBoxAtPosition(translatedStart);
                                }
                                if (actionMode != PlanActionMode.StickyNotes) {
                                    selectStikcyNote(hitStickyNote);
                                }
                            }
                        } else {
                            deselectStickyNote();
                        }
                    } else {
                        setActionMode(PlanActionMode.StickyNotes);
                        delegateSetActionMode(PlanActionMode.StickyNotes);
                    }
                    if (hitStickyNote != null) {
                        PlanActivity.showStickyNote = true;
                        selectStikcyNote(hitStickyNote);
                        return;
                    } else {
                        if (actionMode == PlanActionMode.StickyNotes) {
                            setActionMode(PlanActionMode.StickyNotes);
                            delegateSetActionMode(PlanActionMode.StickyNotes);
                        }
                    }
                } else {
                    deselectObjectModels();
                }
            }
        }
        // Reached only on paths that do not return early. The early returns are the four note and
        // sticky-note paths above.
        delegateOnViewTapRelease();
    }

    private void delegateSetActionMode(PlanActionMode planActionMode) {
        for (DrawPlanViewDelegate d : drawPlanViewDelegates) {
            d.setActionMode(planActionMode);
        }
    }

    /**
     * Does nothing, and notifies no one, when no note is selected. Otherwise delegates receive
     * null as the new note and the old one.
     */
    private void deselectNote() {
        if (selectedNote == null)
            return;
        Note oldNote = selectedNote;
        selectedNote = null;
        invalidate();
        delegateOnSelectedNoteChanged(selectedNote, oldNote);
    }

    private void deselectStickyNote() {
        if (selectedStickyNote == null)
            return;
        Note oldNote = selectedStickyNote;
        selectedStickyNote = null;
        invalidate();
        delegateOnSelectedStickyNoteChanged(selectedStickyNote, oldNote);
    }


    private void showMagnifierAtPosition(CGPoint trans) {
        showMagnifierAtPosition(trans.x, trans.y);
    }

    /**
     * The magnifier zooms 1.5 times the current zoom. Its centre is the view point in plan space
     * before constScreenScale, plus the grab offset. Example: posX 400, offset -100, zoom 2, no
     * grab offset gives 250, and a magnifier scale of 3 gives a translation of -750.
     */
    private void showMagnifierAtPosition(float posX, float posY) {

        if (magnifierView != null) {
            float scale = getTranslationScale() * 1.5f;

            magnifierView.setPosition(posX, posY);
            CGSize offset = new CGSize(translatedDragStart.x - translatedStart.x, translatedDragStart.y - translatedStart.y);
            CGPoint trans = CGPoint.Make(((posX - getTranslationDx()) / getTranslationScale()) + offset.getWidth() / constScreenScale,
                    ((posY - getTranslationDy()) / getTranslationScale()) + offset.getHeight() / constScreenScale);


            magnifierView.setTranslation(constScreenScale, scale,
                    -trans.x * scale,
                    -trans.y * scale);
            magnifierView.setVisibility(View.VISIBLE);
        }
    }


	/*
     * ----------------------Sketch Item with Gesture handling section-----------------------------
	 */

    @Override
    public void selectShape(SketchItemDrawable shape) {
        // Clearing the shape also clears the sketch mode. The previous shape is un-highlighted and
        // reported as deselected only when a different shape replaces it. Selecting the same shape
        // again reports it as selected once more.
        if (shape == null)
            mMode = PlanBaseView.SketchMode.ModeNone;
        if (mCurrentShape != null) {
            if (mCurrentShape != shape) {
                if (mCurrentShape instanceof ShapeDrawable) {
                    ((ShapeDrawable) mCurrentShape).setHighlighted(false);
                }
                mListener.onSelectSketchItem(mCurrentShape, false);
            }
        }
        mCurrentShape = shape;
        if (mCurrentShape != null) {
            if (mCurrentShape instanceof ShapeDrawable) {
                ((ShapeDrawable) mCurrentShape).setHighlighted(true);
            }
            mListener.onSelectSketchItem(mCurrentShape, true);
        }
    }

    /**
     * 取消选择线墙体
     */
    public void deselectWallLines() {
        // Besides the selection, every line in the plan loses its connected flag and the
        // highlighted and nearby flags on both endpoints.
        if (selectedLineModel != null) {
            selectedLineModel.setSelected(false);
        }
        selectedLineModel = null;
        List<Line> lineArray = plan.getAllWallLines();
        for (Line l : lineArray) {
            l.setConnected(false);
            l.getPoint1().setHighlighted(false);
            l.getPoint1().setNearby(false);
            l.getPoint2().setHighlighted(false);
            l.getPoint2().setNearby(false);
            if (l.isSelected()) {
                l.setSelected(false);
            }

        }
    }

    /**
     * 取消选择矩形墙体
     */
    private void deselectWallRect() {
        // Same reset as deselectWallLines, over all four corners of every rectangle.
        if (selectedRectModel != null) {
            selectedRectModel.setSelected(false);
        }
        selectedRectModel = null;
        List<Rectangle> rectArray = plan.getAllWallRects();
        for (Rectangle r : rectArray) {
            r.setConnected(false);
            r.getPoint1().setHighlighted(false);
            r.getPoint1().setNearby(false);
            r.getPoint2().setHighlighted(false);
            r.getPoint2().setNearby(false);
            r.getPoint3().setHighlighted(false);
            r.getPoint3().setNearby(false);
            r.getPoint4().setHighlighted(false);
            r.getPoint4().setNearby(false);
            if (r.isSelected()) {
                r.setSelected(false);
            }

        }
    }

    /*
     * 取消选择角度
     */
    private void deselectWallAngle() {
        // Same reset as deselectWallLines, over all three vertices of every angle.
        if (selectedAngleModel != null) {
            selectedAngleModel.setSelected(false);
        }
        selectedAngleModel = null;
        List<Angle> angleArray = plan.getAllWallAngles();
        for (Angle a : angleArray) {
            a.setConnected(false);
            a.getPoint1().setHighlighted(false);
            a.getPoint1().setNearby(false);
            a.getPoint2().setHighlighted(false);
            a.getPoint2().setNearby(false);
            a.getPoint3().setHighlighted(false);
            a.getPoint3().setNearby(false);
            if (a.isSelected()) {
                a.setSelected(false);
            }
        }
    }


    /**
     * Clamps both coordinates in place into the range 20 to 57700 for x and 20 to 40780 for y.
     * Example: (60000, 10) becomes (57700, 20).
     */
    private void verifyPosition(CGPoint newPosition) {


        // outside the plan bounds
        if (newPosition.x > (57700) || newPosition.x < 20 || newPosition.y > (40780) || newPosition.y < 20) {
            //snap to edge
            newPosition.x = (float) Math.max(20, Math.min(newPosition.x, (57700)));
            newPosition.y = (float) Math.max(20, Math.min(newPosition.y, (40780)));
        }

    }

    /**
     * Single-axis form of verifyPosition, used where a drag target is built from separate floats.
     */
    private float verifyPositionX(float x) {
        if (x > (57700) || x < 20) {
            x = Math.max(20, Math.min(x, (57700)));
        }
        return x;
    }

    private float verifyPositionY(float y) {
        if (y > (40780) || y < 20) {
            y = (float) Math.max(20, Math.min(y, (40780)));
        }
        return y;
    }

    public static boolean isCrossHairDragEnabled() {
        return isCrossHairDragEnabled;
    }

    public void setCrossHairDragEnabled(boolean crossHairDragEnabled) {
        isCrossHairDragEnabled = crossHairDragEnabled;
    }


    public static boolean isCrossHairEditEnabled() {
        return isCrossHairEditEnabled;
    }

    public void setCrossHairEditEnabled(boolean crossHairEditEnabled) {
        isCrossHairEditEnabled = crossHairEditEnabled;
    }


    /**
     * Implemented by the listeners passed to addDrawPlanViewDelegate. Every callback is made on
     * the thread delivering the touch events.
     */
    public interface DrawPlanViewDelegate {
        /**
         * plan滚动或缩放进行中
         */
        void doScrolling(float scale);

        /**
         * Called only from handleDragPlanGesture, when a one-finger plan pan ends, with the
         * current zoom. A pinch does not trigger it.
         */
        void endScrolling(float scale);

        /**
         * 底层拖动选中的模型
         */
        void onDragStarted();

        /**
         * plan的拖动事件正在进行
         */
        void onDragging();

        /**
         * plan的拖动事件已经结束
         */
        void onDragEnded();

        /**
         * 选中的角度改变
         */
        void onSelectedWallAngelChanged(Angle selectedAngel);

        /**
         * 选中的矩形改变
         */
        void onSelectedWallRectChanged(Rectangle selectedRect);

        /**
         * 选中的线条改变
         */
        void onSelectedWallLineChanged(Line selectedWallLine);

        /**
         * 设置动作模式
         */
        void setActionMode(PlanActionMode planActionMode);

        /**
         * 设置plan动作模式
         */
        void setPlanActionMode(PlanActionMode planActionMode);

        /**
         * 选中的便签改变
         */
        void onSelectedNoteChanged(Note selectedNote, Note oldNote);

        /**
         * 当前用户的草图激活事件
         */
        void onDraftActivationChanged(boolean isEnable);

        /**
         * 当前用户的屏幕触点事件
         */
        void onUserTouchEnable(boolean isEnable);

        /**
         * 点击空白处后释放
         */
        void onViewSpaceTapRelease();

        /**
         * 选中的便利贴改变
         */
        void onSelectedStickyNoteChanged(Note selectedStickyNote, Note oldNote);
    }


    /**
     * Zooms about the pinch focus so the plan point under the fingers stays put. Example: offset
     * -100, focus 300, zoom 2 gives dx -200. A new zoom of 3 gives offset -300, and plan x stays
     * at (300+100)/2 = (300+300)/3 = 200.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        static final float MAX_ZOOM_SCALE = 3.0f;
        static final float MIN_ZOOM_SCALE = 1.0f;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            final float dScale = getTranslationScale();

            float dx = (getTranslationDx() - detector.getFocusX()) / dScale;
            float dy = (getTranslationDy() - detector.getFocusY()) / dScale;

            float factor = detector.getScaleFactor();

            float newDx, newDy;

            float newScale = factor * dScale;
            // The zoom is clamped before the offset is computed, so at a limit the offset uses
            // the clamped zoom.
            newScale = Math.max(MIN_ZOOM_SCALE, Math.min(newScale, MAX_ZOOM_SCALE));
            newDx = getTranslationDx() + dx * (newScale - dScale);
            newDy = getTranslationDy() + dy * (newScale - dScale);
            // At either zoom limit the clamped zoom equals the current one, so no translation is
            // applied and delegates are not told.
            if (dScale != newScale) {
                setTranslation(newScale, newDx, newDy);
                delegateDoScrolling(newScale);

            }


            // Returning true tells ScaleGestureDetector the event was handled, so the next factor
            // is measured from this event.
            return true;
        }
    }

    public Vibrator getVibrator() {
        return vibrator;
    }

}
