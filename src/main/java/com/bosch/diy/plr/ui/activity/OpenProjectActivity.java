/*
 * Shows one stored project, its details and its plans in a grid, and drives the plan and project
 * actions started from that screen. The grid list always begins with a null entry that acts as the
 * "new plan" cell. Tapping it opens a naming dialog, then an image import. The chosen picture goes
 * to ImportPlanSketchService, and the sketch broadcast then opens the plan. PDF export runs in
 * ProjectPDFExportService, and its broadcasts lead to a PDF viewer or a mail fallback. The
 * broadcast receivers are registered in onResume and unregistered in onPause, and open dialogs are
 * recorded as flags and IDs in onSaveInstanceState so onCreate can show them again after
 * recreation.
 */
package com.bosch.diy.plr.ui.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.Session;
import com.bosch.diy.plr.pdf.impl.PDFGenerateModel;
import com.bosch.diy.plr.service.plan.ImportPlanSketchService;
import com.bosch.diy.plr.service.project.ProjectPDFExportService;
import com.bosch.diy.plr.ui.custom.CustomGridView;
import com.bosch.diy.plr.ui.fragment.DialogProjectFileFragment;
import com.bosch.diy.plr.ui.fragment.PlanNamingDialog;
import com.bosch.diy.plr.ui.fragment.PlanOptionChooserFragment;
import com.bosch.diy.plr.ui.fragment.SpinnerDialogFragment;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.adapter.PlanListAdapter;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.util.BitMapLruCache;
import com.bosch.diy.plr.util.BitmapUtils;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.DateUtils;
import com.bosch.diy.plr.util.DeviceUtils;
import com.bosch.diy.plr.util.FileHelperClass;
import com.bosch.diy.plr.util.ProjectPosition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for the adapter's delete button (onBtnClick), the long-press option chooser
 * (rename, move, delete), the file-name dialog (setFileName) and the plan-naming dialog
 * (onClickPlanCreate), so every plan action ends back in this class.
 */
public class OpenProjectActivity extends BaseActivity implements
		View.OnClickListener, PlanListAdapter.BtnClickListener, PlanOptionChooserFragment.SelectionListner,
		DialogProjectFileFragment.CreateProjectFileDialogListener, PlanNamingDialog.PlanNamingDialogListener {

	private static final String TAG = "OpenProjectActivity";
	private TextView mTxt_proj_creation_info, mTxt_proj_room,
			mTxt_proj_address, mTxt_workspace, mTxt_proj_info;
	private TextView mtxt_header;
	private RelativeLayout layout_back;
	private ImageView mImg_proj_picture, mImgEditProjPic;
	private Button mBtn_proj_edit, mBtn_delete_proj;
	private CustomGridView mPlans_list;
	private List<Plan> mPlanList;
	private PlanListAdapter mPlansAdapter;
	private File mImageFile;
	/**
	 * Static, so the name typed in the naming dialog outlives a recreated instance in the same
	 * process; it is read when the imported sketch or the graph paper becomes a new plan.
	 */
	private static String mPlanNewName;
	/**
	 * Set true by onBackPressed and reset in onCreate; while true, a late SKETCH_CREATE_OK
	 * broadcast no longer opens the plan.
	 */
	private static boolean mIsBackPressedInPlans;
	private ProjectController mProjectController;
	/**
	 * Holds a project identifier used as the key into getProjects(), not a list position.
	 */
	private String mSelectedProjIndex;
	private PlanOptionChooserFragment planOptionFragment;
	private boolean mIsDeleteAlertShown = false;
	private Project mCurrentProject;
	private boolean mIsProjectDeleted = false;
	private PlanNamingDialog mNamingdialog;
	protected String m_cNewPlanName;
	private boolean mIsDeleteDialogShown = false;
	private boolean mIsMoveToProjDialogShown = false;
	/**
	 * Set when a grid cell is tapped; the next reload() then clears mSelectedPlanForDelete and
	 * resets this flag.
	 */
	private static boolean mRefreshOnListOnBack;
	private boolean mIsDeleteIconVisible = false;
	final ArrayList<String> mTitlesList = new ArrayList<String>();
	private boolean mIsDialogShowing = false;
	/**
	 * A single spinner instance shown under the tag "ExportDialogFragment" during PDF export; the
	 * PDF receivers find it by that tag to dismiss it.
	 */
	private final SpinnerDialogFragment mDialogSpinner = new SpinnerDialogFragment();
	private static String mPdfFilePath;
	/**
	 * Grid position of the plan marked for deletion, or -1 for none; used to scroll back to that
	 * cell in initializePlansList.
	 */
	private static int mSelectedPlanForDelete = -1;
	/**
	 * Kilobytes counted for each plan without a plan.jpeg in isExceededMemoryLimit; set once per
	 * onCreate from the screen density.
	 */
	private static int mGraphSheetSize;
	private static final String IMAGE_FILE_PATH = "IMAGE_FILE";
	private static final String PLAN_ID = "selectePlanId";
	private static final String PLAN_DIALOG = "planOptionFragment";
	private static final String PDF_FILE_PATH = "PDF_FILE_PATH";
	private static final String PROJECT_ID = "projecID";
	private static final String CREATE_PLAN_DIALOG = "fragment_naming_new_plan";
	/**
	 * The PDF viewer is started with this code, so its result can be told apart in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_FOR_PDF_ACTIVITY = 10;
	/**
	 * The value 0 is the same as RESULT_CANCELED, which a viewer returns on back navigation, so
	 * closing the viewer leads on to the mail export.
	 */
	private static final int OVERVIEW_RESULT_FOR_EXPORTING_PDF = 0;

	/**
	 * Plan chosen by long press for the rename, move and delete options; saved by identifier under
	 * PLAN_ID and looked up again in onCreate.
	 */
	private Plan selectedPlan = null;
	private String selectedProjectID = null;

	/**
	 * Makes the naming dialog open on its own at most once for a project without plans; it is kept
	 * in the saved state so a rotation does not reopen it.
	 */
	private boolean checkOpennewPreoject = false;

	/**
	 * Receives the result of ProjectPDFExportService: success goes to handleShareFileCreated, and
	 * failure dismisses the spinner and shows an error toast.
	 */
	private final BroadcastReceiver mReceiverPDF = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Undoes the orientation lock set when the export started in onClick, whether the
			// export succeeded or failed.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			if ("PROJECT_PDF_CREATED".equals(intent.getAction())) {
				handleShareFileCreated(intent);
			} else if ("PROJECT_PDF_ERROR".equals(intent
					.getAction())) {
				// Looked up by tag instead of using mDialogSpinner, since after a recreation the
				// shown dialog may be a restored fragment and not that field's instance.
				SpinnerDialogFragment spinnerDialog = (SpinnerDialogFragment) getSupportFragmentManager()
						.findFragmentByTag("ExportDialogFragment");
				if (spinnerDialog != null) {
					spinnerDialog.dismiss();
				}
				Toast.makeText(OpenProjectActivity.this,
						R.string.pdf_create_error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Receives the result of ImportPlanSketchService. The produced picture is decoded once only to
	 * prove it is a readable image, and then the plan is opened with it and the name held in
	 * mPlanNewName.
	 */
	private final BroadcastReceiver mReceiverCreateSketch = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("SKETCH_CREATE_OK".equals(intent.getAction())) {
				File file = null;
				try {
					file = new File(intent
							.getStringExtra("PICTURE_PATH"));
					// The bitmap is only a validity check and is not kept; a null result means the
					// file is missing or not an image.
					Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
					if (bitmap == null) {
						showImportError();
						return;
					}
				} catch (OutOfMemoryError exception) {
					Log.e(TAG, exception.getMessage());
					showImportError();
					return;
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
					showImportError();
					return;
				}
				// Skipped after the user has gone back, so a slow import does not open a plan on a
				// screen that was left.
				if (!mIsBackPressedInPlans) {
					loadPlan(null, true, false, file, mPlanNewName);
				}
			} else if ("SKETCH_CREATE_ERROR".equals(intent
					.getAction())) {
				showImportError();
			}
		}
	};

	/**
	 * Receives the processed project picture. It is stored on the project, its cached bitmap is
	 * dropped, the temporary file is removed, and the project is saved and redrawn.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("TEMPLATE_LOGO_CREATE_OK".equals(intent.getAction())) {
				// The processed picture always arrives at this fixed file in the root data
				// directory.
				File file = new File(FileHelperClass.getRootDataDir(),
						"project.jpeg");
				mProjectController.setProjectImage(mCurrentProject,
						file, false);
				// Removing the cached bitmap under the picture path makes setProjectIcon decode
				// the new file instead of showing the old image.
				BitMapLruCache.getInstance().getLru()
						.remove(mCurrentProject.getPathToPicture());
				// The temporary file is deleted only after setProjectImage has been called with
				// it.
				BitmapUtils.deleteImageFiles(file);
				mCurrentProject.setModified(true);
				mProjectController.saveProject(mCurrentProject);
				setProjectIcon(mCurrentProject);
			} else if ("TEMPLATE_LOGO__CREATE_ERROR".equals(intent
					.getAction())) {
				Toast.makeText(OpenProjectActivity.this,
						getResources().getString(R.string.import_picture_problem), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	/**
	 * A tap on an empty part of the grid clears the plan marked for deletion and redraws the
	 * cells, but only while the delete icon is shown.
	 */
	private CustomGridView.OnOutSideItemClickListener onNoItemClickListener = new CustomGridView.OnOutSideItemClickListener() {
		@Override
		public void onOutSideItemClick() {
			if (mIsDeleteIconVisible) {
				mSelectedPlanForDelete = -1;
				mPlansAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Called from mReceiverPDF and from onResume with a sticky intent that is still pending. It
	 * dismisses the spinner, moves the PDF with keepInExportFolder, and opens it in a PDF viewer,
	 * or mails it when no viewer is installed.
	 */
	private void handleShareFileCreated(final Intent intent) {
		SpinnerDialogFragment spinnerDialog = (SpinnerDialogFragment) getSupportFragmentManager()
				.findFragmentByTag("ExportDialogFragment");
		if (spinnerDialog != null) {
			spinnerDialog.dismiss();
		}
		// Kept in a static field and in the saved state, because onActivityResult needs the path
		// again after the viewer returns; a null path skips the viewing part but still removes the
		// broadcast.
		mPdfFilePath = keepInExportFolder(intent.getStringExtra("PDF_FILE_PATH"));
		if (null != mPdfFilePath) {
			File filePath = new File(mPdfFilePath);
			if (filePath.exists()) {
				Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
				pdfIntent.setType("application/pdf");
				final PackageManager packageManager = getPackageManager();
				// Asks the package manager whether any activity can view a PDF before starting
				// one, so startActivityForResult is not called with no handler.
				List<ResolveInfo> list = packageManager
						.queryIntentActivities(pdfIntent,
								PackageManager.MATCH_DEFAULT_ONLY);
				if (list.size() > 0) {
					Uri uri = FileHelperClass.getFileURI(filePath,
							getApplicationContext());
					// From Android N on, the file is shared as a URI from
					// FileHelperClass.getFileURI, and the viewer needs read permission granted on
					// the intent to open it.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					pdfIntent.setDataAndType(uri, "application/pdf");
					// When the viewer closes, onActivityResult receives
					// REQUEST_CODE_FOR_PDF_ACTIVITY and may go on to the mail export.
					startActivityForResult(pdfIntent, REQUEST_CODE_FOR_PDF_ACTIVITY);
				} else {
					Toast.makeText(OpenProjectActivity.this,
							R.string.pdf_preview_not_present, Toast.LENGTH_LONG)
							.show();
					exportPdfViaMail(mPdfFilePath, mCurrentProject.getName());
				}
			} else {
				Toast.makeText(this, R.string.pdf_create_error,
						Toast.LENGTH_SHORT).show();
			}
		}
		// Removes the sticky broadcast so the next onResume registration does not hand the same
		// PDF over again.
		removeStickyBroadcast(intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after the superclass call; an import that finishes later checks this flag and does
		// not open its plan.
		mIsBackPressedInPlans = true;
		updateProjectPage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_projects:
			finish();
			break;
		// The settings icon is drawn as the share button and starts the project PDF export.
		case R.id.img_settings:
			mIsDialogShowing = true;
			mDialogSpinner.setMessage(getResources().getString(
					R.string.pdf_create_info));
			mDialogSpinner.show(getSupportFragmentManager(),
					"ExportDialogFragment");

			// Locks the current orientation so a rotation cannot recreate the screen while the
			// export spinner shows. Before API 18 LOCKED does not exist, so the sensor variant of
			// the current orientation is used. The PDF receivers restore SENSOR afterwards.
			if (Build.VERSION.SDK_INT >= 18) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
			} else {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				else
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}

			Intent intent = new Intent(this, ProjectPDFExportService.class);
			intent.putExtra("PROJECT_ID",
					mCurrentProject.getIdentifier());
			startService(intent);
			break;
		case R.id.img_edit_proj_picture:
		case R.id.img_project_picture:
			editProjectPicture(mCurrentProject);
			break;
		case R.id.btn_proj_edit:
			projectEdit(mSelectedProjIndex);
			break;
		case R.id.btn_delete_proj:
			deleteProject(mCurrentProject);
			break;
		case R.id.txt_back:
			finish();
			break;
		case R.id.layout_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_project);
		mPlanList = new ArrayList<Plan>();
		// Runs before anything reads mGraphSheetSize; it needs the window manager, which is
		// available once onCreate has started.
		setGraphSheetSize();
		mtxt_header = (TextView) findViewById(R.id.txt_proj_title);
		ImageView imgProjects = (ImageView) findViewById(R.id.img_projects);
		imgProjects.setVisibility(View.VISIBLE);
		imgProjects.setOnClickListener(this);
		ImageView imgSettings = (ImageView) findViewById(R.id.img_settings);
		imgSettings.setBackgroundResource(R.drawable.button_menu_share);
		imgSettings.setOnClickListener(this);
		mIsBackPressedInPlans = false;
		String url = null;
		mProjectController = BaseApplication.getProjectController(this);
		List<Project> projects = new ArrayList<Project>();
		projects.addAll(mProjectController.getProjects().values());
		// The project identifier arrives in the extra whose key is the literal string "-1".
		mSelectedProjIndex = getIntent().getStringExtra("-1");
		if (mSelectedProjIndex != null) {
			mtxt_header.setText(mProjectController.getProjects()
					.get(mSelectedProjIndex).getName());
		}
		mCurrentProject = mProjectController.getProjects().get(
				mSelectedProjIndex);
		if (mCurrentProject == null) {
			finish();
		}
		mTxt_proj_creation_info = (TextView) findViewById(R.id.txt_proj_time_date);
		mTxt_proj_room = (TextView) findViewById(R.id.txt_proj_room);
		mTxt_proj_address = (TextView) findViewById(R.id.txt_proj_address);
		mImg_proj_picture = (ImageView) findViewById(R.id.img_project_picture);
		mImg_proj_picture.setOnClickListener(this);
		mTxt_workspace = (TextView) findViewById(R.id.txt_workspace);
		mImgEditProjPic = (ImageView) findViewById(R.id.img_edit_proj_picture);
		mImgEditProjPic.setOnClickListener(this);
		mTxt_proj_info = (TextView) findViewById(R.id.txt_proj_info);
		mBtn_proj_edit = (Button) findViewById(R.id.btn_proj_edit);
		mBtn_proj_edit.setOnClickListener(this);
		mBtn_delete_proj = (Button) findViewById(R.id.btn_delete_proj);
		mBtn_delete_proj.setOnClickListener(this);
		TextView mTxtBack = (TextView) findViewById(R.id.txt_back);
		layout_back = (RelativeLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		layout_back.setVisibility(View.VISIBLE);
		mTxtBack.setVisibility(View.VISIBLE);
		mTxtBack.setOnClickListener(this);
		mPlans_list = (CustomGridView) findViewById(R.id.plans_list_view);
		planOptionFragment = PlanOptionChooserFragment.newInstance(this);
		planOptionFragment.setSelectionListner(this);
		// Rebuilds what the previous instance recorded in onSaveInstanceState: open alerts, the
		// long-pressed plan, the captured image path, the naming dialog, the option chooser, the
		// PDF path and the auto-create flag.
		if (savedInstanceState != null) {

			mIsDeleteAlertShown = savedInstanceState.getBoolean(
					"deletealertshown", false);
			mIsDeleteDialogShown = savedInstanceState.getBoolean(
					"deletedialogshown", false);
			url = savedInstanceState.getString(PROJECT_ID, null);

			// Shows the project delete alert again when it was open before recreation, looking the
			// project up by its saved identifier.
			if (mIsDeleteAlertShown && (url != null)) {
				mCurrentProject = mProjectController.getProjects().get(url);
				deleteProject(mCurrentProject);
			}
			// The same local is reused, now for the long-pressed plan's identifier; the plan is
			// looked up in the current project's map and stays null when it has gone.
			url = savedInstanceState.getString(PLAN_ID);
			if (url != null) {
				selectedPlan = mCurrentProject.getPlans().get(url);
			}
			if (mIsDeleteDialogShown && selectedPlan != null) {
				showDeleteConfirmation(getSelectedPlan());
			}

			// Restores the camera output path, so a capture that was in progress when the activity
			// was recreated can still be found in onActivityResult.
			if (savedInstanceState.getString(IMAGE_FILE_PATH) != null
					&& savedInstanceState.getString(IMAGE_FILE_PATH).toString()
							.trim().length() > 0) {

				mImageFile = new File(savedInstanceState
						.getString(IMAGE_FILE_PATH).toString().trim());
				mCurrentProject.setPathToPicture(savedInstanceState
						.getString(IMAGE_FILE_PATH).toString().trim());
			}

			// The naming dialog uses the platform FragmentManager, so it is built again with the
			// saved text, and the key is removed so the dialog is not recreated twice from the
			// same bundle.
			if (savedInstanceState.getString(ConstantsUtils.EXTRA_PLAN_NAME) != null) {
				FragmentManager fm = getFragmentManager();
				mNamingdialog = new PlanNamingDialog();
				mNamingdialog.setListener(this);
				mNamingdialog.setSavedPlanName(savedInstanceState.getString(ConstantsUtils.EXTRA_PLAN_NAME));
				mNamingdialog.show(fm, CREATE_PLAN_DIALOG);
				savedInstanceState.remove(ConstantsUtils.EXTRA_PLAN_NAME);
			}

			if (savedInstanceState.getBoolean(PLAN_DIALOG)) {
				planOptionFragment.show(getSupportFragmentManager(), "dialog");
			}

			if (savedInstanceState.getBoolean("MoveToProjDialogShown")
					&& selectedPlan != null) {
				showMoveTopConfirmation(getSelectedPlan());
			}

			// Needed after recreation, because the mail fallback in onActivityResult reads this
			// path when the PDF viewer returns.
			if (savedInstanceState.getString(PDF_FILE_PATH) != null) {
				mPdfFilePath = savedInstanceState.getString(PDF_FILE_PATH);
			}

			// Restored so a rotation of a project without plans does not trigger createNewPlan
			// again in onResume.
			checkOpennewPreoject = savedInstanceState
					.getBoolean("checkOpennewPreoject");

		}
		setFontTypeFace();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors the registrations in onResume; broadcasts sent while paused are not delivered,
		// apart from the sticky PDF result handled in onResume.
		unregisterReceiver(mReceiver);
		unregisterReceiver(mReceiverCreateSketch);
		unregisterReceiver(mReceiverPDF);
		// Skipped once the delete alert has removed the project, so nothing is written for it on
		// the way out.
		if (!mIsProjectDeleted) {
			saveProjectPicture(mCurrentProject);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setAppLocale();
		// The flag is cleared by projectEdit before EditProjectActivity starts; when it is true on
		// return, the header and details are redrawn.
		if (ConstantsUtils.isProjectEditRequested == true) {
			updateProjectPage();
		}
		registerReceiver(mReceiver,
				new IntentFilter("TEMPLATE_LOGO__CREATE_ERROR"));
		registerReceiver(mReceiver, new IntentFilter(
				"TEMPLATE_LOGO_CREATE_OK"));

		// For a sticky broadcast, registerReceiver returns the current matching intent, or null; a
		// PDF finished while this screen was paused is handled here.
		Intent intent = registerReceiver(mReceiverPDF, new IntentFilter(
				"PROJECT_PDF_CREATED"));
		if (intent != null) {
			handleShareFileCreated(intent);
		}
		registerReceiver(mReceiverPDF, new IntentFilter(
				"PROJECT_PDF_ERROR"));

		// A spinner still marked as showing is dismissed on resume, since any PDF result has just
		// been handled above.
		if (mIsDialogShowing)
			mDialogSpinner.dismiss();

		registerReceiver(mReceiverCreateSketch, new IntentFilter(
				"SKETCH_CREATE_OK"));
		registerReceiver(mReceiverCreateSketch, new IntentFilter(
				"SKETCH_CREATE_ERROR"));

		// The project image, plan list and details are refreshed on every resume, because other
		// screens may have changed the project.
		setProjectIcon(mCurrentProject);
		reload();
		updateProjectView();
		initializePlansList();
		DialogProjectFileFragment.setEntryDialogListner(this);

		// Runs last, after the grid has its listeners, because it may open the naming dialog at
		// once.
		checkdialogForPlanCreation();

	}

	/**
	 * Rebuilds the list and an adapter, then opens the naming dialog when the project has no
	 * plans. For example, with no plans mPlanList holds only the null "new plan" cell, its size is
	 * 1, and the dialog opens once.
	 */
	private void checkdialogForPlanCreation() {

		preparePlansList(mCurrentProject.getPlans());
		mPlansAdapter = new PlanListAdapter(this, mPlans_list, mPlanList, this);

		if (mPlanList.size() <= 1 && !checkOpennewPreoject) {
			checkOpennewPreoject = true;
			createNewPlan();
		}
	}

	/**
	 * The edited project is read back through ConstantsUtils.isProjectEditRequested, which is
	 * cleared here and checked in onResume and onBackPressed.
	 */
	private void projectEdit(String mSelectedProjIndex) {

		ConstantsUtils.isProjectEditRequested = false;

		Intent intentEdit = new Intent(this, EditProjectActivity.class);
		// CLEAR_TOP reuses an EditProjectActivity already in the back stack instead of stacking a
		// second one.
		intentEdit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intentEdit.putExtra("projid",
				mSelectedProjIndex);
		startActivity(intentEdit);
		overridePendingTransition(0, 0);
	}

	/**
	 * Redraws the details only when the flag is set, and then clears it so the next resume does
	 * not redraw again without need.
	 */
	private void updateProjectPage() {
		if (ConstantsUtils.isProjectEditRequested == true) {
			updateProjectView();
			ConstantsUtils.isProjectEditRequested = false;
		}
	}

	/**
	 * Adds the project page to the given model and closes it. An OutOfMemoryError is only printed,
	 * and false is returned, which is also the value when the page was not added.
	 */
	protected boolean renderPdf(PDFGenerateModel pdfPluginModel) {
		boolean addProjectPage = false;
		try {
			addProjectPage = pdfPluginModel.addProjectPage(mCurrentProject,
					10);
			pdfPluginModel.close();
		} catch (OutOfMemoryError outOfMemoryError) {
			outOfMemoryError.printStackTrace();
		}
		return addProjectPage;
	}

	/**
	 * Sends the generated PDF as an attachment with the project name as subject. The
	 * message/rfc822 type asks for mail apps, and false is returned when no app can take the
	 * intent.
	 */
	public boolean sendPdf(PDFGenerateModel pdfPluginModel) {
		try {
			Uri uri = FileHelperClass.getFileURI(pdfPluginModel.getPdfFile(),
					getApplicationContext());
			final Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT,
					mCurrentProject.getName());
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
			sendIntent.setType("message/rfc822");
			startActivity(sendIntent);
			return true;
		} catch (ActivityNotFoundException activityNotFoundException) {
			activityNotFoundException.printStackTrace();
		}
		return false;
	}

	/**
	 * The alert is not cancelable, so only its two buttons close it. mIsDeleteAlertShown is set
	 * after show() so onSaveInstanceState records it and onCreate can show it again.
	 */
	private void deleteProject(final Project currentProj) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.delete_project);
		alert.setMessage(getResources().getString(R.string.delete_proj_message,
				mCurrentProject.getName()))
				.setCancelable(false)
				.setPositiveButton(R.string.delete,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// When the deleted project is the session's current project, the
								// session's current plan is cleared so it no longer points into
								// the deleted project.
								if (TextUtils.equals(Session.getSession().getCurrentProjectId(
										OpenProjectActivity.this, null), mCurrentProject.getIdentifier())) {
									Session.getSession().setCurrentPlanId(
											OpenProjectActivity.this, null);
								}
								// The project is deleted through the controller before finish(),
								// and mIsProjectDeleted stops onPause from saving its picture
								// again.
								mProjectController.deleteProject(currentProj);
								mIsProjectDeleted = true;
								mIsDeleteAlertShown = false;
								finish();

							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
								mIsDeleteAlertShown = false;
							}
						});
		alert.create().show();
		mIsDeleteAlertShown = true;
	}

	/**
	 * When isImageRemoved reports the picture as removed, its files are deleted, the path is
	 * cleared and the project is saved. The image view then shows the decoded picture scaled to
	 * the view's layout size, or the add-photo button when there is no path.
	 */
	private void setProjectIcon(Project currentProj) {

		boolean isImageRemoved = isImageRemoved();
		Bitmap bitmap;
		if (isImageRemoved) {
			BitmapUtils.deleteImageFiles(new File(currentProj.getPathToPicture()));
			mCurrentProject.setModified(true);
			currentProj.setPathToPicture(null);
			saveProjectPicture(currentProj);

		}
		if (currentProj.getPathToPicture() != null) {
			bitmap = decodeFile(currentProj.getPathToPicture().toString(),
					mImg_proj_picture.getLayoutParams().width,
					mImg_proj_picture.getLayoutParams().height);
			// A failed decode leaves the view as it was and does not show the edit icon.
			if (bitmap != null) {
				mImg_proj_picture.setImageBitmap(bitmap);
				mImgEditProjPic.setVisibility(View.VISIBLE);
			}
		} else {
			mImg_proj_picture
					.setImageResource(R.drawable.button_add_photo_selector);
			mImgEditProjPic.setVisibility((View.INVISIBLE));
		}
	}

	/**
	 * The font is loaded from assets once per onCreate and set on each detail text and button.
	 */
	private void setFontTypeFace() {
		Typeface mBoschFont_Regular = Typeface.createFromAsset(getAssets(),
				"fonts/boschsans_regular.ttf");
		mTxt_proj_creation_info.setTypeface(mBoschFont_Regular);
		mTxt_proj_room.setTypeface(mBoschFont_Regular);
		mTxt_proj_address.setTypeface(mBoschFont_Regular);
		mBtn_proj_edit.setTypeface(mBoschFont_Regular);
		mBtn_delete_proj.setTypeface(mBoschFont_Regular);
		mTxt_workspace.setTypeface(mBoschFont_Regular);
		mTxt_proj_info.setTypeface(mBoschFont_Regular);
	}

	public void setProjeImage() {
		mImg_proj_picture
				.setImageResource(R.drawable.button_add_photo_selector);
	}




	/**
	 * Fills the detail texts from mCurrentProject. Street and location are joined with a comma
	 * when both are non-blank, and one of them is shown alone otherwise. For example, " Main 1 "
	 * and "Town" give "Main 1,Town", while a blank location gives "Main 1". When either value is
	 * null the address text is left as it was.
	 */
	private void updateProjectView() {
		if (mCurrentProject != null) {
			String created_date_time = DateUtils
					.prepareProjCreationInfo(OpenProjectActivity.this,mCurrentProject
					.getCreatedDate(), mCurrentProject.getCreatedTime());

			mTxt_proj_creation_info.setText((created_date_time == null ? ""
					: created_date_time));

			mTxt_proj_room.setText((mCurrentProject.getRoom() == null ? ""
					: mCurrentProject.getRoom().trim()));

			if (mCurrentProject.getStreet() != null
					&& mCurrentProject.getLocation() != null) {
				if (!mCurrentProject.getStreet().trim()
						.equals("")
						&& !mCurrentProject.getLocation().trim()
								.equals("")) {
					mTxt_proj_address.setText(mCurrentProject.getStreet()
							.trim()
							+ ","
							+ mCurrentProject.getLocation().trim());
				} else if (mCurrentProject.getStreet().trim()
						.equals("")
						|| mCurrentProject.getLocation().trim()
								.equals("")) {
					if (!mCurrentProject.getStreet().trim()
							.equals(""))
						mTxt_proj_address.setText(mCurrentProject.getStreet()
								.trim());
					else if (!mCurrentProject.getLocation().trim()
							.equals(""))
						mTxt_proj_address.setText(mCurrentProject.getLocation()
								.trim());
				}
			}

			// A blank room shows the dotted placeholder; a filled room gets a trailing comma, so
			// it reads as the first part of "room, address".
			if (mTxt_proj_room.getText().toString().equals("")) {
				mTxt_proj_room.setText(R.string.place_holder_with_dots);
			} else {
				mTxt_proj_room.append(",");
			}

			if (mTxt_proj_address.getText().toString().equals("")) {
				mTxt_proj_address.setText(R.string.place_holder_with_dots);
			}
		}
		if (mSelectedProjIndex != null) {
			mtxt_header.setText(mProjectController.getProjects()
					.get(mSelectedProjIndex).getName());
		}
	}

	/**
	 * Stores the open dialogs as flags and IDs, the long-pressed plan, the PDF path and the
	 * auto-create flag. The naming dialog and option chooser are dismissed here and built again in
	 * onCreate from these entries.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putBoolean("deletealertshown",
				mIsDeleteAlertShown);
		savedInstanceState.putBoolean("deletedialogshown",
				mIsDeleteDialogShown);
		savedInstanceState.putBoolean("MoveToProjDialogShown",
				mIsMoveToProjDialogShown);
		savedInstanceState.putString(PROJECT_ID, mCurrentProject.getIdentifier());
		// The naming dialog's current text is saved and the dialog closed, so onCreate can show a
		// new one with the same text.
		if (mNamingdialog != null && mNamingdialog.isVisible()) {
			savedInstanceState.putString(ConstantsUtils.EXTRA_PLAN_NAME,
					mNamingdialog.getSavedPlanName());
			mNamingdialog.dismiss();
		}
		if (getSelectedPlan() != null) {
			savedInstanceState.putString(PLAN_ID, getSelectedPlan()
					.getIdentifier());
		}
		if (selectedProjectID != null) {
			savedInstanceState
					.putString("selectedProjectId", selectedProjectID);
		}

		// dismissAllowingStateLoss is used because the instance state is being saved, when a plain
		// dismiss may be refused.
		if (planOptionFragment.isVisible()) {
			planOptionFragment.dismissAllowingStateLoss();
			savedInstanceState.putBoolean(PLAN_DIALOG, true);
		}

		if (mPdfFilePath != null) {
			savedInstanceState.putString(PDF_FILE_PATH, mPdfFilePath);
		}

		savedInstanceState.putBoolean("checkOpennewPreoject",
				checkOpennewPreoject);

		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Sets a new adapter on the grid and wires its listeners. Position 0 is the null "new plan"
	 * cell, so a tap there creates a plan and a tap on any later position opens that plan. A long
	 * press opens the option chooser only for real plans.
	 */
	private void initializePlansList() {
		preparePlansList(mCurrentProject.getPlans());
		mPlansAdapter = new PlanListAdapter(this, mPlans_list, mPlanList, this);
		mPlans_list.setAdapter(mPlansAdapter);
		mPlans_list.setOnNoItemClickListener(onNoItemClickListener);
		mPlans_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {

				if (position == 0) {

					mRefreshOnListOnBack = true;
					reload();
					// Above the size estimate, the warning alert is shown first unless the project
					// has asked not to see it; either way the naming dialog follows.
					if (isExceededMemoryLimit()) {
						try {
							if (mCurrentProject.isAlertNotToBeDisplayed()) {
								createNewPlan();
							} else {
								displayMemoryExceededAlert();
							}
						} catch (NullPointerException e) {
							Log.e(TAG, e.getMessage());
						}
					} else
						createNewPlan();


				} else if (position > 0) {
					Toast.makeText(OpenProjectActivity.this,
							R.string.loading_skecth_info,
							Toast.LENGTH_SHORT).show();
					// The grid position indexes mPlanList directly, since the adapter was built on
					// that same list.
					final Plan interestedPlan = mPlanList.get(position);
					onSelectedPlanSketch(interestedPlan.getIdentifier());
					mRefreshOnListOnBack = true;

				}

			}
		});

		mPlans_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {

				// A long press on the "new plan" cell at position 0 has no options, but true is
				// still returned so no click follows the long press.
				if (position > 0) {
					setSelectedPlan(mPlanList.get(position));
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					Fragment prev = getSupportFragmentManager()
							.findFragmentByTag("dialog");
					if (prev != null) {
						ft.remove(prev);
					}
					ft.addToBackStack(null);
					// The chooser is only shown when it is not already visible, so repeated long
					// presses do not stack dialogs.
					if (planOptionFragment != null) {
						if (!planOptionFragment.isVisible()) {
							planOptionFragment.show(
									getSupportFragmentManager(), "dialog");
						}
					}else {
						planOptionFragment = PlanOptionChooserFragment
								.newInstance(OpenProjectActivity.this);
						planOptionFragment.show(ft, "dialog");
					}
								
				}
				return true;
			}
		});

		// Brings back the cell marked for deletion. The first smooth scroll may stop early, so
		// once scrolling is idle the listener removes itself, scrolls again and selects the cell;
		// removing it first makes this run only once.
		if (mIsDeleteIconVisible && mSelectedPlanForDelete != -1) {
			mPlansAdapter.notifyDataSetChanged();
			mPlans_list.smoothScrollToPositionFromTop(mSelectedPlanForDelete,
					50,
					20);
			mPlans_list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					if (scrollState == SCROLL_STATE_IDLE) {
						mPlans_list.setOnScrollListener(null);

						mPlans_list.smoothScrollToPositionFromTop(
								mSelectedPlanForDelete,
								50,
								20);
						mPlans_list.setSelection(mSelectedPlanForDelete);

					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
		}
	}

	private void showImportError() {
		Toast.makeText(OpenProjectActivity.this,
				getResources().getString(R.string.import_picture_problem), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * The default name is the localized unnamed-plan text, an underscore and the current date and
	 * time as formatted by DateUtils, and the user can change it in the dialog.
	 */
	private void createNewPlan() {
		FragmentManager fm = getFragmentManager();
		mNamingdialog = new PlanNamingDialog();
		mNamingdialog.setListener(this);
		final Date dFormat = new Date();
		dFormat.setTime(System.currentTimeMillis());
		String plan = getResources().getString(
				R.string.unnamed_plan)+ "_"
				+ DateUtils.dateFormatforNewPlanWihtNoSpclChar(OpenProjectActivity.this,dFormat);
		mNamingdialog.setSavedPlanName(plan);
		mNamingdialog.show(fm, CREATE_PLAN_DIALOG);
	}

	/**
	 * The import runs in ImportPlanSketchService; its result comes back through the
	 * SKETCH_CREATE_OK or SKETCH_CREATE_ERROR broadcast handled by mReceiverCreateSketch.
	 */
	private void createSketch(String picture) {
		Toast.makeText(OpenProjectActivity.this,
				R.string.importing_plan_skecth_info, Toast.LENGTH_SHORT)
				.show();
		Intent intent = new Intent(this, ImportPlanSketchService.class);
		intent.putExtra("PICTURE_PATH", picture);
		startService(intent);
	}

	/**
	 * Reached from the adapter's delete button. Both buttons clear mSelectedPlanForDelete and
	 * reload, so the grid drops the delete marking whichever is chosen.
	 */
	private void deletePlan(final String planId) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.delete_plan);
		alert.setMessage(getResources().getString(R.string.delete_plan_message))
				.setCancelable(false)
				.setPositiveButton(R.string.delete,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								mProjectController.deletePlan(
										mCurrentProject.getPlans().get(planId),
										mCurrentProject);
								mProjectController.saveProject(mCurrentProject);
								mSelectedPlanForDelete = -1;
								reload();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								mSelectedPlanForDelete = -1;
								reload();
								dialog.cancel();
							}
						});
		alert.create().show();
	}

	/**
	 * Handles the picture for a new plan, a graph-paper choice and the return from the PDF viewer.
	 * The source is guessed from the result: no data or no Uri counts as a camera capture, and so
	 * does the IMAGE_CAPTURE or "inline-data" action; anything else is read from the gallery and
	 * copied to plan.jpeg.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ConstantsUtils.PLAN_PICTURE_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			boolean isCamera = true;
			if (data != null) {
				String action = data.getAction();
				if (action == null) {
					isCamera = data.getData() == null;
				} else {
					isCamera = action
							.equals(MediaStore.ACTION_IMAGE_CAPTURE);
					if (!isCamera)
						isCamera = action
								.equals("inline-data");
				}
			}
			if (isCamera) {
				// The camera normally writes to the file set in onClickPlanCreate; after a
				// recreation without that path, the default plan.jpeg in the root data directory
				// is used.
				if (mImageFile == null) {
					File file = new File(FileHelperClass.getRootDataDir()
							.toString());
					if (!file.exists()) {
						file.mkdir();
					}
					mImageFile = new File(file, "plan.jpeg");
				}
			} else {
				mImageFile = FileHelperClass.chooseImageFileFromGallery(
						OpenProjectActivity.this, data,
						"plan.jpeg");
			}
			if (mImageFile != null) {
				createSketch(mImageFile.toString());
			} else {
				Toast.makeText(OpenProjectActivity.this,
						getResources().getString(R.string.import_picture_problem), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (WorkSpaceBackgroundGraphActivity.sGraphPaperSelected) {
			WorkSpaceBackgroundGraphActivity.sGraphPaperSelected = false;
			addGraphPaper();
		}
		// Checked on its own, not as part of the chain above, so the PDF viewer's return is
		// handled whatever that chain did.
		if (requestCode == REQUEST_CODE_FOR_PDF_ACTIVITY
				&& resultCode == OVERVIEW_RESULT_FOR_EXPORTING_PDF) {
			if (mPdfFilePath != null) {
				exportPdfViaMail(mPdfFilePath, mCurrentProject.getName());
			} else {
				Toast.makeText(OpenProjectActivity.this,
						getString(R.string.pdf_create_error), Toast.LENGTH_SHORT)
						.show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addGraphPaper() {
		loadPlan(null, true, true, null, mPlanNewName);
	}

	/**
	 * Slot 0 always holds null as the "new plan" cell, followed by the plans in the order the
	 * map's values() returns them; mPlanList must already exist.
	 */
	private void preparePlansList(Map<String, Plan> listMapPlans) {
		if (mPlanList != null && !mPlanList.isEmpty())
			mPlanList.clear();
		mPlanList.add(0, null);
		mPlanList.addAll(listMapPlans.values());
	}

	/**
	 * Rebuilds the list from the project's plans and sets a new adapter; the pending scroll target
	 * is dropped only after a grid tap has set mRefreshOnListOnBack.
	 */
	private void reload() {
		if (mRefreshOnListOnBack) {
			mSelectedPlanForDelete = -1;
			mRefreshOnListOnBack = false;
		}
		preparePlansList(mCurrentProject.getPlans());
		mPlansAdapter = new PlanListAdapter(this, mPlans_list, mPlanList, this);
		// The new adapter goes on the grid, so a renamed or removed plan shows at once.
		mPlans_list.setAdapter(mPlansAdapter);
	}

	/**
	 * The index is a grid position, which matches mPlanList because the adapter works on that
	 * list.
	 */
	@Override
	public void onBtnClick(int index) {
		deletePlan(mPlanList.get(index).getIdentifier());
	}

	private boolean isExceededMemoryLimit() {

		if (mPlanList.isEmpty()) {
			return false;
		}
		// Rough project size estimate: base overhead, project picture,
		// measurements and plan images (or graph sheets) per plan
		float memory = 50 * 1024;
		if (mCurrentProject.getPathToPicture() != null) {
			memory += new File(mCurrentProject.getPathToPicture()).length();
		}
		for (Plan plan : mPlanList) {
			// The null "new plan" cell at slot 0 is skipped.
			if (plan != null) {
				if (plan.getMeasurements().size() > 0) {
					memory = memory + (plan.getMeasurements().size() * 8 * 1024);
				}
				File imageFile = new File(plan.getImagesFolder(),
						"plan.jpeg");
				if (imageFile.exists()) {
					memory = memory + imageFile.length();
				} else {
					memory = memory + mGraphSheetSize * 1024;
				}
			}
		}
		if (memory > (10 * 1024 * 1024))
			return true;
		return false;
	}

	/**
	 * Sets the kilobytes assumed for a graph sheet by screen density. For example, 240 dpi gives
	 * 65; 320 dpi gives 190 on a tablet and 80 otherwise; 400 gives 120; 560 gives 160. Above 640
	 * the default 120 stays.
	 */
	private void setGraphSheetSize() {
		mGraphSheetSize = 120;

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.densityDpi;
		if (density < 320) {
			mGraphSheetSize = 65;
		} else if (density == 320) {
			if (DeviceUtils.isTablet(this)) {
				mGraphSheetSize = 190;
			} else {
				mGraphSheetSize = 80;
			}
		} else if (density > 320 && density <= 480) {
			mGraphSheetSize = 120;
		} else if (density > 480 && density <= 640) {
			System.out.println("Density Inside:160" + density);
			mGraphSheetSize = 160;
		}
	}

	/**
	 * Both buttons go on to the naming dialog. "Don't show for this project" also stores the
	 * choice on the project and saves it, so the click handler in initializePlansList skips this
	 * alert next time.
	 */
	private void displayMemoryExceededAlert() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.warning_alert_header);
		alert.setMessage(
				getResources().getString(R.string.memory_exceeded_alert_message))
				.setCancelable(false)
				.setPositiveButton(R.string.alert_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								createNewPlan();
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.dont_show_for_this_project,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								mCurrentProject.setAlertNotToBeDisplayed(true);
								mProjectController.saveProject(mCurrentProject);
								createNewPlan();
								dialog.dismiss();
							}
						});
		alert.create().show();

	}

	/**
	 * Here the positive button is labelled cancel and the negative one delete. Delete removes the
	 * plan through the controller, saves the project and rebuilds the grid. mIsDeleteDialogShown
	 * lets onSaveInstanceState and onCreate show the alert again.
	 */
	private void showDeleteConfirmation(final Plan plan) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.confirmation);
		alert.setMessage(
				getResources().getString(R.string.delete_proj_message,
						plan.getName())).setCancelable(false);
		alert.setCancelable(false)
				.setPositiveButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								setSelectedPlan(null);
								dialog.cancel();
								mIsDeleteDialogShown = false;
							}
						})
				.setNegativeButton(R.string.delete,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								mProjectController
										.deletePlan(plan, mCurrentProject);

								mCurrentProject.setModified(true);
								mProjectController.saveProject(mCurrentProject);
								setSelectedPlan(null);
								initializePlansList();
								reload();
								dialog.cancel();
								mIsDeleteDialogShown = false;
							}
						});
		AlertDialog alertDialog = alert.create();
		mIsDeleteDialogShown = true;
		alertDialog.show();
	}

	private void setSelectedPlan(Plan selectedPlan) {
		this.selectedPlan = selectedPlan;
	}

	private Plan getSelectedPlan() {
		return this.selectedPlan;
	}

	/**
	 * Opens the rename dialog prefilled with the plan's name; the entered name comes back through
	 * setFileName, since onResume registers this activity with
	 * DialogProjectFileFragment.setEntryDialogListner.
	 */
	@Override
	public void onLongTapOptionEditFileName(int position, String parent) {

		FragmentTransaction ft;
		if (getSelectedPlan() != null) {
			ft = getSupportFragmentManager().beginTransaction();
			final DialogProjectFileFragment mProjectFileName = new DialogProjectFileFragment();
			mProjectFileName.setFileNameEdit(true);
			mProjectFileName.setProjectFileName(getSelectedPlan().getName());
			mProjectFileName.setPlanEdit(true);
			mProjectFileName.show(ft, "fragment_create_name");
		}
	}

	@Override
	public void onLongTapOptionMovetoOverview(int position, String parent) {
		if (getSelectedPlan() != null) {
			showMoveTopConfirmation(getSelectedPlan());
		}
	}

	@Override
	public void onLongTapOptionDelete(String parent, String planID) {
		if (getSelectedPlan() != null) {
			showDeleteConfirmation(getSelectedPlan());
		}
	}

	/**
	 * Blank or whitespace-only names are ignored, so the plan keeps its old name.
	 */
	@Override
	public void setFileName(String mNewFileName) {
		if (null != mNewFileName
				&& mNewFileName.toString().trim().length() > 0) {
			startEditProjectPlan(mNewFileName);
		}

	}

	/**
	 * Renames the long-pressed plan, marks it and the project as modified and saves the whole
	 * project. ProjectPosition.projectIdentifier is set to this project, and the grid reloads to
	 * show the new name.
	 */
	private void startEditProjectPlan(String userInput) {

		if (userInput != null && !userInput.isEmpty()
				&& getSelectedPlan() != null) {
			getSelectedPlan().setName(userInput);
			getSelectedPlan().setModified(true);
			getSelectedPlan().setModifiedDate(new Date());
			ProjectController projectController = BaseApplication
					.getProjectController(this);
			mCurrentProject.setModified(true);
			projectController.saveProject(mCurrentProject);
			ProjectPosition.projectIdentifier = mCurrentProject
					.getIdentifier();
			reload();
		}
	}

	/**
	 * Moves a plan into the project whose name is null, creating that project when none exists. A
	 * copy keeps the plan's identifier, gets its own images folder with copied thumbnail and
	 * image, takes over the drawing data and is saved there; then the plan is removed from the
	 * current project. The positive button is labelled cancel and the negative one OK.
	 */
	private void showMoveTopConfirmation(final Plan plan) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.confirmation);
		alert.setMessage(getResources().getString(
				R.string.displace_file_message_to_overview, plan.getName()));
		alert.setCancelable(false)
				.setPositiveButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								setSelectedPlan(null);
								dialog.cancel();
								mIsMoveToProjDialogShown = false;
							}
						})
				.setNegativeButton(R.string.alert_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Project mProject = null;
								List<Project> mProjectList2 = new ArrayList<Project>();
								mProjectList2.addAll(mProjectController
										.getProjects().values());

								// Scans every project; when more than one has a null name, the
								// last one in iteration order is used.
								for (int i = 0; i < mProjectList2.size(); i++) {
									if (mProjectList2.get(i).getName() == null) {
										mProject = mProjectList2.get(i);
									}
								}
								// Created with street and location set to the localized "none"
								// text and saved at once, so the lookup below can find it in the
								// controller's projects.
								if (mProject == null) {
									mProject = new Project();
									Date created = new Date();
									mProject.setCreatedTime(created);
									mProject.setCreatedDate(created);
									mProject.setModifiedDate(created);
									mProject.setStreet(getResources()
											.getString(R.string.none));
									mProject.setLocation(getResources()
											.getString(R.string.none));
									mProjectController.saveProject(mProject);
								}
								List<Project> mProjectList = new ArrayList<Project>();
								mProjectList.addAll(mProjectController
										.getProjects().values());
								int size = mProjectList.size();
								Project existingProject = null;
								// Looks the target up again by identifier, so the instance held by
								// the controller is changed when it is there; otherwise the local
								// mProject is used.
								for (int i = 0; i < size; i++) {
									if (mProjectList.get(i).getIdentifier()
											.equalsIgnoreCase(mProject.getIdentifier())) {
										existingProject = mProjectList.get(i);
									}
								}

								Plan newPlan = Plan.newInstance(plan.getName());
								newPlan.setCreatedDate(plan.getCreatedDate());
								// The copy keeps the source identifier, so the target's plan map
								// can be looked up with the old ID further down.
								newPlan.setIdentifier(plan.getIdentifier());
								newPlan.setImageFile(plan.getImageFile());
								File imagesFolder = null;
								if (existingProject != null) {
									// The new images folder follows the layout projects/<project
									// id>/plans/<plan id>/images under
									// FileHelperClass.getDirectory, and mkdirs creates any missing
									// parents.
									imagesFolder = new File(
											FileHelperClass
													.getDirectory("projects/"
															+ existingProject.getIdentifier()),
											"plans/"
													+ newPlan.getIdentifier()
													+ "/images");
								} else {
									imagesFolder = new File(
											FileHelperClass
													.getDirectory("projects/"
															+ mProject.getIdentifier()),
											"plans/"
													+ newPlan.getIdentifier()
													+ "/images");
								}
								imagesFolder.mkdirs();
								newPlan.setImagesFolder(imagesFolder);
								File moveToThumbNail = new File(
										newPlan.getImagesFolder(),
										"thumbnail_plan.jpeg");
								File copyFromThumbNail = new File(
										plan.getImagesFolder()
												+ "/thumbnail_plan.jpeg");
								// A failed thumbnail copy is only printed, and the move goes on
								// without the thumbnail.
								if (copyFromThumbNail.exists()) {
									try {
										FileHelperClass.copyFile(
												copyFromThumbNail,
												moveToThumbNail);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}

								// A failed image copy stops the move before anything is added or
								// removed, so the plan stays in the current project.
								if (plan.getImageFile() != null
										&& plan.getImageFile().exists()) {

									try {
										File tempFile = new File(
												newPlan.getImagesFolder(),
												"plan.jpeg");
										FileHelperClass.copyFile(
												plan.getImageFile(), tempFile);
										newPlan.setImageFile(tempFile);
										newPlan.setPathToPicture(tempFile
												.getAbsolutePath());
									} catch (IOException e) {
										e.printStackTrace();
										setSelectedPlan(null);
										dialog.cancel();
										mIsMoveToProjDialogShown = false;
										return;
									}
								}
								if (existingProject != null) {
									newPlan.setProjectIdentifier(existingProject
											.getIdentifier());
								} else {
									newPlan.setProjectIdentifier(mProject
											.getIdentifier());
								}
								newPlan.setModifiedDate(new Date());

								if (existingProject != null) {
									existingProject.addPlan(newPlan);
									existingProject.setModified(true);
									mProjectController
											.saveProject(existingProject);
								} else {
									mProject.addPlan(newPlan);
									mProject.setModified(true);
									mProjectController.saveProject(mProject);
								}
								// After adding, the stored copy in the target project receives the
								// lines, rectangles, angles, measurements, notes, sticky notes,
								// version and name flag of the source plan, and the target is
								// saved again.
								if (plan.getIdentifier() != null
										&& existingProject != null) {
									Plan planDisplaced = existingProject
											.getPlans().get(
													plan.getIdentifier());
									if (planDisplaced != null) {
										if (planDisplaced.getIdentifier()
												.equalsIgnoreCase(
														plan.getIdentifier())) {
											planDisplaced.setLines(plan
													.getLines());
											planDisplaced.setRectangles(plan
													.getRectangles());
											planDisplaced.setAngles(plan
													.getAngles());
											planDisplaced.setIsNamePresent(plan
													.getIsNamePresent());
											planDisplaced
													.setMeasurements(plan
															.getMeasurements());
											planDisplaced.setVersion(plan
													.getVersion());
											planDisplaced.setStickyNotes(plan
													.getStickyNotes());
											planDisplaced.setNotes(plan
													.getNotes());
										}
									}
									mProjectController
											.saveProject(existingProject);
								} else {
									Plan planDisplaced = mProject.getPlans()
											.get(plan.getIdentifier());
									if (planDisplaced != null) {
										if (planDisplaced.getIdentifier()
												.equalsIgnoreCase(
														plan.getIdentifier())) {
											planDisplaced.setLines(plan
													.getLines());
											planDisplaced.setRectangles(plan
													.getRectangles());
											planDisplaced.setAngles(plan
													.getAngles());
											planDisplaced.setIsNamePresent(plan
													.getIsNamePresent());
											planDisplaced
													.setMeasurements(plan
															.getMeasurements());
											planDisplaced.setVersion(plan
													.getVersion());
											planDisplaced.setStickyNotes(plan
													.getStickyNotes());
											planDisplaced.setNotes(plan
													.getNotes());
										}
									}

									mProjectController.saveProject(mProject);
								}
								// The source plan is removed from the current project only after
								// the target has been saved, and the grid is then rebuilt.
								setSelectedPlan(null);
								mProjectController.deletePlan(plan,
										mCurrentProject);
								mCurrentProject.setModified(true);
								mProjectController.saveProject(mCurrentProject);
								initializePlansList();
								reload();
								dialog.cancel();
								mIsMoveToProjDialogShown = false;
							}
						});
		AlertDialog alertDialog = alert.create();
		mIsMoveToProjDialogShown = true;
		alertDialog.show();
	}

	/**
	 * Positive with a name: the name is kept in mPlanNewName, plan.jpeg in the root data directory
	 * is prepared as the image target and the image import chooser opens. Its result is handled in
	 * onActivityResult, which then starts the sketch import.
	 */
	@Override
	public void onClickPlanCreate(PlanNamingDialog dialog, boolean isPositiveclicked) {
			if (isPositiveclicked) {
			String mNewPlanNameCr = dialog.getSavedPlanName();
			dialog.dismiss();
			if (mNewPlanNameCr != null) {
				mPlanNewName = mNewPlanNameCr;
				File file = new File(FileHelperClass.getRootDataDir()
						.toString());
				if (!file.exists()) {
					file.mkdir();
				}
				// Setting mImageFile here lets onActivityResult use the same file as the camera
				// output; onSaveInstanceState does not store it, and the fallback there uses the
				// same path.
				mImageFile = new File(file, "plan.jpeg");
				Uri fileUri = FileHelperClass.getFileURI(mImageFile,
						getApplicationContext());
				openImportImageIntent(fileUri,
						R.string.document_measurement_header, true, null);
			}
		}
		else {
			dialog.dismiss();
		}
	}
}
