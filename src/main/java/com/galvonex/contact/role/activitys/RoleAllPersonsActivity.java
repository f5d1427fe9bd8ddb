/*
 * Shows the names of everyone in one role as a read-only list. onCreate reuses the role-group
 * layout with its select-all bar and search box hidden. It then queues one
 * GetPersonByRoleIdRequest for the current company, using the app id and role id from the intent,
 * and the callbacks fill the adapter and toggle the empty view.
 */
package com.galvonex.contact.role.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.galvonex.contact.domain.RolePersonInfo;
import com.galvonex.contact.role.requests.GetPersonByRoleIdRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.SafeToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of one role ("intent_roleid" of the app "intent_appid"), by name.
 */
public class RoleAllPersonsActivity extends SwipeBackActivity {

    private ArrayAdapter<String> adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_role_group_main);
        initActionBar(this);
        // The title comes from intent_rolename and is never fetched.
        setTitle(getIntent().getStringExtra("intent_rolename"));
        findViewById(R.id.ll_selectall_root).setVisibility(View.GONE);
        findViewById(R.id.txtSearchedit).setVisibility(View.GONE);
        emptyView = findViewById(R.id.tv_empty_data);
        // Rows show plain text only, one name per row, using the platform's single-line item
        // layout.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.mListView)).setAdapter(adapter);

        GetPersonByRoleIdRequest request = new GetPersonByRoleIdRequest(new Response.ResponseCallback<List<RolePersonInfo>>() {
            @Override
            protected void onSuccess(List<RolePersonInfo> persons) {
                // Cleared before adding, so the list shows only this response.
                adapter.clear();
                if (persons != null) {
                    for (RolePersonInfo person : persons) {
                        adapter.add(person.name);
                    }
                }
                // The empty view follows the final count, so a null list and an empty list both
                // show it.
                emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onFail(NetworkException e) {
                // On failure no rows are added, and the empty view is shown along with the error
                // toast.
                emptyView.setVisibility(View.VISIBLE);
                SafeToast.showShortToast(RoleAllPersonsActivity.this, e.getErrorMessage());
            }
        });
        // The company id is always the current user's open_eid; the app and role ids come from the
        // intent, and are null if the extras are missing.
        request.setEid(Me.get().open_eid);
        request.setAppId(getIntent().getStringExtra("intent_appid"));
        request.setRoleId(getIntent().getStringExtra("intent_roleid"));
        NetManager.getInstance().enqueue(request);
    }
}
