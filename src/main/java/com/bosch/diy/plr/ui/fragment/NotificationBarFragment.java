/*
 * Shows a status bar for the Bluetooth adapter and device connection: updateView reads the default
 * adapter, the application's BluetoothService and its current device, then sets the status text
 * and the two icons. It runs on every resume and on every CONNECTION_STATUS_UPDATE or adapter
 * state broadcast received while resumed. Before building the text it applies the language stored
 * in Session to the app's resources. Tapping the bar opens ConnectionWizardActivity unless touches
 * are ignored.
 */
package com.bosch.diy.plr.ui.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.Session;
import com.bosch.diy.plr.service.bluetooth.BluetoothService;
import com.bosch.diy.plr.ui.activity.connwizard.ConnectionWizardActivity;

import java.util.Locale;

public class NotificationBarFragment extends Fragment {

  private TextView mStatusTextView;
  /**
   * The view reference held by this instance of the fragment.
   */
  private View mView;
  /**
   * mBluetoothIcon shows whether the adapter is enabled; mBluetoothConnect shows the connected
   * icon or the connecting animation.
   */
  private ImageView mBluetoothConnect, mBluetoothIcon;
  /**
   * Built in onCreateView from two connecting frames and the connected icon, 300 ms each, looping
   * every 900 ms.
   */
  private AnimationDrawable mBTAnimation ;
  private static final String TAG = "NotificationBarFragment";
  /**
   * While true, a connecting state is shown as disconnected.
   */
  private boolean mIgnoreConnectingMessage;

  /**
   * When true, taps on the bar do nothing.
   */
  private boolean mIgnoreTouch ;

  /**
   * onCreateView sets the flag to true, so a call made before the view exists is overwritten.
   */
  public void ignoreConnectingMessage(boolean ignore) {
    mIgnoreConnectingMessage = ignore;
  }

  private boolean isIgnoreTouch() {
    return mIgnoreTouch;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    try {
      mView = inflater.inflate(R.layout.fragment_notification_bar, container, false);
    } catch (InflateException e) {
      Log.e(TAG, e.getMessage());
    }

    Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/boschsans_regular.ttf");
    mStatusTextView = (TextView) mView.findViewById(R.id.textview_notification);
    mStatusTextView.setTextColor(Color.parseColor("#12241b"));
    mStatusTextView.setTypeface(tf);
    mBluetoothIcon = (ImageView) mView.findViewById(R.id.imageview_bluetooth_icon);
    mBluetoothConnect = (ImageView) mView.findViewById(R.id.imageview_bluetooth_connect);
    mIgnoreConnectingMessage = true;
    //Connecting to Plr
    BitmapDrawable mbitmap1 = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_notification_bluetooth_connecting1);
    BitmapDrawable mbitmap2 = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_notification_bluetooth_connecting2);
    // create connected icon
    BitmapDrawable mbitmap3 = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_notification_bluetooth_connected);
    mBTAnimation = new AnimationDrawable();
    //add frames to the animation
    mBTAnimation.addFrame(mbitmap1, 300);
    mBTAnimation.addFrame(mbitmap2, 300);
    mBTAnimation.addFrame(mbitmap3, 300);
    mBTAnimation.setOneShot(false);

    mView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (!isIgnoreTouch()) {

          // When the host is already the wizard, matched by its class name text, it is finished
          // before a new wizard starts, so a tap inside the wizard replaces it instead of stacking
          // another.
          if (NotificationBarFragment.this.getActivity().getClass().toString().contains("ConnectionWizardActivity")) {
            NotificationBarFragment.this.getActivity().finish();
          }

          Intent intent = new Intent(getActivity(), ConnectionWizardActivity.class);
          intent.putExtra("SPLASH_SCREEN", false);
          getActivity().startActivity(intent);
        }
      }
    });

    return mView;
  }


  @Override
  public void onPause() {
    super.onPause();
    // Removes the receiver for both filters registered in onResume.
    getActivity().unregisterReceiver(mReceiver);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshes at once because broadcasts sent while paused were not received.
    updateView();
    IntentFilter filter = new IntentFilter("CONNECTION_STATUS_UPDATE");
    getActivity().registerReceiver(mReceiver, filter);
    filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    getActivity().registerReceiver(mReceiver, filter);

  }

  public void setIgnoreTouch(boolean mIgnoreTouch) {
    this.mIgnoreTouch = mIgnoreTouch;
  }

  private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      updateView();
    }
  };

  private void updateView() {

    String notificationText = "";

    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    Locale locale = null;

    // With no default adapter, no view is changed.
    if (mBluetoothAdapter != null) {

      if (!mBluetoothAdapter.isEnabled()) {
        mBluetoothIcon.setVisibility(View.GONE);
      } else {
        mBluetoothIcon.setVisibility(View.VISIBLE);
      }

      mBluetoothConnect.setVisibility(View.GONE);
      // A stored language becomes the default locale and is written into the base context's
      // resource configuration, so the getString calls below resolve in that language; with no
      // stored language the resources stay as they are.
      String lang = Session.getSession().getLanguage(getActivity());

      if (lang == null) {
        locale = getResources().getConfiguration().locale;
      } else {
        locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = getActivity().getBaseContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
      }
      BluetoothService bluetoothService = ((BaseApplication) getActivity().getApplicationContext()).getBluetoothService();
      // Without a service the icons are already updated, but the status text keeps its previous
      // value.
      if (null == bluetoothService) {
        return;
      }
      BluetoothDevice device = bluetoothService.getCurrentDevice();
      if (null == device) {
        mBluetoothConnect.setVisibility(View.GONE);
        mStatusTextView.setText(R.string.notification_disconnected);
        return;
      }

      // connection state 2: connected, 1: connecting
      if (bluetoothService.getConnectionState() == 2) {
        // Connected stops any running animation and replaces it with the static connected icon.
        notificationText = getResources().getString(R.string.notification_connected, device.getName());
        mBTAnimation.stop();
        mBluetoothIcon.setVisibility(View.VISIBLE);
        mBluetoothConnect.setVisibility(View.VISIBLE);
        mBluetoothConnect.setImageResource(R.drawable.ic_notification_bluetooth_connected);
      } else if (bluetoothService.getConnectionState() == 1 && !mIgnoreConnectingMessage) {
        notificationText = getResources().getString(R.string.notification_connecting, device.getName());
        mBluetoothIcon.setVisibility(View.VISIBLE);
        mBluetoothConnect.setVisibility(View.VISIBLE);
        mBluetoothConnect.setImageDrawable(mBTAnimation);

        // The start is posted 900 ms later on a Handler bound to the calling thread, which is the
        // main thread for lifecycle and receiver callbacks.
        if (!mBTAnimation.isRunning()) {
          //Start animation using handler delayed with 900 ms
          new Handler().postDelayed(new Runnable() {
            public void run() {
              mBTAnimation.start();
            }
          }, 900);
        }
      } else {
        // Any other state, including an ignored connecting state, shows disconnected and hides the
        // connect icon.
        notificationText = getResources().getString(R.string.notification_disconnected);
        mBluetoothConnect.setVisibility(View.GONE);
      }
      mStatusTextView.setText(notificationText);
    }
  }
}
