/*
 * Builds a signed request for openaccess/lightapp/getOpenAppAuth that carries one app id. Two
 * requests compare equal, and hash alike, whenever their ids match.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * 应用授权
 */

public class AppAuthRequest extends SignedNetRequest {

    /**
     * 应用ID
     */
    private String mAppId;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/lightapp/getOpenAppAuth");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();

        // org.json drops a key whose value is null, so the body is {} when setAppId was never
        // called.
        object.put("appId", mAppId);

        return object;
    }

    public void setAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AppAuthRequest)) return false;
        final AppAuthRequest other = (AppAuthRequest) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$mAppId = this.mAppId;
        final Object other$mAppId = other.mAppId;
        if (this$mAppId == null ? other$mAppId != null : !this$mAppId.equals(other$mAppId)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 1*59+43 = 102, and equal ids give equal hashes.
        final int PRIME = 59;
        int result = 1;
        final Object $mAppId = this.mAppId;
        result = result * PRIME + ($mAppId == null ? 43 : $mAppId.hashCode());
        return result;
    }

    /**
     * equals calls this on the other object, so a subclass that overrides it can refuse equality
     * with a plain AppAuthRequest.
     */
    protected boolean canEqual(Object other) {
        return other instanceof AppAuthRequest;
    }
}
