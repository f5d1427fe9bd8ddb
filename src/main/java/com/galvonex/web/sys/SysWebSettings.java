/*
 * Implements the platform-neutral WebViewSettings interface on top of one system WebView and its
 * WebSettings. Most methods pass their argument straight to WebSettings. Some act on the WebView
 * itself (JavaScript interfaces, background colour, long-click and download listeners), and two
 * reach process-wide state: content debugging and cookies. The settings object is read once in the
 * constructor, so every call affects that one view.
 */
package com.galvonex.web.sys;

import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galvonex.web.view.DownloadCallback;
import com.galvonex.web.view.LongClickListener;
import com.galvonex.web.view.WebViewSettings;

public class SysWebSettings implements WebViewSettings {
    /**
     * Cached from webView.getSettings() at construction and never replaced, so it always belongs
     * to the same view.
     */
    private WebSettings webSettings;
    /**
     * Kept alongside the settings for the operations WebSettings does not offer, such as listeners
     * and JavaScript interfaces.
     */
    private WebView webView;

    public SysWebSettings(WebView webView) {
        this.webView = webView;
        this.webSettings = webView.getSettings();
    }

    @Override
    public void setJavaScriptEnabled(boolean enabled) {
        webSettings.setJavaScriptEnabled(enabled);
    }

    @Override
    public void setUserAgentString(String userAgentString) {
        webSettings.setUserAgentString(userAgentString);
    }

    @Override
    public String getUserAgentString() {
        return webSettings.getUserAgentString();
    }

    @Override
    public void setSupportZoom(boolean support) {
        webSettings.setSupportZoom(support);
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        webSettings.setBuiltInZoomControls(enabled);
    }

    @Override
    public void setUseWideViewPort(boolean use) {
        webSettings.setUseWideViewPort(use);
    }

    @Override
    public void setSavePassword(boolean save) {
        webSettings.setSavePassword(save);
    }

    @Override
    public void applyDefaultSettings() {
        // The only "default" applied is the NORMAL layout algorithm; every other setting keeps its
        // value until set explicitly.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    @Override
    public void setDisplayZoomControls(boolean enabled) {
        webSettings.setDisplayZoomControls(enabled);
    }

    @Override
    public void setAllowFileAccess(boolean allowed) {
        webSettings.setAllowFileAccess(allowed);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean allowed) {
        webSettings.setAllowFileAccessFromFileURLs(allowed);
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean allowed) {
        webSettings.setAllowUniversalAccessFromFileURLs(allowed);
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        webSettings.setMediaPlaybackRequiresUserGesture(require);
    }

    @Override
    public void setMixedContentMode(int mode) {
        // The mode is one of the WebSettings MIXED_CONTENT_* constants and is passed through
        // unchecked.
        webSettings.setMixedContentMode(mode);
    }

    @Override
    public void setMinimumFontSize(int size) {
        // Font sizes are in CSS pixels and are forwarded unchanged; WebSettings clamps them to its
        // own allowed range.
        webSettings.setMinimumFontSize(size);
    }

    @Override
    public void setMinimumLogicalFontSize(int size) {
        webSettings.setMinimumLogicalFontSize(size);
    }

    @Override
    public void setDefaultFontSize(int size) {
        webSettings.setDefaultFontSize(size);
    }

    @Override
    public void setDefaultFixedFontSize(int size) {
        webSettings.setDefaultFixedFontSize(size);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        webSettings.setLoadWithOverviewMode(overview);
    }

    @Override
    public void setDomStorageEnabled(boolean enabled) {
        webSettings.setDomStorageEnabled(enabled);
    }

    @Override
    public void setAppCacheMaxSize(long size) {
        webSettings.setAppCacheMaxSize(size);
    }

    @Override
    public void setAppCachePath(String appCachePath) {
        webSettings.setAppCachePath(appCachePath);
    }

    @Override
    public void setAppCacheEnabled(boolean enabled) {
        webSettings.setAppCacheEnabled(enabled);
    }

    @Override
    public void setDatabaseEnabled(boolean enabled) {
        webSettings.setDatabaseEnabled(enabled);
    }

    @Override
    public void setGeolocationEnabled(boolean enabled) {
        webSettings.setGeolocationEnabled(enabled);
    }

    @Override
    public void setGeolocationDatabasePath(String databasePath) {
        webSettings.setGeolocationDatabasePath(databasePath);
    }

    @Override
    public void setCacheMode(int mode) {
        // Expects a WebSettings LOAD_* cache-mode constant.
        webSettings.setCacheMode(mode);
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean enabled) {
        // This is a static WebView call, so it turns debugging on or off for every WebView in the
        // process, not only this one.
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    @Override
    public void removeJavascriptInterface(String interfaceName) {
        webView.removeJavascriptInterface(interfaceName);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // The object becomes visible to page JavaScript under the given name, starting from the
        // next page load.
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void setBackgroundColor(int color) {
        webView.setBackgroundColor(color);
    }

    @Override
    public void setWebViewClient(boolean enabled, LongClickListener clickListener) {
        // Installs clickListener as the view's long-click listener when enabled; otherwise it
        // clears the listener with null, so calling with false removes a listener set earlier.
        if (enabled) {
            webView.setOnLongClickListener(clickListener);
        } else {
            webView.setOnLongClickListener(null);
        }
    }

    @Override
    public void setDownloadListener(final DownloadCallback callback) {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Adds webView.getOriginalUrl(), read when the download starts, so the callback
                // learns which page started the download besides the five platform values.
                callback.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength, webView.getOriginalUrl());
            }
        });
    }

    @Override
    public String getCookie(String url) {
        // CookieManager is a process-wide singleton, so this reads the shared cookie store rather
        // than anything tied to this view.
        return CookieManager.getInstance().getCookie(url);
    }
}
