/*
 * Uploads the caller's contact list in encrypted form and receives a list of company contacts in
 * return. setParams supplies the user id, the contacts and the showunjoinable flag. getPureJSON
 * serialises the contacts with Gson, encrypts that text with AesCipher and a key from
 * CommonConstants2, and adds en=true. The response, a top-level JSON array, is turned into
 * CompanyContact objects by CompanyContact.getCompanyContacts.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.ContactPerson;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.commons.CommonConstants2;
import com.dornemex.eas.eclite.ui.utils.AesCipher;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadContactAndRecommendRequest extends PureJSONRequest<List<CompanyContact>> {

    private String userId;
    private List<ContactPerson> persons;
    private String showunjoinable;

    public UploadContactAndRecommendRequest(Response.ResponseCallback<List<CompanyContact>> callback) {
        super(UrlUtils.buildUrl("openaccess/newrest/uploadcontactsandrecommend"), callback);
    }

    public void setParams(String userId,
                          List<ContactPerson> persons,
                          String showunjoinable) {
        this.userId = userId;
        this.persons = persons;
        this.showunjoinable = showunjoinable;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = super.getHeaders();
        params.put("appkey", "eHVudG9uZw");
        params.put("signature", EnvConfig.headerSignature());
        return params;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // The body key is lower-case userid, unlike the field name.
        object.put("userid", userId);
        object.put("showunjoinable", showunjoinable);
        // Gson turns the whole person list into one JSON string before encryption; a null list
        // serialises to the text null rather than failing.
        String enStr = AesCipher.encrypt(new Gson().toJson(persons), CommonConstants2.getEncryptKey());
        // If encryption returns null an empty string is sent instead, so the contacts key is
        // always present.
        object.put("contacts", null == enStr ? "" : enStr);
        // Always true in this request, set alongside the encrypted contacts value.
        object.put("en", true);
        return object.toString();
    }

    @Override
    protected List<CompanyContact> parse(String content) throws ParseException {
        try {
            // The body must be a JSON array at top level. An object, an empty or null body, or any
            // exception inside getCompanyContacts is rethrown as a ParseException.
            JSONArray array = new JSONArray(content);
            List<CompanyContact> companyContacts = CompanyContact.getCompanyContacts(array);
            return companyContacts;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
