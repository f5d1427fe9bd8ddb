/*
 * Help screen for users who received no verification code: one button opens a dialog that shows
 * the first customer service number from ServiceHotlines. The dialog's cancel button only reports
 * a tracking event, and its dial button reports an event and then dials that same number through
 * CommonUtils.dialPhone. Each step reports its own TrackUtils event name, so the help-page tap,
 * the cancel and the dial can be counted separately.
 */
package com.galvonex.account.login.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.config.ServiceHotlines;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.commons.CommonUtils;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

public class LoginCheckCodeHelpActivity extends SwipeBackActivity {

    TextView helpButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_checkcode_help);
        initActionBar(this);
        helpButton = findViewById(R.id.login_checkcode_help_btn);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtils.reportEvent("reg_noVerificationCodePage_contact_click");
                // The dialog has no title, and its message is index 0 of CUSTOMER_SERVICE_NUMBERS,
                // so that array must have at least one entry.
                DialogUtils.createDefaultDialog(LoginCheckCodeHelpActivity.this, null,
                        ServiceHotlines.CUSTOMER_SERVICE_NUMBERS[0], ResourceUtils.getStringById(R.string.cancel),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                TrackUtils.reportEvent("reg_ServicePhonePop_cancel");
                            }
                        },
                        ResourceUtils.getStringById(R.string.contact_login_checkconde_dail), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                TrackUtils.reportEvent("reg_ServicePhonePop_play");
                                // Dials the number that the dialog message displayed.
                                CommonUtils.dialPhone(LoginCheckCodeHelpActivity.this, ServiceHotlines.CUSTOMER_SERVICE_NUMBERS[0]);
                            }
                        });
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Replaces the title set by the superclass with the help-page title.
        mTitleBar.setTopTitle(R.string.contact_login_checkconde_text8);
    }
}
