package com.galvonex.dialogs.loading;

import android.content.Context;

import com.melvenix.android.util.V9LoadingDialog;

/**
 * Makes the app's loading dialog for a screen; the caller shows it.
 */
public final class LoadingDialogs {

    private LoadingDialogs() {
    }

    public static V9LoadingDialog create(Context context) {
        return new V9LoadingDialog(context);
    }
}
