/*
 * Client-side gateway to the IMServiceNative service, reached by starting and binding it through
 * the application context. Tasks given to the static enqueue go into a priority queue. A worker
 * thread created by the constructor takes them one by one, binds the service if needed, polls
 * until onServiceConnected has set remoteService, then sends each task's properties with a
 * callback that hands the reply bytes to that task. Settings requested while no service is bound
 * are kept as pending values, which onServiceConnected replays together with the stored listeners.
 * The constructor must run before enqueue or any bind, because both use the static instance and
 * appContext it sets.
 */
package com.galvonex.imsdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.galvonex.imsdk.ConnectionListener;
import com.galvonex.imsdk.IMCallback;
import com.galvonex.imsdk.IMService;
import com.galvonex.imsdk.MessageListener;
import com.galvonex.imsdk.ITask;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 通过代理类向服务发起调用请求
 */

public class IMServiceProxy implements ServiceConnection {

    /**
     * Set by the constructor; a second construction replaces it, and enqueue and every bindService
     * call use whichever instance is current.
     */
    public static IMServiceProxy instance;

    /**
     * volatile because ServiceConnection callbacks write it on the main thread while the worker
     * thread polls it.
     */
    private volatile IMService remoteService;

    private PriorityBlockingQueue<ITask> pendingQueue;

    private StatusListener statusCallback;

    /**
     * A null pending value means nothing is waiting to be applied. Each is cleared once it has
     * been sent to a newly connected service.
     */
    private Boolean pendingDebugMode;
    private Boolean pendingPushEnabled;
    /**
     * Holds openToken, appKey and braToken in that order, matching the indexes used in
     * onServiceConnected.
     */
    private String[] pendingCredentials;
    private boolean pendingIsGuest;

    /**
     * Each of these is registered with the service on every connection, and the set is emptied on
     * disconnect.
     */
    public Set<MessageListener> listeners;
    public ConnectionListener connectionListener;

    public static Context appContext;

    /**
     * Becomes the instance; a thread hands each queued task to the service, binding it first
     * when it is not connected, and passes the service's answer to the task.
     */
    public IMServiceProxy(Context context) {
        appContext = context.getApplicationContext();
        pendingQueue = new PriorityBlockingQueue<>();
        listeners = new HashSet<>();
        instance = this;
        new Thread("IMServiceProxy") {
            @Override
            public void run() {
                while (true) {
                    try {
                        final ITask task = pendingQueue.take();
                        // Each task taken while disconnected asks to start and bind again, even if
                        // an earlier bind is still pending.
                        if (remoteService == null) {
                            Intent intent = new Intent(appContext, IMServiceNative.class);
                            appContext.startService(intent);
                            appContext.bindService(intent, IMServiceProxy.this, Context.BIND_AUTO_CREATE);
                        }
                        IMService service;
                        // Polls every 100 ms with no timeout, so a service that never connects
                        // stalls this task and every task behind it.
                        while ((service = remoteService) == null) {
                            Thread.sleep(100);
                        }
                        // A fresh callback stub per task routes each reply to its own task;
                        // onResponse runs on the thread delivering the binder call, not this
                        // worker.
                        service.sendRequest(new IMCallback.Stub() {
                            @Override
                            public void onResponse(byte[] body) throws RemoteException {
                                task.onResponse(body);
                            }
                        }, task.getProperties());
                    } catch (InterruptedException | RemoteException e) {
                        // On RemoteException the task is dropped without a response and the loop
                        // moves on.
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * The callback receives 0 after each connection and 1 after each disconnect.
     */
    public void setStatusCallback(StatusListener callback){
        this.statusCallback = callback;
    }

    /**
     * When disconnected, the value is stored and a bind is requested; onServiceConnected applies
     * it. A failed bind only logs, and the value stays pending.
     */
    public void setDebugMode(boolean debug) {
        try {
            if (remoteService == null) {
                pendingDebugMode = debug;
                Intent intent = new Intent(appContext, IMServiceNative.class);
                appContext.startService(intent);
                boolean b = appContext.bindService(intent, instance, Context.BIND_AUTO_CREATE);
                if (!b) {
                    Log.e("IMServiceProxy", "remote service bind failed");
                }
            } else {
                remoteService.setDebugMode(debug);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replays state in a fixed order: debug mode, credentials, push setting, listeners, status 0,
     * then the connection listener. If any step throws, remoteService goes back to null, and
     * pending values cleared before the failure are not replayed.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            remoteService = IMService.Stub.asInterface(service);
            // Clearing after each send keeps a later reconnect from sending it again.
            if (pendingDebugMode != null) {
                remoteService.setDebugMode(pendingDebugMode);
                pendingDebugMode = null;
            }
            if (pendingCredentials != null) {
                remoteService.setCredentials(pendingCredentials[0], pendingCredentials[1], pendingCredentials[2], pendingIsGuest);
                pendingCredentials = null;
            }
            if (pendingPushEnabled != null) {
                remoteService.setPushEnabled(pendingPushEnabled);
                pendingPushEnabled = null;
            }
            if (listeners != null) {
                for (MessageListener listener : listeners) {
                    remoteService.registerListener(listener);
                }
            }
            if(statusCallback != null){
                statusCallback.onStatusChanged(0);
            }
            // Sent even when connectionListener is null.
            remoteService.setConnectionListener(connectionListener);
        } catch (Exception e) {
            remoteService = null;
        }
    }

    /**
     * Called when the service process is lost. Listeners are emptied so the next connection
     * re-registers none, and nulling remoteService makes the worker and setters bind again.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        try {
            if (listeners != null){
                for (MessageListener listener : listeners){
                    remoteService.unregisterListener(listener);
                }
            }
            if(remoteService != null){
                remoteService.setConnectionListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listeners != null){
            listeners.clear();
        }
        if(statusCallback != null){
            statusCallback.onStatusChanged(1);
        }
        remoteService = null;
    }

    /**
     * isGuest is kept apart from the String array and is replayed with it.
     */
    public void setCredentials(String openToken, String appKey, String braToken, boolean isGuest) {
        try {
            if (remoteService == null) {
                pendingCredentials = new String[]{openToken, appKey, braToken};
                pendingIsGuest = isGuest;
                Intent intent = new Intent(appContext, IMServiceNative.class);
                appContext.startService(intent);
                boolean b = appContext.bindService(intent, instance, Context.BIND_AUTO_CREATE);
                if (!b) {
                    Log.e("IMServiceProxy", "remote service bind failed");
                }
            } else {
                remoteService.setCredentials(openToken, appKey, braToken, isGuest);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setPushEnabled(boolean enabled) {
        try {
            if (remoteService == null) {
                pendingPushEnabled = enabled;
                Intent intent = new Intent(appContext, IMServiceNative.class);
                appContext.startService(intent);
                boolean b = appContext.bindService(intent, instance, Context.BIND_AUTO_CREATE);
                if (!b) {
                    Log.e("IMServiceProxy", "remote service bind failed");
                }
            } else {
                remoteService.setPushEnabled(enabled);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the listener reached a connected service. When disconnected, this
     * only requests a bind and returns false, and the listener is not added to listeners.
     */
    public boolean registerListener(MessageListener listener) {
        try {
            if (remoteService == null) {
                Intent intent = new Intent(appContext, IMServiceNative.class);
                appContext.startService(intent);
                boolean b = appContext.bindService(intent, instance, Context.BIND_AUTO_CREATE);
                if (!b) {
                    Log.e("IMServiceProxy", "remote service bind failed");
                }
                return false;
            } else {
                remoteService.registerListener(listener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same pattern as registerListener; the connectionListener field is not assigned here.
     */
    public boolean setConnectionListener(ConnectionListener listener){
        try {
            if (remoteService == null) {
                Intent intent = new Intent(appContext, IMServiceNative.class);
                appContext.startService(intent);
                boolean b = appContext.bindService(intent, instance, Context.BIND_AUTO_CREATE);
                if (!b) {
                    Log.e("IMServiceProxy", "remote service bind failed");
                }
                return false;
            } else {
                remoteService.setConnectionListener(listener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 入队
     *
     * @param task
     */
    public static void enqueue(ITask task) {
        // instance must already exist, or this throws a NullPointerException. After construction,
        // pendingQueue is never null.
        if (instance.pendingQueue == null) {
            return;
        }
        instance.pendingQueue.offer(task);
    }

    /**
     * Clears local tasks first and then the service's queues. A task the worker has already taken
     * is not affected.
     */
    public void cancelAll(){
        if(pendingQueue != null){
            pendingQueue.clear();
        }
        try {
            if(remoteService == null){
                return;
            }
            remoteService.cancelAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


}
