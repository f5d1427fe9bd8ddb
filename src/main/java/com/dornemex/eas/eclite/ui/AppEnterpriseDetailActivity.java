/*
 * Shows a developer's details and the app groups it publishes. onCreate inflates a header into the
 * list, then loadAppDetail requests the details for the app id passed in the intent. The reply
 * fills the header texts, logo and auth icon, while a background task flags apps already present
 * in the local portal table before the groups are copied into the adapter's list. onResume repeats
 * that check against whatever the adapter holds, and onDestroy clears the app cache and cancels
 * the load task.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AppDetailAdapter;
import com.melvenix.android.util.AppSyncUtil;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.dao.PortalModelDao;
import com.dornemex.eas.eclite.message.openserver.AppDetailResponse;
import com.dornemex.eas.eclite.message.openserver.AppsUnderlineDomain;
import com.dornemex.eas.eclite.model.PortalAppGroup;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用开发者详情
 */

public class AppEnterpriseDetailActivity extends SwipeBackActivity {
    /**
     * Id of the task started in handleResult, kept so onDestroy can cancel it; the refresh task
     * started in refreshAdapterStatus is not tracked here.
     */
    private int requestId;

    private ListView mListView;
    private ImageView authIcon;
    private TextView titleText;
    private ImageView appImage;
    private TextView introduceText;
    private TextView businessText;
    private View businessView;
    private View introduceView;

    private List<PortalAppGroup> dataList = new ArrayList<>();
    private AppDetailAdapter adapter;
    private String appId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_enterprise_details_layout);
        initActionBar(this);
        initHeaderView();
        loadAppDetail();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(R.string.app_enterprise_detail);
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initHeaderView() {
        mListView = (ListView) findViewById(R.id.lv_images);
        View headerView = LayoutInflater.from(this).inflate(R.layout.act_app_enterprise_details_layout_head, null);
        // Added with isSelectable set to false, so a tap on the header does not act as a click on
        // a list item.
        mListView.addHeaderView(headerView, null, false);

        businessView = headerView.findViewById(R.id.view_business);
        introduceView = headerView.findViewById(R.id.view_introduce);

        authIcon = (ImageView) headerView.findViewById(R.id.iv_auth);
        titleText = (TextView) headerView.findViewById(R.id.portal_app_title_txt);
        introduceText = (TextView) headerView.findViewById(R.id.tv_introduce_detail);
        businessText = (TextView) headerView.findViewById(R.id.tv_business_detail);
        appImage = (ImageView) headerView.findViewById(R.id.detail_app_img);
        adapter = new AppDetailAdapter(this, dataList);
        mListView.setAdapter(adapter);
    }

    private void loadAppDetail() {
        // Reads the extras without a null check; with an empty or missing app id no request is
        // sent, the header stays unfilled and the list stays empty.
        appId = getIntent().getExtras().getString("bundle_extra_developer_appid");
        if(!TextUtils.isEmpty(appId)) {
            AppsUnderlineDomain appsUnderlineDomain = new AppsUnderlineDomain();
            appsUnderlineDomain.appId = appId;

            EcliteRequestSender.executeWithDialog(this, appsUnderlineDomain, new AppDetailResponse(), new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    handleResult((InviteResult) result);
                }

                public void handleResult(InviteResult result) {
                    AppDetailResponse response = (AppDetailResponse) result;
                    final List<PortalAppGroup> portalList = AppSyncUtil.filterPortals(response.portals, 0x01);
                    requestId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
                        // Each task builds its own DAO, with an empty string argument, to answer
                        // the queryById lookups on the worker.
                        private PortalModelDao dao = new PortalModelDao("");

                        @Override
                        public void success(Object result) {
                            if (portalList != null && !portalList.isEmpty()) {
                                dataList.clear();
                                dataList.addAll(portalList);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void run(Object result) throws AbsException {
                            if (portalList != null && !portalList.isEmpty()) {
                                for (PortalAppGroup group : portalList) {
                                    // Only the first app of each group is checked, so every group
                                    // must hold at least one app.
                                    PortalModel model = group.apps.get(0);
                                    if (dao.queryById(model.getAppId()) != null) {//如果数据库已存在，置为访问状态
                                        // Matching apps are set to 0x02, but unmatched ones keep
                                        // the status from the reply, unlike the refresh pass,
                                        // which resets them to 0.
                                        model.reqStatus = 0x02;
                                    }
                                }
                            }
                        }

                        @Override
                        public void fail(Object result, AbsException exception) {

                        }
                    });

                    // The title keeps its layout text when no developer name is returned.
                    if (!StringUtils2.isEmpty(response.developers))
                        titleText.setText(response.developers);

                    String brief = response.brief;
                    // An empty brief hides the whole introduce section; the fallback text is still
                    // set on the hidden view.
                    if (StringUtils2.isEmpty(brief)) {
                        brief = ResourceUtils.getStringById(R.string.app_detail_4);
                        introduceView.setVisibility(View.GONE);
                    }
                    introduceText.setText(brief);
                    String func = response.func;
                    if (StringUtils2.isEmpty(func)) {
                        func = ResourceUtils.getStringById(R.string.app_detail_10);
                        businessView.setVisibility(View.GONE);
                    }

                    businessText.setText(func);
                    // The auth badge shows only when the reply's isAuth is true.
                    authIcon.setVisibility(response.isAuth ? View.VISIBLE : View.GONE);

                    ImageLoader.loadImageDefault(AppEnterpriseDetailActivity.this, response.devLogo, appImage, R.drawable.app_img_app_normal);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first resume, before any reply arrives, when the adapter may hold
        // no groups yet.
        refreshAdapterStatus();
    }

    /**
     * 刷新适配器状态
     */
    private void refreshAdapterStatus() {
        if (adapter != null) {
            AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
                private PortalModelDao dao = new PortalModelDao("");

                @Override
                public void success(Object result) {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void run(Object result) throws AbsException {
                    // Each pass sets every group's first app status from scratch: 0x02 when the
                    // portal table holds its app id, otherwise 0.
                    if (adapter.getDataList() != null && !adapter.getDataList().isEmpty()) {
                        for (PortalAppGroup group : adapter.getDataList()) {
                            PortalModel model = group.apps.get(0);
                            if (dao.queryById(model.getAppId()) != null) {//如果数据库已存在，置为访问状态
                                model.reqStatus = 0x02;
                            } else {
                                model.reqStatus = 0;
                            }
                        }

                    }

                }

                @Override
                public void fail(Object result, AbsException exception) {

                }
            });

        }

    }

    @Override
    protected void onDestroy() {
        AppSyncUtil.clearAppCache();
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(requestId, true);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
