package com.bosch.diy.plr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.model.Project;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

/** The project and plan jobs of the home and project screens, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectScreensTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        texts(a.getWindow().getDecorView(), out);
        return out;
    }

    @Test
    public void createProject() {
        ActivityController<ProjectHomeActivity> homeCtl = Robolectric.buildActivity(ProjectHomeActivity.class).setup();
        ProjectHomeActivity home = homeCtl.get();
        idle();
        System.out.println("HOME " + texts(home));
        home.findViewById(R.id.create_new_project).performClick();
        CreateProjectActivity create = next(home, CreateProjectActivity.class);
        idle();
        System.out.println("CREATE " + texts(create));
        create.findViewById(R.id.btn_create).performClick();
        assertEquals(View.VISIBLE, create.findViewById(R.id.img_alert).getVisibility());
        ((EditText) create.findViewById(R.id.project_name)).setText("Flat Miller");
        ((EditText) create.findViewById(R.id.project_room_floor)).setText("Kitchen");
        create.findViewById(R.id.btn_create).performClick();
        assertTrue(create.isFinishing());
        homeCtl.pause().resume();
        idle();
        System.out.println("HOME " + texts(home));
    }
}
