/*
 * Adapts the X5 engine's chrome callbacks to a shared ChromeClientHelper that does the real work.
 * Each override unpacks the X5 arguments into plain values and wraps X5 result objects such as
 * JsResult, JsPromptResult, geolocation and custom-view callbacks in the helper's own callback
 * interfaces, so the helper never touches X5 types. The helper is built once per client from the
 * activity, and getDelegate hands it out to other code.
 */
package com.galvonex.web.x5;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.galvonex.web.chrome.ChromeClientHelper;
import com.galvonex.web.chrome.WebChromeHelper;

public class X5WebChromeClient extends WebChromeClient implements WebChromeHelper.WebChromeClientHook {
    private ChromeClientHelper chromeHelper;

    public X5WebChromeClient(Activity activity) {
        chromeHelper = new ChromeClientHelper(activity);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The helper's return value decides whether the message counts as handled.
        return chromeHelper.onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
        // The X5 callback is wrapped so the helper can grant or refuse the location request later,
        // with the origin, allow and retain flags passed through unchanged.
        chromeHelper.onGeolocationPermissionsShowPrompt(origin, new ChromeClientHelper.GeolocationCallback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                callback.invoke(origin, allow, retain);
            }
        });
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // The engine's default full-screen handling runs only when the helper reports it did not
        // handle the view itself.
        if(chromeHelper.onShowCustomView(view, new X5CustomViewCallback(callback))){
            return;
        }
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        // Likewise, hiding falls back to the default only when the helper had nothing to hide.
        if(chromeHelper.hideCustomView()){
            return;
        }
        super.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult alertResult) {
        // The helper decides whether to show its own alert; its confirm and cancel calls settle
        // the page's pending JsResult.
        return chromeHelper.onJsAlert(message, new ChromeClientHelper.DialogResultCallback() {
            @Override
            public void confirm() {
                alertResult.confirm();
            }

            @Override
            public void cancel() {
                alertResult.cancel();
            }
        });
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult confirmResult) {
        return chromeHelper.onJsConfirm(message, new ChromeClientHelper.DialogResultCallback() {
            @Override
            public void confirm() {
                confirmResult.confirm();
            }

            @Override
            public void cancel() {
                confirmResult.cancel();
            }
        });
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult promptResult) {
        // The prompt callback exposes both confirm variants, with and without a value, so the
        // helper can answer the pending prompt either way.
        return chromeHelper.onJsPrompt(message, defaultValue, new ChromeClientHelper.PromptResultCallback() {
            @Override
            public void confirm(String result) {
                promptResult.confirm(result);
            }

            @Override
            public void confirm() {
                promptResult.confirm();
            }

            @Override
            public void cancel() {
                promptResult.cancel();
            }
        });
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The helper is told of progress after the engine's own handling has run.
        chromeHelper.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Every received page title is passed to the helper's onJsMessage.
        chromeHelper.onJsMessage(title);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // The capture argument is dropped; only the callback and the accept type reach the helper.
        chromeHelper.openFileChooser(valueCallback, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Only the accept types and the chooser mode are passed on from the chooser parameters.
        return chromeHelper.onShowFileChooser(filePathCallback, fileChooserParams.getAcceptTypes(), fileChooserParams.getMode());
    }

    @Override
    public WebChromeHelper getDelegate() {
        return chromeHelper;
    }

    /**
     * Bridges the helper's hidden-view notification back to the X5 custom-view callback the engine
     * supplied.
     */
    private static class X5CustomViewCallback implements ChromeClientHelper.CustomViewHiddenListener {

        private IX5WebChromeClient.CustomViewCallback customViewCallback;

        public X5CustomViewCallback(IX5WebChromeClient.CustomViewCallback customViewCallback) {
            this.customViewCallback = customViewCallback;
        }


        @Override
        public void onCustomViewHidden() {
            customViewCallback.onCustomViewHidden();
        }
    }
}
