package com.bosch.diy.plr.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets a measurement field hold only a decimal number: up to 6 digits, then at most one decimal
 * separator (dot or comma) and up to 3 digits after it.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final Pattern mPattern = Pattern.compile("[0-9]{0,6}([.,][0-9]{0,3})?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The whole text as it would be after the edit is checked, so pastes and deletions are
        // covered too. An empty field matches, as do "1," and "123456.789", but a seventh digit
        // before the separator is rejected.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Returning null keeps the input; an empty string rejects it.
        return mPattern.matcher(result).matches() ? null : "";
    }
}
