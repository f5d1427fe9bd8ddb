/*
 * Fetches the details of the group apps identified by groupAppFIDs. The body adds eid and a
 * subType derived from the account state, and parse maps each appList entry onto a GroupAppBean,
 * wrapped in a GroupAppListResult.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGPAppDetailRequest extends PureJSONRequest<GetGPAppDetailRequest.GroupAppListResult> {

    private String groupAppFIDs;

    public GetGPAppDetailRequest(Response.ResponseCallback<GroupAppListResult> callback) {
        super(UrlUtils.buildUrl("openaccess/groupAppRest/getGPAppDetail"), callback);
    }

    public void setParam(String groupAppFIDs) {
        this.groupAppFIDs = groupAppFIDs;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("eid", Me.get().open_eid);
        // subType is "SPACE" for space accounts; otherwise it is Me's subType, or "COMPANY" when
        // that is null or empty. For example, a non-space account with subType "" sends "COMPANY".
        String subType = null;
        if (AccountHelper.isSpaceAccount()) {
            subType = "SPACE";
        } else {
            subType = Me.get().subType;
            subType = TextUtils.isEmpty(subType) ? "COMPANY" : subType;
        }
        object.put("subType", subType);
        // groupAppFIDs is sent as given; if setParam was never called, the null value drops the
        // key.
        object.put("groupAppFIDs", groupAppFIDs);
        return object.toString();
    }

    @Override
    protected GroupAppListResult parse(String data) throws ParseException {
        GroupAppListResult result = new GroupAppListResult();
        try {
            JSONObject obj = new JSONObject(data);
            // appList is required, and a missing key ends in ParseException.
            JSONArray appListArray = obj.getJSONArray("appList");

            List<GroupAppBean> groupAppBeens = new ArrayList<GroupAppBean>();
            for (int i = 0; i < appListArray.length(); i++) {
                GroupAppBean bean = new GroupAppBean();
                // getJSONObject throws when an entry is not an object, so one bad entry fails the
                // whole parse rather than being skipped.
                JSONObject appObj = appListArray.getJSONObject(i);

                bean.setAppName(appObj.optString("appName"));
                // When keys are absent, the int fields default to 0 and the string fields to "".
                bean.setAppType(appObj.optInt("appType"));
                bean.setAppUrl(appObj.optString("appUrl"));
                bean.setIconUrl(appObj.optString("iconUrl"));
                bean.setGroupType(appObj.optInt("groupType"));
                bean.setGroupRange(appObj.optInt("groupRange"));
                bean.setIsEnableDel(appObj.optInt("isEnableDel"));
                bean.setGroupAppFID(appObj.optString("groupAppFID"));
                bean.setIsGlobal(appObj.optInt("isGlobal"));
                bean.setUpdateTimeStamp(appObj.optString("updateTimeStamp"));
                bean.setRedTimeStamp(appObj.optString("redTimeStamp"));
                groupAppBeens.add(bean);
            }
            result.groupApps = groupAppBeens;
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return result;
    }

    public class GroupAppListResult {
        public List<GroupAppBean> groupApps;
    }
}
