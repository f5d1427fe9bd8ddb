/*
 * Answers a page's request with the home-screen apps read from the local PortalModel store under
 * one fixed category, keeping their stored order. Each app becomes a JSON object built from its
 * own toJson string, and the results are wrapped as {"list": [...]}. No network is used and the
 * answer is never marked pending.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AppAwareOperation;
import com.melvenix.android.dao.PortalModelDao;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "clientHomeAppList": answers the page with the apps on the user's home screen, as stored on the
 * phone, in their order, as {"list": [...]}.
 */
public class ClientHomeAppListOperation extends AppAwareOperation {
    private static final String HOME_APP_CATEGORY = "category_my_zone";

    public ClientHomeAppListOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        super.dispose(req, resp);
        JSONArray list = new JSONArray();
        // An empty store gives {"list": []}. A toJson string that is not a JSON object makes the
        // JSONObject constructor throw out of dispose.
        for (PortalModel app : new PortalModelDao(HOME_APP_CATEGORY).queryAll()) {
            list.put(new JSONObject(app.toJson()));
        }
        mResp.setSuccess(true);
        mResp.setData(new JSONObject().put("list", list));
    }
}
