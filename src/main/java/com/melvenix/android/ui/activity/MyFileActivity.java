/*
 * Hosts the file tab screen, handing view setup, results and teardown to a MyFileHolder. The
 * holder is built in onCreate after the layout is set, receives only successful activity results,
 * and is told when the activity is destroyed.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.BaseFileHolder;
import com.melvenix.android.ui.viewholder.MyFileHolder;
import com.alnedex.im.R;

/**
 * 文件标签页界面Activity
 */

public class MyFileActivity extends SwipeBackActivity {

    private BaseFileHolder fileHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myfile);
        initActionBar(this);

        // Created after setContentView and initActionBar, so the holder works against the inflated
        // layout.
        fileHolder = new MyFileHolder(this);
        fileHolder.initView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setTopTitle(R.string.myfile_select_file);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or failed results are dropped here, so the holder only sees RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        fileHolder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, letting the holder release what it built in initView.
        fileHolder.onDestroyView();
    }

}
