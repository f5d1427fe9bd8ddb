/*
 * Builds the form parameters for a network request that registers this Android device's push
 * token, using values the caller passes in through the setters before the request is sent. setup
 * fixes the action path. getParams reads the fields, plus two notification settings taken from
 * AccountHelper at the moment it is called.
 */
package com.galvonex.account;

import com.melvenix.android.data.prefs.AccountHelper;
import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

public class DeviceTokenRequest extends NetRequest {

    private String openToken;
    private String appClientId;
    private String deviceId;
    /**
     * Initialised to an empty string, so a token that was never set is sent as empty text instead
     * of null.
     */
    private String deviceToken = "";
    private String phoneModel;
    private String deviceTokenType;
    private boolean preferenceBuiltin;

    @Override
    public NameValuePair[] getParams() {
        // Parameters are added in this order. deviceTokenVer is always 1, and the two foreground
        // notice flags are booleans turned into "true" or "false" strings by concatenation.
        return NameValuePair.of("openToken", openToken)
                .add("appClientId", appClientId)
                .add("deviceId", deviceId)
                .add("deviceToken", deviceToken)
                .addBoolean("preferenceBuiltin", preferenceBuiltin)
                .addInt("deviceTokenVer", 1)
               .add("phoneModel", phoneModel)
                .add("isPassThrough", getPassThroughFlag())
                .add("deviceTokenType", deviceTokenType)
                .add("isForegroundNotice", AccountHelper.isNotifyVoice() +"")
                .add("isForegroundVibrate", AccountHelper.isNotifyVibration() + "")
                .toArray();
    }

    @Override
    public void setup() {
        init(1, "/registerAndroidDeviceToken.action");
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public void setAppClientId(String appClientId) {
        this.appClientId = appClientId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setDeviceTokenType(String deviceTokenType) {
        this.deviceTokenType = deviceTokenType;
    }

    public void setPreferenceBuiltin(boolean preferenceBuiltin) {
        this.preferenceBuiltin = preferenceBuiltin;
    }

    /**
     * 通知是否透传
     */
    private String getPassThroughFlag() {
        // Returns a constant, so isPassThrough is sent as "false" on every request whatever the
        // fields hold.
        return "false";
    }
}
