package com.galvonex.alert;

/**
 * The answer to a request for the overlay ("display over other apps") permission.
 */
public class AlertPermission {

    public static class AlertCallback {

        public void onSuccess(boolean success, boolean allowShowTips) {
        }

        public void onFail() {
        }
    }
}
