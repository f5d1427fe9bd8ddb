package com.melvenix.android.service.binderpool;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.service.remote.IRemoteWebView;
import com.galvonex.web.ui.WebLauncher;

/**
 * Hands out the web view service by code. Code 0 is the web view; it runs in this process and
 * opens pages through WebLauncher. Other codes have no service and get null.
 */
public class BinderPool {

    public static final int CODE_REMOTE_WEBVIEW = 0;

    public interface BinderCallback<T> {
        void onBinderReady(T binder);
    }

    private static final IRemoteWebView REMOTE_WEBVIEW = new IRemoteWebView() {
        @Override
        public void loadUrl(String appId, String title, String url, String params) {
            WebLauncher.openAppUrl(MelvenixApplication.getContext(), appId, url);
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> void queryBinder(int code, BinderCallback<T> callback) {
        if (callback == null) {
            return;
        }
        callback.onBinderReady(code == CODE_REMOTE_WEBVIEW ? (T) REMOTE_WEBVIEW : null);
    }
}
