/*
 * Screen shown while mirroring, showing the connected device's name. If no mirror is active at
 * creation it finishes at once. Otherwise it registers a listener that finishes the screen on stop
 * or error, and onDestroy removes that listener. The close button stops the mirror and finishes.
 * The first time this screen opens with an active mirror, a one-time tip dialog is shown, guarded
 * by an AppPrefs flag.
 */
package com.galvonex.cast.connected;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ResourceUtils;
import com.text.span.SpanHelper;
import com.galvonex.cast.R;
import com.galvonex.hpplay.MirrorManager;
import com.galvonex.hpplay.listener.MirrorAdapter;
import com.galvonex.hpplay.listener.OnMirrorListener;
import com.galvonex.utils.ViewClickUtils;
import com.galvonex.utils.dialog.DialogUtils;

public class CastConnectedActivity extends SwipeBackActivity {

    private MirrorStopListener mirrorListener = new MirrorStopListener();

    public static void start(Context context) {
        Intent intent = new Intent(context, CastConnectedActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cast_act_connected);
        initActionBar(this);
        // Runs after setContentView. The early return skips view setup, the close button and
        // listener registration.
        if (!MirrorManager.getInstance().isMirror()) {
            finish();
            return;
        }
        initView();
        setupCloseButton();
        MirrorManager.getInstance().addMirrorListener(mirrorListener);

        // The flag is stored before the dialog is created, so the tip appears once even if the
        // dialog is never acknowledged.
        if (!AppPrefs.isUseProjectionSuccess()){
            AppPrefs.setUseProjectionSuccess();
            DialogUtils.createActivityDialog(this, ResourceUtils.getStringById(R.string.cast_connected_tip),ResourceUtils.getStringById(R.string.cast_connected_tip_known),null);
        }
    }

    private void setupCloseButton() {
        ViewClickUtils.setOnActivityClick(this, R.id.cast_act_connected_close, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                MirrorManager.getInstance().stopMirror();
                finish();
            }
        });
    }

    private void initView() {
        DisplayHelper.applyStatusBarColorWithMode(this, R.color.cast_f6f7f8, true);

        TextView deviceNameView = (TextView) findViewById(R.id.cast_act_connected_device);
        String deviceName = MirrorManager.getInstance().getCurrentName();
        // A null or empty name hides the line entirely rather than showing the format string with
        // a blank name.
        if (TextUtils.isEmpty(deviceName)) {
            deviceNameView.setVisibility(View.GONE);
        } else {
            deviceNameView.setVisibility(View.VISIBLE);
            String deviceNote = getString(R.string.cast_connected_format_device, deviceName);
            // The span assumes the formatted text places the name at offset 5. For example, a name
            // of "Room A" (6 chars) colours characters 5 to 11.
            SpanHelper.create(deviceNameView, deviceNote)
                    .setForegroundColor(R.color.meeting_13bbad, 5, 5 + deviceName.length())
                    .build();
        }

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MirrorManager.getInstance().removeMirrorListener(mirrorListener);
    }

    /**
     * Finishing on either stop or error closes this screen whether the mirror ends from here, from
     * the notification, or from the other side.
     */
    private class MirrorStopListener extends MirrorAdapter {
        @Override
        public void onStop(LelinkServiceInfo lelinkServiceInfo, OnMirrorListener.StopInfo stopInfo) {
            super.onStop(lelinkServiceInfo, stopInfo);
            finish();
        }

        @Override
        public void onError(OnMirrorListener.ErrorInfo errorInfo) {
            super.onError(errorInfo);
            finish();
        }
    }
}
