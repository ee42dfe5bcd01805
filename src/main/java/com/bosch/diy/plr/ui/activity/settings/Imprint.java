/*
 * Shows a locale-specific HTML page from the app's assets in a WebView, under a titled header with
 * a back control. onCreate sets up the header, then getFilename turns the default locale into a
 * path under imprint/latest/ and readFile loads that asset as text. An empty result triggers a
 * second read of the English page before the text goes to the WebView.
 */
package com.bosch.diy.plr.ui.activity.settings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.ui.activity.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class Imprint extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imprint);
        RelativeLayout relativeLayoutBack = (RelativeLayout) findViewById(R.id.layout_cancel);

        relativeLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setAppLocale();
        TextView textViewProjectName = (TextView) findViewById(R.id.txt_proj_title);
        textViewProjectName.setText(getResources().getString(R.string.imprint));

        WebView webView = (WebView) findViewById(R.id.webview);

        Typeface bosch_Font_Light = Typeface.createFromAsset(getAssets(), "fonts/boschsans_light.ttf");
        TextView txt_back = (TextView) findViewById(R.id.txt_cancel);
        txt_back.setTypeface(bosch_Font_Light);
        txt_back.setText(R.string.back);
        ImageView settingsIcon = (ImageView)findViewById(R.id.img_settings);
        settingsIcon.setVisibility(View.INVISIBLE);

        webView.getSettings().setJavaScriptEnabled(true);
        // Alpha 0 makes the WebView background fully transparent, so the layout behind it shows
        // through.
        webView.setBackgroundColor(0x00000000);

        Locale currentLocale = Locale.getDefault();
        String html_doc_text = readFile("imprint/"+getFilename(currentLocale));

        // Example: default locale de_DE reads imprint/latest/de_de.html. If that asset is missing,
        // open throws, readFile returns an empty string, and latest/en.html is read instead. A
        // partly read file is not empty, so it is kept.
        if (html_doc_text.isEmpty()) {
            html_doc_text = readFile("imprint/"+getFilename(null)); // always use English version as backup.
        }

        String base_path = "file:///android_asset/imprint/";
        // Relative references in the page resolve against the imprint/ asset folder, not its
        // latest/ subfolder.
        webView.loadDataWithBaseURL(base_path, html_doc_text, null, "UTF-8", null);
    }

    private String getFilename(Locale locale) {
        String filename = "latest/%s.html"; // e.g. latest/en_us.html
        // Lowercasing with US rules keeps the name independent of the device's case mapping; null
        // selects en.
        return String.format(filename,
                             locale != null ? locale.toString().toLowerCase(Locale.US) : "en");
    }

    /**
     * Returns the whole asset as one string, or whatever was read before an IOException. Line
     * breaks are kept as newline characters, so text spanning lines stays separated.
     */
    private String readFile(String file) {
        final String LOG_TAG = "";
        InputStream inputStreamReader = null;
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            // A missing asset throws here, which leaves the builder empty.
            inputStreamReader = getAssets().open(file);

            bufferedReader = new BufferedReader(new InputStreamReader(inputStreamReader, "UTF-8"));
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                stringBuilder.append(str).append('\n');
            }
            bufferedReader.close();
        } catch (IOException e) {
            Log.e(LOG_TAG, "IOException ", e);
        }

        return stringBuilder.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
