package com.galvonex.todonoticenew.tracking;

import com.melvenix.android.util.TrackUtils;

/**
 * Reports the user's actions on todo notices, each with the todo type it happened in as the
 * event's label.
 */
public final class TodoNoticeTracker {

    private TodoNoticeTracker() {
    }

    /**
     * A todo tab was shown.
     */
    public static void track(int todoType) {
        TrackUtils.traceEvent("todo_tab_show", String.valueOf(todoType));
    }

    /**
     * A todo shortcut of the home screen was opened.
     */
    public static void trackTodoType(int todoType) {
        TrackUtils.traceEvent("todo_shortcut_click", String.valueOf(todoType));
    }

    public static void trackSearchClick(int todoType) {
        TrackUtils.traceEvent("todo_search_click", String.valueOf(todoType));
    }

    public static void trackQuickDeal(int todoType) {
        TrackUtils.traceEvent("todo_quick_deal_click", String.valueOf(todoType));
    }

    public static void trackLaterClick(int todoType) {
        TrackUtils.traceEvent("todo_later_click", String.valueOf(todoType));
    }

    public static void trackDeleteClick(int todoType) {
        TrackUtils.traceEvent("todo_delete_click", String.valueOf(todoType));
    }

    public static void trackItemClick(int todoType) {
        TrackUtils.traceEvent("todo_item_click", String.valueOf(todoType));
    }
}
