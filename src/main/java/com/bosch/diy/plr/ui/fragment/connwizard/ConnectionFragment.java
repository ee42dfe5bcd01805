/*
 * Lists nearby Bluetooth devices found by the application's BluetoothService, and connects either
 * to the one the user taps or, when exactly one is listed, to that one automatically.
 * onViewCreated binds the views, starts discovery and attaches an adapter backed by mDevicesList.
 * The broadcast receiver is registered in onResume and unregistered in onPause; it rebuilds that
 * list from BluetoothService.getDeviceList() whenever the adapter state or the device list
 * changes. Both onItemClick and autoConnect match a listed entry to a BluetoothDevice by MAC
 * address. They then either connect to it or, when it is already the current device, open the
 * project home screen.
 */
package com.bosch.diy.plr.ui.fragment.connwizard;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.exc.BluetoothNotSupportedException;
import com.bosch.diy.plr.model.device.GLMDevice;
import com.bosch.diy.plr.service.bluetooth.BluetoothService;
import com.bosch.diy.plr.ui.activity.connwizard.ConnectionWizardActivity;
import com.bosch.diy.plr.ui.bluetooth.adapter.GLMDeviceArrayAdapter;
import com.bosch.diy.plr.ui.fragment.NotificationBarFragment;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Connection Fragment.
 * <p/>
 * This {@link Fragment} lists the discovered devices and connects to the one the user selects.
 * If exactly one device is found, it is connected automatically.
 */
public class ConnectionFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Log tag used for every error this fragment logs.
     */
    private static final String TAG = "com.bosch.diy.plr.ui.fragment.ConnectionFragment";
    /**
     * Backing list of the adapter. It is cleared and refilled in place so the adapter keeps the
     * same list instance, and it is sorted by name after each refill.
     */
    private final List<GLMDevice> mDevicesList = new ArrayList<>();
    private BluetoothService mBluetoothService;
    private ListView mDevices_list;
    private GLMDeviceArrayAdapter mDeviceArrayAdapter;
    /**
     * Status label bound in onViewCreated and rewritten by refreshDeviceList when two or more
     * devices are listed.
     */
    private TextView txtConnect;
    /**
     * Waiting views, shown while the list is empty and hidden once devices are listed.
     */
    private View view1, view2;

    /**
     * Bluetooth receiver
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On STATE_ON discovery is restarted. For any adapter state change, and for
            // DEVICE_LIST_UPDATED, the list is rebuilt. The other registered actions,
            // CONNECTION_STATUS_UPDATE and DEVICE_CONNECTED, match neither branch and change
            // nothing here.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // The ERROR default is returned when the extra is missing, and it never equals
                // STATE_ON.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    try {
                        mBluetoothService.startDiscovery();
                    } catch (BluetoothNotSupportedException e) {
                        Log.e(TAG, "Bluetooth Not Supported Exception", e);
                    }
                }
                refreshDeviceList();
            } else if ("DEVICE_LIST_UPDATED".equals(intent.getAction())) {
                refreshDeviceList();
            }
        }
    };

    /**
     * Creates a new instance of this fragment
     *
     * @return New instance of ConnectionFragment.
     */
    public static ConnectionFragment newInstance() {
        return new ConnectionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_connection, container, false);
    }

    /**
     * The position indexes the sorted mDevicesList, so the tapped GLMDevice is resolved first and
     * then matched by MAC address against the service's device list. If no address matches,
     * nothing happens. A connection state of 2 is treated as an existing connection, which is
     * dropped before connecting to a different device.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // sets the color for the selected item in List View
        mDevices_list.setItemChecked(position, true);

        // This is your clicked list item
        GLMDevice selectedDevice = mDeviceArrayAdapter.getItem(position);

        // check if there is an existing connection with another device
        boolean alreadyConnectedToAnotherDevice = (mBluetoothService.getConnectionState() == 2);

        // try to connect to the selected device
        for (BluetoothDevice device : BluetoothService.getDeviceList()) {
            // Only the first device with a matching address is used, because the break below ends
            // the loop.
            if (device.getAddress().equals(selectedDevice.getMacAddress())) {
                if (!mBluetoothService.isCurrentDevice(device)) {
                    // The shared flag is set to true when switching to a new device and to false
                    // when the tapped device is already current; autoConnect sets it the same way.
                    ConstantsUtils.mStopShowingDisconnectAlert = true;
                    if (alreadyConnectedToAnotherDevice) {
                        // The existing connection is closed before connect is called for the newly
                        // selected device.
                        mBluetoothService.disconnect();
                    }
                    mBluetoothService.connect(device);
                } else {
                    ConstantsUtils.mStopShowingDisconnectAlert = false;
                    // This device is already connected. show the home screen as is.
                    ((ConnectionWizardActivity) getActivity()).startProjectHomeActivity();
                }

                // device found
                break;
            }
        }
    }

    /**
     * Undoes part of onResume: the notification bar ignores the connecting message again, and the
     * receiver is unregistered so no list rebuild touches the views while the fragment is paused.
     */
    @Override
    public void onPause() {
        // Let the notification bar ignore the "Connecting..." message again once the fragment is hidden
        final NotificationBarFragment notificationBarFragment = (NotificationBarFragment) getActivity().getSupportFragmentManager().
                findFragmentById(R.id.fragment_notification_bar);
        // The notification bar fragment may be absent from the hosting activity, so it is only
        // updated when found.
        if (notificationBarFragment != null) {
            notificationBarFragment.ignoreConnectingMessage(true);
        }
        getActivity().unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {

        // As soon as the fragment is visible, let's change the status message to "Connecting..."
        final NotificationBarFragment notificationBarFragment = (NotificationBarFragment) getActivity().getSupportFragmentManager().
                findFragmentById(R.id.fragment_notification_bar);
        if (notificationBarFragment != null) {
            notificationBarFragment.ignoreConnectingMessage(false);
            notificationBarFragment.setIgnoreTouch(true);
        }
        // Four actions are routed to the one receiver, but only DEVICE_LIST_UPDATED and
        // ACTION_STATE_CHANGED lead to any work in onReceive.
        getActivity().registerReceiver(mReceiver, new IntentFilter("CONNECTION_STATUS_UPDATE"));
        getActivity().registerReceiver(mReceiver, new IntentFilter("DEVICE_LIST_UPDATED"));
        getActivity().registerReceiver(mReceiver, new IntentFilter("DEVICE_CONNECTED"));
        getActivity().registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        super.onResume();
    }

    /**
     * Views are looked up through the activity rather than the inflated view, so these ids must
     * exist in the activity's hierarchy once the fragment is attached. The list itself is filled
     * later by the receiver; if mDevicesList still holds entries from an earlier refresh, the
     * waiting views are hidden at once.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // animation for blue tooth icon
        final ImageView imageView = (ImageView) getActivity().findViewById(R.id.connection_status);
        final Animation connAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.conn_blink_anim);
        imageView.startAnimation(connAnim);
        imageView.setAnimation(connAnim);

        // connection status messages.
        txtConnect = (TextView) getActivity().findViewById(R.id.status_text);
        String type = getResources().getString(R.string.smartphone);
        // Tablets and phones get different wording substituted for the %@ placeholder in the
        // wizard label.
        if (DeviceUtils.isTablet(getActivity())) {
            type = getResources().getString(R.string.tablet);
        } else {
            type = getResources().getString(R.string.smartphone);
        }
        String str = getResources().getString(R.string.connectionwizard_label)
                .replace("%@", type);
        txtConnect.setText(str);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/boschsans_medium.ttf");
        txtConnect.setTypeface(font);
        // view for list of devices or for device connected
        view1 = getActivity().findViewById(R.id.view1);
        view2 = getActivity().findViewById(R.id.view2);
        // list of devices
        mDevices_list = (ListView) getActivity().findViewById(R.id.device_list_view);
        // Discovery is started only when the application supplies a service.
        mBluetoothService = ((BaseApplication) getActivity().getApplication()).getBluetoothService();
        if (mBluetoothService != null) {
            try {
                mBluetoothService.startDiscovery();
            } catch (BluetoothNotSupportedException e) {
                Log.e(TAG, "Bluetooth Not Supported Exception", e);
            }
        }
        mDeviceArrayAdapter = new GLMDeviceArrayAdapter(getActivity(), R.layout.item_device, 0, mDevicesList);
        mDevices_list.setAdapter(mDeviceArrayAdapter);
        mDevices_list.setOnItemClickListener(this);
        // Show waiting if array adapter is empty
        if (mDeviceArrayAdapter.getCount() > 0) {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        } else {
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refresh the list of devices
     */
    private synchronized void refreshDeviceList() {
        // clean the existing device list
        mDevicesList.clear();
        // Clearing and refilling both run under this method's lock, so overlapping refreshes
        // cannot mix entries.
        refreshDeviceList(BluetoothService.getDeviceList());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Refresh the list of devices
     *
     * @param deviceList the list of devices to refresh
     */
    private void refreshDeviceList(ArrayList<BluetoothDevice> deviceList) {
        // all devices are already cleaned by another refreshDeviceList() method above.
        for (BluetoothDevice device : deviceList) {
            // Each BluetoothDevice becomes a new GLMDevice holding only its name and MAC address,
            // the two fields that sorting and selection use.
            GLMDevice glmDevice = new GLMDevice();
            glmDevice.setName(device.getName());
            glmDevice.setMacAddress(device.getAddress());
            mDevicesList.add(glmDevice);
        }
        // sorting the list of device based on the name
        Collections.sort(mDevicesList, new Comparator<GLMDevice>() {
            @Override
            public int compare(GLMDevice lhs, GLMDevice rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });
        mDeviceArrayAdapter.notifyDataSetChanged();
        // With one device and a connection state other than 2, the waiting views hide and a
        // background thread auto-connects. With one device while in state 2, nothing further
        // changes. With two or more, the views hide and the label shows either the wizard text
        // (state 2) or the device-list prompt. With none, visibility and text are left as they
        // were.
        if (mDeviceArrayAdapter.getCount() == 1 && mBluetoothService.getConnectionState() != 2) {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            // The thread gets the raw deviceList, which autoConnect searches for the first adapter
            // entry's address.
            new AutoConnectThread(deviceList).start();
        } else if (mDeviceArrayAdapter.getCount() > 1) {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            if (mBluetoothService.getConnectionState() == 2) {
                String type = getActivity().getResources().getString(R.string.smartphone);
                if (DeviceUtils.isTablet(getActivity())) {
                    type = getResources().getString(R.string.tablet);
                } else {
                    type = getResources().getString(R.string.smartphone);
                }
                String str = getResources().getString(R.string.connectionwizard_label)
                        .replace("%@", type);
                txtConnect.setText(str);
            } else {

                txtConnect.setText(getResources().getString(R.string.list_of_devices));


            }
        }


    }

    /**
     * Auto connect to the first device in the device list
     * @param deviceList list of active devices
     */
    private void autoConnect(ArrayList<BluetoothDevice> deviceList) {
        // Uses only the adapter's first entry, which after sorting is first by name;
        // refreshDeviceList calls this when that entry is the only one. Unlike onItemClick, no
        // disconnect is made first. The home screen opens only when the device is current and the
        // connection state is 2.
        if (mDeviceArrayAdapter != null && mDeviceArrayAdapter.getCount() > 0) {
            GLMDevice selectedDevice = mDeviceArrayAdapter.getItem(0);
            // iterate over the device list
            for (BluetoothDevice device : deviceList) {
                if (device.getAddress().equals(selectedDevice.getMacAddress())) {
                    if (!mBluetoothService.isCurrentDevice(device)) {
                        ConstantsUtils.mStopShowingDisconnectAlert = true;
                        mBluetoothService.connect(device);
                    } else {
                        ConstantsUtils.mStopShowingDisconnectAlert = false;
                        // This device is already connected. show the home screen as is.
                        if (mBluetoothService.getConnectionState() == 2) {
                            ((ConnectionWizardActivity) getActivity()).startProjectHomeActivity();
                        }
                    }
                    // device found
                    break;
                }
            }
        }
    }

    /**
     * Runs autoConnect off the calling thread, and logs any exception under TAG instead of letting
     * it end the thread.
     */
    private class AutoConnectThread extends Thread {
        private static final long AUTO_CONNECT_DELAY = 15000L;
        private final ArrayList<BluetoothDevice> deviceList;

        AutoConnectThread(ArrayList<BluetoothDevice> deviceList) {
            this.deviceList = deviceList;
        }

        @Override
        public void run() {
            try {
               autoConnect(deviceList);
            } catch (Exception e) {
                Log.e(TAG, "InterruptedException ", e);
            }
        }
    }
}
