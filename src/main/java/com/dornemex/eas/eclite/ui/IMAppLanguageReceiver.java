/*
 * Passes the broadcast's "new_language" string extra to NetManager.setSession; the value is null
 * when the extra is absent.
 */
package com.dornemex.eas.eclite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvonex.networksdk.network.NetManager;

public class IMAppLanguageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String newLang = intent.getStringExtra("new_language");
        NetManager.getInstance().setSession(newLang);
    }
}
