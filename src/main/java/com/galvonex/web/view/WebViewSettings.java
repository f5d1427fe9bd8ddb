/*
 * One interface for web view configuration. BaseWebControl drives every method here except
 * getCookie, using it both while building the control and for later cache mode and user agent
 * changes.
 */
package com.galvonex.web.view;

import android.webkit.JavascriptInterface;

public interface WebViewSettings {

    void setJavaScriptEnabled(boolean flag);

    void removeJavascriptInterface(String interfaceName);

    @JavascriptInterface
    void addJavascriptInterface(Object object, String name);

    void setBuiltInZoomControls(boolean enabled);

    void setSupportZoom(boolean support);

    /**
     * 设置是否使用广泛的viewport
     */
    void setUseWideViewPort(boolean use);

    void setSavePassword(boolean save);

    void applyDefaultSettings();

    void setDisplayZoomControls(boolean enabled);

    void setAllowFileAccess(boolean allow);

    void setAllowFileAccessFromFileURLs(boolean flag);

    void setAllowUniversalAccessFromFileURLs(boolean flag);

    /**
     * Declared to throw NoSuchMethodError; BaseWebControl catches it and carries on with the
     * remaining settings.
     */
    void setMediaPlaybackRequiresUserGesture(boolean require) throws NoSuchMethodError;

    void setMixedContentMode(int mode);

    void setMinimumFontSize(int size);

    void setMinimumLogicalFontSize(int size);

    void setDefaultFontSize(int size);

    void setDefaultFixedFontSize(int size);

    void setLoadWithOverviewMode(boolean overview);

    void setDomStorageEnabled(boolean enabled);

    void setAppCacheMaxSize(long size);

    void setAppCachePath(String path);

    void setAppCacheEnabled(boolean enabled);

    void setDatabaseEnabled(boolean enabled);

    void setGeolocationDatabasePath(String path);

    void setGeolocationEnabled(boolean enabled);

    String getCookie(String url);

    void setDownloadListener(DownloadCallback callback);

    /**
     * BaseWebControl passes true together with its LongClickListener.
     */
    void setWebViewClient(boolean removeAccessibility, LongClickListener longClickListener);

    void setWebContentsDebuggingEnabled(boolean enable);

    void setBackgroundColor(int color);

    void setCacheMode(int mode);

    String getUserAgentString();

    /**
     * BaseWebControl always builds the new value from getUserAgentString, so these two must read
     * and write the same string.
     */
    void setUserAgentString(String ua);
}
