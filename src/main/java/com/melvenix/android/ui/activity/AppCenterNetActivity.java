/*
 * Shows a list of apps fetched from the server for either a light-app brand or a developer app id,
 * both passed in the launching Intent. onCreate reads the extras, sets the title and mCategory,
 * builds the list with an optional banner header, and then starts one of two network loads. Each
 * load runs a second async step that checks every returned PortalModel against PortalModelDao
 * before the adapter gets the data. onResume re-derives the same status for the shown rows, and
 * onDestroy cancels the async task whose id was last stored.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AppCenterAdapter2;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.message.openserver.AppListByBrandRequest;
import com.dornemex.eas.eclite.message.openserver.AppsUnderlineDomainLite;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.emp.net.message.mcloud.PortalListResponse;
import com.alnedex.im.R;

import java.util.List;

/**
 * 二级分类或开发者下的app列表
 */

public class AppCenterNetActivity extends SwipeBackActivity {
    /**
     * Intent extra holding a serializable LightAppBrand; when present it takes priority over the
     * developer id.
     */
    public static final String KEY_EXTRA_LIGHTAPP = "bundle_extra_lightapp";//二级分类
    /**
     * Intent extra holding the developer app id, used only when no brand extra is present.
     */
    public static final String KEY_EXTRA_DEVELOPERID = "bundle_extra_developer_appid";
    /**
     * Boolean Intent extra; a missing extra reads as true, so the banner is shown unless the
     * caller passes false.
     */
    public static final String KEY_BANNER = "bundle_extra_banner";

    /**
     * Id of the most recently started AsyncTaskHelper task; each load and each refresh overwrites
     * it, and onDestroy cancels by this id.
     */
    private int requestId;

    private String developerAppId;
    /**
     * Either the brand id or the developer app id. It must be set before initLayout, which hands
     * it to AppCenterDataHelper, and it is also passed when opening an app's detail page.
     */
    private String mCategory;
    private boolean bannerEnabled;
    private ImageView bannerView;
    private LightAppBrand brand;

    private ListView appList;
    private View noDataView;

    private AppCenterAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_app_center);
        initActionBar(this);
        mTitleBar.setVisibility(View.VISIBLE);
        // parseIntent must run before the title and mCategory are chosen, because both depend on
        // the extras it reads. If the intent is null it calls finish, but onCreate still continues
        // with null fields and reaches the no-data branch below.
        parseIntent(getIntent());
        mTitleBar.setVisibility(View.VISIBLE);

        if(brand != null){
            mTitleBar.setTopTitle(brand.brandName);
            mCategory = brand.brandId;
        }else if(!TextUtils.isEmpty(developerAppId)){
            mTitleBar.setTopTitle(R.string.ext_55);
            mCategory = developerAppId;
        }
        // Called after mCategory is assigned so that AppCenterDataHelper receives the resolved
        // category rather than null.
        initLayout();

        if (brand != null) {
            loadBrand(brand);
            // The banner is shown only when the brand has a non-empty bannerPath and the extra
            // allows it. Otherwise the header row stays in the list with the layout's own
            // visibility.
            if (!StringUtils2.isEmpty(brand.bannerPath) && bannerEnabled) {
                bannerView.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithCallbacksSized(AppCenterNetActivity.this, brand.bannerPath, bannerView, R.drawable.appstore_img_bannerplaceholder, new ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        bannerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view) {

                    }
                });
            }
        } else if (!TextUtils.isEmpty(developerAppId)) {
            // Reached only when there is no brand but a non-empty developer id, for example when
            // only KEY_EXTRA_DEVELOPERID is supplied.
            loadAppByDeveloperId(developerAppId);
        } else {
            // Neither a brand nor a developer id was given, so no request is made.
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Default title chosen by AppAdminChecker. onCreate replaces it with the brand name or the
        // developer string when one is present, and a load may replace it again with r.developers.
        mTitleBar.setTopTitle(AppAdminChecker.isAppCenterType3() ? R.string.ext_54: R.string.app_center);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Show type 2 is read by AppCenterActivity; it is not interpreted here.
                bundle.putInt(AppCenterActivity.BUNDLE_SHOW_TYPE, 2);
                ActivityIntentTools.openActivity(AppCenterNetActivity.this, AppCenterActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the shown rows on every resume, so a change to the local records made on
        // another screen is reflected when the user returns.
        refreshStatus();
    }

    /**
     * Does nothing before initLayout has created the adapter. Rows whose app id is found by
     * PortalModelDao get reqStatus 2 and all others get 0, so a row can also lose its status. The
     * lookups happen in run and the list is redrawn in success.
     */
    private void refreshStatus() {
        if (adapter != null) {
            requestId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
                PortalModelDao dao = new PortalModelDao("");

                @Override
                public void success(Object o) {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void run(Object o) throws AbsException {
                    if (adapter.getDataList() != null && !adapter.getDataList().isEmpty()) {
                        for (PortalModel m : adapter.getDataList()) {
                            if (dao.queryById(m.getAppId()) != null) {
                                m.reqStatus = 2;
                            } else {
                                m.reqStatus = 0;
                            }
                        }
                    }
                }

                @Override
                public void onError(Object o, AbsException e) {
                }
            });
        }
    }


    private void initLayout() {
        noDataView = findViewById(R.id.app_center_nodata);
        appList = (ListView) findViewById(R.id.app_center_listview);

        // The header is inflated without a parent and added as non-selectable, so tapping it
        // raises no item click.
        View headerView = LayoutInflater.from(this).inflate(R.layout.auto_pager_app_item, null);
        bannerView = (ImageView) headerView.findViewById(R.id.iv_pager_item);

        // The banner width is passed as 0 together with a scaled height from ResourceUtils; only
        // the height is derived here.
        int bannerHeight = ResourceUtils.getScaledDimen(AppCenterNetActivity.this);
        ResourceUtils.setViewSize(bannerView, 0, bannerHeight);
        appList.addHeaderView(headerView, null, false);


        adapter = new AppCenterAdapter2(this);
        final AppCenterDataHelper helper = new AppCenterDataHelper(AppCenterNetActivity.this, mCategory);
        adapter.setListener(helper);

        appList.setAdapter(adapter);
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the ListView include the header rows. With one header, a tap at
                // position 1 maps to adapter item 0; an out-of-range result yields null and is
                // ignored.
                PortalModel m = adapter.getItem(position - appList.getHeaderViewsCount());
                if (m == null) {
                    return;
                }
                // Apps of type 5 are opened directly through their pid, and every other type opens
                // the detail screen with the current category.
                if (m.getAppType() == 5) {
                    AppOpenHelper.openAppByPid(AppCenterNetActivity.this, m.getPid());
                } else {
                    ActivityIntentTools.openAppDetailWithCategory(AppCenterNetActivity.this, m, mCategory);
                }
            }
        });
    }

    /**
     * Sends an AppListByBrandRequest for the brand id. On success it optionally retitles the
     * screen and then marks the returned models before handing them to the adapter.
     */
    private void loadBrand(LightAppBrand brand) {
        AppListByBrandRequest request = new AppListByBrandRequest();
        request.brandId = brand.brandId;

        EcliteRequestSender.executeWithCallback(request, new PortalListResponse(), new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handleResult((InviteResult) o);
            }

            public void handleResult(InviteResult result) {
                // The response can arrive after the user has left, so the activity's views are
                // touched only while it is not finished.
                if (ActivityUtils.isActivityFinished(AppCenterNetActivity.this)) {
                    return;
                }
                if (result.isOk()) {
                    PortalListResponse r = (PortalListResponse) result;
                    final List<PortalModel> models = r.portalModels;
                    // A non-empty developers string from the server overrides the brand name set
                    // in onCreate.
                    if (!StringUtils2.isEmpty(r.developers)) {
                        mTitleBar.setTopTitle(r.developers);
                    }

                    requestId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
                        PortalModelDao dao = new PortalModelDao("");

                        @Override
                        public void success(Object o) {
                            // An empty or null model list shows the no-data view instead of
                            // clearing the adapter.
                            if (models == null || models.isEmpty()) {
                                noDataView.setVisibility(View.VISIBLE);
                            } else {
                                adapter.setData(models);
                            }
                        }

                        @Override
                        public void run(Object o) throws AbsException {
                            // Models whose app id PortalModelDao finds get reqStatus 2. Unlike
                            // refreshStatus, models that are not found keep whatever status they
                            // arrived with.
                            if (models != null && !models.isEmpty()) {
                                for (PortalModel m : models) {
                                    if (dao.queryById(m.getAppId()) != null) {
                                        m.reqStatus = 2;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Object o, AbsException e) {
                            // A failure in the lookup step shows the no-data view, and the models
                            // are not displayed.
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    });

                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Same flow as loadBrand, except that the request is an AppsUnderlineDomainLite keyed by the
     * developer app id.
     */
    private void loadAppByDeveloperId(String developerAppId) {
        AppsUnderlineDomainLite request = new AppsUnderlineDomainLite();
        request.appId = developerAppId;

        EcliteRequestSender.executeWithCallback(request, new PortalListResponse(), new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handleResult((InviteResult) o);
            }

            public void handleResult(InviteResult result) {
                if (ActivityUtils.isActivityFinished(AppCenterNetActivity.this)) {
                    return;
                }
                if (result.isOk()) {
                    PortalListResponse r = (PortalListResponse) result;
                    final List<PortalModel> models = r.portalModels;
                    if (!StringUtils2.isEmpty(r.developers)) {
                        mTitleBar.setTopTitle(r.developers);
                    }

                    requestId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
                        PortalModelDao dao = new PortalModelDao("");

                        @Override
                        public void success(Object o) {
                            if (models == null || models.isEmpty()) {
                                noDataView.setVisibility(View.VISIBLE);
                            } else {
                                adapter.setData(models);
                            }
                        }

                        @Override
                        public void run(Object o) throws AbsException {
                            if (models != null && !models.isEmpty()) {
                                for (PortalModel m : models) {
                                    if (dao.queryById(m.getAppId()) != null) {
                                        m.reqStatus = 2;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Object o, AbsException e) {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    });

                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reads the three extras. A null intent finishes the activity and leaves brand and
     * developerAppId null.
     */
    private void parseIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        brand = (LightAppBrand) intent.getSerializableExtra(KEY_EXTRA_LIGHTAPP);
        developerAppId = intent.getStringExtra(KEY_EXTRA_DEVELOPERID);
        bannerEnabled = intent.getBooleanExtra(KEY_BANNER, true);
    }

    @Override
    protected void onDestroy() {
        // Only the task id stored last is cancelled, which is whichever load or refresh started
        // most recently. This is done before the superclass teardown.
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(requestId, true);
        super.onDestroy();
    }
}
