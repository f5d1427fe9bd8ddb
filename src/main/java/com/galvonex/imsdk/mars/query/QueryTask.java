/*
 * Builds a query request task and adjusts its timeout around a session-refresh case. The first
 * constructor fills the request with cmd, type and an optional lastUpdateTime, while the second
 * takes prepared JSON and a desc. When desc is "query_message" and the "reason" property names one
 * of three session events, onTaskStart shortens the task timeout through MarsServiceProxy. A
 * successful onTaskEnd then clears that timeout and sends an event. Every end is reported under
 * desc.
 */
package com.galvonex.imsdk.mars.query;

import android.os.RemoteException;
import android.text.TextUtils;

import com.galvonex.imsdk.mars.config.TaskConfig;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.task.base.BaseTask;
import com.galvonex.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

@TaskConfig(
        priority = 2,
        enableLongLink = false,
        requireAuth = true,
        host = "",
        path = "")
public class QueryTask extends BaseTask {

    private String desc;

    public QueryTask(String cmd, String lastUpdateTime) {
        super(new JSONObject(), new JSONObject());
        // cmd "message" gives "query_message", the only desc that shouldRefreshSession accepts.
        this.desc = "query_" + cmd;
        priority = queryPriority;
        // 1000 * 60 * 10 = 600000 ms, ten minutes; the second constructor sets the same value.
        this.properties.putInt("totalTimeout", 1000 * 60 * 10);
        properties.putInt("retryCount", -1);
        try {
            this.request.put("cmd", cmd);
            this.request.put("type", "query");
            // A null or empty lastUpdateTime leaves the key out of the request.
            if (!TextUtils.isEmpty(lastUpdateTime)) {
                this.request.put("lastUpdateTime", lastUpdateTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public QueryTask(JSONObject request, JSONObject response, String desc) {
        super(request, response);
        this.properties.putInt("totalTimeout", 1000 * 60 * 10);
        properties.putInt("retryCount", -1);
        this.desc = desc;
    }

    @Override
    public void onTaskStart(int taskID) throws RemoteException {
        super.onTaskStart(taskID);
        if (shouldRefreshSession()) {
            MarsServiceProxy.getInstance().setTaskTimeout(taskID, 1500L);
        }
    }

    @Override
    public void onPreEncode(JSONObject req) {
        Logger2.logDebugMessage("yzj-im", "BusinessTask onPreEncode, req = " + req);

    }

    @Override
    public void onPostDecode(JSONObject response) {
        Logger2.logDebugMessage("yzj-im", "BusinessTask onPostDecode, response = " + response);

    }

    @Override
    public void onTaskEnd(int taskID, int errTYpe, int errCode) throws RemoteException {
        super.onTaskEnd(taskID, errTYpe, errCode);
        // Only an end with errTYpe and errCode both 0 undoes the 1500 ms timeout set at start and
        // sends the event; failed ends leave the timeout as set.
        if (errTYpe == 0 && errCode == 0 && shouldRefreshSession()) {
            MarsServiceProxy.getInstance().setTaskTimeout(taskID, -1L);
            MarsServiceProxy.getInstance().sendEvent(2, 202, null, null, null);
        }
        reportEnd(taskID, desc, errCode);
    }

    /**
     * Reads "reason" from the properties at each call, so the start and end checks agree only
     * while that property stays unchanged between them.
     */
    private boolean shouldRefreshSession() {
        if ("query_message".equals(desc)) {
            String reason = getProperties().getString("reason");
            if ("open_session_succ".equals(reason) || "enter_foreground".equals(reason)
                    || "network_change".equals(reason)) {
                return true;
            }


        }
        return false;
    }
}
