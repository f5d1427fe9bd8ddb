/*
 * Screen shown while a desktop client is logged in, with three actions: toggling phone push
 * notifications, kicking out the desktop sessions and closing. onCreate fetches the current
 * "mobilePush" setting and keeps the mute button disabled until that request finishes. It also
 * starts loadLoginStatus, which fills loginDevices, the list that onClickExitDesktop later turns
 * into ids to kick out. A local broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, refetches the device list on each "ACTION_DESKTOP_LOGIN_CHANGE" and closes the screen
 * once no desktop session is left. Every network result arrives through NetManager callbacks,
 * which update the views in place.
 */
package com.galvonex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.ui.utils.FileHelper;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.EcliteUserGetStatusRequest;
import com.galvonex.request.EcliteUserSetStatusRequest;
import com.galvonex.request.HasDesktopLoginRequest;
import com.galvonex.request.KickOutDesktopRequest;
import com.galvonex.utils.StatusBarConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DesktopLoginStatusActivity extends SwipeBackActivity {

    /**
     * Shows the bell icon that mirrors whether phone push is on.
     */
    private ImageView noticeIcon;
    /**
     * The selected state of this button means push is off; the click handler reads it to decide
     * which value to send.
     */
    private ImageView muteButton;
    private TextView exitButton;
    /**
     * Stays null until loadLoginStatus succeeds, and onClickExitDesktop does nothing while it is
     * null.
     */
    private List<HasDesktopLoginRequest.ResultModel> loginDevices;
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the network refetch if a broadcast arrives while the activity is already
            // closing.
            if (isFinishing()) {
                return;
            }
            refreshLoginStatus();
        }
    };

    private static Bitmap cachedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desktop_login_status);
        StatusBarConfig statusBarConfig = new StatusBarConfig();
        statusBarConfig.setNavigationBarMode(1);
        statusBarConfig.setStatusBarColor(Color.TRANSPARENT);
        statusBarConfig.setStatusBarDark(true);
        statusBarConfig.apply(this);
        IntentFilter intentFilter = new IntentFilter("ACTION_DESKTOP_LOGIN_CHANGE");
        // Registered before the views are looked up; onDestroy removes it, so the receiver must
        // not outlive the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, intentFilter);
        noticeIcon = findViewById(R.id.iv_art);
        muteButton = findViewById(R.id.iv_phone_mute);
        exitButton = findViewById(R.id.tv_exit_desktops);
        final View button = findViewById(R.id.tv_close);
        cachedBitmap = null;

        // Builds the request body {"name":"mobilePush"} naming the single setting to fetch.
        String param = String.format(Locale.US, "{\"name\":\"%s\"}", "mobilePush");
        // Disabled until the current setting is known, so a tap cannot toggle from an unknown
        // state; both callbacks re-enable it.
        muteButton.setEnabled(false);
        NetManager.getInstance().enqueue(new EcliteUserGetStatusRequest(param,
                new Response.ResponseCallback() {
                    @Override
                    protected void onSuccess(Object data) {
                        applyStatus((JSONObject) data);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        muteButton.setEnabled(true);
                    }

                    protected void applyStatus(JSONObject data) {
                        muteButton.setEnabled(true);
                        // optBoolean returns false when the key is absent, so a reply without
                        // "mobilePush" is shown as muted.
                        boolean mobilePush = data.optBoolean("mobilePush");
                        // For example, mobilePush false selects the button and picks the fc18
                        // background, the selected mute icon and the notice-off bell.
                        muteButton.setSelected(!mobilePush);
                        muteButton.setBackgroundResource(
                                !mobilePush ? R.drawable.selector_solid_circle_fc18 : R.drawable.selector_solid_circle_bg1);
                        muteButton.setImageResource(
                                !mobilePush ? R.drawable.selector_mute_phone_selected : R.drawable.selector_mute_phone);
                        noticeIcon.setImageResource(
                                mobilePush ? R.drawable.message_notice_on : R.drawable.message_notice_off);
                    }
                }));

        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured as final so the success callback can use the value from the moment of
                // the tap, even if the button state changes meanwhile.
                final boolean selected = muteButton.isSelected();
                JSONObject object = new JSONObject();
                try {
                    object.put("name", "mobilePush");
                    // Sends the opposite of the current push state: a selected (muted) button
                    // sends true, which turns push back on.
                    object.put("value", selected);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Disabled while the request is in flight, which keeps the user from sending a
                // second toggle before the first returns.
                muteButton.setEnabled(false);
                NetManager.getInstance().enqueue(new EcliteUserSetStatusRequest(object.toString(),
                        new Response.ResponseCallback() {
                            @Override
                            protected void onSuccess(Object data) {
                                applyToggledStatus((JSONObject) data);
                            }

                            @Override
                            protected void onFail(NetworkException e) {
                                muteButton.setEnabled(true);
                                SafeToast.showShortToast(DesktopLoginStatusActivity.this, e.getErrorMessage());
                            }

                            // The view update comes from the captured selected flag rather than
                            // from the reply body. For example, selected true shows the notice-on
                            // bell, unselects the button and uses the bg1 background, the same
                            // look applyStatus gives for mobilePush true.
                            protected void applyToggledStatus(JSONObject data) {
                                muteButton.setEnabled(true);
                                noticeIcon.setImageResource(
                                        selected ? R.drawable.message_notice_on : R.drawable.message_notice_off);
                                muteButton.setSelected(!selected);
                                muteButton.setBackgroundResource(
                                        selected ? R.drawable.selector_solid_circle_bg1 : R.drawable.selector_solid_circle_fc18);
                                muteButton.setImageResource(
                                        selected ? R.drawable.selector_mute_phone : R.drawable.selector_mute_phone_selected);
                            }
                        }));
            }
        });

        ViewCompat.setOnApplyWindowInsetsListener(button, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Moves the close button down by the top system inset, because the status bar is
                // set transparent and would otherwise overlap it.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
                lp.topMargin = insets.getSystemWindowInsetTop();
                return insets;
            }
        });
        // Started after the views and listeners are set up; until it succeeds, the exit button has
        // no devices to act on.
        loadLoginStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
    }

    public void onClickClose(View view) {
        finish();
    }

    /**
     * Stores the device list on success; on failure it only shows the error and leaves
     * loginDevices as it was.
     */
    private void loadLoginStatus() {
        NetManager.getInstance().enqueue(
                new HasDesktopLoginRequest(new Response.ResponseCallback<List<HasDesktopLoginRequest.ResultModel>>() {
                    @Override
                    protected void onSuccess(List<HasDesktopLoginRequest.ResultModel> data) {
                        loginDevices = data;
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        SafeToast.showShortToast(DesktopLoginStatusActivity.this, e.getErrorMessage());
                    }
                }
                ));
    }

    /**
     * Used by the broadcast receiver. Unlike loadLoginStatus, it closes the screen when the list
     * comes back null or empty, and it ignores failures silently.
     */
    private void refreshLoginStatus() {
        NetManager.getInstance().enqueue(
                new HasDesktopLoginRequest(new Response.ResponseCallback<List<HasDesktopLoginRequest.ResultModel>>() {
                    @Override
                    protected void onSuccess(List<HasDesktopLoginRequest.ResultModel> data) {
                        loginDevices = data;
                        if (CollectionUtils.isEmpty(data)) {
                            DesktopLoginStatusActivity.this.finish();
                        }
                    }

                    @Override
                    protected void onFail(NetworkException e) {

                    }
                }
                ));
    }

    /**
     * Taps before the first device list has arrived are ignored because loginDevices is still
     * null.
     */
    public void onClickExitDesktop(View view) {
        if (loginDevices != null) {
            List<String> ids = new ArrayList<>();
            for (HasDesktopLoginRequest.ResultModel device : loginDevices) {
                // Null entries and entries without an id are skipped, so a list made only of these
                // leads to the no-ids branch below.
                if (device != null && !TextUtils.isEmpty(device.id)) {
                    ids.add(device.id);
                }
            }
            if (ids.size() > 0) {
                // The button stays disabled and a loading dialog is shown until the kick-out
                // request returns; both callbacks undo this.
                exitButton.setEnabled(false);
                LoadingDialogHelper.getInstance().showActivityLoadingWithMessage(this, getString(R.string.loading_wait), true, true);
                NetManager.getInstance().enqueue(new KickOutDesktopRequest(ids, new Response.ResponseCallback<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        LoadingDialogHelper.getInstance().dismissLoading();
                        exitButton.setEnabled(true);
                        // The screen closes only on success; on failure it stays open so the user
                        // can retry.
                        DesktopLoginStatusActivity.this.finish();
                        AnalyticsTracker.trackWithArgs("Me", "desktop _sign out", "退出桌面端登录");
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        LoadingDialogHelper.getInstance().dismissLoading();
                        exitButton.setEnabled(true);
                        Toast.makeText(DesktopLoginStatusActivity.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
            } else {
                // With no ids to send, the screen just closes, and the event is tracked with a
                // different label from the success path.
                finish();
                AnalyticsTracker.trackWithArgs("Me", "desktop _sign out", "不退出桌面端登录");
            }
        }
    }

    /**
     * Click handler that hands the activity to FileHelper.trackFileAction.
     */
    public void onClickSendFile(View view) {
        FileHelper.trackFileAction(this);
    }
}
