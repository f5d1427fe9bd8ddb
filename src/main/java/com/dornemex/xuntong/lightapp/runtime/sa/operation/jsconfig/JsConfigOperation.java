/*
 * Handles a page's config call. It first passes the allowed API and event lists to the handler,
 * then sends a ticket check request built from the page's signature fields and its url without the
 * fragment. On success the ticket and a user info object go back through BridgeDispatcher under
 * the operation's web view, bridge name and callback id; on failure the network error message goes
 * back instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.jsconfig;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AccountHelper;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.handler.ConfigHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ConfigJsData;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CheckTicketRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class JsConfigOperation extends DataOperation<ConfigJsData, ConfigHandler> {
    @Override
    protected void handle(ConfigJsData data, ConfigHandler handler) {
        // The handler is optional; the ticket request is sent either way.
        if (handler != null) {
            handler.configure(data.getJsApiList(), data.getJsEventList());
        }

        final CheckTicketRequest request = new CheckTicketRequest(new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String ticket) {
                // A JSONException while filling this object is only printed, so the success result
                // may then be sent with keys missing.
                JSONObject data = new JSONObject();
                try {
                    data.put("ticket", ticket);
                    data.put("userinfo", buildUserInfo());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                BridgeDispatcher.getInstance().dispatch(mWebView, bridgeName, callbackId, BaseOperation2.buildResultJson(true, "", "1", data));
            }

            @Override
            protected void onFail(NetworkException e) {
                // No data object on failure; only the error message from the network exception is
                // passed back.
                BridgeDispatcher.getInstance().dispatch(mWebView, bridgeName, callbackId, BaseOperation2.buildResultJson(false, e.getErrorMessage(), "1", null));
            }
        });
        // page url without the fragment part
        String url = "";
        if (!TextUtils.isEmpty(mUrl)) {
            // Example: "page.html#tab" becomes "page.html"; a url with no '#' is kept whole, and
            // an empty or null one sends an empty string.
            int index = mUrl.indexOf("#");
            url = index != -1 ? mUrl.substring(0, index) : mUrl;
        }

        request.setAppid(data.getAppId());
        request.setNoncestr(data.getNonceStr());
        request.setSignature(data.getSignature());
        request.setTimestamp(data.getTimeStamp());
        request.setUrl(url);
        NetManager.getInstance().enqueue(request);

    }

    /**
     * Builds the user object from the current account: email is put unconditionally, while each
     * other key is added only when its value is non-empty, so blank fields are left out.
     */
    private JSONObject buildUserInfo() throws JSONException {
        JSONObject jObj = new JSONObject();
        jObj.put("email", Me.get().email);
        if (Me.get().open_eid.length() > 0) {
            jObj.put("eid", Me.get().open_eid);
        }
        if (Me.get().open_bizId.length() > 0) {
            jObj.put("bizId", Me.get().open_bizId);
        }
        if (Me.get().name.length() > 0) {
            jObj.put("name", Me.get().name);
        }
        if (Me.get().open_photoUrl.length() > 0) {
            jObj.put("photoUrl", Me.get().open_photoUrl);
        }
        if (Me.get().open_gender.length() > 0) {
            jObj.put("gender", Me.get().open_gender);
        }
        if (Me.get().oId.length() > 0) {
            jObj.put("openId", Me.get().oId);
        }
        // These three values are checked with TextUtils.isEmpty, which also treats null as empty.
        if (!TextUtils.isEmpty(AccountHelper.getNetworkId())) {
            jObj.put("wbnetworkid", AccountHelper.getNetworkId());
        }
        if (!TextUtils.isEmpty(AccountHelper.getWbUserId())) {
            jObj.put("wbuserid", AccountHelper.getWbUserId());
        }
        if (!TextUtils.isEmpty(Me.get().getCurrentCompanyName())) {
            jObj.put("companyName", Me.get().getCurrentCompanyName());
        }
        return jObj;
    }
}
