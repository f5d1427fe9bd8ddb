package com.galvonex.todonoticenew.track;

import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;

/**
 * The todo screens' usage events, each with the todo type of the tab it happened on.
 */
public class TodoNoticeTracker {
    private static final String MODULE = "todo notice";

    private TodoNoticeTracker() {
    }

    private static void track(String action, int todoType) {
        AnalyticsTracker.trackWithArgs(MODULE, action, String.valueOf(todoType));
    }

    public static void track(int todoType) {
        track("open tab", todoType);
    }

    public static void trackTodoType(int todoType) {
        track("open shortcut", todoType);
    }

    public static void trackSearchClick(int todoType) {
        track("click search", todoType);
    }

    public static void trackQuickDeal(int todoType) {
        track("click quick deal", todoType);
    }

    public static void trackLaterClick(int todoType) {
        track("click later", todoType);
    }

    public static void trackDeleteClick(int todoType) {
        track("click delete", todoType);
    }

    public static void trackItemClick(int todoType) {
        track("click item", todoType);
    }
}
