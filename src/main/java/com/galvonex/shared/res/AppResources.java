/*
 * Copies selected R ids of the app module into constants, grouped in nested classes named after
 * resource types. Shared code can then reach colors, dimensions, drawables, view ids, layouts and
 * strings through one class. Each constant holds only the matching R field's value, and no nested
 * class has logic. A new resource needs a field of the same name in the matching nested class.
 */
package com.galvonex.shared.res;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the ecosystem screens use, grouped by type.
 */
public final class AppResources {

    /**
     * The private constructor stops instances; only the static nested classes are used.
     */
    private AppResources() {
    }

    /**
     * These are resource ids, not ARGB values, so they must go through a resource lookup before
     * they can be used as colors.
     */
    public static final class color {
        /**
         * Each value is read from R, so it is a compile-time constant only where the R field is
         * one. In a library module it is not, and then these fields cannot be switch case labels.
         */
        public static final int bg1 = R.color.bg1;
        public static final int dividing_line = R.color.dividing_line;
        public static final int fc1 = R.color.fc1;
        public static final int theme_fc18 = R.color.theme_fc18;
    }

    /**
     * Each field holds only an id, and the size in pixels comes from the resources at runtime.
     */
    public static final class dimen {
        public static final int eco_dp_0 = R.dimen.eco_dp_0;
        public static final int eco_dp_05 = R.dimen.eco_dp_05;
        public static final int eco_dp_50 = R.dimen.eco_dp_50;
        public static final int eco_dp_8 = R.dimen.eco_dp_8;
    }

    /**
     * Drawable ids; the image or selector behind each one is resolved from resources when it is
     * used.
     */
    public static final class drawable {
        public static final int common_btn_check_disable = R.drawable.common_btn_check_disable;
        public static final int common_select_check = R.drawable.common_select_check;
        public static final int common_select_uncheck = R.drawable.common_select_uncheck;
        public static final int selector_navor_horizionlistview_item = R.drawable.selector_navor_horizionlistview_item;
        public static final int transparent_background = R.drawable.transparent_background;
    }

    /**
     * View ids; a lookup with one of them finds a view only inside a view tree that contains that
     * id.
     */
    public static final class id {
        public static final int container = R.id.container;
        public static final int eco_act_main_rv_navigation = R.id.eco_act_main_rv_navigation;
        public static final int eco_bottom_confirm = R.id.eco_bottom_confirm;
        public static final int eco_bottom_rv = R.id.eco_bottom_rv;
        public static final int eco_fm_child_rv = R.id.eco_fm_child_rv;
        public static final int eco_item_space_org_arrow = R.id.eco_item_space_org_arrow;
        public static final int eco_item_space_org_check = R.id.eco_item_space_org_check;
        public static final int eco_item_space_org_count = R.id.eco_item_space_org_count;
        public static final int eco_item_space_org_name = R.id.eco_item_space_org_name;
        public static final int eco_item_space_title = R.id.eco_item_space_title;
        public static final int eco_item_space_title_top_divider = R.id.eco_item_space_title_top_divider;
        public static final int eco_item_space_type = R.id.eco_item_space_type;
        public static final int eco_item_title = R.id.eco_item_title;
        public static final int eco_space_select_list = R.id.eco_space_select_list;
        public static final int eco_tag_name = R.id.eco_tag_name;
        public static final int item_person_selected_cli = R.id.item_person_selected_cli;
        public static final int iv_arrow = R.id.iv_arrow;
        public static final int ll_dept_tree_bg = R.id.ll_dept_tree_bg;
        public static final int tv_depname = R.id.tv_depname;
    }

    /**
     * Layout ids for inflating the screens and list rows.
     */
    public static final class layout {
        public static final int department_tree_item = R.layout.department_tree_item;
        public static final int eco_act_main = R.layout.eco_act_main;
        public static final int eco_act_space_select = R.layout.eco_act_space_select;
        public static final int eco_fm_child = R.layout.eco_fm_child;
        public static final int eco_item_bottom_tag = R.layout.eco_item_bottom_tag;
        public static final int eco_item_space_org = R.layout.eco_item_space_org;
        public static final int eco_item_space_title = R.layout.eco_item_space_title;
        public static final int item_cli_contact = R.layout.item_cli_contact;
    }

    /**
     * String ids; the text comes from the resources for the current locale.
     */
    public static final class string {
        public static final int eco_league_text = R.string.eco_league_text;
        public static final int eco_no_partner = R.string.eco_no_partner;
        public static final int eco_space_text = R.string.eco_space_text;
    }
}
