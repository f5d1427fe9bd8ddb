/*
 * Handles the broadcast sent after a home-screen shortcut is created; it only writes a debug log.
 */
package com.galvonex.checkin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvonex.log.Logger2;

/**
 * Desc 桌面快捷方式创建回调
 */

public class DAttendShortcutReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger2.d("DAttendReceiver","on short cut created");
	}
}
