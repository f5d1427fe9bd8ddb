package com.melvenix.android.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.config.AppConfig2;

/**
 * Registered by the home screen. Switching the screen off ends the gesture lock's grace time, so
 * the next return to the app asks for the gesture; the app's own cancel broadcast clears its
 * notifications.
 */
public class LockScreenReceiver extends BroadcastReceiver {

    static final String ACTION_NOTIFY_CANCEL = "com.melvenix.client.notify.cancel.broadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            AppConfig2.timerFinished = true;
        } else if (ACTION_NOTIFY_CANCEL.equals(action)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancelAll();
            }
        }
    }
}
