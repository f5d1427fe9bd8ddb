/*
 * Service-side binder that carries out client requests given as Bundles. A bundle holding
 * "request_byte" is a serialized Request. If "is_sync" is true, the request is queued on
 * ReceiveThread, which runs requests one at a time with a one-second pause after each. Otherwise
 * it runs asynchronously through NetManager on the Rx io scheduler. Both paths serialize the
 * Response and queue it on SendThread, which calls the caller's IMCallback.onResponse. A bundle
 * without bytes instead runs its "commands" map through CommandExecutor. The remaining methods
 * forward credentials, push toggling, debug mode and listeners to NetworkSdkContext, PushClient
 * and PushManager2.
 */
package com.galvonex.imsdk.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.galvonex.imsdk.ConnectionListener;
import com.galvonex.imsdk.IMCallback;
import com.galvonex.imsdk.IMService;
import com.galvonex.imsdk.MessageListener;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.imsdk.command.executor.CommandExecutor;
import com.galvonex.imsdk.push.PushClient;
import com.galvonex.imsdk.push.PushManager2;
import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class IMServiceImpl extends IMService.Stub {

    private SendThread sendThread;
    private ReceiveThread receiveThread;

    /**
     * Both worker threads start here and loop forever, so every instance keeps two live threads.
     */
    public IMServiceImpl() {
        sendThread = new SendThread();
        sendThread.start();
        receiveThread = new ReceiveThread();
        receiveThread.start();
    }

    @Override
    public void sendRequest(final IMCallback callback, Bundle properties) throws RemoteException {
        // A null callback or bundle is ignored, and the caller gets no response.
        if (callback == null || properties == null) {
            return;
        }

        byte[] bytes = properties.getByteArray("request_byte");
        if (bytes != null) {     //表示是HttpRequest 请求

            dispatchRequest(callback, properties, bytes);

            return;
        }

        // Command bundles produce no callback response.
        runCommands(properties);
    }


    @Override
    public void cancelAll() throws RemoteException {
        // Removes only items still waiting in the two queues; a request already taken by a thread
        // still completes and delivers.
        sendThread.clear();
        receiveThread.clear();
    }

    private void dispatchRequest(final IMCallback callback, Bundle properties, byte[] bytes) {
        // getBoolean yields false when the key is absent, so bundles without "is_sync" take the
        // asynchronous path.
        boolean isSync = properties.getBoolean("is_sync");
        if (isSync) {
            // The sync path keeps the whole bundle, and the bytes are deserialized later on
            // ReceiveThread.
            ServiceRequest serviceRequest = new ServiceRequest(callback, properties);
            receiveThread.enqueue(serviceRequest);
        } else {
            final Request request = (Request) ConcernExecutor.deserialize(bytes);
            sendHttpRequest(callback, request);
        }
    }

    private void sendHttpRequest(final IMCallback callback, final Request<String> request) {
        // Both success and failure end in a serialized Response on SendThread. A failure is
        // wrapped as Response.error around a NetworkException, so the caller receives an answer
        // either way.
        NetManager.getInstance()
                .executeRx(request)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<Response<String>>() {
                    @Override
                    public void accept(Response<String> response) throws Exception {
                        byte[] ko = ConcernExecutor.serialize(response);
                        enqueueResponse(callback, ko);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        enqueueResponse(callback, ConcernExecutor.serialize(Response.error(new NetworkException(throwable))));
                    }
                });
    }

    private void runCommands(Bundle properties) {
        // "commands" is read as a raw HashMap and passed on together with the bundle's "targetId".
        HashMap commands = (HashMap) properties.getSerializable("commands");
        new CommandExecutor().execute(commands, properties.getString("targetId"));
    }

    private void enqueueResponse(IMCallback callback, byte[] bodyStr) {
        ServiceRequest serviceRequest = new ServiceRequest(callback, bodyStr);
        if (sendThread != null) {
            sendThread.enqueue(serviceRequest);
        }
    }

    @Override
    public void setCredentials(String openToken, String appKey, String braToken, boolean isGuest) throws RemoteException {
        NetworkSdkContext.getInstance().setOpenToken(openToken);
        NetworkSdkContext.getInstance().setUserAgent(braToken);
        NetworkSdkContext.getInstance().setAppKey(appKey);
        if (isGuest) {
            PushClient.getInstance().setOpenToken(openToken);
            PushManager2.onUserLogin();
        }
    }

    @Override
    public void setPushEnabled(boolean enabled) {
        // true maps to a push login and false to a logout; nothing else is stored here.
        if (enabled) {
            PushManager2.onUserLogin();
        } else {
            PushManager2.onUserLogout();
        }
    }

    @Override
    public void setDebugMode(boolean enabled) {
        PushClient.getInstance().setDebug(enabled);
    }

    @Override
    public void registerListener(MessageListener listener) {
        PushClient.getInstance().addListener(listener);
    }

    @Override
    public void unregisterListener(MessageListener listener) {
        PushClient.getInstance().removeListener(listener);
    }

    @Override
    public void setConnectionListener(ConnectionListener listener){
        PushClient.getInstance().setRemoteListener(listener);
    }

    /**
     * Delivers queued response bytes to client callbacks, one at a time and in queue order.
     */
    private class SendThread extends Thread {

        private LinkedBlockingQueue<ServiceRequest> queue;

        SendThread() {
            queue = new LinkedBlockingQueue<>();
        }

        public void enqueue(ServiceRequest serviceRequest) {
            queue.offer(serviceRequest);
        }

        public void clear() {
            queue.clear();
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // take blocks until an item arrives.
                    ServiceRequest request = queue.take();

                    if (request == null) {
                        continue;
                    }

                    byte[] bodyStr = null;
                    IMCallback callback = null;
                    bodyStr = request.getBytes();
                    callback = request.getTarget();

                    // Items missing bytes or a callback are dropped. The continue also skips the
                    // pause below, so the pause follows only attempted deliveries.
                    if (bodyStr == null || callback == null) {
                        continue;
                    }

                    try {
                        // A RemoteException, for example when the caller's process has gone away,
                        // is logged and that response is lost.
                        callback.onResponse(bodyStr);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    //每次投递后间隔 30ms
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Runs the sync-flagged requests serially on its own thread, using blocking network calls.
     */
    private class ReceiveThread extends Thread {

        private LinkedBlockingQueue<ServiceRequest> queue;

        ReceiveThread() {
            queue = new LinkedBlockingQueue<>();
        }

        public void enqueue(ServiceRequest serviceRequest) {
            queue.offer(serviceRequest);
        }

        public void clear() {
            queue.clear();
        }

        @Override
        public void run() {
            while (true) {

                try {
                    ServiceRequest request = queue.take();

                    if (request == null) {
                        continue;
                    }

                    Bundle properties = null;
                    IMCallback callback = null;
                    callback = request.getTarget();
                    properties = request.getProperties();

                    // As in SendThread, skipped items bypass the one-second pause.
                    if (callback == null || properties == null) {
                        continue;
                    }

                    try {
                        // Any failure here, whether in deserializing, the network call or
                        // serializing, is caught below, and no response is queued, so that caller
                        // hears nothing back.
                        byte[] bytes = properties.getByteArray("request_byte");
                        final Request metaRequest = (Request) ConcernExecutor.deserialize(bytes);
                        Response metaResponse = NetManager.getInstance().executeSync(metaRequest);

                        enqueueResponse(callback, ConcernExecutor.serialize(metaResponse));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    //控制1 qps
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
