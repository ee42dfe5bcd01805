package com.bosch.diy.plr.util;

import android.content.Context;

import com.bosch.diy.plr.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the app: measurement times, file names and the project's creation info.
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * Date and time in the user's format, e.g. for a measurement row.
     */
    public static String formatTimestamp(Context context, Date date) {
        // Follows the device's locale and its 12 or 24 hour setting, so the text differs between
        // devices.
        return android.text.format.DateFormat.getDateFormat(context).format(date) + " "
                + android.text.format.DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * Date part of an export file name.
     */
    public static String dateFormatForExport(Date date) {
        // Locale.US keeps the digits ASCII in any language; the pattern avoids slashes and colons,
        // which file names cannot hold.
        return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(date);
    }

    /**
     * Date suffix of a default plan name: digits and an underscore only.
     */
    public static String dateFormatforNewPlanWihtNoSpclChar(Context context, Date date) {
        // A null date stands for the current time.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(date != null ? date : new Date());
    }

    /**
     * The "created" text of a project: its date and its time, or null without a date.
     */
    public static String prepareProjCreationInfo(Context context, Date createdDate, Date createdTime) {
        // Without a date there is no text at all, even when a time is given.
        if (createdDate == null) {
            return null;
        }
        String text = context.getString(R.string.date) + ": "
                + android.text.format.DateFormat.getDateFormat(context).format(createdDate);
        if (createdTime != null) {
            text += "  " + context.getString(R.string.time) + ": "
                    + android.text.format.DateFormat.getTimeFormat(context).format(createdTime);
        }
        return text;
    }

    /**
     * Whether today is after {@link ConstantsUtils#RELEASE_DATE_FOR_UPDATED_VERSION} (dd/MM/yyyy).
     */
    public static boolean isSystemDateAfterRelease() {
        try {
            // The constant must be dd/MM/yyyy; an unparseable value gives false.
            Date release = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(ConstantsUtils.RELEASE_DATE_FOR_UPDATED_VERSION);
            // The comparison is strict, so the exact release instant does not count as after.
            return new Date().after(release);
        } catch (ParseException e) {
            return false;
        }
    }
}
