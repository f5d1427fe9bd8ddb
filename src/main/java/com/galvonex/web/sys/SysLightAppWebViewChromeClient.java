/*
 * Adapts each system WebView chrome callback to the platform-neutral ChromeClientHelper. Platform
 * result objects (JsResult, JsPromptResult, GeolocationPermissions.Callback) are wrapped in small
 * anonymous callbacks, so the helper answers the page without touching android.webkit types.
 * Progress and title events go to the platform first and then to the helper. Permission requests
 * are handed to WebDebugConfig rather than to the helper. The helper is also exposed through
 * getDelegate for callers that hold only the hook interface.
 */
package com.galvonex.web.sys;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galvonex.log.Logger2;
import com.galvonex.web.chrome.ChromeClientHelper;
import com.galvonex.web.chrome.WebChromeHelper;
import com.galvonex.web.hybrid.WebDebugConfig;

import java.util.Arrays;

/**
 * Forwards the system WebView chrome callbacks to {@link ChromeClientHelper}.
 */
public class SysLightAppWebViewChromeClient extends WebChromeClient implements WebChromeHelper.WebChromeClientHook {
    /**
     * Created once per client and shared with subclasses, which route their custom-view handling
     * through the same instance.
     */
    protected ChromeClientHelper chromeHelper;

    public SysLightAppWebViewChromeClient(Activity activity) {
        chromeHelper = new ChromeClientHelper(activity);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only the message text, line and source id are passed on. The helper's boolean becomes
        // the platform result, where true marks the message as handled.
        return chromeHelper.onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // Bridges the helper's decision back to WebView: origin, allow and retain are forwarded
        // unchanged to the platform callback.
        chromeHelper.onGeolocationPermissionsShowPrompt(origin, new ChromeClientHelper.GeolocationCallback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                callback.invoke(origin, allow, retain);
            }
        });
    }


    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // When this returns true, the helper owns the dialog and must eventually call confirm or
        // cancel, or the page's JavaScript stays blocked waiting for the alert.
        return chromeHelper.onJsAlert(message, new ChromeClientHelper.DialogResultCallback() {
            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        });
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // Same contract as onJsAlert: cancel maps to the page's confirm() returning false.
        return chromeHelper.onJsConfirm(message, new ChromeClientHelper.DialogResultCallback() {
            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        });
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // The prompt callback has two confirm forms. confirm(String) returns the user's text to
        // the page, while the no-argument form confirms without supplying a value.
        return chromeHelper.onJsPrompt(message, defaultValue, new ChromeClientHelper.PromptResultCallback() {
            @Override
            public void confirm(String inputReturned) {
                result.confirm(inputReturned);
            }

            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        });
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The helper is told after the platform default runs, with progress in the 0 to 100 range
        // WebView reports.
        chromeHelper.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Each page title change is passed to the helper as a JS message, so pages can signal the
        // native side by setting document.title.
        chromeHelper.onJsMessage(title);
    }

    /**
     * The one- and two-argument overloads chain down to the three-argument form with null
     * defaults, so every variant ends in the same helper call.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        openFileChooser(valueCallback, null);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        openFileChooser(valueCallback, acceptType, null);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // The capture hint is dropped; only the callback and accept type reach the helper.
        chromeHelper.openFileChooser(valueCallback, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // FileChooserParams accessors exist only from API 21. Otherwise the helper gets null
        // accept types and mode 0.
        if (Build.VERSION.SDK_INT >= 21) {
            return chromeHelper.onShowFileChooser(filePathCallback, fileChooserParams.getAcceptTypes(), fileChooserParams.getMode());
        } else {
            return chromeHelper.onShowFileChooser(filePathCallback, null, 0);
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        Logger2.debug("onPermissionRequest", "onPermissionRequest: " + Arrays.toString(request.getResources()));
        // The request is not granted or denied here; WebDebugConfig decides, using the helper's
        // activity as the context.
        WebDebugConfig.getInstance().handlePermissionRequest(chromeHelper.getActivity(), request);
    }

    @Override
    public WebChromeHelper getDelegate() {
        return chromeHelper;
    }

}
