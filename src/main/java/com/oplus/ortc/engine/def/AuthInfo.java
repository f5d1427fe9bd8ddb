/*
 * Holds the credentials the engine receives as strings: a token, a timestamp and a sign,
 * optionally with developer and application ids.
 */
package com.oplus.ortc.engine.def;

public class AuthInfo {
    public String mToken = null;
    public String mTimeStamp = null;
    public String mSign = null;
    public String mDeveloperId = null;
    public String mApplicationId = null;

    /**
     * Leaves the developer and application ids null, so their getters return null for objects
     * built this way.
     */
    public AuthInfo(String token, String timeStamp, String sign) {
        mToken = token;
        mTimeStamp = timeStamp;
        mSign = sign;
    }

    public AuthInfo(String token, String timeStamp, String sign,
        String developerId, String applicationId) {
        mToken = token;
        mTimeStamp = timeStamp;
        mSign = sign;
        mDeveloperId = developerId;
        mApplicationId = applicationId;
    }

    public String getToken() {
        return mToken;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public  String getSign() {
        return mSign;
    }

    public String getDeveloperId() {
        return mDeveloperId;
    }

    public String getApplicationId() {
        return mApplicationId;
    }
}
