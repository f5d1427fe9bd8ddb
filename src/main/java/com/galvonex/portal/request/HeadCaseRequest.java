/*
 * Builds the request for a portal's head-case data and parses the reply into HeadCaseBean. Callers
 * set the optional ids, and networkSubType directly, before the request runs. getParams sends only
 * the non-empty values plus a fixed platform type, and getHeaders adds the current user's id to
 * the base headers and asks for the open token.
 */
package com.galvonex.portal.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.domain.HeadCaseBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class HeadCaseRequest extends Request<HeadCaseBean> {
    /**
     * 网络类型
     */
    public String networkSubType = null;
    private String erpId = null;
    private String erpRoleId = null;
    /**
     * 门户ID
     */
    private String portalId = null;


    public HeadCaseRequest(Response.ResponseCallback<HeadCaseBean> listener) {
        super(1, UrlUtils.buildUrl("/cloudportal/soulSoother/getSoul"), listener);
    }

    public void setErpId(String erpId) {
        this.erpId = erpId;
    }

    public void setErpRoleId(String erpRoleId) {
        this.erpRoleId = erpRoleId;
    }

    public void setPortalId(String portalId) {
        this.portalId = portalId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        // Empty or null values are left out instead of being sent blank. Example: with only
        // portalId "p1" set, the params are portalId=p1 and platformType=2.
        if (!TextUtils.isEmpty(networkSubType)) {
            params.put("networkSubType", networkSubType);
        }

        if (!TextUtils.isEmpty(erpId)) {
            params.put("erpId", erpId);
        }

        if (!TextUtils.isEmpty(erpRoleId)) {
            params.put("erpRoleId", erpRoleId);
        }

        if (!TextUtils.isEmpty(portalId)) {
            params.put("portalId", portalId);
        }

        // Sent on every request, whatever else is set.
        params.put("platformType", "2");

        return params;
    }

    @Override
    protected HeadCaseBean parse(String responseString) throws ParseException {
        return GsonProvider.getGsonSerializeNulls().fromJson(responseString, HeadCaseBean.class);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Base headers are copied first, so the user-id header is added on top and replaces any
        // base entry with the same name.
        headers.putAll(super.getHeaders());
        headers.put("X-Requested-userId", Me.get().userId);
        return headers;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }
}
