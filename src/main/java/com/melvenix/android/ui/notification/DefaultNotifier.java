/*
 * Handles notifications before Android 8: builders ignore the channel id, no channels are created
 * and channel cleanup does nothing.
 */
package com.melvenix.android.ui.notification;

import android.app.NotificationChannel;
import android.content.Context;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

/**
 * 支持版本小于8以下的 notification
 */
public class DefaultNotifier extends AbstractNotifier {

    @Override
    public NotificationCompat.Builder createBuilder(Context context,String channelId) {
        return new NotificationCompat.Builder(context);
    }

    @Override
    NotificationChannel createChannel(String channelType, String channelName, int importance, Uri uri) {
        return null;
    }

    @Override
    public void cleanupChannels() {
        //do nothing
    }

}
