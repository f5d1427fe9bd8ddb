/*
 * Turns the industry-data response, a JSON array of groups each with a name and an optional
 * children array, into a flat list of single-entry maps for display. Each group yields a "type"
 * entry holding the group name, a "type"="temp" marker, one "name" entry per child, then a padding
 * entry if needed so the list length stays even. The request body is a single space, and the
 * appkey and signature headers are added to each call.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTeamTypeAndIndustryRequest extends PureJSONRequest<ArrayList<Map<String, String>>> {

    public GetTeamTypeAndIndustryRequest(Response.ResponseCallback<ArrayList<Map<String, String>>> callback) {
        // The callback passed in receives the list built by parse.
        super(UrlUtils.buildApiUrl("openaccess/cust/getIndustryData"),callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // Both headers are added on top of the base headers each time getHeaders is called.
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature",EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected ArrayList<Map<String, String>> parse(String result) throws ParseException {
        ArrayList<Map<String, String>> teamTypeAndIndustryPairs = new ArrayList<>();
        // These two marker maps are created once per parse and the same instances are added for
        // every group.
        Map<String,String>separatorWithTitle = new HashMap<>();
        Map<String,String>normalSeparator =  new HashMap<>();
        separatorWithTitle.put("type","temp");
        normalSeparator.put("name","");
        try { //解析
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", obj.optString("name"));
                teamTypeAndIndustryPairs.add(map);  //type,行业类型
                teamTypeAndIndustryPairs.add(separatorWithTitle);  //空行
                // A group with no "children" array makes jsonArray null; such a group gets no child cells.
                JSONArray jsonArray = obj.optJSONArray("children");
                for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
                    Map<String, String> hm = new HashMap<String, String>();
                    // The child's name is joined to its group's name with "##", so child "X" under
                    // group "Y" becomes "X##Y".
                    hm.put("name", jsonArray.optJSONObject(j).optString("name")+"##"+obj.optString("name"));
                    teamTypeAndIndustryPairs.add(hm);  //name,行业
                }
                // The list size here counts every group so far; each group adds two entries plus
                // its children, so a group with 3 children leaves 2+3=5, which is odd, and one
                // padding entry brings it to 6.
                if (teamTypeAndIndustryPairs.size() %2 !=0) {
                    teamTypeAndIndustryPairs.add(normalSeparator);  //为了凑偶数加上一个空的分割线
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the exception is printed and the groups parsed before it are still
            // returned.
            e.printStackTrace();
        }
        return teamTypeAndIndustryPairs;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return " ";
    }
}
