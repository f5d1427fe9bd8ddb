/*
 * Gathers selected app resource ids as constants in nested holders for animations, dimensions and
 * strings, so code that imports it reads each id by type through these holders.
 */
package com.galvonex.module.res;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the code importing this class uses, grouped by type.
 */
public final class ResourceIds {

    /**
     * Private so the class is never instantiated; it only holds the nested constant groups.
     */
    private ResourceIds() {
    }

    /**
     * Each constant here takes its value straight from the matching R.anim id, so it is the same
     * id under the same name.
     */
    public static final class AnimIds {
        public static final int fade_in = R.anim.fade_in;
        public static final int fade_out = R.anim.fade_out;
        public static final int alpha_out = R.anim.alpha_out;
        public static final int scale_home_operation_up = R.anim.scale_home_operation_up;
    }

    public static final class DimenIds {
        public static final int video_focus_frame_size = R.dimen.video_focus_frame_size;
    }

    /**
     * Strings with the ms_ prefix of their resource names: tips, a confirm label, the scan dialog
     * button, and prompts and errors for camera, mic and storage permission, free storage,
     * starting video and shooting.
     */
    public static final class StringIds {
        public static final int ms_tip = R.string.ms_tip;
        public static final int ms_camera_permission_not_open_tip = R.string.ms_camera_permission_not_open_tip;
        public static final int ms_scan_dialog_btn = R.string.ms_scan_dialog_btn;
        public static final int ms_start_video_error = R.string.ms_start_video_error;
        public static final int ms_confirm = R.string.ms_confirm;
        public static final int ms_permission_storage = R.string.ms_permission_storage;
        public static final int ms_no_mic_permission = R.string.ms_no_mic_permission;
        public static final int ms_no_camera_permission = R.string.ms_no_camera_permission;
        public static final int ms_toast_71 = R.string.ms_toast_71;
        public static final int ms_tip_storage_no_free = R.string.ms_tip_storage_no_free;
        public static final int ms_tip_shoot_failed = R.string.ms_tip_shoot_failed;
    }
}
