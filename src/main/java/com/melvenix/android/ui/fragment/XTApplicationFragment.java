/*
 * Shows the user's apps as a list in one of four modes (plain or grouped by tag, each either
 * browsing or editing), with an ad banner as the list header. Portal lists arrive through
 * showPortals, either from the PortalPresenter or, in personal space, from XtAppChooseModel
 * listeners. showPortals keeps a seq-sorted copy in portalModels, and every set of adapter
 * sections is rebuilt from that copy by one of the groupBy methods. switchMode is the only place
 * that assigns a new mode: it compares the old mode with the new one to decide whether to regroup,
 * toggle the adapter's edit state and animate the edit bar and footer menu. Local broadcasts
 * reload the list, the AppAdPresenter fills the banner through showAds, and saved edits are
 * written through PortalHelper.
 */
package com.melvenix.android.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.AppConfig3;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AdPrefs;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.settings.LoginCache;
import com.melvenix.android.data.entity.AppSortedEntity;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.service.remote.AppService;
import com.melvenix.android.service.remote.AppServiceCallbacks;
import com.melvenix.android.service.binderpool.BinderPoolClient;
import com.melvenix.android.ui.activity.AppOperatorActivity;
import com.melvenix.android.ui.activity.appstore.NormalAppCenterActivity;
import com.melvenix.android.ui.adapter.AppSortedSectionAdapter;
import com.melvenix.android.ui.adapter.app.AppSortedAdapter;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.view.AdPortalView;
import com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature;
import com.melvenix.android.ui.model.AuthorityModel;
import com.melvenix.android.ui.model.XtAppChooseModel;
import com.melvenix.android.ui.view2.AppBannerContainer;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.android.ui.viewmodel.AppAdPresenter;
import com.melvenix.android.ui.viewmodel.PortalPresenter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TaskUtils;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.track.UsageTracker;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.emp.net.message.mcloud.DelAppFromUserRequest;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.analytics.AdAnalytics;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.framework.router.RouterCallback;
import com.galvonex.common.util.StatusBarUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.SpaceUserSync;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XTApplicationFragment extends BaseFragmentHomeMainFeature implements View.OnClickListener, AdPortalView {
    /**
     * Host activity, cast in setupEditBar; until a title bar has been set up it stays null, and
     * switchMode then skips all edit-bar and footer handling.
     */
    private FooterGridMenuHost footerHost;
    private AppSortedAdapter sortedAdapter;
    private RecyclerView appListView;
    private PortalModelDao portalDao;
    /**
     * Loads portals outside personal space; onCreateView gives it this fragment as its view.
     */
    private PortalPresenter localAppViewModel;
    /**
     * Supplies banner ads; its onResume, onPause and onDestroy are called from the fragment's
     * matching lifecycle methods.
     */
    private AppAdPresenter appViewModel;
    /**
     * Seq-sorted copy of the last list passed to showPortals; switchMode and showPortals regroup
     * from it, and a hidden app is removed from it so later regroupings drop it.
     */
    private List<PortalModel> portalModels = new ArrayList<>();

    private TextView settingButton;

    /**
     * Checks in onCreateView whether the user manages apps and stores the answer in
     * AppAdminChecker.
     */
    private AuthorityModel mAuthorityModel = new AuthorityModel();
    private XtAppChooseModel appChooseModel = new XtAppChooseModel();

    /**
     * Read from the "isWorkTabMode" argument; when true, the top-left button is a back button
     * instead of the mode toggle, and switchMode leaves its icon alone.
     */
    private boolean workTabMode = false;
    /**
     * 是否从home main 点到该页面
     */
    private boolean homeMainMode = false;

    private BroadcastReceiver appListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only for the force-refresh and query actions; "define_change_cust_applist"
            // is in the filter but fails the first test, so it does nothing here.
            if (!"define_change_cust_applist".equals(intent.getAction())
                    && ("force_refresh_app_list".equals(intent.getAction())
                    || "action_query_app_list".equals(intent.getAction()))) {
                // Personal space loads through XtAppChooseModel and feeds showPortals directly,
                // using an empty list on failure so the view is still rebuilt; otherwise the
                // presenter reloads.
                if (AccountHelper.isPersonalSpace()) {
                    if (appChooseModel != null) {
                        appChooseModel.loadPortals(new XtAppChooseModel.PortalListener() {
                            @Override
                            public void onPortalsLoaded(List<PortalModel> portalModel) {
                                showPortals(portalModel);
                            }

                            @Override
                            public void onLoadFailed() {
                                showPortals(new ArrayList<PortalModel>());
                            }
                        });
                    }
                } else {
                    if (localAppViewModel != null) {
                        localAppViewModel.loadPortals();
                    }
                }
            }
        }
    };
    /**
     * Shared by the app-store button of both title bars; it takes the first matching route: app
     * center type 3 opens the light app center through the router, an app manager opens
     * AppOperatorActivity, and anyone else opens NormalAppCenterActivity.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TrackUtils.reportEvent("app_plus_click");
            if (AppAdminChecker.isAppCenterType3()) {
                CloudRouter.navigate(getActivity(), "cloudhub://lightApp/appCenter").navigate(new RouterCallback() {
                    @Override
                    public void onCallback(boolean isSuccessful, Object obj) {

                    }
                });
            } else if (AppAdminChecker.isAppManager()) {
                openAppOperator();
            } else {
                openAppCenter();
            }
            // The guide event is reported in addition to "app_plus_click", and only while the
            // category indicator preference is off.
            if (!LoginCache.isAppCategoryIndicatorOn()) {
                TrackUtils.reportEvent("newuserguide_plus_click");
            }
        }
    };

    private TitleBar mTitleBar;
    private View editBar;

    /**
     * Starts as NORMAL_MODE_NORMAL and is reassigned only at the end of switchMode, so each case
     * there can still test the old mode.
     */
    private Mode mode = Mode.NORMAL_MODE_NORMAL;

    private AppBannerContainer bannerContainer;
    private View headerView;
    /**
     * Lets groupByTagId run the portal-update check only once for each fragment instance.
     */
    private boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fag_app_local_main, container, false);
        appViewModel = new AppAdPresenter();
        appViewModel.setView(this);
        appViewModel.registerBus();

        localAppViewModel = new PortalPresenter();
        localAppViewModel.setView(this);

        //注册广播
        IntentFilter filter = new IntentFilter("define_change_cust_applist");
        filter.addAction("force_refresh_app_list");
        filter.addAction("action_query_app_list");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(appListReceiver, filter);

        // refreshAppStoreButton returns early when mTitleBar is missing, so this callback works
        // whether or not onViewCreated has built the title bar yet.
        mAuthorityModel.checkAppAuthority(new AuthorityModel.AuthorityListener() {
            @Override
            public void hasAppAuthoritySuccess(boolean hasManager) {
                AppAdminChecker.setAppManager(hasManager);
                refreshAppStoreButton();
            }

            @Override
            public void hasAppAuthorityFail(String errorMsg) {
                Log.e("", "");
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            workTabMode = getArguments().getBoolean("isWorkTabMode", false);
            homeMainMode = getArguments().getBoolean("isHomeMain", false);
        }

        mTitleBar = view.findViewById(R.id.titlebar);
        portalDao = new PortalModelDao("");

        bindViews(view);

        // Home main mode shows the base class's titleBar over a transparent status bar and hides
        // this layout's mTitleBar; only this path registers with EventBus, which matches the
        // unregister in onDetach.
        if (homeMainMode) {
            initTitleBar2(view);

            mTitleBar.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            DisplayHelper.applyStatusBarColorWithMode(getActivity(), R.color.transparent, false);
            //主页有未读数
            EventBus.getDefault().register(this);
        } else {
            initTitleBar();
            mTitleBar.setVisibility(View.VISIBLE);
        }
        // In personal space the cached list is shown first, and fetchPortalsFromServer is started
        // in both the success and the failure case.
        if (AccountHelper.isPersonalSpace()) {
            appChooseModel.loadPortals(new XtAppChooseModel.PortalListener() {
                @Override
                public void onPortalsLoaded(List<PortalModel> portalModels) {
                    showPortals(portalModels);
                    XtAppChooseModel.fetchPortalsFromServer();
                }

                @Override
                public void onLoadFailed() {
                    showPortals(new ArrayList<>());
                    XtAppChooseModel.fetchPortalsFromServer();
                }
            });
        } else {
            if (localAppViewModel != null) {
                localAppViewModel.loadPortals();
            }

        }

        if (appViewModel != null) {
            appViewModel.refresh();
        }

        // The adapter is created here, after the load calls above; showPortals and switchMode both
        // write into it.
        sortedAdapter = new AppSortedAdapter();
        appListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        appListView.setAdapter(sortedAdapter);
        sortedAdapter.setSectionListener(new AppSortedAdapter.AppSortedSectionListener() {
            @Override
            public void onSectionItemClick(int position, final Object object) {
                // Taps are ignored while the adapter is in edit mode.
                if (!sortedAdapter.isEditMode()) {
                    final PortalModel portal = (PortalModel) object;
                    TrackUtils.traceEvent("app_open", portal.getAppName());
                    UsageTracker.traceAppOpen(portal.getAppId());
                    // A portal opens natively unless it is hybrid and has hybridInfo; hybrid apps
                    // go through the binder-pool service when the remote web view preference is
                    // on, and through WebLauncher in this process when it is off.
                    if (!portal.isEnableHybrid || portal.hybridInfo == null) {
                        AppOpenHelper.openPortal(getActivity(), portal);
                    } else {//轻应用打开
                        if (AppPrefs.isRemoteWebViewEnable()) {
                            BinderPoolClient.connect(0, new BinderPoolClient.BinderConnectCallback() {
                                @Override
                                public void onConnected(Object iBinder) {
                                    openWithService((AppService) iBinder);
                                }

                                public void openWithService(AppService service) {
                                    AppServiceCallbacks.ServiceCallback callback = new AppServiceCallbacks.ServiceCallback() {
                                        @Override
                                        public void onMessage(String msg) throws RemoteException {
                                        }
                                    };
                                    // A RemoteException from the cross-process call is only
                                    // printed, and the tap then has no visible result.
                                    try {
                                        service.openApp(portal.getAppName(), portal.getAppId(), "", callback);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            WebLauncher.openAppWithTitle(getActivity(), portal.getAppId(), portal.getAppName());
                        }
                    }
                }
            }

            @Override
            public void onSectionItemAction(final int position, final Object object, final AppSortedSectionAdapter sectionAdapter) {
                DialogUtils.createDefaultDialog(
                        (Context) getActivity(),
                        (String) null,
                        getString(AppAdminChecker.isAppManager()
                                ? R.string.delete_app_warn_content_app_manager
                                : R.string.delete_app_warn_content_normal_customer
                        ),
                        getString(R.string.cancel),
                        (MyDialogBase.ButtonClickListener) null,
                        getString(R.string.hide_app),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                final PortalModel portal = (PortalModel) object;
                                // Local state changes only after the server reports success: the
                                // database row, the cached entry in portalModels and the adapter
                                // row are removed in that order; on failure nothing changes.
                                if (portal != null) {
                                    hidePortal(portal, new HidePortalCallback() {
                                        @Override
                                        public void success() {
                                            deleteLocalPortal(portal);
                                            // Removes only the first entry whose app id matches by
                                            // ==, so later regroupings from portalModels no longer
                                            // show the hidden app.
                                            for (int i = 0; i < portalModels.size(); ++i) {
                                                if (portal.getAppId() == portalModels.get(i).getAppId()) {
                                                    portalModels.remove(i);
                                                    break;
                                                }
                                            }
                                            sectionAdapter.removeApp(position, portal);
                                        }

                                        @Override
                                        public void fail() {

                                        }
                                    });
                                }

                            }
                        }
                );
            }

            @Override
            public void onSectionChanged() {
                if (AppAdminChecker.isAppDisplayControl()) {
                    return;
                }

                if (!sortedAdapter.isEditMode()) {
                    switch (mode) {
                        case NORMAL_MODE_NORMAL:
                            switchMode(Mode.NORMAL_MODE_EDIT);
                            break;
                        case SORTED_MODE_NORMAL:
                            switchMode(Mode.SORTED_MODE_EDIT);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        sortedAdapter.setActionListener(new AppSortedAdapter.AppSortedActionListener() {
            @Override
            public void onItemClick(int position, AppSortedEntity entity) {
                WebLauncher.openUrlWithTitle(getActivity(), UrlUtils.buildServerUrl("/space/views/apppages/connect.html?type=other"), ResourceUtils.getStringById(R.string.xt_application_7));
                AppAdminChecker.setLinkErpAndOaClosed(true);
                switchMode(mode);
            }

            @Override
            public void onItemRemove(int position, AppSortedEntity entity) {
                AppAdminChecker.setLinkShown(false);
                switchMode(mode);
            }
        });

        // Example: with the category hidden and show mode on, the result is NORMAL_MODE_NORMAL;
        // with the category shown but sorted mode off, it is NORMAL_MODE_NORMAL whatever the show
        // mode is; with both on, the show-mode test of the first branch decides. Because mode
        // starts as NORMAL_MODE_NORMAL, either target makes switchMode regroup portalModels.
        if (!AppAdminChecker.isAppCategoryShown()) {
            switchMode(AppAdminChecker.isAppShowMode() ? Mode.NORMAL_MODE_NORMAL : Mode.SORTED_MODE_NORMAL);
        } else if (!AppAdminChecker.isAppSortedMode()) {
            switchMode(Mode.NORMAL_MODE_NORMAL);
        } else {
            switchMode(AppAdminChecker.isAppShowMode() ? Mode.NORMAL_MODE_NORMAL : Mode.SORTED_MODE_NORMAL);
        }

        // setupBanner sets the banner as the adapter's header, so it must run after sortedAdapter
        // is created.
        setupBanner();
        if (appViewModel != null) {
            // At this point bannerContainer exists for showAds to fill.
            appViewModel.refresh();
        }
        settingButton.setOnClickListener(this);

    }

    /**
     * Finds the views that the adapter setup, setupEditBar and the setting-button listener use, so
     * it must run before them.
     */
    private void bindViews(View view) {
        appListView = view.findViewById(R.id.rv_app_sorted_list);
        editBar = view.findViewById(R.id.ll_app_tab_edit);
        settingButton = view.findViewById(R.id.tv_app_setting);
    }

    /**
     * Runs the database delete in a background task; a portal is removed from portalDao only when
     * it has no default drawable and its portal type is 1, and other portals are left in the
     * table.
     */
    private void deleteLocalPortal(final PortalModel portal) {
        TaskUtils.execute(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (portal.getDefaultDrawableId() == null && portal.getPortalType().intValue() == 1) {
                    portalDao.deleteItem(portal);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
            }
        }, new Void[0]);
    }

    /**
     * Sends a DelAppFromUserRequest for the portal's app id; the result is cast to InviteResult,
     * isOk() chooses success or fail, and a null callback is skipped.
     */
    private void hidePortal(final PortalModel portal, final HidePortalCallback callback) {
        DelAppFromUserRequest request = new DelAppFromUserRequest();
        request.setAppIds(portal.getAppId());

        EcliteRequestSender.executeWithCallback(request, new OrderResponse(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                handleResult((InviteResult) result);
            }

            public void handleResult(InviteResult result) {
                if (result.isOk()) {
                    if (callback != null) {
                        callback.success();
                    }
                } else {
                    if (callback != null) {
                        callback.fail();
                    }
                }
            }
        });
    }

    /**
     * Casts the host activity to FooterGridMenuHost, so a host that does not implement it throws
     * ClassCastException; the bar and its done button both route to onClick.
     */
    private void setupEditBar() {
        footerHost = (FooterGridMenuHost) getActivity();

        editBar.setOnClickListener(this);
        editBar.findViewById(R.id.tv_done).setOnClickListener(this);
        if (homeMainMode) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // In home main mode on API levels above 23, the bar gets a top margin of the status
            // bar height, so it sits below the status bar that onViewCreated made transparent.
            if (Build.VERSION.SDK_INT > 23) {
                params.setMargins(0, StatusBarUtils.getStatusBarHeight(), 0, 0);
                editBar.setLayoutParams(params);
                editBar.invalidate();
            }
        }
    }

    /**
     * The container subclass routes binding, clicks and closes to the helpers below; the header is
     * inflated here, bound to the container and set as the adapter's header row.
     */
    private void setupBanner() {
        bannerContainer = new AppBannerContainer(mActivity) {
            @Override
            public void bindItem(Object item, ImageView imageContent, View imageCancel) {
                bindAd((CommonAd) item, imageContent, imageCancel);
            }

            @Override
            public void onItemClicked(Object item) {
                handleAdClick((CommonAd) item);
            }

            @Override
            public void onItemRemoved(Object item, int index) {
                handleAdClose((CommonAd) item, index);
            }

            // Shows a placeholder while the picture loads, shows the close button only when
            // canClose is true, and reports a show every time an item is bound.
            public void bindAd(CommonAd item, ImageView imageContent, View imageCancel) {
                ImageLoader.loadImageIntoView(XTApplicationFragment.this.mActivity, item.pictureUrl, imageContent, R.drawable.appstore_img_bannerplaceholder);
                imageCancel.setVisibility(item.canClose ? View.VISIBLE : View.GONE);
                AdAnalytics.reportShow(item.key, "application");
            }


            public void handleAdClick(CommonAd item) {
                // The click event is reported even for a null item; the open and the click report
                // happen only for a non-null one.
                TrackUtils.reportEvent("pinpaiClick");
                if (item != null) {
                    LightAppLauncher.reportAdClick(item);
                    AppSchemeHandler.openSchemeWithMessageSimple(XTApplicationFragment.this.mActivity, item.detailUrl, null, null, item.title, null);
                    AdAnalytics.reportClick(item.key, "application");
                }
            }

            public void handleAdClose(CommonAd item, int index) {
                // A closeType of 1 also stores a flag under the ad key in AdPrefs; every close
                // passes the key to the presenter through addCloseKey.
                if (1 == item.closeType) {
                    AdPrefs.putFlag(item.key, true);
                }
                appViewModel.addCloseKey(item.key);
            }
        };

        headerView = LayoutInflater.from(mActivity).inflate(R.layout.fag_app_local_header, null);
        bannerContainer.bindView(headerView);
        sortedAdapter.setHeaderView(headerView);
        TrackUtils.reportEvent("newuserguide_show");
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Clears the "app_function_add" flag if it is still set (it reads as true by default), then
     * starts AppOperatorActivity with request code 1.
     */
    private void openAppOperator() {
        if (AppPrefs.getFlagDefaultTrue("app_function_add")) {
            AppPrefs.resetFlag("app_function_add");
        }

        Intent intent = new Intent();
        intent.setClass(mActivity, AppOperatorActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onTitleBarReady() {
        setupEditBar();
        titleBar.setTitle(R.string.app_tab_all);

        titleBar.getHomeMainTitleHolder().setFirstRightClickListener(onClickListener);
        titleBar.getHomeMainTitleHolder().setFirstRightClickTabVisibility(View.VISIBLE);
        if (AccountHelper.isPersonalSpace()) { // 隐私空间
            titleBar.getHomeMainTitleHolder().setFirstRightClickTabVisibility(View.GONE);
        }

    }

    /**
     * Builds this layout's own title bar; it is used only when the fragment is not in home main
     * mode.
     */
    private void initTitleBar() {
        setupEditBar();

        mTitleBar.setTopTitle(R.string.app_tab_all);
        mTitleBar.setFullScreenBar(getActivity());
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleBar.setTitlebarBackground(ContextCompat.getColor(MelvenixApplication.getContext(), R.color.bg1));
        DisplayHelper.applyStatusBarColor(getActivity(), R.color.bg1);
        // In work tab mode the left button is a back button; otherwise it toggles grouping and is
        // shown only when categories are shown.
        if (workTabMode) {
            mTitleBar.getTopLeftBtn().setVisibility(View.VISIBLE);
            mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
            mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backClick();
                }
            });
        } else {
            if (AppAdminChecker.isAppCategoryShown()) {
                mTitleBar.getTopLeftBtn().setVisibility(View.VISIBLE);
            } else {
                mTitleBar.getTopLeftBtn().setVisibility(View.INVISIBLE);
            }

            // The icon follows the current mode: the sorted icon for either sorted mode and the
            // normal icon for either normal mode.
            if (mode != Mode.NORMAL_MODE_NORMAL
                    && mode != Mode.NORMAL_MODE_EDIT) {
                mTitleBar.setLeftBtnIcon(R.drawable.selector_btn_app_sorted);
            } else {
                mTitleBar.setLeftBtnIcon(R.drawable.selector_btn_app_normal);
            }
            mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle flips only between the two non-edit modes; in an edit mode a tap
                    // does nothing.
                    switch (mode) {
                        case NORMAL_MODE_NORMAL:
                            switchMode(Mode.SORTED_MODE_NORMAL);
                            break;
                        case SORTED_MODE_NORMAL:
                            switchMode(Mode.NORMAL_MODE_NORMAL);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        TextView appStoreBtn = mTitleBar.getAppStoreBtn();
        appStoreBtn.setOnClickListener(onClickListener);
        appStoreBtn.setVisibility(View.VISIBLE);

        //隐私空间进来
        if (AccountHelper.isPersonalSpace()) {
            appStoreBtn.setVisibility(View.GONE);
            if (!workTabMode) {
                mTitleBar.getTopLeftBtn().setVisibility(View.INVISIBLE);
            }
        }
    }

    private void openAppCenter() {
        Intent intent = new Intent();
        intent.setClass(mActivity, NormalAppCenterActivity.class);
        // Request code 2 tells this launch apart from openAppOperator's request code 1.
        startActivityForResult(intent, 2);
    }

    /**
     * In a non-edit mode the task moves to the back through FoldUtils; in an edit mode back saves
     * the edit through saveEditChanges.
     */
    public void handleBackPressed() {
        switch (mode) {
            case NORMAL_MODE_NORMAL:
            case SORTED_MODE_NORMAL:
                FoldUtils.moveTaskToBack(mActivity);
                break;
            case NORMAL_MODE_EDIT:
            case SORTED_MODE_EDIT:
                saveEditChanges();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appViewModel != null) {
            appViewModel.onResume();
        }
        bannerContainer.onResume();
        refreshAppStoreButton();
    }

    /**
     * Button text by priority: app center type 3, then app manager, then everyone else; returns
     * early when the title bar or its button is missing.
     */
    private void refreshAppStoreButton() {
        if (mTitleBar == null || mTitleBar.getAppStoreBtn() == null) {
            return;
        }
        TextView appStoreBtn = mTitleBar.getAppStoreBtn();
        if (AppAdminChecker.isAppManager()) {
            ActivityUtils.setLeftDrawable(appStoreBtn, R.drawable.sel_app_btn_app_more);
        } else {
            ActivityUtils.setLeftDrawable(appStoreBtn, R.drawable.sel_app_btn_app_more);
        }

        if (AppAdminChecker.isAppCenterType3()) {
            appStoreBtn.setText(R.string.ext_54);
        } else if (AppAdminChecker.isAppManager()) {
            appStoreBtn.setText(R.string.app_center);
        } else {
            appStoreBtn.setText(R.string.app_tab_more);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appViewModel != null) {
            appViewModel.onPause();
        }
        bannerContainer.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appViewModel != null) {
            appViewModel.onDestroy();
        }
        if (localAppViewModel != null) {
            localAppViewModel.onDestroy();
        }
        if (appListReceiver != null && mActivity != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(appListReceiver);
        }
        bannerContainer.onDestroy();
    }

    // ---------------------------------------------------ViewModel-----------------------
    @Override
    public void showAds(List<CommonAd> items) {
        bannerContainer.setItems(items);
    }

    /**
     * Groups by tagName for personal space; LinkedHashMap keeps groups in the first-seen order of
     * the seq-sorted input. Example: p1(A, gseq 2, cseq 5), p2(B, gseq 1, cseq 6) and p3(A, gseq
     * 1, cseq 9) give A=[p3,p1] after the gseq sort, with first cseq 9, and B=[p2] with cseq 6, so
     * B comes before A.
     */
    private List<AppSortedEntity> groupByTag(List<PortalModel> ports) {
        List<AppSortedEntity> out = new ArrayList<>();
        Map<String, List<PortalModel>> groups = new LinkedHashMap<>();
        for (PortalModel p : ports) {
            if (!groups.containsKey(p.tagName)) {
                List<PortalModel> group = new ArrayList<>();
                group.add(p);
                groups.put(p.tagName, group);
            } else {
                groups.get(p.tagName).add(p);
            }
        }
        for (String tag : groups.keySet()) {
            AppSortedEntity entitySec = new AppSortedEntity();
            entitySec.mode = AppSortedEntity.Mode.SORTED_MODE;
            entitySec.mTag = tag;
            entitySec.apps = groups.get(tag);
            // Orders apps in a section by ascending gseq; Collections.sort is stable, so apps with
            // equal gseq keep their seq order.
            Collections.sort(entitySec.apps, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByGseq((PortalModel) o1, (PortalModel) o2);
                }

                public int compareByGseq(PortalModel lhs, PortalModel rhs) {
                    if (lhs.gseq == rhs.gseq) {
                        return 0;
                    } else if (lhs.gseq > rhs.gseq) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
            if (entitySec.apps != null && entitySec.apps.size() > 0) {
                entitySec.mTag = groups.get(tag).get(0).tagName;
            }
            out.add(entitySec);
        }
        // Sections are ordered by the cseq of their first app after the gseq sort; an empty
        // section would sort first, though every group built above has at least one app.
        Collections.sort(out, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByFirstSeq((AppSortedEntity) o1, (AppSortedEntity) o2);
            }

            public int compareByFirstSeq(AppSortedEntity lhs, AppSortedEntity rhs) {
                if (lhs.apps.size() == 0 || rhs.apps.size() == 0) {
                    if (lhs.apps.size() == 0) {
                        return -1;
                    } else {
                        return 1;
                    }
                }

                if (lhs.apps.get(0).cseq == rhs.apps.get(0).cseq) {
                    return 0;
                } else if (lhs.apps.get(0).cseq > rhs.apps.get(0).cseq) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        // The link section, when there is one, always comes after the tag sections.
        out.addAll(buildLinkSection());

        return out;
    }

    /**
     * Builds one NORMAL_MODE section: addSourceType 2 first, then 1, then any other value, each
     * keeping seq order. Example: seq-sorted [a(0), b(2), c(1), d(2)] becomes [b, d, c, a],
     * followed by the link section.
     */
    private List<AppSortedEntity> groupByAddSource(List<PortalModel> ports) {
        List<AppSortedEntity> out = new ArrayList<>();
        List<PortalModel> sections = new ArrayList<>();
        List<PortalModel> uSection = new ArrayList<>();
        List<PortalModel> systemSection = new ArrayList<>();

        for (PortalModel p : ports) {
            if (p.getAddSourceType() == 2) {
                uSection.add(p);
            } else if (p.getAddSourceType() == 1) {
                sections.add(p);
            } else {
                systemSection.add(p);
            }
        }
        List<PortalModel> allApps = new ArrayList<>();
        allApps.addAll(uSection);
        allApps.addAll(sections);
        allApps.addAll(systemSection);
        AppSortedEntity entitySec = new AppSortedEntity();
        entitySec.apps = allApps;
        entitySec.mode = AppSortedEntity.Mode.NORMAL_MODE;
        out.add(entitySec);
        out.addAll(buildLinkSection());

        return out;
    }

    /**
     * Works like groupByTag but keys on tagId in a HashMap, so groups start in no fixed order and
     * only the cseq sort decides; sections with equal first cseq keep HashMap order. A null tagId
     * forms its own group, since HashMap accepts a null key.
     */
    private List<AppSortedEntity> groupByTagId(List<PortalModel> ports) {
        List<AppSortedEntity> out = new ArrayList<>();
        Map<String, List<PortalModel>> groups = new HashMap<>(60);
        for (PortalModel p : ports) {
            if (!groups.containsKey(p.tagId)) {
                List<PortalModel> group = new ArrayList<>();
                group.add(p);
                groups.put(p.tagId, group);
            } else {
                groups.get(p.tagId).add(p);
            }
        }

        List<AppSortedEntity> sortedEntities = new ArrayList<>();
        for (String tagId : groups.keySet()) {
            AppSortedEntity entitySec = new AppSortedEntity();
            entitySec.mode = AppSortedEntity.Mode.SORTED_MODE;
            entitySec.tagId = tagId;
            entitySec.apps = groups.get(tagId);
            Collections.sort(entitySec.apps, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByGseq((PortalModel) o1, (PortalModel) o2);
                }

                public int compareByGseq(PortalModel lhs, PortalModel rhs) {
                    if (lhs.gseq == rhs.gseq) {
                        return 0;
                    } else if (lhs.gseq > rhs.gseq) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });

            // The section title comes from the first app's tagName, so apps that share a tagId but
            // have different tagNames show the first app's name.
            if (entitySec.apps != null && entitySec.apps.size() > 0) {
                entitySec.mTag = groups.get(tagId).get(0).tagName;
            }
            sortedEntities.add(entitySec);
        }

        Collections.sort(sortedEntities, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByFirstSeq((AppSortedEntity) o1, (AppSortedEntity) o2);
            }

            public int compareByFirstSeq(AppSortedEntity lhs, AppSortedEntity rhs) {
                if (lhs.apps.size() == 0 || rhs.apps.size() == 0) {
                    if (lhs.apps.size() == 0) {
                        return -1;
                    } else {
                        return 1;
                    }
                }

                if (lhs.apps.get(0).cseq == rhs.apps.get(0).cseq) {
                    return 0;
                } else if (lhs.apps.get(0).cseq > rhs.apps.get(0).cseq) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });

        // On the first call only, asks AppOpenHelper to check for portal updates since the stored
        // last update time; firstLoad is cleared even when offline, so an offline first load skips
        // the check for the rest of this instance.
        if (firstLoad) {
            String lastUpdateTime = EmpSettings.getInstance().getAppLastUpdateTime();
            if (ConnectivityUtils.isConnected()) {
                AppOpenHelper.checkPortalUpdate(lastUpdateTime);
            }
            firstLoad = false;
        }
        out.addAll(sortedEntities);
        out.addAll(buildLinkSection());

        return out;
    }

    /**
     * Returns zero or one LINK_SECTION entity: only an app manager with the link flag on gets it,
     * and checked mirrors isLinkErpAndOaClosed; every grouping appends this list last.
     */
    private List<AppSortedEntity> buildLinkSection() {
        List<AppSortedEntity> sections = new ArrayList<>();
        if (AppAdminChecker.isAppManager() && AppAdminChecker.isLinkShown()) {
            AppSortedEntity entity = new AppSortedEntity();
            entity.viewType = AppSortedEntity.ViewType.LINK_SECTION;
            entity.sectionSubtitle = ResourceUtils.getStringById(R.string.xt_application_1);
            entity.checked = AppAdminChecker.isLinkErpAndOaClosed();
            sections.add(entity);
        }
        return sections;
    }

    @Override
    public void showPortals(List<PortalModel> portals) {
        portalModels.clear();
        portalModels.addAll(portals);
        Collections.sort(portalModels, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareBySeq((PortalModel) o1, (PortalModel) o2);
            }

            public int compareBySeq(PortalModel lhs, PortalModel rhs) {
                return lhs.seq == rhs.seq ? 0 : (lhs.seq > rhs.seq ? 1 : -1);
            }
        });

        switch (mode) {
            case NORMAL_MODE_NORMAL:
            case NORMAL_MODE_EDIT:
                sortedAdapter.setData(groupByAddSource(portalModels));
                break;
            case SORTED_MODE_NORMAL:
            case SORTED_MODE_EDIT:
                if (AccountHelper.isPersonalSpace()) {
                    sortedAdapter.setData(groupByTag(portalModels));
                } else {
                    sortedAdapter.setData(groupByTagId(portalModels));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSyncError(String errMsg) {
    }

    @Override
    public void onLoadError(String errMsg) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sorted_display) {
            switch (mode) {
                case NORMAL_MODE_EDIT:
                    switchMode(Mode.SORTED_MODE_EDIT);
                    break;
                case SORTED_MODE_EDIT:
                    switchMode(Mode.NORMAL_MODE_EDIT);
                    break;
                default:
                    break;
            }
        } else if (id == R.id.tv_done) {
            saveEditChanges();
        } else if (id == R.id.tv_app_setting) {
            WebLauncher.openApp(getActivity(), "10661");
        }
    }

    /**
     * Back on the application tab: an edit is left unsaved for its non-edit mode; otherwise the
     * task goes to the background, as on the other tabs.
     */
    public void goBack() {
        switch (mode) {
            case NORMAL_MODE_EDIT:
                switchMode(Mode.NORMAL_MODE_NORMAL);
                break;
            case SORTED_MODE_EDIT:
                switchMode(Mode.SORTED_MODE_NORMAL);
                break;
            default:
                if (getActivity() != null) {
                    getActivity().moveTaskToBack(true);
                }
                break;
        }
    }

    private void saveEditChanges() {
        // Normal edit writes the order of the first section's apps and returns to
        // NORMAL_MODE_NORMAL only when the adapter has a section, so with no data the fragment
        // stays in edit mode. Sorted edit saves all sections and always returns to
        // SORTED_MODE_NORMAL.
        switch (mode) {
            case NORMAL_MODE_EDIT:
                List<AppSortedEntity> sections = sortedAdapter.getData();
                if (sections != null && sections.size() > 0) {
                    PortalHelper.orderPortals(sections.get(0).apps, 0);
                    switchMode(Mode.NORMAL_MODE_NORMAL);
                }
                break;
            case SORTED_MODE_EDIT:
                List<AppSortedEntity> groups = sortedAdapter.getData();
                PortalHelper.saveAppOrder(groups, 1);
                switchMode(Mode.SORTED_MODE_NORMAL);
                break;
            default:
                break;
        }
    }

    private void switchMode(Mode newMode) {
        // Each case regroups portalModels only for the old modes it lists, sets the adapter's edit
        // flag, shows or hides the edit bar, records sorted or not in AppAdminChecker and updates
        // the left icon unless in work tab mode.
        switch (newMode) {
            case NORMAL_MODE_NORMAL:
                // Regroups by add source from any mode except SORTED_MODE_EDIT; no caller in this
                // class switches from SORTED_MODE_EDIT straight to NORMAL_MODE_NORMAL.
                if (mode == Mode.NORMAL_MODE_NORMAL
                        || mode == Mode.SORTED_MODE_NORMAL
                        || mode == Mode.NORMAL_MODE_EDIT) {
                    sortedAdapter.setData(groupByAddSource(portalModels));
                }
                sortedAdapter.setEditMode(false);
                sortedAdapter.notifyDataSetChanged();

                // From NORMAL_MODE_EDIT the edit bar animates out and the footer animates in; from
                // a non-edit mode the bar is hidden at once and the footer menu is shown.
                if (footerHost != null) {
                    if (mode == Mode.NORMAL_MODE_EDIT) {
                        animateEditBar(false);
                    } else {
                        editBar.setVisibility(View.GONE);
                        if (footerHost.getMFooterGridMenu() != null) {
                            footerHost.getMFooterGridMenu().setVisibility(View.VISIBLE);
                        }
                    }
                }
                AppAdminChecker.setAppSortedMode(false);

                if (mTitleBar != null && !workTabMode) {
                    mTitleBar.setLeftBtnIcon(R.drawable.selector_btn_app_normal);
                }
                break;
            case SORTED_MODE_NORMAL:
                // Regroups from any mode except NORMAL_MODE_EDIT, by tag name in personal space
                // and by tag id elsewhere.
                if (mode == Mode.SORTED_MODE_NORMAL
                        || mode == Mode.NORMAL_MODE_NORMAL
                        || mode == Mode.SORTED_MODE_EDIT) {
                    if (AccountHelper.isPersonalSpace()) {
                        sortedAdapter.setData(groupByTag(portalModels));
                    } else {
                        sortedAdapter.setData(groupByTagId(portalModels));
                    }
                }
                sortedAdapter.setEditMode(false);
                sortedAdapter.notifyDataSetChanged();

                // The edit bar animates out only when an edit mode is being left.
                if (footerHost != null && mode != Mode.NORMAL_MODE_NORMAL
                        && mode != Mode.SORTED_MODE_NORMAL) {
                    animateEditBar(false);
                }

                AppAdminChecker.setAppSortedMode(true);

                if (mTitleBar != null && !workTabMode) {
                    mTitleBar.setLeftBtnIcon(R.drawable.selector_btn_app_sorted);
                }
                break;
            case NORMAL_MODE_EDIT:
                if (mode == Mode.SORTED_MODE_EDIT) {
                    sortedAdapter.setData(groupByAddSource(portalModels));
                }
                // Entering edit mode rebinds all rows with a payload instead of doing a full data
                // refresh.
                sortedAdapter.setEditMode(true);
                sortedAdapter.notifyItemRangeChanged(0, sortedAdapter.getItemCount(), 1);

                // The bar animates in only from NORMAL_MODE_NORMAL; coming from SORTED_MODE_EDIT
                // it is already showing.
                if (footerHost != null && mode == Mode.NORMAL_MODE_NORMAL) {
                    animateEditBar(true);
                }

                AppAdminChecker.setAppSortedMode(false);

                if (mTitleBar != null && !workTabMode) {
                    mTitleBar.setLeftBtnIcon(R.drawable.selector_btn_app_normal);
                }
                break;
            case SORTED_MODE_EDIT:
                // Regroups only from NORMAL_MODE_EDIT; from SORTED_MODE_NORMAL the tag sections
                // are already in the adapter.
                if (mode == Mode.NORMAL_MODE_EDIT) {
                    if (AccountHelper.isPersonalSpace()) {
                        sortedAdapter.setData(groupByTag(portalModels));
                    } else {
                        sortedAdapter.setData(groupByTagId(portalModels));
                    }
                }
                sortedAdapter.setEditMode(true);
                sortedAdapter.notifyItemRangeChanged(0, sortedAdapter.getItemCount(), 1);

                // Animates in from any mode except NORMAL_MODE_EDIT, where the bar is already
                // visible.
                if (footerHost != null && mode != Mode.NORMAL_MODE_EDIT) {
                    animateEditBar(true);
                }

                AppAdminChecker.setAppSortedMode(true);

                if (mTitleBar != null && !workTabMode) {
                    mTitleBar.setLeftBtnIcon(R.drawable.selector_btn_app_sorted);
                }
                break;
            default:
                break;
        }

        // Assigned last so every test above reads the previous mode.
        mode = newMode;
    }

    /**
     * The bar is made visible first so either animation can play, and the exit animation hides it
     * when it ends; the footer menu animates in only when edit mode is left.
     */
    private void animateEditBar(boolean editMode) {
        editBar.setVisibility(View.VISIBLE);

        final Animation editBarEnter = AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_edit_bar_enter);
        final Animation editBarExit = AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_edit_bar_exit);

        editBarEnter.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                editBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                editBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        editBarExit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                editBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                editBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (editMode) {
            editBar.startAnimation(editBarEnter);
        } else {
            editBar.startAnimation(editBarExit);
        }

        Animation footerEnter = AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_footer_enter);
        Animation footerExit = AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_footer_exit);
        footerEnter.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (footerHost.getMFooterGridMenu() != null) {
                    footerHost.getMFooterGridMenu().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (footerHost.getMFooterGridMenu() != null) {
                    footerHost.getMFooterGridMenu().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        footerExit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (footerHost.getMFooterGridMenu() != null) {
                    footerHost.getMFooterGridMenu().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                footerHost.getMFooterGridMenu();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (editMode) {
            footerHost.getMFooterGridMenu();
        } else if (footerHost.getMFooterGridMenu() != null) {
            footerHost.getMFooterGridMenu().startAnimation(footerEnter);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            TrackUtils.reportEvent("bottombar_app");
            SpaceUserSync.refreshSpaceUserStatus("perspace_applicationTab_click");
            if (homeMainMode) {
                if (titleBar != null) {
                    titleBar.setTitle(R.string.app_tab_all);
                    DisplayHelper.applyStatusBarColorWithMode(getActivity(), R.color.transparent, false);
                }
            } else {
                if (mTitleBar != null) {
                    mTitleBar.setTopTitle(R.string.app_tab_all);
                    DisplayHelper.applyStatusBarColor(getActivity(), R.color.bg1);
                }
            }
        }
    }

    @Override
    public String getScreenName() {
        return AppConfig3.PAGE_WORKBENCH;
    }

    /**
     * Sticky and on the main thread, so the latest WorkBenchUnReadEvent posted before
     * onViewCreated registers is still delivered; events are dropped while the activity is
     * finishing or the home-main title icon is missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBadgeEvent(WorkBenchUnReadEvent item) {

        if (getActivity() == null || getActivity().isFinishing() || item == null || titleBar == null
                || titleBar.getTitleIcon() == null) return;

        updateBadge(item.mUnReadCount);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (homeMainMode)
            EventBus.getDefault().unregister(this);
    }

    /**
     * Two axes: grouping (NORMAL by add source, SORTED by tag) and whether the list is being
     * edited; switchMode handles every transition.
     */
    private enum Mode {
        SORTED_MODE_NORMAL,
        SORTED_MODE_EDIT,
        NORMAL_MODE_NORMAL,
        NORMAL_MODE_EDIT,
    }

    /**
     * Outcome of hidePortal's server request: success runs only when the result is ok, and fail
     * runs otherwise.
     */
    public interface HidePortalCallback {
        void success();

        void fail();
    }
}
