/*
 * Renders the privacy statement for the current locale from assets under privacy/latest/ in a
 * WebView, framed by a header and back control like the other document screens. onCreate sets up
 * the views, builds the file name with getFilename, and reads the asset with readFile. When that
 * yields nothing, it reads the English page privacy/latest/en.html. The text is shown with
 * privacy/ as the base URL.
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

public class PrivacyPolicy extends BaseActivity {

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
        textViewProjectName.setText(getResources().getString(R.string.privacy_statement));

        WebView webView = (WebView) findViewById(R.id.webview);

        Typeface bosch_Font_Light = Typeface.createFromAsset(getAssets(), "fonts/boschsans_light.ttf");
        TextView txt_back = (TextView) findViewById(R.id.txt_cancel);
        txt_back.setTypeface(bosch_Font_Light);
        txt_back.setText(R.string.back);
        // The settings icon is hidden with INVISIBLE, not GONE, so its slot in the header stays.
        ImageView settingsIcon = (ImageView)findViewById(R.id.img_settings);
        settingsIcon.setVisibility(View.INVISIBLE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(0x00000000);

        Locale currentLocale = Locale.getDefault();
        // Example: it_IT gives privacy/latest/it_it.html. A language-only name such as it.html is
        // never tried; only this exact name and then English are read.
        String html_doc_text = readFile("privacy/"+getFilename(currentLocale));

        // An asset that exists but is empty also lands here, just like a missing one.
        if (html_doc_text.isEmpty()) {
            html_doc_text = readFile("privacy/"+getFilename(null)); // always use English as backup.
        }

        // Relative resources in the HTML are looked up from privacy/, one level above the latest/
        // folder the page itself came from.
        String base_path = "file:///android_asset/privacy/";
        webView.loadDataWithBaseURL(base_path, html_doc_text, null, "UTF-8", null);
    }

    private String getFilename(Locale locale) {
        String filename = "latest/%s.html"; // e.g. latest/en_us.html
        return String.format(filename,
                             locale != null ? locale.toString().toLowerCase(Locale.US) : "en");
    }

    /**
     * Returns the asset contents, each line ending in a line break, or partial text after an
     * IOException.
     */
    private String readFile(String file) {
        final String LOG_TAG = "";
        InputStream inputStreamReader = null;
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            // A missing file ends the read here with an exception; nothing has been appended, so
            // the result is empty.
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
