package com.bosch.diy.plr.ui.activity.connwizard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.ui.activity.BaseActivity;
import com.bosch.diy.plr.ui.activity.ProjectHomeActivity;
import com.bosch.diy.plr.ui.fragment.NotificationBarFragment;
import com.bosch.diy.plr.ui.fragment.connwizard.ConnectionFragment;
import com.bosch.diy.plr.ui.fragment.connwizard.DemoMeasurementFragment;
import com.bosch.diy.plr.util.ConstantsUtils;

/**
 * The connection wizard: the notification bar above {@link ConnectionFragment}, which finds and
 * connects a meter; once a meter is connected {@link DemoMeasurementFragment} shows the meter's
 * distance on a demo line. From there (or with the continue button) the wizard goes on to the
 * project home; opened from the notification bar (extra SPLASH_SCREEN false) it goes back where
 * it came from.
 */
public class ConnectionWizardActivity extends BaseActivity {

    private static final String TAG_CONNECTION = "connectionFragment";
    private static final String TAG_DEMO = "demoMeasurementFragment";

    private final Handler mHandler = new Handler();
    private boolean mFromSplashScreen;
    /**
     * Set once leave() has run, so the back key, the button and the delayed runnable together
     * leave only once.
     */
    private boolean mLeaving = false;

    private final Runnable mGoOn = new Runnable() {
        @Override
        public void run() {
            leave();
        }
    };

    /**
     * Shows the demo once connected, hands the meter's distance to the demo screen and goes on
     * once the demo measurement is taken.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("CONNECTION_STATUS_UPDATE".equals(action)) {
                // Only status 2 shows the demo; other statuses are ignored.
                if (intent.getIntExtra(ConstantsUtils.EXTRA_CONNECTION_STATUS, 0) == 2) {
                    showDemoMeasurement();
                }
            } else if ("GLM_MEASUEMENT_CREATED".equals(action)) {
                // Measurements are forwarded only while the demo screen is present; hasExtra makes
                // the default 0 never used.
                if (intent.hasExtra("MEASUREMENT_VALUE")
                        && getSupportFragmentManager().findFragmentByTag(TAG_DEMO) != null) {
                    Intent demoIntent = new Intent(ConstantsUtils.ACTION_SKETCH_MEASUREMENT_CREATED);
                    demoIntent.putExtra("MEASUREMENT_VALUE", intent.getFloatExtra("MEASUREMENT_VALUE", 0));
                    sendBroadcast(demoIntent);
                }
            } else if (ConstantsUtils.ACTION_SKETCH_MEASUREMENT_TAKEN.equals(action)) {
                // Removed first, so repeated broadcasts restart the delay instead of queueing
                // several leaves.
                mHandler.removeCallbacks(mGoOn);
                mHandler.postDelayed(mGoOn, ConstantsUtils.FRAGMENT_DELAY);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_wizard);
        setAppLocale();
        mFromSplashScreen = getIntent().getBooleanExtra(ConstantsUtils.EXTRA_SPLASH_SCREEN, false);

        // After recreation the fragment manager restores both fragments; adding them again would
        // duplicate them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_notification_bar, new NotificationBarFragment())
                    .replace(R.id.fragment_project_container, ConnectionFragment.newInstance(), TAG_CONNECTION)
                    .commit();
        }

        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startProjectHomeActivity();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One receiver with three filters; the single unregisterReceiver in onPause removes all of
        // them.
        registerReceiver(mReceiver, new IntentFilter("CONNECTION_STATUS_UPDATE"));
        registerReceiver(mReceiver, new IntentFilter("GLM_MEASUEMENT_CREATED"));
        registerReceiver(mReceiver, new IntentFilter(ConstantsUtils.ACTION_SKETCH_MEASUREMENT_TAKEN));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A pending leave must not run once the activity is destroyed.
        mHandler.removeCallbacks(mGoOn);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the wizard the same way as the continue button instead of popping fragments.
        startProjectHomeActivity();
    }

    /**
     * Replaces the device list by the demo measurement screen, once.
     */
    private void showDemoMeasurement() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_project_container);
        // Repeated status broadcasts must not replace the demo with a fresh one.
        if (isFinishing() || current instanceof DemoMeasurementFragment) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_project_container, new DemoMeasurementFragment(), TAG_DEMO)
                .commitAllowingStateLoss();
    }

    /**
     * Leaves the wizard: to the project home when it was opened after the splash screen, else
     * back to the screen that opened it. May be called from any thread.
     */
    public void startProjectHomeActivity() {
        // Runs at once when already on the UI thread, else is posted to it.
        runOnUiThread(mGoOn);
    }

    private void leave() {
        if (mLeaving) {
            return;
        }
        mLeaving = true;
        // The demo screen is left: measurements are stored again.
        ConstantsUtils.INTIAL_CONNECTION_SCREEN = false;
        // Opened from the notification bar, finishing alone returns to the screen that opened the
        // wizard.
        if (mFromSplashScreen) {
            startActivity(new Intent(this, ProjectHomeActivity.class));
        }
        finish();
    }
}
