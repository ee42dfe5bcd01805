/*
 * Starts ProjectHomeActivity several times under Robolectric and drives the feedback dialog and
 * the update popup through their buttons and their "don't show" checkbox. After each choice it
 * checks the flag left in the default shared preferences. startHome idles the main looper, so
 * dialogs posted during start are showing before any check. feedbackOf finds the dialog fragment
 * by its tag, and tap clicks a view and idles again. Setup empties the data root, so each test
 * sees only the projects it saves, and tearDown restores the default locale that one test changes.
 */
package com.bosch.diy.plr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.impl.ProjectControllerImpl;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.util.FileHelperClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * The home screen's feedback dialog and update banner popup, with their "don't show again".
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedbackAndBannerTest {

    private Application mApp;
    private SharedPreferences mPrefs;
    /**
     * Locale.setDefault is process-wide, so the starting locale is kept here and put back after
     * each test.
     */
    private Locale mLocale;

    @Before
    public void setUp() {
        mLocale = Locale.getDefault();
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Removes stored projects, so the plan count the feedback dialog depends on starts at
        // zero.
        FileHelperClass.deleteFolder(FileHelperClass.getRootDataDir());
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);
    }

    @After
    public void tearDown() {
        Locale.setDefault(mLocale);
    }

    private ProjectHomeActivity startHome() {
        // setup() takes the activity through create, start and resume; the idle that follows runs
        // work it posted, such as showing dialogs.
        ProjectHomeActivity home = Robolectric.buildActivity(ProjectHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static DialogFragment feedbackOf(ProjectHomeActivity home) {
        // Null when this home screen did not add the feedback dialog.
        return (DialogFragment) home.getFragmentManager().findFragmentByTag("feedback_dialog");
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedbackDialogShowsWithSixPlansInGermanAndKeepsTheOptOut() {
        // With this flag true the update popup is not shown at start, as the second test shows, so
        // only the feedback dialog appears.
        mPrefs.edit().putBoolean("UpdateBannerTwo", true).commit();
        ProjectController controller = ProjectControllerImpl.newInstance(mApp);
        Project project = controller.createProjectWithName("House");
        // Six plans in one project, the count at which the German start shows the dialog.
        for (int i = 0; i < 6; i++) {
            project.addPlan(Plan.newInstance("Plan " + i));
        }
        controller.saveProject(project);

        assertNull(feedbackOf(startHome()));          // English: not asked
        Locale.setDefault(Locale.GERMANY);
        Dialog dialog = feedbackOf(startHome()).getDialog();
        assertTrue(dialog.isShowing());
        tap(dialog, R.id.button_feedback_cancel);      // cancel, not opted out: asked again
        // The default false also passes when the key was never written.
        assertFalse(mPrefs.getBoolean("APP_IMPROVEMENT_FEEDBACK_DIALOG", false));

        ProjectHomeActivity home = startHome();
        dialog = feedbackOf(home).getDialog();
        ((CheckBox) dialog.findViewById(R.id.checkbox_feedback_dont_show)).setChecked(true);
        tap(dialog, R.id.button_feedback_submit);
        // Submit starts a SENDTO intent whose body is the German mail text, matching the locale
        // set above.
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(home.getString(R.string.text_feedback_mail_body_de), mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(mPrefs.getBoolean("APP_IMPROVEMENT_FEEDBACK_DIALOG", false));
        // Once the flag is stored, a new start shows no feedback dialog even in German.
        assertNull(feedbackOf(startHome()));
    }

    @Test
    public void updatePopupDontShowAgainIsKept() {
        // No flag is stored yet, so the popup is showing after this start.
        startHome();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        ((CheckBox) popup.findViewById(R.id.checkbox_feedback_dont_show)).setChecked(true);
        tap(popup, R.id.button_feedback_cancel);
        // Ticking the box and then cancelling stores true under the same key the first test
        // presets.
        assertTrue(mPrefs.getBoolean("UpdateBannerTwo", false));

        // Clears the recorded dialogs, so the null check below sees only what the next start
        // shows.
        ShadowDialog.reset();
        ProjectHomeActivity home = startHome();
        assertNull(ShadowDialog.getLatestDialog());   // not shown at start any more
        View banner = home.findViewById(R.id.imp_information);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();                        // the banner still opens it, box ticked
        popup = ShadowDialog.getLatestDialog();
        // The reopened popup reads the stored flag, so its box is already ticked.
        assertTrue(((CheckBox) popup.findViewById(R.id.checkbox_feedback_dont_show)).isChecked());
    }
}
