/*
 * Describes the UPM getUserPermission call: it sends the user code with type 1 and turns the JSON
 * reply into a UpmPersonPerms. The caller must call setParams before enqueueing, since getParams
 * reads mUserCode.
 */
package com.galvonex.upm;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpmUserPermRequest extends Request<UpmPersonPerms> {

    private String mUserCode;

    UpmUserPermRequest(Response.ResponseCallback<UpmPersonPerms> callback) {
        super(0, UrlUtils.buildUrl("/gateway/upm-server/api/permission/getUserPermission"), callback);
    }

    public void setParams(String userCode) {
        mUserCode = userCode;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userCode", mUserCode);
        params.put("type", "1");
        return params;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected UpmPersonPerms parse(String json) throws ParseException {
        try {
            JSONObject jsonRoot = new JSONObject(json);
            UpmPersonPerms personPerms = null;
            boolean success = jsonRoot.optBoolean("success");
            // A reply whose success flag is false or missing yields null, which UpmPermsApi
            // reports as a failure.
            if (success) {
                //data
                personPerms = new UpmPersonPerms();
                JSONArray dataArray = jsonRoot.optJSONArray("data");
                // A missing or empty data array leaves permissions null rather than an empty list.
                // Example: data ["MOBILE_APK", "", "MOBILE_FILE"] gives [MOBILE_APK, MOBILE_FILE],
                // since empty entries are skipped.
                if (dataArray != null && dataArray.length() > 0) {
                    List<String> ps = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        String p = dataArray.optString(i);
                        if (!TextUtils.isEmpty(p)) {
                            ps.add(p);
                        }
                    }
                    personPerms.setPermissions(ps);
                }
                // personId comes from the current person at parse time, not from the reply, so the
                // cached result is tied to whoever is signed in when the response arrives.
                personPerms.setPersonId(UpmPermsApi.currentPersonId());
                personPerms.setUserCode(mUserCode);
            }
            return personPerms;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
