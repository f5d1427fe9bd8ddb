/*
 * Relays each call-state change, with its state code and number, to
 * TelephoneRecognitionReceiver.sendCallState using the application context, after the base-class
 * handling runs.
 */
package com.galvonex.telephone_rec;

import android.telephony.PhoneStateListener;

import com.galvonex.common.AppContext;

public class CallStateListener extends PhoneStateListener {
    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        TelephoneRecognitionReceiver.sendCallState(AppContext.getApplication(), state, phoneNumber);
    }
}
