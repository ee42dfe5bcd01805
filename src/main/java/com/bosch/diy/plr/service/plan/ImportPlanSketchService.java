/*
 * Imports a picture the user picked as the plan sketch. Each start intent is handled on the
 * IntentService worker thread. onHandleIntent checks the source file and the data directory, then
 * has readBitmap decode the picture downsampled and rotated. It scales the result to the display
 * in the orientation that matches the image and writes it through saveBitmap as plan.jpeg in the
 * root data directory. Every outcome is reported by broadcast: SKETCH_CREATE_OK with the source
 * path and a landscape flag, or SKETCH_CREATE_ERROR.
 */
package com.bosch.diy.plr.service.plan;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.bosch.diy.plr.util.BitmapUtils;
import com.bosch.diy.plr.util.DeviceUtils;
import com.bosch.diy.plr.util.FileHelperClass;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Service to import a selected plan sketch
 */
public class ImportPlanSketchService extends IntentService {

    private static final String TAG = "ImportPlanSketchService";

    public ImportPlanSketchService() {
        super(TAG);
    }

    /**
     * Reports failure. The picture path extra is added only when it is non-null, so receivers must
     * allow it to be absent.
     */
    private void broadcastIntent(String picturePath) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("SKETCH_CREATE_ERROR");
        if(picturePath != null){
            broadcastIntent.putExtra("PICTURE_PATH", picturePath);
        }
        sendBroadcast(broadcastIntent);
    }

    /**
     * Reports success. The landscape flag is taken from the saved bitmap's final size, and the
     * broadcast waits a fixed half second on the worker thread.
     */
    private void broadcastIntentWithOrintation(String picturePath, boolean isLandscape) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("SKETCH_CREATE_OK");
        if (picturePath != null) {
            broadcastIntent.putExtra("PICTURE_PATH", picturePath);
        }
        broadcastIntent.putExtra("ORIENTATION_FLAG", isLandscape);
        SystemClock.sleep(500);
        sendBroadcast(broadcastIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String picturePath = intent.getStringExtra("PICTURE_PATH");
        final File importPhoto = new File(picturePath);
        if(!importPhoto.exists()){
            Log.e(TAG, "Can't find selected picture: "+importPhoto.getAbsolutePath());
            broadcastIntent(picturePath);
            return;
        }
        File sketchDir = FileHelperClass.getRootDataDir();
        if (!sketchDir.exists()) {
            if (!sketchDir.mkdirs()) {
                Log.e(TAG, "Can't create sketches directory: "+sketchDir.getAbsolutePath());
                broadcastIntent(picturePath);
                return;
            }
        }
        BitmapFactory.Options options0 = new BitmapFactory.Options();
        options0.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(importPhoto.getAbsolutePath(), options0);
        Point point = new Point();
        DeviceUtils.getDisplaySize(ImportPlanSketchService.this, point);
        // Both decode limits are the longer display side, so the bound is the same whichever way
        // the photo is oriented: on a 1080x1920 display both are 1920.
        float maxX = point.x > point.y ? point.x : point.y;
        float maxY = point.x > point.y ? point.x : point.y;
        try {
            final Bitmap importedBitmap = readBitmap(importPhoto, (int) maxX, (int) maxY);         // read it to reduce load and rotate it
            if(importedBitmap == null){
                broadcastIntent(picturePath);
                return;
            }
            float widthScale = point.x;
            float heightScale = point.y;
            // Swaps the display sides so the target box has the same orientation as the image.
            // Example: a 1080x1920 display with a 4000x3000 image gives widthScale 1920 and
            // heightScale 1080, while a portrait image on that display keeps 1080x1920.
            if (importedBitmap.getWidth() > importedBitmap.getHeight()) {
                if (point.y > point.x) {
                    widthScale = point.y;
                    heightScale = point.x;
                }
            } else {
                if (point.x > point.y) {
                    widthScale = point.y;
                    heightScale = point.x;
                }
            }
            final Bitmap bitmap = BitmapUtils.scaleToSize(importedBitmap, widthScale, heightScale); // resize it to adapt to screen
            if (bitmap != null) {
                final File sketchFile = new File(sketchDir, "plan.jpeg");
                saveBitmap(bitmap, sketchFile);
                if (sketchFile.exists()) {
                    broadcastIntentWithOrintation(picturePath, bitmap.getWidth() > bitmap.getHeight());
                } else {
                    broadcastIntent(picturePath);
                }
            } else {
                broadcastIntent(picturePath);
            }
        } catch (OutOfMemoryError | Exception e) {
            broadcastIntent(picturePath);
        }
    }

    /**
     * Decodes the photo at reduced resolution and turns it upright. The bounds-only pass fills in
     * the raw width and height that calculateInSampleSize needs, and the real decode then uses
     * that sample size. The rotation read for the file's URI is applied by copying the result
     * through the matrix, so the returned bitmap has the rotated dimensions. Returns null when the
     * file can't be decoded.
     */
    private Bitmap readBitmap(final File photo, final int maxX, final int maxY) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
        int rotation = BitmapUtils.rotationForImage(ImportPlanSketchService.this, Uri.fromFile(photo));
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            matrix.preRotate(rotation);
        }
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, maxX, maxY);
        options.inJustDecodeBounds = false;
        final Bitmap importedBitmap = BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
        if(importedBitmap == null) return null;
        return Bitmap.createBitmap(importedBitmap, 0, 0, importedBitmap.getWidth(), importedBitmap.getHeight(), matrix, false);
    }

    /**
     * Writes the bitmap as JPEG at quality 80. Failures are logged and broadcast here with the
     * sketch file path, not the source picture path; the caller then judges the result by whether
     * the file exists.
     */
    private void saveBitmap(final Bitmap imageBitmap, final File sketchFile) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(sketchFile);
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
        } catch (FileNotFoundException fileNotFoundException) {
            Log.e(TAG, "Can't create sketch file: "+sketchFile.getAbsolutePath());
            Log.e(TAG, "FileNotFoundException", fileNotFoundException);
            broadcastIntent(sketchFile.toString());
        } catch (OutOfMemoryError | Exception e) {
            Log.e(TAG, "OutOfMemoryError in sketch", e);
            broadcastIntent(sketchFile.toString());
        } finally {
            // The stream is closed on every path that opened it; a failed close is only logged.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "FileOutputStream close failed", e);
                }
            }
        }
    }
}
