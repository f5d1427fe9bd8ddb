package com.galvonex.telephone_rec;

import android.content.Context;

/**
 * Starts call recognition in the process that holds the IM service: the call-state listener is
 * registered once, and each state change reaches TelephoneRecognitionReceiver.
 */
public class TelephoneRecManager {

    public static void init(Context context) {
        TelephonePermissionHelper.init(context);
    }
}
