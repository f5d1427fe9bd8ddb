/*
 * Hosts a SampleWebView inside an Activity and connects it to the JavaScript operation layer, the
 * title bar, the progress bar and the app's broadcasts. The constructor builds the three view
 * controllers, then init registers the operation arguments and models on webControl.create(), the
 * broadcast receiver and a keyboard listener. loadParams stores WebParams, applies appId and
 * orientation, and calls onDismiss, which loads either a light app by appId or a plain URL. The
 * host must forward resume, pause, destroy, back presses, activity results and permission results.
 * Flags set from JavaScript through the inner listener classes decide what resume, pause and
 * dispatchVisibilityEvent send out.
 */
package com.galvonex.web.ui;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.model.PortalHolder;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.EventBusUtils;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.xuntong.lightapp.runtime.sa.activity.ActivityNavigator;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.ErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.LightAppCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PageHost;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.UpdateWebAppHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.common.UrlAppIdResolver;
import com.dornemex.xuntong.lightapp.runtime.sa.model.CalendarPermissionModel;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.MagicWindowStatusOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.CreateBLEConnectionOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeNavigateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NewDataReportOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.FoldStateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.RegisterState;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.WebLifecycleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageClearOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageGetItemOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageRemoveItemOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageSetItemOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoDownloadOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoPlayOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoSelectOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoStartRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoUploadOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.wakelock.ScreenWakeLock;
import com.galvonex.checkin.location2.LocationRequester;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.location.amap2.AmapLocationManager;
import com.galvonex.log.Logger2;
import com.galvonex.web.hybrid.WebLogger;
import com.galvonex.web.jsbridge.GetCurrentPageLocationOperation;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;
import com.galvonex.web.view.WebViewHost;

public class WebHelper implements ActivityResultListener, DismissListener {

    private static final String TAG = "h";

    private Activity activity;
    private WebControl webControl;
    private WebViewHost webView;

    private VisibilityController resultController;
    private LightAppWebController titleBarController;
    private WebProgressHandler progressController;

    /**
     * Checks asynchronously whether an appId has a hybrid package; its callback in loadHybrid
     * creates hybridHandler.
     */
    private HybridChecker hybridLoader = new HybridChecker();
    /**
     * Null until the first HybridChecker callback in loadHybrid completes, so HybridDelegate and
     * destroy both check it before use.
     */
    private WebController hybridHandler;
    /**
     * Registered during construction by registerActions and unregistered in destroy; it also
     * receives the state and lifecycle broadcasts that resume and pause send.
     */
    private BroadcastReceiver actionReceiver = new ActionBroadcastReceiver();

    /**
     * destroy stops its updates under the tag "TTJSContinuousLocation" when it is non-null.
     */
    LocationRequester continuousLocation;

    /**
     * One report instance for the page's whole life, handed to NewDataReportOperation through
     * NewDataReportProvider, so every call sees the same object.
     */
    private NewDataReportOperation.NewDataReport dataReport = new NewDataReportOperation.NewDataReport();
    /**
     * Passed to the JavaScript operations as an argument; pause and destroy turn its wake lock
     * off, so a lock requested by the page does not last after the page leaves the screen.
     */
    private ScreenWakeLock bridgeSession = new ScreenWakeLock();
    private OperationResultCallback operationCallback = new OperationResultCallback();

    private com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardListener.KeyboardCallback keyboardListener;
    /**
     * Swallows the first resume call, so the Activity's initial onResume sends neither an APPEAR
     * event nor resume broadcasts; later resumes do.
     */
    private boolean skipFirstResume = true;
    private WebParams webParams;
    private String appId;
    /**
     * Set from JavaScript through LifecycleChangeListener; when true, resume and pause broadcast
     * "action_web_lifecycle_change".
     */
    private boolean lifecycleEventEnabled;
    /**
     * Set from JavaScript through StateChangeListener; when true, resume and pause broadcast
     * "action_web_state_change".
     */
    private boolean stateEventEnabled;
    private boolean shareEnabled;
    /**
     * Written by FoldStateListener.setRefresh; when msg is non-null, dispatchVisibilityEvent only
     * fires while this is true.
     */
    private boolean foldLeft;
    private SampleWebView sampleWebView;
    /**
     * The controllers are built before init runs, because the ErrorListener and the operation
     * listeners registered there read resultController and titleBarController. The receiver is
     * registered here, so every instance needs a matching destroy call.
     * ActivityNavigator.openActivity runs only when the view is not in X5 mode.
     */
    public WebHelper(Activity activity, SampleWebView sampleWebView, boolean shareEnabled, Boolean isUseX5) {
        this.activity = activity;
        this.shareEnabled = shareEnabled;
        this.sampleWebView = sampleWebView;
        sampleWebView.setX5Mode(isUseX5);
        webControl = sampleWebView.getWebControl();
        webView = webControl.getWebView();
        resultController = new VisibilityController(this);
        titleBarController = new LightAppWebController(activity, webControl, resultController);
        progressController = new WebProgressHandler(activity, webControl);

        WebLogger.logMessage("WebHelper is created,and x5 is " + sampleWebView.isX5Mode());
        init();
        if (!sampleWebView.isX5Mode()) {
            ActivityNavigator.openActivity(activity);
        }
    }

    /**
     * Goes to titleBarController.setLeft; FoldStateListener.getLeft reads
     * titleBarController.getLeft for the JavaScript side.
     */
    public void setTitleBarVisible(boolean titleBarVisible) {
        titleBarController.setLeft(titleBarVisible);
    }

    public SampleWebView getSampleWebView() {
        return sampleWebView;
    }

    private void init() {
        registerJsOperations();
        registerActions();

        // Watches the window's decor view, so the Activity must already have a window when the
        // helper is constructed.
        com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardListener.getInstance().addKeyboardListener(activity.getWindow().getDecorView(), new KeyboardListener());

        webControl.onAttached(new ErrorListener() {
            @Override
            public void onError(int type, String error) {
                // Any error reported by the web control marks the result as failed in
                // VisibilityController.
                resultController.setResult(false);
            }
        });

    }

    /**
     * 绑定标题栏
     */
    public void attachTitleBar(RelativeLayout layout, ViewGroup group, TitleBar titleBar) {
        titleBarController.bindViews(layout, group, titleBar);
    }

    /**
     * 绑定进度条
     */
    public void attachProgressBar(ProgressBar bar) {
        progressController.setProgressBar(bar);
    }

    /**
     * 绑定自定义View
     */
    public void showView(View view) {
        resultController.bind(view);
    }

    public void refreshTitleBar() {
        titleBarController.finishWithResult();
    }

    public void setTitleBarEnabled(boolean enabled) {
        if (titleBarController != null) {
            titleBarController.setMenuEnabled(enabled);
        }
    }

    public WebControl getWebControl() {
        return webControl;
    }

    // 键盘监听的回调
    public void setKeyboardListener(com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardListener.KeyboardCallback listener) {
        // Optional external callback; the inner KeyboardListener calls it after sending its own
        // JavaScript event, and skips it while it is null.
        this.keyboardListener = listener;
    }

    /**
     * 加载参数
     */
    public void loadParams(WebParams params) {
        // webParams must be stored before onDismiss runs, because onDismiss does nothing while it
        // is null. setAppId runs first so the app-id providers already return the new id when
        // loading starts.
        this.webParams = params;
        WebLogger.logMessage(params.toString());
        titleBarController.initWithParams(params);
        setAppId(params.getAppId());
        setOrientation(params.getOrientation());
        onDismiss();
    }

    /**
     * Acts only when the string is non-empty, the Activity is alive and shareEnabled is true. The
     * switch is case-sensitive: "landscape" selects SCREEN_ORIENTATION_LANDSCAPE, while
     * "Landscape" or any other value matches no case and leaves the orientation alone, even though
     * the customize flag has already been set.
     */
    public void setOrientation(String orientation) {
        if (!TextUtils.isEmpty(orientation) &&
                activity != null &&
                !activity.isFinishing() &&
                shareEnabled) {
            if (activity instanceof MelveNixFragmentActivity) {
                ((MelveNixFragmentActivity) activity).setCustomizeOrientation(true);
            }
            switch (orientation) {
                case "landscape":
                    DisplayHelper.setOrientationManually(activity, SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case "portrait":
                    DisplayHelper.setOrientationManually(activity, SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case "sensor":
                    DisplayHelper.setOrientationManually(activity, SCREEN_ORIENTATION_SENSOR);
                    break;
            }
        }
    }

    public void setAppId(String appId) {
        // The field is read live by AppIdProvider and AppIdSupplier, and the same id is also
        // pushed into webControl.
        this.appId = appId;
        webControl.setAppId(appId);
    }

    /**
     * 加载URL
     */
    @Override
    public void onDismiss() {
        // Nothing loads until loadParams has supplied parameters.
        if (webParams == null) {
            return;
        }

        // Runs on webParams before the appId test below, so that test sees whatever this call
        // leaves in the params.
        UrlAppIdResolver.resolveAppId(webParams);

        boolean hasHandler = UrlAppIdResolver.resolveWebParams(this, webParams);

        // The appId path needs a non-empty appId and no handler from resolveWebParams. Otherwise
        // the URL path runs, including when an appId is present and a handler was found. If both
        // the appId and the URL are empty, nothing loads.
        if (!TextUtils.isEmpty(webParams.getAppId()) && !hasHandler) {
            WebLogger.logMessage("Ready load appId : " + webParams.getAppId());
            loadHybrid(webParams.getAppId());
            if (sampleWebView != null) {
                // On the appId path only, keyboard listening follows the "lightAppWaterMarkEnable"
                // feature flag, which defaults to false.
                sampleWebView.setKeyboardListening(FeatureConfigsManager.getInstance().getBoolean("lightAppWaterMarkEnable", false));
            }
        } else if (!TextUtils.isEmpty(webParams.getUrlParams())) {
            WebLogger.logMessage("Just load url : " + webParams.getUrlParams());
            webView.loadUrl(webParams.getUrlParams());
            // The title bar also parses the same URL string that was just loaded.
            titleBarController.parseUrl(webParams.getUrlParams());
        }
    }

    /**
     * After the first call, each resume sends APPEAR to the page and then the broadcasts the page
     * enabled. Those broadcasts come back through actionReceiver's default branch to
     * webControl.create().onBroadcast.
     */
    public void resume() {
        if (skipFirstResume) {
            skipFirstResume = false;
            return;
        }
        dispatchAppearEvent(true);

        if (stateEventEnabled) {
            Intent intent = new Intent("action_web_state_change");
            intent.putExtra("extra_state", "onResume");
            activity.sendBroadcast(intent);
        }

        if (lifecycleEventEnabled) {
            Intent intent = new Intent("action_web_lifecycle_change");
            intent.putExtra("extra_state", "onResume");
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Unlike resume, this is never skipped. It releases the wake lock first, then sends DISAPPEAR
     * and "onStop" broadcasts for the enabled flags.
     */
    public void pause() {

        bridgeSession.setWakeLockEnabled(false);

        dispatchAppearEvent(false);

        if (stateEventEnabled) {
            Intent intent = new Intent("action_web_state_change");
            intent.putExtra("extra_state", "onStop");
            activity.sendBroadcast(intent);
        }

        if (lifecycleEventEnabled) {
            Intent intent = new Intent("action_web_lifecycle_change");
            intent.putExtra("extra_state", "onStop");
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Only a LightAppPageLoader handler gets an explicit destroy; a HybridWebHelper does not.
     * Calling this twice makes unregisterReceiver throw IllegalArgumentException, because the
     * receiver is no longer registered.
     */
    public void destroy() {
        if (hybridHandler != null && hybridHandler instanceof LightAppPageLoader) {
            ((LightAppPageLoader) hybridHandler).destroy();
        }
        titleBarController.destroy();
        // When the params request a close event, a PortalHolder is posted on the event bus.
        if (webParams != null && webParams.isPostCloseEvent()) {
            PortalHolder holder = new PortalHolder();
            holder.setType(3);
            EventBusUtils.post(holder);
        }
        bridgeSession.setWakeLockEnabled(false);
        activity.unregisterReceiver(actionReceiver);
        if (continuousLocation != null) {
            continuousLocation.stopLocation("TTJSContinuousLocation");
        }
        // Drops pending location requests made under these two tags, so no callbacks reach a
        // destroyed page.
        AmapLocationManager.removeRequestByTag("GET_LOCATION_OPERATION_TAG");
        AmapLocationManager.removeRequestByTag("REQUEST_LOCATION_OPERATION_TAG");
        webControl.onDestroy();
        titleBarController.cancelTimeout();
    }

    /**
     * Sends APPEAR for true and DISAPPEAR for false, with no payload.
     */
    public void dispatchAppearEvent(boolean appeared) {
        webControl.create().onEvent(appeared ?
                JsEvent.APPEAR : JsEvent.DISAPPEAR, null);
    }

    /**
     * 分发当前页面可见性
     */
    public void dispatchVisibilityEvent(boolean appeared, String msg) {
        // The text of msg is never read; only whether it is null matters. With msg non-null and
        // foldLeft false nothing is sent, and with foldLeft true the effect is the same as
        // dispatchAppearEvent. With msg null the event is always sent.
        if (msg != null) {
            if (foldLeft) {
                webControl.create().onEvent(appeared ?
                        JsEvent.APPEAR : JsEvent.DISAPPEAR, null);
            }
        } else {
            webControl.create().onEvent(appeared ?
                    JsEvent.APPEAR : JsEvent.DISAPPEAR, null);
        }
    }

    /**
     * addArgs supplies shared objects that operations can look up by interface, and putModel binds
     * a provider to a specific operation class. One appIdProvider serves the storage, Bluetooth
     * and video operations, so they all read the current appId field at call time. StaticLocation
     * receives the opposite of shareEnabled.
     */
    private void registerJsOperations() {
        NavigationController navigationController = new NavigationController();
        AppIdProvider appIdProvider = new AppIdProvider();
        webControl.create()
                .addArgs(
                        navigationController,
                        bridgeSession,
                        new AppIdSupplier(),        // AppRequestArgs
                        new HybridDelegate(),       // UpdateWebAppHandler
                        new EmptyCallback(),        // LightAppCallback(空实现)
                        new GetCurrentPageLocationOperation.StaticLocation(!shareEnabled),
                        new StateChangeListener(),
                        new FoldStateListener(),
                        operationCallback,
                        new LifecycleChangeListener()
                )
                .putModel(CloudOfficeNavigateOperation.class, navigationController)

                .putModel(StorageGetItemOperation.class, appIdProvider)
                .putModel(StorageSetItemOperation.class, appIdProvider)
                .putModel(StorageRemoveItemOperation.class, appIdProvider)
                .putModel(StorageClearOperation.class, appIdProvider)
                .putModel(CreateBLEConnectionOperation.class, appIdProvider)
                .putModel(NewDataReportOperation.class, new NewDataReportProvider(dataReport))

                .putModel(VideoDownloadOperation.class, appIdProvider)
                .putModel(VideoPlayOperation.class, appIdProvider)
                .putModel(VideoSelectOperation.class, appIdProvider)
                .putModel(VideoStartRecordOperation.class, appIdProvider)
                .putModel(VideoUploadOperation.class, appIdProvider);
    }

    /**
     * The three share and finish actions are registered only when shareEnabled, so without it the
     * finish branch in ActionBroadcastReceiver is never reached.
     */
    private void registerActions() {
        IntentFilter filter = new IntentFilter();
        if (shareEnabled) {
            filter.addAction("light_app_share");
            filter.addAction("light_app_share_cancel");
            filter.addAction("define_webview_finish");
        }
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("com.galvonex.share.invitejoingroup");
        filter.addAction("action_web_state_change");
        filter.addAction("action_web_lifecycle_change");
        filter.addAction("action_receive_msg_event");
        // On API level 33 and higher the receiver is registered with RECEIVER_NOT_EXPORTED, so
        // broadcasts from other apps cannot reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(actionReceiver, filter);
        }
    }

    /**
     * A handler that already exists and is ready is reused without another check. Otherwise the
     * handler is created inside the asynchronous callback, and webParams is read when that
     * callback runs, not when loadHybrid is called.
     */
    private void loadHybrid(final String appId) {
        if (hybridHandler != null && hybridHandler.isReady()) {
            hybridHandler.load();
            return;
        }

        hybridLoader.check(appId, new HybridChecker.HybridCallback() {

            @Override
            public void onSuccess(boolean hasHybrid) {
                Logger2.i(TAG, "onSuccess: isHybrid= " + hasHybrid);
                WebLogger.logMessage("Hybrid is " + hasHybrid);
                if (hasHybrid) {
                    hybridHandler = new HybridWebHelper(
                            activity,
                            webControl,
                            titleBarController,
                            progressController,
                            resultController
                    );
                } else {
                    hybridHandler = new LightAppPageLoader(
                            activity,
                            webControl,
                            titleBarController,
                            progressController,
                            resultController
                    );
                }
                String urlParam = webParams.getUrlParams();
                if (!TextUtils.isEmpty(urlParam)
                        && urlParam.startsWith("cloudhub://lightapp")
                        && urlParam.contains("urlparam=")) {
                    urlParam = Uri.parse(urlParam).getQueryParameter("urlparam");
                }
                hybridHandler.init(appId, urlParam);
                hybridHandler.load();
            }

        });
    }

    /**
     * The title bar gets the first chance to handle back, then the web control's history. A false
     * result tells the host Activity to perform its default back action.
     */
    public boolean handleBack() {
        if (titleBarController.handleBack()) {
            return true;
        }
        if (webControl.onBackPressed()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The return value tells the caller whether the web control consumed the result.
        return webControl.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to the calendar permission model.
        CalendarPermissionModel.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private class ActionBroadcastReceiver extends BroadcastReceiver {

        /**
         * Captured when the receiver is created. An event is sent only when the state changes: if
         * it starts true and a broadcast arrives while the network is still available, nothing is
         * sent to the page.
         */
        private boolean networkAvailable = NetworkStateReceiver.isNetworkAvailable();

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            String action = intent.getAction();
            switch (action) {
                case "com.dornemex.xt.net_state":
                    boolean isAvailable = NetworkStateReceiver.isNetworkAvailable();
                    if (isAvailable != networkAvailable) {
                        networkAvailable = isAvailable;
                        webControl.create().onEvent(networkAvailable ?
                                        JsEvent.NETWORK_AVAILABLE :
                                        JsEvent.NETWORK_DIS_AVAILABLE
                                , null);
                    }
                    break;
                // All three actions close the Activity, and they arrive only when shareEnabled
                // caused them to be registered.
                case "define_webview_finish":
                case "light_app_share":
                case "light_app_share_cancel":
                    activity.finish();
                    break;
                case "action_receive_msg_event":
                    WebHelper.this.getWebControl().create().onEvent(JsEvent.LISTEN_PUBLIC_GROUP, null);
                    break;
                // The state, lifecycle and invite-to-group broadcasts fall through to here and are
                // passed on to the JavaScript side.
                default:
                    webControl.create().onBroadcast(context, intent);
            }
        }

    }


    /**
     * Reads the outer appId when called, so a later setAppId reaches every operation bound to this
     * provider.
     */
    private class AppIdProvider implements AppRequestArgs {

        @Override
        public String getAppId() {
            return appId;
        }

    }

    /**
     * Given to addArgs as the general AppRequestArgs; it also reads appId live.
     */
    private class AppIdSupplier implements AppRequestArgs {

        @Override
        public String getAppId() {
            return appId;
        }

    }

    /**
     * Before the first hybrid check completes, update does nothing and getVersion returns -1.
     */
    private class HybridDelegate implements UpdateWebAppHandler {

        @Override
        public void update() {
            if (hybridHandler != null) {
                hybridHandler.update();
            }
        }

        @Override
        public int getVersion() {
            if (hybridHandler != null) {
                return hybridHandler.getVersion();
            }
            return -1;
        }

    }

    private class NavigationController implements PageHost {

        @Override
        public void reload() {
            webView.reload();
        }

        /**
         * Stopping is done through webControl.onBackPressed, not through a dedicated stop call on
         * the web view.
         */
        @Override
        public void stopLoading() {
            webControl.onBackPressed();
        }

        @Override
        public void openUrl(String url) {

        }

        @Override
        public boolean canGoBackOrForward(int steps) {
            return webView.canGoBackOrForward(steps);
        }

        @Override
        public void goBackOrForward(int steps) {
            webView.goBackOrForward(steps);
        }

        /**
         * Returns the page's string to the caller under the "result" extra with RESULT_OK; it
         * takes effect when the Activity finishes.
         */
        @Override
        public void setResult(String result) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", result));
        }

    }

    private class EmptyCallback implements LightAppCallback {
    }

    private class FoldStateListener implements FoldStateOperation.FoldState {

        /**
         * Stores foldLeft first, so dispatchVisibilityEvent sees it even when the method returns
         * early. Only when foldLeft is false, and the Activity is a fold activity, is the view
         * updated for the isLeft side.
         */
        @Override
        public void setRefresh(boolean isLeft, boolean foldLeft) {
            WebHelper.this.foldLeft = foldLeft;
            if (foldLeft) {
                return;
            }
            if (activity != null
                    && FoldJumpUtils.isAFoldActivity(activity)) {
                BaseFoldActivity foldActivity = (BaseFoldActivity) activity;
                foldActivity.updateView(isLeft);
            }

        }

        @Override
        public boolean getLeft() {
            // Returns false when there is no title bar controller.
            if (titleBarController != null) {
                return titleBarController.getLeft();
            }
            return false;
        }
    }

    private class StateChangeListener implements RegisterState.RegisterStateCallback {

        @Override
        public void setRegistered(boolean isRegistered) {
            stateEventEnabled = isRegistered;
        }

    }

    private class LifecycleChangeListener implements WebLifecycleOperation.HandledListener {

        @Override
        public void setHandled(boolean isHandled) {
            lifecycleEventEnabled = isHandled;
        }

    }

    private class OperationResultCallback implements MagicWindowStatusOperation.MagicWindowParams {

    }

    private class KeyboardListener implements com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardListener.KeyboardCallback {


        /**
         * Sends visible = 1 with the keyboard height to the page, then informs the optional
         * external listener.
         */
        @Override
        public void onKeyboardShown(int keyboardHeight) {
            KeyboardEventData data = new KeyboardEventData();
            data.visible = 1;
            data.height = keyboardHeight;
            fillAndSend(data);
            if (keyboardListener != null) {
                keyboardListener.onKeyboardShown(keyboardHeight);
            }
        }

        @Override
        public void onKeyboardHidden() {
            KeyboardEventData data = new KeyboardEventData();
            data.visible = 0;
            data.height = 0;
            fillAndSend(data);
            if (keyboardListener != null) {
                keyboardListener.onKeyboardHidden();
            }
        }

        /**
         * A change is only forwarded to the external listener; no JavaScript event is sent for it.
         */
        @Override
        public void onKeyboardChanged() {
            if (keyboardListener != null) {
                keyboardListener.onKeyboardChanged();
            }
        }

        /**
         * Screen size is taken from the application context. Web view size and the KEYBOARD_CHANGE
         * event are added only while the Activity is not finished, but the
         * "action_receive_js_keyboard_event" broadcast is sent in either case.
         */
        private void fillAndSend(KeyboardEventData data) {
            data.screenWidth = DensityUtils.getScreenWidth(MelvenixApplication.getContext());
            data.screenHeight = DensityUtils.getScreenHeight(MelvenixApplication.getContext());
            boolean isActive = !ActivityUtils.isActivityFinished(activity);
            if (isActive) {
                data.webViewWidth = webControl.getWebView().getWebWidth();
                data.webViewHeight = webControl.getWebView().getWebHeight();
                webControl.create().onEvent(JsEvent.KEYBOARD_CHANGE, data);
            }
            Intent intent = new Intent("action_receive_js_keyboard_event");
            activity.sendBroadcast(intent);
        }

    }

    /**
     * Static, so it does not hold the outer helper; it returns the single shared report instance.
     */
    private static class NewDataReportProvider implements NewDataReportOperation.ReportProvider {

        private NewDataReportOperation.NewDataReport dataReport;

        private NewDataReportProvider(NewDataReportOperation.NewDataReport dataReport) {
            this.dataReport = dataReport;
        }

        @Override
        public NewDataReportOperation.NewDataReport getReport() {
            return dataReport;
        }
    }

    /**
     * Needs loadParams to have run first; while webParams is null this throws
     * NullPointerException.
     */
    public boolean isFilePreview() {
        return "filePreview".equals(webParams.getJumpSource());
    }

}
