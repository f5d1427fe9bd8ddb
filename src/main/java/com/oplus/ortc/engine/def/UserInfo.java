/*
 * Represents one participant, filled either field by field or from a JSON object through
 * updateUserInfo, which the JSON constructor calls after setting mIsMySelf. Metadata is held as a
 * string rather than a JSONObject; getMetaData parses a new object on each call, and setMetaData
 * serializes one back. The three producing counters are plain ints that resetProducingCount sets
 * to zero together.
 */
package com.oplus.ortc.engine.def;

import android.text.TextUtils;

import com.oplus.ortc.Logging;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable {
    public static final String TAG = "UserInfo";

    /**
     * Default for mRole, and also the fallback when updateUserInfo finds no usable role value.
     */
    public static final int UNKNOWN_ROLE = -1;

    /**
     * Platform flags of the client
     */
    public static class Platform {
        public static final String ANDROID = "android";
        public static final String IOS = "ios";
        public static final String CHROME = "chrome";
        public static final String SAFARI = "safari";
        public static final String FIREFOX = "firefox";
    }

    public static class VideoConnectState {
        /**
         * Plain int codes held in mVideoConnectState, which starts at IDLE; nothing in this class
         * moves it to another state.
         */
        public static final int IDLE = 1;
        public static final int REQUESTING = 2;
        public static final int APPROVED = 3;
    }

    // judgments
    public boolean mIsMySelf = false;
    public boolean mIsActiveSpeaker = false;

    // id of user
    public String mUserId = null;

    // the extend unique id of user
    public String mAppUserId = null;
    // the avatar url of user
    public String mUserAvatar = null;

    // user name / role
    public String mUserName = null;
    // role
    public int mRole = UserInfo.UNKNOWN_ROLE;

    // "android", "ios", or so ...
    public String mPlatform = Platform.ANDROID;
    // the create time in ms
    public long mCreateTime = 0L;

    // the state of video connect
    public int mVideoConnectState = VideoConnectState.IDLE;

    public int mProducingVideoCount = 0;
    public int mProducingScreenCount = 0;

    public int mProducingAudioCount = 0;
    // audio play mute state
    public boolean mAudioPlayMuted = true;

    // meta data, use to store more info
    public String mMetaDataStr = null;

    public UserInfo(JSONObject obj, boolean isSelf) {
        mIsMySelf = isSelf;
        // If obj is null, updateUserInfo logs and returns, so the object keeps the field defaults
        // apart from mIsMySelf.
        updateUserInfo(obj);
    }

    public UserInfo() {}

    public JSONObject getMetaData() {
        // Returns null both when no metadata is stored and, through the catch below, when the
        // stored string is not a valid JSON object, so a caller cannot tell the two cases apart.
        if (TextUtils.isEmpty(mMetaDataStr)) {
            return null;
        }

        JSONObject output = null;
        try {
            output = new JSONObject(mMetaDataStr);
        } catch (JSONException e) {
            Logging.e(TAG, "getMetaData encounter exception", e);
        }

        return output;
    }

    public void resetProducingCount() {
        mProducingAudioCount = 0;
        mProducingVideoCount = 0;
        mProducingScreenCount = 0;
    }

    public void setMetaData(JSONObject metaData) {
        // Passing null clears any stored metadata.
        mMetaDataStr = (metaData == null) ? null : metaData.toString();
    }

    public void updateUserInfo(JSONObject info) {
        if (info == null) {
            Logging.w(TAG, "updateUserInfo abort, info is null");
            return;
        }

        // optString returns an empty string for a missing key, not null. After an update, mUserId,
        // mUserName, mPlatform and mAppUserId can therefore be "", replacing the android platform
        // default. A missing createTime becomes 0, the role is read from the "roler" key, and a
        // missing or non-object "metadata" clears any metadata stored earlier.
        mUserId = info.optString("id");
        mUserName = info.optString("displayName");
        mRole = info.optInt("roler", UserInfo.UNKNOWN_ROLE);
        mPlatform = info.optString("platform");
        mCreateTime = info.optLong("createTime");
        mAppUserId = info.optString("uid");
        setMetaData(info.optJSONObject("metadata"));
    }
}
