package com.melvenix.android.ui.notification;

/**
 * Notifications that stand under one fixed id while they are shown, so that they can be cancelled
 * by kind. The ids are keep ids: cancelAll leaves them in place.
 */
public enum NotificationType {
    /** The ongoing meeting, shown beside the meeting's floating window. */
    MEETING(AbstractNotifier.keepIdSecond);

    private final int id;

    NotificationType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
