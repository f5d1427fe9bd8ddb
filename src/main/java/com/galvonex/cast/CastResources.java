/*
 * Gathers, under one class, the resource ids the importing code uses, so that code refers to
 * CastResources.color, CastResources.id and so on instead of to R. Each field copies the R value
 * of the same name, and the nested classes follow R's own grouping by resource type.
 */
package com.galvonex.cast;

import com.alnedex.im.R;

/**
 * The ids of the resources that the code importing this class uses, grouped by type.
 */
public final class CastResources {

    /**
     * Only the nested static fields are used, so the class is never instantiated.
     */
    private CastResources() {
    }

    /**
     * Names are those of R and are kept as they stand.
     */
    public static final class color {
        public static final int cast_00a094 = R.color.cast_00a094;
        public static final int fc1 = R.color.fc1;
        public static final int fc5 = R.color.fc5;
        public static final int fc6 = R.color.fc6;
        public static final int meeting_768893_ys9 = R.color.meeting_768893_ys9;
        public static final int meeting_ea5e56 = R.color.meeting_ea5e56;
    }

    /**
     * Icons, including the pair of on and off selector drawables.
     */
    public static final class drawable {
        public static final int cast_icon_help = R.drawable.cast_icon_help;
        public static final int cast_icon_search = R.drawable.cast_icon_search;
        public static final int cast_icon_selector_off = R.drawable.cast_icon_selector_off;
        public static final int cast_icon_selector_on = R.drawable.cast_icon_selector_on;
    }

    public static final class id {
        /**
         * View ids of the two layouts below.
         */
        public static final int act_pin_et = R.id.act_pin_et;
        public static final int cast_act_pin_connect = R.id.cast_act_pin_connect;
        public static final int cast_act_pin_hp = R.id.cast_act_pin_hp;
        public static final int cast_act_pin_wifi_state = R.id.cast_act_pin_wifi_state;
        public static final int cast_ly_icon_iv = R.id.cast_ly_icon_iv;
        public static final int cast_ly_icon_text = R.id.cast_ly_icon_text;
    }

    /**
     * Layouts inflated by the importing code.
     */
    public static final class layout {
        public static final int cast_act_pin = R.layout.cast_act_pin;
        public static final int cast_ly_icon = R.layout.cast_ly_icon;
    }

    /**
     * Texts for the permission prompts and the pin screen; each is a string resource id to pass to
     * getString or setText, not the text itself. Odd names such as
     * cast_home_permission_location_yse are kept exactly as in R, since the field must match the
     * resource.
     */
    public static final class string {
        public static final int cast_home_permission_gps = R.string.cast_home_permission_gps;
        public static final int cast_home_permission_gps_no = R.string.cast_home_permission_gps_no;
        public static final int cast_home_permission_gps_yes = R.string.cast_home_permission_gps_yes;
        public static final int cast_home_permission_location = R.string.cast_home_permission_location;
        public static final int cast_home_permission_location_no = R.string.cast_home_permission_location_no;
        public static final int cast_home_permission_location_yse = R.string.cast_home_permission_location_yse;
        public static final int cast_icon_tip_off = R.string.cast_icon_tip_off;
        public static final int cast_icon_tip_on = R.string.cast_icon_tip_on;
        public static final int cast_pin_error_code = R.string.cast_pin_error_code;
        public static final int cast_pin_error_notwork = R.string.cast_pin_error_notwork;
        public static final int cast_pin_error_other = R.string.cast_pin_error_other;
        public static final int cast_pin_format_wifi = R.string.cast_pin_format_wifi;
        public static final int cast_pin_hp_desc = R.string.cast_pin_hp_desc;
        public static final int cast_pin_tip_search = R.string.cast_pin_tip_search;
        public static final int cast_pin_title = R.string.cast_pin_title;
        public static final int cast_pin_wifi_no = R.string.cast_pin_wifi_no;
        public static final int cast_pin_wifi_unknown = R.string.cast_pin_wifi_unknown;
    }

    public static final class styleable {
        /**
         * The attribute id array of the CastIconView styleable, to pass to obtainStyledAttributes.
         */
        public static final int[] CastIconView = R.styleable.CastIconView;
        /**
         * Both int fields are indexes into that array, used to read the civ_inRecyclerView and
         * civ_on values from the returned TypedArray.
         */
        public static final int CastIconView_civ_inRecyclerView = R.styleable.CastIconView_civ_inRecyclerView;
        public static final int CastIconView_civ_on = R.styleable.CastIconView_civ_on;
    }
}
