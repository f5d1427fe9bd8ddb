package com.galvonex.oppobiz.intelliservice;

import com.melvenix.android.data.prefs.PrefsManager;
import com.melvenix.android.util.EventBusHelper;

public class IntelliServiceUnread {

    public static void updateUnread(long originLastItemTime, int unreadCount) {
        long cachedUpdateTime = PrefsManager.getPersonPrefs().getLong("KEY_INTELLI_SERVICE_UPDATE_TIME");
        if (cachedUpdateTime <= 0) {
            PrefsManager.getPersonPrefs().putInt("KEY_INTELLI_SERVICE_UNREAD_NUM", unreadCount);
            EventBusHelper.post(new UnreadChangedEvent());
        } else if (originLastItemTime > cachedUpdateTime) {
            PrefsManager.getPersonPrefs().putInt("KEY_INTELLI_SERVICE_UNREAD_NUM", unreadCount);
            EventBusHelper.post(new UnreadChangedEvent());
        }
        PrefsManager.getPersonPrefs().putLong("KEY_INTELLI_SERVICE_UPDATE_TIME", originLastItemTime);
    }

    public static int getUnreadNum() {
        return PrefsManager.getPersonPrefs().getInt("KEY_INTELLI_SERVICE_UNREAD_NUM");
    }
}
