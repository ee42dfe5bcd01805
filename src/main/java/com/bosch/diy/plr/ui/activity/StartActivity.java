/*
 * Launch screen: shows the splash layout, then after a fixed delay opens the connection wizard
 * with the splash flag set and finishes itself, so going back does not return here. The delay runs
 * on a main-thread Handler that onDestroy clears, and the splash fragment asks this activity for
 * its background image.
 */
package com.bosch.diy.plr.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.ui.activity.connwizard.ConnectionWizardActivity;
import com.bosch.diy.plr.ui.fragment.SplashFragment;
import com.bosch.diy.plr.util.ConstantsUtils;

/**
 * The launcher: shows the splash screen, then opens the connection wizard.
 */
public class StartActivity extends BaseActivity implements SplashFragment.onSplashScreenFragmentInteractionListener {

    /** Opens the wizard once the splash delay is over. */
    private final Runnable mStartWizard = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(StartActivity.this, ConnectionWizardActivity.class);
            intent.putExtra(ConstantsUtils.EXTRA_SPLASH_SCREEN, true);
            startActivity(intent);
            finish();
        }
    };

    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        mHandler.postDelayed(mStartWizard, ConstantsUtils.FRAGMENT_DELAY);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable keeps the wizard from being opened after this activity is
        // already destroyed, for example when the user leaves during the splash.
        mHandler.removeCallbacks(mStartWizard);
        super.onDestroy();
    }

    @Override
    public void sendBackgroundImage(ImageView backgroundImage) {
        backgroundImage.setImageResource(R.drawable.bg_splash);
    }
}
