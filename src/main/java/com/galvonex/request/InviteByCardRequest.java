/*
 * Sends an invite-by-card request as a JSON body and parses the reply into a JSONObject for the
 * callback given to the constructor. setParams must run before getPureJSON builds the body,
 * because getPureJSON reads only the fields that setParams stores.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.account.login.LoginContact;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteByCardRequest extends PureJSONRequest<JSONObject> {

    private String mInviteType;
    private String mGroupId;
    private Map<String, String> mPhones;
    private List<LoginContact> mCustomRemark;
    private String mCrmType;
    private String mCrmCompany;
    private String mImgId;

    public InviteByCardRequest(Response.ResponseCallback<JSONObject> responseCallback) {
        super(UrlUtils.buildUrl("/openaccess/extcontact/invitebycard"), responseCallback);
    }

    public void setParams(String InviteType, String groupId, Map<String, String> phones, List<LoginContact> customRemark,
                          String crmType, String crmCompany, String imgId) {
        mInviteType = InviteType;
        mGroupId = groupId;
        mPhones = phones;
        mCustomRemark = customRemark;
        mCrmType = crmType;
        mCrmCompany = crmCompany;
        mImgId = imgId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("invitetype", mInviteType);
        json.put("groupid", mGroupId);
        // The phones map and customRemark list are put in as Gson-produced strings, not nested
        // JSON, so a map {"a":"1"} is sent as "phones":"{\"a\":\"1\"}".
        if (mPhones != null) {
            Gson gson = new Gson();
            String jsonRemark = gson.toJson(mPhones);
            json.put("phones", jsonRemark);
        }
        if (mCustomRemark != null) {
            Gson gson = new Gson();
            String jsonRemark = gson.toJson(mCustomRemark);
            json.put("customRemark", jsonRemark);
        }
        // org.json's put removes the key when the value is null, so a null crmType, inviteType or
        // groupId is left out of the body rather than sent as null.
        json.put("crmType", mCrmType);
        if(mCrmCompany!=null){
            json.put("crmCompany", mCrmCompany);
        }
        if (mImgId!=null){
            json.put("picId", mImgId);
        }
        return json.toString();
    }

    @Override
    protected JSONObject parse(String responseString) throws ParseException {
        try {
            return new JSONObject(responseString);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
