/*
 * A TypefaceSpan that applies a supplied Typeface to text being drawn and measured, both through
 * one helper so measured widths match rendering. Any bold or italic the paint already had but the
 * new typeface lacks is simulated with fake bold or a skew.
 */
package com.bosch.diy.plr.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CreativeTypeface extends TypefaceSpan {

    private static final float TEXT_SKEW_LENGTH = 0.25f;

    private final Typeface mCustomTypeface;

    public CreativeTypeface(String family, Typeface customTypeface) {
        super(family);
        mCustomTypeface = customTypeface;
    }

    @Override
    public void updateDrawState(TextPaint drawState) {
        updateCustomTypeFace(drawState, mCustomTypeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        updateCustomTypeFace(paint, mCustomTypeface);
    }

    private static void updateCustomTypeFace(Paint paint, Typeface typeface) {
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Keeps only the style bits the new typeface cannot provide, e.g. old BOLD_ITALIC (3) with
        // new ITALIC (2) gives 3 & ~2 = 1, so only fake bold is applied.
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(TEXT_SKEW_LENGTH);
        }

        paint.setTypeface(typeface);
    }
}
