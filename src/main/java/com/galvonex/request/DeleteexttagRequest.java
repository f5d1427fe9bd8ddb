/*
 * Deletes an external-contact tag by posting its name to the deleteexttag endpoint. Call
 * setTagName first; otherwise the body omits tagName. parse returns null, so the callback's Void
 * result carries nothing.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteexttagRequest extends PureJSONRequest<Void> {
    private String tagName;


    public DeleteexttagRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.getApiUrl("openaccess/extcontact/deleteexttag"), callback);
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tagName", tagName);
        return jsonObject.toString();
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    protected Void parse(String json) throws ParseException {
        // The reply content is never read.
        return null;
    }
}
