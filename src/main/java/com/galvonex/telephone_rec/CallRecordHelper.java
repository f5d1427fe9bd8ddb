package com.galvonex.telephone_rec;

/**
 * The dial mark under the name that the contact card uses; see TelephoneRecHelper.
 */
public class CallRecordHelper {

    public static void markCalling() {
        TelephoneRecHelper.markOutgoingCall();
    }
}
