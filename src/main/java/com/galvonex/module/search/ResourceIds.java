package com.galvonex.module.search;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the code importing this class uses, grouped by type.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class anim {
        public static final int fade_in = R.anim.fade_in;
        public static final int fade_out = R.anim.fade_out;
    }

    public static final class array {
    }

    public static final class drawable {
    }

    public static final class id {
        public static final int clear_history = R.id.clear_history;
        public static final int search_header_clear = R.id.search_header_clear;
        public static final int search_history_layout = R.id.search_history_layout;
        public static final int search_history_recycler = R.id.search_history_recycler;
        public static final int search_listview = R.id.search_listview;
        public static final int search_main_et = R.id.search_main_et;
        public static final int search_main_no_results_tv = R.id.search_main_no_results_tv;
    }

    public static final class layout {
    }

    public static final class string {
        public static final int search_toast_tips_net_available = R.string.search_toast_tips_net_available;
    }

    public static final class style {
    }
}
