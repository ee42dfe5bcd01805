package com.bosch.diy.plr.layouts;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.bosch.diy.plr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Temporary (helper "layouts"): inflates every layout and prints which fail. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTmpInflateTest {
    @Test
    public void inflateAll() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
        LayoutInflater inf = LayoutInflater.from(a);
        for (Field f : R.layout.class.getFields()) {
            int id = f.getInt(null);
            try {
                View v = inf.inflate(id, null);
                System.out.println("LAYOUT OK   " + f.getName() + " " + v.getClass().getSimpleName());
            } catch (Throwable t) {
                Throwable c = t;
                while (c.getCause() != null) c = c.getCause();
                System.out.println("LAYOUT FAIL " + f.getName() + " : " + c);
            }
        }
    }
}
