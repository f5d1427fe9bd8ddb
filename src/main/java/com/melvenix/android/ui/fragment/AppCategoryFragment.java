/*
 * Shows an app-center category screen: a RecyclerView whose adapter carries an ad banner header,
 * then an optional boutique section built from loaded portals, then one row per loaded category.
 * onCreateView builds the views and registers this fragment with AppCenterModel and AdModel, and a
 * subscriber with EventBus. onActivityCreated then starts the cursor loader, the portal load and
 * the ad load. Load results come back through listener callbacks that refill the shared
 * portalModels and categories lists and rebuild the adapter data from both. Bus events trigger
 * portal reloads, onDestroy undoes the registrations, and taps route to detail, purchase,
 * light-app or subscription screens.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import com.melvenix.android.dao.AppCategoryDataHelper;
import com.melvenix.android.data.prefs.AdPrefs;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.model.AppIdHolder;
import com.melvenix.android.model.PortalHolder;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.AppCategoryActivity;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.activity.appstore.BoutiqueAppActivity;
import com.melvenix.android.ui.adapter.app.AppCategoryAdapterNew;
import com.melvenix.android.ui.entity.app.AppCategoryEntity;
import com.melvenix.android.ui.entity.app.AppCategoryWrapper;
import com.melvenix.android.ui.model.app.AdModel;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.ui.view2.AppBannerContainer;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.analytics.AdAnalytics;
import com.galvonex.utils.AdPolicy;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.List;

public class AppCategoryFragment extends KDBaseFragment implements
        LoaderManager.LoaderCallbacks, AdModel.AdListener, AppCenterModel.AppCenterListener, AppCenterModel.AppCenterErrorListener {

    private RecyclerView categoryList;
    private AppCategoryAdapterNew adapter;
    private View headerView;
    private AppBannerContainer bannerContainer;
    private View emptyView;
    private AppCenterModel appCenterModel;
    /**
     * Recreated on every onCreateView and read by onCreateLoader, so the loader can only be
     * created after a view exists.
     */
    AppCategoryDataHelper dataHelper = null;
    private AdModel adModel = new AdModel();
    /**
     * Holds the latest portal result; buildWrapperList reads it together with categories, so the
     * boutique section survives a later category reload.
     */
    private List<PortalModel> portalModels = new ArrayList<>();
    /**
     * Holds the latest category result; replacing it leaves portalModels untouched, and both lists
     * feed each rebuild.
     */
    private List<AppCategoryEntity> categories = new ArrayList<>();
    /**
     * Registered on EventBus alongside the models in onCreateView and unregistered in onDestroy.
     */
    private DredgeEventSubscriber subscriber = new DredgeEventSubscriber();

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Casts to the Cursor types produced by onCreateLoader and forwards to the typed handler.
        onCursorLoaded((Loader<Cursor>) loader, (Cursor) data);
    }


    @Override
    public void onAdsLoaded(List<CommonAdList> commonAdList) {
        // Header visibility follows how many ads pass AdPolicy.isAdActive, so the header is
        // hidden when no banner item remains.
        if (commonAdList != null && commonAdList.size() > 0) {
            // Flattens the ads of every list into one list, skipping null lists and null ad
            // arrays; for example two lists of 3 and 2 ads with one inactive give 4 banner items.
            List<CommonAd> enabledAdAdList = new ArrayList<CommonAd>();
            for (int i = 0; i < commonAdList.size(); i++) {
                if (commonAdList.get(i) != null && commonAdList.get(i).ads != null) {
                    for (int j = 0; j < commonAdList.get(i).ads.size(); j++) {
                        CommonAd ad = commonAdList.get(i).ads.get(j);
                        if (AdPolicy.isAdActive(ad)) {
                            enabledAdAdList.add(ad);
                        }
                    }
                }
            }
            // The banner is given the filtered list even when it is empty, so stale ads from an
            // earlier load are replaced.
            bannerContainer.setItems(enabledAdAdList);
            headerView.setVisibility(enabledAdAdList.size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // bannerContainer is only set once initViews has run, so a pause before the view exists
        // must not touch it.
        if (null != bannerContainer) {
            bannerContainer.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != bannerContainer) {
            bannerContainer.onResume();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fag_app_category_layout, container, false);
        // Bound to the hosting activity captured by the base fragment; onCreateLoader returns its
        // cursor loader.
        dataHelper = new AppCategoryDataHelper(mActivity);
        // Registration happens here, once per fragment, so that the listener is in place before
        // onActivityCreated calls loadPortals.
        if (appCenterModel == null) {
            appCenterModel = new AppCenterModel();
            appCenterModel.register(this);
            EventBus.register(subscriber);
            adModel.register(this);
        }
        initViews(root);
        initListener();
        return root;
    }

    @Override
    public void onShowRepeat(Activity act) {
        super.onShowRepeat(act);
    }

    @Override
    public void onShowInParentActivity(Activity act) {
        super.onShowInParentActivity(act);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so dataHelper and appCenterModel are already set when the
        // loader and the portal load start; loader id 0 is the only loader this fragment uses.
        getLoaderManager().initLoader(0, null, this);
        appCenterModel.loadPortals();
        adModel.loadAds();
    }

    private void initViews(View root) {
        // Anonymous subclass wiring the banner to ad behaviour; each override casts to CommonAd
        // because onAdsLoaded fills the banner with CommonAd items only.
        bannerContainer = new AppBannerContainer(mActivity) {
            @Override
            public void bindItem(Object item, ImageView iv, View ibDelete) {
                bindAd((CommonAd) item, iv, ibDelete);
            }

            @Override
            public void onItemClicked(Object item) {
                openAd((CommonAd) item);
            }

            @Override
            public void onItemRemoved(Object item, int position) {
                closeAd((CommonAd) item, position);
            }

            public void closeAd(CommonAd ad, int position) {
                // Only close type 1 stores a flag under the ad key in AdPrefs; other close types
                // record nothing here.
                if (1 == ad.closeType) {
                    AdPrefs.putFlag(ad.key, true);
                }
            }

            public void openAd(CommonAd ad) {
                // The click event is reported before the null check, so it is counted even when no
                // ad is passed.
                TrackUtils.reportEvent("pinpaiClick");
                if (ad == null) {
                    return;
                }
                LightAppLauncher.reportAdClick(ad);
                // Opens the ad's detail URL through the scheme handler, using the ad title as the
                // page title.
                AppSchemeHandler.openSchemeWithMessageSimple(AppCategoryFragment.this.mActivity, ad.detailUrl, null, null, ad.title, null);
                AdAnalytics.reportClick(ad.key, "appcenter");
            }

            public void bindAd(CommonAd ad, ImageView iv, View ibDelete) {
                // Loads the picture with a placeholder, shows the delete button only for closable
                // ads, and reports one show each time an item is bound.
                ImageLoader.loadImageIntoView(AppCategoryFragment.this.mActivity, ad.pictureUrl, iv, R.drawable.appstore_img_bannerplaceholder);
                ibDelete.setVisibility(ad.canClose ? View.VISIBLE : View.GONE);
                AdAnalytics.reportShow(ad.key, "appcenter");
            }
        };

        emptyView = root.findViewById(R.id.app_category_nodata);

        categoryList = root.findViewById(R.id.rv_app_category_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        categoryList.setLayoutManager(layoutManager);
        adapter = new AppCategoryAdapterNew();
        categoryList.setAdapter(adapter);
        // Inflated without a parent and with its divider hidden; bindView must run before the
        // header is handed to the adapter so the banner is attached to it.
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.fag_common_app_header_diver, null);
        headerView.findViewById(R.id.tv_divider_line).setVisibility(View.GONE);
        bannerContainer.bindView(headerView);
        adapter.setHeaderView(headerView);
    }

    private void initListener() {
        adapter.setCategoryListener(new AppCategoryAdapterNew.OnCategoryActionListener() {
            @Override
            public void onMoreClick(AppCategoryWrapper appCategoryWrapper) {
                Intent intent = new Intent();
                intent.setClass(mActivity, BoutiqueAppActivity.class);
                startActivity(intent);
            }

            @Override
            public void onItemAdd(int position, PortalModel portalModel) {
                // A portal without an app id is ignored entirely, before any type or order checks.
                if (StringUtils2.isEmpty(portalModel.getAppId())) {
                    return;
                }
                // App types 5 and 3 go through PortalHelper and return early. addPortal is called
                // with no data helper, the whole list is redrawn on completion, and errors are
                // ignored.
                if (portalModel.getAppType() == 5
                        || portalModel.getAppType() == 3) {
                    PortalHelper.getInstance();
                    PortalHelper.addPortal(getActivity(), portalModel, null, new PortalHelper.PortalCallback() {
                        @Override
                        public void onComplete(boolean success) {
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onShareReady(SendMessageItem sendMessageItem) {

                        }

                        @Override
                        public void onError(String errCode) {

                        }
                    });
                    return;
                }

                // Free flag 1 plus an app-manager user with order state 1, 4 or 5 opens the
                // purchase page and stops; for example FIsFree 1, manager, state 2 falls through
                // to the access-control check below.
                if (portalModel.FIsFree == 1 && AppAdminChecker.isAppManager()) {
                    if (portalModel.orderState == 1
                            || portalModel.orderState == 4
                            || portalModel.orderState == 5
                    ) {
                        WebLauncher.openBuyApp(getActivity(), portalModel);
                        return;
                    }
                }
                // Portals with access control and a non-empty index URL launch as a light app; all
                // others open DredgeAppActivity carrying the portal and the "app_recommend"
                // category.
                if (portalModel.accessControl && !TextUtils.isEmpty(portalModel.accessControlIndexUrl)) {
                    LightAppLauncher.openPortalApp(getContext(), portalModel);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("extra_app_portal", portalModel);
                    intent.putExtra("extra_app_category", "app_recommend");
                    intent.setClass(getActivity(), DredgeAppActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemClick(int position, PortalModel portalModel) {
                // Tapping an item body opens its detail screen, while the open action launches the
                // portal itself.
                ActivityIntentTools.openAppDetail(mActivity, portalModel);
            }

            @Override
            public void onItemOpen(int position, PortalModel portalModel) {
                AppOpenHelper.openPortal(getActivity(), portalModel);
            }
        });
        adapter.setItemListener(new AppCategoryAdapterNew.OnCategoryItemListener() {
            @Override
            public void onMoreClick(AppCategoryWrapper appCategoryWrapper) {
                // The "brand" key routes to AppCategoryActivity with a LightAppBrand built from
                // the entity's brand id and tag name, then returns.
                if ("brand".equals(appCategoryWrapper.getAppCategoryEntity().getKey())) {
                    Bundle b = new Bundle();
                    LightAppBrand brand = new LightAppBrand();
                    brand.brandId = appCategoryWrapper.getAppCategoryEntity().getBrandId();
                    brand.brandName = appCategoryWrapper.getAppCategoryEntity().getTagName();
                    b.putSerializable("bundle_extra_lightapp", brand);
                    ActivityIntentTools.startActivityWithExtras(mActivity, AppCategoryActivity.class, b);
                    return;
                }
                AppCategory category = new AppCategory();
                // The numeric tag id becomes the category id string, e.g. 42 gives "42"; show type
                // 1 is passed to AppCenterActivity with the category.
                category.categoryId = "" + appCategoryWrapper.getAppCategoryEntity().getTagId();
                category.categoryName = appCategoryWrapper.getAppCategoryEntity().getTagName();
                Bundle b = new Bundle();
                b.putInt("BUNDLE_SHOW_TYPE", 1);
                b.putSerializable("BUNDLE_APP_CATEGORY", category);
                ActivityIntentTools.startActivityWithExtras(mActivity, AppCenterActivity.class, b);
            }

            @Override
            public void onItemClick(int position, PortalModel portalModel) {
                ActivityIntentTools.openAppDetail(mActivity, portalModel);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The banner is torn down on detach, after onDestroy has already removed the model and bus
        // registrations.
        if (null != bannerContainer) {
            bannerContainer.onDestroy();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // dataHelper must be non-null here, which holds because initLoader is only called from
        // onActivityCreated.
        return dataHelper.getCursorLoader();
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the one-time registrations in onCreateView so no callbacks or bus events
        // reach a destroyed fragment.
        appCenterModel.unregister(this);
        adModel.unregister(this);
        EventBus.unregister(subscriber);
    }

    @Override
    public void onCategoriesLoaded(List<AppCategoryEntity> categoryList) {
        // Replaces rather than appends, so a repeated load never duplicates category rows.
        categories.clear();
        categories.addAll(categoryList);
        adapter.setData(buildWrapperList());
        adapter.notifyDataSetChanged();
    }

    private List<AppCategoryWrapper> buildWrapperList() {
        List<AppCategoryWrapper> wrapperList = new ArrayList<>();

        // The boutique section appears only when at least one portal is loaded, and always sits
        // first in the list.
        if (portalModels.size() > 0) {
            AppCategoryWrapper wrapper = new AppCategoryWrapper();
            AppCategoryEntity categoryEntity = new AppCategoryEntity();
            categoryEntity.setTagName(ResourceUtils.getStringById(R.string.app_category_1));
            List<PortalModel> appList = new ArrayList<>();
            // Portals beyond the tenth are dropped from this section; with 14 portals the section
            // gets indices 0 to 9, copied into a new list so later clears of portalModels do not
            // alter it.
            if (portalModels.size() > 10) {
                appList.addAll(portalModels.subList(0, 10));
            } else {
                appList.addAll(portalModels);
            }
            categoryEntity.setAppList(appList);
            wrapper.setViewType(AppCategoryWrapper.ViewType.BOUTIQUE);
            wrapper.setAppCategoryEntity(categoryEntity);
            //精品应用使用固定的文案，默认取前十个进行展示。
            wrapperList.add(wrapper);
        }
        // Every category becomes one NORMAL row, in the order the model delivered them.
        for (int i = 0; i < categories.size(); i++) {
            AppCategoryWrapper wrapper = new AppCategoryWrapper();
            wrapper.setViewType(AppCategoryWrapper.ViewType.NORMAL);
            wrapper.setAppCategoryEntity(categories.get(i));
            wrapperList.add(wrapper);
        }
        // The empty view shows only when there are neither portals nor categories; side effect of
        // every rebuild, so both load callbacks keep it current.
        emptyView.setVisibility(wrapperList.size() > 0 ? View.GONE : View.VISIBLE);
        return wrapperList;
    }

    @Override
    public void onDredgeStateChanged() {

    }

    @Override
    public void onAppCenterRefresh() {

    }

    @Override
    public void onPortalsLoaded(List<PortalModel> portalList) {
        // Replaces the stored portals and rebuilds the whole list, reusing the last category
        // result.
        portalModels.clear();
        portalModels.addAll(portalList);
        adapter.setData(buildWrapperList());
        adapter.notifyDataSetChanged();
        // finishLoading is called after the adapter update here and also on load error, so the
        // model's loading state is closed either way.
        appCenterModel.finishLoading();
    }

    @Override
    public void onLoadError() {
        appCenterModel.finishLoading();
    }

    public class DredgeEventSubscriber {
        @Subscribe
        public void onDredgeAppChange(AppIdHolder holder) {
            // Any app-id change event triggers a fresh portal load, which in turn rebuilds the
            // boutique section.
            appCenterModel.loadPortals();
        }

        @Subscribe
        public void onAppDredge(PortalHolder portalHolder) {
            // Only holder types 2 and 3 reload portals, each only if the model exists; every other
            // type is ignored.
            switch (portalHolder.getType()) {
                case 2:
                    if (appCenterModel == null) {
                        break;
                    }
                    appCenterModel.loadPortals();
                    break;
                case 3:
                    if (appCenterModel == null) {
                        break;
                    }
                    appCenterModel.loadPortals();
                    break;
                default:
                    break;
            }
        }
    }
}
