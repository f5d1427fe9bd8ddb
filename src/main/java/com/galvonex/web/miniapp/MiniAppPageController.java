/*
 * Drives the UI of a mini-app web page: the title bar buttons, fullscreen layout, orientation,
 * screenshot reporting, the "more" bottom dialog and the result returned to the calling activity.
 * bindViews must run first, because it supplies the views and sets the ready flag; until then
 * setResultData, open and onUrlChanged return without doing anything. open hands the inner handler
 * objects to the WebControl so that page operations reach them, and those handlers keep state
 * (back callback, scheme URI, callback data, extra data, pub-app model) that the buttons, the
 * dialog and setResultData read later. destroy unregisters the screenshot listener that open
 * registered.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.ViewUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.lightapp.runtime.callback.ResultListener;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.InterceptHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.JsBridgeInvoker;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.NavStyleCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AssistOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.CallbackDataOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.RotateUIOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.ChangeNavStyleOperation;
import com.alnedex.im.R;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.log.Logger2;
import com.galvonex.utils.ColorParser;
import com.galvonex.utils.PathUtils;
import com.galvonex.web.jsapi.FullscreenOperation;
import com.galvonex.web.miniapp.widget.MiniAppBottomDialog;
import com.galvonex.web.miniapp.widget.MiniAppWidgetListener;
import com.galvonex.web.request.CsPubAppHandler;
import com.galvonex.web.request.CsPubAppRequest;
import com.galvonex.web.request.info.RequestAppInfo;
import com.galvonex.web.request.model.CsPubAppModel;
import com.galvonex.web.ui.BaseWebPresenter;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.view.JsMessageListener;
import com.galvonex.web.view.WebControl;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序。特殊页面的UI处理
 */
public class MiniAppPageController implements BaseWebPresenter.UrlListener {
    private static final String TAG = "e";
    /**
     * Both colors are read from application resources when the class is first loaded;
     * bgColorPrimary is the fallback parseColor returns for a string it cannot parse.
     */
    public static final int bgColorPrimary = MelvenixApplication.getContext().getResources().getColor(R.color.bg1);
    public static final int bgColorSecondary = MelvenixApplication.getContext().getResources().getColor(R.color.bg2);

    private Activity activity;
    private WebControl webHost;
    private String homeUrl;
    /**
     * Set by the home button; the next history update clears the WebView history once and resets
     * the flag, so back cannot return to pages opened before going home.
     */
    private boolean clearHistoryOnLoad;
    /**
     * Starts as white and is replaced with the result of parseColor on each onUrlChanged.
     */
    private int titleColor = Color.WHITE;
    private RelativeLayout rootLayout;
    private ViewGroup contentContainer;
    private MiniAppTitleBar titleBar;

    /**
     * Each handler below is created once per controller, and open passes these same instances to
     * the web host, so the state they collect from the page stays readable here.
     */
    private ScreenshotListener screenshotListener = new ScreenshotListener();
    public JsNavigationBridge jsBridge = new JsNavigationBridge();
    private BackHandler backHandler = new BackHandler();
    private UriHandler uriHandler = new UriHandler();
    private ExtraDataHolder dataHolder = new ExtraDataHolder();
    private ServicePubHandler serviceHandler = new ServicePubHandler();

    private String appName;
    private Bitmap appIcon;
    private MiniAppParams params;
    /**
     * Guards the methods that dereference the views; only bindViews sets it to true.
     */
    private boolean ready = false;

    public MiniAppPageController(Activity activity, WebControl webHost) {
        this.activity = activity;
        this.webHost = webHost;
    }

    /**
     * Must be called before open, otherwise open does nothing.
     */
    public void bindViews(RelativeLayout rootLayout, ViewGroup container, MiniAppTitleBar titleBar) {
        this.rootLayout = rootLayout;
        this.contentContainer = container;
        this.titleBar = titleBar;
        this.ready = true;
    }

    public void setAppInfo(String appName, Bitmap appIcon) {
        this.appName = appName;
        this.appIcon = appIcon;
    }

    /**
     * Expects open to have set params. The app id and callback data are added only when non-empty,
     * and because ExtraDataHolder starts with an empty string, no callback extra is sent until the
     * page delivers callback data.
     */
    public void setResultData() {
        if (!ready) return;
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(this.params.getAppId())) {
            intent.putExtra("light_app_id", this.params.getAppId());
        }
        if (!TextUtils.isEmpty(this.dataHolder.data)) {
            intent.putExtra("extra_light_app_call_back", this.dataHolder.data);
        }
        activity.setResult(Activity.RESULT_OK, intent);
    }

    /**
     * initTitleBar wires the buttons before the title is set, and TitleUpdater is installed
     * afterwards so page messages may later replace that title.
     */
    public void open(MiniAppParams params) {
        if (!ready) return;
        this.params = params;

        initTitleBar();
        titleBar.getTvTitle().setText(this.params.getTitle());

        webHost.setJsMessageListener(new TitleUpdater());
        ScreenShotModel.getInstance().register(screenshotListener);
        // The handlers are passed as arguments, and NavStyleListener is stored under
        // ChangeNavStyleOperation so that operation can reach it.
        webHost.create().addArgs(jsBridge, new ShotToggleListener(),
                backHandler, new OrientationListener(),
                uriHandler, dataHolder
        ).putModel(ChangeNavStyleOperation.class, new NavStyleListener());
        webHost.register(new ResultListener() {
            @Override
            public void onFinished(String url) {
                Logger2.verbose(TAG, "onPageStarted = " + url);
                // Resets back interception after each load, so handleBack returns false until the
                // new page registers its own back callback again.
                backHandler.destroy();
            }

            @Override
            public void onFailed(String url) {
                Logger2.verbose(TAG, "onPageFinished = " + url);

            }

            @Override
            public void onUpdated(String url) {
                Logger2.verbose(TAG, "doUpdateVisitedHistory = " + url + ";canGoBack="
                        + webHost.getWebView().canGoBack());

                // Clears history once after a home navigation, then resets the flag so later
                // updates keep their history.
                if (clearHistoryOnLoad) {
                    Logger2.verbose(TAG, "WebView clearHistory");
                    webHost.getWebView().clearHistory();
                    clearHistoryOnLoad = false;
                }
                // The home icon stays hidden, and the back icon shows only while the WebView can
                // go back.
                titleBar.getIvHome().setVisibility(View.GONE);
                titleBar.getIvBack().setVisibility(webHost.getWebView().canGoBack() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void parseUrl(String url) {
    }

    @Override
    public void onUrlChanged(String url) {
        if (!ready) return;
        // The URL string is parsed as a color; any unparseable value yields bgColorPrimary.
        // initTitleBar then hides the back and home icons again.
        titleColor = parseColor(url);
        initTitleBar();
    }

    @Override
    public void onTitleChanged(String url) {
        // The value received here becomes the page the home button loads.
        homeUrl = url;
    }

    @Override
    public void onWebViewReady() {
        // The pub-app fetch is asynchronous, so hasPubApp stays false until its result arrives.
        this.serviceHandler.update();
    }

    /**
     * True means the page consumed back through its registered callback and the caller should not
     * run its own back behaviour.
     */
    public boolean handleBack() {
        return backHandler.handleBack();
    }

    /**
     * Hides back and home each time and rebinds every click listener, so calling it again after a
     * URL change is harmless.
     */
    private void initTitleBar() {
        titleBar.getIvBack().setVisibility(View.GONE);
        titleBar.getIvBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        titleBar.getIvHome().setVisibility(View.GONE);
        titleBar.getIvHome().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.verbose(TAG, "goHome  homeUrl = " + homeUrl);
                clearHistoryOnLoad = true;
                webHost.getWebView().loadUrl(homeUrl);
                titleBar.getIvHome().setVisibility(View.GONE);
            }
        });
        titleBar.getIvClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A MiniAppActivity decides itself whether to finish or move to back; any other
                // activity simply finishes.
                if (activity instanceof MiniAppActivity) {
                    ((MiniAppActivity) activity).finishOrMoveToBack();
                } else {
                    activity.finish();
                }
            }
        });
        titleBar.getIvMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popMiniAppDialog();
            }
        });
        // The size is applied in pixels, taken directly from the dimension resource.
        titleBar.getTvTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.common_font_fs1));
        titleBar.getTvTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Each tap binds a click counter with 300 as its window; only when the counter
                // reports more than one click, as with a double tap, is TITLE_DOUBLE_CLICK sent to
                // the page. A single tap gives a count of 1 and sends nothing.
                ViewUtils2.bindClickCounter(view, 300, new ViewUtils2.ClickCountListener() {
                    @Override
                    public void onCountUpdated(View view, int count) {
                    }

                    @Override
                    public void onCountReached(View view, int count) {
                        if (count > 1) {
                            webHost.create().onEvent(JsEvent.TITLE_DOUBLE_CLICK, null);
                        }
                    }
                });
            }
        });
    }

    private MiniAppWidgetListener bottomDialogListener = new MiniAppWidgetListener() {
        @Override
        public void onReady() {
            // The app's directory is mini-app root / open_eid / app id. When it exists it is
            // deleted, a toast is shown and the page closes; when it is absent nothing happens.
            File appDir = new File(PathUtils.getMiniAppRootPath() + File.separator + Me.get().open_eid, params.getAppId());
            if (appDir.exists()) {
                FileUtils4.deleteFile(appDir);
                Toast.makeText(activity, "小程序包已重置，请重新进入。", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }

        @Override
        public void onError(String callbackId) {
            // Resolves the pending page callback with only the callbackId. It needs both a
            // callback stored by invokeOperation and a non-empty id.
            if (callback != null && !TextUtils.isEmpty(callbackId)) {
                JSONObject data = new JSONObject();
                try {
                    data.put("callbackId", callbackId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.resolve(data);
            }
        }

        @Override
        public void onEvent(String action, String callbackId) {
            // The stored page callback is resolved first, exactly as in onError, before the action
            // itself is handled.
            if (callback != null && !TextUtils.isEmpty(callbackId)) {
                JSONObject data = new JSONObject();
                try {
                    data.put("callbackId", callbackId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.resolve(data);
            }

            // "reload" restarts MiniAppActivity with the same params and then finishes this page.
            // "help" acts only without a callbackId: it tries the pub-app action first and falls
            // back to the stored scheme URI. Other actions only resolve the callback.
            switch (action) {
                case "reload":
                    MiniAppActivity.start(activity, params, true);
                    activity.finish();
                    break;
                case "help":
                    if (TextUtils.isEmpty(callbackId)) {
                        if (!serviceHandler.handlePubAction()) {
                            uriHandler.openUri();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Both fields are written by JsNavigationBridge.invokeOperation and hold only the latest call.
     * extraData is handed to the dialog, and callback is resolved by the dialog listener.
     */
    private JSONObject extraData;
    private JsResponse callback;
    /**
     * Needs a FragmentActivity for the fragment manager. The last dialog argument is true when
     * either a configured pub app or a stored scheme URI exists, so help has a target.
     */
    private void popMiniAppDialog() {
        if (activity == null
                || !(activity instanceof FragmentActivity)) {
            return;
        }
        MiniAppBottomDialog.DialogArgs dialogArgs = new MiniAppBottomDialog.DialogArgs(
                appName, appIcon, extraData,
                serviceHandler.hasPubApp() || uriHandler.hasUri());
        MiniAppBottomDialog.factory.create(dialogArgs, bottomDialogListener)
                .showNow(((FragmentActivity) activity).getSupportFragmentManager(), MiniAppBottomDialog.factory.getTag());
    }

    /**
     * Must pair with the register call in open, since the screenshot model keeps the listener
     * otherwise.
     */
    public void destroy() {
        ScreenShotModel.getInstance().unregister(screenshotListener);
    }

    /**
     * 是否全屏的回调
     */
    private class NavStyleListener implements NavStyleCallback {
        @Override
        public void setStyle(int i) {
            // Style 0 selects fullscreen; any other value places the content below the title bar.
            setFullScreen(i == 0);
        }
    }

    class JsNavigationBridge implements JsBridgeInvoker {

        private JsNavigationBridge() {
        }

        @Override
        public void setBarColor(final String title) {
            // Each bridge method defers its view change through titleBar.post instead of changing
            // views in the calling method.
            titleBar.post(new Runnable() {
                @Override
                public void run() {
                    titleBar.getTvTitle().setText(title);
                }
            });
        }

        /**
         * 设置导航栏的样式和颜色
         */
        @Override
        public void callJs(final String style, final String color) {
            titleBar.post(new Runnable() {
                @Override
                public void run() {
                    // Any style other than "white", including null, passes true as the first
                    // argument. The color falls back to bgColorPrimary when it cannot be parsed.
                    titleBar.setNavigationBarColor(!"white".equals(style), parseColor(color));
                }
            });
        }

        @Override
        public void setNavigationStyle(final String navStyle) {
            titleBar.post(new Runnable() {
                @Override
                public void run() {
                    // Only "custom" selects fullscreen; every other value, including null, shows
                    // the content below the title bar.
                    setFullScreen("custom".equals(navStyle));
                }
            });
        }

        @Override
        public void invokeOperation(JSONObject data, JsResponse response) {
            // Overwrites any earlier data and callback, so the dialog and its listener always use
            // the most recent invocation.
            extraData = data;
            callback = response;
        }
    }


    private class TitleUpdater implements JsMessageListener {
        /**
         * True when the app id or the title is empty. Page messages then replace the title, but
         * after the first replacement the flag stays true only if the app id is empty. Example:
         * app id empty means the title follows every message; app id "x" with an empty title means
         * only the first qualifying message is applied.
         */
        private boolean titleFixed
                = TextUtils.isEmpty(params.getAppId()) || TextUtils.isEmpty(params.getTitle());

        @Override
        public void onJsMessage(String msg) {
            // Empty messages and messages equal to the page URL never change the title.
            if (titleFixed && !TextUtils.isEmpty(msg)
                    && !TextUtils.equals(params.getUrl(), msg)) {
                titleBar.getTvTitle().setText(msg);
                titleFixed = TextUtils.isEmpty(params.getAppId());
            }
        }
    }

    private class ShotToggleListener implements FullscreenOperation.FullscreenCallback {
        @Override
        public void setFullscreen(boolean b) {
            // The page's fullscreen flag decides whether screenshots are reported.
            screenshotListener.shareEnabled = b;
        }
    }

    private class BackHandler implements InterceptHandler {
        private boolean forwardEnabled;
        private JsResponse forwardCallback;
        private boolean backEnabled;
        private JsResponse backCallback;

        /**
         * Stores the back interception flag together with the callback that handleBack resolves.
         */
        @Override
        public void setAppEnabled(boolean enable, JsResponse resp) {
            backEnabled = enable;
            backCallback = resp;
        }

        @Override
        public void setAppDisabled(boolean disable, JsResponse resp) {
            // The flag received here is stored as forwardEnabled along with its callback.
            forwardEnabled = disable;
            forwardCallback = resp;
        }

        public boolean handleBack() {
            // Consumes back only when both the flag is set and a callback exists, and resolves
            // that callback with null.
            if (backEnabled && backCallback != null) {
                backCallback.resolve(null);
                return true;
            }
            return false;
        }

        private void destroy() {
            backEnabled = false;
            forwardEnabled = false;
            backCallback = null;
            forwardCallback = null;
        }
    }

    private class OrientationListener implements RotateUIOperation.OrientationCallback {
        @Override
        public void setOrientation(String orientation) {
            // Empty values and values other than sensor, landscape and portrait leave the
            // orientation unchanged.
            if (TextUtils.isEmpty(orientation)) return;

            switch (orientation) {
                case "sensor":
                    DisplayHelper.setOrientationManually(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
                case "landscape":
                    DisplayHelper.setOrientationManually(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case "portrait":
                    DisplayHelper.setOrientationManually(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
            }
        }
    }

    private class UriHandler implements AssistOperation.SchemeChecker {
        private String uri;

        @Override
        public boolean isSupportedScheme(String uri) {
            // While a pub app is configured, every scheme is rejected and none is stored;
            // otherwise the latest URI replaces the previous one and is accepted.
            if (serviceHandler.hasPubApp()) return false;

            this.uri = uri;
            return true;
        }

        boolean hasUri() {
            return !TextUtils.isEmpty(uri);
        }

        boolean openUri() {
            if (TextUtils.isEmpty(uri)) return false;

            AppSchemeHandler.handleSchemeWithCallback(activity, uri, null);
            return true;
        }
    }

    private class ServicePubHandler {
        private CsPubAppModel pubApp;

        boolean hasPubApp() {
            // A model counts only when it is non-null and isfConfig is true.
            return pubApp != null && pubApp.isfConfig();
        }

        boolean handlePubAction() {
            if (!hasPubApp()) return false;

            // fUseService 2 opens the event data, as a scheme when AppSchemeHandler recognizes it
            // and as a URL otherwise. Any other value opens a conversation with the service
            // account, or the service page when there is no account detail.
            if (pubApp.getfUseService() == 2) {
                if (AppSchemeHandler.isCloudhubScheme(pubApp.getfEventData())) {
                    AppSchemeHandler.handleSchemeWithCallback(activity, pubApp.getfEventData(), null);
                } else {
                    WebLauncher.openUrl(activity, pubApp.getfEventData());
                }
            } else {
                PersonDetail serviceApp = pubApp.getfSerPubPersonDetail();

                if (serviceApp == null) {
                    WebLauncher.openMyService(activity);
                    return true;
                }

                // The subscribe call runs first, and the chat is opened afterwards regardless of
                // its outcome.
                if (!serviceApp.isPubAccSubscribed()) {
                    AppOpenHelper.subscribePubAccount(activity, pubApp.getfSerPubPersonDetail());
                }
                // manager 1 opens the group message view; any other value opens a person chat
                // carrying the event data.
                if (serviceApp.manager == 1) {
                    ActivityIntentTools.openGroupMsg(activity, serviceApp.name, serviceApp.id);
                } else {
                    ActivityIntentTools.openPersonChatWithService(activity, serviceApp, pubApp.getfEventData());
                }
            }
            return true;
        }

        void update() {
            // Requests with the app id and "1"; each result replaces pubApp, including a null
            // result.
            CsPubAppRequest.fetchCsPubApp(new RequestAppInfo(params.getAppId(), "1"), new CsPubAppHandler() {
                @Override
                protected void onResult(CsPubAppModel csPubAppModel) {
                    pubApp = csPubAppModel;
                }
            });
        }
    }


    private class ExtraDataHolder implements CallbackDataOperation.Callback {
        /**
         * The empty default makes setResultData leave out the callback extra.
         */
        private String data = "";

        @Override
        public void onCallbackData(String s) {
            this.data = s;
        }
    }


    /**
     * Protected, so a subclass can change how both URL-derived and page-supplied colors are
     * parsed.
     */
    protected int parseColor(final String color) {
        return ColorParser.parseColorOrDefault(color, bgColorPrimary);
    }

    private void setFullScreen(final boolean fullScreen) {
        // Only RelativeLayout params are changed. Passing 0 for BELOW drops the anchor, so the
        // content extends under the title bar; otherwise it sits below the title bar's id.
        if (contentContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
            if (fullScreen) {
                layoutParams.addRule(RelativeLayout.BELOW, 0);
            } else {
                layoutParams.addRule(RelativeLayout.BELOW, titleBar.getId());
            }
            contentContainer.setLayoutParams(layoutParams);
        }
        rootLayout.setFitsSystemWindows(false);

        // On API 23 and above the title bar is padded by the status bar height, keeping its
        // content clear of the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleBar.setPadding(0, DisplayHelper.getStatusBarHeight(activity), 0, 0);
        }
        DisplayHelper.setFullScreenBar(activity);
        // Fullscreen makes the status bar and title background transparent; otherwise both use
        // fc6.
        if (fullScreen) {
            DisplayHelper.applyStatusBarColor(activity, R.color.transparent);
            titleBar.setTitleRootBackgroundResource(R.color.transparent);
        } else {
            DisplayHelper.applyStatusBarColor(activity, R.color.fc6);
            titleBar.setTitleRootBackgroundResource(R.color.fc6);

        }
    }

    private class ScreenshotListener implements ScreenShotModel.ScreenshotListener {
        private boolean shareEnabled;

        @Override
        public void screenshot(String imagePath) {
            // Reports only while shareEnabled is set, passing the app id and the current page
            // title in both title arguments.
            if (shareEnabled) {
                ScreenShotModel.getInstance().reportScreenshot(
                        params.getAppId(), webHost.getWebView().getTitle(), webHost.getWebView().getTitle());
            }
        }
    }
}
