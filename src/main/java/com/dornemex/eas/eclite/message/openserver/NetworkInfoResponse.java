/*
 * Builds a CompanyContact from the "data" object of a network-info response. companyContact stays
 * null when "data" is absent or JSON null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.CompanyContact;
import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class NetworkInfoResponse extends InviteResult {
    
    public CompanyContact companyContact;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        if (json.has("data") && !json.isNull("data")) {
            JSONObject data=null;
            data=json.getJSONObject("data");
            companyContact=new CompanyContact();
            // getString throws if networkPhotoUrl, networkName or userCount is missing, leaving
            // companyContact assigned but partly filled. allowMemberCount falls back to true
            // instead.
            companyContact.networkPhotoUrl=data.getString("networkPhotoUrl");
            companyContact.networkName=data.getString("networkName");
            companyContact.usercount=data.getString("userCount");
            companyContact.allowMemberCount= data.optBoolean("allowMemberCount",true);
        }
    }
}
