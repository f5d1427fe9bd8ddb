/*
 * Supplies the system-WebView pieces of BaseWebControl: settings, the web client, the chrome
 * client, and how they are attached to the view. The base class works with neutral interfaces, and
 * each override casts back to the Sys* types. So this delegate must only be given objects it
 * created itself, or a ClassCastException is thrown. The chrome client is a FullscreenChromeClient
 * only when the activity is a WebContainer whose getWebContainer() is non-null, and a plain
 * SysLightAppWebViewChromeClient otherwise.
 */
package com.galvonex.web.sys;

import android.app.Activity;

import com.galvonex.web.chrome.WebChromeHelper;
import com.galvonex.web.client.WebClientHelperBase;
import com.galvonex.web.ui.WebContainer;
import com.galvonex.web.view.BaseWebControl;
import com.galvonex.web.view.WebViewHost;
import com.galvonex.web.view.WebViewSettings;

public class SysWebViewDelegate extends BaseWebControl {

    @Override
    protected WebViewSettings createSettings(WebViewHost webViewHost) {
        // The cast holds because this delegate is constructed with a SysWebView.
        return createWebSettings((SysWebView) webViewHost);
    }

    @Override
    protected void bindComponents(WebViewHost webViewHost, WebClientHelperBase.WebClientCallback client, WebChromeHelper.WebChromeClientHook chromeClient) {
        bindClients(
                (SysWebView) webViewHost,
                (SysWebViewClient) client,
                (SysLightAppWebViewChromeClient) chromeClient
        );
    }

    @Override
    protected WebChromeHelper.WebChromeClientHook createPluginHost() {
        return createDefaultChromeClient();
    }

    @Override
    protected WebClientHelperBase.WebClientCallback createHybridClient() {
        return createDefaultWebViewClient();
    }

    public SysWebViewDelegate(Activity activity, SysWebView webView) {
        super(activity, webView);
    }

    protected void bindClients(
            SysWebView webView,
            SysWebViewClient webViewClient,
            SysLightAppWebViewChromeClient chromeClient
    ) {
        // Each setter replaces any client set earlier on the view.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
    }

    protected SysWebViewClient createDefaultWebViewClient() {
        return new SysWebViewClient(mActivity);
    }

    protected SysLightAppWebViewChromeClient createDefaultChromeClient() {
        // Both conditions must hold. A WebContainer activity that returns null still gets the
        // plain client, whose custom views go straight to the platform default.
        if (mActivity instanceof WebContainer
                && ((WebContainer) mActivity).getWebContainer() != null) {
            return new FullscreenChromeClient(mActivity);
        }
        return new SysLightAppWebViewChromeClient(mActivity);
    }

    protected WebViewSettings createWebSettings(SysWebView webView) {
        return new SysWebSettings(webView);
    }

}
