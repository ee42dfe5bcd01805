package com.bosch.diy.plr.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.bosch.diy.plr.BaseApplication;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Files of the app: a data root on external storage (hence the storage permission) holding
 * {@code projects/<projectId>/project.json}, {@code projects/<projectId>/plans/<planId>/plan.json}
 * and their {@code images} folders. Models are read and written as JSON with {@link BaseApplication#GSON()}.
 */
public class FileHelperClass {

    /**
     * Name of the data root folder below the external storage directory.
     */
    public static final String ROOT_FOLDER_NAME = "plr";

    /**
     * The filter keeps no state, so this one instance serves every caller.
     */
    private static final FileFilter DIR_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isDirectory();
        }
    };

    private FileHelperClass() {
    }

    /**
     * Only a read-write mount counts; a read-only mount gives false.
     */
    public static boolean isExternalStorageAccessible() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's data root. It is not created here.
     */
    public static File getRootDataDir() {
        return new File(Environment.getExternalStorageDirectory(), ROOT_FOLDER_NAME);
    }

    /**
     * A folder below the data root, e.g. {@code "projects/" + id}. It is not created here.
     */
    public static File getDirectory(String relativePath) {
        return new File(getRootDataDir(), relativePath);
    }

    /**
     * Accepts folders only.
     */
    public static FileFilter getDirFilter() {
        return DIR_FILTER;
    }

    /**
     * Reads a model from its JSON file; null when the file is missing or unreadable.
     */
    public static <T> T modelFromFileStorage(File file, Class<T> type) {
        // A folder or a missing path gives null before GSON is reached.
        if (file == null || !file.isFile()) {
            return null;
        }
        // Always decoded as UTF-8, whatever the platform charset. Any exception, whether I/O or
        // malformed JSON, gives null, so a caller cannot tell a corrupt file from a missing one.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return BaseApplication.GSON().fromJson(reader, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes a model as JSON, creating the parent folders. Returns whether it succeeded.
     */
    public static boolean modelToFileStorage(Object model, File file) {
        File parent = file.getParentFile();
        // This fails only when the parent folder is missing and cannot be created; an existing
        // parent is used as it is.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // Opening the stream truncates an existing file, so a write that fails midway leaves a
        // partial file behind and returns false.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            BaseApplication.GSON().toJson(model, writer);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            copyStream(in, dst);
        }
    }

    private static void copyStream(InputStream in, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null) {
            // The result is ignored; if the folder is still missing, the FileOutputStream below
            // throws.
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Deletes a folder and everything below it.
     */
    public static boolean deleteFolder(File folder) {
        if (folder == null || !folder.exists()) {
            return false;
        }
        // For a plain file listFiles gives null, so the file is deleted directly. Failures below
        // are ignored, but then the final delete fails on the non-empty folder and returns false.
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        return folder.delete();
    }

    /**
     * A content URI for the file through the support FileProvider (authority: package name + ".fileprovider").
     */
    public static Uri getFileURI(File file, Context context) {
        // The authority must match the provider declared in the manifest. A file outside the
        // provider's configured paths makes getUriForFile throw IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Copies the picture picked in the gallery to {@code fileName} in the data root.
     *
     * @return the copy, or null when there is no picture or it cannot be read
     */
    public static File chooseImageFileFromGallery(Activity activity, Intent data, String fileName) {
        if (data == null || data.getData() == null) {
            return null;
        }
        // The copy goes directly into the data root and replaces an existing file of that name.
        File dst = new File(getRootDataDir(), fileName);
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            if (in == null) {
                return null;
            }
            copyStream(in, dst);
            return dst;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
