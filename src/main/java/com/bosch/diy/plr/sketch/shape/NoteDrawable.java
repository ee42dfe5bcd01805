/*
 * Shows a text note as a box centred on a movable position, painted through one TextNoteShape that
 * is built lazily. Each draw passes the current text, centre and zoom-adjusted text size into that
 * box. ACTION_DOWN stores the touch and each later ACTION_MOVE shifts the position by its delta,
 * so a DOWN must come first. Hit testing reads the box's text bounds, so draw must have built the
 * box beforehand.
 */
package com.bosch.diy.plr.sketch.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.util.GraphicsUtils;

public class NoteDrawable implements SketchItemDrawable, NamedShape {

	private Point mPosition;
	private float mRotationAngle;
	private TextNoteShape mTextbox;
	private int mResourceId;
	private final Context mContext;
	private boolean mAdjustToScreenDimensions = true;
	private Point mTouchPoint;
	private String mId;
	private String mNote;

	/**
	 * Hit tolerance in dp (raw pixels when adjustment is off) around the note's horizontal text
	 * span, used by isInRange.
	 */
	private static final int NOTE_BOUND_DISTANCE = 25;
	private int mTextSize;

	public NoteDrawable(Context context, int resourceId) {
		this.mResourceId = resourceId;
		this.mContext = context;
	}

	@Override
	public void adjustToScreenDimensions(boolean adjust) {
		this.mAdjustToScreenDimensions = adjust;
	}

	@Override
	public void applyScaleFactor(float scaleFactor) {
		// Scales about the origin, e.g. factor 2 turns (30, 12) into (60, 24); the position must
		// already be set.
		getPosition().setX(getPosition().getX() * scaleFactor);
		getPosition().setY(getPosition().getY() * scaleFactor);

	}

	@Override
	public void draw(Canvas canvas, float zoom) {

		getTextbox(zoom).setText(mNote);
		getTextbox(zoom).setCenter(mPosition);
		getTextbox(zoom).draw(canvas);
	
	
	}

	/**
	 * Angle, colours and 5-dp padding are fixed when the box is first built; later calls only
	 * refresh the text size, which is divided by zoom, e.g. size 14 with adjustment off at zoom 2
	 * gives 7.
	 */
	private TextNoteShape getTextbox(float zoom) {

		if (mTextbox == null) {
			mTextbox = new TextNoteShape();
			mTextbox.setAngle(getRotationAngle());
			mTextbox.setBackgroundColor(Color.WHITE);
			mTextbox.setTextColor(Color.BLACK);
			mTextbox.setTextSize(getPixelValue(getTextSize()) / zoom);
			mTextbox.setPadding(getPixelValue(5), getPixelValue(5));
		} else {
			mTextbox.setTextSize(getPixelValue(getTextSize()) / zoom);
		}
		return mTextbox;
	}

	@Override
	public String getId() {
		return mId;
	}

	private float getPixelValue(int value) {
		return mAdjustToScreenDimensions ? GraphicsUtils.dpToPixel(mContext,
				value) : value;
	}

	public Point getPosition() {
		return mPosition;
	}

	public int getResourceId() {
		return mResourceId;
	}

	@Override
	public boolean handleMotionEvent(MotionEvent event, float x, float y) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mTouchPoint == null) {
				mTouchPoint = new Point();
			}
			mTouchPoint.setX(x);
			mTouchPoint.setY(y);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Applies only the step since the previous touch, e.g. touches at x 100, 110, 115 move
			// the note by 10 and then 5.
			float dx = x - mTouchPoint.getX();
			float dy = y - mTouchPoint.getY();

			mTouchPoint.setX(x);
			mTouchPoint.setY(y);

			float newX = getPosition().getX() + dx;
			float newY = getPosition().getY() + dy;

			getPosition().setX(newX);
			getPosition().setY(newY);

		}

		// Claims every event, whatever its action.
		return true;
	}

	@Override
	public boolean isInRange(Point touchPoint) {
		// Measures the touch against a horizontal span the width of the current text, centred on
		// the position, e.g. 80 px of text at (200, 50) spans x 160 to 240.
		return getPixelValue(NOTE_BOUND_DISTANCE) > GraphicsUtils
				.getDistance(new Point(mPosition.getX()
						- (mTextbox.getBounds(getText()).width() / 2.0f), mPosition.getY()),
						new Point(mPosition.getX()
								+ (mTextbox.getBounds(getText()).width() / 2.0f), mPosition.getY()),
						touchPoint);
	}

	@Override
	public void setId(String id) {
		mId = id;
	}

	public void setPosition(Point position) {
		mPosition = position;
	}

	public void setResourceId(int resourceId) {
		mResourceId = resourceId;
	}

	@Override
	public String getText() {
		return mNote;
	}

	@Override
	public void setText(String note) {
		mNote = note;
	}

	@Override
	public float getRotationAngle() {
		return mRotationAngle;
	}

	@Override
	public void setRotationAngle(float angle) {
		mRotationAngle = angle;
	}

	@Override
	public void setTextSize(int size) {
		mTextSize = size;

	}

	@Override
	public int getTextSize() {
		return mTextSize;
	}
}
