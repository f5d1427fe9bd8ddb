/*
 * Settings screen for one robot in a group: it receives the robot and group id through Intent
 * extras, draws that snapshot at once, then keeps the views in step with LiveData streams from the
 * view model. The status switch, remove dialog and config item send actions to the view model,
 * whose results come back as further LiveData updates. The config item and webhook panel attach
 * extra observers only once the view model says a template config or a webhook should be shown.
 * Each finish call, and the delete result, go through finishWithResult, which hands the latest
 * robot and a removal flag back to the caller.
 */
package com.galvonex.robot.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;

import com.melvenix.android.dao.RobotTemplateHelper;
import com.melvenix.android.image.ImageLoader;
import com.alnedex.im.R;
import com.galvonex.robot.abs.AbsRobotActivity;
import com.galvonex.robot.abs.AbsRobotViewModel;
import com.galvonex.robot.edit.EditDescActivity;
import com.galvonex.robot.edit.EditNameActivity;
import com.galvonex.robot.help.HelpLinkBinder;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.request.bean.RobotTemplate;
import com.galvonex.robot.widget.WebHookView;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * Description :
 * 群详情-“我的群”-机器人-设置
 */
public class RobotSettingActivity extends AbsRobotActivity {
    /**
     * Extra keys shared by the launch intents and the result intent; CTO_MODEL carries the robot
     * both in and out.
     */
    private static final String CTO_MODEL = "CTO_MODEL";
    private static final String GROUP_ID = "GROUP_ID";
    private static final String REMOVE = "REMOVE";

    /**
     * 机器人设置页面对象
     */
    private RobotTemplateSettingViewModel viewModel;

    /**
     * Bound in bindViews, which must run before bindRobotInfo or any observer touches these views.
     */
    private SwitchCompat statusSwitch;
    private TextView statusTip;
    private CommonListItem configItem;
    private WebHookView webHookView;

    /**
     * 启动群机器人设置页面
     *
     * @param context 启动页面依赖上下文
     * @param robot   机器人数据
     * @param groupId 机器人所在群
     */
    public static void launch(Context context, RobotCtoModel robot, String groupId) {
        // Started without a result request, so the result that finishWithResult sets is not
        // delivered to the caller.
        Intent intent = new Intent(context, RobotSettingActivity.class);
        intent.putExtra(CTO_MODEL, robot);
        intent.putExtra(GROUP_ID, groupId);
        context.startActivity(intent);
    }

    /**
     * 启动群机器人设置页面，并可获取设置成功回调页面
     *
     * @param activity    启动设置页面activity
     * @param robot       机器人数据
     * @param groupId     机器人所在群
     * @param reqCode     页面回调requestCode
     */
    public static void launchForResult(Activity activity, RobotCtoModel robot,
                                       String groupId, int reqCode) {
        // The caller gets RESULT_OK with the robot under CTO_MODEL and the REMOVE flag in its
        // result for reqCode.
        Intent intent = new Intent(activity, RobotSettingActivity.class);
        intent.putExtra(CTO_MODEL, robot);
        intent.putExtra(GROUP_ID, groupId);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_setting);
        initActionBar(this);
        // The view model is obtained before initData, which hands it the robot and group through
        // setup.
        viewModel = RobotTemplateSettingViewModel.obtain(this);
        init();
        initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.group_robot_detail_title_setting);
    }

    /**
     * 页面数据处理：包括得到页面启动时机器人对象、相关数据加载、配置跳转设置等
     */
    private void initData() {
        // A launch without the CTO_MODEL extra leaves robot null, and bindRobotInfo then throws on
        // its first getter.
        RobotCtoModel robot = (RobotCtoModel) getIntent().getSerializableExtra(CTO_MODEL);
        String groupId = getIntent().getStringExtra(GROUP_ID);
        viewModel.setup(robot, groupId);
        // Views are bound before the first bindRobotInfo so the switch exists and its listener is
        // attached; observers are added after the snapshot is drawn and before refresh asks for
        // fresh data.
        bindViews();
        bindRobotInfo(robot);
        observeViewModel();
        viewModel.refresh();
    }

    private void bindRobotInfo(RobotCtoModel robot) {
        nameItem.getSingleHolder().setRightText(robot.getRobotName());
        // With no description the item shows the "none" text; otherwise its right text is cleared
        // and the full text goes to descView, which is hidden when the description is empty.
        descItem.getSingleHolder().getRightTextView()
                .setText(TextUtils.isEmpty(robot.getRobotDesc()) ? getString(R.string.group_robot_create_name_none) : null);
        descView.setVisibility(TextUtils.isEmpty(robot.getRobotDesc()) ? View.GONE : View.VISIBLE);
        descView.setText(robot.getRobotDesc());
        ImageLoader.loadAvatar(this, RobotCtoModel.formatRealImgUrl(robot.getRobotImg()), avatarView);
        // setChecked calls the listener from bindViews only when the state actually changes, so a
        // robot whose state differs from the switch also updates statusTip and calls changeStatus.
        if (statusSwitch != null) {
            statusSwitch.setChecked(robot.isEnable());
        }
    }

    /**
     * 绑定相关view
     */
    private void bindViews() {
        statusSwitch = findViewById(R.id.act_group_robot_setting_sc_status);
        statusTip = findViewById(R.id.act_group_robot_setting_status_tip);
        configItem = findViewById(R.id.act_group_robot_setting_config);
        webHookView = findViewById(R.id.act_group_robot_setting_whv);

        // The tip changes at once, before any server answer; if the view model later emits the old
        // value on the enable stream, the observer flips the switch back and this listener runs
        // again with that value.
        statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                viewModel.changeStatus(isChecked);
                statusTip.setText(isChecked ? R.string.group_robot_status_enable : R.string.group_robot_status_disable);
            }
        });
        findViewById(R.id.act_group_robot_setting_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty title, and cancel has no listener; only the confirm button calls delete,
                // whose success arrives through the delete stream.
                DialogUtils.createDialogWithTwoTexts(RobotSettingActivity.this, "",
                        getString(R.string.group_robot_status_remove_tip), getString(R.string.cancel),
                        null, getString(R.string.sure), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                viewModel.delete();
                            }
                        });
            }
        });
    }

    /**
     * 查看viewModel周期的LiveData
     */
    private void observeViewModel() {
        // Raw Observer types make each callback cast its argument; a value of another type would
        // throw ClassCastException.
        viewModel.getEnableLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                setSwitch((Boolean) o);
            }

            public void setSwitch(Boolean enable) {
                // A null emission would throw here when unboxed for setChecked.
                statusSwitch.setChecked(enable);
            }
        });
        viewModel.getDeleteLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onDeleted((Boolean) o);
            }

            public void onDeleted(Boolean isDelete) {
                // The emitted value is ignored: any emission, true or false, closes the screen
                // reporting a removal.
                finishWithResult(true);
            }
        });
        // Each robot emission, including the stored snapshot that refresh may send first, redraws
        // name, description, avatar and switch.
        viewModel.getRobotLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onRobotChanged((RobotCtoModel) o);
            }

            public void onRobotChanged(RobotCtoModel robot) {
                bindRobotInfo(robot);
            }
        });
        // Only the avatar is reloaded when a new image path arrives, through the same sized URL as
        // bindRobotInfo.
        viewModel.getImgLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                ImageLoader.loadAvatar(RobotSettingActivity.this, RobotCtoModel.formatRealImgUrl(s), avatarView);
            }
        });
        viewModel.getTemplateData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onTemplateChanged((RobotTemplate) o);
            }

            public void onTemplateChanged(RobotTemplate template) {
                applyTemplate(template);
            }
        });
        viewModel.getConfigType().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onConfigTypeChanged((ConfigType) o);
            }

            public void onConfigTypeChanged(ConfigType type) {
                // CUSTOM shows a fixed label and a help link; TEMPLATE takes its label, click
                // target and value from the observers added in observeConfigJump.
                switch (type) {
                    case GONE:
                        configItem.setVisibility(View.GONE);
                        break;
                    case CUSTOM:
                        configItem.setVisibility(View.VISIBLE);
                        configItem.getSingleHolder().setLeftTextRes(R.string.group_robot_done_config);
                        HelpLinkBinder.bind(configItem);
                        break;
                    case TEMPLATE:
                        configItem.setVisibility(View.VISIBLE);
                        observeConfigJump();
                        break;
                    default:
                        break;
                }
            }
        });
        viewModel.getWebHookVisible().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                showWebHook((Boolean) o);
            }

            public void showWebHook(Boolean yes) {
                // true shows the panel and subscribes it to robot updates; false only hides it.
                if (yes) {
                    webHookView.setVisibility(View.VISIBLE);
                    observeWebHook();
                } else {
                    webHookView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 展示webHook时，随机器人数据更新webHook地址
     */
    private void observeWebHook() {
        // A second observer on the robot stream beside the one in observeViewModel, so each robot
        // update refreshes both the main info and the webhook address.
        viewModel.getRobotLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onRobotChanged((RobotCtoModel) o);
            }

            public void onRobotChanged(RobotCtoModel robot) {
                webHookView.setWebHook(robot.getFullWebhook());
            }
        });
    }

    /**
     * 配置跳转项设置
     */
    private void observeConfigJump() {
        viewModel.getTemplateData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onTemplateChanged((RobotTemplate) o);
            }

            public void onTemplateChanged(final RobotTemplate template) {
                configItem.getSingleHolder().setLeftText(template.getConfigJumpTitle());
                // The listener keeps this template, but the webhook, name and image are read from
                // the view model's robot at click time, so edits made after the template arrived
                // are sent along.
                configItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RobotTemplateHelper.openRobotTemplateWithNames(RobotSettingActivity.this, template, viewModel.getGroupId(),
                                viewModel.getRobot().getFullWebhook(), viewModel.getRobot().getRobotName(),
                                viewModel.getRobot().getRobotImg(), null, 110);
                    }
                });
            }
        });
        // Whatever string the view model publishes as the config value becomes the item's
        // right-hand text.
        viewModel.getConfigValue().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                configItem.getSingleHolder().setRightText(s);
            }
        });
    }

    @Override
    public void finish() {
        // Back presses and any other finish call report a normal exit with REMOVE false.
        finishWithResult(false);
    }

    private void finishWithResult(boolean isDeleted) {
        Intent intent = new Intent();
        // Returns the view model's current robot, which may be the refreshed server copy or carry
        // local edits rather than the launch value.
        intent.putExtra(CTO_MODEL, viewModel.getRobot());
        intent.putExtra(REMOVE, isDeleted);
        // RESULT_OK is set on every exit; callers tell a removal from a plain close by the REMOVE
        // extra.
        setResult(RESULT_OK, intent);
        // Must call super.finish(): finish() is overridden to come back here and would recurse
        // without end.
        super.finish();
    }

    @Override
    public void onEditNameClick() {
        // The editor gets the current robot and group, so its save targets the robot shown here.
        EditNameActivity.startUpdate(this, viewModel.getRobot(), viewModel.getGroupId());
    }

    @Override
    public void onEditDescClick() {
        EditDescActivity.startUpdate(this, viewModel.getRobot(), viewModel.getGroupId());
    }

    @Override
    public AbsRobotViewModel getViewModel() {
        return viewModel;
    }

}
