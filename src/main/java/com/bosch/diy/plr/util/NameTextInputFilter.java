/*
 * Rejects an edit to a name field when the inserted text holds anything but word characters or
 * whitespace.
 */
package com.bosch.diy.plr.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

// to filter user generated name to allow alphanumeric & whitespace only
public class NameTextInputFilter implements InputFilter {

    private String nameRegularExpression = "[\\w\\s]*";
    private Pattern namePattern = Pattern.compile(nameRegularExpression);

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning an empty string discards the insertion and null keeps it; matches() tests the
        // whole source, not only start to end.
        if (!namePattern.matcher(source).matches()) {
            return "";
        }
        return null;
    }
}
