/* Stand-in for Tencent iLive/TIM (the audio-video room engine and its messaging; a host with
 * native code, not served): one member in this process. Logging in, entering, leaving and the
 * device switches succeed and are remembered; messages are sent to nobody; no video is rendered. */
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.listener.ILiveEventHandler;

public class ILiveLoginManager {
    private static final ILiveLoginManager INSTANCE = new ILiveLoginManager();
    private String userId;
    private String userSig;

    public static ILiveLoginManager getInstance() {
        return INSTANCE;
    }

    public void iLiveLogin(String id, String sig, String config, ILiveCallBack callBack) {
        if (id == null || id.isEmpty()) {
            if (callBack != null) {
                callBack.onError("ILiveSDK", 8001, "empty user id");
            }
            return;
        }
        userId = id;
        userSig = sig;
        for (ILiveEventHandler handler : ILiveSDK.getInstance().getEventHandlers()) {
            handler.onLoginSuccess(id);
        }
        if (callBack != null) {
            callBack.onSuccess(null);
        }
    }

    public void iLiveLogout() {
        iLiveLogout(null);
    }

    public void iLiveLogout(ILiveCallBack callBack) {
        String old = userId;
        userId = null;
        userSig = null;
        if (old != null) {
            for (ILiveEventHandler handler : ILiveSDK.getInstance().getEventHandlers()) {
                handler.onLogoutSuccess(old);
            }
        }
        if (callBack != null) {
            callBack.onSuccess(null);
        }
    }

    public boolean isLogin() {
        return userId != null;
    }

    public String getMyUserId() {
        return userId;
    }

    public String getLoginUserSig() {
        return userSig;
    }
}
