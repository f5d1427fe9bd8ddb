/*
 * Does the same work as PushDelayReceiver in a separate receiver class. The delayed-connect action
 * and time, date or time zone changes each post a system event with text from a string resource,
 * then trigger a connection check. An intent with no action matches none of the branches.
 */
package com.galvonex.imsdk.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.imsdk.ImSdkResources;
import com.galvonex.imsdk.push.PushManager2;

public class RemotePushDelayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null) return;
        // The delayed-connect action uses the server_restart text; the time-related branches below
        // each use their own resource text.
        if ("com.melvenix.android.push.action.connet_delay".equals(intent.getAction())) {
            PushManager2.onSystemEvent(ResourceUtils.getStringById(ImSdkResources.StringResources.server_restart));
            PushManager2.checkConnection();
        } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction()))
        {
            PushManager2.onSystemEvent(ResourceUtils.getStringById(ImSdkResources.StringResources.tips_server));
            PushManager2.checkConnection();
        }
        else if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction()))
        {
            PushManager2.onSystemEvent(ResourceUtils.getStringById(ImSdkResources.StringResources.data_change));
            PushManager2.checkConnection();
        }
        else if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction()))
        {
            PushManager2.onSystemEvent(ResourceUtils.getStringById(ImSdkResources.StringResources.time_changed));
            PushManager2.checkConnection();
        }
    }
}
