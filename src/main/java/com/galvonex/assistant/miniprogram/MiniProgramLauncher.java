/*
 * Starts a mini program through SharedUtil and, only when that launch call reports success,
 * listens on the in-process LocalBroadcastManager for one result broadcast, then hands the outcome
 * to the AssistantCallback. The receiver is registered and unregistered through the callback's
 * activity, so both steps do nothing while getActivity() returns null. Each broadcast unregisters
 * the receiver before it is handled, so one launch yields at most one callback, and onRelease
 * removes the receiver if no result ever arrives.
 */
package com.galvonex.assistant.miniprogram;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.SharedUtil;
import com.alnedex.im.R;
import com.galvonex.assistant.AssistantCallback;
import com.galvonex.utils.dialog.DialogUtils;

import org.json.JSONObject;

/**
 * 拉起小程序监听器
 */
public class MiniProgramLauncher {

    private static final String TAG = "a";

    private AssistantCallback callback;


    public MiniProgramLauncher(AssistantCallback cb) {
        callback = cb;
    }

    /**
     * 拉起小程序结果
     */
    private void handleLaunchResult(Intent intent) {
        // Broadcasts whose action differs from the launch-result action are dropped without
        // calling back.
        if (intent == null) {
            return;
        }
        String a = intent.getAction();
        if (!"com.galvonex.bridge.launchMiniprogram".equals(a)) {
            return;
        }
        boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
        String errorMsg = intent.getStringExtra("errorMsg");
        String launchMiniProgramResult = intent.getStringExtra("launchMiniProgramResult");

        // A non-empty result string is wrapped as the value of an extraData key, e.g. abc becomes
        // {"extraData":"abc"}. An empty, missing or unwrappable result is passed on as an empty
        // string, never null.
        if (!TextUtils.isEmpty(launchMiniProgramResult)) {
            try {
                JSONObject object = new JSONObject();
                object.put("extraData", launchMiniProgramResult);
                launchMiniProgramResult = object.toString();
            } catch (Exception ignore) {
                launchMiniProgramResult = "";
            }
        } else {
            launchMiniProgramResult = "";
        }

            // errorMsg is forwarded exactly as read from the intent and may be null.
            callback.onInvoiceResult(isSuccess, launchMiniProgramResult, errorMsg);

    }

    public void onRelease() {
        stopListener();
    }

    public void startListening() {
        registerReceiver3();
    }

    /**
     * 接收拉起小程序的结果
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first makes the receiver one-shot, so a repeated broadcast cannot
            // report the same launch twice.
            stopListener();
            handleLaunchResult(intent);
        }
    };

    private void registerReceiver3() {
        if (callback.getActivity() == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.bridge.launchMiniprogram");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(callback.getActivity());
        localBroadcastManager.registerReceiver(receiver, filter);
    }


    private void stopListener() {
        if (callback.getActivity() == null) {
            return;
        }
        LocalBroadcastManager.getInstance(callback.getActivity()).unregisterReceiver(receiver);
    }

    public void launchMiniProgram(int appType, String name, String appId) {
        // A finished activity stops here, so nothing is launched, registered or shown.
        if (DialogUtils.isActivityFinished(callback.getActivity())) {
            return;
        }
        SharedUtil sharedUtil = new SharedUtil(callback.getActivity());
        boolean isLaunchSuc = sharedUtil.launchMiniProgram(appType, appId, name);
        // The receiver is registered only after a successful launch call. A failed call shows a
        // short toast instead and waits for nothing.
        if (isLaunchSuc) {
            startListening();
        } else {
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.toast_56);
        }
    }


}
