/* Stand-in for the Agora voice SDK (RTC engine and signalling; a meeting engine host with native
 * code, not served): one client in this process. Signalling answers this client alone (login,
 * joining a channel it is the only member of, channel attributes and messages coming back to it);
 * the voice engine holds its switches and has no audio device. */
package io.agora;

public class NativeAgoraAPI {

    /** Callbacks with empty bodies; callers override the ones they need. */
    public static class CallBack implements IAgoraAPI.ICallBack {
        public void onLoginSuccess(int uid, int fd) {
        }

        public void onLoginFailed(int err) {
        }

        public void onLogout(int err) {
        }

        public void onReconnecting(int nretry) {
        }

        public void onReconnected(int fd) {
        }

        public void onMessageSendSuccess(String msgID) {
        }

        public void onMessageSendError(String msgID, int err) {
        }

        public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
        }

        public void onLog(String txt) {
        }

        public void onChannelJoined(String channelID) {
        }

        public void onChannelJoinFailed(String channelID, int err) {
        }

        public void onChannelLeaved(String channelID, int err) {
        }

        public void onChannelUserJoined(String account, int uid) {
        }

        public void onChannelUserLeaved(String account, int uid) {
        }

        public void onChannelUserList(String[] accounts, int[] uids) {
        }

        public void onChannelAttrUpdated(String channelID, String name, String value, String action) {
        }
    }
}
