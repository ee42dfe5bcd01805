package com.bosch.diy.plr;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * This class is singleton session that used to get/set current project data
 * ({@link #getCurrentDeviceAddress(Context)}, {@link #setCurrentDeviceAddress(Context, String)},
 * {@link #getDistanceUnit(Context)}, {@link #getAngleUnit(Context)}).
 */
public class Session {

    /**
     * Lazily created process-wide instance. All state is kept in the default SharedPreferences,
     * not in this object.
     */
    private static Session mSession;

    /**
     * Double-checked creation under the class lock, so concurrent first calls build only one
     * instance.
     */
    public static Session getSession() {
        if (mSession == null) {
            synchronized (Session.class) {
                if (mSession == null) {
                    mSession = new Session();
                }
            }
        }

        return mSession;
    }

    /**
     * This method used to get current angle unit that used in the app
     *
     * @param context is app context
     * @return one of {@link AngleUnit} enum
     */
    public AngleUnit getAngleUnit(final Context context) {

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final int defaultUnit = AngleUnit.getDefaultUnit();
        final int unit = sharedPreferences.getInt("CURRENT_UNITS_ANGLE", defaultUnit);
        // The stored int is used as an index into the enum values. A value outside that range
        // throws ArrayIndexOutOfBoundsException.
        return AngleUnit.values()[unit];
    }

    /**
     * This method used to get current connected mac addresss
     *
     * @param context is app context
     * @return string of mac address of the current connected device
     */
    public String getCurrentDeviceAddress(final Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null until an address has been stored.
        return sharedPreferences.getString("CURRENT_DEVICE_ADDRESS", null);
    }

    /**
     * This method used to get current id of the plan that being worked on
     *
     * @param context       is app context
     * @param defaultPlanId is returned when no plan id is stored
     * @return string of plan id
     */
    public String getCurrentPlanId(final Context context, final String defaultPlanId) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The defaultPlanId argument is returned only when no plan id has been stored.
        return sharedPreferences.getString("CURRENT_PLAN_ID", defaultPlanId);
    }

    /**
     * This method used to get current id of the project that being worked on
     *
     * @param context   is app context
     * @param projectId is unused; null is returned when no project id is stored
     * @return string of project id
     */
    public String getCurrentProjectId(final Context context, final String projectId) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The projectId argument is not used. Null is returned when no project id is stored.
        return sharedPreferences.getString("CURRENT_PROJECT_ID", null);
    }

    /**
     * This method used to get current distance unit that used in the app
     *
     * @param context is app context
     * @return one of {@link DistanceUnit} enum
     */
    public DistanceUnit getDistanceUnit(final Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final int defaultUnit = DistanceUnit.getDefaultUnit();
        final int unit = sharedPreferences.getInt("CURRENT_UNITS_DISTANCE", defaultUnit);
        // The stored int is used as an index into the enum values. A value outside that range
        // throws ArrayIndexOutOfBoundsException.
        return DistanceUnit.values()[unit];
    }

    public String getLanguage(final Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("LANGUAGE", null);
    }

    public void setCurrentDeviceName(Context context, String deviceName) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("KEY_CURRENT_DEVICE_NAME", deviceName);
        // apply writes to disk asynchronously, but later reads in this process already see the new
        // value.
        editor.apply();
    }

    public void setCurrentDeviceAddress(Context context, String deviceAddres) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("CURRENT_DEVICE_ADDRESS", deviceAddres);
        editor.apply();
    }

    public String getCurrentDeviceName(Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("KEY_CURRENT_DEVICE_NAME", null);
    }

    public void setCurrentPlanId(final Context context, final String planId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        // Null removes the key, so getCurrentPlanId falls back to its default argument.
        if (planId == null) {

            editor.remove("CURRENT_PLAN_ID");

        } else {

            editor.putString("CURRENT_PLAN_ID", planId);
        }

        editor.apply();
    }

    public void setCurrentProjectId(final Context context, final String projectId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        // Null removes the key, so getCurrentProjectId returns null, which closes the project for
        // measurement saving.
        if (projectId == null) {

            editor.remove("CURRENT_PROJECT_ID");

        } else {

            editor.putString("CURRENT_PROJECT_ID", projectId);
        }

        editor.apply();
    }

    public void setLanguage(final Context context, final String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        // Null removes the key, so getLanguage returns null.
        if (language == null) {

            editor.remove("LANGUAGE");

        } else {

            editor.putString("LANGUAGE", language);
        }

        editor.apply();
    }
}
