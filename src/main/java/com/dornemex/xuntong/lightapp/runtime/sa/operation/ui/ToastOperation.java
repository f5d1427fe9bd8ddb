/*
 * Shows the message from a JavaScript request as a short toast through the application context,
 * posted to the UI thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.ui;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.SafeToast;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ToastJsData;

public class ToastOperation extends BaseOperation2<ToastJsData> {

    @Override
    protected void handleData(final ToastJsData data) {
        // A null payload is ignored and no toast is shown.
        if (null == data) {
            return;
        }
        // Posting keeps the toast call on the UI thread, whatever thread handleData runs on.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                SafeToast.showShortToast(MelvenixApplication.getAppContext(), data.getMessage()
                );
            }
        });
    }
}
