/*
 * Stores two external-contact values in a private shared-preferences file through one lazily
 * created instance: updateChangeTime writes the change time text, and the static
 * setApplyChangeCount writes the application count through that same instance.
 */
package com.dornemex.eas.eclite.message.openserver;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/**
 * Keeps what the server's external-contact notices report: when the external contacts last
 * changed, and how many friend applications changed.
 */
public class ExtContactHelper {

    private static final String PREFS = "ext_contact";
    private static ExtContactHelper instance;

    private final SharedPreferences prefs;

    private ExtContactHelper(Context context) {
        // Holds the application context, so the instance does not keep alive whichever activity
        // first called getInstance.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot each create an instance; once one exists, the context
     * argument of later calls is ignored.
     */
    public static synchronized ExtContactHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ExtContactHelper(context);
        }
        return instance;
    }

    public void updateChangeTime(String changeTime) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        prefs.edit().putString("change_time", changeTime).apply();
    }

    public static void setApplyChangeCount(int count) {
        getInstance(MelvenixApplication.getContext()).prefs.edit()
                .putInt("apply_change_count", count).apply();
    }
}
