/*
 * Lists the stored projects through a shared ProjectController and ProjectListAdapter, confirms
 * and runs project deletion, and drives plan creation. Plan creation runs in this order: a naming
 * dialog, then making sure a project with a null name is current, then a camera or gallery intent,
 * then the ImportPlanSketchService, whose broadcast result finally loads the plan. The static
 * mPlanNewName carries the chosen name from the dialog to that broadcast, and mImageFile carries
 * the picture target from the dialog to onActivityResult. The receiver is registered in onResume
 * and unregistered in onPause, so import results sent while the activity is paused never reach it.
 * The activity also shows a date- and language-gated update banner, asks for storage permission on
 * API 23 and later, renames unnamed plans once, and may offer a feedback dialog.
 */
package com.bosch.diy.plr.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.Session;
import com.bosch.diy.plr.lazyloading.ImageLoader;
import com.bosch.diy.plr.service.plan.ImportPlanSketchService;
import com.bosch.diy.plr.ui.activity.settings.SettingsActivity;
import com.bosch.diy.plr.ui.fragment.AppFeedbackDialog;
import com.bosch.diy.plr.ui.fragment.CreateProjectFragment;
import com.bosch.diy.plr.ui.fragment.PlanNamingDialog;
import com.bosch.diy.plr.ui.fragment.ProjectPlanGridFragment;
import com.bosch.diy.plr.ui.project.OnProjectListChangedListener;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.adapter.ProjectListAdapter;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.DateUtils;
import com.bosch.diy.plr.util.FileHelperClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The Activity is responsible mainly to manage GUI components for all existing projects. Additionally, this activity
 * contains the initial state of the app where it's possible to create a plan from a sketch image imported from the
 * gallery or from a picture taken with the camera.
 */
public class ProjectHomeActivity extends BaseActivity implements View.OnClickListener, OnProjectListChangedListener,
                                                                 ProjectListAdapter.BtnClickListener,
                                                                 ProjectPlanGridFragment.ProjectPlanListScrollListener,
                                                                 PlanNamingDialog.PlanNamingDialogListener,
        CreateProjectFragment.ProjectCreated {

    /**
     * Index into mProjectsList of the project whose delete dialog is pending, or -1 for none.
     * Because it is static, the value outlives this instance. It is reset on a background tap,
     * after a deletion, and on the first resume after returning from another screen, and it is
     * saved and restored through the instance state bundle.
     */
    public static int mSelectedProjForDelete = -1;
    /**
     * True while the delete confirmation is on screen; it is saved so that onCreate can show the
     * dialog again for the same index after recreation.
     */
    private boolean mIsDeleteProjectShown = false;
    private boolean mIsDeleteIconVisible = false;
    private TextView mTxt_projects_header;

    // Gives the new entered plan name by USER.
    private static String mPlanNewName;

    /**
     * Target file for the plan picture. It is set to plan.jpeg in the root data directory before
     * the picker is opened, and replaced by the helper's result when the image comes from the
     * gallery.
     */
    private File mImageFile;

    protected ImageView mLastView;

    /**
     * Set before leaving for the create-project or open-project screens; the next onResume clears
     * it and drops any pending delete selection.
     */
    private static boolean mRefreshOnListOnBack;
    /**
     * Backing list of the adapter. It is always refilled in place with clear and addAll, so the
     * adapter keeps seeing the same list object.
     */
    private List<Project> mProjectsList;
    private ProjectController mProjectController;
    private ProjectListAdapter mProjectListAdapter;
    private ProjectPlanGridFragment gridFragment;
    private PlanNamingDialog mNamingdialog;
    private ImageView mNewprojectImg;
    private ImageView mCreateNewPlan;
    SharedPreferences prefs;
    private Dialog bannerDialog;
    private LinearLayout bannerImpInformation;
    /**
     * Kept from onCreate so the banner checkbox handler can write UpdateBannerTwo without fetching
     * a new editor.
     */
    SharedPreferences.Editor editor;
    /**
     * Broadcast receiver used to receive the result when the background service {@link ImportPlanSketchService} is finished.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered for both actions, so the action string decides between
            // loading the plan and showing the error toast.
            if ("SKETCH_CREATE_OK".equals(intent.getAction())) {
                final File file;
                try {
                    // A missing PICTURE_PATH extra makes new File(null) throw a
                    // NullPointerException, which the Exception branch turns into the import error
                    // toast.
                    file = new File(intent.getStringExtra("PICTURE_PATH"));
                    // to check now that file is valid or not.
                    Bitmap bmp = BitmapFactory.decodeFile(file.toString());

                    if(bmp == null) {
                        showImportError();
                        return;
                    }
                } catch (OutOfMemoryError er) {
                    Log.e("ProjectHomeActivity",er.getMessage());
                    showImportError();
                    return;
                } catch (Exception ex) {
                    Log.e("ProjectHomeActivity",ex.getMessage());
                    showImportError();
                    return;
                }
                // Passes the checked file and the name entered earlier in the naming dialog to
                // loadPlan.
                loadPlan(null, true, false, file, mPlanNewName);
            } else if("SKETCH_CREATE_ERROR".equals(intent.getAction())) {
                showImportError();
            }
        }
    };

    /**
     * To display Import Error message to User
     */
    private void showImportError(){
        Toast.makeText(ProjectHomeActivity.this, getResources().getString(R.string.import_picture_problem),
                Toast.LENGTH_SHORT).show();
    }

    public void onClick(View v) {
        // Dispatches by view id; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.create_new_project:

                Intent intent = new Intent(ProjectHomeActivity.this, CreateProjectActivity.class);
                // Marks that the list should drop its delete selection when the user comes back.
                mRefreshOnListOnBack = true;
                startActivity(intent);
                break;

            case R.id.img_settings:
                startSettingsActivity();
                break;

            case R.id.img_new_plan:
                createNewPlan();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_home);
		Typeface myFont = Typeface
				.createFromAsset(getAssets(),"fonts/boschsans_regular.ttf");
        Typeface myFontMedium = Typeface
                .createFromAsset(getAssets(),"fonts/boschsans_medium.ttf");
        // The default preferences and one editor are kept in fields for the update banner logic.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();
        mTxt_projects_header = (TextView) findViewById(R.id.txt_proj_title);
        mTxt_projects_header.setTypeface(myFontMedium);

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_project_layout);
        final TextView txtLabel = (TextView) findViewById(R.id.new_project_label);
        txtLabel.setTypeface(myFont);

        mNewprojectImg = (ImageView) findViewById(R.id.create_new_project);

        ImageView settingImg = (ImageView) findViewById(R.id.img_settings);

        settingImg.setOnClickListener(this);

        mNewprojectImg.setOnClickListener(this);

        mCreateNewPlan = (ImageView) findViewById(R.id.img_new_plan);

        bannerImpInformation = (LinearLayout) findViewById(R.id.imp_information);
        // Italian system language hides the banner and skips the automatic popup. For any other
        // language, the banner shows only after the release date, and showUpdatePopUp decides
        // whether the popup opens on its own.
        if(isSystemLanguageItalian()){
            bannerImpInformation.setVisibility(View.GONE);
        }else {
            if(DateUtils.isSystemDateAfterRelease()) {
                bannerImpInformation.setVisibility(View.VISIBLE);
            }else{
                bannerImpInformation.setVisibility(View.GONE);
            }
            showUpdatePopUp(false);
        }
        bannerImpInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showUpdatePopUp(true);
            }
        });


        mCreateNewPlan.setOnClickListener(this);
        // Below API 23 storage access needs no runtime grant, so the one-time untagged measurement
        // list is prepared here. It is prepared only if the projects directory exists and the JSON
        // file is not yet there. On newer versions the same check runs after the permission is
        // granted.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ProjectHomeActivity.this);
            if (!settings.getBoolean("GLOBAL_UNTAGGED_MEASUREMENT_LIST_DONE", false)) {
                File dir = FileHelperClass.getDirectory("projects");
                if(dir.exists()) {
                    String filePath = dir + "/" + "untaggedMeasurements.json";
                    File untaggedMeasurementList = new File(filePath);
                    if (!untaggedMeasurementList.exists()) {
                        prepareUntaggedGlobalMeasurementList();
                    }
                }
            }
        }

        // The layout is expected to declare this fragment, because the result is used without a
        // null check.
        gridFragment = (ProjectPlanGridFragment) getSupportFragmentManager()
                .findFragmentById(R.id.project_plan_grid_view);
        gridFragment.setListScrollListener(this);

        mProjectsList = new ArrayList<Project>();
        if (!mProjectsList.isEmpty())
            mProjectsList.clear();

        // The application supplies the controller; registering as its listener makes every project
        // list change call refreshProjects.
        mProjectController = BaseApplication.getProjectController(ProjectHomeActivity.this);
        mProjectController.setOnProjectListChangedListener(this);
        mProjectsList.addAll(mProjectController.getProjects().values());
        mProjectListAdapter = new ProjectListAdapter(ProjectHomeActivity.this,
                mProjectsList, this);
        if (savedInstanceState == null) {
            // A dialog shown before is restored by the fragment manager.
            createFeedbackDialog();
        }

        // Tapping the empty background cancels any delete selection, and the adapter is redrawn to
        // reflect it.
        mainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ProjectHomeActivity.mSelectedProjForDelete = -1;
                mProjectListAdapter.notifyDataSetChanged();
            }
        });

        if (savedInstanceState != null) {
            mIsDeleteProjectShown = savedInstanceState
                    .getBoolean("IS_PROJ_DELETE_SHOWN");
            mSelectedProjForDelete = savedInstanceState.getInt(
                    "DELETE_PROJ_INDEX", -1);

            mIsDeleteIconVisible = savedInstanceState
                    .getBoolean("mIsDeleteIconVisible");

            // click was done on delete button, so try to show alert again
            if (mIsDeleteProjectShown && mSelectedProjForDelete != -1) {
                // The saved index is looked up in the list just loaded from the controller, and
                // the confirmation is shown again.
                onDeleteProject(mSelectedProjForDelete);
            }

            // Despite its key, this entry holds the plan name typed into the naming dialog before
            // recreation. The dialog is rebuilt with that text and this activity as its listener.
            if(savedInstanceState.getString("deletealertshown")!=null) {
                FragmentManager namingplanfm = getFragmentManager();
                mNamingdialog = new PlanNamingDialog();
                mNamingdialog.setListener(this);
                mNamingdialog.setSavedPlanName(savedInstanceState.getString("deletealertshown"));
                mNamingdialog.show(namingplanfm, "fragment_naming_new_plan");

                savedInstanceState.remove("deletealertshown");
            }
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            // A value of 0 is PackageManager.PERMISSION_GRANTED. When the system says a rationale
            // should be shown, permissions are requested directly; otherwise the activity first
            // explains the need in its own OK/Cancel dialog.
            if(permissionCheck!=0)
            {
                if(shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)){

                    requestPermissions(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            },
                            ConstantsUtils.REQUEST_CODE_ASK_PERMISSIONS_STORAGE);
                    // Returning here also skips the one-time plan naming step at the end of
                    // onCreate for this start.
                    return;

                }else
                {
                    showMessageOKCancel(getString(R.string.request_storage_permission), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // positive button
                            if(which ==-1)
                            {
                                requestPermissions(new String[]{
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        },
                                        ConstantsUtils.REQUEST_CODE_ASK_PERMISSIONS_STORAGE);
                            }
                            // negative button
                            else if(which == -2)
                            {
                                // After Cancel, both creation buttons stay disabled until onResume
                                // or the permission result sees the grant.
                                mCreateNewPlan.setEnabled(false);
                                mNewprojectImg.setEnabled(false);
                            }
                        }
                    });
                }
            }

        }


        // The one-time rename runs until addNamesToPlans stores NAMING_OF_PLANS as true.
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ProjectHomeActivity.this);
        if(!settings.getBoolean("NAMING_OF_PLANS", false)) {
            addNamesToPlans();
        }

    }

    private void showUpdatePopUp(boolean isFromBanner) {
        // Showing a dialog for an activity that is finishing would fail, so nothing is shown then.
        if (isFinishing()){
            return;
        }
        // Before the release date nothing opens. Opened from the banner, the popup always shows;
        // opened automatically, it shows only if the user has not ticked the do-not-show checkbox,
        // which is stored as UpdateBannerTwo.
        if(DateUtils.isSystemDateAfterRelease()) {
            if (isFromBanner){
                openNewUpdatePopUp(true);
            }
            // Not opened from the banner: only show it if the user has not chosen to hide it
            else {
                if (!prefs.getBoolean("UpdateBannerTwo", false)) {
                    openNewUpdatePopUp(true);
                }
            }
        }

    }

    /**
     * Dialog banner that links to an app page in the Play Store.
     *
     * @param isAfterReleaseDate
     *            Is system date after release date.
     */
    private void openNewUpdatePopUp(final boolean isAfterReleaseDate) {

        bannerDialog = new Dialog(ProjectHomeActivity.this);
        bannerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the feedback dialog layout and overwrites its header, description, button and
        // checkbox texts.
        bannerDialog.setContentView(R.layout.app_feedback_dialog);
        bannerDialog.setTitle(null);

        Button btnSubmit = (Button) bannerDialog.findViewById(R.id.button_feedback_submit);

        Button btnCancel = (Button) bannerDialog.findViewById(R.id.button_feedback_cancel);

        final TextView textDescription = (TextView) bannerDialog.findViewById(R.id.textDescription);

        TextView textHeader = (TextView) bannerDialog.findViewById(R.id.textHeader);
        textHeader.setText(getString(R.string.banner_header_one));

        btnSubmit.setText(getString(R.string.dialog_more));
        btnCancel.setText(getString(R.string.dialog_cancel));

        final CheckBox checkBoxDontShow = (CheckBox) bannerDialog.findViewById(R.id.checkbox_feedback_dont_show);
        checkBoxDontShow.setText(getString(R.string.checkbox_text));
        // Every caller in this class passes true, so the checkbox starts with the stored choice
        // and the release description is shown.
        if(isAfterReleaseDate) {
            checkBoxDontShow.setChecked(prefs.getBoolean("UpdateBannerTwo", false));
        }



        if (isAfterReleaseDate) {
            textDescription.setText(getString(R.string.banner_description_two));
        }


        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    bannerDialog.dismiss();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri
                            .parse("https://play.google.com/store/apps/details?id=com.bosch.ptmt.measrOn"));
                    // Setting the package limits handling of the store link to the store app.
                    i.setPackage("com.android.vending");
                    startActivity(i);

                    // The checkbox choice is stored after leaving for the store as well as on
                    // Cancel.
                    handleCheckBoxPreference(checkBoxDontShow, isAfterReleaseDate);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isFinishing()) {

                    handleCheckBoxPreference(checkBoxDontShow, isAfterReleaseDate);

                    bannerDialog.dismiss();
                }

            }
        });

        // The dialog is not cancelable, so it closes only through the two buttons, and both of
        // them store the checkbox state.
        bannerDialog.setCancelable(false);
        bannerDialog.show();
    }

    private void handleCheckBoxPreference(CheckBox checkBoxDontShow, boolean isAfterReleaseDate) {
        // Writes the checkbox state to UpdateBannerTwo only after the release date; apply stores
        // the value asynchronously.
        if (checkBoxDontShow.isChecked()) {

            if (isAfterReleaseDate) {
                editor.putBoolean("UpdateBannerTwo", true);
            }

            editor.apply();

        } else {
            if (isAfterReleaseDate) {
                editor.putBoolean("UpdateBannerTwo", false);
            }

            editor.apply();
        }

    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // The same listener serves both buttons and tells them apart by the which argument, and
        // the dialog cannot be dismissed any other way.
        new AlertDialog.Builder(ProjectHomeActivity.this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.alert_ok), okListener)
                .setNegativeButton(getString(R.string.cancel), okListener)
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        switch (requestCode) {
            case ConstantsUtils.REQUEST_CODE_ASK_PERMISSIONS_STORAGE:

                // An empty result array, as with an interrupted request, changes nothing. Only the
                // first entry, READ_EXTERNAL_STORAGE, is examined.
                if (grantResults.length>0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        mCreateNewPlan.setEnabled(true);
                        mNewprojectImg.setEnabled(true);
                        // Asks the application to clear its project controller before the untagged
                        // list check, which mirrors the one in onCreate.
                        BaseApplication.setProjectControllerToNull(ProjectHomeActivity.this);
                        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ProjectHomeActivity.this);
                        if (!settings.getBoolean("GLOBAL_UNTAGGED_MEASUREMENT_LIST_DONE", false)) {
                            File dir = FileHelperClass.getDirectory("projects");
                            if(dir.exists()) {
                                String filePath = dir + "/" + "untaggedMeasurements.json";
                                File untaggedMeasurementList = new File(filePath);
                                if (!untaggedMeasurementList.exists()) {
                                    prepareUntaggedGlobalMeasurementList();
                                }
                            }
                        }

                    } else if(grantResults[0] == PackageManager.PERMISSION_DENIED){

                        // A refusal leaves both creation buttons disabled and shows a toast.
                        mCreateNewPlan.setEnabled(false);
                        mNewprojectImg.setEnabled(false);
                        Toast.makeText(ProjectHomeActivity.this, getString(R.string.storage_permission_denied), Toast.LENGTH_SHORT).show();

                    }

                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }

    }

    private void onDeleteProject(int position) {
        // The flag stays true while the dialog is visible, so onSaveInstanceState can record it
        // for recreation.
        mIsDeleteProjectShown = true;
        final Project currentProject = mProjectsList.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(ProjectHomeActivity.this);
        builder.setTitle(R.string.delete_project);
        builder.setMessage(getResources().getString(R.string.delete_proj_message, currentProject.getName())).setCancelable(false).
                setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mIsDeleteProjectShown = false;
                        ProjectController controller = BaseApplication.getProjectController(ProjectHomeActivity.this);
                        // If the deleted project is the session's current project, the current
                        // plan id is cleared before deletion.
                        if (TextUtils.equals(Session.getSession().getCurrentProjectId(ProjectHomeActivity.this, null), currentProject.getIdentifier())) {
                            Session.getSession().setCurrentPlanId(ProjectHomeActivity.this, null);
                        }
                        controller.deleteProject(currentProject);
                        // Clears the selection before the list is refilled, so no row keeps a
                        // stale index.
                        ProjectHomeActivity.mSelectedProjForDelete = -1;
                        refreshProjects();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        mIsDeleteProjectShown = false;
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void onGridItemClick(GridView g, View v, int position, long id) {
        Intent intent = new Intent(ProjectHomeActivity.this, OpenProjectActivity.class);
        // Records the chosen project in the session and also passes its identifier in the intent
        // under the key "-1".
        Project p = mProjectsList.get(position);
        Session.getSession().setCurrentProjectId(getApplicationContext(), p.getIdentifier());
        intent.putExtra("-1", p.getIdentifier());
        mRefreshOnListOnBack = true;
        startActivity(intent);
    }

    /**
     * Called by the controller after its project list changes.
     */
    public void onProjectListChanged() {
        refreshProjects();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One receiver is registered for two filters. A single unregisterReceiver call in onPause
        // removes both registrations.
        registerReceiver(mReceiver, new IntentFilter("SKETCH_CREATE_OK"));
        registerReceiver(mReceiver, new IntentFilter("SKETCH_CREATE_ERROR"));

        mTxt_projects_header.setText(R.string.projects_header);

        if (mRefreshOnListOnBack) {
            ProjectHomeActivity.mSelectedProjForDelete = -1;
            mRefreshOnListOnBack = false;
        }
        // Reloads the list and the plan grid on every resume, so changes made in other screens
        // show up.
        refreshProjects();
        if(this.gridFragment!=null) {
            this.gridFragment.reloadProjectPlan();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int permissionCheck = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            // Re-enables the buttons if storage access was granted meanwhile, for example in the
            // system settings.
            if(permissionCheck==0)
            {
                mCreateNewPlan.setEnabled(true);
                mNewprojectImg.setEnabled(true);
            }

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    private void refreshProjects() {

        if (!mProjectsList.isEmpty())
            mProjectsList.clear();

        // Clears both image caches so thumbnails are loaded again for the new list contents.
        ProjectListAdapter.imageLoader.clearCache();
        ImageLoader.imageViews.clear();

        mProjectsList.addAll(mProjectController.getProjects().values());
        updateProjectsPage();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // The naming dialog's current text is saved under deletealertshown and the dialog is
        // dismissed; onCreate then rebuilds it from that text.
        if(mNamingdialog != null && mNamingdialog.isVisible()) {
            savedInstanceState.putString("deletealertshown",mNamingdialog.getSavedPlanName());
            mNamingdialog.dismiss();
        }
        super.onSaveInstanceState(savedInstanceState);
        // The delete state and index are saved after super so that onCreate can reopen the
        // confirmation.
        savedInstanceState.putBoolean("IS_PROJ_DELETE_SHOWN",
                mIsDeleteProjectShown);
        savedInstanceState.putInt("DELETE_PROJ_INDEX", mSelectedProjForDelete);
        savedInstanceState.putBoolean("mIsDeleteIconVisible", mIsDeleteIconVisible);
    }

    /**
     * Launch the application settings activity.
     */
    private void startSettingsActivity() {
        Intent intent = new Intent(ProjectHomeActivity.this,
                SettingsActivity.class);
        startActivity(intent);
    }

    private void updateProjectsPage() {
            mProjectListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        BaseApplication app = (BaseApplication)getApplication();
        if(app != null){
            // Stops the application's service before the process is ended.
            app.stopService();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onBackPressed();
    }

    @Override
    public void listScrollUp() {

    }

    @Override
    public void listScrollDown() {

    }

    /**
     * Callback from the adapter's row button; it opens the delete confirmation for that position.
     */
    @Override
    public void onBtnClick(int position) {
        onDeleteProject(position);
    }

    /**
     * For each project, every plan not flagged as named gets the unnamed text, an underscore and
     * its creation date formatted by DateUtils, and is then flagged as named. Each project is
     * saved whether or not any of its plans changed.
     */
    private void addNamesToPlans(){
        List<Project> projects = new ArrayList<Project>();
        projects.addAll(mProjectController.getProjects().values());
        for(Project project:projects){
            List<Plan>plans = new ArrayList<>();
            if (!plans.isEmpty())
                plans.clear();
            plans.addAll(project.getPlans().values());
            for(Plan plan:plans){
                if(!plan.getIsNamePresent()) {
                    String date = DateUtils.dateFormatforNewPlanWihtNoSpclChar(this,plan.getCreatedDate());
                    String name = getResources().getString(R.string.text_unnamed)+ "_" +date;
                    plan.setName(name);
                    plan.setIsNamePresent(true);
                }
            }
            mProjectController.saveProject(project);
        }

        SharedPreferences sharedpreferences = PreferenceManager
                .getDefaultSharedPreferences(ProjectHomeActivity.this);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Stored only after all projects are saved, so an interrupted run repeats on the next
        // start.
        editor.putBoolean("NAMING_OF_PLANS", true);
        editor.apply();

    }

    /**
     * Treats a project whose name is null as the general project; the loop keeps the last such
     * index.
     */
    private void checkAndCreateGeneralProject() {
        ProjectController controller = BaseApplication.getProjectController(ProjectHomeActivity.this);
        List<Project> projects = new ArrayList<>();
        projects.clear();
        projects.addAll(mProjectController.getProjects().values());
        int generalProjectIndex = -1;
        for (int index = 0; index < projects.size(); index++) {
            if (projects.get(index).getName() == null) {
                generalProjectIndex = index;
            }
        }
        // Check General Project is present or Not and If Not then first create General Project.

        Project project = null;
        // When no such project exists, one is created with a null name, the current time and the
        // "none" text for street, room and location, then saved.
        if (generalProjectIndex == -1) {
            project = controller.createProjectWithName(null);
            project.setCreatedTime(new Date());
            project.setStreet(getResources().getString(R.string.none));
            project.setRoom(getResources().getString(R.string.none));
            project.setLocation(getResources().getString(R.string.none));
            controller.saveProject(project);
        } else {
                project = projects.get(generalProjectIndex);
        }
        if (project != null) {
            // Plans created next are attached through this session value to the general project.
            Session.getSession().setCurrentProjectId(ProjectHomeActivity.this, project.getIdentifier());
        }
    }


    /**
     * Suggests a default name of the unnamed plan text, an underscore and the current time
     * formatted by DateUtils. The user's choice arrives in onClickPlanCreate.
     */
    private void createNewPlan(){

        FragmentManager fm = getFragmentManager();
        mNamingdialog = new PlanNamingDialog();
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        String namePlan = getResources().getString(R.string.unnamed_plan) + "_"
                + DateUtils.dateFormatforNewPlanWihtNoSpclChar(ProjectHomeActivity.this, date);
        mNamingdialog.setSavedPlanName(namePlan);
        mNamingdialog.setListener(this);
        mNamingdialog.show(fm, "fragment_naming_new_plan");
    }
    /**
     * Process the implicit intent result whenever user selects an image from gallery or from camera taken picture after
     * the activity returns.
     *
     * @param requestCode request code sent from activity when explicit intent to pick a picture is launched.
     * @param resultCode result code returned to state if current activity was successful or not in taking a picture.
     * @param returnedIntent return result sent from the pick image activity.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);

        // Decides whether the picture came from the camera or the gallery. A null intent, or an
        // intent without action or data, means camera, because the camera writes to the prepared
        // file. An action of ACTION_IMAGE_CAPTURE or "inline-data" also means camera. Any other
        // intent is a gallery pick.
        if (requestCode == ConstantsUtils.PLAN_PICTURE_REQUEST_CODE && resultCode == RESULT_OK) {
            boolean cameraStarted = true;
            if (returnedIntent != null) {
                String action = returnedIntent.getAction();
                if (action == null)
                    cameraStarted = (returnedIntent.getData() == null);
                else {
                    cameraStarted = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (!cameraStarted) // check also deprecated way of testing inline data in the returned data intent
                        cameraStarted = action.equals("inline-data");
                }
            }
            if (cameraStarted) {
                // If mImageFile was lost, for example after recreation, the camera target path is
                // rebuilt as the same plan.jpeg in the root data directory.
                if (mImageFile == null) {
                    File dir = new File(FileHelperClass.getRootDataDir().toString());
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    mImageFile = new File(dir, "plan.jpeg");
                }
            } else {
                // For a gallery pick, the helper resolves the chosen image, passing plan.jpeg as
                // the file name. A null result leads to the error toast below.
                mImageFile = FileHelperClass.chooseImageFileFromGallery(ProjectHomeActivity.this, returnedIntent,
                        "plan.jpeg");
            }

            if (mImageFile != null)
                createSketch(mImageFile.toString());
            else
                Toast.makeText(ProjectHomeActivity.this, getResources().getString(R.string.import_picture_problem),
                        Toast.LENGTH_SHORT).show();
        } else if(WorkSpaceBackgroundGraphActivity.sGraphPaperSelected){
            WorkSpaceBackgroundGraphActivity.sGraphPaperSelected = false;
            addGraphPaper();
        }
        super.onActivityResult(requestCode, resultCode, returnedIntent);
    }

    /**
     * Adds graph paper
     */
    private void addGraphPaper() {
        loadPlan(null, true, true, null, mPlanNewName);
    }

    /** To draw the background image taken from camera or gallery.
     * @param pictureFilePath is the file path of background image that has taken.
     */
    private void createSketch(String pictureFilePath) {
        // The service does the import in the background; the result comes back as a broadcast to
        // mReceiver.
        Toast.makeText(this, R.string.importing_plan_skecth_info, Toast.LENGTH_SHORT).show();
        final Intent intent = new Intent(ProjectHomeActivity.this, ImportPlanSketchService.class);
        intent.putExtra("PICTURE_PATH", pictureFilePath);
        startService(intent);
    }

    @Override
    public void projectPlanChanged() {
        // Refreshes the plan grid after a plan changes.
        if (gridFragment != null)
            gridFragment.reloadProjectPlan();

    }

    @Override
    public void onClickPlanCreate(PlanNamingDialog dialog, boolean addClicked) {


        // Add with a null name leaves the dialog open; Cancel just dismisses it.
        if(addClicked) {

            String planName = dialog.getSavedPlanName();
            if(planName!=null) {
                if (addClicked) {

                    // Makes the general project current before the picture is taken, so the later
                    // loadPlan call has a project.
                    checkAndCreateGeneralProject();
                    File dir = new File(FileHelperClass.getRootDataDir().toString());
                    // Stored statically because the name is read only later, when the import
                    // broadcast arrives.
                    mPlanNewName = planName;

                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    mImageFile = new File(dir, "plan.jpeg");

                    // The file is turned into a URI by the helper and passed to
                    // openImportImageIntent as the picture target.
                    Uri uri = FileHelperClass.getFileURI(mImageFile, getApplicationContext());
                    openImportImageIntent(
                            uri,
                            R.string.document_measurement_header,
                            true, null);


                }
                dialog.dismiss();
            }

        } else {

            dialog.dismiss();

        }
    }

    private void createFeedbackDialog(){

       SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Once APP_IMPROVEMENT_FEEDBACK_DIALOG is true, the dialog is never offered again.
        boolean isCompletedDialog = prefs.getBoolean(
                "APP_IMPROVEMENT_FEEDBACK_DIALOG", false);

        if (!isCompletedDialog) {
            if (isFeedbackConditionSatisfied()) {
                FragmentManager fm = getFragmentManager();
                AppFeedbackDialog msgDialog = new AppFeedbackDialog();
                msgDialog.show(fm, "feedback_dialog");
            }
        }
    }

    private boolean isFeedbackConditionSatisfied(){

        boolean isSatisfied = false;
        // Sums plan counts across projects and stops as soon as the threshold is reached. For
        // example, with plan counts 2, 2 and 3 and a threshold of 5, count runs 2, 4, 7 and the
        // loop stops at the third project.
        int count = 0;
        List<Project> projects = new ArrayList<Project>();
        projects.addAll(mProjectController.getProjects().values());
        for (Project p : projects) {
            List<Plan>plans = new ArrayList<>();
            if (!plans.isEmpty())
                plans.clear();
            plans.addAll(p.getPlans().values());
            count +=plans.size();
            if(count>=ConstantsUtils.FEEDBACK_CONDITION_REQUIRED_PLANS_COUNT){
                break;
            }
        }
        // The dialog is offered only when the device's default language is German.
        if(count>=ConstantsUtils.FEEDBACK_CONDITION_REQUIRED_PLANS_COUNT && Locale.getDefault().getLanguage().equalsIgnoreCase(Locale.GERMAN.getLanguage())){
            isSatisfied = true;
        }
        return isSatisfied;
    }

    @Override
    public void projectCreated() {

    }


}
