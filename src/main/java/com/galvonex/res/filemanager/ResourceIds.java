/*
 * Copies int ids from the imported R class into six nested groups (color, dimen, drawable, id,
 * string and layout), so importing code can name them through this class. The class only holds
 * static constants. Each one compiles only while the entry it names exists.
 */
package com.galvonex.res.filemanager;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the code importing this class uses, grouped by type.
 */
public final class ResourceIds {

    /**
     * Private: the class is never instantiated.
     */
    private ResourceIds() {
    }

    public static final class color {
        /**
         * Each field is an independent constant, so the order within a group carries no meaning.
         */
        public static final int t3 = R.color.t3;
        public static final int fc6 = R.color.fc6;
        public static final int selector_btn_send_color = R.color.selector_btn_send_color;
    }

    public static final class dimen {
        /**
         * Only the fs1 and fs3 font dimensions are copied here.
         */
        public static final int common_font_fs1 = R.dimen.common_font_fs1;
        public static final int common_font_fs3 = R.dimen.common_font_fs3;
    }

    public static final class drawable {
        public static final int selector_nav_btn_close = R.drawable.selector_nav_btn_close;
    }

    public static final class id {
        /**
         * Twenty-five view ids, not in alphabetical order. Lookups go by field name, so reordering
         * them changes nothing.
         */
        public static final int tv_yzj_sort = R.id.tv_yzj_sort;
        public static final int tv_phone_sort = R.id.tv_phone_sort;
        public static final int tv_other_sort = R.id.tv_other_sort;
        public static final int tvYzjUsedStorage = R.id.tvYzjUsedStorage;
        public static final int tvYzjUsedPercent = R.id.tvYzjUsedPercent;
        public static final int tvRepairData = R.id.tvRepairData;
        public static final int tvOtherCacheSize = R.id.tvOtherCacheSize;
        public static final int tvOtherCacheClear = R.id.tvOtherCacheClear;
        public static final int tvFileCacheSize = R.id.tvFileCacheSize;
        public static final int tvFileCacheManage = R.id.tvFileCacheManage;
        public static final int svContent = R.id.svContent;
        public static final int storageSortBar = R.id.storageSortBar;
        public static final int pbYzjStorage = R.id.pbYzjStorage;
        public static final int ll_simple = R.id.ll_simple;
        public static final int ll_detail = R.id.ll_detail;
        public static final int llLoading = R.id.llLoading;
        public static final int btn_right = R.id.btn_right;
        public static final int center_text_layout = R.id.center_text_layout;
        public static final int iv_back = R.id.iv_back;
        public static final int ll_empty = R.id.ll_empty;
        public static final int rl_top_bar = R.id.rl_top_bar;
        public static final int rootWindowOpenMode = R.id.rootWindowOpenMode;
        public static final int rvLocalFileList = R.id.rvLocalFileList;
        public static final int rvOpenMode = R.id.rvOpenMode;
        public static final int titlebar = R.id.titlebar;
    }

    public static final class string {
        /**
         * The string group mixes fm_ and fe_ names with a plain send entry; all are read the same
         * way.
         */
        public static final int fm_yzj_used_storage_percent_format = R.string.fm_yzj_used_storage_percent_format;
        public static final int fm_yzj_sort_format = R.string.fm_yzj_sort_format;
        public static final int fm_tip = R.string.fm_tip;
        public static final int fm_repair_local_data_tip = R.string.fm_repair_local_data_tip;
        public static final int fm_repair_local_data_notice = R.string.fm_repair_local_data_notice;
        public static final int fm_phone_remain_sort_format = R.string.fm_phone_remain_sort_format;
        public static final int fm_other_sort_format = R.string.fm_other_sort_format;
        public static final int fm_file_clearing = R.string.fm_file_clearing;
        public static final int fm_click_to_repair = R.string.fm_click_to_repair;
        public static final int fm_clear_cache_success = R.string.fm_clear_cache_success;
        public static final int fm_clear_cache_notice = R.string.fm_clear_cache_notice;
        /**
         * fe_local_file and fe_yzj_file are the same entries the common ResourceIds copies, so the
         * two classes give equal values for them.
         */
        public static final int fe_local_file = R.string.fe_local_file;
        public static final int fe_send_num_format = R.string.fe_send_num_format;
        public static final int fe_yzj_file = R.string.fe_yzj_file;
        public static final int fm_file_not_exist = R.string.fm_file_not_exist;
        public static final int fm_file_preview_unsupported = R.string.fm_file_preview_unsupported;
        public static final int fm_open_file_error = R.string.fm_open_file_error;
        public static final int send = R.string.send;
    }

    public static final class layout {
        /**
         * The only entry in the layout group.
         */
        public static final int layout_open_mode = R.layout.layout_open_mode;
    }
}
