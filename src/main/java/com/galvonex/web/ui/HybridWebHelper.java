/*
 * Drives loading of a hybrid light app through HybridManager. init builds a HybridSession from the
 * web view's hybrid callback and the URL params, and hands the params to the controller; load,
 * once isReady passes, and update give a session to HybridManager's singleton setup for appId. The
 * session's setup callbacks post URL changes and the app name to the UI handler, and onAvailable
 * keeps the version info that getVersion reads. load passes whatever session init left, so init
 * comes first.
 */
package com.galvonex.web.ui;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.DefaultSetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.TitleStyle;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridConstants;
import com.galvonex.web.view.WebControl;

public class HybridWebHelper extends BaseWebPresenter {

    private HybridSession hybridSession;

    public HybridWebHelper(Activity activity, WebControl webControl, UrlListener controller, LoadListener loader, ResultCallback callback) {
        super(activity, webControl, controller, loader, callback);
    }

    @Override
    public void load() {
        if (isReady()) {
            report();
            HybridManager.getInstance().setup(appId, hybridSession, true);
        }
    }

    @Override
    public void init(String appId, String urlParams) {
        super.init(appId, urlParams);
        hybridSession = new HybridSession(webView.createHybridCallback(), urlParams);
        controller.parseUrl(urlParams);
    }

    @Override
    public void update() {
        // A fresh session replaces the old one and drops any version info it held, so getVersion
        // returns -1 until onAvailable fires again.
        hybridSession = new HybridSession(webView.createHybridCallback(), urlParams);
        HybridManager.getInstance().setup(appId, hybridSession, true);
    }

    @Override
    public int getVersion() {
        // Returns -1 before init, before onAvailable has stored version info, or when that info
        // carries no version.
        if (hybridSession == null) {
            return -1;
        }
        HybridConstants hybridConstants = hybridSession.getVersionInfo();
        if (hybridSession != null && hybridConstants != null && hybridConstants.getVersion() != null) {
            return hybridConstants.getVersion();
        }
        return -1;
    }

    private class HybridSession extends DefaultSetupFlow {

        private HybridConstants versionInfo;

        public HybridConstants getVersionInfo() {
            return versionInfo;
        }

        public HybridSession(SetupListener callback, String urlParams) {
            super(callback, urlParams);
        }

        @Override
        public void onSetupFromNet(final String url, TitleStyle titleStyle) {
            super.onSetupFromNet(url, titleStyle);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    controller.onUrlChanged(url);
                }
            });
        }

        @Override
        public void onAvailable(final HybridConstants info) {
            super.onAvailable(info);
            // Stored before posting, so getVersion sees the new info at once rather than after the
            // UI runnable runs.
            versionInfo = info;
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    controller.onUrlChanged(info.getFirstLoadUrl());
                    loadListener.onReceivedTitle(info.getAppName());
                }
            });
        }

    }

}
