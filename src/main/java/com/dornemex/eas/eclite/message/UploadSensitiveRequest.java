package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records that the current user looked up a sensitive field (mKeyInfo, e.g. "phoneNumber") of the
 * person with the job number mInquiredUserNo. The result is the server's data as text.
 */
public class UploadSensitiveRequest extends PureJSONRequest<String> {

    private String mInquiredUserNo;
    private String mKeyInfo;

    public UploadSensitiveRequest(Response.ResponseCallback<String> callback) {
        super(UrlUtils.buildUrl("openaccess/sensitive/upload"), callback);
    }

    public void setmInquiredUserNo(String inquiredUserNo) {
        mInquiredUserNo = inquiredUserNo;
    }

    public void setmKeyInfo(String keyInfo) {
        mKeyInfo = keyInfo;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("inquiredUserNo", mInquiredUserNo);
        json.put("keyInfo", mKeyInfo);
        return json.toString();
    }

    @Override
    protected String parse(String data) {
        return data;
    }
}
