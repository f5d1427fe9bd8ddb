/*
 * SignedNetRequest that posts an app's access settings to the setOpenAppAuth endpoint. Setters
 * fill private fields, and getJsonBody copies all eight into the body, the ID lists as plain
 * strings and state and auto as numbers. equals and hashCode cover every field, so two requests
 * built with the same setter values compare equal and hash alike.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class SetOpenAppAuthRequest extends SignedNetRequest {

    private String openType;

    private String mEId;

    private String mAppId;

    /**
     * orgIds, personIds and roleIds go out exactly as the caller formats them; nothing here splits
     * or joins them.
     */
    private String orgIds;

    private String personIds;

    private String roleIds;

    /**
     * The int fields default to 0, so state and auto are always in the body even when never set,
     * unlike the string fields, whose null values drop their keys.
     */
    private int mState;

    private int auto;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/lightapp/setOpenAppAuth");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("openType", this.openType);
        jsonBody.put("eid", this.mEId);
        jsonBody.put("appId", this.mAppId);
        jsonBody.put("orgIds", this.orgIds);
        jsonBody.put("personIds", this.personIds);
        jsonBody.put("roleIds", this.roleIds);
        jsonBody.put("state", this.mState);
        jsonBody.put("auto", this.auto);
        return jsonBody;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public void setEId(String EId) {
        this.mEId = EId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public void setOrgIds(String orgIds) {
        this.orgIds = orgIds;
    }

    public void setPersonIds(String personIds) {
        this.personIds = personIds;
    }

    public void setRoleIds(String roleIds) {
        this.roleIds = roleIds;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public void setAuto(int auto) {
        this.auto = auto;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SetOpenAppAuthRequest)) return false;
        SetOpenAppAuthRequest other = (SetOpenAppAuthRequest) o;
        // canEqual is asked of the other object so a subclass overriding it can refuse equality
        // with this class and keep equals symmetric.
        if (!other.canEqual(this)) return false;
        Object this$openType = this.openType, other$openType = other.openType;
        if ((this$openType == null) ? (other$openType != null) : !this$openType.equals(other$openType)) return false;
        Object this$mEId = this.mEId, other$mEId = other.mEId;
        if ((this$mEId == null) ? (other$mEId != null) : !this$mEId.equals(other$mEId)) return false;
        Object this$mAppId = this.mAppId, other$mAppId = other.mAppId;
        if ((this$mAppId == null) ? (other$mAppId != null) : !this$mAppId.equals(other$mAppId)) return false;
        Object this$orgIds = this.orgIds, other$orgIds = other.orgIds;
        if ((this$orgIds == null) ? (other$orgIds != null) : !this$orgIds.equals(other$orgIds)) return false;
        Object this$personIds = this.personIds, other$personIds = other.personIds;
        if ((this$personIds == null) ? (other$personIds != null) : !this$personIds.equals(other$personIds))
            return false;
        Object this$roleIds = this.roleIds, other$roleIds = other.roleIds;
        // The roleIds mismatch test is negated and joined by AND with the two int checks, so true
        // comes back only when roleIds match and both mState and auto are equal.
        return !((this$roleIds == null) ? (other$roleIds != null) : !this$roleIds.equals(other$roleIds)) &&
                this.mState == other.mState && this.auto == other.auto;
    }

    protected boolean canEqual(Object other) {
        return other instanceof SetOpenAppAuthRequest;
    }

    @Override
    public int hashCode() {
        // Strings fold in as result*59 + hashCode, with 43 when null; for example a null openType
        // and null mEId give (1*59+43)*59+43 = 6061 after two fields.
        int result = 1;
        Object $openType = this.openType;
        result = result * 59 + (($openType == null) ? 43 : $openType.hashCode());
        Object $mEId = this.mEId;
        result = result * 59 + (($mEId == null) ? 43 : $mEId.hashCode());
        Object $mAppId = this.mAppId;
        result = result * 59 + (($mAppId == null) ? 43 : $mAppId.hashCode());
        Object $orgIds = this.orgIds;
        result = result * 59 + (($orgIds == null) ? 43 : $orgIds.hashCode());
        Object $personIds = this.personIds;
        result = result * 59 + (($personIds == null) ? 43 : $personIds.hashCode());
        Object $roleIds = this.roleIds;
        result = result * 59 + (($roleIds == null) ? 43 : $roleIds.hashCode());
        // The ints are added as their raw values; int overflow just wraps, which keeps the hash
        // consistent for equal objects.
        result = result * 59 + this.mState;
        return result * 59 + this.auto;
    }
}
