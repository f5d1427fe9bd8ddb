package com.dornemex.eas.eclite.message.openserver;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;

/**
 * Takes the date until which the user's network-change notice stands, once per date.
 */
public class UserNetworkNoticeSender {

    private final String expDate;

    public UserNetworkNoticeSender(String expDate) {
        this.expDate = expDate;
    }

    /**
     * Stores the date when it differs from the one already taken; returns whether it did.
     */
    public boolean send(String date) {
        String value = TextUtils.isEmpty(date) ? expDate : date;
        if (TextUtils.isEmpty(value) || TextUtils.equals(value, AppPrefs.getUserNetworkChangeTime())) {
            return false;
        }
        AppPrefs.setUserNetworkChangeTime(value);
        return true;
    }
}
