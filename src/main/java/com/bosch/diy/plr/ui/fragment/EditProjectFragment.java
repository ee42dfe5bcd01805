/*
 * Edits one stored project chosen by an id passed in the fragment arguments. onCreate reads the
 * id, onCreateView resolves the project from the application's project controller and wires the
 * views, and onActivityCreated and the first onResume copy its name, address, room and creation
 * timestamp into the form. Typed values survive recreation because onSaveInstanceState stores
 * them, onActivityCreated writes them back into the project, and the first onResume of the new
 * instance refills the fields from it. Saving checks the name, copies the fields into the project,
 * saves it through the controller and finishes the host activity. While resumed, a broadcast
 * receiver installs a newly produced picture or reports a failure.
 */
package com.bosch.diy.plr.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.ui.activity.BaseActivity;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.util.BitMapLruCache;
import com.bosch.diy.plr.util.BitmapUtils;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.diy.plr.util.FileHelperClass;
import com.bosch.diy.plr.util.NameTextInputFilter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditProjectFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Resolved in onCreateView and shared by every later callback; it stays null when the id is
     * unknown, in which case the host activity is finished.
     */
    private Project mCurrentProject;
    private TextView mTxtCreationDate, mTxtTime, mTxtDate, mTxtCreationTime, mTxtName, mTxtAddress, mTxtRoom;
    private Button mBtnSave;
    private ImageView mImg_alert, mImgProjectPhoto, mImgEditProjPic;
    private EditText mEditProjectName, mEditStreet, mEditLocation;
    private LinearLayout linearExpand, linearArrow;
    private ImageButton imgarrow;
    /**
     * Creation timestamp read from the project by updateProjectData; storeProject reuses it for
     * both created date and created time, falling back to the current time when it is null.
     */
    private Date mCreatedDate;
    /**
     * True while the extra fields section is expanded; toggled by the arrow and its row, saved
     * under "arrowclicked" and restored in onCreateView.
     */
    private boolean arrowclicked = false;
    private String mProjectId = null;
    /**
     * Guards the one-time field fill in onResume.
     */
    private boolean mFieldsShown = false;

    /**
     * Returns true when the trimmed name is empty. Callers treat true as "show the alert and
     * refuse to save".
     */
    private boolean isProjectNameMissing() {
        // Reads the field rather than the project, so the check reflects unsaved typing.
        String name = mEditProjectName.getText().toString();

        // return true if the name is null
        // or the name is an empty string after trimming
        if (name.trim().equals("")) {
            return true;
        } else if (name == null) {
            return true;
        }
        return false;
    }

    /**
     * The id is stored under the "index" key that onCreate reads back; it must match a key of the
     * controller's project map, otherwise onCreateView finishes the host activity.
     */
    public static EditProjectFragment newInstance(String index) {

        EditProjectFragment f = new EditProjectFragment();
        Bundle args = new Bundle();
        args.putString("index", index);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProjectId = getArguments() != null ? getArguments().getString("index") : null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the form from the stored project first; a saved state then overrides the project's
        // name, street, room and location with trimmed values, and the first onResume copies those
        // into the fields.
        updateProjectData(mCurrentProject);

        if (savedInstanceState != null) {
            mCurrentProject.setName(savedInstanceState.getString("NAME").toString().trim());
            mCurrentProject.setStreet(savedInstanceState.getString("STREET").toString().trim());
            mCurrentProject.setRoom(savedInstanceState.getString("ROOM_FLOOR").toString().trim());
            mCurrentProject.setLocation(savedInstanceState.getString("LOC").toString().trim());
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Both the photo and its edit badge hand the project to the host activity, which must
            // be a BaseActivity for the cast to succeed.
            case R.id.add_proj_photo:
            case R.id.img_edit_proj_pic:
                ((BaseActivity) getActivity()).editProjectPicture(mCurrentProject);
                break;
            case R.id.btn_create:
                storeProject(mCurrentProject);
                break;

            // The arrow button and its surrounding row run the same toggle: expanding swaps to the
            // up arrow and shows the section, collapsing swaps back and hides it with GONE so it
            // takes no space.
            case R.id.imgarrow:
                if (!arrowclicked) {
                    arrowclicked = true;
                    imgarrow.setBackgroundResource(R.drawable.arrow_up);
                    linearExpand.setVisibility(View.VISIBLE);
                } else {
                    arrowclicked = false;
                    imgarrow.setBackgroundResource(R.drawable.arrow_down);
                    linearExpand.setVisibility(View.GONE);
                }
                break;
            case R.id.linearArrow:
                if (!arrowclicked) {
                    arrowclicked = true;
                    imgarrow.setBackgroundResource(R.drawable.arrow_up);
                    linearExpand.setVisibility(View.VISIBLE);
                } else {
                    arrowclicked = false;
                    imgarrow.setBackgroundResource(R.drawable.arrow_down);
                    linearExpand.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void onClose() {
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_edit_project_new, container, false);

        // If the id is not found the activity is finished, but the views are still built and
        // returned; onResume and updateProjectData check for a null project before using it.
        mCurrentProject = BaseApplication.getProjectController(getActivity()).getProjects().get(mProjectId);
        if (mCurrentProject == null) {
            getActivity().finish();
        }

        mImgProjectPhoto = (ImageView) view.findViewById(R.id.add_proj_photo);
        mImgProjectPhoto.setOnClickListener(this);

        mTxtCreationDate = (TextView) view.findViewById(R.id.project_date);
        mTxtCreationTime = (TextView) view.findViewById(R.id.project_time);
        mTxtDate = (TextView) view.findViewById(R.id.date_label);
        mTxtTime = (TextView) view.findViewById(R.id.time_label);

        mEditProjectName = (EditText) view.findViewById(R.id.project_name);
        mEditProjectName.setOnFocusChangeListener(this);
        // Name input is limited by NameTextInputFilter and by the project_name_max_length integer
        // resource; PlanNamingDialog uses the same pair.
        mEditProjectName.setFilters(new InputFilter[]{
                new NameTextInputFilter(),
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.project_name_max_length))
        });

        mEditStreet = (EditText) view.findViewById(R.id.proj_address_street);
        mEditStreet.setOnFocusChangeListener(this);

        ((EditText) view.findViewById(R.id.project_room_floor)).setOnFocusChangeListener(this);

        mEditLocation = (EditText) view.findViewById(R.id.proj_address_loc);
        mEditLocation.setOnFocusChangeListener(this);

        mTxtName = (TextView) view.findViewById(R.id.project_name_label);
        mTxtRoom = (TextView) view.findViewById(R.id.room_floor_label);
        mTxtAddress = (TextView) view.findViewById(R.id.address_label);

        mImgEditProjPic = (ImageView) view.findViewById(R.id.img_edit_proj_pic);
        mImgEditProjPic.setOnClickListener(this);

        mImg_alert = (ImageView) view.findViewById(R.id.img_alert);

        mBtnSave = (Button) view.findViewById(R.id.btn_create);
        mBtnSave.setOnClickListener(this);
        mBtnSave.setText(R.string.save);

        linearExpand = (LinearLayout) view.findViewById(R.id.linearExpand);
        linearArrow = (LinearLayout) view.findViewById(R.id.linearArrow);
        linearArrow.setOnClickListener(this);
        imgarrow = (ImageButton) view.findViewById(R.id.imgarrow);

        // Only re-expands the section here; the arrow's click listener is attached just after.
        if (savedInstanceState != null) {
            arrowclicked = savedInstanceState.getBoolean("arrowclicked");
            if (arrowclicked)
                linearExpand.setVisibility(View.VISIBLE);
        }
        imgarrow.setOnClickListener(this);

        //BEGIN - SET FONT TO TEXT VIEWS
        setFontTypeFace();
        //END
        return view;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        // Focus on the name field itself changes nothing; when any other field gains focus, the
        // alert shows whether the name is still empty, so a blank name is flagged as soon as the
        // user moves on. Losing focus never changes the alert.
        int id = v.getId();

        switch (id) {
            case R.id.project_name:
                break;

            default:
                if (hasFocus) {
                    if (isProjectNameMissing()) {
                        mImg_alert.setVisibility(View.VISIBLE);
                    } else {
                        mImg_alert.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // One unregister call removes the receiver for both filters registered in onResume.
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered before the null-project return below, so onPause always has a registration to
        // remove.
        getActivity().registerReceiver(mReceiver, new IntentFilter(
                "TEMPLATE_LOGO__CREATE_ERROR"));
        getActivity().registerReceiver(mReceiver, new IntentFilter(
                "TEMPLATE_LOGO_CREATE_OK"));

        if (mCurrentProject == null) {
            return;
        }

        // The image is refreshed on every resume; the fields are filled only on the first resume,
        // so returning from the picture editor keeps typed text.
        setProjectIcon(mCurrentProject);
        if (!mFieldsShown) {
            updateProjectData(mCurrentProject);
            mFieldsShown = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Values are stored untrimmed; onActivityCreated trims them on restore.
        outState.putString("NAME", mEditProjectName.getText().toString());
        outState.putString("STREET", getEditText(R.id.proj_address_street));
        outState.putString("ROOM_FLOOR", getEditText(R.id.project_room_floor));
        outState.putString("LOC", getEditText(R.id.proj_address_loc));
        outState.putBoolean("arrowclicked", arrowclicked);
    }

    private void setFontTypeFace() {
        Typeface bfont = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/boschsans_regular.ttf");

        mTxtCreationDate.setTypeface(bfont);
        mTxtCreationTime.setTypeface(bfont);
        mTxtTime.setTypeface(bfont);
        mTxtDate.setTypeface(bfont);

        mEditProjectName.setTypeface(bfont);
        mBtnSave.setTypeface(bfont);
        mTxtName.setTypeface(bfont);
        mTxtRoom.setTypeface(bfont);
        mTxtAddress.setTypeface(bfont);
        mEditStreet.setTypeface(bfont);
        mEditLocation.setTypeface(bfont);
    }

    private void setProjectIcon(Project projectItem) {

        // reset the project image if it was removed
        if (((BaseActivity) getActivity()).isImageRemoved()) {
            BaseApplication.getProjectController(getActivity()).setProjectImage(projectItem, mImageFile, true);
        }

        if (projectItem.getPathToPicture() != null) {
            // Decodes to the image view's layout width and height; if decoding fails the view
            // keeps its previous image and the edit badge is left as it was.
            Bitmap bitmap = decodeFile(projectItem.getPathToPicture().toString(), mImgProjectPhoto.getLayoutParams().width, mImgProjectPhoto.getLayoutParams().height);

            if (bitmap != null) {
                mImgProjectPhoto.setImageBitmap(bitmap);
                mImgEditProjPic.setVisibility(View.VISIBLE);
            }
        } else {
            // No picture path: show the add-photo button and hide the edit badge, so only the
            // add-photo image accepts taps.
            mImgProjectPhoto.setImageResource(R.drawable.button_add_photo_selector);
            mImgEditProjPic.setVisibility(View.INVISIBLE);
        }
    }

    private void storeProject(Project projectItem) {

        // Refuses to save while the name is empty, leaving the form open with the alert shown.
        if (isProjectNameMissing()) {
            mImg_alert.setVisibility(View.VISIBLE);
        } else {
            mImg_alert.setVisibility(View.INVISIBLE);

            projectItem.setName(getEditText(R.id.project_name));
            projectItem.setStreet(getEditText(R.id.proj_address_street));
            projectItem.setRoom(getEditText(R.id.project_room_floor));
            projectItem.setLocation(getEditText(R.id.proj_address_loc));
            // Keeps the loaded creation timestamp; the current time is used only when
            // updateProjectData never set one. The same Date fills both date and time.
            projectItem.setCreatedDate(null != mCreatedDate ? mCreatedDate : new Date());
            projectItem.setCreatedTime(null != mCreatedDate ? mCreatedDate : new Date());
            // The project is marked modified before the controller saves it; afterwards the static
            // ConstantsUtils.isProjectEditRequested flag is set to true and the host activity is
            // finished.
            projectItem.setModified(true);
            BaseApplication.getProjectController(getActivity()).saveProject(projectItem);
            if (!ConstantsUtils.isProjectEditRequested) {
                ConstantsUtils.isProjectEditRequested = true;
            }
            onClose();
        }
    }

    private void updateProjectData(Project projectData) {
        // The timestamp is read from mCurrentProject and the field values from projectData; every
        // call passes mCurrentProject, so both refer to the same project.
        if (null != mCurrentProject) {
            mCreatedDate = mCurrentProject.getCreatedDate();
            // dd/MM/yy gives two digits each for day, month and year of the creation timestamp.
            SimpleDateFormat dmy = new SimpleDateFormat("dd/MM/yy");
            String date = dmy.format(mCreatedDate);
            mTxtCreationDate.setText(date);

            // hh:mm aa uses a 12-hour clock, so 14:07 shows as 02:07 followed by the default
            // locale's PM marker.
            SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");
            String create_time = format.format(mCreatedDate);
            mTxtCreationTime.setText(create_time);
            mBtnSave.setText(R.string.save);
        }

        if (mCurrentProject != null) {
            // A null value becomes an empty string, so the field is cleared rather than left with
            // older text.
            setEditText(R.id.project_name, (projectData != null && projectData.getName() != null) ? projectData.getName() : "");
            setEditText(R.id.project_room_floor, (projectData != null && projectData.getRoom() != null) ? projectData.getRoom() : "");
            setEditText(R.id.proj_address_street, (projectData != null && projectData.getStreet() != null) ? projectData.getStreet() : "");
            setEditText(R.id.proj_address_loc, (projectData != null && projectData.getLocation() != null) ? projectData.getLocation() : "");
        }
    }

    /**
     * Active only between onResume and onPause.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {

            // Actions are compared by exact string against the same literals registered in
            // onResume.
            if ("TEMPLATE_LOGO_CREATE_OK".equals(intent.getAction())) {

                ProjectController projectController = BaseApplication.getProjectController(getActivity());
                // The new picture is read as project.jpeg in the root data directory.
                File imageFile = new File(FileHelperClass.getRootDataDir(), "project.jpeg");

                Bitmap projecticonBitmap = decodeFile(imageFile.getPath());
                // Nothing changes when the file cannot be decoded.
                if (null != projecticonBitmap) {
                    mImgProjectPhoto.setImageBitmap(projecticonBitmap);
                    // The controller receives the file first; then the cached bitmap under the
                    // project's picture path is evicted so it is decoded again, the temporary file
                    // is deleted, and the project is saved.
                    projectController.setProjectImage(mCurrentProject, imageFile, false);
                    BitMapLruCache.getInstance().getLru().remove(mCurrentProject.getPathToPicture());
                    BitmapUtils.deleteImageFiles(imageFile);
                    projectController.saveProject(mCurrentProject);

                    mImgEditProjPic.setVisibility(View.VISIBLE);
                }
            } else if ("TEMPLATE_LOGO__CREATE_ERROR".equals(intent.getAction())) {

                // A failure only shows a short toast; the current picture is kept.
                Toast.makeText(getActivity(), getResources().getString(R.string.import_picture_problem),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };
}
