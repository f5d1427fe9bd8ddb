package com.galvonex.res.lib;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the code importing this class uses, grouped by type.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class color {
        public static final int fc1 = R.color.fc1;
        public static final int n6 = R.color.n6;
        public static final int tt_00c00e = R.color.tt_00c00e;
    }

    public static final class drawable {
        public static final int condition_filter_btn_normal_bg = R.drawable.condition_filter_btn_normal_bg;
        public static final int condition_filter_btn_selected_bg = R.drawable.condition_filter_btn_selected_bg;
    }

    public static final class id {
        public static final int search_filter_condition_reset = R.id.search_filter_condition_reset;
        public static final int search_filter_condition_tag1 = R.id.search_filter_condition_tag1;
        public static final int search_filter_condition_tag2 = R.id.search_filter_condition_tag2;
        public static final int search_filter_condition_tag3 = R.id.search_filter_condition_tag3;
    }

    public static final class layout {
        public static final int v8_contact_list_item = R.layout.v8_contact_list_item;
    }

    public static final class string {
    }

    public static final class styleable {
        public static final int[] CommonListItem = R.styleable.CommonListItem;
        public static final int CommonListItem_mode = R.styleable.CommonListItem_mode;
    }
}
