package com.dornemex.xuntong.lightapp.runtime.sa.listener;

import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcasts that IntentListenerDispatcher fans out.
 */
public interface BroadcastReceiverListener {

    void onReceive(Context context, Intent intent);
}
