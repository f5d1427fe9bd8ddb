/*
 * Single entry point that chooses a notifier by platform version and forwards each call to it. On
 * API 26 and later it builds a ChannelNotifier per channel type and reuses the cached one only
 * while the requested type matches. Below that it keeps one DefaultNotifier. The three meeting
 * channels are registered when the first instance is created.
 */
package com.melvenix.android.ui.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.melvenix.android.domain.PushMessage;

public class NotificationCenter implements ChannelCleaner {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile NotificationCenter instance;

    private ChannelNotifier channelNotifier;
    private DefaultNotifier defaultNotifier;

    private NotificationCenter() {
        // These notifiers are discarded right away; only their side effect of registering a
        // channel is wanted.
        if (Build.VERSION.SDK_INT >= 26) {
            // Registers the meeting channels
            new ChannelNotifier(NotifyChannelType.MEETING_RING);
            new ChannelNotifier(NotifyChannelType.MEETING_ING);
            new ChannelNotifier(NotifyChannelType.MEETING_TIMEOUT);
        }
    }

    public static NotificationCenter getInstance() {
        if (instance == null) {
            synchronized (NotificationCenter.class) {
                if (instance == null) {
                    instance = new NotificationCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Switching types rebuilds the notifier and re-registers its channel; for example, posting
     * UPDATE_APP and then calling a common method creates two new instances.
     */
    private AbstractNotifier getNotifier(NotifyChannelType type) {
        if (Build.VERSION.SDK_INT >= 26) {
            if (channelNotifier == null || channelNotifier.getChannelType() != type) {
                channelNotifier = new ChannelNotifier(type);
            }
            return channelNotifier;
        } else {
            if (defaultNotifier == null){
                defaultNotifier = new DefaultNotifier();
            }
            return defaultNotifier;
        }
    }

    private AbstractNotifier getCommonNotifier(){
        return getNotifier(NotifyChannelType.COMMON);
    }

    public Notification buildPushNotification(Context context, PushMessage message, int id, boolean showLevel) {
        return getCommonNotifier().buildPushNotification(context, message,id,showLevel);
    }



    public void showCustomNotification(Context context, int id, RemoteViews remoteViews, boolean ongoing) {
        getCommonNotifier().showCustomNotification(context,id,remoteViews,ongoing);
    }

    /**
     * 销毁所有
     */
    public void cancelAll() {
        getCommonNotifier().cancelAll();
    }

    public void cancelNotification(int id) {
        getCommonNotifier().cancelNotification(id);
    }

    /** Cancels the notification of the given kind. */
    public void cancel(NotificationType type) {
        cancelNotification(type.getId());
    }

    /**
     * Going through the type's own notifier makes sure that type's channel is registered before
     * notify.
     */
    public void postNotification(NotifyChannelType type, int id, Notification notification) {
        getNotifier(type).postNotification(type,id,notification);
    }

    @Override
    public void cleanupChannels() {
        getCommonNotifier().cleanupChannels();
    }

    /**
     * The common notifier serves only as a builder factory; the builder is tied to the channel of
     * the given type, and that id is ignored before Android 8.
     */
    public NotificationCompat.Builder createBuilderForType(Context context, NotifyChannelType type) {
        return getCommonNotifier().createBuilder(context, type.getValue());
    }

    /**
     * Creates the common notifier, which registers the common channel on Android 8 and above.
     */
    public void initCommonNotifier(){
        getCommonNotifier();
    }

}
