/*
 * Holds a single shared push connection, made through a WebSocketConnector, and relays its events.
 * connect proceeds only when ConnectionState allows it and no attempt is running. It then marks
 * the state as connecting and hands callbacks to the connector; on success these reset the retry
 * count and start the ping and command-check alarms through PushManager2. Incoming text goes to
 * handleMessage, which caches it, cancels the pong timeout for a pong, and otherwise fans it out
 * to the registered MessageListeners. A closed link, or a send attempted while disconnected, leads
 * to retryConnect, which schedules a delayed reconnect alarm. Link state is shared through
 * ConnectionState and the connectRunning flag.
 */
package com.galvonex.imsdk.push;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.galvonex.imsdk.MessageListener;
import com.galvonex.imsdk.ConnectionListener;
import com.galvonex.imsdk.service.IMServiceProxy;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class PushClient {

    private static PushClient instance;

    /**
     * Receives connect, disconnect and retry events. A RemoteException from any call on it is only
     * printed, and the state updates that follow still run.
     */
    private ConnectionListener remoteListener;

    private PushClient() {

    }

    /**
     * Creates the single instance on first call, locking only while it is still null.
     */
    public static PushClient getInstance() {
        if (instance == null) {
            synchronized (PushClient.class) {
                if (instance == null) {
                    instance = new PushClient();
                }
            }
        }
        return instance;
    }

    public void setRemoteListener(ConnectionListener listener) {
        this.remoteListener = listener;
    }

    private String openToken;
    private Context context;

    public String getOpenToken() {
        return openToken;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    /**
     * Prefers IMServiceProxy.appContext when it is set. The PushManager2 alarm helpers that use
     * this return early when it is null.
     */
    public Context getContext() {
        if (IMServiceProxy.appContext != null) {
            return IMServiceProxy.appContext;
        }
        return context;
    }

    private boolean isDebug;

    /**
     * Gates all PushManager2 logging: when it is false, log and logDebug print nothing.
     */
    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void connect() {
        PushManager2.log("WebSocketManager", "startConnect isConnectUnable = " + ConnectionState.isConnectUnable() + " and isOpen = " + ConnectionState.isConnected() + " or isConnecting = " + ConnectionState.isConnecting() + " and ifConnectRunning = " + connectRunning.get());
        // While connecting is barred, pending ping and reconnect alarms are dropped, so neither
        // can start anything on this link.
        if (ConnectionState.isConnectUnable()) {
            PushManager2.cancelPing();
            PushManager2.cancelConnectDelay();
            return;
        }
        if (ConnectionState.isConnected() || ConnectionState.isConnecting() || connectRunning.get()) {
            // 如果已经打开或者正在连接中，则不需要重新连接
            return;
        }
        // The flag and the connecting state are both set before transport.connect, so a second
        // call made while this attempt is pending returns at the check above.
        connectRunning.set(true);
        ConnectionState.setConnecting();
        PushManager2.log("WebSocketManager", "startConnect ifConnectRunning === " + connectRunning.get());
        transport.connect(new ConnectListener() {
            @Override
            public void onSuccess() {
                connectRunning.set(false);
                ConnectionState.setConnected();
                PushManager2.log("WebSocketManager", "===== conn success == ifConnectRunning === " + connectRunning.get());
                // Clearing the retry count makes the next failure start again at the shortest
                // delay in getRetryDelay.
                ConnectionState.resetRetryCount();
                // Starts the ping alarm; each ping then schedules the next one while the link
                // stays up.
                PushManager2.schedulePing();

                if (remoteListener != null) {
                    try {
                        remoteListener.onConnected();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                // Starts the 30 s command-check alarm after the listener has been told.
                PushManager2.scheduleCheckCmd();
            }

            @Override
            public void onMessage(String text) {
                handleMessage(text);
            }

            @Override
            public void onFailure(String msg) {
                // Unlike onClosed, a failed attempt does not call retryConnect here; it only
                // notifies the listener and marks the link disconnected.
                if (remoteListener != null) {
                    try {
                        remoteListener.onDisconnected();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                connectRunning.set(false);
                ConnectionState.setDisconnected();
                PushManager2.log("WebSocketManager", "onFailed ifConnectRunning == " + connectRunning.get());
            }

            @Override
            public void onClosed(String msg) {
                if (remoteListener != null) {
                    try {
                        remoteListener.onDisconnected();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                connectRunning.set(false);
                ConnectionState.setDisconnected();
                PushManager2.log("WebSocketManager", "onClose ifConnectRunning == " + connectRunning.get());
                // A closed link schedules a delayed reconnect through retryConnect.
                retryConnect();
            }
        });
    }

    public void sendMessage(String message) {
        // Sends without checking the state; trySendMsg is the checked path.
        transport.sendMessage(message);
    }

    public void trySendMsg(String msg) {
        // Empty or null text is dropped without any state change.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        PushManager2.log("WebSocketManager", "trySendMsg == " + msg);
        if (ConnectionState.isConnectUnable()) {
            PushManager2.log("WebSocketManager", "trySendMsg =不可连接执行断开= ");
            // Sending while connecting is barred tears the link down fully, the same as a user
            // logout.
            PushManager2.onUserLogout();
            return;
        }

        if (ConnectionState.isConnected()) {
            sendMessage(msg);
        } else {
            // The message is not kept while the link is down; only a reconnect is scheduled, and
            // the caller has to send again later.
            retryConnect();
        }
    }

    /**
     * The listener hears the retry count as it was before this attempt is counted. When connecting
     * is barred, only the listener is told and no alarm is set. Otherwise the ping alarm is
     * dropped, the count is raised, and a reconnect alarm is set with a delay from getRetryDelay.
     */
    private void retryConnect() {
        if (remoteListener != null) {
            try {
                remoteListener.onRetry(ConnectionState.getRetryCount());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        PushManager2.log("WebSocketManager", "PushBaseTask retryConnect : PushStatus.isConnectUnable == " + ConnectionState.isConnectUnable());
        //如果连接不可达，则暂时不进行重试
        if (!ConnectionState.isConnectUnable()) {
            PushManager2.cancelPing();
            ConnectionState.incrementRetryCount();
            if (getContext() == null) {
                return;
            }
            PushManager2.scheduleConnectDelay(getContext());
        }
    }

    public void close() {
        // Clears the running flag and the state before closing the transport, so a later connect
        // call is not blocked by them.
        connectRunning.set(false);
        PushManager2.log("WebSocketManager", "close ifConnectRunning == " + connectRunning.get());
        ConnectionState.setDisconnected();
        // 关闭连接
        transport.close();
    }

    /**
     * Set only inside connect; cleared by every connect callback except onMessage, and by close.
     */
    private AtomicBoolean connectRunning = new AtomicBoolean(false);

    /**
     * The only transport: connect, sendMessage and close all go through it.
     */
    private PushConnector transport = new WebSocketConnector();

    public void handleMessage(String data) {
        try {
            // Parsing comes first, so text that is not a JSON object throws. It is only logged,
            // and it is neither cached nor delivered.
            JSONObject command = new JSONObject(data);
            //缓存命令
            PushManager2.cacheCommand(data);
            String cmd = command.optString("cmd");
            // A missing cmd reads as the empty string, which is cached and offered to listeners
            // like any other value.
            if (TextUtils.equals(cmd, "pong")) {
                PushManager2.cancelPong();
            } else {
                // Iterating over a copy lets the loop remove dead listeners from the real set
                // without disturbing the iteration.
                Set<MessageListener> listenerSet = new HashSet<>();
                listenerSet.addAll(listeners);

                for (MessageListener listener : listenerSet) {
                    try {
                        if (listener.canHandle(cmd)) {
                            listener.onReceive(cmd, data);
                        }
                    } catch (DeadObjectException e) {
                        e.printStackTrace();
                        listeners.remove(listener);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            PushManager2.log("WebSocketManager", "handleMessage error !" + e.getMessage());
        }
    }

    /**
     * A HashSet, so adding an equal listener again has no effect and it receives each message
     * once.
     */
    private Set<MessageListener> listeners = new HashSet<>();

    public void addListener(MessageListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(MessageListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }
}
