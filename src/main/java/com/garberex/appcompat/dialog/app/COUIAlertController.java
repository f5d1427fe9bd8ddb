package com.garberex.appcompat.dialog.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.galvonex.utils.dialog.AlertController;

/**
 * The controller of a {@link COUIAlertDialog}: the app's {@link AlertController}, which also keeps
 * whether the dialog may be cancelled.
 */
public class COUIAlertController extends AlertController {
    private boolean cancelable = true;

    public COUIAlertController(Context context, DialogInterface dialog, Window window) {
        super(context, dialog, window);
    }

    /** Set by the dialog's setCancelable and setCanceledOnTouchOutside, whichever runs last. */
    public void setCancelableState(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** What a {@link COUIAlertDialog.Builder} collects, handed to the dialog's controller. */
    public static class COUIAlertParams extends AlertController.AlertParams {

        public COUIAlertParams(Context context) {
            super(context);
        }

        public void apply(AlertController controller) {
            a(controller);
        }
    }
}
