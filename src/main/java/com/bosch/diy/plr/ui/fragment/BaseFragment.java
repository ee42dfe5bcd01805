package com.bosch.diy.plr.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Helpers shared by fragments for decoding pictures at reduced size and reading or writing
 * EditText fields by id.
 */
public class BaseFragment extends Fragment {

    private String TAG = BaseFragment.class.getName();
    File mImageFile;

    /**
     * Resizes picture to fit in the defined size to avoid the OutOfMemory Error.
     *
     * @param f file that holds the picture
     * @param newWidth width that the picture should have after resize
     * @param newHeight height that the picture should have after resize
     * @return resized picture in a @Bitmap object
     */
    Bitmap decodeFile(String f, int newWidth, int newHeight) {
        try {
            File file = new File(f); //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // The bounds pass only reads the size; each decode opens a new stream that is never
            // closed.
            BitmapFactory.decodeStream(new FileInputStream(file), null, o); //Find the correct scale value. It should be the power of 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Halves while both halves still reach the target: 4000x3000 with a 1000x1000 target
            // gives scale 2 (2000x1500), since 1500/2 is below 1000.
            while (true) {
                // An unreadable file leaves outWidth and outHeight at -1, so the loop stops at
                // once with scale 1.
                if (width_tmp / 2 < newWidth || height_tmp / 2 < newHeight) break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            } //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            return BitmapFactory.decodeStream(new FileInputStream(file), null, o2);
        } catch (FileNotFoundException e) {
            // getMessage() can be null, and Log.e then throws a NullPointerException.
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Decodes the picture at half its resolution to avoid the OutOfMemory Error.
     *
     * @param f file that holds the picture
     * @return resized picture in a @Bitmap object
     */
    Bitmap decodeFile(String f) {
        try {
            File file = new File(f);
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // A sample size of 2 halves each side and needs a quarter of the memory.
            o2.inSampleSize = 2;
            return BitmapFactory.decodeStream(new FileInputStream(file), null, o2);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Gets the content from EditText with id.
     *
     * @param id Id of EditText
     * @return Trimmed text of EditText
     */
    String getEditText(int id) {
        // Returns null when there is no view or no field with this id, and an empty string for an
        // empty field.
        String s = null;
        View v = getView();
        if (v != null) {
            EditText et = (EditText) v.findViewById(id);
            if (et != null) {
                s = et.getText().toString();
                s = s.trim();
            }
        }
        return s;
    }

    /**
     * Hides Keyboard
     */
    void hideKeyboard() {
        // Throws a NullPointerException if the fragment is not attached to an activity.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Sets the content to EditText View with id.
     *
     * @param id Id of EditText
     * @param content Text of EditText
     */
    void setEditText(int id, String content) {
        View v = getView();
        if (v != null) {
            EditText et = (EditText) v.findViewById(id);
            if (et != null) {
                // content must not be null, because it is trimmed before being set.
                et.setText(content.trim());
            }
        }
    }

    /**
     * Sets the enabled value to EditText View with id.
     *
     * @param id Id of EditText
     * @param enabled Value for setEnabled
     */
    protected void setEditTextEnabled(int id, boolean enabled) {
        View v = getView();
        if (v != null) {
            EditText et = (EditText) v.findViewById(id);
            if (et != null) {
                et.setEnabled(enabled);
            }
        }
    }
}
