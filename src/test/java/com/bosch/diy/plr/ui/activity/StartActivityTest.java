/*
 * Follows one launch through StartActivity, ConnectionWizardActivity and ProjectHomeActivity,
 * building each screen from the intent the screen before it started. A bonded device backed by a
 * started StandInLaserMeter is set up first. The wizard connects it, a distance sent from the
 * meter appears on the demo line, and after the fragment delay the home screen opens with no
 * projects. The wizard is then opened again with the splash flag false, and the already connected
 * meter is picked from its list.
 */
package com.bosch.diy.plr.ui.activity;

import static com.bosch.diy.plr.AppStart.idleFor;
import static com.bosch.diy.plr.AppStart.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bosch.diy.plr.AppStart;
import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.sketch.demo.DemoMeasureLineView;
import com.bosch.diy.plr.sketch.demo.DemoNamedLineShape;
import com.bosch.diy.plr.ui.activity.connwizard.ConnectionWizardActivity;
import com.bosch.diy.plr.ui.fragment.SplashFragment;
import com.bosch.diy.plr.ui.fragment.connwizard.DemoMeasurementFragment;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.mtprotocol.standin.StandInLaserMeter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * The start path through the real classes: launcher and splash, the wizard connecting the one
 * stand-in meter it finds, the demo screen showing the meter's distance, the empty project home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherToProjectHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:13:43:0A:1B:2C");
        shadowOf(device).setName("Laser meter A");
        // Bonded and started before launch, so the meter is there when the wizard looks for one.
        StandInLaserMeter meter = AppStart.bondStandInMeter(device);
        meter.start();

        // The launch intent comes from the package manager, so this checks that StartActivity is
        // the launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        assertTrue(start.getSupportFragmentManager().findFragmentById(R.id.splashFragment) instanceof SplashFragment);
        // After FRAGMENT_DELAY the splash starts the wizard with EXTRA_SPLASH_SCREEN true and
        // finishes itself.
        idleFor(ConstantsUtils.FRAGMENT_DELAY);
        Intent wizardIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(ConnectionWizardActivity.class.getName(), wizardIntent.getComponent().getClassName());
        assertTrue(wizardIntent.getBooleanExtra(ConstantsUtils.EXTRA_SPLASH_SCREEN, false));
        assertTrue(start.isFinishing());

        ConnectionWizardActivity wizard = Robolectric.buildActivity(ConnectionWizardActivity.class, wizardIntent).setup().get();
        // Waits up to 5000 ms until the meter reports auto sync on and the wizard shows its demo
        // fragment.
        waitFor(() -> meter.isAutoSyncOn() && wizard.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_project_container) instanceof DemoMeasurementFragment, 5000);
        assertEquals(device, ((BaseApplication) app).getBluetoothService().getCurrentDevice());

        // A distance of 1.234 with the two other values zero.
        meter.measure(StandInLaserMeter.DISTANCE, 1.234f, 0f, 0f);
        DemoNamedLineShape line = (DemoNamedLineShape) ((DemoMeasureLineView) wizard.findViewById(R.id.measure_view)).getCurrentLine();
        waitFor(() -> line.getText() != null, 5000);
        // 1.234 is shown with two decimals and the metre sign, as "1.23m".
        assertEquals("1.23m", line.getText());
        idleFor(ConstantsUtils.FRAGMENT_DELAY);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(ProjectHomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse("measurements are stored again", ConstantsUtils.INTIAL_CONNECTION_SCREEN);

        ProjectHomeActivity homeActivity = Robolectric.buildActivity(ProjectHomeActivity.class, home).setup().get();
        idleFor(1000);
        // No project views in the grid, and the info text is shown instead.
        assertEquals(0, ((ViewGroup) homeActivity.findViewById(R.id.vgv)).getChildCount());
        assertEquals(View.VISIBLE, homeActivity.findViewById(R.id.txtproj_info_display).getVisibility());

        // the wizard again, from the notification bar: choosing the connected meter keeps its link
        Intent intent = new Intent(app, ConnectionWizardActivity.class).putExtra(ConstantsUtils.EXTRA_SPLASH_SCREEN, false);
        ConnectionWizardActivity again = Robolectric.buildActivity(ConnectionWizardActivity.class, intent).setup().get();
        idleFor(1000);
        ListView meters = (ListView) again.findViewById(R.id.device_list_view);
        // Position 0 is the only listed meter; after a further second of idling, the wizard
        // finishes.
        meters.performItemClick(null, 0, 0);
        assertEquals(2, ((BaseApplication) app).getBluetoothService().getConnectionState());
        idleFor(1000);
        assertTrue(again.isFinishing());
    }
}
