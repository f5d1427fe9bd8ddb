/*
 * Handles the delayed-connect broadcast and system time, date and time zone changes. Each one
 * posts a system event whose text comes from a string resource, then asks PushManager2 to check
 * the connection. The constant is on the left of each equals call, so an intent with no action
 * matches nothing and is ignored.
 */
package com.galvonex.imsdk.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.imsdk.ImSdkResources;
import com.galvonex.imsdk.push.PushManager2;

public class PushDelayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null) return;
        if ("com.melvenix.android.push.action.connet_delay".equals(intent.getAction())) {
            // The delayed-connect action posts the server_restart text; each time-related action
            // below posts its own resource text before the same connection check.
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
