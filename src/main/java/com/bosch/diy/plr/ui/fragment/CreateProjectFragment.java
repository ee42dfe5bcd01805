/*
 * Shows a form for a new project with a required name, optional street, room/floor and location
 * fields, and an optional photo, then creates and saves the project through the project
 * controller. Tapping the photo builds a fixed file path and hands its URI to the host activity's
 * image import. The result arrives as one of two broadcast actions, which the receiver handles by
 * showing an error toast or loading that file into the preview. mImageFile is shared by the click
 * handler, the receiver, state restore and storeProject. The receiver is registered in onResume
 * and removed in onPause. Pressing Create validates the name, stores the project, finishes the
 * host activity and then notifies the ProjectCreated listener.
 */
package com.bosch.diy.plr.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bosch.diy.plr.BaseApplication;
import com.bosch.diy.plr.R;
import com.bosch.diy.plr.ui.activity.CreateProjectActivity;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.util.BitmapUtils;
import com.bosch.diy.plr.util.FileHelperClass;
import com.bosch.diy.plr.util.NameTextInputFilter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CreateProjectFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "com.bosch.diy.plr.ui.fragment.CreateProjectFragment";
    String mProjectName;

    private EditText mEditProjectName;

    private EditText mEditStreet;

    private EditText mEditLocation;

    private Button mBtnCreate;

    private ImageButton imgarrow;

    /**
     * True while the expandable address section is shown with the up arrow; it is saved under
     * "arrowclicked" so the section reopens after recreation.
     */
    private boolean arrowclicked;

    private ImageView mImgProjectPhoto;

    /**
     * Set on each resume to the time shown on screen, then set again in storeProject, so the saved
     * timestamp is the moment Create succeeds rather than the one displayed.
     */
    private Date mCreatedDate;

    private ImageView mImg_alert;

    /**
     * Set through setProjectCreatedListener or, on restore, by casting the host activity; it must
     * be non-null by the time Create succeeds, because onClick calls it without a check.
     */
    private ProjectCreated mProjectlistcreated;

    private TextView mTxtCreationDate, mTxtCreationTime, mTxtDate, mTxtTime, mTxtName, mTxtRoom, mTxtAddress;

    private LinearLayout linearExpand;

    Animation slide_down, slide_up;

    public CreateProjectFragment() {
    }

    public static CreateProjectFragment newInstance() {
        return new CreateProjectFragment();
    }

    /**
     * A decode error is only logged, never rethrown; if decodeFile cannot read the file it returns
     * null, and the preview is cleared instead.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("TEMPLATE_LOGO__CREATE_ERROR".equals(intent.getAction())) {
                Toast.makeText(getActivity(), getResources().getString(R.string.import_picture_problem), Toast.LENGTH_SHORT).show();

            } else if ("TEMPLATE_LOGO_CREATE_OK".equals(intent.getAction())) {
                try {
                    Bitmap b = BitmapFactory.decodeFile(mImageFile.toString());
                    mImgProjectPhoto.setImageBitmap(b);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    };

    public void setProjectCreatedListener(ProjectCreated projectCreatedListener) {
        mProjectlistcreated = projectCreatedListener;
    }

    /**
     * Whitespace is trimmed before the empty check, so a name such as "   " counts as missing.
     */
    private boolean isProjectNameMissing() {
        String name = mEditProjectName.getText().toString();
        if (name.trim().equals("") || name == null) {
            return true;
        }
        return false;

    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Fonts are applied here because onCreateView has already looked up every view this method
        // styles.
        setFontTypeFace();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        // Image of project's picture is clicked
            case R.id.add_proj_photo: {
                File imageDir = new File(FileHelperClass.getRootDataDir().toString());

                if (!imageDir.exists()) {
                    // mkdir creates only the last directory of the path, so the parent of the root
                    // data directory must already exist.
                    imageDir.mkdir();
                }

                // Each photo pick writes to the same "project.jpeg", replacing any earlier pick;
                // onCreateView checks for this file name when it restores the preview.
                mImageFile = new File(imageDir, "project.jpeg");
                // The URI goes to the host activity's import dialog with the add-photo title; the
                // result comes back through the two broadcast actions the receiver handles.
                Uri fileURI = FileHelperClass.getFileURI(mImageFile, getActivity().getApplicationContext());

                ((CreateProjectActivity) getActivity()).openImportImageIntent(fileURI,
                        R.string.add_photo_alert_title, false, null);
                break;
            }

            case R.id.btn_create:
                // storeProject finishes the host activity before the listener call below; finish
                // only schedules the close, so the remaining lines still run.
                if (isProjectNameMissing()) {
                    mImg_alert.setVisibility(View.VISIBLE);
                } else {
                    hideKeyboard();
                    storeProject();
                    mProjectlistcreated.projectCreated();
                    mImg_alert.setVisibility(View.INVISIBLE);
                }
                break;
            // The arrow button and the row around it toggle the same state in the same way: the up
            // arrow means the address section is expanded and the down arrow means it is collapsed
            // (GONE).
            case R.id.imgarrow: {
                if (!arrowclicked) {
                    arrowclicked = true;
                    imgarrow.setBackgroundResource(R.drawable.arrow_up);
                    linearExpand.setVisibility(View.VISIBLE);
                } else {
                    arrowclicked = false;
                    imgarrow.setBackgroundResource(R.drawable.arrow_down);

                    linearExpand.setVisibility(View.GONE);

                }
            }
                break;
            case R.id.linearArrow: {
                if (!arrowclicked) {
                    arrowclicked = true;
                    imgarrow.setBackgroundResource(R.drawable.arrow_up);
                    linearExpand.setVisibility(View.VISIBLE);
                } else {
                    arrowclicked = false;
                    imgarrow.setBackgroundResource(R.drawable.arrow_down);
                    linearExpand.setVisibility(View.GONE);

                }
            }
        }
    }

    private void onClose() {
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent; the framework attaches the returned view to the
        // container afterwards.
        View view = inflater.inflate(R.layout.fragment_create_edit_project_new, null);

        mEditProjectName = (EditText) view.findViewById(R.id.project_name);

        mImgProjectPhoto = (ImageView) view.findViewById(R.id.add_proj_photo);
        mImgProjectPhoto.setOnClickListener(this);

        mTxtCreationDate = (TextView) view.findViewById(R.id.project_date);
        mTxtCreationTime = (TextView) view.findViewById(R.id.project_time);

        mTxtDate = (TextView) view.findViewById(R.id.date_label);
        mTxtTime = (TextView) view.findViewById(R.id.time_label);

        mEditProjectName = (EditText) view.findViewById(R.id.project_name);
        mEditProjectName.setOnFocusChangeListener(this);

        // Input passes the name filter first and is then capped at the project_name_max_length
        // resource; the plan-name dialog uses the same pair of filters.
        mEditProjectName.setFilters(new InputFilter[] { new NameTextInputFilter(), new InputFilter.LengthFilter(
                getResources().getInteger(R.integer.project_name_max_length)) });

        mEditStreet = (EditText) view.findViewById(R.id.proj_address_street);
        mEditStreet.setOnFocusChangeListener(this);

        // The room field is kept only in a local variable, so storeProject and onSaveInstanceState
        // read it back by its view id.
        EditText mEditRoom = (EditText) view.findViewById(R.id.project_room_floor);
        mEditRoom.setOnFocusChangeListener(this);

        mEditLocation = (EditText) view.findViewById(R.id.proj_address_loc);
        mEditLocation.setOnFocusChangeListener(this);

        linearExpand = (LinearLayout) view.findViewById(R.id.linearExpand);
        LinearLayout linearinEdit1 = (LinearLayout) view.findViewById(R.id.linearArrow);
        linearinEdit1.setOnClickListener(this);
        imgarrow = (ImageButton) view.findViewById(R.id.imgarrow);
        imgarrow.setOnClickListener(this);

        mTxtName = (TextView) view.findViewById(R.id.project_name_label);
        mTxtRoom = (TextView) view.findViewById(R.id.room_floor_label);
        mTxtAddress = (TextView) view.findViewById(R.id.address_label);
        mImg_alert = (ImageView) view.findViewById(R.id.img_alert);
        mBtnCreate = (Button) view.findViewById(R.id.btn_create);
        mBtnCreate.setOnClickListener(this);
        if (savedInstanceState != null) {
            // onSaveInstanceState always writes these four keys, so they are present here;
            // "IMAGE_FILE" is written only when a photo path exists, which is why that key is
            // null-checked below.
            mEditProjectName.setText(savedInstanceState.getString("NAME").toString().trim());
            mEditStreet.setText(savedInstanceState.getString("STREET").toString().trim());
            mEditRoom.setText(savedInstanceState.getString("ROOM_FLOOR").toString().trim());
            mEditLocation.setText(savedInstanceState.getString("LOC").toString().trim());
            arrowclicked = savedInstanceState.getBoolean("arrowclicked");
            if (arrowclicked) {
                linearExpand.setVisibility(View.VISIBLE);
                imgarrow.setBackgroundResource(R.drawable.arrow_up);
            }
            // The listener field does not survive recreation, so it is taken from the host
            // activity, which must implement ProjectCreated.
            mProjectlistcreated = (ProjectCreated) getActivity();
            if (savedInstanceState.getString("IMAGE_FILE") != null && savedInstanceState.getString("IMAGE_FILE").toString().trim().length() > 0) {
                mImageFile = new File(savedInstanceState.getString("IMAGE_FILE").toString().trim());
                // A saved path ending in ".../project.jpeg" is decoded back into the preview; any
                // other path shows the add-photo placeholder instead.
                if (!mImageFile.toString().contains("project.jpeg")) {
                    mImgProjectPhoto.setImageResource(R.drawable.button_add_photo_selector);
                } else {
                    try {
                        Bitmap b = BitmapFactory.decodeFile(mImageFile.toString());
                        mImgProjectPhoto.setImageBitmap(b);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }

            }
        }
        return view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When focus moves to any field other than the name field, the alert icon is updated to
        // match the name check; leaving the name blank and tapping the street field shows the
        // icon.
        if (v.getId() != R.id.project_name && hasFocus) {
            if (isProjectNameMissing()) {
                mImg_alert.setVisibility(View.VISIBLE);
            } else {
                mImg_alert.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering removes both filters that onResume registered for this receiver, so
        // broadcasts are not handled while the fragment is paused.
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the displayed creation date and time every time the fragment resumes.
        updateProjectData();
        getActivity().registerReceiver(mReceiver, new IntentFilter("TEMPLATE_LOGO__CREATE_ERROR"));
        getActivity().registerReceiver(mReceiver, new IntentFilter("TEMPLATE_LOGO_CREATE_OK"));

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("NAME", mEditProjectName.getText().toString());
        savedInstanceState.putString("STREET", getEditText(R.id.proj_address_street));
        savedInstanceState.putString("ROOM_FLOOR", getEditText(R.id.project_room_floor));
        savedInstanceState.putString("LOC", getEditText(R.id.proj_address_loc));
        savedInstanceState.putBoolean("arrowclicked", arrowclicked);
        if (mImageFile != null) {
            // The key is left out when no photo was picked, and onCreateView reads a missing key
            // as null.
            savedInstanceState.putString("IMAGE_FILE", mImageFile.getPath().toString().trim());
        }

    }

    private void setFontTypeFace() {
        Typeface boschSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/boschsans_regular.ttf");

        mTxtCreationDate.setTypeface(boschSansRegular);
        mTxtCreationTime.setTypeface(boschSansRegular);
        mTxtTime.setTypeface(boschSansRegular);
        mTxtDate.setTypeface(boschSansRegular);

        mEditProjectName.setTypeface(boschSansRegular);
        mBtnCreate.setTypeface(boschSansRegular);

        mTxtName.setTypeface(boschSansRegular);
        mTxtRoom.setTypeface(boschSansRegular);
        mTxtAddress.setTypeface(boschSansRegular);

        // for expandable layout
        mEditStreet.setTypeface(boschSansRegular);
        mEditLocation.setTypeface(boschSansRegular);

    }

    /**
     * The name is checked again here, so the alert icon shows if this runs with an empty name.
     * Both the created time and the created date come from the same Date. The project is saved
     * first, then the picked photo is attached and the temporary image files are deleted, and only
     * after that does the host activity finish.
     */
    private void storeProject() {

        if (isProjectNameMissing()) {
            mImg_alert.setVisibility(View.VISIBLE);
        } else {
            mImg_alert.setVisibility(View.INVISIBLE);
            mCreatedDate = new Date();
            ProjectController pc = BaseApplication.getProjectController(getActivity());
            Project newProject = pc.createProjectWithName(mEditProjectName.getText().toString());

            newProject.setCreatedTime(mCreatedDate);
            newProject.setCreatedDate(mCreatedDate);
            newProject.setStreet(getEditText(R.id.proj_address_street));
            newProject.setRoom(getEditText(R.id.project_room_floor));
            newProject.setLocation(getEditText(R.id.proj_address_loc));

            pc.saveProject(newProject);

            if (mImageFile != null) {
                pc.setProjectImage(newProject, mImageFile, false);
                BitmapUtils.deleteImageFiles(mImageFile);
            }

            onClose();
        }
    }

    /**
     * Formats use the default locale: the date as two-digit day, month and year separated by
     * slashes, and the time on a 12-hour clock, so 14:05 shows as "02:05" followed by the PM
     * marker.
     */
    private void updateProjectData() {
        mCreatedDate = new Date();
        String strDate = "dd/MM/yy";
        SimpleDateFormat s = new SimpleDateFormat(strDate);
        String format = s.format(mCreatedDate);
        mTxtCreationDate.setText(format);
        String strTime = "hh:mm aa";
        SimpleDateFormat st = new SimpleDateFormat(strTime);
        String formatTime = st.format(mCreatedDate);
        mTxtCreationTime.setText(formatTime);
    }

    /**
     * Called after a project has been stored and the host activity has been asked to finish.
     */
    public interface ProjectCreated {
        public void projectCreated();
    }

}
