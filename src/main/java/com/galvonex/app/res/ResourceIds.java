/*
 * Republishes resource ids from the app's generated R class as constants, grouped into nested
 * classes named like R's own groups (color, drawable, id, layout, string). Code that imports this
 * class reads an id here, and each constant takes its value from the R field of the same name. The
 * class holds nothing but these constants.
 */
package com.galvonex.app.res;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the code importing this class uses, grouped by type.
 */
public final class ResourceIds {

    /**
     * Private so the class can't be created; it only carries static constants.
     */
    private ResourceIds() {
    }

    /**
     * Each nested group copies the ids of one resource type from R under the same field names, so
     * a group lookup here returns the same int as R.
     */
    public static final class color {
        public static final int tt_00c00e = R.color.tt_00c00e;
    }

    public static final class drawable {
        public static final int file_icon_unknow_big = R.drawable.file_icon_unknow_big;
        public static final int gf_btn_more = R.drawable.gf_btn_more;
    }

    /**
     * View ids looked up inside the search and list row layouts grouped below.
     */
    public static final class id {
        public static final int app_center_list_item = R.id.app_center_list_item;
        public static final int common_item_footer_more = R.id.common_item_footer_more;
        public static final int common_item_footer_more_tips = R.id.common_item_footer_more_tips;
        public static final int common_list_item = R.id.common_list_item;
        public static final int diverLine = R.id.diverLine;
        public static final int rl_search_file_filter_item = R.id.rl_search_file_filter_item;
        public static final int tv_filter_item_normal = R.id.tv_filter_item_normal;
        public static final int tv_filter_item_select = R.id.tv_filter_item_select;
        public static final int tv_filter_name_normal = R.id.tv_filter_name_normal;
        public static final int tv_filter_name_select = R.id.tv_filter_name_select;
    }

    /**
     * Layout ids, to be inflated by the code that imports them.
     */
    public static final class layout {
        public static final int fag_common_item_footer_more = R.layout.fag_common_item_footer_more;
        public static final int m_search_file_filter_autor_item = R.layout.m_search_file_filter_autor_item;
        public static final int v8_fag_file_item_withavatar = R.layout.v8_fag_file_item_withavatar;
    }

    /**
     * String resource ids, resolved to text through a Context at run time.
     */
    public static final class string {
        public static final int search_common_tips_footer = R.string.search_common_tips_footer;
        public static final int search_file_from_col_text = R.string.search_file_from_col_text;
        public static final int search_file_from_msg_text = R.string.search_file_from_msg_text;
        public static final int search_file_text = R.string.search_file_text;
    }
}
