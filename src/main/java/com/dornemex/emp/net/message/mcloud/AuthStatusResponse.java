/*
 * Decodes the reply to a customer authentication status query. Flags, the status code and the
 * suggestion text from the "data" object go into public fields, and three string arrays are copied
 * into lists. A null or missing "data" leaves every field at its default.
 */
package com.dornemex.emp.net.message.mcloud;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dornemex.eas.eclite.support.net.InviteResult;

public class AuthStatusResponse extends InviteResult {
    public boolean isAuth;//是否认证
    public boolean isAdmin;//是否管理员
    public int status;//状态
    public String suggest;//建议文案
    /**
     * Stays null unless the reply holds a non-empty "features" array, so callers check for null
     * rather than for an empty list; the two fail lists below follow the same rule.
     */
    public List<String> features;
    public List<String> failItems;//不通过的选项
    public List<String> failSteps;//不通过的步骤

    @Override
    protected void decodeBody(JSONObject responseBody) throws Exception {
        // isNull is true both for a missing key and for a JSON null, so either case returns before
        // any field is set.
        if (responseBody.isNull("data")) {
            return;
        }
        JSONObject data = responseBody.optJSONObject("data");
        if (data != null) {
            isAuth = data.optBoolean("isAuth");
            isAdmin = data.optBoolean("isAdmin");
            status = data.optInt("status");
            suggest = data.optString("suggest");
            JSONArray optFeatures = data.optJSONArray("features");
            if (optFeatures != null && optFeatures.length() > 0) {
                features = new ArrayList<>();
                for (int i = 0; i < optFeatures.length(); i++) {
                    // toString turns every element into text, whatever its JSON type; for example
                    // [3, "a"] becomes ["3", "a"].
                    features.add(optFeatures.get(i).toString());
                }
            }
            JSONArray optFailItems = data.optJSONArray("failItems");
            if (optFailItems != null && optFailItems.length() > 0) {
                failItems = new ArrayList<>();
                for (int i = 0; i < optFailItems.length(); i++) {
                    failItems.add(optFailItems.get(i).toString());
                }
            }
            JSONArray optFailSteps = data.optJSONArray("failSteps");
            if (optFailSteps != null && optFailSteps.length() > 0) {
                failSteps = new ArrayList<>();
                for (int i = 0; i < optFailSteps.length(); i++) {
                    failSteps.add(optFailSteps.get(i).toString());
                }
            }
        }
    }
}
