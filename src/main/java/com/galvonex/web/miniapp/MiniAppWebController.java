/*
 * Hosts a mini-app page inside a web view for one Activity and routes host events into that page.
 * The constructor picks the engine, builds the title bar, loading view and visibility helper, then
 * registers bridge operations, a broadcast receiver and a keyboard observer. setParams stores the
 * launch parameters, sets the app id and starts loading through onDismiss and loadMiniApp.
 * Lifecycle calls from the host become APPEAR and DISAPPEAR events, and broadcasts and keyboard
 * changes become page events through webControl.create(). destroy releases the wake lock and
 * unregisters the receiver that construction registered.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.settings.CalendarSettings;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DensityUtils;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.xuntong.lightapp.runtime.bridge.wakelock.ScreenWakeLock;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PageHost;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.sa.activity.ActivityNavigator;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardListener;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardListener.KeyboardCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.CreateBLEConnectionOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeNavigateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NewDataReportOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageClearOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageGetItemOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageRemoveItemOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageSetItemOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.MiniAppArgs;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoDownloadOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoPlayOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoSelectOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoStartRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoUploadOperation;
import com.galvonex.web.hybrid.WebLogger;
import com.galvonex.web.ui.DismissListener;
import com.galvonex.web.ui.VisibilityController;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;
import com.galvonex.web.view.WebViewHost;

public class MiniAppWebController implements ActivityResultListener, DismissListener {
    private String appId;
    private Activity activity;
    private WebViewHost webNavigator;
    /**
     * Created during field initialisation, before the constructor body runs, so the receiver's
     * network snapshot is taken when the controller is built.
     */
    private BroadcastReceiver shareReceiver = new ShareReceiver();
    private NewDataReportOperation.NewDataReport reportData = new NewDataReportOperation.NewDataReport();
    /**
     * Passed to the bridge as an argument so page operations can hold the screen awake; pause and
     * destroy turn the wake lock off.
     */
    private ScreenWakeLock eventManager = new ScreenWakeLock();
    private MiniAppParams params;
    private MiniAppPageController titleBar;

    private WebControl webControl;
    private MiniAppLoader miniAppLoader;
    private MiniAppLoadingView loadingView;
    private VisibilityController viewHelper;
    private KeyboardCallback keyboardListener;

    /**
     * Lets the first resume pass silently, so APPEAR is sent only on returns after a pause,
     * matching the DISAPPEAR that pause sends.
     */
    private boolean firstResume = true;


    /**
     * X5 mode is applied before the web control is read, so every helper built below uses the
     * engine chosen here. ActivityNavigator.openActivity runs on the mode the view reports, not on the
     * requested x5On flag.
     */
    public MiniAppWebController(Activity activity, SampleWebView webView, Boolean x5On) {
        this.activity = activity;
        webView.setX5Mode(x5On);
        this.webControl = webView.getWebControl();
        this.webNavigator = webControl.getWebView();
        this.titleBar = new MiniAppPageController(activity, webControl);
        this.loadingView = new MiniAppLoadingView(activity, webControl);
        this.viewHelper = new VisibilityController(this);
        WebLogger.logMessage("MiniAppHelper is created,and x5 is " + webView.isX5Mode());
        init();
        if (!webView.isX5Mode()) {
            ActivityNavigator.openActivity(activity);
        }
    }

    private void init() {
        webControl.appendUserAgent("miniapp/0.0.1");
        //处理js Bridge的操作
        registerJsOperations();
        //注册分享
        registerShareReceiver();
        //监听系统键盘变化
        KeyboardListener.getInstance().addKeyboardListener(activity.getWindow().getDecorView(), new KeyboardObserver());
    }


    /**
     * Stays null until setParams runs.
     */
    public String getAppId() {
        return appId;
    }

    public void initTitleBar(RelativeLayout layout, ViewGroup inflate, MiniAppTitleBar titleView) {
        this.titleBar.bindViews(layout, inflate, titleView);
    }

    public void initLoading(ViewGroup viewGroup) {
        this.loadingView.bindContainer(viewGroup);
    }

    public void attachView(View view) {
        this.viewHelper.bind(view);
    }

    public void clearTitleBar() {
        titleBar.setResultData();
    }

    public WebControl getWebControl() {
        return webControl;
    }


    /**
     * params must be non-null because toString is called on it. setAppId runs before onDismiss, so
     * the web control already carries the app id when the loader starts.
     */
    public void setParams(MiniAppParams params) {
        this.params = params;
        WebLogger.logMessage(params.toString());
        titleBar.open(params);
        setAppId(params.getAppId());
        // The dismiss callback doubles as the load trigger, so loading starts here as well as when
        // the visibility helper reports a dismiss.
        onDismiss();
    }

    private void setAppId(String appId) {
        this.appId = appId;
        webControl.setAppId(appId);
    }

    @Override
    public void onDismiss() {
        MiniAppParams params = this.params;
        // Does nothing before setParams or when the app id is null or empty, so an early dismiss
        // callback from the visibility helper starts no load.
        if (params != null && !TextUtils.isEmpty(params.getAppId())) {
            WebLogger.logMessage("Ready load appId : " + this.params.getAppId());
            loadMiniApp();
        }
    }

    public void resume() {
        if (firstResume) {
            firstResume = false;
        } else {
            dispatchAppearEvent(true);
        }
    }

    public void pause() {
        // The wake lock is released before the page is told it is hidden.
        eventManager.setWakeLockEnabled(false);
        dispatchAppearEvent(false);
    }

    /**
     * Teardown runs in a fixed order: title bar, wake lock, receiver, and the web control last, so
     * broadcasts can no longer reach a destroyed web control.
     */
    public void destroy() {
        titleBar.destroy();
        eventManager.setWakeLockEnabled(false);
        activity.unregisterReceiver(shareReceiver);
        webControl.onDestroy();
    }

    private class ShareReceiver extends BroadcastReceiver {
        /**
         * Only a change from this cached state produces a page event. Repeated broadcasts that
         * report the same state are ignored.
         */
        private boolean networkAvailable = NetworkStateReceiver.isNetworkAvailable();

        @Override
        public void onReceive(Context context, Intent intent) {
            // Switching on a null String throws NullPointerException, so intents without an action
            // are dropped first.
            if (null == intent || null == intent.getAction()) {
                return;
            }

            String action = intent.getAction();
            switch (action) {
                case "light_app_share":
                case "light_app_share_cancel":
                case "define_webview_finish":
                    // Share, share-cancel and finish broadcasts all close the host activity.
                    activity.finish();
                    break;
                case "com.dornemex.xt.net_state":
                    boolean nextNet = NetworkStateReceiver.isNetworkAvailable();
                    // For example, if the snapshot is true and a broadcast arrives while the
                    // network is still up, nothing is sent. When the network drops, the field
                    // becomes false and NETWORK_DIS_AVAILABLE is sent once. Later broadcasts while
                    // the network is still down send nothing.
                    if (nextNet != networkAvailable) {
                        networkAvailable = nextNet;
                        webControl.create().onEvent(networkAvailable ? JsEvent.NETWORK_AVAILABLE : JsEvent.NETWORK_DIS_AVAILABLE, null);
                    }
                    break;
                case "action_receive_msg_event":
                    getWebControl().create().onEvent(JsEvent.LISTEN_PUBLIC_GROUP, null);
                    break;
                default:
                    // Of the filtered actions, only the invite-join-group action reaches this
                    // branch. It is handed to the bridge along with its context.
                    webControl.create().onBroadcast(context, intent);
                    break;
            }

        }
    }

    private void dispatchAppearEvent(boolean appear) {
        webControl.create().onEvent(appear ? JsEvent.APPEAR : JsEvent.DISAPPEAR, null);
    }

    /**
     * One PageHost instance serves as a general bridge argument and also handles cloud-office
     * navigation. Storage, BLE and video operations share an AppIdSupplier that reads the appId
     * field on every call, so the value set later by setParams is seen. WebAppIdSupplier reads the
     * id from the web control instead, and setAppId keeps the two in step.
     */
    private void registerJsOperations() {
        MiniAppBridgeCallback presenter = new MiniAppBridgeCallback();
        AppIdSupplier supplier = new AppIdSupplier();
        webControl.create().addArgs(presenter, eventManager, new WebAppIdSupplier())
                .putModel(CloudOfficeNavigateOperation.class, presenter)
                .putModel(StorageGetItemOperation.class, supplier)
                .putModel(StorageSetItemOperation.class, supplier)
                .putModel(StorageRemoveItemOperation.class, supplier)
                .putModel(StorageClearOperation.class, supplier)
                .putModel(CreateBLEConnectionOperation.class, supplier)
                .putModel(NewDataReportOperation.class, new ReportDataProvider(reportData))
                .putModel(VideoDownloadOperation.class, supplier)
                .putModel(VideoPlayOperation.class, supplier)
                .putModel(VideoSelectOperation.class, supplier)
                .putModel(VideoStartRecordOperation.class, supplier)
                .putModel(VideoUploadOperation.class, supplier);
    }

    private void registerShareReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("light_app_share");
        intentFilter.addAction("light_app_share_cancel");
        intentFilter.addAction("define_webview_finish");
        intentFilter.addAction("com.dornemex.xt.net_state");
        intentFilter.addAction("com.galvonex.share.invitejoingroup");
        intentFilter.addAction("action_receive_msg_event");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered to it. Older versions have no such flag and use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(shareReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(shareReceiver, intentFilter);
        }
    }

    /**
     * The title bar gets the first chance to consume back. A false result from the web control
     * means neither handled it, and the host should fall back to its own behaviour.
     */
    public boolean handleBack() {
        if (titleBar.handleBack()) {
            return true;
        }
        return webControl.onBackPressed();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed straight to the web control, which decides whether the request code
        // belongs to it.
        return webControl.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A new loader is built when none exists or the current one is not ready. A ready loader is
     * reused and simply loaded again.
     */
    private void loadMiniApp() {
        if (miniAppLoader == null || !miniAppLoader.isReady()) {
            miniAppLoader = new MiniAppLoader(activity, webControl, titleBar, loadingView, viewHelper);
            miniAppLoader.setPid(params.getPid());
            miniAppLoader.init(params.getAppId(), params.getUrl());
            // When this preference is on and a load setting exists for the app id, the URL in the
            // pair's second element is loaded directly. The loader has already been initialised at
            // this point, but its load is skipped.
            if (AppPrefs.isHybridColorEggsEnable()) {
                Pair<Boolean, String> loadSetting = CalendarSettings.getLoadSetting(params.getAppId());
                if (loadSetting != null) {
                    getWebControl().getWebView().loadUrl(loadSetting.second);
                    return;
                }
            }
            miniAppLoader.load();
            return;
        }
        miniAppLoader.load();
    }


    private class MiniAppBridgeCallback implements PageHost {

        @Override
        public void reload() {
            webNavigator.reload();
        }

        @Override
        public void stopLoading() {
            webControl.onBackPressed();
        }

        @Override
        public boolean canGoBackOrForward(int steps) {
            return webNavigator.canGoBackOrForward(steps);
        }

        @Override
        public void goBackOrForward(int steps) {
            webNavigator.goBackOrForward(steps);
        }

        /**
         * Hands the page's result back to the caller as RESULT_OK under the "result" extra. The
         * caller receives it when the activity finishes.
         */
        @Override
        public void setResult(String result) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", result));
        }

        @Override
        public void openUrl(String url) {

        }
    }

    /**
     * Reads the controller's appId field lazily, so it returns null until setParams has run.
     */
    private class AppIdSupplier implements AppRequestArgs {
        @Override
        public String getAppId() {
            return MiniAppWebController.this.appId;
        }
    }

    /**
     * Asks the web control for its id on each call rather than caching it.
     */
    private class WebAppIdSupplier implements MiniAppArgs{
        @Override
        public String getAppId() {
            return getWebControl().getAppId();
        }
    }

    /**
     * Always returns the same report instance it was built with, so data written through it
     * accumulates in the controller's reportData.
     */
    private class ReportDataProvider implements NewDataReportOperation.ReportProvider {
        private NewDataReportOperation.NewDataReport reportData;

        private ReportDataProvider(NewDataReportOperation.NewDataReport reportData) {
            this.reportData = reportData;
        }

        @Override
        public NewDataReportOperation.NewDataReport getReport() {
            return reportData;
        }
    }


    private class KeyboardObserver implements KeyboardCallback {
        @Override
        public void onKeyboardShown(int keyboardHeight) {
            // Visible is encoded as 1, and the height is the value the keyboard listener reported.
            KeyboardEventData keyboardEventData = new KeyboardEventData();
            keyboardEventData.visible = 1;
            keyboardEventData.height = keyboardHeight;
            dispatchKeyboardData(keyboardEventData);
            if (keyboardListener != null) {
                keyboardListener.onKeyboardShown(keyboardHeight);
            }
        }

        @Override
        public void onKeyboardHidden() {
            // Hidden is sent as visible 0 with height 0.
            KeyboardEventData keyboardEventData = new KeyboardEventData();
            keyboardEventData.visible = 0;
            keyboardEventData.height = 0;
            dispatchKeyboardData(keyboardEventData);
            if (keyboardListener != null) {
                keyboardListener.onKeyboardHidden();
            }
        }

        /**
         * No page event is sent for this callback. It is only forwarded to the optional listener.
         */
        @Override
        public void onKeyboardChanged() {
            if (keyboardListener != null) {
                keyboardListener.onKeyboardChanged();
            }
        }

        /**
         * Screen size is filled in first, but nothing is sent when this activity is not on top, so
         * an instance in the background does not emit KEYBOARD_CHANGE. Web view dimensions are
         * read only for the top activity.
         */
        private void dispatchKeyboardData(KeyboardEventData keyboardEventData) {
            keyboardEventData.screenWidth = DensityUtils.getScreenWidth(MelvenixApplication.getContext());
            keyboardEventData.screenHeight = DensityUtils.getScreenHeight(MelvenixApplication.getContext());
            if (!ActivityUtils.isTopActivity(activity)) {
                return;
            }
            keyboardEventData.webViewWidth = webControl.getWebView().getWebWidth();
            keyboardEventData.webViewHeight = webControl.getWebView().getWebHeight();
            webControl.create().onEvent(JsEvent.KEYBOARD_CHANGE, keyboardEventData);
        }
    }

}
