package com.bosch.diy.plr.ui.fragment.measurements;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Lets the user swipe a row of a list sideways to remove it: a row dragged more than half its
 * width (or flung) slides out and {@link DismissCallbacks#onDismiss} is told its position; a
 * shorter drag slides back. Set it with {@link ListView#setOnTouchListener}, and its
 * {@link #makeScrollListener()} with {@link ListView#setOnScrollListener}.
 */
public class SwipeListViewTouchListener implements View.OnTouchListener {

    private static final long ANIMATION_TIME = 200;

    /**
     * Decides which rows may be swiped away and hears which were.
     */
    public interface DismissCallbacks {
        /**
         * @return true when the row at this position may be swiped away
         */
        boolean canDismiss(int position);

        /**
         * The rows at these positions (largest first) were swiped away.
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView mListView;
    private final DismissCallbacks mCallbacks;
    private final int mSlop;
    private final int mMinFlingVelocity;

    private float mDownX;
    private float mDownY;
    private long mDownTime;
    private boolean mSwiping;
    private int mDownPosition = AdapterView.INVALID_POSITION;
    private View mDownView;
    private boolean mAnimating;
    /** True while the list scrolls; rows are not swiped then. */
    private boolean mPaused;

    public SwipeListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        ViewConfiguration configuration = ViewConfiguration.get(listView.getContext());
        mSlop = configuration.getScaledTouchSlop();
        // Sixteen times the system's minimum fling speed, so only fast flicks dismiss a short
        // drag.
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
        mListView = listView;
        mCallbacks = callbacks;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (mAnimating) {
                    // A down during a row animation is swallowed so that no second swipe starts.
                    return true;
                }
                if (mPaused) {
                    // While the list is touch-scrolling, rows are not swiped and the list handles
                    // the touch.
                    return false;
                }
                mDownView = null;
                mSwiping = false;
                int position = mListView.pointToPosition((int) event.getX(), (int) event.getY());
                // Rows the callbacks refuse are never tracked; the list handles them as usual.
                if (position != AdapterView.INVALID_POSITION && mCallbacks.canDismiss(position)) {
                    mDownPosition = position;
                    // Child views are indexed from the first visible row, not from the adapter
                    // start.
                    mDownView = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
                    // Raw coordinates, because the row moves under the finger while dragging.
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mDownTime = event.getEventTime();
                }
                // False, so the list still gets the down for its own presses and scrolling.
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mDownView == null) {
                    break;
                }
                float deltaX = event.getRawX() - mDownX;
                float deltaY = event.getRawY() - mDownY;
                // A swipe starts only past the slop and when mostly sideways: the vertical move is
                // under half the horizontal.
                if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    mSwiping = true;
                    mListView.requestDisallowInterceptTouchEvent(true);
                    // The list must not take the drag as a press or a scroll.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    mListView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (mSwiping) {
                    mDownView.setTranslationX(deltaX);
                    // Fades with the distance: a 400 px row dragged 100 px has alpha 0.75.
                    // Math.max guards a row of width 0.
                    mDownView.setAlpha(Math.max(0f, 1f - Math.abs(deltaX) / Math.max(1, mDownView.getWidth())));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mDownView == null || !mSwiping) {
                    mDownView = null;
                    break;
                }
                float deltaX = event.getRawX() - mDownX;
                // At least 1 ms, so the division never divides by zero.
                long duration = Math.max(1, event.getEventTime() - mDownTime);
                // Pixels per second: 300 px in 150 ms gives 2000.
                float velocity = Math.abs(deltaX) * 1000f / duration;
                // Dismissed when dragged past half the row's width or flung faster than
                // mMinFlingVelocity.
                boolean dismiss = Math.abs(deltaX) > mDownView.getWidth() / 2 || velocity > mMinFlingVelocity;
                slideRow(mDownView, mDownPosition, dismiss, deltaX > 0);
                mDownView = null;
                mSwiping = false;
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (mDownView != null && mSwiping) {
                    // A cancelled swipe always slides back and never dismisses.
                    slideRow(mDownView, mDownPosition, false, false);
                }
                mDownView = null;
                mSwiping = false;
                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * @return a scroll listener that stops swiping while the list is scrolled by touch
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a touch-driven scroll pauses swiping; a fling does not.
                mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    /**
     * Slides the row out (then reports it and puts the recycled row view back) or back in place.
     */
    private void slideRow(final View row, final int position, final boolean dismiss, boolean toRight) {
        // Cleared only when the animation ends; downs are swallowed until then.
        mAnimating = true;
        float target = dismiss ? (toRight ? row.getWidth() : -row.getWidth()) : 0;
        row.animate().translationX(target).alpha(dismiss ? 0 : 1).setDuration(ANIMATION_TIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        row.animate().setListener(null);
                        // The list reuses row views, so the translation and alpha are reset before
                        // the callback; onDismiss must remove the item, or the row shows again.
                        row.setTranslationX(0);
                        row.setAlpha(1);
                        mAnimating = false;
                        if (dismiss) {
                            // A single position, so the largest-first order of the interface holds
                            // trivially.
                            mCallbacks.onDismiss(mListView, new int[]{position});
                        }
                    }
                });
    }
}
