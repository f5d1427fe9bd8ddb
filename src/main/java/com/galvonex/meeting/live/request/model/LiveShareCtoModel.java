/*
 * Describes one share target for a live room as sent by the server. It carries the channel type
 * constant (0 to 6), the icon and label shown, the title, description and image to share, and the
 * room id. For mini-program shares it also carries the program id, page url and path. Callers can
 * override the type, title, content and room id before sharing. Two getters fall back to local
 * values when the server leaves their field empty. The app name falls back to a localized
 * live-meeting label, and the creator photo falls back to the current user's photo.
 */
package com.galvonex.meeting.live.request.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.ImageSizeUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.live.LiveResources;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * Description：直播分享model
 */
public class LiveShareCtoModel implements IProguardKeeper, Serializable {
    /**
     * 微信小程序分享
     */
    public static final int APP = 0;
    /**
     * 微信好友分享
     */
    public static final int WECHAT = 1;
    /**
     * 微信朋友圈分享
     */
    public static final int WECHAT_MOMENT = 2;
    /**
     * QQ分享
     */
    public static final int QQ = 3;
    /**
     * 微博分享
     */
    public static final int WEIBO = 4;
    /**
     * 复制链接
     */
    public static final int COPY = 5;
    /**
     * 会议圈分享
     */
    public static final int FEED = 6;

    /***********************公共属性*******************/

    /**
     * 分享类型
     * {@link #APP} 微信小程序分享
     * {@link #WECHAT} 微信好友分享
     * {@link #WECHAT_MOMENT} 微信朋友圈分享
     * {@link #WEIBO} 微博分享
     * {@link #QQ} QQ分享
     * {@link #COPY} 粘贴
     */
    @SerializedName("type")
    private int type;

    /**
     * 分享图标
     */
    @SerializedName("icon")
    private String icon;

    /**
     * 图标描述（图标下文案）
     */
    @SerializedName("iconName")
    private String iconName;

    /**
     * 会议标题
     */
    @SerializedName("title")
    private String title;

    /**
     * 会议描述
     */
    @SerializedName("content")
    private String content;

    /**
     * 会议创建者头像
     */
    @SerializedName("creatorPhotoUrl")
    private String creatorPhotoUrl;

    /**
     * 分享图片
     */
    @SerializedName("imgUrl")
    private String imgUrl;

    /**
     * 直播间id
     */
    @SerializedName("yzjRoomId")
    private String yzjRoomId;

    /**
     * 应用名称
     */
    @SerializedName("appName")
    private String appName;

    /*****************小程序分享******************/
    /**
     * 微信小程序type
     */
    @SerializedName("miniWeChatType")
    private int miniWeChatType;

    /**
     * 微信小程序id
     */
    @SerializedName("userName")
    private String userName;

    /**
     * 链接地址
     */
    @SerializedName("webPageUrl")
    private String webPageUrl;

    /**
     * 分享小程序path
     */
    @SerializedName("path")
    private String path;

    /**
     * Overrides the channel sent by the server; nothing checks that the value is one of the
     * constants 0 to 6.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconName() {
        return iconName;
    }

    public int getMiniWeChatType() {
        return miniWeChatType;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    /**
     * Returns the value stored under the "userName" key, which the field documents as the
     * mini-program id rather than a person's name.
     */
    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }

    /**
     * Replaces the server title for this share only; getTitle returns whatever was set last.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Like setTitle, this overrides the server value in place, with no check for null or empty
     * text.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Stored as given, so a room id set here wins over any value that came from deserialization.
     */
    public void setYzjRoomId(String yzjRoomId) {
        this.yzjRoomId = yzjRoomId;
    }

    public String getYzjRoomId() {
        return yzjRoomId;
    }

    public String getAppName() {
        // isEmpty covers both null and "". Either case falls back to the localized live-meeting
        // label, which is looked up on every call and never stored.
        if (TextUtils.isEmpty(appName)) {
            return ResourceUtils.getString(LiveResources.LiveStrings.meeting_live);
        }
        return appName;
    }

    public String getCreatorPhotoUrl() {
        if (TextUtils.isEmpty(creatorPhotoUrl)) {
            // Same fallback pattern: an empty server value is replaced by the current user's photo
            // URL after the image-size adjustment. The result is recomputed on each call, so it
            // follows whoever is logged in at that moment.
            return ImageSizeUtils.adjustImageSize(Me.get().photoUrl);
        }
        return creatorPhotoUrl;
    }

}
