/*
 * Relays its launching intent to ForwardingSelectActivity and closes straight away. The same
 * intent is retargeted after its flags are cleared and multi-forwarding is turned off. A receiver
 * for the "finish_thirstIntent_to_personcontactivity" action also finishes the activity when that
 * broadcast arrives.
 */
package com.galvonex.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.melvenix.android.base.BaseFragmentActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;

public class ThirstIntentToPersonContactActivity extends BaseFragmentActivity {

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action string triggers finish; any other action is ignored.
            if (intent.getAction().equals("finish_thirstIntent_to_personcontactivity")) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Intent startIntent = getIntent();
        forwardToSelect(startIntent);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_thirstIntent_to_personcontactivity");
        // Registration still happens even though forwardToSelect has already called finish,
        // because onDestroy runs later and unregisters this receiver.
        registerReceiver(finishReceiver, intentFilter);

    }

    private void forwardToSelect(Intent startIntent) {

        if (startIntent == null) {
            return;
        }

        // setFlags(0) clears every flag carried by the incoming intent, so none is passed on to
        // the next activity, while its extras are kept.
        startIntent.setFlags(0);
        startIntent.putExtra("is_show_multi_forwarding", false);

        startIntent.setClass(this, ForwardingSelectActivity.class);
        startActivity(startIntent);

        // Finishing at once means this activity is no longer on the back stack beneath the
        // selection screen.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }
}
