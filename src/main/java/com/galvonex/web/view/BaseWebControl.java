/*
 * Builds and wires up a hosted web view: the constructor creates the event bridge, asks the
 * subclass for a client helper, a chrome hook and a settings wrapper, hands the bridge to both
 * helpers and lets the subclass bind them to the view. It then applies view-level setup and then
 * browser settings. Afterwards it acts as a facade: page, progress, message and result listeners
 * go to the two helpers, while JavaScript calls, downloads and viewport resets arrive through
 * private inner classes. Lifecycle calls (back, activity result, destroy) are passed to the chrome
 * delegate first, then to the bridge or the view.
 */
package com.galvonex.web.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.util.ActivityUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.ErrorListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.listener.EventListener;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.ReloadProvider;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.bridge.common.hybrid.HybridClient;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridConstants;
import com.galvonex.networksdk.config.ClientConfigProvider;
import com.dornemex.xuntong.lightapp.runtime.callback.ResultListener;
import com.alnedex.im.R;
import com.galvonex.log.Logger2;
import com.galvonex.utils.PathUtils;
import com.galvonex.web.chrome.WebChromeHelper;
import com.galvonex.web.client.WebClientHelperBase;
import com.galvonex.web.hybrid.WebDebugConfig;
import com.galvonex.web.hybrid.WebEventHandler;
import com.galvonex.web.hybrid.WebEventHandlerImpl;
import com.galvonex.web.hybrid.WebLogger;

public abstract class BaseWebControl<WV extends WebViewHost,
        WVC extends WebClientHelperBase.WebClientCallback,
        WVCC extends WebChromeHelper.WebChromeClientHook> implements WebControl<WV> {

    private static final String TAG = "a";
    private String mAppId;

    private WV webView;
    private WVC hybridClient;
    private WVCC pluginHost;

    private WebEventHandler webBridge;

    private WebViewSettings webSettings;

    protected Activity mActivity;

    /**
     * The order here is required: the bridge must exist before the helpers accept it, and settings
     * must exist before initView and initSettings use them. The abstract factory methods run
     * inside this constructor, before any subclass constructor body.
     */
    public BaseWebControl(Activity activity, WV webView) {
        this.mActivity = activity;
        this.webView = webView;
        this.webBridge = new WebEventHandlerImpl(activity, webView, this);

        hybridClient = createHybridClient();
        pluginHost = createPluginHost();

        webSettings = createSettings(webView);

        hybridClient.getClientHelper().accept(this.webBridge);
        pluginHost.getDelegate().accept(this.webBridge);

        bindComponents(webView, hybridClient, pluginHost);

        initView();
        initSettings();

        this.webBridge.addArgs(new ViewportResetListener());
    }

    private void initView() {
        //webview debug js 需要确保调试模式
        webSettings.setWebContentsDebuggingEnabled(AppAdminChecker.isWebViewRemoteDebugOpen());

        //移除掉js的hook
        webSettings.removeJavascriptInterface("accessibility");
        webSettings.removeJavascriptInterface("accessibilityTraversal");
        webSettings.removeJavascriptInterface("searchBoxJavaBridge_");
        //注入与js交互的对象，以产生与js的交互能力
        webSettings.addJavascriptInterface(new JsBridge(), "AndroidInterface");

        webSettings.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.bg1));

        webSettings.setDownloadListener(new DownloadHandler());

        webSettings.setWebViewClient(true,
                new LongClickListener(mActivity, (View) webView, webView, webSettings));

    }

    private void initSettings() {

        webSettings.setJavaScriptEnabled(true);
        // The client agent goes in front of the view's default agent, with a semicolon at the end;
        // for client agent "C" and default "D" the result is "CD;".
        webSettings.setUserAgentString(
                ClientConfigProvider.getUserAgent() + webSettings.getUserAgentString() + ";");

        WebLogger.logMessage("UserAgent = " + webSettings.getUserAgentString());

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(false);
        webSettings.applyDefaultSettings();
        webSettings.setDisplayZoomControls(false);

        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // NoSuchMethodError is caught so a host without this setting still finishes the rest of
        // the setup below.
        try {
            webSettings.setMediaPlaybackRequiresUserGesture(WebDebugConfig.getInstance().isMediaPlaybackRequiresUserGesture());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed HTTP content on HTTPS pages is never allowed.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setMinimumFontSize(8);
        webSettings.setMinimumLogicalFontSize(8);
        webSettings.setDefaultFontSize(16);
        webSettings.setDefaultFixedFontSize(13);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        // 1024 * 1024 * 10 = 10,485,760 bytes, a 10 MiB app cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
        final String appCachePath = PathUtils.getAppCachePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAppCacheEnabled(true);

        webSettings.setDatabaseEnabled(true);
        final String dbPath = PathUtils.getGeolocationPath();
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dbPath);
    }

    @NonNull
    @Override
    public final WV getWebView() {
        return webView;
    }

    @Override
    public final void setAppId(String appId) {
        // A null id is ignored, so the previous id and the helper's id both stay as they were.
        if (appId != null) {
            this.mAppId = appId;
            this.hybridClient.getClientHelper().setAppId(appId);
        }

    }

    @Nullable
    @Override
    public String getAppId() {
        return mAppId;
    }

    @Nullable
    @Override
    public final WebEventHandler create() {
        return webBridge;
    }


    @Override
    public final void onAttached(ErrorListener listener) {
        hybridClient.getClientHelper().onAttached(listener);
    }

    @Override
    public final void addEventListener(EventListener listener) {
    }

    @Override
    public final void register(ResultListener listener) {
        hybridClient.getClientHelper().setPageListener(listener);
    }

    @Override
    public final void setWebViewScrollChangedListener(ScrollListener scrollChangedListener) {
        webView.setWebViewScrollChangedListener(scrollChangedListener);
    }

    @Override
    public void setProgressListener(ProgressListener progressListener) {
        pluginHost.getDelegate().setProgressListener(progressListener);
    }

    @Override
    public void setJsMessageListener(JsMessageListener messageListener) {
        pluginHost.getDelegate().setJsMessageListener(messageListener);
    }

    @NonNull
    @Override
    public final HybridClient.Callback createHybridCallback() {
        return new HybridCallback();
    }

    /**
     * The chrome delegate sees the result before the bridge; false is returned in every case,
     * whatever either of them did.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        pluginHost.getDelegate().onActivityResult(requestCode, resultCode, data);
        webBridge.onActivityResult(requestCode, resultCode, data);
        return false;
    }

    @Override
    public void setCacheMode(int mode) {
        webSettings.setCacheMode(mode);
    }

    /**
     * Each call adds to the current agent, so calling twice with "X" leaves "X;X;" at the end.
     */
    @Override
    public void appendUserAgent(String agent) {
        webSettings.setUserAgentString(
                webSettings.getUserAgentString() + agent + ";");
        WebLogger.logMessage("after appendUserAgent，UserAgent = " + webSettings.getUserAgentString());
    }

    @Override
    public final void onDestroy() {
        // The view is taken out of its parent before it is destroyed; one try covers every step,
        // so an exception in any step skips the steps after it.
        try {
            if (webView instanceof View) {
                ViewGroup parent = (ViewGroup) ((View) webView).getParent();
                if (parent != null) {
                    parent.removeView((View) webView);
                }
            }

            pluginHost.getDelegate().onDestroy();
            webBridge.release();

            webView.stopLoading();
            webView.clearHistory();
            webView.destroy();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onBackPressed() {
        // The chrome delegate gets first refusal, for example to close an open overlay; only then
        // is web history used, and false tells the caller to handle back itself.
        if (pluginHost.getDelegate().onBackPressed()) {
            return true;
        }

        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    @NonNull
    @Override
    public WebViewSettings getWebSettings() {
        return webSettings;
    }

    protected abstract WebViewSettings createSettings(WV webViewHost);

    protected abstract void bindComponents(WV webViewHost, WVC hybridClient,
                                              WVCC pluginHost);

    protected abstract WVCC createPluginHost();

    protected abstract WVC createHybridClient();


    private class HybridCallback implements HybridClient.Callback {

        @Override
        public void onDataAvailable(HybridConstants constants) {
            Logger2.info(TAG, "onDataAvailable: " +
                    constants.getAppId() + "|" + constants.getFirstLoadUrl());
            setAppId(constants.getAppId());
            hybridClient.getClientHelper().setInterceptCallback(constants);
        }

        @Override
        public void loadUrl(String url) {
            webView.loadUrl(url);
        }
    }

    private class JsBridge {

        @JavascriptInterface
        public String call(final String message) {
            Logger2.info(TAG, "call: " + message);

            // Messages sent before an app id is set are dropped.
            if (StringUtils2.isEmpty(mAppId)) {
                return "";
            }

            // Posting moves parsing onto the view's thread; the call returns at once, so the page
            // gets no reply through the return value.
            webView.post(new Runnable() {

                @Override
                public void run() {
                    webBridge.parse(message);
                }
            });

            return "";
        }

    }

    private class ViewportResetListener implements ReloadProvider {

        @Override
        public void onViewportReset() {
            // Turns off the wide viewport set in initSettings, for the view's later layouts.
            webSettings.setUseWideViewPort(false);
        }
    }

    private class DownloadHandler implements DownloadCallback {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength, String extension) {
            try {
                // The download URL is handed to whichever app handles ACTION_VIEW; if none does,
                // startActivity throws, and the catch below skips the navigation steps.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        uri);
                mActivity.startActivity(intent);
                if (mActivity != null && webView != null) {
                    String refreshUrl = webView.getUrl();
                    // With no current URL there is no page left to show, so the activity closes
                    // unless it is the task's only screen.
                    if (refreshUrl == null) {
                        if (!mActivity.isTaskRoot()) {
                            mActivity.finish();
                        }
                    } else {
                        // Only when the download URL is the page just opened does the view step
                        // back; for url "u" and current url "u" it goes back if it has history, or
                        // otherwise finishes the activity when it is not the task root.
                        if (TextUtils.equals(url, refreshUrl)) {
                            if (webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                if (!mActivity.isTaskRoot()) {
                                    mActivity.finish();
                                }
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
