/*
 * Shows a debug screen that joins the distribution channel and several values read from EnvConfig
 * into one multi-line text and displays it in a single TextView, under a title bar whose right
 * button is hidden.
 */
package com.melvenix.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.client.channel.ChannelUtil;
import com.alnedex.im.R;
import com.galvonex.config.EnvConfig;

public class DebugDataActivity extends SwipeBackActivity {

    private TextView tvData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_debug_data);
        initActionBar(this);
        // initViews must run before initData, because initData writes into tvData, which stays
        // null until it is looked up here.
        initViews();
        initData();
    }

    private void initViews() {
        tvData = findViewById(R.id.tv_data);
    }

    private void initData() {
        String channel = ChannelUtil.getChannel();
        String consumerKey = EnvConfig.consumerKey();
        String consumerSecret = EnvConfig.consumerSecret();
        String shareKey = EnvConfig.getShareKey2();
        String headerSignature = EnvConfig.headerSignature();
        String encryptKey = EnvConfig.getEncryptKey2();

        // Each entry is a "Label:value" pair on its own line; the build fields are fixed literals,
        // so only the channel and EnvConfig values vary between runs.
        String str = "Channel:" + channel + "\nBuildTime:2021122718"
                + "\nBuildCount:4936"
                + "\nBuildRev:0175a2cfb"
                + "\nConsumerKey:" + consumerKey
                + "\nConsumerSecret:" + consumerSecret
                + "\nShareKey:" + shareKey
                + "\nHeaderSignature:" + headerSignature
                + "\nEncryptKey:" + encryptKey;

        tvData.setText(str);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // INVISIBLE hides the right button but keeps its space in the layout, unlike GONE.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(ResourceUtils.getStringById(R.string.about_findbugs_148902877738892356_text));
    }

}
