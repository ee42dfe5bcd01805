/*
 * Builds the settings menu: a list of labelled entries whose row positions map to actions in one
 * item-click listener. onCreate sets up the back control, the header and the adapter. Depending on
 * the row, a tap starts a document screen, the connection wizard or a license viewer; composes a
 * support email with device details from getDataForMail; or, when the device is online, opens a
 * web page. onResume calls setAppLocale and then sets the header title each time the screen
 * returns to the front.
 */
package com.bosch.diy.plr.ui.activity.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.ui.activity.BaseActivity;
import com.bosch.diy.plr.ui.activity.WebviewPageActivity;
import com.bosch.diy.plr.ui.activity.connwizard.ConnectionWizardActivity;
import com.bosch.diy.plr.ui.settings.adapter.SettingsArrayAdapter;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The log tag is the fully qualified class name.
     */
    private static final String TAG = SettingsActivity.class.getName();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        RelativeLayout relativeLayoutBack = (RelativeLayout) findViewById(R.id.layout_cancel);
        relativeLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen opened the settings.
                finish();
            }
        });
        Typeface bosch_Font_Light = Typeface.createFromAsset(getAssets(), "fonts/boschsans_light.ttf");

        TextView txt_back = (TextView) findViewById(R.id.txt_cancel);
        txt_back.setTypeface(bosch_Font_Light);
        txt_back.setText(R.string.back);

        ImageView settingsIcon = (ImageView)findViewById(R.id.img_settings);
        // INVISIBLE rather than GONE leaves the header's layout unchanged.
        settingsIcon.setVisibility(View.INVISIBLE);


        ListView lvSettings = (ListView) findViewById(R.id.settings_list_view);

        // The order of these adds fixes each row's position, and the click switch below relies on
        // those positions. Moving an entry here means moving its case too.
        List<String> settingsList = new ArrayList<String>();

        settingsList.add(getResources().getString(R.string.show_connection_wizard));
        settingsList.add(getResources().getString(R.string.faq));
        settingsList.add(getResources().getString(R.string.support));
        settingsList.add(getResources().getString(R.string.imprint));
        settingsList.add(getResources().getString(R.string.privacy_statement));
        settingsList.add(getResources().getString(R.string.license_agreement));
        settingsList.add(getResources().getString(R.string.license_info));
        // Position 7 has no case in the listener, so a tap on it starts nothing from there.
        settingsList.add(getResources().getString(R.string.decimal));

        SettingsArrayAdapter adapter = new SettingsArrayAdapter(this, R.layout.item_settings, R.id.itemName, settingsList);
        lvSettings.setAdapter(adapter);

        lvSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the tapped row's position in settingsList, from 0 to 7.
                switch (i) {
                    case 0:
                        // Opens the wizard the way the notification bar does: back to this screen.
                        Intent wizard = new Intent(SettingsActivity.this, ConnectionWizardActivity.class);
                        wizard.putExtra(ConstantsUtils.EXTRA_SPLASH_SCREEN, false);
                        startActivity(wizard);
                        break;
                    case 1:
                        // The FAQ always comes from the assets, whatever the connectivity.
                        Intent intent = new Intent(SettingsActivity.this, OfflineFAQs.class);
                        startActivity(intent);
                        break;
                    case 2:
                        try {
                            // SENDTO with a mailto URI targets only apps that handle mailto, and
                            // Uri.encode escapes the address taken from resources. If no such app
                            // exists, the exception is logged and nothing opens.
                            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                            emailIntent.setData(Uri.parse("mailto:" + Uri.encode(getResources().getString(R.string.emailid))));
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                            emailIntent.putExtra(Intent.EXTRA_TEXT, getDataForMail());
                            startActivity(emailIntent);
                        }
                        catch (ActivityNotFoundException e) {
                            Log.e(TAG, " ActivityNotFoundException ", e);
                        }
                        break;
                    // The connectivity check chooses between the offline asset copy in Imprint and
                    // the online page, which opens in an external viewer through ACTION_VIEW.
                    case 3:
                        // Offline: the page from the assets; online: the web page
                        if (!DeviceUtils.isDeviceConnectedToInternet(SettingsActivity.this)) {
                            Intent intentImprint = new Intent(getApplicationContext(), Imprint.class);
                            startActivity(intentImprint);
                        } else {
                            //Open web page
                            try {
                                Intent web = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(getResources().getString(R.string.url_imprint_mt2)));
                                // If no app can view the URL, the exception is only logged.
                                startActivity(web);
                            } catch (ActivityNotFoundException e) {
                                Log.e(TAG, "ActivityNotFoundException ", e);
                            }
                        }
                        break;
                    // Same offline/online split as the imprint entry, using PrivacyPolicy and the
                    // privacy URL.
                    case 4:
                        // Offline: the page from the assets; online: the web page
                        if (!DeviceUtils.isDeviceConnectedToInternet(SettingsActivity.this)) {
                            Intent intentPrivacy = new Intent(getApplicationContext(), PrivacyPolicy.class);
                            startActivity(intentPrivacy);
                        } else {
                            //Open web page
                            try {
                                Intent web = new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse(getResources().getString(R.string.url_privacy_mt2)));
                                startActivity(web);
                            } catch (ActivityNotFoundException e) {
                                Log.e(TAG, "ActivityNotFoundException ", e);
                            }
                        }
                        break;
                    case 5:
                        // Opens the local license agreement directly; this entry has no online
                        // branch.
                        Intent intentLicence = new Intent(SettingsActivity.this, LicenseAgreement.class);
                        startActivity(intentLicence);
                        break;
                    // The TITLE and FILENAME extras carry a heading and a file name from resources
                    // to WebviewPageActivity.
                    case 6:
                        //Load License info doc
                        Intent licence = new Intent(SettingsActivity.this, WebviewPageActivity.class);
                        licence.putExtra("TITLE", getResources().getString(R.string.license_info));
                        licence.putExtra("FILENAME",getResources().getString(R.string.html_license_doc));
                        startActivity(licence);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Builds the email body with one line per item in the form label: value. Each label comes from
     * string resources and each line ends in a newline.
     */
    private String getDataForMail(){
        String appVersionMsg = "";
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 requests only the basic package info, which includes versionName.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String version = packageInfo.versionName;
        String model_manufacturer = android.os.Build.MANUFACTURER;
        String model_no = android.os.Build.MODEL;
        String os_version = Build.VERSION.RELEASE;
        String locale = Locale.getDefault().getLanguage();
        String country = Resources.getSystem().getConfiguration().locale.getCountry();
        // The language comes from the default locale but the country from the system
        // configuration. For example, language de with system country AT gives a Locale whose
        // display country in US English is Austria.
        Locale loc = new Locale(locale, country);
        String countryname = loc.getDisplayCountry(Locale.US);

        // Five lines are appended in a fixed order: app version, manufacturer, model number, OS
        // release and country.
        appVersionMsg = appVersionMsg + getResources().getString(R.string.app_version) + ": " + version + "\n";
        appVersionMsg = appVersionMsg + getResources().getString(R.string.model) + ": " + model_manufacturer + "\n";
        appVersionMsg = appVersionMsg + getResources().getString(R.string.model_no) + ": " + model_no + "\n";
        appVersionMsg = appVersionMsg + getResources().getString(R.string.os_version) + ": " + os_version + "\n";
        appVersionMsg = appVersionMsg + getResources().getString(R.string.country) + ": " + countryname + "\n";

        return appVersionMsg;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set here rather than in onCreate, so it is fetched again after setAppLocale
        // each time the activity resumes, for example when returning from a submenu.
        setAppLocale();
        TextView textViewProjectName = (TextView) findViewById(R.id.txt_proj_title);
        textViewProjectName.setText(getResources().getString(R.string.settings));
    }


}
