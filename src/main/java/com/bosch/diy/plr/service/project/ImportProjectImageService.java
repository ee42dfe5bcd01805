/*
 * Imports a picture from the file path in the "PICTURE_PATH" extra on the IntentService worker
 * thread, downsampling it toward 700x700 and rotating it by the angle BitmapUtils reports for the
 * file. The result is written as a quality-80 JPEG named project.jpeg in the root data directory.
 * It then broadcasts "TEMPLATE_LOGO_CREATE_OK" carrying the saved path, or
 * "TEMPLATE_LOGO__CREATE_ERROR" when a step fails.
 */
package com.bosch.diy.plr.service.project;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.bosch.diy.plr.util.BitmapUtils;
import com.bosch.diy.plr.util.FileHelperClass;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImportProjectImageService extends IntentService {

    private static final String TAG = "ImportProjectImageService";

    public ImportProjectImageService() {
        super("ImportProjectImageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String selectedImagePath = intent.getStringExtra("PICTURE_PATH");
        File imageFile = new File(selectedImagePath);
        // The source must exist before anything is decoded; otherwise the error action is
        // broadcast and the intent is dropped.
        if (!imageFile.exists()) {
            Log.e(TAG, "Can't find selected picture: " + imageFile.getAbsolutePath());
            sendBroadcast(new Intent("TEMPLATE_LOGO__CREATE_ERROR"));
            return;
        }

        File dataDir = FileHelperClass.getRootDataDir();
        if (!dataDir.exists()) {
            if (!dataDir.mkdirs()) {
                Log.e(TAG, "Can't create templates directory: " + dataDir.getAbsolutePath());
                sendBroadcast(new Intent("TEMPLATE_LOGO__CREATE_ERROR"));
                return;
            }
        }

        try {
            String path = imageFile.getAbsolutePath();

            // First pass only reads the image bounds to compute the sample size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inScaled = false;
            // With inJustDecodeBounds set, this decode only fills options.outWidth and outHeight,
            // which the sample-size calculation needs.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // The sample size is chosen from those bounds against a 700x700 target, so the full
            // decode below allocates a reduced bitmap.
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 700, 700, true);

            int rotation = BitmapUtils.rotationForImage(this, Uri.fromFile(new File(path)));

            Matrix matrix = new Matrix();
            // The angle goes into the matrix only when it is non-zero; otherwise the identity
            // matrix copies the bitmap unchanged.
            if (rotation != 0f) {
                matrix.preRotate(rotation);
            }

            // Clearing the flag makes the second decode return real pixels, using the inSampleSize
            // computed above.
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
            if (bitmap == null) {
                sendBroadcast(new Intent("TEMPLATE_LOGO__CREATE_ERROR"));
                return;
            }

            // Applies the rotation matrix. With a 90 degree rotation, a 600x400 sampled bitmap
            // becomes 400x600.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            // The fixed name means each import replaces the previously saved project image.
            File destination = new File(dataDir, "project.jpeg");
            saveBitmap(bitmap, destination);

            // Success is reported only when the output file is present after saving.
            if (destination.exists()) {
                broadcastIntent(destination.getPath());
            } else {
                sendBroadcast(new Intent("TEMPLATE_LOGO__CREATE_ERROR"));
            }

        } catch (OutOfMemoryError error) {
            sendBroadcast(new Intent("TEMPLATE_LOGO__CREATE_ERROR"));
            Log.e(TAG, "OutOfMemoryError ", error);
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
            sendBroadcast(new Intent("TEMPLATE_LOGO__CREATE_ERROR"));
        }
    }

    private void broadcastIntent(String path) {
        Intent intent = new Intent();
        intent.setAction("TEMPLATE_LOGO_CREATE_OK");
        if (path != null) {
            intent.putExtra("PICTURE_PATH", path);
        }

        // Holds the success broadcast back by 500 ms. This blocks only the service's worker
        // thread.
        SystemClock.sleep(500);

        sendBroadcast(intent);
    }

    /**
     * Compresses the bitmap to JPEG at quality 80 into outputFile and broadcasts the error action
     * itself on failure, leaving the caller to check whether the file exists.
     */
    private void saveBitmap(Bitmap bitmap, File outputFile) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outputFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

        } catch (FileNotFoundException e) {
            Log.e(TAG, "Can't create sketch file: " + outputFile.getAbsolutePath());
            Log.e(TAG, "FileNotFoundException", e);
            sendBroadcast(new Intent("TEMPLATE_LOGO__CREATE_ERROR"));
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "OutOfMemoryError in sketch", e);
            sendBroadcast(new Intent("TEMPLATE_LOGO__CREATE_ERROR"));
        } catch (Exception e) {
            Log.e(TAG, "OutOfMemoryError in sketch", e);
            sendBroadcast(new Intent("TEMPLATE_LOGO__CREATE_ERROR"));
        } finally {
            // Closing in finally releases the stream whether compress finished or threw.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "FileOutputStream close failed ", e);
            }
        }
    }
}
