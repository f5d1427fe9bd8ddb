/*
 * Fetches one group's app configuration. setParam stores the group's id, type and range, and
 * getPureJSON adds the eid and a sub type read from Me.get() and AccountHelper. parse hands back
 * the reply text wrapped in an AppListResponse tagged with the stored group id. setParam has to
 * run before the body is built; fields left null are omitted from the JSON.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.domain.AppListResponse;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the app panel of a group for the current eid and sub type.
 */
public class QueryAppConfigByGroupIdV2 extends PureJSONRequest<QueryAppConfigByGroupIdV2.QueryAppConfigByGroupResult> {

    private String groupId;
    private String groupType;
    private String groupRange;

    public QueryAppConfigByGroupIdV2(Response.ResponseCallback<QueryAppConfigByGroupResult> callback) {
        super(UrlUtils.buildUrl("openaccess/groupAppRest/queryAppConfigByGroupIdV2"), callback);
    }

    /**
     * Overwrites all three values on each call; parse later reads groupId from this same field.
     */
    public void setParam(String groupId, String groupType, String groupRange) {
        this.groupId = groupId;
        this.groupType = groupType;
        this.groupRange = groupRange;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", Me.get().open_eid);
        String subType = Me.get().subType;
        // Space mode wins over the stored sub type: in space mode "SPACE" is sent. Otherwise a
        // null or empty subType becomes "COMPANY", and any other value, e.g. "X", is sent as is.
        json.put("subType", AccountHelper.isSpaceMode() ? "SPACE" : TextUtils.isEmpty(subType) ? "COMPANY" : subType);
        json.put("groupId", groupId);
        json.put("groupType", groupType);
        json.put("groupRange", groupRange);
        return json.toString();
    }

    /** The data is {"appList": [...]}; it is kept as text with the group's id. */
    @Override
    protected QueryAppConfigByGroupResult parse(String data) throws ParseException {
        try {
            // The object is built only to check that the text is JSON. It is thrown away, and the
            // unparsed string is what gets stored.
            new JSONObject(data);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        QueryAppConfigByGroupResult result = new QueryAppConfigByGroupResult();
        result.groupAppConfig = new AppListResponse();
        result.groupAppConfig.groupId = groupId;
        // appList holds the whole reply text, not just the array inside it.
        result.groupAppConfig.appList = data;
        return result;
    }

    public static class QueryAppConfigByGroupResult {
        public AppListResponse groupAppConfig;
    }
}
