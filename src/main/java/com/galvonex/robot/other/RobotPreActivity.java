/*
 * Introduces the robot feature before creation. The submit button reads GROUP_ID and GROUP_NAME
 * from the launching intent, starts RobotCreateActivity with them and finishes. A help link is
 * bound to the config view.
 */
package com.galvonex.robot.other;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;
import com.galvonex.robot.create.RobotCreateActivity;
import com.galvonex.robot.help.HelpLinkBinder;

public class RobotPreActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_preview);
        initActionBar(this);

        findViewById(R.id.act_group_robot_pre_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are read when the button is clicked and passed on as they are,
                // including null when the caller omitted them.
                String groupId = getIntent().getStringExtra("GROUP_ID");
                String groupName = getIntent().getStringExtra("GROUP_NAME");
                RobotCreateActivity.start(RobotPreActivity.this, groupId, groupName);
                // Finishing removes this screen from the back stack, so leaving the creation
                // screen does not return here.
                finish();
            }
        });

        HelpLinkBinder.bind(findViewById(R.id.act_group_robot_pre_config));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.group_robot_title);
    }

}
