/*
 * Static helpers that each build one face-flow dialog on the given activity, attach the caller's
 * listener or data where the dialog takes one, and show it at once.
 */
package com.galvonex.face.util;

import android.app.Activity;

import com.galvonex.face.callback.ResultListener;
import com.galvonex.face.widget.dialog.FaceEnrollTipDialog;
import com.galvonex.face.widget.dialog.FaceOpTimeoutDialog;
import com.galvonex.face.widget.dialog.FaceSetSuccessDialog;
import com.galvonex.face.widget.dialog.FaceUploadAlertDialog;

/**
 * Description :各种对话框管理类
 */
public class FaceDialogs {

    /**
     * 显示注册入库界面
     */
    public static void showEnrollTip(Activity activity, ResultListener listener) {
        FaceEnrollTipDialog dialog = new FaceEnrollTipDialog(activity);
        dialog.setListener(listener);
        dialog.show();
    }

    /**
     * The content string is handed to the dialog as its image URL.
     */
    public static void showUploadAlert(Activity activity, String content, ResultListener listener) {
        FaceUploadAlertDialog dialog = new FaceUploadAlertDialog(activity);
        dialog.setImageUrl(content);
        dialog.setListener(listener);
        dialog.show();
    }

    /**
     * The enrollment time is handed to the dialog before show. It has no result listener, so callers get no
     * callback when it closes.
     */
    public static void showSetSuccess(Activity activity, long delayMills) {
        FaceSetSuccessDialog dialog = new FaceSetSuccessDialog(activity);
        dialog.setRegisterTime(delayMills);
        dialog.show();
    }

    /**
     * Used when the check times out; the listener gets the dialog's result code, and
     * FaceRecognizeActivity finishes on 100.
     */
    public static void showOpTimeout(Activity activity, ResultListener listener) {
        FaceOpTimeoutDialog dialog = new FaceOpTimeoutDialog(activity);
        dialog.setListener(listener);
        dialog.show();
    }

}
