/*
 * Loads a light-app page by first requesting an access ticket for the current appId and urlParams,
 * then opening the returned URL in the web view. load() starts a fresh series of ticket requests
 * through the inner TicketRequester, which retries failed requests up to a fixed attempt limit. On
 * success the response's title colors and extra config are applied, and a workbench verification
 * step may take over loading. destroy() cancels the outstanding network request by its stored id.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.LoadingDialogHelper;
import com.oppo.im.ttverify.IMWorkbenchManager;
import com.oppo.im.ttverify.IWorkInterface;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.CanceledException;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppAccessReq;
import com.galvonex.web.hybrid.WebLogger;
import com.galvonex.web.view.WebControl;

public class LightAppPageLoader extends BaseWebPresenter {

    /**
     * Overwritten by every enqueue, including retries, so destroy() cancels only the most recent
     * request.
     */
    private String requestId;
    private TicketRequester ticketRequester = new TicketRequester();

    public LightAppPageLoader(Activity activity, WebControl webView, UrlListener urlListener, LoadListener loadListener, ResultCallback resultListener) {
        super(activity, webView, urlListener, loadListener, resultListener);
    }

    /**
     * Does nothing unless isReady() is true; otherwise it resets the attempt counter before the
     * first request.
     */
    @Override
    public void load() {
        if (isReady()) {
            ticketRequester.restartAsk();
        }
    }

    public void destroy() {
        if (!TextUtils.isEmpty(requestId)) {
            NetManager.getInstance().cancel(requestId);
        }
    }

    private class TicketRequester {

        /**
         * Counts attempts in the current series; restartAsk() zeroes it, and each askTicket() call
         * adds one.
         */
        private int requestCount = 0;

        void restartAsk() {
            requestCount = 0;
            askTicket();
        }

        /**
         * With the limit of 3, the sequence is: request 1 fails (count 1), retry; request 2 fails
         * (count 2), retry; request 3 fails (count 3), so the result is reported as false.
         */
        boolean isOvertime() {
            return requestCount >= 3;
        }

        void askTicket() {
            requestCount++;
            WebLogger.logMessage("Ready ask ticket,and appId = " + appId
                    + ",requestTime = " + requestCount + ", urlParams = " + urlParams);
            LightAppAccessReq req = new LightAppAccessReq(new Response.ResponseCallback<LightAppAccessReq.LightAppAccessParam>() {

                @Override
                protected void onSuccess(LightAppAccessReq.LightAppAccessParam res) {
                    handleResult(res);
                }

                protected void handleResult(final LightAppAccessReq.LightAppAccessParam res) {
                    if (LoadingDialogHelper.getInstance().isShowing()) {
                        LoadingDialogHelper.getInstance().dismiss();
                    }
                    // An empty ticket URL falls back to the raw urlParams.
                    String url = res.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        url = urlParams;
                    }
                    final String finalUrl = url;
                    WebLogger.logMessage("Ask ticket is success,and url = " + url);
                    LightAppPageLoader.this.loadListener.onReceivedTitle(res.getTitlePbColor());
                    controller.onUrlChanged(res.getTitleBgColor());
                    LightAppPageLoader.this.controller.onWebViewReady();
                    report();
                    // When the parsed config's webCache flag is set, the web view is switched to
                    // LOAD_NO_CACHE.
                    WebParams.WebConfig webConfig = WebParams.WebConfig.parseConfig(Uri.parse(finalUrl), appId, res.getExtraParam());
                    if (webConfig.webCache) {
                        webView.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    }
                    // Stays false unless verification reports work-app mode, in which case the
                    // direct load below is skipped and loading is left to jumpToUrl().
                    boolean isAppWorkMode = false;
                    if (IMWorkbenchManager.isNeedVerify(webConfig.sensitiveFlag, webConfig.verifyInterval)) {
                        IWorkInterface iWorkInterface = new IWorkInterface() {
                            @Override
                            public void jumpToUrl() {
                                webView.getWebView().loadUrl(finalUrl);
                                controller.parseUrl(finalUrl);
                            }

                            @Override
                            public void finish() {
                                FoldUtils.doNotFinishHomeActivity(getActivity());
                            }
                        };
                        // stop here when the url was handed off to another app
                        if (AppSchemeHandler.jumpToOtherApp2(getActivity(), url, appId)) {
                            // Returning here skips verification and the direct page load.
                            Logger2.debug("im-web", "jumpToOtherApp");
                            return;
                        }
                        // If verification throws, isAppWorkMode stays false, so the page is still
                        // loaded directly below.
                        try {
                            isAppWorkMode = new IMWorkbenchManager().verifyWorkApp(getActivity(), webConfig.sensitiveFlag,
                                    webConfig.verifyInterval, iWorkInterface);
                        } catch (Exception e) {
                            Logger2.error(e);
                        }
                    }
                    if (!isAppWorkMode) {
                        Logger2.info("im-web finalRealUrl = " + finalUrl);
                        webView.getWebView().loadUrl(finalUrl);
                        controller.parseUrl(finalUrl);
                    }
                }

                @Override
                protected void onFail(NetworkException ex) {
                    WebLogger.logMessage("Ask ticket is fail,appId="+appId+",exception="+ex.getMessage());
                    // Cancellation, as triggered by destroy(), ends the series without retrying or
                    // reporting a result.
                    if (ex instanceof CanceledException) {
                        WebLogger.logMessage("Ask ticket is cancel");
                        return;
                    }
                    // With no appId and an http(s) urlParams, the URL is loaded directly instead
                    // of retrying.
                    if (TextUtils.isEmpty(appId) && !TextUtils.isEmpty(urlParams) && urlParams.startsWith("http")){
                        WebLogger.logMessage("Ask ticket is fail,but url = " + urlParams);
                        webView.getWebView().loadUrl(urlParams);
                        controller.parseUrl(urlParams);
                    } else {
                        // Every other failure either retries through askTicket(), which increments
                        // the count, or reports false once three attempts have been made.
                        if (isOvertime()) {
                            WebLogger.logMessage("Ask ticket is fail,overtime");
                            resultCallback.setResult(false);
                        } else {
                            WebLogger.logMessage("Ask ticket is fail,retry");
                            askTicket();
                        }
                    }
                }
            });
            req.setAppid(appId);
            req.setUrlParam(urlParams);
            // The enqueued request's id is kept so that destroy() can cancel it.
            requestId = NetManager.getInstance().enqueue(req);
        }
    }

}
