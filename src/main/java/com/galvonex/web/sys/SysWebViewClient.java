/*
 * Adapts the platform WebView's client callbacks onto a shared WebClientHelper, so page, resource,
 * error and SSL events from the system WebView reach helper logic that is generic over the view
 * type. Each override either forwards to the helper and then falls back to the default
 * WebViewClient behaviour, or runs the default first and then informs the helper. Request
 * interception goes through the helper, which builds responses via the ResponseInterceptor field;
 * that field supplies the platform-specific WebResourceResponse construction and header setting.
 * The helper is created once per client from the Activity and can be reached through
 * getClientHelper.
 */
package com.galvonex.web.sys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvonex.web.client.SslErrorDialog;
import com.galvonex.web.client.WebClientHelper;
import com.galvonex.web.client.WebClientHelperBase;
import com.galvonex.web.client.WebViewClientHook;
import com.galvonex.web.hybrid.ResponseInterceptor;

import java.io.InputStream;
import java.util.Map;

public class SysWebViewClient extends WebViewClient implements WebViewClientHook {
    private WebClientHelper<WebView> clientHelper;
    /**
     * Lets the generic helper build and decorate platform WebResourceResponse objects without
     * knowing the WebView type; it is passed on every shouldInterceptRequest call.
     */
    private ResponseInterceptor<WebResourceResponse> responseInterceptor = new ResponseInterceptor<WebResourceResponse>() {
        @Override
        public WebResourceResponse create(String mimetype, String encoding, InputStream responseStream) {
            return newResponse(mimetype, encoding, responseStream);
        }

        @Override
        public void addHeaders(WebResourceResponse response, Map<String, String> allResponseHeadersMap) {
            putResponseHeaders(response, allResponseHeadersMap);
        }

        // Replaces the response's header map with the given map rather than merging into it.
        public void putResponseHeaders(WebResourceResponse response, Map<String, String> allResponseHeadersMap) {
            response.setResponseHeaders(allResponseHeadersMap);
        }

        public WebResourceResponse newResponse(String mimetype, String encoding, InputStream responseStream) {
            return new WebResourceResponse(mimetype, encoding, responseStream);
        }
    };

    public SysWebViewClient(Activity activity) {
        clientHelper = new WebClientHelper<>(activity, false);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        clientHelper.onLoadResource(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A true result from the helper consumes the navigation; otherwise the default decision
        // applies. The current page URL is passed so the helper can compare it with the target.
        if (clientHelper.shouldOverrideUrlLoading(view, url, view.getUrl())) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The helper runs before the default handling here, unlike the other page callbacks, which
        // call super first.
        clientHelper.onPageStarted(view, url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        clientHelper.onPageFinished(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        clientHelper.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The first argument tells the helper this came from the URL-only overload; a null result
        // means not intercepted, and the default loading is used.
        WebResourceResponse response = clientHelper.shouldInterceptRequest(false, url, responseInterceptor);
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Below API 21 the helper is skipped and only the default handling runs.
        if (Build.VERSION.SDK_INT >= 21) {
            WebResourceResponse response = clientHelper.shouldInterceptRequest(true, request.getUrl().toString(), responseInterceptor);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    // Android 6.0 以上(包含 6.0)，错误回调建议使用 onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // This overload has no request object, so it reports the error as main-frame (true) and
        // marks it as coming from the old callback (false).
        clientHelper.onReceiveError(view.getUrl(), errorCode, failingUrl, true, false);
    }

    // Android 6.0 以上(包含 6.0)，错误回调建议使用这个方法
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (Build.VERSION.SDK_INT >= 23) {
            // Only from API 23 does this overload forward to the helper; request.getUrl() is passed
            // as the failing URL.
            clientHelper.onReceiveError(view.getUrl(), error.getErrorCode(), request.getUrl().toString(), request.isForMainFrame(), true);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (Build.VERSION.SDK_INT >= 21) {
            // Only the status code and request URL reach the helper; the response body is not
            // inspected.
            clientHelper.onReceivedHttpError(request.getUrl(), errorResponse.getStatusCode());
        }
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        // The default handling is not invoked, so the load waits until the callback calls proceed
        // or cancel on the handler. The helper receives only the primary error code and the page
        // URL.
        clientHelper.onReceivedSslError(view.getContext(), view.getUrl(), error.getPrimaryError(), new SslErrorDialog.SslDecisionCallback() {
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
        // Exposes the helper through the hook interface as its base type, so callers are not tied
        // to the WebView-specific generic type.
        return clientHelper;
    }
}
