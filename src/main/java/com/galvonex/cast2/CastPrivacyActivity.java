/*
 * Shows a privacy agreement page in an embedded web view and lets the user accept or refuse it
 * before casting. Accepting records consent with CastManager, opens the cast screen and closes
 * this page. Refusing only closes the page. The WebControl taken in onCreate is kept in a field so
 * that onDestroy can release it.
 */
package com.galvonex.cast2;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.UrlUtils;
import com.alnedex.im.R;
import com.galvonex.cast.CastManager;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;

public class CastPrivacyActivity extends SwipeBackActivity {

    private WebControl webControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cast_act_privacy);
        initActionBar(this);
        SampleWebView webView = findViewById(R.id.cast_act_privacy_wv);
        webControl = webView.getWebControl();
        // The relative page path goes through UrlUtils.buildUrl before the web view loads it.
        webControl.getWebView().loadUrl(UrlUtils.buildUrl("/public/agreement/leboprivacy.html"));
        findViewById(R.id.cast_act_privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is stored before the cast screen opens, and finish() then removes this
                // page so that Back does not return to the agreement.
                CastManager.getInstance().acceptPrivacy();
                CastManager.getInstance().openCastScreen(CastPrivacyActivity.this);
                finish();
            }
        });
        findViewById(R.id.cast_act_privacy_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.cast_privacy);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webControl is assigned in onCreate, so it is set by the time the activity is destroyed.
        webControl.onDestroy();
    }
}
