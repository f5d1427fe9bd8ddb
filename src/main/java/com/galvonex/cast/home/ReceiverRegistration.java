/*
 * Holds a broadcast receiver together with an intent filter so both can be handed around as one
 * value. Neither field is changed after construction.
 */
package com.galvonex.cast.home;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public class ReceiverRegistration {
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;

    public ReceiverRegistration(BroadcastReceiver receiver, IntentFilter intentFilter) {
        this.receiver = receiver;
        this.intentFilter = intentFilter;
    }

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    public IntentFilter getIntentFilter() {
        return intentFilter;
    }
}
