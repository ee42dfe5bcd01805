package com.bosch.diy.plr;

/**
 * public class R
 */
public final class R {

    /** R. */
    private R() {
    }

    /**
     * public static final class anim
     */
    public static final class anim {
        /** blink animation. */
        public static final int blink_anim = 0x7f010000;
        /** connection blink animation. */
        public static final int conn_blink_anim = 0x7f010001;
        /** grow from bottom animation. */
        public static final int grow_from_bottom = 0x7f010002;
        /** shrink from top animation. */
        public static final int shrink_from_top = 0x7f010003;
        /** slide in right animation. */
        public static final int slide_in_right = 0x7f010004;
        /** slide out left animation. */
        public static final int slide_out_left = 0x7f010005;

        /** anim.*/
        private anim() {
        }
    }

    /**
     * public static final class array
     */
    public static final class array {
        /** array declarations. */
        public static final int decimal_array = 0x7f020000;

        /** array. */
        private array() {
        }
    }

    /**
     * public static final class attr
     */
    public static final class attr {
        /** attributes declarations. */
        public static final int allowSingleTap = 0x7f030000;
        public static final int animateOnClick = 0x7f030001;
        public static final int backgroundMask = 0x7f030002;
        public static final int bottomOffset = 0x7f030003;
        public static final int content = 0x7f030004;
        public static final int customSwitchButtonStyleAttr = 0x7f030005;
        public static final int direction = 0x7f030006;
        public static final int drawableOff = 0x7f030007;
        public static final int drawableOn = 0x7f030008;
        public static final int handle = 0x7f030009;
        public static final int leftBackground = 0x7f03000a;
        public static final int orientation = 0x7f03000b;
        public static final int pushStyle = 0x7f03000c;
        public static final int rightBackground = 0x7f03000d;
        public static final int rotation_angle = 0x7f03000e;
        public static final int switchMinHeight = 0x7f03000f;
        public static final int switchMinWidth = 0x7f030010;
        public static final int switchPadding = 0x7f030011;
        public static final int switchTextAppearanceAttrib = 0x7f030012;
        public static final int textAllCaps = 0x7f030013;
        public static final int textColor = 0x7f030014;
        public static final int textColorHighlight = 0x7f030015;
        public static final int textColorHint = 0x7f030016;
        public static final int textColorLink = 0x7f030017;
        public static final int textOff = 0x7f030018;
        public static final int textOn = 0x7f030019;
        public static final int textOnThumb = 0x7f03001a;
        public static final int textSize = 0x7f03001b;
        public static final int textStyle = 0x7f03001c;
        public static final int thumb = 0x7f03001d;
        public static final int thumbExtraMovement = 0x7f03001e;
        public static final int thumbTextPadding = 0x7f03001f;
        public static final int topOffset = 0x7f030020;
        public static final int track = 0x7f030021;
        public static final int trackTextPadding = 0x7f030022;
        public static final int typeface = 0x7f030023;

        /** attributes control. */
        private attr() {
        }
    }

    /**
     * public static final class bool
     */
    public static final class bool {
        /** bool declarations. */
        public static final int isTablet = 0x7f040000;

        /** bool.*/
        private bool() {
        }
    }

    /**
     * public static final class color
     */
    public static final class color {
        /** color declarations. */
        public static final int banner_background = 0x7f050000;
        public static final int blue = 0x7f050001;
        public static final int bottom_background_color = 0x7f050002;
        public static final int bottom_list_color = 0x7f050003;
        public static final int calculation_input_color = 0x7f050004;
        public static final int dark_green = 0x7f050005;
        public static final int dialog_line = 0x7f050006;
        public static final int grey = 0x7f050007;
        public static final int light_green = 0x7f050008;
        public static final int notification_bar_text = 0x7f050009;
        public static final int settings_list_item_on_click = 0x7f05000a;
        public static final int spinner_popup_background = 0x7f05000b;
        public static final int stickynote = 0x7f05000c;
        public static final int white = 0x7f05000d;

        /** color.*/
        private color() {
        }
    }

    /**
     * public static final class dimen
     */
    public static final class dimen {
		/** dimen declarations. */
        public static final int activity_outside_margin = 0x7f060000;
        public static final int alert_margin_left = 0x7f060001;
        public static final int alert_margin_top = 0x7f060002;
        public static final int bluetooth_notification_bar_height = 0x7f060003;
        public static final int bluetooth_scan_circle = 0x7f060004;
        public static final int buttonTextSize = 0x7f060005;
        public static final int button_dialog_margin_top = 0x7f060006;
        public static final int connected_text_size = 0x7f060007;
        public static final int connection_checkbox_margin_bottom = 0x7f060008;
        public static final int connection_device_marginLeft = 0x7f060009;
        public static final int connection_device_marginTop = 0x7f06000a;
        public static final int connection_header_left_margin = 0x7f06000b;
        public static final int connection_line_plr_margin_left = 0x7f06000c;
        public static final int connection_line_plr_margin_top = 0x7f06000d;
        public static final int connection_radio_button_padding_left = 0x7f06000e;
        public static final int connection_text_margin_top = 0x7f06000f;
        public static final int connection_tick_mark_margin_top = 0x7f060010;
        public static final int connection_wizard_margin_bottom = 0x7f060011;
        public static final int create_plan_grid_margin_top = 0x7f060012;
        public static final int create_plan_image_margin_top = 0x7f060013;
        public static final int create_plan_text_margin_top = 0x7f060014;
        public static final int create_project_editbox_margin = 0x7f060015;
        public static final int create_project_grid_margin = 0x7f060016;
        public static final int create_project_grid_margin_top = 0x7f060017;
        public static final int create_project_image_height = 0x7f060018;
        public static final int create_project_image_margin_top = 0x7f060019;
        public static final int create_project_image_width = 0x7f06001a;
        public static final int create_project_text_margin_top = 0x7f06001b;
        public static final int create_text_height = 0x7f06001c;
        public static final int device_list_marginTop = 0x7f06001d;
        public static final int edit_btn_margin_top = 0x7f06001e;
        public static final int edit_icon_size = 0x7f06001f;
        public static final int eula_dimen = 0x7f060020;
        public static final int fab_margin = 0x7f060021;
        public static final int font_text_header = 0x7f060022;
        public static final int font_text_regular_h0 = 0x7f060023;
        public static final int font_text_regular_h1 = 0x7f060024;
        public static final int grid_text_line_1_margin_top = 0x7f060025;
        public static final int grid_text_line_2_margin_top = 0x7f060026;
        public static final int header_cancel_margin_left = 0x7f060027;
        public static final int header_left_margin = 0x7f060028;
        public static final int header_right_margin = 0x7f060029;
        public static final int listview_height = 0x7f06002a;
        public static final int margin_1 = 0x7f06002b;
        public static final int margin_10 = 0x7f06002c;
        public static final int margin_117 = 0x7f06002d;
        public static final int margin_15 = 0x7f06002e;
        public static final int margin_20 = 0x7f06002f;
        public static final int margin_270 = 0x7f060030;
        public static final int margin_30 = 0x7f060031;
        public static final int margin_40 = 0x7f060032;
        public static final int margin_5 = 0x7f060033;
        public static final int margin_50 = 0x7f060034;
        public static final int margin_toolbar = 0x7f060035;
        public static final int meas_header_text_size = 0x7f060036;
        public static final int meas_list_edit_label = 0x7f060037;
        public static final int meas_list_font_size = 0x7f060038;
        public static final int meas_list_header = 0x7f060039;
        public static final int meas_list_header_marginLeft = 0x7f06003a;
        public static final int meas_list_height = 0x7f06003b;
        public static final int meas_list_left_margin = 0x7f06003c;
        public static final int meas_list_left_margin_land = 0x7f06003d;
        public static final int meas_list_result_width = 0x7f06003e;
        public static final int meas_list_value_font_size = 0x7f06003f;
        public static final int meas_tag_untag_header_height = 0x7f060040;
        public static final int meas_tag_untag_text_size = 0x7f060041;
        public static final int navigation_bar_height = 0x7f060042;
        public static final int navigation_bar_padding_top = 0x7f060043;
        public static final int notification_bar_textSize = 0x7f060044;
        public static final int open_project_image_margin_top = 0x7f060045;
        public static final int pad_15dp = 0x7f060046;
        public static final int plan_color_bar_content_height = 0x7f060047;
        public static final int plan_nav_handle_height = 0x7f060048;
        public static final int plan_nav_header_height = 0x7f060049;
        public static final int plan_notificatrionbar_height = 0x7f06004a;
        public static final int plan_project_item_margin = 0x7f06004b;
        public static final int project_create_button_margin_top = 0x7f06004c;
        public static final int project_create_edit_box_top_margin = 0x7f06004d;
        public static final int project_create_edit_header_top_margin = 0x7f06004e;
        public static final int project_create_edit_margin_top = 0x7f06004f;
        public static final int project_create_edit_text_margin_top = 0x7f060050;
        public static final int project_create_editbox_height = 0x7f060051;
        public static final int project_create_editbox_width = 0x7f060052;
        public static final int project_create_projectname_textbox_margin_top = 0x7f060053;
        public static final int project_data_bottom_fields_margin_top = 0x7f060054;
        public static final int project_data_margin_top = 0x7f060055;
        public static final int project_delete_btn_margin_top = 0x7f060056;
        public static final int project_detail_margin_left = 0x7f060057;
        public static final int project_header_margin_project_header = 0x7f060058;
        public static final int project_header_margin_right = 0x7f060059;
        public static final int project_home_fragment_margin = 0x7f06005a;
        public static final int project_image_height = 0x7f06005b;
        public static final int project_image_margin_bottom = 0x7f06005c;
        public static final int project_image_margin_top = 0x7f06005d;
        public static final int project_image_width = 0x7f06005e;
        public static final int project_info_margin = 0x7f06005f;
        public static final int project_info_margin_top = 0x7f060060;
        public static final int project_item_btn_margin_bottom = 0x7f060061;
        public static final int project_item_btn_margin_top = 0x7f060062;
        public static final int project_item_btn_padding = 0x7f060063;
        public static final int project_item_edit_btn_padding = 0x7f060064;
        public static final int project_item_height = 0x7f060065;
        public static final int project_item_margin = 0x7f060066;
        public static final int project_item_textSize = 0x7f060067;
        public static final int project_item_text_margin_top = 0x7f060068;
        public static final int project_item_width = 0x7f060069;
        public static final int project_label_width = 0x7f06006a;
        public static final int project_workspace_lbl_margin_top = 0x7f06006b;
        public static final int radio_button_power_control = 0x7f06006c;
        public static final int settings_list_item_height = 0x7f06006d;
        public static final int settings_margin_left = 0x7f06006e;
        public static final int settings_margin_right = 0x7f06006f;
        public static final int settings_margin_top = 0x7f060070;
        public static final int settings_switch_padding = 0x7f060071;
        public static final int settings_switch_width = 0x7f060072;
        public static final int spinner_dropdown_height = 0x7f060073;
        public static final int spinner_dropdown_width = 0x7f060074;
        public static final int spinner_layout_height = 0x7f060075;
        public static final int spinner_layout_width = 0x7f060076;
        public static final int spinner_textSize = 0x7f060077;
        public static final int splash_logo_light_margin = 0x7f060078;
        public static final int splash_logo_maginTop = 0x7f060079;
        public static final int splash_textSize = 0x7f06007a;
        public static final int stickynote_height = 0x7f06007b;
        public static final int stickynote_margin = 0x7f06007c;
        public static final int stickynote_width = 0x7f06007d;
        public static final int textSize = 0x7f06007e;
        public static final int text_margin_left = 0x7f06007f;
        public static final int text_margin_top = 0x7f060080;
        public static final int text_size16 = 0x7f060081;
        public static final int text_size18 = 0x7f060082;
        public static final int text_size25 = 0x7f060083;
        public static final int text_size_cal_guard_text = 0x7f060084;
        public static final int text_size_callibration = 0x7f060085;
        public static final int text_spacing = 0x7f060086;
        public static final int textbox_height = 0x7f060087;
        public static final int textbox_margin = 0x7f060088;

        /** dimen.*/
        private dimen() {
        }
    }

    /**
     * public static final class drawable
     */
    public static final class drawable {
        /** drawable declarations. */
        public static final int activated_background = 0x7f070000;
        public static final int arrow_down = 0x7f070001;
        public static final int arrow_up = 0x7f070002;
        public static final int bg_bluetooth = 0x7f070003;
        public static final int bg_bluetooth_hit = 0x7f070004;
        public static final int bg_btn = 0x7f070005;
        public static final int bg_btn_disable = 0x7f070006;
        public static final int bg_btn_pressed = 0x7f070007;
        public static final int bg_btn_small = 0x7f070008;
        public static final int bg_btn_small_pressed = 0x7f070009;
        public static final int bg_btn_switch_off = 0x7f07000a;
        public static final int bg_btn_switch_on = 0x7f07000b;
        public static final int bg_btn_switch_selector = 0x7f07000c;
        public static final int bg_header = 0x7f07000d;
        public static final int bg_main = 0x7f07000e;
        public static final int bg_menu_modul_default = 0x7f07000f;
        public static final int bg_project_img = 0x7f070010;
        public static final int bg_splash = 0x7f070011;
        public static final int btn = 0x7f070012;
        public static final int btn_checkbox = 0x7f070013;
        public static final int btn_checkbox_selected = 0x7f070014;
        public static final int btn_page_control_off = 0x7f070015;
        public static final int btn_page_control_on = 0x7f070016;
        public static final int btn_switch_slider_off = 0x7f070017;
        public static final int btn_switch_slider_on = 0x7f070018;
        public static final int button_add_photo_selector = 0x7f070019;
        public static final int button_add_plan_selector = 0x7f07001a;
        public static final int button_checkbox_selector = 0x7f07001b;
        public static final int button_create_project_selector = 0x7f07001c;
        public static final int button_dialog = 0x7f07001d;
        public static final int button_feedback_cancel_selector = 0x7f07001e;
        public static final int button_img_project_selector = 0x7f07001f;
        public static final int button_list_cancel_selector = 0x7f070020;
        public static final int button_list_delete_selector = 0x7f070021;
        public static final int button_list_done_selector = 0x7f070022;
        public static final int button_list_edit_selector = 0x7f070023;
        public static final int button_list_icon_border = 0x7f070024;
        public static final int button_list_minus_selector = 0x7f070025;
        public static final int button_list_multiply_selector = 0x7f070026;
        public static final int button_list_plus_selector = 0x7f070027;
        public static final int button_list_square_selector = 0x7f070028;
        public static final int button_menu_share = 0x7f070029;
        public static final int button_navigation = 0x7f07002a;
        public static final int button_notification_bar_selector = 0x7f07002b;
        public static final int button_right_measurement_list = 0x7f07002c;
        public static final int button_sketch_color_blue = 0x7f07002d;
        public static final int button_sketch_color_green = 0x7f07002e;
        public static final int button_sketch_color_orange = 0x7f07002f;
        public static final int button_sketch_color_yellow = 0x7f070030;
        public static final int button_sketch_delete_selector = 0x7f070031;
        public static final int button_sketch_measurement_edit_selector = 0x7f070032;
        public static final int button_sketch_redo_selector = 0x7f070033;
        public static final int button_sketch_undo_selector = 0x7f070034;
        public static final int button_small_selector = 0x7f070035;
        public static final int button_state = 0x7f070036;
        public static final int button_switch_selector = 0x7f070037;
        public static final int button_workspace_selector = 0x7f070038;
        public static final int cb_checked_default = 0x7f070039;
        public static final int cb_checked_pressed = 0x7f07003a;
        public static final int checkbox_green = 0x7f07003b;
        public static final int checkbox_green_disabled = 0x7f07003c;
        public static final int checkbox_green_unchecked = 0x7f07003d;
        public static final int custom_switch_bg_fenced = 0x7f07003e;
        public static final int custom_switch_track_green = 0x7f07003f;
        public static final int file_border = 0x7f070040;
        public static final int horizantal_line = 0x7f070041;
        public static final int ic_alert = 0x7f070042;
        public static final int ic_app_icon = 0x7f070043;
        public static final int ic_back = 0x7f070044;
        public static final int ic_back_hit = 0x7f070045;
        public static final int ic_back_selector = 0x7f070046;
        public static final int ic_close = 0x7f070047;
        public static final int ic_close_hit = 0x7f070048;
        public static final int ic_close_selector = 0x7f070049;
        public static final int ic_edit_proj_pic_default = 0x7f07004a;
        public static final int ic_graph = 0x7f07004b;
        public static final int ic_graph_default = 0x7f07004c;
        public static final int ic_menu_bottom_calculate_active = 0x7f07004d;
        public static final int ic_menu_bottom_calculate_default = 0x7f07004e;
        public static final int ic_menu_bottom_cancel_active = 0x7f07004f;
        public static final int ic_menu_bottom_cancel_default = 0x7f070050;
        public static final int ic_menu_bottom_color = 0x7f070051;
        public static final int ic_menu_bottom_delete_active = 0x7f070052;
        public static final int ic_menu_bottom_delete_default = 0x7f070053;
        public static final int ic_menu_bottom_delete_disabled = 0x7f070054;
        public static final int ic_menu_bottom_edit_active = 0x7f070055;
        public static final int ic_menu_bottom_edit_default = 0x7f070056;
        public static final int ic_menu_bottom_edit_disable = 0x7f070057;
        public static final int ic_menu_bottom_edit_disabled = 0x7f070058;
        public static final int ic_menu_bottom_list_delete_active = 0x7f070059;
        public static final int ic_menu_bottom_list_delete_default = 0x7f07005a;
        public static final int ic_menu_bottom_list_delete_disable = 0x7f07005b;
        public static final int ic_menu_bottom_list_edit_active = 0x7f07005c;
        public static final int ic_menu_bottom_list_edit_default = 0x7f07005d;
        public static final int ic_menu_bottom_minus_active = 0x7f07005e;
        public static final int ic_menu_bottom_minus_default = 0x7f07005f;
        public static final int ic_menu_bottom_multiply_active = 0x7f070060;
        public static final int ic_menu_bottom_multiply_default = 0x7f070061;
        public static final int ic_menu_bottom_multiply_disable = 0x7f070062;
        public static final int ic_menu_bottom_plus_active = 0x7f070063;
        public static final int ic_menu_bottom_plus_default = 0x7f070064;
        public static final int ic_menu_bottom_redo_active = 0x7f070065;
        public static final int ic_menu_bottom_redo_default = 0x7f070066;
        public static final int ic_menu_bottom_redo_disabled = 0x7f070067;
        public static final int ic_menu_bottom_square_active = 0x7f070068;
        public static final int ic_menu_bottom_square_default = 0x7f070069;
        public static final int ic_menu_bottom_square_disable = 0x7f07006a;
        public static final int ic_menu_bottom_undo_active = 0x7f07006b;
        public static final int ic_menu_bottom_undo_default = 0x7f07006c;
        public static final int ic_menu_bottom_undo_disabled = 0x7f07006d;
        public static final int ic_menu_mail_default = 0x7f07006e;
        public static final int ic_menu_mail_hit = 0x7f07006f;
        public static final int ic_menu_modul_create_color_active = 0x7f070070;
        public static final int ic_menu_modul_create_color_default = 0x7f070071;
        public static final int ic_menu_modul_create_line_active = 0x7f070072;
        public static final int ic_menu_modul_create_line_default = 0x7f070073;
        public static final int ic_menu_modul_create_rectangle_active = 0x7f070074;
        public static final int ic_menu_modul_create_rectangle_default = 0x7f070075;
        public static final int ic_menu_modul_create_text_active = 0x7f070076;
        public static final int ic_menu_modul_create_text_default = 0x7f070077;
        public static final int ic_menu_modul_feedback_active = 0x7f070078;
        public static final int ic_menu_modul_feedback_default = 0x7f070079;
        public static final int ic_menu_modul_measure_angle_active = 0x7f07007a;
        public static final int ic_menu_modul_measure_angle_default = 0x7f07007b;
        public static final int ic_menu_side_angle = 0x7f07007c;
        public static final int ic_menu_side_line = 0x7f07007d;
        public static final int ic_menu_side_note = 0x7f07007e;
        public static final int ic_menu_side_square = 0x7f07007f;
        public static final int ic_menu_side_text = 0x7f070080;
        public static final int ic_new_plan_default = 0x7f070081;
        public static final int ic_new_plan_highlighted = 0x7f070082;
        public static final int ic_note_text = 0x7f070083;
        public static final int ic_notification_bluetooth_connected = 0x7f070084;
        public static final int ic_notification_bluetooth_connecting1 = 0x7f070085;
        public static final int ic_notification_bluetooth_connecting2 = 0x7f070086;
        public static final int ic_notification_bluetooth_off = 0x7f070087;
        public static final int ic_notification_bluetooth_on = 0x7f070088;
        public static final int ic_plan_delete = 0x7f070089;
        public static final int ic_plan_delete_hit = 0x7f07008a;
        public static final int ic_projects = 0x7f07008b;
        public static final int ic_projects_hit = 0x7f07008c;
        public static final int ic_projects_selector = 0x7f07008d;
        public static final int ic_remove_photo = 0x7f07008e;
        public static final int ic_settings = 0x7f07008f;
        public static final int ic_settings_hit = 0x7f070090;
        public static final int ic_settings_selector = 0x7f070091;
        public static final int img_add_photo_default = 0x7f070092;
        public static final int img_add_photo_default_hit = 0x7f070093;
        public static final int img_angle4_calc_gray = 0x7f070094;
        public static final int img_angle4_calc_white = 0x7f070095;
        public static final int img_angle4_gray = 0x7f070096;
        public static final int img_angle4_white = 0x7f070097;
        public static final int img_angle_icon = 0x7f070098;
        public static final int img_area2_calc_gray = 0x7f070099;
        public static final int img_area2_calc_white = 0x7f07009a;
        public static final int img_area2_gray = 0x7f07009b;
        public static final int img_area2_white = 0x7f07009c;
        public static final int img_arrow_colore_blue = 0x7f07009d;
        public static final int img_arrow_colore_green = 0x7f07009e;
        public static final int img_arrow_colore_orange = 0x7f07009f;
        public static final int img_arrow_colore_yellow = 0x7f0700a0;
        public static final int img_colore_blue = 0x7f0700a1;
        public static final int img_colore_green = 0x7f0700a2;
        public static final int img_colore_orange = 0x7f0700a3;
        public static final int img_colore_yellow = 0x7f0700a4;
        public static final int img_connect_signal = 0x7f0700a5;
        public static final int img_connect_wave = 0x7f0700a6;
        public static final int img_connected_checkmark = 0x7f0700a7;
        public static final int img_create_project = 0x7f0700a8;
        public static final int img_create_project_hit = 0x7f0700a9;
        public static final int img_default_light_top = 0x7f0700aa;
        public static final int img_default_logo = 0x7f0700ab;
        public static final int img_device_check = 0x7f0700ac;
        public static final int img_divider_header = 0x7f0700ad;
        public static final int img_length2_calc_gray = 0x7f0700ae;
        public static final int img_length2_calc_white = 0x7f0700af;
        public static final int img_length2_gray = 0x7f0700b0;
        public static final int img_length2_white = 0x7f0700b1;
        public static final int img_line_icon = 0x7f0700b2;
        public static final int img_listview_divider_line = 0x7f0700b3;
        public static final int img_mobile = 0x7f0700b4;
        public static final int img_no_measurement_shape_gray = 0x7f0700b5;
        public static final int img_no_measurement_shape_white = 0x7f0700b6;
        public static final int img_plr = 0x7f0700b7;
        public static final int img_plr_rotated = 0x7f0700b8;
        public static final int img_project_default = 0x7f0700b9;
        public static final int img_project_default_hit = 0x7f0700ba;
        public static final int img_square_icon = 0x7f0700bb;
        public static final int img_volume_calc_gray = 0x7f0700bc;
        public static final int img_volume_calc_white = 0x7f0700bd;
        public static final int img_volume_gray = 0x7f0700be;
        public static final int img_volume_white = 0x7f0700bf;
        public static final int img_workspace_bg = 0x7f0700c0;
        public static final int img_workspace_bg_small = 0x7f0700c1;
        public static final int img_workspace_bg_small_pdf = 0x7f0700c2;
        public static final int img_workspace_default = 0x7f0700c3;
        public static final int img_workspace_pressed = 0x7f0700c4;
        public static final int measurement_list_selected = 0x7f0700c5;
        public static final int measurement_selector = 0x7f0700c6;
        public static final int ol_magnifier = 0x7f0700c7;
        public static final int page_control_button_state = 0x7f0700c8;
        public static final int portrait_bottom_bar = 0x7f0700c9;
        public static final int portrait_left_measurement_bar = 0x7f0700ca;
        public static final int portrait_left_toolbar_bar = 0x7f0700cb;
        public static final int portrait_right_measurement_bar = 0x7f0700cc;
        public static final int portrait_right_measurement_bar_active = 0x7f0700cd;
        public static final int portrait_tool_tip_bar = 0x7f0700ce;
        public static final int project_item_border = 0x7f0700cf;
        public static final int red_bg_btn_small = 0x7f0700d0;
        public static final int red_bg_btn_small_pressed = 0x7f0700d1;
        public static final int round_rect_shape = 0x7f0700d2;
        public static final int show_navigation_bar = 0x7f0700d3;
        public static final int show_navigation_bar_hit = 0x7f0700d4;
        public static final int splash = 0x7f0700d5;
        public static final int sticky_dialog_bg = 0x7f0700d6;
        public static final int textfield_default = 0x7f0700d7;
        public static final int workspace_bg = 0x7f0700d8;

        /** drawable.*/
        private drawable() {
        }
    }

    /**
     * public static final class id
     */
    public static final class id {
        /** id declarations. */
        public static final int PLAN_GRID_ITEM_IMGEVIEW_LAYOUT = 0x7f080000;
        public static final int add_proj_photo = 0x7f080001;
        public static final int address_label = 0x7f080002;
        public static final int batteryStatus = 0x7f080003;
        public static final int bold = 0x7f080004;
        public static final int bottomToTop = 0x7f080005;
        public static final int btn_checkbox_dont_show = 0x7f080006;
        public static final int btn_create = 0x7f080007;
        public static final int btn_createProject = 0x7f080008;
        public static final int btn_delete_proj = 0x7f080009;
        public static final int btn_leftKey = 0x7f08000a;
        public static final int btn_proj_edit = 0x7f08000b;
        public static final int btn_rightKey = 0x7f08000c;
        public static final int btn_sticky_delete = 0x7f08000d;
        public static final int btn_sticky_done = 0x7f08000e;
        public static final int button_audio_note = 0x7f08000f;
        public static final int button_cancel = 0x7f080010;
        public static final int button_create = 0x7f080011;
        public static final int button_feedback_cancel = 0x7f080012;
        public static final int button_feedback_submit = 0x7f080013;
        public static final int button_input_accept = 0x7f080014;
        public static final int button_input_cancel = 0x7f080015;
        public static final int button_list_delete = 0x7f080016;
        public static final int button_list_edit = 0x7f080017;
        public static final int button_list_minus = 0x7f080018;
        public static final int button_list_multiply = 0x7f080019;
        public static final int button_list_plus = 0x7f08001a;
        public static final int button_list_square = 0x7f08001b;
        public static final int button_ok = 0x7f08001c;
        public static final int button_shape_angle = 0x7f08001d;
        public static final int button_shape_line = 0x7f08001e;
        public static final int button_shape_rect = 0x7f08001f;
        public static final int button_sketch_angle = 0x7f080020;
        public static final int button_sketch_color = 0x7f080021;
        public static final int button_sketch_color_blue = 0x7f080022;
        public static final int button_sketch_color_green = 0x7f080023;
        public static final int button_sketch_color_orange = 0x7f080024;
        public static final int button_sketch_color_yellow = 0x7f080025;
        public static final int button_sketch_delete = 0x7f080026;
        public static final int button_sketch_entry = 0x7f080027;
        public static final int button_sketch_help = 0x7f080028;
        public static final int button_sketch_line = 0x7f080029;
        public static final int button_sketch_measurement_edit = 0x7f08002a;
        public static final int button_sketch_notes = 0x7f08002b;
        public static final int button_sketch_redo = 0x7f08002c;
        public static final int button_sketch_settings = 0x7f08002d;
        public static final int button_sketch_share = 0x7f08002e;
        public static final int button_sketch_square = 0x7f08002f;
        public static final int button_sketch_text = 0x7f080030;
        public static final int button_sketch_undo = 0x7f080031;
        public static final int button_text_note = 0x7f080032;
        public static final int calculationLayout = 0x7f080033;
        public static final int calculation_hint_text = 0x7f080034;
        public static final int checkbox_device = 0x7f080035;
        public static final int checkbox_feedback_dont_show = 0x7f080036;
        public static final int click_remove = 0x7f080037;
        public static final int colorPalette_bg_mask = 0x7f080038;
        public static final int connection_status = 0x7f080039;
        public static final int connection_wizard = 0x7f08003a;
        public static final int containerLayout = 0x7f08003b;
        public static final int create_new_project = 0x7f08003c;
        public static final int date_label = 0x7f08003d;
        public static final int decimal_spinner = 0x7f08003e;
        public static final int demo_select_view = 0x7f08003f;
        public static final int device_connection = 0x7f080040;
        public static final int device_list_view = 0x7f080041;
        public static final int device_name = 0x7f080042;
        public static final int dialog_title_text = 0x7f080043;
        public static final int drag_handle = 0x7f080044;
        public static final int editTextFileName = 0x7f080045;
        public static final int edittext_plan_name = 0x7f080046;
        public static final int edittxt_sticky_note = 0x7f080047;
        public static final int empty_label = 0x7f080048;
        public static final int eula_button_i_agree = 0x7f080049;
        public static final int eula_checkbox_i_agree = 0x7f08004a;
        public static final int faq = 0x7f08004b;
        public static final int fragment_hint_bar = 0x7f08004c;
        public static final int fragment_list_container = 0x7f08004d;
        public static final int fragment_list_hint_bar = 0x7f08004e;
        public static final int fragment_notification_bar = 0x7f08004f;
        public static final int fragment_project_container = 0x7f080050;
        public static final int fragment_settinsbar = 0x7f080051;
        public static final int fragment_toolbar = 0x7f080052;
        public static final int handleImage = 0x7f080053;
        public static final int header_layout = 0x7f080054;
        public static final int help = 0x7f080055;
        public static final int horizontal = 0x7f080056;
        public static final int imageContainer = 0x7f080057;
        public static final int imageContainerLayout = 0x7f080058;
        public static final int image_splash_screen = 0x7f080059;
        public static final int imageview_bluetooth_connect = 0x7f08005a;
        public static final int imageview_bluetooth_icon = 0x7f08005b;
        public static final int imageview_sketch_bluetooth_status = 0x7f08005c;
        public static final int imageview_type = 0x7f08005d;
        public static final int imgBtnClose = 0x7f08005e;
        public static final int img_alert = 0x7f08005f;
        public static final int img_back = 0x7f080060;
        public static final int img_connected = 0x7f080061;
        public static final int img_connection_wave = 0x7f080062;
        public static final int img_edit_proj_pic = 0x7f080063;
        public static final int img_edit_proj_picture = 0x7f080064;
        public static final int img_menu_email = 0x7f080065;
        public static final int img_navigation_open = 0x7f080066;
        public static final int img_new_plan = 0x7f080067;
        public static final int img_plan = 0x7f080068;
        public static final int img_plr_device = 0x7f080069;
        public static final int img_project_container = 0x7f08006a;
        public static final int img_project_picture = 0x7f08006b;
        public static final int img_projects = 0x7f08006c;
        public static final int img_settings = 0x7f08006d;
        public static final int imgarrow = 0x7f08006e;
        public static final int imp_information = 0x7f08006f;
        public static final int include_color_bar = 0x7f080070;
        public static final int include_list_calculation = 0x7f080071;
        public static final int italic = 0x7f080072;
        public static final int itemName = 0x7f080073;
        public static final int layout_Bottom_Bar = 0x7f080074;
        public static final int layout_back = 0x7f080075;
        public static final int layout_buttons = 0x7f080076;
        public static final int layout_cancel = 0x7f080077;
        public static final int layout_create_plan_and_project = 0x7f080078;
        public static final int layout_grid_view = 0x7f080079;
        public static final int layout_proj_edit = 0x7f08007a;
        public static final int layout_rotate = 0x7f08007b;
        public static final int layout_rotate_draft = 0x7f08007c;
        public static final int layout_rotate_views = 0x7f08007d;
        public static final int layout_sticky = 0x7f08007e;
        public static final int leftToRight = 0x7f08007f;
        public static final int license = 0x7f080080;
        public static final int line_laser_pulse_function_off_layout = 0x7f080081;
        public static final int linearArrow = 0x7f080082;
        public static final int linearExpand = 0x7f080083;
        public static final int linearLayout_connection = 0x7f080084;
        public static final int listTitle = 0x7f080085;
        public static final int list_bottombar = 0x7f080086;
        public static final int list_input_bottombar = 0x7f080087;
        public static final int listview_meassurements_tagged = 0x7f080088;
        public static final int listview_meassurements_untagged = 0x7f080089;
        public static final int magnifier_view = 0x7f08008a;
        public static final int main_plan_layout = 0x7f08008b;
        public static final int main_project_layout = 0x7f08008c;
        public static final int manual_measurement_layout = 0x7f08008d;
        public static final int measure_label = 0x7f08008e;
        public static final int measure_success = 0x7f08008f;
        public static final int measure_view = 0x7f080090;
        public static final int measurementContent = 0x7f080091;
        public static final int measurement_id = 0x7f080092;
        public static final int measurement_input_text = 0x7f080093;
        public static final int measurement_item = 0x7f080094;
        public static final int measurement_prev_text = 0x7f080095;
        public static final int measurementlistHandle = 0x7f080096;
        public static final int measurementlist_bg_layer = 0x7f080097;
        public static final int mesurementList = 0x7f080098;
        public static final int monospace = 0x7f080099;
        public static final int navigationBar = 0x7f08009a;
        public static final int navigationbarContent = 0x7f08009b;
        public static final int navigationbarHandle = 0x7f08009c;
        public static final int new_project_label = 0x7f08009d;
        public static final int normal = 0x7f08009e;
        public static final int ol_magnifier = 0x7f08009f;
        public static final int plan_base_view = 0x7f0800a0;
        public static final int plan_draft_view = 0x7f0800a1;
        public static final int plan_draw_view = 0x7f0800a2;
        public static final int plan_title = 0x7f0800a3;
        public static final int plans_list_view = 0x7f0800a4;
        public static final int plr_device = 0x7f0800a5;
        public static final int proj_address_loc = 0x7f0800a6;
        public static final int proj_address_street = 0x7f0800a7;
        public static final int projectNameLL = 0x7f0800a8;
        public static final int project_date = 0x7f0800a9;
        public static final int project_header = 0x7f0800aa;
        public static final int project_information = 0x7f0800ab;
        public static final int project_item_image = 0x7f0800ac;
        public static final int project_name = 0x7f0800ad;
        public static final int project_name_label = 0x7f0800ae;
        public static final int project_plan_grid_view = 0x7f0800af;
        public static final int project_room_floor = 0x7f0800b0;
        public static final int project_sketch_header = 0x7f0800b1;
        public static final int project_sketch_nav_bar = 0x7f0800b2;
        public static final int project_time = 0x7f0800b3;
        public static final int project_title = 0x7f0800b4;
        public static final int radioButtonConnect = 0x7f0800b5;
        public static final int radioButtonMeasure = 0x7f0800b6;
        public static final int radioGroup1 = 0x7f0800b7;
        public static final int reference_level = 0x7f0800b8;
        public static final int relativeLayoutDraw = 0x7f0800b9;
        public static final int rightToLeft = 0x7f0800ba;
        public static final int rl_ListView1 = 0x7f0800bb;
        public static final int rl_ListView2 = 0x7f0800bc;
        public static final int rl_connection_title = 0x7f0800bd;
        public static final int rl_measurementlist = 0x7f0800be;
        public static final int rl_measurements = 0x7f0800bf;
        public static final int room_floor_label = 0x7f0800c0;
        public static final int sans = 0x7f0800c1;
        public static final int select_label = 0x7f0800c2;
        public static final int selection_hint_text = 0x7f0800c3;
        public static final int serif = 0x7f0800c4;
        public static final int settings_list_view = 0x7f0800c5;
        public static final int shape_option_list_view = 0x7f0800c6;
        public static final int show_license_agreement = 0x7f0800c7;
        public static final int sketch_id = 0x7f0800c8;
        public static final int sketch_view = 0x7f0800c9;
        public static final int spalsh_logo_image = 0x7f0800ca;
        public static final int spinner_text = 0x7f0800cb;
        public static final int splashFragment = 0x7f0800cc;
        public static final int splash_logo_label = 0x7f0800cd;
        public static final int splash_logo_light_bottom = 0x7f0800ce;
        public static final int splash_logo_light_top = 0x7f0800cf;
        public static final int splash_measurego_label = 0x7f0800d0;
        public static final int splash_plr_label = 0x7f0800d1;
        public static final int status_text = 0x7f0800d2;
        public static final int switchButton = 0x7f0800d3;
        public static final int tag_count = 0x7f0800d4;
        public static final int taggedHeader = 0x7f0800d5;
        public static final int temperatureStaus = 0x7f0800d6;
        public static final int textDescription = 0x7f0800d7;
        public static final int textHeader = 0x7f0800d8;
        public static final int textView1 = 0x7f0800d9;
        public static final int textView2 = 0x7f0800da;
        public static final int text_seperator = 0x7f0800db;
        public static final int textview_notification = 0x7f0800dc;
        public static final int textview_result = 0x7f0800dd;
        public static final int textview_resultUnit = 0x7f0800de;
        public static final int textview_timestamp = 0x7f0800df;
        public static final int time_label = 0x7f0800e0;
        public static final int time_text_seperator = 0x7f0800e1;
        public static final int titlePlrHeader = 0x7f0800e2;
        public static final int topToBottom = 0x7f0800e3;
        public static final int txtConnectionTitle = 0x7f0800e4;
        public static final int txtPlrTitle = 0x7f0800e5;
        public static final int txt_back = 0x7f0800e6;
        public static final int txt_cancel = 0x7f0800e7;
        public static final int txt_edit_note = 0x7f0800e8;
        public static final int txt_hint_bar = 0x7f0800e9;
        public static final int txt_measurement_unit = 0x7f0800ea;
        public static final int txt_measurement_value = 0x7f0800eb;
        public static final int txt_new_plan = 0x7f0800ec;
        public static final int txt_note_len = 0x7f0800ed;
        public static final int txt_plan_title = 0x7f0800ee;
        public static final int txt_proj_address = 0x7f0800ef;
        public static final int txt_proj_info = 0x7f0800f0;
        public static final int txt_proj_room = 0x7f0800f1;
        public static final int txt_proj_time_date = 0x7f0800f2;
        public static final int txt_proj_title = 0x7f0800f3;
        public static final int txt_sticky_note_len = 0x7f0800f4;
        public static final int txt_sticky_title = 0x7f0800f5;
        public static final int txt_workspace = 0x7f0800f6;
        public static final int txtproj_info_display = 0x7f0800f7;
        public static final int untag_count = 0x7f0800f8;
        public static final int untaggedHeader = 0x7f0800f9;
        public static final int vertical = 0x7f0800fa;
        public static final int vgv = 0x7f0800fb;
        public static final int view1 = 0x7f0800fc;
        public static final int view2 = 0x7f0800fd;
        public static final int view_holder = 0x7f0800fe;
        public static final int viewpager = 0x7f0800ff;
        public static final int warning_header = 0x7f080100;
        public static final int webview = 0x7f080101;
        public static final int workspace_navigation = 0x7f080102;

        /** id.*/
        private id() {
        }
    }

    /**
     * public static final class integer
     */
    public static final class integer {
        /** integer declarations. */
        public static final int arrow_head_size = 0x7f090000;
        public static final int demo_line_lenght = 0x7f090001;
        public static final int project_grid_number_of_columns = 0x7f090002;
        public static final int project_grid_spacing = 0x7f090003;
        public static final int project_name_max_length = 0x7f090004;

        /** integer.*/
        private integer() {
        }
    }

    /**
     * public static final class layout
     */
    public static final class layout {
        /** layout declarations. */
        public static final int activity_appstore_webview = 0x7f0a0000;
        public static final int activity_connection_wizard = 0x7f0a0001;
        public static final int activity_create_edit_project = 0x7f0a0002;
        public static final int activity_draft_plan = 0x7f0a0003;
        public static final int activity_imprint = 0x7f0a0004;
        public static final int activity_open_project = 0x7f0a0005;
        public static final int activity_project_home = 0x7f0a0006;
        public static final int activity_project_plan = 0x7f0a0007;
        public static final int activity_settings = 0x7f0a0008;
        public static final int activity_start = 0x7f0a0009;
        public static final int activity_webpage = 0x7f0a000a;
        public static final int alert_device_status = 0x7f0a000b;
        public static final int app_feedback_dialog = 0x7f0a000c;
        public static final int dialog_eula_popup = 0x7f0a000d;
        public static final int fragment_connection = 0x7f0a000e;
        public static final int fragment_create_edit_project = 0x7f0a000f;
        public static final int fragment_create_edit_project_new = 0x7f0a0010;
        public static final int fragment_dialog_create_file = 0x7f0a0011;
        public static final int fragment_edit_note = 0x7f0a0012;
        public static final int fragment_naming_plan = 0x7f0a0013;
        public static final int fragment_notification_bar = 0x7f0a0014;
        public static final int fragment_open_project = 0x7f0a0015;
        public static final int fragment_plans_list = 0x7f0a0016;
        public static final int fragment_project_plan_grid_view = 0x7f0a0017;
        public static final int fragment_shape_option_chooser = 0x7f0a0018;
        public static final int fragment_sketch_edit_measurement = 0x7f0a0019;
        public static final int fragment_sketch_measure = 0x7f0a001a;
        public static final int fragment_sketch_select_line = 0x7f0a001b;
        public static final int fragment_splash = 0x7f0a001c;
        public static final int fragment_sticky_note = 0x7f0a001d;
        public static final int include_connection_header = 0x7f0a001e;
        public static final int include_list_calculation = 0x7f0a001f;
        public static final int include_measurements = 0x7f0a0020;
        public static final int include_navigation_header = 0x7f0a0021;
        public static final int include_plan_header = 0x7f0a0022;
        public static final int include_plan_sketch_header = 0x7f0a0023;
        public static final int include_project_create_header = 0x7f0a0024;
        public static final int include_project_header = 0x7f0a0025;
        public static final int include_sketch_bottombar = 0x7f0a0026;
        public static final int include_sketch_color = 0x7f0a0027;
        public static final int include_sketch_sidebar = 0x7f0a0028;
        public static final int item_device = 0x7f0a0029;
        public static final int item_measurement = 0x7f0a002a;
        public static final int item_settings = 0x7f0a002b;
        public static final int list_item = 0x7f0a002c;
        public static final int magnifier = 0x7f0a002d;
        public static final int plan_item = 0x7f0a002e;
        public static final int project_item = 0x7f0a002f;
        public static final int spinner_dropdown_item = 0x7f0a0030;
        public static final int spinner_tem = 0x7f0a0031;

        /** layout.*/
        private layout() {
        }
    }

    /**
     * public static final class string
     */
    public static final class string {
        /** string declarations. */
        public static final int add_photo_alert_title = 0x7f0b0000;
        public static final int add_plan_pic_alert_title = 0x7f0b0001;
        public static final int address = 0x7f0b0002;
        public static final int agree_license_msg = 0x7f0b0003;
        public static final int alert_connect = 0x7f0b0004;
        public static final int alert_disconnect_msg = 0x7f0b0005;
        public static final int alert_disconnect_title = 0x7f0b0006;
        public static final int alert_ok = 0x7f0b0007;
        public static final int app_name = 0x7f0b0008;
        public static final int app_version = 0x7f0b0009;
        public static final int at = 0x7f0b000a;
        public static final int attachments_file_size_exceeds_alert_message = 0x7f0b000b;
        public static final int back = 0x7f0b000c;
        public static final int banner_description_one = 0x7f0b000d;
        public static final int banner_description_two = 0x7f0b000e;
        public static final int banner_header_one = 0x7f0b000f;
        public static final int banner_header_two = 0x7f0b0010;
        public static final int battery_warning = 0x7f0b0011;
        public static final int bluetooth_connection_alert_message = 0x7f0b0012;
        public static final int bluetooth_connection_alert_title = 0x7f0b0013;
        public static final int calc_minus_sign = 0x7f0b0014;
        public static final int calc_multiply_sign = 0x7f0b0015;
        public static final int calc_plus_sign = 0x7f0b0016;
        public static final int calc_x2_sign = 0x7f0b0017;
        public static final int calculation_cancel_warning_message = 0x7f0b0018;
        public static final int calculation_input_tip = 0x7f0b0019;
        public static final int calculation_input_tip_add = 0x7f0b001a;
        public static final int calculation_input_tip_multiply = 0x7f0b001b;
        public static final int calculation_input_tip_sub = 0x7f0b001c;
        public static final int calculation_output_tip = 0x7f0b001d;
        public static final int cancel = 0x7f0b001e;
        public static final int change_photo_alert_title = 0x7f0b001f;
        public static final int checkbox_text = 0x7f0b0020;
        public static final int colon = 0x7f0b0021;
        public static final int confirmation = 0x7f0b0022;
        public static final int congrats_message = 0x7f0b0023;
        public static final int connection_label = 0x7f0b0024;
        public static final int connection_message = 0x7f0b0025;
        public static final int connection_title = 0x7f0b0026;
        public static final int connectionwizard_label = 0x7f0b0027;
        public static final int connectivity_alert_header = 0x7f0b0028;
        public static final int connectivity_alert_message = 0x7f0b0029;
        public static final int country = 0x7f0b002a;
        public static final int create = 0x7f0b002b;
        public static final int create_help_text = 0x7f0b002c;
        public static final int create_new_plan = 0x7f0b002d;
        public static final int create_project = 0x7f0b002e;
        public static final int create_project_header = 0x7f0b002f;
        public static final int create_project_label = 0x7f0b0030;
        public static final int date = 0x7f0b0031;
        public static final int decimal = 0x7f0b0032;
        public static final int delete = 0x7f0b0033;
        public static final int delete_plan = 0x7f0b0034;
        public static final int delete_plan_message = 0x7f0b0035;
        public static final int delete_proj_message = 0x7f0b0036;
        public static final int delete_project = 0x7f0b0037;
        public static final int delete_sketch_note_confirm = 0x7f0b0038;
        public static final int deleting_project_failed = 0x7f0b0039;
        public static final int dialog_cancel = 0x7f0b003a;
        public static final int dialog_more = 0x7f0b003b;
        public static final int displace_file_message = 0x7f0b003c;
        public static final int displace_file_message_to_overview = 0x7f0b003d;
        public static final int document_measurement_header = 0x7f0b003e;
        public static final int done = 0x7f0b003f;
        public static final int dont_show_connection_wizard = 0x7f0b0040;
        public static final int dont_show_for_this_project = 0x7f0b0041;
        public static final int dont_show_this_anymore = 0x7f0b0042;
        public static final int draw_angle_tip = 0x7f0b0043;
        public static final int draw_line_tip = 0x7f0b0044;
        public static final int draw_note_tip = 0x7f0b0045;
        public static final int draw_rect_tip = 0x7f0b0046;
        public static final int draw_text_tip = 0x7f0b0047;
        public static final int edit = 0x7f0b0048;
        public static final int edit_info = 0x7f0b0049;
        public static final int edit_plan_name = 0x7f0b004a;
        public static final int edit_project_header = 0x7f0b004b;
        public static final int emailid = 0x7f0b004c;
        public static final int faq = 0x7f0b004d;
        public static final int graph_paper = 0x7f0b004e;
        public static final int html_license_doc = 0x7f0b004f;
        public static final int iPad = 0x7f0b0050;
        public static final int i_agree = 0x7f0b0051;
        public static final int import_picture_problem = 0x7f0b0052;
        public static final int importing_plan_skecth_info = 0x7f0b0053;
        public static final int imprint = 0x7f0b0054;
        public static final int input_digits = 0x7f0b0055;
        public static final int invalid_measurement = 0x7f0b0056;
        public static final int invalid_measurement_assignment = 0x7f0b0057;
        public static final int language = 0x7f0b0058;
        public static final int license_agreement = 0x7f0b0059;
        public static final int license_agreement_msg = 0x7f0b005a;
        public static final int license_info = 0x7f0b005b;
        public static final int list_of_devices = 0x7f0b005c;
        public static final int list_select_tip = 0x7f0b005d;
        public static final int loading_skecth_info = 0x7f0b005e;
        public static final int location = 0x7f0b005f;
        public static final int location_permission_denied = 0x7f0b0060;
        public static final int mail_configuration_alert = 0x7f0b0061;
        public static final int measurement_list = 0x7f0b0062;
        public static final int measurement_type_angle = 0x7f0b0063;
        public static final int measurement_type_area = 0x7f0b0064;
        public static final int measurement_type_distance = 0x7f0b0065;
        public static final int measurement_type_unknown = 0x7f0b0066;
        public static final int measurement_type_volume = 0x7f0b0067;
        public static final int measurements = 0x7f0b0068;
        public static final int measurements_error_invalid = 0x7f0b0069;
        public static final int measurements_error_negative = 0x7f0b006a;
        public static final int memory_exceeded_alert_message = 0x7f0b006b;
        public static final int model = 0x7f0b006c;
        public static final int model_no = 0x7f0b006d;
        public static final int move_to_overview_menu_title = 0x7f0b006e;
        public static final int move_to_project_menu_title = 0x7f0b006f;
        public static final int new_project = 0x7f0b0070;
        public static final int no = 0x7f0b0071;
        public static final int none = 0x7f0b0072;
        public static final int note = 0x7f0b0073;
        public static final int notes = 0x7f0b0074;
        public static final int notification_connected = 0x7f0b0075;
        public static final int notification_connecting = 0x7f0b0076;
        public static final int notification_disconnected = 0x7f0b0077;
        public static final int on = 0x7f0b0078;
        public static final int open_license_agreement = 0x7f0b0079;
        public static final int os_version = 0x7f0b007a;
        public static final int pdf_create_error = 0x7f0b007b;
        public static final int pdf_create_info = 0x7f0b007c;
        public static final int pdf_preview_not_present = 0x7f0b007d;
        public static final int place_holder_with_dots = 0x7f0b007e;
        public static final int plr_title = 0x7f0b007f;
        public static final int privacy_statement = 0x7f0b0080;
        public static final int project_info = 0x7f0b0081;
        public static final int project_information = 0x7f0b0082;
        public static final int project_name = 0x7f0b0083;
        public static final int project_name_requried = 0x7f0b0084;
        public static final int project_picture = 0x7f0b0085;
        public static final int projects_header = 0x7f0b0086;
        public static final int remove_photo = 0x7f0b0087;
        public static final int request_location_permission = 0x7f0b0088;
        public static final int request_storage_permission = 0x7f0b0089;
        public static final int required = 0x7f0b008a;
        public static final int retrieve_image_alert = 0x7f0b008b;
        public static final int room_floor = 0x7f0b008c;
        public static final int save = 0x7f0b008d;
        public static final int select_photo_from_gallery = 0x7f0b008e;
        public static final int settings = 0x7f0b008f;
        public static final int show_connection_wizard = 0x7f0b0090;
        public static final int sketch_measure_label = 0x7f0b0091;
        public static final int sketch_select_label = 0x7f0b0092;
        public static final int smartphone = 0x7f0b0093;
        public static final int splash_screen_title = 0x7f0b0094;
        public static final int sticky = 0x7f0b0095;
        public static final int storage_permission_denied = 0x7f0b0096;
        public static final int street = 0x7f0b0097;
        public static final int support = 0x7f0b0098;
        public static final int tablet = 0x7f0b0099;
        public static final int tagged_text = 0x7f0b009a;
        public static final int take_photo = 0x7f0b009b;
        public static final int temperature_high_warning = 0x7f0b009c;
        public static final int temperature_low_warning = 0x7f0b009d;
        public static final int temperature_warning = 0x7f0b009e;
        public static final int text_body_feedback_de = 0x7f0b009f;
        public static final int text_cancel_de = 0x7f0b00a0;
        public static final int text_continue = 0x7f0b00a1;
        public static final int text_dialog_header_plan_create = 0x7f0b00a2;
        public static final int text_dialog_plan_create_hint_name = 0x7f0b00a3;
        public static final int text_eula_title = 0x7f0b00a4;
        public static final int text_feedback_checkbox_de = 0x7f0b00a5;
        public static final int text_feedback_de = 0x7f0b00a6;
        public static final int text_feedback_mail_body_de = 0x7f0b00a7;
        public static final int text_feedback_subject_de = 0x7f0b00a8;
        public static final int text_hint_select_device = 0x7f0b00a9;
        public static final int text_plan = 0x7f0b00aa;
        public static final int text_project = 0x7f0b00ab;
        public static final int text_take_part_de = 0x7f0b00ac;
        public static final int text_unnamed = 0x7f0b00ad;
        public static final int time = 0x7f0b00ae;
        public static final int unit_meters = 0x7f0b00af;
        public static final int unnamed_plan = 0x7f0b00b0;
        public static final int untagged_text = 0x7f0b00b1;
        public static final int url_faq = 0x7f0b00b2;
        public static final int url_imprint = 0x7f0b00b3;
        public static final int url_imprint_mt2 = 0x7f0b00b4;
        public static final int url_privacy_mt2 = 0x7f0b00b5;
        public static final int use_default = 0x7f0b00b6;
        public static final int warning_alert_header = 0x7f0b00b7;
        public static final int workspace = 0x7f0b00b8;
        public static final int yes = 0x7f0b00b9;

        /** string.*/
        private string() {
        }
    }

    /**
     * public static final class style
     */
    public static final class style {
        /** style declarations. */
        public static final int AppBaseTheme = 0x7f0c0000;
        public static final int AppTheme = 0x7f0c0001;
        public static final int AppThemePlan = 0x7f0c0002;
        public static final int MenuModulButton = 0x7f0c0003;
        public static final int SwitchText = 0x7f0c0004;
        public static final int TextViewSpinnerItem = 0x7f0c0005;
        public static final int customSwitchButtonStyle = 0x7f0c0006;
        public static final int customSwitchButtonTextAppearance = 0x7f0c0007;
        public static final int dialogAnimation = 0x7f0c0008;

        /** style.*/
        private style() {
        }
    }

    /**
     * public static final class styleable
     */
    public static final class styleable {
        /** styleable declarations. */
        public static final int[] CustomSwitchButton = { 0x7f030002, 0x7f030007, 0x7f030008, 0x7f03000a, 0x7f03000b,
                0x7f03000c, 0x7f03000d, 0x7f03000f, 0x7f030010, 0x7f030011, 0x7f030012, 0x7f030018, 0x7f030019,
                0x7f03001a, 0x7f03001d, 0x7f03001e, 0x7f03001f, 0x7f030021, 0x7f030022 };

        public static final int CustomSwitchButton_backgroundMask = 0;

        public static final int CustomSwitchButton_drawableOff = 1;

        public static final int CustomSwitchButton_drawableOn = 2;

        public static final int CustomSwitchButton_leftBackground = 3;

        public static final int CustomSwitchButton_orientation = 4;

        public static final int CustomSwitchButton_pushStyle = 5;

        public static final int CustomSwitchButton_rightBackground = 6;

        public static final int CustomSwitchButton_switchMinHeight = 7;

        public static final int CustomSwitchButton_switchMinWidth = 8;

        public static final int CustomSwitchButton_switchPadding = 9;

        public static final int CustomSwitchButton_switchTextAppearanceAttrib = 10;

        public static final int CustomSwitchButton_textOff = 11;

        public static final int CustomSwitchButton_textOn = 12;

        public static final int CustomSwitchButton_textOnThumb = 13;

        public static final int CustomSwitchButton_thumb = 14;

        public static final int CustomSwitchButton_thumbExtraMovement = 15;

        public static final int CustomSwitchButton_thumbTextPadding = 16;

        public static final int CustomSwitchButton_track = 17;

        public static final int CustomSwitchButton_trackTextPadding = 18;

        public static final int[] MultiDirectionSlidingDrawer = { 0x7f030000, 0x7f030001, 0x7f030003, 0x7f030004,
                0x7f030006, 0x7f030009, 0x7f030020 };

        public static final int MultiDirectionSlidingDrawer_allowSingleTap = 0;

        public static final int MultiDirectionSlidingDrawer_animateOnClick = 1;

        public static final int MultiDirectionSlidingDrawer_bottomOffset = 2;

        public static final int MultiDirectionSlidingDrawer_content = 3;

        public static final int MultiDirectionSlidingDrawer_direction = 4;

        public static final int MultiDirectionSlidingDrawer_handle = 5;

        public static final int MultiDirectionSlidingDrawer_topOffset = 6;

        public static final int[] SkecthOrientation_Handler = { 0x7f03000e };

        public static final int SkecthOrientation_Handler_rotation_angle = 0;

        public static final int[] customSwitchButtonTextAppearanceAttrib = { 0x7f030013, 0x7f030014, 0x7f030015,
                0x7f030016, 0x7f030017, 0x7f03001b, 0x7f03001c, 0x7f030023 };

        public static final int customSwitchButtonTextAppearanceAttrib_textAllCaps = 0;

        public static final int customSwitchButtonTextAppearanceAttrib_textColor = 1;

        public static final int customSwitchButtonTextAppearanceAttrib_textColorHighlight = 2;

        public static final int customSwitchButtonTextAppearanceAttrib_textColorHint = 3;

        public static final int customSwitchButtonTextAppearanceAttrib_textColorLink = 4;

        public static final int customSwitchButtonTextAppearanceAttrib_textSize = 5;

        public static final int customSwitchButtonTextAppearanceAttrib_textStyle = 6;

        public static final int customSwitchButtonTextAppearanceAttrib_typeface = 7;

        /** styleable.*/
        private styleable() {
        }
    }

    /**
     * public static final class xml
     */
    public static final class xml {
        /** xml declarations. */
        public static final int backup_descriptor = 0x7f0e0000;
        public static final int provider_paths = 0x7f0e0001;

        /** xml.*/
        private xml() {
        }
    }
}
