package com.bosch.diy.plr.ui.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.Toast;

import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.Session;
import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.service.project.ImportProjectImageService;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.util.BitmapUtils;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.FileHelperClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

/**
 * Base of every screen of the app.
 * <p/>
 * It tells the application which screen is in front (the device controller saves measurements
 * through it), applies the chosen language, opens plans, offers the picture choosers for plans and
 * projects, mails exported PDFs and keeps the untagged (global) measurement list that is stored in
 * {@code projects/untaggedMeasurements.json}.
 */
public class BaseActivity extends FragmentActivity {

    /** Request code of the graph paper choice; not 200, so the picture branch of the screens is skipped. */
    private static final int GRAPH_PAPER_REQUEST_CODE = 201;
    private static final String KEY_IMAGE_REMOVED = "IS_PROJECT_IMAGE_REMOVED";
    private static final String PROJECT_PICTURE_NAME = "project.jpeg";

    /** The untagged measurements, shared by the screens through the JSON file. */
    protected ArrayList<Measurement> mGlobalMeasurements = new ArrayList<Measurement>();

    /** The alert dialog a screen currently shows; dismissed when the screen goes. */
    protected AlertDialog mAlertDialog;

    /** Set when the user chose to remove the project photo, until the project is saved. */
    private boolean mIsImageRemoved;

    /** The meter's temperature or battery warning, while it shows. */
    private AlertDialog mDeviceStatusDialog;

    /**
     * Shows the meter's warnings: GLMDeviceController sends the temperature in degrees and the
     * charge in percent on the sync path (a charge below 15 with the temperature in range means a
     * low battery), and status flags of 1 on the EDC path.
     */
    private final BroadcastReceiver mDeviceStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int temperature = intent.getIntExtra(ConstantsUtils.TEMPERATURE_STATUS_EXTRA, 0);
            int battery = intent.getIntExtra(ConstantsUtils.BATTERY_STATUS_EXTRA, 0);
            int warning = R.string.battery_warning;
            if (ConstantsUtils.ACTION_HW_TEMPERATURE_ERROR.equals(intent.getAction())) {
                if (temperature > ConstantsUtils.MAX_TEMP_WARNING) {
                    warning = R.string.temperature_high_warning;
                } else if (temperature < ConstantsUtils.MIN_TEMP_WARNING) {
                    warning = R.string.temperature_low_warning;
                } else if (temperature == 1 && battery <= 1) {
                    warning = R.string.temperature_warning;
                }
            }
            showDeviceStatus(warning);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mIsImageRemoved = savedInstanceState.getBoolean(KEY_IMAGE_REMOVED, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The device controller stores measurements through the screen in front.
        if (getApplication() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) getApplication();
            application.setActivity(this);
            application.handleOpenActivity();
        }
        IntentFilter filter = new IntentFilter(ConstantsUtils.ACTION_HW_TEMPERATURE_ERROR);
        filter.addAction(ConstantsUtils.ACTION_HW_BATTERY_ERROR);
        registerReceiver(mDeviceStatusReceiver, filter);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mDeviceStatusReceiver);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IMAGE_REMOVED, mIsImageRemoved);
    }

    @Override
    protected void onDestroy() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        if (mDeviceStatusDialog != null && mDeviceStatusDialog.isShowing()) {
            mDeviceStatusDialog.dismiss();
        }
        if (BaseApplication.getActivity() == this && getApplication() instanceof BaseApplication) {
            ((BaseApplication) getApplication()).setActivity(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantsUtils.PROJECT_PICTURE_REQUEST_CODE && resultCode == RESULT_OK) {
            importProjectPicture(data);
        }
    }

    /**
     * Shows the warning in the one device status alert, which its OK button closes.
     */
    private void showDeviceStatus(int warning) {
        if (mDeviceStatusDialog != null && mDeviceStatusDialog.isShowing()) {
            mDeviceStatusDialog.dismiss();
        }
        View view = View.inflate(this, R.layout.alert_device_status, null);
        ((TextView) view.findViewById(R.id.status_text)).setText(warning);
        mDeviceStatusDialog = new AlertDialog.Builder(this).setView(view).create();
        view.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeviceStatusDialog.dismiss();
            }
        });
        mDeviceStatusDialog.show();
    }

    /**
     * Applies the language stored in the session (if any) to the app's resources.
     */
    public void setAppLocale() {
        String lang = Session.getSession().getLanguage(this);
        if (lang == null) {
            return;
        }
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = getBaseContext().getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * @return true when the device's system language is Italian
     */
    public boolean isSystemLanguageItalian() {
        Locale systemLocale = Resources.getSystem().getConfiguration().locale;
        return systemLocale != null && "it".equals(systemLocale.getLanguage());
    }

    /**
     * @return true when the device shows an on-screen navigation bar
     */
    public boolean hasNavBar() {
        int resourceId = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0) {
            return getResources().getBoolean(resourceId);
        }
        return !ViewConfiguration.get(this).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    /**
     * Opens the plan screen.
     *
     * @param planId      the plan to open, or null for a new plan
     * @param isNewPlan   true to create a new plan in the current project
     * @param isGraphPaper true when the new plan is drawn on graph paper
     * @param imageFile   the picture of a new plan, or null
     * @param newPlanName the name of a new plan
     */
    public void loadPlan(String planId, boolean isNewPlan, boolean isGraphPaper, File imageFile, String newPlanName) {
        Intent intent = new Intent(this, PlanActivity.class);
        intent.putExtra(ConstantsUtils.ISNEWPLAN, isNewPlan);
        intent.putExtra(ConstantsUtils.ISGRAPHPAPER, isGraphPaper);
        intent.putExtra(ConstantsUtils.IMAGEFILEPATH, imageFile != null ? imageFile.getAbsolutePath() : null);
        intent.putExtra(ConstantsUtils.PLANID, planId);
        intent.putExtra(ConstantsUtils.EXTRA_NEW_PLAN_NAME, newPlanName);
        startActivity(intent);
    }

    /**
     * Opens an existing plan of the current project.
     */
    public void onSelectedPlanSketch(String planId) {
        loadPlan(planId, false, false, null, null);
    }

    /**
     * Offers the camera, the gallery and, when asked, graph paper. A picture answers through
     * {@link #onActivityResult} with request code 200 ({@link ConstantsUtils#PLAN_PICTURE_REQUEST_CODE});
     * graph paper sets {@link WorkSpaceBackgroundGraphActivity#sGraphPaperSelected} and answers
     * with another request code.
     *
     * @param outputFileUri  where the camera writes the picture
     * @param titleResId     title of the chooser
     * @param withGraphPaper true to offer graph paper too
     * @param cancelListener told when the chooser is closed without a choice; may be null
     */
    public void openImportImageIntent(final Uri outputFileUri, int titleResId, final boolean withGraphPaper,
                                      DialogInterface.OnCancelListener cancelListener) {
        ArrayList<String> items = new ArrayList<String>();
        items.add(getString(R.string.take_photo));
        items.add(getString(R.string.select_photo_from_gallery));
        if (withGraphPaper) {
            items.add(getString(R.string.graph_paper));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleResId);
        builder.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    startCamera(outputFileUri, ConstantsUtils.PLAN_PICTURE_REQUEST_CODE);
                } else if (which == 1) {
                    startGallery(ConstantsUtils.PLAN_PICTURE_REQUEST_CODE);
                } else {
                    WorkSpaceBackgroundGraphActivity.sGraphPaperSelected = false;
                    startActivityForResult(new Intent(BaseActivity.this, WorkSpaceBackgroundGraphActivity.class),
                            GRAPH_PAPER_REQUEST_CODE);
                }
            }
        });
        builder.setOnCancelListener(cancelListener);
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Offers to take a new project photo, to pick one from the gallery or, when the project has
     * one, to remove it. A new picture goes through {@link ImportProjectImageService}, whose
     * TEMPLATE_LOGO_* broadcasts the screens wait for. Removing recreates the screen, which then
     * finds {@link #isImageRemoved()} set.
     */
    public void editProjectPicture(final Project project) {
        final boolean hasPicture = project != null && project.getPathToPicture() != null;
        ArrayList<String> items = new ArrayList<String>();
        items.add(getString(R.string.take_photo));
        items.add(getString(R.string.select_photo_from_gallery));
        if (hasPicture) {
            items.add(getString(R.string.remove_photo));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(hasPicture ? R.string.change_photo_alert_title : R.string.add_photo_alert_title);
        builder.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    mIsImageRemoved = false;
                    startCamera(FileHelperClass.getFileURI(getProjectPictureFile(), getApplicationContext()),
                            ConstantsUtils.PROJECT_PICTURE_REQUEST_CODE);
                } else if (which == 1) {
                    mIsImageRemoved = false;
                    startGallery(ConstantsUtils.PROJECT_PICTURE_REQUEST_CODE);
                } else {
                    mIsImageRemoved = true;
                    recreate();
                }
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * @return true when the user chose to remove the project photo and it is not saved yet
     */
    public boolean isImageRemoved() {
        return mIsImageRemoved;
    }

    /**
     * Saves a removed project photo: the picture file goes and the project is saved.
     */
    public void saveProjectPicture(Project project) {
        if (!mIsImageRemoved || project == null) {
            return;
        }
        ProjectController projectController = BaseApplication.getProjectController(this);
        if (projectController != null) {
            projectController.setProjectImage(project, null, true);
            project.setModified(true);
            projectController.saveProject(project);
        }
        mIsImageRemoved = false;
    }

    /**
     * Hands a project picture taken with the camera ({@code project.jpeg} in the data root) or
     * picked in the gallery ({@code data}) to {@link ImportProjectImageService}.
     */
    protected void importProjectPicture(Intent data) {
        File picture;
        if (data == null || data.getData() == null) {
            picture = getProjectPictureFile();
        } else {
            picture = FileHelperClass.chooseImageFileFromGallery(this, data, PROJECT_PICTURE_NAME);
        }
        if (picture == null || !picture.exists()) {
            Toast.makeText(this, R.string.import_picture_problem, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ImportProjectImageService.class);
        intent.putExtra(ConstantsUtils.EXTRA_PICTURE_PATH, picture.getAbsolutePath());
        startService(intent);
    }

    private File getProjectPictureFile() {
        File dir = FileHelperClass.getRootDataDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, PROJECT_PICTURE_NAME);
    }

    private void startCamera(Uri outputFileUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.retrieve_image_alert, Toast.LENGTH_SHORT).show();
        }
    }

    private void startGallery(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.retrieve_image_alert, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes a picture scaled down by a power of 2 while it stays at least the given size.
     *
     * @return the picture, or null when it cannot be read
     */
    public Bitmap decodeFile(String path, int newWidth, int newHeight) {
        return BitmapUtils.readBitmap(new File(path), newWidth, newHeight);
    }

    /**
     * Makes the header's back view close the screen.
     */
    protected void setBackButton(int viewId) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The path from a PDF-created broadcast, kept inside the folder that the PDF export writes to:
     * any app can send that broadcast, so only its file name is taken.
     */
    protected String keepInExportFolder(String pdfFilePath) {
        if (pdfFilePath == null) {
            return null;
        }
        File folder = FileHelperClass.isExternalStorageAccessible() ? getExternalFilesDir(null) : getFilesDir();
        return new File(new File(folder, ConstantsUtils.FOLDER_EXPORT), new File(pdfFilePath).getName()).getPath();
    }

    /**
     * Sends the PDF as a mail attachment.
     */
    public void exportPdfViaMail(String pdfFilePath, String subject) {
        Uri uri = FileHelperClass.getFileURI(new File(pdfFilePath), getApplicationContext());
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("application/pdf");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.mail_configuration_alert, Toast.LENGTH_SHORT).show();
        }
    }

    private static File getGlobalMeasurementsFile() {
        return new File(FileHelperClass.getDirectory("projects"), ConstantsUtils.FILE_NAME_GLOBAL_MEASUREMENTS);
    }

    /**
     * Writes the untagged measurement list to its JSON file.
     */
    public void saveMeasurementListToJSON() {
        FileHelperClass.modelToFileStorage(mGlobalMeasurements, getGlobalMeasurementsFile());
    }

    /**
     * Reads the untagged measurement list from its JSON file (empty when there is none).
     */
    public void updateMeasurementListFromJSON() {
        Measurement[] stored = FileHelperClass.modelFromFileStorage(getGlobalMeasurementsFile(), Measurement[].class);
        mGlobalMeasurements.clear();
        if (stored != null) {
            mGlobalMeasurements.addAll(Arrays.asList(stored));
        }
    }

    /**
     * Takes the measurement with this id out of the untagged list (the list is not saved here).
     */
    public void removeMeasurement(String measurementId) {
        Iterator<Measurement> iterator = mGlobalMeasurements.iterator();
        while (iterator.hasNext()) {
            Measurement measurement = iterator.next();
            if (measurementId != null && measurementId.equals(measurement.getId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Builds the untagged measurement list once: the measurements the projects hold are copied
     * into it, it is saved and the preference GLOBAL_UNTAGGED_MEASUREMENT_LIST_DONE is set.
     */
    public void prepareUntaggedGlobalMeasurementList() {
        updateMeasurementListFromJSON();
        ProjectController projectController = BaseApplication.getProjectController(this);
        if (projectController != null) {
            for (Project project : projectController.getProjects().values()) {
                for (Measurement measurement : project.getMeasurements().values()) {
                    removeMeasurement(measurement.getId());
                    mGlobalMeasurements.add(measurement);
                }
            }
        }
        if (FileHelperClass.modelToFileStorage(mGlobalMeasurements, getGlobalMeasurementsFile())) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            settings.edit().putBoolean(ConstantsUtils.PREPARE_GLOBAL_UNTAGGED_MEASUREMENT_LIST, true).apply();
        }
    }

    /**
     * A measurement typed for a shape was edited; the plan screen handles it.
     *
     * @param measurement   the typed value, empty to clear it
     * @param measurementId the measurement edited
     */
    public void onEditManualMeasurement(String measurement, String measurementId) {
    }

    /**
     * A measurement was typed for a shape that had none; the plan screen handles it.
     */
    public void onCreateManualMeasurement(String measurement) {
    }
}
