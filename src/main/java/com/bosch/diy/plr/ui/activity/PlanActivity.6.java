package com.bosch.diy.plr.ui.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.enums.PlanActionMode;
import com.bosch.diy.plr.sketch.model.Angle;
import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.sketch.model.Rectangle;
import com.bosch.diy.plr.sketch.model.Shape;
import com.bosch.diy.plr.sketch.model.note.Note;
import com.bosch.diy.plr.sketch.model.note.StickyNote;
import com.bosch.diy.plr.sketch.model.note.TextNote;
import com.bosch.diy.plr.sketch.shape.AngleShape;
import com.bosch.diy.plr.sketch.shape.LineShape;
import com.bosch.diy.plr.sketch.shape.NamedAngleShape;
import com.bosch.diy.plr.sketch.shape.NamedLineShape;
import com.bosch.diy.plr.sketch.shape.NamedRectShape;
import com.bosch.diy.plr.sketch.shape.NoteDrawable;
import com.bosch.diy.plr.sketch.shape.RectShape;
import com.bosch.diy.plr.sketch.shape.ShapeDrawable;
import com.bosch.diy.plr.sketch.shape.SketchItemDrawable;
import com.bosch.diy.plr.sketch.shape.StickyNoteDrawable;
import com.bosch.diy.plr.ui.activity.sketch.undomanager.SketchUndoManager;
import com.bosch.diy.plr.ui.fragment.sketch.StickyNoteDialogFragment;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.ui.view.PlanBaseView;
import com.bosch.diy.plr.ui.view.PlanDrawView;
import com.bosch.diy.plr.util.ConstantsUtils;
import java.util.Calendar;
import java.util.Map;

public class PlanActivity extends BaseActivity implements View.OnClickListener,
		PlanDrawView.DrawPlanViewDelegate, PlanBaseView.SketchViewListener {

	private SketchUndoManager mSketchUndoManager;

	private boolean isShapeSelected = false;

	private Project mCurrentProject;

	private String mPlanId, mProjectId;

	private static Point mNotePoint;

	private static Point mStickyPoint;
	private Plan plan;
	private Plan mCurrentPlan;

	private PlanDrawView planDrawView;
	
	private ImageView mLineButton;
	
	private ImageView mSquareButton;
	
	private ImageView mAngleButton;
	
	private ImageView mNotesButton;
	
	private ImageView mTextButton;

	private boolean mIsInstanceReload = false;

	private boolean mIsMeasurementReturn = false;

	private String mSelectedMeasurementIdFromList;

	private int screenRotationAngle;

	private ShapeDrawable mSelectedCurrentShape = null;


	@Override
	public void onCreateShape(Shape shape) {

		if (shape instanceof Line) {

			Line line = mCurrentPlan.loadLine(shape.getId());
			NamedLineShape nLine = new NamedLineShape(this, line, false);
			nLine.setId(line.getId());

			// A measurement id of "0", compared case-insensitively, means no measurement is
			// linked, so no label is attached.
			if (line.getMeasurementId() != null
					&& !line.getMeasurementId().equalsIgnoreCase("0")) {

				Measurement measurement = mCurrentPlan.getMeasurement(line
						.getMeasurementId());

				if (measurement != null) {
					String text = formatMeasurement(measurement);
					nLine.setText(text);
					nLine.setTextSize(15);
					// Labels stay upright on screen: for 0 or 180 degrees of screen rotation the
					// text is unrotated, otherwise it is turned 90 degrees.
					if (screenRotationAngle == 0 || screenRotationAngle == 180)
						nLine.setRotationAngle(0);
					else
						nLine.setRotationAngle(90);
				}
			}
			this.planDrawView.addShape(nLine);
			mSketchUndoManager.afterCreate(shape);
		}

		if (shape instanceof Rectangle) {
			Rectangle rec = mCurrentPlan.loadRectangle(shape.getId());
			NamedRectShape nRec = new NamedRectShape(this, rec, false);
			nRec.setId(rec.getId());

			if (rec.getMeasurementId() != null
					&& !rec.getMeasurementId().equalsIgnoreCase("0")) {

				Measurement measurement = mCurrentPlan.getMeasurement(rec
						.getMeasurementId());

				if (measurement != null) {
					String text = formatMeasurement(measurement);
					nRec.setText(text);
					nRec.setTextSize(15);
					if (screenRotationAngle == 0 || screenRotationAngle == 180)
						nRec.setRotationAngle(0);
					else
						nRec.setRotationAngle(90);
				}
			}
			this.planDrawView.addShape(nRec);
			mSketchUndoManager.afterCreate(shape);
		}

		if (shape instanceof Angle) {
			Angle angle = mCurrentPlan.loadAngle(shape.getId());
			NamedAngleShape nAngle = new NamedAngleShape(this, angle, false);
			shape.setId(angle.getId());

			if (angle.getMeasurementId() != null
					&& !angle.getMeasurementId().equalsIgnoreCase("0")) {

				Measurement measurement = mCurrentPlan.getMeasurement(angle
						.getMeasurementId());

				if (measurement != null) {
					String text = formatMeasurement(measurement);
					nAngle.setText(text);
					nAngle.setTextSize(15);
					if (screenRotationAngle == 0 || screenRotationAngle == 180)
						nAngle.setRotationAngle(0);
					else
						nAngle.setRotationAngle(90);
				}
			}
			// Besides its own measurement, an angle shows one label for each of its two lines; the
			// second label gets 48 and 43 units of padding so it does not overlap the first.
			String text = "";
			Measurement measurement1, measurement2;
			// Both line measurements are fetched before their ids are checked against "0", so
			// getMeasurement must tolerate such ids.
			measurement1 = mCurrentPlan.getMeasurement(angle.getLine1()
					.getMeasurementId());
			measurement2 = mCurrentPlan.getMeasurement(angle.getLine2()
					.getMeasurementId());

			if (measurement1 != null
					&& !angle.getLine1().getMeasurementId()
					.equalsIgnoreCase("0")) {
				nAngle.setColorCode(angle.getColorCode());
				text = formatMeasurement(measurement1);
				nAngle.setTextLineOne(text);
				nAngle.setTextSize(15);
				if (screenRotationAngle == 0 || screenRotationAngle == 180)
					nAngle.setRotationAngle(0);
				else
					nAngle.setRotationAngle(90);
			}

			if (measurement2 != null
					&& !angle.getLine2().getMeasurementId()
					.equalsIgnoreCase("0")) {
				nAngle.setColorCode(angle.getColorCode());
				text = formatMeasurement(measurement2);
				nAngle.setTextLineTwo(text);
				nAngle.setTextSize(15);
				nAngle.setLineTwoPaddingAbove(48);
				nAngle.setLineTwoPaddingBelow(43);
				if (screenRotationAngle == 0 || screenRotationAngle == 180)
					nAngle.setRotationAngle(0);
				else
					nAngle.setRotationAngle(90);
			}

			this.planDrawView.addShape(nAngle);
			mSketchUndoManager.afterCreate(shape);
		}

		// Every created shape is left in the selected state, so the toolbar is refreshed as if a
		// shape were selected.
		isShapeSelected = true;

		this.planDrawView.invalidate();

		refreshBottomToolbar();
	}

	@Override
	public void onDrop(SketchItemDrawable shape) {

		if (shape instanceof ShapeDrawable) {
			isShapeSelected = true;

			planDrawView.setNoteOff();
			planDrawView.setStickyNoteOff();

		} else if (shape instanceof StickyNoteDrawable
				|| shape instanceof NoteDrawable) {

			isShapeSelected = false;

		}

		if (shape != null) {

			// While a move is in progress, the before and after snapshots for undo are taken
			// around saveCoordinates, so the undo manager records the line in its old and new
			// positions.
			if (planDrawView.isShapeMove()) {
				Line line = mCurrentPlan.loadLine(shape.getId());
				mSketchUndoManager.beforeMove(line);

				refreshBottomToolbar();

				saveCoordinates(shape);
				line = mCurrentPlan.loadLine(shape.getId());
				mSketchUndoManager.afterMove(line);
				planDrawView.setShapeMove(false);
			}
		}
	}

	@Override
	public void onDrop(Shape shape) {
		if (shape instanceof Shape) {
			isShapeSelected = true;

			planDrawView.setNoteOff();
			planDrawView.setStickyNoteOff();

		} else if (shape instanceof ShapeDrawable) {

		} else {
			isShapeSelected = false;
		}

		if (shape != null) {

			// On the first drop without a move, a before snapshot is recorded; the next drop with
			// a move set records the after snapshot. Both branches clear the move flag.
			if (planDrawView.isShapeMove()) {
				if (shape instanceof Line) {
					mSketchUndoManager.afterMove(shape);
				}

				if (shape instanceof Rectangle) {
					mSketchUndoManager.afterMove(shape);
				}
				if (shape instanceof Angle) {
					mSketchUndoManager.afterMove(shape);
				}

				refreshBottomToolbar();
				planDrawView.setShapeMove(false);
			} else {

				if (shape instanceof Line) {
					Line line = mCurrentPlan.loadLine(shape.getId());
					mSketchUndoManager.beforeMove(line);
				}

				if (shape instanceof Rectangle) {
					Rectangle rectangle = mCurrentPlan.loadRectangle(shape
							.getId());
					mSketchUndoManager.beforeMove(rectangle);
				}

				if (shape instanceof Angle) {
					Angle angle = mCurrentPlan.loadAngle(shape.getId());
					mSketchUndoManager.beforeMove(angle);
				}

				refreshBottomToolbar();
				planDrawView.setShapeMove(false);

			}
		}
	}

	@Override
	public void onDrop(Note note) {

		if (note instanceof Note) {
			isShapeSelected = true;

			planDrawView.setNoteOff();
			planDrawView.setStickyNoteOff();

			isShapeSelected = false;
		}

		// Notes follow the same two-step undo recording as shapes: a before snapshot when the flag
		// is not set and an after snapshot once a move has happened.
		if (note != null) {

			if (planDrawView.isShapeMove()) {
				if (note instanceof TextNote) {
					mSketchUndoManager.afterMove(note);
				}

				if (note instanceof StickyNote) {
					mSketchUndoManager.afterMove(note);
				}

				refreshBottomToolbar();
				planDrawView.setShapeMove(false);
			} else {

				if (note instanceof TextNote) {
					TextNote textNote = mCurrentPlan.loadTextNote(note.getId());
					mSketchUndoManager.beforeMove(textNote);
				}

				if (note instanceof StickyNote) {
					StickyNote stickyNote = mCurrentPlan.loadStickyNote(note
							.getId());
					mSketchUndoManager.beforeMove(stickyNote);
				}

				refreshBottomToolbar();
				planDrawView.setShapeMove(false);

			}
		}
	}

	public void onCreateStickyNote(String stickyNote) {

		StickyNote stickyNoteInstance = new StickyNote();
		// The position comes from the static point recorded by the last sticky-note button tap, so
		// a note created without a prior tap gets whatever point was stored before.
		stickyNoteInstance.setPosition(mStickyPoint);
		stickyNoteInstance.setText(stickyNote);

		String noteId = uniqueIDGeneration("sticky");
		stickyNoteInstance.setId(noteId);

		// The order index is taken before the note is added, so the new note is numbered after the
		// existing ones.
		int stickyNoteIndex = getStickyNoteNextIndex();
		stickyNoteInstance.setOrderIndex(stickyNoteIndex);

		mCurrentPlan.addStickyNote(noteId, stickyNoteInstance);

		mSketchUndoManager.afterCreate(stickyNoteInstance);

		this.planDrawView.setActionMode(PlanActionMode.StickyNotes);
		this.setActionMode(PlanActionMode.StickyNotes);

		this.planDrawView.invalidate();

		refreshBottomToolbar();
	}

	private void onMeasurementSelected(Measurement measurement) {

		mIsMeasurementReturn = true;
		hideMeasurementList();

		if ((planDrawView.getSelectedWallLine() != null
				|| planDrawView.getSelectedWallRect() != null || planDrawView
				.getSelectedAngleModel() != null) && measurement != null) {

			mSelectedMeasurementIdFromList = measurement.getId();

			if (planDrawView.getSelectedWallLine() != null) {
				mSketchUndoManager.beforeSetMeasurement(planDrawView
						.getSelectedWallLine());
			} else if (planDrawView.getSelectedWallRect() != null) {
				mSketchUndoManager.beforeSetMeasurement(planDrawView
						.getSelectedWallRect());
			} else if (planDrawView.getSelectedAngleModel() != null) {
				mSketchUndoManager.beforeSetMeasurement(planDrawView
						.getSelectedAngleModel());
			}

			// A copy with a fresh id and timestamps is attached to the shape, so the list entry
			// and the shape's measurement never share an id.
			Measurement mea = new Measurement(measurement);

			Calendar cal = Calendar.getInstance();
			mea.setId(uniqueIDGeneration("measure"));
			mea.setCreatedDate(cal.getTime());
			mea.setResultTimestamp(System.currentTimeMillis());

			boolean isUpdated = saveMeasurementShapes(mea);

			// The list entry is removed and the list persisted only when a shape was actually
			// updated; otherwise the measurement stays available for another pick.
			if (isUpdated) {
				this.mGlobalMeasurements.remove(measurement);
				saveMeasurementListToJSON();
				reloadMeasurements(mProjectId, mPlanId);
			}

			// These checks are not chained with else, so every selected model with a non-null
			// getter receives an afterSetMeasurement call, while only one received the matching
			// before call.
			if (planDrawView.getSelectedWallLine() != null) {
				mSketchUndoManager.afterSetMeasurement(planDrawView
						.getSelectedWallLine());
			}

			if (planDrawView.getSelectedWallRect() != null) {
				mSketchUndoManager.afterSetMeasurement(planDrawView
						.getSelectedWallRect());
			}

			if (planDrawView.getSelectedAngleModel() != null) {
				mSketchUndoManager.afterSetMeasurement(planDrawView
						.getSelectedAngleModel());
			}
		}

		updateSketchViewMeasurements();

		refreshBottomToolbar();

		refreshBottombar(0);

		// The selection is read again after the bottom bars refresh, so the side toolbar reflects
		// whichever shape stayed selected; the request codes are 1 line, 2 rectangle, 3 angle, 4
		// text note and 5 sticky note.
		if ((planDrawView.getSelectedWallLine() != null
				|| planDrawView.getSelectedWallRect() != null || planDrawView
				.getSelectedAngleModel() != null) && measurement != null) {
			if (planDrawView.getSelectedWallLine() != null) {
				ConstantsUtils.SELECTED_REQUEST_CODE = 1;
				setSideToolBarSelected(mLineButton);
				ConstantsUtils.isDrawShape = true;
			} else if (planDrawView.getSelectedWallRect() != null) {
				ConstantsUtils.SELECTED_REQUEST_CODE = 2;
				setSideToolBarSelected(mSquareButton);
				ConstantsUtils.isDrawShape = true;
			} else if (planDrawView.getSelectedAngleModel() != null) {
				ConstantsUtils.SELECTED_REQUEST_CODE = 3;
				setSideToolBarSelected(mAngleButton);
				ConstantsUtils.isDrawShape = true;
			} else if (5 == ConstantsUtils.SELECTED_REQUEST_CODE) {
				setSideToolBarSelected(mNotesButton);
				ConstantsUtils.isDrawShape = false;
				planDrawView.setStickyNoteOn();
			} else if (4 == ConstantsUtils.SELECTED_REQUEST_CODE) {
				setSideToolBarSelected(mTextButton);
				ConstantsUtils.isDrawShape = false;
				planDrawView.setNoteOn();
			}

			setEditMode(planDrawView.canDelete());

		}
	}

	@Override
	public void onClickNoteBtn(MotionEvent event) {

		ConstantsUtils.SELECTED_REQUEST_CODE = 4;
		setSideToolBarSelected(mTextButton);
		this.planDrawView.clearCurrentShape();
		planDrawView.setNoteOn();
		setActionMode(PlanActionMode.Note);
		float x = event.getX();
		float y = event.getY();
		mNotePoint = new Point(x, y);
	}

	@Override
	public void onSelectSketchItem(SketchItemDrawable shape, boolean isSelected) {

		// The selection is reset first so a stale shape never survives a deselection or a
		// selection of a note.
		mSelectedCurrentShape = null;

		if (shape != null && isSelected) {

			if (isSelected) {

				setEditMode(isSelected);

				ConstantsUtils.isDrawShape = false;

				if (shape instanceof ShapeDrawable) {
					mSelectedCurrentShape = (ShapeDrawable) shape;
				}

				if (mSelectedCurrentShape instanceof LineShape) {
					ConstantsUtils.SELECTED_REQUEST_CODE = 1;
					setSideToolBarSelected(mLineButton);
					ConstantsUtils.isDrawShape = true;
					updateColorBar(mSelectedCurrentShape.getColorCode());
				} else if (mSelectedCurrentShape instanceof RectShape) {
					ConstantsUtils.SELECTED_REQUEST_CODE = 2;
					setSideToolBarSelected(mSquareButton);
					ConstantsUtils.isDrawShape = true;
					updateColorBar(mSelectedCurrentShape.getColorCode());
				} else if (mSelectedCurrentShape instanceof AngleShape) {
					ConstantsUtils.SELECTED_REQUEST_CODE = 3;
					setSideToolBarSelected(mAngleButton);
					ConstantsUtils.isDrawShape = true;
					updateColorBar(mSelectedCurrentShape.getColorCode());
				} else if (shape instanceof StickyNoteDrawable) {
					ConstantsUtils.SELECTED_REQUEST_CODE = 5;
					setSideToolBarSelected(mNotesButton);
					ConstantsUtils.isDrawShape = true;
					planDrawView.setNoteOff();
					planDrawView.setStickyNoteOn();
				} else if (shape instanceof NoteDrawable) {
					ConstantsUtils.SELECTED_REQUEST_CODE = 4;
					setSideToolBarSelected(mTextButton);
					ConstantsUtils.isDrawShape = true;
					planDrawView.setStickyNoteOff();
					planDrawView.setNoteOn();
				}

			}
		} else if (ConstantsUtils.isDrawShape) {

			mSelectedCurrentShape = null;

			isShapeSelected = false;

			drawSelectedShape();
		}

		refreshBottomToolbar();
	}

	private void drawSelectedShape() {

		mIsInstanceReload = false;
		mIsMeasurementReturn = false;

		this.planDrawView.invalidate();

		// Each branch disarms the tool before starting, so one tap creates at most one shape.
		if (1 == ConstantsUtils.SELECTED_REQUEST_CODE) {
			ConstantsUtils.isDrawShape = false;
			this.planDrawView.createLineShape();
 		} else if (2 == ConstantsUtils.SELECTED_REQUEST_CODE) {
			ConstantsUtils.isDrawShape = false;
			this.planDrawView.createRectShape();
 		} else if (3 == ConstantsUtils.SELECTED_REQUEST_CODE) {
			ConstantsUtils.isDrawShape = false;
			this.planDrawView.createAngleShape();
 		} else if (5 == ConstantsUtils.SELECTED_REQUEST_CODE) {
			ConstantsUtils.isDrawShape = false;
			planDrawView.setStickyNoteOn();
			planDrawView.clearCurrentShape();
 		} else if (4 == ConstantsUtils.SELECTED_REQUEST_CODE) {
			ConstantsUtils.isDrawShape = false;
			planDrawView.setNoteOn();
			planDrawView.clearCurrentShape();
		}

	}

	@Override
	public void onSketchViewTouch() {
		isShapeSelected = false;
		refreshStatusNavigationBar(false);
		refreshBottomToolbar();
		refreshBottombar(0);
		hideColorFragementBar();

		// After a reload or a return from the measurement list, the next touch restores the tool
		// that was active before.
		if (mIsInstanceReload) {
			drawSelectedShape();
		}

		if (mIsMeasurementReturn) {
			drawSelectedShape();
		}

	}

	@Override
	public void onClickStickyNoteBtn(MotionEvent event) {

		ConstantsUtils.SELECTED_REQUEST_CODE = 5;
		setSideToolBarSelected(mNotesButton);
		this.planDrawView.clearCurrentShape();
		// This turns on the text-note flag, not the sticky-note flag, even though the sticky-note
		// mode is set below.
		planDrawView.setNoteOn();
		setActionMode(PlanActionMode.StickyNotes);
		float x = event.getX();
		float y = event.getY();
		mStickyPoint = new Point(x, y);
	}

	@Override
	public void onClickStickyNote(StickyNoteDrawable shape) {

		// Only sticky notes showing the text icon open the edit dialog; the dialog receives the
		// id, order index and current text.
		if (shape != null && shape.getResourceId() == R.drawable.ic_note_text) {

			ConstantsUtils.SELECTED_REQUEST_CODE = 5;
			planDrawView.setStickyNoteOn();
			setSideToolBarSelected(mNotesButton);
			StickyNote stickyNoteInstance = mCurrentPlan.getStickyNote(shape
					.getId());

			StickyNoteDialogFragment inputDialog = StickyNoteDialogFragment
					.newInstance(this);
			Bundle bundle = new Bundle();
			bundle.putString("stickynoteid", stickyNoteInstance.getId());
			bundle.putInt("stickyorderindex", stickyNoteInstance.getOrderIndex());
			bundle.putString("stickynote", stickyNoteInstance.getText());
			inputDialog.setArguments(bundle);
			String TAG = StickyNoteDialogFragment.class.getName();
			inputDialog.show(getSupportFragmentManager(), TAG);
			isShapeSelected = false;
		}

	}

	public void onDeleteStickyNote(String stickNoteId) {
		// The note is looked up through plan but removed through mCurrentPlan, so both fields must
		// refer to the same plan for undo to capture the note being deleted.
		StickyNote stickyNote = plan.getStickyNote(stickNoteId);
		mSketchUndoManager.beforeDelete(stickyNote);

		refreshBottomToolbar();

		mCurrentPlan.removeStickyNote(stickNoteId);

		// Renumber the remaining sticky notes starting at 1
		int index = 1;
		Map<String, StickyNote> mapValues = mCurrentPlan.getStickyNotes();
		// The new order indices follow the map's iteration order, so the numbering is only stable
		// if getStickyNotes returns an ordered map; after deleting note 2 of 3, the remaining two
		// become 1 and 2.
		for (Map.Entry<String, StickyNote> entry : mapValues.entrySet()) {
			StickyNote note = entry.getValue();
			note.setOrderIndex(index);
			index = index + 1;
		}

		planDrawView
				.removeStickyNote((StickyNoteDrawable) planDrawView.getCurrentShape());
		// The drawables are cleared after removal so the view rebuilds sticky notes from the
		// renumbered model on the next draw.
		planDrawView.clearStickyNotes();
		saveProject();
		planDrawView.invalidate();

	}

	public void onEditStickyNote(String stickyNoteId, String chnageTxt) {

		StickyNote stickyNoteInstance = mCurrentPlan
				.getStickyNote(stickyNoteId);

		mSketchUndoManager.beforeEditNote(stickyNoteInstance);

		stickyNoteInstance.setText(chnageTxt);

		mSketchUndoManager.afterEditNote(stickyNoteInstance);

		savePlan();
		saveProject();
		this.planDrawView.setActionMode(PlanActionMode.StickyNotes);

		this.planDrawView.invalidate();

		refreshBottomToolbar();
	}

	public void onEditNote(String noteId, String chnageTxt) {

		// Blank or whitespace-only text leaves the note unchanged and records no undo step, though
		// the plan and project are still saved.
		if (chnageTxt != null && chnageTxt.trim().length() > 0) {
			TextNote noteIns = plan.getNote(noteId);
			mSketchUndoManager.beforeEditNote(noteIns);
			// Text is replaced only when the note exists and already has non-empty text.
			if (noteIns != null && noteIns.getText() != null
					&& !noteIns.getText().isEmpty()) {
				noteIns.setText(chnageTxt);

			}
			mSketchUndoManager.afterEditNote(noteIns);
		}

		refreshBottomToolbar();
		savePlan();
		saveProject();
		this.planDrawView.setActionMode(PlanActionMode.Note);

		this.planDrawView.invalidate();
	}

	/**
	 * Both the plan and the project are marked modified before saving, so the controller treats
	 * them as changed.
	 */
	private void saveProject() {
		ProjectController projectController = BaseApplication
				.getProjectController(this);

		mCurrentPlan.setModified(true);
		mCurrentProject.setModified(true);
		projectController.saveProject(mCurrentProject);
	}

	public void onDeleteNote(String noteId) {
		TextNote note = plan.getNote(noteId);
		mSketchUndoManager.beforeDelete(note);

		refreshBottomToolbar();

		mCurrentPlan.removeNote(noteId);
		saveProject();
		planDrawView.invalidate();
	}

}
