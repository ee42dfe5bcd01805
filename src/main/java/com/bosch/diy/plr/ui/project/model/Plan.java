package com.bosch.diy.plr.ui.project.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.lazyloading.ImageLoader;
import com.bosch.diy.plr.sketch.model.Angle;
import com.bosch.diy.plr.sketch.model.Line;
import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.sketch.model.Rectangle;
import com.bosch.diy.plr.sketch.model.note.Note;
import com.bosch.diy.plr.sketch.model.note.StickyNote;
import com.bosch.diy.plr.sketch.model.note.TextNote;
import com.bosch.diy.plr.util.BitmapUtils;
import com.bosch.diy.plr.util.CGPoint;
import com.bosch.diy.plr.util.CGSize;
import com.bosch.diy.plr.util.WallTouchPos;
import com.google.gson.annotations.Expose;

import enums.AngleTypeSelection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The Class Plan.
 */
public class Plan
{
    /** The log tag. */
    private static final String TAG = "Plan";

    /** The M line map. */
    @Expose
    private Map<String, Line> mLinesListMap;

    /** The M angles map. */
    @Expose
    private LinkedHashMap<String, Angle> mAnglesListMap;

    /** The m bounds. */
    private Rect mBounds;

    /** The m content offset. */
    @Expose
    private CGPoint mContentOffset;

    /** The m created date. */
    @Expose
    private Date mCreatedDate;

    /** The m draft image. */
    @SuppressWarnings("unused")
    private Drawable mDraftImage;

    /** The m draft offset. */
    private CGPoint mDraftOffset;

    /** The m draft scale. */
    private float mDraftScale;

    /** The m draft visibility. */
    private float mDraftVisibility;

    /** The m identifier. */
    @Expose
    private String mIdentifier;

    /** The m imageFile. */
    private File mImageFile;

    /** The m images folder. */
    private File mImagesFolder;

    /** The insert wall lines. */
    private final List<Line> insertWallLines;

    /** The insert wall angles. */
    private final List<Angle> insertWallAngles;

    /** The insert wall rects. */
    private final List<Rectangle> insertWallRects;

    /** The m is deleted. */
    private boolean mIsDeleted;

    /** The m is modified. */
    private boolean mIsModified;

    /** The m is name present. */
    @Expose
    private boolean mIsNamePresent;

    /** The measurement map. */
    @Expose
    private Map<String, Measurement> mMeasurementListMap;

    /** The m modified date. */
    @Expose
    private Date mModifiedDate;

    /** The m name. */
    @Expose
    private String mName;

    /** The m path to picture. */
    private String mPathToPicture;

    /** The m plan image. */
    private Bitmap mPlanImage;

    /** The m plan thumb. */
    private Bitmap mPlanThumb;

    /** The m project identifier. */
    private String mProjectIdentifier;

    /** The m rectangles list map. */
    @Expose
    private LinkedHashMap<String, Rectangle> mRectanglesListMap;

    /** The m sticky notes list map. */
    @Expose
    private Map<String, StickyNote> mStickyNotesListMap;

    /** The m notes list map. */
    @Expose
    private Map<String, TextNote> mNotesListMap;

    /** The m version. */
    private int mVersion;

    /** The m zoom scale. */
    @Expose
    private float mZoomScale;

    /** The draft size. */
    @Expose
    private final CGSize draftSize = new CGSize();

    /** The draft view width. */
    @Expose
    private int draftViewWidth;

    /** The draft scale. */
    @Expose
    private float draftScale;

    /** The draft view height. */
    @Expose
    private int draftViewHeight;

    /** The draft image identifier. */
    @Expose
    private String draftImageIdentifier;

    /** The draft screen scale. */
    @Expose
    private float draftScreenScale;

    /** The draft size determined. */
    @Expose
    private boolean draftSizeDetermined;

    /** The taborientation check. */
    boolean taborientationCheck;

    /** The create rotation angle. */
    private int createRotationAngle = 0;

    /**
     * Instantiates a new plan.
     */
    private Plan()
    {
        // Insertion-ordered maps keep elements in the order they were added. The hit tests and the
        // list getters walk them in that order, so when shapes overlap the earliest added one
        // wins.
        mLinesListMap = new LinkedHashMap<String, Line>();
        insertWallLines = new ArrayList<Line>();
        mAnglesListMap = new LinkedHashMap<String, Angle>();
        insertWallAngles = new ArrayList<Angle>();
        mRectanglesListMap = new LinkedHashMap<String, Rectangle>();
        insertWallRects = new ArrayList<Rectangle>();

        mStickyNotesListMap = new LinkedHashMap<String, StickyNote>();
        mNotesListMap = new LinkedHashMap<String, TextNote>();
        mMeasurementListMap = new LinkedHashMap<String, Measurement>();
        // Each plan gets a random identifier here; setIdentifier replaces it when a stored plan is
        // restored.
        mIdentifier = UUID.randomUUID().toString();
    }

    /**
     * New instance.
     *
     * @param name the name
     * @return the plan
     */
    public static Plan newInstance(String name)
    {
        // A new plan starts marked as modified, with a fixed initial content offset and the
        // current time as its creation date.
        final Plan plan = new Plan();
        plan.setName(name);
        plan.setModified(true);

        plan.setContentOffset(new CGPoint(340, 600));
        plan.setCreatedDate(new Date());
        return plan;
    }

    /**
     * Gets the insert wall lines.
     *
     * @return the insert wall lines
     */
    public List<Line> getInsertWallLines()
    {
        // Returns the live list, so callers see later calls to setInsertWallLines, which refill
        // this same list rather than replacing it.
        return insertWallLines;
    }

    /**
     * Gets the insert wall rects.
     *
     * @return the insert wall rects
     */
    public List<Rectangle> getInsertWallRects()
    {
        return insertWallRects;
    }

    /**
     * Gets the insert wall angles.
     *
     * @return the insert wall angles
     */
    public List<Angle> getInsertWallAngles()
    {
        return insertWallAngles;
    }

    /**
     * Adds the wall angles.
     *
     * @param angle the angle
     */
    public void addWallAngles(final Angle angle)
    {
        // An angle whose id is already a key is left untouched, so adding the same angle twice
        // keeps a single entry with its first ids.
        if ((null != mAnglesListMap) && (null != angle))
        {
            if (mAnglesListMap.containsKey(angle.getId()))
            {
                return;
            }

            // Both legs and the angle itself get fresh ids of the form "prefix_" plus a random
            // UUID, e.g. "angle_line_one_<uuid>". The angle is keyed by the new id, not the one it
            // arrived with.
            final String nwId1 = uniqueIDGeneration("angle_line_one");
            final String nwId2 = uniqueIDGeneration("angle_line_two");

            angle.getLine1().setId(nwId1);
            angle.getLine2().setId(nwId2);
            angle.setId(uniqueIDGeneration("angle"));

            // Points are attached only after the ids are set, so anything attachWallToPoints
            // records sees the final ids.
            angle.attachWallToPoints();
            mAnglesListMap.put(angle.getId(), angle);
        }
    }

    /**
     * Calculate all angle corners.
     */
    public void calculateAllAngleCorners()
    {
        // Recomputes each angle's path in map order; it does nothing when there are no angles.
        for (Angle angles : mAnglesListMap.values())
        {
            angles.calculatePath();
        }
    }

    /**
     * Gets the all angles.
     *
     * @return the all angles
     */
    public List<Angle> getAllWallAngles()
    {

        // The values view of a LinkedHashMap is a Collection, not a List, so the copy below is the
        // usual path. Edits to the returned list then do not reach the map, although the Angle
        // objects are shared.
        final Collection<Angle> c = mAnglesListMap.values();
        if (c instanceof List<?>)
        {
            return (List<Angle>) c;
        }

        return new ArrayList<>(c);
    }

    /**
     * Adds the angle.
     *
     * @param key the key
     * @param angle the angle
     */
    public void addAngle(String key, Angle angle)
    {
        mAnglesListMap.put(key, angle);
    }

    /**
     * Adds the line.
     *
     * @param key the key
     * @param line the line
     */
    public void addLine(String key, Line line)
    {
        mLinesListMap.put(key, line);
    }

    /**
     * Adds the measurement.
     *
     * @param key the key
     * @param measurement the measurement
     */
    public void addMeasurement(String key, Measurement measurement)
    {
        mMeasurementListMap.put(key, measurement);
    }

    /**
     * Adds the note.
     *
     * @param key the key
     * @param note the note
     */
    public void addNote(String key, TextNote note)
    {
        mNotesListMap.put(key, note);
    }

    /**
     * Adds the empty text note.
     *
     * @param note the note
     */
    public void addEmptyTextNote(TextNote note)
    {
        // The map is compared with a single note; only when that comparison holds does this return
        // early without storing.
        if (mNotesListMap.equals(note))
        {
            return;
        }
        // Every note added here is stored under the empty-string key, so each call replaces the
        // note from the previous one.
        mNotesListMap.put("", note);
    }

    /**
     * Creates a text note at the given position.
     *
     * @param tap the tap
     * @return the note
     */
    public Note createTextBoxAtPosition(CGPoint tap)
    {
        // The created note is not stored in this plan; the caller decides where it goes.
        final Note textNote = new Note();
        textNote.setPosition(new Point(tap.x, tap.y));
        // The note takes the plan's identifier as its id, so every note made this way shares the
        // same id.
        textNote.setId(getIdentifier());
        return textNote;
    }

    /**
     * Adds the rectangle.
     *
     * @param key the key
     * @param rect the rect
     */
    public void addRectangle(String key, Rectangle rect)
    {
        mRectanglesListMap.put(key, rect);
    }

    public void addStickyNote(String key, StickyNote sticky)
    {
        mStickyNotesListMap.put(key, sticky);
    }

    /**
     * Gets the angle.
     *
     * @param key the key
     * @return the angle
     */
    public Angle getAngle(String key)
    {
        Angle angle = null;
        try
        {
            angle = mAnglesListMap.get(key);
        }
        catch (IndexOutOfBoundsException e)
        {
            Log.e(TAG, "IndexOutOfBoundsException", e);
            Log.e(TAG, e.getMessage());
        }
        return angle;
    }

    /**
     * Gets the angles.
     *
     * @return the angles
     */
    public LinkedHashMap<String, Angle> getAngles()
    {
        return mAnglesListMap;
    }

    /**
     * Gets the bounds.
     *
     * @return the bounds
     */
    public Rect getBounds()
    {
        return mBounds;
    }

    /**
     * Gets the content offset.
     *
     * @return the content offset
     */
    public CGPoint getContentOffset()
    {
        return mContentOffset;
    }

    /**
     * Gets the created date.
     *
     * @return the created date
     */
    public Date getCreatedDate()
    {
        return mCreatedDate;
    }

    /**
     * Gets the draft image.
     *
     * @return the draft image
     */
    public Drawable getDraftImage()
    {
        return mDraftImage;
    }

    /**
     * Gets the draft offset.
     *
     * @return the draft offset
     */
    public CGPoint getDraftOffset()
    {
        return mDraftOffset;
    }

    /**
     * Gets the draft scale.
     *
     * @return the draft scale
     */
    public float getDraftScale()
    {
        return mDraftScale;
    }

    /**
     * Gets the draft visibility.
     *
     * @return the draft visibility
     */
    public float getDraftVisibility()
    {
        return mDraftVisibility;
    }

    /**
     * Gets the identifier.
     *
     * @return the identifier
     */
    public String getIdentifier()
    {
        return mIdentifier;
    }

    /**
     * Gets the image file.
     *
     * @return the image file
     */
    public File getImageFile()
    {
        return mImageFile;
    }

    /**
     * Gets the images folder.
     *
     * @return the images folder
     */
    public File getImagesFolder()
    {
        return mImagesFolder;
    }

    /**
     * Gets the line.
     *
     * @param key the key
     * @return the line
     */
    public Line getLine(String key)
    {

        Line line = null;

        try
        {
            line = mLinesListMap.get(key);

        }
        catch (IndexOutOfBoundsException e)
        {
            Log.e(TAG, " IndexOutOfBoundsException ", e);
            Log.e(TAG, e.getMessage());
        }
        return line;
    }

    /**
     * Gets the lines.
     *
     * @return the lines
     */
    public Map<String, Line> getLines()
    {
        return mLinesListMap;
    }

    /**
     * Gets the all walls.
     *
     * @return the all walls
     */
    public List<Line> getAllWallLines()
    {
        // As with angles, the result is normally a fresh list in insertion order; removing from it
        // does not remove walls from the plan.
        final Collection<Line> c = mLinesListMap.values();
        if (c instanceof List<?>)
        {
            return (List<Line>) c;
        }

        return new ArrayList<>(c);
    }

    /**
     * Gets the all walls.
     *
     * @return the all walls
     */
    public List<Rectangle> getAllWallRects()
    {
        // Normally a fresh list of rectangles in insertion order, detached from the map.
        final Collection<Rectangle> c = mRectanglesListMap.values();
        if (c instanceof List<?>)
        {
            return (List<Rectangle>) c;
        }

        return new ArrayList<>(c);
    }

    /**
     * Creates the line with start point.
     *
     * @param startPoint the start point
     * @param currentPoint the current point
     * @param drawing the drawing
     * @param colorcode the colorcode
     * @param thickness the thickness
     * @return the line
     */
    public Line createLineWithStartPoint(Point startPoint, Point currentPoint, boolean drawing, int colorcode, float thickness)
    {

        // New lines start selected and connected, with the given colour and thickness. They are
        // not added to the plan until addWallLine is called.
        final Line wall = new Line(startPoint, currentPoint, drawing);
        wall.setSelected(true);
        wall.setConnected(true);
        wall.setWallColor(colorcode);
        wall.setWallThickness(thickness);
        return wall;

    }

    /**
     * Find nearest point.
     *
     * @param point the point
     * @param maxDist the max dist
     * @param excluded the excluded
     * @return the point
     */
    public Point findNearestPoint(CGPoint point, float maxDist, Point excluded)
    {
        return findNearestPoint(point.x, point.y, maxDist, excluded);
    }

    /**
     * Find nearest point.
     *
     * @param x the x
     * @param y the y
     * @param maxDist the max dist
     * @param excluded the excluded
     * @return the point
     */
    public Point findNearestPoint(float x, float y, float maxDist, Point excluded)
    {
        // The best distance starts just above maxDist, so a point lying exactly at maxDist can
        // still be picked up by the strict less-than tests below.
        double bestDistance = maxDist + 1;
        Point nearest = null;

        final Collection<Line> c = mLinesListMap.values();

        // Both endpoints of every line are checked, skipping the excluded point by reference.
        // Because the comparison is strict, a later point at an equal distance never replaces an
        // earlier one. Example: with maxDist 10, points at distances 12, 9 and 9 yield the first
        // point at 9.
        for (final Line wall : c)
        {
            if (wall.getPoint1() != excluded)
            {
                final double dist = wall.getPoint1().distanceToPosition(x, y);
                if (dist < bestDistance)
                {
                    bestDistance = dist;
                    nearest = wall.getPoint1();
                }

            }

            if (wall.getPoint2() != excluded)
            {
                final double dist = wall.getPoint2().distanceToPosition(x, y);
                if (dist < bestDistance)
                {
                    bestDistance = dist;
                    nearest = wall.getPoint2();
                }

            }
        }

        // If nothing came closer than maxDist + 1, or the best was still above maxDist, no point
        // is returned. An empty plan therefore always gives null.
        return bestDistance <= maxDist ? nearest : null;
    }

    /**
     * Creates the Point.
     *
     * @param pos the pos
     * @return the point
     */
    public Point createPointWithPosition(CGPoint pos)
    {
        return new Point(pos);
    }

    /**
     * Checks for walls.
     *
     * @return true, if successful
     */
    public boolean hasWallLines()
    {
        // True only when the map exists and holds at least one line.
        if ((null != mLinesListMap) && (mLinesListMap.size() > 0))
        {
            return true;
        }
        return false;
    }

    /**
     * Checks for walls.
     *
     * @return true, if successful
     */
    public boolean hasWallRects()
    {
        if ((null != mRectanglesListMap) && (mRectanglesListMap.size() > 0))
        {
            return true;
        }
        return false;
    }

    /**
     * Checks for angles.
     *
     * @return true, if successful
     */
    public boolean hasWallAngles()
    {
        if ((null != mAnglesListMap) && (mAnglesListMap.size() > 0))
        {
            return true;
        }
        return false;
    }

    /**
     * Hit test.
     *
     * @param point the point
     * @param distance the distance
     * @param cornerTest the corner test
     * @return the line
     */
    public Line hitLineTest(CGPoint point, float distance, boolean cornerTest)
    {

        // In corner mode all lines are first probed for endpoint hits. Only then is any line's
        // body tested, so an endpoint of a later line beats the body of an earlier one.
        if (cornerTest)
        {
            // 1. test points

            final Collection<Line> c = mLinesListMap.values();
            for (final Line wall : c)
            {
                if (wall.hitTest(point, distance, true) != WallTouchPos.None)
                {
                    return wall;
                }
            }

            // 2. test walls
            for (final Line wall : c)
            {
                // The second pass accepts only a plain wall touch; other touch positions from this
                // call are ignored.
                if (wall.hitTest(point, distance, false) == WallTouchPos.Wall)
                {
                    return wall;
                }
            }
        }
        else
        {
            // test wall

            final Collection<Line> c = mLinesListMap.values();
            for (final Line wall : c)
            {
                // Without corner testing, the first line reporting any touch position at all is
                // returned.
                final WallTouchPos pos = wall.hitTest(point, distance, false);
                if (pos != WallTouchPos.None)
                {
                    return wall;
                }
            }
        }

        return null;
    }

    /**
     * Gets the measurement.
     *
     * @param key the key
     * @return the measurement
     */
    public Measurement getMeasurement(String key)
    {
        Measurement measurement = null;
        try
        {
            measurement = mMeasurementListMap.get(key);

        }
        catch (IndexOutOfBoundsException e)
        {
            Log.e(TAG, " IndexOutOfBoundsException ", e);
            Log.e(TAG, e.getMessage());
        }
        return measurement;
    }

    /**
     * Gets the measurements.
     *
     * @return the measurements
     */
    public Map<String, Measurement> getMeasurements()
    {
        return mMeasurementListMap;
    }

    /**
     * Gets the modified date.
     *
     * @return the modified date
     */
    public Date getModifiedDate()
    {
        return mModifiedDate;
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName()
    {
        return mName;
    }

    /**
     * Gets the note.
     *
     * @param key the key
     * @return the note
     */
    public TextNote getNote(String key)
    {
        TextNote note = null;
        try
        {
            note = mNotesListMap.get(key);
        }
        catch (IndexOutOfBoundsException e)
        {
            Log.e(TAG, " IndexOutOfBoundsException ", e);
            Log.e(TAG, e.getMessage());
        }
        return note;
    }

    /**
     * Hit test.
     *
     * @param point the point
     * @param distance the distance
     * @return the note
     */
    public Note hitTest(CGPoint point, float distance)
    {
        final Collection<TextNote> c1 = mNotesListMap.values();
        // Text notes are checked in insertion order, and the first one hit is returned.
        for (final Note note : c1)
        {
            if (note.hitTest(point, distance))
            {
                return note;
            }
        }
        return null;
    }

    /**
     * Hit sticky test.
     *
     * @param point the point
     * @param distance the distance
     * @return the note
     */
    public Note hitStickyTest(CGPoint point, float distance)
    {
        final Collection<StickyNote> c2 = mStickyNotesListMap.values();
        for (final Note note : c2)
        {
            if (note.hitTest(point, distance))
            {
                return note;
            }
        }
        return null;
    }

    /**
     * Gets the notes.
     *
     * @return the notes
     */
    public Map<String, TextNote> getNotes()
    {
        return mNotesListMap;
    }

    /**
     * Gets the path to picture.
     *
     * @return the path to picture
     */
    public String getPathToPicture()
    {
        return mPathToPicture;
    }

    /**
     * Gets the plan image.
     *
     * @param context the context
     * @param width the width
     * @param height the height
     * @return the plan image
     */
    public Bitmap getPlanImage(Context context, int width, int height)
    {

        // The image is decoded from the file once and cached. Later calls return the cached bitmap
        // whatever width and height they pass, and the context is only checked for non-null. It
        // stays null while no image file is set.
        if ((mPlanImage == null) && (mImageFile != null) && (context != null))
        {
            mPlanImage = BitmapUtils.getThumbImage(mImageFile, width, height, false);
        }
        return mPlanImage;

    }

    /**
     * Gets the plan thumb.
     *
     * @param context the context
     * @param width the width
     * @param height the height
     * @return the plan thumb
     */
    public Bitmap getPlanThumb(Context context, int width, int height)
    {

        // The thumbnail is cached separately from the plan image but decoded from the same file,
        // at the size given on the first successful call.
        if ((mPlanThumb == null) && (mImageFile != null) && (context != null))
        {
            mPlanThumb = BitmapUtils.getThumbImage(mImageFile, width, height, false);
        }
        return mPlanThumb;

    }

    /**
     * Gets the project identifier.
     *
     * @return the project identifier
     */
    public String getProjectIdentifier()
    {
        return mProjectIdentifier;
    }

    /**
     * Gets the wall rect.
     *
     * @param key the key
     * @return the wall rect
     */
    public Rectangle getRectangle(String key)
    {

        Rectangle rect = null;

        try
        {
            rect = mRectanglesListMap.get(key);

        }
        catch (IndexOutOfBoundsException e)
        {
            Log.e(TAG, " IndexOutOfBoundsException ", e);
            Log.e(TAG, e.getMessage());
        }
        return rect;
    }

    /**
     * Gets the wall rects.
     *
     * @return the wall rects
     */
    public LinkedHashMap<String, Rectangle> getRectangles()
    {
        return mRectanglesListMap;
    }

    /**
     * Gets the sticky note.
     *
     * @param key the key
     * @return the sticky note
     */
    public StickyNote getStickyNote(String key)
    {
        StickyNote sticky = null;
        try
        {
            sticky = mStickyNotesListMap.get(key);
        }
        catch (IndexOutOfBoundsException e)
        {
            Log.e(TAG, " IndexOutOfBoundsException ", e);
            Log.e(TAG, e.getMessage());
        }
        return sticky;
    }

    /**
     * Gets the sticky notes list.
     *
     * @return the sticky notes list
     */
    public Map<String, StickyNote> getStickyNotes()
    {
        return mStickyNotesListMap;
    }

    /**
     * Gets the version.
     *
     * @return the version
     */
    public int getVersion()
    {
        return mVersion;
    }

    /**
     * Gets the zoom scale.
     *
     * @return the zoom scale
     */
    public float getZoomScale()
    {
        return mZoomScale;
    }

    /**
     * Checks if is deleted.
     *
     * @return true, if is deleted
     */
    public boolean isDeleted()
    {
        return mIsDeleted;
    }

    /**
     * Checks if is modified.
     *
     * @return true, if is modified
     */
    public boolean isModified()
    {
        return mIsModified;
    }

    /**
     * Load angle.
     *
     * @param id the id
     * @return the angle
     */
    public Angle loadAngle(String id)
    {
        // A null id gives null. An id that is not in the map gives a new default Angle, never
        // null, so callers cannot tell a missing angle from an empty one by the result.
        if (id == null)
        {
            return null;
        }
        // The result is a separate copy: coordinates are copied field by field into new points, so
        // moving it does not move the stored angle. Fields not listed, such as selection or
        // thickness, keep the defaults of a new Angle.
        final Angle newA = new Angle();
        final Angle a = mAnglesListMap.get(id);
        if (a != null)
        {
            newA.setId(a.getId());

            newA.getLine1().getPoint1().mX = a.getLine1().getPoint1().mX;
            newA.getLine1().getPoint1().mY = a.getLine1().getPoint1().mY;

            newA.getLine1().getPoint2().mX = a.getLine1().getPoint2().mX;
            newA.getLine1().getPoint2().mY = a.getLine1().getPoint2().mY;

            newA.getLine2().getPoint1().mX = a.getLine2().getPoint1().mX;
            newA.getLine2().getPoint1().mY = a.getLine2().getPoint1().mY;

            newA.getLine2().getPoint2().mX = a.getLine2().getPoint2().mX;
            newA.getLine2().getPoint2().mY = a.getLine2().getPoint2().mY;

            newA.getLine1().setMeasurementId(a.getLine1().getMeasurementId());
            newA.getLine2().setMeasurementId(a.getLine2().getMeasurementId());

            newA.setSketchId(a.getSketchId());

            newA.setMeasurementId(a.getMeasurementId());
            newA.setColorCode(a.getColorCode());
            newA.setOrderIndex(a.getOrderIndex());
        }
        return newA;
    }

    /**
     * Load line.
     *
     * @param sketchItemId the sketch item id
     * @return the line
     */
    public Line loadLine(String sketchItemId)
    {
        // A null id gives null; an unknown id gives a blank new Line.
        if (sketchItemId == null)
        {
            return null;
        }
        // The copy carries ids, colour, order and endpoint coordinates only; its points are new
        // objects, not the stored line's points.
        final Line newL = new Line();
        final Line line =
                getLine(sketchItemId);
        if (line != null)
        {
            newL.setId(line.getId());
            newL.setSketchId(line.getSketchId());
            newL.setMeasurementId(line.getMeasurementId());
            newL.setColorCode(line.getColorCode());
            newL.setOrderIndex(line.getOrderIndex());
            newL.getPoint1().mX = line.getPoint1().mX;
            newL.getPoint1().mY = line.getPoint1().mY;

            newL.getPoint2().mX = line.getPoint2().mX;
            newL.getPoint2().mY = line.getPoint2().mY;
        }
        return newL;
    }

    /**
     * Load rect.
     *
     * @param id the id
     * @return the wall rect
     */
    public Rectangle loadRectangle(String id)
    {
        // A null id gives null; an unknown id gives a blank new Rectangle.
        if (id == null)
        {
            return null;
        }
        // All four corners are copied by value into the new rectangle's own points.
        final Rectangle newR = new Rectangle();
        final Rectangle r = getRectangle(id);
        if (r != null)
        {
            newR.setId(r.getId());
            newR.setSketchId(r.getSketchId());
            newR.setMeasurementId(r.getMeasurementId());
            newR.setColorCode(r.getColorCode());
            newR.setOrderIndex(r.getOrderIndex());
            newR.getPoint1().mX = r.getPoint1().mX;
            newR.getPoint1().mY = r.getPoint1().mY;

            newR.getPoint2().mX = r.getPoint2().mX;
            newR.getPoint2().mY = r.getPoint2().mY;

            newR.getPoint3().mX = r.getPoint3().mX;
            newR.getPoint3().mY = r.getPoint3().mY;

            newR.getPoint4().mX = r.getPoint4().mX;
            newR.getPoint4().mY = r.getPoint4().mY;
        }
        return newR;
    }

    /**
     * Load sticky note.
     *
     * @param id the id
     * @return the note
     */
    public StickyNote loadStickyNote(String id)
    {
        // A null id gives null; an unknown id gives a blank new StickyNote.
        if (id == null)
        {
            return null;
        }
        final StickyNote newS = new StickyNote();
        final StickyNote s = getStickyNote(id);
        if (s != null)
        {
            newS.setId(s.getId());
            newS.setSketchId(s.getSketchId());

            newS.setText(s.getText());
            newS.setOrderIndex(s.getOrderIndex());
            newS.getPosition().mX = s.getPosition().mX;
            newS.getPosition().mY = s.getPosition().mY;
        }
        return newS;

    }

    /**
     * Load text note.
     *
     * @param id the id
     * @return the note
     */
    public TextNote loadTextNote(String id)
    {
        // A null id gives null; an unknown id gives a blank new TextNote.
        if (id == null)
        {
            return null;
        }
        final TextNote newT = new TextNote();
        final TextNote n = getNote(id);
        if (n != null)
        {
            newT.setId(n.getId());
            newT.setSketchId(n.getSketchId());

            newT.setText(n.getText());
            newT.setOrderIndex(n.getOrderIndex());
            newT.getPosition().mX = n.getPosition().mX;
            newT.getPosition().mY = n.getPosition().mY;
        }
        return newT;
    }

    /**
     * Hit test.
     *
     * @param point the point
     * @param distance the distance
     * @return the note
     */
    public Note hitNoteTest(CGPoint point, float distance)
    {
        final Collection<TextNote> c1 = mNotesListMap.values();
        for (final Note note : c1)
        {
            if (note.hitTest(point, distance))
            {
                return note;
            }
        }
        return null;
    }

    /**
     * Hitsticky test.
     *
     * @param point the point
     * @param distance the distance
     * @return the note
     */
    public Note hitstickyNoteTest(CGPoint point, float distance)
    {
        // Sticky notes are searched in insertion order, and the first one hit is returned.
        final Collection<StickyNote> c2 = mStickyNotesListMap.values();
        for (final Note note : c2)
        {
            if (note.hitTest(point, distance))
            {
                return note;
            }
        }
        return null;
    }

    /**
     * Removes the angle.
     *
     * @param angle the angle
     */
    public void removeAngle(Angle angle)
    {
        if (angle != null)
        {
            mAnglesListMap.remove(angle.getId());
        }
    }

    /**
     * Creates the rect with start point.
     *
     * @param firstPoint the first point
     * @param lastPoint the last point
     * @param p3 the p3
     * @param p4 the p4
     * @param drawing the drawing
     * @param colorcode the colorcode
     * @param thickness the thickness
     * @return the rect
     */
    public Rectangle createRectWithStartPoint(Point firstPoint, Point lastPoint, Point p3, Point p4, boolean drawing,
            int colorcode, float thickness)
    {

        final Rectangle wllrect = new Rectangle(firstPoint, lastPoint, p3, p4, drawing);
        wllrect.setSelected(true);
        wllrect.setConnected(true);
        wllrect.setColorCode(colorcode);
        wllrect.setWallColor(colorcode);
        wllrect.setWallThickness(thickness);

        return wllrect;

    }

    /**
     * Removes the wall rect.
     *
     * @param rect the rect
     */
    public void removeWallRect(Rectangle rect)
    {
        if ((null != mRectanglesListMap) && (null != rect))
        {
            // Removing a rectangle that is not in the plan is a no-op.
            if (!mRectanglesListMap.containsKey(rect.getId()))
            {
                return;
            }

            mRectanglesListMap.remove(rect.getId());
        }
    }

    /**
     * Removes the wall angle.
     *
     * @param angle the angle
     */
    public void removeWallAngle(Angle angle)
    {
        if ((null != mAnglesListMap) && (null != angle))
        {
            if (!mAnglesListMap.containsKey(angle.getId()))
            {
                return;
            }

            mAnglesListMap.remove(angle.getId());
        }
    }

    /**
     * Removes the line.
     *
     * @param line the line
     */
    public void removeLine(Line line)
    {
        mLinesListMap.remove(line.getId());

    }

    /**
     * Removes the measurement.
     *
     * @param measurement the measurement
     */
    public void removeMeasurement(Measurement measurement)
    {
        if (measurement != null)
        {
            mMeasurementListMap.remove(measurement.getId());

        }

    }

    /**
     * Removes the rectangle.
     *
     * @param wallrect the wallrect
     */
    public void removeRectangle(Rectangle wallrect)
    {
        if (wallrect != null)
        {
            mRectanglesListMap.remove(wallrect.getId());

        }

    }

    /**
     * Removes the sticky note.
     *
     * @param id the id
     */
    public void removeStickyNote(String id)
    {
        if (id != null)
        {
            mStickyNotesListMap.remove(id);

        }
    }

    /**
     * Removes the note.
     *
     * @param id the id
     */
    public void removeNote(String id)
    {
        if (id != null)
        {
            mNotesListMap.remove(id);
        }
    }

    /**
     * Copy angle.
     *
     * @param a the a
     * @return the angle
     */
    private Angle copyAngle(Angle a)
    {
        // Always returns a new Angle. With a null argument it is a default angle, and otherwise a
        // value copy of ids, colour, order and leg coordinates.
        final Angle newA = new Angle();
        if (a != null)
        {
            newA.setId(a.getId());
            newA.setSketchId(a.getSketchId());

            newA.setMeasurementId(a.getMeasurementId());
            newA.setColorCode(a.getColorCode());
            newA.setOrderIndex(a.getOrderIndex());

            newA.getLine1().setMeasurementId(a.getLine1().getMeasurementId());
            newA.getLine2().setMeasurementId(a.getLine2().getMeasurementId());

            newA.getLine1().getPoint1().mX = a.getLine1().getPoint1().mX;
            newA.getLine1().getPoint1().mY = a.getLine1().getPoint1().mY;

            newA.getLine1().getPoint2().mX = a.getLine1().getPoint2().mX;
            newA.getLine1().getPoint2().mY = a.getLine1().getPoint2().mY;

            newA.getLine2().getPoint1().mX = a.getLine2().getPoint1().mX;
            newA.getLine2().getPoint1().mY = a.getLine2().getPoint1().mY;

            newA.getLine2().getPoint2().mX = a.getLine2().getPoint2().mX;
            newA.getLine2().getPoint2().mY = a.getLine2().getPoint2().mY;
        }
        return newA;
    }

    /**
     * Save angle.
     *
     * @param angle the angle
     */
    public void saveAngle(Angle angle)
    {
        // What is stored is the copy, keyed by the argument's id. Later changes to the argument
        // are therefore not reflected in the plan until it is saved again.
        final Angle a = copyAngle(angle);
        if ((a != null) && (angle.getId() != null))
        {
            mAnglesListMap.put(angle.getId(), a);
        }
    }

    /**
     * Copy line.
     *
     * @param line the line
     * @return the line
     */
    private Line copyLine(Line line)
    {
        final Line l = new Line();
        if (line != null)
        {
            l.setId(line.getId());
            l.setSketchId(line.getSketchId());

            l.setMeasurementId(line.getMeasurementId());
            l.setColorCode(line.getColorCode());
            l.setOrderIndex(line.getOrderIndex());
            l.getPoint1().mX = line.getPoint1().mX;
            l.getPoint1().mY = line.getPoint1().mY;

            l.getPoint2().mX = line.getPoint2().mX;
            l.getPoint2().mY = line.getPoint2().mY;
        }
        return l;
    }

    /**
     * Save line.
     *
     * @param line the line
     */
    public void saveLine(Line line)
    {
        // Stores a value copy under the line's id, replacing any entry with that key.
        final Line l = copyLine(line);
        if (l != null)
        {
            mLinesListMap.put(line.getId(), l);
        }
    }

    /**
     * Copy rect.
     *
     * @param r the r
     * @return the wall rect
     */
    private Rectangle copyRectangle(Rectangle r)
    {
        final Rectangle newR = new Rectangle();
        if (r != null)
        {
            newR.setId(r.getId());
            newR.setSketchId(r.getSketchId());

            newR.setMeasurementId(r.getMeasurementId());

            newR.setColorCode(r.getColorCode());
            newR.setOrderIndex(r.getOrderIndex());
            newR.getPoint1().mX = r.getPoint1().mX;
            newR.getPoint1().mY = r.getPoint1().mY;

            newR.getPoint2().mX = r.getPoint2().mX;
            newR.getPoint2().mY = r.getPoint2().mY;

            newR.getPoint3().mX = r.getPoint3().mX;
            newR.getPoint3().mY = r.getPoint3().mY;

            newR.getPoint4().mX = r.getPoint4().mX;
            newR.getPoint4().mY = r.getPoint4().mY;

        }
        return newR;
    }

    /**
     * Save rectangle.
     *
     * @param r the r
     */
    public void saveRectangle(Rectangle r)
    {
        // Stores a value copy under the rectangle's id, replacing any entry with that key.
        final Rectangle newR = copyRectangle(r);
        if (newR != null)
        {
            mRectanglesListMap.put(r.getId(), newR);
        }
    }

    /**
     * Copy sticky note.
     *
     * @param s the s
     * @return the note
     */
    private StickyNote copyStickyNote(StickyNote s)
    {
        final StickyNote newS = new StickyNote();
        if (s != null)
        {
            newS.setId(s.getId());
            newS.setSketchId(s.getSketchId());
            newS.setText(s.getText());
            newS.setOrderIndex(s.getOrderIndex());
            newS.getPosition().mX = s.getPosition().mX;
            newS.getPosition().mY = s.getPosition().mY;
        }
        return newS;
    }

    /**
     * Save sticky note.
     *
     * @param s the s
     */
    public void saveStickyNote(StickyNote s)
    {
        // Stores a value copy of text, order and position under the sticky note's id.
        final StickyNote newS = copyStickyNote(s);
        if (newS != null)
        {
            mStickyNotesListMap.put(s.getId(), newS);
        }
    }

    /**
     * Copy text note.
     *
     * @param n the n
     * @return the note
     */
    private TextNote copyTextNote(TextNote n)
    {
        final TextNote newT = new TextNote();
        if (n != null)
        {
            newT.setId(n.getId());
            newT.setSketchId(n.getSketchId());
            newT.setText(n.getText());
            newT.setOrderIndex(n.getOrderIndex());
            newT.getPosition().mX = n.getPosition().mX;
            newT.getPosition().mY = n.getPosition().mY;
        }
        return newT;
    }

    /**
     * Save text note.
     *
     * @param n the n
     */
    public void saveTextNote(TextNote n)
    {
        // Stores a value copy of text, order and position under the note's id.
        final TextNote t = copyTextNote(n);
        if (t != null)
        {
            mNotesListMap.put(n.getId(), t);
        }
    }

    /**
     * Sets the insert wall lines.
     *
     * @param line the new insert wall lines
     */
    public void setInsertWallLines(Line... line)
    {
        // Replaces the contents of the existing list rather than the list itself, so references
        // from getInsertWallLines stay current. Calling it with no arguments empties the list.
        insertWallLines.clear();
        insertWallLines.addAll(Arrays.asList(line));
    }

    /**
     * Sets the insert wall angles.
     *
     * @param angle the new insert wall angles
     */
    public void setInsertWallAngles(Angle... angle)
    {
        // Same refill-in-place rule as for the insert wall lines.
        insertWallAngles.clear();
        insertWallAngles.addAll(Arrays.asList(angle));
    }

    /**
     * Adds the wall lines.
     *
     * @param oldWall1 the old wall1
     * @param oldWall2 the old wall2
     * @param wall the wall
     */
    public void addWallLines(final Line oldWall1, final Line oldWall2, final Line wall)
    {
        // Each of the three lines is passed on to addWallLine, which skips any line already keyed
        // in the map.
        addWallLine(oldWall1);
        addWallLine(oldWall2);
        addWallLine(wall);
    }

    /**
     * Calculate all corners.
     */
    public void calculateAllRectCorners()
    {
        // Recomputes each rectangle's path in map order.
        for (Rectangle rect : mRectanglesListMap.values())
        {
            rect.calculatePath();
        }
    }

    /**
     * Adds the wall line.
     *
     * @param line the line
     */
    public void addWallLine(final Line line)
    {
        if ((null != mLinesListMap) && (null != line))
        {
            // A line already keyed by its id is not re-added and keeps its id.
            if (mLinesListMap.containsKey(line.getId()))
            {
                return;
            }

            // The incoming line always receives a new "line_<uuid>" id, so it is stored under a
            // different key than any id it carried before.
            line.setId(uniqueIDGeneration("line"));
            line.setColorCode(line.getColorCode());
            line.setSketchId(1);
            // Points are attached after the new id is set and before the line is stored.
            line.attachWallToPoints();
            mLinesListMap.put(line.getId(), line);
        }
    }

    /**
     * Unique ID generation.
     *
     * @param id the id
     * @return the string
     */
    private String uniqueIDGeneration(String id)
    {
        // Example: the prefix "rect" gives "rect_" followed by a random UUID string.
        final StringBuffer sb = new StringBuffer(id + "_");

        sb.append(UUID.randomUUID().toString());
        return sb.toString();
    }

    /**
     * Sets the lines.
     *
     * @param lines the lines
     */
    public void setLines(Map<String, Line> lines)
    {
        // The plan keeps the caller's map itself, not a copy, so later edits by the caller show up
        // here. The same holds for the other map setters.
        mLinesListMap = lines;
    }

    /**
     * Sets the angles.
     *
     * @param angles the angles
     */
    public void setAngles(LinkedHashMap<String, Angle> angles)
    {
        mAnglesListMap = angles;
    }

    /**
     * Sets the bounds.
     *
     * @param bounds the new bounds
     */
    public void setBounds(Rect bounds)
    {
        mBounds = bounds;
    }

    /**
     * Sets the content offset.
     *
     * @param aContentOffset the new content offset
     */
    public void setContentOffset(CGPoint aContentOffset)
    {
        mContentOffset = aContentOffset;
    }

    /**
     * Sets the created date.
     *
     * @param aCreatedDate the new created date
     */
    public void setCreatedDate(Date aCreatedDate)
    {
        mCreatedDate = aCreatedDate;
    }

    /**
     * Sets the deleted.
     *
     * @param aIsDeleted the new deleted
     */
    public void setDeleted(boolean aIsDeleted)
    {
        mIsDeleted = aIsDeleted;
    }

    /**
     * Sets the draft image.
     *
     * @param aDraftImage the new draft image
     */
    public void setDraftImage(Drawable aDraftImage)
    {
        mDraftImage = aDraftImage;
    }

    /**
     * Sets the draft offset.
     *
     * @param aDraftOffset the new draft offset
     */
    public void setDraftOffset(CGPoint aDraftOffset)
    {
        mDraftOffset = aDraftOffset;
    }

    /**
     * Sets the draft scale.
     *
     * @param aDraftScale the new draft scale
     */
    public void setDraftScale(float aDraftScale)
    {
        mDraftScale = aDraftScale;
    }

    /**
     * Sets the draft visibility.
     *
     * @param aDraftVisibility the new draft visibility
     */
    public void setDraftVisibility(float aDraftVisibility)
    {
        mDraftVisibility = aDraftVisibility;
    }

    /**
     * Sets the identifier.
     *
     * @param aIdentifier the new identifier
     */
    public void setIdentifier(String aIdentifier)
    {
        mIdentifier = aIdentifier;
    }

    /**
     * Sets the image file.
     *
     * @param aImageFile the new image file
     */
    public void setImageFile(File aImageFile)
    {
        mImageFile = aImageFile;
    }

    /**
     * Sets the images folder.
     *
     * @param aImagesFolder the new images folder
     */
    public void setImagesFolder(File aImagesFolder)
    {
        mImagesFolder = aImagesFolder;
    }

    /**
     * Sets the measurements.
     *
     * @param mMeasurementMap the measurement map
     */
    public void setMeasurements(Map<String, Measurement> mMeasurementMap)
    {
        mMeasurementListMap = mMeasurementMap;
    }

    /**
     * Sets the modified.
     *
     * @param aIsModified the new modified
     */
    public void setModified(boolean aIsModified)
    {
        mIsModified = aIsModified;
    }

    /**
     * Sets the modified date.
     *
     * @param aModifiedDate the new modified date
     */
    public void setModifiedDate(Date aModifiedDate)
    {
        mModifiedDate = aModifiedDate;
    }

    /**
     * Sets the name.
     *
     * @param aName the new name
     */
    public void setName(String aName)
    {
        mName = aName;
    }

    /**
     * Sets the path to picture.
     *
     * @param aPathToPicture the new path to picture
     */
    public void setPathToPicture(String aPathToPicture)
    {
        mPathToPicture = aPathToPicture;
    }

    /**
     * Sets the project identifier.
     *
     * @param aProjectIdentifier the new project identifier
     */
    public void setProjectIdentifier(String aProjectIdentifier)
    {
        mProjectIdentifier = aProjectIdentifier;
    }

    /**
     * Sets the rectangles.
     *
     * @param rectangles the rectangles
     */
    public void setRectangles(LinkedHashMap<String, Rectangle> rectangles)
    {
        mRectanglesListMap = rectangles;
    }

    /**
     * Sets the insert wall rect.
     *
     * @param r the new insert wall rect
     */
    public void setInsertWallRect(Rectangle... r)
    {
        // Refills the existing list in place, like the other insert wall setters.
        insertWallRects.clear();
        insertWallRects.addAll(Arrays.asList(r));
    }

    /**
     * Adds the wall rect.
     *
     * @param wall the wall
     */
    public void addWallRect(final Rectangle wall)
    {
        if ((null != mRectanglesListMap) && (null != wall))
        {
            // A rectangle already keyed in the map is skipped; otherwise it gets a fresh
            // "rect_<uuid>" id before its points are attached and it is stored.
            if (mRectanglesListMap.containsKey(wall.getId()))
            {
                return;
            }

            wall.setId(uniqueIDGeneration("rect"));
            wall.attachWallToPoints();
            mRectanglesListMap.put(wall.getId(), wall);

        }

    }

    /**
     * Creates the angle with start point.
     *
     * @param startPoint the start point
     * @param currentPoint the current point
     * @param lastPoint the last point
     * @param drawing the drawing
     * @param colorcode the colorcode
     * @param thickness the thickness
     * @return the angle
     */
    public Angle createAngleWithStartPoint(Point startPoint, Point currentPoint, Point lastPoint, boolean drawing,
            int colorcode, float thickness)
    {

        // New angles start selected and connected, with the colour set both as colour code and as
        // wall colour. They are not stored until addWallAngles is called.
        final Angle wall = new Angle(startPoint, currentPoint, lastPoint, drawing);
        wall.setSelected(true);
        wall.setConnected(true);
        wall.setColorCode(colorcode);
        wall.setWallColor(colorcode);

        wall.setWallThickness(thickness);
        return wall;

    }

    /**
     * Hit rect test.
     *
     * @param point the point
     * @param distance the distance
     * @param cornerTest the corner test
     * @return the wall rect
     */
    public Rectangle hitRectTest(CGPoint point, float distance, boolean cornerTest)
    {

        // Corner hits on any rectangle are checked before wall hits on any rectangle, in insertion
        // order.
        if (cornerTest)
        {
            // 1. test points

            final Collection<Rectangle> c = mRectanglesListMap.values();
            for (final Rectangle rect : c)
            {
                if (rect.hitTest(point, distance, true) != WallTouchPos.None)
                {
                    return rect;
                }
            }

            // 2. test walls
            for (final Rectangle rect : c)
            {
                if (rect.hitTest(point, distance, false) == WallTouchPos.Wall)
                {
                    return rect;
                }
            }
        }
        else
        {
            // test wall

            final Collection<Rectangle> c = mRectanglesListMap.values();
            for (final Rectangle rect : c)
            {
                final WallTouchPos pos = rect.hitTest(point, distance, false);
                if (pos != WallTouchPos.None)
                {
                    return rect;
                }
            }
        }

        return null;
    }

    /**
     * Sets the version.
     *
     * @param aVersion the new version
     */
    public void setVersion(int aVersion)
    {
        mVersion = aVersion;
    }

    /**
     * Sets the zoom scale.
     *
     * @param aZoomScale the new zoom scale
     */
    public void setZoomScale(float aZoomScale)
    {
        mZoomScale = aZoomScale;
    }

    /**
     * Sets the checks if is name present.
     *
     * @param namePresent the new checks if is name present
     */
    public void setIsNamePresent(boolean namePresent)
    {
        mIsNamePresent = namePresent;
    }

    /**
     * Gets the checks if is name present.
     *
     * @return the checks if is name present
     */
    public boolean getIsNamePresent()
    {
        return mIsNamePresent;
    }

    /**
     * Sets the sticky notes.
     *
     * @param sticky the sticky notes
     */
    public void setStickyNotes(Map<String, StickyNote> sticky)
    {
        mStickyNotesListMap = sticky;
    }

    /**
     * Hit Angle Test.
     *
     * @param point the point
     * @param distance the distance
     * @param cornerTest the corner test
     * @return the angle
     */
    public Angle hitAngleTest(CGPoint point, float distance, boolean cornerTest)
    {

        if (cornerTest)
        {
            // 1. test points

            final Collection<Angle> c = mAnglesListMap.values();
            for (final Angle angle : c)
            {
                // A hit also records the touched side on the angle, so the returned angle carries
                // this state for the caller.
                final AngleTypeSelection angleSide = angle.hitTest(point, distance, true);
                if (angleSide != AngleTypeSelection.None)
                {
                    angle.setSideSelection(angleSide);
                    return angle;
                }
            }

            // 2. test walls
            for (final Angle angle : c)
            {
                final AngleTypeSelection angleSide = angle.hitTest(point, distance, false);
                // The wall pass accepts only touches on one of the two legs.
                if ((angleSide == AngleTypeSelection.STATE_TOUCH_LINE_ONE_TWO)
                        || (angleSide == AngleTypeSelection.STATE_TOUCH_LINE_TWO_THREE))
                {
                    angle.setSideSelection(angleSide);
                    return angle;
                }
            }
        }
        else
        {
            // test wall

            final Collection<Angle> c = mAnglesListMap.values();
            for (final Angle angle : c)
            {
                // Without corner testing, any side other than None selects the angle and records
                // that side on it.
                final AngleTypeSelection angleSide = angle.hitTest(point, distance, false);
                if (angleSide != AngleTypeSelection.None)
                {
                    angle.setSideSelection(angleSide);
                    return angle;
                }
            }
        }

        return null;
    }

    /**
     * Sets the notes.
     *
     * @param notes the notes
     */
    public void setNotes(Map<String, TextNote> notes)
    {
        mNotesListMap = notes;
    }

    /**
     * Gets the draft screen scale.
     *
     * @return the draft screen scale
     */
    public float getDraftScreenScale()
    {
        return draftScreenScale;
    }

    /**
     * Sets the draft screen scale.
     *
     * @param draftScreenScale the new draft screen scale
     */
    public void setDraftScreenScale(float draftScreenScale)
    {
        this.draftScreenScale = draftScreenScale;
    }

    /**
     * Gets the draft view width.
     *
     * @return the draft view width
     */
    public int getDraftViewWidth()
    {
        return draftViewWidth;
    }

    /**
     * Sets the draft view width.
     *
     * @param draftViewWidth the new draft view width
     */
    public void setDraftViewWidth(int draftViewWidth)
    {
        this.draftViewWidth = draftViewWidth;
    }

    /**
     * Gets the draft view height.
     *
     * @return the draft view height
     */
    public int getDraftViewHeight()
    {
        return draftViewHeight;
    }

    /**
     * Sets the draft view height.
     *
     * @param draftViewHeight the new draft view height
     */
    public void setDraftViewHeight(int draftViewHeight)
    {
        this.draftViewHeight = draftViewHeight;
    }

    /**
     * Display draft image.
     *
     * @param context the context
     * @param imageview the imageview
     */
    public void displayDraftImage(Context context, ImageView imageview)
    {
        // A new loader is created on every call, and the image comes from the path to picture.
        final ImageLoader il = new ImageLoader(context);

        il.DisplayImage(getPathToPicture(), imageview, R.drawable.workspace_bg);

    }

    /**
     * Sets the draft offset.
     *
     * @param x the x
     * @param y the y
     */
    public void setDraftOffset(float x, float y)
    {
        // The offset point is created on first use and then changed in place, so anyone holding
        // the object from getDraftOffset sees the new values.
        if (mDraftOffset == null)
        {
            mDraftOffset = new CGPoint();
        }
        mDraftOffset.set(x, y);

    }

    /**
     * Checks if is taborientation check.
     *
     * @return true, if is taborientation check
     */
    public boolean isTaborientationCheck()
    {
        return taborientationCheck;
    }

    /**
     * Sets the taborientation check.
     *
     * @param taborientationCheck the new taborientation check
     */
    public void setTaborientationCheck(boolean taborientationCheck)
    {
        this.taborientationCheck = taborientationCheck;
    }

    /**
     * Gets the creates the rotation angle.
     *
     * @return the creates the rotation angle
     */
    public int getCreateRotationAngle()
    {
        return createRotationAngle;
    }

    /**
     * Sets the creates the rotation angle.
     *
     * @param createRotationAngle the new creates the rotation angle
     */
    public void setCreateRotationAngle(int createRotationAngle)
    {
        this.createRotationAngle = createRotationAngle;
    }

}
