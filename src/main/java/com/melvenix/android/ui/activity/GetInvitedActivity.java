/*
 * Shows a fixed layout under a title bar that carries the invitation title and has its right
 * button hidden; the screen keeps no state and handles no input itself.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;

/**
 * 收到邀请加入的界面
 */
public class GetInvitedActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_get_invited);
        initActionBar(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.get_invited_title);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }
}
