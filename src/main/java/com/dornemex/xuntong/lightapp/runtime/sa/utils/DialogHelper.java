/*
 * Shows alert, confirm and prompt dialogs on one Activity and turns each user action into one
 * DialogCallback.onResult call. Only one dialog is tracked at a time. Each show method first
 * cancels a dialog that is still on screen, which makes that dialog's listeners report to its own
 * callback. It then shows the new dialog unless the activity is finishing or destroyed. A button
 * click, cancel, back key or dismiss can each fire, and the callback's finished flag lets only the
 * first of them reach onResult.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.galvonex.utils.dialog.HookAlertDialog;

public class DialogHelper {

    private final Activity activity;
    /**
     * The dialog most recently shown, kept so the next show call or dismissDialog can cancel it;
     * it is not cleared when the dialog closes, so isShowing is checked before each use.
     */
    private AlertDialog dialog;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    public static abstract class DialogCallback {

        /**
         * Set by the first listener that reports; later listeners check it, so the dismiss event
         * that follows an OK click does not call onResult a second time with false. It is never
         * reset, so a callback instance serves one dialog.
         */
        boolean finished = false;

        public abstract void onResult(boolean ok, String value);
    }

    public void showAlert(String message, final DialogCallback callback) {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(this.activity);
        builder.setMessage(message);
        builder.setTitle("Alert");
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.finished = true;
                callback.onResult(true, null);
            }
        });
        builder.setOnCancelListener(new AlertDialog.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (!callback.finished) {
                    callback.finished = true;
                    callback.onResult(false, null);
                }
            }
        });
        builder.setOnKeyListener(new AlertDialog.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // if is back key
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!callback.finished) {
                        callback.finished = true;
                        callback.onResult(true, null);
                    }
                    // Returning false leaves the back key unhandled, so the cancelable dialog
                    // still closes and fires cancel and dismiss, which then find finished already
                    // set; every other key is consumed by returning true.
                    return false;
                }
                return true;
            }
        });
        builder.setOnDismissListener(new AlertDialog.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (callback != null && !callback.finished) {
                    callback.finished = true;
                    callback.onResult(false, null);
                }
            }
        });

        // Cancelling the previous dialog runs its cancel and dismiss listeners, so its caller
        // hears false before the new dialog appears.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.cancel();
        }

        // If the activity is going away, nothing is shown and this callback's onResult is never
        // called.
        if (this.activity.isDestroyed() || this.activity.isFinishing()) {
            return;
        }
        this.dialog = builder.show();
    }

    public void showConfirm(String message, final DialogCallback callback) {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(this.activity);
        builder.setMessage(message);
        builder.setTitle("Confirm");
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.finished = true;
                callback.onResult(true, null);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.finished = true;
                callback.onResult(false, null);
            }
        });
        builder.setOnCancelListener(new AlertDialog.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (!callback.finished) {
                    callback.finished = true;
                    callback.onResult(false, null);
                }
            }
        });
        builder.setOnKeyListener(new AlertDialog.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // if is back key
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!callback.finished) {
                        callback.finished = true;
                        callback.onResult(false, null);
                    }
                    return false;
                }
                return true;
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (callback != null && !callback.finished) {
                    callback.finished = true;
                    callback.onResult(false, null);
                }
            }
        });

        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.cancel();
        }

        if (this.activity.isDestroyed() || this.activity.isFinishing()) {
            return;
        }
        this.dialog = builder.show();
    }

    public void showPrompt(String message, String sdefault, final DialogCallback callback) {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(this.activity);
        builder.setMessage(message);
        final EditText editText = new EditText(this.activity);
        if (sdefault != null) {
            editText.setText(sdefault);
        }
        // The EditText is read only when OK is pressed, and its text, possibly empty, is passed as
        // value; every other outcome passes null.
        builder.setView(editText);
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String value = editText.getText().toString();
                callback.finished = true;
                callback.onResult(true, value);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.finished = true;
                callback.onResult(false, null);
            }
        });
        // There is no cancel or key listener here, so back-key and outside-touch cancellation
        // reach the caller only through this dismiss listener, as false.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (callback != null && !callback.finished) {
                    callback.finished = true;
                    callback.onResult(false, null);
                }
            }
        });

        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.cancel();
        }

        if (this.activity.isDestroyed() || this.activity.isFinishing()) {
            return;
        }
        this.dialog = builder.show();
    }

    /**
     * Uses cancel rather than dismiss, so the open dialog's cancel listener, where one is set,
     * reports false before its dismiss listener runs.
     */
    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.cancel();
        }
    }
}
