package com.bosch.diy.plr.service.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.bosch.diy.plr.Session;
import com.bosch.diy.plr.exc.BluetoothNotSupportedException;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.mtprotocol.MtConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps the Bluetooth link to the laser meter: finds meters, connects over an RFCOMM socket and
 * hands its streams on as an MtConnection. The connection state is 0 (disconnected),
 * 1 (connecting) or 2 (connected); each change is broadcast as CONNECTION_STATUS_UPDATE with
 * CONNECTION_STATUS. The last connected meter is kept in the Session for the auto reconnect.
 */
public class BluetoothService extends Service {

    private static final String TAG = "BluetoothService";

    /**
     * Serial port profile, which the meter offers.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Devices bonded or found by discovery, shared with the connection wizard.
     */
    private static final ArrayList<BluetoothDevice> sDeviceList = new ArrayList<>();

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BluetoothAdapter mAdapter;
    private BluetoothSocket mSocket;
    private MtConnection mConnection;
    /**
     * Volatile because both the connect thread and the main thread write it, and it is read
     * without the lock.
     */
    private volatile BluetoothDevice mCurrentDevice;
    private volatile int mConnectionState;
    private boolean mAutoReconnect;

    public class LocalBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    /**
     * The open socket's streams. The end of the input stream, or an error reading it, is the
     * link lost (see onLinkLost).
     */
    private class SocketConnection implements MtConnection {

        private final BluetoothSocket mSocket;

        SocketConnection(BluetoothSocket socket) {
            mSocket = socket;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            final InputStream in = mSocket.getInputStream();
            // InputStream's bulk reads go through read() too
            return new InputStream() {
                @Override
                public int read() throws IOException {
                    try {
                        int b = in.read();
                        // The end of the stream reports the lost link and still returns -1 to the
                        // reader.
                        if (b < 0) onLinkLost(SocketConnection.this);
                        return b;
                    } catch (IOException e) {
                        // Rethrown so the reader also sees the error.
                        onLinkLost(SocketConnection.this);
                        throw e;
                    }
                }
            };
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return mSocket.getOutputStream();
        }

        @Override
        public void close() {
            closeQuietly(mSocket);
        }
    }

    private final BroadcastReceiver mDiscoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            }
        }
    };

    private final Runnable mReconnect = new Runnable() {
        @Override
        public void run() {
            startAutoReconnect();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        // a new service starts with no devices found
        sDeviceList.clear();
        registerReceiver(mDiscoveryReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first; disconnect then still broadcasts state 0.
        unregisterReceiver(mDiscoveryReceiver);
        disconnect();
        super.onDestroy();
    }

    public static ArrayList<BluetoothDevice> getDeviceList() {
        return sDeviceList;
    }

    /**
     * Adds a named device not yet listed and tells the wizard.
     */
    private void addDevice(BluetoothDevice device) {
        // Devices without a name are skipped.
        if (device == null || device.getName() == null) return;
        synchronized (sDeviceList) {
            for (BluetoothDevice listed : sDeviceList) {
                // One entry per address.
                if (listed.getAddress().equals(device.getAddress())) return;
            }
            sDeviceList.add(device);
        }
        // Sent only when a device was added, and outside the lock.
        sendBroadcast(new Intent(ConstantsUtils.ACTION_DEVICE_LIST_UPDATED));
    }

    /**
     * Lists the bonded devices, then searches for others; each one found is added to the list.
     *
     * @throws BluetoothNotSupportedException when the device has no Bluetooth adapter
     */
    public void startDiscovery() throws BluetoothNotSupportedException {
        if (mAdapter == null) throw new BluetoothNotSupportedException();
        Set<BluetoothDevice> bonded = mAdapter.getBondedDevices();
        if (bonded != null) {
            for (BluetoothDevice device : bonded) addDevice(device);
        }
        // the wizard asks before it registers for the list (onViewCreated, then onResume): tell it again after
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                sendBroadcast(new Intent(ConstantsUtils.ACTION_DEVICE_LIST_UPDATED));
            }
        });
        // A discovery already running goes on, and its finds arrive through mDiscoveryReceiver.
        if (!mAdapter.isDiscovering()) mAdapter.startDiscovery();
    }

    /**
     * Connects on a worker thread: state 1 at once, then 2 once the socket is open, or 0.
     */
    public void connect(final BluetoothDevice device) {
        if (device == null || mAdapter == null) return;
        // Set before the thread starts; the thread checks it to tell whether a later connect or
        // disconnect replaced this attempt.
        mCurrentDevice = device;
        setConnectionState(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Discovery is cancelled because it slows down connecting.
                mAdapter.cancelDiscovery();
                BluetoothSocket socket = null;
                try {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // Blocks until the socket is open or the attempt fails.
                    socket.connect();
                } catch (IOException e) {
                    Log.e(TAG, "Connect to " + device.getAddress() + " failed", e);
                    closeQuietly(socket);
                    // Only the latest attempt resets the state and schedules a retry; a replaced
                    // attempt fails silently.
                    if (mCurrentDevice == device) {
                        mCurrentDevice = null;
                        setConnectionState(0);
                        // Retried after RECONNECT_PERIOD only while auto reconnect is on; a
                        // success or disconnect() turns it off.
                        if (mAutoReconnect) mHandler.postDelayed(mReconnect, ConstantsUtils.RECONNECT_PERIOD);
                    }
                    return;
                }
                // Same lock as disconnect(), onLinkLost() and getConnection().
                synchronized (BluetoothService.this) {
                    // dropped when disconnect() or another connect came meanwhile
                    if (mCurrentDevice != device) {
                        closeQuietly(socket);
                        return;
                    }
                    // a link to another meter is closed first
                    if (mConnection != null && mSocket != socket) mConnection.close();
                    mSocket = socket;
                    mConnection = new SocketConnection(socket);
                    mAutoReconnect = false;
                    // The saved address is what startAutoReconnect connects to.
                    Session.getSession().setCurrentDeviceAddress(BluetoothService.this, device.getAddress());
                    Session.getSession().setCurrentDeviceName(BluetoothService.this, device.getName());
                    setConnectionState(2);
                }
                sendBroadcast(new Intent(ConstantsUtils.ACTION_DEVICE_CONNECTED)
                        .putExtra(ConstantsUtils.EXTRA_DEVICE, device));
            }
        }, "Bluetooth connect").start();
    }

    private static void closeQuietly(BluetoothSocket socket) {
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "Socket close failed", e);
        }
    }

    /**
     * Closes the link and stops the auto reconnect.
     */
    public void disconnect() {
        // Cleared first so a failing attempt schedules no retry; a retry already queued is
        // removed.
        mAutoReconnect = false;
        mHandler.removeCallbacks(mReconnect);
        synchronized (this) {
            // A connect still in progress sees this and closes its socket.
            mCurrentDevice = null;
            if (mConnection != null) mConnection.close();
            mConnection = null;
            mSocket = null;
        }
        setConnectionState(0);
    }

    /**
     * The meter went away while connected: state 0, then the auto reconnect to it. Nothing after
     * disconnect() or once another link replaced this one.
     */
    private void onLinkLost(MtConnection connection) {
        synchronized (this) {
            // Ignored for a link already replaced or closed by disconnect(), and unless connected.
            // The close() below makes the pending read fail, which comes back here and returns.
            if (mConnection != connection || mConnectionState != 2) return;
            connection.close();
            mConnection = null;
            mSocket = null;
        }
        mCurrentDevice = null;
        setConnectionState(0);
        // The first attempt runs at once; further ones follow every RECONNECT_PERIOD through the
        // failure path of connect.
        mHandler.post(mReconnect);
    }

    /**
     * Connects to the meter last connected, kept in the Session, retrying every RECONNECT_PERIOD
     * until it is connected or disconnect is called.
     */
    public void startAutoReconnect() {
        String address = Session.getSession().getCurrentDeviceAddress(this);
        // Only from state 0, and only with a saved meter.
        if (address == null || mAdapter == null || mConnectionState != 0) return;
        mAutoReconnect = true;
        // getRemoteDevice throws IllegalArgumentException for a malformed address.
        connect(mAdapter.getRemoteDevice(address));
    }

    private void setConnectionState(int state) {
        mConnectionState = state;
        // Broadcast on every call, also when the state is unchanged.
        sendBroadcast(new Intent(ConstantsUtils.ACTION_CONNECTION_STATUS_UPDATE)
                .putExtra(ConstantsUtils.EXTRA_CONNECTION_STATUS, state));
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    public boolean isConnected() {
        return mConnectionState == 2;
    }

    /**
     * Synchronized so it sees the connection that the connect thread sets under the lock.
     */
    public synchronized MtConnection getConnection() {
        return mConnection;
    }

    public BluetoothDevice getCurrentDevice() {
        return mCurrentDevice;
    }

    public boolean isCurrentDevice(BluetoothDevice device) {
        BluetoothDevice current = mCurrentDevice;
        // Compared by address, so another object for the same meter matches.
        return current != null && device != null && current.getAddress().equals(device.getAddress());
    }
}
