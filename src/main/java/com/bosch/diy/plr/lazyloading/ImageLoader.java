package com.bosch.diy.plr.lazyloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bosch.diy.plr.util.BitMapLruCache;
import com.bosch.diy.plr.util.BitmapUtils;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from files into image views off the main thread. The view shows the placeholder
 * until its picture is decoded; decoded pictures are kept in {@link BitMapLruCache} by path. A
 * landscape picture is shown turned by 90 degrees, as the plan exports and thumbnails draw a plan
 * onto a portrait picture.
 */
public class ImageLoader {

    /** Longest side, in pixels, that a picture is decoded to. */
    private static final int MAX_SIDE = 600;

    /** The path each view waits for; a view reused for another path drops the older picture. */
    public static final Map<ImageView, String> imageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * Shared by all loaders: at most three pictures are decoded at once, and the rest wait in the
     * queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

    /**
     * Views are only touched on the main thread, so results are posted here.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    /**
     * Shows the picture at {@code path} in the view, with the placeholder until it is loaded, or
     * only the placeholder when there is no path or no picture.
     */
    public void DisplayImage(final String path, final ImageView imageView, final int placeholderResId) {
        if (path == null) {
            // Removing the entry stops a pending load from replacing the placeholder.
            imageViews.remove(imageView);
            imageView.setImageResource(placeholderResId);
            return;
        }
        imageViews.put(imageView, path);
        // The cache holds the picture as decoded, and it is turned again on each display.
        Bitmap cached = BitMapLruCache.getInstance().getLru().get(path);
        if (cached != null) {
            imageView.setImageBitmap(portrait(cached));
            return;
        }
        imageView.setImageResource(placeholderResId);
        sExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread; a null picture leaves the placeholder.
                final Bitmap bitmap = BitmapUtils.getThumbImage(new File(path), MAX_SIDE, MAX_SIDE, false);
                if (bitmap != null) {
                    BitMapLruCache.getInstance().getLru().put(path, bitmap);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been reused for another path meanwhile; only the
                        // picture it still waits for is set.
                        if (bitmap != null && path.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(portrait(bitmap));
                        }
                    }
                });
            }
        });
    }

    private static Bitmap portrait(Bitmap bitmap) {
        // Square and portrait pictures are shown as they are.
        if (bitmap.getWidth() <= bitmap.getHeight()) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Drops the decoded pictures from memory.
     */
    public void clearCache() {
        BitMapLruCache.getInstance().getLru().evictAll();
    }
}
