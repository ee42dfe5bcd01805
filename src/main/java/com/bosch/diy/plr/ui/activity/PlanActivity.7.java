package com.bosch.diy.plr.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.enums.PlanActionMode;
import com.bosch.diy.plr.sketch.model.Angle;
import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.sketch.model.Rectangle;
import com.bosch.diy.plr.sketch.model.Shape;
import com.bosch.diy.plr.sketch.model.note.Note;
import com.bosch.diy.plr.sketch.model.note.StickyNote;
import com.bosch.diy.plr.sketch.model.note.TextNote;
import com.bosch.diy.plr.sketch.shape.AngleShape;
import com.bosch.diy.plr.sketch.shape.LineShape;
import com.bosch.diy.plr.sketch.shape.NoteDrawable;
import com.bosch.diy.plr.sketch.shape.RectShape;
import com.bosch.diy.plr.sketch.shape.ShapeDrawable;
import com.bosch.diy.plr.sketch.shape.SketchItemDrawable;
import com.bosch.diy.plr.sketch.shape.StickyNoteDrawable;
import com.bosch.diy.plr.ui.activity.sketch.undomanager.SketchCommand;
import com.bosch.diy.plr.ui.activity.sketch.undomanager.SketchUndoManager;
import com.bosch.diy.plr.ui.custom.MultiDirectionSlidingDrawer;
import com.bosch.diy.plr.ui.fragment.sketch.EditMeasurementDialogFragment;
import com.bosch.diy.plr.ui.fragment.sketch.NoteDialogFragment;
import com.bosch.diy.plr.ui.fragment.sketch.StickyNoteDialogFragment;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.ui.view.PlanBaseView;
import com.bosch.diy.plr.ui.view.PlanDrawView;
import com.bosch.diy.plr.util.ConstantsUtils;

import enums.AngleTypeSelection;

public class PlanActivity extends BaseActivity implements View.OnClickListener, PlanDrawView.DrawPlanViewDelegate,
        PlanBaseView.SketchViewListener {

    private ImageView mNotesButton;
    private ImageView mTextButton;

    private MultiDirectionSlidingDrawer mNavigationDrawer;

    private static boolean mIsColorPlatteShown = false;
    private static boolean mIsNavigationShown = false;
    private boolean isShapeSelected;
    private SketchUndoManager mSketchUndoManager;

    private String mProjectId;
    private String mPlanId;
    private Project mCurrentProject;
    private Plan mCurrentPlan;
    private Plan plan;
    private PlanDrawView planDrawView;

    private StickyNoteDialogFragment stickyNoteDialogFragment;
    private NoteDialogFragment noteDialog;

    public static boolean showNoteDialog = true;
    public static boolean showStickyNote = true;


    /**
     * Central dispatcher for the bottom toolbar: 0 (or any unknown value) resets the views, 1
     * undo, 2 redo, 3 toggles the colour bar, 4 edits the selected measurement and 5 deletes the
     * selected shape. The status navigation drawer is always closed first.
     */
    private void refreshBottombar(int type) {

        refreshStatusNavigationBar(false);
        switch (type) {

            default:

                updateViews(0);
                break;
            //-- Undo
            case 1:

                updateViews(1);

                // Undo restores the command's start state. A create is therefore undone by
                // deleting the end object, and a delete is undone by recreating the start object.
                if (mSketchUndoManager.canUndo()) {
                    SketchCommand command = mSketchUndoManager.undo();

                    if (command.getType() == SketchCommand.Type.ShapeMove) {
                        updatePosition(command.getObjectStart());
                    } else if (command.getType() == SketchCommand.Type.ShapeChangeColor) {
                        Shape shape = (Shape) command.getObjectStart();
                        ShapeDrawable shapeDrawable = planDrawView.getShape(shape.getId());
                        if (shapeDrawable != null) {
                            shapeDrawable.setColorCode(shape.getColorCode());
                            planDrawView.invalidate();
                        }
                    } else if (command.getType() == SketchCommand.Type.ShapeCreate) {
                        deleteShape((Shape) command.getObjectEnd());
                    } else if (command.getType() == SketchCommand.Type.ShapeDelete) {
                        createShape((Shape) command.getObjectStart());
                    } else if (command.getType() == SketchCommand.Type.NoteCreate) {
                        deleteNote((Note) command.getObjectEnd());
                    } else if (command.getType() == SketchCommand.Type.NoteDelete) {
                        createNote((Note) command.getObjectStart());
                    } else if (command.getType() == SketchCommand.Type.NoteEdit) {
                        editNote((Note) command.getObjectStart());
                    } else if (command.getType() == SketchCommand.Type.ShapeChangeMeasurement) {
                        Measurement commandMeasurement = mCurrentPlan.getMeasurement(((Shape) command.getObjectEnd()).getMeasurementId());
                        Shape shapeObjectEnd = (Shape) command.getObjectEnd();
                        Shape shapeObjectStart = (Shape) command.getObjectStart();
                        ShapeDrawable shapeDrawable = planDrawView.getShape(shapeObjectEnd.getId());
                        // For an angle, comparing the two lines of the end and start states shows
                        // which part was re-measured. If neither line differs, the angle's own
                        // measurement is the one returned.
                        if (shapeDrawable instanceof AngleShape) {
                            AngleShape currentShapeAngle = new AngleShape(PlanActivity.this, (Angle) shapeObjectEnd, false);
                            AngleShape tempShapeAngle = new AngleShape(PlanActivity.this, (Angle) shapeObjectStart, false);
                            if (currentShapeAngle.getLineOne().getMeasurementId() != tempShapeAngle.getLineOne().getMeasurementId()) {
                                Measurement measurement = mCurrentPlan.getMeasurement(currentShapeAngle.getLineOne().getMeasurementId());
                                if (measurement != null) {
                                    mGlobalMeasurements.add(measurement);
                                    // The pool is saved and then read back, so the in-memory list
                                    // matches the stored JSON before the shape is updated.
                                    saveMeasurementListToJSON();
                                    updateMeasurementListFromJSON();
                                }

                            } else if (currentShapeAngle.getLineTwo().getMeasurementId() != tempShapeAngle.getLineTwo().getMeasurementId()) {

                                Measurement measurement = mCurrentPlan.getMeasurement(currentShapeAngle.getLineTwo().getMeasurementId());
                                if (measurement != null) {
                                    mGlobalMeasurements.add(measurement);
                                    saveMeasurementListToJSON();
                                    updateMeasurementListFromJSON();
                                }

                            } else {

                                if (commandMeasurement != null) {
                                    mGlobalMeasurements.add(commandMeasurement);
                                    saveMeasurementListToJSON();
                                    updateMeasurementListFromJSON();
                                }
                            }

                        } else {
                            if (commandMeasurement != null) {
                                mGlobalMeasurements.add(commandMeasurement);
                                saveMeasurementListToJSON();
                                updateMeasurementListFromJSON();
                            }
                        }

                        // This runs only after the end measurement is back in the pool, because it
                        // tags the start measurement onto the shape again.
                        updateMeasurement((Shape) command.getObjectStart());
                    }
                    // Redraw, toolbar state and persistence run after every undo step that
                    // succeeded, whatever the command type. When nothing can be undone, none of
                    // them run.
                    drawSelectedShape();
                    refreshBottomToolbar();
                    saveProject();

                }
                break;

            case 2:
                //-- Redo
                updateViews(2);

                // Redo mirrors undo. It applies the end state first and then returns the start
                // state's measurement to the pool.
                if (mSketchUndoManager.canRedo()) {
                    SketchCommand command = mSketchUndoManager.redo();

                    if (command.getType() == SketchCommand.Type.ShapeMove) {
                        updatePosition(command.getObjectEnd());
                    } else if (command.getType() == SketchCommand.Type.ShapeChangeColor) {
                        Shape shape = (Shape) command.getObjectEnd();
                        ShapeDrawable shapeDrawable = planDrawView.getShape(shape.getId());
                        if (shapeDrawable != null) {
                            shapeDrawable.setColorCode(shape.getColorCode());
                            planDrawView.invalidate();
                        }
                    } else if (command.getType() == SketchCommand.Type.ShapeCreate) {
                        createShape((Shape) command.getObjectEnd());
                    } else if (command.getType() == SketchCommand.Type.ShapeDelete) {
                        deleteShape((Shape) command.getObjectStart());
                    } else if (command.getType() == SketchCommand.Type.NoteCreate) {
                        createNote((Note) command.getObjectEnd());
                    } else if (command.getType() == SketchCommand.Type.NoteDelete) {
                        deleteNote((Note) command.getObjectStart());
                    } else if (command.getType() == SketchCommand.Type.NoteEdit) {
                        editNote((Note) command.getObjectEnd());
                    } else if (command.getType() == SketchCommand.Type.ShapeChangeMeasurement) {
                        updateMeasurement((Shape) command.getObjectEnd());
                        Shape shapeObjectStart = (Shape) command.getObjectStart();
                        ShapeDrawable shapeDrawable = planDrawView.getShape(shapeObjectStart.getId());
                        if (shapeDrawable instanceof AngleShape) {
                            AngleShape shape = new AngleShape(PlanActivity.this, (Angle) shapeObjectStart, false);
                            // State 5: first line, 6: second line, 1: whole angle.
                            switch (shapeDrawable.getState()) {

                                case 5:
                                    Measurement measurementAngleLineOneStart = mCurrentPlan.getMeasurement(shape.getLineOne().getMeasurementId());
                                    if (measurementAngleLineOneStart != null) {
                                        mGlobalMeasurements.add(measurementAngleLineOneStart);
                                        saveMeasurementListToJSON();
                                        updateMeasurementListFromJSON();
                                    }
                                    break;
                                case 6:
                                    Measurement measurementAngleLineTwoStart = mCurrentPlan.getMeasurement(shape.getLineTwo().getMeasurementId());
                                    if (measurementAngleLineTwoStart != null) {
                                        mGlobalMeasurements.add(measurementAngleLineTwoStart);
                                        saveMeasurementListToJSON();
                                        updateMeasurementListFromJSON();
                                    }
                                    break;
                                case 1:
                                    Measurement measurementAngleStart = mCurrentPlan.getMeasurement(((Shape) command.getObjectStart()).getMeasurementId());

                                    if (measurementAngleStart != null) {
                                        mGlobalMeasurements.add(measurementAngleStart);
                                        saveMeasurementListToJSON();
                                        updateMeasurementListFromJSON();
                                    }
                                    break;
                            }
                        } else {
                            Measurement measurement = mCurrentPlan.getMeasurement(((Shape) command.getObjectStart()).getMeasurementId());
                            if (measurement != null) {
                                mGlobalMeasurements.add(measurement);
                                saveMeasurementListToJSON();
                                updateMeasurementListFromJSON();
                            }
                        }

                    }

                    drawSelectedShape();
                    refreshBottomToolbar();
                    saveProject();
                }

                break;

            case 3:
                //-- Colour bar
                if (mIsColorPlatteShown) {
                    hideColorFragementBar();
                    refreshBottombar(0);
                } else {

                    updateViews(3);
                    showColorBar();

                }
                break;
            case 4: //-- Edit measurement
                // The dialog opens only when a line, rectangle or angle is selected. The checks
                // run in that order, so a selected line takes priority.
                if (planDrawView.getSelectedWallLine() != null || planDrawView.getSelectedWallRect() != null || planDrawView.getSelectedAngleModel() != null) {
                    EditMeasurementDialogFragment editProjectFragment = EditMeasurementDialogFragment.newInstance(this);
                    Bundle b = new Bundle();
                    String id = null;
                    // The measurement type sent to the dialog is 1 for a line (including one side
                    // of an angle), 2 for a rectangle and 4 for the whole angle. It stays 0 if the
                    // angle can't be found in the plan.
                    int nType = 0;

                    if (planDrawView.getSelectedWallLine() != null) {
                        id = mCurrentPlan.getLine(planDrawView.getSelectedWallLine().getId()).getMeasurementId();
                        nType = 1;
                    } else if (planDrawView.getSelectedWallRect() != null) {
                        id = mCurrentPlan.getRectangle(planDrawView.getSelectedWallRect().getId()).getMeasurementId();
                        nType = 2;
                    } else if (planDrawView.getSelectedAngleModel() != null) {
                        Angle angle = mCurrentPlan.getAngle(planDrawView.getSelectedAngleModel().getId());
                        if (angle != null) {
                            // The side selection says whether the first line, the second line or
                            // the angle itself is being measured.
                            if (angle.getSideSelection() == AngleTypeSelection.STATE_TOUCH_LINE_ONE_TWO) {
                                id = mCurrentPlan.getAngle(planDrawView.getSelectedAngleModel().getId()).getLine1().getMeasurementId();
                                nType = 1;
                            } else if (angle.getSideSelection() == AngleTypeSelection.STATE_TOUCH_LINE_TWO_THREE) {
                                id = mCurrentPlan.getAngle(planDrawView.getSelectedAngleModel().getId()).getLine2().getMeasurementId();
                                nType = 1;
                            } else {
                                id = angle.getMeasurementId();
                                nType = 4; // 4 denotes an angle measurement.
                            }
                        }
                    }
                    b.putInt("measurementType", nType);
                    // An id of "0" is treated the same as no measurement, so the dialog gets only
                    // the type. The value is added only when the id resolves to a stored
                    // measurement.
                    if (id != null && !id.equalsIgnoreCase("0")) {
                        Measurement measurement = mCurrentPlan.getMeasurement(id);
                        b.putString("measurementID", id);
                        if (measurement != null) {
                            b.putFloat("measurementValue", measurement.getResultValue());
                        }
                    }
                    editProjectFragment.setArguments(b);

                    String tag = EditMeasurementDialogFragment.class.getName();
                    editProjectFragment.setCancelable(true);
                    editProjectFragment.show(getSupportFragmentManager(), tag);

                    // The plan and project are marked modified as soon as the dialog opens, before
                    // any edit is confirmed.
                    if (null != mCurrentPlan)
                        mCurrentPlan.setModified(true);
                    if (null != mCurrentProject)
                        mCurrentProject.setModified(true);
                }
                break;
            case 5:
                //-- Delete selected shape
                updateViews(5);

                if (null != planDrawView.getSelectedWallLine()) {
                    Line line = planDrawView.getSelectedWallLine();
                    // The undo manager records the shape before it is removed from the plan, so an
                    // undo can recreate it.
                    mSketchUndoManager.beforeDelete(line);
                    refreshBottomToolbar();

                    Line l = mCurrentPlan.getLine(planDrawView.getSelectedWallLine().getId());
                    if (l != null) {
                        mCurrentPlan.removeLine(l);
                        // A deleted shape's measurement goes back into the pool so it can be
                        // tagged on another shape.
                        poolBackTaggedMeasurement(l.getMeasurementId());
                    }
                    savePlan();
                    saveProject();
                    // After a delete, the draw tool returns to the mode matching the deleted
                    // shape's kind: line, rectangle or angle.
                    planDrawView.setActionMode(PlanActionMode.Draw);
                    planDrawView.invalidate();
                    isShapeSelected = false;
                } else if (null != planDrawView.getSelectedWallRect()) {
                    Rectangle rect = planDrawView.getSelectedWallRect();
                    mSketchUndoManager.beforeDelete(rect);
                    refreshBottomToolbar();

                    Rectangle r = mCurrentPlan.getRectangle(planDrawView.getSelectedWallRect().getId());
                    mCurrentPlan.removeRectangle(r);
                    poolBackTaggedMeasurement(r.getMeasurementId());
                    savePlan();
                    saveProject();
                    planDrawView.setActionMode(PlanActionMode.Rectangle);
                    planDrawView.invalidate();
                    isShapeSelected = false;
                } else if (null != planDrawView.getSelectedAngleModel()) {
                    Angle ang = planDrawView.getSelectedAngleModel();
                    mSketchUndoManager.beforeDelete(ang);

                    Angle a = mCurrentPlan.getAngle(planDrawView.getSelectedAngleModel().getId());
                    mCurrentPlan.removeAngle(a);
                    // An angle can hold up to three measurements: one for itself and one for each
                    // line. Each non-null one is released.
                    poolBackTaggedMeasurement(a.getMeasurementId());
                    if (a.getLine1().getMeasurementId() != null) {
                        poolBackTaggedMeasurement(a.getLine1().getMeasurementId());
                    }
                    if (a.getLine2().getMeasurementId() != null) {
                        poolBackTaggedMeasurement(a.getLine2().getMeasurementId());
                    }

                    savePlan();
                    saveProject();
                    planDrawView.setActionMode(PlanActionMode.Angle);
                    planDrawView.invalidate();
                    isShapeSelected = false;
                }
                // These steps run whether or not anything was deleted. Edit mode is left,
                // measurements are reloaded and the selection is cleared.
                setEditMode(false);
                reloadMeasurements(mProjectId, mPlanId);
                planDrawView.deselectObjectModels();
                break;
        }

    }

    private void editNote(Note note) {
        TextNote n = mCurrentPlan.getNote(note.getId());
        if (null != n && null != n.getText() && !n.getText().equals("")) {
        }
    }

    /**
     * Syncs the undo and redo buttons and the delete/edit state with the current selection. Any
     * call also marks the project and plan as modified.
     */
    private void refreshBottomToolbar() {

        setCanUndo(mSketchUndoManager.canUndo());
        setCanRedo(mSketchUndoManager.canRedo());

        setEditMode(planDrawView.canDelete());

        if (null != mCurrentProject && null != getPlan()) {
            mCurrentProject.setModified(true);
            getPlan().setModified(true);
        }
        adjustDraftViewAccordingToDisplayRatio();
    }

    /**
     * The drawer is animated closed only if it is open. The shown flag is cleared either way.
     */
    private void refreshStatusNavigationBar(boolean showBar) {

        if (showBar) {
            mNavigationDrawer.animateOpen();
            mIsNavigationShown = true;
        } else {
            if (mNavigationDrawer.isOpened()) {
                mNavigationDrawer.animateClose();
            }
            mIsNavigationShown = false;
        }
    }

    /**
     * Writes the drawable's on-screen geometry back into the stored model and saves it, then
     * redraws and saves the project. Items not found in the plan are skipped without error.
     */
    private void saveCoordinates(SketchItemDrawable shape) {

        if (shape instanceof LineShape) {
            Line line = mCurrentPlan.loadLine(shape.getId());
            if (null != line) {
                LineShape tmpLine = (LineShape) shape;
                line.setPoint1(tmpLine.getPoint1());
                line.setPoint2(tmpLine.getPoint2());

                mCurrentPlan.saveLine(line);
            }
        } else if (shape instanceof RectShape) {
            Rectangle rectangle = mCurrentPlan.loadRectangle(shape.getId());
            if (null != rectangle) {
                RectShape tmpRectangle = (RectShape) shape;
                rectangle.setPoint1(tmpRectangle.getPoint1());
                rectangle.setPoint2(tmpRectangle.getPoint2());
                rectangle.setPoint3(tmpRectangle.getPoint3());
                rectangle.setPoint4(tmpRectangle.getPoint4());
                mCurrentPlan.saveRectangle(rectangle);
            }
        } else if (shape instanceof AngleShape) {
            Angle angle = mCurrentPlan.loadAngle(shape.getId());
            if (null != angle) {
                Line line1 = angle.getLine1();
                AngleShape tmpAngle = (AngleShape) shape;
                line1.setPoint1(tmpAngle.getPoint1());
                line1.setPoint2(tmpAngle.getPoint2());

                // The two lines of an angle share the middle vertex. Line two starts at point2,
                // where line one ends.
                Line line2 = angle.getLine2();
                line2.setPoint1(tmpAngle.getPoint2());
                line2.setPoint2(tmpAngle.getPoint3());

                mCurrentPlan.saveAngle(angle);
            }
        } else if (shape instanceof StickyNoteDrawable) {
            StickyNote stickyNote = mCurrentPlan.loadStickyNote(shape.getId());
            if (null != stickyNote) {
                StickyNoteDrawable tmpStickyNote = (StickyNoteDrawable) shape;
                stickyNote.setPosition(tmpStickyNote.getPosition());
                mCurrentPlan.saveStickyNote(stickyNote);
            }
        } else if (shape instanceof NoteDrawable) {
            TextNote note = mCurrentPlan.loadTextNote(shape.getId());
            if (null != note) {
                NoteDrawable tmpNote = (NoteDrawable) shape;
                note.setPosition(tmpNote.getPosition());
                mCurrentPlan.saveTextNote(note);
            }
        }
        planDrawView.invalidate();
        saveProject();
    }

    /**
     * Line-only form of saveCoordinates that takes a model line in place of a drawable.
     */
    private void saveCoordinatesNew(Line shape) {
        Line line = mCurrentPlan.loadLine(shape.getId());
        if (null != line) {
            Line tmpLine = shape;
            line.setPoint1(tmpLine.getPoint1());
            line.setPoint2(tmpLine.getPoint2());
            mCurrentPlan.saveLine(line);
        }

        planDrawView.invalidate();
        saveProject();
    }

    /**
     * A non-null selection opens the note dialog. A null selection switches back to the note tool.
     */
    @Override
    public void onSelectedNoteChanged(Note selectedNote, Note previouslySelectedNote) {

        if (null != selectedNote) {

            setSideToolBarSelected(mTextButton);
            // The tag lookup and the static flag keep a second dialog from opening while one is
            // already shown.
            if (getFragmentManager().findFragmentByTag("noteDialog") == null && showNoteDialog) {
                Bundle b = new Bundle();
                noteDialog = NoteDialogFragment.newInstance(this);
                // An existing note with text is opened for editing. An empty or missing note gets
                // a null noteId, which makes the dialog treat it as new. With no id at all, the
                // bundle carries neither key.
                if (null != selectedNote.getId() && !selectedNote.getId().isEmpty()) {
                    TextNote textNote = plan.getNote(selectedNote.getId());
                    if (null != textNote && textNote.getText().length() > 0) {
                        b.putString("noteId", selectedNote.getId());
                        b.putString("note", textNote.getText());
                    } else {
                        b.putString("noteId", null);
                    }
                }

                noteDialog.setArguments(b);
                noteDialog.show(getSupportFragmentManager(), "noteDialog");
                // This flag stays false until code elsewhere sets it back to true. Until then,
                // later selections won't reopen the dialog.
                showNoteDialog = false;
            }
        } else {
            setActionMode(PlanActionMode.Note);
        }

    }

    /**
     * A non-null selection opens the sticky note dialog. A null selection switches to the sticky
     * note tool.
     */
    @Override
    public void onSelectedStickyNoteChanged(Note selectedStickyNote, Note previouslySelectedStickyNote) {

        if (null != selectedStickyNote) {

            setSideToolBarSelected(mNotesButton);
            StickyNoteDrawable selectedNote = new StickyNoteDrawable(getApplicationContext(), R.drawable.ic_note_text);
            selectedNote.getResourceId();
            if (null != selectedStickyNote && selectedNote.getResourceId() == R.drawable.ic_note_text) {
                if (showStickyNote) {
                    ConstantsUtils.SELECTED_REQUEST_CODE = 5;
                    planDrawView.setStickyNoteOn();
                    StickyNote stickyNote = mCurrentPlan.getStickyNote(selectedStickyNote.getId());
                    stickyNoteDialogFragment = StickyNoteDialogFragment.newInstance(this);
                    Bundle bundleStickyNote = new Bundle();
                    // A stored sticky note passes its id, order index and text. A new one gets
                    // only the next free order index, so it stacks after the existing notes.
                    if (null != stickyNote) {

                        bundleStickyNote.putString("stickynoteid", stickyNote.getId());
                        bundleStickyNote.putInt("stickyorderindex", stickyNote.getOrderIndex());
                        bundleStickyNote.putString("stickynote", stickyNote.getText());
                    } else {
                        int currentOrderIndex = getStickyNoteNextIndex();
                        bundleStickyNote.putInt("stickyorderindex", currentOrderIndex);
                    }
                    stickyNoteDialogFragment.setArguments(bundleStickyNote);
                    // The flag is cleared before the dialog is shown, so a repeat selection
                    // meanwhile won't open a second dialog.
                    showStickyNote = false;
                    String tagStickNote = StickyNoteDialogFragment.class.getName();
                    stickyNoteDialogFragment.show(getSupportFragmentManager(), tagStickNote);

                    isShapeSelected = false;
                }
            }
        } else {
            setActionMode(PlanActionMode.StickyNotes);
        }
    }

}
