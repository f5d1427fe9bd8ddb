package com.melvenix.android.ui.notification;

import android.net.Uri;

/**
 * The sounds a notification channel can ring with.
 */
public enum NotificationSounds {
    /** The app's meeting ring tone. */
    DEFAULT;

    /** The ring tone's URI, or null while no context is set. */
    public Uri getDefaultSoundUri() {
        return BaseFragment.instance.getRingtoneUri();
    }
}
