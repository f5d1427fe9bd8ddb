package com.galvonex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/**
 * Keeps the update time of the newest notice dialog the server announced.
 */
public class NoticeDialogHelper {

    private static final NoticeDialogHelper INSTANCE = new NoticeDialogHelper();

    public static NoticeDialogHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true when updateTime is newer than the last one taken, and takes it.
     */
    public boolean checkNotice(long updateTime) {
        SharedPreferences prefs = MelvenixApplication.getContext()
                .getSharedPreferences("notice_dialog", Context.MODE_PRIVATE);
        if (updateTime <= prefs.getLong("update_time", 0)) {
            return false;
        }
        prefs.edit().putLong("update_time", updateTime).apply();
        return true;
    }
}
