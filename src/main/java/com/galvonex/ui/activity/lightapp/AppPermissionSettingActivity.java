/*
 * Shows the list of authorization categories and opens the per-app authorization screen for the
 * category the user taps. onCreate sets the layout and title bar, binds the views, builds the list
 * and starts the load, then attaches the click listener. AppAuthModel delivers the categories to
 * the adapter through a callback. A null, empty or failed result hides the list and shows the
 * empty box instead. A tap passes the chosen AuthType to AppPersonAuthActivity as an intent extra.
 */
package com.galvonex.ui.activity.lightapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AppAuthTypeListRequest;
import com.galvonex.ui.adapter.AppPermissionSettingAdapter;
import com.galvonex.ui.model.AppAuthModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权页
 */
public class AppPermissionSettingActivity extends SwipeBackActivity {

    private View emptyView;
    private RecyclerView authTypeList;

    private AppAuthModel appAuthModel = new AppAuthModel();
    private AppPermissionSettingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_permission_setting);
        initActionBar(this);
        handleIntent(getIntent());
        // bindViews must run before setupList, because setupList and its load callbacks use
        // authTypeList and emptyView; setupList must run before initListener, because it creates
        // the adapter that initListener registers on.
        bindViews();
        setupList();
        initListener();
    }

    private void handleIntent(Intent intent) {}

    private void bindViews() {
        authTypeList = (RecyclerView) findViewById(R.id.rv_auth_type_list);
        emptyView = findViewById(R.id.ll_empty_box);
    }

    private void setupList() {
        mTitleBar.setTopTitle(R.string.app_permission_setting_1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppPermissionSettingActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        authTypeList.setLayoutManager(layoutManager);
        // The adapter is attached before the load starts, so the callback always has an adapter to
        // fill.
        adapter = new AppPermissionSettingAdapter(AppPermissionSettingActivity.this);
        authTypeList.setAdapter(adapter);
        // The load is started here, as soon as the list is ready; each outcome sets the visibility
        // of both the list and the empty box, so exactly one of them is visible.
        appAuthModel.loadAuthTypes(new Response.ResponseCallback<List<AppAuthTypeListRequest.AuthType>>() {
            @Override
            protected void onSuccess(List<AppAuthTypeListRequest.AuthType> authTypes) {
                // The adapter keeps this list by reference and does not refresh itself, hence the
                // explicit notify on the next line.
                adapter.setData(authTypes);
                adapter.notifyDataSetChanged();
                if (authTypes == null || authTypes.size() == 0) {
                    authTypeList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    authTypeList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // On failure the adapter is handed an empty list so that its item count is zero,
                // and the empty box is shown in place of the list.
                adapter.setData(new ArrayList<>());
                authTypeList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initListener() {
        adapter.setOnItemClickListener(new AppPermissionSettingAdapter.PermissionItemListener<AppAuthTypeListRequest.AuthType>() {

            @Override
            public void onItemClick(AppAuthTypeListRequest.AuthType authType) {
                openPersonAuth(authType);
            }

            // The extra key "extra_auth_type" must match the key that
            // AppPersonAuthActivity.handleIntent reads with getSerializableExtra.
            public void openPersonAuth(AppAuthTypeListRequest.AuthType authType) {
                Intent intent = new Intent();
                intent.setClass(AppPermissionSettingActivity.this, AppPersonAuthActivity.class);
                intent.putExtra("extra_auth_type", authType);
                startActivity(intent);
            }
        });
    }
}
