/*
 * Reports a screenshot event to the security-center endpoint as a JSON body, with networkId and
 * userId sent as headers. bLightAppRecord chooses between two field sets: app id, title and name
 * for a light-app record, or file id, group id and group name otherwise. Lombok generates the
 * accessors with the m and b prefixes dropped, so callers use names such as setFileId and
 * setLightAppRecord.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import lombok.Data;
import lombok.experimental.Accessors;

import org.json.JSONObject;

/**
 * Description:截屏上传日志
 */
@Data
@Accessors(prefix = {"m", "b"})
public class RecordScreenshotRequest extends NetRequest {

    // Every string field defaults to empty, so none goes out as null unless a caller sets it to
    // null.
    private String mSourceType = "";
    private String mFileId = "";
    private String mGroupId = "";
    private String mGroupName = "";
    private String mAppId = "";
    private String mAppTitle = "";
    private String mAppName = "";
    private String mNetworkId = "";
    private String mUserId = "";
    private boolean bLightAppRecord = false;

    /**
     * @link {NetRequest#getJsonBody}
     */
    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public NameValuePair[] getParams() {
        if (bLightAppRecord) {
            return NameValuePair.of("sourceType", mSourceType)
                        .add("appId", mAppId)
                        .add("appTitle", mAppTitle)
                        .add("appName", mAppName).toArray();
        }
        return NameValuePair.of("sourceType", mSourceType)
                .add("fileId", mFileId)
                .add("groupId", mGroupId)
                .add("groupName", mGroupName).toArray();
    }

    @Override
    public void setup() {
        setMode(2);
        init(3, "openapi/client/v1/securitycenter/user/recordScreenInfo.json");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();
        // The body takes sourceType from this branch, 2 for a light app and 0 otherwise, while
        // getParams sends mSourceType.
        if (bLightAppRecord) {
            object.put("appId", mAppId);
            object.put("appTitle", mAppTitle);
            object.put("appName", mAppName);
            object.put("sourceType", 2);
        } else {
            object.put("fileId", mFileId);
            object.put("groupId", mGroupId);
            object.put("groupName", mGroupName);
            object.put("sourceType", 0);
        }
        return object;
    }

    @Override
    public NameValuePair[] getHeaders() {
        // Headers are built on each call, so the network and user ids must be set before the
        // request is sent.
        return NameValuePair.of("networkId", mNetworkId)
                .add("userId", mUserId).toArray();
    }
}
