package com.melvenix.android.ui.notification;

/**
 * Fixed notification ids, so that a newer notification of a kind replaces the one shown.
 */
public final class NotificationConstants {
    /** The check-in reminder. */
    public static final int REMIND_NOTIFICATION_ID = 9009;

    private NotificationConstants() {
    }
}
