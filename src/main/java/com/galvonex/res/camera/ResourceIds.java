/*
 * Collects int ids copied from the imported R class into nested final classes color, drawable and
 * id, so importing code can write, e.g., ResourceIds.id.surface_camera. The private constructor
 * leaves only the static constants to use.
 */
package com.galvonex.res.camera;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the camera capture view uses, grouped by type.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class color {
        /**
         * Each constant is assigned from the entry of the same name, so renaming or removing that
         * entry makes this line fail to compile.
         */
        public static final int transparent = R.color.transparent;
    }

    public static final class drawable {
        /**
         * The flash-light backgrounds come in three names (auto, off and torch), the video shapes
         * as a start and stop pair, and one record point animation follows.
         */
        public static final int bg_flash_light_auto = R.drawable.bg_flash_light_auto;
        public static final int bg_flash_light_off = R.drawable.bg_flash_light_off;
        public static final int bg_flash_light_torch = R.drawable.bg_flash_light_torch;
        public static final int shape_video_start = R.drawable.shape_video_start;
        public static final int shape_video_stop = R.drawable.shape_video_stop;
        public static final int video_record_point_anim = R.drawable.video_record_point_anim;
    }

    public static final class id {
        /**
         * Twelve view ids; an id of each name must exist for this group to compile.
         */
        public static final int act_make_video_cpv = R.id.act_make_video_cpv;
        public static final int act_make_video_iv_record = R.id.act_make_video_iv_record;
        public static final int iv_back_cancel = R.id.iv_back_cancel;
        public static final int iv_change_camera = R.id.iv_change_camera;
        public static final int iv_focus_tip = R.id.iv_focus_tip;
        public static final int iv_light_forbidden = R.id.iv_light_forbidden;
        public static final int iv_point_record = R.id.iv_point_record;
        public static final int rl_bottom_bar = R.id.rl_bottom_bar;
        public static final int rl_top_operation = R.id.rl_top_operation;
        public static final int shootIV = R.id.shootIV;
        public static final int surface_camera = R.id.surface_camera;
        public static final int tv_video_record_time = R.id.tv_video_record_time;
    }
}
