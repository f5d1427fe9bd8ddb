/*
 * Wraps three permission calls. Each method builds a request object around the caller's callback,
 * copies the arguments onto it and queues it on the shared NetManager, so results arrive only
 * through that callback. The model keeps no state between calls.
 */
package com.galvonex.ui.model;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AppAuthTypeListRequest;
import com.galvonex.request.AppPersonAuthListReq;
import com.galvonex.request.AppPersonAuthUpdateReq;

import java.util.List;

public class AppAuthModel {

    /**
     * 权限类型
     */
    public void loadAuthTypes(Response.ResponseCallback<List<AppAuthTypeListRequest.AuthType>> callback) {
        AppAuthTypeListRequest request = new AppAuthTypeListRequest(callback);
        // enqueue hands the request off and nothing is returned here; the request carries the
        // callback, and the callback delivers the result later.
        NetManager.getInstance().enqueue(request);
    }


    /**
     * 获取权限类型下的成员
     */
    public void loadPersonAuthList(String oid, String openToken, String type, String eid, Response.ResponseCallback<List<AppPersonAuthListReq.PersonAuth>> callback) {
        AppPersonAuthListReq request = new AppPersonAuthListReq(callback);
        request.setOid(oid);
        request.setOpenToken(openToken);
        request.setType(type);
        request.setEid(eid);
        NetManager.getInstance().enqueue(request);
    }


    /**
     * 更新权限类型成员
     */
    public void updatePersonAuth(String oid, String appId, String eid, int type, int status, Response.ResponseCallback<Object> callback) {
        AppPersonAuthUpdateReq request = new AppPersonAuthUpdateReq(callback);
        request.setOid(oid);
        request.setAppId(appId);
        request.setEid(eid);
        request.setType(type);
        request.setStatus(status);
        NetManager.getInstance().enqueue(request);
    }

}
