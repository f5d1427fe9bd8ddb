/*
 * Default room-state listener whose three callbacks only write a debug log line, so subclasses
 * override just the events they handle.
 */
package com.galvonex.meeting.av.callback;

import android.util.Log;

/**
 * 房间状态回调的适配器
 */

public class RoomStateAdapter implements RoomStateListener {

    private static final String TAG = "m";

    @Override
    public void onRoomDestroy() {
        Log.d(TAG, "onRoomDestroy: ");
    }

    @Override
    public void onRoomDisconnect() {
        Log.d(TAG, "onRoomDisconnect: ");
    }

    @Override
    public void onNetworkConnected() {
        Log.d(TAG, "onNetworkConnected: ");
    }
}
