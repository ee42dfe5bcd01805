/*
 * Holds an int index and a list of SketchCommand objects, and lets them be written to and rebuilt
 * from an Android Parcel. writeToParcel writes the index and then the typed list, and the private
 * Parcel constructor reads them back in that same order, so the two must change together.
 */
package com.bosch.diy.plr.ui.activity.sketch.undomanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SketchUndoManagerPOJO implements Parcelable {

    private int mIndex;
    /**
     * The public constructor swaps this default list for the caller's list, keeping the reference
     * it was given.
     */
    private List<SketchCommand> mCommands = new ArrayList<>();

    public SketchUndoManagerPOJO(int index, List<SketchCommand> commands) {
        this.mIndex = index;
        this.mCommands = commands;
    }

    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public List<SketchCommand> getmCommands() {
        return mCommands;
    }

    public void setmCommands(List<SketchCommand> mCommands) {
        this.mCommands = mCommands;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIndex);
        // Each command is written through SketchCommand's own Parcelable code, after the int that
        // the reader expects first.
        dest.writeTypedList(mCommands);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public SketchUndoManagerPOJO createFromParcel(Parcel in) {
            return new SketchUndoManagerPOJO(in);
        }

        public SketchUndoManagerPOJO[] newArray(int size) {
            return new SketchUndoManagerPOJO[size];
        }
    };

    /**
     * Lets the Parcel constructor start from an empty list for readTypedList to fill.
     */
    private SketchUndoManagerPOJO() {
        this.mCommands = new ArrayList<SketchCommand>();
    }

    private SketchUndoManagerPOJO(Parcel in) {
        this();
        this.mIndex = in.readInt();
        // readTypedList fills an existing list in place with SketchCommand.CREATOR, which is why
        // this() runs first.
        in.readTypedList(this.mCommands, SketchCommand.CREATOR);
    }
}
