/*
 * Gathers resource ids from the app's R class into nested holder classes, one per resource type,
 * so callers read them as UiRes.IdRes.viewer and the like instead of naming R directly. Each field
 * is a static final copy of one R constant, and the class holds no other state.
 */
package com.galvonex.ui.res;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the image viewer and Glide's set-up name through this
 * class, grouped by type.
 */
public final class UiRes {

    /**
     * Private so the class serves only as a namespace and is never instantiated.
     */
    private UiRes() {
    }

    /**
     * Each holder below copies its R constants one to one, so renaming or removing a resource
     * breaks compilation here before it reaches any caller.
     */
    public static final class AnimRes {
        public static final int down_out = R.anim.down_out;
    }

    public static final class ColorRes {
        public static final int transparent = R.color.transparent;
    }

    public static final class DrawableRes {
        public static final int dm_img_forpic_normal = R.drawable.dm_img_forpic_normal;
        public static final int message_video_placeholder = R.drawable.message_video_placeholder;
        public static final int messgae_video_play = R.drawable.messgae_video_play;
        public static final int no_photo = R.drawable.no_photo;
    }

    /**
     * These names must match the ids declared in the layout files exactly, as they stand.
     */
    public static final class IdRes {
        public static final int btIvSave = R.id.btIvSave;
        public static final int downloadCricle = R.id.downloadCricle;
        public static final int glide_tag_id = R.id.glide_tag_id;
        public static final int go_to_group_pic = R.id.go_to_group_pic;
        public static final int image = R.id.image;
        public static final int large_image = R.id.large_image;
        public static final int ll_progress = R.id.ll_progress;
        public static final int multi_images_frame_root = R.id.multi_images_frame_root;
        public static final int multi_images_frame_top_container = R.id.multi_images_frame_top_container;
        public static final int play_video = R.id.play_video;
        public static final int progresstext = R.id.progresstext;
        public static final int tv_indicator = R.id.tv_indicator;
        public static final int tv_original = R.id.tv_original;
        public static final int viewer = R.id.viewer;
    }

    /**
     * Layout ids for inflation, kept in step with R.layout.
     */
    public static final class LayoutRes {
        public static final int choose_image = R.layout.choose_image;
        public static final int choose_touch_image = R.layout.choose_touch_image;
        public static final int multi_images_frame = R.layout.multi_images_frame;
    }

    /**
     * String resource ids: pass them to getString or setText rather than using the int itself as
     * text.
     */
    public static final class StringRes {
        public static final int gallery_view_1 = R.string.gallery_view_1;
        public static final int gallery_view_2 = R.string.gallery_view_2;
        public static final int gallery_view_3 = R.string.gallery_view_3;
    }
}
