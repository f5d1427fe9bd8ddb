/*
 * Offers two ways to open files through two text views. The cloud-drive option opens a web app
 * through WebLauncher with a fixed app id and closes this screen one second later; the local
 * option closes this screen right away and starts MyFileActivity with a title and a flag marking
 * entry from the application.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.R;
import com.galvonex.web.ui.WebLauncher;

public class MyFileTmpActivity extends SwipeBackActivity implements View.OnClickListener {

    private TextView useYunpanView, useMyFileView;
    /**
     * Created at field initialization on the main thread, so delayed runnables run on the main
     * looper where finish is valid.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myfile_tmp);
        initActionBar(this);
        useYunpanView = findViewById(R.id.tv_use_qy_yp);
        useMyFileView = findViewById(R.id.tv_use_myfile);
        useYunpanView.setOnClickListener(this);
        useMyFileView.setOnClickListener(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.file_common,
                false, true);
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setTopTitle(R.string.myfile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_use_qy_yp:
                WebLauncher.openAppWithTitle(this,"101091498",getResources().getString(R.string.myfile_yunpan));
                // Closing is deferred rather than immediate, so the web app launch is started
                // before this screen goes away.
                finishDelayed();
                break;
            case R.id.tv_use_myfile:
                // finish only schedules closing, so startActivity below still runs from this
                // context.
                finish();
                Intent intent = new Intent(this, MyFileActivity.class);
                intent.putExtra("titleName", getResources().getString(R.string.myfile));
                intent.putExtra("fromApplication", true);
                startActivity(intent);
                TrackUtils.reportEvent("app_myfile");
                break;
        }
    }

    /**
     * Posts finish with a 1000 ms delay; nothing here removes the runnable if the activity ends
     * sooner.
     */
    private void finishDelayed() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 1000);
    }

}
