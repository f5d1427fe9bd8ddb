/*
 * Sets the create layout and obtains the activity's RobotCreateViewModel before init, which needs
 * getViewModel. It then watches createdData: a non-null robot opens RobotDoneActivity with the
 * stored name and the robot's full webhook, and this screen finishes. The submit button passes the
 * GROUP_ID extra to create.
 */
package com.galvonex.robot.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alnedex.im.R;
import com.galvonex.robot.abs.AbsRobotActivity;
import com.galvonex.robot.abs.AbsRobotViewModel;
import com.galvonex.robot.edit.EditDescActivity;
import com.galvonex.robot.edit.EditNameActivity;
import com.galvonex.robot.other.RobotDoneActivity;

/**
 * Creates a custom robot in a group: the name, description and avatar rows are filled through the
 * editors, and submit creates the robot and opens the done page with its webhook.
 */
public class RobotCreateActivity extends AbsRobotActivity {
    /**
     * Extra keys written by start; GROUP_ID is read back at each submit, while GROUP_NAME is only
     * stored in the intent.
     */
    private static final String GROUP_ID = "GROUP_ID";
    private static final String GROUP_NAME = "GROUP_NAME";

    private RobotCreateViewModel viewModel;

    public static void start(Activity activity, String groupId, String groupName) {
        Intent intent = new Intent(activity, RobotCreateActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(GROUP_NAME, groupName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_create);
        initActionBar(this);
        // Must come before init, since init calls getViewModel and observes its uploadState.
        viewModel = RobotCreateViewModel.obtain(this);
        init();
        // Only a successful create sets a non-null model. finish closes this screen, so back from
        // the done page does not return here.
        viewModel.getCreatedData().observe(this, model -> {
            if (model != null) {
                RobotDoneActivity.startRobotDone(this, viewModel.getName(), model.getFullWebhook());
                finish();
            }
        });
        // The group id is read at each tap; a missing extra passes null to create.
        findViewById(R.id.act_group_robot_create_submit).setOnClickListener(
                v -> viewModel.create(getIntent().getStringExtra(GROUP_ID)));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.group_robot_create);
    }

    @Override
    public void onEditNameClick() {
        // Opens the editor with the current name, which is null until a valid one has been
        // accepted.
        EditNameActivity.startCreate(this, viewModel.getName());
    }

    @Override
    public void onEditDescClick() {
        // Opens the editor with the current description, which is null until one has been
        // accepted.
        EditDescActivity.startCreate(this, viewModel.getDesc());
    }

    @Override
    public AbsRobotViewModel getViewModel() {
        return viewModel;
    }
}
