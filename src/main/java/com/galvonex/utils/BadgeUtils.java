package com.galvonex.utils;

import android.content.Context;

/**
 * The unread count on the launcher icon, as the application sets it.
 */
public final class BadgeUtils {

    private BadgeUtils() {
    }

    public static boolean setBadgeCount(Context context, int count) {
        return ShortcutBadgeUtils.applyBadgeCount(context, count);
    }
}
