package com.galvonex.imsdk.mars.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.mars.app.AppLogic;
import com.tencent.mars.sdt.SdtLogic;
import com.tencent.mars.stn.StnLogic;
import com.galvonex.imsdk.core.ReceivingStatusEvent;
import com.galvonex.imsdk.core.SessionConfig;
import com.galvonex.imsdk.mars.service.ClientInfo;
import com.galvonex.imsdk.mars.service.MarsServiceStub;
import com.galvonex.imsdk.mars.service.MtpConfigProvider;
import com.galvonex.imsdk.mars.task.base.BaseTask;
import com.galvonex.imsdk.service.StatusListener;
import com.galvonex.log.Logger2;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client side of the IM service. It starts the service (MarsServiceStub, run in this process),
 * opens and closes the session, sends tasks, hands pushes on to the listener registered for their
 * channel and reports the link's state: connection changes to the StatusListener, sync progress
 * as ReceivingStatusEvent on the EventBus.
 */
public class MarsServiceProxy implements ClientCallback {

    /** Status codes handed to the StatusListener. */
    public static final int STATUS_DISCONNECTED = 0;
    public static final int STATUS_SESSION_CLOSED = 1;
    public static final int STATUS_LINK_CONNECTED = 2;
    /** The connected value of mars' network and long-link status. */
    private static final int MARS_CONNECTED = 4;
    /** The type handed to SessionListener.onTimeout when a watched task runs over its time. */
    public static final int TIMEOUT_UPSTREAM = -1000;

    private static volatile MarsServiceProxy instance;

    public AppLogic.AccountInfo accountInfo = new AppLogic.AccountInfo();

    private Context context;
    private RemoteService service;
    private ClientInfo clientInfo;
    private SessionConfig sessionConfig;
    private SessionListener sessionListener;
    private StatusListener statusListener;
    private final Map<Integer, PushListener> pushListeners = new ConcurrentHashMap<>();
    private final Map<Integer, Runnable> taskTimeouts = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean sessionOpened;
    private volatile boolean longLinkConnected;
    private volatile boolean pollMode;
    private volatile String currentGroupId;

    private final PushCallback pushCallback = new PushCallback() {
        @Override
        public boolean onPush(int channel, byte[] data) {
            PushListener listener = pushListeners.get(channel);
            if (listener == null || data == null) {
                return false;
            }
            try {
                listener.onPush(new JSONObject(new String(data, StandardCharsets.UTF_8)));
            } catch (JSONException e) {
                Logger2.writeToChannel("yzj-im", "MarsServiceProxy push on channel " + channel + " is no JSON");
                return false;
            }
            return true;
        }
    };

    public static MarsServiceProxy getInstance() {
        if (instance == null) {
            synchronized (MarsServiceProxy.class) {
                if (instance == null) {
                    instance = new MarsServiceProxy();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * Starts the service on first use. Returns null while no context is set.
     */
    private synchronized RemoteService getService() {
        if (service == null && context != null) {
            MarsServiceStub stub = new MarsServiceStub(context);
            StnLogic.setCallBack(stub);
            AppLogic.setCallBack(stub);
            SdtLogic.setCallBack(stub);
            try {
                stub.setListener(this);
                stub.addPushListener(pushCallback);
                stub.setAccount(accountInfo.uin, accountInfo.userName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            service = stub;
        }
        return service;
    }

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setSessionConfig(SessionConfig sessionConfig) {
        this.sessionConfig = sessionConfig;
    }

    public void setSessionListener(SessionListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /** One listener a channel; a later one replaces the earlier. */
    public void addPushListener(int channel, PushListener listener) {
        if (listener == null) {
            pushListeners.remove(channel);
        } else {
            pushListeners.put(channel, listener);
        }
    }

    public void setCurrentGroupId(String groupId) {
        currentGroupId = groupId;
    }

    /**
     * Opens the session with the session config set last. The long link's address comes from its
     * mars config when it has one, else from the session's host; the answer arrives through
     * onOpenSession. Returns false when it could not be asked for (no context or no config).
     */
    public boolean openSession() {
        RemoteService remote = getService();
        SessionConfig config = sessionConfig;
        if (remote == null || config == null) {
            Logger2.writeToChannel("yzj-im", "MarsServiceProxy openSession, no service or no session config");
            return false;
        }
        MtpConfigProvider mtp = config.getMarsConfig();
        String clientId = clientInfo != null ? clientInfo.getClientId() : config.getClientId();
        String host = hostOf(config.getHost());
        String longAddr = mtp != null && !TextUtils.isEmpty(mtp.getHost()) ? mtp.getHost() : host;
        int longPort = mtp != null ? mtp.getPort() : 0;
        int shortPort = mtp != null ? mtp.getSslPort() : 0;
        try {
            remote.startSession(clientId, config.getOpenToken(), config.getUserAgent(), config.getSessionId(),
                    longAddr, longPort, shortPort, host);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String hostOf(String url) {
        if (url == null) {
            return "";
        }
        int scheme = url.indexOf("://");
        String rest = scheme >= 0 ? url.substring(scheme + 3) : url;
        int slash = rest.indexOf('/');
        return slash >= 0 ? rest.substring(0, slash) : rest;
    }

    public void closeSession() {
        releaseSession();
    }

    /**
     * Closes the session but keeps the client info and session config for the next open.
     */
    public void releaseSession() {
        sessionOpened = false;
        RemoteService remote = service;
        if (remote != null) {
            try {
                remote.closeSession();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        notifyStatusListener(STATUS_SESSION_CLOSED);
    }

    public void setForeground(boolean foreground) {
        RemoteService remote = getService();
        if (remote != null) {
            try {
                remote.onForeground(foreground ? 1 : 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /** Sends a task through the service. Returns its task id, or -1 when it was not started. */
    public int send(BaseTask task) {
        RemoteService remote = getService();
        if (remote == null || task == null) {
            return -1;
        }
        try {
            return remote.startTask(task, task.getProperties());
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Watches a started task: when it has not ended within the time, the session listener hears
     * onTimeout(TIMEOUT_UPSTREAM, taskId). A negative time ends the watch.
     */
    public void setTaskTimeout(final int taskId, long timeoutMillis) {
        Runnable old = taskTimeouts.remove(taskId);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        if (timeoutMillis < 0) {
            return;
        }
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                taskTimeouts.remove(taskId);
                SessionListener listener = sessionListener;
                if (listener != null) {
                    listener.onTimeout(TIMEOUT_UPSTREAM, taskId);
                }
            }
        };
        taskTimeouts.put(taskId, timeout);
        handler.postDelayed(timeout, timeoutMillis);
    }

    /** Called by a task when it ends, so that its watch stops. */
    public void onTaskFinished(int taskId) {
        setTaskTimeout(taskId, -1L);
    }

    public boolean isConnected() {
        return sessionOpened;
    }

    public boolean isLongLinkConnected() {
        return longLinkConnected;
    }

    public boolean isPollMode() {
        return pollMode;
    }

    public void setPollMode(boolean pollMode) {
        this.pollMode = pollMode;
    }

    /**
     * Reports the progress of a sync: which is 0 for inner groups, 1 for external groups and 2
     * for messages; code 10 starts, 200 is under way, 201 is done (errorMsg set when it failed).
     */
    public void notifyStatus(int which, int code, String errorMsg, String requestId, String extra) {
        EventBus.getDefault().post(new ReceivingStatusEvent(which, code, errorMsg, requestId, extra));
    }

    public void reportSyncStatus(int which, int code, String errorMsg, String requestId, String extra) {
        notifyStatus(which, code, errorMsg, requestId, extra);
    }

    public void sendEvent(int which, int code, String errorMsg, String requestId, String extra) {
        notifyStatus(which, code, errorMsg, requestId, extra);
    }

    private void notifyStatusListener(int status) {
        StatusListener listener = statusListener;
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    @Override
    public void onOpenSession(int errorCode, String body) {
        sessionOpened = errorCode == 0;
        if (sessionOpened) {
            pollMode = false;
        }
        SessionListener listener = sessionListener;
        if (listener != null) {
            listener.onOpenSession(errorCode, body);
        }
    }

    @Override
    public void reportConnectInfo(int status, int longLinkStatus) {
        boolean connected = status == MARS_CONNECTED && longLinkStatus == MARS_CONNECTED;
        boolean changed = connected != longLinkConnected;
        longLinkConnected = connected;
        if (changed) {
            notifyStatusListener(connected ? STATUS_LINK_CONNECTED : STATUS_DISCONNECTED);
        }
    }

    /** No person is registered with the proxy, so the service adds no read-expression hint to its acks. */
    @Override
    public String getPersonId(boolean isExt) {
        return null;
    }

    @Override
    public String getCurrentGroupId() {
        return currentGroupId;
    }
}
