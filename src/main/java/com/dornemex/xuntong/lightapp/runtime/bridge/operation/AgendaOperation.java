/*
 * Answers a JavaScript bridge request for the user's calendar agenda. dispose checks the
 * parameters, collects the requested calendar ids and a time window in epoch milliseconds, then
 * asks for the read-calendar permission. The permission callback builds the agenda and passes it
 * to sendAgendaResult, which completes the reply. CalendarSettings holds a shared status: it is
 * set to 0 before the request and read afterwards to choose between a data reply, a generic
 * failure (code 16301) and a permission failure (code 16302).
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.data.prefs.settings.CalendarSettings;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.model.CalendarPermissionModel;
import com.alnedex.im.R;
import com.galvonex.agenda.AgendaManager;
import com.galvonex.agenda.json.AgendaJsonConverter;
import com.galvonex.agenda.model.AgendaUploadBean;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaOperation extends BaseOperation {
    public AgendaOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest request, final JsResponse response) throws Exception {
        Log.d("AgendaOperation", "handle dispose");
        JSONObject jsonObject = request.getParams();
        if (jsonObject == null) {
            response.setSuccess(false);
            response.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // The reply is completed later by sendNow inside the permission callback, not when dispose
        // returns.
        response.setPending(true);

        // Setting 0 here means a status left by an earlier call cannot turn this request into a
        // failure; 0 is a value sendAgendaResult treats as success.
        CalendarSettings.setStatus(0);

        String startDateStr = jsonObject.optString("startDate");
        String endDateStr = jsonObject.optString("endDate");
        JSONArray calendarIdArr = jsonObject.optJSONArray("calendarIds");
        final List<String> calendarIds = new ArrayList<>();
        // A missing or empty calendarIds array leaves the list empty; the list is final because
        // the permission callback captures it.
        if(calendarIdArr != null && calendarIdArr.length() > 0){
            int len = calendarIdArr.length();
            for(int i = 0;i < len;i++){
                calendarIds.add(calendarIdArr.getString(i));
            }
        }

        //优先使用接口传下来的日程时间，否则默认为从当前时间起的一个月
        long startDate = 0;
        long endDate = 0;
        // Both bounds must be present and valid; for example "200" and "100" both parse, but end
        // is below start, so the window is replaced by now plus 30 days.
        if(!TextUtils.isEmpty(startDateStr) && !TextUtils.isEmpty(endDateStr)){
            try {
                startDate = Long.parseLong(startDateStr);
                endDate = Long.parseLong(endDateStr);
            } catch (NumberFormatException e) {
                // On a parse failure startDate becomes 0, which the check below treats as invalid
                // even if endDate already parsed.
                startDate = 0;
            }
            if(endDate <= 0 || startDate <= 0 || endDate < startDate){
                startDate = System.currentTimeMillis();
                // 30*24*3600 is computed as the int 2,592,000, and multiplying by the long 1000L
                // gives 2,592,000,000 ms (30 days) with no int overflow.
                endDate = startDate + 30*24*3600*1000l;
            }
        }else{
            startDate = System.currentTimeMillis();
            endDate = startDate + 30*24*3600*1000l;
        }
        final long startMillis = startDate;
        final long endMillis = endDate;

        // The callback can run after dispose returns, so the window and ids are copied into final
        // locals above.
        CalendarPermissionModel.getInstance().request(mActivity, 0, new CalendarPermissionModel.PermissionCallback() {
            @Override
            public void onSuccess() {
                Logger2.debug("AgendaOperation", "fetch read calendar permission success.");
                AgendaUploadBean uploadBean = AgendaManager.getInstance().buildAgenda(calendarIds, startMillis, endMillis);
                // Status is read after buildAgenda, so the value CalendarSettings holds at that
                // point decides the reply even when uploadBean was built.
                int status = CalendarSettings.getStatus();
                sendAgendaResult(response, uploadBean, status);
            }

            @Override
            public void onFail() {
                Logger2.debug("AgendaOperation", "fetch read calendar permission fail.");
                // Status 5 is a value sendAgendaResult maps to the permission-denied reply with
                // code 16302.
                CalendarSettings.setStatus(5);
                sendAgendaResult(response, null, 5);
                showPermissionDeniedDialog();
            }
        }, Manifest.permission.READ_CALENDAR);
    }

    /**
     * Shows the permission-denied message with a click listener that does nothing; it is skipped
     * when the activity is finishing.
     */
    private void showPermissionDeniedDialog(){
        if (!mActivity.isFinishing()) {
            // The dialog is created on the UI thread, so the call is posted there.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConfirmDialogUtils.showDialog(mActivity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, ResourceUtils.getString(R.string.js_bridge_20));
                }
            });
        }
    }

    /**
     * Maps status to a reply: 0 or below sends the agenda as JSON, 1 to 4 send the generic error
     * with code 16301, and 5 or above sends the permission error with code 16302. For example,
     * status 3 gives success=false and code 16301.
     */
    private void sendAgendaResult(JsResponse response, AgendaUploadBean uploadBean, int status){
        if (status <= 0) {
            try {
                // A JSONException during conversion turns the success path into the same 16301
                // error.
                JSONObject upload_json = AgendaJsonConverter.toJson(uploadBean);
                response.setData(upload_json);
                response.setSuccess(true);
                response.sendNow();
                Log.d("AgendaOperation", "获取对应的上传日程信息为:" + upload_json.toString());
            } catch (JSONException e) {
                response.setSuccess(false);
                response.setErrorCode(16301);
                response.setError(ResourceUtils.getString(R.string.js_bridge_2));
                response.sendNow();
            }
        } else if (status < 5) {
            response.setSuccess(false);
            response.setError(ResourceUtils.getString(R.string.js_bridge_2));
            response.setErrorCode(16301);
            response.sendNow();
        } else {
            response.setSuccess(false);
            response.setError(ResourceUtils.getString(R.string.js_bridge_20));
            response.setErrorCode(16302);
            response.sendNow();
        }
    }
}
