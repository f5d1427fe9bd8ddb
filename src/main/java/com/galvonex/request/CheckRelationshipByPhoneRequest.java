/*
 * Looks up a phone number and returns one PersonInfo or null. getPureJSON sends the phone set by
 * setPhone, and the shared appkey and signature headers are added. parse branches on the reply's
 * "type": for 1, a colleague, it builds a bare PersonInfo that holds only the personId. For 2 it
 * hands the "extperson" array to parsePersonInfo, which builds full records and keeps the first.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckRelationshipByPhoneRequest extends PureJSONRequest<PersonInfo> {
    /**
     * These are final fields with constant initialisers, which makes them constant variables in
     * Java, so they can serve as case labels in parse.
     */
    final int ColleagueType = 1;
    final int ExtFriendType = 2;
    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public CheckRelationshipByPhoneRequest(Response.ResponseCallback<PersonInfo> listener) {
        super(UrlUtils.getServerUrl("openaccess/extcontact/checkRelationshipByPhone"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        return json.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected PersonInfo parse(String data) throws ParseException {
        PersonInfo info = null;
        try {
            final JSONObject jsonObject = new JSONObject(data);
            // optInt yields 0 when "type" is missing or not numeric, so such a reply matches no
            // case and parse returns null.
            final int type = jsonObject.optInt("type");
            switch (type) {
                //同事
                case ColleagueType:
                    final String personId = jsonObject.optString("personId");
                    // A missing or empty personId leaves info null, so a colleague reply without
                    // an id counts as no match.
                    if (!TextUtils.isEmpty(personId)) {
                        info = new PersonInfo();
                        info.id = personId;
                    }
                    break;
                case ExtFriendType:
                    info = parsePersonInfo(jsonObject);
                    break;
            }
            return info;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    private PersonInfo parsePersonInfo(JSONObject jsonObject) {
        // No "extperson" key, or a value that is not an array, means no person.
        final JSONArray array = jsonObject.optJSONArray("extperson");
        if (null == array) {
            return null;
        }
        List<PersonInfo> personList = new ArrayList<>();
        // Entries that are not JSON objects are skipped. For example, [null, A, B] builds A and B,
        // and A is returned.
        for (int i = 0; i < array.length(); i++) {
            final JSONObject object = array.optJSONObject(i);
            if (object != null) {
                final PersonInfo info = new PersonInfo(object);
                personList.add(info);
            }
        }
        // An array with no object entries gives null, just like a missing array.
        if (personList.isEmpty()) {
            return null;
        }
        return !personList.isEmpty() ? personList.get(0) : null;
    }
}
