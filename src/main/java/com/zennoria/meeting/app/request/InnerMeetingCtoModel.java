/*
 * Holds the server's description of one meeting: ids, creator and host, status, type, mode,
 * timing, screen sizes, user profile, media provider settings, token, summary link and signature.
 * The class is abstract, so instances exist only through a subclass, which derives checks from
 * these raw values. Nested beans group the screen dimensions, the user profile, the provider
 * settings and the token, and each of them implements the same two interfaces as the outer class.
 * Most fields have only getters, and no constructor here sets them, so within these classes they
 * are only read. The few setters let callers overwrite host, mode, signature, timestamp and parts
 * of the user info.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * 会议详细信息
 */
public abstract class InnerMeetingCtoModel implements IProguardKeeper, Serializable {
    /**
     * The subclass compares this with its locally derived start time to get the clock offset
     * between device and server.
     */
    private long createTime;
    private String creatorUserId;
    private String hostUserId;
    private String id;
    private int status;
    private int privacy;//隐私设置
    private int meetingType;//视频会议 / 视频直播 / 语音会议 / 电话会议
    private int mode;//自动会议0，主持人会议1
    /**
     * The subclass subtracts this from its request time, taken from System.currentTimeMillis, so
     * it has to be in milliseconds for that arithmetic to hold.
     */
    private long duration;
    private LargeScreenBean largeScreen;
    private SmallScreenBean smallScreen;
    private UserInfoBean userInfo;
    private long timeStamp;
    private boolean upgradeRemind;
    /**
     * MeetingCtoModel.isZoom calls getProviderType() on this bean without a check, so that method
     * needs the bean to be present.
     */
    private SdkBean sdk;
    private SdkTokenBean sdkToken;
    /**
     * Package-private rather than private, so MeetingCtoModel in the same package can read and
     * write it directly and add its null handling.
     */
    String title;
    private boolean shortHandSwitch;
    private String shortHandInfoUrl;//会议总结页面地址
    private String pushUrl;

    private String sign;//服务端下发的签名

    /**
     * Typed as Object so any shape of parameters can be held; a caller has to inspect or cast the
     * value before using it.
     */
    private Object sdkParams;//通用参数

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
     * MeetingCtoModel.isHost and isMyHostMode read the host id each time they are called, so they
     * follow whatever is set here.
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

    /**
     * MeetingCtoModel.isHostMode compares this value with MODE_HOST (1).
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public long getDuration() {
        return duration;
    }

    public LargeScreenBean getLargeScreen() {
        return largeScreen;
    }

    public SmallScreenBean getSmallScreen() {
        return smallScreen;
    }

    public boolean isUpgradeRemind() {
        return upgradeRemind;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public SdkBean getSdk() {
        return sdk;
    }

    public SdkTokenBean getSdkToken() {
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

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Object getSdkParams() {
        return sdkParams;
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

    /**
     * Carries both userId and uid as separate identifiers; only the photo and department can be
     * changed after the bean is filled.
     */
    public static class UserInfoBean implements IProguardKeeper, Serializable {
        private String userId;
        private String uid;
        private int userType;
        private String name;
        private String photoUrl;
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
     * MeetingCtoModel matches providerType against its PROVIDER_TYPE_* constants.
     */
    public static class SdkBean implements IProguardKeeper, Serializable {
        private int providerType;//云的类型，1声网，2zoom
        private String providerRoomId;
        private String appId;
        private long rate;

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
     * Wraps the token in its own object, so a null bean and a bean whose value is null are two
     * different cases for callers.
     */
    public static class SdkTokenBean implements IProguardKeeper, Serializable {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
