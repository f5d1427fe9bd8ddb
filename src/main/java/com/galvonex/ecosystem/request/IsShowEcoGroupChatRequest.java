/*
 * Asks the isShowGroupChat endpoint for the values held in EcoEntryController. The request takes
 * no parameters, so the body is always an empty object. Gson maps the reply onto
 * EcoEntryController.
 */
package com.galvonex.ecosystem.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.ecosystem.data.EcoEntryController;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class IsShowEcoGroupChatRequest extends PureJSONRequest<EcoEntryController> {

    public IsShowEcoGroupChatRequest() {
        super(UrlUtils.buildUrl("api/linkspace/spaceUser/app/isShowGroupChat"), null);
    }

    public IsShowEcoGroupChatRequest(Response.ResponseCallback<EcoEntryController> callback) {
        super(UrlUtils.buildUrl("api/linkspace/spaceUser/app/isShowGroupChat"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // There are no fields to send, so a fresh empty object serializes to "{}".
        return new JSONObject().toString();
    }

    @Override
    protected EcoEntryController parse(String json) throws ParseException {
        try {
            // Gson fills EcoEntryController fields by name and ignores reply fields it has no
            // match for. Any error becomes a ParseException.
            return new Gson().fromJson(json, EcoEntryController.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
