/*
 * Both children are laid out once at their closed place and the slide is done only by translating
 * both by mTravel, so no relayout happens during a drag. A down inside the handle is taken in
 * onInterceptTouchEvent, then onTouchEvent drags or treats an unmoved touch as a tap; both end in
 * slideTo, which animates with a ValueAnimator or jumps, and endSlide settles the state and calls
 * the listeners. mAnimator, mTracking and mScrolling are shared flags that keep a drag, an
 * animation and the scroll callbacks from overlapping.
 */
package com.bosch.diy.plr.ui.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.bosch.diy.plr.R;

/**
 * A drawer that slides its content in from one edge of its bounds, in the direction given by the
 * attribute {@code direction}. The {@code handle} child stays visible at that edge while the
 * drawer is closed (offset by {@code bottomOffset}); dragging it or tapping it opens and closes
 * the {@code content} child, which then fills the drawer up to {@code topOffset} from the far
 * edge. Listeners hear when a slide starts and ends and when the drawer is opened or closed.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

    /**
     * Each value names where the handle starts and where it goes, e.g. BOTTOM_TO_TOP keeps the
     * closed handle at the bottom and slides it up.
     */
    public static final int DIRECTION_TOP_TO_BOTTOM = 0;
    public static final int DIRECTION_BOTTOM_TO_TOP = 1;
    public static final int DIRECTION_LEFT_TO_RIGHT = 2;
    public static final int DIRECTION_RIGHT_TO_LEFT = 3;

    /**
     * Length of the open and close animations in milliseconds.
     */
    private static final int ANIMATION_DURATION = 250;

    /** Told when the drawer has opened. */
    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    /** Told when the drawer has closed. */
    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    /** Told when the drawer starts and stops sliding, by a drag or an animation. */
    public interface OnDrawerScrollListener {
        void onScrollStarted();

        void onScrollEnded();
    }

    private final int mHandleId;
    private final int mContentId;
    private final boolean mVertical;
    /** True when opening moves the handle towards the right or the bottom. */
    private final boolean mOpensForward;
    /**
     * mTopOffset is the gap left at the far edge when open; mBottomOffset is the gap between the
     * closed handle and its own edge.
     */
    private final int mTopOffset;
    private final int mBottomOffset;
    private final boolean mAllowSingleTap;
    private final boolean mAnimateOnClick;
    /**
     * Distance a touch must move before it counts as a drag, so a tap on the handle is not taken
     * as a slide.
     */
    private final int mTouchSlop;
    private final Rect mHitRect = new Rect();

    private View mHandle;
    private View mContent;
    /**
     * Settled state, set only in endSlide; during a drag or an animation it still holds the state
     * from before.
     */
    private boolean mExpanded;
    /** How far the handle has moved from its closed place, 0 to {@link #getMaxTravel()}. */
    private float mTravel;
    private boolean mScrolling;
    /**
     * mTracking: a down landed on the handle and this view owns the gesture; mMoved: that gesture
     * passed the slop.
     */
    private boolean mTracking;
    private boolean mMoved;
    /**
     * The down position and the travel at the down let each move set the travel from the total
     * offset since the down, instead of adding up steps.
     */
    private float mDownPosition;
    private float mDownTravel;
    /**
     * Non-null only while a slide animation runs; layout and touches leave mTravel to it then.
     */
    private ValueAnimator mAnimator;

    private OnDrawerOpenListener mOnDrawerOpenListener;
    private OnDrawerCloseListener mOnDrawerCloseListener;
    private OnDrawerScrollListener mOnDrawerScrollListener;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Defaults: opens bottom to top, no offsets, taps allowed and animated.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer, defStyle, 0);
        int direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, DIRECTION_BOTTOM_TO_TOP);
        mTopOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0);
        mBottomOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_bottomOffset, 0);
        mAllowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
        mAnimateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
        mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
        mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
        a.recycle();
        if (mHandleId == 0 || mContentId == 0) {
            throw new IllegalArgumentException("The handle and content attributes are required");
        }
        // Example: DIRECTION_LEFT_TO_RIGHT is horizontal and forward, so the handle starts at the
        // left edge and moves right when opening.
        mVertical = direction == DIRECTION_TOP_TO_BOTTOM || direction == DIRECTION_BOTTOM_TO_TOP;
        mOpensForward = direction == DIRECTION_TOP_TO_BOTTOM || direction == DIRECTION_LEFT_TO_RIGHT;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHandle = findViewById(mHandleId);
        mContent = findViewById(mContentId);
        if (mHandle == null || mContent == null) {
            throw new IllegalArgumentException("The handle and content must be children of the drawer");
        }
        // The open content takes the touches over it; closed, it takes none.
        mContent.setClickable(true);
        mContent.setVisibility(INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
        if (mVertical) {
            // The content gets the full cross size and, on the slide axis, what is left after the
            // handle and the far gap: height 800, handle 60 and topOffset 40 give 700. Math.max
            // keeps a negative size out of the spec.
            int contentHeight = Math.max(0, height - mHandle.getMeasuredHeight() - mTopOffset);
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        } else {
            int contentWidth = Math.max(0, width - mHandle.getMeasuredWidth() - mTopOffset);
            mContent.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Lays both children out where they are when the drawer is closed; the slide is a translation.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int handleWidth = mHandle.getMeasuredWidth();
        int handleHeight = mHandle.getMeasuredHeight();
        int contentWidth = mContent.getMeasuredWidth();
        int contentHeight = mContent.getMeasuredHeight();
        if (mVertical) {
            // Closed, the handle sits bottomOffset from its edge and the content lies just beyond
            // it, outside the drawer, so moving both by the same translation brings the content in
            // behind the handle.
            int handleTop = mOpensForward ? mBottomOffset : height - handleHeight - mBottomOffset;
            int contentTop = mOpensForward ? handleTop - contentHeight : handleTop + handleHeight;
            // The handle is centred across the slide axis.
            int handleLeft = (width - handleWidth) / 2;
            mHandle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);
            mContent.layout(0, contentTop, contentWidth, contentTop + contentHeight);
        } else {
            int handleLeft = mOpensForward ? mBottomOffset : width - handleWidth - mBottomOffset;
            int contentLeft = mOpensForward ? handleLeft - contentWidth : handleLeft + handleWidth;
            int handleTop = (height - handleHeight) / 2;
            mHandle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);
            mContent.layout(contentLeft, 0, contentLeft + contentWidth, contentHeight);
        }
        // A layout during a drag or an animation keeps the current travel; otherwise the travel
        // snaps to the settled state, e.g. after a size change while open.
        if (!mTracking && mAnimator == null) {
            mTravel = mExpanded ? getMaxTravel() : 0;
        }
        applyTravel();
    }

    private float getMaxTravel() {
        // Height 800, handle 60, topOffset 40, bottomOffset 20 give 680; the open handle then
        // stops 40 from the far edge.
        int length = mVertical ? getHeight() : getWidth();
        int handleLength = mVertical ? mHandle.getMeasuredHeight() : mHandle.getMeasuredWidth();
        return Math.max(0, length - handleLength - mTopOffset - mBottomOffset);
    }

    private void applyTravel() {
        // Backward directions use a negative translation, so mTravel stays a positive distance in
        // every direction.
        float translation = mOpensForward ? mTravel : -mTravel;
        if (mVertical) {
            mHandle.setTranslationY(translation);
            mContent.setTranslationY(translation);
        } else {
            mHandle.setTranslationX(translation);
            mContent.setTranslationX(translation);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only a down can start a gesture, and not during an animation or with a hidden handle;
        // any later event is taken from the children just while a handle gesture is tracked.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN || mAnimator != null
                || mHandle.getVisibility() != VISIBLE) {
            return mTracking;
        }
        mHandle.getHitRect(mHitRect);
        // The hit rect is in this view's coordinates and includes the handle's translation, so an
        // open handle is found where it is drawn.
        if (!mHitRect.contains((int) event.getX(), (int) event.getY())) {
            return false;
        }
        mTracking = true;
        mMoved = false;
        mDownPosition = mVertical ? event.getY() : event.getX();
        mDownTravel = mTravel;
        // Returning true on the down sends the whole gesture to onTouchEvent, and the handle
        // itself does not receive the down.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTracking) {
            // When not tracking, touches are consumed only while an animation runs.
            return mAnimator != null;
        }
        float position = mVertical ? event.getY() : event.getX();
        float delta = position - mDownPosition;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mMoved && Math.abs(delta) > mTouchSlop) {
                    mMoved = true;
                    startScrolling();
                }
                if (mMoved) {
                    // Opening backward, a drag up by 100 pixels gives delta -100 and adds 100 to
                    // the travel at the down; the result is clamped to 0 through max travel.
                    float travel = mDownTravel + (mOpensForward ? delta : -delta);
                    mTravel = Math.max(0, Math.min(getMaxTravel(), travel));
                    applyTravel();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                if (mMoved) {
                    // A drag settles to the nearer state: with max travel 680, a travel of 350
                    // opens and 340 closes. A cancel after a drag settles the same way.
                    slideTo(mTravel > getMaxTravel() / 2, true);
                } else if (mAllowSingleTap && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // An unmoved touch counts as a tap only on up, so a cancelled touch changes
                    // nothing.
                    slideTo(!mExpanded, mAnimateOnClick);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startScrolling() {
        // Content becomes visible as soon as a slide begins so it shows while sliding in; the
        // start callback fires once per slide.
        mContent.setVisibility(VISIBLE);
        if (!mScrolling) {
            mScrolling = true;
            if (mOnDrawerScrollListener != null) {
                mOnDrawerScrollListener.onScrollStarted();
            }
        }
    }

    /**
     * Slides the drawer open or closed, animated or at once.
     */
    private void slideTo(final boolean open, boolean animate) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        float target = open ? getMaxTravel() : 0;
        // No animation when none is wanted, before the first layout, or when already at the
        // target; the drawer then settles at once, but only if its state changes or a drag left a
        // slide open, so re-requesting the settled state stays silent.
        if (!animate || getWidth() == 0 || mTravel == target) {
            if (open != mExpanded || mScrolling) {
                startScrolling();
                endSlide(open);
            }
            return;
        }
        startScrolling();
        final ValueAnimator animator = ValueAnimator.ofFloat(mTravel, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTravel = (Float) animation.getAnimatedValue();
                applyTravel();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Cancel is followed by end; this flag and the identity check keep a cancelled or
            // replaced animation from settling the drawer.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && mAnimator == animator) {
                    mAnimator = null;
                    endSlide(open);
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void endSlide(boolean open) {
        mExpanded = open;
        // The travel is set exactly even after an animation, so later drags and layouts start from
        // the settled value.
        mTravel = open ? getMaxTravel() : 0;
        applyTravel();
        mContent.setVisibility(open ? VISIBLE : INVISIBLE);
        // The scroll end is reported before the open or close callback, once the state, travel and
        // visibility are final.
        if (mScrolling) {
            mScrolling = false;
            if (mOnDrawerScrollListener != null) {
                mOnDrawerScrollListener.onScrollEnded();
            }
        }
        if (open && mOnDrawerOpenListener != null) {
            mOnDrawerOpenListener.onDrawerOpened();
        } else if (!open && mOnDrawerCloseListener != null) {
            mOnDrawerCloseListener.onDrawerClosed();
        }
    }

    /**
     * Opens the drawer with an animation.
     */
    public void animateOpen() {
        // Goes through slideTo, so a call during an animation cancels it and slides on from the
        // current travel.
        slideTo(true, true);
    }

    /**
     * Closes the drawer with an animation.
     */
    public void animateClose() {
        slideTo(false, true);
    }

    /**
     * @return true when the drawer is open
     */
    public boolean isOpened() {
        return mExpanded;
    }

    /**
     * One listener of each kind is kept: a new one replaces the old, and null stops the calls.
     */
    public void setOnDrawerOpenListener(OnDrawerOpenListener onDrawerOpenListener) {
        mOnDrawerOpenListener = onDrawerOpenListener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener onDrawerCloseListener) {
        mOnDrawerCloseListener = onDrawerCloseListener;
    }

    public void setOnDrawerScrollListener(OnDrawerScrollListener onDrawerScrollListener) {
        mOnDrawerScrollListener = onDrawerScrollListener;
    }
}
