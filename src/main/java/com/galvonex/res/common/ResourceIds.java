/*
 * Holds int ids copied from the imported R class, grouped into drawable and string classes. No
 * logic runs here: the private constructor and final classes leave only static constants, and each
 * field compiles only while the entry it names exists. Most of the table is the v10_file_icon
 * family, where each kind has three fields side by side.
 */
package com.galvonex.res.common;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the code importing this class uses, grouped by type.
 */
public final class ResourceIds {

    /**
     * Private, so the class cannot be instantiated; only its static members are reachable.
     */
    private ResourceIds() {
    }

    public static final class drawable {
        /**
         * Three drawables stand outside the v10 family: ic_cloudhub_file, ic_local_file and
         * folder_icon_common_file.
         */
        public static final int ic_cloudhub_file = R.drawable.ic_cloudhub_file;
        public static final int ic_local_file = R.drawable.ic_local_file;
        public static final int folder_icon_common_file = R.drawable.folder_icon_common_file;
        /**
         * From here on, each kind appears three times in a fixed pattern: the plain name, then the
         * same name with _lock, then with _yun. The 26 kinds run alphabetically from 3dmax to zip,
         * giving 78 fields, and adding a kind in the same form means adding three fields.
         */
        public static final int v10_file_icon_3dmax = R.drawable.v10_file_icon_3dmax;
        public static final int v10_file_icon_3dmax_lock = R.drawable.v10_file_icon_3dmax_lock;
        public static final int v10_file_icon_3dmax_yun = R.drawable.v10_file_icon_3dmax_yun;
        public static final int v10_file_icon_ae = R.drawable.v10_file_icon_ae;
        public static final int v10_file_icon_ae_lock = R.drawable.v10_file_icon_ae_lock;
        public static final int v10_file_icon_ae_yun = R.drawable.v10_file_icon_ae_yun;
        public static final int v10_file_icon_ai = R.drawable.v10_file_icon_ai;
        public static final int v10_file_icon_ai_lock = R.drawable.v10_file_icon_ai_lock;
        public static final int v10_file_icon_ai_yun = R.drawable.v10_file_icon_ai_yun;
        public static final int v10_file_icon_axure = R.drawable.v10_file_icon_axure;
        public static final int v10_file_icon_axure_lock = R.drawable.v10_file_icon_axure_lock;
        public static final int v10_file_icon_axure_yun = R.drawable.v10_file_icon_axure_yun;
        public static final int v10_file_icon_cad = R.drawable.v10_file_icon_cad;
        public static final int v10_file_icon_cad_lock = R.drawable.v10_file_icon_cad_lock;
        public static final int v10_file_icon_cad_yun = R.drawable.v10_file_icon_cad_yun;
        public static final int v10_file_icon_coreldraw = R.drawable.v10_file_icon_coreldraw;
        public static final int v10_file_icon_coreldraw_lock = R.drawable.v10_file_icon_coreldraw_lock;
        public static final int v10_file_icon_coreldraw_yun = R.drawable.v10_file_icon_coreldraw_yun;
        /**
         * The doc kind, like every other, differs across its three fields only in the suffix. A
         * missing _lock or _yun entry for any kind stops this class from compiling.
         */
        public static final int v10_file_icon_doc = R.drawable.v10_file_icon_doc;
        public static final int v10_file_icon_doc_lock = R.drawable.v10_file_icon_doc_lock;
        public static final int v10_file_icon_doc_yun = R.drawable.v10_file_icon_doc_yun;
        public static final int v10_file_icon_flash = R.drawable.v10_file_icon_flash;
        public static final int v10_file_icon_flash_lock = R.drawable.v10_file_icon_flash_lock;
        public static final int v10_file_icon_flash_yun = R.drawable.v10_file_icon_flash_yun;
        /**
         * folder follows the same three-field form even though it names a folder, not a file
         * format.
         */
        public static final int v10_file_icon_folder = R.drawable.v10_file_icon_folder;
        public static final int v10_file_icon_folder_lock = R.drawable.v10_file_icon_folder_lock;
        public static final int v10_file_icon_folder_yun = R.drawable.v10_file_icon_folder_yun;
        public static final int v10_file_icon_html = R.drawable.v10_file_icon_html;
        public static final int v10_file_icon_html_lock = R.drawable.v10_file_icon_html_lock;
        public static final int v10_file_icon_html_yun = R.drawable.v10_file_icon_html_yun;
        public static final int v10_file_icon_image = R.drawable.v10_file_icon_image;
        public static final int v10_file_icon_image_lock = R.drawable.v10_file_icon_image_lock;
        public static final int v10_file_icon_image_yun = R.drawable.v10_file_icon_image_yun;
        public static final int v10_file_icon_java = R.drawable.v10_file_icon_java;
        public static final int v10_file_icon_java_lock = R.drawable.v10_file_icon_java_lock;
        public static final int v10_file_icon_java_yun = R.drawable.v10_file_icon_java_yun;
        public static final int v10_file_icon_keynote = R.drawable.v10_file_icon_keynote;
        public static final int v10_file_icon_keynote_lock = R.drawable.v10_file_icon_keynote_lock;
        public static final int v10_file_icon_keynote_yun = R.drawable.v10_file_icon_keynote_yun;
        public static final int v10_file_icon_numbers = R.drawable.v10_file_icon_numbers;
        public static final int v10_file_icon_numbers_lock = R.drawable.v10_file_icon_numbers_lock;
        public static final int v10_file_icon_numbers_yun = R.drawable.v10_file_icon_numbers_yun;
        public static final int v10_file_icon_pages = R.drawable.v10_file_icon_pages;
        public static final int v10_file_icon_pages_lock = R.drawable.v10_file_icon_pages_lock;
        public static final int v10_file_icon_pages_yun = R.drawable.v10_file_icon_pages_yun;
        public static final int v10_file_icon_pdf = R.drawable.v10_file_icon_pdf;
        public static final int v10_file_icon_pdf_lock = R.drawable.v10_file_icon_pdf_lock;
        public static final int v10_file_icon_pdf_yun = R.drawable.v10_file_icon_pdf_yun;
        public static final int v10_file_icon_ppt = R.drawable.v10_file_icon_ppt;
        public static final int v10_file_icon_ppt_lock = R.drawable.v10_file_icon_ppt_lock;
        public static final int v10_file_icon_ppt_yun = R.drawable.v10_file_icon_ppt_yun;
        public static final int v10_file_icon_ps = R.drawable.v10_file_icon_ps;
        public static final int v10_file_icon_ps_lock = R.drawable.v10_file_icon_ps_lock;
        public static final int v10_file_icon_ps_yun = R.drawable.v10_file_icon_ps_yun;
        public static final int v10_file_icon_sketch = R.drawable.v10_file_icon_sketch;
        public static final int v10_file_icon_sketch_lock = R.drawable.v10_file_icon_sketch_lock;
        public static final int v10_file_icon_sketch_yun = R.drawable.v10_file_icon_sketch_yun;
        public static final int v10_file_icon_text = R.drawable.v10_file_icon_text;
        public static final int v10_file_icon_text_lock = R.drawable.v10_file_icon_text_lock;
        public static final int v10_file_icon_text_yun = R.drawable.v10_file_icon_text_yun;
        /**
         * unknow must match the entry name exactly as written, or the reference fails to compile.
         */
        public static final int v10_file_icon_unknow = R.drawable.v10_file_icon_unknow;
        public static final int v10_file_icon_unknow_lock = R.drawable.v10_file_icon_unknow_lock;
        public static final int v10_file_icon_unknow_yun = R.drawable.v10_file_icon_unknow_yun;
        /**
         * video and voice sit next to each other in the alphabetical run, each in plain, _lock,
         * _yun order.
         */
        public static final int v10_file_icon_video = R.drawable.v10_file_icon_video;
        public static final int v10_file_icon_video_lock = R.drawable.v10_file_icon_video_lock;
        public static final int v10_file_icon_video_yun = R.drawable.v10_file_icon_video_yun;
        public static final int v10_file_icon_visio = R.drawable.v10_file_icon_visio;
        public static final int v10_file_icon_visio_lock = R.drawable.v10_file_icon_visio_lock;
        public static final int v10_file_icon_visio_yun = R.drawable.v10_file_icon_visio_yun;
        public static final int v10_file_icon_voice = R.drawable.v10_file_icon_voice;
        public static final int v10_file_icon_voice_lock = R.drawable.v10_file_icon_voice_lock;
        public static final int v10_file_icon_voice_yun = R.drawable.v10_file_icon_voice_yun;
        public static final int v10_file_icon_xls = R.drawable.v10_file_icon_xls;
        public static final int v10_file_icon_xls_lock = R.drawable.v10_file_icon_xls_lock;
        public static final int v10_file_icon_xls_yun = R.drawable.v10_file_icon_xls_yun;
        public static final int v10_file_icon_zip = R.drawable.v10_file_icon_zip;
        public static final int v10_file_icon_zip_lock = R.drawable.v10_file_icon_zip_lock;
        public static final int v10_file_icon_zip_yun = R.drawable.v10_file_icon_zip_yun;
    }

    public static final class string {
        /**
         * These two strings are the same entries that the filemanager ResourceIds copies, so both
         * classes hold equal values for them.
         */
        public static final int fe_local_file = R.string.fe_local_file;
        public static final int fe_yzj_file = R.string.fe_yzj_file;
    }
}
