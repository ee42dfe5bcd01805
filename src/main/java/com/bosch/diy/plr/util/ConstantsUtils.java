package com.bosch.diy.plr.util;

/**
 * Shared constants plus a few non-final public statics. Those mutable fields hold one value for
 * the whole process and are visible to every class. They return to their initial values only when
 * the process restarts.
 */
public class ConstantsUtils {

    /**
     * Enables logging.
     */
    public static final boolean SHOW_LOG = false;

    //SPLASH SCRENN DELAY
    public static int FRAGMENT_DELAY = 3000;

    /**
     * NUMBER OF DECIMAL FRACTION DIGITS
     */
    public static  final  int defaultFractionDigits = 2;

    /**
     * Is Connection experience shown????
     */
    public static boolean INTIAL_CONNECTION_SCREEN = false;

    /**
     * Strings used as preference keys are stored with the data. Changing one leaves values already
     * saved under the old string unreadable.
     */
    public static final String SHOW_LICENSE_AGREEMENT = "LicenseAgreement";
    //Used for shared preference of the splash screen.
    public static final String EXTRA_SPLASH_SCREEN = "SPLASH_SCREEN";


    //Time waited before a reconnection attempt
    public static final int RECONNECT_PERIOD = 2000;

    public static final String PROJECT_FRAGMENT_ID = "0";
    //This is the low limit for the memory available on a device.
    public static final int MAX_MEMORY_LIMIT = (int) (10 * 1024 * 1024);

    // There are 8*1024 measurement entries for a device
    public static final int MEASUREMENT_MEMORY_SIZE = (int) (8 * 1024);

    //How many steps to undo and redo. Only the last 5 steps are allowed to be undo or redo.
    public static final int MAX_DEPTH_UNDO_REDO = 5;

    //Constants related to PDF-EXPORT
    public static final int PDF_FONT_SIZE = 15;
    public static final float PDF_TABLE_COLUMN_WIDTH = 165;
    public static final int PDF_PLAN_IMAGE_WIDTH = 100;
    public static final int PDF_PLAN_IMAGE_HEIGHT = 175;
    /**
     * 50 × 1024 = 51,200. The product is already an int, so the cast changes nothing.
     */
    public static final int PROJECT_EXPORT_BUFFER_MEMORY = (int) (50 * 1024);
    public static final int PDF_EXPORT_HEADER_LOGO_WIDTH = 110;
    public static final int PDF_EXPORT_HEADER_LOGO_HEIGHT = 50;

    //Constants used for pdf preview function.
    public static final String MIME_TYPE_PDF = "application/pdf";
    /**
     * Includes the leading dot, so it is appended directly: EXPORTFILENAME plus this gives
     * "export.pdf".
     */
    public static final String PROJECT_FILENAME_PDF_EXTENSION = ".pdf";

    //Flag to stop showing the disconnect alert
    public static boolean mStopShowingDisconnectAlert = false;

    //Max number of measurement to be selected for a project
    public static final int MAX_MEASUREMENTS_COUNT = 50;

    public static final String DISCONNECT_ALERT_DIALOG = "DISCONNECT_ALERT_DIALOG";
    public static final String CONNECTION_WIZARD_ACTIVITY = "ConnectionWizardActivity";

    //UUID CODE
    public static final String FILENAME_UUID = "DEVICE_UUID";
    /**
     * Null until assigned, so every reader has to handle the null case.
     */
    public static String sUUID = null;

    public static final String LAST_INDEX = "last index";

    //Used by Intent for receiving id of measurement
    public static final String EXTRA_MEASUREMENT_ID = "MEASUREMENT_ID";

    //Used by Intent for receiving String values it can Connection string or string value
    public static final String EXTRA_MEASUREMENT_VALUE = "MEASUREMENT_VALUE";

    //Used by Intent for receiving the touch point of where the measurement took place
    public static final String EXTRA_SKETCH_TOUCH_POINT = "SKETCH_TOUCH_POINT";




    //Used by Intent for receiving the id of next measurement
    public static final String EXTRA_NEXT_MEASUREMENT_ID = "NEXT_MEASUREMENT_ID";

    //Used by Intent for receiving the id of previous measurement
    public static final String EXTRA_PREVIOUS_MEASUREMENT_ID = "PREVIOUS_MEASUREMENT_ID";

    //Used by Intent for the picture path
    public static final String EXTRA_PICTURE_PATH = "PICTURE_PATH";

    //Used by Intent for sylnc container
    public static final String EXTRA_SYNC_CONTAINER = "SYNC_CONTAINER";

    //Used by Intent for pdf file path
    public static final String EXTRA_PDF_FILE_PATH = "PDF_FILE_PATH";

    //Used by Intent for connection status
    public static final String EXTRA_CONNECTION_STATUS = "CONNECTION_STATUS";

    //Used by Intent for device name
    public static final String EXTRA_DEVICE = "DEVICE";

    //Used by Intent for measurement mode
    public static final String EXTRA_MEASUREMENT_MODE = "MEASUREMENT_MODE";

    //Used by Intent for Calculation Operation Hint text
    public static final String EXTRA_CALC_OPERATION_HINT_TEXT = "CALC_OPERATION_HINT_TEXT";

    //Used by Intent for Mathematics operation Id
    public static final String EXTRA_MATH_OPRATION_ID = "MATH_OPRATION_ID";

    //Used by Intent for receiving name of newly created plan
    public static final String EXTRA_NEW_PLAN_NAME = "NEW_PLAN_NAME";

    //Used by Intent for receiving name of existing plans
    public static final String EXTRA_PLAN_NAME = "PLAN_NAME";

    //Used by Intent for receiving id of selected project
    public static final String EXTRA_PROJECT_ID = "PROJECT_ID";

    //Used by Intent for receiving id of newly created/existing plan
    public static final String EXTRA_PLAN_ID = "PLAN_ID";

    //Used to not show the connectivity hint alert again
    public static final String EXTRA_DO_NOT_SHOW_CONNECTIVITY_HINT_ALERT = "DO_NOT_SHOW_CONNECTIVITY_HINT_ALERT";
    //Used by Intent for only one time showing hint related to connectivity & related issues
    public static final String EXTRA_HINT_CONNECTIVTY_ALERT_ALREADY_SHOWN = "HINT_ALERT_ALREADY_SHOWN_ONCE";



    //Used by Intent for create measurement action
    public static final String ACTION_MEASUREMENT_CREATED = "GLM_MEASUEMENT_CREATED";
    //Used by Intent for batter warning error action
    public static final String ACTION_HW_BATTERY_ERROR = "HW_BATTERY_ERROR";
    //Used by Intent for mode volume received action
    public static final String ACTION_MODE_VOLUME_RECEIVED = "ACTION_MODE_VOLUME_RECEIVED";
    //Used by Intent for temperature warning status
    public static final String ACTION_HW_TEMPERATURE_ERROR = "HW_TEMPERATURE_ERROR";
    //Used by Intent for connection status
    public static final String ACTION_CONNECTION_STATUS_UPDATE = "CONNECTION_STATUS_UPDATE";
    //Used by Intent for devices list update
    public static final String ACTION_DEVICE_LIST_UPDATED = "DEVICE_LIST_UPDATED";
    //Used by Intent for device added
    public static final String ACTION_DEVICE_CONNECTED = "DEVICE_CONNECTED";
    //Used by Intent for error
    public static final String ACTION_ERROR = "ERROR";

    //Used by Intent for sync container received
    public static final String ACTION_SYNC_CONTAINER_RECEIVED = "SYNC_CONTAINER_RECEIVED";

    // Used by the Shared Preferences class
    public static final String PREPARE_GLOBAL_UNTAGGED_MEASUREMENT_LIST = "GLOBAL_UNTAGGED_MEASUREMENT_LIST_DONE";
    // Used by the Shared Preferences class
    public static final String SELECTED_PROJECT_INDEX = "-1";

    public static final String DELETE_PROJ_INDEX = "DELETE_PROJ_INDEX";

    //Used by media storage
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Scheme prefix for resource URIs; the full form continues with the package name and the
     * resource id.
     */
    public static final String EXTRA_ANDROID_RESOURCE_PATH = "android.resource://";

    //Used by view
    public static final int DP_TOOLBARS_OFFSET = 120;
    /**
     * DP_ values are plain ints; nothing here scales them by screen density.
     */
    public static final int DP_RADIUS = 40;
    public static final int DP_SHAPE_BOUND_DISTANCE = 15;
    public static final int DP_STOKE_WIDTH = 2;
    public static final int DP_DEMO_LINE_ARROWHEAD_SIZE = 2;
    public static final int DP_DEMO_LINE_ARROWHEAD_SIZE_TABLET = 3;
    public static final int DP_STOKE_WIDTH_DEMO_LINE = 1;
    public static final int DP_MARKER_SIZE = 15;
    public static final int DP_FONT_SZIE = 15;
    public static final int DP_ARROWHEAD_SIZE = 3;
    public static final int DP_ARROWHEAD_SIZE_TABLET = 5;

    // Touch point states
    public static final int STATE_NONE = 0;
    /**
     * Touch states count up from STATE_NONE. Code comparing against them relies on each value
     * being distinct.
     */
    public static final int STATE_TOUCH_POINT1 = 1;
    public static final int STATE_TOUCH_POINT2 = 2;
    public static final int STATE_TOUCH_POINT3 = 3;
    public static final int STATE_TOUCH_POINT4 = 4;


    public static final int NOTIFICATION_BAR_DELAY = 200;

    public static final String ISNEWPLAN = "ISNEWPLAN";
    public static final String SAVED_IMAGE_FILE = "IMAGE_FILE";
    public static final String IMAGEFILEPATH = "IMAGEFILEPATH";
    public static final String ISGRAPHPAPER = "ISGRAPHPAPER";
    public static final String EXPORTFILENAME = "export";
    public static final String PLANID = "PLANID";
    public static final String EXTRA_PROGRESS_MESSAGE = "PROGRESS_MESSAGE";

    // Alert Dialog Shown tag
    public static final String ALERT_DIALOG = "ALERT_DIALOG";

    public static final String BLUETOOTH_ALERT_DIALOG = "BLUETOOTH_ALERT_DIALOG";

    // Alert counter to chirp when Battery state is low
    public static final int BATTERY_STATUS_WARNING = 15;

    // Alert counter to chirp when Temperature is high
    public static final int MAX_TEMP_WARNING = 50;

    // Alert counter to chirp when Temperature is low
    public static final int MIN_TEMP_WARNING = -10;

    //The screen orientation. Refer tablet
    public static final int ORIENTATION_ROTATE_ANGLE_0 = 0;
    public static final int ORIENTATION_ROTATE_ANGLE_90 = 90;
    public static final int ORIENTATION_ROTATE_ANGLE_270 = 270;
    /**
     * -90 and 270 describe the same rotation modulo 360 but are different ints, so an equality
     * check against one of them misses the other.
     */
    public static final int ORIENTATION_ROTATE_ANGLE_MINUS_90 = -90;
    public static final int ORIENTATION_ROTATE_ANGLE_180 = 180;

    // Used by Intent when the project PDF was created
    public static final String ACTION_PROJECT_PDF_CREATED = "PROJECT_PDF_CREATED";

    //Alert counter to display when error happened for PDF creation
    public static final String ACTION_PROJECT_PDF_ERROR = "PROJECT_PDF_ERROR";

    //The line angle calculations. Refer tablet
    public static final int ANGLE_LANDSCAPE_90 = 90;
    /**
     * Holds -270, the negative of the name. -270 equals +90 modulo 360, so it matches
     * ANGLE_LANDSCAPE_90 only after both are normalized into 0..359.
     */
    public static final int ANGLE_LANDSCAPE_270 = -270;
    public static final int ANGLE_PORTRAIT_0 = 0;

    // Used by the Shared Preferences class for Unit Distance Settings
    public static final String KEY_UNITS_DISTANCE = "CURRENT_UNITS_DISTANCE";

    // Used by the Shared Preferences class for Unit Angle Settings
    public static final String KEY_UNITS_ANGLE = "CURRENT_UNITS_ANGLE";

    // Used by the Shared Preferences class for Current Plan Id
    public static final String KEY_CURRENT_PLAN = "CURRENT_PLAN_ID";

    
    // Used by the Shared Preferences class for Current Project Id
    public static final String KEY_CURRENT_PROJECT = "CURRENT_PROJECT_ID";

    // Current device address
    public static final String KEY_CURRENT_DEVICE = "CURRENT_DEVICE_ADDRESS";

    // Last used device name
    public static final String KEY_CURRENT_DEVICE_NAME = "KEY_CURRENT_DEVICE_NAME";

    // Used by the Shared Preferences class for spinner shown state
    public static final String SPINNER_SHOWN = "spinnershown";

    //For sticky Notes , used for saving data in shared preferences
    public static final String STICKY_NOTES_DATA = "stickyNoteData";


    //Values that should set as digit according to the requirement
    public static final int SELECT = 1;
    /**
     * CONNECT is 0 and sorts before SELECT and MEASURE even though it is declared last.
     */
    public static final int MEASURE = 2;
    public static final int CONNECT = 0;


    // Used by the Shared Preferences class for device list size check
    public static final String DEVICE_LIST_SIZE = "DEVICE_LIST_SIZE";

    //Toolbar request codes
    public static final int SELECT_NONE_REQUEST_CODE = 0;
    public static final int LINE_REQUEST_CODE = 1;
    public static final int SQUARE_REQUEST_CODE = 2;
    public static final int TEXTNOTE_REQUEST_CODE = 4;
    public static final int STICKYNOTE_REQUEST_CODE = 5;


    /**
     * Activity result codes must differ within one activity. 100, 200 and 10 also fit in the low
     * 16 bits that request codes issued from fragments are limited to.
     */
    public static final int PROJECT_PICTURE_REQUEST_CODE = 100;
    public static final int PLAN_PICTURE_REQUEST_CODE = 200;
    public static final int PROJECT_PDF_PREVIEW_REQUEST_CODE = 10;

    //Note: PLUS,MINUS and Square request code are used in sketch
    public static final int PLUS_LIST_REQUEST_CODE = 1;
    /**
     * These share the values 1 to 5 with the toolbar and undo/redo codes in this class. A code
     * must be read only by the handler of the set that issued it.
     */
    public static final int MINUS_LIST_REQUEST_CODE = 2;
    public static final int MULTIPLY_LIST_REQUEST_CODE = 3;
    public static final int SQUARE_LIST_REQUEST_CODE = 4;
    public static final int EDIT_LIST_REQUEST_CODE = 5;
    public static final int DELETE_LIST_REQUEST_CODE = 6;


    public static final String THUMBNAIL_PLAN_IMAGE = "thumbnail_plan.jpeg";


    public static final int TEXT_PADDING = 5;
    public static final int TEXT_PADDING_VERTICAL = 5;
    public static final int TEXT_PADDING_HORIZONTAL = 5;

    public static final int TEXT_WIDTH = 40;
    public static final int TEXT_WIDTH_TABLET = 60;
    public static final int BORDER_SIZE = 30;
    public static final int LINE_HEIGHT = 12;
    public static final int TEXT_NOTE_HALF_LENGTH = 40;
    public static final int UPPER_BORDER_SIZE = 50;
    
    public static final int FONT_SIZE = 15;
    public static final int FONT_SIZE_TABLET = 18;

    public static final int TEXTBOX_OFFSET = 20;
    public static final int TEXTBOX_OFFSET_VERTICAL = 13;
    public static final int TEXTBOX_OFFSET_HORIZONTAL = 20;

    /**
     * The default palette entry is index 0, the same value as COLOR_YELLOW.
     */
    public static final int COLOR_PALETTE_DEFAULT = 0;
    public static final int COLOR_YELLOW = 0;
    public static final int COLOR_ORANGE = 1;
    public static final int COLOR_BLUE = 2;
    public static final int COLOR_GREEN = 3;
    public static final int COLOR_GREEN1 = 4;
    public static final int COLOR_WHITE = 5;
    public static final int COLOR_TEXT_BACKGROUND = 6;
    /**
     * -1 lies outside the palette indices 0 to 6, so it cannot collide with any colour.
     */
    public static final int COLOR_HIGHLIGHTED = -1;
    public static final int NOTE_MAX_LENGTH = 30;
    public static final long MENU_ANIMATION_DURATION = 450L;
    

    /**
     * Font asset paths.
     */
    public static final String PATH_BOSCH_FONT_BLACK = "fonts/boschsans_black.ttf";
    /**
     * Paths are relative to the assets root. Renaming a font file requires the matching path here.
     */
    public static final String PATH_BOSCH_FONT_LIGHT = "fonts/boschsans_light.ttf";
    public static final String PATH_BOSCH_FONT_REGULAR = "fonts/boschsans_regular.ttf";
    public static final String PATH_BOSCH_FONT_MEDIUM = "fonts/boschsans_medium.ttf";
   

    public static  final String LICENSE = "license";
    public static  final String PRIVACY = "privacy";
    public static  final String FAQ = "FAQ";

    /**
     * Package name of the Google Play Store app.
     */
    public static final String APP_STORE_PACKAGE_LINK = "com.android.vending";
    public static final String APP_STORE_MEASURE_ON = "https://play.google.com/store/apps/details?id=com.bosch.ptmt.measrOn";
   
    public static final String ACTION_SKETCH_IMAGE_CREATED = "SKETCH_IMAGE_CREATED";
    public static final String ACTION_SKETCH_IMAGE_ERROR = "SKETCH_IMAGE_ERROR";
    public static final String EXTRA_SKETCH_FILE_PATH = "SKETCH_FILE_PATH";
    public static final String ACTION_SKETCH_MEASUREMENT_CREATED = "SKETCH_MEASUREMENT_CREATED";
    public static final String EXTRA_SKETCH_MEASUREMENT_VALUE = "SKETCH_MEASUREMENT_VALUE";
    public static final String ACTION_SKETCH_LINE_SELECTED = "SKETCH_LINE_SELECTED";
    public static final String ACTION_SKETCH_MEASUREMENT_TAKEN = "SKETCH_MEASUREMENT_TAKEN";
    public static final String ACTION_SKETCH_CREATE_OK = "SKETCH_CREATE_OK";
    public static final String ACTION_SKETCH_CREATE_ERROR = "SKETCH_CREATE_ERROR";
    public static final String SKETCH_FILENAME = "sketch.jpeg";
    public static final String KEY_SCREEN_SCALE = "SCREEN_SCALE";
    public static final String KEY_ZOOM_SCALE = "ZOOM_SCALE";
    /**
     * Intent actions are matched by exact string. Receivers must use these values, which differ
     * from the constant names, with the double underscore in the error value included.
     */
    public static final String PROJECT_PIC_CREATE_OK = "TEMPLATE_LOGO_CREATE_OK";
    public static final String PROJECT_PIC_CREATE_ERROR = "TEMPLATE_LOGO__CREATE_ERROR";
    public static final String PROJECT_PIC_FILE_NAME = "project.jpeg";
    public static final String PLAN_SKETCH_FILE_NAME = "plan.jpeg";
    public static final String EXTRA_SKETCH_ID = "SKETCH_ID";
    public static final int TRANSLATION_FACTOR_CONSTANT = 1;

    /**
     * Region for CONSTANTS
     *
     * @FolderLocations
     */

    public static final String DEVICE = "DEVICE";
    public static final String KEY_LANGUAGE = "LANGUAGE";

    public static final String INLINE_DATA = "inline-data";
    /**
     * Prefix under which WebView serves files from the app's assets folder; append a path relative
     * to that folder.
     */
    public static final String PREFIX_ASSET_DIR = "file:///android_asset/";


    public static final float CONST_MAX_WALL_SIDE_LENGTH = 50000;
    public static final float CONST_MAX_WALL_SIDE_HEIGHT = 6000;
    /**
     * Defaults must stay within the maxima above: 2450 is below the height limit of 6000 and the
     * length limit of 50000.
     */
    public static final float CONST_WALL_SIDE_HEIGHT = 2450;
    public static final float CONST_WALL_SIDE_LENGTH = 2450;
    public static final String FOLDER_NAME_PLANS = "plans";
    public static final String FOLDER_NAME_PROJECTS = "projects";
    public static final String FOLDER_EXPORT = "export";
    public static final String FILE_NAME_PLAN = "plan.json";
    public static final String FILE_NAME_PROJECT = "project.json";
    public static final String FILE_NAME_GLOBAL_MEASUREMENTS = "untaggedMeasurements.json";

    public static final String FOLDER_NAME_IMAGES = "images";
    public static final float DEGREE_TO_PERCENT = 100;
    public static final float METERS_TO_CENTIMTRS = 100;
    public static final float METERS_TO_MILLIMTRS = 1000;
    /**
     * Multiply metres by these factors: 2.5 m × 3.28084 ≈ 8.2021 ft, and 2.5 × 1.09361 ≈ 2.734 yd.
     * A float keeps only about seven significant digits.
     */
    public static final float METERS_TO_FEET = 3.28084f;
    /**
     * Derived from METERS_TO_FEET: 3.28084 × 12 ≈ 39.37008. Changing the feet factor changes this
     * value as well.
     */
    public static final float METERS_TO_INCH = METERS_TO_FEET * 12;
    public static final float METERS_TO_YARDS = 1.09361f;
    public static final float ASPECT_RATIO_TAB = 1.5325f;
    public static final float ASPECT_RATIO_TAB_lANDSCAPE = 0.5828125f;
    public static final float THUMBNAIL_OFFSET_FOR_TAB_ASPECT_RATIO = -210.0f;
    public static final float DEGREE_TO_INCHES_PER_FEET = 12;
    public static final float DEGREE_TO_MILLIMTR_PER_METER = 1000;
    public static final String SELECTED_COLOR_PALETTE = "SELECTED_COLOR_PALETTE";
    public static final String TAG_IS_COLORPALETTE_SHOWN = "TAG_IS_COLORPALETTE_SHOWN";
    public static final String TEMPERATURE_STATUS_EXTRA = "TEMPERATURE_STATUS_EXTRA";
    public static final String BATTERY_STATUS_EXTRA = "BATTERY_STATUS_EXTRA";
    public static final String TAG_IS_NAVIGATION_HIDDEN = "TAG_IS_NAVIGATION_HIDDEN";
    public static final String ORIENTATION = "ORIENTATION";
    public static final String VALUE = "VALUE";
    public static final String DECIMAL_VALUE = "DecimalValue";
    public static final String SELECTED_SIDE_TOOLBAR = "SELECTED_SIDE_TOOLBAR";
    /**
     * The two permission codes must differ so the permission result callback can tell storage from
     * location.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS_STORAGE = 42;
    public static final int REQUEST_CODE_ASK_PERMISSIONS_LOCATION = 41;
    public static final String EXTRA_WEBPAGE_URL_VALUE = "WEBPAGE_LINK";
    public static final String TAG_IS_MEASUREMENT_SHOWN = "TAG_IS_MEASUREMENT_SHOWN";
    public static final String TAG_IS_MEASUREMENT_TAGGED = "TAG_IS_MEASUREMENT_TAGGED";
    public static final String TAG_IS_SHAPE_SELECTED = "TAG_IS_SHAPE_SELECTED";
    public static final String TAG_IS_CALCULATION_SHOWN = "TAG_IS_CALCULATION_SHOWN";
    public static final String MODE_VOLUME_RECEIVED_EXTRA = "MODE_VOLUME_RECEIVED_EXTRA";
    /**
     * These are index codes, not degrees: ORIENTATION_270 is 1 and ORIENTATION_90 is 3. Compare
     * them only with values of the same kind, never with the angle constants above.
     */
    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_270 = 1;
    public static final int ORIENTATION_90 = 3;
    public static final String TOOLBAR_SHAPE_SELECTED = "TOOLBAR_SHAPE_SELECTED";
    /**
     * Not final. It starts at 2, the COLOR_BLUE index, and any class can change it for the whole
     * process.
     */
    public static int SHAPE_COLOR_CODE = 2;
    public static final String BANNER_ONE_STATUS = "UpdateBannerOne";
    public static final String BANNER_TWO_STATUS = "UpdateBannerTwo";
    public static final String EXTRA_CREATEPLAN_DIALOG_SHOWN = "CREATE_NEW_PLAN_DIALOG";
    public static final String EXTRA_PLAN_NAMING_DONE = "NAMING_OF_PLANS";
    public static final String EXTRA_DELETE_DIALOG_SHOWN = "deletealertshown";
    public static final String DONT_SHOW_CONNECTION_WIZARD = "DONT_SHOW_CONNECTION_WIZARD";
    /**
     * OPERATOR_NONE is 0, outside the 1 to 7 range of the real operators.
     */
    public static final int OPERATOR_NONE = 0;
    public static final int OPERATOR_PLUS = 1;
    public static final int OPERATOR_MINUS = 2;
    public static final int OPERATOR_DIVIDE= 3;
    public static final int OPERATOR_MULTIPLY = 4;
    public static final int OPERATOR_SIN = 5;
    public static final int OPERATOR_COS = 6;
    public static final int OPERATOR_SQRT = 7;
    public static final int COLOR_REQUEST_CODE = 3;
    public static final int ANGLE_REQUEST_CODE = 3;
    /**
     * DIMENSION_UNKNOWN is 0, the default of an int field that is never assigned, so such a field
     * reads as unknown.
     */
    public static final int DIMENSION_UNKNOWN = 0;
    public static final int DIMENSION_DISTANCE = 1;
    public static final int DIMENSION_AREA = 2;
    public static final int DIMENSION_VOLUME = 3;
    public static final int DIMENSION_ANGLE = 4;
    public static final int DELAY = 500;
    // Used by the Shared Preferences class for orientation flag
    public static final String ORIENTATION_FLAG = "ORIENTATION_FLAG";
    public static final String IS_PROJ_DELETE_SHOWN = "IS_PROJ_DELETE_SHOWN";
    public static final String DONT_SHOW_APP_FEEDBACK_DIALOG = "APP_IMPROVEMENT_FEEDBACK_DIALOG";
    public static final int FEEDBACK_CONDITION_REQUIRED_PLANS_COUNT = 6;
    public static final String RELEASE_DATE_FOR_UPDATED_VERSION = "03/05/2021";
    public static final int UNDO_REQUEST_CODE = 1;
    public static final int REDO_REQUEST_CODE = 2;
    public static final int EDIT_REQUEST_CODE=4;
    public static final int DELETE_REQUEST_CODE = 5;
    /**
     * Project actions CREATE_PROJECT (1, declared at the end), EDIT_PROJECT (2) and OPEN_PROJECT
     * (3) must stay distinct.
     */
    public static final int EDIT_PROJECT = 2;
    public static final int OPEN_PROJECT = 3;

    public static boolean isDrawShape = false;
    public static boolean isProjectEditRequested = false;
    /**
     * Same -1 start as SELECTED_REQUEST_CODE; -1 is not one of the toolbar request codes 0 to 5.
     */
    public static int TOOLBAR_CURRENT_SHAPE = -1;

    //Demo touch states
    public static final int DEMO_STATE_TOUCH_LINE = 1;
    public static final int DEMO_STATE_TOUCH_POINT1 = 2;
    public static final int DEMO_STATE_TOUCH_POINT2 = 3;

    /**
     * Starts at -1, which no request code in this class uses, not even SELECT_NONE_REQUEST_CODE
     * (0). It stays distinguishable from every declared code until assigned.
     */
    public static int SELECTED_REQUEST_CODE = -1;
    public static boolean sIsStickyNoteDeleteShown = false;
    public static boolean sIsNoteBtnPressed = false;
    public static boolean sIsStickyNoteBtnPressed = false;

    //Project actions
    public static final int CREATE_PROJECT = 1;


}
//endregion
