package com.galvonex.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The unread count on the app's launcher icon. Honor launchers take it through their own badge
 * provider once the app has registered for that; other launchers through ShortcutBadger.
 */
public final class ShortcutBadgeUtils {

    private static final Uri HONOR_BADGE_URI = Uri.parse("content://com.hihonor.android.launcher.settings/badge/");

    private static boolean sHonorBadger;

    private ShortcutBadgeUtils() {
    }

    /** Uses the Honor badge provider from now on, when this is an Honor device. */
    public static void registerHonorBadger() {
        sHonorBadger = "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Shows the count on the icon; 0 removes the badge. Returns whether a launcher took it. */
    public static boolean applyBadgeCount(Context context, int count) {
        if (sHonorBadger) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName component = launch == null ? null : launch.getComponent();
            if (component == null) {
                return false;
            }
            Bundle extras = new Bundle();
            extras.putString("package", context.getPackageName());
            extras.putString("class", component.getClassName());
            extras.putInt("badgenumber", Math.max(0, count));
            try {
                context.getContentResolver().call(HONOR_BADGE_URI, "change_badge", null, extras);
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }
        return ShortcutBadger.applyCount(context, Math.max(0, count));
    }
}
