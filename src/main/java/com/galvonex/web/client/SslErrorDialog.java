/*
 * Handles navigation and network events for a web view of type T: URL loading decisions, page
 * start and finish, request interception, error reporting and SSL error prompts. A URL is checked
 * first against LocalResourceLoader and the WebEventHandler set through accept, and only then
 * handed to an external app. Page events go to the ResultListener, and storage script is injected
 * for appId. HTTP-style error codes of 400 to 599 are reported through LightAppErrorReportModel,
 * which registers this object in the constructor. For an SSL error, the event is tracked and the
 * user then chooses in a dialog that cannot be cancelled.
 */
package com.galvonex.web.client;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;

import com.melvenix.android.ui.model.app.LightAppErrorReportModel;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.callback.ResultListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsInjector;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.BridgeWebView;
import com.alnedex.im.R;
import com.galvonex.AppConfig;
import com.galvonex.log.Logger2;
import com.galvonex.utils.Md5Utils;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.web.hybrid.AssetLoader;
import com.galvonex.web.hybrid.LocalResourceLoader;
import com.galvonex.web.hybrid.ResponseInterceptor;
import com.galvonex.web.hybrid.WebDebugConfig;
import com.galvonex.web.hybrid.WebEventHandler;
import com.galvonex.web.hybrid.WebLogger;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SslErrorDialog<T extends View> implements WebViewController {

    private final String TAG = getClass().getSimpleName();

    private Activity activity;
    private ResultListener pageListener;
    private WebEventHandler jsHandler;
    /**
     * Used only to prefix log lines and to add "X5" to the SSL tracking string.
     */
    private boolean x5Enabled;
    private String appId;

    private LightAppErrorReportModel errorReporter = new LightAppErrorReportModel();
    /**
     * Applied to a code's decimal text with find, so only the start is anchored: 404 and 500
     * match, 302 and -2 do not, and 4000 also matches.
     */
    private Pattern mPattern = Pattern.compile("^[4,5]{1}[0-9]{2}");

    SslErrorDialog(Activity activity, boolean x5Enabled) {
        this.activity = activity;
        this.x5Enabled = x5Enabled;
        // Registers this instance with the reporter before any error can be reported through it.
        errorReporter.register(this);
    }

    @Override
    public void accept(WebEventHandler jsHandler) {
        this.jsHandler = jsHandler;
    }

    public void onLoadResource(String url) {
        log("onLoadResource: ");
        // jsHandler must be set through accept before any resource loads, because it is used
        // without a null check; the parse result is ignored.
        jsHandler.parse(url);
    }

    public boolean shouldOverrideUrlLoading(T view, String url, String webUrl) {
        log("shouldOverrideUrlLoading url = " + url + "\n webViewUrl = " + webUrl);

        // The checks run in order: a null URL lets the view proceed, a local resource or a URL
        // consumed by a BridgeWebView's handler is taken over, web, content and file URLs load
        // normally, and any other scheme goes to an external app.
        if (url == null) {
            return false;
        }

        if (LocalResourceLoader.getInstance().isLocalResource(url)) {
            return true;
        }

        if (view instanceof BridgeWebView && jsHandler.parse(url)) {
            return true;
        }

        // "http" also covers "https".
        if (url.startsWith("http") || url.startsWith("content:") || url.startsWith("file:")) {
            return false;
        }

        try {
            // In mixed mode only schemes whitelisted by WebDebugConfig are launched; otherwise any
            // scheme, such as "tel:123", is sent as an ACTION_VIEW intent.
            if (AppConfig.isMixed()) {
                URI uri = URI.create(url);
                if (WebDebugConfig.getInstance().isWhiteScheme(uri.getScheme())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            Logger2.info(TAG, e.getMessage());
        }
        // Returns true for any non-web scheme, even when no intent was started or the launch
        // failed, so the view never tries to load it.
        return true;
    }

    public void onPageStarted(T view, String url) {
        WebLogger.logMessage("onPageStarted " + url);

        log("onPageStarted url:" + url);

        if (pageListener != null) {
            pageListener.onFinished(url);
        }

        // The unconditional cast needs the view to be a BridgeWebView; storage is injected for
        // appId on both page start and page finish.
        JsInjector.injectStorageForUrl((BridgeWebView) view, appId);
    }

    public void onPageFinished(T view, String url) {
        WebLogger.logMessage("onPageFinished " + url);

        log("onPageFinished url:" + url);

        if (pageListener != null) {
            pageListener.onFailed(url);
        }

        JsInjector.injectStorageForUrl((BridgeWebView) view, appId);
    }

    public void doUpdateVisitedHistory(T view, String url, boolean isReload) {
        log("doUpdateVisitedHistory url:" + url);

        if (pageListener != null) {
            pageListener.onUpdated(url);
        }
    }

    public <WRR> WRR shouldInterceptRequest(boolean wrRequest, String url, ResponseInterceptor<WRR> interceptor) {
        log("shouldInterceptRequest: " + wrRequest);
        // Local per-app resources take priority over bundled assets; the result is null when
        // neither loader has the URL.
        WRR localResp = LocalResourceLoader.getInstance().loadLocalResource(url, appId, interceptor);
        if (localResp != null) {
            return localResp;
        }

        return AssetLoader.getInstance().loadAsset(url, interceptor);
    }

    public void onReceiveError(String url, int errorCode, String description, boolean codeUpdated, boolean mainFrameError) {
        // Errors on the main frame are ignored on API levels below 23.
        if (mainFrameError && Build.VERSION.SDK_INT < 23) {
            return;
        }

        Matcher matcher = mPattern.matcher(errorCode + "");
        if (matcher.find()) {
            errorReporter.report(errorCode + "", appId, Me.get().openId, description == null ? "" : description);
        }
    }

    public void onReceivedHttpError(Uri url, int statusCode) {
        WebLogger.logMessage("onReceivedHttpError,url =  " + url.getHost() + " , statusCode = " + statusCode);
        Matcher matcher = mPattern.matcher(statusCode + "");
        if (matcher.find()) {
            errorReporter.report(statusCode + "", appId, Me.get().openId, url != null ? url.toString() : "");
        }
    }

    public void onReceivedSslError(Context context, String url, int primaryError, final SslDecisionCallback callback) {
        String flag = x5Enabled ? "X5" : "";
        // For example, with X5 enabled this gives "X5WebView-onReceivedSslError/<md5 of the
        // default phone>/<url>".
        String trackError = String.format("%sWebView-onReceivedSslError/%s/%s", flag, Md5Utils.md5Hex(Me.get().defaultPhone), url);
        WebLogger.logMessage("onReceivedSslError,url= " + url + " ,primaryError=" + primaryError + " ,trackError=" + trackError);
        TrackUtils.reportError(trackError);

        int resId;
        // Each known SslError constant gets its own message; any other value falls back to the
        // generic certificate message.
        switch (primaryError) {
            case SslError.SSL_NOTYETVALID:
                resId = R.string.error_ssl_not_yet_valid;
                break;
            case SslError.SSL_EXPIRED:
                resId = R.string.error_ssl_expired;
                break;
            case SslError.SSL_IDMISMATCH:
                resId = R.string.error_ssl_idmismatch;
                break;
            case SslError.SSL_UNTRUSTED:
                resId = R.string.error_ssl_untrusted;
                break;
            case SslError.SSL_DATE_INVALID:
                resId = R.string.error_ssl_date_invalid;
                break;
            case SslError.SSL_INVALID:
                resId = R.string.error_ssl_invalid;
                break;
            default:
                resId = R.string.error_ssl_cert_invalid;
                break;
        }

        HookAlertDialog.Builder builder = new HookAlertDialog.Builder(context);
        // The dialog cannot be cancelled, so the user must choose: continue calls proceed and
        // cancel calls cancel.
        builder.setTitleResId(R.string.error_ssl).setCancelableFlag(false).setMessageResId(resId)
                .setPositiveButtonResId(R.string.error_ssl_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.proceed();
                    }
                }).setNegativeButtonResId(R.string.error_ssl_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.cancel();
            }
        }).create().show();
    }

    private void log(String msg) {
        // Lines read like "true|onPageStarted url:..." when X5 is enabled.
        Logger2.info(TAG, x5Enabled + "|" + msg);
    }

    @Override
    public void setPageListener(ResultListener listener) {
        this.pageListener = listener;
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }


    public interface SslDecisionCallback {
        void proceed();

        void cancel();
    }
}
