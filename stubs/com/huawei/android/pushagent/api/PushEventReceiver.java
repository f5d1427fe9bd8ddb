// Stand-in for the Huawei push SDK (a push service, not rebuilt). There is no Huawei push service
// here, so no broadcast reaches the app's receiver; the hooks stay as the app overrides them.
package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] bytes, Bundle extras) {
        return false;
    }

    public void onToken(Context context, String token, Bundle extras) {
    }
}
