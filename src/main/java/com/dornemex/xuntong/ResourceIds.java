/*
 * Holds integer resource ids as compile-time constants, grouped in nested classes for a layout,
 * strings, styles and dialog views. Code can therefore name them through these classes. Because
 * they are literal numbers, they do not follow any change in the resources they name, so they have
 * to be kept in step by hand whenever those resources are renumbered.
 */
package com.dornemex.xuntong;

public final class ResourceIds {

    /**
     * Layout resource ids.
     */
    public static final class LayoutIds {
        public static final int custom_alert_dialog = 2131493370;

    }
    /**
     * String resource ids, each resolved to text at run time.
     */
    public static final class StringIds {
        public static final int app_name = 2131821093;
        public static final int has_no_bridge = 2131823430;
        public static final int input_params_can_not_regnize = 2131823510;
        public static final int js_bridge_2 = 2131823705;
        public static final int no_location_gps = 2131824781;
        public static final int no_permission = 2131824787;
        public static final int rationale_ask_again = 2131825444;
        public static final int return_result_encode_error = 2131825542;
        public static final int params_decode_error = 2131825273;
        public static final int tt_cancel = 2131826273;
        public static final int tt_ok = 2131826280;
        public static final int tt_setting = 2131826281;
        public static final int user_status_unactived = 2131826324;
        public static final int ext_339 =2131822628;

    }

    /**
     * Style resource ids used as dialog themes and animations.
     */
    public static final class StyleIds {
        public static final int CustomDialogTheme = 2131886476;
        public static final int DialogAnimationStyle = 2131886489;
        public static final int CustomDialogTheme_LoadingDialog = 2131886477;
    }
    /**
     * View ids within a dialog layout.
     */
    public static final class DialogIds {
        public static final int dialog_cancel = 2131297794;
        public static final int dialog_confirm = 2131297795;
        public static final int dialog_title = 2131297803;
    }

}
