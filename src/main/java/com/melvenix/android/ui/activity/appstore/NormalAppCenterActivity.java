/*
 * Shows the user's personal apps for category 0 in an editable vertical list, with a search button
 * and a bottom bar that lead to other app-center screens. onCreate builds the list, has
 * PersonalMoreAppListModel load personal apps and registers a bus handler; if that load fails the
 * model is asked for home apps instead, and either result fills the same adapter. A row's remove
 * action flags the portal as deleted and asks PortalHelper, with a cache helper, to add it; on
 * success the matching row is marked pending and redrawn alone. Portal change events of types 0
 * and 2 reload the list.
 */
package com.melvenix.android.ui.activity.appstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.model.PortalHolder;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.adapter.app.PersonalMoreAppAdapter;
import com.melvenix.android.ui.model.app.PersonalMoreAppListModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;

import java.util.List;

/**
 * 普通人应用中心Activity
 */

public class NormalAppCenterActivity extends SwipeBackActivity implements View.OnClickListener, PersonalMoreAppListModel.PersonalAppsListener, PersonalMoreAppListModel.SaveListener {

    /**
     * Fixed at 0 in this file; load results for any other category id are dropped by the loaded
     * callbacks.
     */
    private int categoryId = 0;// 分类ID

    private RecyclerView appListView;
    private PersonalMoreAppAdapter personalAdapter;
    private PersonalMoreAppListModel personalModel;
    /**
     * Cache helper built from the application context with a fixed tag, and handed to every
     * PortalHelper.addPortal call made from this screen.
     */
    private AppCenterDataHelper appCache = new AppCenterDataHelper(MelvenixApplication.getContext(), "app_tag_personal_app_list");
    private RelativeLayout bottomBar;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.app_tab_more);
        DisplayHelper.applyStatusBarColor(this, R.color.bg1);
        mTitleBar.setTitleBackgroundResource(R.color.bg1);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Opens the app center screen with show type 2, the same search entry the all-apps
                // screen uses.
                bundle.putInt("BUNDLE_SHOW_TYPE", 2);
                ActivityIntentTools.launchActivity(NormalAppCenterActivity.this, AppCenterActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_more_layout);
        initActionBar(this);
        initLayout();
        personalModel = new PersonalMoreAppListModel();
        // The listener is registered before loading so the result reaches onPersonalAppsLoaded or
        // the failure fallback.
        personalModel.register(this);
        personalModel.loadPersonalApps(categoryId);

        // The bus handler is registered last, so a portal event cannot ask for a reload before
        // personalModel exists; the handler also checks for null.
        EventBus.register(busHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(busHandler);
        // Pairs the registrations made in onCreate, using the same instances.
        personalModel.unregister(this);
    }

    private void initLayout() {
        appListView = findViewById(R.id.rv_app_list);
        bottomBar = findViewById(R.id.rl_bottom);

        // The activity itself handles this click in onClick.
        bottomBar.setOnClickListener(this);
        // 创建Adapter
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        appListView.setLayoutManager(linearLayoutManager);

        personalAdapter = new PersonalMoreAppAdapter(this);
        // The list is always shown in edit mode on this screen.
        personalAdapter.setEditMode(true);
        appListView.setAdapter(personalAdapter);
        personalAdapter.setItemListener(new PersonalMoreAppAdapter.PersonalMoreAppListener() {
            @Override
            public void onItemRemove(final int postion, final PortalModel portal) {
                if (portal == null) {
                    return;
                }
                // App ids the helper does not allow make the remove action do nothing.
                if (!StringUtils2.isAppIdAllowed(portal.getAppId())) {
                    return;
                }
                final Activity activity = NormalAppCenterActivity.this;
                // Checked before openStatus, so a pending portal opens its detail page whatever
                // its status, and no second request is sent.
                if (portal.reqStatus == 2) {
                    // 已经在审批中
                    AppOpenHelper.openAppDetail(activity, portal);
                    return;
                }
                // openStatus 0, 2 and 3 all send the same add request; 1 and any other value do
                // nothing.
                switch (portal.openStatus) {
                    case 0:
                    case 2:
                        // The deleted flag is set on the portal before the request goes out.
                        portal.setDeleted(true);
                        PortalHelper.addPortal(activity, portal, appCache, new PortalHelper.PortalCallback() {
                            @Override
                            public void onComplete(boolean isSuccess) {
                                if (!isSuccess) {
                                    return;
                                }
                                //刷新UI
                                for (int i = 0; i < personalAdapter.getData().size(); i++) {
                                    if (portal.getAppId().equals(personalAdapter.getData().get(i).getAppId())) {
                                        portal.reqStatus = 2;
                                        personalAdapter.getData().get(i).reqStatus = 2;
                                        personalAdapter.notifyItemChanged(i);
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onError(String error) {
                                // The error text from PortalHelper is shown as a short toast.
                                SafeToast.showShortToast(NormalAppCenterActivity.this, error);
                            }

                            @Override
                            public void onShareReady(SendMessageItem item) {

                            }
                        });
                        break;
                    case 3:
                        portal.setDeleted(true);
                        PortalHelper.addPortal(activity, portal, appCache, new PortalHelper.PortalCallback() {
                            @Override
                            public void onComplete(boolean isSuccess) {
                                if (!isSuccess) {
                                    return;
                                }
                                //刷新UI
                                for (int i = 0; i < personalAdapter.getData().size(); i++) {
                                    if (portal.getAppId().equals(personalAdapter.getData().get(i).getAppId())) {
                                        portal.reqStatus = 2;
                                        personalAdapter.getData().get(i).reqStatus = 2;
                                        personalAdapter.notifyItemChanged(i);
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onError(String error) {
                                SafeToast.showShortToast(NormalAppCenterActivity.this, error);
                            }

                            @Override
                            public void onShareReady(SendMessageItem item) {

                            }
                        });
                        break;
                    case 1:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemClick(int postion, PortalModel portal) {
                AppOpenHelper.openPortal(NormalAppCenterActivity.this, portal);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the bottom bar id is handled; it opens the all-apps screen.
        switch (view.getId()) {
            case R.id.rl_bottom:
                Intent intent = new Intent();
                intent.setClass(this, NormalAppCenterAllActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Its field is declared below, but field initializers run when the activity is constructed,
     * before onCreate registers it.
     */
    private class PortalChangeHandler {
        @Subscribe
        public void onPortalModelChange(PortalHolder holder) {
            int contentType = holder.getType();
            // Types 0 and 2 reload the current category; every other type is ignored.
            switch (contentType) {
                case 0:
                case 2:
                    if (personalModel != null) {
                        personalModel.loadPersonalApps(categoryId);
                    }
                    break;
            }
        }
    }

    private PortalChangeHandler busHandler = new PortalChangeHandler();

    /**
     * 获取到个人应用列表
     *
     * @param categoryId 分类ID
     * @param portals    应用列表
     */
    @Override
    public void onPersonalAppsLoaded(int categoryId, List<PortalModel> portals) {
        // The parameter shadows the field, so this.categoryId is the screen's category; results
        // for other ids are ignored.
        if (categoryId == this.categoryId) {
            personalAdapter.setData(portals);
            personalAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPersonalAppsFailed(int categoryId) {
        // Fallback for a failed personal load: asks for home apps of the same category, which
        // arrive through onHomeAppsLoaded.
        this.personalModel.loadHomeApps(categoryId);
    }

    /**
     * 获取到个性化的首页应用列表
     *
     * @param categoryId 分类ID
     * @param portals    应用列表
     */
    @Override
    public void onHomeAppsLoaded(int categoryId, List<PortalModel> portals) {
        // Same check as for the personal list, so either source fills the adapter only for this
        // screen's category.
        if (categoryId == this.categoryId) {
            personalAdapter.setData(portals);
            personalAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHomeAppsFailed(int errorCode) {
        // Reached when the fallback load also fails, leaving the list as it was.
        SafeToast.showShortToast(this, getString(R.string.toast_9));
    }

    @Override
    public void onSaveSucceeded() {
        // Save results are reported only as toasts; the list is not reloaded.
        SafeToast.showShortToast(this, getString(R.string.toast_10));
    }

    @Override
    public void onSaveFailed() {
        SafeToast.showShortToast(this, getString(R.string.toast_11));
    }

}
