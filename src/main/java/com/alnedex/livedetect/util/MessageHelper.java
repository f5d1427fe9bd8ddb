/*
 * Shows short messages as a single long Toast, cancelling any earlier one so messages replace
 * rather than queue.
 */
package com.alnedex.livedetect.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows the liveness screen's messages, one at a time.
 */
public class MessageHelper {
    private final Activity activity;
    private Toast toast;

    public MessageHelper(Activity activity) {
        this.activity = activity;
    }

    public void showMessage(final String message) {
        // Posted to the UI thread so it can be called from any thread, such as the camera's frame
        // callbacks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    /**
     * Cancels the visible message so it does not outlive the screen.
     */
    public void onDestroy() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
