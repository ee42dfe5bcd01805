package com.bosch.diy.plr.ui.activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.enums.PlanActionMode;
import com.bosch.diy.plr.enums.WallDrawMode;
import com.bosch.diy.plr.pdf.impl.PDFGenerateModel;
import com.bosch.diy.plr.sketch.model.Angle;
import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.sketch.model.Rectangle;
import com.bosch.diy.plr.sketch.model.Shape;
import com.bosch.diy.plr.sketch.model.note.Note;
import com.bosch.diy.plr.sketch.shape.AngleShape;
import com.bosch.diy.plr.sketch.shape.LineShape;
import com.bosch.diy.plr.sketch.shape.NoteDrawable;
import com.bosch.diy.plr.sketch.shape.RectShape;
import com.bosch.diy.plr.sketch.shape.ShapeDrawable;
import com.bosch.diy.plr.ui.adapter.MeasurementListAdapter;
import com.bosch.diy.plr.ui.custom.MultiDirectionSlidingDrawer;
import com.bosch.diy.plr.ui.fragment.sketch.NoteDialogFragment;
import com.bosch.diy.plr.ui.fragment.sketch.StickyNoteDialogFragment;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.view.PlanBaseView;
import com.bosch.diy.plr.ui.view.PlanDrawView;
import com.bosch.diy.plr.util.BitMapLruCache;
import com.bosch.diy.plr.util.CGPoint;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.FileHelperClass;

import enums.AngleTypeSelection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PlanActivity extends BaseActivity implements View.OnClickListener, PlanDrawView.DrawPlanViewDelegate, PlanBaseView.SketchViewListener {
	/**
	 * These flags are static, so they are shared by all instances and keep their values while the
	 * process lives.
	 */
	private static boolean		mIsNavigationShown					= false;
	private static boolean		mIsMeasurementListShown				= false;
	private static boolean		mIsCalculationListShown				= false;
	private ImageView			mMeasurementHandle;
	private ImageView			mNavigationBarHandle;
	private RelativeLayout		mNavigationHeader;
	private RelativeLayout		mMeasurementListLayout;
	private View				mInclude_list_calculation;
	private TextView			mHintTextView;
	private TextView			mMeasurementPrevTxt;
	private EditText			mMeasurementInput;
	private MeasurementListAdapter	mListTagAdapter;
	private MeasurementListAdapter	mListUnTagAdapter;
	private StickyNoteDialogFragment stickyNoteDialogFragment; 
	private ImageView			mTextButton;
	private Plan				mCurrentPlan;
	private Plan				plan;
	private boolean				isShapeSelected;
	private ShapeDrawable		mSelectedCurrentShape = null;
	private NoteDialogFragment noteDialog;
	private PlanDrawView		planDrawView;
	
	private RelativeLayout	mCalcLayout;

	@Override
	public void onMeasurement(Shape drawableShape)   { }

	@Override
	public void onRemoveShape(ShapeDrawable drawableShape) { 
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
		// Edit mode is turned off and the emptied selection is redrawn before the plan is saved
		// and the toolbar refreshed.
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
		boolean rotated = false;
		ConstantsUtils.SELECTED_REQUEST_CODE = 0;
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

		Bitmap bitmap;
		Matrix matrix = new Matrix();

		if (mCurrentPlan.getPathToPicture() != null) {
			bitmap = BitmapFactory.decodeFile(mCurrentPlan.getPathToPicture());

			if (null != bitmap) {
				// Landscape pictures are turned 90 degrees so the plan is always drawn onto a
				// portrait bitmap; the flag below undoes the turn after drawing.
				if (bitmap.getWidth() > bitmap.getHeight()) {
					rotated = true;

					matrix.postRotate(90);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
							matrix, true);
				}
			}
		} else {
			BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.workspace_bg);
			bitmap = bd.getBitmap();
		}

		// The drawing canvas needs a mutable bitmap, and both decoded files and resource bitmaps
		// may be immutable, so the plan is always drawn onto an ARGB_8888 copy.
		Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas comboImage = new Canvas(mutableBitmap);

		// The thumbnail is rendered at a fixed offset of (500, 600) with zoom 1; both are reset at
		// the end of the method.
		mCurrentPlan.setContentOffset(new CGPoint(500.0f, 600.0f));
		plan.setZoomScale(1.0f);

		PlanDrawView sde = (PlanDrawView) findViewById(R.id.plan_draw_view);
		
		if (plan != null) {	
			setCurrentPlan(plan);
			sde.setPlan(getPlan());
			// The ThumbNail action mode is set before shapes, notes and sticky notes are cleared,
			// so the draw below renders the plan model itself onto the bitmap.
			sde.setActionMode(PlanActionMode.ThumbNail);
			deSelectAllShapes(sde);
			sde.clearShapes();
			sde.clearNotes();
			sde.clearStickyNotes();
		}

		if (mCurrentPlan != null) {
			sde.drawPlan(comboImage, true);
			FileOutputStream fos = null;
			File dir = mCurrentPlan.getImagesFolder();
			dir.mkdirs();
			// The crop starts at a quarter of each side and keeps three quarters of the width and
			// height, so for a 1200x1600 bitmap it takes the 900x1200 region starting at (300,
			// 400), which runs to the right and bottom edges. The -90 degree matrix then turns it
			// back to landscape.
			if (rotated) {
				matrix.reset();
				matrix.postRotate(-90);

				// Crop the rotated image to its central area
				mutableBitmap = Bitmap.createBitmap(mutableBitmap, mutableBitmap.getWidth() / 4, mutableBitmap.getHeight() / 4,
						mutableBitmap.getWidth() * 3 / 4, mutableBitmap.getHeight() * 3 / 4, matrix, true);
			}

			File file = new File(dir, "thumbnail_plan.jpeg");

			try {
				String absolutePath = file.getAbsolutePath();
				// The cached bitmap for this path is evicted before the file is overwritten, so
				// later readers load the new thumbnail instead of a stale one.
				BitMapLruCache.getInstance().getLru().remove(absolutePath);
				fos = new FileOutputStream(file);
				// Quality 100 is the highest JPEG quality the compressor takes.
				mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (FileNotFoundException e) {
				Log.e("com.bosch.gis1000.ui.activity.PlanActivity", "Can't create sketch file: " + file.getAbsolutePath());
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
		// the plan does not keep the temporary offset.
		sde.setTranslation(1.0f, 0.0f, 0.0f);
		getPlan().getContentOffset().set(0.0f, 0.0f);
	}

	/**
	 * This clears the selection flags on the view's selected line, angle and rectangle and on
	 * every wall line, angle and rectangle in the plan. It leaves the view in Select mode with no
	 * wall draw mode.
	 */
	private void deSelectAllShapes(PlanDrawView sde) {
		// The wall draw mode is set to None at the start and to null at the end.
		sde.setWallDrawMode(WallDrawMode.None);
		ConstantsUtils.SELECTED_REQUEST_CODE = 0;

		if (sde.getSelectedWallLine() != null) {
			sde.getSelectedWallLine().setSelected(false);
		}
		for (Line gLine : plan.getAllWallLines()) {
			gLine.setSelected(false);
		}
		setSideToolBarSelected(null);
		sde.setActionMode(PlanActionMode.Select);
		isShapeSelected = false;
		mSelectedCurrentShape = null;
		showHintTextVisibilityHandler(false);
		mTextButton.setSelected(false);
		planDrawView.setNoteOff();
		mSelectedCurrentShape = null;
		setActionMode(PlanActionMode.Select);
		if (sde.getSelectedAngleModel() != null) {
			sde.setSelected(false);
			sde.getSelectedAngleModel().setSideSelection(AngleTypeSelection.None);
		}
		if (plan.getAllWallAngles().size() > 0) {
			for (Angle rAngle : plan.getAllWallAngles()) {
				rAngle.setSelected(false);
			}
		}
		if (sde.getSelectedWallRect() != null) {
			sde.getSelectedWallRect().setSelected(false);
		}
		for (Rectangle rectLine : plan.getAllWallRects()) {
			rectLine.setSelected(false);
		}
		sde.setWallDrawMode(null);
	}

	/**
	 * This returns false when there is no current plan or when memory runs out while the page is
	 * added. The model is closed only after a page is added successfully.
	 */
	protected boolean renderPdf(final PDFGenerateModel pdfGenerateModel) {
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
		boolean returnValue = true;
		try {
			Uri uri = FileHelperClass.getFileURI(pdfGenerateModel.getPdfFile(), getApplicationContext());
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, mCurrentPlan.getName());
			// The new-task flag is needed because the intent may be started from a non-activity
			// context.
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
	
	class NavigationListener implements MultiDirectionSlidingDrawer.OnDrawerScrollListener,
	MultiDirectionSlidingDrawer.OnDrawerOpenListener, MultiDirectionSlidingDrawer.OnDrawerCloseListener {

		@Override
		public void onScrollStarted() {
			// The header is brought to the front while the drawer slides, so it stays above the
			// other panels.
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

			// After the navigation drawer closes, the measurement list and then the hint are
			// raised, so the hint ends up on top.
			mMeasurementListLayout.bringToFront();
			mHintTextView.bringToFront();
		}
	}

	class MeasurementListener implements MultiDirectionSlidingDrawer.OnDrawerScrollListener,
	MultiDirectionSlidingDrawer.OnDrawerOpenListener, MultiDirectionSlidingDrawer.OnDrawerCloseListener {

		@Override
		public void onScrollStarted() {
			mMeasurementListLayout.bringToFront();
			refreshStatusNavigationBar(false);
			// An index of -1 clears the highlighted row in both lists when the drawer starts to
			// move.
			mListUnTagAdapter.setSelectedIndex(-1);
			mListTagAdapter.setSelectedIndex(-1);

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
	
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener	{
		final static float MAX_ZOOM_SCALE = 3;
		final static float MIN_ZOOM_SCALE = 1;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			return onScaleMotion(detector);
		}
	}
	
	/**
	 * This returns first if it is set, otherwise second, which may be null.
	 */
	private Measurement returnSelectedMeasurement(Measurement first, Measurement second)	{
		return (first != null ? first : ((second != null ? second : null)));
	}

	@Override
	public void setPlanActionMode(final PlanActionMode planActionMode) {
	}
	
}
