package com.galvonex.oppobiz.file.validity;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpireUpdateRequest extends PureJSONRequest<JSONObject> {
    private List<String> mFileIds;
    private long mExpireTime;

    ExpireUpdateRequest(Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildApiUrl("docrest/file/updateExpires"), callback);
    }

    public void setParams(List<String> fileIds, long expireTime) {
        mFileIds = fileIds;
        mExpireTime = expireTime;
    }

    @Override
    protected JSONObject parse(String response) throws ParseException {
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONArray array = new JSONArray();
        if (!ResourceUtils.isCollectionEmpty(mFileIds)) {
            for (String id : mFileIds) {
                array.put(id);
            }
        }

        JSONObject object = new JSONObject();
        object.put("fileIds", array);
        object.put("expires", String.valueOf(mExpireTime));

        return object.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }
}
