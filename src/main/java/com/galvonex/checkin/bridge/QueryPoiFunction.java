/*
 * Serves a JavaScript bridge call that reads one page of collected points and answers the page
 * asynchronously. dispose checks the parameters, marks the response pending and parses them into
 * SWQueryReqData. It copies the page number and page size into a QueryData with the shared fixed
 * collector id and submits it to the ElbsLocationManager singleton under a fresh request id. The
 * callback returns the result list under the key "list" or reports the failure message.
 */
package com.galvonex.checkin.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs.SWQueryReqData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs.SWQueryRespData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.melvarex.x.collect.entities.QueryData;
import com.alnedex.im.R;
import com.galvonex.checkin.location.ElbsLocationManager;
import com.galvonex.checkin.location.NoOpRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryPoiFunction extends BaseOperation {
    public QueryPoiFunction(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void dispose(JsRequest request, final JsResponse resp) throws Exception {
        JSONObject params = request.getParams();
        // Only null or an empty string form is rejected; "{}" passes with the paging fields at
        // their unset values.
        if (params == null || TextUtils.isEmpty(params.toString())) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        // 结果在回调中异步返回
        resp.setPending(true);
        SWQueryReqData reqData = GsonProvider.getGson().fromJson(params.toString(), SWQueryReqData.class);
        final String requestId = ResourceUtils.getUUID();
        reqData.requestId = requestId;
        QueryData queryData = new QueryData();
        // pageNum and pageSize are copied unchecked, so a zero or negative value reaches the
        // manager unchanged.
        queryData.setCurrentPage(reqData.pageNum);
        queryData.setPageSize(reqData.pageSize);
        queryData.setCollectorId("collector_id_yzj_app_client");
        ElbsLocationManager.getInstance().submitQuery(queryData, requestId, new NoOpRequestCallback() {
            @Override
            public String getRequestId() {
                return requestId;
            }

            @Override
            public void onQueryResult(SWQueryRespData queryData) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The list is stored as given. If queryData.queryData is null, put removes the
                    // key, so the page receives an object with no "list" entry. A JSONException is
                    // only printed, and the response is still sent as a success.
                    jsonObject.put("list", queryData.queryData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                resp.setData(jsonObject);
                resp.setSuccess(true);
                resp.sendNow();
            }

            @Override
            public void onQueryFail(String msg) {
                // The failure message becomes the error text, and sendNow ends the pending
                // response.
                resp.setError(msg);
                resp.setSuccess(false);
                resp.sendNow();
            }

        });

    }
}
