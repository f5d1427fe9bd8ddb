/*
 * Re-exports some ids from the app's generated R class. The nested classes are named like R's own
 * (color, drawable, id, layout, string, styleable), so a caller writes ResourceIds.string.x where
 * it would write R.string.x. Each field only takes its value from the matching R field and holds
 * nothing else. A newly used resource needs a field here that points at the same R entry.
 */
package com.galvonex.res.lib;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the code importing this class uses, grouped by type.
 */
public final class ResourceIds {

    /**
     * Private, so the holder cannot be created from outside; its ids are reached only through the
     * static nested classes.
     */
    private ResourceIds() {
    }

    /**
     * fc1 and tt_00c00e point at the same R.color entries as fields of the same name in other
     * ResourceIds classes, so they carry equal values.
     */
    public static final class color {
        public static final int fc1 = R.color.fc1;
        public static final int n6 = R.color.n6;
        public static final int tt_00c00e = R.color.tt_00c00e;
        public static final int tt_search_reset_text_color = R.color.tt_search_reset_text_color;
    }

    public static final class drawable {
        public static final int condition_filter_btn_normal_bg = R.drawable.condition_filter_btn_normal_bg;
        public static final int condition_filter_btn_selected_bg = R.drawable.condition_filter_btn_selected_bg;
    }

    /**
     * These are view ids. findViewById returns null for any of them that is absent from the view
     * it searches.
     */
    public static final class id {
        public static final int search_filter_condition_reset = R.id.search_filter_condition_reset;
        public static final int search_filter_condition_tag1 = R.id.search_filter_condition_tag1;
        public static final int search_filter_condition_tag2 = R.id.search_filter_condition_tag2;
        public static final int search_filter_condition_tag3 = R.id.search_filter_condition_tag3;
        public static final int search_filter_lay = R.id.search_filter_lay;
    }

    public static final class layout {
        public static final int v8_contact_list_item = R.layout.v8_contact_list_item;
        public static final int fag_search_tab_file = R.layout.fag_search_tab_file;
    }

    /**
     * String ids, not text. A caller turns one into text with getString or a similar Resources
     * call.
     */
    public static final class string {
        public static final int search_filter_file_type_text1 = R.string.search_filter_file_type_text1;
        public static final int search_filter_file_type_text2 = R.string.search_filter_file_type_text2;
        public static final int search_filter_file_type_text3 = R.string.search_filter_file_type_text3;
        public static final int search_filter_file_type_text4 = R.string.search_filter_file_type_text4;
        public static final int search_filter_file_type_text5 = R.string.search_filter_file_type_text5;
        public static final int search_filter_file_type_title_text = R.string.search_filter_file_type_title_text;
        public static final int search_filter_time_text1 = R.string.search_filter_time_text1;
        public static final int search_filter_time_text2 = R.string.search_filter_time_text2;
        public static final int search_filter_time_text3 = R.string.search_filter_time_text3;
        public static final int search_filter_time_text4 = R.string.search_filter_time_text4;
        public static final int search_filter_upload_time_title_text = R.string.search_filter_upload_time_title_text;
        public static final int search_filter_sender_text = R.string.search_filter_sender_text;
    }

    public static final class styleable {
        /**
         * This is the very int[] from R, not a copy, so both names refer to one array object.
         */
        public static final int[] CommonListItem = R.styleable.CommonListItem;
        /**
         * An index into the TypedArray obtained with the CommonListItem array, not an attribute id
         * itself.
         */
        public static final int CommonListItem_mode = R.styleable.CommonListItem_mode;
    }
}
