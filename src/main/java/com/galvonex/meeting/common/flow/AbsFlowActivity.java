/*
 * Warns a running flow when the device leaves Wi-Fi, and lets the user stop the flow or carry on.
 * On create it resets the shared dialog state, records whether the network is Wi-Fi and registers
 * a connectivity receiver. Each connected broadcast compares the new network type with the
 * recorded one and pushes a value into a LiveData. Its observer shows the change tip, calling
 * stopFlow if the user chooses stop, or dismisses the tip. The receiver is unregistered in
 * onDestroy, so the two callbacks must stay paired.
 */
package com.galvonex.meeting.common.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.meeting.common.helper.MeetingFlowDialogs;

import java.util.UUID;

public abstract class AbsFlowActivity extends MelveNixFragmentActivity implements FlowStopListener {
    /**
     * Random per-instance id handed to showChangeTip, so the shared dialog helper can tell one
     * flow's answers from another's.
     */
    private final String id = UUID.randomUUID().toString();
    /**
     * true means the network left Wi-Fi and the tip should be shown; false means Wi-Fi is back and
     * the tip should be dismissed.
     */
    private MutableLiveData<Boolean> wifiChanged = new MutableLiveData<>();
    private boolean wasWifi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears lastId and wifiTipShown in the shared helper, so a new flow starts with the tip
        // unanswered.
        MeetingFlowDialogs.getInstance().clear();

        // Baseline for the receiver's comparison; it must be set before the receiver is
        // registered.
        wasWifi = ResourceUtils.DeviceUtils.isWifiNetwork();

        // Observing with the activity as lifecycle owner means dialogs are only shown while the
        // activity is at least started.
        wifiChanged.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean wifi) {
                if (wifi) {
                    MeetingFlowDialogs.getInstance().showChangeTip(AbsFlowActivity.this, id, new MeetingFlowDialogs.FlowDialogCallback() {
                        @Override
                        public void onStop() {
                            stopFlow();
                        }

                        @Override
                        public void onResume() {

                        }
                    });
                } else {
                    MeetingFlowDialogs.getInstance().dismissTip(AbsFlowActivity.this);
                }
            }
        });

        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts received while disconnected or finishing leave wasWifi untouched. For
            // example, Wi-Fi, then no network, then mobile still counts as leaving Wi-Fi: wasWifi
            // stays true until mobile connects and true is set.
            if (ResourceUtils.DeviceUtils.isConnected() && !isFinishing()) {
                boolean wifiOn = ResourceUtils.DeviceUtils.isWifiNetwork();
                if (wifiOn) {
                    wifiChanged.setValue(false);
                } else if (wasWifi) {
                    wifiChanged.setValue(true);
                }
                wasWifi = wifiOn;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(networkReceiver);
    }
}
