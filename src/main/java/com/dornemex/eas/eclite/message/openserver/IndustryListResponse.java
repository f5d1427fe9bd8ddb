/*
 * Converts the data array into IndustryBean objects with IndustryBean.getIndustryBeanList. When
 * data is missing or not an array, optJSONArray passes that method null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.IndustryBean;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndustryListResponse extends InviteResult {

    public List<IndustryBean> industries;

    @Override
    protected void decodeBody(JSONObject response) throws Exception {
        // industries stays null only when the body itself is null; otherwise it holds whatever the
        // helper returns.
        if (response != null) {
            JSONArray jsonData = response.optJSONArray("data");
            industries = IndustryBean.getIndustryBeanList(jsonData);
        }
    }
}
