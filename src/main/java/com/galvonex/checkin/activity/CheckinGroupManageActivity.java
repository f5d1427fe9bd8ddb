/*
 * Shows the check-in group management screen, which is built and run by
 * CheckinGroupManageViewHolder; the activity forwards its results to the holder and controls a
 * setup tip. startManage reuses an existing instance by clearing the activities above it and
 * passes the "showTips" flag. onAttachedToWindow reads this flag once to show or hide the tip.
 * onResume hides the tip on each resume.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;
import com.galvonex.checkin.viewholder.CheckinGroupManageViewHolder;

public class CheckinGroupManageActivity extends SwipeBackActivity {

    private CheckinGroupManageViewHolder manageHolder;

    public static void startManage(Activity context, boolean showOtherDeviceLoginTip) {
        Intent intent = new Intent(context, CheckinGroupManageActivity.class);
        // CLEAR_TOP closes any screens stacked above an existing manage screen, such as the group
        // editor that calls this after a successful save.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("showTips", showOtherDeviceLoginTip);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_checkin_group_manage);
        initActionBar(this);

        manageHolder = new CheckinGroupManageViewHolder(this);
        manageHolder.onPanelShown();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On first display this runs before the window attaches, so the decision made in
        // onAttachedToWindow is the one that counts for a new intent.
        manageHolder.dismissSetupTip();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setTopTitle(R.string.sign_group_manage);
        mTitleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        mTitleBar.setSystemStatusBg(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sends every result to the holder, which started the child screens.
        manageHolder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The tip is shown only once per launching intent
        boolean showTips = getIntent().getBooleanExtra("showTips", false);
        if (showTips) {
            // Resets the flag on the stored intent, so that later attaches hide the tip.
            getIntent().putExtra("showTips", false);
            manageHolder.showSetupTip();
        } else {
            manageHolder.dismissSetupTip();
        }
    }


}
