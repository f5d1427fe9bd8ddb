package com.galvonex.common.resources;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the code importing this class uses, grouped by type.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class drawable {
    }

    public static final class id {
        public static final int divider = R.id.divider;
    }

    public static final class layout {
    }

    public static final class style {
    }
}
