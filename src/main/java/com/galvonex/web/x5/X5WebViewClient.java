/*
 * Adapts the SDK's WebViewClient callbacks to a shared WebClientHelper, which handles page
 * tracking, URL overrides, request interception, load errors and SSL decisions. Each callback
 * forwards its arguments to the helper and, where the helper gives no decision, falls back to the
 * superclass. The responseInterceptor lets the helper build this SDK's WebResourceResponse type
 * and set its headers without knowing that type. getClientHelper exposes the same helper through
 * WebViewClientHook.
 */
package com.galvonex.web.x5;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.galvonex.web.client.SslErrorDialog;
import com.galvonex.web.client.WebClientHelper;
import com.galvonex.web.client.WebClientHelperBase;
import com.galvonex.web.client.WebViewClientHook;
import com.galvonex.web.hybrid.ResponseInterceptor;

import java.io.InputStream;
import java.util.Map;

public class X5WebViewClient extends WebViewClient implements WebViewClientHook {
    private WebClientHelper<WebView> clientHelper;
    /**
     * Factory passed into every shouldInterceptRequest call; the helper uses it to create
     * responses of the SDK's type and attach headers to them.
     */
    private ResponseInterceptor<WebResourceResponse> responseInterceptor = new ResponseInterceptor<WebResourceResponse>(){
        @Override
        public WebResourceResponse create(String mimeType, String encoding, InputStream content) {
            return new WebResourceResponse(mimeType, encoding, content);
        }

        @Override
        public void addHeaders(WebResourceResponse response, Map<String, String> headers) {
            response.setResponseHeaders(headers);
        }
    };

    public X5WebViewClient(Activity context) {
        clientHelper = new WebClientHelper<WebView>(context, true);
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
        clientHelper.onLoadResource(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // A true answer from the helper, given the target URL and the URL currently loaded, stops
        // the load; otherwise the superclass decides.
        if(clientHelper.shouldOverrideUrlLoading(webView, url, webView.getUrl())){
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        // The helper sees page start before the superclass, while on finish it runs after the
        // superclass.
        clientHelper.onPageStarted(webView, url);
        super.onPageStarted(webView, url, bitmap);
    }


    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        clientHelper.onPageFinished(webView, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        clientHelper.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // The boolean is false for this URL-only overload and true for the request-based ones; a
        // null response from the helper lets the SDK load the resource normally.
        WebResourceResponse resp = clientHelper.shouldInterceptRequest(false, url, responseInterceptor);
        return resp != null ? resp : super.shouldInterceptRequest(webView, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        WebResourceResponse resp = clientHelper.shouldInterceptRequest(true, request.getUrl().toString(), responseInterceptor);
        return resp != null ? resp : super.shouldInterceptRequest(webView, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request, Bundle bundle) {
        WebResourceResponse resp = clientHelper.shouldInterceptRequest(true, request.getUrl().toString(), responseInterceptor);
        return resp != null ? resp : super.shouldInterceptRequest(webView, request, bundle);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // This older callback has no request object, so main-frame is passed as true and the last
        // flag as false.
        clientHelper.onReceiveError(webView.getUrl(), errorCode, failingUrl, true, false);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError webResourceError) {
        super.onReceivedError(webView, request, webResourceError);
        // Main-frame comes from the request here. The failing URL is the request's own URL.
        clientHelper.onReceiveError(webView.getUrl(), webResourceError.getErrorCode(), request.getUrl().toString(), request.isForMainFrame(), true);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
        super.onReceivedHttpError(webView, request, response);
        // Only the request URL and the HTTP status code are passed on.
        clientHelper.onReceivedHttpError(request.getUrl(), response.getStatusCode());
    }

    @Override
    public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError sslError) {
        // The superclass is not called, so the handler is left for the helper's callback to
        // resolve through proceed or cancel; it is final so the anonymous callback can hold it.
        clientHelper.onReceivedSslError(webView.getContext(), webView.getUrl(), sslError.getPrimaryError(), new SslErrorDialog.SslDecisionCallback() {
            @Override
            public void proceed() {
                handler.proceed();
            }

            @Override
            public void cancel() {
                handler.cancel();
            }
        });
    }

    @Override
    public WebClientHelperBase getClientHelper() {
        return clientHelper;
    }
}
