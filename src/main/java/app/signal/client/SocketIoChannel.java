/*
 * Wraps one Socket.IO client socket that carries a room's signaling: the constructor builds
 * connection options and an auth query string, creates the socket and registers event handlers.
 * Each registered event except reconnect_attempt is passed to operationExecutor, so the handlers
 * that change connectState and call the SignalingListener run on its operation thread, not the
 * socket's own thread. connectState moves through NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED
 * and CLOSED, and outgoing requests are sent only while it is CONNECTED. syncRequest blocks its
 * caller until the server's ack arrives or a timeout passes; closePeer sends a last request and
 * then tears the socket down.
 */
package app.signal.client;

import android.os.SystemClock;
import android.text.TextUtils;

import com.oplus.ortc.Logging;
import com.oplus.ortc.engine.concurrent.OperationExecutor;
import com.oplus.ortc.engine.def.AuthInfo;
import com.oplus.ortc.engine.def.ErrorInfo;
import com.oplus.ortc.engine.def.OrtcParams;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.def.RoomStateChangeReason;
import com.oplus.ortc.engine.signaling.util.JsonUtils;
import com.oplus.ortc.engine.signaling.util.SocketIoUtils;

import java.net.URISyntaxException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * socketIO协议封装
 */
public class SocketIoChannel {

    /**
     * Callbacks that the handlers below invoke on the operation thread; they call it with no null
     * check, so a listener must be supplied before any socket event arrives.
     */
    public interface SignalingListener {

        void onError(ErrorInfo error);

        void onStateChanged(RoomConnectState state, RoomStateChangeReason reason);

        /**
         * ack is null when the server's request carried only a payload and no ack argument.
         */
        void onRequest2(JSONObject data, io.socket.client.Ack ack);

        void onNotification(JSONObject data);
    }

    private static final String TAG = "SocketIo";

    /**
     * Every event handler and every synchronous request runs through this executor; closeSocket
     * shuts it down.
     */
    public final OperationExecutor operationExecutor = new OperationExecutor();

    public SignalingListener listener;

    public OrtcParams params;

    public String roomId;

    public io.socket.client.Socket socket = null;

    public String signalingUrl;

    /**
     * Gates sendRequest and doSyncRequest; handlers write it on the operation thread, while
     * createSocket, initSocket and closeSocket write it on the calling thread.
     */
    public RoomConnectState connectState = RoomConnectState.NEW;

    /**
     * Kept after creation so the reconnect handler can replace its query before each new attempt.
     */
    public io.socket.client.IO.Options socketOptions;

    public SocketIoChannel(String roomId, OrtcParams ortcParams, SignalingListener listener) {
        this.roomId = roomId;
        this.params = ortcParams;
        this.listener = listener;

        signalingUrl = SocketIoUtils.getSignalingUrl(ortcParams.getServerHostName());
        // When the signaling URL fails to parse, initSocket is skipped, socket stays null and the
        // state stays NEW; sendRequest and closeSocket then only log.
        boolean createOk = createSocket();
        if (createOk) {
            initSocket();
        }
    }

    public final io.socket.emitter.Emitter.Listener onRequestListener = (args) -> dispatchRequest(args);

    public final io.socket.emitter.Emitter.Listener onReconnectAttemptListener = new io.socket.emitter.Emitter.Listener() {

        // Leaves the previous query in place when params or authInfo is null; otherwise the next
        // attempt carries the timestamp and sign that AuthInfo holds at that moment.
        private void updateSignParams() {
            if (null == params) {
                Logging.e(TAG, "Cannot update timeStamp and sign when try reconnect, because params is null");
                return;
            }

            final AuthInfo authInfo = params.getAuthInfo();
            if (null == authInfo) {
                Logging.e(TAG, "Cannot update timeStamp and sign when try reconnect, because authInfo is null");
                return;
            }

            socketOptions.query = buildQuery();
        }

        @Override
        public void call(Object... args) {
            // The query is rebuilt right here on the socket's thread, before the attempt opens the
            // new connection.
            updateSignParams();
        }
    };

    public final io.socket.emitter.Emitter.Listener onNotificationListener = (args) -> dispatchNotification(args);

    public final io.socket.emitter.Emitter.Listener onPacketListener = (args) -> dispatchPacket(args);

    public final io.socket.emitter.Emitter.Listener onConnectListener = (args) -> dispatchConnect(args);

    public final io.socket.emitter.Emitter.Listener onDisconnectListener = (args) -> dispatchDisconnect(args);

    private final io.socket.emitter.Emitter.Listener onErrorListener = (args) -> dispatchError(args);

    public final io.socket.emitter.Emitter.Listener onConnectErrorListener = (args) -> dispatchConnectError(args);

    public final io.socket.emitter.Emitter.Listener onConnectTimeoutListener = (args) -> dispatchConnectTimeout(args);

    public final io.socket.emitter.Emitter.Listener onReconnectFailedListener = (args) ->  dispatchReconnectFailed(args);

    public final io.socket.emitter.Emitter.Listener onRefuseListener = new io.socket.emitter.Emitter.Listener() {
        // The reason is the first argument turned into text, or null when the server sent no
        // arguments; it is passed on with error code 70001.
        private void handleRefuse(Object[] args) {
            Logging.e(TAG, "refuse by server, args:" + Arrays.toString(args));
            String reason = null;
            if (args.length > 0) {
                reason = String.valueOf(args[0]);
            }
            ErrorInfo error = new ErrorInfo("70001", reason);
            listener.onError(error);
        }

        @Override
        public void call(Object... args) {
            operationExecutor.runInOperationThread(() -> handleRefuse(args));
        }
    };

    private void dispatchConnectError(Object[] args) {
        operationExecutor.runInOperationThread(() -> handleConnectError(args));
    }

    private void handleConnectError(Object[] args) {
        Logging.e(TAG, "onConnectError, error: " + Arrays.toString(args));

        // A connect error always moves the state to DISCONNECTED, even from FAILED.
        connectState = RoomConnectState.DISCONNECTED;
        listener.onStateChanged(connectState, RoomStateChangeReason.CONNECT_ERROR);
    }

    private void dispatchDisconnect(Object[] args) {
        operationExecutor.runInOperationThread(() -> handleDisconnect(args));
    }

    private void handleDisconnect(Object[] args) {
        Logging.e(TAG, "onDisconnect, error: " + Arrays.toString(args));

        connectState = RoomConnectState.DISCONNECTED;
        // Every disconnect is reported with HEARTBEAT_TIMEOUT as its reason, whatever the
        // arguments say.
        listener.onStateChanged(connectState, RoomStateChangeReason.HEARTBEAT_TIMEOUT);
    }

    private void dispatchError(Object[] args) {
        operationExecutor.runInOperationThread(() -> Logging.e(TAG, "onError, error: " + Arrays.toString(args)));
    }

    private void dispatchPacket(Object[] args) {
        operationExecutor.runInOperationThread(() -> handlePacket(args));
    }

    private void handlePacket(Object[] args) {
        if (args.length < 1) {
            Logging.w(TAG, "onPacket failed, because args is invalid");
            return;
        }

        // The first argument is cast to a Packet without a type check.
        final io.socket.parser.Packet packet = (io.socket.parser.Packet) args[0];
        Logging.v(TAG, "onPacket, type: " + packet.type + ", data:" + packet.data);

        // Only packets whose data text contains the marker below raise an error (code 69000); all
        // others are just logged.
        if (packet.data != null && packet.data.toString() != null) {
            if (packet.data.toString().contains("nats: timeout")) {
                ErrorInfo err = new ErrorInfo("69000", packet.data.toString());
                listener.onError(err);
            }
        }
    }

    private void dispatchNotification(Object[] args) {
        operationExecutor.runInOperationThread(() -> handleNotification(args));
    }

    private void handleNotification(Object[] args) {
        if (args.length < 1) {
            Logging.w(TAG, "mOnNotification failed, because args is invalid");
            return;
        }

        // The payload is cast straight to JSONObject; a non-JSON payload throws on the operation
        // thread.
        JSONObject data = (JSONObject) args[0];
        listener.onNotification(data);
    }

    private void dispatchRequest(Object[] args) {
        operationExecutor.runInOperationThread(() -> handleRequest(args));
    }

    private void handleRequest(Object[] args) {
        if (args.length < 1) {
            Logging.w(TAG, "onRequest failed, because args is invalid");
            return;
        }

        // With args [data] there is no ack, so the listener gets null and cannot answer the
        // server.
        if (1 == args.length) {
            Logging.d(TAG, "onRequest, args length is 1");
            listener.onRequest2((JSONObject) args[0], null);
            return;
        }

        // The ack is always the last argument and the payload the first; with args [data, x, ack]
        // the middle value is ignored.
        io.socket.client.Ack ack = (io.socket.client.Ack) args[args.length - 1];
        listener.onRequest2((JSONObject) args[0], ack);
    }

    private void dispatchConnectTimeout(Object[] args) {
        operationExecutor.runInOperationThread(() -> handleConnectTimeout());
    }

    private void handleConnectTimeout() {
        Logging.e(TAG, "onConnectTimeOut");
        // FAILED is kept here: once reconnect_failed has set it, a later connect timeout does not
        // turn it back into DISCONNECTED.
        if (RoomConnectState.FAILED == connectState) {
            Logging.e(TAG, "ConnectState FAILED, no need set to DISCONNECTED");
            return;
        }

        connectState = RoomConnectState.DISCONNECTED;
        listener.onStateChanged(connectState, RoomStateChangeReason.CONNECT_TIMEOUT);
    }

    private void dispatchReconnectFailed(Object[] args) {
        operationExecutor.runInOperationThread(() -> handleReconnectFailed());
    }

    private void handleReconnectFailed() {
        Logging.e(TAG, "EVENT_RECONNECT_FAILED");

        connectState = RoomConnectState.FAILED;
        listener.onStateChanged(connectState, RoomStateChangeReason.NO_REASON);
    }

    private void dispatchConnect(Object[] args) {
        operationExecutor.runInOperationThread(()-> handleConnect());
    }

    private void handleConnect() {
        Logging.i(TAG, "onConnect");
        connectState = RoomConnectState.CONNECTED;
        listener.onStateChanged(connectState, RoomStateChangeReason.NO_REASON);
    }

    /**
     * Runs on the operation thread and returns null when not CONNECTED or when no ack arrives in
     * time; otherwise it returns the object under the "response" key, which is also null if that
     * key is missing or not an object.
     */
    private Object doSyncRequest(JSONObject jsonObject) throws Exception {
        if (RoomConnectState.CONNECTED != connectState) {
            Logging.w(TAG, "syncRequest failed, SocketIO is not in CONNECTED state, but in:" + connectState + ", method:" + jsonObject.optString("method"));
            return null;
        }

        final long start = SystemClock.uptimeMillis();

        // The ack writes the server's reply into this object, which is read once the wait ends.
        final JSONObject response = new JSONObject();
        final SocketIoUtils.SyncAck ack = new SocketIoUtils.SyncAck(response);

        sendRequest(jsonObject, ack);

        // The 2500 ms inner wait is shorter than the 3000 ms that syncRequest allows, so a timeout
        // here can still return before the outer wait expires.
        final boolean result = ack.waitResponse(2500L);
        if (!result) {
            // 超时
            Logging.w(TAG, "syncRequest timeout, Method:" + jsonObject.optString("method"));
            return null;
        }

        Logging.i(TAG, "syncRequest cost " + (SystemClock.uptimeMillis() - start) + "ms, Method:" + jsonObject.optString("method"));
        return response.optJSONObject("response");
    }

    public JSONObject syncRequest(JSONObject jsonObject) {
        // The result may be null for any of the reasons doSyncRequest returns null, and the caller
        // must handle that.
        return (JSONObject) operationExecutor.runInOperationThreadWithResult(() -> doSyncRequest(jsonObject), 3000L);
    }

    /**
     * The request goes out first and is waited for, up to the timeouts, because closeSocket
     * changes the state and removes the handlers afterwards.
     */
    public void closePeer() {
        final JSONObject requestDataObj = SocketIoUtils.generateJsonObject("closePeer", new JSONObject());
        // stopClass is sent as false with every closePeer request.
        JsonUtils.jsonPut(requestDataObj, "stopClass", Boolean.FALSE);

        syncRequest(requestDataObj);
        closeSocket();
    }

    public void sendRequestAsync(JSONObject jsonObject) {
        // Returns at once; the request is queued on the operation thread and any reply is not
        // passed back.
        operationExecutor.runInOperationThread(() -> sendRequestNoAck(jsonObject));
    }

    private void sendRequestNoAck(JSONObject jsonObject) {
        final JSONObject response = new JSONObject();
        // An ack is still attached so the server gets an ack slot, but the object it fills is
        // dropped.
        final SocketIoUtils.SyncAck ack = new SocketIoUtils.SyncAck(response);

        sendRequest(jsonObject, ack);
    }

    /**
     * Returns early when createSocket failed; otherwise it sets CONNECTING and registers the
     * handlers, the packet one on the object from io() and the rest on the socket itself.
     */
    public final void initSocket() {
        if (null == socket) {
            Logging.w(TAG, "initSocket failed, because mSocket is null");
            return;
        }

        connectState = RoomConnectState.CONNECTING;

        socket.io().on("packet", onPacketListener);

        socket.on("connect", onConnectListener);

        socket.on("disconnect", onDisconnectListener);
        socket.on("connect_error", onConnectErrorListener);
        socket.on("connect_timeout", onConnectTimeoutListener);

        socket.on("notification", onNotificationListener);
        socket.on("request", onRequestListener);
        socket.on("refuse", onRefuseListener);
        socket.on("reconnect_attempt", onReconnectAttemptListener);
        socket.on("reconnect_failed", onReconnectFailedListener);

        // closeSocket removes exactly these ten event names, so an event added here must also be
        // removed there.
        socket.czK();
    }

    /**
     * Always resets the state to NEW and returns false only when the signaling URL cannot be
     * parsed, in which case socket is not assigned.
     */
    public final boolean createSocket() {
        boolean ret;
        try {
            socketOptions = new io.socket.client.IO.Options();
            socketOptions.jll = true;
            socketOptions.jlm = 15;
            socketOptions.timeout = 3000;
            // jlo takes the configured delay when it is positive, otherwise 2000; for example 0 or
            // -1 gives 2000, while 500 stays 500.
            if (params.getSignalingReconnectDelayMs() > 0) {
                socketOptions.jlo = params.getSignalingReconnectDelayMs();
            } else {
                socketOptions.jlo = 2000;
            }
            // Only the websocket transport is offered, matching transport=websocket in the query.
            socketOptions.transports = new String[]{"websocket"};

            socketOptions.query = buildQuery();

            socket = io.socket.client.IO.socket(signalingUrl, socketOptions);

            ret = true;
        } catch (URISyntaxException e) {
            Logging.w(TAG, "createSocket encounter exception:" + e.toString());
            ret = false;
        }

        connectState = RoomConnectState.NEW;

        return ret;
    }

    /**
     * params, its self user info and its AuthInfo must all be non-null here; only the reconnect
     * path checks params and AuthInfo first.
     */
    public final String buildQuery() {
        final AuthInfo authInfo = params.getAuthInfo();
        final StringBuilder builder = new StringBuilder();

        // Produces
        // roomId=R&peerId=U&roler=ROLE&token=T&timestamp=TS&sign=S&deviceType=android&EIO=3&transport=websocket,
        // with each value appended as it is.
        builder.append("roomId=").append(roomId).append("&");
        builder.append("peerId=").append(params.getSelfUserInfo().mUserId).append("&");
        builder.append("roler=").append(params.getSelfUserInfo().mRole).append("&");
        builder.append("token=").append(authInfo.getToken()).append("&");
        builder.append("timestamp=").append(authInfo.getTimeStamp()).append("&");
        builder.append("sign=").append(authInfo.getSign()).append("&");
        builder.append("deviceType=android").append("&");
        builder.append("EIO=3").append("&");
        builder.append("transport=websocket");

        // Both IDs are added only when neither is empty; with just one of them set, neither is
        // sent.
        if (!TextUtils.isEmpty(authInfo.getDeveloperId()) && !TextUtils.isEmpty(authInfo.getApplicationId())) {
            builder.append("&").append("developerId=").append(authInfo.getDeveloperId()).append("&");
            builder.append("applicationId=").append(authInfo.getApplicationId());
        }

        Logging.i(TAG, "authInfo.timestamp:" + authInfo.getTimeStamp());

        return builder.toString();
    }

    /**
     * Returns early when no socket was created; otherwise it shuts the executor down, waiting up
     * to 1500 ms, before it marks the state CLOSED.
     */
    public final void closeSocket() {
        if (null == socket) {
            Logging.w(TAG, "closeSocket failed, because mSocket is null");
            return;
        }

        Logging.i(TAG, "closeSocket");
        operationExecutor.syncShutDown(1500L);

        connectState = RoomConnectState.CLOSED;
        // czP is called after the state becomes CLOSED and before the handlers are removed; czO
        // comes last, after every handler is off.
        socket.czP();

        socket.io().off("packet", onPacketListener);
        socket.off("connect", onConnectListener);
        socket.off("disconnect", onDisconnectListener);
        socket.off("connect_error", onConnectErrorListener);
        socket.off("connect_timeout", onConnectTimeoutListener);
        socket.off("notification", onNotificationListener);
        socket.off("request", onRequestListener);
        socket.off("refuse", onRefuseListener);
        socket.off("reconnect_attempt", onReconnectAttemptListener);
        socket.off("reconnect_failed", onReconnectFailedListener);

        socket.czO();
    }

    /**
     * Drops the request, logging only, when there is no socket or the state is not CONNECTED; in
     * that case the ack is never called.
     */
    public void sendRequest(JSONObject jsonObject, SocketIoUtils.SyncAck ack) {
        if(null == socket) {
            Logging.w(TAG, "sendRequest failed, mSocket is null");
            return;
        }

        if (RoomConnectState.CONNECTED != connectState) {
            Logging.w(TAG, "sendRequest failed, SocketIO is not in CONNECTED state, but in state:" + connectState + ", method:" + jsonObject.optString("method"));
            return;
        }

        socket.emit("request", jsonObject, ack);
    }
}
