/*
 * Shows the company's roles as a checkable list and returns the checked ones to a CloudRouter
 * caller. Ids passed in the intent mark roles as checked when the list loads. Confirm sends the
 * checked items as a true result under the intent's callback id. Every finish then sends a false
 * result for the same id, so leaving by back press also answers the waiting caller.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetCompanyRoleTagByTokenReq;
import com.galvonex.ui.adapter.CommonAdapter;
import com.galvonex.ui.adapter.model.AdapterItem;
import com.galvonex.ui.adapter.model.CheckableItem;
import com.galvonex.ui.adapter.viewholder.ViewHolderCallback;
import com.galvonex.ui.adapter.viewholder.ViewHolderTypes;

import java.util.ArrayList;
import java.util.List;

public class DredgeAppSelectRoleActivity extends SwipeBackActivity {
    private View emptyView;
    private View roleListContainer;
    private RecyclerView roleRecyclerView;
    private CommonAdapter adapter = new CommonAdapter();
    private List<AdapterItem> roleItems = new ArrayList<>();
    private TextView mConfirmBtn;
    /**
     * Ids preselected by the caller; only used to set bChecked when the role list arrives.
     */
    private List<String> selectedRoleIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_select_role);
        readIntent(getIntent());
        initActionBar(this);
        initViews();
        loadRoles();
        initListener();
    }

    private void readIntent(Intent intent) {
        // Missing or null extras leave the selection empty.
        if (intent.hasExtra("extra_whitelist_lightapp") && intent.getStringArrayListExtra("extra_whitelist_lightapp") != null) {
            selectedRoleIds.addAll(intent.getStringArrayListExtra("extra_whitelist_lightapp"));
        }
    }

    private void initViews() {
        mTitleBar.setTopTitle(R.string.act_change_app_permission_layout_tv_dredge_permission_text);
        emptyView = findViewById(R.id.ll_empty_box);
        roleListContainer = findViewById(R.id.ll_role_list);
        roleRecyclerView = (RecyclerView) findViewById(R.id.rv_role_list);
        mConfirmBtn = (TextView) findViewById(R.id.confirm_btn);
    }

    private void loadRoles() {
        roleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        roleRecyclerView.setAdapter(adapter);
        // The list container is shown before the request returns and is replaced by the empty view
        // only on a null response or a failure.
        emptyView.setVisibility(View.GONE);
        roleListContainer.setVisibility(View.VISIBLE);
        mConfirmBtn.setText(R.string.app_operation_4);
        // Replaces the title set in initViews.
        mTitleBar.setTopTitle(R.string.dredge_app_select_role);

        GetCompanyRoleTagByTokenReq req;
        // One callback instance is shared by every role row; clicks arrive here with the row's
        // CheckableItem.
        final ViewHolderCallback viewHolderCallback = new ViewHolderCallback() {
            @Override
            public void onItemClick(Object data, int id) {
                CheckableItem item = (CheckableItem) data;
                handleItemClick(item, id);
            }

            public void handleItemClick(CheckableItem item, int id) {
            }

        };

        req = new GetCompanyRoleTagByTokenReq(new Response.ResponseCallback<List<CompanyRoleTagInfo>>() {
            @Override
            protected void onSuccess(List<CompanyRoleTagInfo> data) {

                // A null list shows the empty view; a non-null empty list keeps the list container
                // visible with no rows.
                if (data != null) {
                    emptyView.setVisibility(View.GONE);
                    roleListContainer.setVisibility(View.VISIBLE);
                    // Clearing first means a repeated load replaces the rows instead of appending
                    // to them.
                    roleItems.clear();
                    for (int i = 0; i < data.size(); i++) {
                        AdapterItem item = new AdapterItem();
                        item.viewType = ViewHolderTypes.ViewTypes.TYPE_ROLE;
                        CheckableItem roleItem = new CheckableItem<CompanyRoleTagInfo>();
                        roleItem.label = data.get(i).getId();
                        roleItem.title = data.get(i).getRolename();
                        roleItem.subtitle = data.get(i).getPersonCount();
                        roleItem.bChecked = false;
                        // A role starts checked when its id equals any non-empty preselected id.
                        for (int j = 0; j < selectedRoleIds.size(); j++) {

                            if (!TextUtils.isEmpty(selectedRoleIds.get(j)) && selectedRoleIds.get(j).equals(roleItem.label)) {
                                roleItem.bChecked = true;
                                break;
                            }
                        }

                        roleItem.listener = viewHolderCallback;
                        item.data = roleItem;
                        roleItems.add(item);
                    }
                    adapter.setData(roleItems);
                    adapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    roleListContainer.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFail(NetworkException exomException) {
                emptyView.setVisibility(View.VISIBLE);
                roleListContainer.setVisibility(View.GONE);
            }
        });
        NetManager
                .getInstance()
                .enqueue(req);
    }

    private void initListener() {
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback id there is nobody to answer, so confirm does nothing and the
                // screen stays open.
                String callbackId = getIntent().getStringExtra("callback_id");
                if (TextUtils.isEmpty(callbackId)) {
                    return;
                }

                List<CheckableItem> roleInfos = new ArrayList<>();
                // Gathers the checked items in list order; null rows or rows with other data are
                // skipped.
                for(int i=0;i<roleItems.size();i++){
                    if(roleItems.get(i) != null && roleItems.get(i).data instanceof CheckableItem){
                        if(((CheckableItem) roleItems.get(i).data).bChecked){
                            roleInfos.add((CheckableItem) roleItems.get(i).data);
                        }
                    }
                }

                // Sends the checked items as a true result before finishing; the overridden finish
                // then also sends false for the same id.
                CloudRouter.notifyResult(true, callbackId, roleInfos);
                DredgeAppSelectRoleActivity.this.finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        String callbackId = getIntent().getStringExtra("callback_id");
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        CloudRouter.notifyResult(false, callbackId, null);
    }
}
