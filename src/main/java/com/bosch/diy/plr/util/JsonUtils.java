/*
 * Converts between dates, points and their JSON or string forms. RFC 3339-style timestamps go
 * through one lazily created UTC formatter, and display dates through fresh formatters. CGPoint
 * values convert to and from JSON objects with x and y keys, or "{x, y}" strings, which
 * pointToString writes and CGPointFromString reads back. Failed parses are logged and give null or
 * zero rather than throwing.
 */
package com.bosch.diy.plr.util;

import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * The 'Z' is literal text. The formatter is set to UTC, so dates are formatted and parsed
     * in UTC.
     */
    private static String DATE_FORMAT_RFC3339 = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Created on first use by getDateFormat and shared by every later parse and format call.
     */
    private static SimpleDateFormat dateFormat;

    public static String createIdentifier() {
        // Upper-cased with Locale.US so case mapping does not vary with the device locale.
        return UUID.randomUUID().toString().toUpperCase(Locale.US);
    }

    public static Date dateFromRfc3339(String dateString) {
        try {
            return getDateFormat().parse(dateString);
        } catch (ParseException e) {
            Log.e("JsonUtils", "ParseException", e);
        }
        return null;
    }

    public static String dateToRfc3339(Date date) {
        // A null date gives an empty string, not null.
        return date != null ? getDateFormat().format(date) : "";
    }

    /**
     * Null, empty or unparseable text gives 0, so a missing group in CGPointFromString becomes a
     * zero coordinate.
     */
    private static float getFloat(String value) {
        if (value != null && value.length() > 0) {
            try {
                return Float.parseFloat(value);
            } catch (NumberFormatException e) {
                Log.e("JsonUtils", "NumberFormatException", e);
            }
        }
        return 0f;
    }

    public static boolean isEqual(String str1, String str2) {
        return TextUtils.equals(str1, str2);
    }

    private static DateFormat getDateFormat() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(DATE_FORMAT_RFC3339, Locale.US);
            // UTC here makes the literal 'Z' in the pattern match the zone actually used.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return dateFormat;
    }

    public static String formatPlanDate(Date date) {
        // Unlike the RFC 3339 pair, this and formatDateForPlanList use the device's default locale
        // and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(date);
    }

    public static String formatDateForPlanList(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
        return dateFormat.format(date);
    }

    /**
     * A null point yields an empty object rather than null.
     */
    public static JSONObject pointToJson(CGPoint point) throws JSONException {
        JSONObject object = new JSONObject();
        if (point != null) {
            object.put("x", point.x);
            object.put("y", point.y);
        }
        return object;
    }

    public static String pointToString(CGPoint point) {
        return point != null ? "{" + point.x + ", " + point.y + "}" : null;
    }

    /**
     * Missing keys or a null object give 0, and a new point is always returned.
     */
    public static CGPoint CGPointFromJson(JSONObject json) {
        CGPoint point = new CGPoint();
        if (json != null) {
            point.x = (float) json.optDouble("x", 0);
            point.y = (float) json.optDouble("y", 0);
        }
        return point;
    }

    public static CGPoint CGPointFromString(String string) {
        CGPoint point = new CGPoint();
        if (string != null) {
            // An optional leading minus sign is captured with the digits and dots, so "{-3, 4}"
            // parses as x -3 and y 4. Unmatched input gives (0, 0).
            Pattern pattern = Pattern.compile("\\{(-?[0-9.]*)[^0-9.-]*(-?[0-9.]*)\\}");
            // find() searches anywhere in the text, so "{1.5, 2.0}" gives groups "1.5" and "2.0".
            // A group like "1.2.3" matches the pattern but fails Float.parseFloat and becomes 0.
            Matcher matcher = pattern.matcher(string);
            if (matcher.find()) {
                point.x = getFloat(matcher.group(1));
                point.y = getFloat(matcher.group(2));
            }
        }
        return point;
    }

}
