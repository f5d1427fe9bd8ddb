/* Stand-in for the Agora voice SDK (RTC engine and signalling; a meeting engine host with native
 * code, not served): one client in this process. Signalling answers this client alone (login,
 * joining a channel it is the only member of, channel attributes and messages coming back to it);
 * the voice engine holds its switches and has no audio device. */
package io.agora;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AgoraAPIOnlySignal {
    private static final int NOT_LOGGED_IN = 101;

    private final String appId;
    private IAgoraAPI.ICallBack callBack;
    private final Map<String, Map<String, String>> channelAttrs = new HashMap<>();
    private String account;
    private int uid;
    private boolean started;

    private AgoraAPIOnlySignal(String appId) {
        this.appId = appId;
    }

    public static AgoraAPIOnlySignal getInstance(Context context, String appId) {
        return new AgoraAPIOnlySignal(appId);
    }

    public void callbackSet(IAgoraAPI.ICallBack callBack) {
        this.callBack = callBack;
    }

    public void start() {
        started = true;
    }

    public void destroy() {
        started = false;
        account = null;
        channelAttrs.clear();
    }

    /** The uid of an account is derived from the account, so it stays the same across logins. */
    public void login(String appId, String account, String token, int uid, String deviceId) {
        if (callBack == null) {
            return;
        }
        if (!started || account == null || account.isEmpty()) {
            callBack.onLoginFailed(NOT_LOGGED_IN);
            return;
        }
        this.account = account;
        this.uid = uid != 0 ? uid : (account.hashCode() & 0x7fffffff);
        callBack.onLoginSuccess(this.uid, 1);
    }

    public void logout() {
        account = null;
        if (callBack != null) {
            callBack.onLogout(0);
        }
    }

    public void channelJoin(String channelId) {
        if (callBack == null) {
            return;
        }
        if (account == null) {
            callBack.onChannelJoinFailed(channelId, NOT_LOGGED_IN);
            return;
        }
        callBack.onChannelJoined(channelId);
        callBack.onChannelUserList(new String[]{account}, new int[]{uid});
        Map<String, String> attrs = channelAttrs.get(channelId);
        if (attrs != null) {
            for (Map.Entry<String, String> attr : attrs.entrySet()) {
                callBack.onChannelAttrUpdated(channelId, attr.getKey(), attr.getValue(), "update");
            }
        }
    }

    public void channelLeave(String channelId) {
        if (callBack != null) {
            callBack.onChannelLeaved(channelId, 0);
        }
    }

    public void channelSetAttr(String channelId, String name, String value) {
        Map<String, String> attrs = channelAttrs.get(channelId);
        if (attrs == null) {
            attrs = new HashMap<>();
            channelAttrs.put(channelId, attrs);
        }
        attrs.put(name, value);
        if (callBack != null) {
            callBack.onChannelAttrUpdated(channelId, name, value, "update");
        }
    }

    public void channelDelAttr(String channelId, String name) {
        Map<String, String> attrs = channelAttrs.get(channelId);
        String old = attrs == null ? null : attrs.remove(name);
        if (callBack != null) {
            callBack.onChannelAttrUpdated(channelId, name, old == null ? "" : old, "del");
        }
    }

    public void messageChannelSend(String channelId, String msg, String msgId) {
        if (callBack == null) {
            return;
        }
        if (account == null) {
            callBack.onMessageSendError(msgId, NOT_LOGGED_IN);
            return;
        }
        callBack.onMessageSendSuccess(msgId);
        callBack.onMessageChannelReceive(channelId, account, uid, msg);
    }
}
