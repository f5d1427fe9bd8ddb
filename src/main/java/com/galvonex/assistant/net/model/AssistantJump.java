/*
 * Carries the parameters returned when the assistant hands off to another light app, and lets them
 * pass between components as a Parcelable. All five fields are strings. The private parcel
 * constructor reads them in exactly the order writeToParcel writes them, and CREATOR is how the
 * platform rebuilds instances from a parcel. isShowKeyboard turns the string keyboard flag into a
 * boolean.
 */
package com.galvonex.assistant.net.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvonex.request.IProguardKeeper;

/**
 * 智能助理调用其他轻应用的时候返回的参数
 */
public class AssistantJump implements Parcelable, IProguardKeeper {

    private String lightAppId;/*轻应用的ID*/
    private String showKeyboard;/*是否显示键盘*/
    private String recommendTitle;/*推荐的标题*/
    private String recommendUrl;/*推荐的链接*/
    private String recommendImage;/*推荐的图片*/

    public AssistantJump() {
    }

    public AssistantJump(String lightAppId, String showKeyboard, String recommendTitle, String recommendUrl, String recommendImage) {
        this.lightAppId = lightAppId;
        this.showKeyboard = showKeyboard;
        this.recommendTitle = recommendTitle;
        this.recommendUrl = recommendUrl;
        this.recommendImage = recommendImage;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them. Adding or reordering a
     * field in one place but not the other shifts every later value into the wrong field.
     */
    private AssistantJump(Parcel in) {
        lightAppId = in.readString();
        showKeyboard = in.readString();
        recommendTitle = in.readString();
        recommendUrl = in.readString();
        recommendImage = in.readString();
    }

    public static final Creator<AssistantJump> CREATOR = new Creator<AssistantJump>() {
        @Override
        public AssistantJump createFromParcel(Parcel in) {
            return new AssistantJump(in);
        }

        @Override
        public AssistantJump[] newArray(int size) {
            return new AssistantJump[size];
        }
    };

    /**
     * No field holds a file descriptor, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lightAppId);
        dest.writeString(showKeyboard);
        dest.writeString(recommendTitle);
        dest.writeString(recommendUrl);
        dest.writeString(recommendImage);
    }

    public String getLightAppId() {
        return lightAppId;
    }

    public void setLightAppId(String lightAppId) {
        this.lightAppId = lightAppId;
    }

    public String getShowKeyboard() {
        return showKeyboard;
    }

    public void setShowKeyboard(String showKeyboard) {
        this.showKeyboard = showKeyboard;
    }

    public String getRecommendTitle() {
        return recommendTitle;
    }

    public void setRecommendTitle(String recommendTitle) {
        this.recommendTitle = recommendTitle;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public void setRecommendUrl(String recommendUrl) {
        this.recommendUrl = recommendUrl;
    }

    public String getRecommendImage() {
        return recommendImage;
    }

    public void setRecommendImage(String recommendImage) {
        this.recommendImage = recommendImage;
    }

    /**
     * Only the exact string "1" counts as true. Null, "", "0" or "true" all give false, because
     * TextUtils.equals compares the two strings directly.
     */
    public boolean isShowKeyboard() {
        return TextUtils.equals(showKeyboard, "1") ? true : false;
    }
}
