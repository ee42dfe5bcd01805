package com.bosch.diy.plr.sketch.model.note;

import android.content.Context;
import android.graphics.RectF;

import com.bosch.diy.plr.enums.NoteType;
import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.util.CGPoint;
import com.bosch.diy.plr.util.CGVector;
import com.bosch.diy.plr.util.GraphicsUtils;
import com.bosch.diy.plr.util.MathUtils;
import com.google.gson.annotations.Expose;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * This is the base class for the notes in the sketch. It represents the point, whose position matters in the sketch.<br>
 * The object of this class has only 4 persistent fields.
 * 
 * 
 */
public class Note implements Serializable {
    /** Maximum distance to a Note. */
    public static final int NOTE_BOUND_DISTANCE = 25;
    
    private static final long serialVersionUID = 1L;
    @Expose
    private Point mPosition;
    @Expose
    private String mId;
    @Expose
    private int mOrderIndex;
    @Expose
    private Long mSketchId;
    private float txtLbl_height;
    private int deviceangle;
    private NoteType noteType;
    private transient RectF mBounds = new RectF();
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        mBounds = new RectF();
    }
    
    public String getId() {
        return mId;
    }
    
    public int getOrderIndex() {
        return mOrderIndex;
    }
    
    /**
     * Returns the position of the note, creating an empty one if none is set.
     * 
     * @return the position of the note
     */
    public Point getPosition() {
        // The point is created lazily, so this getter never returns null. distanceFromPoint reads
        // mPosition directly, so it still needs a position set first.
        if (mPosition == null) {
            mPosition = new Point();
        }
        return mPosition;
    }
    
    public Long getSketchId() {
        return mSketchId;
    }
    
    public void setId(String id) {
        mId = id;
    }
    
    public void setOrderIndex(int orderIndex) {
        mOrderIndex = orderIndex;
    }
    
    public void setPosition(Point position) {
        mPosition = position;
    }
    
    public void setSketchId(Long sketchId) {
        mSketchId = sketchId;
    }
    
    /**
     * hitDiameter is a diameter, so a point counts as a hit within half of it. For example, 50
     * gives a hit at a distance of 25 or less. A negative distance always hits.
     */
    public boolean hitTest(final CGPoint pPoint, float hitDiameter) {
        return distanceFromPoint(pPoint) <= hitDiameter / 2.0f;
    }
    
    protected float getPixelValue(final int DP, Context context) {
        return GraphicsUtils.dpToPixel(context, DP);
        
    }
    
    /**
     * bounds must hold at least four values in RectF order: left, top, right, bottom.
     */
    public void setBounds(float[] bounds, int angle, float txtlbl_height) {
        
        mBounds.set(bounds[0], bounds[1], bounds[2], bounds[3]);
        deviceangle = angle;
        txtLbl_height = txtlbl_height;
    }
    
    private double distanceFromPoint(CGPoint pPoint) {
        CGPoint lStart;
        CGPoint lEnd;
        double segmentLength;
        int angle = deviceangle;
        // Only exactly 90 or -90 uses the vertical segment. Every other angle, including 180, uses
        // the horizontal span through the note's Y.
        if ((angle == 90) || (angle == -90)) {
            // rotated device: the note spans its bounds vertically
            lStart = CGPoint.Make(mPosition.mX, mBounds.top);
            lEnd = CGPoint.Make(mPosition.mX, mBounds.bottom);
        } else {
            lStart = CGPoint.Make(mBounds.left, mPosition.mY);
            lEnd = CGPoint.Make(mBounds.right, mPosition.mY);
        }
        
        segmentLength = MathUtils.CGVectorLength(new CGVector(lStart, lEnd));
        final double mAbsDistToLine =
                Math.abs(MathUtils.DistanceBetweenPointAndLine(pPoint, lStart, lEnd));
        final double mDistToStartPoint = MathUtils.DistanceBetweenPoints(lStart, pPoint);
        final double mDistToEndPoint = MathUtils.DistanceBetweenPoints(lEnd, pPoint);
        // This is the distance along the segment from lStart to the foot of the perpendicular.
        // When it exceeds the segment length, the point lies past lEnd (or more than a segment
        // length before lStart), so the distance to the nearer end is returned; likewise past lStart.
        if (Math.sqrt((mDistToStartPoint * mDistToStartPoint) - (mAbsDistToLine * mAbsDistToLine)) > segmentLength) {
            return Math.min(mDistToStartPoint, mDistToEndPoint);
        }
        if (Math.sqrt((mDistToEndPoint * mDistToEndPoint) - (mAbsDistToLine * mAbsDistToLine)) > segmentLength) {
            return mDistToStartPoint;
        }
        // Next to the segment, the distance is measured from the label's edge, so it can be
        // negative. For example, 10 from the line with a label height of 30 gives -5.
        final double radius = txtLbl_height / 2;
        return mAbsDistToLine - radius;
    }
}
