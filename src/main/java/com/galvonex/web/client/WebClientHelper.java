/*
 * Extends the base client handling in two ways. A request that neither the local nor the asset
 * loader serves falls back to HybridInterceptorHelper. Host-lookup and timeout errors are passed
 * on to an ErrorListener attached through onAttached, after the base class has done its own
 * reporting.
 */
package com.galvonex.web.client;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.ErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridConstants;
import com.galvonex.log.Logger2;
import com.galvonex.web.hybrid.HybridInterceptorHelper;
import com.galvonex.web.hybrid.ResponseInterceptor;
import com.galvonex.web.hybrid.WebLogger;

public class WebClientHelper<T extends View> extends SslErrorDialog<T> implements WebClientHelperBase {

    private static final String TAG = "a";


    /**
     * Fallback loader for requests; its configuration comes from setInterceptCallback.
     */
    private HybridInterceptorHelper interceptor = new HybridInterceptorHelper();
    private ErrorListener errorReporter2;

    public WebClientHelper(Activity activity, boolean x5) {
        super(activity, x5);
    }

    @Override
    public <WRR> WRR shouldInterceptRequest(boolean override, String url, ResponseInterceptor<WRR> interceptor) {
        WebLogger.logMessage("shouldInterceptRequest,fromWebResourceRequest = " + override + " url = " + url + " begin");

        // The base loaders are tried first, and the hybrid interceptor only when they return null;
        // the result may still be null.
        WRR webResources = super.shouldInterceptRequest(override, url, interceptor);
        if (webResources == null) {
            webResources = this.interceptor.loadResource(url, interceptor);
        }

        WebLogger.logMessage("shouldInterceptRequest,fromWebResourceRequest = " + override + " url = " + url + " ," +
                "and webResourceResponse is " + (webResources == null ? "empty" : "exits"));
        return webResources;
    }

    @Override
    public void onReceiveError(String url, int errorCode, String description, boolean codeUpdated, boolean mainFrameError) {
        Logger2.debug(TAG, "onReceiveError: " + errorCode + "|" + description);
        WebLogger.logMessage("onReceiveError,url=" + url + " ,errorCode=" + errorCode);
        super.onReceiveError(url, errorCode, description, codeUpdated, mainFrameError);

        // onError fires only when a listener is attached, the URL is non-null and equal to the
        // description, codeUpdated is true, and the code is a timeout or host lookup, e.g.
        // ERROR_HOST_LOOKUP with description equal to the URL.
        boolean goneByError = errorCode == android.webkit.WebViewClient.ERROR_TIMEOUT || errorCode == android.webkit.WebViewClient.ERROR_HOST_LOOKUP;
        if (errorReporter2 != null && url != null && TextUtils.equals(url, description) && goneByError && codeUpdated) {
            errorReporter2.onError(errorCode, description);
        }
    }

    @Override
    public void onAttached(ErrorListener listener) {
        this.errorReporter2 = listener;
    }

    @Override
    public void setInterceptCallback(HybridConstants callback) {
        interceptor.applyConfig(callback);
    }
}
