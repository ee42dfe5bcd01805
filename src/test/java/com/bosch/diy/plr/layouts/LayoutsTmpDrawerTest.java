package com.bosch.diy.plr.layouts;

import android.app.Activity;
import android.util.AttributeSet;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.ui.custom.MultiDirectionSlidingDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Temporary (helper "layouts"): the drawer reads the attributes the layout gives it. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTmpDrawerTest {
    @Test
    public void drawerAttrs() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet set = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.handle, "@id/handleImage")
                .addAttribute(R.attr.content, "@id/project_sketch_nav_bar")
                .addAttribute(R.attr.direction, "topToBottom")
                .build();
        new MultiDirectionSlidingDrawer(a, set);
        System.out.println("DRAWER OK");
    }
}
