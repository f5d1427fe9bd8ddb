/*
 * Removes a group's apps from the panel. It posts the group's ID, type, range and app IDs to the
 * delFromPanel endpoint, together with the current user's open_eid and a subType. setParam must
 * run before getPureJSON, which reads those fields and the current Me state when the body is
 * built. The reply body is ignored and an empty result is returned.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DelFromPanelRequest extends PureJSONRequest<DelFromPanelRequest.DelFromPanelResult> {
    private String groupId;
    private String groupType;
    private String groupRange;
    private String groupAppFIDs;

    public DelFromPanelRequest(Response.ResponseCallback<DelFromPanelResult> callback) {
        super(UrlUtils.getApiUrl("openaccess/groupAppRest/delFromPanel"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", Me.get().open_eid);
        String subType = Me.get().subType;
        // Precedence: "SPACE" when AccountHelper.isSpace() holds; otherwise Me's subType, or
        // "COMPANY" when that is empty. For example, an account that is not a space account and
        // has an empty subType sends "COMPANY".
        if (AccountHelper.isSpace()) {
            json.put("subType", "SPACE");
        } else {
            json.put("subType", TextUtils.isEmpty(subType) ? "COMPANY" : subType);
        }
        json.put("groupId", groupId);
        json.put("groupType", groupType);
        json.put("groupRange", groupRange);
        json.put("groupAppFIDs", groupAppFIDs);
        return json.toString();
    }

    public void setParam(String groupId, String groupType, String groupRange, String groupAppFIDs) {
        this.groupId = groupId;
        this.groupType = groupType;
        this.groupRange = groupRange;
        this.groupAppFIDs = groupAppFIDs;
    }

    @Override
    protected DelFromPanelResult parse(String json) throws ParseException {
        // The reply content is never read.
        DelFromPanelResult result = new DelFromPanelResult();
        return result;
    }

    public class DelFromPanelResult {

    }

}
