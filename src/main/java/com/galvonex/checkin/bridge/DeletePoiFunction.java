/*
 * Serves a JavaScript bridge call that deletes collected points by their position ids and answers
 * the page asynchronously. dispose checks the parameters, marks the response pending, parses them
 * into SWDelReqData and copies the id list into a DeleteData with the shared fixed collector id.
 * It then submits the DeleteData to the ElbsLocationManager singleton under a fresh request id.
 * The callback sends an empty success object or the failure message.
 */
package com.galvonex.checkin.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs.SWDelReqData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.melvarex.x.collect.entities.DeleteData;
import com.alnedex.im.R;
import com.galvonex.checkin.location.ElbsLocationManager;
import com.galvonex.checkin.location.NoOpRequestCallback;

import org.json.JSONObject;

public class DeletePoiFunction extends BaseOperation {
    public DeletePoiFunction(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void dispose(JsRequest request, final JsResponse resp) throws Exception {
        JSONObject params = request.getParams();
        // Only null or an empty string form is rejected; "{}" passes, and positionIds is then left
        // unset.
        if (params == null || TextUtils.isEmpty(params.toString())) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        // 结果在回调中异步返回
        resp.setPending(true);

        SWDelReqData reqData = GsonProvider.getGson().fromJson(params.toString(), SWDelReqData.class);
        final String requestId = ResourceUtils.getUUID();
        reqData.requestId = requestId;
        DeleteData deleteData = new DeleteData();
        // The id list is passed through as parsed, with no check here for null, empty or duplicate
        // ids.
        deleteData.setPoiIdList(reqData.positionIds);
        deleteData.setCollectorId("collector_id_yzj_app_client");

        ElbsLocationManager.getInstance().submitDelete(deleteData, requestId, new NoOpRequestCallback() {
            @Override
            public String getRequestId() {
                return requestId;
            }

            @Override
            public void onDeleteResult() {
                // A successful delete returns an empty JSON object, so the page learns only that
                // the call succeeded.
                JSONObject jsonObject = new JSONObject();
                resp.setData(jsonObject);
                resp.setSuccess(true);
                resp.sendNow();
            }

            @Override
            public void onDeleteFail(String msg) {
                // The manager's message becomes the error text and ends the pending response as a
                // failure.
                resp.setError(msg);
                resp.setSuccess(false);
                resp.sendNow();
            }


        });
    }
}
