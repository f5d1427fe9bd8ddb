/* Stand-in for Tencent iLive/TIM (the audio-video room engine and its messaging; a host with
 * native code, not served): one member in this process. Logging in, entering, leaving and the
 * device switches succeed and are remembered; messages are sent to nobody; no video is rendered. */
package com.tencent.ilivesdk.listener;

/** Events of the login and the room; every method does nothing unless overridden. */
public class ILiveEventHandler {
    public void onRoomDisconnected(int errCode, String errMsg, int sdkNewCode, String sdkNewMsg) {
    }

    public void onGroupDisband(int errCode, String msg) {
    }

    public void onForceOffline(String errMsg, String module, int errId, String id) {
    }

    public void onLoginSuccess(String userId) {
    }

    public void onLogoutFailed(String errMsg, String module, int errId, String id) {
    }

    public void onLogoutSuccess(String userId) {
    }
}
