/*
 * Copies the app's R ids into nested classes grouped by resource type, so picker code can write
 * names such as Layouts.act_media_picker instead of using the app's R. Each constant holds the
 * same int as its R field. Adding or renaming a resource the picker uses means editing both the
 * resource XML and this table.
 */
package com.galvonex.mediapicker;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the media picker names through this class, grouped by type.
 */
public final class MediaPickerResources {

    /**
     * No instances; only the nested constants are used.
     */
    private MediaPickerResources() {
    }

    /**
     * Drawable ids; resolve them through the resources or pass them to setImageResource.
     */
    public static final class Drawables {
        public static final int dm_img_forpic_default_mp = R.drawable.dm_img_forpic_default_mp;
        public static final int image_default_pic = R.drawable.image_default_pic;
    }

    /**
     * View ids. findViewById returns null unless the inflated layout declares a view with that id.
     */
    public static final class Ids {
        public static final int ivFolder = R.id.ivFolder;
        public static final int ivSelect = R.id.ivSelect;
        public static final int rvFolderList = R.id.rvFolderList;
        public static final int tag_media_item_data = R.id.tag_media_item_data;
        public static final int tvCount = R.id.tvCount;
        public static final int tvTitle = R.id.tvTitle;
    }

    /**
     * Layout ids to inflate; the view ids above must be present in whichever of these the code
     * looks them up in.
     */
    public static final class Layouts {
        public static final int act_media_picker = R.layout.act_media_picker;
        public static final int act_media_preview = R.layout.act_media_preview;
        public static final int item_folder_view = R.layout.item_folder_view;
        public static final int item_gallery_capture = R.layout.item_gallery_capture;
        public static final int item_gallery_image = R.layout.item_gallery_image;
        public static final int item_gallery_video = R.layout.item_gallery_video;
        public static final int layot_folder_list_pop = R.layout.layot_folder_list_pop;
    }

    /**
     * String ids, resolved in the current locale through getString.
     */
    public static final class Strings {
        public static final int mp_no_camera_permission = R.string.mp_no_camera_permission;
        public static final int mp_no_sdcard = R.string.mp_no_sdcard;
        public static final int mp_open_camera_failed = R.string.mp_open_camera_failed;
        public static final int mp_total_page_count = R.string.mp_total_page_count;
    }

    /**
     * A style resource id.
     */
    public static final class Styles {
        public static final int folder_dialog_bottom = R.style.folder_dialog_bottom;
    }
}
