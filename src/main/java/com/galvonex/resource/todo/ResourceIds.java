package com.galvonex.resource.todo;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the code importing this class uses, grouped by type.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class ColorRes {
        public static final int tt_00c00e = R.color.tt_00c00e;
        public static final int white = R.color.white;
    }

    public static final class DrawableRes {
    }

    public static final class IdRes {
        public static final int common_nodata_view = R.id.common_nodata_view;
        public static final int common_nodata_view_tips = R.id.common_nodata_view_tips;
        public static final int searching_progress = R.id.searching_progress;
    }

    public static final class LayoutRes {
    }

    public static final class StringRes {
    }
}
