/*
 * Keeps the meeting alive as a sticky Android Service and leaves the meeting locally when the user
 * removes the app's task. onBind returns a binder that exposes no methods.
 */
package com.zennoria.meeting.app.helper;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.galvonex.log.Logger2;

public class MeetingService extends Service {
    private static final String TAG = MeetingService.class.getSimpleName();

    private static class LocalBinder extends Binder {


    }

    private LocalBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.d(TAG, "onCreate: ");
        binder = new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after the process is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.d(TAG, "onDestroy: ");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Logger2.d(TAG, "onTaskRemoved: ");
        // Marks the leave as local only, then destroys the MeetingManager session.
        MeetingManager.getInstance().setLocalLeaveOnly(true).destroy();
    }
}
