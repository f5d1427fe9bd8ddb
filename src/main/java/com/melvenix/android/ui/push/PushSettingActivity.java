/*
 * Screen that switches push on or off and shows the device token and push count from
 * PushRegistrar. onCreate sets the switch from the current push state and only then attaches the
 * listener, so each later toggle registers or unregisters push. The info text is read once at
 * creation and is not refreshed after a toggle. initTitleBar hides the right button and sets the
 * title.
 */
package com.melvenix.android.ui.push;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;

/**
 * 推送设置: turns push on or off and shows the device token and the pushes counted so far.
 */
public class PushSettingActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_push_setting);
        initActionBar(this);

        SwitchCompat pushSwitch = findViewById(R.id.sw_push_enabled);
        // This is set before the listener exists, so showing the saved state calls neither
        // registerPush nor unregisterPush.
        pushSwitch.setChecked(PushRegistrar.isPushEnabled());
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user changes reach this point: checked registers push and unchecked
                // unregisters it.
                if (isChecked) {
                    PushRegistrar.registerPush(PushSettingActivity.this);
                } else {
                    PushRegistrar.unregisterPush(PushSettingActivity.this);
                }
            }
        });
        ((TextView) findViewById(R.id.tv_push_info)).setText(
                PushRegistrar.getDeviceToken() + "\n" + PushRegistrar.getPushNumber());
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // INVISIBLE keeps the button's space in the bar, so the title stays where it would be with
        // the button shown.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(R.string.push_setting_title);
    }
}
