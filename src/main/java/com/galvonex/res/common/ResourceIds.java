package com.galvonex.res.common;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the code importing this class uses, grouped by type.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class drawable {
    }

    public static final class string {
    }
}
