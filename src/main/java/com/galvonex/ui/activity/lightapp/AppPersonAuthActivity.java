/*
 * Shows the per-person app authorizations for one authorization type and sends a status update to
 * the server when a row is clicked. onCreate reads the type from the launching Intent, binds the
 * views, builds the adapter and attaches the click listener before it starts the list request, so
 * the callbacks find the adapter and views ready. A loaded list shows the RecyclerView; an empty
 * list, a null list or a failed request shows the empty box instead. The authType field feeds the
 * title, the list request and every update request.
 */
package com.galvonex.ui.activity.lightapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AppAuthTypeListRequest;
import com.galvonex.request.AppPersonAuthListReq;
import com.galvonex.ui.adapter.AppPersonalAuthAdapter;
import com.galvonex.ui.model.AppAuthModel;

import java.util.List;

/**
 * 具体的应用授权
 */
public class AppPersonAuthActivity extends SwipeBackActivity {

    private View emptyView;
    private RecyclerView authList;

    private AppAuthModel appAuthModel = new AppAuthModel();
    private AppPersonalAuthAdapter adapter;

    private AppAuthTypeListRequest.AuthType authType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_person_auth_list);
        initActionBar(this);
        // handleIntent has to run before setupList and the load, because both read authType.
        handleIntent(getIntent());
        bindViews();
        setupList();
        initListener();

        // Without the extra, no request is made and neither view's visibility is changed here.
        if (authType != null) {
            // The type goes into this request as a string, so type 3 becomes "3", while the update
            // request below gets the raw value.
            appAuthModel.loadPersonAuthList(Me.get().oId, Me.get().openId, authType.getType() + "", Me.get().open_eid, new Response.ResponseCallback<List<AppPersonAuthListReq.PersonAuth>>() {
                @Override
                protected void onSuccess(List<AppPersonAuthListReq.PersonAuth> personAuths) {
                    adapter.setData(personAuths);
                    adapter.notifyDataSetChanged();
                    if (personAuths == null || personAuths.size() == 0) {
                        authList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        authList.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }

                @Override
                protected void onFail(NetworkException e) {
                    // A failed load looks the same to the user as an empty result.
                    authList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            });
        }

    }


    private void handleIntent(Intent intent) {
        // This is null when the extra is absent, and the cast throws if the extra holds another
        // Serializable type.
        authType = (AppAuthTypeListRequest.AuthType) intent.getSerializableExtra("extra_auth_type");
    }

    private void bindViews() {
        authList = (RecyclerView) findViewById(R.id.rv_auth_type_list);
        emptyView = findViewById(R.id.ll_empty_box);
    }

    private void setupList() {
        if (authType != null) {
            mTitleBar.setTopTitle(authType.getName());
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(AppPersonAuthActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        authList.setLayoutManager(layoutManager);
        adapter = new AppPersonalAuthAdapter();
        authList.setAdapter(adapter);
    }

    private void initListener() {

        adapter.setOnItemClickListener(new AppPersonalAuthAdapter.PersonalAuthItemListener<AppPersonAuthListReq.PersonAuth>() {
            @Override
            public void onItemClick(AppPersonAuthListReq.PersonAuth personAuth) {
                updateAuthStatus(personAuth);
            }

            public void updateAuthStatus(AppPersonAuthListReq.PersonAuth personAuth) {
                // The row is redrawn from the item's current status before the request, so it does
                // not wait for the server.
                adapter.notifyDataSetChanged();
                // The rows come from the load in onCreate, which runs only with authType set, so
                // authType is not null here; the item's current status is the value sent.
                appAuthModel.updatePersonAuth(Me.get().oId, personAuth.getAppId(), Me.get().open_eid, authType.getType(), personAuth.getStatus(), new Response.ResponseCallback<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        // Flips the status back, so the switch shows the status the server still
                        // holds.
                        personAuth.setStatus(personAuth.getStatus() == 1 ? 0 : 1);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(AppPersonAuthActivity.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
