package com.bosch.diy.plr.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.ui.fragment.CreateProjectFragment;
import com.bosch.diy.plr.util.ConstantsUtils;

/**
 * Creates a new project: hosts {@link CreateProjectFragment}, whose photo answers here.
 */
public class CreateProjectActivity extends BaseActivity implements CreateProjectFragment.ProjectCreated {

    private static final String TAG_CREATE_PROJECT = "createProjectFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_edit_project);
        setAppLocale();

        // Looking the fragment up by tag reuses the one restored after recreation instead of
        // adding a second.
        CreateProjectFragment fragment = (CreateProjectFragment) getSupportFragmentManager()
                .findFragmentByTag(TAG_CREATE_PROJECT);
        if (fragment == null) {
            fragment = CreateProjectFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_project_container, fragment, TAG_CREATE_PROJECT).commit();
        }
        // The listener is set on a restored fragment too, because recreation gives a new fragment
        // instance.
        fragment.setProjectCreatedListener(this);

        setBackButton(R.id.layout_back);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super imports pictures answered with PROJECT_PICTURE_REQUEST_CODE; this screen adds code
        // 200.
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment asks for the photo through openImportImageIntent, so it answers with 200.
        if (requestCode == ConstantsUtils.PLAN_PICTURE_REQUEST_CODE && resultCode == RESULT_OK) {
            importProjectPicture(data);
        }
    }

    /**
     * The project is stored and this screen finishes; the home grid reloads when it resumes.
     */
    @Override
    public void projectCreated() {
        // RESULT_OK tells the calling screen that a project was created.
        setResult(RESULT_OK);
    }
}
