/*
 * Carries one chat message, its sender's user info and whether it was sent privately; all three
 * fields are final and set once.
 */
package com.oplus.ortc.engine.def;

import com.oplus.ortc.Logging;

public class ChatMessage {
    public static final String TAG = "ChatMessage";
    public final UserInfo mUserInfo;
    public final String mMessage;
    public final Boolean mIsPrivate;

    public ChatMessage(UserInfo userInfo, String message, boolean isPrivate) {
        mUserInfo = userInfo;
        mMessage = message;
        mIsPrivate = isPrivate;
    }

    public String getMessage() {
        return mMessage;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Reads the name straight from the sender's info; a message built without sender info gives
     * null.
     */
    public String getUserName() {
        if (null == mUserInfo) {
            Logging.w(TAG, "getUserName failed, mUserInfo is null");
            return null;
        }

        return mUserInfo.mUserName;
    }

    public boolean isPrivate() {
        return mIsPrivate;
    }
}
