/*
 * Swipe-back screen listing group apps: onCreate sets the layout, sets up the action bar and then
 * wires a vertical RecyclerView to a GroupAppAdapter built from this activity.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;
import com.galvonex.ui.adapter.GroupAppAdapter;

/**
 * 群应用列表页
 */
public class GroupAppActivity extends SwipeBackActivity {

    private RecyclerView mRecyclerView;
    private GroupAppAdapter groupAppAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_app);
        initActionBar(this);
        initView();
    }

    /**
     * Sets the title and shows the pop-up button labelled as the group app manager.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.group_app));
        mTitleBar.setPopUpBtnStatus(View.VISIBLE);
        mTitleBar.setPopUpBtnText(getString(R.string.group_app_manager));
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * The adapter gets only the activity here, so the list rows come from the adapter itself.
     */
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        groupAppAdapter = new GroupAppAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(groupAppAdapter);
    }
}
