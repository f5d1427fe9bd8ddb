/*
 * Builds a home-screen shortcut whose intent opens the check-in home page and asks the launcher to
 * pin it through ShortcutManagerCompat. A broadcast PendingIntent serves as the creation callback.
 * The return value reports whether the pin request was accepted, not whether the user added the
 * shortcut.
 */
package com.galvonex.checkin.homepage.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.alnedex.im.R;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.receiver.DAttendShortcutReceiver;

/**
 * The home screen shortcut that opens the check-in page.
 */
public class ShortcutModel {
    /**
     * A fixed id, so every request describes the same shortcut id rather than a new one.
     */
    static final String SHORTCUT_ID = "checkin_sign";

    /**
     * Asks the launcher to pin the shortcut; DAttendShortcutReceiver hears when it is created.
     * False when the launcher cannot pin shortcuts.
     */
    public static boolean createSignShortcut(Context context) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        // Shortcut intents must carry an action, hence ACTION_VIEW. NEW_TASK is set because the
        // launcher starts the intent from outside this app's tasks.
        Intent open = new Intent(context, DailyAttendHomePageActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, SHORTCUT_ID)
                .setShortLabel(context.getString(R.string.checkin_shortcut_label))
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_checkin_shortcut))
                .setIntent(open)
                .build();
        // Request code 0 with an immutable flag; the broadcast is sent only once the launcher has
        // created the shortcut.
        PendingIntent created = PendingIntent.getBroadcast(context, 0,
                new Intent(context, DAttendShortcutReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        // True only means the request reached the launcher; the user can still decline.
        return ShortcutManagerCompat.requestPinShortcut(context, shortcut, created.getIntentSender());
    }
}
