/*
 * Defines the show/dismiss contract used by LoadingAsyncTask, with a dialog implementation and a
 * no-op one. DialogLoadingView holds at most one dialog in its field: showLoading creates it only
 * when the field is null and the activity is not finishing, and dismissLoading closes it and nulls
 * the field so a later show builds a fresh one.
 */
package com.dornemex.eas.eclite.ui.async;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.galvonex.utils.dialog.DialogUtils;

public interface LoadingView {
    /**
     * Shared stateless instance for callers that want no indicator.
     */
    LoadingView EMPTY = new EmptyLoadingView();

    void showLoading();

    void dismissLoading();

    class DialogLoadingView implements LoadingView {
        Activity activity;
        V9LoadingDialog dialog;

        public DialogLoadingView(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void showLoading() {
            // Built when absent; later calls do nothing while dialog is non-null, and dismissLoading
            // clears it.
            if (dialog == null && !ActivityUtils.isActivityFinishing(activity)) {
                dialog = DialogUtils.createLoadingDialog(activity, "");
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // A back press clears the dialog reference; returning false leaves the
                        // event unconsumed for the dialog's default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK)
                            dismissLoading();
                        return false;
                    }
                });
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }

        @Override
        public void dismissLoading() {
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared even if dismiss threw, so a later showLoading is not blocked.
                dialog = null;
            }
        }
    }

    class EmptyLoadingView implements LoadingView {
        @Override
        public void showLoading() {

        }

        @Override
        public void dismissLoading() {

        }
    }
}
