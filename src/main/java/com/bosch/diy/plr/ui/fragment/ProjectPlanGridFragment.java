/*
 * Shows the stored projects and plans as a draggable grid and handles opening, renaming, deleting
 * and moving plans between projects. reloadProjectPlan rebuilds the list from the
 * ProjectController, adds one item view per entry and wires the click, long-click and drag
 * listeners; it runs again after each change made here. A long-press stores the chosen entry in
 * the selection fields, and the chooser callbacks (edit name, delete, move) read them later.
 * Choosing move makes the item wobble and enables dragging; dropping it on a project opens a move
 * confirmation. Open dialogs and their IDs go into the saved instance state and are shown again in
 * onCreateView.
 */
package com.bosch.diy.plr.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ActionMode;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.Session;
import com.bosch.diy.plr.model.view.ProjectPlanListModel;
import com.bosch.diy.plr.ui.activity.BaseActivity;
import com.bosch.diy.plr.ui.activity.OpenProjectActivity;
import com.bosch.diy.plr.ui.customgridview.CustomGridView;
import com.bosch.diy.plr.ui.customgridview.CustomGridViewAdapter;
import com.bosch.diy.plr.ui.customgridview.GridViewItemHolder;
import com.bosch.diy.plr.ui.customgridview.ItemViewHolderUI;
import com.bosch.diy.plr.ui.customgridview.OnDragViewListener;
import com.bosch.diy.plr.ui.fragment.chooser.ProjectOptionChooserFragment;
import com.bosch.diy.plr.ui.project.OnProjectListChangedListener;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.model.Plan;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.util.FileHelperClass;
import com.bosch.diy.plr.util.ProjectPosition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProjectPlanGridFragment extends BaseFragment implements
		OnProjectListChangedListener, ProjectOptionChooserFragment.SelectionListner,
		DialogProjectFileFragment.CreateProjectFileDialogListener,CustomGridView.ScrollCallbacks {
	/**
	 * Static, so every instance of this class shares it. reloadProjectPlan looks up the grid
	 * inside it, so onCreateView must inflate it before any reload.
	 */
	private static View view;
	private TextView txtproj_info_display;

	public enum MeasurementListSortMode {
		SortModeByDate, SortModeByName
	}

	List<Integer> projectViewIDList=new ArrayList<Integer>();
	private ProjectController projectController;
	/**
	 * Static list of the entries now in the grid. Grid positions index straight into it, and each
	 * reload replaces it with a new list.
	 */
	private static List<ProjectPlanListModel> projectPlanList;
	private ProjectPlanListScrollListener mListener;
	/**
	 * Set on long-press and read by the chooser callbacks and dialogs. They are cleared once a
	 * dialog finishes. For a project entry, selectedPlanID holds that project's own identifier.
	 */
	private boolean isSelectedProject=false;
	private String selectedPlanID=null,selectedProjectID=null;
	/**
	 * Filled by each dialog or rename lookup and read again by its button handlers, so a later
	 * lookup overwrites them. plan is only updated when a plan is selected.
	 */
	private Project proj=null;
	private Plan plan=null;
	private ProjectOptionChooserFragment projectOptionChooser;
	/**
	 * Built at the end of every reload over gridViewItemList. The drag handler and the move dialog
	 * use it.
	 */
	private CustomGridViewAdapter m_gridviewAdapter=null;
	private ArrayList<GridViewItemHolder> gridViewItemList=null;

	boolean mToggleScroll=false,mToggleFavs=false;
	List<Integer> imgs=new ArrayList<Integer>();
	/**
	 * View of the last long-pressed item. Wobble animations and deselect act on it.
	 */
	private View mLastView;
	private Activity mActivity;
	public ClickButtonListener mClickListener;
	private CustomGridView customDragGridView;
	ActionMode actionMode;



	public List<ProjectPlanListModel> getProjectPlanList() {
		return projectPlanList;
	}

	public static void setProjectPlanList(
			List<ProjectPlanListModel> projectPlanList) {
		ProjectPlanGridFragment.projectPlanList = projectPlanList;
	}

	public ProjectPlanListScrollListener getListScrollListener() {
		return mListener;
	}

	public void setListScrollListener(ProjectPlanListScrollListener mListener) {
		this.mListener = mListener;
	}

	public interface ClickButtonListener {
	}

	/**
	 * Lets the host learn the scroll direction of the grid and when entries were deleted or moved.
	 */
	public interface ProjectPlanListScrollListener {
		public void listScrollUp();

		public void listScrollDown();

		public void projectPlanChanged();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	/**
	 * These flags and IDs record which confirmation dialog is open. onSaveInstanceState saves
	 * them, onCreate restores them and onCreateView shows the dialog again.
	 */
	private boolean mIsMoveToProjectDialogShown = false,mIsDeleteDialogShown = false;
	private String mMoveToProjectDialogSelectedProjectID,mMoveToProjectDialogSelectedPlanID;
	private String mMoveToProjectDialogDestinationProjectID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keys read here must match the ones written in onSaveInstanceState.
		if(savedInstanceState!=null){
			isSelectedProject=savedInstanceState.getBoolean("isSelectedProject",false);
			selectedPlanID=savedInstanceState.getString("selectePlanId");
			selectedProjectID=savedInstanceState.getString("selectedProjectId");
			mIsMoveToProjectDialogShown  = savedInstanceState.getBoolean("IsMoveToProjectDialogShown");
			// The move IDs are saved only while the move dialog is open, so they are only read
			// then.
			if(mIsMoveToProjectDialogShown){
				mMoveToProjectDialogSelectedPlanID=savedInstanceState.getString("MoveToProjectDialogSelectedPlanID");
				mMoveToProjectDialogSelectedProjectID=savedInstanceState.getString("MoveToProjectDialogSelectedProjectID");
				mMoveToProjectDialogDestinationProjectID=savedInstanceState.getString("MoveToProjectDialogDestinationProjectID");
			}

			mIsDeleteDialogShown  = savedInstanceState.getBoolean("IsDeleteDialogShown");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// An InflateException is caught and ignored, so view keeps the value it held before.
		try {
			view = inflater.inflate(R.layout.fragment_project_plan_grid_view,container, false);
		} catch (InflateException e) {
		}

		txtproj_info_display=(TextView)view.findViewById(R.id.txtproj_info_display);

		customDragGridView = (CustomGridView) view.findViewById(R.id.vgv);
		customDragGridView.setScrollCallbacks(this);


		// The controller must be set before reloadProjectPlan, which reads entries from it.
		projectController = BaseApplication.getProjectController(getActivity());
		reloadProjectPlan();

		//onlongtap way
		Activity activity = getActivity();
		// One chooser is made per view creation, and each long-press reuses it.
		projectOptionChooser = ProjectOptionChooserFragment.newInstance(activity);
		projectOptionChooser.setSelectionListner(this);

		// The move dialog is reopened only when all three restored IDs are present.
		if(mIsMoveToProjectDialogShown && mMoveToProjectDialogSelectedPlanID != null && mMoveToProjectDialogSelectedProjectID != null && mMoveToProjectDialogDestinationProjectID != null){
			showPlanDisplaceConfirmation(mMoveToProjectDialogSelectedProjectID, mMoveToProjectDialogSelectedPlanID, mMoveToProjectDialogDestinationProjectID);
		}

		// The delete dialog reuses the saved selection IDs, since it stores no IDs of its own.
		if(mIsDeleteDialogShown && selectedPlanID != null && selectedProjectID != null){
			showDeleteConfirmation(selectedProjectID, selectedPlanID);
		}



		return view;
	}

	/**
	 * Rebuilds the entry list and the grid from the controller in the current sort order. It then
	 * attaches fresh click, long-click and drag listeners and a new adapter, and updates the
	 * empty-list message.
	 */
	public void reloadProjectPlan() {

		projectPlanList = new ArrayList<ProjectPlanListModel>();
		if (!projectPlanList.isEmpty())
			projectPlanList.clear();

		if(gridViewItemList!=null) {
			if (!gridViewItemList.isEmpty())
				gridViewItemList.clear();
		}
		// The grid is looked up again and all its child views are removed, so items from the
		// previous load are gone before new ones are added.
		customDragGridView=null;
		customDragGridView = (CustomGridView) view.findViewById(R.id.vgv);
		customDragGridView.setScrollCallbacks(this);
		customDragGridView.removeAllViews();

		// The first flag is true when sorting by date.
		projectPlanList.addAll(projectController.getProjectsPlan(
				getSortMode() == MeasurementListSortMode.SortModeByDate,
				false));

		gridViewItemList = new ArrayList<GridViewItemHolder>();
		GridViewItemHolder holder;
		// Entry p becomes a holder with index p. The second boolean is the inverse of isProject,
		// and the margin is the dimension resource in pixels.
		for(int p=0;p<projectPlanList.size();p++) {

			holder = new GridViewItemHolder(projectPlanList.get(p).getName(),projectPlanList.get(p).getCreatedDate()
					,projectPlanList.get(p).getPathToPicture(),projectPlanList.get(p).getIsProject(),!projectPlanList.get(p).getIsProject(),
					(int) mActivity.getResources().getDimension(R.dimen.activity_outside_margin),p, projectPlanList.get(p).getProjectID(), projectPlanList.get(p).getIdentifier());
			gridViewItemList.add(holder);
		}
		// Views are added in list order, so child index i matches projectPlanList index i. The
		// click and long-click positions rely on this.
		for(int i=0;i<gridViewItemList.size();i++) {
			ItemViewHolderUI itemViewHolderUI = new ItemViewHolderUI(mActivity, gridViewItemList.get(i));
			customDragGridView.addView(itemViewHolderUI);
		}

		customDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id)
			{
				// A project entry opens the project. A plan entry opens its sketch using its
				// owning project ID.
				if(projectPlanList.get(position).getIsProject())
					onGridItemClick(view,position,projectPlanList.get(position).getIdentifier());
				else
					onGridPlanClick(view,position,projectPlanList.get(position).getProjectID(),projectPlanList.get(position).getIdentifier());

			}
		});
		customDragGridView.setOnLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// Passed to the chooser so it knows whether the grid holds any project at all.
				boolean ispojectAvailable= isAnyProjectAvailable(projectPlanList);

				// These fields carry the selection to the chooser callbacks, which run after this
				// handler returns.
				isSelectedProject=projectPlanList.get(position).getIsProject();
				selectedProjectID = projectPlanList.get(position).getProjectID();
				selectedPlanID = projectPlanList.get(position).getIdentifier();
				mLastView = view;


				// Any chooser fragment already tagged "dialog_chooser" is removed from the child
				// manager before it is shown again.
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				Fragment prev = getChildFragmentManager().findFragmentByTag("dialog_chooser");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);
				ft.commit();
				getFragmentManager().executePendingTransactions();


				// An existing chooser is shown only when it is not already visible. Otherwise a
				// new one is made and shown through the pending transaction.
				if(projectOptionChooser != null){
					if(!projectOptionChooser.isVisible()) {
						projectOptionChooser.setProjectSelected(isSelectedProject);
						projectOptionChooser.setAnyPojectAvailable(ispojectAvailable);
						projectOptionChooser.show(getChildFragmentManager(), "dialog_chooser");
					}
				}else{
					projectOptionChooser = ProjectOptionChooserFragment.newInstance(mActivity);
					projectOptionChooser.setProjectSelected(isSelectedProject);
					projectOptionChooser.setAnyPojectAvailable(ispojectAvailable);
					projectOptionChooser.show(ft,"dialog_chooser");
				}

				return true;
			}
		});
		customDragGridView.setOnRearrangeListener(new OnDragViewListener() {
			@Override
			public void onDragComplete(int fromIndex, int destinationIndex) {
				// A destination of -1 or the starting cell means no move. A move is offered only
				// when the target index is inside the list and is a project. Example: dragging the
				// plan at index 4 onto the project at index 1 removes index 4 from the adapter and
				// asks to move that plan into project 1.
				if (fromIndex != destinationIndex && destinationIndex != -1){
					if(destinationIndex < projectPlanList.size() && projectPlanList.get(destinationIndex).getIsProject()) {
						m_gridviewAdapter.remove(fromIndex);
						showPlanDisplaceConfirmation(projectPlanList.get(fromIndex).getProjectID(), projectPlanList.get(fromIndex).getIdentifier(), projectPlanList.get(destinationIndex).getProjectID());
					}
				}

				// After every drop the grid is reloaded from the controller, so the items go back
				// to their stored order.
				customDragGridView.clearAnimation();
				customDragGridView.clearFocus();
				reloadProjectPlan();
			}
		});

		m_gridviewAdapter = new CustomGridViewAdapter(mActivity.getApplicationContext(), gridViewItemList);
		checkNoplan();

	}
	/**
	 * Hides the empty-list message when entries exist, and otherwise shows it after a delay.
	 */
	private void checkNoplan() {
		if(projectPlanList!=null && projectPlanList.size() > 0){
			txtproj_info_display.setVisibility(View.GONE);
		}else{

			// The empty-list message appears only after 700 ms, while a non-empty list hides it at
			// once. It appears only if the list is still empty then, as a later reload may have
			// filled it.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					if (projectPlanList.isEmpty())
						txtproj_info_display.setVisibility(View.VISIBLE);
				}
			}, 700);


		}
	}
	/**
	 * Returns true at the first project entry and false for an empty list or one that holds only
	 * plans.
	 */
	private boolean isAnyProjectAvailable(
			List<ProjectPlanListModel> projectPlanList) {

		for (int i=0; i<projectPlanList.size();i++){
			if(projectPlanList.get(i).getIsProject()){
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears both selection IDs and stops the wobble. isSelectedProject is left unchanged.
	 */
	private void deselect(View view) {
		selectedPlanID = null;
		selectedProjectID = null;
		stopWobble(view);
	}

	@Override
	public void onProjectListChanged() {

	}

	/**
	 * Records the project as current in ProjectPosition and the Session, then opens
	 * OpenProjectActivity with the identifier under the extra key "-1".
	 */
	private void onGridItemClick(View view, int position,
							 String projectIdentifier){

		ProjectPosition.projectIdentifier = projectIdentifier;
		Session.getSession().setCurrentProjectId(mActivity,projectIdentifier);
		Intent intent = new Intent(mActivity, OpenProjectActivity.class);
		intent.putExtra("-1", projectIdentifier);
		startActivity(intent);

	}

	/**
	 * Records the project and plan as current, then asks the host to show the sketch. The host
	 * activity must be a BaseActivity, or the cast fails.
	 */
	private void onGridPlanClick(View view, int position, String projectId,
							 String planId) {

		Toast.makeText(mActivity,R.string.loading_skecth_info,Toast.LENGTH_SHORT).show();

		Session.getSession().setCurrentProjectId(mActivity, projectId);
		Session.getSession().setCurrentPlanId(mActivity, planId);
		ProjectPosition.projectIdentifier = projectId;
		((BaseActivity) mActivity).onSelectedPlanSketch(planId);

	}


	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

	}


	public void resetSelection() {
	}

	/**
	 * Reloads read this on every call, so the mode decides the order of the next rebuild.
	 */
	private MeasurementListSortMode getSortMode() {
		
		//sort is applied at project plan level. the default is sort by date.
		return sortMode;
	}
	private MeasurementListSortMode sortMode = MeasurementListSortMode.SortModeByDate;
	private ObjectAnimator mWobble;

	/**
	 * Reloads only when the mode really changes. Setting the same mode does nothing.
	 */
	public void setSortMode(MeasurementListSortMode sortMode) {

		if (this.sortMode != sortMode) {
			this.sortMode = sortMode;
			reloadProjectPlan();
		}
	}
	//onlongtap implementation
	public void deSelectView(){
		deselect(mLastView);
		stopWobble(mLastView);
	}

	public ProjectPlanGridFragment newInstance() {
		return new ProjectPlanGridFragment();
	}

	//onlongtap implementation
	private void showDeleteConfirmation(final String projectId,final String planId){
		final ProjectController projectController = BaseApplication.getProjectController(mActivity);
		List<Project> allProjects = new ArrayList<Project>(projectController.getProjects().values());
		for(int p=0;p<allProjects.size();p++){
			if(allProjects.get(p).getIdentifier().equalsIgnoreCase(projectId))
				proj=allProjects.get(p);
		}

		if(proj!=null) {
			if (!isSelectedProject) {
				plan=proj.getPlans().get(planId);
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.confirmation);
		// For a project the message uses the project name plus the project label. For a plan it
		// uses the plan name plus the plan label.
		builder.setMessage(getResources().getString(R.string.delete_proj_message,isSelectedProject?proj.getName()+" "+getResources().getString(R.string.text_project):plan.getName()+" "+getResources().getString(R.string.text_plan))).setCancelable(false);
		// The positive button carries the cancel label and only clears the selection.
		builder.setCancelable(false).setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedPlanID=null;
						selectedProjectID=null;
						isSelectedProject=false;
						dialog.cancel();
						deselect(mLastView);
						mIsDeleteDialogShown = false;

					}
				});
		builder.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// A plan is removed from its project and the project is saved. A project is
				// deleted through the controller as a whole.
				if(!isSelectedProject) {
					projectController.deletePlan(plan, proj);
					projectController.saveProject(proj);
				}else
					projectController.deleteProject(proj);

				// After deleting, the grid is rebuilt and the host is told so it can refresh.
				reloadProjectPlan();
				if (mListener != null) {
					mListener.projectPlanChanged();
				}
				isSelectedProject=false;
				selectedPlanID=null;
				selectedProjectID=null;
				deselect(mLastView);
				dialog.cancel();
				mIsDeleteDialogShown = false;
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		mIsDeleteDialogShown = true;
	}

	/**
	 * Asks to move a plan into another project. The IDs are stored first so the dialog can be
	 * rebuilt if state is saved while it is open.
	 */
	private void showPlanDisplaceConfirmation(final String projectId, final String planId, final String destinationProjectId){
		mMoveToProjectDialogSelectedProjectID=projectId;
		mMoveToProjectDialogSelectedPlanID=planId;
		mMoveToProjectDialogDestinationProjectID = destinationProjectId;
		m_gridviewAdapter.notifyDataSetChanged();
		m_gridviewAdapter.notifyDataSetInvalidated();
		final ProjectController projectController = BaseApplication
				.getProjectController(mActivity);
		List<Project> allProjects = new ArrayList<Project>(projectController.getProjects().values());
		Project proj_destice = null;
		// A single pass finds both the source project and the destination project.
		for(int p=0;p<allProjects.size();p++){
			if(allProjects.get(p).getIdentifier().equalsIgnoreCase(projectId))
				proj=allProjects.get(p);
			if(allProjects.get(p).getIdentifier().equalsIgnoreCase(destinationProjectId))
				proj_destice = allProjects.get(p);
		}

		if(proj!=null) {
			if (!isSelectedProject) {
				plan=proj.getPlans().get(planId);
			}
		}
		// Falls back to an empty destination name when the project is not found or has no name.
		String proj_destination_name = "";

		if(proj_destice != null && proj_destice.getName() != null && proj_destice.getName().length() > 0){
			proj_destination_name = proj_destice.getName();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.confirmation);

		builder.setMessage(getResources().getString(R.string.displace_file_message,plan.getName(),proj_destination_name)).setCancelable(false);
		// Cancel reloads from the controller, so an item taken out of the adapter during the drag
		// shows again in its stored place.
		builder.setCancelable(false).setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_gridviewAdapter.notifyDataSetChanged();
						m_gridviewAdapter.notifyDataSetInvalidated();
						deselect(mLastView);
						reloadProjectPlan();
						if(mListener!=null){
							mListener.projectPlanChanged();
						}
						isSelectedProject=false;
						selectedPlanID=null;
						selectedProjectID=null;

						dialog.cancel();
						mIsMoveToProjectDialogShown = false;
					}
				});
		// Confirming copies the plan into the destination project, then deletes it from the
		// source.
		builder.setNegativeButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Project destinationProject = null;
				// The copy runs only for a non-blank destination ID. The deletion from the source
				// below runs in both cases.
				if(destinationProjectId != null && destinationProjectId.trim().length() > 0){
					List<Project> allProjects = new ArrayList<Project>(projectController.getProjects().values());
					for(int p=0;p<allProjects.size();p++){
						if (allProjects.get(p).getIdentifier().equalsIgnoreCase(destinationProjectId)){
							destinationProject = allProjects.get(p);
						}
					}
					//add plan in destination project
					Plan mPlan = Plan.newInstance(plan.getName());
					mPlan.setCreatedDate(plan.getCreatedDate());
					mPlan.setIdentifier(plan.getIdentifier());
					mPlan.setImageFile(plan.getImageFile());
					// The images folder is projects/<destination id>/plans/<plan id>/images, and
					// mkdirs creates any missing parents.
					File planDir = new File(FileHelperClass
							.getDirectory("projects/" + destinationProject.getIdentifier()),
							"plans/" + mPlan.getIdentifier() + "/images");
					planDir.mkdirs();
					mPlan.setImagesFolder(planDir);
					// The thumbnail is copied when it exists. A copy failure is printed and the
					// move goes on.
					File thumbnailImageFile = new File(mPlan.getImagesFolder(),"thumbnail_plan.jpeg");
					File oldPlanIconFile = new File(plan.getImagesFolder() + "/thumbnail_plan.jpeg");
					if (oldPlanIconFile.exists()) {
						try {
							FileHelperClass.copyFile(oldPlanIconFile, thumbnailImageFile);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// When the plan image exists it is copied to plan.jpeg, and the copy's file
					// and path point to the new file.
					if(plan.getImageFile() != null && plan.getImageFile().exists()){
						try {
							File newPlanImageFile = new File(mPlan.getImagesFolder(), "plan.jpeg");
							FileHelperClass.copyFile(plan.getImageFile(), newPlanImageFile);
							mPlan.setImageFile(newPlanImageFile);
							mPlan.setPathToPicture(newPlanImageFile.getAbsolutePath());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					mPlan.setProjectIdentifier(destinationProjectId);
					mPlan.setModifiedDate(new Date());
					// The plan is added and saved first. The stored instance is then fetched by
					// identifier, given the drawing data, and saved again.
					destinationProject.addPlan(mPlan);
					destinationProject.setModified(true);
					projectController.saveProject(destinationProject);

					// The stored plan is matched by identifier before the lines, shapes,
					// measurements and notes are copied onto it.
					Plan planInDestinationProject = destinationProject.getPlans().get(plan.getIdentifier());
					if (planInDestinationProject.getIdentifier().equalsIgnoreCase(plan.getIdentifier())) {
						planInDestinationProject.setLines(plan.getLines());
						planInDestinationProject.setRectangles(plan.getRectangles());
						planInDestinationProject.setAngles(plan.getAngles());
						planInDestinationProject.setIsNamePresent(plan.getIsNamePresent());
						planInDestinationProject.setMeasurements(plan.getMeasurements());
						planInDestinationProject.setVersion(plan.getVersion());
						// Inject the Sticky notes
						planInDestinationProject.setStickyNotes(plan.getStickyNotes());
						planInDestinationProject.setNotes(plan.getNotes());
					}


					projectController.saveProject(destinationProject);
				}
				// The source project loses the plan and is saved.
				projectController.deletePlan(plan, proj);
				projectController.saveProject(proj);
				m_gridviewAdapter.notifyDataSetChanged();
				reloadProjectPlan();
				if(mListener!=null){
					mListener.projectPlanChanged();
				}
				isSelectedProject=false;
				selectedPlanID=null;
				selectedProjectID=null;

				deselect(mLastView);
				dialog.cancel();
				mIsMoveToProjectDialogShown = false;
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// The flag is set after show so onSaveInstanceState can record the open dialog.
		mIsMoveToProjectDialogShown = true;
	}

	//onlongtap implementation start
	@Override
	public void onLongTapOptionEditFileName(int position, String item) {
		// Resolves the selected project or plan and opens the name dialog in edit mode, filled
		// with its current name. The new name arrives in setFileName.
		if(selectedPlanID!=null && selectedProjectID!=null) {
			ProjectController projectController = BaseApplication.getProjectController(mActivity);
			List<Project> allProjects = new ArrayList<Project>(projectController.getProjects().values());
			for(int p=0;p<allProjects.size();p++){
				if(allProjects.get(p).getIdentifier().equalsIgnoreCase(selectedProjectID))
					proj=allProjects.get(p);
			}

			if(proj!=null) {
				if (!isSelectedProject) {
					plan=proj.getPlans().get(selectedPlanID);
				}
			}

			FragmentManager fragmentManager = getChildFragmentManager();
			DialogProjectFileFragment alertDialog = new DialogProjectFileFragment();
			// The listener is set through a static setter on the dialog class, not on this dialog
			// instance.
			DialogProjectFileFragment.setEntryDialogListner(this);
			alertDialog.setFileNameEdit(true);
			alertDialog.setProjectFileName(isSelectedProject?proj.getName():plan.getName());
			alertDialog.show(fragmentManager, "fragment_create_name");
		}
	}
	@Override
	public void onLongTapOptionDelete(String projectId, String planId) {

		// Uses the stored selection rather than the parameters.
		if(selectedPlanID!=null && selectedProjectID!=null) {
			showDeleteConfirmation(selectedProjectID,selectedPlanID);
		}
	}

	@Override
	public void onLongTopOptionMovetoProject(String projectId, String planId) {
		// After recreation mLastView can be null, so the child at the index of the selected plan's
		// entry is used instead.
		if(mLastView == null){
			for(ProjectPlanListModel model:projectPlanList){

				if(model.getIdentifier().equalsIgnoreCase(selectedPlanID)){
					mLastView = customDragGridView.getChildAt(projectPlanList.indexOf(model));
				}
			}

		}

		// The item wobbles and dragging is enabled. The drop is handled by the drag listener set
		// in reloadProjectPlan.
		animateWobble(mLastView);
		customDragGridView.setDragMovable(true);

	}

	@Override
	public void setFileName(String mfileName) {
		List<Project> allProjects;
		ProjectController projectController = BaseApplication.getProjectController(mActivity);
		allProjects = new ArrayList<Project>(projectController.getProjects()
				.values());
		for(int p=0;p<allProjects.size();p++){
			if(allProjects.get(p).getIdentifier().equalsIgnoreCase(selectedProjectID))
				proj=allProjects.get(p);
		}

		if(proj!=null) {
			if (!isSelectedProject) {
				plan=proj.getPlans().get(selectedPlanID);
			}
		}

		// The new name is applied to the selected project or plan, and the project is saved before
		// the grid reloads.
		if (isSelectedProject) {
			proj.setName(mfileName);
		} else {
			plan.setName(mfileName);
			plan.setModified(true);
		}
		proj.setModified(true);
		projectController.saveProject(proj);
		ProjectPosition.projectIdentifier=proj.getIdentifier();
		reloadProjectPlan();
	}



	/**
	 * Rotates the view between -2 and 2 degrees, 180 ms each way, reversing forever. Any earlier
	 * wobble is cancelled first, so only one runs at a time.
	 */
	private void animateWobble(final View view) {
		final ObjectAnimator wobble = createBaseWobble(view);
		final float end = 2;
		final float start = -end;
		wobble.setFloatValues(start, end);
		if (mWobble != null) {
			mWobble.cancel();
		}
		mWobble = wobble;
		wobble.start();
	}

	/**
	 * Builds the shared animator settings on the "rotation" property. Callers add the value range
	 * and start it.
	 */
	private ObjectAnimator createBaseWobble(final View view) {
		final ObjectAnimator wobble = new ObjectAnimator();
		final int duration = 180;
		wobble.setDuration(duration);
		wobble.setRepeatMode(ValueAnimator.REVERSE);
		wobble.setRepeatCount(ValueAnimator.INFINITE);
		wobble.setPropertyName("rotation");
		wobble.setTarget(view);
		wobble.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
			}
		});
		return wobble;
	}

	/**
	 * Cancels the running wobble and sets the view's rotation back to 0. A null view is allowed.
	 */
	private void stopWobble(final View view) {
		final ObjectAnimator wobble = createBaseWobble(view);
		final float end = 2;
		final float start = -end;
		wobble.setFloatValues(start, end);
		if (mWobble != null) {
			mWobble.cancel();
			mWobble = null;
		}
		if (view != null) {
			view.setRotation(0);
		}
	}

	/**
	 * Passes the grid's scroll gestures on to the host, if a listener is set.
	 */
	@Override
	public void onUpMotionEvent() {

		if (mListener != null) {
			mListener.listScrollUp();
		}
	}

	@Override
	public void onDownMotionEvent() {
		if (mListener != null) {
			mListener.listScrollDown();
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isSelectedProject",isSelectedProject);
		if(selectedPlanID!=null)
			outState.putString("selectePlanId",selectedPlanID);
		if(selectedProjectID!=null)
			outState.putString("selectedProjectId",selectedProjectID);

		if(projectOptionChooser.isVisible()){
			projectOptionChooser.dismissAllowingStateLoss();
		}
		if(mIsMoveToProjectDialogShown){
			outState.putBoolean("IsMoveToProjectDialogShown",mIsMoveToProjectDialogShown);
			outState.putString("MoveToProjectDialogSelectedPlanID",mMoveToProjectDialogSelectedPlanID);
			outState.putString("MoveToProjectDialogSelectedProjectID",mMoveToProjectDialogSelectedProjectID);
			outState.putString("MoveToProjectDialogDestinationProjectID",mMoveToProjectDialogDestinationProjectID);
		}

		if(mIsDeleteDialogShown){
			outState.putBoolean("IsDeleteDialogShown",mIsDeleteDialogShown);
		}

	}

	
}
