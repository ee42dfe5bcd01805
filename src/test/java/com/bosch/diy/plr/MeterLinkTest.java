/*
 * Drives the app's link to a laser meter under Robolectric, end to end. setUp registers one
 * receiver for four broadcast actions, turns the adapter on, puts a plain activity in front and
 * saves a new project that the Session marks as current. Each test wires a device's shadow socket
 * to a StandInLaserMeter, connects through the bound BluetoothService, lets the meter send
 * measurements or raw frames, then waits for broadcasts, the stored project or an alert dialog.
 * The static ConstantsUtils.INTIAL_CONNECTION_SCREEN flag outlives a test, so setUp and tearDown
 * both reset it.
 */
package com.bosch.diy.plr;

import static com.bosch.diy.plr.AppStart.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.exc.BluetoothNotSupportedException;
import com.bosch.diy.plr.service.bluetooth.BluetoothService;
import com.bosch.diy.plr.ui.activity.settings.SettingsActivity;
import com.bosch.diy.plr.ui.project.impl.ProjectControllerImpl;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.mtprotocol.glm100C.frame.MtBaseFrame;
import com.bosch.mtprotocol.standin.StandInLaserMeter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The meter link end to end: BluetoothService bound to BaseApplication, a Bluetooth device whose
 * socket streams are wired to the stand-in meter, GLMDeviceController storing what it sends.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterLinkTest {

    /**
     * Each broadcast of the registered actions, in order of arrival; awaitBroadcast returns the
     * first one of an action, so a test that needs a later one clears the list first.
     */
    private final List<Intent> mBroadcasts = new CopyOnWriteArrayList<>();
    private BaseApplication mApp;
    private Project mProject;
    private StandInLaserMeter mMeter;
    /**
     * Shadow of the most recently wired socket; tests write to or close its input feeder to act as
     * the meter itself.
     */
    private ShadowBluetoothSocket mSocket;

    @Before
    public void setUp() {
        // Only the demo test sets this true; resetting it here keeps the demo mode out of every
        // other test.
        ConstantsUtils.INTIAL_CONNECTION_SCREEN = false;
        mApp = (BaseApplication) RuntimeEnvironment.getApplication();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mBroadcasts.add(intent);
            }
        };
        // One receiver serves all four actions, registered once per action filter.
        for (String action : new String[]{"GLM_MEASUEMENT_CREATED", "ERROR", "HW_TEMPERATURE_ERROR",
                ConstantsUtils.ACTION_CONNECTION_STATUS_UPDATE})
            mApp.registerReceiver(receiver, new IntentFilter(action));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // BaseApplication hands this activity to the services as the screen in front.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mApp.setActivity(activity);
        mProject = BaseApplication.getProjectController(activity).createProjectWithName("Flat");
        BaseApplication.getProjectController(activity).saveProject(mProject);
        // Measurements are stored into the current project, which storedMeasurement later reloads
        // by this identifier.
        Session.getSession().setCurrentProjectId(mApp, mProject.getIdentifier());
        // Runs what the setup posted to the main looper before any test starts.
        idle();
    }

    @After
    public void tearDown() {
        ConstantsUtils.INTIAL_CONNECTION_SCREEN = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A meter of this name wired to the socket (one for all devices), answering when {@code answering}. */
    private BluetoothDevice wireMeter(String name, boolean answering) throws Exception {
        // the adapter's device, which the auto reconnect gets by its address
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        mSocket = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        mMeter = new StandInLaserMeter(mSocket.getOutputStreamSink(), mSocket.getInputStreamFeeder(), 4711);
        // An unstarted meter receives the app's requests but never answers, which
        // silentMeterTimesOut relies on.
        if (answering) mMeter.start();
        return device;
    }

    /** Connects the app to a meter of this name, answering when {@code answering}. */
    private void connect(String name, boolean answering) throws Exception {
        BluetoothDevice device = wireMeter(name, answering);
        BluetoothService service = mApp.getBluetoothService();
        assertNotNull("BluetoothService bound", service);
        service.connect(device);
        // The device controller appears only once the connection is up; the state asserted next is
        // the same value the lost-meter test waits for after reconnecting.
        waitFor(() -> mApp.getDeviceController() != null, 3000);
        assertEquals(2, service.getConnectionState());
        // Auto sync being on shows that the app has finished talking to the meter, so a
        // measurement sent afterwards is not lost.
        if (answering) waitFor(mMeter::isAutoSyncOn, 3000);
    }

    private Intent awaitBroadcast(String action, long millis) throws InterruptedException {
        // Waits until any broadcast of the action has arrived, then returns the earliest, which
        // may be older than the latest one.
        waitFor(() -> mBroadcasts.stream().anyMatch(i -> action.equals(i.getAction())), millis);
        return mBroadcasts.stream().filter(i -> action.equals(i.getAction())).findFirst().get();
    }

    private Measurement storedMeasurement(String id) {
        // Idling first lets a pending save run, and a new controller instance reads the projects
        // again, so the check sees stored data rather than the in-memory project.
        idle();
        Project onDisk = ProjectControllerImpl.newInstance(mApp).getProjects().get(mProject.getIdentifier());
        return onDisk.getMeasurement(id);
    }

    @Test
    public void distanceOnEdcPathIsStoredAndBroadcast() throws Exception {
        connect("Laser meter B", true);
        assertTrue(mMeter.measure(StandInLaserMeter.DISTANCE, 2.345f, 0f, 0f));
        String id = awaitBroadcast("GLM_MEASUEMENT_CREATED", 3000).getStringExtra("MEASUREMENT_ID");
        Measurement measurement = storedMeasurement(id);
        assertEquals(2.345f, measurement.getResultValue(), 0.0001f);
        assertEquals(1, measurement.getResultType());
    }

    @Test
    public void distanceOnSyncPathIsStoredAndLowBatteryWarnsOnce() throws Exception {
        connect("GLM stand-in", true);
        // The battery level is set before both measurements, so both carry it.
        mMeter.setBattery(10);
        mMeter.measure(StandInLaserMeter.DISTANCE, 3.2f, 3.2f, 0f);
        String id = awaitBroadcast("GLM_MEASUEMENT_CREATED", 3000).getStringExtra("MEASUREMENT_ID");
        assertEquals(3.2f, storedMeasurement(id).getResultValue(), 0.0001f);
        mMeter.measure(StandInLaserMeter.DISTANCE, 1.5f, 1.5f, 0f);
        // Waiting for both creations means both frames have been handled before the warnings are
        // counted: two low-battery measurements must give exactly one HW_TEMPERATURE_ERROR
        // broadcast.
        waitFor(() -> mBroadcasts.stream().filter(i -> "GLM_MEASUEMENT_CREATED".equals(i.getAction())).count() == 2, 3000);
        assertEquals(1, mBroadcasts.stream().filter(i -> "HW_TEMPERATURE_ERROR".equals(i.getAction())).count());
    }

    /** A new connection, to a new meter of this name. */
    private void reconnect(String name) throws Exception {
        mApp.getBluetoothService().disconnect();
        // Waits until the old controller is dropped so connect cannot see it and return early.
        waitFor(() -> mApp.getDeviceController() == null, 3000);
        // Without this reset the device would give back the old socket, still wired to the
        // previous meter.
        ShadowBluetoothDevice.reset();
        connect(name, true);
    }

    /** The text of the device status alert once it shows; its OK button then closes it. */
    private static String deviceStatusShown() throws InterruptedException {
        // The alert can show only after the meter's frame has been handled, hence the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 3000);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String text = ((TextView) alert.findViewById(R.id.status_text)).getText().toString();
        // Clicking OK must close the alert, so the next call waits for a newly shown one and never
        // reads this one again.
        alert.findViewById(R.id.button_ok).performClick();
        assertFalse(alert.isShowing());
        return text;
    }

    @Test
    public void lowBatteryAndTemperatureAreShownOnTheScreenInFront() throws Exception {
        // A real screen in front, whose strings give the expected alert texts.
        Activity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        connect("GLM stand-in", true); // sync path
        mMeter.setBattery(10);
        mMeter.measure(StandInLaserMeter.DISTANCE, 3.2f, 3.2f, 0f);
        assertEquals(screen.getString(R.string.battery_warning), deviceStatusShown());

        reconnect("Laser meter B"); // EDC path: a status flag only
        mMeter.setTemperature(60);
        mMeter.measure(StandInLaserMeter.DISTANCE, 1.5f, 0f, 0f);
        assertEquals(screen.getString(R.string.temperature_warning), deviceStatusShown());

        reconnect("GLM stand-in"); // sync path: the degrees
        mMeter.setTemperature(60);
        mMeter.measure(StandInLaserMeter.DISTANCE, 1.5f, 1.5f, 0f);
        assertEquals(screen.getString(R.string.temperature_high_warning), deviceStatusShown());
    }

    @Test
    public void demoScreenBroadcastsValueWithoutStoring() throws Exception {
        // With the flag on, the measurement is broadcast with its value and no id, and nothing is
        // saved to the project.
        ConstantsUtils.INTIAL_CONNECTION_SCREEN = true;
        connect("Laser meter B", true);
        mMeter.measure(StandInLaserMeter.DISTANCE, 1.25f, 0f, 0f);
        Intent intent = awaitBroadcast("GLM_MEASUEMENT_CREATED", 3000);
        assertEquals(1.25f, intent.getFloatExtra("MEASUREMENT_VALUE", 0f), 0.0001f);
        assertNull(intent.getStringExtra("MEASUREMENT_ID"));
        // Any save the broadcast might have triggered would be posted to the main looper, so it
        // runs before the disk is checked.
        idle();
        assertTrue(ProjectControllerImpl.newInstance(mApp).getProjects().get(mProject.getIdentifier())
                .getMeasurements().isEmpty());
    }

    @Test
    public void laserOnAndOffAreAnswered() throws Exception {
        connect("Laser meter B", true);
        GLMDeviceController controller = mApp.getDeviceController();
        // turnLaserOn is sent again on each round until the meter reports the laser on.
        waitFor(() -> {
            if (mMeter.isLaserOn()) return true;
            controller.turnLaserOn();
            return false;
        }, 3000);
        // turnLaserOff is ignored until the meter's answer frees the request slot (timeout 5 s)
        waitFor(() -> { controller.turnLaserOff(); return !mMeter.isLaserOn(); }, 3000);
    }

    @Test
    public void brokenFrameGivesError() throws Exception {
        connect("Laser meter B", true);
        // A well-formed frame is built and then one of its bytes has bits flipped, so the app gets
        // a frame it must reject.
        byte[] frame = new MtBaseFrame((byte) 0x51).pushUint8(1).toByteArray();
        frame[2] ^= 0x5A;
        // Written straight into the app's input, as if the meter had sent it.
        mSocket.getInputStreamFeeder().write(frame);
        awaitBroadcast("ERROR", 3000);
    }

    @Test
    public void silentMeterTimesOut() throws Exception {
        connect("Laser meter B", false);
        // The longer limit covers the time the app waits for an answer before it reports the
        // error.
        awaitBroadcast("ERROR", 8000);
    }

    @Test
    public void lostMeterIsReportedAndReconnectedWhenBack() throws Exception {
        connect("Laser meter B", true);
        BluetoothService service = mApp.getBluetoothService();
        // Clearing drops the status update from connecting, so the first one found is the update
        // about the loss.
        mBroadcasts.clear();
        mSocket.getInputStreamFeeder().close(); // the meter goes away
        Intent lost = awaitBroadcast(ConstantsUtils.ACTION_CONNECTION_STATUS_UPDATE, 3000);
        // The default of -1 makes a missing extra fail the assertion instead of passing as 0.
        assertEquals(0, lost.getIntExtra(ConstantsUtils.EXTRA_CONNECTION_STATUS, -1));
        assertNull(mApp.getDeviceController());
        // the meter is back: the next socket is a new one, wired to a new meter
        ShadowBluetoothDevice.reset();
        wireMeter("Laser meter B", true);
        waitFor(() -> {
            // Each round moves the main looper's clock on by one reconnect period, so the app's
            // periodic reconnect runs without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ConstantsUtils.RECONNECT_PERIOD));
            return service.getConnectionState() == 2 && mMeter.isAutoSyncOn();
        }, 5000);
    }

    @Test(expected = BluetoothNotSupportedException.class)
    public void noAdapterStartDiscoveryThrows() throws Exception {
        // Without Bluetooth support the service is set up directly, with no bound application or
        // connection involved.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Robolectric.setupService(BluetoothService.class).startDiscovery();
    }
}
