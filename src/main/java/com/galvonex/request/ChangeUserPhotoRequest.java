/*
 * Uploads a new profile photo as a multipart request. setParams stores the credentials, account
 * identifiers and local photo path. getParams sends the four text fields, getFilePaths attaches
 * the single file under "photoFile", and parse reads the new photo address from the reply.
 * setParams must run before the request is sent, since every field starts out null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改用户头像
 */
public class ChangeUserPhotoRequest extends MultipartRequest<String> {

    private String mToken;
    private String mTokenSecret;
    private String mAppClientId;
    private String mEid;

    private String mPhotoPath;

    public ChangeUserPhotoRequest(Response.ResponseCallback<String> listener) {
        super(1, UrlUtils.getServerUrl("openaccess/user/changePhoto"), listener);
    }

    public void setParams(String token, String tokenSecret, String appClientId, String eid, String photoPath){
        this.mToken = token;
        this.mTokenSecret = tokenSecret;
        this.mAppClientId = appClientId;
        this.mEid = eid;

        this.mPhotoPath = photoPath;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // A fixed appkey and a computed signature are added on top of the base headers; several
        // other requests in this package add the same pair.
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("token", mToken);
        map.put("token_secret", mTokenSecret);
        map.put("appclientId", mAppClientId);
        map.put("eid", mEid);
        return map;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> filePaths = new HashMap<>();
        // Arrays.asList wraps the one path in a fixed-size list; if setParams was never called,
        // the list holds a single null element.
        List<String> paths = Arrays.asList(mPhotoPath);
        filePaths.put("photoFile", paths);
        return filePaths;
    }

    @Override
    protected String parse(String data) throws ParseException {
        try {
            // optString gives an empty result rather than an error when "photoURL" is absent, so
            // such a reply still succeeds; only text that is not a JSON object becomes a
            // ParseException.
            return new JSONObject(data).optString("photoURL");
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
