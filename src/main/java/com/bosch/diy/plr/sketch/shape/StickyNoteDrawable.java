/*
 * Shows a numbered marker: a bitmap resource rotated by the marker's angle and centred on a
 * movable position, with its order index written in bold on top. ACTION_DOWN stores the touch and
 * each ACTION_MOVE shifts the position by the delta, so a DOWN must come first. The marker has no
 * text of its own: getText always returns null and setText discards its argument.
 */
package com.bosch.diy.plr.sketch.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.util.GraphicsUtils;

public class StickyNoteDrawable implements SketchItemDrawable, NamedShape {

	private Point position;
	private int mResourceId;
	private final Context mContext;
	/**
	 * One Paint reused across draws; its size, antialiasing and bold typeface are set on each draw
	 * after the bitmap is painted.
	 */
	private final Paint mPaint = new Paint();
	private int mOrderIndex;
	private boolean mAdjustToScreenDimensions = true;
	private Point mTouchPoint;
	private String mId;
	private float mRotationAngle;
	private int mTextSize;

	public StickyNoteDrawable(Context context, int resourceId) {
		this.mResourceId = resourceId;
		this.mContext = context;
	}

	@Override
	public void adjustToScreenDimensions(boolean adjust) {
		this.mAdjustToScreenDimensions = adjust;
	}

	@Override
	public void applyScaleFactor(float scaleFactor) {
		getPosition().setX(getPosition().getX() * scaleFactor);
		getPosition().setY(getPosition().getY() * scaleFactor);

	}

	@Override
	public void draw(Canvas canvas, float zoom) {
		// The resource is decoded and rotated again on every draw.
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				mResourceId, options);

		Matrix matrix = new Matrix();
		matrix.postRotate(getRotationAngle());
		// A rotation that is not a multiple of 90 degrees gives a larger bitmap holding the
		// rotated bounds; centring uses the result's size, so the image stays centred on the
		// position.
		Bitmap resultImage = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		canvas.drawBitmap(resultImage,
				getPosition().getX() - (resultImage.getWidth() / 2.0f),
				getPosition().getY() - (resultImage.getHeight() / 2.0f),
				mPaint);

		mPaint.setTextSize(getPixelValue(getTextSize()));
		mPaint.setAntiAlias(true);
		mPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,
				Typeface.BOLD));

		// Rotating the canvas about the position turns the number along with the image; restore
		// keeps that rotation away from later drawing.
		canvas.save();
		canvas.rotate(mRotationAngle, getPosition().getX(), getPosition().getY());

		// One-digit indexes start 13 px left of the position and longer ones 20 px left, both 10
		// px below it; these offsets are raw pixels, while the text size goes through
		// getPixelValue.
		if (mOrderIndex < 10) {
			canvas.drawText(String.valueOf(mOrderIndex),
					getPosition().getX() - 13.0f, getPosition().getY() + 10.0f,
					mPaint);
		} else {
			canvas.drawText(String.valueOf(mOrderIndex),
					getPosition().getX() - 20.0f, getPosition().getY() + 10.0f,
					mPaint);
		}

		canvas.restore();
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
		return position;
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
	public boolean isInRange(Point point) {
		// The hit area is a circle of 30 dp around the position, or 30 px when adjustment is off.
		return getPixelValue(30) > GraphicsUtils.getDistance(point, position);
	}

	@Override
	public void setId(String id) {
		mId = id;
	}

	public void setOrderIndex(int orderIndex) {
		this.mOrderIndex = orderIndex;
	}

	public void setPosition(Point position) {
		this.position = position;
	}

	public void setResourceId(int resourceId) {
		mResourceId = resourceId;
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

	@Override
	public String getText() {
		return null;
	}

	@Override
	public void setText(String text) {}
}
