/*
 * Hosts the chat settings screen and hands its content, activity results and teardown to a
 * GroupSettingPresenter. The screen closes itself when a "light_app_share" broadcast arrives, and
 * it refreshes the presenter's extras when RobotDao reports a change that affects this group.
 * Overriding finish() means every close request, including back navigation and the broadcast, goes
 * to presenter.applyIntent(null). The window only actually closes through finishWithResult.
 */
package com.galvonex.im.group.setting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.dao.RobotDao;
import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;
import com.galvonex.utils.StatusBarConfig;

import org.apache.commons.lang3.ArrayUtils;

public class GroupSettingActivity extends SwipeBackActivity {
    private GroupSettingPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtchat_setting);

        initActionBar(this);

        StatusBarConfig statusBarConfig = new StatusBarConfig();
        statusBarConfig.setNavigationBarMode(1);
        statusBarConfig.setStatusBarColor(Color.TRANSPARENT);
        statusBarConfig.setStatusBarDark(true);
        statusBarConfig.apply(this);

        // The presenter must exist before the receiver and robot listener are registered, because
        // both callbacks end up calling into it.
        presenter = new GroupSettingPresenter(this);
        presenter.init();
        registerShareReceiver();

        RobotDao.getInstance().addListener(this, new RobotDao.OnChangeListener() {
            @Override
            public void onChanged(String[] ids, String[] names) {
                String groupId = getIntent().getStringExtra("groupId");

                // A null ids array is treated as a change to every group. For example, ids
                // {"a","b"} with groupId "b" triggers a refresh, but ids {"a"} does not.
                if (ids == null || ArrayUtils.contains(ids, groupId)) {
                    presenter.refreshExtras();
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.ext_501);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTitlebarBackground(Color.WHITE);
    }

    private void registerShareReceiver() {//注册接收分享通知的广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        // From API 33, a receiver registered at runtime needs an export flag;
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(settingsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(settingsReceiver, filter);
        }
    }

    private BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String broadcast_action = intent.getAction();
            if (broadcast_action.equals("light_app_share")) {
                // This check stops a second close request while the screen is already finishing;
                // finish() here goes through the presenter.
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // super.finish() is deliberately not called, so the screen stays open until
        // finishWithResult runs.
        presenter.applyIntent(null);
    }

    public void finishWithResult(Intent data) {
        setResult(RESULT_OK, data);
        // Calling super.finish() skips the overridden finish() above, which would otherwise loop
        // back to the presenter.
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate; the robot listener is removed by the same
        // activity key.
        unregisterReceiver(settingsReceiver);
        RobotDao.getInstance().removeListener(this);
        presenter.onDestroy();
    }

}
