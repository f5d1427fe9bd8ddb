/* Stand-in for the Agora voice SDK (RTC engine and signalling; a meeting engine host with native
 * code, not served): one client in this process. Signalling answers this client alone (login,
 * joining a channel it is the only member of, channel attributes and messages coming back to it);
 * the voice engine holds its switches and has no audio device. */
package io.agora;

public interface IAgoraAPI {

    interface ICallBack {
        void onLoginSuccess(int uid, int fd);

        void onLoginFailed(int err);

        void onLogout(int err);

        void onReconnecting(int nretry);

        void onReconnected(int fd);

        void onMessageSendSuccess(String msgID);

        void onMessageSendError(String msgID, int err);

        void onMessageChannelReceive(String channelID, String account, int uid, String msg);

        void onLog(String txt);

        void onChannelJoined(String channelID);

        void onChannelJoinFailed(String channelID, int err);

        void onChannelLeaved(String channelID, int err);

        void onChannelUserJoined(String account, int uid);

        void onChannelUserLeaved(String account, int uid);

        void onChannelUserList(String[] accounts, int[] uids);

        void onChannelAttrUpdated(String channelID, String name, String value, String action);
    }
}
