/*
 * Opens the project editor: it puts the shared create/edit layout on screen, gives its header the
 * edit title, and places an EditProjectFragment for the project id from the intent into the
 * container, tagged so it can be found again.
 */
package com.bosch.diy.plr.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bosch.diy.plr.R;
import com.bosch.diy.plr.ui.fragment.EditProjectFragment;

/**
 * Edits the project given by the extra "projid": hosts {@link EditProjectFragment}.
 */
public class EditProjectActivity extends BaseActivity {

    public static final String EXTRA_PROJECT_ID = "projid";
    private static final String TAG_EDIT_PROJECT = "editProjectFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_edit_project);
        setAppLocale();

        ((TextView) findViewById(R.id.txt_proj_title)).setText(R.string.edit_project_header);
        setBackButton(R.id.layout_back);

        // After a configuration change the fragment manager restores the tagged fragment itself,
        // so adding one only when none is found keeps a single editor and its state; a missing
        // extra gives newInstance a null id.
        if (getSupportFragmentManager().findFragmentByTag(TAG_EDIT_PROJECT) == null) {
            String projectId = getIntent().getStringExtra(EXTRA_PROJECT_ID);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_project_container, EditProjectFragment.newInstance(projectId),
                            TAG_EDIT_PROJECT).commit();
        }
    }
}
