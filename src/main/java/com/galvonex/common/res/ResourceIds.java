/*
 * Copies resource ids from the R class of com.alnedex.im into nested classes grouped by resource
 * type, and callers refer to these constants instead of that R class. Some resource types appear
 * under two differently named classes, such as Color2 and color, or Style and style.
 */
package com.galvonex.common.res;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the code importing this class uses, grouped by type.
 */
public final class ResourceIds {

    /**
     * Private so that the class is never created; it only holds nested classes of constants.
     */
    private ResourceIds() {
    }

    /**
     * Holds a different set of color ids from the class named color further down.
     */
    public static final class Color2 {
        public static final int coo = R.color.coo;
        public static final int mr = R.color.mr;
    }

    public static final class Dimen {
        public static final int common_font_pt_11 = R.dimen.common_font_pt_11;
        public static final int common_font_pt_9 = R.dimen.common_font_pt_9;
    }

    public static final class Drawable2 {
        public static final int bg_oppo_organ_flag = R.drawable.bg_oppo_organ_flag;
    }

    /**
     * All view ids from the R class that callers use, in one class.
     */
    public static final class Id {
        public static final int load_text_0 = R.id.load_text_0;
        public static final int load_text_0_to_6 = R.id.load_text_0_to_6;
        public static final int load_text_bt_7 = R.id.load_text_bt_7;
        public static final int loading_lottie = R.id.loading_lottie;
        public static final int loading_lottie_0 = R.id.loading_lottie_0;
        public static final int loading_lottie_0_to_6 = R.id.loading_lottie_0_to_6;
        public static final int loading_text_0_to_6 = R.id.loading_text_0_to_6;
        public static final int loading_text_bt_7 = R.id.loading_text_bt_7;
    }

    public static final class Layout2 {
        public static final int loading_v9 = R.layout.loading_v9;
    }

    public static final class StringRes {
        public static final int cooperation_group = R.string.cooperation_group;
        public static final int ext_271 = R.string.ext_271;
    }

    public static final class Style {
        public static final int v9DialogStyle = R.style.v9DialogStyle;
    }

    /**
     * Same resource type as Color2, but holding other color ids.
     */
    public static final class color {
        public static final int black = R.color.black;
        public static final int fc2 = R.color.fc2;
    }

    /**
     * v9DialogStyle appears here and in Style with the same value, so either name gives the same
     * id.
     */
    public static final class style {
        public static final int my_dialog = R.style.my_dialog;
        public static final int v9DialogStyle = R.style.v9DialogStyle;
    }
}
