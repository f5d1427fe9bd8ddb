/*
 * Serializable description of a call room: identity, status and privacy codes, creator and host,
 * timing, SDK and token settings, screen sizes, a push address and a signature. Most fields can
 * only be read through getters; only hostUserId, mode and sign have setters. The nested beans
 * carry the SDK, user and screen details.
 */
package com.oppo.video.entity;

import com.galvonex.request.IProguardKeeper;
import com.zennoria.meeting.app.request.InnerMeetingCtoModel;

import java.io.Serializable;

public class CallRoomInfo implements IProguardKeeper, Serializable {
    private String id;
    private int status;
    private int privacy;
    private int meetingType;
    private String creatorUserId;
    private String hostUserId;
    private long createTime;
    private int mode;
    /**
     * sdkParams is typed as Object, so callers must cast it to whatever shape they expect.
     */
    private Object sdkParams;
    private long duration;
    private String pushUrl; //推流地址


    /***********与InnerMeetingCtoModel保持一致的属性**********/
    private InnerMeetingCtoModel.UserInfoBean userInfo;
    /**
     * These fields, like userInfo above, use the nested types of InnerMeetingCtoModel, not the
     * same-named nested classes declared below. The two sets of bean types are distinct and cannot
     * be assigned to each other.
     */
    private InnerMeetingCtoModel.LargeScreenBean largeScreen;
    private InnerMeetingCtoModel.SmallScreenBean smallScreen;
    private boolean upgradeRemind;
    private InnerMeetingCtoModel.SdkBean sdk;
    private InnerMeetingCtoModel.SdkTokenBean sdkToken;
    private String shortHandInfoUrl;
    private boolean shortHandSwitch;

    /**
     * 签名
     */
    private String sign;

    public String getId() {
        return id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreatorUserId() {
        return creatorUserId;
    }

    /**
     * hostUserId can be reassigned after creation, unlike creatorUserId, which has only a getter.
     */
    public void setHostUserId(String hostUserId) {
        this.hostUserId = hostUserId;
    }

    public String getHostUserId() {
        return hostUserId;
    }

    public int getStatus() {
        return status;
    }

    public int getPrivacy() {
        return privacy;
    }

    public int getMeetingType() {
        return meetingType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public long getDuration() {
        return duration;
    }

    public InnerMeetingCtoModel.LargeScreenBean getLargeScreen() {
        return largeScreen;
    }

    public InnerMeetingCtoModel.SmallScreenBean getSmallScreen() {
        return smallScreen;
    }

    public boolean isUpgradeRemind() {
        return upgradeRemind;
    }

    public InnerMeetingCtoModel.UserInfoBean getUserInfo() {
        return userInfo;
    }

    public InnerMeetingCtoModel.SdkBean getSdk() {
        return sdk;
    }

    public InnerMeetingCtoModel.SdkTokenBean getSdkToken() {
        return sdkToken;
    }

    public boolean isShortHandSwitch() {
        return shortHandSwitch;
    }

    public String getShortHandInfoUrl() {
        return shortHandInfoUrl;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * title has package-private access and no accessor, so only classes in this package can read
     * or set it directly.
     */
    String title;

    public Object getSdkParams() {
        return sdkParams;
    }

    /**
     * Each nested bean implements Serializable on its own, so an instance can be written out
     * independently of CallRoomInfo.
     */
    public static class SdkTokenBean implements IProguardKeeper, Serializable {

        private String value;

        public String getValue() {
            return value;
        }
    }

    /**
     * Carries the provider type, the provider-side room id, the app id and a rate; none of them
     * has a setter here.
     */
    public static class SdkBean implements IProguardKeeper, Serializable {

        private int providerType;
        private long rate;
        private String providerRoomId;
        private String appId;

        public int getProviderType() {
            return providerType;
        }

        public String getProviderRoomId() {
            return providerRoomId;
        }

        public String getAppId() {
            return appId;
        }

        public long getRate() {
            return rate;
        }
    }

    /**
     * uid and userId are kept as separate strings. photoUrl and department are the only user
     * fields with setters.
     */
    public static class UserInfoBean implements IProguardKeeper, Serializable {

        private int userType;
        private String uid;
        private String name;
        private String photoUrl;
        private String userId;
        private String department;

        public String getUserId() {
            return userId;
        }

        public String getUid() {
            return uid;
        }

        public int getUserType() {
            return userType;
        }

        public String getName() {
            return name;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }
    }

    /**
     * Width and height are plain ints with no unit stated here. LargeScreenBean below has the same
     * shape but is a different type.
     */
    public static class SmallScreenBean implements IProguardKeeper, Serializable {

        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class LargeScreenBean implements IProguardKeeper, Serializable {

        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
