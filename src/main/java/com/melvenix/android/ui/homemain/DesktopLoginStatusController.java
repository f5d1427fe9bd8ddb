/*
 * Shows a status line when the account is logged in on a desktop client. onCreate finds the
 * TextView, makes it open the desktop status screen on click, registers a local broadcast receiver
 * and runs a first refresh; onDestroy unregisters that receiver. refreshStatus chains two enqueued
 * requests: first whether any desktop login exists, then, if one does, the "mobilePush" status
 * that picks the text. Broadcasts carry a server timestamp that is saved to LoginCache only after
 * a response has been applied.
 */
package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.data.prefs.settings.LoginCache;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.EcliteUserGetStatusRequest;
import com.galvonex.request.HasDesktopLoginRequest;
import com.galvonex.ui.activity.DesktopLoginStatusActivity;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class DesktopLoginStatusController {

    private TextView statusView;
    private Activity activity;
    /**
     * When false, refreshStatus returns at once; changed only through setEnable.
     */
    private boolean enable = true;
    /**
     * True picks text by the mobilePush flag; false always uses one fixed logged-in text.
     */
    private boolean muteStatusText = false;

    public DesktopLoginStatusController(Activity activity, boolean muteStatusText) {
        this.activity = activity;
        this.muteStatusText = muteStatusText;
    }

    public void onCreate() {
        statusView = (TextView) activity.findViewById(R.id.tv_desktop_login_status);
        // Without the view no receiver is registered and statusView stays null, so every later
        // refresh returns immediately.
        if (null == statusView) {
            return;
        }

        // Kept hidden until a request confirms a desktop login.
        statusView.setVisibility(View.GONE);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackSimple("Me", "desktop logged in_click");
                Intent intent = new Intent(activity, DesktopLoginStatusActivity.class);
                // 桌面端登录状态页的请求码
                activity.startActivityForResult(intent, 65283);
            }
        });

        LocalBroadcastManager.getInstance(activity).registerReceiver(statusReceiver, new IntentFilter("ACTION_DESKTOP_LOGIN_CHANGE"));
        // A null timestamp means nothing is written to LoginCache by this refresh.
        refreshStatus(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return carrying this request code refreshes, whatever the result code.
        if (requestCode == 65283) {
            refreshStatus(null);
        }
    }

    public void onDestroy() {
        // Exceptions from unregistering are printed and swallowed so teardown continues.
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(statusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void refreshStatus(final Long timestamp) {
        if (!enable || statusView == null) {
            return;
        }

        // An empty package name hides the view and sends no requests.
        if (activity.getPackageName().equals("")) {
            statusView.setVisibility(View.GONE);
            return;
        }

        NetManager.getInstance().enqueue(new HasDesktopLoginRequest(new Response.ResponseCallback<List<HasDesktopLoginRequest.ResultModel>>() {
            @Override
            protected void onSuccess(List<HasDesktopLoginRequest.ResultModel> list) {
                // A null list is treated like an empty one and hides the view.
                int size = null == list ? 0 : list.size();
                if (size > 0) {
                    // Builds the body {"name":"mobilePush"} for the status request.
                    String json = String.format(Locale.US, "{\"name\":\"%s\"}", "mobilePush");
                    NetManager.getInstance().enqueue(new EcliteUserGetStatusRequest(json, new Response.ResponseCallback() {
                        @Override
                        protected void onSuccess(Object result) {
                            applyStatus((JSONObject) result);
                        }

                        // A failed status request leaves the view unchanged and stores no
                        // timestamp.
                        @Override
                        protected void onFail(NetworkException e) {

                        }

                        protected void applyStatus(JSONObject jsonObject) {
                            // optBoolean yields false when the key is missing, which selects the
                            // mute text below.
                            boolean mobilePush = jsonObject.optBoolean("mobilePush");
                            if (!activity.getPackageName().equals("")) {
                                statusView.setVisibility(View.VISIBLE);
                            }

                            // With muteStatusText, mobilePush false gives the mute text and true
                            // the normal logged-in text; without it the _3 text is used either
                            // way.
                            if (muteStatusText) {
                                statusView.setText(!mobilePush ? R.string.cloudhub_desktop_logged_in_mute
                                        : R.string.cloudhub_desktop_logged_in);
                            } else {
                                statusView.setText(R.string.cloudhub_desktop_logged_in_3);
                            }

                            // The timestamp is stored only after a response is applied, so failed
                            // refreshes keep the previous update time.
                            if (null != timestamp) {
                                LoginCache.setDesktopLoginStateUpdateTime(timestamp);
                            }
                        }
                    }));
                } else {
                    statusView.setVisibility(View.GONE);
                    if (null != timestamp) {
                        LoginCache.setDesktopLoginStateUpdateTime(timestamp);
                    }
                }
            }

            // A failed login check leaves visibility unchanged and stores no timestamp.
            @Override
            protected void onFail(NetworkException e) {

            }
        }));

    }

    /**
     * Listens for "ACTION_DESKTOP_LOGIN_CHANGE"; a missing "serverTs" extra becomes 0, which is
     * still non-null, so 0 is stored after a successful refresh.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final long time = intent.getLongExtra("serverTs", 0);
            refreshStatus(time);
        }
    };
}
