/*
 * Represents a movable vertex that is shared by walls. The mX/mY floats are the Gson-exposed
 * state, and a CGPoint mirror of them is built lazily. Each attached wall is tracked both by its
 * id (to reject duplicates and to find shared walls) and as an OnPointChangeListener. The
 * setPosition overloads either notify those listeners or move silently, so callers can batch moves
 * and notify afterwards. Equality and hashing use the coordinates only.
 */
package com.bosch.diy.plr.sketch.model;

import android.graphics.PointF;

import com.bosch.diy.plr.util.CGPoint;
import com.bosch.diy.plr.util.JsonUtils;
import com.bosch.diy.plr.util.MathUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Point implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    public float mX;

    @Expose
    public float mY;

    private String identifier;
    /**
     * Mirror of mX/mY; it is null after JSON reading and is rebuilt by getPosition or setPosition.
     */
    private CGPoint position;
    private boolean highlighted;
    private boolean connected;
    private boolean selected;
    private boolean nearby;

    /**
     * Walls to notify; kept in step with wallIdentifiers by attachWall and detachWall.
     */
    private ArrayList<OnPointChangeListener> mOnPointChangeListeners;
    private List<String> wallIdentifiers;

    public Point() {
        mOnPointChangeListeners = new ArrayList<OnPointChangeListener>();
    }

    public Point(float x, float y) {
        this.mX = x;
        this.mY = y;
        highlighted = false;
        connected = false;
        selected = false;
        nearby = false;
        mOnPointChangeListeners = new ArrayList<OnPointChangeListener>();
        wallIdentifiers = new ArrayList<String>();
        position = new CGPoint(x, y);
        // Every point built from coordinates gets a fresh identifier, so a copy never shares one
        // with its source.
        identifier = JsonUtils.createIdentifier();
    }

    public Point(CGPoint position) {
        this(position.x, position.y);
    }

    public double distanceToPoint(Point point) {
        return MathUtils.DistanceBetweenPoints(getPosition(), point.getPosition());
    }

    /**
     * Same coordinates, a new identifier and no walls attached.
     */
    public Point copy() {
        return new Point(getPosition());
    }

    public double distanceToPosition(CGPoint point) {
        return MathUtils.DistanceBetweenPoints(getPosition(), point);
    }
    
    public double distanceToPosition(float x, float y) {
        return MathUtils.DistanceBetweenPoints(mX,  mY, x, y);
    }

    public void attachWall(Line line) {
        // Duplicates are detected by wall id, so attaching the same wall twice adds no second
        // listener.
        if (line == null || wallIdentifiers.contains(line.getId())) {
            return;
        }
        wallIdentifiers.add(line.getId());
        mOnPointChangeListeners.add(line);
    }

    public void detachWall(Line line) {
        if (line == null || !wallIdentifiers.contains(line.getId())) {
            return;
        }
        wallIdentifiers.remove(line.getId());
        mOnPointChangeListeners.remove(line);

        // Once no wall uses the point, its selection and highlight flags are cleared.
        if (wallIdentifiers.size() == 0) {
            resetFlags();
        }
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    /**
     * Points read from JSON have only mX/mY, so the position is built from them on first use.
     */
    public CGPoint getPosition() {
        if (position == null) {
            position = new CGPoint(mX, mY);
        }
        return position;
    }

    /**
     * Moves the point horizontally, keeping position in step; the walls are not notified.
     */
    public void setX(float x) {
        setPosition(x, mY, false);
    }

    /**
     * Moves the point vertically, keeping position in step; the walls are not notified.
     */
    public void setY(float y) {
        setPosition(mX, y, false);
    }

    public void setPosition(CGPoint position) {
        setPosition(position, true);
    }

    private void setPosition(CGPoint position, boolean postNotification) {
        setPosition(position.x, position.y, postNotification);
    }

    public void setPosition(float newX, float newY) {
        // This call already stores the coordinates and notifies the listeners; the assignments
        // that follow write the same values again.
        setPosition(newX, newY, true);
        mX = newX;
        mY = newY;
    }

    public void setPosition(float newX, float newY, boolean postNotification) {

        // Unchanged coordinates return early, so listeners are not recomputed for a no-op move.
        if (mX == newX && mY == newY) {
            return;
        }

        mX = newX;
        mY = newY;

        if (position == null) {
            position = new CGPoint();
        }

        position.set(mX, mY);

        // The notification comes after mX, mY and position are all updated, so listeners read the
        // new coordinates.
        if (postNotification) {
            postPositionChangedNotification();
        }
    }

    /**
     * Compares bit patterns through floatToIntBits, so NaN equals NaN while 0.0 and -0.0 differ.
     * Identifier and walls are ignored, which is what Line.isValid relies on.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Point other = (Point) obj;

        if (Float.floatToIntBits(mX) != Float.floatToIntBits(other.mX)) {
            return false;
        }
        if (Float.floatToIntBits(mY) != Float.floatToIntBits(other.mY)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same bit patterns as equals, so equal points hash alike.
        result = prime * result + Float.floatToIntBits(mX);
        result = prime * result + Float.floatToIntBits(mY);
        return result;
    }

    public PointF toPointF() {
        return new PointF(mX, mY);
    }

    @Override
    public String toString() {
        return "Point [x=" + mX + ", y=" + mY + "]";
    }

    public void postInvalidateCornersNotification() {
        // Fans out to every attached wall; Line responds by rewinding its cached paths.
        for (OnPointChangeListener onPointChangeListener : mOnPointChangeListeners) {
            onPointChangeListener.onInvalidateCorners(this);
        }
    }

    public void postPositionChangedNotification() {
        for (OnPointChangeListener onPointChangeListener : mOnPointChangeListeners) {
            onPointChangeListener.onPositionChanged(this);
        }
    }

    /**
     * True when the two points share any wall id, i.e. some wall joins them.
     */
    public boolean hasWallToPoint(Point point) {
        if (point != null) {
            for (String id : point.wallIdentifiers) {
                if (wallIdentifiers.contains(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void resetFlags() {
        selected = false;
        connected = false;
        highlighted = false;
        nearby = false;
    }

    public List<String> getWallIdentifiers() {
        return wallIdentifiers;
    }

    public void setWallIdentifiers(List<String> wallIdentifiers) {
        this.wallIdentifiers = wallIdentifiers;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isNearby() {
        return nearby;
    }

    public void setNearby(boolean nearby) {
        this.nearby = nearby;
    }

    public interface OnPointChangeListener {
        void onPositionChanged(Point point);
        void onInvalidateCorners(Point point);
    }
}
