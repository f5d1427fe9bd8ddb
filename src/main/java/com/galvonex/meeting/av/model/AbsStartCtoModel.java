/*
 * Gson model of the server's reply when a meeting is started or joined. It carries the provider
 * room, the user credentials, feedback attributes and the SDK app id. MeetingRequestCallback
 * stamps requestTime when the reply arrives. getRealDuration then adds the time elapsed since that
 * stamp to the server's duration, so a running meeting's length stays current without another
 * request.
 */
package com.galvonex.meeting.av.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * 返回给Client端的数据模型.
 */
public class AbsStartCtoModel implements IProguardKeeper, Serializable {

    /**
     * Compared against providerUsrId in isCreator.
     */
    @SerializedName("creatorUid")
    private String creatorUid;

    /**
     * 腾讯聚合云服务中的房间ID,会议ID
     */
    @SerializedName("providerRoomId")
    private String providerRoomId;
    /**
     * 腾讯聚合云服务中的用户ID
     */
    @SerializedName("providerUsrId")
    private String providerUsrId;
    /**
     * 腾讯聚合云服务中的usersig，用于进入房间鉴权
     */
    @SerializedName("providerUsrToken")
    private String providerUsrToken;
    /**
     * 圈子ID
     */
    @SerializedName("yzjRoomId")
    private String yzjRoomId;
    /**
     * 被邀请人yzjId
     */
    @SerializedName("invitationId")
    private String invitationId;
    /**
     * 对应request请求时的时间戳
     */
    @SerializedName("requestTime")
    private long requestTime;
    /**
     * 持续时间,毫秒
     */
    @SerializedName("duration")
    private long duration;

    /**
     * 建议的提醒升级
     */
    @SerializedName("upgradeRemind")
    private boolean upgradeRemind;

    /**
     * 反馈属性
     */
    @SerializedName("feedBackAttrs")
    private FeedBackAttrsBean feedBackAttrs;

    /**
     * 腾讯聚合云的appId
     */
    @SerializedName("providerSDKAttrs")
    private ProviderSDKAttrsBean providerSDKAttrs;

    /**
     * TextUtils.equals is also true when both ids are null, so a reply missing both fields counts
     * as creator.
     */
    public boolean isCreator() {
        return TextUtils.equals(providerUsrId, creatorUid);
    }

    public String getProviderRoomId() {
        return providerRoomId;
    }

    public String getCreatorUid() {
        return creatorUid;
    }

    public String getProviderUsrId() {
        return providerUsrId;
    }

    public String getProviderUsrToken() {
        return providerUsrToken;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public String getYzjRoomId() {
        return yzjRoomId;
    }

    public void setRequestTime(long current) {
        requestTime = current;
    }

    /**
     * If no time was set, the value stays 0 from deserialization, and the first call stamps the
     * current time. Elapsed time is then measured from that first call.
     */
    public long getRequestTime() {
        if (requestTime == 0) {
            requestTime = System.currentTimeMillis();
        }
        return requestTime;
    }

    public boolean isUpgradeRemind() {
        return upgradeRemind;
    }

    /**
     * Example: a server duration of 60000 with a request stamped 5000 ms ago gives 65000.
     */
    public long getRealDuration() {
        long now = System.currentTimeMillis();
        long interval = now - getRequestTime();
        return duration + interval;
    }

    public FeedBackAttrsBean getFeedBackAttrs() {
        return feedBackAttrs;
    }

    public ProviderSDKAttrsBean getProviderSDKAttrs() {
        return providerSDKAttrs;
    }

    /**
     * Ids and the user token are left out of the string.
     */
    @Override
    public String toString() {
        return "AbsStartCtoModel{" +
                "requestTime=" + requestTime +
                ", duration=" + duration +
                ", upgradeRemind=" + upgradeRemind +
                ", providerSDKAttrs=" + providerSDKAttrs +
                '}';
    }

    /**
     * Feedback app id, title and url from the reply; each is null when the server omits it.
     */
    public static class FeedBackAttrsBean implements IProguardKeeper, Serializable {
        @SerializedName("feedBackAppId")
        private String feedBackAppId;
        @SerializedName("feedBackTitle")
        private String feedBackTitle;
        @SerializedName("feedBackUrl")
        private String feedBackUrl;

        public String getFeedBackAppId() {
            return feedBackAppId;
        }

        public String getFeedBackTitle() {
            return feedBackTitle;
        }

        public String getFeedBackUrl() {
            return feedBackUrl;
        }
    }


    /**
     * Holds the provider SDK app id; sdkAppId is 0 when absent, since it is a primitive int.
     */
    public static class ProviderSDKAttrsBean implements IProguardKeeper, Serializable {
        @SerializedName("sdkAppId")
        private int sdkAppId;

        public int getSdkAppId() {
            return sdkAppId;
        }

        @Override
        public String toString() {
            return "ProviderSDKAttrsBean{" +
                    "sdkAppId=" + sdkAppId +
                    '}';
        }
    }
}
