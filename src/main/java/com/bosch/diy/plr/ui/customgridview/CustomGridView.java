/*
 * Lays out its children as a fixed-column grid of square tiles that scrolls vertically by an
 * offset, and lets a tile picked through setDragMovable be dragged to another slot. onTouch
 * records the last touch point, then either scrolls the grid or moves the dragged tile, and on
 * release reports the drop to the OnDragViewListener. The click and long-click handlers map that
 * last point back to a child index. A handler task runs every 15 ms to auto-scroll at the edges
 * during a drag, carry momentum after a swipe, and apply the elastic limits in reformatScrolling,
 * then lays the children out again. Column count and spacing are read from resources on each
 * layout pass.
 */
package com.bosch.diy.plr.ui.customgridview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.bosch.diy.plr.R;

import java.util.ArrayList;

public class CustomGridView extends FrameLayout implements OnClickListener, OnLongClickListener, OnTouchListener {

	/**
	 * Scales the tile size; at 1, a tile's width is exactly the view width divided by the column
	 * count.
	 */
	private static float subRowRatio = 1f;
	public static int mAnimationTime = 150;
	private AdapterView.OnItemLongClickListener mItemLongClickListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	/**
	 * Vertical scroll offset in pixels, subtracted from each tile's y. It may go up to half the
	 * view height beyond either limit while touching, and reformatScrolling pulls it back.
	 */
	private int scrollFactor = 0;
	/**
	 * The y step of the last move event, which the update task keeps adding to scrollFactor after
	 * release.
	 */
	private float lastDelta = 0;
	private OnClickListener mNextClickListener;
	private Handler mHandler = new Handler();
	private int subRowSize;
	/**
	 * Index of the child being dragged, or -1 when no drag is active.
	 */
	private int mDraggedInt = -1;
	/**
	 * Last touch point; click and long click resolve their item from it.
	 */
	private int lastX = -1;
	private int lastY = -1;
	private int coloumCount;
	private OnDragViewListener onDragViewListener;
	private int lastTarget = -1;
	private int mPaddingSize;
	private int dpi;
	/**
	 * Set to false once a move goes over 3 px, so the finger lifting after a scroll does not also
	 * count as a click.
	 */
	private boolean isEnabled = true;
	/**
	 * True from down to up or cancel; while true, momentum and snap-back are held off.
	 */
	private boolean isUserInteracting = false;
	private ScrollCallbacks mScrollCallbacks;

	private GestureDetector gDetector;
	/**
	 * Gains one entry in addView(View) and loses one in removeViewAt, so it stays index-aligned
	 * with children added and removed through those two methods.
	 */
	private ArrayList<Integer> newPositionsList = new ArrayList<Integer>();
	private boolean isDragMovable;

	private Runnable updateTask = new Runnable() {

		@Override
		public void run() {

			// Edge auto-scroll during a drag: within mPaddingSize of the top or bottom, the grid
			// moves 20 px per tick until it reaches 0 or the maximum.
			if (mDraggedInt != -1) {
				if (lastY < mPaddingSize && scrollFactor > 0)
					scrollFactor -= 20;
				else if (lastY > getBottom() - getTop() - mPaddingSize && scrollFactor < getMaxScroll())
					scrollFactor += 20;
			} else {
				// Momentum decays by 0.9 each tick, for example 10, 9, 8.1 and so on, and stops
				// once it falls below 0.25. Because the compound add truncates to int, the
				// sub-pixel tail adds nothing.
				if (lastDelta != 0 && !isUserInteracting) {
					scrollFactor += lastDelta;
					lastDelta *= 0.9;
					if (Math.abs(lastDelta) < .25) {
						lastDelta = 0;
					}
				}
			}

			reformatScrolling();

			// Changing scrollFactor does not request a layout by itself, so the children are
			// placed again here on every tick.
			onLayout(true, getLeft(), getTop(), getRight(), getBottom());

			// Reposts itself, so the loop keeps going until the view is detached.
			mHandler.postDelayed(this, 15);
		}
	};

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpClickViewListeners();
		mHandler.removeCallbacks(updateTask);
		mHandler.postAtTime(updateTask, SystemClock.uptimeMillis() + 500);
		this.setChildrenDrawingOrderEnabled(true);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		dpi = dm.densityDpi;

		// The detector's onScroll is used only to report scroll direction to ScrollCallbacks.
		gDetector = new GestureDetector(context, new simpleGestureListner());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The loop stops while the view is detached; as in the constructor, the first tick
		// comes 500 ms later.
		mHandler.removeCallbacks(updateTask);
		mHandler.postDelayed(updateTask, 500);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(updateTask);
		super.onDetachedFromWindow();
	}

	private void setUpClickViewListeners() {
		// Uses super because this class's own setOnClickListener only stores the outside listener
		// and would not register the grid.
		super.setOnClickListener(this);
		this.setOnTouchListener(this);
		// Resolves to View's overload, because this class implements View.OnLongClickListener, not
		// the AdapterView listener type.
		this.setOnLongClickListener(this);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// The stored listener is called from onClick before the item click listener.
		mNextClickListener = l;
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		
		newPositionsList.add(-1);
	}

	@Override
	public void removeViewAt(int index) {
		super.removeViewAt(index);
		
		newPositionsList.remove(index);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		coloumCount = getResources().getInteger(R.integer.project_grid_number_of_columns);
		int width = r - l;
		// Tile size is the width split over the columns, for example 1000 / 3 = 333.
		subRowSize = width / coloumCount;
		subRowSize = Math.round(subRowSize * subRowRatio);

		if (isTablet) {
			mPaddingSize = getResources().getInteger(R.integer.project_grid_spacing);
		} else {
			float tempPadding;
			// On phones the gaps share whatever width the tiles leave over, across columns + 1
			// gaps. For example, (1000 - 999) / 4 = 0.25, which truncates to 0.
			tempPadding = ((float) (width - subRowSize * coloumCount) / (float) (coloumCount + 1));
			mPaddingSize = (int) tempPadding;
		}

		for (int i = 0; i < getChildCount(); i++) {
			// The dragged child is skipped so it stays where onTouch placed it under the finger.
			if (i != mDraggedInt) {
				Point xy = getCoOrdinatesFromIndex(i);
				// A tile is measured at its cell's size, so its picture and title fit the cell.
				getChildAt(i).measure(MeasureSpec.makeMeasureSpec(subRowSize, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(subRowSize + mPaddingSize, MeasureSpec.EXACTLY));
				// Rows are spaced subRowSize + mPaddingSize apart, so the tile's extra height
				// covers the gap below it.
				getChildAt(i).layout(xy.x, xy.y, xy.x + subRowSize, xy.y + subRowSize + mPaddingSize);
			}
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// While dragging, the dragged child is drawn last, on top, and the others move up one
		// place. For example, with 5 children and child 1 dragged, the order is 0, 2, 3, 4, 1.
		if (mDraggedInt == -1)
			return i;
		else if (i == childCount - 1)
			return mDraggedInt;
		else if (i >= mDraggedInt)
			return i + 1;
		return i;

	}

	/**
	 * Returns the index of the child at the given touch coordinates, or -1 if there is none.
	 */
	private int getIndexFromCoordinates(int l, int t) {
		int col = getColOrRowFromCoor(l);
		// Adding scrollFactor turns the screen y into a content y.
		int row = getColOrRowFromCoor(t + scrollFactor);

		if (col == -1 || row == -1)
			return -1; // touch is in a padding

		int index = row * coloumCount + col;
		if (index >= getChildCount())
			return -1; // touch is in a padding(in a column with no child)
		return index;
	}

	private int getColOrRowFromCoor(int coor) {
		// Steps over cells one pitch at a time. With padding 10 and size 100, coor 150 becomes
		// 140, then 30 after one step, so it returns 1. A point on a gap, or at or before the
		// first padding, gives -1.
		coor -= mPaddingSize;
		int colOrRow = 0;
		while (coor > 0) {
			if (coor < subRowSize)
				return colOrRow;
			coor -= subRowSize + mPaddingSize;
			colOrRow++;
		}

		return -1; // touch is in padding
	}

	private int getTargetFromCoOrdinates(int l, int t) {
		int row = getColOrRowFromCoor(t + scrollFactor);
		if (row == -1)
			return -1;

		// Probes a quarter of a tile to the left and right. If both probes hit the same tile, the
		// finger is over that tile's middle and there is no target.
		int index1 = getIndexFromCoordinates(l - subRowSize / 4, t);
		int index2 = getIndexFromCoordinates(l + subRowSize / 4, t);

		if (index1 == -1 && index2 == -1)
			return -1;

		if (index1 == index2)
			return -1;

		int index = -1;
		// A hit on the right probe gives its index, and a hit only on the left gives the slot
		// after it. If that slot lies past the dragged tile, it is reduced by one, because taking
		// the dragged tile out shifts the later tiles down.
		if (index2 > -1)
			index = index2;
		else if (index1 > -1)
			index = index1 + 1;
		if (mDraggedInt < index)
			index--;

		return index;
	}

	private Point getCoOrdinatesFromIndex(int index) {
		// The inverse of getIndexFromCoordinates; for example, index 5 with 3 columns is column 2,
		// row 1.
		int col = index % coloumCount;
		int row = index / coloumCount;
		int y = mPaddingSize + row * (subRowSize + mPaddingSize) - scrollFactor;
		int x = col * (subRowSize + mPaddingSize) + mPaddingSize;

		return new Point(x, y);
	}

	public int getIndexOf(View view) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) == view)
				return i;
		}
		return -1;
	}

	@Override
	public void onClick(View v) {

		if (isEnabled) {
			if (mNextClickListener != null)
				mNextClickListener.onClick(v);
			if (mItemClickListener != null && getLastIndex() != -1) {
				// The parent passed is null, and the id argument is the row, index / coloumCount.
				mItemClickListener.onItemClick(null, getChildAt(getLastIndex()), getLastIndex(), getLastIndex() / coloumCount);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (!isEnabled)
			return false;
		// Consumes the long click only when the last touch point is over a tile.
		if (getLastIndex() != -1) {
			mItemLongClickListener.onItemLongClick(null, getChildAt(getLastIndex()), getLastIndex(), getLastIndex() / coloumCount);
			return true;
		}

		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int action = event.getAction();
		this.gDetector.onTouchEvent(event);
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN :
				// Each new gesture makes clicks possible again.
				isEnabled = true;
				lastX = (int) event.getX();
				lastY = (int) event.getY();
				isUserInteracting = true;
				break;
			case MotionEvent.ACTION_MOVE :
				// Positive when the finger moves up, which raises scrollFactor and moves the
				// content up.
				int diffY = lastY - (int) event.getY();
				if (mDraggedInt != -1) {
					int l = (int) event.getX();
					int t = (int) event.getY();
					// The dragged tile is drawn at 1.5 times its size, centred on the finger. With
					// subRowSize 200, it spans from x - 150 to x + 150.
					getChildAt(mDraggedInt).layout(l - subRowSize * 3 / 4, t - subRowSize * 3 / 4, l - subRowSize * 3 / 4 + subRowSize * 3 / 2,
							t - subRowSize * 3 / 4 + subRowSize * 3 / 2);

					int target = getTargetFromCoOrdinates(l, t);
					if (lastTarget != target) {
						if (target != -1) {
							lastTarget = target;
						}
					}

				} else {
					scrollFactor += diffY;
					if (Math.abs(diffY) > 3) {
						isEnabled = false;
					}
					onLayout(true, getLeft(), getTop(), getRight(), getBottom());
				}
				lastX = (int) event.getX();
				lastY = (int) event.getY();
				lastDelta = diffY;
				break;
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				if (mDraggedInt != -1) {

					View v1 = getChildAt(mDraggedInt);
					// A cancelled gesture only puts the tile back; the listener hears of drops.
					if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
						final int l = (int) event.getX();
						final int t = (int) event.getY();
						// The drop index is the tile under the finger, or -1 over padding or past
						// the last child; the listener receives both indices.
						int index = getIndexFromCoordinates(l, t);
						if (onDragViewListener != null) {
							onDragViewListener.onDragComplete(mDraggedInt, index);
						}
					}

					Point xy = getCoOrdinatesFromIndex(mDraggedInt);
					// Puts the tile back in its own slot; the next layout tick restores its full
					// cell height.
					v1.layout(xy.x, xy.y, xy.x + subRowSize, xy.y + subRowSize);
					v1.clearAnimation();

					lastTarget = -1;
					mDraggedInt = -1;
				}
				isUserInteracting = false;
				break;
		}
		// Returns true only during a drag, so otherwise the event goes on to the click and
		// long-click handling.
		return mDraggedInt != -1;
	}

	public void setScrollToTop() {
		scrollFactor = 0;
	}

	public void setScrollToBottom() {
		// The huge value is first clamped to the maximum plus half the view height. The update
		// task then halves the overshoot on each tick until the grid settles at the bottom.
		scrollFactor = Integer.MAX_VALUE;
		reformatScrolling();
	}

	public void setScrollToView(int scrollBy) {
		scrollFactor = scrollBy;
		reformatScrolling();
	}

	/**
	 * Finds the user's max scrolling position and 0 and enforces these values. If the user is not touching the screen, it snaps back to
	 * the edges
	 */
	private void reformatScrolling() {
		// A negative maximum, when the content fits, is treated as 0.
		int maxScroll = Math.max(getMaxScroll(), 0);
		int outOfBoundsOffset = getHeight() / 2;
		if (scrollFactor < -outOfBoundsOffset) {
			scrollFactor = -outOfBoundsOffset;
			lastDelta = 0;
		} else if (scrollFactor > maxScroll + outOfBoundsOffset) {
			scrollFactor = maxScroll + outOfBoundsOffset;
			lastDelta = 0;
		} else if (scrollFactor < 0) {
			// Out of range but within the overshoot, the distance is halved on each call while not
			// touching, and snapped once within 2 px. For example, -40 goes to -20, -10, -5, -3,
			// -2, then 0.
			if (scrollFactor >= -2)
				scrollFactor = 0;
			else if (!isUserInteracting)
				scrollFactor -= scrollFactor / 2;
		} else if (scrollFactor > maxScroll) {
			if (scrollFactor <= maxScroll + 2)
				scrollFactor = maxScroll;
			else if (!isUserInteracting)
				scrollFactor += (maxScroll - scrollFactor) / 2;
		}
	}

	private int getMaxScroll() {
		// Row count is rounded up; for example, 7 children in 3 columns make 3 rows, so content
		// height is 3 tiles plus 4 gaps.
		int max = (int) Math.ceil((double) getChildCount() / (double) coloumCount);
		return max * subRowSize + (max + 1) * mPaddingSize - getHeight();
	}

	private int getLastIndex() {
		return getIndexFromCoordinates(lastX, lastY);
	}

	public void setOnRearrangeListener(OnDragViewListener onDragView) {
		onDragViewListener = onDragView;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		mItemClickListener = itemClickListener;
	}

	/**
	 * Takes the AdapterView listener type, so it does not replace the View long-click listener set
	 * up in the constructor.
	 */
	public void setOnLongClickListener(AdapterView.OnItemLongClickListener itemLongClickListener) {
		mItemLongClickListener = itemLongClickListener;
	}
	
	
	public boolean isDragMovable() {
		return isDragMovable;
	}

	public void setDragMovable(boolean isDragMovable) {
		// Setting true starts a drag on the tile under the last touch point, if there is one. A
		// drag ends only on up or cancel in onTouch, not by setting false.
		this.isDragMovable = isDragMovable;
		
		if (isDragMovable) {
			int index = getLastIndex();
			if (index != -1) {
				mDraggedInt = index;
			}
		}
	}
	

	public void setScrollCallbacks(ScrollCallbacks scrollCallbacks) {
		this.mScrollCallbacks = scrollCallbacks;
	}

	private class simpleGestureListner implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent arg0) {

			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			// Reports the drag direction only when no tile is being dragged; upward scrolls are
			// reported only when there are more than two children.
			if (mDraggedInt == -1 && e1.getRawY() < e2.getRawY()) {
				mScrollCallbacks.onDownMotionEvent();
			} else if (mDraggedInt == -1 && e1.getRawY() > e2.getRawY() && getChildCount() > 2) {
				mScrollCallbacks.onUpMotionEvent();
			}

			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

	public interface ScrollCallbacks {
		public void onDownMotionEvent();

		public void onUpMotionEvent();
	}
}
