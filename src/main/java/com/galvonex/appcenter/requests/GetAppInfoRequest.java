/*
 * POSTs one app id together with the company's open eid and reads the reply object through
 * PortalModel.parse. A reply that PortalModel rejects becomes a ParseException that names the app
 * id, so the callback never gets a null model. A reply that isn't JSON fails the same way.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One app of the company by its id, read as PortalModel reads an app of the app list.
 */
public class GetAppInfoRequest extends Request<PortalModel> {

    private final String appId;

    public GetAppInfoRequest(String appId, Response.ResponseCallback<PortalModel> callback) {
        // 1: POST
        super(1, UrlUtils.buildUrl("openaccess/lightapp/getAppInfo"), callback);
        // Final and set at construction, so both getParams and the error message in parse use the
        // same id.
        this.appId = appId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("eid", Me.get().open_eid);
        return params;
    }

    @Override
    protected PortalModel parse(String response) throws ParseException {
        PortalModel model;
        try {
            model = PortalModel.parse(new JSONObject(response));
        } catch (Exception e) {
            throw new ParseException(e);
        }
        // PortalModel.parse signals a rejected object by returning null. Here that null becomes an
        // error.
        if (model == null) {
            throw new ParseException(new IllegalStateException("no app " + appId));
        }
        return model;
    }
}
