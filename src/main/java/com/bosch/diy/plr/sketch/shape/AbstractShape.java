/*
 * Base for drawable sketch shapes. It holds the color code, id, touch state, last motion action
 * and highlight flag that subclasses read and update, and it draws circular endpoint markers. A
 * constructor copies color and id from an optional model shape, otherwise it keeps the default
 * color code. Subclass sizes go through getPixelValue, so adjustToScreenDimensions decides whether
 * their dp constants become pixels. Marker paints are built on the first marker draw and reused
 * afterwards.
 */
package com.bosch.diy.plr.sketch.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import com.bosch.diy.plr.sketch.model.Point;
import com.bosch.diy.plr.sketch.model.Shape;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.GraphicsUtils;

public abstract class AbstractShape implements ShapeDrawable {

	public final static int STATE_NEW = 0;
	/**
	 * STATE_NEW and STATE_NONE are both 0, so a freshly built shape's state already equals
	 * STATE_NONE.
	 */
	protected static final int STATE_NONE = 0;
	private static final int DP_MARKER_SIZE = 30;
	private static final int COLOR_MARKER_BACKGROUND = Color.LTGRAY;
	private static final int COLOR_MARKER_BORDER = Color.GRAY;
	static final int DP_ENDPOINT_BOUND_DISTANCE = 20;
	protected static final int DP_SHAPE_BOUND_DISTANCE = 15;
	static final int DP_STOKE_WIDTH = 2;
	public static final int DP_HIGHLIGHTED_STROKE_WIDTH = 4;
	static final int HIGHLIGHTED_BORDER_WIDTH = 1;
	static final int COLOR_HIGHLIGHTED = Color.YELLOW;

	private final Context context;
	private int mState;
	/**
	 * Starts as ACTION_UP, so a shape that has received no touch events counts as finished for
	 * marker drawing.
	 */
	private int mCurrentAction = MotionEvent.ACTION_UP;
	private int mColorCode;
    private Paint mMarkerBackgroundPaint, mMarkerBorderPaint;
    private boolean mHighlighted;
    private String mId;
    /**
     * Defaults to true, so sizes are converted from dp unless a caller turns this off.
     */
    private boolean mAdjustToScreenDimensions = true;
	
	protected AbstractShape(Context context) {
		this(context, null);
	}

	/**
	 * A null shape keeps the default color code and leaves the id null.
	 */
	AbstractShape(Context context, Shape shape) {
		this.context = context;
		mColorCode = ConstantsUtils.SHAPE_COLOR_CODE;
		if (shape != null) {
			this.mColorCode = shape.getColorCode();
			this.mId=shape.getId();
		}
	}

	@Override
	public void adjustToScreenDimensions(boolean adjust) {
		mAdjustToScreenDimensions = adjust;
	}

    /**
	 * <p/>
	 * Draws an endpoint marker on the canvas onto which the shape will be
	 * drawn.
	 * 
	 * @param canvas
	 *            - the canvas on which the shape will be drawn
	 * @param point
	 *            - Point around which the marker will be drawn
	 */
	void drawEndpointMarker(Canvas canvas, Point point) {

		// Nothing is drawn without a point, and the paints stay uncreated.
		if (point == null)
			return;

		//sets the background color of the marker
		if(mMarkerBackgroundPaint == null){
			mMarkerBackgroundPaint = new Paint();
			mMarkerBackgroundPaint.setColor(COLOR_MARKER_BACKGROUND);
			mMarkerBackgroundPaint.setAlpha(190);
			mMarkerBackgroundPaint.setAntiAlias(true);
			// DST_OVER paints beneath pixels already on the canvas, so the marker sits behind the
			// shape's lines.
			mMarkerBackgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		}
		
		//draws the marker background
		canvas.drawCircle(point.mX, point.mY,GraphicsUtils.dpToPixel(context, DP_MARKER_SIZE)/2, mMarkerBackgroundPaint);
		
        // sets the border of the marker
        if (mMarkerBorderPaint == null) {
			mMarkerBorderPaint = new Paint();
			mMarkerBorderPaint.setAntiAlias(true);
			mMarkerBorderPaint.setColor(COLOR_MARKER_BORDER);
			mMarkerBorderPaint.setStyle(Paint.Style.STROKE);
			mMarkerBorderPaint.setStrokeWidth(GraphicsUtils.dpToPixel(context, DP_STOKE_WIDTH));
			mMarkerBorderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		}

		//Draws marker border
		canvas.drawCircle(point.mX, point.mY, GraphicsUtils.dpToPixel(context, DP_MARKER_SIZE) / 2, mMarkerBorderPaint);
	}

	int getColor() {
		return GraphicsUtils.getColor(mColorCode);
	}

	@Override
	public int getColorCode() {
		return mColorCode;
	}

	Context getContext() {
		return context;
	}

	int getCurrentAction() {
		return mCurrentAction;
	}

	@Override
	public String getId() {
		return mId;
	}

	/**
	 * With adjustment off, the dp value is returned unchanged as pixels, e.g. 20 gives 20.0.
	 */
	protected float getPixelValue(final int DP) {
		if (mAdjustToScreenDimensions) {
			return GraphicsUtils.dpToPixel(context, DP);
		}
		return DP;
	}

    @Override
	public int getState() {
		return mState;
	}

	@Override
	public boolean isHighlighted() {
		return mHighlighted;
	}

	@Override
	public void setColorCode(int pColorCode) {
		mColorCode = pColorCode;
	}

	protected void setCurrentAction(int mCurrentAction) {
		this.mCurrentAction = mCurrentAction;
	}

	@Override
	public void setHighlighted(boolean pHighlighted) {
		mHighlighted = pHighlighted;
	}

	@Override
	public void setId(String pId) {
		mId = pId;
	}

	protected void setState(int pState) {
		mState = pState;
	}

    
    
}
