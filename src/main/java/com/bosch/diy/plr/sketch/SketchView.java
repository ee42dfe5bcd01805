/*
 * Composes a sketch plan as a view: a tiled background with an optional centred photo, then
 * shapes, sticky notes and notes, then the magnifying glass, all flattened into one bitmap that is
 * drawn to the screen. Touch handling hit-tests existing items, builds a new line, angle or
 * rectangle when a create mode is set, and on release reports creation, drop or tap to the
 * SketchViewListener. onDraw relies on the sketch and background canvases that onSizeChanged
 * creates. setListener must be called before touches arrive, because several paths call the
 * listener without checking for null. The mode, mCurrentShape and the magnifier flag are state
 * shared between the public API and onTouch.
 */
package com.bosch.diy.plr.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.sketch.shape.NamedAngleShape;
import com.bosch.diy.plr.sketch.shape.NamedLineShape;
import com.bosch.diy.plr.sketch.shape.NamedRectShape;
import com.bosch.diy.plr.sketch.shape.NoteDrawable;
import com.bosch.diy.plr.sketch.shape.ShapeDrawable;
import com.bosch.diy.plr.sketch.shape.SketchItemDrawable;
import com.bosch.diy.plr.sketch.shape.StickyNoteDrawable;
import com.bosch.diy.plr.ui.fragment.sketch.SketchOrientationHandler;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.GraphicsUtils;

import java.util.ArrayList;
import java.util.List;

public class SketchView extends View implements View.OnTouchListener {
    /**
     * Drives onTouch: the create modes build mCurrentShape from touch events, ModeEdit means an
     * item is selected, and ModeNone means nothing is selected.
     */
    private enum SketchMode {
        ModeNone, ModeCreateLine, ModeCreateAngle, ModeCreateRect, ModeEdit;
    }

    /**
     * Static, so every instance shares it; setImageBitmap reads it to choose a 90 or 0 degree
     * rotation.
     */
    private static boolean mIsLandscapeSketch = false;

    private SketchMode mMode;
    private static final String TAG = SketchView.class.getName();

    /**
     * Tile decoded once in the constructor; onDraw repeats it across mDest.
     */
    private Bitmap mBackground;
    /**
     * Full-size layer created once in onSizeChanged; onDraw repaints tiles and photo into it on
     * every frame.
     */
    private Bitmap mBackgroundBitmap;
    private Canvas mBackgroundCanvas;
    /**
     * Reallocated on every onDraw, so items removed from the lists vanish on the next frame;
     * recycle erases it.
     */
    private Bitmap mShapesBitmap;

    /**
     * The unrotated photo returned by getImageBitmap; mRotated is the copy that is actually drawn.
     */
    private Bitmap mOrigImageBitmap;
    private Bitmap mRotated;
    /**
     * Final composition: onDraw copies it to the screen, prepareMagnifyingGlass crops from it, and
     * getPlanBitmap returns it.
     */
    private Bitmap mSketchBitmap;
    private Canvas mSketchCanvas;
    /**
     * Area tiled with the background; set only once, in onMeasure or else in onDraw, so later size
     * changes keep the first size.
     */
    private Rect mDest;

    private final Paint mDefaultPaint = new Paint();
    private final List<ShapeDrawable> mShapeDrawables = new ArrayList<ShapeDrawable>();
    private SketchItemDrawable mCurrentShape;
    /**
     * Cleared at the start of every touch event and set again only while a shape is hit or being
     * created.
     */
    private boolean mIsMagnifyingGlassVisible;
    private final MagnifyingGlass mMagnifyingGlass;

    /**
     * Only message 0 is ever removed: on a drag beyond 3 dp, and on any action other than down or
     * move.
     */
    private final Handler mTouchHandler = new Handler();
    /**
     * Position of the last ACTION_DOWN; ACTION_MOVE measures drag distance from it.
     */
    private Point mTouchPoint;

    private final List<StickyNoteDrawable> mStikcyNoteDrawables = new ArrayList<StickyNoteDrawable>();
    /**
     * Set by setStickyNoteOn/Off; on ACTION_UP with nothing selected it picks which add-button
     * callback fires, and sticky notes are checked before notes.
     */
    private boolean mIsStickyNote = false;
    private final List<NoteDrawable> mNoteDrawables = new ArrayList<NoteDrawable>();
    private boolean mIsNote = false;
    /**
     * Time of ACTION_DOWN; at ACTION_UP a gap of at most 200 ms counts as a tap, anything longer
     * as a drop.
     */
    private long mTapTimestamp;

    private SketchViewListener mListener;

    /**
     * Null is ignored and duplicates are allowed; list order is both drawing order and hit-test
     * order in onTouch.
     */
    public void addNote(NoteDrawable drawable) {
        if (drawable != null) {
            mNoteDrawables.add(drawable);
        }
    }

    /**
     * Updates every note with a matching id, not just the first; an unknown id changes nothing.
     */
    public void editNote(String noteId, String editedText) {
        for (NoteDrawable drawable : mNoteDrawables) {
            if (drawable.getId().equals(noteId)) {
                drawable.setText(editedText);
            }
        }
    }

    /**
     * List order decides stacking: later shapes are drawn on top and win the last-match hit test
     * in onTouch.
     */
    public void addShape(ShapeDrawable drawable) {
        if (drawable != null) {
            mShapeDrawables.add(drawable);
        }
    }

    public void addStickyNote(StickyNoteDrawable drawable) {
        if (drawable != null) {
            mStikcyNoteDrawables.add(drawable);
        }
    }

    /**
     * selectShape(null) deselects through the listener and sets ModeNone, so the create mode must
     * be assigned afterwards; with mCurrentShape null the next touch builds a new NamedAngleShape.
     */
    public void createAngleShape() {
        selectShape(null);
        invalidate();
        mMode = SketchMode.ModeCreateAngle;
    }

    public void createLineShape() {
        selectShape(null);
        invalidate();
        mMode = SketchMode.ModeCreateLine;
    }

    public void createRectShape() {
        selectShape(null);
        invalidate();
        mMode = SketchMode.ModeCreateRect;
    }

    public SketchItemDrawable getCurrentShape() {
        return mCurrentShape;
    }

    public Bitmap getImageBitmap() {
        return mOrigImageBitmap;
    }

    public SketchViewListener getListener() {
        return mListener;
    }

    /**
     * Returns the first match in list order, or null when there is none.
     */
    public NoteDrawable getNote(String noteId) {
        for (NoteDrawable drawable : mNoteDrawables) {
            if (drawable.getId().equals(noteId)) {
                return drawable;
            }
        }
        return null;
    }

    /**
     * A shape still without an id (added during creation, before onCreateShape) makes equals
     * throw; that NullPointerException is logged and the search moves on.
     */
    public ShapeDrawable getShape(String shapeId) {
        for (ShapeDrawable drawable : mShapeDrawables) {
            if (drawable != null) {
                try {
                    if (drawable.getId().equals(shapeId)) {
                        return drawable;
                    }
                } catch (NullPointerException e) {
                    Log.e(TAG, "NullPointerException in getting shape");
                }
            }
        }
        return null;
    }

    public StickyNoteDrawable getStickyNote(String noteId) {
        for (StickyNoteDrawable drawable : mStikcyNoteDrawables) {
            if (drawable.getId().equals(noteId)) {
                return drawable;
            }
        }
        return null;
    }

    /**
     * Set to true in onTouch once a finger moves more than 3 dp from the down point; read through
     * isShapeMove.
     */
    private boolean mShapeMove = false;

    public boolean isShapeMove() {
        return mShapeMove;
    }

    /**
     * Resources come from BaseApplication.getActivity(), so that activity must exist when the view
     * is inflated. The magnifier starts at 10 dp by 10 dp with a 2 dp border.
     */
    public SketchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        performClick();
        setOnTouchListener(this);
        mMagnifyingGlass = new MagnifyingGlass(2, (int) GraphicsUtils.dpToPixel(context, 25));
        mMagnifyingGlass.mX = GraphicsUtils.dpToPixel(context, 10);
        mMagnifyingGlass.mY = GraphicsUtils.dpToPixel(context, 10);
        mMagnifyingGlass.mBorderSize = GraphicsUtils.dpToPixel(context, 2);

        this.mMode = SketchMode.ModeNone;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inDither = false;
        this.mBackground = BitmapFactory.decodeResource(BaseApplication.getActivity().getResources(),
                R.drawable.img_workspace_bg_small, options);
    }

    private void setShapeMove(boolean val) {
        mShapeMove = val;
    }

    /**
     * The new shapes bitmap matches the current view size; on OutOfMemoryError a toast is shown
     * and the field keeps whatever bitmap it already held.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            mShapesBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            Toast.makeText(getContext(), this.getResources().getString(R.string.retrieve_image_alert),
                    Toast.LENGTH_SHORT).show();
        }

        // Fallback in case onMeasure has not yet set the tiling area.
        if (this.mDest == null) {
            this.mDest = new Rect(0, 0, getWidth(), getHeight());
        }
        mDefaultPaint.setAntiAlias(true);
        mDefaultPaint.setFilterBitmap(true);

        // Set Background
        // Gets the intrinsic width of the image
        final int width = mBackground.getWidth();
        // Gets the intrinsic height of the image
        final int height = mBackground.getHeight();
        final Canvas sc = new Canvas(mShapesBitmap);

        // Set the background wallpaper, based on the tile method within the rectangle Rect
        for (int y = 0; y < this.mDest.height(); y += height) {
            for (int x = 0; x < this.mDest.width(); x += width) {
                this.mBackgroundCanvas.drawBitmap(mBackground, x, y, null);
            }
        }

        // Centres the rotated photo, e.g. 600x400 in a 1080x1920 view gives left 240 and top 760;
        // the null check is on the original, which setImageBitmap assigns together with mRotated.
        if (mOrigImageBitmap != null) {
            mBackgroundCanvas.drawBitmap(mRotated, (float) getWidth() / 2 - (float) mRotated.getWidth() / 2,
                    (float) getHeight() / 2 - (float) mRotated.getHeight() / 2, mDefaultPaint);
        }

        // Layer order: shapes, then sticky notes, then notes, then the shape being created, each
        // drawn on top of the previous.
        for (ShapeDrawable drawable : this.mShapeDrawables) {
            drawable.draw(sc, 1);
        }

        for (StickyNoteDrawable drawable : this.mStikcyNoteDrawables) {
            drawable.draw(sc, 1);
        }

        for (NoteDrawable drawable : this.mNoteDrawables) {
            drawable.draw(sc, 1);
        }

        // The in-progress shape is drawn only in a create mode; once it is valid it joins
        // mShapeDrawables and the mode becomes ModeEdit, so it is not drawn twice.
        if ((mMode == SketchMode.ModeCreateLine) || (mMode == SketchMode.ModeCreateAngle)
                || (mMode == SketchMode.ModeCreateRect)) {
            if (mCurrentShape != null) {
                mCurrentShape.draw(sc, 1);
            }
        }
        mSketchCanvas.drawBitmap(mBackgroundBitmap, 0, 0, mDefaultPaint);
        mSketchCanvas.drawBitmap(mShapesBitmap, 0, 0, mDefaultPaint);

        // Drawn into mSketchBitmap itself, so while visible the magnifier is part of getPlanBitmap
        // and of later magnifier crops.
        if (mIsMagnifyingGlassVisible) {
            mSketchCanvas.drawBitmap(mMagnifyingGlass.getBitmap(), mMagnifyingGlass.mX, mMagnifyingGlass.mY,
                    mDefaultPaint);
        }
        canvas.drawBitmap(mSketchBitmap, 0, 0, mDefaultPaint);

    }

    /**
     * Both bitmaps are made only the first time; later size changes keep their original
     * dimensions.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (mSketchBitmap == null) {
            this.mSketchBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.mSketchCanvas = new Canvas(mSketchBitmap);
        }

        if (mBackgroundBitmap == null) {
            this.mBackgroundBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.mBackgroundCanvas = new Canvas(mBackgroundBitmap);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reset on every event; the shape hit test and the create path below turn it back on.
        mIsMagnifyingGlassVisible = false;

        // Records the down point and time, then hit-tests sticky notes, notes and shapes, in that
        // order.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchPoint = new Point(event.getX(), event.getY());
            mTapTimestamp = System.currentTimeMillis();

            // Drop a previously selected note or sticky note
            if (mCurrentShape instanceof StickyNoteDrawable) {
                mCurrentShape = null;
                mMode = SketchMode.ModeNone;
            }

            if (mCurrentShape instanceof NoteDrawable) {
                mCurrentShape = null;
                mMode = SketchMode.ModeNone;
            }

            // The first sticky note hit is selected and the event ends here, skipping creation and
            // the listener callbacks below.
            for (StickyNoteDrawable drawable : mStikcyNoteDrawables) {
                if (drawable.isInRange(mTouchPoint)) {
                    selectShape(drawable);
                    mMode = SketchMode.ModeEdit;
                    invalidate();
                    return true;
                }
            }

            for (NoteDrawable drawable : mNoteDrawables) {
                if (drawable.isInRange(mTouchPoint)) {
                    selectShape(drawable);
                    mMode = SketchMode.ModeEdit;
                    invalidate();
                    return true;
                }
            }

            final Point cursorPoint = new Point(event.getX(), event.getY());
            // There is no break, so when several shapes contain the point each one is selected in
            // turn and the last in the list stays selected; processing then continues.
            for (ShapeDrawable drawable : mShapeDrawables) {
                if (drawable.isInRange(cursorPoint)) {
                    selectShape(drawable);
                    mMode = SketchMode.ModeEdit;
                    mIsMagnifyingGlassVisible = true;
                    prepareMagnifyingGlass(cursorPoint);
                    invalidate();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A move of more than 3 dp from the down point counts as a drag.
            if (GraphicsUtils.getDistance(mTouchPoint, new Point(event.getX(), event.getY())) > GraphicsUtils
                    .dpToPixel(getContext(), 3)) {
                setShapeMove(true);
                mTouchHandler.removeMessages(0);
            }
        } else {
            mTouchHandler.removeMessages(0);
        }

        // Lazily creates the highlighted shape for the current create mode on the first event
        // after createLineShape, createAngleShape or createRectShape.
        if ((mMode == SketchMode.ModeCreateLine) && (mCurrentShape == null)) {
            final NamedLineShape drawable = new NamedLineShape(getContext());
            drawable.setHighlighted(true);
            mCurrentShape = drawable;
        } else if ((mMode == SketchMode.ModeCreateAngle) && (mCurrentShape == null)) {
            final NamedAngleShape drawable = new NamedAngleShape(getContext());
            drawable.setHighlighted(true);
            mCurrentShape = drawable;
        } else if ((mMode == SketchMode.ModeCreateRect) && (mCurrentShape == null)) {
            final NamedRectShape drawable = new NamedRectShape(getContext());
            drawable.setHighlighted(true);
            mCurrentShape = drawable;
        }

        // Create a line or Angle or Rect
        if ((mMode == SketchMode.ModeCreateLine) || (mMode == SketchMode.ModeCreateAngle)
                || (mMode == SketchMode.ModeCreateRect)) {
            // Every event in a create mode recolours the shape and notifies the listener. Up or
            // cancel returns early, keeping the mode and the unfinished shape for the next touch.
            if (mCurrentShape instanceof ShapeDrawable) {
                // Draw the shape
                final ShapeDrawable drawable = (ShapeDrawable) mCurrentShape;
                drawable.setColorCode(ConstantsUtils.SHAPE_COLOR_CODE);
                mListener.onShapeColorChange();
                if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    invalidate();
                    return true;
                }
                // Once the shape reports itself valid it is stored and the mode moves to ModeEdit,
                // so this block stops running for it.
                if (drawable.isValid()) {
                    this.mMode = SketchMode.ModeEdit;
                    mShapeDrawables.add(drawable);
                }
                mIsMagnifyingGlassVisible = true;
            }
        }

        // Returning false leaves the event to the view's own onTouchEvent when edit mode has no
        // selection.
        if ((this.mMode == SketchMode.ModeEdit) && (this.mCurrentShape == null)) {
            Log.w(TAG, "Can't edit shape; this.currentShape is NULL");
            return false;
        }

        // Update the magnifying glass while the finger is down
        if (mIsMagnifyingGlassVisible) {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                final Point cursorPoint = new Point(event.getX(), event.getY());
                prepareMagnifyingGlass(cursorPoint);
            } else {
                mIsMagnifyingGlassVisible = false;
            }
        }

        // On release, a shape with a null id is new and goes to onCreateShape; otherwise onDrop is
        // sent. For notes, down at 1000 ms and up at 1150 ms gives 150, which is at most 200, so
        // it is a tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mCurrentShape instanceof ShapeDrawable) {
                if (this.mCurrentShape.getId() == null) {
                    mListener.onCreateShape((ShapeDrawable) mCurrentShape);
                } else {
                    mListener.onDrop(mCurrentShape);
                }
            } else if (mCurrentShape instanceof StickyNoteDrawable) {
                if ((System.currentTimeMillis() - mTapTimestamp) > 200) {
                    mListener.onDrop(mCurrentShape);
                    selectShape(null);
                } else {
                    // The static flag blocks repeated click callbacks while it stays true; this
                    // class only ever sets it.
                    if (mListener != null && !ConstantsUtils.sIsStickyNoteBtnPressed) {
                        ConstantsUtils.sIsStickyNoteBtnPressed = true;
                        mListener.onClickStickyNote((StickyNoteDrawable) mCurrentShape);
                    }
                    return true;
                }
            } else if (mCurrentShape instanceof NoteDrawable) {
                if ((System.currentTimeMillis() - mTapTimestamp) > 200) {
                    mListener.onDrop(mCurrentShape);
                    selectShape(null);
                } else {
                    if (mListener != null && !ConstantsUtils.sIsNoteBtnPressed) {
                        ConstantsUtils.sIsNoteBtnPressed = true;
                        mListener.onClickNote((NoteDrawable) mCurrentShape);
                    }
                    return true;
                }
            } else if (mIsStickyNote) {
                if (!ConstantsUtils.sIsStickyNoteBtnPressed) {
                    ConstantsUtils.sIsStickyNoteBtnPressed = true;
                    mListener.onClickStickyNoteBtn(event);
                }
            } else if (mIsNote) {
                if (!ConstantsUtils.sIsNoteBtnPressed) {
                    ConstantsUtils.sIsNoteBtnPressed = true;
                    mListener.onClickNoteBtn(event);
                }
            }

        } else {
            // Every event other than a release, including moves and cancels, is reported to the
            // listener.
            this.mListener.onSketchViewTouch();
        }
        invalidate();
        return true;
    }

    /**
     * Crops around the cursor from the last composition. In orientation 0 the glass sits top right
     * and drops to the bottom when the finger nears it, e.g. canvas 1080 px, crop 150 px and 3 px
     * per dp give mX 900; a cursor past x 870 and above y 435 moves it down. Otherwise it sits
     * left and jumps right; mY keeps its previous value.
     */
    private void prepareMagnifyingGlass(Point cursorPoint) {
        final Bitmap bm = mMagnifyingGlass.cropBitmap(mSketchBitmap, cursorPoint.toPointF());
        if (SketchOrientationHandler.mScreenOrientation == 0) {
            mMagnifyingGlass.mX = mSketchCanvas.getWidth() - bm.getWidth() - GraphicsUtils.dpToPixel(getContext(), 10);
            mMagnifyingGlass.mY = GraphicsUtils.dpToPixel(getContext(), 55);
            if (mMagnifyingGlass.mX - bm.getWidth() + GraphicsUtils.dpToPixel(getContext(), 40) < cursorPoint.mX) {
                if (mMagnifyingGlass.mY + bm.getHeight() + GraphicsUtils.dpToPixel(getContext(), 40) > cursorPoint.mY) {
                    mMagnifyingGlass.mY = mSketchCanvas.getHeight() - bm.getHeight()
                            - GraphicsUtils.dpToPixel(getContext(), 10);
                }
            }
        } else {
            mMagnifyingGlass.mX = GraphicsUtils.dpToPixel(getContext(), 10);
            if (mMagnifyingGlass.mX + bm.getWidth() + GraphicsUtils.dpToPixel(getContext(), 40) > cursorPoint.mX) {
                if (mMagnifyingGlass.mY + bm.getHeight() + GraphicsUtils.dpToPixel(getContext(), 40) > cursorPoint.mY) {
                    mMagnifyingGlass.mX = mSketchCanvas.getWidth() - bm.getWidth()
                            - GraphicsUtils.dpToPixel(getContext(), 10);
                }
            }
        }
    }

    /**
     * Sizes the tiling area from the root view's measured size, resolved against the specs, and
     * only when it is still unset.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final View rootView = getRootView();
        if (mDest == null) {
            mDest = new Rect(0, 0, resolveSize(rootView.getMeasuredWidth(), widthMeasureSpec),
                    resolveSize(rootView.getMeasuredHeight(), heightMeasureSpec));
        }
    }

    /**
     * Clears the selection if it was this note and always resets the mode; unlike removeStickyNote
     * it does not invalidate, so the caller must trigger a redraw.
     */
    public void removeNote(NoteDrawable drawable) {
        if (drawable != null) {
            mNoteDrawables.remove(drawable);
        }
        if (drawable == mCurrentShape) {
            mCurrentShape = null;
        }
        mMode = SketchMode.ModeNone;
    }

    /**
     * Sends no listener callback and does not invalidate.
     */
    public void removeShape(SketchItemDrawable drawable) {
        mShapeDrawables.remove(drawable);
        if (drawable == mCurrentShape) {
            mCurrentShape = null;
        }
        mMode = SketchMode.ModeNone;
    }

    public void removeStickyNote(StickyNoteDrawable drawable) {
        if (drawable != null) {
            mStikcyNoteDrawables.remove(drawable);
        }
        if (drawable == mCurrentShape) {
            mCurrentShape = null;
        }
        mMode = SketchMode.ModeNone;
        invalidate();
    }

    /**
     * Leaves mCurrentShape untouched, so a selected sticky note stays referenced after clearing.
     */
    public void clearStickyNotes() {
        mStikcyNoteDrawables.clear();
    }

    public void clearNotes() {
        mNoteDrawables.clear();
    }

    /**
     * Null also resets the mode to ModeNone. The previous item is unhighlighted and reported
     * deselected only when it differs from the new one; reselecting the same item reports it
     * selected again.
     */
    private void selectShape(SketchItemDrawable shape) {
        if (shape == null) {
            this.mMode = SketchMode.ModeNone;
        }

        if ((mCurrentShape != null) && (mCurrentShape != shape)) {
            if (mCurrentShape instanceof ShapeDrawable) {
                ((ShapeDrawable) mCurrentShape).setHighlighted(false);
            }

            mListener.onSelectSketchItem(mCurrentShape, false);
        }
        mCurrentShape = shape;
        if (mCurrentShape != null) {
            if (mCurrentShape instanceof ShapeDrawable) {
                ((ShapeDrawable) mCurrentShape).setHighlighted(true);
            }

            mListener.onSelectSketchItem(mCurrentShape, true);
        }
    }

    /**
     * When the image is null, mRotated keeps the old copy, but onDraw checks mOrigImageBitmap and
     * skips drawing it.
     */
    public void setImageBitmap(Bitmap image) {
        this.mOrigImageBitmap = image;
        final Matrix mtx = new Matrix();
        if (mIsLandscapeSketch) {
            mtx.postRotate(90);
        } else {
            mtx.postRotate(0);
        }
        if (mOrigImageBitmap != null)
            mRotated = Bitmap.createBitmap(mOrigImageBitmap, 0, 0, mOrigImageBitmap.getWidth(),
                    mOrigImageBitmap.getHeight(), mtx, true);
    }

    public void setListener(SketchViewListener listener) {
        this.mListener = listener;
    }

    /**
     * The note flags only affect the release handling in onTouch; onDraw never reads them.
     */
    public void setNoteOff() {
        this.invalidate();
        mIsNote = false;
    }

    public void setNoteOn() {
        this.invalidate();
        mIsNote = true;
    }

    /**
     * Replaces the selection without a listener call, without unhighlighting the previous item and
     * without changing the mode.
     */
    public void setShapeHighlighted(SketchItemDrawable drawable, boolean on) {
        mCurrentShape = drawable;
        if ((mCurrentShape != null) && (mCurrentShape instanceof ShapeDrawable)) {
            final ShapeDrawable shape = (ShapeDrawable) mCurrentShape;
            shape.setHighlighted(on);
        }
    }

    public void setStickyNoteOff() {
        this.invalidate();
        mIsStickyNote = false;
    }

    public void setStickyNoteOn() {
        this.invalidate();
        mIsStickyNote = true;
    }

    /**
     * Does not unhighlight the item or notify the listener.
     */
    public void clearCurrentShape() {
        this.mCurrentShape = null;
    }

    /**
     * Only resets the mode; mCurrentShape stays assigned and highlighted.
     */
    public void unSelectShape() {
        this.invalidate();
        this.mMode = SketchMode.ModeNone;
    }

    /**
     * The last composed frame, including the magnifier if it was visible at that draw.
     */
    public Bitmap getPlanBitmap() {
        return mSketchBitmap;
    }

    /**
     * Callbacks that onTouch and selectShape send for taps, drops, new shapes, selection changes,
     * recolouring and plain touches.
     */
    public interface SketchViewListener {
        public void onClickNote(NoteDrawable note);

        public void onClickNoteBtn(MotionEvent event);

        public void onClickStickyNote(StickyNoteDrawable drawable);

        public void onClickStickyNoteBtn(MotionEvent event);

        public void onCreateShape(ShapeDrawable currentShape);

        public void onDrop(SketchItemDrawable currentShape);

        public void onSelectSketchItem(SketchItemDrawable currentShape, boolean isSelected);

        public void onShapeColorChange();

        public void onSketchViewTouch();
    }

    /**
     * Erases the bitmaps to transparent but keeps them allocated; the invalidate makes the next
     * onDraw repaint every layer. System.gc is only a hint to the runtime.
     */
    public void recycle() {
        System.gc();
        if (mSketchBitmap != null) {
            mSketchBitmap.eraseColor(android.graphics.Color.TRANSPARENT);

        }
        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.eraseColor(android.graphics.Color.TRANSPARENT);

        }
        if (mShapesBitmap != null) {
            mShapesBitmap.eraseColor(android.graphics.Color.TRANSPARENT);
        }
        invalidate();
    }
}
