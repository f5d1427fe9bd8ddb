/*
 * Fetches whether the current user is a CRM VIP by queuing a DAttendThirdPartyRequest through
 * NetManager, then reports a boolean to MobileSignPresenter.onCrmVipResult. A network error and an
 * unexpected response body are both reported as false.
 */
package com.galvonex.checkin.mobilesign;

import com.galvonex.checkin.request.DAttendThirdPartyRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

class CrmVipRequester {

    private MobileSignPresenter presenter;

    CrmVipRequester(MobileSignPresenter presentor) {
        this.presenter = presentor;
    }

    /**
     * Returns true only when the body has success true, a data object, and data.crmVip true; a
     * null body or any missing part gives false.
     */
    private boolean parseCrmVip(JSONObject j) {
        boolean isCrmVip = false;
        if (j == null) {
            return false;
        }

        if (!j.optBoolean("success")) {
            return false;
        }

        JSONObject dataObj = j.optJSONObject("data");
        if (j.optJSONObject("data") == null) {
            return false;

        } else {
            isCrmVip = dataObj.optBoolean("crmVip");
        }
        return isCrmVip;
    }

    void requestCrmVip() {
        DAttendThirdPartyRequest request = new DAttendThirdPartyRequest(responseListener);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Built once as a field and handed to each request; a successful body is cast to JSONObject
     * before parsing.
     */
    private Response.ResponseCallback<JSONObject> responseListener = new Response.ResponseCallback() {
        protected void handleResponse(JSONObject j) {
            boolean isCrmVip = parseCrmVip(j);
            if (presenter != null) {
                presenter.onCrmVipResult(isCrmVip);
            }
        }

        @Override
        protected void onSuccess(Object success) {
            handleResponse((JSONObject) success);
        }

        @Override
        protected void onFail(NetworkException error) {
            if (presenter != null) {
                presenter.onCrmVipResult(false);
            }
        }
    };


}
