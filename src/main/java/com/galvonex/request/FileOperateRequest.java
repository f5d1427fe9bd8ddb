package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the file server what the user did with a file sent in a message (operation: e.g. open,
 * download), for its read records. The reply is not read.
 */
public class FileOperateRequest extends PureJSONRequest<String> {

    private final JSONObject params = new JSONObject();

    public FileOperateRequest() {
        super(UrlUtils.buildApiUrl("docrest/file/operate"), null);
    }

    public void addParameter(String networkId, String userId, String groupId, String msgId, String fileId, int operation) {
        try {
            params.put("networkId", networkId);
            params.put("userId", userId);
            params.put("groupId", groupId);
            params.put("msgId", msgId);
            params.put("fileId", fileId);
            params.put("operation", operation);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String getPureJSON() {
        return params.toString();
    }

    @Override
    protected String parse(String data) {
        return data;
    }
}
