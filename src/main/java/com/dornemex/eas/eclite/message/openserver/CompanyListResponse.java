/*
 * Turns the "data" array of a network-list response into CompanyContact objects through
 * CompanyContact.getCompanyContacts.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.CompanyContact;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyListResponse extends InviteResult {
    
    public List<CompanyContact> companies;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        if (json!=null) {
            // optJSONArray gives null when "data" is missing or not an array, and that null is
            // passed on to getCompanyContacts as it is.
            JSONArray jArray=json.optJSONArray("data");
            companies=CompanyContact.getCompanyContacts(jArray);
        }
    }
}
