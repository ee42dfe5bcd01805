package com.bosch.diy.plr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bosch.diy.plr.service.bluetooth.BluetoothService;
import com.bosch.diy.plr.ui.fragment.connwizard.DemoMeasurementFragment;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.mtprotocol.standin.StandInLaserMeter;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The start: runs the app under Robolectric the way a user starts it. It does only the system's
 * part (permissions granted, Bluetooth on with one bonded stand-in meter wired to its socket; the
 * app binds BluetoothService itself), launches the manifest's launcher activity and follows each
 * activity the app starts up to the project home. While the wizard's demo screen shows, the meter
 * sends one distance. Each screen's visible texts are printed and the screen saved under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static final String HOME = "ProjectHomeActivity";

    private ActivityController<? extends Activity> mCurrent;
    private int mShots;

    public static void main(String[] args) {
        // This must be set before the run starts so that the app's bindService calls really run
        // the service. The exit code is 1 on any failure.
        System.setProperty("robolectric.bindRealServices", "true");
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:13:43:0A:1B:2C");
        shadowOf(device).setName("Laser meter A");
        StandInLaserMeter meter = bondStandInMeter(device);
        meter.start();
        // the connect takes its time, as over the air: long enough to see the wizard's list
        ShadowBluetoothSocket socket = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        // Connecting stays blocked until unblockConnect, which runs only after the wizard screen
        // has been saved.
        socket.blockConnect();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        idleFor(1500); // the splash animations end after 1 s
        show("splash");

        // This is a wall-clock budget for the whole walk; running over it fails with the name of
        // the stuck screen.
        long end = System.currentTimeMillis() + 60000;
        while (!name().equals(HOME)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("stuck on " + name());
            // This takes the intent off the queue, while the peek calls below leave it there for
            // this call.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                open(next);
                if (name().equals(HOME)) {
                    idleFor(1000);
                    show("home");
                } else {
                    // step through the wizard's messages until the meter is listed
                    ListView list = (ListView) mCurrent.get().findViewById(R.id.device_list_view);
                    long until = System.currentTimeMillis() + 5000;
                    // Main-looper tasks run one at a time. When the looper is idle, the thread
                    // sleeps 5 ms so the Bluetooth threads can post. After 5 s the screen is saved
                    // anyway, even with an empty list.
                    while (list.getCount() == 0 && System.currentTimeMillis() < until) {
                        if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
                        else shadowOf(Looper.getMainLooper()).runOneTask();
                    }
                    show("wizard");
                    socket.unblockConnect();
                }
            } else if (name().equals("ConnectionWizardActivity") && demoShows() && meter.isAutoSyncOn()) {
                idleFor(100);
                show("demo");
                meter.measure(StandInLaserMeter.DISTANCE, 2.345f, 0f, 0f);
                waitFor(() -> !demoShows() || demoMeasured(), 5000);
                show("demo-measured");
                // Each check advances the looper by 500 ms until the app queues its next activity,
                // for up to 20 s.
                waitFor(() -> { idleFor(500); return shadowOf(app).peekNextStartedActivity() != null; }, 20000);
            } else {
                idleFor(100);
                Thread.sleep(20);
                // A finishing activity with nothing queued means the chain to the home screen is
                // broken.
                if (mCurrent.get().isFinishing() && shadowOf(app).peekNextStartedActivity() == null) {
                    throw new AssertionError(name() + " finished without starting another screen");
                }
            }
        }
    }

    /**
     * The system's part before the launcher starts: the app's permissions granted, Bluetooth on with
     * this device bonded and its RFCOMM socket wired to a stand-in meter (returned, not started), and
     * BluetoothService bound to BaseApplication (the app binds it; Robolectric runs the binding).
     */
    public static StandInLaserMeter bondStandInMeter(BluetoothDevice device) throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // The meter is wired to this socket's streams; the app's own connect is expected to get
        // the same socket.
        ShadowBluetoothSocket socket = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        // the app's static state outlives a Robolectric test: a new system has seen no device yet
        BluetoothService.getDeviceList().clear();
        ConstantsUtils.INTIAL_CONNECTION_SCREEN = false;
        // The service comes from the app's own binding; the wait fails after 3 s if it never
        // binds.
        waitFor(() -> app.getBluetoothService() != null, 3000);
        return new StandInLaserMeter(socket.getOutputStreamSink(), socket.getInputStreamFeeder(), 4711);
    }

    /** A plain activity in front, as BaseApplication.getActivity gives it to the services. */
    public static Activity frontActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((BaseApplication) RuntimeEnvironment.getApplication()).setActivity(activity);
        return activity;
    }

    /** Runs the service on the intent and returns the last broadcast the app sent. */
    public static Intent runService(Class<? extends IntentService> service, Intent intent) {
        // handleIntent runs the service on this thread. Broadcasts accumulate, so the last one
        // belongs to this call. With no broadcast at all, get(-1) throws
        // IndexOutOfBoundsException.
        Robolectric.buildIntentService(service, intent).create().handleIntent();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    private String name() {
        return mCurrent.get().getClass().getSimpleName();
    }

    /** The system's part of starting an activity: the one in front pauses, the new one comes up. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws ClassNotFoundException {
        // The intent must be explicit; without a component, getComponent() is null and this
        // throws.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> previous = mCurrent;
        // The order follows the platform: the old activity pauses, the new one is set up to
        // resumed, and only then does the old one stop. It is destroyed only when finishing, so an
        // unfinished one stays stopped as if on the back stack.
        if (previous != null) previous.pause();
        mCurrent = Robolectric.buildActivity(type, intent).setup();
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) previous.destroy();
        }
        System.out.println("== " + name() + " started" + (intent.getExtras() == null ? "" : " with " + intent.getExtras()));
    }

    private boolean demoShows() {
        return mCurrent.get().findViewById(R.id.measure_view) != null
                && ((android.support.v4.app.FragmentActivity) mCurrent.get()).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_project_container) instanceof DemoMeasurementFragment;
    }

    private boolean demoMeasured() {
        TextView success = (TextView) mCurrent.get().findViewById(R.id.measure_success);
        return success != null && success.getText().length() > 0;
    }

    /** Prints the screen's visible texts and saves it as target/screen-N-label.png. */
    private void show(String label) throws Exception {
        View root = mCurrent.get().getWindow().getDecorView();
        // Measuring and laying out at the current size places views that changed since the last
        // layout. A size of 0 would make createBitmap throw.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        System.out.println("-- screen " + (++mShots) + " (" + label + ", " + name() + "):");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The running count keeps the files in
        // screen order.
        File file = new File("target", "screen-" + mShots + "-" + label + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void printTexts(View view) {
        // A hidden view drops its whole subtree from the printout.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static void idleFor(long millis) {
        // This advances only the paused main looper's clock; background threads keep real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background threads (the Bluetooth link) work while the main looper runs. */
    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // The deadline is wall-clock time. The condition runs on the test thread, checked before
        // each sleep-and-idle round.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
