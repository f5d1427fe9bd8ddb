/*
 * Holds one face-enrollment record, made of a verify state string plus creation and verification
 * times, which is filled from a JSON object and is serializable.
 */
package com.galvonex.face.data;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

import org.json.JSONObject;

public class FaceEnrollData implements IProguardKeeper, Serializable {

    private String verifyState;
    private long createTime;
    private long verifyTime;

    public String getVerifyState() {
        return verifyState;
    }

    public void setVerifyState(String verifyState) {
        this.verifyState = verifyState;
    }

    public long getVerifyTime() {
        return verifyTime;
    }

    public void setVerifyTime(long verifyTime) {
        this.verifyTime = verifyTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Uses optString and optLong, so a missing key gives an empty string or 0 instead of throwing;
     * a null jsonObject would throw NullPointerException.
     */
    public static FaceEnrollData fromJson(JSONObject jsonObject) {
        FaceEnrollData data = new FaceEnrollData();
        data.setVerifyState(jsonObject.optString("verifyState"));
        data.setCreateTime(jsonObject.optLong("createTime"));
        data.setVerifyTime(jsonObject.optLong("verifyTime"));
        return data;
    }

}
