/*
 * Keeps a linear history of sketch edits made to a Plan and replays it backward or forward.
 * Callers report each edit through hooks. A before* call loads a snapshot from the plan and
 * appends a new command, and the matching after* call stores the post-edit snapshot on the last
 * command in the list. Creation is recorded only after the fact and deletion only before it.
 * mIndex marks the newest applied command: undo applies the command at mIndex and then steps back,
 * while redo steps forward and then applies. Undoing a create deletes the object, undoing a delete
 * re-adds it under a fresh id, and edit types write the stored snapshot back into the plan.
 */
package com.bosch.diy.plr.ui.activity.sketch.undomanager;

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
import com.bosch.diy.plr.ui.project.model.Plan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SketchUndoManager {

    /**
     * Source of every snapshot, and the target that undo and redo write into.
     */
    private Plan mPlan;
    /**
     * History ordered oldest first. Entries after mIndex are the ones that can be redone.
     */
    private List<SketchCommand> mCommands;
    /**
     * Position of the last applied command, or -1 when nothing can be undone. For example, with
     * three commands of which two have been undone, mIndex is 0.
     */
    private int mIndex;

    public SketchUndoManager(Plan plan) {
        mCommands = new ArrayList<SketchCommand>();
        mPlan = plan;

        reset();
    }

    public Plan getmPlan() {
        return mPlan;
    }

    public void setmPlan(Plan mPlan) {
        this.mPlan = mPlan;
    }

    public List<SketchCommand> getmCommands() {
        return mCommands;
    }

    public void setmCommands(List<SketchCommand> mCommands) {
        this.mCommands = mCommands;
    }

    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    /**
     * Appending after some undos throws away the redo tail. With 5 commands and mIndex 2, entries
     * 3 and 4 are cleared, the new command lands at position 3, and resetIndex then sets mIndex to
     * 3.
     */
    private void addCommand(SketchCommand sketchCommand) {
        if (mCommands.size() != 0 && mCommands.size() > mIndex + 1) {
            mCommands.subList(mIndex + 1, mCommands.size()).clear();
        }
        mCommands.add(sketchCommand);
        resetIndex();
    }

    /**
     * The start snapshot is null because the object did not exist before. If the plan has no
     * object under the drawable's id, nothing is recorded.
     */
    public void afterCreate(ShapeDrawable shape) {
        Serializable objectEnd = loadObject(shape);
        if (objectEnd != null) {
            addCommand(new SketchCommand(SketchCommand.Type.ShapeCreate, null, objectEnd));
        }
    }

    public void afterCreate(SketchItemDrawable note) {
        Serializable objectEnd = loadObject(note);
        if (objectEnd != null) {
            addCommand(new SketchCommand(SketchCommand.Type.NoteCreate, null, objectEnd));
        }
    }

    /**
     * Dispatches on the model subtype to the matching Plan loader, which reads the object again by
     * id. A Shape of any other subtype records nothing.
     */
    public void afterCreate(Shape shape) {
        if (shape instanceof Shape) {
            if (shape instanceof Line) {
                Line object = mPlan.loadLine(shape.getId());
                if (object != null)
                    addCommand(new SketchCommand(SketchCommand.Type.ShapeCreate, null, object));
            } else if (shape instanceof Rectangle) {
                Rectangle object = mPlan.loadRectangle(shape.getId());
                if (object != null)
                    addCommand(new SketchCommand(SketchCommand.Type.ShapeCreate, null, object));
            } else if (shape instanceof Angle) {
                Angle object = mPlan.loadAngle(shape.getId());
                if (object != null)
                    addCommand(new SketchCommand(SketchCommand.Type.ShapeCreate, null, object));
            }
        }
    }

    /**
     * The TextNote and StickyNote checks are separate ifs, so an object matching both types would
     * append two commands.
     */
    public void afterCreate(Note note) {
        if (note instanceof Note) {
            if (note instanceof TextNote) {
                TextNote object = mPlan.loadTextNote(note.getId());
                if (object != null)
                    addCommand(new SketchCommand(SketchCommand.Type.NoteCreate, null, object));
            }

            if (note instanceof StickyNote) {
                StickyNote object = mPlan.loadStickyNote(note.getId());
                if (object != null)
                    addCommand(new SketchCommand(SketchCommand.Type.NoteCreate, null, object));
            }
        }
    }

    /**
     * Completes the command that the matching before hook has just appended by setting the end
     * snapshot of the last entry. With an empty history, get(-1) throws IndexOutOfBoundsException.
     */
    public void afterMove(SketchItemDrawable shape) {
        Serializable objectEnd = loadObject(shape);
        if (objectEnd != null) {
            mCommands.get(mCommands.size() - 1).setObjectEnd(objectEnd);
        }
    }

    /**
     * Same completion step as above, with the snapshot loaded through the Plan loader for the
     * shape's subtype.
     */
    public void afterMove(Shape shape) {
        if (shape instanceof Line) {
            Line object = mPlan.loadLine(shape.getId());
            if (object != null)
                mCommands.get(mCommands.size() - 1).setObjectEnd(object);
        }
        if (shape instanceof Rectangle) {
            Rectangle object = mPlan.loadRectangle(shape.getId());
            if (object != null)
                mCommands.get(mCommands.size() - 1).setObjectEnd(object);
        }
        if (shape instanceof Angle) {
            Angle object = mPlan.loadAngle(shape.getId());
            if (object != null)
                mCommands.get(mCommands.size() - 1).setObjectEnd(object);
        }
    }

    /**
     * For any Note the text-note loader runs first. For a StickyNote the sticky-note loader runs
     * after it, so when that second load succeeds its snapshot is the one left as the end.
     */
    public void afterMove(Note note) {
        if (note instanceof Note) {
            TextNote object = mPlan.loadTextNote(note.getId());
            if (object != null)
                mCommands.get(mCommands.size() - 1).setObjectEnd(object);
        }

        if (note instanceof StickyNote) {
            StickyNote object = mPlan.loadStickyNote(note.getId());
            if (object != null)
                mCommands.get(mCommands.size() - 1).setObjectEnd(object);
        }
    }

    /**
     * Completes a NoteEdit command opened by beforeEditNote, using the snapshot of the note as it
     * is after editing.
     */
    public void afterEditNote(NoteDrawable note) {
        Serializable objectEnd = loadObject(note);
        if (objectEnd != null) {
            mCommands.get(mCommands.size() - 1).setObjectEnd(objectEnd);
        }
    }

    /**
     * Same as the drawable version, but the Plan loader is picked from the note's model type.
     */
    public void afterEditNote(Note note) {
        if (note instanceof TextNote) {
            TextNote object = mPlan.loadTextNote(note.getId());
            if (object != null)
                mCommands.get(mCommands.size() - 1).setObjectEnd(object);
        }

        if (note instanceof StickyNote) {
            StickyNote object = mPlan.loadStickyNote(note.getId());
            if (object != null)
                mCommands.get(mCommands.size() - 1).setObjectEnd(object);
        }
    }

    /**
     * Completes the ShapeChangeColor command opened by beforeSetColor with the recoloured shape.
     */
    public void afterSetColor(Shape shape) {
        if (shape instanceof Line) {
            Line object = mPlan.loadLine(shape.getId());
            if (object != null)
                mCommands.get(mCommands.size() - 1).setObjectEnd(object);
        }
        if (shape instanceof Rectangle) {
            Rectangle object = mPlan.loadRectangle(shape.getId());
            if (object != null)
                mCommands.get(mCommands.size() - 1).setObjectEnd(object);
        }
        if (shape instanceof Angle) {
            Angle object = mPlan.loadAngle(shape.getId());
            if (object != null)
                mCommands.get(mCommands.size() - 1).setObjectEnd(object);
        }
    }

    /**
     * Completes the ShapeChangeMeasurement command opened by beforeSetMeasurement.
     */
    public void afterSetMeasurement(Shape shape) {
        if (shape instanceof Line) {
            Line object = mPlan.loadLine(shape.getId());
            if (object != null)
                mCommands.get(mCommands.size() - 1).setObjectEnd(object);
        }
        if (shape instanceof Rectangle) {
            Rectangle object = mPlan.loadRectangle(shape.getId());
            if (object != null)
                mCommands.get(mCommands.size() - 1).setObjectEnd(object);
        }
        if (shape instanceof Angle) {
            Angle object = mPlan.loadAngle(shape.getId());
            if (object != null)
                mCommands.get(mCommands.size() - 1).setObjectEnd(object);
        }
    }

    /**
     * The snapshot must be taken while the object is still in the plan so that undo can re-add it.
     * The command is tagged NoteDelete, so undo and redo cast its start snapshot to Note.
     */
    public void beforeDelete(SketchItemDrawable note) {
        Serializable objectStart = loadObject(note);
        if (objectStart != null) {
            addCommand(new SketchCommand(SketchCommand.Type.NoteDelete, objectStart, null));
        }
    }

    /**
     * Records the shape as it is before removal. The end stays null because nothing remains
     * afterwards.
     */
    public void beforeDelete(Shape shape) {
        if (shape instanceof Line) {
            Line object = mPlan.loadLine(shape.getId());
            if (object != null)
                addCommand(new SketchCommand(SketchCommand.Type.ShapeDelete, object, null));
        }
        if (shape instanceof Rectangle) {
            Rectangle object = mPlan.loadRectangle(shape.getId());
            if (object != null)
                addCommand(new SketchCommand(SketchCommand.Type.ShapeDelete, object, null));
        }
        if (shape instanceof Angle) {
            Angle object = mPlan.loadAngle(shape.getId());
            if (object != null)
                addCommand(new SketchCommand(SketchCommand.Type.ShapeDelete, object, null));
        }
    }

    public void beforeDelete(Note note) {
        if (note instanceof TextNote) {
            TextNote object = mPlan.loadTextNote(note.getId());
            if (object != null)
                addCommand(new SketchCommand(SketchCommand.Type.NoteDelete, object, null));
        }

        if (note instanceof StickyNote) {
            StickyNote object = mPlan.loadStickyNote(note.getId());
            if (object != null)
                addCommand(new SketchCommand(SketchCommand.Type.NoteDelete, object, null));
        }
    }

    /**
     * Opens a NoteEdit command with the pre-edit state. afterEditNote must follow to supply the
     * end state that redo needs.
     */
    public void beforeEditNote(NoteDrawable note) {
        Serializable objectStart = loadObject(note);
        if (objectStart != null) {
            addCommand(new SketchCommand(SketchCommand.Type.NoteEdit, objectStart, null));
        }
    }

    public void beforeEditNote(Note note) {
        if (note instanceof TextNote) {
            TextNote object = mPlan.loadTextNote(note.getId());
            if (object != null)
                addCommand(new SketchCommand(SketchCommand.Type.NoteEdit, object, null));
        }

        if (note instanceof StickyNote) {
            StickyNote object = mPlan.loadStickyNote(note.getId());
            if (object != null)
                addCommand(new SketchCommand(SketchCommand.Type.NoteEdit, object, null));
        }
    }

    /**
     * ShapeMove is used for notes as well as shapes. Undo and redo handle it only by saveObject,
     * which dispatches on the snapshot's class, so the tag itself does not need to match the
     * object kind.
     */
    public void beforeMove(SketchItemDrawable note) {
        Serializable objectStart = loadObject(note);
        if (objectStart != null) {
            addCommand(new SketchCommand(SketchCommand.Type.ShapeMove, objectStart, null));
        }
    }

    /**
     * Opens a ShapeMove command for a model shape. afterMove is expected to follow and set its
     * end.
     */
    public void beforeMove(Shape shape) {
        if (shape instanceof Line) {
            Line object = mPlan.loadLine(shape.getId());
            if (object != null)
                addCommand(new SketchCommand(SketchCommand.Type.ShapeMove, object, null));
        }
        if (shape instanceof Rectangle) {
            Rectangle object = mPlan.loadRectangle(shape.getId());
            if (object != null)
                addCommand(new SketchCommand(SketchCommand.Type.ShapeMove, object, null));
        }
        if (shape instanceof Angle) {
            Angle object = mPlan.loadAngle(shape.getId());
            if (object != null)
                addCommand(new SketchCommand(SketchCommand.Type.ShapeMove, object, null));
        }
    }

    /**
     * Notes are tagged ShapeMove too, for the same reason as the drawable version.
     */
    public void beforeMove(Note note) {
        if (note instanceof TextNote) {
            TextNote object = mPlan.loadTextNote(note.getId());
            if (object != null)
                addCommand(new SketchCommand(SketchCommand.Type.ShapeMove, object, null));
        }

        if (note instanceof StickyNote) {
            StickyNote object = mPlan.loadStickyNote(note.getId());
            if (object != null)
                addCommand(new SketchCommand(SketchCommand.Type.ShapeMove, object, null));
        }
    }

    /**
     * Opens a ShapeChangeColor command with the shape's colour state before the change.
     */
    public void beforeSetColor(Shape shape) {
        if (shape instanceof Line) {
            Line object = mPlan.loadLine(shape.getId());
            if (object != null)
                addCommand(new SketchCommand(SketchCommand.Type.ShapeChangeColor, object, null));
        }
        if (shape instanceof Rectangle) {
            Rectangle object = mPlan.loadRectangle(shape.getId());
            if (object != null)
                addCommand(new SketchCommand(SketchCommand.Type.ShapeChangeColor, object, null));
        }
        if (shape instanceof Angle) {
            Angle object = mPlan.loadAngle(shape.getId());
            if (object != null)
                addCommand(new SketchCommand(SketchCommand.Type.ShapeChangeColor, object, null));
        }
    }

    /**
     * Opens a ShapeChangeMeasurement command with the pre-change snapshot.
     */
    public void beforeSetMeasurement(Shape shape) {
        if (shape instanceof Line) {
            Line object = mPlan.loadLine(shape.getId());
            if (object != null)
                addCommand(new SketchCommand(SketchCommand.Type.ShapeChangeMeasurement, object, null));
        }
        if (shape instanceof Rectangle) {
            Rectangle object = mPlan.loadRectangle(shape.getId());
            if (object != null)
                addCommand(new SketchCommand(SketchCommand.Type.ShapeChangeMeasurement, object, null));
        }
        if (shape instanceof Angle) {
            Angle object = mPlan.loadAngle(shape.getId());
            if (object != null)
                addCommand(new SketchCommand(SketchCommand.Type.ShapeChangeMeasurement, object, null));
        }
    }

    /**
     * True when a command sits after mIndex. For example, with 3 commands and mIndex 1, 3 > 2
     * gives true, and once mIndex reaches 2 it gives false.
     */
    public boolean canRedo() {
        return (mCommands.size() > mIndex + 1);
    }

    /**
     * False after reset or once every command is undone, because mIndex is then -1.
     */
    public boolean canUndo() {
        return (mIndex >= 0 && mCommands.size() > mIndex);
    }

    /**
     * Re-adds a snapshot under a newly generated id instead of its old one. It then rewrites the
     * id in every stored snapshot that carried the old one, so later undo and redo steps address
     * the re-added object.
     */
    private void createShapeObject(Shape shape) {
        String OldId = shape.getId();
        String NewId = null;

        if (shape instanceof Line) {
            NewId = uniqueIDGeneration("line");
            mPlan.addLine(NewId, (Line) shape);
        } else if (shape instanceof Rectangle) {
            NewId = uniqueIDGeneration("rect");
            mPlan.addRectangle(NewId, (Rectangle) shape);
        } else if (shape instanceof Angle) {
            NewId = uniqueIDGeneration("angle");
            mPlan.addAngle(NewId, (Angle) shape);
        }

        // Scans both ends of every command, including those after mIndex, because a redo may later
        // touch the same object.
        for (SketchCommand command : mCommands) {

            if (command.getObjectStart() instanceof Shape) {
                Shape sh = (Shape) command.getObjectStart();
                if (sh.getId() == OldId)
                    sh.setId(NewId);
            }
            if (command.getObjectEnd() instanceof Shape) {
                Shape sh = (Shape) command.getObjectEnd();
                if (sh.getId() == OldId)
                    sh.setId(NewId);
            }
        }
    }

    /**
     * Works like createShapeObject for notes. A sticky note also gets a new order index, taken
     * from the notes already in the plan, before it is added.
     */
    private void createNoteObject(Note note) {
        String OldId = note.getId();
        String NewId = null;

        if (note instanceof StickyNote) {
            NewId = uniqueIDGeneration("sticky");
            StickyNote notee = (StickyNote) note;
            // The order index is assigned before addStickyNote, so the note is stored with it
            // already set.
            notee.setOrderIndex(getStickyNoteNextIndex());

            mPlan.addStickyNote(NewId, notee);
        } else if (note instanceof TextNote) {
            NewId = uniqueIDGeneration("note");
            TextNote notee = (TextNote) note;

            mPlan.addNote(NewId, notee);
        }

        for (SketchCommand command : mCommands) {
            if (command.getObjectStart() instanceof Note) {
                Note n = (Note) command.getObjectStart();
                if (n.getId() == OldId)
                    n.setId(NewId);
            }
            if (command.getObjectEnd() instanceof Note) {
                Note n = (Note) command.getObjectEnd();
                if (n.getId() == OldId)
                    n.setId(NewId);
            }
        }
    }

    /**
     * Takes the last entry in the sticky-note map's iteration order and returns its order index
     * plus one. For example, if that entry has order index 4, the result is 5. The result is 1
     * when the map is null or empty, or when that entry's value is null.
     */
    private int getStickyNoteNextIndex() {
        int size = 0;
        Map<String, StickyNote> ss = mPlan.getStickyNotes();
        if (ss != null) {
            if (!mPlan.getStickyNotes().isEmpty()) {
                Set<Map.Entry<String, StickyNote>> set = mPlan.getStickyNotes()
                        .entrySet();
                int setSize = set.size();
                // The entry set is copied into an array only so that its final element can be
                // reached by position.
                Map.Entry<String, StickyNote>[] array = new Map.Entry[setSize];
                set.toArray(array);
                StickyNote max = array[setSize - 1].getValue();
                if (max != null) {
                    size = max.getOrderIndex() + 1;
                } else {
                    size = 1;
                }
            } else {
                size = 1;
            }
        } else {
            size = 1;
        }

        return size;
    }

    /**
     * Shapes are removed by passing the snapshot object to the plan, while notes are removed by
     * id.
     */
    private void deleteShapeObject(Shape shape) {
        if (shape instanceof Line) {
            mPlan.removeLine((Line) shape);
        } else if (shape instanceof Rectangle) {
            Rectangle o = (Rectangle) shape;
            mPlan.removeRectangle(o);
        } else if (shape instanceof Angle) {
            Angle o = (Angle) shape;
            mPlan.removeAngle(o);
        }
    }

    /**
     * Removes the note from the plan map that matches its type, looked up by the snapshot's id.
     */
    private void deleteNoteObject(Note note) {

        if (note instanceof StickyNote) {
            mPlan.removeStickyNote(note.getId());

        } else if (note instanceof TextNote) {
            mPlan.removeNote(note.getId());
        }
    }

    /**
     * Reads the current model object from the plan using the drawable's id. Shape drawables are
     * checked first, then notes. StickyNoteDrawable is tested before NoteDrawable, so a drawable
     * matching both resolves as a sticky note. A null or unknown drawable gives null, and the
     * hooks then record nothing.
     */
    private Serializable loadObject(SketchItemDrawable obj) {

        if (obj != null) {
            if (obj instanceof LineShape) {
                return mPlan.loadLine(obj.getId());
            } else if (obj instanceof RectShape) {
                return mPlan.loadRectangle(obj.getId());
            } else if (obj instanceof AngleShape) {
                return mPlan.loadAngle(obj.getId());
            }

            if (obj instanceof StickyNoteDrawable) {
                return mPlan.loadStickyNote(obj.getId());
            } else if (obj instanceof NoteDrawable) {
                return mPlan.loadTextNote(obj.getId());
            }
        }
        return null;
    }

    /**
     * Applies the command in the forward direction and returns it to the caller. mIndex moves
     * before the lookup, so callers must check canRedo first or get will throw.
     */
    public SketchCommand redo() {
        mIndex = mIndex + 1;
        SketchCommand command = mCommands.get(mIndex);
        if (command.getType() == SketchCommand.Type.ShapeChangeColor
                || command.getType() == SketchCommand.Type.ShapeMove
                || command.getType() == SketchCommand.Type.NoteEdit
                || command.getType() == SketchCommand.Type.ShapeChangeMeasurement) {
            // Edit commands replay by saving the post-edit snapshot over the plan's current
            // object.
            saveObject(command.getObjectEnd());
        } else if (command.getType() == SketchCommand.Type.ShapeCreate) {
            // Redoing a create adds the object again under a new id.
            createShapeObject((Shape) command.getObjectEnd());

        } else if (command.getType() == SketchCommand.Type.NoteCreate) {
            createNoteObject((Note) command.getObjectEnd());
        } else if (command.getType() == SketchCommand.Type.ShapeDelete) {
            // Redoing a delete removes the object that the start snapshot describes.
            deleteShapeObject((Shape) command.getObjectStart());
        } else if (command.getType() == SketchCommand.Type.NoteDelete) {
            deleteNoteObject((Note) command.getObjectStart());
        }
        return command;
    }

    private void reset() {
        // Clears the list in place instead of replacing it, so a list handed out by getmCommands
        // stays the live history.
        mCommands.clear();
        resetIndex();
    }

    private void resetIndex() {
        // Points at the newest command. For an empty list this gives -1, which makes canUndo and
        // canRedo both false.
        mIndex = mCommands.size() - 1;
    }

    /**
     * Writes a snapshot back into the plan through the saver for its class. StickyNote is tested
     * before TextNote, so an object matching both is saved as a sticky note. Other types are
     * ignored.
     */
    private void saveObject(Serializable obj) {

        if (obj instanceof Line) {
            mPlan.saveLine((Line) obj);
        } else if (obj instanceof Rectangle) {
            mPlan.saveRectangle((Rectangle) obj);
        } else if (obj instanceof Angle) {
            mPlan.saveAngle((Angle) obj);
        } else if (obj instanceof StickyNote) {
            mPlan.saveStickyNote((StickyNote) obj);
        } else if (obj instanceof TextNote) {
            mPlan.saveTextNote((TextNote) obj);
        }
    }

    /**
     * Reverses the command at mIndex and returns it to the caller. Callers must check canUndo
     * first, since mIndex -1 makes get throw.
     */
    public SketchCommand undo() {
        SketchCommand command = mCommands.get(mIndex);
        if (command.getType() == SketchCommand.Type.ShapeChangeColor || command.getType() == SketchCommand.Type.ShapeMove
                || command.getType() == SketchCommand.Type.NoteEdit
                || command.getType() == SketchCommand.Type.ShapeChangeMeasurement) {
            // Edit commands roll back by restoring the pre-edit snapshot.
            saveObject(command.getObjectStart());
        } else if (command.getType() == SketchCommand.Type.ShapeCreate) {
            deleteShapeObject((Shape) command.getObjectEnd());
        } else if (command.getType() == SketchCommand.Type.NoteCreate) {
            deleteNoteObject((Note) command.getObjectEnd());
        } else if (command.getType() == SketchCommand.Type.ShapeDelete) {
            // Undoing a delete re-adds the saved object under a new id, and the stored commands
            // are rewritten to match.
            createShapeObject((Shape) command.getObjectStart());
        } else if (command.getType() == SketchCommand.Type.NoteDelete) {
            createNoteObject((Note) command.getObjectStart());
        }
        // The decrement comes only after the command has been applied, so the undone command
        // becomes the first one redo will pick.
        mIndex = mIndex - 1;
        return command;
    }

    /**
     * Builds the prefix, an underscore and a random UUID string, for example "line_" followed by
     * the 36-character UUID text.
     */
    private String uniqueIDGeneration(String prefix) {
        StringBuffer newId = new StringBuffer(prefix + "_");
        newId.append(UUID.randomUUID().toString());
        return newId.toString();
    }

}
