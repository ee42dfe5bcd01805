/*
 * Application subclass that starts and binds the Bluetooth service at launch, then builds or tears
 * down a GLMDeviceController as connection-status broadcasts arrive. onCreate registers mReceiver
 * for the CONNECTION_STATUS_UPDATE and ERROR actions and then starts and binds BluetoothService,
 * and mConnection stores the bound service and starts auto-reconnect. A status of 2 runs
 * setupDeviceController, which needs the service already bound, and any other status destroys the
 * controller. It also gives static access to a shared Gson, the last Activity set and a lazily
 * built ProjectController.
 */
package com.bosch.diy.plr;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bosch.diy.plr.service.bluetooth.BluetoothService;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.impl.ProjectControllerImpl;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class BaseApplication extends Application {

    /**
     * Built on the first call to GSON() and reused afterwards.
     */
    private static Gson sGson;

    private GLMDeviceController mDeviceController;
    private BluetoothService mBluetoothService;
    private ProjectController mProjectController;
    /**
     * Static, so the Activity passed to setActivity is what getActivity returns for all callers
     * until it is replaced.
     */
    private static Activity sActivity;

    /**
     * Returns null when activity is null or its application is not a BaseApplication.
     */
    private static BaseApplication fromActivity(Activity activity) {
        if (activity != null) return fromApplication(activity.getApplication());
        return null;
    }

    private static BaseApplication fromApplication(Application application) {
        if (application instanceof BaseApplication)
            return (BaseApplication) application;
        return null;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    /**
     * Returns null when the activity does not belong to a BaseApplication; otherwise returns the
     * lazily created controller.
     */
    public static ProjectController getProjectController(Activity activity) {
        BaseApplication application = fromActivity(activity);
        if (application != null) return application.getProjectController();
        return null;
    }

    public static Gson GSON() {
        if (sGson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            gsonBuilder.setPrettyPrinting();
            gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sGson = gsonBuilder.create();
        }
        return sGson;
    }

    /**
     * The field is nulled after destroy so that setupDeviceController sees no controller and
     * builds a new one.
     */
    private void destroyDeviceController() {
        if (mDeviceController != null) {
            mDeviceController.destroy();
            mDeviceController = null;
        }
    }

    public BluetoothService getBluetoothService() {
        return mBluetoothService;
    }

    public GLMDeviceController getDeviceController() {
        return mDeviceController;
    }

    /**
     * Uses the application context, so the controller is not tied to any one Activity;
     * setProjectControllerToNull clears it so the next call builds a fresh one.
     */
    private ProjectController getProjectController() {
        if (mProjectController == null) {
            mProjectController = ProjectControllerImpl.newInstance(getApplicationContext());
        }
        return mProjectController;
    }

    /**
     * Does nothing until mConnection has received the bound service.
     */
    public void handleOpenActivity() {
        if (mBluetoothService != null) {
            mBluetoothService.startAutoReconnect();
        }
    }

    /**
     * True only if a running process named exactly as the package reports foreground importance; a
     * null process list gives false.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {

        // One receiver handles both actions, and onReceive tells them apart by the intent action.
        final IntentFilter intentFilterConnection = new IntentFilter("CONNECTION_STATUS_UPDATE");
        registerReceiver(mReceiver, intentFilterConnection);

        final IntentFilter intentFilterError = new IntentFilter("ERROR");
        registerReceiver(mReceiver, intentFilterError);

        // The device controller can only be built after the service binds, because
        // setupDeviceController reads mBluetoothService.
        handleService();

        super.onCreate();
    }

    /**
     * startService keeps the service running apart from binding, and bindService with
     * BIND_AUTO_CREATE delivers the binder to mConnection; exceptions are only printed, which
     * leaves mBluetoothService null.
     */
    private void handleService() {
        try {
            startService(new Intent(this, BluetoothService.class));
            bindService(new Intent(this, BluetoothService.class), mConnection, BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires mBluetoothService to be bound, since it is dereferenced before unbinding and
     * stopping.
     */
    public void stopService() {
        mBluetoothService.disconnect();
        unbindService(mConnection);
        stopService(new Intent(this, BluetoothService.class));
    }

    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast relies on BluetoothService returning its LocalBinder when bound.
            BluetoothService.LocalBinder binder = (BluetoothService.LocalBinder) service;
            mBluetoothService = binder.getService();
            mBluetoothService.startAutoReconnect();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared so that handleOpenActivity skips reconnecting until the service binds again.
            mBluetoothService = null;
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if ("CONNECTION_STATUS_UPDATE".equals(action)) {
                // status 2 means the device is connected
                int status = intent.getIntExtra("CONNECTION_STATUS", 0);
                // Any status other than 2, including a missing extra that defaults to 0, destroys
                // the controller.
                if (status == 2)
                    setupDeviceController();
                else destroyDeviceController();
            } else if ("ERROR".equals(action)) {

            }
        }
    };

    public void setActivity(Activity activity) {
        sActivity = activity;
    }

    /**
     * If a controller already exists, it is destroyed and the method recurses once, now with a
     * null field, to build a fresh one initialised from the service's current connection and
     * device; a disconnected service only leads to destroying.
     */
    private void setupDeviceController() {
        if (mBluetoothService.isConnected()) {
            if (mDeviceController == null) {
                mDeviceController = new GLMDeviceController(mBluetoothService);
                mDeviceController.init(mBluetoothService.getConnection(), mBluetoothService.getCurrentDevice());
            } else {
                destroyDeviceController();
                setupDeviceController();
            }
        } else {
            destroyDeviceController();
        }
    }

    /**
     * Forces the next getProjectController call to create a new controller.
     */
    public static void setProjectControllerToNull(Activity activity) {
        BaseApplication application = fromActivity(activity);
        if (application != null) application.mProjectController = null;
    }
}
