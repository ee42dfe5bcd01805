package com.bosch.diy.plr.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Folds a view away or unfolds it: a shown view slides up under its bottom margin and is then
 * hidden (GONE); a hidden one is shown and slides back down. The view's layout parameters must
 * have margins.
 */
public class ExpandAnimation extends Animation {

    private final View mView;
    private final ViewGroup.MarginLayoutParams mLayoutParams;
    private final int mMarginStart;
    private final int mMarginEnd;
    private final boolean mShownAfter;
    private boolean mEnded = false;

    /**
     * @param view     the view to fold or unfold
     * @param duration duration in milliseconds
     */
    public ExpandAnimation(View view, int duration) {
        setDuration(duration);
        mView = view;
        // Layout parameters without margins throw ClassCastException here.
        mLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The direction is fixed here: GONE or INVISIBLE unfolds, VISIBLE folds.
        mShownAfter = view.getVisibility() != View.VISIBLE;
        mMarginStart = mLayoutParams.bottomMargin;
        // Folding ends with the whole height under the margin; unfolding ends at margin 0.
        mMarginEnd = mShownAfter ? 0 : mMarginStart - view.getHeight();
        // The view is shown at once so that unfolding is visible from the first frame.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            // The margin changes linearly in the interpolated time; halfway from 0 to -120 it is
            // -60.
            mLayoutParams.bottomMargin = mMarginStart + (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
            mView.requestLayout();
        } else if (!mEnded) {
            mEnded = true;
            mLayoutParams.bottomMargin = mMarginEnd;
            if (!mShownAfter) {
                mView.setVisibility(View.GONE);
            }
            mView.requestLayout();
        }
    }
}
