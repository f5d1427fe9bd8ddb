package com.melvenix.android.util;

import android.app.Activity;

/**
 * Readies a person picker that an app opened to share into a chat.
 */
public final class ShareAppHelper {

    private ShareAppHelper() {
    }

    /**
     * The share choice that the picker opens takes its persons from ContactManager, so a hand-over
     * left there by an earlier screen is dropped before the picker starts.
     */
    public static void prepare(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ContactManager.getInstance().clear();
    }
}
