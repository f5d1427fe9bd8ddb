/*
 * Shows the advanced settings screen and hands its work to a CheckinGroupSetupViewHolder. The
 * holder's views are set up in onCreate and torn down in onDestroy, and every activity result goes
 * to the holder.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.EmotionPanelBase;
import com.alnedex.im.R;
import com.galvonex.checkin.viewholder.CheckinGroupSetupViewHolder;

public class CheckinGroupSetupActivity extends SwipeBackActivity {

    /**
     * Created in onCreate and used until onDestroy.
     */
    private EmotionPanelBase setupHolder;

    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, CheckinGroupSetupActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_group_setup);
        initActionBar(this);

        // The holder is built around this activity, and onPanelShown runs once to set up its
        // views.
        setupHolder = new CheckinGroupSetupViewHolder(this);
        setupHolder.onPanelShown();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setTopTitle(R.string.sign_adv_set);
        mTitleBar.setTopTextColor(R.color.fc1);
        mTitleBar.setRightBtnText(R.string.btn_save);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The holder's view teardown runs once on destroy, matching onPanelShown, which runs only in onCreate,
        // so returning to this screen keeps the views set up.
        setupHolder.onDestroyView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from screens that the holder opens are handed straight to the holder.
        setupHolder.onActivityResult(requestCode, resultCode, data);
    }
}
