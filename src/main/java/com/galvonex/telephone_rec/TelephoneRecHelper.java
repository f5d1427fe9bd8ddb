package com.galvonex.telephone_rec;

import android.os.SystemClock;

/**
 * Remembers when the user last dialled out from the app, so that the next call state can be told
 * apart from an incoming call.
 */
public class TelephoneRecHelper {
    private static long outgoingCallAt;

    public static void markOutgoingCall() {
        outgoingCallAt = SystemClock.elapsedRealtime();
    }
}
