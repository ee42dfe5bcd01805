package com.bosch.diy.plr.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The app's memory cache of decoded pictures, keyed by file path; an eighth of the heap at most.
 */
public class BitMapLruCache {

    private static BitMapLruCache sInstance;

    private final LruCache<String, Bitmap> mLru;

    private BitMapLruCache() {
        // The budget is in kilobytes; a 256 MB heap gives 268435456 / 1024 / 8 = 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mLru = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // This must use the same unit as the budget; a bitmap under 1 KB counts as 0.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * The method is synchronized so that two threads cannot each create a cache.
     */
    public static synchronized BitMapLruCache getInstance() {
        if (sInstance == null) {
            sInstance = new BitMapLruCache();
        }
        return sInstance;
    }

    public LruCache<String, Bitmap> getLru() {
        return mLru;
    }
}
