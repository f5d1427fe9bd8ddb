package com.galvonex.imsdk.mars.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Woken by the IM service when a push could not reach the client; asks the client to connect
 * again (IMClient listens for ACTION_TRY_CONNECT), handing on the service's code.
 */
public class DummyBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_TRY_CONNECT = "com.galvonex.imsdk.mars.service.DummyIntentService.please_try_connect_im";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent tryConnect = new Intent(ACTION_TRY_CONNECT);
        tryConnect.setPackage(context.getPackageName());
        tryConnect.putExtra("code", intent.getIntExtra("code", -1));
        context.sendBroadcast(tryConnect);
    }
}
