/*
 * Shows a four-column grid of common apps with a banner header above it, both fed by LiveData from
 * LocalPortalViewModel. onCreateView builds the views once, publishes the stored lists and
 * requests remote ones. onResume and becoming visible request the remote lists again. Tapping an
 * app or a banner builds a JSON string, and openAppTarget parses it to choose CloudRouter, a web
 * page or a locally known portal app. The fragment and its avatar listener are registered on
 * EventBus from onCreate until onDestroy.
 */
package com.galvonex.ui.fragment.app;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.otto.Subscribe;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.fragment.FellowReloadable;
import com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.EventBus;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.alnedex.im.R;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.log.Logger2;
import com.galvonex.portal.local.LocalPortalViewModel;
import com.galvonex.ui.adapter.BannerImagerAdapter;
import com.galvonex.ui.adapter.WorkbenchLocalAdapter;
import com.galvonex.ui.model.WorkbenchAppModel;
import com.galvonex.ui.model.WorkbenchBannerModel;
import com.galvonex.ui.view.banner.Banner;
import com.galvonex.ui.view.banner.IndicatorView;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkbenchLocalFragment extends BaseFragmentHomeMainFeature implements FellowReloadable {

    private View rootView;
    private LocalPortalViewModel viewModel;
    private RecyclerView recyclerView;
    private WorkbenchLocalAdapter localAdapter;
    private BannerImagerAdapter bannerAdapter;

    private View bannerView;

    private Banner banner;
    private List<WorkbenchBannerModel.AdResponse> adResponses = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returning the cached view keeps the adapters, header and LiveData observers from being
        // created a second time when the view is requested again.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fag_local_work_bench, container, false);
        viewModel = LocalPortalViewModel.Companion.ofFragment(this);

        // Order matters: configureTitleBar uses titleBar after initTitleBar2, setupBanner adds its
        // header to the localAdapter created in initView, and the observers are attached only once
        // both adapters exist.
        initTitleBar2(rootView);
        configureTitleBar();
        initView(rootView);
        setupBanner();
        observeViewModel();

        // The publish calls come before the remote fetches, so the observers attached above
        // receive both.
        viewModel.publishCommonApps();
        viewModel.publishBanner();

        viewModel.fetchRemoteCommonApps();
        viewModel.fetchRemoteBanner();
        return rootView;
    }

    @Override
    protected void onTitleBarReady() {
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycleview);
        localAdapter = new WorkbenchLocalAdapter();

        // A span count of 4 places the apps in rows of four.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(localAdapter);
    }

    private void configureTitleBar() {
        // A zero height collapses the title bar, and its arrow and side views are hidden as well.
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        titleBar.setLayoutParams(lp2);
        titleBar.setArrowVisibility(View.GONE);
        titleBar.getHomeMainTitleHolder().getTitleLeftView().setVisibility(View.GONE);
        titleBar.getHomeMainTitleHolder().getTitleRightView().setVisibility(View.GONE);
    }

    private void setupBanner() {
        // The banner layout becomes a header view of the app grid, so it scrolls with the apps.
        bannerView = View.inflate(getActivity(), R.layout.workbench_local_banner, null);
        localAdapter.addHeaderView(bannerView);

        localAdapter.setOnItemClickListener(
                (adapter, view, position) -> onAppItemClick(adapter, view, position));

        banner = bannerView.findViewById(R.id.banner);

        banner.setIndicator(new IndicatorView(getActivity())
                .setNormalColor(Color.GRAY)
                .setSelectedColor(getResources().getColor(R.color.tt_00c00e)));
        bannerAdapter = new BannerImagerAdapter();
        bannerAdapter.setOnItemClickListener(
                (adapter, view, position) -> onBannerItemClick(adapter, view, position));
        banner.setAdapter(bannerAdapter);
    }

    private void onAppItemClick(BaseQuickAdapter adapter, View view, int position) {

        // The adapter holds the WorkbenchAppModel list given to replaceData in onAppListChanged.
        WorkbenchAppModel appModel = (WorkbenchAppModel) localAdapter.getItem(position);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", appModel.getAppId());
            // For this one app id the target is a fixed settings URL fragment with an empty name,
            // so openAppTarget passes a null title. Both stored lists are also emptied through
            // cacheCommonApps("") and cacheBanner("") before the app opens.
            if ("101091520".equals(appModel.getAppId())) {
                jsonObject.put("urlParam", "?ref=index&isNavHidden=true#app-setting");
                jsonObject.put("appName", "");
                viewModel.cacheCommonApps("");
                viewModel.cacheBanner("");
            } else {
                jsonObject.put("appName", appModel.getAppName());
            }
            openAppTarget(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onBannerItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Banners carry no app id, so openAppTarget takes its no-appId branch: a link with the
        // cloudhub scheme goes to CloudRouter, and any other link opens as a web page.
        WorkbenchBannerModel.AdResponse appModel = (WorkbenchBannerModel.AdResponse) bannerAdapter.getItem(position);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", "");
            jsonObject.put("urlParam", appModel.getLinkUrl());
            openAppTarget(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void observeViewModel() {
        // Both observers use the fragment's lifecycle, so updates stop once it is destroyed.
        viewModel.getCommonAppsLiveData().observe(this, list -> onAppListChanged(list));
        viewModel.getBannerLiveData().observe(this, banner -> showBanners(banner));
    }

    private void onAppListChanged(List<WorkbenchAppModel> commonAppBeans) {
        // The size is logged before the default entry is added.
        Logger2.debug("WorkbenchLocalFragment#commonAppBeans:" + commonAppBeans.size());

        // The default model is appended after the delivered apps, so seven apps fill eight cells,
        // which makes two full rows of four.
        commonAppBeans.add(viewModel.createDefaultAppModel());
        localAdapter.replaceData(commonAppBeans);

    }

    /**
     * Keeps only ads whose window contains the current time, with both ends included. With start
     * 1000 and end 2000, a time of 2000 is kept and 2001 is dropped. When no ad qualifies, the
     * banner view and its adapter are left as they were.
     */
    private void showBanners(WorkbenchBannerModel banner) {
        if (banner != null) {
            List<WorkbenchBannerModel.AdResponse> banners = banner.getAdResponses();
            long nowTime = System.currentTimeMillis();
            // A new list is built on each call instead of clearing the previous one.
            adResponses = new ArrayList<>();
            for (WorkbenchBannerModel.AdResponse adResponse : banners) {
                long startTime = adResponse.getStartTime();
                long endTime = adResponse.getEndTime();
                if (nowTime >= startTime && nowTime <= endTime) {
                    adResponses.add(adResponse);
                }
            }

            if (adResponses.size() > 0) {
                this.banner.setVisibility(View.VISIBLE);
                this.bannerAdapter.replaceData(adResponses);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The avatarListener field is initialised when the fragment is constructed, so it is
        // non-null here. Each register call is paired with an unregister in onDestroy.
        EventBus.register(this);
        EventBus.register(avatarListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // viewModel is assigned in onCreateView, which runs before onResume.
        viewModel.fetchRemoteCommonApps();
        viewModel.fetchRemoteBanner();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The lists are refreshed only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {
            viewModel.fetchRemoteCommonApps();
            viewModel.fetchRemoteBanner();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        EventBus.unregister(avatarListener);
    }

    /**
     * Takes a JSON string with appName, urlParam, appId and the optional orientation and showMenu.
     * It fills a WebParams builder, then routes in this order: no appId goes to the router or the
     * web, the one special id with a URL goes to the web, otherwise a local PortalModel lookup
     * decides between AppOpenHelper and the web.
     */
    private void openAppTarget(String jsonParm) {
        try {
            JSONObject jsonObject = new JSONObject(jsonParm);
            String appName = jsonObject.optString("appName");
            String appParam = jsonObject.optString("urlParam");
            String appId = jsonObject.optString("appId");
            String orientation = jsonObject.optString("orientation");
            // Neither caller sets showMenu or orientation, so showMenu stays true and orientation
            // is an empty string.
            boolean showMenu = jsonObject.optBoolean("showMenu", true);
            WebParams.WebParamsBuilder builder = new WebParams.WebParamsBuilder();
            builder.setTitle(TextUtils.isEmpty(appName) ? null : appName)
                    .setUrlParams(appParam)
                    .setShowMenu(showMenu)
                    .setOrientation(orientation);
            // The same request code 10001 is passed to AppOpenHelper.openApp below.
            builder.setStartReqCode(10001);
            if (!TextUtils.isEmpty(appId)) {
                builder.setAppId(appId);
            }
            // An empty urlParam parses to a Uri with no scheme, so it never matches cloudhub.
            Uri uri = Uri.parse(TextUtils.isEmpty(appParam) ? "" : appParam);

            // Both banner taps and any app without an id end here, and return before the id-based
            // checks.
            if (TextUtils.isEmpty(appId)) {
                if (TextUtils.equals("cloudhub", uri.getScheme())) {
                    CloudRouter.navigate(mActivity, appParam)
                            .execute();
                } else {
                    WebLauncher.openWeb(mActivity, builder);
                }
                return;
            }

            //H5应用
            if (TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appParam)
                    && appParam != null && appParam.startsWith("http")) {
                WebLauncher.openWeb(mActivity, builder);
                return;
            }
            if ("900001".equals(appId) && !TextUtils.isEmpty(appParam)) {
                WebLauncher.openWeb(mActivity, builder);
                return;
            }
            // When no local portal model is found, the web builder, which already carries the
            // appId, is opened instead.
            PortalModel appModel = new PortalModelDao("").queryById(appId);
            if (appModel == null) {
                WebLauncher.openWeb(mActivity, builder);
            } else {
                AppOpenHelper.openApp(mActivity, appModel, appParam, appName, orientation, 10001);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept as a field so that the same instance is passed to both register and unregister.
     */
    private AvatarChangeListener avatarListener = new AvatarChangeListener();

    private class AvatarChangeListener {

        /**
         * Reloads the current user's photo, with 180 appended as a size parameter, into the title
         * icon, using common_img_people as the placeholder.
         */
        @Subscribe
        public void onEvent(AvatarChangeEvent event) {
            String userIcon = ImageLoader.appendSpecParam(Me.get().photoUrl, 180);
            ImageLoader.loadImageCenterOptional(WorkbenchLocalFragment.this.getActivity(),
                    userIcon, titleBar.getTitleIcon(), R.drawable.common_img_people, false);
        }
    }

    @Override
    public void refreshData() {

    }
}
