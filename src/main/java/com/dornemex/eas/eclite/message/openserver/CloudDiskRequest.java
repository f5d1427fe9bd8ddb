package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cloud-disk call on the file server; the caller names the path (e.g.
 * "/docrest/doc/user/saveCloudDisk") and fills the body's fields.
 */
public class CloudDiskRequest extends SignedNetRequest {

    private final JSONObject body = new JSONObject();

    public CloudDiskRequest(String path) {
        super();
        setActionPath(path);
    }

    /** The path is set by the constructor, which runs after this. */
    @Override
    public void setup() {
        setMode(2);
        init(3, null);
    }

    public void setFileId(String fileId) throws JSONException {
        body.put("fileId", fileId);
    }

    public void setOrigin(String origin) throws JSONException {
        body.put("origin", origin);
    }

    @Override
    public JSONObject getJsonBody() {
        return body;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }
}
