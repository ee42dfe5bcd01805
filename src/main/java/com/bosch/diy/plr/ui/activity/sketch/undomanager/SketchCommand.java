/*
 * Records one undoable sketch edit as a type plus two snapshots of the edited object, its state
 * before and after the edit. A create command carries only the end snapshot and a delete command
 * only the start one. Edit commands are built with a start snapshot, and the end snapshot is
 * filled in later through setObjectEnd. For a Parcel, each snapshot is written as its class name
 * and then its JSON, with the type written last, and the Parcel constructor must read them back in
 * that same order.
 */
package com.bosch.diy.plr.ui.activity.sketch.undomanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.diy.plr.BaseApplication;

import java.io.Serializable;

public class SketchCommand implements Parcelable {

    public enum Type {ShapeCreate, NoteCreate, ShapeMove, ShapeDelete, NoteDelete, NoteEdit, ShapeChangeMeasurement, ShapeChangeColor}

    ;

    private Type mType;

    /**
     * State of the object before the edit. It is null for create commands.
     */
    private Serializable mObjectStart;

    /**
     * State of the object after the edit. It is null for delete commands, and it stays null until
     * an after-edit hook sets it.
     */
    private Serializable mObjectEnd;

    private SketchCommand() {

    }

    public SketchCommand(Type type, Serializable objectStart, Serializable objectEnd) {
        this();
        mType = type;
        mObjectStart = objectStart;
        mObjectEnd = objectEnd;
    }

    /**
     * Rebuilds a command by reading start, end and type, in the order writeToParcel writes them.
     */
    private SketchCommand(Parcel in) {
        mObjectStart = readObject(in);
        mObjectEnd = readObject(in);
        mType = (Type) in.readSerializable();
    }

    /**
     * The snapshots go through the plan's JSON form (class name, then JSON), because the shapes
     * hold fields (paths, bounds) that Java serialization cannot write.
     */
    private static void writeObject(Parcel dest, Serializable object) {
        dest.writeString(object == null ? null : object.getClass().getName());
        dest.writeString(object == null ? null : BaseApplication.GSON().toJson(object));
    }

    /**
     * Reads the two strings that writeObject wrote. A null class name means the snapshot was null,
     * so null comes back. A class name that no longer resolves also gives null, so the rebuilt
     * command just lacks that snapshot instead of failing.
     */
    private static Serializable readObject(Parcel in) {
        String className = in.readString();
        String json = in.readString();
        try {
            return className == null ? null : (Serializable) BaseApplication.GSON().fromJson(json, Class.forName(className));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public Serializable getObjectEnd() {
        return mObjectEnd;
    }

    public Serializable getObjectStart() {
        return mObjectStart;
    }

    public Type getType() {
        return mType;
    }

    public void setObjectEnd(Serializable mObjectEnd) {
        this.mObjectEnd = mObjectEnd;
    }

    public void setObjectStart(Serializable mObjectStart) {
        this.mObjectStart = mObjectStart;
    }

    public void setType(Type mType) {
        this.mType = mType;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        writeObject(dest, mObjectStart);
        writeObject(dest, mObjectEnd);
        // The type goes after both snapshots because the Parcel constructor reads start, end and
        // then type.
        dest.writeSerializable(mType);
    }

    /**
     * Android looks up this static field to rebuild commands from a Parcel, for example when they
     * are restored with saved state.
     */
    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public SketchCommand createFromParcel(Parcel in) {
            return new SketchCommand(in);
        }

        public SketchCommand[] newArray(int size) {
            return new SketchCommand[size];
        }
    };
}
