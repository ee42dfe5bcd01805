/*
 * Builds SettingsActivity, clicks rows of its ListView by position and reads the intent each click
 * starts through the activity's shadow. pageOf builds the screen that intent names and returns the
 * HTML its WebView last loaded with a base URL. goOffline clears the active network, so page rows
 * show bundled pages instead of opening web links. The last test reads a row view straight from
 * the adapter and drives its spinner listener, comparing MeasurementFormatter output before and
 * after.
 */
package com.bosch.diy.plr.ui.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.ui.activity.WebviewPageActivity;
import com.bosch.diy.plr.ui.activity.connwizard.ConnectionWizardActivity;
import com.bosch.diy.plr.util.MeasurementFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each row of the settings list, tapped as a user taps it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity mActivity;
    private ListView mList;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        mList = (ListView) mActivity.findViewById(R.id.settings_list_view);
    }

    private Intent tapRow(int position) {
        // Position and id are passed as the same value; the shadow returns null if the click
        // started no activity.
        mList.performItemClick(null, position, position);
        return shadowOf(mActivity).getNextStartedActivity();
    }

    /** Opens the screen the intent names and returns the page its WebView shows. */
    private String pageOf(Intent intent) throws Exception {
        // The class named in the intent is loaded and checked as an Activity, so any page screen
        // can be built this way.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity page = Robolectric.buildActivity(screen, intent).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // Only content loaded through loadDataWithBaseURL shows up here.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void wizardRowOpensTheWizardAsTheNotificationBarDoes() {
        Intent intent = tapRow(0);
        assertEquals(ConnectionWizardActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.hasExtra("SPLASH_SCREEN"));
        // The default of true makes a missing or true extra fail, so only an explicit false
        // passes.
        assertFalse(intent.getBooleanExtra("SPLASH_SCREEN", true));
    }

    @Test
    public void offlinePageRowsShowTheirAssetPages() throws Exception {
        goOffline();
        // Offline, rows 1, 3, 4 and 5 show bundled HTML pages; row 2 is the support mail and is
        // checked separately.
        assertTrue(pageOf(tapRow(1)).contains("Frequently asked questions"));
        assertTrue(pageOf(tapRow(3)).contains("<h1>Imprint</h1>"));
        assertTrue(pageOf(tapRow(4)).contains("<h1>Privacy statement</h1>"));
        assertTrue(pageOf(tapRow(5)).contains("<h1>Licence agreement</h1>"));
    }

    @Test
    public void onlineImprintAndPrivacyOpenTheWebPages() {
        // Robolectric's default network is connected.
        Intent imprint = tapRow(3);
        // Online, rows 3 and 4 start ACTION_VIEW intents whose data is the URL string resource.
        assertEquals(Intent.ACTION_VIEW, imprint.getAction());
        assertEquals(mActivity.getString(R.string.url_imprint_mt2), imprint.getDataString());
        assertEquals(mActivity.getString(R.string.url_privacy_mt2), tapRow(4).getDataString());
    }

    @Test
    public void supportRowMailsTheDeviceSummary() {
        Intent mail = tapRow(2);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The recipient is percent-encoded inside the mailto URI.
        assertEquals("mailto:support%40example.com", mail.getDataString());
        assertEquals(mActivity.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Each value is matched with its trailing newline, so a longer value starting the same way
        // does not pass.
        assertTrue(body, body.contains("App version: 1.7.2\n"));
        assertTrue(body, body.contains("Model number: " + Build.MODEL + "\n"));
        // Robolectric's default locale is the United States, which gives this country line.
        assertTrue(body, body.contains("Country: United States\n"));
    }

    @Test
    public void licenceInfoRowShowsItsPage() throws Exception {
        Intent intent = tapRow(6);
        assertEquals(WebviewPageActivity.class.getName(), intent.getComponent().getClassName());
        // Row 6 opens WebviewPageActivity with its title in the TITLE extra.
        assertEquals("Licence info", intent.getStringExtra("TITLE"));
        assertTrue(pageOf(intent).contains("open source software"));
    }

    @Test
    public void decimalRowSetsTheDecimalPlacesOfFormattedValues() {
        // With the default of two decimals, 1.23456 is formatted as 1.23.
        assertEquals("1.23", MeasurementFormatter.format(1.23456f, mActivity));
        View row = mList.getAdapter().getView(7, null, mList);
        Spinner spinner = (Spinner) row.findViewById(R.id.decimal_spinner);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Selecting item 3 gives three decimals, so 1.23456 rounds to 1.235.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 3, 3);
        assertEquals("1.235", MeasurementFormatter.format(1.23456f, mActivity));
        // Only row 7 shows the spinner; on row 6 it is gone.
        assertEquals(View.GONE, mList.getAdapter().getView(6, null, mList)
                .findViewById(R.id.decimal_spinner).getVisibility());
    }
}
