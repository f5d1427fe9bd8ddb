/*
 * Connects WebView chrome events to the hosting activity and its dialogs, permission checks and
 * media picker. Console output and progress are logged. JavaScript alert, confirm and prompt calls
 * are shown as dialogs whose results go back through the callback interfaces declared at the end.
 * Prompts are first offered to the WebEventHandler, so `accept` must be called before any prompt
 * arrives. Fullscreen custom views are added to the activity's web container and tracked in
 * `customView`. File chooser requests keep their WebView callback until the activity forwards
 * `onActivityResult` to `MediaPicker`, which reports back through the inner listener.
 */
package com.galvonex.web.chrome;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.DialogHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MediaPicker;
import com.galvonex.log.Logger2;
import com.galvonex.permission.CaptureConstants;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.web.hybrid.WebEventHandler;
import com.galvonex.web.hybrid.WebLogger;
import com.galvonex.web.ui.WebContainer;
import com.galvonex.web.view.JsMessageListener;
import com.galvonex.web.view.ProgressListener;

import java.util.List;

public class ChromeClientHelper implements WebChromeHelper {

    private static final String TAG = "b";

    /**
     * Pending single-file callback from `openFileChooser`; it is set to null once it has been
     * answered, so it gets at most one value.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending multi-file callback from `onShowFileChooser`; like `uploadMessage`, it is cleared
     * after it receives a value.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    /**
     * One listener instance is reused and installed on the picker before each launch.
     */
    private MediaPicker.PickCallback fileChooserListener = new FileChooserListener();
    private DialogHelper dialogHelper;
    private WebEventHandler jsHandler;
    private JsMessageListener titleListener;
    private ProgressListener progressListener;

    private CustomViewHiddenListener customViewCallback;
    /**
     * A non-null value means a fullscreen view is currently mounted in `customViewContainer`.
     */
    private View customView;
    private Activity activity;
    private MediaPicker fileChooser;

    private ViewGroup customViewContainer;
    private boolean fullscreenLocked = false;
    /**
     * Records whether the title bar was visible before a custom view hid it, so `hideCustomView`
     * restores only a bar that had been showing.
     */
    private boolean hadTitleBar = false;

    public ChromeClientHelper(Activity activity) {
        this.activity = activity;
        this.dialogHelper = new DialogHelper(activity);
        this.fileChooser = new MediaPicker(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void accept(WebEventHandler jsHandler) {
        this.jsHandler = jsHandler;
    }

    @Override
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void setJsMessageListener(JsMessageListener titleListener) {
        this.titleListener = titleListener;
    }

    public final boolean onConsoleMessage(String consoleMessage, int lineNumber, String sourceID) {
        WebLogger.logMessage(consoleMessage + " -- From line " + lineNumber + " of " + sourceID);
        return true;
    }

    /**
     * If location permissions are missing, they are requested with request code 100 and this
     * attempt is denied at once, so the page has to ask again after the user grants them.
     * Otherwise the user's choice in the dialog is passed on, and it is never remembered because
     * the third argument is false.
     */
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationCallback callback) {
        if (!ConfirmDialogUtils.hasPermissions(activity, CaptureConstants.LOCATION_PERMISSIONS)) {
            ConfirmDialogUtils.requestPermissions(activity, 100, CaptureConstants.LOCATION_PERMISSIONS);
            callback.invoke(origin, false, false);
            return;
        }
        dialogHelper.showConfirm(ResourceUtils.getStringFormatted(R.string.web_permission_request_tip, origin,
                ResourceUtils.getStringById(R.string.web_permission_request_tip_location)), new DialogHelper.DialogCallback() {
            @Override
            public void onResult(boolean flag, String str) {
                // origin, allow, remember
                callback.invoke(origin, flag, false);
            }
        });
    }

    /**
     * Returns false when the activity is not a WebContainer or has no container, which lets the
     * caller use its own handling. If a view is already shown, the new view is not added and its
     * callback is told right away that it is hidden.
     */
    public final boolean onShowCustomView(View view, CustomViewHiddenListener callback) {
        if (!(activity instanceof WebContainer)) {
            return false;
        }

        WebContainer container = (WebContainer) activity;
        if (container.getWebContainer() == null) {
            return false;
        }

        if (fullscreenLocked) {
            return true;
        }

        if (customView != null) {
            callback.onCustomViewHidden();
            return true;
        }

        if (activity instanceof MelveNixFragmentActivity) {
            // The visibility is read before the bar is hidden; reading it afterwards would always
            // give GONE.
            hadTitleBar = ((MelveNixFragmentActivity) activity).getTitleBar().getVisibility() == View.VISIBLE;
            ((MelveNixFragmentActivity) activity).getTitleBar().setVisibility(View.GONE);
        }

        customViewContainer = container.getWebContainer();
        customViewContainer.addView(view);

        customView = view;
        customViewCallback = callback;

        return true;
    }

    /**
     * Undoes `onShowCustomView` in reverse order: it restores the title bar, removes the view,
     * clears `customView` and then notifies the stored callback. When nothing is shown it does
     * nothing and still returns true.
     */
    public final boolean hideCustomView() {

        if (!(activity instanceof WebContainer)) {
            return false;
        }

        if (((WebContainer) activity).getWebContainer() == null) {
            return false;
        }

        if (fullscreenLocked) {
            return true;
        }

        if (customView == null) {
            return true;
        }

        if (activity instanceof MelveNixFragmentActivity && hadTitleBar) {
            ((MelveNixFragmentActivity) activity).getTitleBar().setVisibility(View.VISIBLE);
        }

        customViewContainer.removeView(customView);
        customView = null;

        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }

        return true;
    }

    /**
     * Always returns true, meaning the alert is handled here; the callback runs later, when the
     * dialog reports its result.
     */
    public final boolean onJsAlert(final String msg, final DialogResultCallback callback) {
        dialogHelper.showAlert(msg, new DialogHelper.DialogCallback() {
            @Override
            public void onResult(boolean flag, String input) {
                if (flag) {
                    callback.confirm();
                } else {
                    callback.cancel();
                }
            }
        });
        return true;
    }

    public final boolean onJsConfirm(final String msg, final DialogResultCallback callback) {

        dialogHelper.showConfirm(msg, new DialogHelper.DialogCallback() {
            @Override
            public void onResult(boolean flag, String str) {
                if (flag) {
                    callback.confirm();
                } else {
                    callback.cancel();
                }
            }
        });

        return true;
    }

    /**
     * Bridge messages travel through prompt. When `jsHandler.parse` accepts the message, the
     * prompt is confirmed with no value and no dialog is shown. Only other messages open a real
     * prompt dialog with `defVal` prefilled.
     */
    public final boolean onJsPrompt(final String msg, String defVal, final PromptResultCallback callback) {
        Logger2.info(TAG, "onJsPrompt\nmessage:" + msg);

        if (jsHandler.parse(msg)) {
            callback.confirm();
            return true;
        }

        dialogHelper.showPrompt(msg, defVal, new DialogHelper.DialogCallback() {
            @Override
            public void onResult(boolean flag, String input) {
                if (flag) {
                    callback.confirm(input);
                } else {
                    callback.cancel();
                }
            }
        });
        return true;
    }

    public final void onProgressChanged(int newProgress) {
        WebLogger.logMessage("onProgressChanged = " + newProgress);

        if (progressListener != null) {
            progressListener.onProgressChanged(newProgress);
        }
    }

    public final void onJsMessage(String msg) {
        if (titleListener != null) {
            titleListener.onJsMessage(msg);
        }
    }

    public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        Logger2.info(TAG, "openFileChooser: ");
        uploadMessage = uploadMsg;
        launchFileChooser(acceptType, false);
    }

    public final boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, String[] types, int mode) {
        Logger2.info(TAG, "onShowFileChooser: ");
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
        }
        uploadMessageArray = filePathCallback;
        launchFileChooser(types != null && types.length > 0 ? types[0] : null, mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
        return true;
    }

    private void launchFileChooser(String type, boolean multiPick) {
        // image/gif   any image    image/*
        // audio/amr   any audio    audio/*
        // video/3gp   any video    video/*
        // file/*      any file
        fileChooser.setCallback(fileChooserListener);
        if (TextUtils.isEmpty(type)) {
            fileChooser.showFileSourceDialog(false, multiPick);
        } else if (TextUtils.equals("file/*", type)) {
            fileChooser.showFileSourceDialog(false, multiPick);
        } else if (type.startsWith("video/")) {
            fileChooser.recordVideo(type.startsWith("video/*"));
        } else {
            fileChooser.showImageSourceDialog(false, multiPick);
        }
    }

    /**
     * Back is consumed only while a custom view is shown; that press closes the view and goes no
     * further.
     */
    @Override
    public boolean onBackPressed() {
        if (customView != null) {
            hideCustomView();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        dialogHelper.dismissDialog();
    }

    /**
     * The host activity must forward its results here, or pending upload callbacks are never
     * answered. The return value says whether the picker used the result.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        return fileChooser.onActivityResult(requestCode, resultCode, intent);
    }

    private class FileChooserListener implements MediaPicker.PickCallback {

        /**
         * The single-file callback gets only the first Uri, while the array callback gets every
         * picked Uri in order.
         */
        @Override
        public void onPicked(List<Uri> selectFiles) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(selectFiles.get(0));
                uploadMessage = null;
            }

            if (uploadMessageArray != null) {
                Uri[] results = selectFiles.toArray(new Uri[selectFiles.size()]);
                uploadMessageArray.onReceiveValue(results);
                uploadMessageArray = null;
            }
        }

        /**
         * Answers any callback still pending with null. After `onPicked` both fields are already
         * null, so no second value is delivered.
         */
        @Override
        public void onPickResult(boolean succByUser) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(null);
                uploadMessageArray = null;
            }
        }

        /**
         * Leaves the pending callbacks as they are. A pending array callback is answered with null
         * at the next `onShowFileChooser`.
         */
        @Override
        public void onPickFailed() {
        }
    }

    /**
     * 自定义视图，隐藏监听
     */
    public interface CustomViewHiddenListener {
        void onCustomViewHidden();
    }

    /**
     * 定位回调
     */
    public interface GeolocationCallback {
        /**
         * `allow` grants or denies `origin`. `retain` asks the WebView to remember that decision,
         * which this class never does.
         */
        void invoke(String origin, boolean allow, boolean retain);
    }

    /**
     * 处理alert/confirm对话框结果回调
     */
    public interface DialogResultCallback {
        void confirm();

        void cancel();
    }

    /**
     * 处理prompt对话框结果回调
     */
    public interface PromptResultCallback extends DialogResultCallback {
        /**
         * Carries the text the user typed. Prompts handled by the bridge use the inherited
         * `confirm()` with no value.
         */
        void confirm(String result);
    }
}
