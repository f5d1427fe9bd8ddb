/*
 * Client-side signalling for a media room. App calls such as join, leave, produce, consumer
 * pause/resume, chat, storage and whiteboard become JSON requests over a SocketIoChannel. The
 * server's notifications and requests become updates to the peer and consumer maps and to listener
 * callbacks. All four channel callbacks are re-posted to signalExecutor, and most listener
 * callbacks are posted to notifyExecutor. The public blocking wrappers submit a task to
 * signalExecutor and wait, with a 1500 bound, for its result. Joining takes two steps: join()
 * creates the channel and sets CONNECTING, and the channel's later CONNECTED report runs
 * joinRoomInternal, which prepares media, sends "join" and syncs peers. After a DISCONNECTED
 * state, the same path rejoins, restarts ICE and resyncs consumers.
 */
package app.signal.client;

import android.text.TextUtils;

import app.signal.client.model.ConsumerInfo;
import app.signal.client.model.DataConsumerInfo;
import app.signal.client.model.SignalParam;
import app.signal.client.model.TransportInfo;
import app.signal.event.EventDispatcher;
import com.oplus.ortc.Logging;
import com.oplus.ortc.engine.concurrent.OperationExecutor;
import com.oplus.ortc.engine.def.ChatMessage;
import com.oplus.ortc.engine.def.ErrorInfo;
import com.oplus.ortc.engine.def.MediaSource;
import com.oplus.ortc.engine.def.OrtcParams;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.def.RoomStateChangeReason;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.engine.signaling.util.JsonUtils;
import com.oplus.ortc.engine.signaling.util.SocketIoUtils;
import com.oplus.ortc.mediasoup.SendTransport;
import com.oplus.ortc.mediasoup.Transport;

import io.socket.client.Ack;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * roomConnectState, peers, roomContext and the audio/video totals are not declared here and come
 * from BaseSignalClient. As the SignalingListener passed to each SocketIoChannel it creates, this
 * object receives that channel's state changes, errors, server requests and notifications.
 */
public class SignalConnectImpl extends BaseSignalClient implements SignalConnect, SocketIoChannel.SignalingListener {

    private static final String TAG = "SignalConnectImpl";

    /**
     * Holds the router RTP capabilities, the local RTP and SCTP capabilities, the send transport's
     * id and ICE/DTLS/SCTP parameters, and a map from receive-transport id to ICE parameters.
     * fetchRouterRtpCapabilities and createSendTransport fill it, the join request and ICE restart
     * read it, and destroy clears it. A non-empty local RTP capability string is taken to mean
     * that media was already prepared.
     */
    public final SignalParam transportState = new SignalParam();
    /**
     * Maps consumer id to consumer info, and holds data consumers as well. Entries are added on
     * signalExecutor (handleNewDataConsumer) and on notifyExecutor (createConsumerIfNeeded), and
     * removed on notifyExecutor (closeConsumer), so both executors read and write it.
     */
    public final Map<String, ConsumerInfo> consumers = new ConcurrentHashMap<>();
    /**
     * Queue for listener notifications and for consumer creation and closing. It is kept apart
     * from signalExecutor so that listener code does not run inside a signalling task.
     */
    public final OperationExecutor notifyExecutor = new OperationExecutor();
    /**
     * Queue for signalling work: the channel callbacks, request/response round trips, and creating
     * and releasing the channel.
     */
    public final OperationExecutor signalExecutor = new OperationExecutor();
    /**
     * The peer last reported to the listener as active speaker. It is cleared in
     * updateUserProducingInfo when that peer's audio producer count drops to zero.
     */
    public String activeSpeakerId = null;
    /**
     * The candidate speaker whose continuous reports are being timed. speakerDetectTime is reset
     * each time this id changes.
     */
    public String pendingSpeakerId = null;
    /**
     * Wall-clock millisecond time of the last speaker change sent to the listener. 0 means none
     * yet, so the first change always passes the minimum-interval check.
     */
    public long lastSpeakerNotifyTime = 0;
    public long speakerDetectTime = 0;
    /**
     * Held weakly so this client does not keep the listener alive. Every use calls get() and skips
     * the callback or fails the step when it returns null.
     */
    public final WeakReference<SignalEventListener> eventListener;
    /**
     * Receives incoming syncDocInfo data directly on signalExecutor. While it is null, whiteboard
     * notifications are dropped without telling the main listener.
     */
    public SignalConnect.WhiteBoardListener whiteBoardListener = null;
    /**
     * Null before join and after any release; while it is null, sendRequest, sendRequestSync and
     * sendJoinRoomRequest fail at once.
     */
    public SocketIoChannel signalClient = null; // create and destroy only in signalExecutor
    /**
     * Receives milestone events: START_ENTER_ROOM on each join call, ROOM_CONNECTED after a
     * successful join, and NEW_VIDEO_CONSUMER_REQUEST for each video consumer offered by the
     * server.
     */
    public final EventDispatcher roomEventTracker;

    /**
     * Only the listener is wrapped weakly; the context, params and dispatcher are held strongly.
     */
    public SignalConnectImpl(RoomContext roomContext, SignalEventListener eventListener, OrtcParams ortcParams, EventDispatcher dispatcher) {
        super(roomContext, ortcParams);
        this.eventListener = new WeakReference<>(eventListener);
        this.roomEventTracker = dispatcher;
    }

    /**
     * Returns true once the request has been handed to the channel, without waiting for a server
     * reply. It returns false when the room is not CONNECTED, when no channel exists, or when the
     * 1500 wait runs out.
     */
    @Override
    public boolean sendStatReport(String method, JSONObject data) {
        return OperationExecutor.getBooleanResult((Boolean) signalExecutor.runInOperationThreadWithResult(() -> sendStatReportSync(method, data), 1500L), "sendStatReport timeout");
    }

    private Object sendStatReportSync(String method, JSONObject data) throws Exception {
        if (this.isConnected()) {
            return sendRequestSync(method, data);
        } else {
            Logging.e(TAG, "sendStatReport failed, because room is not connected");
            return false;
        }
    }

    public void setWhiteBoardListener(WhiteBoardListener whiteBoardListener) {
        this.whiteBoardListener = whiteBoardListener;
    }

    /**
     * Blocks until pauseConsumerSync finishes on signalExecutor. A response that carries errCode
     * still yields true, and the error is reported through onError.
     */
    public boolean pauseConsumer(String consumerId) {
        return OperationExecutor.getBooleanResult((Boolean) signalExecutor.runInOperationThreadWithResult(() -> pauseConsumerSync(consumerId), 1500L), "pauseConsumer in LiveSignalClient timeout");
    }

    /**
     * Fire-and-forget: the outcome is only visible in the logs or in an error reported from the
     * server response.
     */
    public void resumeConsumerAsync(ConsumerInfo consumerInfo) {
        signalExecutor.runInOperationThread(() -> resumeConsumerIfConnected(consumerInfo));
    }

    /**
     * Blocking form of resumeConsumerAsync; returns the result of resumeSingleConsumer, or false
     * when not CONNECTED.
     */
    public boolean resumeConsumer(ConsumerInfo consumerInfo) {
        return OperationExecutor.getBooleanResult((Boolean) signalExecutor.runInOperationThreadWithResult(() -> resumeConsumerSync(consumerInfo), 1500L), "resumeConsumerWithResult in LiveSignalClient timeout");
    }

    /**
     * Returns true whenever the room is CONNECTED and producerId is non-null, even if the server
     * never answered.
     */
    public boolean closeProducer(String producerId) {
        return OperationExecutor.getBooleanResult((Boolean) signalExecutor.runInOperationThreadWithResult(() -> closeProducerSync(producerId), 1500L), "closeProducer in LiveSignalClient timeout");
    }

    /**
     * Returns the server-assigned producer id. It returns null when not CONNECTED, when transport
     * is null or when fetchProduceId fails; it can return an empty string when the server replies
     * without an id value.
     */
    public String requestProduceId(Transport transport, String kind, String rtpParameters, String appData) {
        return (String) signalExecutor.runInOperationThreadWithResult(() -> requestProduceIdSync(transport, kind, rtpParameters, appData), 1500L);
    }

    /**
     * Asynchronous; failures surface only as error 69002 or as the error code carried in the
     * server response.
     */
    public void connectRtcTransport(Transport transport, String dtlsParameters) {
        signalExecutor.runInOperationThread(() -> requestConnectRtcTransport(transport, dtlsParameters));
    }

    public boolean isConnected() {
        return RoomConnectState.CONNECTED == roomConnectState;
    }

    /**
     * True only when the room was CONNECTING or CONNECTED at the moment leaveRoomSync ran.
     */
    public boolean leave() {
        return OperationExecutor.getBooleanResult((Boolean) signalExecutor.runInOperationThreadWithResult(() -> leaveRoomSync(), 1500L), "leave in LiveSignalClient timeout");
    }

    /**
     * Returns the data producer id, "" when the server gave none, or null when not CONNECTED, the
     * transport is null or the parameters were not valid JSON.
     */
    public String requestDataProduceId(SendTransport sendTransport, String sctpStreamParameters, String label, String protocol, String appData) {
        return (String) signalExecutor.runInOperationThreadWithResult(() -> requestDataProduceIdSync(sendTransport, sctpStreamParameters, label, protocol, appData), 1500L);
    }

    /**
     * Runs on the calling thread and blocks inside sendRequest until the channel returns. A
     * response with errCode is reported but its iceParameters, which optString turns into "" when
     * absent, is still returned.
     */
    public String restartIce(String transportId) {
        Logging.i(TAG, "restartIce, transportId:" + transportId);
        JSONObject params = new JSONObject();
        JsonUtils.jsonPut(params, "transportId", transportId);
        JSONObject response = sendRequest("restartIce", params);
        if (response == null) {
            Logging.w(TAG, "restartIce failed, because send signaling request failed");
            return null;
        }
        // 处理一般错误信息
        handleErrorResponse(response);
        return response.optString("iceParameters");
    }

    /**
     * Asks the server for the transport's stats and returns true only when it is open and
     * error-free. For example, a receive transport answering {"errCode":"x"} has no "closed" key,
     * so isClosed defaults to true; if no consumer uses that transport the method returns false
     * without reporting, otherwise handleErrorResponse reports "x" and false is returned.
     */
    public boolean checkTransportOnServerSide(String transportId, boolean isRecv) {
        JSONObject params = new JSONObject();
        JsonUtils.jsonPut(params, "transportId", transportId);
        Logging.i(TAG, "checkTransportOnServerSide " + transportId + ", isRecv:" + isRecv);
        JSONObject response = sendRequest("getTransportStats", params);
        if (response == null) {
            // A null response means the channel was missing or the request failed.
            reportError("69021", "cannot get transport stat from server");
            return false;
        } else {
            boolean isClosed = response.optBoolean("closed", true);
            // A dead receive transport that carries no consumer is expected, so it is skipped
            // quietly instead of producing an error.
            if (isRecv && (isClosed || hasErrorCode(response)) && !hasConsumerForTransport(transportId)) {
                Logging.w(TAG, "ignore abnormal stat for recvTransport, because" +
                        " no consumer on it");
                return false;
            }
            // 处理一般错误信息
            if (handleErrorResponse(response)) {
                Logging.e(TAG, "checkTransportOnServerSide have err, please check err notify");
                return false;
            } else {
                // Reached only when there is no errCode; a transport reported as closed, or
                // missing the "closed" key, raises 69022.
                if (isClosed) {
                    reportError("69022", "transport have closed");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The send transport is checked first; if it fails, the whole restart is abandoned and no
     * receive transport is touched. Each receive transport is then checked on its own, and one
     * that fails is skipped without stopping the others. Each restart stores the new ICE
     * parameters back into transportState.
     */
    public final void restartIceForAllTransports() {
        // recv/send
        if (!checkTransportOnServerSide(transportState.getTransportId(), false)) return;
        String iceParameters = restartIce(transportState.getTransportId());
        transportState.setIceParameters(iceParameters);

        // consume
        Map<String, String> iceParametersMap = transportState.getIceParametersMap();
        for (Map.Entry<String, String> entry : iceParametersMap.entrySet()) {
            String transportId = entry.getKey();
            if (!checkTransportOnServerSide(transportId, true)) continue;
            iceParameters = restartIce(transportId);
            transportState.putIceParameters(transportId, iceParameters);
        }
    }

    /**
     * Returns the raw storageQuery response. It is null when not CONNECTED, when there is no
     * channel or when the request fails; errCode is not inspected.
     */
    public JSONObject requestRoomStorage() {
        return (JSONObject) signalExecutor.runInOperationThreadWithResult(() -> requestRoomStorageSync(), 1500L);
    }

    /**
     * START_ENTER_ROOM is dispatched before the state check in joinRoomSync, so it fires even for
     * a join that is then refused.
     */
    public boolean join(String token) {
        roomEventTracker.dispatch(EventDispatcher.EventType.START_ENTER_ROOM);
        return OperationExecutor.getBooleanResult((Boolean) signalExecutor.runInOperationThreadWithResult(() -> joinRoomSync(token), 1500L), "join in LiveSignalClient timeout");
    }

    /**
     * No connection-state check; any non-null server response counts as success, including one
     * that carries errCode.
     */
    public boolean sendRoomStorageData(String type, String rid, String value) {
        return OperationExecutor.getBooleanResult((Boolean) signalExecutor.runInOperationThreadWithResult(() -> sendRoomStorageSync(type, rid, value), 1500L), "sendRoomStorageData in LiveSignalClient timeout");
    }

    /**
     * Sends doc, canvas and fabric wrapped under "info"; like room storage, any non-null response
     * counts as success.
     */
    public boolean sendWhiteBoardData(JSONObject doc, JSONObject canvas, JSONObject fabric) {
        return OperationExecutor.getBooleanResult((Boolean) signalExecutor.runInOperationThreadWithResult(() -> syncDocInfo(doc, canvas, fabric), 1500L), "sendWhiteBoardData in LiveSignalClient timeout");
    }

    /**
     * The self-user check runs on the calling thread; the rest, including the CONNECTED check,
     * runs in sendMessageSync on signalExecutor.
     */
    public boolean sendMessage(String toPeers, String text) {
        if (null == roomContext.getSelfUserInfo()) {
            Logging.w(TAG, "sendMessage error, cannot get self userInfo");
            return false;
        }
        return OperationExecutor.getBooleanResult((Boolean) signalExecutor.runInOperationThreadWithResult(() -> sendMessageSync(text, toPeers), 1500L), "sendMessage in LiveSignalClient timeout");
    }

    /**
     * No connection-state check; true means a non-null response came back.
     */
    public boolean sendCustomBroadcast(String peersId, String customMsg) {
        return OperationExecutor.getBooleanResult((Boolean) signalExecutor.runInOperationThreadWithResult(() -> sendCustomBroadcastSync(peersId, customMsg), 1500L), "sendCustomBroadcast in LiveSignalClient timeout");
    }

    /**
     * peerId is sent as "toPeer", so the rename can target another peer, not only this user.
     */
    public boolean changeName(String newName, String peerId) {
        return OperationExecutor.getBooleanResult((Boolean) signalExecutor.runInOperationThreadWithResult(() -> changeNameSync(newName, peerId), 1500L), "changeName in SignalingConnect timeout");
    }

    /**
     * The role is sent under the key "roler", the same key handleUserChangeRole reads from
     * notifications.
     */
    public boolean setRole(int newDev) {
        return OperationExecutor.getBooleanResult((Boolean) signalExecutor.runInOperationThreadWithResult(() -> setRoleSync(newDev), 1500L), "setRole in LiveSignalClient timeout");
    }

    /**
     * Returns false on a second call, because CLOSED is set before any cleanup. The channel
     * release is queued on signalExecutor and awaited before both executors are shut down, so that
     * release task can run first; shutting down signalExecutor earlier could leave the channel
     * open.
     */
    public boolean destroy() {
        if (RoomConnectState.CLOSED == roomConnectState) {
            Logging.w(TAG, "destroy aborted, because mRoomConnectState is CLOSED");
            return false;
        }
        Logging.d(TAG, "destroy()");
        // The CLOSED notification is posted to notifyExecutor, which is shut down a few lines
        // later, so whether the listener receives it depends on how that shutdown handles queued
        // tasks.
        changeConnectState(RoomConnectState.CLOSED);
        peers.clear();
        transportState.clear();
        consumers.clear();
        releaseSignalClient();
        signalExecutor.shutDown();
        notifyExecutor.shutDown();
        return true;
    }

    /**
     * Runs on signalExecutor. A peer whose "id" matches the self user updates the existing self
     * UserInfo in place, marks it as self and stores it under its id. Any other peer gets a fresh
     * UserInfo, and an existing entry with the same id is replaced. Both branches then announce
     * the user through onUserEntered.
     */
    private void handleCreatePeer(JSONObject data) {
        if (isMySelf(data)) { // 自己的UserInfo
            UserInfo selfUserInfo = roomContext.getSelfUserInfo();
            selfUserInfo.mIsMySelf = true;
            selfUserInfo.updateUserInfo(data);
            peers.put(selfUserInfo.mUserId, selfUserInfo);
            Logging.i(TAG, "createPeer peerId:" + selfUserInfo.mUserId + ", name:" + selfUserInfo.mUserName);
            notifyExecutor.runInOperationThread(() -> notifyUserEntered(selfUserInfo));
        } else { // 通知对端的创建
            UserInfo userInfo = new UserInfo(data, isMySelf(data));
            peers.put(userInfo.mUserId, userInfo);
            Logging.i(TAG, "createPeer peerId:" + userInfo.mUserId + ", name:" + userInfo.mUserName);
            notifyExecutor.runInOperationThread(() -> notifyUserEntered(userInfo));
        }
    }

    /**
     * Drops messages whose peerId is the self user, so this user's own chat is not delivered back.
     */
    public final void handleChatMessage(JSONObject data) {
        if (data == null) {
            Logging.w(TAG, "handleChatMessage failed, data is null");
            return;
        }
        String peerId = data.optString("peerId");
        if (roomContext.getSelfUserInfo().mUserId.equals(peerId)) {
            Logging.d(TAG, "receive the message sent by me, ignore it");
            return;
        }
        // The message is private when its "to" field equals the self user id; "all" or any other
        // target makes it public.
        boolean isPrivate = roomContext.getSelfUserInfo().mUserId.equals(data.optString("to"));
        // The sender comes from peers and is null when the peerId is not in the map.
        ChatMessage message = new ChatMessage(peers.get(peerId), data.optString("chatMessage"), isPrivate);
        notifyExecutor.runInOperationThread(() -> notifyChatMessage(message));
    }

    /**
     * Empty text is refused before anything is sent. An empty toPeers is sent as "all"; for
     * example, sendMessage("", "hi") produces {"chatMessage":"hi","from":<self id>,"to":"all"}.
     */
    private Object sendMessageSync(String text, String toPeers) throws Exception {
        if (roomConnectState == RoomConnectState.CONNECTED) {
            if (TextUtils.isEmpty(text)) {
                Logging.w(TAG, "sendMessage failed, because message is empty");
                return false;
            }
            JSONObject params = new JSONObject();
            JsonUtils.jsonPut(params, "chatMessage", text);
            JsonUtils.jsonPut(params, "from", roomContext.getSelfUserInfo().mUserId);
            JsonUtils.jsonPut(params, "to", TextUtils.isEmpty(toPeers) ? "all" : toPeers);
            return sendRequest("chatMessage", params) != null;
        } else {
            Logging.w(TAG, "sendMessage abort, Room is not in CONNECTED state, but in:" + roomConnectState);
            return false;
        }
    }

    /**
     * The payload is passed through as the raw string from the notification, without JSON parsing.
     */
    public final void handleCustomBroadcast(String data) {
        if (null == data) {
            Logging.w(TAG, "handleCustomBroadcast failed, NullPointerCheck failed");
            return;
        }
        notifyExecutor.runInOperationThread(() -> notifyCustomBroadcast(data));
    }

    /**
     * Removing the self peer means the server dropped this user, so the room moves to FAILED and
     * no exit callback is sent. Any other peer is announced through onUserExited. An unknown id
     * only logs.
     */
    private void closePeer(String peerId) {
        Logging.i(TAG, "closePeer:" + peerId);
        UserInfo userInfo = peers.remove(peerId);
        if (null == userInfo) {
            Logging.w(TAG, "cannot get userInfo for " + peerId + " when closePeer");
            return;
        }
        if (userInfo.mIsMySelf) {
            changeConnectState(RoomConnectState.FAILED);
        } else {
            notifyExecutor.runInOperationThread(() -> notifyUserExited(userInfo));
        }
    }

    /**
     * Queues the release on signalExecutor and waits up to 1500 ms for it. An interruption or a
     * timeout returns early with the channel possibly not yet closed. Calling this from
     * signalExecutor itself would wait on a task queued behind the current one, which is why the
     * Sync paths call releaseSignalClientLatch directly.
     */
    public final void releaseSignalClient() {
        CountDownLatch latch = new CountDownLatch(1);
        signalExecutor.runInOperationThread(() -> releaseSignalClientSync(latch));
        try {
            latch.await(1500L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logging.e(TAG, "syncReleaseSignalClient encounter exception:" + e);
        }
    }

    private void releaseSignalClientSync(CountDownLatch latch) {
        releaseSignalClientLatch(latch);
    }

    /**
     * Counts the latch down even when there is no channel, so a waiter never blocks for the whole
     * timeout on a client that is already released.
     */
    public final void releaseSignalClientLatch(CountDownLatch latch) {
        if (null != signalClient) {
            signalClient.closePeer();
            signalClient = null;
        }
        latch.countDown();
    }

    /**
     * Each of the four channel callbacks below only re-posts its work to signalExecutor, so state
     * changes, requests and notifications are handled in the order the channel delivers them, on
     * one queue.
     */
    @Override
    public void onStateChanged(RoomConnectState state, RoomStateChangeReason reason) {
        signalExecutor.runInOperationThread(() -> onConnectChanged(state, reason));
    }

    @Override
    public void onError(ErrorInfo error) {
        signalExecutor.runInOperationThread(() -> dispatchError(error));
    }

    @Override
    public void onRequest(JSONObject request, Ack callback) {
        signalExecutor.runInOperationThread(() -> handleRequest(request, callback));
    }

    @Override
    public void onNotification(JSONObject notification) {
        signalExecutor.runInOperationThread(() -> dispatchNotification(notification));
    }

    /**
     * Notifies only on a real change, so repeated calls with the same state send one callback. The
     * field is updated at once, while the listener hears of it later from notifyExecutor.
     */
    public void changeConnectState(RoomConnectState state) {
        if (roomConnectState != state) {
            roomConnectState = state;
            notifyExecutor.runInOperationThread(() -> notifyRoomConnectStateSync(state));
        }
    }

    /**
     * The reason is not passed on: notifyRoomConnectState always reports NO_REASON.
     */
    public void changeConnectStateWithReason(RoomConnectState state,
                                             RoomStateChangeReason reason) {
        if (roomConnectState != state) {
            roomConnectState = state;
            notifyExecutor.runInOperationThread(() -> notifyRoomConnectState(state));
        }
    }

    /**
     * For the channel, CONNECTED means the socket is up, not that the room is joined. That case
     * starts joinRoomInternal, and the room state becomes CONNECTED only after the join request
     * succeeds. Every other state is mirrored straight into the room state.
     */
    private void onConnectChanged(RoomConnectState newState,
                                  RoomStateChangeReason reason) {
        Logging.i(TAG, "onConnectChanged, " + roomConnectState + " -> " + newState);
        switch (newState) {
            case CONNECTED:
                joinRoom();
                break;
            default:
                changeConnectStateWithReason(newState, reason);
                break;
        }
    }

    /**
     * A notification without "method", or one without a "data" object (for methods other than
     * customBroadcast), throws JSONException and is logged and dropped. Unknown methods are
     * ignored. newPeer, peerClosed, consumerClosed, consumerPaused and consumerResumed queue a
     * further task on signalExecutor instead of acting in place.
     */
    private void dispatchNotification(JSONObject notification) {
        try {
            String method = notification.getString("method");
            JSONObject data = null;
            // For customBroadcast, "data" holds a plain string, so it is read later with getString
            // instead of getJSONObject.
            if (!method.equals("customBroadcast")) {
                data = notification.getJSONObject("data");
            }
            switch (method) {
                case "newPeer":
                    createPeerAsync(data);
                    break;
                case "peerClosed":
                    closePeerRequest(data.optString("peerId"));
                    break;
                case "consumerClosed":
                    // getString throws when consumerId is missing, which sends the whole
                    // notification to the catch below before the consumer is closed.
                    Logging.i(TAG, "onNotification consumerClosed:" + data.getString("consumerId"));
                    closeConsumerRequest(data.optString("consumerId"));
                    break;
                case "consumerPaused":
                    handleConsumerPaused(data);
                    break;
                case "consumerResumed":
                    scheduleConsumerResumed(data);
                    break;
                case "syncDocInfo":
                    handleWhiteBoardData(data);
                    break;
                case "changeRoler":
                    handleUserChangeRole(data);
                    break;
                case "changeName":
                    handleUserChangeName(data);
                    break;
                case "roomStorage":
                    handleRoomStorage(data);
                    break;
                case "chatMessage":
                    handleChatMessage(data);
                    break;
                case "customBroadcast":
                    handleCustomBroadcast(notification.getString("data"));
                    break;
                case "mediaOffline":
                    handleMediaOffline(data);
                    break;
                case "activeSpeaker":
                    handleActiveSpeaker(data);
                    break;
                case "peerLeave":
                    handlePeerLeave(data);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            Logging.w(TAG, "onNotification encounter exception:" + e);
        }
    }

    /**
     * Stores the new role on the cached UserInfo and notifies the listener. A missing "roler" is
     * read as role 0 by optInt. Peers that are not in the map are ignored.
     */
    public final void handleUserChangeRole(JSONObject userJson) {
        if ((null == userJson) || (null == roomContext.getSelfUserInfo()) || (null == roomContext.getSelfUserInfo().mUserId)) {
            Logging.w(TAG, "handleUserChangeRole failed, NullPointerCheck failed");
            return;
        }
        String peerId = (userJson.optString("peerId"));
        int newRole = userJson.optInt("roler");
        UserInfo userInfo = peers.get(peerId);
        if (null == userInfo) {
            Logging.w(TAG, "handleUserChangeRole failed, cannot get userInfo, peerId:" + peerId);
            return;
        }
        userInfo.mRole = newRole;
        notifyExecutor.runInOperationThread(() -> notifyUserInfoUpdated(userInfo));
    }

    /**
     * Renames the cached peer from "displayName"; a missing key becomes an empty name through
     * optString.
     */
    public final void handleUserChangeName(JSONObject userJson) {
        if ((null == userJson) || (null == roomContext.getSelfUserInfo()) || (null == roomContext.getSelfUserInfo().mUserId)) {
            Logging.e(TAG, "handleUserChangeName failed, NullPointerCheck failed");
            return;
        }
        String peerId = userJson.optString("peerId");
        String userName = userJson.optString("displayName");
        UserInfo userInfo = peers.get(peerId);
        if (null == userInfo) {
            Logging.e(TAG, "handleUserChangeName failed, cannot get userInfo, peerId:" + peerId);
            return;
        }
        userInfo.mUserName = userName;
        notifyExecutor.runInOperationThread(() -> notifyUserInfoChangedAsync(userInfo));
    }

    /**
     * Errors raised by the channel reach the listener on notifyExecutor.
     */
    private void dispatchError(ErrorInfo error) {
        notifyExecutor.runInOperationThread(() -> notifyErrorAsync(error));
    }

    /**
     * Logs the error and sends it to the listener on notifyExecutor; it never throws and never
     * changes the connection state.
     */
    public final void reportError(String errCode, String errMsg) {
        Logging.w(TAG, "errCode: " + errCode + ", reportError: " + errMsg);
        ErrorInfo errorInfo = new ErrorInfo(errCode, errMsg);
        notifyExecutor.runInOperationThread(() -> notifyError(errorInfo));
    }

    /**
     * Linear scan over all consumers, including data consumers, comparing each one's
     * transportInfo.transportId.
     */
    public final boolean hasConsumerForTransport(String transportId) {
        for (ConsumerInfo consumerInfo : consumers.values()) {
            if (transportId.equals(consumerInfo.transportInfo.transportId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the presence of "errCode" counts; its value is not checked.
     */
    public final boolean hasErrorCode(JSONObject response) {
        return response.has("errCode");
    }

    /**
     * Handles server requests that expect an acknowledgement. A newConsumer or newDataConsumer
     * without a "data" object, or a request without "method", is logged and never acknowledged.
     */
    private void handleRequest(JSONObject request, Ack callback) {
        if (null == request) {
            Logging.w(TAG, "onRequest abort, NullPointerCheck failed");
            return;
        }
        Logging.v(TAG, "onRequest() " + request.toString());
        try {
            String method = request.getString("method");
            switch (method) {
                case "newConsumer":
                    handleNewConsumer(request.getJSONObject("data"), callback);
                    break;
                case "newDataConsumer":
                    JSONObject objData = request.getJSONObject("data");
                    Logging.v(TAG, objData.toString());
                    handleNewDataConsumer(objData, callback);
                    break;
                default:
                    Logging.w(TAG, "unknown request method:" + method);
                    break;
            }
        } catch (JSONException e) {
            Logging.e(TAG, "onRequest encounter exception", e);
        }
    }

    /**
     * The data is forwarded unchanged to onRoomStorageData on notifyExecutor.
     */
    public final void handleRoomStorage(JSONObject data) {
        if (null == data) {
            Logging.w(TAG, "handleRoomStorageData failed, NullPointerCheck failed");
            return;
        }
        notifyExecutor.runInOperationThread(() -> notifyRoomStorageData(data));
    }

    /**
     * Ignores updates that this user sent. It needs a whiteboard listener; without one the update
     * is dropped. The whiteboard listener is called on signalExecutor, and onWhiteBoardOpen(true)
     * is then queued for every accepted update, not just the first.
     */
    public final void handleWhiteBoardData(JSONObject data) {
        if ((null == data) || (null == roomContext.getSelfUserInfo()) || (null == whiteBoardListener)) {
            Logging.w(TAG, "handleWhiteBoardData failed, NullPointerCheck failed");
            return;
        }
        String peerId = data.optString("peerId");
        if (roomContext.getSelfUserInfo().mUserId.equals(peerId)) {
            Logging.d(TAG, "handleWhiteBoardData receive the message sent by me, ignore it");
            return;
        }
        whiteBoardListener.onWhiteBoardDataReceived(data);
        notifyExecutor.runInOperationThread(this::notifyWhiteBoardOpen);
    }

    /**
     * The server's acknowledgement is held back: it is called from onNewConsumer on notifyExecutor
     * only after the consumer has been stored and announced. Rejoin resync passes a null callback.
     */
    public final void handleNewConsumer(JSONObject data, Ack callback) {
        ConsumerInfo consumerInfo = createConsumerInfo(data);
        if (null == consumerInfo) {
            Logging.e(TAG, "createNewConsumer failed, cannot get consumerInfo");
            return;
        }
        if ("video".equals(consumerInfo.kind)) {
            roomEventTracker.dispatch(
                    EventDispatcher.EventType.NEW_VIDEO_CONSUMER_REQUEST,
                    consumerInfo.consumerId);
        }
        notifyExecutor.runInOperationThread(() -> onConsumerReady(consumerInfo, callback));
    }

    /**
     * Builds the data consumer from the request and stores it under its "id". The listener
     * notification is queued, and the acknowledgement is sent right away, before the listener has
     * run.
     */
    public final void handleNewDataConsumer(JSONObject data, Ack callback) {
        Logging.w(TAG, "onNewDataConsumer");
        if (null == data) {
            Logging.w(TAG, "onNewDataConsumer failed, NullPointerCheck failed");
            return;
        }
        DataConsumerInfo dataConsumerInfo = new DataConsumerInfo();
        dataConsumerInfo.appData = data.optString("appData");
        dataConsumerInfo.consumerId = data.optString("id");
        dataConsumerInfo.label = data.optString("label");
        dataConsumerInfo.dataProducerId = data.optString("dataProducerId");
        data.optString("sctpStreamParameters");
        TransportInfo transportInfo = new TransportInfo();
        transportInfo.transportId = data.optString("transportId");
        transportInfo.iceParameters = data.optString("iceParameters");
        transportInfo.iceCandidates = data.optString("iceCandidates");
        transportInfo.dtlsParameters = data.optString("dtlsParameters");
        transportInfo.sctpParameters = data.optString("sctpParameters");
        dataConsumerInfo.transportInfo = transportInfo;
        consumers.put(dataConsumerInfo.consumerId, dataConsumerInfo);
        notifyExecutor.runInOperationThread(() -> notifyDataConsumerCreated(dataConsumerInfo));
        if (null != callback) {
            callback.call();
        } else if ("video".equals(data.optString("kind"))) {
            resumeConsumerAsync(dataConsumerInfo);
        }
    }

    /**
     * Queued rather than run in place, so the join starts only after the task that triggered it
     * has returned.
     */
    public final void joinRoom() {
        signalExecutor.runInOperationThread(this::joinRoomInternal);
    }

    /**
     * Runs on signalExecutor. CONNECTING means a first join and DISCONNECTED means a rejoin; any
     * other state is refused with 69001. An exception anywhere in the join reports 69001 and
     * destroys the client.
     */
    private void joinRoomInternal() {
        if ((roomConnectState != RoomConnectState.CONNECTING)
                && (roomConnectState != RoomConnectState.DISCONNECTED)) {
            reportError("69001", "join failed, mRoomConnectState is not " +
                    "in CONNECTING or DISCONNECTED State, but in " + roomConnectState);
            return;
        }

        if (null == roomContext.getSelfUserInfo()) {
            reportError("69001", "join failed, NullPointerCheck failed");
            return;
        }
        Logging.i(TAG, "join()");
        try {
            // 本地rtpCapabilities为空时，重新准备媒体
            String rtpCapabilities = transportState.getRtpCapabilities();
            // Media is prepared only when no local RTP capabilities exist, so a rejoin reuses the
            // router capabilities and send transport from the first join.
            if (TextUtils.isEmpty(rtpCapabilities) && !prepareForMedia()) {
                Logging.e(TAG, "join failed, prepareForMedia failed");
                return;
            }
            JSONObject response = sendJoinRoomRequest();
            if (null == response) {
                reportError("69001", "join failed, sendJoinRoomRequest failed");
                return;
            }
            // 刷新用户列表
            updateUsers(response);
            // Taken before changeConnectState, because afterwards the state is always CONNECTED
            // and the rejoin case could no longer be detected.
            boolean isReJoinLocalRoom = (RoomConnectState.DISCONNECTED == roomConnectState);
            if (isReJoinLocalRoom) {
                // On rejoin, ICE is restarted on the existing transports before the state changes,
                // and onRoomRejoin is called directly on signalExecutor, not through
                // notifyExecutor.
                restartIceForAllTransports();
                SignalEventListener listener = eventListener.get();
                if (null != listener) {
                    listener.onRoomRejoin();
                }
            }
            changeConnectState(RoomConnectState.CONNECTED);
            roomEventTracker.dispatch(EventDispatcher.EventType.ROOM_CONNECTED);
            // Consumers are resynced only after the state is CONNECTED, so any resume started for
            // the consumers added here passes the CONNECTED checks.
            if (isReJoinLocalRoom) {
                updateConsumers(response);
            }
        } catch (Exception e) {
            Logging.e(TAG, "join() failed:", e);
            reportError("69001", "join Encounter Exception");
            // destroy releases the channel through releaseSignalClient, which waits on a task
            // queued behind the current one on signalExecutor.
            destroy();
        }
    }

    /**
     * Fire-and-forget: true means only that a channel existed and the request was handed to
     * sendRequestAsync.
     */
    public final boolean sendRequestSync(String method, JSONObject data) {
        if (null == signalClient) {
            Logging.w(TAG, "sendRequest failed, mSignalClient is null");
            return false;
        }
        JSONObject request = SocketIoUtils.generateJsonObject(method, data);
        signalClient.sendRequestAsync(request);
        return true;
    }

    /**
     * Blocks until the channel's syncRequest returns. It returns null when there is no channel or
     * when syncRequest itself returns null, and the caller must still check for errCode.
     */
    public final JSONObject sendRequest(String method, JSONObject data) {
        if (null == signalClient) {
            Logging.w(TAG, "sendRequest failed, mSignalClient is null");
            return null;
        }
        JSONObject request = SocketIoUtils.generateJsonObject(method, data);
        return signalClient.syncRequest(request);
    }

    /**
     * Builds the join payload from the self user and the stored capabilities. If either capability
     * string is empty or not valid JSON, the JSONObject constructor throws and null is returned. A
     * response with errCode is reported and turned into null. A response without "joined" throws
     * in getBoolean, so it also gives null.
     */
    public final JSONObject sendJoinRoomRequest() {
        if (null == signalClient) {
            Logging.d(TAG, "sendJoinRoomRequest failed, mSocketIoSignalingClient is null");
            return null;
        }
        try {
            JSONObject data = new JSONObject();
            JSONObject rtpCapabilities = new JSONObject(transportState.getRtpCapabilities());
            JSONObject sctpCapabilities = new JSONObject(transportState.getSctpCapabilities());
            data.put("roler", roomContext.getSelfUserInfo().mRole);
            data.put("displayName", roomContext.getSelfUserInfo().mUserName);
            // The picture is always sent as an empty string.
            data.put("picture", "");
            data.put("platform", roomContext.getSelfUserInfo().mPlatform);
            data.put("rtpCapabilities", rtpCapabilities);
            data.put("sctpCapabilities", sctpCapabilities);
            data.put("uid", roomContext.getSelfUserInfo().mAppUserId);
            data.put("metadata", roomContext.getSelfUserInfo().getMetaData());
            JSONObject request = SocketIoUtils.generateJsonObject("join", data);
            JSONObject response = signalClient.syncRequest(request);
            if (null == response) {
                Logging.w(TAG, "sendJoinRoomRequest failed, because send signal request failed");
                return null;
            }
            if (handleErrorResponse(response)) {
                return null;
            }
            boolean joined = response.getBoolean("joined");
            // joined == true is only logged; the response is still returned and the join goes on.
            if (joined) {
                Logging.w(TAG, "sendJoinRoomRequest failed, because has already joined");
            }
            return response;
        } catch (JSONException e) {
            Logging.w(TAG, "sendJoinRoomRequest encounter exception:" + e);
            return null;
        }
    }

    /**
     * Stores the whole response string as the router RTP capabilities. A missing channel or a null
     * response reports 69001, and a response with errCode reports its own code; all three return
     * false.
     */
    public final boolean fetchRouterRtpCapabilities() {
        if (null == signalClient) {
            Logging.w(TAG, "getRouterRtpCapabilities failed, mSignalClient is null");
            reportError("69001",
                    "prepareForMedia failed, getRouterRtpCapabilities failed");
            return false;
        }
        JSONObject request = SocketIoUtils.generateJsonObject("getRouterRtpCapabilities", null);
        JSONObject response = signalClient.syncRequest(request);
        if (null == response) {
            Logging.w(TAG, "getRouterRtpCapabilities failed, routerRtpCapabilities is null");
            reportError("69001",
                    "prepareForMedia failed, getRouterRtpCapabilities failed");
            return false;
        }
        if (handleErrorResponse(response)) {
            return false;
        }
        transportState.setRouterRtpCapabilities(response.toString());
        return true;
    }

    /**
     * Asks the server for a transport that only produces (producing true, consuming false) and
     * copies its id and ICE, DTLS and SCTP parameters into transportState. Keys missing from the
     * response are stored as "".
     */
    public final boolean createSendTransport() {
        JSONObject params = new JSONObject();
        // 配置是否强制使用Tcp
        JsonUtils.jsonPut(params, "forceTcp", roomContext.getForceTcpFlag());
        JsonUtils.jsonPut(params, "producing", true);
        JsonUtils.jsonPut(params, "consuming", false);
        JsonUtils.jsonPut(params, "sctpCapabilities", true);
        JSONObject response = sendRequest("createWebRtcTransport", params);
        if (null == response) {
            Logging.w(TAG, "createSendTransport failed, because send signal request failed");
            reportError("69001",
                    "createSendTransport failed, webRtcTransportInfo is null");
            return false;
        }
        Logging.i(TAG, "createSendTransport() response:" + response);
        if (handleErrorResponse(response)) {
            return false;
        }
        transportState.setTransportId(response.optString("id"));
        transportState.setIceParameters(response.optString("iceParameters"));
        transportState.setIceCandidates(response.optString("iceCandidates"));
        transportState.setDtlsParameters(response.optString("dtlsParameters"));
        transportState.setSctpParameters(response.optString("sctpParameters"));
        return true;
    }

    /**
     * The steps must run in this order. The listener's initPeerConnectClient needs the router
     * capabilities and send-transport parameters stored by the first two steps, and is expected to
     * fill in the local RTP capabilities checked last. Each failing step reports 69001, except
     * error-coded responses, which report their own code.
     */
    public final boolean prepareForMedia() {
        if (!fetchRouterRtpCapabilities()) {
            return false;
        }
        if (!createSendTransport()) {
            return false;
        }
        SignalEventListener listener = eventListener.get();
        if (null == listener) {
            reportError("69001", "prepareForMedia failed, signalingEventListener disposed");
            return false;
        }
        if (!listener.initPeerConnectClient(transportState)) {
            reportError("69001", "prepareForMedia failed, init PeerConnectClient failed");
            return false;
        }
        if (TextUtils.isEmpty(transportState.getRtpCapabilities())) {
            reportError("69001", "prepareForMedia failed, getLocalRtpCapabilities failed");
            return false;
        }
        return true;
    }

    /**
     * Requests a producer id from the server. appData and rtpParameters must be JSON object
     * strings, or the JSONException path reports 69016 and returns null.
     */
    public final String fetchProduceId(Transport transport, String kind, String rtpParameters, String appData) {
        Logging.i(TAG, "fetchProduceId: " + "transportId:" + transport.getId() + ", kind:" + kind + ", appData:" + appData);
        try {
            JSONObject params = new JSONObject();
            // appData
            JSONObject objAppData = new JSONObject(appData);
            // rtpParameters
            JSONObject objRtpParameters = new JSONObject(rtpParameters);
            // put params
            JsonUtils.jsonPut(params, "transportId", transport.getId());
            JsonUtils.jsonPut(params, "kind", kind);
            JsonUtils.jsonPut(params, "rtpParameters", objRtpParameters);
            JsonUtils.jsonPut(params, "appData", objAppData);
            // get response
            JSONObject response = sendRequest("produce", params);
            // A null response is mapped to an error code chosen by media source and kind. For
            // example, appData naming source "screen" with kind "audio" reports 69013, and kind
            // "video" from a camera reports 69012. A missing or unknown source reports 69015.
            if (null == response) {
                String source = MediaSource.getMediaSourceFromAppData(appData);
                if (null == source) {
                    Logging.e(TAG, "fetchProduceId(), mediaSource is null");
                    reportError("69015", "the response of produce is null, may timeout");
                    return null;
                }
                switch (source) {
                    case "camera":
                        if (kind.equals("audio")) {
                            reportError("69011", "the response of microphone produce is null, may timeout");
                        } else {
                            reportError("69012", "the response of camera produce is null, may timeout");
                        }
                        break;
                    case "screen":
                        if (kind.equals("audio")) {
                            reportError("69013", "the response of system audio produce is null, may timeout");
                        } else {
                            reportError("69014", "the response of screen produce is null, may timeout");
                        }
                        break;
                    default:
                        reportError("69015", "the response of produce is null, may timeout");
                        break;
                }
                return null;
            } else {
                if (handleErrorResponse(response)) {
                    return null;
                }
                String producerId = response.getString("id");
                // An empty id is reported as 69016 but still returned, so callers must treat "" as
                // a failure too.
                if (TextUtils.isEmpty(producerId)) {
                    Logging.e(TAG, "produceId is empty, kind:" + kind + ", transportId:" + transport.getId() + ", response:" + response);
                    reportError("69016", "produceId is empty");
                }
                return producerId;
            }
        } catch (JSONException e) {
            reportError("69016", "get produceId encounter exception:" + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The protocol argument is accepted but not added to the request. Results: "" for a null
     * response or a missing "id", the id otherwise, and null only when a JSON argument cannot be
     * parsed. An errCode in the response is not checked.
     */
    public final String fetchDataProduceId(SendTransport sendTransport, String sctpStreamParameters, String label, String protocol, String appData) {
        Logging.i(TAG, "fetchDataProduceId: " + "transportId:" + sendTransport.getId());
        try {
            JSONObject params = new JSONObject();
            // appData
            JSONObject objAppData = new JSONObject(appData);
            // sctpStreamParameters
            JSONObject objSctpStreamParameters = new JSONObject(sctpStreamParameters);
            // put params
            JsonUtils.jsonPut(params, "transportId", sendTransport.getId());
            JsonUtils.jsonPut(params, "label", label);
            JsonUtils.jsonPut(params, "sctpStreamParameters", objSctpStreamParameters);
            JsonUtils.jsonPut(params, "appData", objAppData);

            Logging.v(TAG, "objData :" + params.toString());
            // get response
            JSONObject response = sendRequest("produceData", params);
            if (null == response) {
                Logging.e(TAG, "fetchDataProduceId failed, response is null");
                return "";
            }
            Logging.v(TAG, "response :" + response.toString());
            String id = "";
            if (response.has("id")) {
                id = response.getString("id");
            } else {
                Logging.w(TAG, "empty data producer id");
            }
            return id;
        } catch (JSONException e) {
            Logging.e(TAG, "fetchProduceId encounter exception:", e);
        }

        return null;
    }

    /**
     * Signalling-thread body of requestProduceId; returns null before any request when the room is
     * not CONNECTED or the transport is null.
     */
    private Object requestProduceIdSync(Transport transport, String kind, String rtpParameters, String appData) throws Exception {
        if (roomConnectState == RoomConnectState.CONNECTED) {
            if (null == transport) {
                Logging.w(TAG, "requestProduceId failed, because transport is null");
                return null;
            }
            return fetchProduceId(transport, kind, rtpParameters, appData);
        } else {
            Logging.w(TAG, "requestProduceId abort, Room is not in CONNECTED state, but in:" + roomConnectState);
        }
        return null;
    }

    /**
     * Signalling-thread body of requestDataProduceId, with the same CONNECTED and null-transport
     * gates as requestProduceIdSync.
     */
    private Object requestDataProduceIdSync(SendTransport sendTransport, String sctpStreamParameters, String label, String protocol, String appData) throws Exception {
        if (roomConnectState == RoomConnectState.CONNECTED) {
            if (null == sendTransport) {
                Logging.w(TAG, "requestDataProduceId failed, because transport is null");
                return null;
            }
            return fetchDataProduceId(sendTransport, sctpStreamParameters, label, protocol, appData);
        } else {
            Logging.w(TAG, "requestDataProduceId abort, Room is not in CONNECTED state, but in:" + roomConnectState);
        }
        return null;
    }

    /**
     * Sends the local DTLS parameters, converted from a string to a JSON object, so the server can
     * finish the transport's DTLS setup. A null response reports 69002, and an errCode response
     * reports its own code.
     */
    private void requestConnectRtcTransport(Transport transport, String dtlsParameters) {
        if (roomConnectState == RoomConnectState.CONNECTED) {
            if (null == transport) {
                Logging.w(TAG, "requestConnectRtcTransport failed, NullPointerCheck failed");
                return;
            }
            JSONObject params = new JSONObject();
            JsonUtils.jsonPut(params, "transportId", transport.getId());
            JsonUtils.jsonPut(params, "dtlsParameters", JsonUtils.toJsonObject(dtlsParameters));
            Logging.i(TAG, "requestConnectRtcTransport id:" + transport.getId());
            JSONObject response = sendRequest("connectWebRtcTransport", params);
            if (null == response) {
                reportError("69002", "connectWebRtcTransport failed, response is null");
                return;
            }
            handleErrorResponse(response);
        } else {
            Logging.w(TAG, "requestConnectRtcTransport abort, Room is not in CONNECTED state, but in:" + roomConnectState);
        }
    }

    /**
     * Runs on signalExecutor, so it releases the channel directly instead of through
     * releaseSignalClient, which would queue a task behind this one and wait on it. The room then
     * moves to DISCONNECTED with NORMAL_DISCONNECT.
     */
    private Object leaveRoomSync() throws Exception {
        if ((RoomConnectState.CONNECTING == roomConnectState)
                || (RoomConnectState.CONNECTED == roomConnectState)) {
            Logging.d(TAG, "leaveRoom()");
            releaseSignalClientLatch(new CountDownLatch(1));
            changeConnectStateWithReason(RoomConnectState.DISCONNECTED, RoomStateChangeReason.NORMAL_DISCONNECT);
            return true;
        }

        // Reached only when the room was neither CONNECTING nor CONNECTED.
        Logging.w(TAG, "leave failed, because Room is connecting or connected");

        return false;
    }

    /**
     * Returns a JSONObject or null through the Object return type, which requestRoomStorage casts.
     */
    private Object requestRoomStorageSync() throws Exception {
        if (roomConnectState == RoomConnectState.CONNECTED) {
            return sendRequest("storageQuery", new JSONObject());
        } else {
            Logging.w(TAG, "requestRoomStorage failed because room is not connecting");
        }
        return null;
    }

    /**
     * Refuses while CONNECTING or CONNECTED. Otherwise it closes any earlier channel, creates a
     * new one with this object as its listener and sets CONNECTING. The room join itself waits for
     * the channel's CONNECTED callback.
     */
    private Object joinRoomSync(String token) throws Exception {
        if (RoomConnectState.CONNECTING == roomConnectState
                || RoomConnectState.CONNECTED == roomConnectState) {
            Logging.w(TAG, "join failed, because Room is connecting or connected");
            return false;
        }

        releaseSignalClientLatch(new CountDownLatch(1));
        signalClient = new SocketIoChannel(token, roomContext, this);
        changeConnectState(RoomConnectState.CONNECTING);
        return true;
    }

    /**
     * The storage entry is sent with the rid argument under the key "key".
     */
    private Object sendRoomStorageSync(String type, String key, String value) throws Exception {
        JSONObject data = new JSONObject();
        JsonUtils.jsonPut(data, "type", type);
        JsonUtils.jsonPut(data, "key", key);
        JsonUtils.jsonPut(data, "value", value);

        JSONObject response = sendRequest("roomStorage", data);
        return response != null;
    }

    private Object syncDocInfo(JSONObject doc, JSONObject canvas, JSONObject fabric) throws Exception {
        JSONObject info = new JSONObject();
        JsonUtils.jsonPut(info, "doc", doc);
        JsonUtils.jsonPut(info, "canvas", canvas);
        JsonUtils.jsonPut(info, "fabric", fabric);

        JSONObject data = new JSONObject();
        JsonUtils.jsonPut(data, "info", info);

        JSONObject response = sendRequest("syncDocInfo", data);
        return response != null;
    }

    /**
     * Returns true once a request was attempted while CONNECTED, whether or not a response
     * arrived; a response carrying errCode is reported.
     */
    private Object closeProducerSync(String producerId) throws Exception {
        if (roomConnectState == RoomConnectState.CONNECTED) {
            if (null == producerId) {
                Logging.w(TAG, "closeProducer failed, producerId is null");
                return false;
            }
            JSONObject params = new JSONObject();
            JsonUtils.jsonPut(params, "producerId", producerId);
            Logging.i(TAG, "closeProducer id:" + producerId);
            JSONObject response = sendRequest("closeProducer", params);
            if (response != null)
                handleErrorResponse(response);
            return true;
        } else {
            Logging.w(TAG, "closeProducer abort, Room is not in CONNECTED state, but in:" + roomConnectState);
            return false;
        }
    }

    /**
     * True when the server responded, even with an error code, which handleErrorResponse then
     * reports; false when not CONNECTED, consumerId is null or there is no response.
     */
    private Object pauseConsumerSync(String consumerId) throws Exception {
        if (roomConnectState == RoomConnectState.CONNECTED) {
            if (null == consumerId) {
                Logging.w(TAG, "pauseConsumer abort, because consumerId is null");
                return false;
            }
            Logging.i(TAG, "pauseConsumer consumerId:" + consumerId);
            JSONObject params = new JSONObject();
            JsonUtils.jsonPut(params, "consumerId", consumerId);
            JSONObject response = sendRequest("pauseConsumer", params);
            if (null == response) {
                Logging.w(TAG, "pauseConsumer abort, because response is null");
                return false;
            }
            // 解析异常错误
            handleErrorResponse(response);
            return true;
        } else {
            Logging.w(TAG, "pauseConsumer abort, Room is not in CONNECTED state, but in:" + roomConnectState);
        }
        return false;
    }

    /**
     * Switches the active speaker only after a new peer, louder than the volume threshold, has
     * kept being reported for the disturb threshold, and not sooner than the minimum interval
     * after the last switch. For example, with a 500 ms disturb threshold and a 1000 ms interval:
     * peer B first seen at t=0 is ignored until a report at t≥500, and only if the last switch was
     * at least 1000 ms earlier.
     */
    public final void handleActiveSpeaker(JSONObject data) {
        if (null == data) {
            Logging.w(TAG, "handleActiveSpeaker failed, NullPointerCheck failed");
            return;
        }
        String newSpeakerId = data.optString("peerId");
        // Reports for the current speaker, or with no peerId, are dropped before any timing, so
        // they never reset the pending timer.
        if (TextUtils.isEmpty(newSpeakerId) || newSpeakerId.equals(activeSpeakerId)) {
            return;
        }
        int volume = data.optInt("volume");
        if (volume <= roomContext.getActiveSpeakerVolumeThreshold()) {
            return;
        }

        // A different candidate restarts the timer; repeated reports for the same candidate keep
        // the original start time.
        if (!newSpeakerId.equals(pendingSpeakerId)) {
            speakerDetectTime = System.currentTimeMillis();
            pendingSpeakerId = newSpeakerId;
        }

        if ((System.currentTimeMillis() - speakerDetectTime) < roomContext.getDisturbSpeakerThresholdInMs()) {
            Logging.d(TAG, "ignore this active speaker notify, too often to think it as a disturb");
            return;
        }

        if ((System.currentTimeMillis() - lastSpeakerNotifyTime) < roomContext.getMinSpeakerNotifyIntervalInMs()) {
            Logging.d(TAG, "handleActiveSpeaker abort, interval time is smaller than minInterval");
            return;
        }
        // The flag on the previous speaker is cleared even when the new speaker then turns out to
        // be unknown and the method returns.
        if (activeSpeakerId != null) {
            UserInfo oldUserInfo = findUserInfo(activeSpeakerId);
            if (oldUserInfo != null) {
                oldUserInfo.mIsActiveSpeaker = false;
            }
        }
        UserInfo userInfo = findUserInfo(newSpeakerId);
        if (null == userInfo) {
            Logging.e(TAG, "handleActiveSpeaker failed, because cannot find this user in userList");
            return;
        } else {
            userInfo.mIsActiveSpeaker = true;
        }

        // Both values are updated only after a successful switch, so a missing user leaves the
        // interval and the current speaker unchanged.
        lastSpeakerNotifyTime = System.currentTimeMillis();
        activeSpeakerId = newSpeakerId;
        notifyExecutor.runInOperationThread(() -> notifyActiveSpeakerChanged(newSpeakerId));
    }

    /**
     * True on any non-null response; an error code in the response is not reported here.
     */
    private Object setRoleSync(int newRole) throws Exception {
        if (roomConnectState != RoomConnectState.CONNECTED) {
            Logging.w(TAG, "setRole failed, because room is not connected");
            return false;
        }
        JSONObject params = new JSONObject();
        JsonUtils.jsonPut(params, "roler", newRole);
        Logging.i(TAG, "setRole, newRole: " + newRole);
        JSONObject response = sendRequest("changeRoler", params);
        if (null != response) {
            return true;
        }
        return false;
    }

    /**
     * Fails when not CONNECTED; otherwise any non-null response counts as success.
     */
    private Object changeNameSync(String newName, String peerId) throws Exception {
        if (roomConnectState != RoomConnectState.CONNECTED) {
            Logging.e(TAG, "changeName failed, because room is not connected");
            return false;
        }
        JSONObject params = new JSONObject();
        JsonUtils.jsonPut(params, "displayName", newName);
        JsonUtils.jsonPut(params, "toPeer", peerId);
        JSONObject response = sendRequest("changeName", params);
        if (null != response) {
            return true;
        }
        return false;
    }

    /**
     * No connection-state check; an empty or null peersId is sent as is.
     */
    private Object sendCustomBroadcastSync(String peersId, String customMsg) throws Exception {
        JSONObject params = new JSONObject();
        JsonUtils.jsonPut(params, "peersId", peersId);
        JsonUtils.jsonPut(params, "msg", customMsg);
        return sendRequest("customBroadcast", params) != null;
    }

    /**
     * Queued again on signalExecutor, so the resume runs after the tasks already waiting there.
     */
    public final void scheduleConsumerResumed(JSONObject data) {
        signalExecutor.runInOperationThread(() -> handleConsumerResumed(data));
    }

    /**
     * Clears the producer-paused flag, adds one to the peer's producing count, asks the server to
     * resume the consumer and notifies the listener. The clear must come first, because
     * resumeSingleConsumer refuses consumers whose producer is paused.
     */
    private void handleConsumerResumed(JSONObject data) {
        String consumerId = data.optString("consumerId");
        ConsumerInfo consumerInfo = consumers.get(consumerId);
        if (null == consumerInfo) {
            Logging.w(TAG, "handleConsumerResumed: " + consumerId + ", but not find consumerInfo");
            return;
        }
        Logging.i(TAG, "handleConsumerResumed: " + consumerId);
        // A missing "consumerId" becomes "" through optString, which finds no entry and ends at
        // the warning above.
        consumerInfo.producerPaused = false;
        updateUserProducingInfoFromConsumer(1, consumerInfo);
        resumeSingleConsumer(consumerInfo);
        notifyExecutor.runInOperationThread(() -> notifyConsumerResumed(consumerInfo));
    }

    public final void handleConsumerPaused(JSONObject data) {
        signalExecutor.runInOperationThread(() -> applyConsumerPaused(data));
    }

    /**
     * Mirror of handleConsumerResumed: it sets producerPaused, takes one from the peer's producing
     * count and notifies the listener. Nothing is sent to the server.
     */
    private void applyConsumerPaused(JSONObject data) {
        String consumerId = data.optString("consumerId");
        ConsumerInfo consumerInfo = consumers.get(consumerId);
        if (null == consumerInfo) {
            Logging.w(TAG, "handleConsumerPaused: " + consumerId + ", but not find consumerInfo");
            return;
        }
        Logging.i(TAG, "handleConsumerPaused: " + consumerId);
        consumerInfo.producerPaused = true;
        updateUserProducingInfoFromConsumer(-1, consumerInfo);
        notifyExecutor.runInOperationThread(() -> notifyConsumerPaused(consumerInfo));
    }

    /**
     * Peer creation is queued, so the peers map changes only when the task runs, not when this
     * returns.
     */
    public final void createPeerAsync(JSONObject data) {
        signalExecutor.runInOperationThread(() -> handleCreatePeer(data));
    }

    /**
     * An empty id is refused here, so closePeer never runs with one.
     */
    public final void closePeerRequest(String peerId) {
        if (TextUtils.isEmpty(peerId)) {
            Logging.e(TAG, "closePeer failed, peerId is empty");
            return;
        }
        signalExecutor.runInOperationThread(() -> closePeer(peerId));
    }

    /**
     * Hops from signalExecutor to notifyExecutor through closeConsumerAsync; the consumer is
     * removed from the map only when closeConsumer runs there.
     */
    public final void closeConsumerRequest(String consumerId) {
        signalExecutor.runInOperationThread(() -> closeConsumerAsync(consumerId));
    }

    /**
     * Makes the peer map match the "peers" array of the join response. Local ids not found in the
     * array are closed, and ids in the array not yet known are created. Both go through queued
     * tasks, so the count logged at the end is taken before they run.
     */
    public final void updateUsers(JSONObject data) {
        try {
            JSONArray peersJsonArray = data.optJSONArray("peers");
            if (peersJsonArray == null) {
                Logging.e(TAG, "updateUsers abort, can not get peers from response");
                return;
            }
            // remove user first
            Set<String> userIds = peers.keySet();
            for (String userId : userIds) {
                if (!hasConsumerInResponse(userId, peersJsonArray)) {
                    Logging.d(TAG, "removeUser after reconnect : " + userId);
                    closePeerRequest(userId);
                }
            }
            for (int i = 0; i < peersJsonArray.length(); i++) {
                JSONObject peerJsonObj = peersJsonArray.getJSONObject(i);
                if (peerJsonObj == null) {
                    Logging.e(TAG, "updateUsers encounter an null peerJsonObj at " + i);
                    continue;
                }
                String peerId = peerJsonObj.optString("id");
                if (TextUtils.isEmpty(peerId)) {
                    Logging.e(TAG, "updateUsers encounter an null peerId, " + peerJsonObj.toString());
                    continue;
                }
                if (!peers.containsKey(peerId)) {
                    createPeerAsync(peerJsonObj);
                }
            }
            Logging.d(TAG, "updateUsers successful, peers size:" + peers.size());
        } catch (JSONException e) {
            Logging.e(TAG, "updateUsers encounter exception:" + e);
        }
    }

    /**
     * Returns true and reports errCode/errMsg through reportError when the response carries
     * "errCode"; otherwise false with no side effect.
     */
    @SuppressWarnings("UnusedReturnValue")
    public final boolean handleErrorResponse(JSONObject errorInfo) {
        if (!hasErrorCode(errorInfo)) {
            return false;
        }
        reportError(errorInfo.optString("errCode"), errorInfo.optString("errMsg"));
        return true;
    }

    /**
     * Makes the consumer map match the "consumers" array of a rejoin response. Local consumers not
     * listed are closed through queued tasks. Listed consumers with a new non-empty id go through
     * handleNewConsumer without an acknowledgement callback.
     */
    public final void updateConsumers(JSONObject data) {
        try {
            JSONArray consumersJsonArray = data.optJSONArray("consumers");
            if (consumersJsonArray == null) {
                Logging.w(TAG, "updateConsumers abort, can not get consumers from response");
                return;
            }
            Set<String> consumerIds = consumers.keySet();
            for (String oldConsumer : consumerIds) {
                if (hasConsumerInResponse(oldConsumer, consumersJsonArray))
                    continue;
                Logging.w(TAG, "closeConsumer after reconnect: " + oldConsumer);
                closeConsumerRequest(oldConsumer);
            }
            for (int i = 0; i < consumersJsonArray.length(); i++) {
                JSONObject consumerJsonObj = consumersJsonArray.getJSONObject(i);
                if (consumerJsonObj == null) {
                    Logging.w(TAG, "updateConsumers encounter an null consumerJsonObj at " + i);
                    continue;
                }
                String consumerId = consumerJsonObj.optString("id");
                if (TextUtils.isEmpty(consumerId)) {
                    Logging.e(TAG, "updateConsumers encounter an null consumerId, " + consumerJsonObj.toString());
                    continue;
                }
                if (consumers.containsKey(consumerId))
                    continue;
                handleNewConsumer(consumerJsonObj, null);
            }
        } catch (JSONException e) {
            Logging.e(TAG, "updateConsumers encounter exception:" + e);
        }
    }

    /**
     * Returns true when any element of the array has an "id" equal to the given id. A null array
     * gives false, and a non-object element makes getJSONObject throw JSONException to the caller.
     */
    public final boolean hasConsumerInResponse(String userId, JSONArray consumersArray) throws JSONException {
        if (consumersArray == null) {
            return false;
        }
        for (int i = 0; i < consumersArray.length(); i++) {
            JSONObject consumerJsonObj = consumersArray.getJSONObject(i);
            if (consumerJsonObj == null) {
                Logging.w(TAG, "hasConsumerInResponse encounter an null consumerJson at " + i);
                continue;
            }
            String consumerId = consumerJsonObj.optString("id");
            if (userId.equals(consumerId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns a consumer into a producing-count change for its peer. Audio maps to "audio". Video
     * maps to "screen" when appData contains "screen" anywhere, otherwise to "camera"; for
     * example, appData {"source":"screen"} on a video consumer changes the screen count. Other
     * kinds return false.
     */
    public boolean updateUserProducingInfoFromConsumer(int increase, ConsumerInfo consumerInfo) {
        if ((null == consumerInfo) || (null == consumerInfo.peerInfo)) {
            Logging.w(TAG, "updateUserProducingInfo failed because consumerInfo param error");
            return false;
        }

        if ("audio".equals(consumerInfo.kind)) {
            updateUserProducingInfo(increase, consumerInfo.peerInfo.mUserId, "audio");
            return true;
        } else if ("video".equals(consumerInfo.kind)) {
            if (consumerInfo.appData.indexOf("screen") != -1) {
                updateUserProducingInfo(increase, consumerInfo.peerInfo.mUserId, "screen");
            } else {
                updateUserProducingInfo(increase, consumerInfo.peerInfo.mUserId, "camera");
            }
            return true;
        } else {
            Logging.w(TAG, "updateUserProducingInfo failed because of unknown mKind:" + consumerInfo.kind);
        }
        return false;
    }

    /**
     * increase is +1 on resume and -1 on pause. Audio and camera changes also adjust the running
     * totals totalAudioCount and totalVideoCount, while screen counts only per user. Nothing keeps
     * the counts from going below zero.
     */
    public void updateUserProducingInfo(int increase, String userId, String kind) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(kind)) {
            Logging.w(TAG, "updateUserProducingInfo abort, peerId or kind is empty");
            return;
        }
        UserInfo userInfo = peers.get(userId);
        if (null == userInfo) {
            Logging.w(TAG, "updateUserProducingInfo abort, cannot get userInfo for peerId:" + userId);
            return;
        }
        switch (kind) {
            case "audio":
                userInfo.mProducingAudioCount += increase;
                // A peer whose audio count reaches exactly 0 stops being the active speaker, so a
                // later speaker report for it is no longer dropped as a repeat.
                if (userInfo.mProducingAudioCount == 0 && userInfo.mIsActiveSpeaker) {
                    userInfo.mIsActiveSpeaker = false;
                    activeSpeakerId = null;
                }
                totalAudioCount += increase;
                break;
            case "camera":
                userInfo.mProducingVideoCount += increase;
                totalVideoCount += increase;
                break;
            case "screen":
                userInfo.mProducingScreenCount += increase;
                break;
            default:
                Logging.w(TAG, "updateUserProducingInfo do nothing, because unknown kind:" + kind);
                return;
        }
        Logging.d(TAG, "updateUserProducingInfo peerId:" + userId + ", a:" + userInfo.mProducingAudioCount + ", v:" + userInfo.mProducingVideoCount + ", s:" + userInfo.mProducingScreenCount);
        notifyExecutor.runInOperationThread(() -> notifyUserInfoChanged(userInfo));
    }

    /**
     * Compares the payload's "id" field with the self user id. It returns false when either side
     * is missing or empty, so an anonymous self user never matches.
     */
    public final boolean isMySelf(JSONObject userJson) {
        if (null == userJson || null == roomContext.getSelfUserInfo()) {
            Logging.w(TAG, "get isMySelf info failed, NullPointCheck failed");
            return false;
        }
        String mySelfId = roomContext.getSelfUserInfo().mUserId;
        if (TextUtils.isEmpty(mySelfId)) {
            Logging.w(TAG, "get isMySelf info failed, cannot get mySelfId");
            return false;
        }
        String newUserId = userJson.optString("id");
        return mySelfId.equals(newUserId);
    }

    /**
     * Acknowledges the server only when the consumer was created for another peer. A self-produced
     * or id-less consumer gets no acknowledgement.
     */
    public final void onNewConsumer(ConsumerInfo consumerInfo, Ack callback) {
        boolean isReady = createConsumerIfNeeded(consumerInfo);
        if (!isReady) {
            Logging.w(TAG, "onNewConsumer abort, create consumer failed");
            return;
        }
        if (callback != null) {
            callback.call();
        }
    }

    /**
     * Task posted to notifyExecutor by handleNewConsumer, so consumer creation and the
     * acknowledgement both run on that queue.
     */
    private void onConsumerReady(ConsumerInfo consumerInfo, Ack callback) {
        onNewConsumer(consumerInfo, callback);
    }

    /**
     * Asks the server to resume a consumer. The room must be CONNECTED, the producer must not be
     * paused and the consumer must have a transport id. True means a response arrived; an error
     * code in it is reported but still gives true.
     */
    public final boolean resumeSingleConsumer(ConsumerInfo consumerInfo) {
        if (roomConnectState != RoomConnectState.CONNECTED) {
            Logging.w(TAG, "resumeSingleConsumer failed, because is not connected, but " + roomConnectState);
            return false;
        }
        if (consumerInfo.producerPaused) {
            Logging.w(TAG, "resumeSingleConsumer failed, because the producer is paused");
            return false;
        }
        String transportId = consumerInfo.transportInfo.transportId;
        if (TextUtils.isEmpty(transportId)) {
            Logging.w(TAG, "resumeSingleConsumer abort, because transportId is empty");
            return false;
        }
        Logging.i(TAG, "resumeSingleConsumer: " + consumerInfo.describe());
        JSONObject data = new JSONObject();
        JsonUtils.jsonPut(data, "consumerId", consumerInfo.consumerId);
        JsonUtils.jsonPut(data, "transportId", transportId);
        JSONObject response = sendRequest("resumeConsumer", data);
        if (null == response) {
            Logging.w(TAG, "resumeSingleConsumer abort, because response is null");
            return false;
        }
        // 解析异常错误
        handleErrorResponse(response);
        return true;
    }

    /**
     * The extra state check duplicates the one inside resumeSingleConsumer, so either one alone
     * gives false when not CONNECTED.
     */
    private Object resumeConsumerSync(ConsumerInfo consumerInfo) throws Exception {
        if (roomConnectState != RoomConnectState.CONNECTED) {
            Logging.w(TAG, "resumeConsumerWithResult abort, Room is not in CONNECTED state, but in:" + roomConnectState);
            return false;
        }
        return resumeSingleConsumer(consumerInfo);
    }

    /**
     * Asynchronous counterpart of resumeConsumerSync; the boolean result of the resume is
     * discarded.
     */
    private void resumeConsumerIfConnected(ConsumerInfo consumerInfo) {
        if (roomConnectState != RoomConnectState.CONNECTED) {
            Logging.w(TAG, "resumeConsumer abort, Room is not in CONNECTED state, but in:" + roomConnectState);
            return;
        }
        resumeSingleConsumer(consumerInfo);
    }

    /**
     * Copies consumer and transport fields from the server JSON, with missing keys becoming "" or
     * false. A peerId not found in peers gets a placeholder UserInfo holding only that id, and it
     * is not added to the map.
     */
    public final ConsumerInfo createConsumerInfo(JSONObject consumerJson) {
        if (null == consumerJson) {
            Logging.e(TAG, "getConsumerInfoFromJson failed, consumerJson is null");
            return null;
        }
        ConsumerInfo result = new ConsumerInfo();
        String peerId = consumerJson.optString("peerId");
        result.producerId = consumerJson.optString("producerId");
        result.producerPaused = consumerJson.optBoolean("producerPaused");
        result.consumerId = consumerJson.optString("id");
        result.kind = consumerJson.optString("kind");
        result.rtpParameters = consumerJson.optString("rtpParameters");
        result.appData = consumerJson.optString("appData");
        result.peerInfo = peers.get(peerId);
        if (null == result.peerInfo) { // 不在userList里，新建UserInfo
            result.peerInfo = new UserInfo();
            result.peerInfo.mUserId = peerId;
        }
        TransportInfo transportInfo = new TransportInfo();
        transportInfo.transportId = consumerJson.optString("transportId");
        transportInfo.dtlsParameters = consumerJson.optString("dtlsParameters");
        transportInfo.iceCandidates = consumerJson.optString("iceCandidates");
        transportInfo.iceParameters = consumerJson.optString("iceParameters");
        transportInfo.sctpParameters = consumerJson.optString("sctpParameters");
        result.transportInfo = transportInfo;
        return result;
    }

    /**
     * Called on signalExecutor; the removal and the listener callback happen later on
     * notifyExecutor.
     */
    private void closeConsumerAsync(String consumerId) {
        notifyExecutor.runInOperationThread(() -> closeConsumer(consumerId));
    }

    /**
     * The consumer is stored even when this user produced it, so a later close or pause still
     * finds it. Only consumers of other peers are announced to the listener. An empty consumer id
     * is refused before anything is stored.
     */
    public final boolean createConsumerIfNeeded(ConsumerInfo consumerInfo) {
        if (TextUtils.isEmpty(consumerInfo.consumerId)) {
            Logging.e(TAG, "createConsumerIfNeeded failed, consumerId is empty");
            return false;
        }
        Logging.i(TAG, "createConsumerIfNeeded " + consumerInfo.describe());
        consumers.put(consumerInfo.consumerId, consumerInfo);
        if (roomContext.getSelfUserInfo().mUserId.equals(consumerInfo.peerInfo.mUserId)) {
            Logging.w(TAG, "Produced by myself, no need to consume");
            return false;
        } else {
            notifyExecutor.runInOperationThread(() -> notifyConsumerCreated(consumerInfo));
        }
        return true;
    }

    /**
     * Removes the consumer and tells the listener its id and transport id. The entry is gone even
     * when the transport is missing or the listener has been collected, in which case no callback
     * follows.
     */
    private void closeConsumer(String consumerId) {
        ConsumerInfo consumerInfo = consumers.remove(consumerId);
        if (consumerInfo == null) {
            Logging.w(TAG, "closeConsumer failed, consumerInfo is null, consumerId:" + consumerId);
            return;
        }
        if (consumerInfo.transportInfo == null) {
            Logging.w(TAG, "closeConsumer failed, transportInfo is null, consumerId:" + consumerId);
            return;
        }
        SignalEventListener listener = eventListener.get();
        if (null == listener) {
            Logging.e(TAG, "just closeConsumer, not give callback, because listener is null");
            return;
        }
        Logging.i(TAG, "closeConsumer " + consumerInfo.describe());
        listener.onConsumerClosed(consumerId, consumerInfo.transportInfo.transportId);
    }

    /**
     * Reports 70002 whether or not data is present; the payload is only logged.
     */
    public final void handleMediaOffline(JSONObject data) {
        if (null == data) {
            Logging.e(TAG, "handleMediaOffLine, data is null");
        } else {
            Logging.e(TAG, "handleMediaOffLine, data: " + data.toString());
        }
        reportError("70002", "MediaNode offline");
    }

    /**
     * Acts only when the server asks this user to leave. For any other known peer it does nothing,
     * and the peer stays in the map.
     */
    public final void handlePeerLeave(JSONObject data) {
        if (null == data) {
            Logging.e(TAG, "handlePeerLeave failed, data is null");
            return;
        }
        String peerId = data.optString("peerId");
        if (TextUtils.isEmpty(peerId)) {
            Logging.e(TAG, "handlePeerLeave failed, peerId is empty");
            return;
        }
        UserInfo peerInfo = peers.get(peerId);
        if (null == peerInfo) {
            Logging.e(TAG, "handlePeerLeave failed, cannot get userInfo, peerId:" + peerId);
            return;
        }
        if (peerInfo.mIsMySelf) {
            Logging.i(TAG, "handlePeerLeave done, start notifying app");
            notifyExecutor.runInOperationThread(this::notifyPeerNeedLeave);
        }
    }

    /**
     * The notify helpers below each read the weak listener once and do nothing, or only log, when
     * it has been collected. Most run on notifyExecutor.
     */
    private void notifyUserEntered(UserInfo userInfo) {
        SignalEventListener listener = eventListener.get();
        if (null == listener) {
            Logging.w(TAG, "cannot give onUserEnter notify, mSignalEventsListener is null");
        } else {
            listener.onUserEntered(userInfo);
        }
    }

    private void notifyUserExited(UserInfo userInfo) {
        SignalEventListener listener = eventListener.get();
        if (null == listener) {
            Logging.w(TAG, "cannot give onUserExit notify, mSignalEventsListener is null");
        } else {
            listener.onUserExited(userInfo);
        }
    }

    private void notifyErrorAsync(ErrorInfo error) {
        SignalEventListener listener = eventListener.get();
        if (listener != null) {
            listener.onError(error);
        }
    }

    private void notifyError(ErrorInfo error) {
        SignalEventListener listener = eventListener.get();
        if (listener != null) {
            listener.onError(error);
        }
    }

    private void notifyRoomStorageData(JSONObject data) {
        SignalEventListener listener = eventListener.get();
        if (listener != null) {
            listener.onRoomStorageData(data);
        }
    }

    private void notifyDataConsumerCreated(DataConsumerInfo info) {
        SignalEventListener listener = eventListener.get();
        if (listener != null) {
            listener.onDataConsumerCreated(info);
        }
    }


    private void notifyPeerNeedLeave() {
        SignalEventListener listener = eventListener.get();
        if (listener != null) {
            listener.onPeerNeedLeave();
        }
    }

    private void notifyChatMessage(ChatMessage message) {
        SignalEventListener listener = eventListener.get();
        if (listener != null) {
            listener.onRoomTextMsgReceived(message);
        }
    }

    private void notifyActiveSpeakerChanged(String newSpeakerId) {
        SignalEventListener listener = eventListener.get();
        if (listener != null) {
            listener.onActiveSpeakerChanged(newSpeakerId);
        }
    }

    private void notifyCustomBroadcast(String customMsg) {
        SignalEventListener listener = eventListener.get();
        if (listener != null) {
            listener.onRoomCustomBroadcastReceived(customMsg);
        }
    }

    private void notifyConsumerCreated(ConsumerInfo info) {
        SignalEventListener listener = eventListener.get();
        if (listener != null) {
            listener.onConsumerCreated(info);
        }
    }

    private void notifyWhiteBoardOpen() {
        SignalEventListener listener = eventListener.get();
        if (listener != null) {
            listener.onWhiteBoardOpen(true);
        }
    }

    /**
     * Both room-state notifiers report NO_REASON, whatever reason led to the change.
     */
    private void notifyRoomConnectState(RoomConnectState connectState) {
        SignalEventListener listener = eventListener.get();
        if (listener != null) {
            listener.onRoomConnectStateChanged(connectState, RoomStateChangeReason.NO_REASON);
        }
    }

    private void notifyRoomConnectStateSync(RoomConnectState connectState) {
        SignalEventListener listener = eventListener.get();
        if (listener != null) {
            listener.onRoomConnectStateChanged(connectState, RoomStateChangeReason.NO_REASON);
        }
    }

    /**
     * Only the consumer id reaches the listener; the paused flag and the counts were already
     * updated on signalExecutor.
     */
    private void notifyConsumerPaused(ConsumerInfo consumerInfo) {
        SignalEventListener listener = eventListener.get();
        if (null == listener) {
            Logging.e(TAG, "handleConsumerPaused abort, because signalingEvents is null");
            return;
        }
        listener.onConsumerPaused(consumerInfo.consumerId);
    }

    private void notifyConsumerResumed(ConsumerInfo consumerInfo) {
        SignalEventListener listener = eventListener.get();
        if (null == listener) {
            Logging.e(TAG, "handleConsumerResumed abort, because signalingEvents is null");
            return;
        }
        listener.onConsumerResumed(consumerInfo.consumerId);
    }

    private void notifyUserInfoChanged(UserInfo userInfo) {
        SignalEventListener listener = eventListener.get();
        if (null == listener) {
            return;
        }
        listener.onUserInfoChanged(userInfo);
    }

    private void notifyUserInfoUpdated(UserInfo userInfo) {
        SignalEventListener listener = eventListener.get();
        if (null == listener) {
            return;
        }
        listener.onUserInfoChanged(userInfo);
    }

    private void notifyUserInfoChangedAsync(UserInfo userInfo) {
        SignalEventListener listener = eventListener.get();
        if (null == listener) {
            return;
        }
        listener.onUserInfoChanged(userInfo);
    }

}
