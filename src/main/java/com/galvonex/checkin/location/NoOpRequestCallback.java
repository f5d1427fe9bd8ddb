/*
 * Implements every RequestCallback method as a no-op, with getRequestId and getCollectRequest
 * returning null.
 */
package com.galvonex.checkin.location;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs.SWCollectReqData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs.SWCollectRespData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs.SWQueryRespData;

public class NoOpRequestCallback implements ElbsLocationManager.RequestCallback {
    public NoOpRequestCallback() {
    }

    @Override
    public void onCollectResult(SWCollectRespData respData) {

    }

    @Override
    public void onQueryResult(SWQueryRespData respData) {

    }

    @Override
    public void onDeleteResult() {

    }

    @Override
    public SWCollectReqData getCollectRequest() {
        return null;
    }

    /**
     * Submits require a non-empty stored id, and TextUtils.equals(null, "r1") is false, so
     * isRequestStale treats all client replies bound to this callback as stale; only immediate
     * submit failures reach it.
     */
    @Override
    public String getRequestId() {
        return null;
    }

    @Override
    public void onCollectFail(String errorInfo) {

    }

    @Override
    public void onDeleteFail(String errorInfo) {

    }

    @Override
    public void onQueryFail(String errorInfo) {

    }
}
