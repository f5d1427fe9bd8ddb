package com.galvonex.common.res;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the code importing this class uses, grouped by type.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class Color2 {
        public static final int mr = R.color.mr;
    }

    public static final class Dimen {
    }

    public static final class Drawable2 {
    }

    public static final class Id {
    }

    public static final class Layout2 {
    }

    public static final class StringRes {
        public static final int cooperation_group = R.string.cooperation_group;
        public static final int ext_271 = R.string.ext_271;
    }

    public static final class Style {
        public static final int v9DialogStyle = R.style.v9DialogStyle;
    }

    public static final class color {
        public static final int black = R.color.black;
        public static final int fc2 = R.color.fc2;
    }

    public static final class style {
        public static final int v9DialogStyle = R.style.v9DialogStyle;
    }
}
