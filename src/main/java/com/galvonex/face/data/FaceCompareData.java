package com.galvonex.face.data;

import com.galvonex.request.IProguardKeeper;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The server's answer to a face comparison: the token that proves the face was verified.
 */
public class FaceCompareData implements IProguardKeeper, Serializable {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * A missing token becomes an empty string; jsonObject must not be null.
     */
    public static FaceCompareData fromJson(JSONObject jsonObject) {
        FaceCompareData data = new FaceCompareData();
        data.setToken(jsonObject.optString("token"));
        return data;
    }
}
