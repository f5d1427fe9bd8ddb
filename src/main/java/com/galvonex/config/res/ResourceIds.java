package com.galvonex.config.res;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the code importing this class uses, grouped by type.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class StringRes {
        public static final int cooperation_group = R.string.cooperation_group;
        public static final int ext_group = R.string.ext_group;
    }
}
