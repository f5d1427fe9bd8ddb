/*
 * Opens a WebSocket through a dedicated OkHttp client. The constructor builds that client from the
 * given interceptors, a shared dispatcher, a DNS source and a 30-second ping. It also converts the
 * SDK request into an OkHttp request once. connect closes any socket it already holds, then opens
 * a new one and passes each listener event to the supplied callback. close cancels the socket it
 * holds.
 */
package com.galvonex.networksdk.ws;

import com.galvonex.log.Logger2;
import com.galvonex.networksdk.okhttp.NetworkDns;
import com.galvonex.networksdk.network.HostResolver;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class OkWebSocketConnection implements WebSocketConnection {

    private OkHttpClient okHttpClient;
    private WebSocket webSocket;
    private Request request;

    public OkWebSocketConnection(final com.galvonex.networksdk.request.Request<?> requestParam,
                                 final HostResolver dnsResolver, List<Interceptor> interceptors,
                                 List<okhttp3.Interceptor> networkInterceptors, String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Interceptors are added in list order, and a null or empty list is skipped.
        if (interceptors != null && !interceptors.isEmpty()) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        if (networkInterceptors != null && !networkInterceptors.isEmpty()) {
            for (okhttp3.Interceptor interceptor : networkInterceptors) {
                builder.addNetworkInterceptor(interceptor);
            }
        }
        // The dispatcher comes from NetworkDns, so this client shares its thread pool and request
        // limits with the other clients that use it.
        builder.dispatcher(NetworkDns.getDispatcher());
        if (dnsResolver != null) {
            // Adapts the SDK HostResolver to OkHttp's Dns interface, so every host lookup for this
            // socket goes through the resolver.
            builder.dns(new Dns() {
                @Override
                public List<InetAddress> lookup(String host) throws UnknownHostException {
                    return dnsResolver.lookup(host);
                }
            });
        } else {
            builder.dns(NetworkDns.DEFAULT_DNS);
        }
        // OkHttp pings the server every 30 seconds, and a missing pong reports a failure through
        // onFailure.
        builder.pingInterval(30L, TimeUnit.SECONDS);
        okHttpClient = builder.build();
        try {
            // If building the request throws, request stays null and the exception's message is
            // only logged, so every later connect returns without opening a socket or calling the
            // callback.
            this.request = NetworkDns.buildRequest(requestParam, baseUrl, null);
        } catch (Exception e) {
            Logger2.error("[WebSocket]Request创建失败！！！", e.getMessage());
        }
    }

    @Override
    public void connect(WebSocketCallback wsCb) {
        if (this.request == null) {
            Logger2.error("[WebSocket]Request创建失败，无法创建连接！！！");
            return;
        }
        // Closing first makes sure a new connect replaces any earlier socket instead of leaving it
        // open.
        close();
        final WebSocketCallback callback = wsCb;
        // newWebSocket returns at once and connects in the background, so the callbacks below run
        // on OkHttp threads, not on the caller's thread.
        this.webSocket = okHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                if (callback != null) {
                    callback.onOpen(webSocket, response);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (callback != null) {
                    callback.onTextMessage(text);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                if (callback != null) {
                    // Binary frames are passed on as their full payload decoded as UTF-8, through
                    // the text callback.
                    callback.onTextMessage(bytes.utf8());
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // The closing handshake is not passed on, so the callback only hears about a close
                // once onClosed reports it.
                super.onClosing(webSocket, code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (callback != null) {
                    callback.onConnectionClosed(code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (callback != null) {
                    callback.onFailure(t, response);
                }
            }
        });
    }

    @Override
    public void close() {
        WebSocket socket = this.webSocket;
        if (socket != null) {
            try {
                // cancel drops the connection and any queued messages at once, and any exception
                // from these calls is discarded.
                socket.cancel();
                this.webSocket.close(1000, "byUser");
            } catch (Exception e) {
            }
        }
    }
}
