package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;

/**
 * The waiting screen of a free call: it shows the number being called while the call is placed,
 * and closes on hang-up. The call itself is the telephony service's, which this app does not hold.
 */
public class FreeCallWaitingActivity extends SwipeBackActivity {

    public static final String EXTRA_PHONE = "phone";
    public static final String EXTRA_RECEIVER_ID = "receiverId";

    /** Opens the waiting screen for the phone number; receiverId names the person called, if known. */
    public static void start(Activity activity, String phone, String receiverId) {
        Intent intent = new Intent(activity, FreeCallWaitingActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_RECEIVER_ID, receiverId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_free_call_waiting);
        String phone = getIntent().getStringExtra(EXTRA_PHONE);
        TextView phoneView = findViewById(R.id.free_call_phone);
        phoneView.setText(TextUtils.isEmpty(phone) ? "" : phone);
        findViewById(R.id.free_call_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
