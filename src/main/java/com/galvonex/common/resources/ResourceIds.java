/*
 * Copies resource ids from the R class of com.alnedex.im into nested classes named after resource
 * types, which callers use instead of that R class. It has the same shape as
 * com.galvonex.common.res.ResourceIds but holds a different set of ids; the ids here are named for
 * an action dialog and its item rows.
 */
package com.galvonex.common.resources;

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

    public static final class color {
        public static final int n2 = R.color.n2;
    }

    public static final class dimen {
        public static final int common_dp_divider = R.dimen.common_dp_divider;
    }

    public static final class drawable {
        public static final int selector_listview_item = R.drawable.selector_listview_item;
        public static final int selector_listview_item_corner_tl = R.drawable.selector_listview_item_corner_tl;
    }

    /**
     * View ids from the two layouts below, named for item rows and for the dialog, kept together
     * because they are all view ids.
     */
    public static final class id {
        public static final int divider = R.id.divider;
        public static final int item_action_text = R.id.item_action_text;
        public static final int item_action_flag = R.id.item_action_flag;
        public static final int item_action_hint = R.id.item_action_hint;
        public static final int gf_dialog_action_cancel = R.id.gf_dialog_action_cancel;
        public static final int gf_dialog_title = R.id.gf_dialog_title;
        public static final int gf_dialog_action_rv = R.id.gf_dialog_action_rv;
    }

    public static final class layout {
        public static final int common_item_action_dialog = R.layout.common_item_action_dialog;
        public static final int common_action_dialog = R.layout.common_action_dialog;
    }

    /**
     * A single style id, kept apart from the style classes in the other ResourceIds.
     */
    public static final class style {
        public static final int BottomSheetEdit = R.style.BottomSheetEdit;
    }
}
