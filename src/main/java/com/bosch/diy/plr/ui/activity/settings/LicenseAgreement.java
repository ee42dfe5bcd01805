/*
 * Displays the license page for the current locale from the license/ asset folder inside a
 * WebView, with the same header, back control and English fallback as the other document screens.
 * onCreate asks getFilename for the locale's file name and reads it with readFile; if nothing
 * comes back, it reads license/en.html instead. The resulting text is loaded with the license/
 * folder as base URL, so relative links and images resolve there.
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

public class LicenseAgreement extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imprint);
        // The back area ends this activity, returning to the screen that started it.
        RelativeLayout relativeLayoutBack = (RelativeLayout) findViewById(R.id.layout_cancel);

        relativeLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setAppLocale();
        TextView textViewProjectName = (TextView) findViewById(R.id.txt_proj_title);
        textViewProjectName.setText(R.string.license_agreement);

        WebView webView = (WebView) findViewById(R.id.webview);

        Typeface bosch_Font_Light = Typeface.createFromAsset(getAssets(), "fonts/boschsans_light.ttf");
        TextView txt_back = (TextView) findViewById(R.id.txt_cancel);
        txt_back.setTypeface(bosch_Font_Light);
        txt_back.setText(R.string.back);
        ImageView settingsIcon = (ImageView)findViewById(R.id.img_settings);
        // INVISIBLE hides the settings icon but keeps its space, so the header layout does not
        // shift.
        settingsIcon.setVisibility(View.INVISIBLE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(0x00000000);


        Locale currentLocale = Locale.getDefault();
        String html_doc_text = readFile("license/"+getFilename(currentLocale));

        // Missing, unreadable and empty assets all give an empty string here. For example, fr_FR
        // looks for license/fr_fr.html and, if that is absent, shows license/en.html.
        if (html_doc_text.isEmpty()) {
            html_doc_text = readFile("license/"+getFilename(null)); // always use English version as backup.
        }

        String base_path = "file:///android_asset/license/";
        webView.loadDataWithBaseURL(base_path, html_doc_text, null, "UTF-8", null);
    }

    private String getFilename(Locale locale) {
        // Unlike the imprint and privacy pages, there is no latest/ subfolder; the files sit
        // directly in license/.
        String filename = "%s.html"; // e.g. en_us.html
        return String.format(filename,
                             locale != null ? locale.toString().toLowerCase(Locale.US) : "en");
    }

    /**
     * Returns the asset text with each line ending in a line break, or a partial or empty string if an
     * IOException occurs.
     */
    private String readFile(String file) {
        final String LOG_TAG = "";
        InputStream inputStreamReader = null;
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            inputStreamReader = getAssets().open(file);
            // Decoding is fixed to UTF-8 regardless of the platform's default charset.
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
