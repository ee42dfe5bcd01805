package com.bosch.diy.plr.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bosch.diy.plr.R;

/**
 * The graph paper choice for a new plan: shows the paper; choosing it sets
 * {@link #sGraphPaperSelected} and answers RESULT_OK, going back answers RESULT_CANCELED.
 */
public class WorkSpaceBackgroundGraphActivity extends BaseActivity implements View.OnClickListener {

    /** Read and reset by the screen that offered the graph paper. */
    public static boolean sGraphPaperSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_plan);
        setAppLocale();

        ImageView paper = (ImageView) findViewById(R.id.plan_draft_view);
        paper.setImageResource(R.drawable.img_workspace_bg);
        paper.setOnClickListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);
        setBackButton(R.id.layout_back);
    }

    /**
     * The paper or the OK button: the graph paper is chosen.
     */
    @Override
    public void onClick(View v) {
        // Set before finishing; the static flag stays true until the opening screen resets it.
        sGraphPaperSelected = true;
        setResult(RESULT_OK);
        finish();
    }
}
