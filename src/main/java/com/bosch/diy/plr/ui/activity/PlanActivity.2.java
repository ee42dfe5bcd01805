package com.bosch.diy.plr.ui.activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.enums.DisplayMode;
import com.bosch.diy.plr.enums.PlanActionMode;
import com.bosch.diy.plr.enums.WallDrawMode;
import com.bosch.diy.plr.service.project.ProjectPDFExportService;
import com.bosch.diy.plr.sketch.model.Angle;
import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.sketch.model.Rectangle;
import com.bosch.diy.plr.sketch.shape.ShapeDrawable;
import com.bosch.diy.plr.ui.fragment.SpinnerDialogFragment;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.ui.view.Motion;
import com.bosch.diy.plr.ui.view.PlanBaseView;
import com.bosch.diy.plr.ui.view.PlanDrawView;
import com.bosch.diy.plr.util.CGPoint;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.DeviceUtils;
import com.bosch.diy.plr.util.FileHelperClass;

import enums.AngleTypeSelection;

import java.io.File;
import java.util.List;

public class PlanActivity extends BaseActivity implements View.OnClickListener, PlanDrawView.DrawPlanViewDelegate, PlanBaseView.SketchViewListener {

    private ShapeDrawable mSelectedCurrentShape = null;
    private Motion mInitialMotion;
    private Motion mMotion;
    private ScaleGestureDetector scaleDetector;
    private int mTouchSlop;

    private PlanActionMode actionMode;
    private ImageView draftView;
    private TextView mHintTextView;

    private ImageView mAngleButton;
    private ImageView mLineButton;
    private ImageView mNotesButton;
    private ImageView mSquareButton;
    private ImageView mTextButton;
    private ListView mListViewTag;
    private ListView mListViewUnTag;
    private String mPlanId;
    private String mProjectId;
    private ProjectController mProjectController;

    private PlanDrawView planDrawView;
    private boolean isDraftActivated;
    private boolean isShapeSelected;
    private boolean planCreatedFlag;
    private Project mCurrentProject;
    private String mPdfFilePath;
    private boolean mIsIndividualPlan = false;
    private Plan mCurrentPlan;
    private Plan plan;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (event.getPointerCount() > 1) {
            // Pinch input reaches the scale detector only while two or more pointers are down, so
            // single-finger drags never change the zoom.
            scaleDetector.onTouchEvent(event);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // The down position is kept twice: mInitialMotion anchors the tap-or-swipe test on
                // release, while mMotion advances with each accepted move.
                mInitialMotion = Motion.raw(event);
                mMotion = mInitialMotion;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (event != null && mMotion != null) {
                    final Motion newMotion = mMotion.delta(event);
                    // Moves within the touch slop are consumed without advancing mMotion, so small
                    // jitters add up until they pass the slop and then move the draft in one step.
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
                    // A release that stayed within the slop of the down position counts as a tap
                    // and is passed to the superclass; a swipe is consumed here.
                    if (!isSwipeMotion(motion)) {
                        return super.onTouchEvent(event);
                    }
                    return true;
                }
            }
            // ACTION_UP with no recorded down motion falls through to the default case and reaches
            // the superclass.
            default:
                return super.onTouchEvent(event);
        }
    }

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
                            // A navigation bar size of zero on either axis counts as no bar,
                            // unless isNavBarAvailable reports one.
                            android.graphics.Point homeScreenSize = DeviceUtils.getNavigationBarSize(getApplicationContext());
                            if (planDrawView != null && plan != null) {
                                // Every system UI change resets the draft to fully transparent at
                                // scale 1 and clears the plan view translation before the offset
                                // is recomputed.
                                getPlan().setDraftVisibility(0F);
                                getPlan().setDraftScale(1F);
                                planDrawView.setTranslation(getPlan().getDraftScale(), 0F, 0F);
                            }
                            if ((homeScreenSize.x != 0 && homeScreenSize.y != 0) || isNavBarAvailable()) {
                                int height = DeviceUtils.getNavigationBarHeight(getApplicationContext(), true);
                                // The draft is shifted up by half the navigation bar height; a bar
                                // of 96 px gives an offset of (0, -48).
                                getPlan().setDraftOffset(0F, -height / 2F);
                            }
                            setDraftViewTranslation(getPlan().getDraftScale(), 0F, 0F);
                        }
                    }

            );
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.i("com.bosch.gis1000.ui.activity.PlanActivity", "onWindowFocusChanged: ");
        onDragging();
        updateSystemUiVisibility();
        adjustDraftViewAccordingToDisplayRatio();

        if (planCreatedFlag) {
            // These translations center the plan view in its container: a container 1000 wide
            // holding a view 1400 wide gives newTransX = (1000 - 1400) / -2 = 200.
            float containerWidth = PlanActivity.getContainerWidth(), containerHeight = PlanActivity.getContainerHeight(), pdvW = planDrawView.getWidth(), pdvH = planDrawView.getHeight(), newTransX = (containerWidth - pdvW) / -2F, newTransY = (containerHeight - pdvH) / -2F;

            planDrawView.setTranslation(1F, newTransX, newTransY);
            // The content offset holds the negated translation, so the model matches the view's
            // new position.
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
        if (DeviceUtils.isTablet(this) && DeviceUtils.isSpecialTabDisplayRatio(this)) {
            adjustDraftViewForTab();
        } else {
            executeDelayed();
        }
    }

    private boolean isSwipeMotion(final Motion motion) {
        // Only the size of the distance is compared, so its sign does not matter; a distance
        // exactly equal to mTouchSlop is not a swipe.
        return Math.abs(motion.distance) > mTouchSlop;
    }

    private void onDragMotion(final Motion motion) {
        if (isDraftActivated) {
            // The same delta moves both the plan view and the stored draft offset, which keeps the
            // draft image aligned with the drawing while it is dragged.
            final float dx = ((float) (motion.distanceX));
            final float dy = ((float) (motion.distanceY));
            final float transX = planDrawView.getTranslationX() + dx;
            final float transY = planDrawView.getTranslationY() + dy;
            planDrawView.setTranslationX(transX);
            planDrawView.setTranslationY(transY);
            getPlan().getDraftOffset().add(dx, dy);
        }
    }

    private boolean onScaleMotion(final ScaleGestureDetector motion) {
        if (isDraftActivated && motion.isInProgress()) {
            final float scale1 = getPlan().getDraftScale();
            // tf0 and tf1 are the distance from the focus point to the draft offset, divided by
            // the current scale, so the point under the fingers stays fixed while zooming.
            final float tf0 = (getPlan().getDraftOffset().x - motion.getFocusX()) / scale1;
            final float tf1 = (getPlan().getDraftOffset().y - motion.getFocusY()) / scale1;
            final float scale2 = scale1 * motion.getScaleFactor();
            // The new offsets use the unclamped scale2, even though scale3 is the scale that gets
            // stored.
            final float offset0 = getPlan().getDraftOffset().x + tf0 * (scale2 - scale1);
            final float offset1 = getPlan().getDraftOffset().y + tf1 * (scale2 - scale1);
            // Zoom is clamped to [1, 3]; at 2.5 a pinch factor of 1.5 gives scale2 = 3.75, which
            // is stored as 3.
            final float scale3 = Math.max(1F, Math.min(scale2, 3F));
            // When the clamped scale equals the current one, for example a further pinch-out at 3,
            // neither the offset nor the scale changes.
            if (scale1 != scale3) {
                getPlan().setDraftOffset(offset0, offset1);
                getPlan().setDraftScale(scale3);
                setDraftViewTranslation(getPlan().getDraftScale(), 0F, 0F);
            }
            return true;
        }
        return false;
    }

    private void savePlan() {
        // Saving needs both a project and a plan; if either is null nothing is marked modified or
        // saved.
        if (mCurrentProject != null && getPlan() != null) {
            mCurrentProject.setModified(true);
            getPlan().setModified(true);
            mProjectController.saveProject(mCurrentProject);
        }
    }


    private void setDraftViewAlpha(final float alpha) {
        // Alpha goes from the 0..1 range to 0..255; 0.5 rounds to 128.
        final int alpha1 = Math.round(alpha * 255F);
        // Below API 16 the draft view's alpha is set through setAlpha with the 0..255 value; from
        // 16 on setImageAlpha is used.
        if (Build.VERSION.SDK_INT < 16) {
            draftView.setAlpha(alpha1);
        } else {
            draftView.setImageAlpha(alpha1);
        }
    }

    private void setDraftViewTranslation(final float zoom, float transX, float transY) {
        final CGPoint contentSize = planDrawView.getMaxSize(zoom);
        // The requested translation is clamped so that -transX stays within [0, contentSize.x]; a
        // positive input becomes 0. Y is handled the same way.
        transX = -Math.max(0, Math.min(contentSize.x, -transX));
        transY = -Math.max(0, Math.min(contentSize.y, -transY));
        final CGPoint offset = getPlan().getDraftOffset();
        // The draft's own scale is multiplied by the view zoom, so a draft at 2 inside a zoom of
        // 1.5 is drawn at 3.
        final float scale = getPlan().getDraftScale() * zoom;
        final float tx2 = offset.x + transX;
        final float ty2 = offset.y + transY;
        draftView.setTranslationX(tx2);
        draftView.setTranslationY(ty2);
        // Pivoting on the negated draft offset keeps scaling anchored to the draft's origin, not
        // to the centre of the image view.
        draftView.setPivotX(-getPlan().getDraftOffset().x);
        draftView.setPivotY(-getPlan().getDraftOffset().y);
        draftView.setScaleX(scale);
        draftView.setScaleY(scale);
    }

    private void setPlan(final Plan plan) {
        // A null plan, or a view that is not yet set up, leaves the current plan and the modes
        // unchanged.
        if (planDrawView != null && plan != null) {
            setCurrentPlan(plan);
            planDrawView.setPlan(getPlan());
            planDrawView.setDisplayMode(DisplayMode.Drawing);
            actionMode = PlanActionMode.Select;
            planDrawView.setActionMode(actionMode);
            // A plan with a stored picture path shows that picture as the draft; a null or empty
            // path falls back to a resource URI in this package.
            if (getPlan().getPathToPicture() != null && getPlan().getPathToPicture().length() > 0) {
                onImportDraftImage(Uri.parse(getPlan().getPathToPicture()));
            } else {
                onImportDraftImage(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + File.separatorChar + "2131165400"));
            }
        }
    }

    /**
     * Handler which gets called once pdf file was created. Opens the pdf in a viewer or sends it via mail.
     *
     * @param intent Intent data specifying the file path and/or plan name
     */
    private void handleShareFileCreated(final Intent intent) {
        // The export progress dialog is looked up by the same tag it was shown with in onClick,
        // and is dismissed before the result is handled.
        SpinnerDialogFragment dialog = (SpinnerDialogFragment) getSupportFragmentManager().findFragmentByTag("ExportDialogFragment");
        if (dialog != null) {
            dialog.dismiss();
        }
        final String planId = intent.getStringExtra("PLAN_ID");
        mPdfFilePath = intent.getStringExtra("PDF_FILE_PATH");
        if (mPdfFilePath != null) {
            final File pdfFile = new File(mPdfFilePath);
            if (pdfFile.exists()) {
                Intent shareIntent = new Intent(Intent.ACTION_VIEW);
                shareIntent.setType("application/pdf");
                PackageManager pm = getPackageManager();
                List<ResolveInfo> activities = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                // The query runs on a type-only ACTION_VIEW intent before the file URI is
                // attached, to learn whether any PDF viewer is installed.
                if (activities.size() > 0) {
                    final Uri uri = FileHelperClass.getFileURI(pdfFile, getApplicationContext());

                    // From Android N on, the viewer needs an explicit read grant for the file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    shareIntent.setDataAndType(uri, "application/pdf");
                    // A PLAN_ID extra means a single plan was exported, and mIsIndividualPlan
                    // records that.
                    if (planId != null) {
                        mIsIndividualPlan = true;
                    }
                    Log.e("ProjectPlanActivity", "Service Started");
                    startActivityForResult(shareIntent, 10);
                } else {
                    Toast.makeText(this, R.string.pdf_preview_not_present, Toast.LENGTH_LONG).show();
                    // create email if not any pdf reader installed in phone
                    if (planId != null) {
                        exportPdfViaMail(mPdfFilePath, mCurrentPlan.getName());
                    } else {
                        exportPdfViaMail(mPdfFilePath, mCurrentProject.getName());
                    }

                }
            } else {
                Toast.makeText(this, R.string.pdf_create_error, Toast.LENGTH_SHORT).show();
            }
        }
        // The sticky broadcast is removed on every path, so a later registration does not deliver
        // the same result again.
        removeStickyBroadcast(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_sketch_line: {
                planDrawView.deselectObjectModels();
                // Each tool button works as a toggle: if it is not selected it enters its draw
                // mode, and if it is already selected it goes back to Select and clears the
                // selection on every shape of that kind.
                if (!mLineButton.isSelected()) {
                    planDrawView.setActionMode(PlanActionMode.Draw);
                    planDrawView.setWallDrawMode(WallDrawMode.Line);
                    updateColorBar(2);
                    ConstantsUtils.isDrawShape = true;
                    planDrawView.createLineShape();
                    showHintTextVisibilityHandler(true);
                    mHintTextView.setText(R.string.draw_line_tip);
                    setSideToolBarSelected(mLineButton);
                } else {
                    planDrawView.setActionMode(PlanActionMode.Select);
                    planDrawView.setWallDrawMode(WallDrawMode.None);
                    // Leaving a tool resets the shared request code, so no stale tool choice is
                    // carried into Select mode.
                    ConstantsUtils.SELECTED_REQUEST_CODE = 0;
                    if (planDrawView.getSelectedWallLine() != null) {
                        planDrawView.getSelectedWallLine().setSelected(false);
                    }
                    for (Line l : plan.getAllWallLines()) {
                        l.setSelected(false);
                    }
                    setSideToolBarSelected(null);
                }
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
                    ConstantsUtils.SELECTED_REQUEST_CODE = 0;
                    planDrawView.setActionMode(PlanActionMode.Select);
                    setActionMode(PlanActionMode.Select);
                    if (planDrawView.getSelectedWallRect() != null) {
                        planDrawView.getSelectedWallRect().setSelected(false);
                    }
                    for (Rectangle l : plan.getAllWallRects()) {
                        l.setSelected(false);
                    }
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
                    ConstantsUtils.SELECTED_REQUEST_CODE = 0;
                    // Clearing an angle also resets which of its sides is selected, as well as the
                    // selected flag.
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
                    planDrawView.setNoteOn();
                    showHintTextVisibilityHandler(true);
                    mHintTextView.setText(R.string.draw_text_tip);
                    setSideToolBarSelected(mTextButton);
                } else {
                    planDrawView.setActionMode(PlanActionMode.Select);
                    ConstantsUtils.SELECTED_REQUEST_CODE = 0;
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
                    planDrawView.setStickyNoteOn();
                    showHintTextVisibilityHandler(true);
                    mHintTextView.setText(R.string.draw_note_tip);
                    setSideToolBarSelected(mNotesButton);
                } else {
                    ConstantsUtils.SELECTED_REQUEST_CODE = 0;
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
                refreshBottombar(5);
                break;
            }
            case R.id.button_sketch_color: {
                refreshBottombar(3);
                break;
            }
            case R.id.button_sketch_undo: {
                refreshBottombar(1);
                // After undo or redo the measurements are saved to JSON first and then reloaded,
                // so both tag lists show the state after the change.
                saveMeasurementListToJSON();
                reloadMeasurements(this.mProjectId, this.mPlanId);
                mListViewTag.invalidate();
                mListViewUnTag.invalidate();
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
                // PLAN_ID is added only when a project is loaded and a plan id is known; without
                // it the export covers the whole project.
                if (mCurrentProject != null && mPlanId != null) {
                    sharingIntent.putExtra("PLAN_ID", mPlanId);
                }
                sharingIntent.putExtra("PROJECT_ID", mProjectId);
                startService(sharingIntent);
                break;
            }

            case R.id.layout_back:
                planDrawView.deselectObjectModels();
                // The plan is saved on leaving only if it was modified. The thumbnail is rebuilt
                // every time before the activity finishes.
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

}
