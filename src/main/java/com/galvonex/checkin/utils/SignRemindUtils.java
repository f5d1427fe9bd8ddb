/*
 * Static helpers for attendance check-in alarm reminders: they read the local reminder table, send
 * add, edit and delete operations and list fetches to the server through NetManager's request
 * queue, and report each result asynchronously through RemindCallback. After a successful
 * operation on a smart-workday reminder, the server's scheduleDays are passed to
 * AttendAlarmScheduler as trigger times. Push messages of mode 9 become a system notification
 * under one fixed id, which cancelRemindNotification later removes.
 */
package com.galvonex.checkin.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.notification.NotificationCenter;
import com.melvenix.android.ui.notification.NotificationConstants;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.data.database.DASignRemindHelper;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.homepage.AttendAlarmScheduler;
import com.galvonex.checkin.request.DAttendGetRemindListRequest;
import com.galvonex.checkin.request.DAttendRemindOpRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：签到闹钟提醒
 */
public class SignRemindUtils {
    /**
     * Queries the whole local table on every call and returns true only when an enabled reminder's
     * remindTime text equals signRemindType, such as "08:30"; a disabled match or an empty table
     * gives false.
     */
    public static boolean hasRemindAt(String signRemindType) {
        boolean hasRemindAt = false;
        List<SignRemindNewInfo> remindInfoList = DASignRemindHelper.getInstance().queryAll();
        if (!ResourceUtils.isCollectionEmpty(remindInfoList)) {
            for (SignRemindNewInfo remindInfo : remindInfoList) {
                if (remindInfo.isRemind() && TextUtils.equals(signRemindType, remindInfo.getRemindTime())) {
                    hasRemindAt = true;
                    break;
                }
            }
        }
        return hasRemindAt;
    }

    /**
     * Matches by id alone using TextUtils.equals, so two null ids count as equal; returns the
     * first matching position, or -1 for a null or empty list or no match.
     */
    public static int indexOfRemind(List<SignRemindNewInfo> remindInfoList, SignRemindNewInfo remindInfo) {
        int index = -1;
        if (!ResourceUtils.isCollectionEmpty(remindInfoList)) {
            int size = remindInfoList.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(remindInfoList.get(i).getId(), remindInfo.getId())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    //opType: 0 新增， 1 修改 ，2 删除
    public static void submitRemind(SignRemindNewInfo remindInfo, int opType, RemindCallback callback) {
        // The anonymous callback captures remindInfo and opType, so the same object the caller
        // passed is updated and handed back in the result.
        DAttendRemindOpRequest opRequest = new DAttendRemindOpRequest(new Response.ResponseCallback() {

            @Override
            protected void onSuccess(Object responseData) {
                handleResponse((JSONObject) responseData);
            }

            @Override
            protected void onFail(NetworkException error) {
                // A transport failure reports the NetworkException's message and never reaches
                // handleResponse.
                if (callback != null) {
                    callback.onRemindFailed(opType, remindInfo, error.getErrorMessage());
                }
            }

            protected void handleResponse(JSONObject data) {
                try {
                    // A null body or a missing or false "success" skips every branch and falls
                    // through to the failure report after the try block.
                    boolean success = data != null && data.optBoolean("success");
                    if (success) {
                        if (opType == 0) {//新增
                            JSONObject dataJson = data.optJSONObject("data");
                            if (dataJson != null) {
                                // The server-assigned id is written into the caller's object
                                // before the callback runs, so the callback already sees it;
                                // without a "data" object the id stays as it was.
                                remindInfo.setId(dataJson.optString("id"));
                            }
                            if (callback != null) {
                                callback.onRemindSucceeded(opType, remindInfo, null);
                            }
                            // The callback has already run before the schedule days are read, and
                            // the read does not throw on numeric days of either boxed type.
                            if (remindInfo.isSmartWorkDay() && dataJson != null) {
                                parseScheduleDays(dataJson);
                            }
                            // Each branch returns so that the generic failure report below is
                            // skipped; a successful response whose opType is not 0, 1 or 2 still
                            // ends in onRemindFailed.
                            return;

                        } else if (opType == 1) {//修改
                            if (callback != null) {
                                callback.onRemindSucceeded(opType, remindInfo, null);
                            }
                            JSONObject dataJson = data.optJSONObject("data");
                            if (remindInfo.isSmartWorkDay() && dataJson != null) {
                                parseScheduleDays(dataJson);
                            }
                            return;

                        } else if (opType == 2) {//删除
                            if (callback != null) {
                                callback.onRemindSucceeded(opType, remindInfo, null);
                            }
                            JSONObject dataJson = data.optJSONObject("data");
                            if (remindInfo.isSmartWorkDay() && dataJson != null) {
                                parseScheduleDays(dataJson);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Exceptions thrown after onRemindSucceeded, from the callback or from
                    // parsing, land here, and the failure report below then also fires for the
                    // same request.
                    e.printStackTrace();
                }
                if (callback != null) {
                    // The message is chosen in order: the server's non-empty "errorMessage", else
                    // the localized generic retry text; for example, a body of {"success":false}
                    // yields the generic text.
                    String errorMessage = ResourceUtils.getString(R.string.unknow_error_retry);
                    if (data != null) {
                        errorMessage = data.optString("errorMessage");
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = ResourceUtils.getString(R.string.unknow_error_retry);
                        }
                    }
                    callback.onRemindFailed(opType, remindInfo, errorMessage);
                }
            }
        });
        // The request carries id, operation type, time, enabled flag, week mask and smart-workday
        // flag together; the id matters for edit and delete, where the server must find the
        // existing reminder.
        opRequest.setParams(remindInfo.getId(), opType, remindInfo.getRemindTime(), remindInfo.isRemind(),
                remindInfo.getRemindWeekDate(), remindInfo.isSmartWorkDay());
        NetManager.getInstance().enqueue(opRequest);
    }

    /**
     * Every element is read as a long, whether it boxes as Integer or Long; a non-numeric element
     * reads as 0. The days become the base instants of the smart reminders in AttendAlarmScheduler.
     */
    private static void parseScheduleDays(JSONObject dataJson) throws JSONException {
        JSONObject jsonObject = dataJson;
        // A missing or non-array "scheduleDays" leaves the scheduler untouched, whereas an empty
        // array passes an empty list to setTriggerTimes.
        JSONArray scheduleDaysJson = jsonObject.optJSONArray("scheduleDays");
        if (scheduleDaysJson != null) {
            List<Long> scheduleDays = new ArrayList<>();
            if (scheduleDaysJson.length() > 0) {
                for (int i = 0; i < scheduleDaysJson.length(); i++) {
                    scheduleDays.add(scheduleDaysJson.optLong(i));
                }
            }
            AttendAlarmScheduler.getInstance().setTriggerTimes(scheduleDays);
        }
    }

    public static void fetchRemindList(RemindCallback callback) {
        // Type 100 marks list-fetch results, apart from operation types 0 to 2; remind is always
        // null here and the list carries the server's reminders.
        DAttendGetRemindListRequest request = new DAttendGetRemindListRequest(new Response.ResponseCallback<List<SignRemindNewInfo>>() {
            @Override
            protected void onSuccess(List<SignRemindNewInfo> data) {
                if (callback != null) {
                    callback.onRemindSucceeded(100, null, data);
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                if (callback != null) {
                    callback.onRemindFailed(100, null, error.getErrorMessage());
                }
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Sends two separate add requests, both disabled with week mask 62, at 08:30 and 17:30; the
     * callback can therefore run twice, once for each reminder, and the responses may arrive in
     * either order.
     */
    public static void createDefaultReminds(RemindCallback callback) {
        SignRemindNewInfo startRemind = new SignRemindNewInfo();
        startRemind.setRemind(false);
        startRemind.setRemindTime("08:30");
        startRemind.setRemindWeekDate(62);
        SignRemindUtils.submitRemind(startRemind, 0, callback);
        SignRemindNewInfo endRemind = new SignRemindNewInfo();
        endRemind.setRemind(false);
        endRemind.setRemindTime("17:30");
        endRemind.setRemindWeekDate(62);
        SignRemindUtils.submitRemind(endRemind, 0, callback);
    }

    /**
     * The type is the opType 0, 1 or 2 from submitRemind or 100 from fetchRemindList; submitRemind
     * always passes a null remindList, while fetchRemindList always passes a null remind.
     */
    public interface RemindCallback {
        void onRemindSucceeded(int type, SignRemindNewInfo remind, List<SignRemindNewInfo> remindList);

        void onRemindFailed(int type, SignRemindNewInfo remind, String errorMsg);
    }

    /**
     * Mode 9 pushes return true even when the builder yields null and nothing is shown, so the
     * caller treats them as handled; each shown notification replaces the previous one because the
     * id is fixed, and other modes return false without side effects.
     */
    public static boolean handleRemindPush(Context context, PushMessage pushMessage) {
        // mode 9: sign remind push
        if (pushMessage.mode == 9) {
            int notifyId = NotificationConstants.REMIND_NOTIFICATION_ID;
            Notification notification = NotificationCenter.getInstance().buildPushNotification(context, pushMessage, notifyId, false);
            if (notification != null) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(NotificationConstants.REMIND_NOTIFICATION_ID, notification);
            }
            return true;
        }
        return false;
    }

    /**
     * Uses the same REMIND_NOTIFICATION_ID as handleRemindPush, so it clears whatever reminder
     * notification is currently posted.
     */
    public static void cancelRemindNotification() {
        NotificationCenter.getInstance().cancelNotification(NotificationConstants.REMIND_NOTIFICATION_ID);
    }


}
