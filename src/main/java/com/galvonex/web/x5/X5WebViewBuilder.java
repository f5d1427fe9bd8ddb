/*
 * Supplies the X5-specific pieces that BaseWebControl asks for: a settings wrapper, a web view
 * client, a chrome client, and the step that attaches both clients to the view. The overrides cast
 * their arguments to the X5 types, so they only work with a view and clients created by this same
 * class. Subclasses can replace the client or settings objects by overriding the protected factory
 * methods.
 */
package com.galvonex.web.x5;

import android.app.Activity;

import com.galvonex.web.chrome.WebChromeHelper;
import com.galvonex.web.client.WebClientHelperBase;
import com.galvonex.web.view.BaseWebControl;
import com.galvonex.web.view.WebViewHost;
import com.galvonex.web.view.WebViewSettings;

public class X5WebViewBuilder extends BaseWebControl {
    public X5WebViewBuilder(Activity activity, X5WebView webView) {
        super(activity, webView);
    }

    @Override
    protected WebViewSettings createSettings(WebViewHost view) {
        return createX5ViewHandler((X5WebView) view);
    }

    @Override
    protected void bindComponents(WebViewHost view, WebClientHelperBase.WebClientCallback pluginClient, WebChromeHelper.WebChromeClientHook pluginChrome) {
        // The casts assume the clients came from newWebViewClient and newChromeClient; objects of
        // any other type would raise a ClassCastException here.
        bindClients((X5WebView) view, (X5WebViewClient) pluginClient, (X5WebChromeClient)pluginChrome);
    }

    @Override
    protected WebChromeHelper.WebChromeClientHook createPluginHost() {
        return newChromeClient();
    }

    @Override
    protected WebClientHelperBase.WebClientCallback createHybridClient() {
        return newWebViewClient();
    }

    /**
     * Both clients are attached to the same view, so page events and chrome events reach their
     * helpers for this one page.
     */
    protected void bindClients(X5WebView webView, X5WebViewClient client, X5WebChromeClient chromeClient) {
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
    }

    protected X5WebViewClient newWebViewClient(){
        return new X5WebViewClient(mActivity);
    }

    protected X5WebChromeClient newChromeClient(){
        return new X5WebChromeClient(mActivity);
    }

    protected WebViewSettings createX5ViewHandler(X5WebView view) {
        return new WebSettingsWrapper(view);
    }
}
