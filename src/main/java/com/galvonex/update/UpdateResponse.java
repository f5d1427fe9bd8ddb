/*
 * Decodes the body of a version check. The "data" object sets hasNew, and only when hasNew is true
 * are the package, version, channel, description, checksum, download URL, force and versionCode
 * read. Callers check isOk first, then isHasNew, before using the other getters.
 */
package com.galvonex.update;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class UpdateResponse extends InviteResult {

    private boolean hasNew;
    private boolean force;

    private String packageName;
    private String channel;
    private String appName;
    private String versionCode;
    private String version;
    private String description;
    private String checksum;
    private String downloadUrl;

    @Override
    protected void decodeBody(JSONObject object) throws Exception {
        // A null, missing or empty "data" returns early, so hasNew and force stay false and all
        // strings stay null.
        if (object.isNull("data") || object.optString("data").length() == 0) {
            return;
        }
        JSONObject data = object.getJSONObject("data");
        hasNew = data.optBoolean("hasNew");
        // When hasNew is false, the other fields stay at their defaults.
        if (!hasNew) {
            return;
        }
        packageName = data.optString("packageName");
        version = data.optString("version");
        channel = data.optString("channel");
        appName = data.optString("appName");
        description = data.optString("description");
        checksum = data.optString("checksum");
        // getString and getBoolean throw a JSONException when a key is missing, while the
        // optString calls above give "" instead.
        downloadUrl = data.getString("downloadUrl");
        force = data.getBoolean("force");
        versionCode = data.getString("versionCode");
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForce() {
        return force;
    }

    public boolean isHasNew() {
        return hasNew;
    }

}
