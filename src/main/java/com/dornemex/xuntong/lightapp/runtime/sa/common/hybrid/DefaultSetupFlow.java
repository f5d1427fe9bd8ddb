/*
 * Turns the outcomes of a hybrid setup into a URL load on the main thread. onAvailable hands the
 * data item to the listener and then loads its first URL, onSetupFromNet loads the URL it is
 * given, and onSetupError loads the first URL only when it starts with "http". Every load goes
 * through loadUrl2, which merges the constructor's urlParam into the path before passing it to the
 * listener's loadUrl. getAssetInfo supplies no asset info.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melvenix.android.domain.AssetZipInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridConstants;
import com.galvonex.log.Logger2;
import com.galvonex.web.hybrid.WebLogger;

public class DefaultSetupFlow implements SetupCallback {
    protected SetupListener listener;
    /**
     * Each callback posts its work through this handler, so the listener is always called on the
     * main looper.
     */
    protected Handler mUiHandler = new Handler(Looper.getMainLooper());

    private String urlParam;

    public DefaultSetupFlow(SetupListener listener, String urlParam) {
        this.listener = listener;
        this.urlParam = urlParam;
    }

    public String getUrlParam() {
        return urlParam;
    }

    @Override
    public void onSetupError(int errorCode, final String error, final HybridConstants info) {
        Logger2.error("DefaultSetupFlow", "onSetupError " + error);
        mUiHandler.post(new Runnable() {
            public void run() {
                // Nothing is loaded on error unless the info carries a first URL beginning with
                // "http".
                if (info != null && !TextUtils.isEmpty(info.getFirstLoadUrl()) && (info.getFirstLoadUrl().startsWith("http"))) {
                   loadUrl2(info.getFirstLoadUrl());
                   WebLogger.logMessage(".onSetupError,firstLoadPath=" + info.getFirstLoadUrl());
                }
            }
        });
    }

    @Override
    public void onAvailable(final HybridConstants dataItem) {
        mUiHandler.post(new Runnable() {
            public void run() {
                // The listener receives the data item before the URL load is requested.
                listener.onDataAvailable(dataItem);
                String path = dataItem.getFirstLoadUrl();
                DefaultSetupFlow.this.loadUrl2(path);
                Logger2.writeToChannel("hybrid", "onAvailable dataItem = " + dataItem.getAppId() + " | ver = " + dataItem.getVersion() + " | firstLoadPath = " + dataItem.getFirstLoadUrl());
            }
        });
    }

    @Override
    public void onSetupFromNet(final String url, final TitleStyle titleStyle) {
        mUiHandler.post(new Runnable() {
            public void run() {
                DefaultSetupFlow.this.loadUrl2(url);
                Logger2.writeToChannel("hybrid", "onSetupFromNet url:" + url);
            }

        });
    }

    /**
     * An urlParam starting with "http" replaces the path outright; otherwise it is joined to a
     * non-null path. For example, "a.html" with "x=1" gives "a.html?x=1", "a.html?b=2" with "x=1"
     * gives "a.html?b=2&x=1", and "a/" with "/p" gives "a/p". A null path stays null.
     */
    protected String loadUrl2(String path) {
        if (!TextUtils.isEmpty(this.urlParam)) {
            if (this.urlParam.startsWith("http")) {
                path = this.urlParam;
            } else if (path != null) {
                if (this.urlParam.startsWith("#") || this.urlParam.startsWith("/") || this.urlParam.startsWith("?") || this.urlParam.startsWith("&")) {
                    // True only when path is non-empty and already ends with a separator, so
                    // urlParam's leading separator is dropped to avoid doubling it.
                    if (!(TextUtils.isEmpty(path) || !(path.endsWith("#") || path.endsWith("/") || path.endsWith("?") || path.endsWith("&")))) {
                        path = path + this.urlParam.substring(1);
                    } else {
                        path = path + this.urlParam;
                    }
                } else if (TextUtils.isEmpty(path) || path.indexOf("?") <= 0) {
                    path = path + "?" + this.urlParam;
                } else {
                    path = path + "&" + this.urlParam;
                }
            }
        }
        // The listener is called even when path is null.
        this.listener.loadUrl(path);
        return path;
    }

    @Override
    public AssetZipInfo getAssetInfo(String appId) {
        return null;
    }

    public interface SetupListener {
        void onDataAvailable(HybridConstants hybridConstants);

        void loadUrl(String str);
    }
}
