package com.melvenix.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service that fetches unread counts; the home screen releases it when it closes
 * and logout stops it.
 */
public class GetUnreadService extends Service {

    public static void stop(Context context) {
        context.stopService(new Intent(context, GetUnreadService.class));
    }

    public static void release(Context context) {
        stop(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
