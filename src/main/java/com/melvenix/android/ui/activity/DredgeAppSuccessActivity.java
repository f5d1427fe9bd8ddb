/*
 * Success page shown after an app is opened, built from the PortalModel passed in the intent. The
 * tip line includes the app's name, and the start button launches the app through AppOpenHelper
 * and then closes this page.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppOpenHelper;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;

public class DredgeAppSuccessActivity extends SwipeBackActivity implements View.OnClickListener {
    private TextView startButton;
    private PortalModel mAppPortalModel;
    private String mInfo;
    private TextView tipView;
    private TextView tipView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_success_layout);
        initActionBar(this);

        this.mAppPortalModel = (PortalModel)getIntent().getSerializableExtra("extra_app_portal");
        this.mInfo = getIntent().getStringExtra("extra_app_open_success_info");
        initViews();
        setupTexts();
        initListener();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(R.string.ext_92);
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DredgeAppSuccessActivity.this.onBackPressed();
            }
        });
    }

    private void initViews() {
        startButton = (TextView)findViewById(R.id.tv_start);
        tipView = (TextView)findViewById(R.id.tv_tip);
        tipView2 = (TextView)findViewById(R.id.tv_tip2);
    }

    private void setupTexts() {
        // Fills the app name into the open_app_success_tip format string; mAppPortalModel must
        // come from the intent, or this call throws.
        String tipDescription = String.format(getResources().getString(R.string.open_app_success_tip), new Object[]{this.mAppPortalModel.getAppName()});
        tipView.setText(tipDescription);
        tipView2.setText(R.string.open_app_success_tip2);
    }

    private void initListener() {
        startButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId ==R.id.tv_start){
            // Launches the app for this portal first, then closes the success page.
            AppOpenHelper.openApp(this, mAppPortalModel);
            finish();
        }
    }
}
