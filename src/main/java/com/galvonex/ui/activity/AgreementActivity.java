/*
 * Shows a user agreement page loaded from the URL in the launching intent and records whether the
 * user accepts it. Agree sends SetUserProtocolRequest with the protocol id. On success it stores
 * the agree time and closes the page; on failure it closes the page and shows the server message.
 * Disagree opens the home class with an "exit" extra. Back is ignored, so the page is left through
 * one of the two buttons or an internal finish. Every finish plays the bottom-to-top transition.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.alnedex.im.R;
import com.galvonex.domain.UserProtocolInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SetUserProtocolRequest;
import com.galvonex.web.view.SampleWebView;

/**
 * Description：EULA－用户协议
 */
public class AgreementActivity extends SwipeBackActivity {

    private SampleWebView webView;
    private UserProtocolInfo userProtocolInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_agreement_detail);
        initViews();
        initListener();
        // Runs last; if the intent carries no protocol info it finishes the page before anything
        // loads.
        initData();
    }

    private void initViews() {
        webView = findViewById(R.id.wv_simple_webview);
    }

    private void initListener() {
        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts "exit" = true on the intent for the home screen. This page itself is not
                // finished here.
                Intent intent = new Intent(AgreementActivity.this, FoldUtils.getHomeClass());
                intent.putExtra("exit", true);
                startActivity(intent);
            }
        });

        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown with an empty message and dismissed in both callbacks below.
                LoadingDialogHelper.getInstance().showLoading(AgreementActivity.this, "");
                SetUserProtocolRequest request = new SetUserProtocolRequest(new Response.ResponseCallback<Void>() {
                    @Override
                    protected void onSuccess(Void data) {
                        LoadingDialogHelper.getInstance().dismissLoading();
                        // The agree time is stored locally only after the server accepts the
                        // request.
                        AppAdminChecker.setProtocolAgreeTime(DateUtils.getCurrentDate());
                        finish();
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        LoadingDialogHelper.getInstance().dismissLoading();
                        // A failure closes the page too, then shows the error message.
                        finish();
                        SafeToast.showShortToast(AgreementActivity.this, error.getErrorMessage());
                    }
                });
                // userProtocolInfo was read from the intent in initData.
                request.setProtocolId(userProtocolInfo.protocolId);
                NetManager.getInstance().enqueue(request);
            }
        });
    }

    private void initData() {
        // The protocol info arrives as a Serializable extra under "userProtocolInfo".
        userProtocolInfo = (UserProtocolInfo) getIntent().getSerializableExtra("userProtocolInfo");
        if (userProtocolInfo == null) {
            finish();
            return;
        }

        webView.getWebControl().getWebView().loadUrl(userProtocolInfo.protocolUrl);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the transition applies to this close. It runs for every
        // path that finishes the page, including the network callbacks.
        overridePendingTransition(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
    }

    /**
     * Empty on purpose in the sense that back presses never reach super, so the system back key
     * does not close the page.
     */
    @Override
    public void onBackPressed() {
    }
}
