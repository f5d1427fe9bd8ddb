/*
 * Home tab that hosts a hybrid light app in a web view and lets the page drive the native title
 * bar. newInstance stores the app id and tab position as arguments, and onCreateView reads them
 * back and builds the title bar and web view. onViewCreated then registers three callbacks with
 * the web control (title bar buttons, load progress and the title drop-down menu), along with
 * EventBus subscribers. Content loads lazily on resume or when the tab is shown again, through
 * loadContent guarded by contentLoaded. The HybridSetup ready flag keeps a second setup from
 * starting while one is pending, and subclasses replace loadContent to change how the app is
 * loaded.
 */
package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.util.Pair;

import com.melvenix.android.config.AppConfig3;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.settings.CalendarSettings;
import com.melvenix.android.domain.AssetZipInfo;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.model.RangeHolder;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.fragment.FellowReloadable;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.util.EventBusUtil;
import com.melvenix.android.util.ViewUtils2;
import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PopMenuCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.ProgressCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TitleBarProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.DefaultSetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridConstants;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.oppo.im.autosize.fold.FoldUIConfigUtils;
import com.alnedex.im.R;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.log.Logger2;
import com.galvonex.oppobiz.data.PopMenuItemBean;
import com.galvonex.oppobiz.listener.PopMenuItemListener;
import com.galvonex.oppobiz.listener.SelectionListener;
import com.galvonex.oppobiz.ui.PortalMenuWindow;
import com.galvonex.ui.titlebar.TitleBarState;
import com.galvonex.ui.view.cn.qqtheme.framework.util.BitmapUtils;
import com.galvonex.web.hybrid.WebLogger;
import com.galvonex.web.ui.AbsWebHomeFragment;
import com.galvonex.web.view.SampleWebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.melvenix.android.util.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomLightAppFragment extends AbsWebHomeFragment implements FellowReloadable {

    /**
     * 应用id
     */
    protected String mAppId;
    /**
     * 标签页位置
     */
    protected int tabPosition;
    /**
     * 内容是否加载
     */
    protected volatile boolean contentLoaded = false;
    /**
     * Becomes true after the page pushes a title through titleBarListener.
     */
    private volatile boolean titleSet;

    /**
     * Created on the first load and reused; its ready flag lets only one setup run at a time.
     */
    private HybridSetup setup;
    /**
     * Built on the first title tap and reused; later menu updates reach it through setMenuItems.
     */
    private PortalMenuWindow popupMenu;
    /**
     * Callback from the latest showPopMenu call; the selected item's callback id is reported to
     * it.
     */
    private SelectionListener popupCallback;
    /**
     * Registered on the event bus in onViewCreated and unregistered in onDestroyView.
     */
    private AvatarUpdater titleBarHandler;

    /**
     * The arguments bundle keeps both values across fragment re-creation, and onCreateView reads
     * them back with the same keys.
     */
    public static CustomLightAppFragment newInstance(String appId, int tabPosition) {
        CustomLightAppFragment tabFragment = new CustomLightAppFragment();
        Bundle args = new Bundle();
        args.putString("appId", appId);
        args.putInt("tabPosition", tabPosition);
        tabFragment.setArguments(args);
        return tabFragment;
    }

    /**
     * Decodes standard Base64 text to bytes, then into a Bitmap for a title button icon.
     */
    private Bitmap decodeIcon(String iconBase64) {
        byte[] data = Base64.decode(iconBase64, Base64.DEFAULT);
        return BitmapUtils.toBitmap(data);
    }

    /**
     * Applies a title bar config sent by the page. Views are changed only inside a runnable posted
     * to the UI thread, and nothing runs once the activity is gone or finishing.
     */
    private TitleBarProvider titleBarListener = new TitleBarProvider() {
        @Override
        public void applyTitleBarWrapper(final DefHomeMainTitleBarWrapper barWrapper) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each section is applied only when present, so a wrapper carrying only
                        // buttons leaves the current title unchanged.
                        if (barWrapper.title != null) {
                            titleBar.setTitle(barWrapper.title.text);
                            titleSet = true;
                        }

                        if (barWrapper.firstRight != null) {
                            titleBar.getHomeMainTitleHolder().setFirstRightClickTabVisibility(barWrapper.firstRight.visible ? View.VISIBLE : View.GONE);
                            titleBar.getHomeMainTitleHolder().setFirstRightClickListener(barWrapper.firstRight.clickListener);
                            titleBar.getHomeMainTitleHolder().setFirstRightBadge(barWrapper.firstRight.unReadCount);
                            // A hidden button gets its badge reset to 0 after the count was set,
                            // so no count stays on it.
                            if (!barWrapper.firstRight.visible) {
                                titleBar.getHomeMainTitleHolder().setFirstRightBadge(0);
                            }
                            // The icon is replaced only when text is given; an empty or null
                            // string keeps the existing bitmap.
                            if (!TextUtils.isEmpty(barWrapper.firstRight.iconBase64)) {
                                titleBar.getHomeMainTitleHolder().setFirstRightBitmap(decodeIcon(barWrapper.firstRight.iconBase64));
                            }
                        }

                        if (barWrapper.secondRight != null) {
                            titleBar.getHomeMainTitleHolder().setSecondRightClickTabVisibility(barWrapper.secondRight.visible ? View.VISIBLE : View.GONE);
                            titleBar.getHomeMainTitleHolder().setSecondRightClickListener(barWrapper.secondRight.clickListener);
                            titleBar.getHomeMainTitleHolder().setSecondRightBadge(barWrapper.secondRight.unReadCount);
                            if (!barWrapper.secondRight.visible) {
                                titleBar.getHomeMainTitleHolder().setSecondRightBadge(0);
                            }
                            if (!TextUtils.isEmpty(barWrapper.secondRight.iconBase64)) {
                                titleBar.getHomeMainTitleHolder().setSecondRightBitmap(decodeIcon(barWrapper.secondRight.iconBase64));
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Progress is posted together with this tab's position so listeners can tell tabs apart; for
     * example, tab 2 at 60 posts RangeHolder(2, 60).
     */
    private ProgressCallback tabListener = new ProgressCallback() {
        @Override
        public void setProgress(int progress) {
            EventBusUtil.post(new RangeHolder(tabPosition, progress));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fag_custom_web, container, false);
        // Relies on the arguments set by newInstance; a fragment built without them has no bundle
        // here.
        mAppId = getArguments().getString("appId");
        tabPosition = getArguments().getInt("tabPosition");
        // 初始化title
        initTitleBar2(contentView);
        // Comes after mAppId is read, because setupWebView receives it.
        initView(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The callbacks are added here, before the first content load in onResume, so the page
        // finds them when it starts.
        getWebControl().create().addArgs(titleBarListener);
        getWebControl().create().addArgs(tabListener);
        getWebControl().create().addArgs(titleMenuListener);
        // Runs after onCreateView has set mAppId, which the menu lookup compares against.
        loadMenuConfig();
        // Registers this fragment for the sticky WorkBenchUnReadEvent; the matching unregister is
        // in onDetach, not onDestroyView.
        EventBus.getDefault().register(this);
        // Uses titleBar, so it must come after initTitleBar2 has run in onCreateView.
        titleBarHandler = new AvatarUpdater(getActivity(), titleBar);
        EventBusUtil.register(titleBarHandler);
    }

    /**
     * When the isHybridColorEggsEnable preference is on and CalendarSettings holds an enabled URL
     * for this app, that URL loads directly, with #/intro appended in personal space. Every other
     * case goes through the HybridManager setup.
     */
    private void loadLightApp() {
        if (AppPrefs.isHybridColorEggsEnable()) {
            Pair<Boolean, String> url = CalendarSettings.getLoadSetting(mAppId);
            if (url != null && Boolean.TRUE == url.first) {
                getWebControl().getWebView().loadUrl(url.second + (AccountHelper.isPersonalSpace() ? "#/intro" : ""));
            } else {
                if (setup == null) {
                    setup = new HybridSetup(getWebControl().createHybridCallback(), AccountHelper.isPersonalSpace() ? "#/intro" : "");
                }
                // ready is cleared before setup and set again in onAvailable or onSetupError, so
                // any call that arrives while a setup is pending is dropped.
                if (setup.isReady()) {
                    setup.setReady(false);
                    Logger2.debug("CustomLightAppFragment", "loadLight: setup 1");
                    HybridManager.getInstance().setup(mAppId, setup, true);
                }
            }
        } else {
            if (setup == null) {
                setup = new HybridSetup(getWebControl().createHybridCallback(), AccountHelper.isPersonalSpace() ? "#/intro" : "");
            }
            if (setup.isReady()) {
                setup.setReady(false);
                Logger2.debug("CustomLightAppFragment", "loadLight: setup 2");
                HybridManager.getInstance().setup(mAppId, setup, true);
            }
        }
        // Set even when setup was skipped because one was pending, so onResume and showing the tab
        // do not retry.
        contentLoaded = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.unregister(titleBarHandler);
    }

    /**
     * Switches the bar to its immersive layout; loadMenuConfig calls it when the bundled menu maps
     * this app to the email key.
     */
    void showEmailMenu() {
        titleBar.setImmersiveLayout();
    }

    /**
     * Hides the drop-down arrow until the page supplies menu items. Each toolbar click binds a
     * click counter with the value 300, and when the count passes one the web view scrolls to the
     * top.
     */
    @Override
    protected void onTitleBarReady() {
        titleBar.getHomeMainTitleHolder().setArrowVisibility(View.GONE);
        titleBar.getToolbar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils2.bindClickCounter(v, 300, new ViewUtils2.ClickCountListener() {
                    @Override
                    public void onCountReached(View v, int count) {
                        if (count > 1) {
                            getWebControl().getWebView().scrollToTop();
                        }
                    }

                    @Override
                    public void onCountUpdated(View v, int count) {

                    }
                });
            }
        });
    }


    /**
     * Sticky, so the last unread count posted before registration is delivered on register. It is
     * ignored while the activity is finishing or destroyed, or when the title icon is missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBadgeEvent(WorkBenchUnReadEvent event) {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            if (event != null && titleBar.getTitleIcon() != null) {
                updateBadge(event.mUnReadCount);
            }
        }
    }

    // 视图加载
    private void initView(View contentView) {
        SampleWebView webView = (SampleWebView) contentView.findViewById(R.id.wv_simple_webview);
        webView.requestFocus();
        setupWebView(webView, mAppId);
    }

    protected void loadContent() {
        loadLightApp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume triggers the load; later resumes skip it once contentLoaded is true.
        if (!contentLoaded) {
            loadContent();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores the transparent status bar each time the tab is shown, then lets
        // onVisibilityChanged decide about loading.
        if (!hidden) {
            DisplayHelper.applyStatusBarColorWithMode(getActivity(), R.color.transparent, true);
        }
        onVisibilityChanged(hidden);
    }

    /**
     * Overridable hook; here it loads only when the tab is shown and nothing has loaded yet.
     */
    protected void onVisibilityChanged(boolean hidden) {
        if (!hidden && !contentLoaded) {
            loadContent();
        }
    }

    @Override
    public String getScreenName() {
        String screenName = "";
        // The name is built only inside the home activity, by filling this tab's menu name into
        // the AppConfig3.TAB format; elsewhere it is an empty string.
        if (FoldUtils.isHomeActivity(getActivity())) {
            screenName = String.format(AppConfig3.TAB, FoldUtils.getMenuTypeInfo(getActivity(), tabPosition).getName());
        }
        return screenName;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onShowRepeat(Activity currentActivity) {
        super.onShowRepeat(currentActivity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads regardless of contentLoaded, though a pending setup still makes loadLightApp skip
     * the HybridManager call.
     */
    @Override
    public void refreshData() {
        loadContent();
    }

    /**
     * Setup flow whose ready flag starts true, turns false when a setup is requested, and becomes
     * true again on success or error; on success it also keeps the delivered item.
     */
    private class HybridSetup extends DefaultSetupFlow {
        private HybridConstants dataItem;
        private boolean ready = true;

        public void setReady(boolean ready) {
            this.ready = ready;
        }

        public boolean isReady() {
            return ready;
        }

        public HybridSetup(SetupListener webControl, String param) {
            super(webControl, param);
        }

        @Override
        public void onAvailable(HybridConstants dataItem) {
            super.onAvailable(dataItem);
            this.dataItem = dataItem;
            ready = true;
            WebLogger.logMessage("LightFragment.onAvailable dataItem=" + dataItem);
        }

        @Override
        public void onSetupError(int errorCode, String msg, HybridConstants dataItem) {
            super.onSetupError(errorCode, msg, dataItem);
            ready = true;
            WebLogger.logMessage("LightFragment.onSetupError dataItem=" + dataItem);
        }

        /**
         * The same package descriptor is returned for every appId.
         */
        @Override
        public AssetZipInfo getAssetInfo(String appId) {
            return new AssetZipInfo("hybrid", "11198", "first-offline-h5");
        }
    }

    /**
     * Passed to PortalMenuWindow when it is first built; showPopMenu clears and refills it.
     */
    private List<PopMenuItemBean> popMenuItems = new ArrayList<>();

    /**
     * Tells the page which item was picked through its callback id and shows that item's title.
     * Nothing happens before a menu callback has been supplied.
     */
    private PopMenuItemListener popMenuListener = new PopMenuItemListener() {
        @Override
        public void onItemSelected(PopMenuItemBean item) {
            if (popupCallback != null) {
                popupCallback.onSelected(item.getCallbackId());
                titleBar.setTitle(item.getTitle());
            }
        }
    };

    /**
     * Reads the bundled menu/menu_default.json and switches to the email layout when an entry with
     * key oppo-email carries this fragment's appId. A read failure is only printed.
     */
    private void loadMenuConfig() {
        try {
            List<TabMenuItem> items = JsonUtils2.parseList(FileUtils2.readStream(MelvenixApplication.getContext().getAssets().open("menu/menu_default.json"), "utf-8"), TabMenuItem.class);
            for (TabMenuItem item : items) {
                if ("oppo-email".equals(item.getKey()) && item.getAppId().equals(mAppId)) {
                    showEmailMenu();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty list shows the arrow and makes a title tap open the popup; an empty list hides
     * the arrow and turns the title tap into a no-op.
     */
    private PopMenuCallback titleMenuListener = new PopMenuCallback() {
        @Override
        public void showPopMenu(List<PopMenuItemBean> items, SelectionListener callback) {
            if (items.size() > 0) {
                titleBar.getHomeMainTitleHolder().setArrowVisibility(View.VISIBLE);
                titleBar.setTitleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Created on the first tap from popMenuItems; its dismiss listener plays
                        // the closing arrow animation.
                        if (popupMenu == null) {
                            popupMenu = new PortalMenuWindow(getActivity(), popMenuItems, popMenuListener);
                            popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    titleBar.getHomeMainTitleHolder().getArrow().startAnimation(TitleBarState.createArrowCloseAnimation());
                                }
                            });
                        }
                        titleBar.getHomeMainTitleHolder().getArrow().startAnimation(TitleBarState.createArrowOpenAnimation());
                        popupMenu.showWithAnimation(titleBar);
                        // On an unfolded screen the popup content is widened to the title bar's
                        // measured width, unless the bar has not been measured yet (width 0).
                        if (FoldUIConfigUtils.isUnFoldStatus(getActivity())) {
                            if (popupMenu.getContentView() != null && popupMenu.getContentView().getLayoutParams() != null) {
                                if (titleBar.getMeasuredWidth() != 0) {
                                    popupMenu.getContentView().getLayoutParams().width = titleBar.getMeasuredWidth();
                                }
                            }
                        }
                    }
                });
                popMenuItems.clear();
                popMenuItems.addAll(items);

                // A window that already exists gets the new items; otherwise it is built from
                // popMenuItems on the first tap.
                if (popupMenu != null) {
                    popupMenu.setMenuItems(items);
                }
                popupCallback = callback;
            } else {
                titleBar.getHomeMainTitleHolder().setArrowVisibility(View.GONE);
                titleBar.setTitleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
    };
}
