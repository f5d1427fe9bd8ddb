package com.galvonex.contact.helper;

/**
 * Tells a caller how freely a number may be dialled: below 2 the call is confirmed first, from 2
 * on it is dialled at once. Nothing in the app stores a direct-dial setting, so every call is
 * confirmed.
 */
public class CallSettingHelper {

    public static final int CONFIRM_BEFORE_CALL = 0;

    private static final CallSettingHelper INSTANCE = new CallSettingHelper();

    public interface Callback {
        void onResult(int isGranted);
    }

    public static CallSettingHelper getInstance() {
        return INSTANCE;
    }

    public void check(Callback callback) {
        callback.onResult(CONFIRM_BEFORE_CALL);
    }
}
