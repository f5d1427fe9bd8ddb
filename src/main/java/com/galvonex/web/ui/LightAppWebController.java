/*
 * Drives the title bar and page lifecycle around a light-app web view hosted in an activity. The
 * host constructs the controller, calls bindViews to supply the root, content container and title
 * bar, and then calls initWithParams; until bindViews has run, the public entry points return
 * early. initWithParams registers inner handlers with the web control, so JavaScript bridge
 * operations can set titles, intercept back and close, switch nav style, rotate the screen, toggle
 * screenshot reporting and hand back result data, mostly by writing this controller's fields. Page
 * callbacks restart a 15-second timeout that reports failure through the VisibilityController, and
 * finishWithResult packs the app id and page data into the activity result.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.TipPopupWindow;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.baseview.impl.ActionItem;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.ViewUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.callback.ResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.InterceptHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.NavStyleCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PageReadyState;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TitleViews;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AssistOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.CallbackDataOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.RotateUIOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.ChangeNavStyleOperation;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.log.Logger2;
import com.galvonex.utils.ColorParser;
import com.galvonex.web.jsapi.operation.ScreenshotOperation;
import com.galvonex.web.request.CsPubAppHandler;
import com.galvonex.web.request.CsPubAppRequest;
import com.galvonex.web.request.info.RequestAppInfo;
import com.galvonex.web.request.model.CsPubAppModel;
import com.galvonex.web.view.JsMessageListener;
import com.galvonex.web.view.WebControl;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

public class LightAppWebController implements BaseWebPresenter.UrlListener {

    private static final String TAG = "l";
    /**
     * Reference color for the title bar: parseColor falls back to it, and isTitleBgDark compares
     * against it to pick the dark icon set.
     */
    public static final int DEFAULT_BG_COLOR = MelvenixApplication.getContext().getResources().getColor(R.color.bg2);
    public static final int ALT_BG_COLOR = MelvenixApplication.getContext().getResources().getColor(R.color.bg2);

    /**
     * Load timeout in milliseconds, so 15 * 1000 gives 15000 ms before onTimeout fires.
     */
    private long timeout = 15 * 1000;
    /**
     * Null means no timeout is pending; startTimeout only arms a new one while this is null, and
     * cancelTimeout resets it to null.
     */
    private ActivityWeakHandler timeoutHandler;

    private Activity activity;

    private ViewGroup contentContainer;
    private WebControl webView;
    private TitleBar mTitleBar;
    private RelativeLayout rootLayout;

    private WebParams webParams;
    private Group group;
    /**
     * -1 marks the color as not yet resolved, so getTitleBgColor falls back to the intent's
     * titleBgcolor extra on the next read.
     */
    private int titleBgColor = -1;

    private VisibilityController callback;
    private ScreenshotListener screenshotListener = new ScreenshotListener();
    private BackHandler backHandler = new BackHandler();
    private KefuHandler kefuHandler = new KefuHandler();
    private ResultDataHolder resultHolder = new ResultDataHolder();
    private PubAppHandler pubAppHandler = new PubAppHandler();

    /**
     * Set by bindViews; initWithParams, onUrlChanged, parseUrl and finishWithResult do nothing
     * while it is false, because they touch the bound views.
     */
    private boolean initialized = false;
    // 主, 副屏
    private boolean isLeft;

    public LightAppWebController(Activity activity, WebControl webView, VisibilityController callback) {
        this.activity = activity;
        this.webView = webView;
        this.callback = callback;
    }

    /**
     * Must run before initWithParams, because the title bar and containers it stores are used
     * throughout without null checks.
     */
    public void bindViews(RelativeLayout root, ViewGroup contentContainer, TitleBar titleBar) {
        this.rootLayout = root;
        this.contentContainer = contentContainer;
        this.mTitleBar = titleBar;
        initialized = true;
    }

    /**
     * Only sets the result and leaves finishing to the caller. It reads webParams, so
     * initWithParams must already have run. The callback extra is added only after the page has
     * sent non-empty data through ResultDataHolder.
     */
    public void finishWithResult() {
        if (!initialized) {
            return;
        }

        Intent intent = new Intent();
        if (!TextUtils.isEmpty(webParams.getAppId())) {
            intent.putExtra("light_app_id", webParams.getAppId());
        }
        if (!TextUtils.isEmpty(resultHolder.data)) {
            intent.putExtra("extra_light_app_call_back", resultHolder.data);
        }
        activity.setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Assigns webParams first, because initTitleBar reads isShowMenu from it and the
     * PageTitleObserver constructor reads its title. The title bar is hidden when the stored
     * portal entry for the app id has navbarFlag "0"; app id "100000" skips that lookup.
     */
    public void initWithParams(WebParams params) {
        if (!initialized) {
            return;
        }

        webParams = params;

        if (!TextUtils.isEmpty(params.getAppId()) && !"100000".equals(params.getAppId())) {
            // navbarFlag 为 0 时隐藏标题栏
            PortalModel pm = new PortalModelDao().queryById(params.getAppId());
            if (pm != null && pm.getExtraParam() != null) {
                if ("0".equals(pm.getExtraParam().navbarFlag)) {
                    mTitleBar.setVisibility(View.GONE);
                }
            }
        }

        if (!TextUtils.isEmpty(params.getGroupId())) {
            group = Cache.loadGroup(params.getGroupId());
        }

        // 强制横屏
        if (params.isLandScape()) {
            if (activity instanceof MelveNixFragmentActivity) {
                ((MelveNixFragmentActivity) activity).setCustomizeOrientation(true);
            }
            DisplayHelper.setOrientationManually(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        initTitleBar();
        mTitleBar.setTopTitle(params.getTitle());
        webView.setJsMessageListener(new PageTitleObserver());
        startTimeout();
        // Paired with the unregister call in destroy; the listener only reports once the page
        // enables screenshots.
        ScreenShotModel.getInstance().register(screenshotListener);
        // Hands the inner handlers to the web control so its bridge operations can call back into
        // this controller.
        webView.create()
                .addArgs(new TitleBarAccessor(), new ScreenshotSwitchListener(), backHandler, new OrientationListener(), kefuHandler, new TopBarViewProvider(), resultHolder)
                .putModel(ChangeNavStyleOperation.class, new StyleChangeListener());
        webView.register(new ResultListener() {
            // URL from the previous onFinished call; the first call only records it, and later
            // calls refresh the popup menu only when the URL differs.
            private String pageUrl;

            @Override
            public void onFinished(String url) {
                Logger2.verbose(TAG, "onPageStarted = " + url);
                // Clears back and close interception on each page event, so a handler registered
                // by one page does not stay active on the next.
                backHandler.destroy();
                if (!TextUtils.isEmpty(pageUrl) && !TextUtils.equals(url, pageUrl)) {
                    refreshPopupMenu();
                }
                pageUrl = url;
                // Re-arms the timeout only if none is pending, because startTimeout ignores calls
                // while timeoutHandler is set.
                startTimeout();
            }

            @Override
            public void onFailed(String url) {
                Logger2.verbose(TAG, "onPageFinished = " + url);
                if (timeoutHandler != null) {
                    // Cancels the pending timeout so onTimeout does not report a failure later.
                    cancelTimeout();
                }
            }

            @Override
            public void onUpdated(String url) {

            }
        });
    }

    @Override
    public void onUrlChanged(String url) {
        if (!initialized) {
            return;
        }
        // The URL itself is handed to parseColor. When it does not parse, the color falls back to
        // DEFAULT_BG_COLOR, which makes isTitleBgDark true.
        titleBgColor = parseColor(url);
        mTitleBar.setTitleBackgroundColorAndStyle(getTitleBgColor(), isTitleBgDark(), true, false);
        initTitleBar();
    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public void parseUrl(String url) {
        if (!initialized) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // getBooleanQueryParameter throws UnsupportedOperationException for non-hierarchical URIs,
        // such as ones with a bare scheme-specific part; both flags then stay false.
        Uri uri = Uri.parse(url);
        boolean isNavTransparent = false;
        boolean isNavHidden = false;
        if (uri != null) {
            try {
                isNavTransparent = uri.getBooleanQueryParameter("isNavTransparent", false);
                isNavHidden = uri.getBooleanQueryParameter("isNavHidden", false);
            } catch (UnsupportedOperationException | NullPointerException e) {
                Logger2.e(e);
            }
        }

        WebParams.WebConfig config = WebParams.WebConfig.parseConfig(uri, webParams.getAppId(), null);
        // A hiding request wins. Hidden when isNavHidden is set or navbarFlag is "0", shown when
        // navbarFlag is "1", and left as it is for any other value.
        if (isNavHidden || "0".equals(config.navbarFlag)) {
            mTitleBar.setVisibility(View.GONE);
        } else if ("1".equals(config.navbarFlag)) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
        // Only switches to the transparent style. A false or missing flag does not restore an
        // earlier opaque style.
        if (isNavTransparent) {
            setNavStyle(true);
        }
    }

    @Override
    public void onWebViewReady() {
        // Shows the service button at once if a URI or pub app is already known; update then
        // fetches the pub app config asynchronously and refreshes the button again when it
        // arrives.
        refreshKefuButton();
        pubAppHandler.update();
    }

    /**
     * True means a page-registered back callback consumed the press, so the host should not
     * navigate.
     */
    public boolean handleBack() {
        return backHandler.handleBack();
    }

    private void goBack() {
        // In a fold activity, back pops the fragment on the side given by isLeft instead of
        // leaving the activity.
        if (FoldJumpUtils.isAFoldActivity(activity)) {
            FoldUtils.popLeftOrRightFragment(activity, null, isLeft);
        } else {
            activity.onBackPressed();
        }
    }

    private void initTitleBar() {
        // Leaves 92 dp on each side for the buttons; for example, a 1080 px screen at density 3
        // gives 1080 - 2 * 276 = 528 px for the title text.
        int titleWidth = DensityUtils.getScreenWidth(activity) - DensityUtils.dip2px(activity, 92) * 2;
        mTitleBar.setTitleTextWidth(titleWidth);
        mTitleBar.setBtnClose(View.VISIBLE);
        mTitleBar.setTopLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        mTitleBar.getBtn_close().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In a fold activity, the close button resets the right pane to the empty-data
                // text. Otherwise the page's close callback gets first say, and the activity
                // finishes only when none consumed the close.
                if (FoldJumpUtils.isAFoldActivity(activity)) {
                    BaseFoldActivity b = (BaseFoldActivity) activity;
                    b.resetRightFragment(null,
                            true,
                            b.getResources().getString(R.string.nodata_temporary));
                } else {
                    if (backHandler.handleClose()) {
                        return;
                    }
                    activity.finish();
                }

            }
        });
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setPopUpBtnStatus(View.VISIBLE);
        mTitleBar.getPopUpWindow().setMenuBackground(R.drawable.message_bg_list);
        mTitleBar.getPopUpWindow().setMenuMargins(
                activity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top),
                activity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_right),
                0);
        mTitleBar.setTopPopClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleBar.getPopUpWindow().showMenu(mTitleBar.getPopUpBtn());
            }
        });
        // The menu button is set visible and filled before the isShowMenu check, so that check
        // only has to hide it.
        refreshPopupMenu();

        if (!webParams.isShowMenu()) {
            // 不显示popmenu
            mTitleBar.setPopUpBtnStatus(View.GONE);
        }
        mTitleBar.getTopTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.common_font_fs1));
        mTitleBar.getTopTitleView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts clicks inside a 300 ms window. A count above one is passed to the page as
                // a title double-click event, and a single click sends nothing.
                ViewUtils2.bindClickCounter(v, 300, new ViewUtils2.ClickCountListener() {
                    @Override
                    public void onCountUpdated(View view, int count) {

                    }

                    @Override
                    public void onCountReached(View view, int count) {
                        if (count > 1) {
                            webView.create().onEvent(JsEvent.TITLE_DOUBLE_CLICK, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Unregisters the screenshot listener registered in initWithParams. The load timeout is not
     * cancelled here, so callers use cancelTimeout for that.
     */
    public void destroy() {
        ScreenShotModel.getInstance().unregister(screenshotListener);
    }

    /**
     * Resolves lazily: once a color is cached it wins, otherwise the activity intent's
     * titleBgcolor extra is parsed and cached.
     */
    private int getTitleBgColor() {
        if (titleBgColor != -1) {
            return titleBgColor;
        }

        titleBgColor = parseColor(activity.getIntent().getStringExtra("titleBgcolor"));
        return titleBgColor;
    }

    /**
     * True only when the resolved background equals DEFAULT_BG_COLOR or ALT_BG_COLOR; callers then
     * pick the dark icon variants.
     */
    private boolean isTitleBgDark() {
        return getTitleBgColor() == DEFAULT_BG_COLOR || getTitleBgColor() == ALT_BG_COLOR;
    }

    /**
     * When false, refreshPopupMenu leaves the current menu and icon untouched.
     */
    private boolean menuEnabled = true;

    public void setMenuEnabled(boolean menuEnabled) {
        this.menuEnabled = menuEnabled;
    }

    private void refreshPopupMenu() {
        if (!menuEnabled) {
            return;
        }
        mTitleBar.setPopUpBtnIcon(isTitleBgDark() ? R.drawable.selector_nav_btn_more : R.drawable.selector_nav_white_btn_more);
        // LinkedHashMap keeps insertion order, so refresh is always the first entry and forward,
        // when added, follows it.
        LinkedHashMap<Integer, Integer> map = new LinkedHashMap<Integer, Integer>();
        map.put(R.string.webview_refresh, null);
        if (PortalHelper.isForwardEnabled()) {
            // Forward is added only when the portal allows forwarding and the package name is not
            // empty.
            if (null != activity && !activity.getPackageName().equals("")) {
                map.put(R.string.webview_foward, null);
            }
        }
        mTitleBar.getPopUpWindow().setMenuItems(activity, map, new TipPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                // The popup is dismissed before the action runs, and the action is chosen by the
                // item's title string resource.
                mTitleBar.getPopUpWindow().dismiss();
                switch (item.titleResId) {
                    case R.string.webview_refresh:
                        webView.getWebView().reload();
                        break;
                    case R.string.webview_foward:
                        com.galvonex.web.hybrid.ShareHelper.shareRecord(activity, webParams.getRecMsg(), webParams.getRecMsgAttachIndex(), group, webView.getWebView().getUrl(), webView.getWebView().getTitle(), webParams.getTitle());
                        break;
                    case R.string.webview_share:
                        com.galvonex.web.hybrid.ShareHelper.shareMedia(activity, webParams.getRecMsg(), webParams.getRecMsgAttachIndex(), group, webView.getWebView().getUrl(), webView.getWebView().getTitle(), webParams.getTitle());
                        break;
                    case R.string.webview_open_browser:
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            // The ticket parameter is removed from the current URL before the page
                            // is handed to an external VIEW intent.
                            Uri content_url = Uri.parse(stripTicket(webView.getWebView().getUrl()));
                            intent.setData(content_url);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            // Any failure to start the VIEW intent, such as no app able to handle
                            // it, ends in a short toast instead of a crash.
                            SafeToast.showShortToast(activity, R.string.toast_85);
                        }
                        break;
                }
            }
        });
    }

    private void refreshKefuButton() {
        // Only ever shows the button; nothing here hides it once shown.
        if (pubAppHandler.hasPubApp() || kefuHandler.hasUri()) {
            showKefuButton();
        }
    }

    private void showKefuButton() {
        // The icon variant follows the current background, so callers re-run this after the title
        // color changes.
        mTitleBar.setRightBtnIcon(isTitleBgDark() ? R.drawable.kefu_android_black : R.drawable.kefu_android);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setTopRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A configured pub app takes precedence, and the stored kefu URI is used only when
                // no pub app is configured.
                if (pubAppHandler.openPubApp()) {
                    return;
                }
                kefuHandler.openUri();
            }
        });
    }


    private String stripTicket(String url) {
        if (url == null) {
            return "";
        }

        int index = url.lastIndexOf("ticket=");
        if (index > 0) {
            int end = url.indexOf('&', index);
            if (end >= 0) {
                // strip off ticket=...& and keep the parameters after it
                url = url.substring(0, index) + url.substring(end + 1);
            } else {
                // strip off ?ticket= or &ticket
                url = url.substring(0, index - 1);
            }
        }

        return url;
    }

    /**
     * Uses DEFAULT_BG_COLOR as the fallback for input that does not parse.
     */
    protected int parseColor(String s) {
        return ColorParser.parseColorOrDefault(s, DEFAULT_BG_COLOR);
    }

    protected void setLeft(boolean left) {
        isLeft = left;
    }

    protected boolean getLeft() {
        return isLeft;
    }

    // 页面加载超时后停止加载并回调失败
    private void startTimeout() {
        // Does nothing while a timeout is pending, so repeated page events do not stack callbacks
        // or push the deadline back.
        if (timeoutHandler == null) {
            final LightAppWebController self = this;
            timeoutHandler = new ActivityWeakHandler(activity);
            timeoutHandler.postDelayed(() -> self.onTimeout(), timeout);
        }
    }

    private void onTimeout() {
        // On expiry the failure goes to the VisibilityController, loading is stopped, and the
        // handler is cleared so a later startTimeout can arm a new one.
        if (activity != null) {
            Logger2.verbose(TAG, "error result");
            callback.setResult(false);
            webView.getWebView().stopLoading();
            cancelTimeout();
        }
    }

    public void cancelTimeout() {
        if (timeoutHandler != null) {
            // The null token removes every pending callback and message on this handler.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    private boolean navStyleApplied = false;

    /**
     * Transparent mode lets the content run under the title bar; otherwise the content is placed
     * below it. In both modes the root stops fitting system windows and the bar is padded by the
     * status bar height on API 23 and up, so its buttons stay clear of the status bar.
     */
    private void setNavStyle(boolean isNavTransparent) {
        navStyleApplied = true;

        if (contentContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
            if (isNavTransparent) {
                // An anchor of 0 removes the BELOW rule, so the container is no longer laid out
                // under the title bar.
                containerParams.addRule(RelativeLayout.BELOW, 0);
            } else {
                containerParams.addRule(RelativeLayout.BELOW, mTitleBar.getId());
            }
            contentContainer.setLayoutParams(containerParams);
        }
        rootLayout.setFitsSystemWindows(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTitleBar.setPadding(0, DisplayHelper.getStatusBarHeight(activity), 0, 0);
        }
        DisplayHelper.setFullScreenBar(activity);
        if (isNavTransparent) {
            DisplayHelper.applyStatusBarColor(activity, R.color.transparent);
            mTitleBar.setTitleBackgroundResource(R.color.transparent);
            // titleBgColor is updated along with the bar, so isTitleBgDark, the menu icon and
            // getTitleBarColor follow the new style.
            titleBgColor = activity.getResources().getColor(R.color.transparent);
            mTitleBar.setTopTextColor(R.color.fc6);
            mTitleBar.setRightBtnTextColor(R.color.fc6);
            mTitleBar.setLeftBtnTextColor(R.color.fc6);
            mTitleBar.setBtnStyleLight(true);
        } else {
            DisplayHelper.applyStatusBarColor(activity, R.color.fc6);
            mTitleBar.setTitleBackgroundResource(R.color.titlebar_common_background);
            titleBgColor = activity.getResources().getColor(R.color.titlebar_common_background);
            mTitleBar.setTopTextColor(R.color.fc1);
            mTitleBar.setRightBtnTextColor(R.color.fc1);
            mTitleBar.setLeftBtnTextColor(R.color.fc1);
            mTitleBar.setBtnStyleDark(true);
        }
        mTitleBar.getTopTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.common_font_fs1));
    }

    /**
     * Holds the activity only through a WeakReference; it is used as a plain Handler for the
     * timeout callback.
     */
    private static class ActivityWeakHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public ActivityWeakHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
    }

    private class ScreenshotSwitchListener implements ScreenshotOperation.Listener {
        @Override
        public void setScreenshotEnabled(boolean enabled) {
            // Takes the page's setting, which the shared screenshot listener checks on each
            // capture.
            screenshotListener.screenshotEnabled = enabled;
        }
    }

    private class ScreenshotListener implements ScreenShotModel.ScreenshotListener {

        /**
         * Defaults to false, so screenshots go unreported until the page enables reporting.
         */
        private boolean screenshotEnabled;

        @Override
        public void screenshot(String picPath) {
            if (screenshotEnabled) {
                // Reports the app id and passes the page title for both text arguments.
                ScreenShotModel.getInstance().reportScreenshot(webParams.getAppId(), webView.getWebView().getTitle(), webView.getWebView().getTitle());
            }
        }
    }

    private class PageTitleObserver implements JsMessageListener {

        /**
         * Fixed at construction from the launch title; when a title was supplied up front, bridge
         * messages never change it.
         */
        private boolean initialTitleEmpty;

        public PageTitleObserver() {
            initialTitleEmpty = TextUtils.isEmpty(webParams.getTitle());
        }

        @Override
        public void onJsMessage(String data) {
            // Fills the title only while the title bar text is still empty, so the first non-empty
            // message wins and later ones are ignored.
            if (initialTitleEmpty && !TextUtils.isEmpty(data) && TextUtils.isEmpty(mTitleBar.getTopTitleView().getText().toString())) {
                mTitleBar.setTopTitle(data);
            }
        }
    }

    private class StyleChangeListener implements NavStyleCallback {
        @Override
        public void setStyle(int style) {
            // Style 0 selects the transparent bar, and any other value the opaque one. The service
            // button is refreshed afterwards so its icon matches the new background.
            setNavStyle(style == 0);
            refreshKefuButton();
        }
    }

    private class TitleBarAccessor implements PageReadyState {
        @Override
        public void setTopTitle(String title) {
            mTitleBar.setTopTitle(title);
        }

        @Override
        public TitleBar getTitleBar() {
            return mTitleBar;
        }

        @Override
        public int getTitleBarColor() {
            // Goes through getTitleBgColor, so the value resolves from the intent extra when
            // nothing has been cached yet.
            return getTitleBgColor();
        }

        @Override
        public void refreshMenu() {
            refreshPopupMenu();
        }

        @Override
        public void setTitleBarVisible(boolean visible) {
            mTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Holds the page's requests to intercept back and close. Each needs both its flag and a
     * callback, and the page's response is resolved with null instead of navigating.
     */
    private class BackHandler implements InterceptHandler {

        private boolean backEnabled;
        private boolean closeEnabled;

        private JsResponse backCallback;
        private JsResponse closeCallback;

        @Override
        public void setAppEnabled(boolean backEnabled, JsResponse callback) {
            this.backEnabled = backEnabled;
            this.backCallback = callback;
        }

        @Override
        public void setAppDisabled(boolean closeEnabled, JsResponse callback) {
            this.closeEnabled = closeEnabled;
            this.closeCallback = callback;
        }

        /**
         * Returns true to tell the caller the press was consumed by the page.
         */
        public boolean handleBack() {
            if (backEnabled && backCallback != null) {
                backCallback.resolve(null);
                return true;
            }
            return false;
        }

        public boolean handleClose() {
            if (closeEnabled && closeCallback != null) {
                closeCallback.resolve(null);
                return true;
            }
            return false;

        }

        /**
         * Called from the load callback so interception set by one page is dropped before the next
         * one.
         */
        private void destroy() {
            backEnabled = false;
            closeEnabled = false;
            backCallback = null;
            closeCallback = null;
        }
    }

    private class KefuHandler implements AssistOperation.SchemeChecker {

        private String uri;

        /**
         * Declines the URI when a pub app is configured, since that path wins. Otherwise it keeps
         * the URI, shows the service button and reports the scheme as supported.
         */
        @Override
        public boolean isSupportedScheme(String uri) {
            if (pubAppHandler.hasPubApp()) {
                return false;
            }
            this.uri = uri;
            showKefuButton();
            return true;
        }

        boolean hasUri() {
            return !TextUtils.isEmpty(uri);
        }

        /**
         * Returns false when no URI was recorded; otherwise the URI goes to the scheme handler
         * with no callback.
         */
        boolean openUri() {
            if (TextUtils.isEmpty(uri)) {
                return false;
            }
            AppSchemeHandler.handleSchemeWithCallback(activity, uri, null);
            return true;
        }
    }

    private class PubAppHandler {

        private CsPubAppModel pubAppModel;

        boolean hasPubApp() {
            // Requires both a fetched model and its config flag, so a model that arrived with the
            // flag false counts as absent.
            return pubAppModel != null && pubAppModel.isfConfig();
        }

        boolean openPubApp() {
            if (!hasPubApp()) {
                return false;
            }

            // Service mode 2 opens the event data directly, through the scheme handler when it is
            // a recognised scheme and as a web URL otherwise. Other modes open a chat with the
            // service account.
            if (pubAppModel.getfUseService() == 2) {
                if (AppSchemeHandler.isCloudhubScheme(pubAppModel.getfEventData())) {
                    AppSchemeHandler.handleSchemeWithCallback(activity, pubAppModel.getfEventData(), null);
                } else {
                    WebLauncher.openUrl(activity, pubAppModel.getfEventData());
                }
                return true;
            } else {
                PersonDetail personDetail = pubAppModel.getfSerPubPersonDetail();
                // Without account details it falls back to the service list.
                if (personDetail == null) {
                    WebLauncher.openMyService(activity);
                    return true;
                }

                // Subscribes first when needed, then still opens the chat in the same call.
                if (!personDetail.isPubAccSubscribed()) {
                    AppOpenHelper.subscribePubAccount(activity, pubAppModel.getfSerPubPersonDetail());
                }

                // A manager value of 1 opens a group message by name and id; any other value opens
                // a person chat and passes the event data along.
                if (personDetail.manager == 1) {
                    ActivityIntentTools.openGroupMsg(activity, personDetail.name, personDetail.id);
                } else {
                    ActivityIntentTools.openPersonChatWithService(activity, personDetail, pubAppModel.getfEventData());
                }
                return true;
            }
        }

        void update() {
            // Fetches the config for the current app id; the result replaces the model and shows
            // the service button when it now qualifies.
            CsPubAppRequest.fetchCsPubApp(new RequestAppInfo(webParams.getAppId(), "1"), new CsPubAppHandler() {
                @Override
                protected void onResult(CsPubAppModel data) {
                    pubAppModel = data;
                    refreshKefuButton();
                }
            });
        }
    }

    private class ResultDataHolder implements CallbackDataOperation.Callback {
        /**
         * Starts empty so finishWithResult omits the callback extra until the page sends data.
         */
        private String data = "";

        @Override
        public void onCallbackData(String data) {
            this.data = data;
        }
    }

    /**
     * Maps the bridge's title slots onto title bar views. The center slot is backed by the
     * top-right button, and the right slot by the second right icon.
     */
    private class TopBarViewProvider implements TitleViews {
        @Override
        public View getContentView() {
            return mTitleBar.getLeftAvatar();
        }

        @Override
        public TextView getLeftTextView() {
            // The cast throws ClassCastException if the left button is not a TextView.
            return (TextView) mTitleBar.getTopLeftBtn();
        }

        @Override
        public TextView getCenterTextView() {
            return mTitleBar.getTopRightBtn();
        }

        @Override
        public TextView getRightTextView() {
            return mTitleBar.getRightBtnIconTwo();
        }

        @Override
        public TitleBar getTitleBar() {
            return mTitleBar;
        }
    }

    private class OrientationListener implements RotateUIOperation.OrientationCallback {
        @Override
        public void setOrientation(String orientation) {
            // Empty input is ignored. Any other input marks the orientation as custom first, so an
            // unknown value sets the flag but leaves the orientation as it is.
            if (TextUtils.isEmpty(orientation)) {
                return;
            }
            if (activity instanceof MelveNixFragmentActivity) {
                ((MelveNixFragmentActivity) activity).setCustomizeOrientation(true);
            }
            switch (orientation) {
                case "portrait":
                    DisplayHelper.setOrientationManually(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case "landscape":
                    DisplayHelper.setOrientationManually(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case "sensor":
                    DisplayHelper.setOrientationManually(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
            }
        }
    }
}
