/*
 * Shows a bundled HTML page: the header text and the asset path come from intent extras, and the
 * asset is read into a string and loaded into a WebView whose relative links resolve against the
 * asset folder. A missing extra or an unreadable asset gives an empty page instead of an
 * exception.
 */
package com.bosch.diy.plr.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bosch.diy.plr.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an asset page in a WebView: extra "TITLE" is the header, extra "FILENAME" the page's path
 * below the assets.
 */
public class WebviewPageActivity extends BaseActivity {

    private static final String TAG = "WebviewPageActivity";
    public static final String EXTRA_TITLE = "TITLE";
    public static final String EXTRA_FILENAME = "FILENAME";
    private static final String ASSET_BASE_URL = "file:///android_asset/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webpage);
        setAppLocale();

        setBackButton(R.id.layout_cancel);
        findViewById(R.id.img_settings).setVisibility(View.INVISIBLE);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ((TextView) findViewById(R.id.txt_proj_title)).setText(title);

        WebView webView = (WebView) findViewById(R.id.webview);
        // Zero alpha makes the WebView background transparent, so the layout's own background
        // shows behind the page.
        webView.setBackgroundColor(0x00000000);
        String fileName = getIntent().getStringExtra(EXTRA_FILENAME);
        // With the asset folder as base URL, images and style sheets that the page names by
        // relative path also load from the assets.
        webView.loadDataWithBaseURL(ASSET_BASE_URL, readAsset(fileName), "text/html", "UTF-8", null);
    }

    /**
     * @return the asset's text, or an empty page when it cannot be read
     */
    private String readAsset(String fileName) {
        if (fileName == null) {
            return "";
        }
        try (InputStream in = getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4096-byte chunks until read returns -1 at end of stream;
            // try-with-resources closes the stream on every path, including the exception.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "Can't read asset " + fileName, e);
            return "";
        }
    }
}
