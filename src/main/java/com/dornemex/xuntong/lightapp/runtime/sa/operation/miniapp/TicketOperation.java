/*
 * Fetches an access ticket for the current mini-program and returns it to JavaScript. The response
 * is marked pending and the base class fills appId, then a LightAppAccessReq for that appId is
 * enqueued. On success the ticket query parameter is read from the returned URL and sent as a
 * ticket field; on failure the network error message is sent.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp;

import android.app.Activity;
import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppAccessReq;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketOperation extends MiniAppOperation {

    public TicketOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) {
        // Pending keeps the response open until one of the network callbacks below answers it.
        response.setPending(true);
        // Must run before req.setAppid so appId is set; it throws outside the mini-program
        // container.
        super.dispose(request, response);
        final JSONObject ret = new JSONObject();
        LightAppAccessReq req = new LightAppAccessReq(new Response.ResponseCallback<LightAppAccessReq.LightAppAccessParam>() {
            @Override
            protected void onSuccess(LightAppAccessReq.LightAppAccessParam data) {
                // A URL ending in ?ticket=abc gives abc; with no such parameter this is null, and
                // putOpt then adds nothing, so ret is sent empty.
                String ticket = Uri.parse(data.getUrl()).getQueryParameter("ticket");
                try {
                    ret.putOpt("ticket", ticket);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mResp.resolveAndSend(ret, true);
            }

            @Override
            protected void onFail(NetworkException e) {
                mResp.onFail(e.getErrorMessage());
            }
        });
        req.setAppid(appId);
        NetManager.getInstance().enqueue(req);
    }
}
