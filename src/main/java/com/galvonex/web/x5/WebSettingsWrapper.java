/*
 * Adapts a Tencent X5 WebView to the app's WebViewSettings interface, so callers can configure the
 * browser without touching X5 types. Most calls are forwarded unchanged to the WebSettings object
 * taken from the view at construction. Script interfaces, background color, touch and download
 * listeners go to the WebView itself, while debugging and cookie lookup use static or singleton X5
 * entry points. Nothing is cached or checked here, so each setting takes effect as X5 applies it.
 */
package com.galvonex.web.x5;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.galvonex.web.view.DownloadCallback;
import com.galvonex.web.view.LongClickListener;
import com.galvonex.web.view.WebViewSettings;

public class WebSettingsWrapper implements WebViewSettings {
	/**
	 * Read once in the constructor; every settings call below writes to this same instance.
	 */
	private WebSettings webSettings;
	private WebView webView;
	
	/**
	 * The view must be non-null, since its settings are fetched right away.
	 */
	public WebSettingsWrapper(WebView webView){
		this.webView = webView;
		webSettings = this.webView.getSettings();
	}
	
	@Override
	public void setJavaScriptEnabled(boolean flag){
		webSettings.setJavaScriptEnabled(flag);
	}
	@Override
	public void setUserAgentString(String agent){
		webSettings.setUserAgentString(agent);
	}
	@Override
	public String getUserAgentString(){
		return webSettings.getUserAgentString();
	}
	
	@Override
	public void setSupportZoom(boolean enabled) {
		webSettings.setSupportZoom(enabled);
	}
	@Override
	public void setBuiltInZoomControls(boolean enabled){
		webSettings.setBuiltInZoomControls(enabled);
	}
	@Override
	public void setUseWideViewPort(boolean enabled) {
		webSettings.setUseWideViewPort(enabled);
	}
	@Override
	public void setSavePassword(boolean enable){
		webSettings.setSavePassword(enable);
	}
	@Override
	public void applyDefaultSettings(){
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
	}
	
	@Override
	public void setDisplayZoomControls(boolean enabled) {
		webSettings.setDisplayZoomControls(enabled);
	}
	@Override
	public void setAllowFileAccess(boolean allow) {
		webSettings.setAllowFileAccess(allow);
	}
	@Override
	public void setAllowFileAccessFromFileURLs(boolean flag){
		webSettings.setAllowFileAccessFromFileURLs(flag);
	}
	@Override
	public void setAllowUniversalAccessFromFileURLs(boolean flag){
		webSettings.setAllowUniversalAccessFromFileURLs(flag);
	}
	@Override
	public void setMediaPlaybackRequiresUserGesture(boolean require){
		webSettings.setMediaPlaybackRequiresUserGesture(require);
	}
	/**
	 * The integer is passed through without range checking, so its meaning is left entirely to X5.
	 */
	@Override
	public void setMixedContentMode(int mode) {
		webSettings.setMixedContentMode(mode);
	}
	@Override
	public void setMinimumFontSize(int minTextSize){
		webSettings.setMinimumFontSize(minTextSize);
	}
	@Override
	public void setMinimumLogicalFontSize(int minLogicalFontSize) {
		webSettings.setMinimumLogicalFontSize(minLogicalFontSize);
	}
	@Override
	public void setDefaultFontSize(int defaultFontSize) {
		webSettings.setDefaultFontSize(defaultFontSize);
	}
	@Override
	public void setDefaultFixedFontSize(int defaultFixedFontSize){
		webSettings.setDefaultFixedFontSize(defaultFixedFontSize);
	}
	
	@Override
	public void setLoadWithOverviewMode(boolean overview) {
		webSettings.setLoadWithOverviewMode(overview);
	}
	
	@Override
	public void setDomStorageEnabled(boolean enableStorage){
		webSettings.setDomStorageEnabled(enableStorage);
	}
	@Override
	public void setAppCacheMaxSize(long appCacheMaxSize) {
		webSettings.setAppCacheMaxSize(appCacheMaxSize);
	}
	@Override
	public void setAppCachePath(String appCachePath) {
		webSettings.setAppCachePath(appCachePath);
	}
	@Override
	public void setAppCacheEnabled(boolean appCacheEnabled) {
		webSettings.setAppCacheEnabled(appCacheEnabled);
	}
	@Override
	public void setDatabaseEnabled(boolean databaseEnabled){
		webSettings.setDatabaseEnabled(databaseEnabled);
	}
	@Override
	public void setGeolocationEnabled(boolean enabled){
		webSettings.setGeolocationEnabled(enabled);
	}
	@Override
	public void setGeolocationDatabasePath(String databasePath) {
		webSettings.setGeolocationDatabasePath(databasePath);
	}
	@Override
	public void setCacheMode(int cacheMode) {
		webSettings.setCacheMode(cacheMode);
	}
	/**
	 * This is a static call on WebView, so it is not tied to the view this wrapper holds.
	 */
	@Override
	public void setWebContentsDebuggingEnabled(boolean enabled){
		WebView.setWebContentsDebuggingEnabled(enabled);
	}
	@Override
	public void removeJavascriptInterface(String interfaceName){
		webView.removeJavascriptInterface(interfaceName);
	}
	@Override
	public void addJavascriptInterface(Object obj, String interfaceName){
		webView.addJavascriptInterface(obj, interfaceName);
	}
	@Override
	public void setBackgroundColor(int color){
		webView.setBackgroundColor(color);
	}
	/**
	 * Enabling sets the callback as the view's touch listener; disabling passes null, which
	 * removes whatever touch listener the view had, including one set elsewhere.
	 */
	@Override
	public void setWebViewClient(final boolean enabled, LongClickListener callback) {
		if(enabled){
			webView.setOnTouchListener(callback);
		}else{
			webView.setOnTouchListener(null);
		}
	}
	
	@Override
	public void setDownloadListener(final DownloadCallback callback){
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
					callback.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength, webView.getOriginalUrl());
			}
		});
	}
	
	@Override
	public String getCookie(String url) {
		return CookieManager.getInstance().getCookie(url);
	}
}
