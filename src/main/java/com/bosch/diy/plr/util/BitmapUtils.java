package com.bosch.diy.plr.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

/**
 * Decoding, scaling, rotating and cropping of pictures.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * The power of two to subsample a picture by, given its bounds in {@code options}, so that it
     * stays at least reqWidth by reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        return calculateInSampleSize(options, reqWidth, reqHeight, false);
    }

    /**
     * As {@link #calculateInSampleSize(BitmapFactory.Options, int, int)}; with {@code fitInside}
     * the result is subsampled further until both sides fit within reqWidth by reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, boolean fitInside) {
        // Bounds from a failed bounds decode are not positive, and then both loops stop at once
        // and return 1.
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if (fitInside) {
            // 4000 by 3000 into 1000 by 1000 gives 4, a 1000 by 750 result.
            while (width / inSampleSize > reqWidth || height / inSampleSize > reqHeight) {
                inSampleSize *= 2;
            }
        } else {
            // The same 4000 by 3000 into 1000 by 1000 gives 2 here, a 2000 by 1500 result; the
            // next step would drop the height below 1000.
            while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The rotation in degrees (0, 90, 180, 270) that the picture's EXIF orientation asks for.
     */
    public static int rotationForImage(Context context, Uri uri) {
        try {
            ExifInterface exif;
            // Plain paths and file URIs are read directly; any other scheme goes through the
            // ContentResolver.
            if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
                exif = new ExifInterface(uri.getPath());
            } else {
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    if (in == null) {
                        return 0;
                    }
                    exif = new ExifInterface(in);
                }
            }
            // Flipped or transposed orientations fall to the default and give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // Any failure to read the picture or its tags gives 0, meaning no rotation.
            return 0;
        }
    }

    /**
     * Scales the bitmap to fit within width by height, keeping its aspect ratio; null for no bitmap.
     */
    public static Bitmap scaleToSize(Bitmap bitmap, float width, float height) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        // The smaller ratio keeps both sides inside; 400 by 200 into 100 by 100 gives 0.25 and so
        // 100 by 50.
        float scale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
        // Each side is at least 1 pixel, because createScaledBitmap rejects a size of 0 for very
        // thin pictures.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Decodes the picture subsampled to about width by height; null when it cannot be decoded.
     */
    public static Bitmap readBitmap(File file, int width, int height) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // This picks the subsample without fitInside, so the decoded picture may still be larger
        // than width by height; callers scale it afterwards.
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * A thumbnail of the picture: fitting within width by height, or with {@code centerCrop}
     * filling exactly width by height. Null when the picture cannot be decoded.
     */
    public static Bitmap getThumbImage(File file, int width, int height, boolean centerCrop) {
        Bitmap bitmap = readBitmap(file, width, height);
        if (bitmap == null) {
            return null;
        }
        // The crop method takes height before width.
        return centerCrop ? getShapedImageWithCenterCrop(bitmap, height, width) : scaleToSize(bitmap, width, height);
    }

    /**
     * Scales the bitmap to cover height by width and crops the middle of it to that size.
     */
    public static Bitmap getShapedImageWithCenterCrop(Bitmap bitmap, int height, int width) {
        // A target that is zero or negative returns the bitmap unchanged.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // The larger ratio covers both sides; 400 by 200 into 100 by 100 gives 0.5, so 200 by 100
        // is scaled and then cropped 50 px in from the left.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Math.max keeps rounding from leaving a side below the target, which would put the crop
        // region outside the scaled bitmap.
        int w = Math.max(width, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(height, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        return Bitmap.createBitmap(scaled, (w - width) / 2, (h - height) / 2, width, height);
    }

    /**
     * Deletes the picture and drops it from the memory cache.
     */
    public static void deleteImageFiles(File file) {
        if (file == null) {
            return;
        }
        // The cache key is the absolute path. The entry is dropped even when the file is already
        // gone.
        BitMapLruCache.getInstance().getLru().remove(file.getAbsolutePath());
        if (file.exists()) {
            file.delete();
        }
    }
}
