/*
 * Fetches team types over the network and shows them in a two-column grid. It returns the industry
 * string of the tapped item to the caller as the "Industry" extra with RESULT_OK. The request is
 * queued from initData after the adapter is attached, and a successful response replaces the
 * adapter's items. If the request fails, nothing is set on the adapter.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetTeamTypeAndIndustryRequest;
import com.galvonex.ui.adapter.TeamTypeListAdapter;

import java.util.ArrayList;
import java.util.Map;

public class ChoseTeamTypeAndIndustryActivity extends SwipeBackActivity {

    private RecyclerView typeRecyclerView;
    private TeamTypeListAdapter typeAdapter;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chose_team_type);
        context = this;
        initActionBar(this);
        initLayout();
        initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.ext_248);
    }

    private void initLayout() {
        typeRecyclerView = (RecyclerView) findViewById(R.id.rv_type_list);
    }

    private void initData() {
        typeAdapter = new TeamTypeListAdapter(context);
        typeRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        typeRecyclerView.setAdapter(typeAdapter);

        // The request starts before the click listener is set; the listener only matters once
        // items have arrived and are tapped.
        requestTeamTypes();

        typeAdapter.setItemClickListener(new TeamTypeListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, String Industry) {
                // A blank industry value is ignored, so the screen stays open instead of returning
                // an empty result.
                if (StringUtils2.isEmpty(Industry))
                    return;
                Intent intent = new Intent();
                intent.putExtra("Industry", Industry);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void requestTeamTypes() {
        GetTeamTypeAndIndustryRequest request = new GetTeamTypeAndIndustryRequest(new Response.ResponseCallback<ArrayList<Map<String, String>>>() {
            @Override
            protected void onSuccess(ArrayList<Map<String, String>> data) {
                handleTeamTypes(data);
            }

            @Override
            protected boolean handledBefore() {
                return ActivityUtils.isContextFinished(context);
            }

            @Override
            protected void onFail(NetworkException e) {

            }

            // Each map in the response list goes to the adapter unchanged, and the adapter's click
            // callback later reports an industry string from it.
            protected void handleTeamTypes(ArrayList<Map<String, String>> typeList) {
                typeAdapter.setItems(typeList);

            }
        });
        NetManager.getInstance().enqueue(request);
    }

}
