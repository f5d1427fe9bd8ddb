package com.galvonex.checkin.utils;

/**
 * The kind of check-in that a sign log line records: signing in at a place, signing out (outdoor
 * or photo), or an automatic (intelligent) check-in.
 */
public enum SignType {
    sign_in("sign_in"),
    sign_out("sign_out"),
    sign_intelligent("sign_intelligent");

    private final String value;

    SignType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
