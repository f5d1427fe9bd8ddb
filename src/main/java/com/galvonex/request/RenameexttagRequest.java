package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renames an external contact tag; no result data.
 */
public class RenameexttagRequest extends PureJSONRequest<Void> {

    private String fromTagName;
    private String toTagName;

    public RenameexttagRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildDefaultUrl("openaccess/extcontact/renameexttag"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("fromTagName", fromTagName);
        body.put("toTagName", toTagName);
        return body.toString();
    }

    public void setFromTagName(String fromTagName) {
        this.fromTagName = fromTagName;
    }

    public void setToTagName(String toTagName) {
        this.toTagName = toTagName;
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
