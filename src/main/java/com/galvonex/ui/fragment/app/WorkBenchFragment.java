package com.galvonex.ui.fragment.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvenix.android.config.AppConfig3;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.CommonDialog;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.settings.CalendarSettings;
import com.melvenix.android.domain.AssetZipInfo;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.V10TipsPopWindow;
import com.melvenix.android.ui.fragment.FellowReloadable;
import com.melvenix.android.ui.fragment.FooterGridMenuHost;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.menu.data.MenuType;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.callback.PaddingProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.LifecycleListener;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.ShareCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.DefaultSetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridZipDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridConstants;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeClearCardNotifyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeShowCardNotifyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.TopTextShareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AppBackData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.WebViewPaddingTopOperation;
import com.oppo.im.autosize.AutoApplication;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.assistant.ui.AssistantActivity;
import com.galvonex.common.util.MainThread;
import com.galvonex.common.util.ScreenUtils;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.dialogs.loading.LoadingDialogs;
import com.galvonex.domain.HeadCaseBean;
import com.galvonex.erp.event.ErpChangedEvent;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.log.Logger2;
import com.galvonex.portal.PortalHeaderController;
import com.galvonex.portal.PortalPrefs;
import com.galvonex.portal.vm.PortalViewModel;
import com.galvonex.ui.adapter.AppListViewPager;
import com.galvonex.ui.view.WorkBenchTextContainerFrameLayout;
import com.galvonex.ui.view.WorkbenchHeader;
import com.galvonex.web.hybrid.WebLogger;
import com.galvonex.web.ui.AbsWebHomeFragment;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.ScrollListener;
import com.galvonex.web.view.WebControl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Date;

import q.rorbin.badgeview.QBadgeView;

/**
 * Hosts the workbench web page (via AbsWebHomeFragment) under a native header made of the app-list
 * pager, share text, avatar and time-of-day wave animation. The header layers follow the web
 * page's scroll through scrollListener.
 */
public class WorkBenchFragment extends AbsWebHomeFragment implements FellowReloadable {
    private RelativeLayout titleBar;
    private View appStoreButton;
    private View appListFrame;
    private ViewPager appViewPager;
    private AppListViewPager appListAdapter;
    private View voiceIntelligentView;
    private LottieAnimationView voiceAnimView;

    private ImageView avatarView;
    private q.rorbin.badgeview.Badge badgeView;
    private CommonDialog dialog;
    private V10TipsPopWindow tipsPopWindow;

    private SmartRefreshLayout refreshLayout;
    private WorkbenchHeader workbenchHeader;
    private FrameLayout translationLayout;
    private WorkBenchTextContainerFrameLayout textContainer;
    private LinearLayout pageIndicatorContainer;
    private ImageView titleBarBg;
    private FrameLayout mainContent;
    private HeadCaseBean headCaseBean = null;
    private RelativeLayout timeBgContainer;
    private ImageView timeShapeBg;
    private ImageView timeShapeBg2;
    private ImageView timeBg;
    private LinearLayout shareTextContainer;
    private FrameLayout animationContainer;
    private View shareTextTouch;
    private TextView shareText1;
    private TextView shareText2;
    private LottieAnimationView waveAnimView;
    private View maskView;
    private View maskView2;

    private WorkBenchHybridLoader hybridLoader;
    private SampleWebView webView;
    private PortalHeaderController portalLayoutHelper;
    private PortalViewModel portalViewModel;

    private final int defaultAppListHeight = 88;

    private int appListRows = 0;

    private boolean isTallHeader;

    private boolean isShareShowing = false;


    @Override
    public String getScreenName() {
        return AppConfig3.PAGE_WORKBENCH;
    }

    private static final int UPDATE_WORKBENCH_FLAG = 1;
    /**
     * Runs on the main looper. Each UPDATE_WORKBENCH_FLAG tick calls setup for the workbench
     * package with no listener, then re-arms itself for 3600 * 1000 = 3,600,000 ms (one hour).
     * Removing pending messages first keeps at most one tick queued. onDestroy cancels it.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_WORKBENCH_FLAG) {
                //每小时请求一下九宫工作台的最新版本
                HybridManager.getInstance().setup("101091520", null);
                mUiHandler.removeMessages(UPDATE_WORKBENCH_FLAG);
                mUiHandler.sendEmptyMessageDelayed(UPDATE_WORKBENCH_FLAG, 3600 * 1000);
            }
        }
    };

    /**
     * y is the value scrollListener forwards, in pixels. Both native layers move up by y so they
     * track the web content.
     */
    private void updateScrollOffset(int y) {
        if (textContainer != null) {
            textContainer.setScrollY(y);
        }
        translationLayout.setTranslationY(-y);
        animationContainer.setTranslationY(-y);
        // setEnableRefresh and setEnableOverScrollDrag are switched off together whenever content is scrolled away from 0, and back
        // on at 0. headerListener also turns them back on when the header offset returns to 0.
        if (y > 0) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableOverScrollDrag(false);
        } else {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableOverScrollDrag(true);
        }
        // Fades the share text linearly over shareTextMinOffset. For example, at 3x density 44 dp
        // is 132 px, so y = 66 gives alpha (132 - 66) / 132 = 0.5. Math.abs treats negative y the
        // same as positive y.
        if (shareTextMinOffset - Math.abs(y) > 0) {
            shareTextContainer.setAlpha((shareTextMinOffset - Math.abs(y)) * 1f / shareTextMinOffset);
            shareTextTouch.setClickable(true);
        } else {
            shareTextContainer.setAlpha(0f);
            shareTextTouch.setClickable(false);

            //动画仍在执行时，手动停止并隐藏
            if (waveAnimView.isAnimating()) {
                waveAnimView.cancelAnimation();
                waveAnimView.clearAnimation();
                waveAnimView.setVisibility(View.GONE);
            }

        }
        // At rest the share text is forced fully visible and clickable, whatever the fade branch
        // set.
        if (y == 0) {
            shareTextContainer.setAlpha(1f);
            shareTextTouch.setClickable(true);
        }
    }

    private WorkBenchEventListener eventListener = new WorkBenchEventListener();

    /**
     * Registered with BusProvider in initView and unregistered in onDestroyView. Each onEvent
     * handles one event type.
     */
    private class WorkBenchEventListener {
        @com.squareup.otto.Subscribe
        public void onEvent(WorkBenchUnReadEvent event) {
            // isDestroyed is only consulted above JELLY_BEAN_MR1. Posting to mUiHandler runs the
            // badge update on the main looper, whatever thread delivered the event.
            if (getActivity() != null && !getActivity().isFinishing()
                    && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed())
                    && event != null && avatarView != null) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateUnreadBadge(event.mUnReadCount);
                    }
                });
            }
        }

        @com.squareup.otto.Subscribe
        public void onEvent(AvatarChangeEvent event) {
            // 180 is the same size parameter initView uses for the avatar.
            String url = ImageLoader.appendSpecParam(Me.get().photoUrl, 180);
            ImageLoader.loadImageCenterOptional(getActivity(), url, avatarView,
                    R.drawable.common_img_people, false);
        }

        @com.squareup.otto.Subscribe
        public void onEvent(ErpChangedEvent event) {
            // Both steps run on the main looper after 666 ms. portalViewModel is set in
            // onCreateView before the bus registration, so it is non-null here.
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //重新加载九宫
                    portalViewModel.loadAppList();
                    //隐藏智能语音
                    hideVoiceIntelligent();
                }
            }, 666);
        }

    }

    private int visibleRowCount = 0;

    /**
     * Registered for both the clear-card and show-card operations. On hidden, the stored unread
     * flag is cleared and the host's workbench dot is hidden. On destroyed, both are set again.
     */
    private LifecycleListener cloudOfficeListener = new LifecycleListener() {
        @Override
        public void onPageHidden() {
            AppAdminChecker.setWorkBenchUnreadCount(false);
            if (getActivity() != null && FoldUtils.isHomeActivity(getActivity())) {
                FoldUtils.getHomeMainInter(getActivity()).showWorkBenchUnRead(false);
            }
        }

        @Override
        public void onPageDestroyed() {
            AppAdminChecker.setWorkBenchUnreadCount(true);
            if (getActivity() != null && FoldUtils.isHomeActivity(getActivity())) {
                FoldUtils.getHomeMainInter(getActivity()).showWorkBenchUnRead(true);
            }
        }
    };

    /**
     * Forwards every raw touch on the text container into the web view, so gestures that start
     * over the native text still reach the page.
     */
    private WorkBenchTextContainerFrameLayout.TouchListener textContainerListener = new WorkBenchTextContainerFrameLayout.TouchListener() {
        @Override
        public void onTouchEvent(MotionEvent event) {
            webView.dispatchTouchEvent(event);
        }

        @Override
        public void onDown() {

        }

        @Override
        public void onUp() {

        }

        @Override
        public void onScroll(float aberrance) {

        }
    };

    private WorkbenchHeader.HeaderListener headerListener = new WorkbenchHeader.HeaderListener() {
        @Override
        public void onHeaderScrolled(float percent, int offset, int headerHeight, int extendHeight) {
            if (offset == 0) {
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableOverScrollDrag(true);
            }

        }

        @Override
        public void onHeaderStateChanged(float percent, int headerHeight, int offset, int extendHeight) {

        }
    };

    /**
     * If portalLayoutHelper.updateScrollState consumes the scroll by returning true, the native
     * offsets are left untouched.
     */
    private ScrollListener scrollListener = new ScrollListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt, int scale) {
            if (portalLayoutHelper.updateScrollState(l)) {
                return;
            }
            updateScrollOffset(l);
        }
    };
    /**
     * 44 dp converted to pixels once, from the application context. The share text is fully faded
     * at this scroll distance.
     */
    final float shareTextMinOffset = DensityUtils.dip2px(MelvenixApplication.getContext(), 44);
    final float scrollRangeMax = DensityUtils.dip2px(MelvenixApplication.getContext(), 126);

    /** The page's root view, from onCreateView until onDestroyView. */
    private View mContentView;

    /** True while the page is attached and has its view. */
    private boolean isPageVisible() {
        return isAdded() && mContentView != null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here. portalViewModel must exist before initView, which builds
        // PortalHeaderController and reads the time resources from it. adjustTitleBarHeight needs
        // titleBar from initView. updateAppListHeight calls getWebControl, which needs
        // setupWebView from initView.
        View root = inflater.inflate(R.layout.fag_work_bench, container, false);
        mContentView = root;
        portalViewModel = PortalViewModel.Companion.from(this);
        initView(root);
        adjustTitleBarHeight(root);

        TrackUtils.reportEvent("FirstPage");

        updateAppListHeight(portalViewModel.getSingleLine() ? 1 : 2);

        observeViewModel();
        // start runs only after the observers are attached.
        portalViewModel.start();

        checkAppStoreVisibility();


        return root;
    }

    /**
     * Any occurrence of "appStore" inside the disableFeatures string hides the button; this is a
     * substring match.
     */
    private void checkAppStoreVisibility() {
        if (mActivity != null&&mActivity.getPackageName().equals("")){
            appStoreButton.setVisibility(View.GONE);
        }

        if (FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("appStore")) {
            appStoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Assumes the host activity is a HomeMainFragmentActivity; the cast fails otherwise. The
     * curtain shows only while the workbench tab is current. This runs on every onHiddenChanged.
     */
    private void showGuideCurtain() {
        if (FoldUtils.isHoldHomeActivity(getActivity())){
            return;
        }
        if(((HomeMainFragmentActivity) getActivity()).getCurrentFragmentTag().equals(MenuType.WORKBENCH.getStaticKey())){
            Logger2.debug("hh-tag", "show guide width = " + appStoreButton.getMeasuredWidth());
            if (mActivity != null&&mActivity.getPackageName().equals("")){

            }else {
                com.qw.curtain.lib.GuideHighlighter.show(getActivity(), null, new View[]{appStoreButton});
            }
        }
    }

    /**
     * The app list observer is bound to the fragment lifecycle. The cloud work data is observed
     * forever, so onDestroyView must remove cloudUpdateObserver.
     */
    private void observeViewModel() {
        portalViewModel.getAppListData().observe(this, new ThreadMutableLiveData.EntityObserver<PortalViewModel.AppListViewData>() {
            @Override
            protected void onNonNullChanged(PortalViewModel.AppListViewData viewData) {
                updateAppListHeight(viewData.getSingleLine() ? 1 : 2);

                // Indicators appear only for two or more pages. selectPageIndicator must follow
                // updatePageIndicators, because it walks the children that call just created.
                if (viewData.getPageApps().size() > 1) {
                    updatePageIndicators(viewData.getPageApps().size());
                    selectPageIndicator(appViewPager.getCurrentItem());
                } else {
                    updatePageIndicators(0);
                }
                appListAdapter.setData(viewData.getPageApps());
                appListAdapter.notifyDataSetChanged();
            }
        });

        portalViewModel.getHeadCaseData().observeNonNull(this, new ThreadMutableLiveData.ChangeListener<PortalViewModel.HeadCaseViewData>() {
            @Override
            public void onChanged(PortalViewModel.HeadCaseViewData viewData) {
                // Kept for the share-text click handler and for refreshShareText.
                headCaseBean = viewData.getHeadCaseBean();
                Logger2.debug("WorkBenchFragment", "onChanged: " + headCaseBean.isCrossDay());
                // With no bgImg, the local shape and background resources are used. Otherwise the
                // remote image fills both shape views and the backgrounds turn transparent so the
                // image shows through.
                if (TextUtils.isEmpty(headCaseBean.bgImg)) {
                    timeShapeBg.setImageResource(viewData.getTimeShape());
                    timeShapeBg2.setImageResource(viewData.getTimeShape());

                    timeBg.setBackgroundResource(viewData.getTimeBg());
                    timeBgContainer.setBackgroundResource(viewData.getTimeBg());

                } else {
                    Glide.with(getContext())
                            .load(headCaseBean.bgImg)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    timeShapeBg2.setImageDrawable(resource);
                                    timeShapeBg.setImageDrawable(resource);
                                }
                            });
                    timeBg.setBackgroundColor(Color.TRANSPARENT);
                    timeBgContainer.setBackgroundColor(Color.TRANSPARENT);
                }
                //刷新内容
                refreshShareText();
            }
        });

        portalViewModel.getCloudWorkData().observeForever(cloudUpdateObserver);
    }

    /**
     * Acts only when the row count changes. One row gives a 46 dp mask and an 88 dp pager; two
     * rows give 134 dp and 176 dp. paddingListener reads appListRows, so the web event is sent
     * only after appListRows is updated.
     */
    private void updateAppListHeight(int rows) {
        if (appListRows != rows) {
            appListRows = rows;
            int height1 = 46;
            if (appListRows == 2) {
                height1 = 134;
            }

            ViewGroup.LayoutParams params = maskView2.getLayoutParams();
            params.height = DensityUtils.dip2px(MelvenixApplication.getContext(), height1);
            maskView2.setLayoutParams(params);

            ViewGroup.LayoutParams params1 = appViewPager.getLayoutParams();
            int height2 = defaultAppListHeight;
            if (appListRows == 2) {
                height2 = height2 * 2;
            }
            params1.height = DensityUtils.dip2px(MelvenixApplication.getContext(), height2);
            appViewPager.setLayoutParams(params1);
            getWebControl().getDataOperation().onEvent(JsEvent.WORK_BENCH_COMMON_APP_CHANGE, null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MainThread.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 800);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * From API 23, LAYOUT_FULLSCREEN lets the header draw behind the status bar. Below 23,
     * mainContent gets a negative top margin of the status bar height instead.
     */
    private void initView(View root) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity() != null) {
                //拉起canvas放到status bar区域画背景的开关
                int flags = getActivity().getWindow().getDecorView().getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
        appStoreButton = root.findViewById(R.id.iv_app_store);
        appStoreButton.setOnClickListener(clickListener);

        appListFrame = root.findViewById(R.id.fr_app_list);

        voiceIntelligentView = root.findViewById(R.id.rl_voice_intelligent);
        voiceAnimView = root.findViewById(R.id.lav_voice_intelligent);
        hideVoiceIntelligent();

        avatarView = root.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(clickListener);

        shareTextContainer = root.findViewById(R.id.rl_share_text);
        shareTextTouch = root.findViewById(R.id.v_share_text_touch);
        shareTextTouch.setOnClickListener(clickListener);
        shareText1 = root.findViewById(R.id.tv_share_text1);
        shareText2 = root.findViewById(R.id.tv_share_text2);

        titleBarBg = root.findViewById(R.id.iv_title_bar_bg);
        animationContainer = root.findViewById(R.id.fl_animation_view);

        pageIndicatorContainer = root.findViewById(R.id.ll_view_pager_indicator);
        updatePageIndicators(0);
        selectPageIndicator(0);

        titleBar = root.findViewById(R.id.rl_title_bar);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        refreshLayout = root.findViewById(R.id.srl_refresh);
        // This listener finishes the refresh at once and replays the wave animation. It starts
        // no data load.
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(0, true, false);
                playWaveAnimation();
            }
        });
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setReboundDuration(0);
        refreshLayout.setEnableLoadMore(false);

        workbenchHeader = root.findViewById(R.id.ch_header);
        translationLayout = root.findViewById(R.id.fl_translation);
        textContainer = root.findViewById(R.id.fl_text_container);
        textContainer.setListener(textContainerListener);
        workbenchHeader.setHeardListener(headerListener);

        appViewPager = root.findViewById(R.id.vp_app_list);
        appViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPageIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        appListAdapter = new AppListViewPager(getActivity());
        appViewPager.setAdapter(appListAdapter);

        mainContent = root.findViewById(R.id.fl_main_content);

        timeBg = root.findViewById(R.id.rl_time_bg);
        timeBgContainer = root.findViewById(R.id.rl_time_bg2);
        timeShapeBg = root.findViewById(R.id.rl_time_shape_bg);
        timeShapeBg2 = root.findViewById(R.id.rl_time_shape_bg2);
        waveAnimView = root.findViewById(R.id.lav_wave);
        maskView = root.findViewById(R.id.v_mask);

        maskView2 = root.findViewById(R.id.v_mask2);

        webView = root.findViewById(R.id.swv_webview);

        // Must run before getWebControl and before any operation is registered.
        setupWebView(webView, "101091520");
        WebControl webControl = getWebControl();

        //初始化布局
        portalLayoutHelper = new PortalHeaderController(getActivity(),
                root,
                webControl.getDataOperation(),
                textContainer,
                titleBarBg, new PortalHeaderController.PortalHost() {
        }, portalViewModel);

        webControl.setWebViewScrollChangedListener(scrollListener);
        webControl.getDataOperation().bindPortalHandlers(portalLayoutHelper.getDataHolder(),
                portalLayoutHelper.getVisibilityHandler(),
                portalViewModel.createOperationListener());
        webControl.getDataOperation().registerOperation(CloudOfficeClearCardNotifyOperation.class, cloudOfficeListener);
        webControl.getDataOperation().registerOperation(CloudOfficeShowCardNotifyOperation.class, cloudOfficeListener);

        webControl.getDataOperation().registerOperation(TopTextShareOperation.class, shareTextAction);

        webControl.getDataOperation().registerOperation(WebViewPaddingTopOperation.class, paddingListener);

        // Paired with unregister in onDestroyView.
        BusProvider.getDefault().register(eventListener);

        //清理未读状态
        AppAdminChecker.setWorkBenchUnreadCount(false);

        if (Build.VERSION.SDK_INT < 23){
            //android 6.0 以下需要 margin top -statusHeight
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainContent.getLayoutParams();
            params.setMargins(0,-DisplayHelper.getStatusBarHeight(getContext()),0,0);
        }

        int anim = portalViewModel.getTimeShapeRes();
        timeShapeBg.setImageResource(anim);
        timeShapeBg2.setImageResource(anim);

        int animBg = portalViewModel.getTimeBgRes();
        timeBg.setBackgroundResource(animBg);
        timeBgContainer.setBackgroundResource(animBg);

        shareText1.setText("");
        shareText2.setText("");

        String url = ImageLoader.appendSpecParam(Me.get().photoUrl, 180);
        ImageLoader.loadImageCenterOptional(getActivity(), url, avatarView,
                com.alnedex.im.R.drawable.common_img_people, false);

        // Intro animations play unless the intent carries LOGIN_PALY_ANIMATION=false; an absent
        // extra counts as true. Each mask gets its own Animation instance loaded from the same
        // resource.
        if (getActivity() != null
                && getActivity().getIntent() != null
                && getActivity().getIntent().getBooleanExtra("LOGIN_PALY_ANIMATION", true)
        ) {
            Animation appStoreBtnAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_app_store_btn);
            Animation shareTextAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_share_text_content);
            Animation avatarAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_avatar);
            Animation appListAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_common_app_list);
            Animation maskAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_white_mask);
            Animation maskAnimation2 = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_white_mask);
            appStoreButton.startAnimation(appStoreBtnAnimation);
            root.findViewById(R.id.rl_avatar_and_checkin).startAnimation(avatarAnimation);
            maskView.startAnimation(maskAnimation);
            maskView2.startAnimation(maskAnimation2);
            shareTextContainer.startAnimation(shareTextAnimation);
            appViewPager.startAnimation(appListAnimation);
            // Page indicators stay invisible while the app list slides in, and reappear when it
            // ends.
            appListAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    pageIndicatorContainer.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pageIndicatorContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // The wave animation, loading dialog and first package load all start on every view
        // creation.
        playWaveAnimation();
        LoadingDialogs.create(getActivity()).show();
        loadWorkBench();

    }

    private ShareCallback shareTextAction = new ShareCallback() {
        @Override
        public void shareText(TopTextShareData data) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (!isAdded()) {

            }
        }
    };

    /**
     * Forwards each non-null cloud work update to the page as CARD_UPDATE. Observed with
     * observeForever, so it is removed in onDestroyView.
     */
    private ThreadMutableLiveData.EntityObserver<CloudWorkUpdateEvent> cloudUpdateObserver = new ThreadMutableLiveData.EntityObserver<CloudWorkUpdateEvent>() {
        @Override
        protected void onNonNullChanged(CloudWorkUpdateEvent value) {
            handleCloudWorkUpdate(value);
        }

        protected void handleCloudWorkUpdate(CloudWorkUpdateEvent value) {
            // 通知网页端卡片有更新
            getWebControl().getDataOperation().onEvent(JsEvent.CARD_UPDATE, value);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(@NonNull View v) {
            if (getActivity() == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_app_store:
                    // Without a default portal, no page opens and only a network error toast
                    // shows. Otherwise the portal's id, type and title go into the query, followed
                    // by the #card-setting fragment.
                    if (PortalPrefs.instance.getDefaultPortal() != null) {
                        WebParams.WebParamsBuilder builder = new WebParams.WebParamsBuilder();
                        builder.setAppId("101091520")
                                .setUrlParams("?ref=setting&pid=" + PortalPrefs.instance.getDefaultPortal().getId() + "&portaltype=" + PortalPrefs.instance.getDefaultPortal().getType() + "&portalname=" + Uri.encode(PortalPrefs.instance.getDefaultPortal().getShowTitle()) + "#card-setting");

                        WebLauncher.openFoldable(getActivity(), builder);
                    } else {
                        SafeToast.showShortToast(mActivity, getResources().getString(R.string.network_error));
                    }

                    if (mActivity != null&&mActivity.getPackageName().equals("")){

                    }else {
                        AnalyticsTracker.trackSimple("workplace", "Card setting_click");
                    }

                    break;
                case R.id.iv_avatar:
                    if (FoldUtils.isHomeActivity(getActivity())) {
                        FoldUtils.getHomeMainInter(getActivity()).openNavigationView();
                    }
                    break;
                case R.id.rl_voice_intelligent:
                    //点击智能语音
                    AssistantActivity.startAssistant(mActivity);
                    break;
                case R.id.v_share_text_touch:
                    // With no soulUrl, share data is built only when both headCaseBean and its
                    // content are non-null. If the text is empty, data.text stays unset but
                    // imageUrl is still shared. Here "XX", or else "xx", becomes the full name,
                    // unlike refreshShareText, which shortens it.
                    if (headCaseBean == null || TextUtils.isEmpty(headCaseBean.soulUrl)) {
                        TopTextShareData data = new TopTextShareData();
                        if (headCaseBean != null && headCaseBean.content != null) {
                            String name = Me.get().name;
                            String content = headCaseBean.content.content;
                            if (!TextUtils.isEmpty(content)) {
                                if (content.contains("XX")) {
                                    content = content.replace("XX", name);
                                } else if (content.contains("xx")) {
                                    content = content.replace("xx", name);
                                }

                                String[] contents = content.split("\n");
                                data.text = contents;
                            }
                            data.imageUrl = headCaseBean.bgUrl;
                            shareTextAction.shareText(data);
                        }
                    } else {
                        //打开soulUrl
                        AppSchemeHandler.handleSchemeWithCallback(getActivity(), headCaseBean.soulUrl, null);
                    }

                    break;
                default:

                    break;
            }
        }
    };

    private void hideVoiceIntelligent() {
        voiceIntelligentView.setVisibility(View.GONE);
    }

    /**
     * Height is status bar plus action bar, in pixels; for example 72 + 168 = 240. New FrameLayout
     * params replace the old ones, so titleBar's parent must be a FrameLayout. Failures are only
     * printed.
     */
    private void adjustTitleBarHeight(View root) {
        if (getActivity() == null) {
            return;
        }
        try {
            int statusBarHeight = ScreenUtils.getStatusBarHeight();
            int defaultActionBarHeight = ScreenUtils.getActionBarHeight(getActivity());
            int exceptTitleBarHeight = defaultActionBarHeight + statusBarHeight;

            int height = exceptTitleBarHeight;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            titleBar.setLayoutParams(params);
            titleBar.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The badge is created on the first call and anchored to the avatar; later calls only update
     * the count. getView() must be non-null on that first call.
     */
    private void updateUnreadBadge(int unReadCount) {
        if (getActivity() == null) {
            return;
        }
        if (badgeView == null) {
            badgeView = new QBadgeView(getActivity())
                    .bindTarget(getView().findViewById(R.id.iv_avatar))
                    .setBadgeBackgroundColor(ContextCompat.getColor(getActivity(), com.alnedex.im.R.color.fc31))
                    .setBadgePadding(4, true)
                    .setBadgeNumber(unReadCount)
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    .setShowShadow(false)
                    .setOnDragStateChangedListener(new q.rorbin.badgeview.Badge.OnDragStateChangedListener() {
                        @Override
                        public void onDragStateChanged(int i, q.rorbin.badgeview.Badge badgeView, View targetView) {
                        }
                    });
        } else {
            badgeView.setBadgeNumber(unReadCount);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        portalViewModel.onResume();

        WebLogger.logMessage("WorkBenchFragment.onResume");
        WebLogger.logMemoryInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        WebLogger.logMessage("WorkBenchFragment.onPause");
        WebLogger.logMemoryInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10001 with RESULT_OK and a light_app_id extra produces APP_BACK, carrying
        // that id to the page.
        if (requestCode == 10001
                && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("light_app_id")) {
                String appId = data.getStringExtra("light_app_id");
                //需要发送 消息通知 event: appBack 这个事件
                AppBackData backJson = new AppBackData();
                backJson.appId = appId;
                getWebControl().getDataOperation().onEvent(JsEvent.APP_BACK, backJson);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // A showing dialog consumes Back before the parent handles it.
        if (dialog != null && dialog.isShowing() && isAdded()) {
            dialog.dismiss();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContentView = null;
        //移除
        portalViewModel.getCloudWorkData().removeObserver(cloudUpdateObserver);

        if (dialog != null) {
            if (dialog.isShowing() && isAdded()) {
                dialog.dismiss();
            }
        }
        BusProvider.getDefault().unregister(eventListener);
        if (tipsPopWindow != null) {
            if (tipsPopWindow.isShowing()) {
                tipsPopWindow.dismiss();
            }
            tipsPopWindow = null;
        }
    }

    @Override
    public void refreshData() {
        getWebControl().getDataOperation().onEvent(JsEvent.SCROLL_TO_NOTIFY, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the hourly tick; otherwise the main-looper handler keeps running setup after the
        // fragment is gone.
        mUiHandler.removeMessages(UPDATE_WORKBENCH_FLAG);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        WebLogger.logMessage("WorkBenchFragment.onHiddenChanged hidden=" + hidden);
        WebLogger.logMemoryInfo();
        portalViewModel.onHiddenChanged(hidden);

        if (mContentView != null) {
            DisplayHelper.applyStatusBarColorWithMode(getActivity(), R.color.transparent, true);
        }

        if (getActivity() != null && FoldUtils.isHomeActivity(getActivity())) {
            FoldUtils.getHomeMainInter(getActivity()).showWorkBenchUnRead(hidden);
        }
        // When hidden, the footer menu is forced visible with its animation cleared, and then
        // refreshed.
        if (getActivity() != null && getActivity() instanceof FooterGridMenuHost) {
            FooterGridMenuHost foot = (FooterGridMenuHost) getActivity();
            if (hidden) {
                foot.getMFooterGridMenu().clearAnimation();
                foot.getMFooterGridMenu().setVisibility(View.VISIBLE);
                foot.refreshMenu();
            }
        }

        if (isPageVisible()) {
            if (hidden) {
                // Needs a loaded dataItem, so this check is skipped when loadWorkBench took the
                // direct-URL path and hybridLoader was never created. f is given a scheduler on
                // HybridManager's handler-thread looper, and e the main-thread scheduler. Errors
                // are ignored.
                if (hybridLoader != null && hybridLoader.getDataItem() != null) {
                    // 本地包版本比已加载的新时重新加载工作台
                    Observable.create(new ObservableOnSubscribe<HybridZipDetail>() {
                        @Override
                        public void subscribe(@NonNull ObservableEmitter<HybridZipDetail> emitter) throws Exception {
                            HybridZipDetail zipDetail = HybridManager.getInstance().getLocalPackage("101091520");
                            emitter.onNext(zipDetail);
                            emitter.onComplete();
                        }
                    }).subscribeOn(AndroidSchedulers.from(HybridManager.getInstance().getHandlerThread().getLooper()))
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<HybridZipDetail>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(HybridZipDetail hybridZipDetail) {
                            // Reloads only for a strictly newer local version. loadWorkBench still
                            // skips the setup if one is already in flight.
                            if (hybridZipDetail != null && hybridZipDetail.getVersion() > hybridLoader.getDataItem().getVersion()) {
                                loadWorkBench();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
        }

        showGuideCurtain();
    }

    /**
     * With color eggs enabled and a saved setting whose first value is TRUE, the saved URL loads
     * directly and skips the package. In a personal space "#/intro" is appended; otherwise the
     * entry is "". isReady goes false before setup and true again in onAvailable or onSetupError,
     * so overlapping setups are skipped. The hourly tick is always restarted.
     */
    private void loadWorkBench() {

        if (AppPrefs.isHybridColorEggsEnable()) {
            Pair<Boolean, String> pair = CalendarSettings.getLoadSetting("101091520");
            if (pair != null && pair.first == Boolean.TRUE) {
                getWebControl().getWebView().loadUrl(pair.second + (!AccountHelper.isPersonalSpace() ? "" : "#/intro"));
            } else {
                if (hybridLoader == null) {
                    hybridLoader = new WorkBenchHybridLoader(getWebControl().createHybridCallback(), !AccountHelper.isPersonalSpace() ? "" : "#/intro");
                }
                if (hybridLoader.isReadyFlag()) {
                    hybridLoader.setReady(false);
                    Logger2.debug("WorkBenchFragment", "loadWorkBench: setup 111");
                    HybridManager.getInstance().setup("101091520", hybridLoader, true);
                }
            }
        } else {
            if (hybridLoader == null) {
                hybridLoader = new WorkBenchHybridLoader(getWebControl().createHybridCallback(), !AccountHelper.isPersonalSpace() ? "" : "#/intro");
            }
            if (hybridLoader.isReadyFlag()) {
                hybridLoader.setReady(false);
                Logger2.debug("WorkBenchFragment", "loadWorkBench: setup 222");
                HybridManager.getInstance().setup("101091520", hybridLoader, true);
            }
        }
        mUiHandler.removeMessages(UPDATE_WORKBENCH_FLAG);
        mUiHandler.sendEmptyMessageDelayed(UPDATE_WORKBENCH_FLAG, 3600 * 1000);
    }

    /**
     * Buckets the local hour: 6–9, 10–13 and 14–17 map to their files, and every other hour uses
     * the 18_6 file. For example, 14:30 gives workbench_time_14_18.json, and 05:59 gives
     * workbench_time_18_6.json.
     */
    private String getTimeAnimationFile() {
        Date date = new Date();
        int hours = date.getHours();
        String name = "workbench_time_18_6.json";
        if (hours >= 6 && hours < 10) {
            name = "workbench_time_6_10.json";
        } else if (hours >= 10 && hours < 14) {
            name = "workbench_time_10_14.json";
        } else if (hours >= 14 && hours < 18) {
            name = "workbench_time_14_18.json";
        }
        return name;
    }

    /**
     * A running animation is stopped and the view hidden before the new file loads. The end
     * listener hides the view again.
     */
    private void playWaveAnimation() {
        if (waveAnimView.isAnimating()) {
            waveAnimView.cancelAnimation();
        }
        waveAnimView.setVisibility(View.GONE);

        waveAnimView.setImageAssetsFolder("images/");
        waveAnimView.setAnimation(getTimeAnimationFile());
        waveAnimView.loop(false);
        waveAnimView.removeAllAnimatorListeners();
        waveAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger2.debug("WorkBenchFragment", "onAnimationEnd: ");
                waveAnimView.clearAnimation();
                waveAnimView.setVisibility(View.GONE);
            }
        });
        waveAnimView.playAnimation();
    }

    /**
     * Header shown: 194 for a tall header, 400 for two rows, 312 for one row. On a pad without the
     * header, the web view's top margin is set to action bar plus status bar in pixels, and 1 is
     * returned. Otherwise the same sum is converted to dip; for example, 240 px at 3x density
     * returns 80.
     */
    private PaddingProvider paddingListener = new PaddingProvider() {
        @Override
        public int getPaddingTop() {
            if (portalLayoutHelper.isShowHeader()) {
                if (isTallHeader) {
                    return 194;
                }
                if (appListRows == 2) {
                    return 400;
                } else {
                    return 312;
                }
            } else {
                if (AutoApplication.isPad(getActivity())) {
                    // 平板上直接用 topMargin 把网页下移到标题栏下方
                    Rect rect = new Rect();
                    if (titleBar != null) {
                        titleBar.getDrawingRect(rect);
                    }
                    int[] location = new int[2];
                    titleBar.getLocationOnScreen(location);
                    int titleBarBottom = location[1] + rect.bottom;
                    int top = ScreenUtils.getActionBarHeight(getActivity()) + ScreenUtils.getStatusBarHeight();
                    Logger2.debug("hh-tag", "top = " + top + ", top2 = " + titleBarBottom);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
                    params.topMargin = top;
                    webView.setLayoutParams(params);
                    return 1;
                }
                int statusBarHeight = ScreenUtils.getStatusBarHeight();
                int defaultActionBarHeight = ScreenUtils.getActionBarHeight(getActivity());
                return DensityUtils.px2dip(MelvenixApplication.getContext(), statusBarHeight + defaultActionBarHeight);
            }
        }
    };

    /**
     * 刷新文案
     */
    private void refreshShareText() {
        playWaveAnimation();

        if (headCaseBean.content != null) {
            String name = Me.get().name;
            // For Chinese names, three or more characters keep the last two, and two characters
            // keep the last one.
            if (!TextUtils.isEmpty(name) && StringUtils2.isChineseName(name)) {
                if (name.length() >= 3) {
                    name = name.substring(name.length() - 2, name.length());
                } else if (name.length() >= 2) {
                    name = name.substring(name.length() - 1, name.length());
                }
            }
            if (!TextUtils.isEmpty(headCaseBean.content.content)) {
                String content = headCaseBean.content.content;
                // Only one form is replaced: "XX" if present, otherwise "xx".
                if (content.contains("XX")) {
                    content = content.replace("XX", name);
                } else if (content.contains("xx")) {
                    content = content.replace("xx", name);
                }

                // Only the first two lines are shown; any further lines are dropped. Single-line
                // content hides shareText2.
                if (content.contains("\n")) {
                    shareText2.setVisibility(View.VISIBLE);
                    String[] text = content.split("\n");
                    if (!TextUtils.isEmpty(headCaseBean.highlightKey)) {
                        setHighlightText(shareText1, text[0], headCaseBean.highlightKey);
                        if (text.length > 1) {
                            setHighlightText(shareText2, text[1], headCaseBean.highlightKey);
                        }

                    } else {
                        shareText1.setText(text[0]);
                        if (text.length > 1) {
                            shareText2.setText(text[1]);
                        }
                    }

                } else {
                    if (!TextUtils.isEmpty(headCaseBean.highlightKey)) {
                        setHighlightText(shareText1, content, headCaseBean.highlightKey);
                    } else {
                        shareText1.setText(content);
                    }

                    shareText2.setVisibility(View.GONE);
                }
            } else {
                shareText1.setText("");
                shareText2.setText("");
            }
        }
    }

    /**
     * Underlines only the first occurrence of Key. If Key is absent, the text is set unstyled.
     * Callers never pass an empty Key.
     */
    private void setHighlightText(TextView textView, String content, String Key) {
        int start = content.indexOf(Key);
        if (start != -1) {
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new UnderlineSpan(), start, start + Key.length(), 0);
            textView.setText(spannableString);
        } else {
            textView.setText(content);
        }
    }

    /**
     * Rebuilds the dots from scratch. Each dot is square, sized to the normal indicator's
     * intrinsic width, with 1.5 dp margins on both sides. A length of 0 clears them. Dots have no
     * image until selectPageIndicator runs.
     */
    private void updatePageIndicators(int length) {
        if (getActivity() == null) {
            return;
        }
        pageIndicatorContainer.removeAllViews();
        int imageWidth = getActivity().getResources().getDrawable(R.drawable.icon_common_app_indicator_normal)
                .getIntrinsicWidth();
        ImageView[] dots = new ImageView[length];
        for (int i = 0; i < length; i++) {
            dots[i] = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
            params.setMargins(DensityUtils.dip2px(getContext(), 1.5f), 0, DensityUtils.dip2px(getContext(), 1.5f), 0);
            dots[i].setLayoutParams(params);
            pageIndicatorContainer.addView(dots[i]);
        }
    }

    /**
     * An index outside the child range leaves every dot in the normal state.
     */
    public void selectPageIndicator(int index) {
        for (int i = 0; i < pageIndicatorContainer.getChildCount(); i++) {
            if (i == index) {
                ((ImageView) pageIndicatorContainer.getChildAt(i)).setImageResource(R.drawable.icon_common_app_indicator_active);
            } else {
                ((ImageView) pageIndicatorContainer.getChildAt(i)).setImageResource(R.drawable.icon_common_app_indicator_normal);
            }
        }
    }

    /**
     * isReady starts true and marks whether a setup can start. dataItem holds the last available
     * package, which onHiddenChanged compares against. getAssetInfo points setup at the bundled
     * "workbench_release" asset.
     */
    private class WorkBenchHybridLoader extends DefaultSetupFlow {
        private HybridConstants dataItem;
        private boolean isReady = true;

        public HybridConstants getDataItem() {
            return dataItem;
        }

        public WorkBenchHybridLoader(SetupListener callback, String entry) {
            super(callback, entry);
        }

        public void setReady(boolean ready) {
            isReady = ready;
        }

        public boolean isReadyFlag() {
            return isReady;
        }

        @Override
        public void onAvailable(HybridConstants dataItem) {
            super.onAvailable(dataItem);
            this.dataItem = dataItem;
            isReady = true;
            WebLogger.logMessage("WorkBenchFragment.onAvailable dataItem=" + dataItem);
        }

        @Override
        public void onSetupError(int errorCode, String errorMessage, HybridConstants dataItem) {
            super.onSetupError(errorCode, errorMessage, dataItem);
            isReady = true;
            WebLogger.logMessage("WorkBenchFragment.onSetupError dataItem=" + dataItem);
        }

        @Override
        public AssetZipInfo getAssetInfo(String flowDir) {
            return new AssetZipInfo("hybrid", "101091520", "workbench_release");
        }
    }
}
