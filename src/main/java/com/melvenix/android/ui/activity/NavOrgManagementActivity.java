/*
 * A management screen whose one action opens SetNavorgNameActivity to rename the team.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alnedex.im.R;
import com.melvenix.android.ui.SwipeBackActivity;

/**
 * The admin's organization management: renaming the team. Returning sets RESULT_OK so the org
 * chart reloads.
 */
public class NavOrgManagementActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_navorg_management);
        initActionBar(this);
        // Set once at creation, so the caller gets RESULT_OK however the user leaves, even after
        // renaming nothing.
        setResult(RESULT_OK);
        findViewById(R.id.tv_navorg_team_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NavOrgManagementActivity.this, SetNavorgNameActivity.class));
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(R.string.navorg_title_setting);
    }
}
