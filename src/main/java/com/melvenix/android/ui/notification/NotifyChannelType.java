/*
 * Stable channel ids for each notification category, each with an optional sound URI that
 * ChannelNotifier reads. Only MEETING_RING gets a URI at creation, taken from
 * BaseFragment.instance when the enum loads.
 */
package com.melvenix.android.ui.notification;

import android.net.Uri;

public enum NotifyChannelType {
    COMMON("yzj_notification_channel_common"),
    UPDATE_APP("yzj_notification_channel_update_app_silent"),
    MEETING_TIMEOUT("yzj_notification_channel_meeting_timeout"),
    MEETING_RING("yzj_notification_channel_meeting_ring", BaseFragment.instance.getRingtoneUri()),
    MEETING_ING("yzj_notification_channel_meeting_ing");


    String value;

    public Uri getSoundUri() {
        return soundUri;
    }

    /**
     * The change is shared by the whole process and reaches a channel only when that channel is
     * next registered.
     */
    public void setSoundUri(Uri uri) {
        this.soundUri = uri;
    }

    Uri soundUri;

    NotifyChannelType(String value) {
        this.value = value;
    }

    NotifyChannelType(String value, Uri uri) {
        this.value = value;
        this.soundUri = uri;
    }

    public String getValue() {
        return value;
    }

}
