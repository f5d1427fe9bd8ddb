package com.galvonex.utils;

import android.content.Context;

/**
 * Keeps the number of recent groups where the user was mentioned (@), as counted after the group
 * list is fetched.
 */
public final class AtStatusUtils {

    private static final String PREFS = "at_status";

    private AtStatusUtils() {
    }

    public static void updateAtCount(Context context, int count) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("recent_at_group_count", count).apply();
    }
}
