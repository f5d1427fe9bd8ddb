/*
 * Serves a JavaScript bridge call that submits a point of interest, given by name and address, for
 * collection and answers the page asynchronously. dispose checks the request parameters, marks the
 * response pending, parses them with Gson into a request object and a CollectData, tags both with
 * a fresh request id and a fixed collector id, and hands them to the ElbsLocationManager
 * singleton. The anonymous callback gives the request and id back to the manager and, on success
 * or failure, fills and sends the pending response. requestPermission declares the location,
 * phone-state, Wi-Fi and storage permissions the operation asks for.
 */
package com.galvonex.checkin.bridge;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PermissionRequester;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs.SWCollectReqData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs.SWCollectRespData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.melvarex.x.collect.entities.CollectData;
import com.alnedex.im.R;
import com.galvonex.checkin.location.ElbsLocationManager;
import com.galvonex.checkin.location.NoOpRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectPoiFunction extends BaseOperation implements PermissionRequester {
    public CollectPoiFunction(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public String[] requestPermission() {
        return new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public boolean onRequestPermissionFail(String[] deniedPermissions) {
        return false;
    }

    @Override
    public void dispose(JsRequest request, final JsResponse resp) throws Exception {
        JSONObject params = request.getParams();
        // Fails at once with a resource error message, without marking the response pending. Only
        // a null object or an empty string form is rejected: an empty JSONObject prints as "{}",
        // so it passes and reaches the parse with every field unset.
        if (params == null || TextUtils.isEmpty(params.toString())) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        // 结果在回调中异步返回
        resp.setPending(true);
        // Gson maps the parameter keys onto SWCollectReqData fields. Only poiName and address are
        // copied into the CollectData that is submitted.
        final SWCollectReqData reqData = GsonProvider.getGson().fromJson(params.toString(), SWCollectReqData.class);
        // One id per call. The same value goes to submitCollect, into reqData and out through
        // getRequestId, so all three stay consistent.
        final String requestId = ResourceUtils.getUUID();
        CollectData collectData = new CollectData();
        collectData.setName(reqData.poiName);
        collectData.setAddress(reqData.address);
        // The same literal is used as the collector id by the delete and query bridge functions,
        // so a change here should be matched there.
        collectData.setCollectorId("collector_id_yzj_app_client");
        reqData.requestId = requestId;
        reqData.collectorId = "collector_id_yzj_app_client";
        ElbsLocationManager.getInstance().submitCollect(collectData, requestId, new NoOpRequestCallback() {
            @Override
            public SWCollectReqData getCollectRequest() {

                // reqData already carries the request id and collector id, because both were
                // assigned before submitCollect was called.
                return reqData;
            }

            @Override
            public String getRequestId() {
                return requestId;
            }

            @Override
            public void onCollectResult(SWCollectRespData collectRespData) {
                JSONObject jsonObject = new JSONObject();
                // If a put throws, the fields after it are skipped and the partly filled object is
                // still sent as a success. JSONObject.put rejects a NaN or infinite lat or lng,
                // and a null value removes that key instead of storing it.
                try {
                    jsonObject.put("positionId", collectRespData.positionId);
                    jsonObject.put("cpCode", collectRespData.cpCode);
                    jsonObject.put("poiName", collectRespData.poiName);
                    jsonObject.put("address", collectRespData.address);
                    jsonObject.put("lat", collectRespData.lat);
                    jsonObject.put("lng", collectRespData.lng);
                    jsonObject.put("collectorId", collectRespData.collectorId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                resp.setData(jsonObject);
                resp.setSuccess(true);
                // sendNow completes the response that was left pending in dispose.
                resp.sendNow();
            }

            @Override
            public void onCollectFail(String msg) {
                resp.setError(msg);
                resp.setSuccess(false);
                resp.sendNow();
            }


        });
    }
}
