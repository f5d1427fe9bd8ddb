/*
 * Handles the scheduleWebLink bridge call by offering the user the calendar subscription link
 * passed in the callLink parameter. dispose replies success at once and posts subscriptLink to the
 * UI thread. There a dialog is chosen by device brand and the installed calendar package's version
 * code. On a matching brand with a newer calendar, the dialog offers both copying the link and
 * handing it to the calendar app by intent; otherwise it offers copying only.
 */
package com.galvonex.func.jsbridge.tth5;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.melvenix.android.util.SafeToast;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.func.jsbridge.R;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.log.Logger2;
import com.galvonex.utils.dialog.DialogUtils;

import org.json.JSONObject;

/**
 * 订阅日程服务
 */
public class ScheduleWebLinkOperation extends BaseOperation {

    public static final String OPERATION_NAME = "scheduleWebLink";

    public ScheduleWebLinkOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        mResp.setPending(true);
        final JSONObject json = req.getParams();

        // Null params get an error reply, and no dialog is shown.
        if (json == null) { //返回参数不正确
            ADH5Result.sendErrorResultToH5(resp);
            return;
        }

        // Dialogs must be shown on the UI thread; success is sent before the user acts, so the
        // page is never told whether the link was copied or opened.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A missing callLink key gives an empty value, which subscriptLink treats as
                // nothing to do.
                String calLink = json.optString("callLink");
                subscriptLink(calLink);
            }
        });
        ADH5Result.sendSuccessResultToH5(resp);
    }

    private void subscriptLink(final String calLink) {
        if (calLink == null || calLink.isEmpty()) {
            return;
        }
        // Stays 0 when the calendar package is not installed, which leads to the copy-only dialog
        // below.
        int version_code = 0;
        PackageManager pm = mActivity.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo("com.coloros.calendar", 0);
            version_code = info.versionCode;
            Logger2.info("calendar version code = " + version_code);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error("calendar can't find package info.");
        }
        // The brand must match, ignoring case, and the version code must be above the threshold; a
        // missing package gives 0 and so always takes the else branch.
        if (Build.BRAND.equalsIgnoreCase("oppo")
                && !(version_code <= 7001020)) {
            DialogUtils.createTwoButtonDialog(mActivity,
                    mActivity.getResources()
                            .getString(R.string.copy_schedule_webcal_link_dialog_title),
                    mActivity.getResources().getString(R.string.copy_schedule_webcal_link_tips),
                    mActivity.getResources().getString(R.string.copy_schedule_dialog_btn),
                    v -> {
                        // Copies the link as plain text labelled calLink and confirms with a
                        // toast; the copy-only dialog below does the same.
                        ClipboardManager clipboard = (ClipboardManager) mActivity
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData
                                .newPlainText("calLink", calLink);
                        clipboard.setPrimaryClip(clip);
                        SafeToast.showShortToast(mActivity,
                                R.string.webcal_link_is_copied);
                    },
                    mActivity.getResources()
                            .getString(R.string.jump_to_calendar_btn),
                    v -> {
                        // The link travels as an intent extra; if starting the activity throws,
                        // for example because no app handles the action, the error is logged and a
                        // toast is shown instead of crashing.
                        try {
                            Intent intent = new Intent(
                                    "oppo.calendar.action.SUBSCRIBE_CALENDAR");
                            intent.putExtra(
                                    "subscribe_calendar_url_key", calLink);
                            mActivity.startActivity(intent);
                        } catch (Exception e) {
                            Logger2.error("MainActivity", "jump calendar failed:" + e.toString());
                            SafeToast.showShortToast(
                                    mActivity,
                                    R.string.jump_calendar_failed_tips);
                        }
                    }, true, true);
        } else {
            // Copy-only dialog, which uses the second tips text.
            DialogUtils.createGravityDialog(mActivity, mActivity.getResources()
                            .getString(R.string.copy_schedule_webcal_link_dialog_title),
                    mActivity.getResources()
                            .getString(R.string.copy_schedule_webcal_link_tips_2),
                    mActivity.getResources().getString(R.string.copy_schedule_dialog_btn),
                    v -> {
                        ClipboardManager clipboard = (ClipboardManager) mActivity
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData
                                .newPlainText("calLink", calLink);
                        clipboard.setPrimaryClip(clip);
                        SafeToast.showShortToast(mActivity,
                                R.string.webcal_link_is_copied);
                    });
        }
    }
}
