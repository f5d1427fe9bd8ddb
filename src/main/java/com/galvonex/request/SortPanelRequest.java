/*
 * Saves an app panel order for a group through sortPanel. The body combines the group fields given
 * to setParam with the open_eid and subType values read from Me, and AccountHelper decides which
 * subtype is sent. parse ignores the response and returns an empty SortPanelResult, so a
 * successful callback carries no data.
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

public class SortPanelRequest extends PureJSONRequest<SortPanelRequest.SortPanelResult> {
    private String groupId;

    private String groupType;

    private String groupRange;

    private String groupAppFIDs;

    public SortPanelRequest(Response.ResponseCallback<SortPanelResult> callback) {
        super(UrlUtils.buildUrl("openaccess/groupAppRest/sortPanel"), callback);
    }

    @Override public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", Me.get().open_eid);
        String subType = Me.get().subType;
        // In space mode the subtype sent is "SPACE"; otherwise Me's subType is used, falling back
        // to "COMPANY" when it is null or empty.
        if (AccountHelper.isSpaceMode()) {
            jsonObject.put("subType", "SPACE");
        } else {
            jsonObject.put("subType", TextUtils.isEmpty(subType) ? "COMPANY" : subType);
        }
        jsonObject.put("groupId", groupId);
        jsonObject.put("groupType", groupType);
        jsonObject.put("groupRange", groupRange);
        jsonObject.put("groupAppFIDs", groupAppFIDs);

        return jsonObject.toString();
    }

    /**
     * Must be called before sending; any field left null is dropped from the body.
     */
    public void setParam(String groupId, String groupType, String groupRange, String groupAppFIDs) {
        this.groupId = groupId;
        this.groupType = groupType;
        this.groupRange = groupRange;
        this.groupAppFIDs = groupAppFIDs;
    }

    @Override protected SortPanelResult parse(String response) throws ParseException {
        SortPanelResult sortPanelResult = new SortPanelResult();
        return sortPanelResult;
    }

    /**
     * Has no fields; it only gives the callback a non-null success value.
     */
    public class SortPanelResult {

    }

}
