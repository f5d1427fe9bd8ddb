/*
 * Static entry points that turn UI events into analytics records. Every tracking method ends in
 * TcAgentUploader.track with a module, an action and optional string extras. trackWithArgs
 * converts arbitrary arguments to strings, and the named helpers fix the module and action for
 * particular screens. init only creates the uploader singleton, so its foreground listener is
 * registered early.
 */
package com.alnedex.im.tcAgent.tracking;

import com.galvonex.common.AppContext;

public class AnalyticsTracker {

    public static void init() {
        TcAgentUploader.getInstance();
    }

    public static void trackSimple(String module, String action) {
        TcAgentUploader.getInstance().track(module, action, "");
    }

    public static void trackWithArgs(String module, String action, Object... args) {
        // A null varargs array stays null and is passed on unchanged.
        String[] strings = null;
        if (args != null) {
            strings = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                try {
                    if (arg instanceof String) {
                        strings[i] = (String) arg;
                    } else if (arg instanceof Integer) {
                        strings[i] = AppContext.getApplication().getResources().getString((int)arg);
                    } else {
                        strings[i] = String.valueOf(arg);
                    }
                } catch (Exception e) {
                    strings[i] = String.valueOf(arg);
                }
            }
        }
        TcAgentUploader.getInstance().track(module, action, strings);
    }

    /**
     * This method and the three below it simply delegate to trackWithArgs.
     */
    public static void onEvent(String module, String action, Object... args) {
        trackWithArgs(module, action, args);
    }

    public static void onEventWithParam(String module, String action, Object... args) {
        trackWithArgs(module, action, args);
    }

    public static void trackEvent(String module, String action, Object... args) {
        trackWithArgs(module, action, args);
    }

    public static void trackEventWithLabel(String module, String action, Object... args) {
        trackWithArgs(module, action, args);
    }

    public static void trackForgetPassword(String phone) {
        trackWithArgs("login", "forget_password", phone);
    }

    public static void trackSearchSuccess() {
        trackWithArgs("search","search_click","搜索成功");
    }

    public static void trackSearchFailure() {
        trackWithArgs("search","search_click","搜索失败");
    }

    public static void trackSearchResultClick(String group, String item, String type) {
        // The argument order is item, group, a fixed "success", an empty string, then type, so
        // item comes first even though group is the first parameter.
        trackWithArgs("search","search result_click",item,group,"success","",type);
    }

    public static void trackShortcutClick(int type) {
        String action = "";
        // Only types -1, 1 and 3 map to an action. Any other value is tracked with an empty
        // action.
        switch (type) {
            case -1:
                action = "click 艾特 me";
                break;
            case 1:
                action = "click approvals";
                break;
            case 3:
                action = "click later";
                break;
        }
        trackSimple("message shortcuts",action);
    }

    public static void trackSessionSwitch(String sessionId) {
        trackWithArgs("会话列表切换","click Session list switching",sessionId);
    }
}
