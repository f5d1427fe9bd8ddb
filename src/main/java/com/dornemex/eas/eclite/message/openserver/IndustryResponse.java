package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.IndustryBean;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.util.List;

import org.json.JSONObject;

/**
 * The entries of an IndustryRequest; "data" is their array, read as IndustryListResponse reads it.
 */
public class IndustryResponse extends InviteResult {

    public List<IndustryBean> industryList;

    @Override
    protected void decodeBody(JSONObject response) throws Exception {
        industryList = IndustryBean.getIndustryBeanList(response.optJSONArray("data"));
    }
}
