/*
 * Shows toasts through SafeToast, taking either text or a string resource id. Toasts are short by
 * default and long in the two Long variants.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;

import com.melvenix.android.util.SafeToast;

public class ToastHelper {

    public static void showToast(Context context, CharSequence text) {
        SafeToast.showShortToast(context, text);
    }

    public static void showToastRes(Context context, int strId) {
        SafeToast.showShortToast(context, strId);
    }

    public static void showLongToast(Context context, CharSequence text) {
        SafeToast.showLongToast(context, text);
    }

    public static void showLongToastRes(Context context, int strId) {
        SafeToast.showLongToast(context, strId);
    }

    /**
     * show, showError and showErrorToast all end in the same short toast, so the error variants
     * look no different.
     */
    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void showError(Context context, String text) {
        showToast(context, text);
    }

    public static void showErrorToast(Context context, String text) {
        showToast(context, text);
    }
}
