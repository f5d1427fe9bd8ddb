/*
 * Shows a static pic-sign recommendation page with a titled bar whose right button is hidden. It
 * has no input or result handling.
 */
package com.galvonex.checkin.activity;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;

public class MobilePicSignRecommendActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_picsign_recommend);
        initActionBar(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.checkin_pic_sign_title);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }
}
