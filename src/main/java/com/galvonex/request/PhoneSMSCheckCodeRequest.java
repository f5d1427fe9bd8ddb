/*
 * Posts a phone number and the code the user typed as a JSON body and reads the reply into a
 * ValiCheckCodeResult. The base request calls getPureJSON for the body and parse for the reply
 * data. Both read only the two final fields set in the constructor, so one instance describes one
 * check. A JSON error in parse surfaces as ParseException, never as a partly filled result.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the SMS code sent to a phone; on success the server hands back the check code that the
 * next step (setting the password) sends.
 */
public class PhoneSMSCheckCodeRequest extends PureJSONRequest<PhoneSMSCheckCodeRequest.ValiCheckCodeResult> {

    private final String phone;
    private final String code;

    public PhoneSMSCheckCodeRequest(String phone, String code, Response.ResponseCallback<ValiCheckCodeResult> callback) {
        super(UrlUtils.buildUrl("openaccess/user/checkSmsCode"), callback);
        this.phone = phone;
        this.code = code;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // JSONObject.put with a null value removes the key, so a null phone or code is left out of
        // the body rather than sent as null.
        json.put("phone", phone);
        json.put("code", code);
        return json.toString();
    }

    @Override
    protected ValiCheckCodeResult parse(String data) throws ParseException {
        try {
            JSONObject json = new JSONObject(data);
            ValiCheckCodeResult result = new ValiCheckCodeResult();
            // optBoolean yields false when "checkSuccess" is missing, so a reply without it reads
            // as a failed check.
            result.checkSuccess = json.optBoolean("checkSuccess");
            // The null fallback makes getCheckCode return null, not an empty string, when the
            // reply has no "checkCode".
            result.checkCode = json.optString("checkCode", null);
            return result;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /**
     * The fields are private with getters only, so a result is filled only by parse in the
     * enclosing class.
     */
    public static class ValiCheckCodeResult {
        private boolean checkSuccess;
        private String checkCode;

        public boolean isCheckSuccess() {
            return checkSuccess;
        }

        public String getCheckCode() {
            return checkCode;
        }
    }
}
