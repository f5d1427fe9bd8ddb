/*
 * Fetches the role tags of the current company. The body carries only the eid taken from Me, the
 * headers add a fixed appkey and a signature from EnvConfig, and parse turns the returned JSON
 * array into CompanyRoleTagInfo objects.
 */
package com.galvonex.request;

import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCompanyRoleTagByTokenReq extends PureJSONRequest<List<CompanyRoleTagInfo>> {

    public GetCompanyRoleTagByTokenReq(Response.ResponseCallback<List<CompanyRoleTagInfo>> callback) {
        super(UrlUtils.buildUrl("/openaccess/newrest/getCompanyRoleTagByToken"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject requestObj = new JSONObject();
        // open_eid is read each time getPureJSON runs, so the body reflects Me at that moment
        // rather than when the request was constructed.
        requestObj.put("eid", Me.get().open_eid);
        return requestObj.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> header = super.getHeaders();
        // Starts from the parent's header map and adds two entries: the appkey is a fixed literal,
        // and the signature is computed by EnvConfig on every call.
        header.put("appkey", "eHVudG9uZw");
        header.put("signature", EnvConfig.headerSignature());
        return header;
    }

    @Override
    protected List<CompanyRoleTagInfo> parse(String response) throws ParseException {
        try {
            // An empty body and an empty array both yield null rather than an empty list, so
            // callers must handle null.
            if (StringUtils2.isEmpty(response)) {
                return null;
            }
            JSONArray data = new JSONArray(response);
            if (data.length() <= 0) {
                return null;
            }
            List<CompanyRoleTagInfo> tags = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject tag = data.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (tag != null) {
                    tags.add(new CompanyRoleTagInfo(tag));
                }
            }
            return tags;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
