/*
 * Holds integer resource IDs, one static constant per named string, for the network SDK to pass
 * wherever Android expects a string resource ID. Every value is a literal, so each must equal the
 * ID the app's generated resources give that name. Otherwise lookups return a different string or
 * throw Resources.NotFoundException.
 */
package com.galvonex.networksdk;

/**
 * networksdk 使用的字符串资源 ID
 */
public final class ResourceIds {
    public static final class StringIds {
        /**
         * The constructor is public, but every member is static, so an instance carries no data.
         */
        public StringIds() {
        }

        /**
         * These seven blank finals are assigned in the static block below, so they are not
         * compile-time constants: other classes read them at run time instead of copying the
         * number, and they cannot be used as switch case labels.
         */
        public static final int ext_265;
        public static final int ext_269;
        public static final int ext_270;
        public static final int ext_271;

        public static final int file_not_found;
        public static final int method_request;
        public static final int not_support_temporary;
        /**
         * Initialized in place, these are compile-time constants whose values are copied into each
         * class that uses them, so changing one requires rebuilding those callers.
         */
        public static final int abc_action_bar_home_description = 2131820544;
        public static final int abc_action_bar_up_description = 2131820545;
        public static final int abc_action_menu_overflow_description = 2131820546;
        public static final int abc_action_mode_done = 2131820547;
        public static final int abc_activity_chooser_view_see_all = 2131820548;
        public static final int abc_activitychooserview_choose_application = 2131820549;
        public static final int abc_capital_off = 2131820550;
        public static final int abc_capital_on = 2131820551;
        public static final int abc_menu_alt_shortcut_label = 2131820552;
        public static final int abc_menu_ctrl_shortcut_label = 2131820553;
        public static final int abc_menu_delete_shortcut_label = 2131820554;
        public static final int abc_menu_enter_shortcut_label = 2131820555;
        public static final int abc_menu_function_shortcut_label = 2131820556;
        public static final int abc_menu_meta_shortcut_label = 2131820557;
        public static final int abc_menu_shift_shortcut_label = 2131820558;
        public static final int abc_menu_space_shortcut_label = 2131820559;
        public static final int abc_menu_sym_shortcut_label = 2131820560;
        public static final int abc_prepend_shortcut_label = 2131820561;
        public static final int abc_search_hint = 2131820562;
        public static final int abc_searchview_description_clear = 2131820563;
        public static final int abc_searchview_description_query = 2131820564;
        public static final int abc_searchview_description_search = 2131820565;
        public static final int abc_searchview_description_submit = 2131820566;
        public static final int abc_searchview_description_voice = 2131820567;
        public static final int abc_shareactionprovider_share_with = 2131820568;
        public static final int abc_shareactionprovider_share_with_application = 2131820569;
        public static final int abc_toolbar_collapse_description = 2131820570;
        public static final int app_name = 2131821093;
        public static final int appbar_scrolling_view_behavior = 2131821118;
        public static final int bottom_sheet_behavior = 2131821158;
        public static final int character_counter_content_description = 2131821287;
        public static final int character_counter_pattern = 2131821289;
        public static final int common_search_cancel_text = 2131821586;
        public static final int common_util_day_text = 2131821590;
        public static final int common_util_friday = 2131821591;
        public static final int common_util_hour_before = 2131821592;
        public static final int common_util_m_month_d_day = 2131821593;
        public static final int common_util_min_before = 2131821594;
        public static final int common_util_monday = 2131821595;
        public static final int common_util_month_text = 2131821596;
        public static final int common_util_new_date1 = 2131821597;
        public static final int common_util_new_date2 = 2131821598;
        public static final int common_util_one_sec_before = 2131821599;
        public static final int common_util_permission_cancel = 2131821600;
        public static final int common_util_permission_confirm = 2131821601;
        public static final int common_util_permission_request_title = 2131821602;
        public static final int common_util_saturday = 2131821603;
        public static final int common_util_second_before = 2131821604;
        public static final int common_util_sunday = 2131821605;
        public static final int common_util_the_day_before = 2131821606;
        public static final int common_util_thursday = 2131821607;
        public static final int common_util_today_text = 2131821608;
        public static final int common_util_tuesday = 2131821609;
        public static final int common_util_wednesday = 2131821610;
        public static final int common_util_year_text = 2131821611;
        public static final int common_util_yesterday_text = 2131821612;

        public static final int fab_transformation_scrim_behavior = 2131822853;
        public static final int fab_transformation_sheet_behavior = 2131822854;
        public static final int hide_bottom_view_on_scroll_behavior = 2131823436;

        public static final int mtrl_chip_close_icon_content_description = 2131824583;
        public static final int password_toggle_content_description = 2131825283;
        public static final int path_password_eye = 2131825284;
        public static final int path_password_eye_mask_strike_through = 2131825285;
        public static final int path_password_eye_mask_visible = 2131825286;
        public static final int path_password_strike_through = 2131825287;


        public static final int pop_tips_text_contact = 2131825358;
        public static final int pop_tips_text_me = 2131825359;
        public static final int pop_tips_text_switch_team = 2131825360;
        public static final int pop_tips_text_xiaoyun = 2131825361;
        public static final int search_menu_title = 2131825704;
        public static final int search_text_hint = 2131825711;
        public static final int status_bar_notification_info_overflow = 2131825925;

        public static final int waf_intercept_error = 2131826469;

        static {
            ext_265 = 2131822584;
            ext_269 = 2131822586;
            ext_270 = 2131822588;
            ext_271 = 2131822589;
            file_not_found = 2131823060;
            method_request = 2131824424;
            not_support_temporary = 2131824808;
        }
    }

}
