/*
 * Re-exports one layout id and several string ids from R. They sit in LayoutIds, StringIds and a
 * lowercase string class, and StringIds and string both read R.string.
 */
package com.galvonex.resource.ids;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the camera capture screen uses, grouped by type.
 */
public final class ResourceIds {

    /**
     * Private, so the holder cannot be created from outside; its ids are reached only through the
     * static nested classes.
     */
    private ResourceIds() {
    }

    public static final class LayoutIds {
        public static final int act_camera_capture = R.layout.act_camera_capture;
    }

    public static final class StringIds {
        public static final int ms_no_camera = R.string.ms_no_camera;
        public static final int ms_only_one_camera = R.string.ms_only_one_camera;
        public static final int ms_record_time_too_short = R.string.ms_record_time_too_short;
        public static final int ms_sd_error = R.string.ms_sd_error;
        public static final int ms_tip_stop_record_first = R.string.ms_tip_stop_record_first;
    }

    public static final class string {
        public static final int fm_file_clearing = R.string.fm_file_clearing;
        public static final int fm_clear_cache_success = R.string.fm_clear_cache_success;
    }
}
