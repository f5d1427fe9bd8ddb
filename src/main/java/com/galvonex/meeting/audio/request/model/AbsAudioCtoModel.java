/*
 * Holds the voice service login data from a server reply. Gson fills the account, token and appId
 * from the JSON keys named in the annotations, and the class offers getters only, no setters.
 */
package com.galvonex.meeting.audio.request.model;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * 语音会议返回给Client端的数据模型: 语音服务的账号与SDK属性.
 */
public class AbsAudioCtoModel implements IProguardKeeper, Serializable {

    /**
     * 语音服务中的账号与token，用于登录
     */
    @SerializedName("providerAccountAttrs")
    private ProviderAccountAttrsBean providerAccountAttrs;

    /**
     * 语音服务的appId
     */
    @SerializedName("providerSDKAttrs")
    private ProviderSDKAttrsBean providerSDKAttrs;

    /**
     * Null when the reply has no providerAccountAttrs key, since Gson leaves absent fields unset.
     */
    public ProviderAccountAttrsBean getProviderAccountAttrs() {
        return providerAccountAttrs;
    }

    public ProviderSDKAttrsBean getProviderSDKAttrs() {
        return providerSDKAttrs;
    }

    public static class ProviderAccountAttrsBean implements IProguardKeeper, Serializable {
        /**
         * Gson reads the annotated key, so renaming the field does not change the JSON it maps to.
         */
        @SerializedName("account")
        private String account;
        @SerializedName("token")
        private String token;

        public String getAccount() {
            return account;
        }

        public String getToken() {
            return token;
        }
    }

    public static class ProviderSDKAttrsBean implements IProguardKeeper, Serializable {
        @SerializedName("appId")
        private String appId;

        public String getAppId() {
            return appId;
        }
    }
}
