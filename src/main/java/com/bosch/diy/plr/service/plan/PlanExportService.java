/*
 * Exports the current plan as a JPEG image and reports the result by broadcast. The start intent
 * must carry a SKETCH_ID extra other than -1, but the plan itself is chosen from the application's
 * project controller. PlanImagePainter renders the plan to a file, which is copied to
 * export/sketch.jpeg under the app's external files directory, or under the internal files
 * directory when external storage can't be accessed. Success sends SKETCH_IMAGE_CREATED with the
 * absolute export path, and each failure sends SKETCH_IMAGE_ERROR.
 */
package com.bosch.diy.plr.service.plan;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.util.FileHelperClass;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PlanExportService extends IntentService {
    private static final String TAG = PlanExportService.class.getName();

    public PlanExportService() {
        super("PlanExportService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final long planID = intent.getLongExtra("SKETCH_ID", -1);
        if (planID == -1) {
            sendBroadcast(new Intent("SKETCH_IMAGE_ERROR"));
            return;
        }
        // Only the first project is used, and its last plan is exported. When the project has no
        // plans, an unnamed plan is created and added to it first. Projects and plans are maps
        // keyed by id in insertion order, so first and last are taken from their values.
        Project project = BaseApplication.getProjectController(BaseApplication.getActivity()).getProjects().values().iterator().next();
        Plan plan;
        if (project.getPlans().isEmpty()) {
            plan = Plan.newInstance(getResources().getString(R.string.unnamed_plan));
            project.addPlan(plan);
        } else {
            // Copies the values into a list to index the last one; size minus one is a valid index
            // because the empty case is handled above.
            plan = new ArrayList<>(project.getPlans().values()).get(project.getPlans().size() - 1);
        }
        final PlanImagePainter planImagePainter = new PlanImagePainter(getApplicationContext(), plan);
        // Note drawing is switched off for the exported image before the file is built.
        planImagePainter.shouldDrawNotes(false);
        try {
            File planFile = planImagePainter.buildFile();
            if(planFile == null || !planFile.exists()) {
                sendBroadcast(new Intent("SKETCH_IMAGE_ERROR"));
                return;
            }
            File exportDir = FileHelperClass.isExternalStorageAccessible() ? getExternalFilesDir(null)
                    : getFilesDir();
            exportDir = new File(exportDir, "export");
            if (!exportDir.exists()) {
                if(!exportDir.mkdirs()) {
                    Log.e(TAG, "Can't create export directory: " + exportDir.getAbsolutePath());
                    sendBroadcast(new Intent("SKETCH_IMAGE_ERROR"));
                    return;
                }
            }
            // The export file name is fixed, so every export targets the same path.
            File exportFile = new File(exportDir, "sketch.jpeg");
            FileHelperClass.copyFile(planFile, exportFile);
            if(exportFile.exists()){
                Intent intent1 = new Intent("SKETCH_IMAGE_CREATED");
                intent1.putExtra("SKETCH_FILE_PATH", exportFile.getAbsolutePath());
                sendBroadcast(intent1);
                return;
            }
        } catch (IOException e) {
            Log.e(TAG, "SkecthImage export failed", e);
        }
        // Reached after an IOException from building or copying the file, or when the copied file
        // doesn't exist.
        sendBroadcast(new Intent("SKETCH_IMAGE_ERROR"));
    }
}
