/*
 * Opens ConnectionWizardActivity with the splash flag false and reads its notification text and
 * connect icon through three states. The bonded-device list starts empty, so the wizard finds no
 * meter. Setting the meter as bonded and broadcasting Bluetooth STATE_ON lets the wizard pick it
 * up. Socket connect is blocked first, so the connecting state stays visible until unblockConnect
 * lets the connection finish.
 */
package com.bosch.diy.plr.ui.fragment;

import static com.bosch.diy.plr.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bosch.diy.plr.AppStart;
import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.ui.activity.connwizard.ConnectionWizardActivity;
import com.bosch.diy.plr.util.ConstantsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.Collections;
import java.util.UUID;

/**
 * The notification bar in the wizard (opened from another screen): no meter, then connecting and
 * connected with the meter's name while the wizard connects the one meter it finds.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationBarFragmentTest {

    @Test
    public void showsTheThreeConnectionStates() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:13:43:0A:1B:2C");
        shadowOf(device).setName("Laser meter A");
        // The StandInLaserMeter for the device is started before the wizard opens.
        AppStart.bondStandInMeter(device).start();
        ShadowBluetoothSocket socket = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        // Connect calls on this socket's shadow wait until unblockConnect below.
        socket.blockConnect();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // An empty bonded set gives the disconnected text with the connect icon gone.
        shadowOf(adapter).setBondedDevices(Collections.emptySet());

        Intent intent = new Intent(app, ConnectionWizardActivity.class).putExtra(ConstantsUtils.EXTRA_SPLASH_SCREEN, false);
        ConnectionWizardActivity wizard = Robolectric.buildActivity(ConnectionWizardActivity.class, intent).setup().get();
        TextView text = (TextView) wizard.findViewById(R.id.textview_notification);
        View connectIcon = wizard.findViewById(R.id.imageview_bluetooth_connect);
        assertEquals(app.getString(R.string.notification_disconnected), text.getText().toString());
        assertEquals(View.GONE, connectIcon.getVisibility());

        // the meter is paired and Bluetooth comes on: the wizard finds it and connects it
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Waits up to 3000 ms for connection state 1, then idles the main looper so the text
        // update posted to it runs before the check.
        waitFor(() -> app.getBluetoothService().getConnectionState() == 1, 3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.notification_connecting, "Laser meter A"), text.getText().toString());
        assertEquals(View.VISIBLE, connectIcon.getVisibility());

        socket.unblockConnect();
        // After unblocking, the text changes to the connected string with the device name, polled
        // for up to 3000 ms.
        waitFor(() -> text.getText().toString().equals(app.getString(R.string.notification_connected, "Laser meter A")), 3000);
        assertEquals(View.VISIBLE, connectIcon.getVisibility());
    }
}
