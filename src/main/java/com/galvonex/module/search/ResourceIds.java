/*
 * Gathers the resource ids that the search screens use, each copied from the app's R class under a
 * nested class named like R's own group (anim, array, drawable, id, layout, string, style). Code
 * can import this class instead of R. Every value equals its R field exactly and nothing is
 * computed. A name that R lacks stops the build.
 */
package com.galvonex.module.search;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the code importing this class uses, grouped by type.
 */
public final class ResourceIds {

    /**
     * Private and empty, so the class is never instantiated; only its static nested classes hold
     * values.
     */
    private ResourceIds() {
    }

    /**
     * Field names match R's field names one for one. Renaming a resource means changing both the R
     * reference and this name, or callers break.
     */
    public static final class anim {
        public static final int fade_in = R.anim.fade_in;
        public static final int fade_out = R.anim.fade_out;
    }

    /**
     * String-array resources. Each constant is only the array's id, so the items themselves are
     * loaded from resources when used.
     */
    public static final class array {
        public static final int search_main_et_hint_array_new = R.array.search_main_et_hint_array_new;
        public static final int search_main_tab_array = R.array.search_main_tab_array;
    }

    public static final class drawable {
        public static final int m_search_feedback_qrcode = R.drawable.m_search_feedback_qrcode;
        public static final int m_search_yun_icon = R.drawable.m_search_yun_icon;
    }

    /**
     * View ids, listed in no particular order. Two layouts may share an id, since R gives equal
     * names one value.
     */
    public static final class id {
        public static final int clear_history = R.id.clear_history;
        public static final int search_header_clear = R.id.search_header_clear;
        public static final int search_history_layout = R.id.search_history_layout;
        public static final int search_history_recycler = R.id.search_history_recycler;
        public static final int search_listview = R.id.search_listview;
        public static final int search_main_et = R.id.search_main_et;
        public static final int search_main_no_results_tv = R.id.search_main_no_results_tv;
        public static final int feed_back_group_header_icon = R.id.feed_back_group_header_icon;
        public static final int feedback_qrcode_iv = R.id.feedback_qrcode_iv;
        public static final int feedback_root = R.id.feedback_root;
        public static final int search_common_noresult = R.id.search_common_noresult;
        public static final int search_main_cancel_tv = R.id.search_main_cancel_tv;
        public static final int search_main_empty_feedback_tv = R.id.search_main_empty_feedback_tv;
        public static final int search_main_tab = R.id.search_main_tab;
        public static final int search_main_vp = R.id.search_main_vp;
        public static final int search_searching_tv = R.id.search_searching_tv;
    }

    public static final class layout {
        public static final int act_search_main = R.layout.act_search_main;
        public static final int fag_search_tab_common = R.layout.fag_search_tab_common;
        public static final int search_main_pop_feedback = R.layout.search_main_pop_feedback;
    }

    /**
     * String ids. The text is looked up through the current resources, so translations follow the
     * device locale.
     */
    public static final class string {
        public static final int search_toast_tips_net_available = R.string.search_toast_tips_net_available;
        public static final int m_search_btn_dialog_qrcode = R.string.m_search_btn_dialog_qrcode;
        public static final int m_search_save_to_local = R.string.m_search_save_to_local;
        public static final int m_search_text_cancel = R.string.m_search_text_cancel;
        public static final int search_main_empty_tips = R.string.search_main_empty_tips;
        public static final int search_main_no_related_results = R.string.search_main_no_related_results;
        public static final int search_main_no_result_tips = R.string.search_main_no_result_tips;
    }

    public static final class style {
        public static final int m_search_pop_anim_style = R.style.m_search_pop_anim_style;
    }
}
