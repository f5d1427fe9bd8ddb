package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one lab feature switch (its name and whether it is on) for the signed-in user.
 */
public class NewFeaturesRequest extends PureJSONRequest<Void> {
    private String name;

    private boolean open;

    public NewFeaturesRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("openaccess/user/newFeatures"), callback);
    }

    public void setParam(String name, boolean open) {
        this.name = name;
        this.open = open;
    }

    @Override public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(name, open);
        return jsonObject.toString();
    }

    /**
     * The reply is not read.
     */
    @Override protected Void parse(String response) throws ParseException {
        return null;
    }
}
