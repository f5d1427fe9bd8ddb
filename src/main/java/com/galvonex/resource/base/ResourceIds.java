package com.galvonex.resource.base;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the code importing this class uses, grouped by type.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class StringRes {
        public static final int tip_no_storage_perm = R.string.tip_no_storage_perm;
    }
}
