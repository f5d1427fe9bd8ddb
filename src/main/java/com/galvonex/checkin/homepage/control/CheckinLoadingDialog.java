package com.galvonex.checkin.homepage.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * The one waiting dialog of a sign request: showing it again replaces the one on screen, and
 * dismiss closes whichever is showing.
 */
public class CheckinLoadingDialog {

    public interface OnCancelListener {
        void onCancel();
    }

    private static ProgressDialog dialog;

    /**
     * @param cancelable whether back may close the dialog; listener is told when it does
     */
    public static void show(Activity activity, int textRes, boolean cancelable, final OnCancelListener listener) {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(textRes));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
