/*
 * Keeps one loading dialog at a time for the whole process and shows or dismisses it. Every show
 * path ends in showLoadingInternal, which calls createDialog to dismiss any visible dialog and
 * build a fresh non-cancelable one, then applies only the options passed as non-null. The activity
 * variants post the show to a main-looper Handler after a delay. dismissLoading and
 * dismissWithMessage first clear every pending post on that handler, so a delayed show that has
 * not fired yet is dropped.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.galvonex.common.res.ResourceIds;

import java.lang.ref.WeakReference;

public class LoadingDialogHelper {


    /**
     * Lazily created singleton. The dialog below is shared by every caller, so a show from one
     * screen replaces the visible dialog of another.
     */
    private static LoadingDialogHelper helper;

    private V9LoadingDialog loadingDialog;

    /**
     * Main-looper handler, used only for delayed activity shows and drained by both dismiss
     * methods.
     */
    private Handler handler;

    private LoadingDialogHelper() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static LoadingDialogHelper getInstance() {
        if (helper == null) {
            helper = new LoadingDialogHelper();
        }
        return helper;
    }

    public void showLoadingById(Context context, int stringId) {
        showLoading(context, context.getString(stringId));
    }

    public void showLoadingWithOptions(Context context, int stringId, boolean canCancel, boolean canceledonTouchOutside) {
        showLoadingWithFlags(context, context.getString(stringId), canCancel, canceledonTouchOutside);
    }

    /**
     * Returns the dialog just created, so the caller can keep a handle to it.
     */
    public V9LoadingDialog showLoading(Context context, String message) {

        showLoadingInternal(context, message, null, null, null, null);
        return loadingDialog;
    }

    public void showLoadingWithFlags(Context context, String message, boolean canCancel, boolean canceledonTouchOutside) {
        showLoadingInternal(context, message, canCancel, canceledonTouchOutside, null, null);
    }

    public void showLoadingOnDismiss(Context context, String message, boolean canCancel, boolean canceledonTouchOutside, DialogInterface.OnDismissListener onDismissListener) {
        showLoadingInternal(context, message, canCancel, canceledonTouchOutside, null, onDismissListener);
    }

    public void showLoadingOnCancel(Context context, String message, boolean canCancel, boolean canceledonTouchOutside, DialogInterface.OnCancelListener cancelListener) {
        showLoadingInternal(context, message, canCancel, canceledonTouchOutside, cancelListener, null);
    }

    /*
     * The names below are the ones callers use for the members above.
     */
    public void showLoading(Context context, String message, boolean canCancel, boolean canceledonTouchOutside) {
        showLoadingWithFlags(context, message, canCancel, canceledonTouchOutside);
    }

    public void show(Context context, String message) {
        showLoading(context, message);
    }

    public void show(Context context, String message, boolean canCancel, boolean canceledonTouchOutside) {
        showLoadingWithFlags(context, message, canCancel, canceledonTouchOutside);
    }

    public void show(Context context, String message, boolean canCancel, boolean canceledonTouchOutside, DialogInterface.OnDismissListener onDismissListener) {
        showLoadingOnDismiss(context, message, canCancel, canceledonTouchOutside, onDismissListener);
    }

    public void showCancelableLoading(Context context, String message, boolean canCancel, boolean canceledonTouchOutside, DialogInterface.OnCancelListener cancelListener) {
        showLoadingOnCancel(context, message, canCancel, canceledonTouchOutside, cancelListener);
    }

    public void dismiss() {
        dismissLoading();
    }

    public void showActivityLoading(Activity activity) {
        showActivityLoadingWithMessage(activity, null, false, false);
    }

    public void showActivityLoadingWithMessage(Activity activity, String message, boolean canCancel, boolean canceledonTouchOutside) {
        // Default delay of 300 ms. A dismiss within that time removes the post, and nothing is
        // shown.
        showActivityLoadingDelayed(activity, message, canCancel, canceledonTouchOutside, 300);
    }

    public void showActivityLoadingDelayed(Activity activity, String title, boolean canCancel, boolean canceledonTouchOutside, long delayTimeMills) {
        // Wrapped in ActivityRunnable so the pending post holds the activity only weakly. The show
        // is skipped if the activity has been collected or is finishing by the time the post runs.
        ActivityRunnable finishRunnable = new ActivityRunnable(activity) {
            @Override
            void onActivityReady(Activity activity) {
                showLoadingWithFlags(activity, title, canCancel, canceledonTouchOutside);
            }
        };
        handler.postDelayed(finishRunnable, delayTimeMills);
    }


    /**
     * Null Boolean and listener arguments mean "keep what createDialog set". The plain showLoading
     * therefore leaves the dialog non-cancelable and without listeners.
     */
    private void showLoadingInternal(Context context, String message, Boolean bcancel, Boolean bCanceledOnTouchOutside, DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener) {

        createDialog(context, message);

        if (bcancel != null) {
            loadingDialog.setCancelable(bcancel);
        }

        if (bCanceledOnTouchOutside != null) {
            loadingDialog.setCanceledOnTouchOutside(bCanceledOnTouchOutside);
        }

        if (cancelListener != null) {
            loadingDialog.setOnCancelListener(cancelListener);
        }

        if (dismissListener != null) {
            loadingDialog.setOnDismissListener(dismissListener);
        }

        // Failures from show(), such as a window whose activity is gone, are printed and
        // swallowed. In that case loadingDialog still points at the unshown dialog.
        try{
            loadingDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void createDialog(Context context, String message) {

        // Only a visible dialog is dismissed; one that was created but never shown is simply
        // replaced. Dismissing here also removes any pending delayed shows.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            dismissLoading();
        }
        this.loadingDialog = new V9LoadingDialog(context, ResourceIds.Style.v9DialogStyle);
        this.loadingDialog.setMessage(message);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.setCanceledOnTouchOutside(false);
    }

    public void dismissLoading() {
        try {
            // Removes all callbacks and messages on this handler, not only a single post.
            handler.removeCallbacksAndMessages(null);
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
                this.loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The reference is cleared even when dismiss throws or no dialog was showing, so
            // isShowing reports false afterwards.
            this.loadingDialog = null;
        }
    }

    public void dismissWithMessage(String message) {
        try {
            handler.removeCallbacksAndMessages(null);
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                // The dialog plays its finish animation and dismisses itself when the animation
                // ends. The helper drops its reference at once, so a later show builds a new
                // dialog without touching this one.
                this.loadingDialog.finishWithMessage(message);
                this.loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            this.loadingDialog = null;
        }
    }

    public boolean isShowing() {
        return this.loadingDialog != null && this.loadingDialog.isShowing();
    }

    /**
     * Runs onActivityReady only while the weakly held activity still exists and is not finishing.
     * Subclasses implement only that hook.
     */
    private static abstract class ActivityRunnable implements Runnable {
        private WeakReference<Activity> weakReference;

        public ActivityRunnable(Activity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public final void run() {
            if (weakReference != null && weakReference.get() != null && !weakReference.get().isFinishing()) {
                onActivityReady(weakReference.get());
            }
        }

        abstract void onActivityReady(Activity activity);
    }
}
