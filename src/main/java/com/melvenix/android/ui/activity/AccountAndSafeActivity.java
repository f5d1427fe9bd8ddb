/*
 * Shows the account's bound phone number, with rows to change it and to cancel the account. The
 * number starts as Me.get().defaultPhone. A tap on its row opens MobileBindReplacePhoneActivity
 * with the current number under "MobileBindPhoneNumber" and waits for a result under the same key,
 * which replaces the shown number. phoneNumber and the text view change together, only through
 * showPhone.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.ui.SwipeBackActivity;

/**
 * 账号与安全: shows the bound phone number, and a tap opens the bind or replace screen.
 */
public class AccountAndSafeActivity extends SwipeBackActivity {

    /**
     * Matched in onActivityResult to pick out the phone screen's answer.
     */
    private static final int REQUEST_PHONE = 1;

    private TextView phoneView;
    private String phoneNumber;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountAndSafeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_accountandsafe);
        initActionBar(this);
        phoneView = findViewById(R.id.tv_accountandsafe_phone);
        // Called after phoneView is found, because showPhone writes into it.
        showPhone(Me.get().defaultPhone);
        findViewById(R.id.rl_accountandsafe_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountAndSafeActivity.this, MobileBindReplacePhoneActivity.class);
                // phoneNumber may be null or empty when no phone is bound; the phone screen gets
                // it as is.
                intent.putExtra("MobileBindPhoneNumber", phoneNumber);
                startActivityForResult(intent, REQUEST_PHONE);
            }
        });
        findViewById(R.id.rl_accountandsafe_destroyaccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountAndSafeActivity.this, AccountCancellationActivity.class));
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(R.string.act_accountandsafe_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data changes the number, so a cancelled phone screen leaves the old
        // one. A result without the extra passes null, and the bind prompt shows.
        if (requestCode == REQUEST_PHONE && resultCode == RESULT_OK && data != null) {
            showPhone(data.getStringExtra("MobileBindPhoneNumber"));
        }
    }

    private void showPhone(String phone) {
        phoneNumber = phone;
        // A null or empty number shows the bind prompt instead. phoneNumber keeps the empty value,
        // so the next tap sends no number.
        phoneView.setText(TextUtils.isEmpty(phone) ? getString(R.string.mobile_bind_bind_phone_number) : phone);
    }
}
