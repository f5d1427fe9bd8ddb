/*
 * Shows a robot's profile (avatar, name, creator, description) and, when the caller allows
 * editing, a title-bar button into the settings screen. The model passed in the intent is bound at
 * once. RobotInfoViewModel.refresh then reloads it from the server, and the robotLiveData observer
 * rebinds the views. Results from the settings screen go to the view model, which either publishes
 * an updated model or signals removal, and the removal observer closes this screen.
 */
package com.galvonex.robot.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.setting.RobotSettingActivity;

public class RobotInfoActivity extends SwipeBackActivity {
    /**
     * 进入机器人信息预览
     *
     * @param context context
     */
    public static void startRobotInfo(Context context, RobotCtoModel model, String groupId, boolean canEdit) {
        Intent intent = new Intent(context, RobotInfoActivity.class);
        // The model travels as a Serializable extra and is read back with getSerializableExtra in
        // initData.
        intent.putExtra("CTO_MODEL", model);
        intent.putExtra("GROUP_ID", groupId);
        intent.putExtra("CAN_EDIT", canEdit);
        context.startActivity(intent);
    }

    private ImageView avatarView;
    private TextView nameView;
    private TextView creatorView;
    private TextView descView;
    private RobotInfoViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_info);
        initActionBar(this);
        // initView must run before initData, because initData calls bindRobot right away and that
        // writes into these view fields.
        initView();
        initData();
    }

    private void initData() {
        viewModel = RobotInfoViewModel.getInstance(this);

        String groupId = getIntent().getStringExtra("GROUP_ID");
        RobotCtoModel model = (RobotCtoModel) getIntent().getSerializableExtra("CTO_MODEL");
        // This must come before refresh, which reads the robot id from the stored model.
        viewModel.setRobotInfo(model, groupId);

        viewModel.getRobotLiveData().observe(this, new Observer<RobotCtoModel>() {
            @Override
            public void onChanged(RobotCtoModel robotCtoModel) {
                bindRobot(robotCtoModel);
            }
        });

        viewModel.getRemovedLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean removed) {
                // Any value posted to removedLiveData closes the screen; the view model only ever
                // posts true.
                finish();
            }
        });
        // Binding the intent's model first fills the views while the refresh request is still in
        // flight.
        bindRobot(model);
        viewModel.refresh();
    }

    /**
     * Expects a non-null model. The creator line is cleared when there is no creator id. Otherwise
     * it is formatted with the cached person name, which is "" when that person is not cached.
     */
    private void bindRobot(RobotCtoModel model) {
        nameView.setText(model.getRobotName());
        if (TextUtils.isEmpty(model.createUserId)) {
            creatorView.setText(null);
        } else {
            creatorView.setText(ResourceUtils.getStringFormatted(R.string.group_robot_info_format_creator, viewModel.getPersonName(model.createUserId)));
        }
        descView.setText(model.getRobotDesc());
        // The stored image value goes through formatRealImgUrl before loading, so the raw field is
        // not used as a URL directly.
        ImageLoader.loadAvatar(this, RobotCtoModel.formatRealImgUrl(model.getRobotImg()), avatarView);
    }

    private void initView() {
        avatarView = findViewById(R.id.act_group_robot_info_avatar);
        nameView = findViewById(R.id.act_group_robot_info_name);
        creatorView = findViewById(R.id.act_group_robot_info_creator);
        descView = findViewById(R.id.act_group_robot_info_desc);
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.group_robot_info_title);
        // CAN_EDIT defaults to false, so a launch that omits it gets a read-only screen.
        boolean canEdit = getIntent().getBooleanExtra("CAN_EDIT", false);
        if (canEdit) {
            mTitleBar.setRightBtnText(R.string.group_robot_setting);
        } else {
            // Returning early skips the click listener as well, so a read-only title bar has no
            // right-side action.
            return;
        }
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 12345 must equal the one checked in
                // RobotInfoViewModel.onActivityResult. The view model's current model is passed,
                // so edits start from the refreshed data rather than the intent's copy.
                RobotSettingActivity.launchForResult(RobotInfoActivity.this, viewModel.getRobotModel(), viewModel.getGroupId(), 12345);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded unfiltered; the view model checks the code and result itself.
        viewModel.onActivityResult(requestCode, resultCode, data);
    }


}
