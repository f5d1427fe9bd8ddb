/*
 * Opens the push client's WebSocket connection and relays its events to a ConnectListener. connect
 * first tears down any earlier connection through close, skips the attempt when the PushClient
 * open token is empty, and then builds an OkWebSocketConnection with a logging interceptor and the
 * client user agent. Each attempt gets its own single-thread executor, which onOpen publishes into
 * shared fields together with the socket. sendMessage then hands outgoing text to that executor.
 * The failure and close callbacks shut the executor down, notify the listener and pass an event
 * code to reportEvent.
 */
package com.galvonex.imsdk.push;

import android.os.SystemClock;
import android.text.TextUtils;

import com.galvonex.common.util.ThreadPoolUtils;
import com.galvonex.networksdk.config.ClientConfigProvider;
import com.galvonex.networksdk.network.LoggingInterceptor;
import com.galvonex.networksdk.request.Request;
import com.galvonex.networksdk.ws.OkWebSocketConnection;
import com.galvonex.networksdk.ws.WebSocketCallback;
import com.galvonex.networksdk.ws.WebSocketConnection;
import com.galvonex.networksdk.ws.WebSocketRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.WebSocket;

/**
 * 推送服务-Websocket协议连接
 */
class WebSocketConnector implements PushConnector {

    /**
     * Set only in onOpen and cleared by close; sendMessage reads it from the executor thread.
     */
    private WebSocket webSocket;
    /**
     * Stays null until an attempt opens, and sendMessage drops messages while it is null or shut
     * down.
     */
    private ExecutorService executor;
    /**
     * Event codes for reportEvent; TYPE_CLOSE covers both a normal close and a failure after the
     * socket had opened.
     */
    private final int TYPE_OPEN = 3;
    private final int TYPE_FAILED = 4;
    private final int TYPE_CLOSE = 5;
    private WebSocketConnection wsConnection;

    @Override
    public void connect(final ConnectListener listener) {
        // Drops the previous connection before a new one is built; close clears the socket and
        // connection fields even when it throws.
        close();

        if (TextUtils.isEmpty(PushClient.getInstance().getOpenToken())) {
            PushManager2.log("WebSocketConnector", "openToken is empty, skip connect...");
            return;
        }

        wsConnection = createConnection(new WebSocketRequest());
        final long startTime = SystemClock.elapsedRealtime();
        // The start time doubles as the attempt id, so every event of one attempt carries the same
        // eid.
        final String eid = String.valueOf(startTime);

        if (wsConnection != null) {
            wsConnection.connect(new WebSocketCallback() {
                // Created once per callback, so one per attempt; if the attempt fails before
                // opening, onFailure shuts it down and it is never published.
                private final ExecutorService executorService = ThreadPoolUtils.newSingleThreadPool("WebSocketConnector-%d");
                boolean opened = false;

                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    WebSocketConnector.this.webSocket = webSocket;
                    WebSocketConnector.this.executor = executorService;
                    // Lets onFailure tell a drop after opening (reported as TYPE_CLOSE) from a
                    // failed handshake (TYPE_FAILED).
                    opened = true;

                    // Open latency in ms; for example, a start at 1000 and an open at 1350 give
                    // 350.
                    int consume = (int) (SystemClock.elapsedRealtime() - startTime);
                    if (listener != null) {
                        listener.onSuccess();
                    }

                    reportEvent("onOpen success ", eid, TYPE_OPEN, String.valueOf(consume));
                }

                @Override
                public void onFailure(Throwable t, Response response) {
                    // Shuts down only this attempt's own executor, never one of a later attempt.
                    if (!executorService.isShutdown()) {
                        executorService.shutdown();
                    }

                    // The listener gets onFailure and then onClosed with the same message, so
                    // every failure also reaches it as a close.
                    if (listener != null) {
                        listener.onFailure(t.getMessage());
                    }

                    if (listener != null) {
                        listener.onClosed(t.getMessage());
                    }

                    // Stays 0 when there is no HTTP response, such as when the failure happens
                    // before any response arrives.
                    int resCode = 0;
                    if (response != null) {
                        resCode = response.code();
                    }

                    if (opened) {
                        reportEvent("reason== " + t.getMessage(), eid, TYPE_CLOSE, "" + resCode);
                    } else {
                        reportEvent("onFailed ==" + t.getMessage(), eid, TYPE_FAILED, "" + resCode);
                    }

                    return;

                }

                @Override
                public void onTextMessage(String text) {
                    PushManager2.log("WebSocketConnector", "onMessage: " + text);
                    if (listener != null) {
                        listener.onMessage(text);
                    }
                }

                @Override
                public void onConnectionClosed(int code, String reason) {
                    PushManager2.log("WebSocketConnector", "onClose: code = " + code + ", reason = " + reason);
                    if (!executorService.isShutdown()) {
                        executorService.shutdown();
                    }
                    if (listener != null) {
                        listener.onClosed("code==" + code + "  reason== " + reason);
                    }

                    reportEvent("reason== " + reason, eid, TYPE_CLOSE, "" + code);
                }
            });
        }
    }

    @Override
    public void sendMessage(final String message) {
        try {
            if (executor != null && !executor.isShutdown())
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // State is checked when the task runs, so text queued just before a
                            // drop is discarded rather than sent.
                            if (isOpen()) {
                                webSocket.send(message);
                            }
                        } catch (Exception e) {
                            PushManager2.log("WebSocketConnector", "sendMsg: Exception = " + e.getMessage());
                        }
                    }
                });
        } catch (Exception e) {
            // Catches exceptions thrown while submitting, so they do not propagate to the caller.
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        try {
            // Any exception here, including one raised when no connection exists yet, is
            // swallowed; the executor field keeps its old value, so sendMessage relies on its
            // isShutdown check.
            wsConnection.close();
            executor.shutdown();
        } catch (Exception e) {
        } finally {
            webSocket = null;
            wsConnection = null;
        }
    }

    /**
     * 事件监控（暂未实现）
     * @param msg       消息体
     * @param eid       本次连接的标识（连接开始时间）
     * @param eventType 事件类型：打开、失败、关闭
     * @param exception 连接耗时或响应码
     */
    private void reportEvent(String msg, String eid, int eventType, String exception)
    {

    }

    /**
     * The request is passed through unchanged; only an application-level logging interceptor is
     * added, and the network interceptor list stays empty.
     */
    private WebSocketConnection createConnection(Request<?> request) {

        List<Interceptor> applicationInterceptors = new ArrayList<>();
        List<Interceptor> networkInterceptors = new ArrayList<>();
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
        applicationInterceptors.add(loggingInterceptor);

        String userAgent = ClientConfigProvider.getUserAgent();

        // 连接对象
        return new OkWebSocketConnection(request, null, applicationInterceptors, networkInterceptors, userAgent);
    }

    private boolean isOpen() {
        // Sending is allowed only while the shared ConnectionState reports 0, a value this class
        // reads but never sets.
        return ConnectionState.getState() == 0;
    }
}
