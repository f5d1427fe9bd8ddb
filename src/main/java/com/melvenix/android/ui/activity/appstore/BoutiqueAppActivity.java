/*
 * Shows a vertical list of recommended portals that AppCenterModel loads, and turns each row
 * action into opening the portal, opening its detail page, or asking PortalHelper to add it.
 * onCreate builds the list, registers an Otto handler and this activity as the model's listener,
 * then starts the first load; onDestroy drops both registrations. Results arrive through
 * onPortalsLoaded, which hands them to the adapter. Bus events about opened apps trigger a fresh
 * load, so the list picks up changes made on other screens.
 */
package com.melvenix.android.ui.activity.appstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import com.melvenix.android.model.AppIdHolder;
import com.melvenix.android.model.PortalHolder;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.adapter.app.BoutiqueAppAdapter;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.EventBus;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;

import java.util.List;

/**
 * 精品推荐应用
 */

public class BoutiqueAppActivity extends SwipeBackActivity implements AppCenterModel.AppCenterListener {

    private RecyclerView appListView;
    private BoutiqueAppAdapter adapter;
    private AppCenterModel appCenterModel;
    /**
     * Created with the activity so the same instance can be passed to EventBus.register in
     * onCreate and to EventBus.unregister in onDestroy; a different instance would not match the
     * registration.
     */
    private BusEventHandler busHandler = new BusEventHandler();

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.app_boutique);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_center_boutique);
        initActionBar(this);
        initLayout();

        EventBus.register(busHandler);
        appCenterModel = new AppCenterModel();
        appCenterModel.register(this);
        // Both listeners are registered before this call, so a result delivered at once still
        // reaches onPortalsLoaded, and a bus event during loading can trigger a reload.
        appCenterModel.loadBoutiqueApps();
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
        // Undoes the two registrations from onCreate so the model and the bus stop calling into
        // this finished activity.
        appCenterModel.unregister(this);
        EventBus.unregister(busHandler);
    }

    private void initLayout() {
        appListView = findViewById(R.id.rv_app_list);
        // Vertical and not reversed, so the first portal in the loaded list is drawn at the top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        appListView.setLayoutManager(linearLayoutManager);
        // 创建Adapter
        adapter = new BoutiqueAppAdapter(this);
        appListView.setAdapter(adapter);
        adapter.setListener(new BoutiqueAppAdapter.BoutiqueAppListener() {
            @Override
            public void onItemClick(int postion, PortalModel portal) {
                AppOpenHelper.openPortal(BoutiqueAppActivity.this, portal);
            }

            @Override
            public void onItemDetail(int position, PortalModel portal) {
                AppOpenHelper.openAppDetail(BoutiqueAppActivity.this, portal);
            }

            @Override
            public void onItemRemove(int position, final PortalModel portal) {
                // Portals whose app id the helper reports as excluded ignore the remove action
                // entirely, whatever their openStatus.
                if (StringUtils2.isExcludedAppId(portal.getAppId())) {
                    return;
                }
                // The action depends on openStatus: 0 and 2 always send an add request, 3 sends
                // one only if none is already pending, 1 opens the app or the open flow, and any
                // other value does nothing.
                switch (portal.openStatus) {
                    case 0:
                    case 2:
                        // No cache helper is passed here, unlike on the personal list. On success
                        // the portal is marked pending (reqStatus 2) and the whole list is
                        // redrawn.
                        PortalHelper.addPortal(BoutiqueAppActivity.this, portal, null, new PortalHelper.PortalCallback() {
                            @Override
                            public void onComplete(boolean isSuccess) {
                                if (isSuccess) {
                                    // Success marks the tapped portal pending and redraws every
                                    // row, since the row's position is not looked up here; a
                                    // failed request or an error leaves the list as it was.
                                    portal.reqStatus = 2;
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(String error) {
                            }

                            @Override
                            public void onShareReady(SendMessageItem item) {

                            }
                        });
                        break;
                    case 3:
                        // reqStatus 2 is the value set after a successful add, so a tap on a
                        // portal whose request is pending shows its details instead of sending the
                        // request again.
                        if (portal.reqStatus == 2) {
                            AppOpenHelper.openAppDetail(BoutiqueAppActivity.this, portal);
                        } else {
                            PortalHelper.addPortal(BoutiqueAppActivity.this, portal, null, new PortalHelper.PortalCallback() {
                                @Override
                                public void onComplete(boolean isSuccess) {
                                    if (isSuccess) {
                                        portal.reqStatus = 2;
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                }

                                @Override
                                public void onShareReady(SendMessageItem item) {

                                }
                            });
                        }
                        break;
                    case 1:
                        // 受访问控制的应用直接打开，否则进入开通页面
                        if (portal.accessControl && !TextUtils.isEmpty(portal.accessControlIndexUrl)) {
                            LightAppLauncher.openPortalApp(BoutiqueAppActivity.this, portal);
                        } else {
                            // Portals without access control, or with an empty index URL, go to
                            // DredgeAppActivity carrying the portal and the category tag
                            // app_recommend.
                            Intent intent = new Intent();
                            intent.putExtra("extra_app_portal", portal);
                            intent.putExtra("extra_app_category", "app_recommend");
                            intent.setClass(BoutiqueAppActivity.this, DredgeAppActivity.class);
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * BUS 事件处理类
     */
    public class BusEventHandler {
        /**
         * Any AppIdHolder event reloads the whole list, whichever app it names.
         */
        @Subscribe
        public void onDredgeAppChange(AppIdHolder holder) {
            // 开通了应用
            appCenterModel.loadBoutiqueApps();
        }

        @Subscribe
        public void onAppDredgeEvent(PortalHolder portalHolder) {
            // Only PortalHolder events of type 3 reload the list; every other type is ignored. The
            // null check covers an event arriving before appCenterModel is assigned in onCreate.
            int type = portalHolder.getType();
            if (type == 3 && appCenterModel != null) {
                appCenterModel.loadBoutiqueApps();
            }
        }
    }

    @Override
    public void onPortalsLoaded(List<PortalModel> portals) {
        // Hands the loaded list to the adapter and then redraws all rows, since setting the data
        // alone does not refresh the screen.
        adapter.setData(portals);
        adapter.notifyDataSetChanged();
    }

    /**
     * A failed load changes nothing, so whatever list was shown before stays on screen.
     */
    @Override
    public void onLoadError() {

    }

}
