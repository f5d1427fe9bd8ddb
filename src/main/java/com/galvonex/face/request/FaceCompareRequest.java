/*
 * Asks the server to compare a face by the file ID of an already uploaded image, sending
 * {"fileId": ...} and returning the raw response as a JSONObject.
 */
package com.galvonex.face.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸识别（比对）
 */
public class FaceCompareRequest extends PureJSONRequest<JSONObject> {
    /**
     * Null until setParams is called.
     */
    private String mCompareFileId;//人脸对比身份信息ID

    public FaceCompareRequest(Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.getJsonUrl("/gateway/openface/face/compareByFileId"), callback);
    }

    /**
     * Must be called before the request body is built.
     */
    public void setParams(String fileId) {
        this.mCompareFileId = fileId;
    }

    @Override
    protected JSONObject parse(String data) throws ParseException {
        // An unparseable response is logged and becomes null rather than raising ParseException.
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // With a null ID, JSONObject.put removes the key, so the body becomes just {}.
        jsonObject.put("fileId", mCompareFileId);
        return jsonObject.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
