/*
 * Keeps the notification style in one fixed PrefsStore. The stored int is cached in a static
 * field, which the setter keeps in step with the store.
 */
package com.melvenix.android.data.prefs;

import com.melvenix.android.util.PrefsStore;

public class NotifySettings {

    private static final PrefsStore testPrefs = new PrefsStore("TEST_PREFS");

    public static PrefsStore getInstance() {
        return testPrefs;
    }

    private static int notifyStyle = 0;

    public static boolean isNotifyStyleClassic() {
        // A cached 0 means not yet loaded; a missing key loads as 1, the classic style.
        if (notifyStyle == 0) {
            notifyStyle = getNotifyStyleType();
        }
        return notifyStyle == 1;
    }

    public static int getNotifyStyleType() {
        return getInstance().getIntValue("NotifyStyleType", 1);
    }

    public static void setNotifyStyleType(int styleType) {
        notifyStyle = styleType;
        getInstance().putIntValue("NotifyStyleType", styleType);
    }
}
