/*
 * Uploads enrollment face photos as a multipart request. The account's network and user IDs go as
 * form fields and the image paths go under the "face" part. The server's reply is returned as a
 * JSONObject, or as null when it cannot be parsed.
 */
package com.galvonex.face.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸识别录入
 */
public class FaceEnrollRequest extends MultipartRequest<JSONObject> {
    private List<String> mFilePaths;

    public FaceEnrollRequest(Response.ResponseCallback<JSONObject> callback) {
        super(1, UrlUtils.getUploadUrl("/gateway/openface/face/enroll"), callback);
    }

    /**
     * Keeps the caller's list reference as it is; set it before the request builds its parts, or
     * the "face" entry holds null.
     */
    public void setParam(List<String> filePaths) {
        this.mFilePaths = filePaths;
    }

    @Override
    public Map<String, String> getParams() {
        // Each ID is added only when it is non-empty, so a missing ID is left out of the form
        // instead of being sent blank.
        Map<String, String> params = new HashMap();
        String networkId = AccountHelper.getNetworkId();
        if (!TextUtils.isEmpty(networkId)) {
            params.put("networkId", networkId);
        }
        String userId = AccountHelper.getWbUserId();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        return params;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> map = new HashMap();
        // All paths share the single "face" key, so several photos become several parts with the
        // same name.
        map.put("face", mFilePaths);
        return map;
    }

    @Override
    protected JSONObject parse(String data) throws ParseException {
        // A malformed reply is logged and yields null instead of a ParseException.
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
