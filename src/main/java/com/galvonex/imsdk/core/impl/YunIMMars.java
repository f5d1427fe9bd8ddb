/*
 * Connects the IM core to a Mars long-link session through the shared MarsServiceProxy singleton.
 * initService calls init, which gives the proxy the context and a default account, registers
 * authListener for pushes and registers sessionListener for session events. login then opens a
 * session. A lock and a volatile state field make repeat calls return early while a session is
 * connecting or connected. Session callbacks set that state and pass connect, disconnect and
 * timeout events to the ConnectionListener, while auth results reach the MessageListener as JSON.
 * The API objects are created on first request and reused.
 */
package com.galvonex.imsdk.core.impl;

import android.content.Context;
import android.os.RemoteException;

import com.tencent.mars.app.AppLogic;
import com.galvonex.imsdk.ConnectionListener;
import com.galvonex.imsdk.MessageListener;
import com.galvonex.imsdk.adapter.channel.LongLinkChannel;
import com.galvonex.imsdk.api.FileApi;
import com.galvonex.imsdk.api.GroupApi;
import com.galvonex.imsdk.api.MessageApi;
import com.galvonex.imsdk.api.UserApi;
import com.galvonex.imsdk.api.mars.MarsFileApi;
import com.galvonex.imsdk.api.mars.MarsGroupApi;
import com.galvonex.imsdk.api.mars.MarsMessageApi;
import com.galvonex.imsdk.api.mars.MarsUserApi;
import com.galvonex.imsdk.core.ImCoreConfig;
import com.galvonex.imsdk.core.SessionConfig;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.remote.PushListener;
import com.galvonex.imsdk.mars.remote.SessionListener;
import com.galvonex.imsdk.mars.service.ClientInfo;
import com.galvonex.imsdk.service.StatusListener;
import com.galvonex.log.Logger2;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class YunIMMars extends ImCoreConfig {
    /**
     * Built once when the class loads, so every instance gives the proxy this same account in
     * init; its id comes from a Random seeded with the current time in whole seconds.
     */
    private static AppLogic.AccountInfo defaultAccountInfo = new AppLogic.AccountInfo(new Random(System.currentTimeMillis() / 1000).nextInt(), "anonymous");
    /**
     * Lock held by login, logout, restart and releaseSession so their check-and-change of
     * connectState and their proxy calls do not interleave.
     */
    private final Object object = new Object();
    /**
     * Volatile because sessionListener writes it without taking the lock, and login must see those
     * writes when it checks the state.
     */
    private volatile ConnectType connectState = ConnectType.Disonnected;
    private MarsServiceProxy marsProxy = MarsServiceProxy.getInstance();
    private MessageListener messageListener;
    private ConnectionListener connectionListener = null;
    private final LongLinkChannel syncChannel = new LongLinkChannel();

    /**
     * Passes a push to messageListener only when a listener is set and its canHandle accepts the
     * push's "cmd" value. Exceptions are caught here, so a failing listener never reaches the
     * caller. dispatchAuth also calls this listener directly.
     */
    private PushListener authListener = new PushListener() {
        @Override
        public void onPush(JSONObject obj) {
            try {
                if (messageListener == null) {
                    return;
                }
                if (obj == null) {
                    return;
                }
                String cmd = obj.optString("cmd");
                if (messageListener.canHandle(cmd)) {
                    messageListener.onReceive(cmd, obj.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private SessionListener sessionListener = new SessionListener() {
        @Override
        public int onOpenSession(int errorCode, String body) {
            // Any nonzero code counts as a failed open and leaves the state Disonnected, so a
            // later login will try again.
            if (errorCode == 0) {
                connectState = ConnectType.Connected;
                if (connectionListener != null)
                    try {
                        connectionListener.onConnected();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
            } else {
                connectState = ConnectType.Disonnected;
                if (errorCode == 2) { // auth error
                    // The auth result goes to messageListener before connectionListener hears of
                    // the disconnect.
                    dispatchAuth(body);
                }
                if (connectionListener != null) {
                    try {
                        connectionListener.onDisconnected();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            return 0;
        }

        @Override
        public void onTimeout(int type, int timeoutSecond) {
            // The type and timeout seconds from the session layer are passed to onTaskEnd
            // unchanged.
            if (connectionListener != null) {
                try {
                    connectionListener.onTaskEnd(type, timeoutSecond);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void setForeground(boolean isForeground) {
        if (marsProxy != null) {
            marsProxy.setForeground(isForeground);
        }
    }

    enum ConnectType {
        Connecting,
        Connected,
        Disonnected
    }

    @Override
    public void prepareSession(SessionConfig config) {

    }

    @Override
    public void initService(Context context, ClientInfo marsInfo) {
        init(context);
        marsProxy.setClientInfo(marsInfo);
    }

    @Override
    public void login(SessionConfig config) {
        Logger2.writeToChannel("yzj-im", "YunIMMars login, method start");
        synchronized (object) {
            // Connecting counts as well, so a second login made before onOpenSession reports back
            // does not open another session.
            if (connectState == ConnectType.Connected || connectState == ConnectType.Connecting) {
                Logger2.writeToChannel("yzj-im", "YunIMMars login, connType is " + (connectState == null ? "" : connectState.name()) + ", do nothing, return");
                return;
            }
            Logger2.writeToChannel("yzj-im", "YunIMMars login, do open session, set connType to connecting");
            String url = config.getHost() + "/";
            serverUrl = url;
            // The state stays Connecting until sessionListener.onOpenSession sets it to Connected
            // or Disonnected.
            connectState = ConnectType.Connecting;
            marsProxy.setClientInfo(config.getMarsInfo());
            marsProxy.setSessionConfig(config);
            marsProxy.openSession();
        }
    }

    /**
     * Clears the proxy's client info and session config, so the next session must come from login,
     * which sets both again.
     */
    public void logout() {
        synchronized (object) {
            connectState = ConnectType.Disonnected;
            marsProxy.closeSession();
            marsProxy.setClientInfo(null);
            marsProxy.setSessionConfig(null);
        }
    }

    /**
     * Must run before login, because the session and push listeners that update connectState are
     * registered only here.
     */
    public void init(Context context) {
        marsProxy.setContext(context);
        marsProxy.accountInfo = defaultAccountInfo;
        this.context = context;
        marsProxy.addPushListener(3, authListener);
        marsProxy.setSessionListener(sessionListener);
    }

    @Override
    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    @Override
    public void logoutIfNeeded(boolean pushEnabled) {
        // When pushEnabled is false, the session is left open.
        if (pushEnabled) {
            logout();
        }
    }

    @Override
    public void setDebugMode(boolean isDebug) {

    }

    @Override
    public UserApi getUserApi() {
        // Unlike the other APIs, this one is built without a reference to this core.
        if (userApi == null) {
            userApi = new MarsUserApi();
        }

        return userApi;
    }

    @Override
    public MessageApi getMessageApi() {
        if (messageApi == null) {
            messageApi = new MarsMessageApi(this);
        }
        return messageApi;
    }

    @Override
    public void setMessageListener(MessageListener listener) {
        this.messageListener = listener;
    }

    @Override
    public void cancelAll() {

    }

    @Override
    public FileApi getFileApi() {
        if (fileApi == null) {
            fileApi = new MarsFileApi(this);
        }
        return fileApi;
    }

    @Override
    public GroupApi getGroupApi() {
        if (groupApi == null) {
            groupApi = new MarsGroupApi(this);
        }
        return groupApi;
    }

    @Override
    public void setStatusCallback(final StatusListener listener) {
        marsProxy.setStatusListener(listener);
    }

    /**
     * Turns a failed-auth body into an "auth" push. If the body is valid JSON, its fields are kept
     * and "cmd" is set to "auth". If it cannot be parsed, the result is
     * {"success":false,"errorCode":2,"cmd":"auth"}.
     */
    private void dispatchAuth(String body) {
        JSONObject data;
        try {
            data = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            data = new JSONObject();
            try {
                data.put("success", false);
                data.put("errorCode", 2);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        try {
            data.put("cmd", "auth");
            authListener.onPush(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public LongLinkChannel getSyncChannel() {
        // One channel is created per instance and returned on every call.
        return syncChannel;
    }

    /**
     * Closes the session and opens it again with the client info and session config the proxy
     * keeps.
     */
    public void restart() {
        synchronized (object) {
            marsProxy.releaseSession();
            connectState = ConnectType.Connecting;
            // When openSession reports failure, the state goes back to Disonnected at once. Left
            // at Connecting, it would make every later login return early.
            if (!marsProxy.openSession()) {
                connectState = ConnectType.Disonnected;
            }
        }
    }

    /**
     * Unlike logout, this keeps the proxy's client info and session config, so restart can reopen
     * with them.
     */
    public void releaseSession() {
        synchronized (object) {
            marsProxy.releaseSession();
            connectState = ConnectType.Disonnected;
        }
    }

}
