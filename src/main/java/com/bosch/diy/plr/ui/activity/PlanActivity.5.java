package com.bosch.diy.plr.ui.activity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bosch.diy.plr.AngleUnit;
import com.bosch.diy.plr.DistanceUnit;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.enums.PlanActionMode;
import com.bosch.diy.plr.sketch.model.Angle;
import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.sketch.model.Rectangle;
import com.bosch.diy.plr.sketch.model.Shape;
import com.bosch.diy.plr.sketch.model.Sketch;
import com.bosch.diy.plr.sketch.model.note.Note;
import com.bosch.diy.plr.sketch.model.note.StickyNote;
import com.bosch.diy.plr.sketch.model.note.TextNote;
import com.bosch.diy.plr.sketch.shape.AngleShape;
import com.bosch.diy.plr.sketch.shape.LineShape;
import com.bosch.diy.plr.sketch.shape.NamedAngleShape;
import com.bosch.diy.plr.sketch.shape.NamedLineShape;
import com.bosch.diy.plr.sketch.shape.NamedRectShape;
import com.bosch.diy.plr.sketch.shape.NamedShape;
import com.bosch.diy.plr.sketch.shape.NoteDrawable;
import com.bosch.diy.plr.sketch.shape.RectShape;
import com.bosch.diy.plr.sketch.shape.ShapeDrawable;
import com.bosch.diy.plr.sketch.shape.StickyNoteDrawable;
import com.bosch.diy.plr.ui.activity.sketch.undomanager.SketchUndoManager;
import com.bosch.diy.plr.ui.custom.MultiDirectionSlidingDrawer;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.ui.view.PlanBaseView;
import com.bosch.diy.plr.ui.view.PlanDrawView;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.MeasurementFormatter;
import java.util.Map;

public class PlanActivity extends BaseActivity implements View.OnClickListener,
		PlanDrawView.DrawPlanViewDelegate, PlanBaseView.SketchViewListener {

	private static boolean mIsCalculationListShown;
	private static boolean mIsColorPlatteShown;
	private static boolean mIsMeasurementListShown;
	private static Point mNotePoint;

	private Plan mCurrentPlan;

	private String mProjectId;

	private String mPlanId;

	private DistanceUnit mDistanceUnit;
	private AngleUnit mAngleUnit;
	private Sketch mSketch;
	private Project mCurrentProject;
	private ShapeDrawable mSelectedCurrentShape = null;

	// whether the PDF export covers a single plan instead of the whole project
	private boolean mIsIndividualPlan = false;

	private boolean isLineSelected;
	private boolean isAngleSelected;
	private boolean isTextSelected;
	private boolean isRectSelected;
	private boolean isShapeSelected;
	private boolean isNoteSelected;

	// the Undo/redo manager that manages all the undo and redo movement
	private SketchUndoManager mSketchUndoManager;

	/**
	 * orientation device rotate angle
	 */
	private int screenRotationAngle;

	private ImageView mAngleButton;
	private ImageView mLineButton;
	private ImageView mNotesButton;
	private ImageView mSquareButton;
	private ImageView mTextButton;
	private RelativeLayout mCalcLayout;
	private float mColorBarBottomOffest;
	private FrameLayout mColorPaletteBgMaskLayer;
	private TextView mHintTextView;
	private View mInclude_color_bar;
	private View mInclude_list_calculation;
	private EditText mMeasurementInput;
	private MultiDirectionSlidingDrawer mMeasurementListDrawer;
	private FrameLayout mMeasurementlist_bg_masklayer;
	private String mPdfFilePath;
	private PlanDrawView planDrawView;
	private boolean isCalculatorListShown = false;

	// closes the measurement list drawer on back press
	private boolean hideMeasListFragementOnBackPress() {
		if (mMeasurementListDrawer.isOpened()) {
			mMeasurementListDrawer.animateClose();
			return true;
		}
		return true;
	}

	/**
	 * Creates a drawable for the given shape, tags its measurements and adds
	 * it to {@link PlanDrawView}.
	 */
	private void createShape(Shape shape) {
		ShapeDrawable shapeDrawable = planDrawView.getShape(shape.getId());

		Measurement measurement = null;

		// Nothing is added when a drawable with this shape id already exists, but the selection is
		// still cleared and edit mode left below.
		if (shapeDrawable == null) {
			if (shape instanceof Line) {
				shapeDrawable = new NamedLineShape(PlanActivity.this,
						(Line) shape, false);
			} else if (shape instanceof Rectangle) {
				shapeDrawable = new NamedRectShape(PlanActivity.this,
						(Rectangle) shape, false);
			} else if (shape instanceof Angle) {
				shapeDrawable = new NamedAngleShape(PlanActivity.this,
						(Angle) shape, false);
			}

			if (shapeDrawable != null) {
				measurement = mCurrentPlan.getMeasurement(shape
						.getMeasurementId());
				// A matching pool measurement replaces the plan's own; when several match, the
				// last one in the list wins. Ids are compared ignoring case.
				for (Measurement globalMeasurement : mGlobalMeasurements) {
					if (globalMeasurement.getId().equalsIgnoreCase(
							shape.getMeasurementId())) {
						measurement = globalMeasurement;
					}
				}

				if (measurement == null) {
					((NamedShape) shapeDrawable).setText(null);
				} else {
					((NamedShape) shapeDrawable)
							.setText(formatMeasurement(measurement));
					((NamedShape) shapeDrawable).setTextSize(15);
					((NamedShape) shapeDrawable)
							.setRotationAngle((screenRotationAngle == 0 || screenRotationAngle == 180) ? 0
									: 90);

					// Moving the measurement out of the global pool into the plan keeps it tagged
					// to one shape only; the same measurement cannot stay in both places.
					mGlobalMeasurements.remove(measurement);
					mCurrentPlan.addMeasurement(measurement.getId(),
							measurement);
				}
			}

			// Angles carry two more measurements, one per arm, looked up by each line's own id in
			// the same way as the shape's main measurement.
			if (shapeDrawable instanceof AngleShape) {
				// A second, non-named AngleShape is built only to read the arm line ids; it is
				// never added to the view.
				AngleShape angleShape = new AngleShape(PlanActivity.this,
						(Angle) shape, false);
				measurement = mCurrentPlan.getMeasurement(angleShape
						.getLineOne().getMeasurementId());
				for (Measurement globalMeasurement : mGlobalMeasurements) {
					if (globalMeasurement.getId().equalsIgnoreCase(
							angleShape.getLineOne().getMeasurementId())) {
						measurement = globalMeasurement;
					}
				}

				if (measurement == null) {
					((NamedAngleShape) shapeDrawable).setTextLineOne(null);
				} else {
					// The pool entry is removed before the text is set, which is the reverse of
					// the shape branch above; the end state is the same.
					mGlobalMeasurements.remove(measurement);
					((NamedAngleShape) shapeDrawable)
							.setTextLineOne(formatMeasurement(measurement));
					((NamedAngleShape) shapeDrawable)
							.setRotationAngle((screenRotationAngle == 0 || screenRotationAngle == 180) ? 0
									: 90);
					((NamedAngleShape) shapeDrawable).setTextSize(15);
					mCurrentPlan.addMeasurement(measurement.getId(),
							measurement);
				}

				measurement = mCurrentPlan.getMeasurement(angleShape
						.getLineTwo().getMeasurementId());
				for (Measurement globalMeasurement : mGlobalMeasurements) {
					if (globalMeasurement
							.getId()
							.equalsIgnoreCase(
									angleShape.getLineTwo()
											.getMeasurementId())) {
						measurement = globalMeasurement;
					}
				}

				if (measurement == null) {
					((NamedAngleShape) shapeDrawable).setTextLineTwo(null);
				} else {
					mGlobalMeasurements.remove(measurement);
					((NamedAngleShape) shapeDrawable)
							.setTextLineTwo(formatMeasurement(measurement));
					((NamedAngleShape) shapeDrawable)
							.setRotationAngle((screenRotationAngle == 0 || screenRotationAngle == 180) ? 0
									: 90);
					((NamedAngleShape) shapeDrawable).setTextSize(15);
					mCurrentPlan.addMeasurement(measurement.getId(),
							measurement);
				}
			}

			if (shapeDrawable != null) {
				planDrawView.addShape(shapeDrawable);

				savePlan();
				planDrawView.invalidate();
			}
		}

		// clear currently selected item
		mSelectedCurrentShape = null;
		setEditMode(false);
	}

	/**
	 * Adds a drawable for the given note if the note has text
	 */
	private void createNote(Note note) {

		if (note instanceof StickyNote) {
			StickyNote stickyNote = mCurrentPlan.loadStickyNote(note.getId());
			if (stickyNote != null) {
				// Only notes with non-empty text get a drawable; a note loaded as null or with
				// empty text is skipped, but the project is still saved.
				if (!(stickyNote.getText() == null)
						&& !(stickyNote.getText().equals(""))) {
					StickyNoteDrawable mStickyNoteDrawable = new StickyNoteDrawable(
							this, R.drawable.ic_note_text);
					planDrawView.addStickyNote(mStickyNoteDrawable);
				}
			}
		} else if (note instanceof TextNote) {
			TextNote textNote = mCurrentPlan.loadTextNote(note.getId());
			if (textNote != null) {
				if (!(textNote.getText() == null)
						&& !(textNote.getText().equals(""))) {
					NoteDrawable mNoteDrawable = new NoteDrawable(this,
							R.drawable.ic_note_text);
					planDrawView.addNote(mNoteDrawable);
				}
			}
		}
		
		saveProject();
		planDrawView.invalidate();
	}

	/**
	 * Deletes the shape and update the current shape in {@link PlanDrawView}.
	 */
	private void deleteShape(Shape shape) {

		ShapeDrawable shapeDrawable = planDrawView.getShape(shape.getId());

		if (shapeDrawable != null) {
			// Every tagged measurement goes back to the global pool before the drawable is
			// removed, so none is lost with the shape.
			poolBackTaggedMeasurement(shape.getMeasurementId());

			if (shapeDrawable instanceof AngleShape) {
				// The arm measurements are optional, so only non-null ids are returned to the
				// pool.
				if (((AngleShape) shapeDrawable).getLineOne()
						.getMeasurementId() != null) {
					poolBackTaggedMeasurement(((AngleShape) shapeDrawable)
							.getLineOne().getMeasurementId());
				}

				if (((AngleShape) shapeDrawable).getLineTwo()
						.getMeasurementId() != null) {
					poolBackTaggedMeasurement(((AngleShape) shapeDrawable)
							.getLineTwo().getMeasurementId());
				}
			}

			planDrawView.removeShape(shapeDrawable);

			savePlan();
			saveProject();
			planDrawView.invalidate();
		}

		// clear currently selected item
		mSelectedCurrentShape = null;
		setEditMode(false);
		// The measurement list is reloaded last, after the pool has been updated and the plan
		// saved.
		reloadMeasurements(mProjectId, mPlanId);
	}

	/**
	 * Removes the given note and reloads the remaining notes of its kind
	 */
	private void deleteNote(Note note) {

		if (note instanceof StickyNote) {
			// delete sticky note
			mSelectedCurrentShape = null;
			try {
				onDeleteStickyNote(note.getId());
				// This cast assumes the current shape is a sticky note drawable; otherwise the
				// ClassCastException below is logged and the remaining notes are not rebuilt.
				planDrawView.removeStickyNote((StickyNoteDrawable)planDrawView.getCurrentShape());
				// All sticky note drawables are cleared and rebuilt from the plan, so the view
				// matches the notes that are left.
				planDrawView.clearStickyNotes();
				if (!(mCurrentPlan.getStickyNotes().isEmpty())) {
					for (Map.Entry<String, StickyNote> entry : mCurrentPlan
							.getStickyNotes().entrySet()) {
						mCurrentPlan.loadStickyNote(entry.getValue().getId());
						StickyNoteDrawable mStickyNoteDrawable = new StickyNoteDrawable(
								this, R.drawable.ic_note_text);
						planDrawView.addStickyNote(mStickyNoteDrawable);
					}
				}
			} catch (ClassCastException ce) {
				Log.e("com.bosch.gis1000.ui.activity.PlanActivity",
						ce.getMessage());
			}
		} else if (note instanceof TextNote) {
			mSelectedCurrentShape = null;

			try {
				// This cast assumes the current shape is a text note drawable; a mismatch is
				// logged and the view is not rebuilt.
				planDrawView.removeNote((NoteDrawable) planDrawView.getCurrentShape());
				planDrawView.clearNotes();
				if (!(mCurrentPlan.getNotes().isEmpty())) {
					for (Map.Entry<String, TextNote> entry : mCurrentPlan
							.getNotes().entrySet()) {
						mCurrentPlan.loadTextNote(entry.getValue().getId());
						NoteDrawable mNoteDrawable = new NoteDrawable(this,
								R.drawable.ic_note_text);
						planDrawView.addNote(mNoteDrawable);
					}
				}
			} catch (ClassCastException ce) {
				Log.e("com.bosch.gis1000.ui.activity.PlanActivity",
						ce.getMessage());
			}
		}
		saveProject();
		planDrawView.invalidate();
	}

	/**
	 * Deletes the selected ShapeDrawable based on the class type. It will also
	 * update data structure respectively
	 * 
	 * @param shapeDrawable
	 *            deletes this instance of {@link ShapeDrawable}
	 */
	private void deleteShapeDrawable(ShapeDrawable shapeDrawable) {

		if (shapeDrawable != null) {

			if (shapeDrawable instanceof LineShape) {

				// remove the line shape from mCurrentPlan

				Line mLine = mCurrentPlan.getLine(shapeDrawable.getId());

				// The measurement is returned to the pool before the shape is removed from the
				// plan, while the plan still holds it. deleteShape then tries again and finds
				// nothing to do.
				poolBackTaggedMeasurement(mLine.getMeasurementId());
				// A null from getLine would fail on the line above, so the id must belong to a
				// line in this plan.
				mCurrentPlan.removeLine(mLine);

				deleteShape(mLine);
			} else if (shapeDrawable instanceof RectShape) {

				// remove the rect shape from mCurrentPlan

				Rectangle mRectangle = mCurrentPlan.getRectangle(shapeDrawable
						.getId());

				poolBackTaggedMeasurement(mRectangle.getMeasurementId());
				mCurrentPlan.removeRectangle(mRectangle);

				deleteShape(mRectangle);
			} else if (shapeDrawable instanceof AngleShape) {

				// remove the angle shape from mCurrentPlan

				Angle mAngle = mCurrentPlan.getAngle(shapeDrawable.getId());

				poolBackTaggedMeasurement(mAngle.getMeasurementId());

				if (mAngle.getLine1().getMeasurementId() != null) {
					poolBackTaggedMeasurement(mAngle.getLine1()
							.getMeasurementId());
				}

				if (mAngle.getLine2().getMeasurementId() != null) {
					poolBackTaggedMeasurement(mAngle.getLine2()
							.getMeasurementId());
				}
				mCurrentPlan.removeAngle(mAngle);

				deleteShape(mAngle);
			}

			// set action mode as draw since the shape is removed
			planDrawView.setActionMode(PlanActionMode.Draw);
		}
	}

	/**
	 * Removes the corresponding measurement from the given plan, and also moves
	 * the measurement to pool measurements
	 * 
	 * @param measurementId
	 *            unique id of the measurement which should be removed
	 */
	private void poolBackTaggedMeasurement(String measurementId) {
		Measurement measurement = mCurrentPlan.getMeasurement(measurementId);
		// An unknown or null id leaves the plan and pool unchanged and writes nothing.
		if (measurement != null) {
			mCurrentPlan.removeMeasurement(measurement);
			mGlobalMeasurements.add(measurement);

			// The pool is written out and read back so the list shown matches what was stored.
			saveMeasurementListToJSON();
			updateMeasurementListFromJSON();
		}
	}

	/**
	 * Converts measurement value and unit to String, using the formatter
	 */
	private String formatMeasurement(Measurement measurement) {

		return MeasurementFormatter.formatMeasurement(
				measurement.getResultValue(), measurement.getResultType(),
				mDistanceUnit, mAngleUnit, this);
	}

	/**
	 * Hides the color bar fragement.
	 */
	private void hideColorFragementBar() {

		// Runs only while the palette is shown, so calling it twice animates only once.
		if (mIsColorPlatteShown) {
			mIsColorPlatteShown = false;

			refreshBottomToolbar();

			// Slides the bar down by the stored offset over 450 ms instead of hiding it at once.
			mInclude_color_bar.animate().setDuration(450)
					.translationY(mColorBarBottomOffest);
			mColorPaletteBgMaskLayer.setBackgroundResource(0);
			mColorPaletteBgMaskLayer.setVisibility(View.GONE);

			updateViews(0);
		}
	}

	/**
	 * Hides the currently displayed measurement list.
	 */
	private void hideMeasurementList() {

		mHintTextView.setVisibility(View.GONE);
		// hide the keyboard of the measurement input
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using the input's window token before the input is disabled and
		// loses focus.
		imm.hideSoftInputFromWindow(mMeasurementInput.getWindowToken(), 0);

		mCalcLayout.setVisibility(View.GONE);
		// disable the measurement input field
		mMeasurementInput.setEnabled(false);
		mMeasurementInput.clearFocus();
		mInclude_list_calculation.setVisibility(View.GONE);
		mIsMeasurementListShown = false;
		mIsCalculationListShown = false;
		unselectCalculateSymbol();
		setMathOperandSelected(false);
		setMeasurementNext(null);
		setMeasurementPrev(null);

		// hide both the fragement
		if (mMeasurementListDrawer.isOpened()) {
			mMeasurementListDrawer.animateClose();
		}
		if (isCalculatorListShown) {
			isCalculatorListShown = false;
			mInclude_list_calculation.setVisibility(View.GONE);
			mCalcLayout.setVisibility(View.GONE);
		}

		mMeasurementlist_bg_masklayer.setBackgroundResource(0);
		mMeasurementlist_bg_masklayer.setVisibility(View.GONE);

		planDrawView.invalidate();
		updateSketchViewMeasurements();
		refreshBottombar(0);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		// handle result for exporting pdf
		case 10:
			// The export is handled on RESULT_CANCELED, not only on success. A null path means no
			// PDF exists, so an error toast is shown instead.
			if (resultCode == Activity.RESULT_CANCELED) {
				if (mPdfFilePath != null) {
					// The single-plan flag is cleared after one mail export; a project export
					// leaves it unchanged.
					if (mIsIndividualPlan) {
						exportPdfViaMail(mPdfFilePath,
								mCurrentPlan.getName());
						mIsIndividualPlan = false;
					} else {
						exportPdfViaMail(mPdfFilePath,
								mCurrentProject.getName());
					}
				} else {
					Toast.makeText(this,
							getString(R.string.pdf_create_error),
							Toast.LENGTH_SHORT).show();
				}

			}

			break;

		default:
			break;
		}
	}

	private void setSideToolBarSelected(View view) {
		// Every tool button is cleared first, so at most one stays selected. Text and notes do not
		// turn on shape drawing.
		ConstantsUtils.isDrawShape = false;
		mLineButton.setSelected(false);
		mSquareButton.setSelected(false);
		mAngleButton.setSelected(false);
		mTextButton.setSelected(false);
		mNotesButton.setSelected(false);

		if (view != null) {
			switch (view.getId()) {
			case R.id.button_sketch_line:
				// The line case also sets isRectSelected to true.
				isRectSelected = true;
				isAngleSelected = false;
				isLineSelected = true;
				isTextSelected = false;
				isNoteSelected = false;
				mLineButton.setSelected(true);
				ConstantsUtils.isDrawShape = true;
				// The codes are 1 line, 2 rectangle, 3 angle, 4 text and 5 notes; onCreateShape
				// sets the same values.
				ConstantsUtils.SELECTED_REQUEST_CODE = 1;
				break;

			case R.id.button_sketch_square:
				isRectSelected = true;
				isLineSelected = false;
				isAngleSelected = false;
				isTextSelected = false;
				isNoteSelected = false;
				ConstantsUtils.isDrawShape = true;
				mSquareButton.setSelected(true);
				ConstantsUtils.SELECTED_REQUEST_CODE = 2;
				break;

			case R.id.button_sketch_angle:
				isRectSelected = false;
				isLineSelected = false;
				isAngleSelected = true;
				isTextSelected = false;
				isNoteSelected = false;
				ConstantsUtils.isDrawShape = true;
				mAngleButton.setSelected(true);
				ConstantsUtils.SELECTED_REQUEST_CODE = 3;
				break;

			case R.id.button_sketch_text:
				isRectSelected = false;
				isLineSelected = false;
				isAngleSelected = false;
				isTextSelected = true;
				isNoteSelected = false;
				mTextButton.setSelected(true);
				ConstantsUtils.SELECTED_REQUEST_CODE = 4;
				break;

			case R.id.button_sketch_notes:
				isRectSelected = false;
				isLineSelected = false;
				isAngleSelected = false;
				isTextSelected = false;
				isNoteSelected = true;
				mNotesButton.setSelected(true);
				ConstantsUtils.SELECTED_REQUEST_CODE = 5;
				break;
			}
		}
	}

	public void onCreateNote(String noteText) {
		TextNote note = new TextNote();
		// The note is placed at the static mNotePoint, which is shared by every instance of this
		// activity.
		note.setPosition(mNotePoint);
		note.setText(noteText);
		String uuid = uniqueIDGeneration("note");
		note.setId(uuid);
		mCurrentPlan.addNote(uuid, note);
		// The note is registered with the undo manager only after it is stored in the plan, so
		// undo can remove it.
		mSketchUndoManager.afterCreate(note);
		planDrawView.invalidate();
		refreshBottomToolbar();
	}

	@Override
	public void onCreateShape(ShapeDrawable shapeDrawable) {
		if (shapeDrawable instanceof LineShape) {

			Line line = new Line();

			// set the drawing color to line object
			line.setColorCode(shapeDrawable.getColorCode());

			String mUuidString = uniqueIDGeneration("line");

			line.setId(mUuidString);
			mCurrentPlan.addLine(mUuidString, line);
			
			// The sketch id is set after the line is added to the plan, so the stored line must be
			// the same object for the id to be kept.
			line.setSketchId(mSketch.getId());

			// The drawable takes the model's id, so getShape can find it again by shape id.
			shapeDrawable.setId(mUuidString);

			ConstantsUtils.SELECTED_REQUEST_CODE = 1;
			ConstantsUtils.isDrawShape = true;
		} else if (shapeDrawable instanceof RectShape) {

			Rectangle rectangle = new Rectangle();

			// set the drawing color to rectangle object
			rectangle.setColorCode(shapeDrawable.getColorCode());

			String mUuidString = uniqueIDGeneration("rect");

			rectangle.setId(mUuidString);
			mCurrentPlan.addRectangle(mUuidString, rectangle);
			
			rectangle.setSketchId(mSketch.getId());

			shapeDrawable.setId(mUuidString);

			ConstantsUtils.isDrawShape = true;
			ConstantsUtils.SELECTED_REQUEST_CODE = 2;
		} else if (shapeDrawable instanceof AngleShape) {
			Angle angle = new Angle();

			// Each arm of the angle gets its own id, apart from the angle's id, so measurements
			// can be tagged to the arms one by one.
			String mUuidStringLineOne = uniqueIDGeneration("angle_line_one");
			String mUuidStringLineTwo = uniqueIDGeneration("angle_line_two");

			angle.getLine1().setId(mUuidStringLineOne);
			angle.getLine2().setId(mUuidStringLineTwo);

			// set the drawing color to angle object
			angle.setColorCode(shapeDrawable.getColorCode());

			String mUuidString = uniqueIDGeneration("angle");

			angle.setId(mUuidString);
			mCurrentPlan.addAngle(mUuidString, angle);

			angle.setSketchId(mSketch.getId());
			
			shapeDrawable.setId(mUuidString);

			ConstantsUtils.isDrawShape = true;
			ConstantsUtils.SELECTED_REQUEST_CODE = 3;
		}

		// The new shape becomes the selection and its coordinates are saved before it is recorded
		// for undo.
		mSelectedCurrentShape = shapeDrawable;
		isShapeSelected = true;
		saveCoordinates(shapeDrawable);

		mSketchUndoManager.afterCreate(shapeDrawable);
		planDrawView.invalidate();
		refreshBottomToolbar();
	}
}
