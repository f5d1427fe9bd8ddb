/*
 * Edits the members of an external-contact tag. The three setters fill the tag name and the person
 * ids to add and remove, getPureJSON packs them into one JSON object, and the reply is discarded.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditexttaguserRequest extends PureJSONRequest<Void> {

    private String tagName;
    private JSONArray addPersonIds;
    private JSONArray delPersonIds;

    public EditexttaguserRequest(Response.ResponseCallback<Void> event) {
        super(UrlUtils.buildUrl("openaccess/extcontact/editexttaguser"), event);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // org.json removes a key when its value is null, so any setter left uncalled drops that
        // field. An empty JSONArray is still sent as [].
        object.put("tagName",tagName);
        object.put("addPersonIds",addPersonIds);
        object.put("delPersonIds",delPersonIds);
        return object.toString();
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setAddPersonIds(JSONArray addPersonIds) {
        this.addPersonIds = addPersonIds;
    }

    public void setDelPersonIds(JSONArray delPersonIds) {
        this.delPersonIds = delPersonIds;
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}
