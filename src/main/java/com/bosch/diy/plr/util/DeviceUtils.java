package com.bosch.diy.plr.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.bosch.diy.plr.R;

/**
 * Facts about the device: screen size and rotation, tablet or phone, navigation bar, network.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    private static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Fills {@code out} with the usable display size in pixels for the current orientation.
     */
    public static void getDisplaySize(Context context, Point out) {
        // The usable size leaves out system decorations such as the navigation bar.
        getDisplay(context).getSize(out);
    }

    public static float dpToPixel(Context context, int dp) {
        return Screen.dpToPixel(context, dp);
    }

    public static boolean isTablet(Context context) {
        // The value comes from resources, so it follows the configuration qualifiers rather than a
        // measurement.
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The display rotation in degrees: 0, 90, 180 or 270.
     */
    public static int getScreenRotationAngle(Context context) {
        switch (getDisplay(context).getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The size of the navigation bar: the part of the real display the app cannot use; (0,0) when there is none.
     */
    public static Point getNavigationBarSize(Context context) {
        Point usable = new Point();
        Point real = new Point();
        Display display = getDisplay(context);
        display.getSize(usable);
        display.getRealSize(real);
        // A bar at the side gives its width and the usable height; real 1920 by 1080 with usable
        // 1794 by 1080 gives (126, 1080).
        if (usable.x < real.x) {
            return new Point(real.x - usable.x, usable.y);
        }
        if (usable.y < real.y) {
            return new Point(usable.x, real.y - usable.y);
        }
        return new Point();
    }

    /**
     * The system's navigation bar height in pixels, for portrait or landscape; 0 when unknown.
     */
    public static int getNavigationBarHeight(Context context, boolean portrait) {
        Resources resources = context.getResources();
        // System resource names are looked up at run time; an id of 0 means the system does not
        // define them.
        int id = resources.getIdentifier(portrait ? "navigation_bar_height" : "navigation_bar_height_landscape",
                "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isDeviceConnectedToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager or no active network gives false. Being connected to a network does not mean
        // the internet is reachable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A tablet display wider than 16:10 (long side at least 1.7 times the short side).
     */
    public static boolean isSpecialTabDisplayRatio(Context context) {
        Point real = new Point();
        getDisplay(context).getRealSize(real);
        int longSide = Math.max(real.x, real.y);
        int shortSide = Math.min(real.x, real.y);
        // The long side must be at least 1.7 times the short side: 2560 by 1600 (1.6) gives false,
        // 2000 by 1080 (about 1.85) gives true. A size of 0 gives false.
        return shortSide > 0 && longSide >= 1.7f * shortSide;
    }

    /**
     * Size of the arrow heads at the ends of a wall, in pixels.
     */
    public static float getArrowSize(Context context) {
        // The size is 15 dp, so it keeps the same physical size on every screen density.
        return dpToPixel(context, 15);
    }
}
