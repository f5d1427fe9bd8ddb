/*
 * Drives the loading of one mini app through HybridManager. init builds a MiniAppData from the app
 * id, the stored pid and the url, then wraps the web control's hybrid callback in a
 * MiniAppSetupFlow; load hands both to HybridManager.setupMiniApp, but only when isReady is true.
 * The flow receives HybridManager's results and posts the view work to mUiHandler: it shows the
 * loading screen for a network setup, fills the title, logo and bridge styling when data is
 * available, and finishes the activity on error. Call setPid before init, because init reads pid.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.JsBridgeInvoker;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.DefaultSetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.SetupCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.TitleStyle;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridConstants;
import com.galvonex.common.AppContext;
import com.galvonex.web.hybrid.WebLogger;
import com.galvonex.web.miniapp.data.MiniAppData;
import com.galvonex.web.ui.BaseWebPresenter;
import com.galvonex.web.view.WebControl;

/**
 * Builds a MiniAppData and hands it, with a setup flow, to HybridManager, which reports progress
 * back through MiniAppSetupFlow.
 */
public class MiniAppLoader extends BaseWebPresenter {
    private MiniAppData miniAppData;
    private SetupCallback hybridLoader;
    private String pid;

    public MiniAppLoader(Activity activity, WebControl webView, UrlListener listener,
                         LoadListener loadListener,
                         ResultCallback callback) {
        super(activity, webView, listener, loadListener, callback);
    }

    @Override
    public void load() {
        // When isReady is false the request is dropped without notice; otherwise HybridManager
        // reports back through the flow stored in hybridLoader.
        if (isReady()) {
            HybridManager.getInstance().setupMiniApp(miniAppData, hybridLoader);
        }
    }


    /**
     * Only read by init, so a pid set after init does not reach the MiniAppData that is already
     * built.
     */
    public void setPid(String pid){
        this.pid = pid;
    }

    @Override
    public void init(String appId, String url) {
        // Each init makes a fresh MiniAppData and, below, a fresh flow, so calling it again
        // replaces the earlier state instead of updating it.
        miniAppData = new MiniAppData();
        miniAppData.init(appId, pid, url);
        super.init(appId, url);
        // The web control's hybrid callback becomes the flow's listener, which onAvailable uses to
        // forward the app data and the first URL to load.
        hybridLoader = new MiniAppSetupFlow(webView.createHybridCallback(), url);
    }


    private class MiniAppSetupFlow extends DefaultSetupFlow {

        MiniAppSetupFlow(SetupListener listener, String url) {
            super(listener, url);
        }

        /**
         * dataItem and style are ignored; the only effect is showing the loading screen, run
         * through mUiHandler like the other callbacks.
         */
        @Override
        public void onSetupFromNet(String dataItem, TitleStyle style) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadListener.showLoading();
                }
            });
        }

        @Override
        public void onAvailable(final HybridConstants evb) {
            // Only the block below is posted. onDataAvailable and loadUrl run at once on the
            // calling thread, so the URL load can begin before the title and bridge updates run.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadListener.onLoadFinished();
                    // Bridge styling and app info apply only to a MiniAppPageController; any other
                    // controller still gets the title change and the ready signal.
                    if (controller instanceof MiniAppPageController) {
                        ((MiniAppPageController) controller).setAppInfo(evb.getAppName(), evb.getLogo());
                        JsBridgeInvoker jsBridge = ((MiniAppPageController) controller).jsBridge;
                        // Title colours are sent only when both the foreground and the background
                        // value are non-empty; a single value is ignored.
                        if (!TextUtils.isEmpty(evb.getTitleFg()) && !TextUtils.isEmpty(evb.getTitleBgColor())) {
                            jsBridge.callJs(evb.getTitleFg(), evb.getTitleBgColor());
                        }
                        if (!TextUtils.isEmpty(evb.getTitleExtra())) {
                            jsBridge.setNavigationStyle(evb.getTitleExtra());
                        }
                    }
                    loadListener.onPageStarted(evb.getAppName(), evb.getLogo());
                    controller.onTitleChanged(evb.getAppName());
                    controller.onWebViewReady();
                }
            });
            listener.onDataAvailable(evb);
            listener.loadUrl(evb.getFirstLoadUrl());
            WebLogger.logMessage("miniapp onAvailable dataItem = " + evb.getAppId() + " | firstLoadPath = " + evb.getFirstLoadUrl());
        }

        @Override
        public void onSetupError(int errCode, final String errMsg, HybridConstants errEvb) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContext.getApplication(), errMsg, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            });
        }
    }

}
