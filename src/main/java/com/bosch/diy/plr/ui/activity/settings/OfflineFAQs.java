/*
 * Presents the offline FAQ as HTML from the FAQ/ asset folder in a WebView, behind a header titled
 * from the faq string and a back control that finishes the activity. The default locale picks the
 * file through getFilename, and readFile turns the asset into one string. An empty string triggers
 * a retry with FAQ/en.html. Whichever file the text came from, it is loaded with FAQ/ as base URL.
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

public class OfflineFAQs extends BaseActivity {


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
        textViewProjectName.setText(getResources().getString(R.string.faq));
        WebView webView = (WebView) findViewById(R.id.webview);

        Typeface bosch_Font_Light = Typeface.createFromAsset(getAssets(), "fonts/boschsans_light.ttf");
        TextView txt_back = (TextView) findViewById(R.id.txt_cancel);
        txt_back.setTypeface(bosch_Font_Light);
        txt_back.setText(R.string.back);
        ImageView settingsIcon = (ImageView)findViewById(R.id.img_settings);
        settingsIcon.setVisibility(View.INVISIBLE);

        // JavaScript is turned on so scripts inside the FAQ HTML can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(0x00000000);

        Locale currentLocale = Locale.getDefault();
        String html_doc_text = readFile("FAQ/"+getFilename(currentLocale));

        // With locale es_ES the first read targets FAQ/es_es.html. Only an empty result reaches
        // this branch; a partial one does not.
        if (html_doc_text.isEmpty()) {
            // try English as second choice
            html_doc_text = readFile("FAQ/"+getFilename(null)); // always use English version as backup.
        }

        String base_path = "file:///android_asset/FAQ/";
        // A null MIME type makes the WebView treat the data as HTML, and the trailing null
        // supplies no history URL.
        webView.loadDataWithBaseURL(base_path, html_doc_text, null, "UTF-8", null);
    }

    private String getFilename(Locale locale) {
        String filename = "%s.html"; // e.g. en.html
        // An en_GB locale becomes en_gb.html; Locale.US keeps this lowercase form the same
        // whatever the device language.
        return String.format(filename,
                             locale != null ? locale.toString().toLowerCase(Locale.US)
                                            : "en");
    }

    /**
     * Concatenates the lines, each ending in a newline; on an IOException it returns whatever was
     * read so far.
     */
    private String readFile(String file) {
        final String LOG_TAG = "";
        InputStream inputStreamReader = null;
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            // AssetManager.open throws for a missing file, so the catch leaves the builder empty
            // and the caller falls back.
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
