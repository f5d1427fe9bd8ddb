/*
 * Collects resource ids under fixed names in nested holder classes, one per resource type, so
 * widget code reads, for example, AppResourceIds.dimen.coui_snack_bar_max_width. The outer class
 * and each holder have only a private constructor, so nothing is instantiated and every field is
 * read statically. Some kinds appear in two or three holders whose names differ only by case or
 * suffix: Attr and attr, Color, ColorIds and color, Strings, StringIds and string, Styleable and
 * styleable. These are distinct classes, so a new field must go into the holder its reader names,
 * and a field in one holder is not reachable through another.
 */
package coui.appcompat.res;

/**
 * The ids of the resources that the COUI widgets use, grouped by type under the names that
 * their code reads them by.
 */
public final class AppResourceIds {

    /**
     * The class holds only static members, so the constructor is private to stop instances; each
     * nested holder repeats this for the same reason.
     */
    private AppResourceIds() {
    }

    /**
     * Theme attribute ids: an attr id names an attribute rather than a value, so it is resolved
     * against a Theme, with resolveAttribute or as the default style attribute of
     * obtainStyledAttributes, and not with the Resources value getters directly.
     */
    public static final class Attr {

        private Attr() {
        }

        public static final int couiCheckBoxStyle = R.attr.couiCheckBoxStyle;
        public static final int couiChipStyle = R.attr.couiChipStyle;
        public static final int coui_state_allSelect = R.attr.coui_state_allSelect;
        public static final int coui_state_partSelect = R.attr.coui_state_partSelect;
    }

    /**
     * Color ids; ContextCompat.getColor returns one ARGB int, which for a color state list is only
     * its default color, so code that must show checked or disabled states reads them with
     * getColorStateList.
     */
    public static final class Color {

        private Color() {
        }

        public static final int chip_checked_background_color = R.color.chip_checked_background_color;
        public static final int chip_checked_text_color = R.color.chip_checked_text_color;
        public static final int chip_disabled_text_color = R.color.chip_disabled_text_color;
        public static final int chip_unchecked_background_color = R.color.chip_unchecked_background_color;
        public static final int chip_unchecked_text_color_choice = R.color.chip_unchecked_text_color_choice;
    }

    /**
     * Kept apart from Color and color, so code that reads these two ids names ColorIds; moving a
     * field to another holder breaks every reader of the old path.
     */
    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int common_util_fc2 = R.color.common_util_fc2;
        public static final int common_util_fc5 = R.color.common_util_fc5;
    }

    /**
     * String ids for the permission request dialog; read them with getString, or with getString
     * and arguments where a text holds placeholders.
     */
    public static final class StringIds {

        private StringIds() {
        }

        public static final int common_util_permission_cancel = R.string.common_util_permission_cancel;
        public static final int common_util_permission_confirm = R.string.common_util_permission_confirm;
        public static final int common_util_permission_request_title = R.string.common_util_permission_request_title;
    }

    /**
     * Fields here sit in alphabetical order, not weekday order, so Monday does not follow Sunday;
     * each is a separate string id read with getString.
     */
    public static final class Strings {

        private Strings() {
        }

        public static final int common_util_friday = R.string.common_util_friday;
        public static final int common_util_m_month_d_day = R.string.common_util_m_month_d_day;
        public static final int common_util_monday = R.string.common_util_monday;
        public static final int common_util_new_date1 = R.string.common_util_new_date1;
        public static final int common_util_new_date2 = R.string.common_util_new_date2;
        public static final int common_util_saturday = R.string.common_util_saturday;
        public static final int common_util_sunday = R.string.common_util_sunday;
        public static final int common_util_the_day_before = R.string.common_util_the_day_before;
        public static final int common_util_thursday = R.string.common_util_thursday;
        public static final int common_util_today_text = R.string.common_util_today_text;
        public static final int common_util_tuesday = R.string.common_util_tuesday;
        public static final int common_util_wednesday = R.string.common_util_wednesday;
        public static final int common_util_yesterday_text = R.string.common_util_yesterday_text;
    }

    /**
     * Styleable pairs: the int[] lists attribute ids for obtainStyledAttributes, and each
     * Name_attr int is an index into the TypedArray it returns, so
     * getColor(COUIChip_checkedTextColor, fallback) reads the checked text color slot. An index is
     * valid only with its own array: COUIChip_checkedTextColor used on a TypedArray from
     * COUICheckBox reads another attribute's slot or falls outside the array.
     */
    public static final class Styleable {

        private Styleable() {
        }

        /**
         * The field is final but the array is not: every reader gets this same array object, so
         * its elements are only read, never written.
         */
        public static final int[] COUICheckBox = R.styleable.COUICheckBox;
        public static final int COUICheckBox_couiButton = R.styleable.COUICheckBox_couiButton;
        public static final int COUICheckBox_couiCheckBoxState = R.styleable.COUICheckBox_couiCheckBoxState;
        /**
         * Six index fields follow for this array, each a position in the TypedArray obtained with
         * COUIChip.
         */
        public static final int[] COUIChip = R.styleable.COUIChip;
        public static final int COUIChip_checkedBackgroundColor = R.styleable.COUIChip_checkedBackgroundColor;
        public static final int COUIChip_checkedTextColor = R.styleable.COUIChip_checkedTextColor;
        public static final int COUIChip_chipAnimationEnable = R.styleable.COUIChip_chipAnimationEnable;
        public static final int COUIChip_disabledTextColor = R.styleable.COUIChip_disabledTextColor;
        public static final int COUIChip_uncheckedBackgroundColor = R.styleable.COUIChip_uncheckedBackgroundColor;
        public static final int COUIChip_uncheckedTextColor = R.styleable.COUIChip_uncheckedTextColor;
    }

    /**
     * Lowercase holder for array resources; read coui_time_picker_ampm with the Resources getter
     * that matches the array's element type, such as getStringArray or obtainTypedArray.
     */
    public static final class array {

        private array() {
        }

        public static final int coui_time_picker_ampm = R.array.coui_time_picker_ampm;
    }

    /**
     * Lowercase attr, separate from Attr above; these are theme attribute ids too and resolve
     * through a Theme in the same way.
     */
    public static final class attr {

        private attr() {
        }

        public static final int buttonStyle = R.attr.buttonStyle;
        public static final int couiActivityDialogPreferenceStyle = R.attr.couiActivityDialogPreferenceStyle;
        public static final int couiAlertDialogTheme = R.attr.couiAlertDialogTheme;
        public static final int couiSectionSeekBarStyle = R.attr.couiSectionSeekBarStyle;
        public static final int couiTimePickerStyle = R.attr.couiTimePickerStyle;
        public static final int couiTintControlNormal = R.attr.couiTintControlNormal;
    }

    /**
     * A bool resource can take a different value per configuration qualifier, so it is read with
     * getBoolean from the current Resources instead of being fixed in code.
     */
    public static final class bool {

        private bool() {
        }

        public static final int is_seek_bar_support_progress_highlight = R.bool.is_seek_bar_support_progress_highlight;
    }

    /**
     * Seek bar color ids, kept apart from the chip colors in Color; the same rule on getColor and
     * getColorStateList applies.
     */
    public static final class color {

        private color() {
        }

        public static final int coui_seekbar_background_highlight_color = R.color.coui_seekbar_background_highlight_color;
        public static final int coui_seekbar_progress_color_disabled = R.color.coui_seekbar_progress_color_disabled;
        public static final int coui_seekbar_thumb_shadow_color = R.color.coui_seekbar_thumb_shadow_color;
    }

    /**
     * Dimension ids whose stored value scales with screen density. getDimensionPixelSize rounds
     * while getDimensionPixelOffset truncates: 1dp on a 1.5 density screen is 1.5 px, giving 2 and
     * 1 respectively, so pick the getter the layout math expects.
     */
    public static final class dimen {

        private dimen() {
        }

        public static final int alert_dialog_item_padding_offset = R.dimen.alert_dialog_item_padding_offset;
        public static final int alert_dialog_list_item_padding_top = R.dimen.alert_dialog_list_item_padding_top;
        public static final int coui_action_menu_item_min_width = R.dimen.coui_action_menu_item_min_width;
        public static final int coui_action_menu_text_extra_padding = R.dimen.coui_action_menu_text_extra_padding;
        public static final int coui_actionbar_menuitemview_item_spacing = R.dimen.coui_actionbar_menuitemview_item_spacing;
        public static final int coui_actionbar_menuview_padding = R.dimen.coui_actionbar_menuview_padding;
        public static final int coui_alert_dialog_button_height = R.dimen.coui_alert_dialog_button_height;
        public static final int coui_alert_dialog_button_horizontal_padding = R.dimen.coui_alert_dialog_button_horizontal_padding;
        public static final int coui_alert_dialog_button_vertical_padding = R.dimen.coui_alert_dialog_button_vertical_padding;
        public static final int coui_alert_dialog_horizontal_button_divider_vertical_margin = R.dimen.coui_alert_dialog_horizontal_button_divider_vertical_margin;
        public static final int coui_alert_dialog_vertical_button_divider_horizontal_margin = R.dimen.coui_alert_dialog_vertical_button_divider_horizontal_margin;
        public static final int coui_alert_dialog_vertical_button_divider_vertical_margin = R.dimen.coui_alert_dialog_vertical_button_divider_vertical_margin;
        public static final int coui_delete_alert_dialog_button_height = R.dimen.coui_delete_alert_dialog_button_height;
        public static final int coui_delete_alert_dialog_divider_height = R.dimen.coui_delete_alert_dialog_divider_height;
        public static final int coui_loading_btn_circle_radius = R.dimen.coui_loading_btn_circle_radius;
        public static final int coui_loading_btn_circle_spacing = R.dimen.coui_loading_btn_circle_spacing;
        public static final int coui_number_picker_width_biggest = R.dimen.coui_number_picker_width_biggest;
        public static final int coui_section_seekbar_tick_mark_radius = R.dimen.coui_section_seekbar_tick_mark_radius;
        public static final int coui_selected_background_horizontal_padding = R.dimen.coui_selected_background_horizontal_padding;
        public static final int coui_selected_background_radius = R.dimen.coui_selected_background_radius;
        public static final int coui_snack_bar_action_margin_top_horizontal = R.dimen.coui_snack_bar_action_margin_top_horizontal;
        public static final int coui_snack_bar_action_margin_vertical = R.dimen.coui_snack_bar_action_margin_vertical;
        public static final int coui_snack_bar_action_max_width = R.dimen.coui_snack_bar_action_max_width;
        public static final int coui_snack_bar_child_margin_horizontal = R.dimen.coui_snack_bar_child_margin_horizontal;
        public static final int coui_snack_bar_child_margin_vertical = R.dimen.coui_snack_bar_child_margin_vertical;
        public static final int coui_snack_bar_context_margin_start_with_icon = R.dimen.coui_snack_bar_context_margin_start_with_icon;
        public static final int coui_snack_bar_max_width = R.dimen.coui_snack_bar_max_width;
        public static final int coui_snack_bar_off_screen_width_offset = R.dimen.coui_snack_bar_off_screen_width_offset;
        public static final int coui_toolbar_menu_icon_top_padding = R.dimen.coui_toolbar_menu_icon_top_padding;
        /**
         * The red-dot offsets come in variants named for a plain dot, a dot with a number and one
         * with a big number; each variant is its own id with its own value.
         */
        public static final int coui_toolbar_menu_red_dot_horizontal_offset = R.dimen.coui_toolbar_menu_red_dot_horizontal_offset;
        public static final int coui_toolbar_menu_red_dot_vertical_offset = R.dimen.coui_toolbar_menu_red_dot_vertical_offset;
        public static final int coui_toolbar_menu_red_dot_with_big_number_horizontal_offset = R.dimen.coui_toolbar_menu_red_dot_with_big_number_horizontal_offset;
        public static final int coui_toolbar_menu_red_dot_with_number_horizontal_offset = R.dimen.coui_toolbar_menu_red_dot_with_number_horizontal_offset;
        public static final int coui_toolbar_menu_red_dot_with_number_vertical_offset = R.dimen.coui_toolbar_menu_red_dot_with_number_vertical_offset;
        public static final int overflow_button_padding_horizontal = R.dimen.overflow_button_padding_horizontal;
        public static final int toolbar_edge_icon_menu_item_margin = R.dimen.toolbar_edge_icon_menu_item_margin;
        public static final int toolbar_edge_text_menu_item_margin = R.dimen.toolbar_edge_text_menu_item_margin;
        public static final int toolbar_icon_item_horizontal_offset = R.dimen.toolbar_icon_item_horizontal_offset;
        public static final int toolbar_item_vertical_offset = R.dimen.toolbar_item_vertical_offset;
    }

    /**
     * Drawable ids; each getDrawable call returns a new Drawable that shares constant state with
     * others from the same id, so call mutate() before tinting or changing one instance alone.
     */
    public static final class drawable {

        private drawable() {
        }

        public static final int coui_alert_bottom_dialog_corner_button_background = R.drawable.coui_alert_bottom_dialog_corner_button_background;
        public static final int coui_sym_keyboard_shift = R.drawable.coui_sym_keyboard_shift;
        public static final int coui_sym_keyboard_shift_locked = R.drawable.coui_sym_keyboard_shift_locked;
        public static final int coui_sym_keyboard_shift_shifted = R.drawable.coui_sym_keyboard_shift_shifted;
        public static final int coui_toolbar_menu_bg = R.drawable.coui_toolbar_menu_bg;
    }

    /**
     * View ids, found with findViewById from a root whose layout declares them; the same id can
     * recur in many layouts, so the search must start from the right root, and it returns null
     * when no view there carries the id.
     */
    public static final class id {

        private id() {
        }

        public static final int amPm = R.id.amPm;
        public static final int assignment = R.id.assignment;
        public static final int changeable_dialog_custom_container = R.id.changeable_dialog_custom_container;
        public static final int changeable_dialog_message_container = R.id.changeable_dialog_message_container;
        public static final int changeable_dialog_message_view = R.id.changeable_dialog_message_view;
        public static final int contentPanel = R.id.contentPanel;
        public static final int coui_dialog_button_divider_1 = R.id.coui_dialog_button_divider_1;
        public static final int coui_dialog_button_divider_2 = R.id.coui_dialog_button_divider_2;
        public static final int coui_keyboard_view_close = R.id.coui_keyboard_view_close;
        public static final int coui_keyboard_view_detail = R.id.coui_keyboard_view_detail;
        public static final int coui_keyboard_view_text = R.id.coui_keyboard_view_text;
        public static final int coui_keyboard_view_top = R.id.coui_keyboard_view_top;
        public static final int coui_preference_widget_jump = R.id.coui_preference_widget_jump;
        public static final int coui_statusText1 = R.id.coui_statusText1;
        public static final int coui_statusText2 = R.id.coui_statusText2;
        public static final int coui_statusText3 = R.id.coui_statusText3;
        /**
         * A view id; the array holder above has a field of the same name for an array resource,
         * with its own value, so the two fields are not interchangeable.
         */
        public static final int coui_time_picker_ampm = R.id.coui_time_picker_ampm;
        public static final int coui_time_picker_date = R.id.coui_time_picker_date;
        public static final int coui_time_picker_hour = R.id.coui_time_picker_hour;
        public static final int coui_time_picker_minute = R.id.coui_time_picker_minute;
        public static final int coui_timepicker_hour_text = R.id.coui_timepicker_hour_text;
        public static final int coui_timepicker_minute_text = R.id.coui_timepicker_minute_text;
        public static final int customPanel = R.id.customPanel;
        public static final int hour = R.id.hour;
        public static final int iv_snack_bar_icon = R.id.iv_snack_bar_icon;
        public static final int keyboardview = R.id.keyboardview;
        public static final int minute = R.id.minute;
        public static final int pickers = R.id.pickers;
        public static final int snack_bar = R.id.snack_bar;
        public static final int summary_text2 = R.id.summary_text2;
        public static final int time_pickers = R.id.time_pickers;
        public static final int topPanel = R.id.topPanel;
        public static final int tv_snack_bar_action = R.id.tv_snack_bar_action;
        public static final int tv_snack_bar_content = R.id.tv_snack_bar_content;
    }

    /**
     * Layout ids for LayoutInflater.inflate or setContentView; inflating with a parent and
     * attachToRoot false takes the parent's layout params without adding the view to it.
     */
    public static final class layout {

        private layout() {
        }

        public static final int coui_alert_dialog_summary_item = R.layout.coui_alert_dialog_summary_item;
        public static final int coui_changeable_alert_dialog = R.layout.coui_changeable_alert_dialog;
        public static final int coui_security_keybord_view = R.layout.coui_security_keybord_view;
        public static final int coui_snack_bar_item = R.layout.coui_snack_bar_item;
        public static final int coui_time_limit_picker = R.layout.coui_time_limit_picker;
        public static final int coui_time_picker = R.layout.coui_time_picker;
        public static final int coui_unlock_keybord_view = R.layout.coui_unlock_keybord_view;
    }

    /**
     * Plural ids need getQuantityString with a count: the count picks the language's quantity
     * form, and it must also be passed as a format argument if the text shows the number, as in
     * getQuantityString(id, 3, 3).
     */
    public static final class plurals {

        private plurals() {
        }

        public static final int red_dot_with_number_description = R.plurals.red_dot_with_number_description;
    }

    /**
     * Lowercase string holder, apart from Strings and StringIds; alongside the other texts sit six
     * pairs of Short and Speed fields, one pair per unit from byte to peta.
     */
    public static final class string {

        private string() {
        }

        public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
        public static final int byteShort = R.string.byteShort;
        public static final int byteSpeed = R.string.byteSpeed;
        public static final int coui_hour = R.string.coui_hour;
        public static final int coui_hour_abbreviation = R.string.coui_hour_abbreviation;
        public static final int coui_keyboard_view_access_close_button = R.string.coui_keyboard_view_access_close_button;
        public static final int coui_keyboard_view_access_detail_button = R.string.coui_keyboard_view_access_detail_button;
        public static final int coui_minute = R.string.coui_minute;
        public static final int coui_minute_abbreviation = R.string.coui_minute_abbreviation;
        public static final int coui_time_picker_day = R.string.coui_time_picker_day;
        public static final int coui_time_picker_today = R.string.coui_time_picker_today;
        public static final int gigaByteSpeed = R.string.gigaByteSpeed;
        public static final int gigabyteShort = R.string.gigabyteShort;
        public static final int kiloByteSpeed = R.string.kiloByteSpeed;
        public static final int kilobyteShort = R.string.kilobyteShort;
        public static final int loading_button_dots = R.string.loading_button_dots;
        public static final int megaByteSpeed = R.string.megaByteSpeed;
        public static final int megabyteShort = R.string.megabyteShort;
        public static final int more_time_download = R.string.more_time_download;
        public static final int most_time_download = R.string.most_time_download;
        public static final int petaByteSpeed = R.string.petaByteSpeed;
        public static final int petabyteShort = R.string.petabyteShort;
        public static final int picker_talkback_tip = R.string.picker_talkback_tip;
        public static final int red_dot_description = R.string.red_dot_description;
        public static final int teraByteSpeed = R.string.teraByteSpeed;
        public static final int terabyteShort = R.string.terabyteShort;
    }

    /**
     * Style ids, passed as a default style resource or used in a theme; a style id is not an
     * attribute id, so it does not go where an attr is expected.
     */
    public static final class style {

        private style() {
        }

        public static final int COUIKeyBoardView = R.style.COUIKeyBoardView;
        public static final int Widget_COUI_COUIHintRedDot_Small = R.style.Widget_COUI_COUIHintRedDot_Small;
    }

    /**
     * Lowercase styleable holder with the same array and index pattern as Styleable; its arrays
     * and indexes are not shared with that class.
     */
    public static final class styleable {

        private styleable() {
        }

        public static final int[] COUIButton = R.styleable.COUIButton;
        public static final int COUIButton_isShowLoadingText = R.styleable.COUIButton_isShowLoadingText;
        public static final int COUIButton_loadingText = R.styleable.COUIButton_loadingText;
        /**
         * COUIHintRedDot is the only array in this holder with no index fields beside it.
         */
        public static final int[] COUIHintRedDot = R.styleable.COUIHintRedDot;
        public static final int[] COUIJumpPreference = R.styleable.COUIJumpPreference;
        public static final int COUIJumpPreference_coui_jump_mark = R.styleable.COUIJumpPreference_coui_jump_mark;
        public static final int COUIJumpPreference_coui_jump_status1 = R.styleable.COUIJumpPreference_coui_jump_status1;
        public static final int COUIJumpPreference_coui_jump_status2 = R.styleable.COUIJumpPreference_coui_jump_status2;
        public static final int COUIJumpPreference_coui_jump_status3 = R.styleable.COUIJumpPreference_coui_jump_status3;
        public static final int[] COUIKeyboardView = R.styleable.COUIKeyboardView;
        public static final int COUIKeyboardView_couiKeyboardViewType = R.styleable.COUIKeyboardView_couiKeyboardViewType;
        public static final int COUIKeyboardView_couiTitleName = R.styleable.COUIKeyboardView_couiTitleName;
        public static final int COUIKeyboardView_couiWidthOffset = R.styleable.COUIKeyboardView_couiWidthOffset;
        public static final int[] COUIPreference = R.styleable.COUIPreference;
        public static final int COUIPreference_couiAssignment = R.styleable.COUIPreference_couiAssignment;
        public static final int COUIPreference_couiShowDivider = R.styleable.COUIPreference_couiShowDivider;
        /**
         * Fourteen index fields follow, each valid only on a TypedArray obtained with
         * COUISectionSeekBar.
         */
        public static final int[] COUISectionSeekBar = R.styleable.COUISectionSeekBar;
        public static final int COUISectionSeekBar_couiSectionMarkEnable = R.styleable.COUISectionSeekBar_couiSectionMarkEnable;
        public static final int COUISectionSeekBar_couiSectionSeekBarBackgroundColor = R.styleable.COUISectionSeekBar_couiSectionSeekBarBackgroundColor;
        public static final int COUISectionSeekBar_couiSectionSeekBarBackgroundHighlightColor = R.styleable.COUISectionSeekBar_couiSectionSeekBarBackgroundHighlightColor;
        public static final int COUISectionSeekBar_couiSectionSeekBarBackgroundRadius = R.styleable.COUISectionSeekBar_couiSectionSeekBarBackgroundRadius;
        public static final int COUISectionSeekBar_couiSectionSeekBarProgressColor = R.styleable.COUISectionSeekBar_couiSectionSeekBarProgressColor;
        public static final int COUISectionSeekBar_couiSectionSeekBarProgressRadius = R.styleable.COUISectionSeekBar_couiSectionSeekBarProgressRadius;
        public static final int COUISectionSeekBar_couiSectionSeekBarProgressScaleRadius = R.styleable.COUISectionSeekBar_couiSectionSeekBarProgressScaleRadius;
        /**
         * This attribute index and the bool resource is_seek_bar_support_progress_highlight above
         * are two different resources, each with its own value.
         */
        public static final int COUISectionSeekBar_couiSectionSeekBarSupportProgressHighlight = R.styleable.COUISectionSeekBar_couiSectionSeekBarSupportProgressHighlight;
        public static final int COUISectionSeekBar_couiSectionSeekBarThumbColor = R.styleable.COUISectionSeekBar_couiSectionSeekBarThumbColor;
        public static final int COUISectionSeekBar_couiSectionSeekBarThumbRadius = R.styleable.COUISectionSeekBar_couiSectionSeekBarThumbRadius;
        public static final int COUISectionSeekBar_couiSectionSeekBarThumbScaleRadius = R.styleable.COUISectionSeekBar_couiSectionSeekBarThumbScaleRadius;
        public static final int COUISectionSeekBar_couiSectionSeekBarThumbShadowColor = R.styleable.COUISectionSeekBar_couiSectionSeekBarThumbShadowColor;
        public static final int COUISectionSeekBar_couiSectionSeekBarThumbShadowRadius = R.styleable.COUISectionSeekBar_couiSectionSeekBarThumbShadowRadius;
        public static final int COUISectionSeekBar_couiSectionSeekBarTickMarkColor = R.styleable.COUISectionSeekBar_couiSectionSeekBarTickMarkColor;
        /**
         * A TypedArray obtained with any array here is recycled once its indexes have been read.
         */
        public static final int[] COUISnackBar = R.styleable.COUISnackBar;
        public static final int COUISnackBar_couiSnackBarIcon = R.styleable.COUISnackBar_couiSnackBarIcon;
        public static final int COUISnackBar_defaultSnackBarContentText = R.styleable.COUISnackBar_defaultSnackBarContentText;
        public static final int COUISnackBar_snackBarDisappearTime = R.styleable.COUISnackBar_snackBarDisappearTime;
    }
}
