/*
 * Implements the remote service on top of the Mars network stack. Callers start work through
 * startTask with a Bundle, and the new task is stored as a PendingTask under its Mars task id in
 * the static taskCallbacks map. Mars then calls back into req2Buf, buf2Resp and onTaskEnd, which
 * look that entry up to build the request body, parse the reply and report completion. Incoming
 * pushes go through onPush, which acks directPush messages that ask for it, drops stale
 * message-change events by checking them against messageChangeBuffer, and then offers the raw
 * bytes to the push listeners. Mars itself is initialized on the first startSession call.
 */
package com.galvonex.imsdk.mars.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.mars.BaseEvent;
import com.tencent.mars.Mars;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.sdt.SdtLogic;
import com.tencent.mars.stn.StnLogic;
import com.galvonex.imsdk.core.ImCoreConfig;
import com.galvonex.imsdk.entity.MsgExtData;
import com.galvonex.imsdk.mars.remote.ClientCallback;
import com.galvonex.imsdk.mars.remote.PushCallback;
import com.galvonex.imsdk.mars.remote.RemoteService.RemoteServiceStub;
import com.galvonex.imsdk.mars.remote.TaskCallback;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.log.Logger2;
import com.galvonex.log.XlogManager;
import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.networksdk.okhttp.NetworkDns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * remote服务的实现类，真正负责通过mars发送和接收请求响应
 */

public class MarsServiceStub extends RemoteServiceStub implements AppLogic.ICallBack, SdtLogic.ICallBack, StnLogic.ICallBack {


    /**
     * Manufacturer and model joined by a dash; passed with DEVICE_TYPE into deviceInfo, which
     * getDeviceType hands to Mars.
     */
    public static final String DEVICE_NAME = android.os.Build.MANUFACTURER + "-" + Build.MODEL;
    /**
     * Built from the SDK level, so SDK_INT 30 gives "android-30".
     */
    public static String DEVICE_TYPE = "android-" + android.os.Build.VERSION.SDK_INT;

    /**
     * Static, so it is shared by every instance and keyed by Mars task id. Entries are added in
     * startTask and removed in cancel, in onTaskEnd, and in buf2Resp when the remote parse call
     * fails.
     */
    private static Map<Integer, PendingTask> taskCallbacks = new ConcurrentHashMap<>();
    /**
     * Holds what the Mars callbacks need for one task. callback may be null for tasks started
     * inside this class. A non-empty req2BufJson is written as the request body as it stands,
     * instead of asking the callback for one.
     */
    public class PendingTask {
        public int cmdId;
        public TaskCallback callback;
        public String req2BufJson;

        public PendingTask(int cmdId, TaskCallback callback, String req2BufJson) {
            this.cmdId = cmdId;
            this.callback = callback;
            this.req2BufJson = req2BufJson;
        }
    }

    /**
     * Ensures initMars runs only on the first startSession call. It is a plain field with no
     * locking.
     */
    private boolean mainInited;
    private Context context;
    private AppLogic.AccountInfo accountInfo;
    private AppLogic.DeviceInfo deviceInfo;
    private ClientCallback clientCallback;
    /**
     * addPushListener clears the queue before adding, so a listener added that way replaces any
     * earlier one.
     */
    private ConcurrentLinkedQueue<PushCallback> pushListeners;
    /**
     * Reported to Mars through getClientVersion. initMars separately passes 1 to
     * StnLogic.setClientVersion.
     */
    private int clientVersion = 200;

    /**
     * Each message-change push that passes the null-quickExpr check in preProcessMsgChange is
     * appended here and later searched for newer changes to the same message.
     */
    private List<MsgExtData> messageChangeBuffer;//消息缓冲队列

    public MarsServiceStub(Context context) {
        this.mainInited = false;
        this.accountInfo = new AppLogic.AccountInfo();
        this.deviceInfo = new AppLogic.DeviceInfo(DEVICE_NAME, DEVICE_TYPE);
        this.pushListeners = new ConcurrentLinkedQueue<>();
        this.messageChangeBuffer = new ArrayList<>();
        this.context = context;
        // The handler for cmd_id 10 is created once per stub.
        commandHandler = new CommandHandler();
    }

    /**
     * These three identity fields stay null until a cmd_id 11 task sets them. startSession reads
     * them for XlogManager, and sendMyNewPushQueryCommand needs deviceId.
     */
    private String eId;
    private String userId;
    private String deviceId;
    private CommandHandler commandHandler;

    @Override
    public int startTask(TaskCallback cb, Bundle taskProfile) throws RemoteException {

        // An absent cmd_id gives -1, in which case the task keeps the cmdID it was constructed
        // with.
        int cmdId = taskProfile.getInt("cmd_id", -1);

        // cmd_id 11 only records identity. No Mars task is created, the callback is not used, and
        // the method returns -1.
        if (cmdId == 11) {
            userId = taskProfile.getString("userId");
            eId = taskProfile.getString("eId");
            deviceId = taskProfile.getString("deviceId");
            return -1;
        }

        // cmd_id 10 goes to CommandHandler and also returns -1 without creating a Mars task.
        if (cmdId == 10) {
            commandHandler.handle(cb, taskProfile);
            return -1;
        }


        // The task starts as short-link with an empty cgi and is then given the caller's host and
        // path. Its taskID becomes the key for the pending entry and the return value.
        StnLogic.Task task = new StnLogic.Task(StnLogic.Task.EShort, 0, "", null);
        String host = taskProfile.getString("host");
        String path = taskProfile.getString("cgi_path");
        task.shortLinkHostList = new ArrayList<>();
        task.shortLinkHostList.add(host);
        task.cgi = path;
        // An explicit channel_select wins. Otherwise the flags decide, with defaults short true
        // and long false, which gives EShort. For example, short_support false with long_support
        // true gives ELong. If both flags are false, the constructor's EShort stays.
        int channelSelect = taskProfile.getInt("channel_select", -1);
        if (channelSelect != -1) {
            task.channelSelect = channelSelect;
        } else {
            boolean shortSupport = taskProfile.getBoolean("short_support", true);
            boolean longSupport = taskProfile.getBoolean("long_support", false);
            if (shortSupport && longSupport) {
                task.channelSelect = StnLogic.Task.EBoth;
            } else if (shortSupport) {
                task.channelSelect = StnLogic.Task.EShort;
            } else if (longSupport) {
                task.channelSelect = StnLogic.Task.ELong;
            }
        }
        if (cmdId != -1) {
            task.cmdID = cmdId;
        }

        // A present req2buf marks a body built in this process. req2Buf then writes it directly,
        // and buf2Resp skips the callback for it.
        String req2BufStr = taskProfile.getString("req2buf", null);
        //添加到封包任务缓冲
        taskCallbacks.put(task.taskID, new PendingTask(cmdId, cb, req2BufStr));

        task.sendOnly = taskProfile.getBoolean("send_only", false);
        task.totalTimeout = taskProfile.getInt("totalTimeout", 0);
        // When retryCount is absent, -1 is passed through to Mars.
        task.retryCount = taskProfile.getInt("retryCount", -1);
        task.limitFlow = false;
        task.limitFrequency = false;
        //提前通知taskId
        if (cb != null) {
            cb.onTaskStarted(task.taskID);
        }

        //启动任务
        StnLogic.startTask(task);

        StnLogic.hasTask(task.taskID);
        return task.taskID;
    }

    @Override
    public void cancel(int taskId) throws RemoteException {
        // Stops the task in Mars, then drops its entry, so any late req2Buf, buf2Resp or onTaskEnd
        // for this id finds nothing and returns its default.
        StnLogic.stopTask(taskId);
        taskCallbacks.remove(taskId);
    }

    @Override
    public void addPushListener(PushCallback listener) throws RemoteException {
        // Clearing first keeps a single registered listener.
        pushListeners.clear();
        pushListeners.add(listener);
    }

    @Override
    public void removePushListener(PushCallback listener) throws RemoteException {
        pushListeners.remove(listener);
    }

    @Override
    public void setAccount(long uin, String userName) {
        // Fills the same accountInfo object that getAccountInfo returns to Mars.
        accountInfo.uin = uin;
        accountInfo.userName = userName;
    }

    @Override
    public void onForeground(int status) {
        // Status 1 means foreground. Coming to the foreground also asks Mars to make sure the long
        // link is connected.
        BaseEvent.onForeground(status == 1);
        if (status == 1) {
            StnLogic.makesureLongLinkConnected();
        }
    }

    @Override
    public void onNetworkChange() {
        BaseEvent.onNetworkChange();
    }

    @Override
    public boolean makesureAuthed() {
        // Fixed answers: authentication is always reported as done, and isLogoned below always
        // reports false.
        return true;
    }

    @Override
    public int onOpenSession(int sessionId, String sessionInfo) {
        // Forwards the session to the client. A remote failure is swallowed, and 0 is returned
        // either way.
        if (clientCallback != null) {
            try {
                clientCallback.onOpenSession(sessionId, sessionInfo);
            } catch (RemoteException e) {
                onRemoteError();
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public String[] requestNetCheckShortLinkHosts() {
        return new String[0];
    }

    @Override
    public boolean isLogoned() {
        return false;
    }

    @Override
    public String[] onNewDns(String host) {
        // In proprietary mode this returns null, so no addresses are supplied here. Otherwise it
        // resolves through NetworkDns and skips empty addresses. A failed lookup also yields null,
        // and an empty result yields an empty array.
        if (ImCoreConfig.isProprietary) {
            return null;
        }
        List<InetAddress> ips = null;
        try {
            ips = NetworkDns.INSTANCE.lookup(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        if (ips != null) {
            List<String> result = new ArrayList<>();
            for (InetAddress ip : ips) {
                if (!TextUtils.isEmpty(ip.getHostAddress())) {
                    result.add(ip.getHostAddress());
                }
            }

            return result.toArray(new String[0]);
        }
        return null;
    }

    @Override
    public void onPush(int channel, byte[] data) {
        JSONObject msgJSONObj = null;
        String pushTypeStr = null;
        String pushBizTypeStr = null;
        MsgExtData msgChgJSONObj = null;
        try {
            // Data that is not valid UTF-8 JSON leaves every parsed value null. Such data skips
            // both the ack and the stale-change filter but is still offered to the listeners.
            msgJSONObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (msgJSONObj != null) {
            pushTypeStr = msgJSONObj.optString("cmd");
            pushBizTypeStr = msgJSONObj.optString("type");

            // A MsgExtData is built only for a directPush of type msgChg that carries a "msg"
            // object.
            if ("directPush".equals(pushTypeStr) && "msgChg".equals(pushBizTypeStr)) {
                JSONObject temp = msgJSONObj.optJSONObject("msg");
                if (temp != null) {
                    msgChgJSONObj = new MsgExtData(temp);
                }
            }
        }


        // The ack goes out before filtering, so even a change that is later dropped is
        // acknowledged.
        handleDirectPush(msgJSONObj, pushTypeStr, pushBizTypeStr, msgChgJSONObj);

        //判断是否消费此push
        if ("directPush".equals(pushTypeStr) && "msgChg".equals(pushBizTypeStr) && msgChgJSONObj != null) {
            boolean consume = preProcessMsgChange(msgChgJSONObj);
            if (!consume) {
                return;
            }
        }

        // Listeners are tried in queue order, and the first one that returns true stops delivery.
        for (PushCallback internalPushListener : pushListeners) {
            try {
                boolean consume = internalPushListener.onPush(channel, data);
                if (consume) {
                    break;//消费掉就不再继续回调
                }
            } catch (RemoteException e) {
                // A listener whose remote call fails is skipped. For push, newPush, merc_error and
                // auth pushes, a wake-up broadcast is sent, and auth also closes the Mars session.
                // The loop then continues with the next listener.
                onRemoteError();

                boolean shouldWakeUp = false;
                if ("push".equals(pushTypeStr)
                        || "newPush".equals(pushTypeStr)
                        || "merc_error".equals(pushTypeStr)
                        || "auth".equals(pushTypeStr)) {
                    shouldWakeUp = true;
                    if ("auth".equals(pushTypeStr)) {
                        closeSession();
                    }
                }
                if (shouldWakeUp) {
                    sendWakeupBroadcast();
                }

                e.printStackTrace();
            }
        }
    }

    @Override
    public void reportConnectInfo(int status, int longLinkStatus) {
        // Connection state is forwarded to the client. When both statuses equal 4 and a session
        // exists (id above 0), new pushes are queried over the long link.
        if (clientCallback != null) {
            try {
                clientCallback.reportConnectInfo(status, longLinkStatus);
            } catch (RemoteException e) {
                onRemoteError();
                e.printStackTrace();
            }
        }
        if (status == 4 && longLinkStatus == 4) {
            if (getSessionId() > 0) {
                Logger2.writeToChannel("yzj-im","长连接恢复，尝试发起一次query newPush cmd");
                sendMyNewPushQueryCommand();
            }
        }
    }

    private void sendWakeupBroadcast() {
        // An explicit broadcast to DummyBroadcastReceiver with code 2; nothing is sent without a
        // context.
        if (context != null) {
            Intent wakeIntent = new Intent(context, DummyBroadcastReceiver.class);
            wakeIntent.putExtra("code", 2);
            context.sendBroadcast(wakeIntent);
        }
    }

    /**
     * Returns true to deliver the push and false to drop it. A quickExpr change without quickExpr
     * data, or a change with an empty dataKey, returns false. Otherwise the buffer is searched for
     * an entry with the same msgId (and the same dataKey, expr and personId for quickExpr) and a
     * strictly later msgChgTime. If findLast returns such an entry, the incoming change is stale
     * and false is returned. Example: a buffered time of 200 drops an incoming 150 but lets 250
     * through.
     */
    private boolean preProcessMsgChange(MsgExtData msgChgJSONObj) {
        boolean consume = true;
        if ("quickExpr".equals(msgChgJSONObj.dataKey)) {
            if (msgChgJSONObj.quickExpr == null) {
                Logger2.writeToChannel("yzj-im","MarsServiceStub preProcessMsgChg, return 3");
                return false;
            } else {
                final MsgExtData msgChgBean = msgChgJSONObj;
                MsgExtData temp = ConcernExecutor.findLast(messageChangeBuffer, new ConcernExecutor.ConditionChecker() {
                    @Override
                    public boolean checkCondition(Object o) {
                        return isQuickExprMatch((MsgExtData) o);
                    }

                    public boolean isQuickExprMatch(MsgExtData msgChgObj) {
                        if (msgChgObj == null) {
                            return false;
                        }
                        // Equal times do not count as newer, so a repeated change with the same
                        // timestamp still passes.
                        if (msgChgObj.msgChgTime > msgChgBean.msgChgTime
                                && TextUtils.equals(msgChgObj.msgId, msgChgBean.msgId)
                                && "quickExpr".equals(msgChgObj.dataKey)
                                && msgChgObj.quickExpr != null
                                && TextUtils.equals(msgChgObj.quickExpr.expr, msgChgBean.quickExpr.expr)
                                && TextUtils.equals(msgChgObj.quickExpr.personId, msgChgBean.quickExpr.personId)
                                ) {
                            return true;
                        }
                        return false;
                    }
                });

                if (temp != null) {
                    consume = false;
                }
            }

        } else {
            if (!TextUtils.isEmpty(msgChgJSONObj.dataKey)) {
                final MsgExtData msgChgBean = msgChgJSONObj;
                MsgExtData temp = ConcernExecutor.findLast(messageChangeBuffer, new ConcernExecutor.ConditionChecker() {
                    @Override
                    public boolean checkCondition(Object o) {
                        return isSameRelatedMsg((MsgExtData) o);
                    }

                    public boolean isSameRelatedMsg(MsgExtData msgChgObj) {
                        if (msgChgObj == null) {
                            return false;
                        }
                        if (msgChgObj.msgChgTime > msgChgBean.msgChgTime
                                && TextUtils.equals(msgChgObj.msgId, msgChgBean.msgId)
                                && TextUtils.equals(msgChgObj.dataKey, msgChgBean.dataKey)) {
                            return true;
                        }
                        return false;
                    }
                });

                if (temp != null) {
                    consume = false;
                }
            } else {
                consume = false;
            }

        }
        // Appended whether it is delivered or dropped. Only the early null-quickExpr return skips
        // the buffer.
        messageChangeBuffer.add(msgChgJSONObj);
        Logger2.writeToChannel("yzj-im","MarsServiceStub preProcessMsgChg done, " +
                "msgChgJSONObj = " + msgChgJSONObj.toString() +
                ", shouldConsume = " + consume +
                ", messageChangeBuffer.size = " + messageChangeBuffer.size());
        return consume;
    }

    @Override
    public boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hash) {
        // Mars never gets an identify response accepted here. getLongLinkIdentifyCheckBuffer below
        // returns ECHECK_NEVER, so no identify request is built.
        return false;
    }

    @Override
    public void requestDoSync() {
    }

    @Override
    public int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuf, ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID) {
        return StnLogic.ECHECK_NEVER;
    }

    @Override
    public int onTaskEnd(int taskId, Object userContext, int errType, int errCode) {
        // Removes the entry, because this is the last callback for the task. A missing entry or
        // null callback returns 0 silently.
        PendingTask pendingTask = taskCallbacks.remove(taskId);

        if (pendingTask == null) {
            return 0;
        }
        TaskCallback callback = pendingTask.callback;
        int cmdId = pendingTask.cmdId;
        if (callback == null) {
            return 0;
        }
        try {
            callback.onTaskEnd(taskId, errType, errCode);
        } catch (RemoteException e) {
            onRemoteError();
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void reportTaskProfile(String taskProfile) {
    }

    @Override
    public void trafficData(int send, int recv) {
    }

    @Override
    public boolean req2Buf(int taskId, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect) {
        // Without an entry there is no body, and false is returned. A precomputed JSON body is
        // written as UTF-8. Otherwise the bytes come from the caller's req2Buf, and any failure
        // returns false.
        PendingTask pendingTask = taskCallbacks.get(taskId);

        if (pendingTask == null) {
            return false;
        }

        if (!TextUtils.isEmpty(pendingTask.req2BufJson)) {
            Logger2.writeToChannel("yzj-im","Sending mars task within IM process, taskId = " + taskId + ", req2buf=" + pendingTask.req2BufJson);
            try {
                reqBuffer.write(pendingTask.req2BufJson.getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        TaskCallback callback = pendingTask.callback;

        if (callback == null) {
            return false;
        }
        try {
            reqBuffer.write(callback.req2Buf());
            return true;
        } catch (RemoteException e) {
            onRemoteError();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int buf2Resp(int taskId, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect) {
        // Logs the whole response decoded as UTF-8 before the entry is looked up.
        Logger2.logDebugMessage("yzj-im", "MarsServiceStub buf2Resp, taskId = " + taskId + ", errCode = " + (errCode == null ? "null" : Arrays.toString(errCode)) + ", channelSelect = " + channelSelect + ", respBuffer = " + (respBuffer != null ? new String(respBuffer, StandardCharsets.UTF_8) : "null"));

        PendingTask pendingTask = taskCallbacks.get(taskId);

        if (pendingTask == null) {
            return StnLogic.RESP_FAIL_HANDLE_NORMAL;
        }

        // Tasks built from req2buf have no parser here, so they return RESP_FAIL_HANDLE_NORMAL
        // without reading the reply.
        if (!TextUtils.isEmpty(pendingTask.req2BufJson)) {
            return StnLogic.RESP_FAIL_HANDLE_NORMAL;
        }

        TaskCallback callback = pendingTask.callback;

        if (callback == null) {
            return StnLogic.RESP_FAIL_HANDLE_NORMAL;
        }

        int ret;
        try {
            // A null response is passed on as an empty array, so the callback always receives a
            // buffer.
            if (respBuffer == null) {
                respBuffer = new byte[0];
            }
            ret = callback.buf2Resp(respBuffer);
            return ret;
        } catch (RemoteException e) {
            onRemoteError();
            e.printStackTrace();
        }
        // Reached only when the remote parse call failed. The entry is dropped and the failure
        // code returned.
        taskCallbacks.remove(taskId);
        return StnLogic.RESP_FAIL_HANDLE_NORMAL;
    }

    @Override
    public void reportSignalDetectResults(String s) {
        // Signal-detect results are fed through onPush as UTF-8 bytes on channel 10005.
        onPush(10005, s.getBytes(StandardCharsets.UTF_8));
    }


    @Override
    public String getAppFilePath() {
        // Returns the app's files directory path, or null without a context or on any exception.
        if (context == null) {
            return null;
        }
        try {
            File file = context.getFilesDir();
            if (!file.exists()) {
                file.createNewFile();
            }
            return file.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public AppLogic.AccountInfo getAccountInfo() {
        return accountInfo;
    }

    @Override
    public int getClientVersion() {
        return clientVersion;
    }

    @Override
    public AppLogic.DeviceInfo getDeviceType() {
        return deviceInfo;
    }

    @Override
    public int getPid() {
        // The pid of the process hosting this stub.
        return android.os.Process.myPid();
    }

    @Override
    public void startSession(String clientId, String imToken, String userAgent, String platformToken, String longAddr, int longPort, int shortPort,String shortHostStr) throws RemoteException {
        // First call only: set up Mars with the given long-link address and ports.
        if (!mainInited) {
            initMars(longAddr, longPort, shortPort);
            mainInited = true;
        }

        // Token and user agent are also stored for the HTTP network SDK.
        NetworkSdkContext.getInstance().setOpenToken(imToken);
        NetworkSdkContext.getInstance().setUserAgent(userAgent);

        // Uses the identity from the cmd_id 11 task; the values are still null if that task has
        // not arrived.
        XlogManager.getInstance().setIdentity(userId, eId, deviceId);

        // Passes clientId, imToken, userAgent and platformToken to Mars as parameters 1 to 4
        // before opening the session.
        StnLogic.setParameter(1, clientId);
        StnLogic.setParameter(2, imToken);
        StnLogic.setParameter(3, userAgent);
        StnLogic.setParameter(4, platformToken);
        StnLogic.openSession();
    }

    private void initMars(String addr, int longPort, int shortPort) {
        // Only the short-link port is set here; each task supplies its own short-link host.
        StnLogic.setLonglinkSvrAddr(addr, new int[]{longPort});
        StnLogic.setShortlinkSvrAddr(shortPort);
        StnLogic.setClientVersion(1);
        Mars.onCreate(true);
        BaseEvent.onForeground(true);
        StnLogic.makesureLongLinkConnected();
    }

    @Override
    public void closeSession() {
        StnLogic.closeSession();
    }

    @Override
    public void setListener(ClientCallback listener) {
        clientCallback = listener;
    }

    @Override
    public long getSessionId() {
        return StnLogic.getSessionId();
    }

    @Override
    public String getCurrentLongLinkIp() {
        return StnLogic.getCurrentLongLinkIp();
    }

    /**
     * Does nothing; callers print their own stack traces.
     */
    private void onRemoteError() {

    }
    /**
     * Returns null unless the push has needAck true. Example:
     * {"type":"msgChg","level":1,"seq":42,"needAck":true} gives
     * {"cmd":"directPush","type":"ack","bizType":"msgChg","level":1,"endSeqId":42}. A missing
     * level or seq becomes 0.
     */
    private JSONObject buildAckObject(JSONObject msgObj) {
        if (msgObj == null) {
            return null;
        }
        if (!msgObj.optBoolean("needAck")) {
            return null;
        }
        JSONObject ackObj = new JSONObject();
        try {
            ackObj.put("cmd", "directPush");
            ackObj.put("type", "ack");
            ackObj.put("bizType", msgObj.optString("type"));
            ackObj.put("level", msgObj.optInt("level"));
            ackObj.put("endSeqId", msgObj.optInt("seq"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ackObj;
    }
    private void sendMyNewPushQueryCommand() {
        // Skipped until a cmd_id 11 task has supplied deviceId.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        JSONObject msgObj = new JSONObject();
        try {
            msgObj.put("cmd", "newPush");
            msgObj.put("type", "query");
            msgObj.put("deviceId", deviceId);
            Bundle taskParams = new Bundle();
            // Sent as cmd 2 on the long link with a 12000 timeout and no retries. The null
            // callback means there is no caller to notify.
            taskParams.putInt("cmd_id", 2);
            taskParams.putInt("channel_select", StnLogic.Task.ELong);
            taskParams.putString("req2buf", msgObj.toString());
            taskParams.putInt("totalTimeout", 12000);
            taskParams.putInt("retryCount", 0);
            try {
                MarsServiceStub.this.startTask(null, taskParams);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a prebuilt JSON string as a cmd 2 long-link task, with totalTimeout 0 and retryCount
     * -1 from startTask's defaults.
     */
    private void sendRequest(String msgStr) {
        Bundle taskParams = new Bundle();
        taskParams.putInt("cmd_id", 2);
        taskParams.putInt("channel_select", StnLogic.Task.ELong);
        taskParams.putString("req2buf", msgStr);
        try {
            MarsServiceStub.this.startTask(null, taskParams);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleDirectPush(JSONObject msgObj, String pushTypeStr, String pushBizTypeStr, MsgExtData msgChgJSONObj) {
        if ("directPush".equals(pushTypeStr)) {
            JSONObject ackObj = buildAckObject(msgObj);

            if (ackObj == null) {
                return;
            }

            MsgExtData msgChgBean = msgChgJSONObj;

            // Adds readExprGroupId to the ack when a quickExpr "add" arrives in the client's
            // current group, on a message sent by the current user, and was added by someone else.
            // The current user is the ext identity when the groupId ends with "_ext". Without a
            // client callback, both lookups return null, and the match fails.
            if ("msgChg".equals(pushBizTypeStr)
                    && msgChgBean != null
                    && "quickExpr".equals(msgChgBean.dataKey)
                    && msgChgBean.quickExpr != null
                    && "add".equals(msgChgBean.quickExpr.action)
                    && msgChgBean.groupId != null
                    && msgChgBean.msgSenderId != null
                    && msgChgBean.groupId.equals(getCurrentGroupId())
                    && msgChgBean.msgSenderId.equals(getPersonId(msgChgBean.groupId.endsWith("_ext")))
                    && !msgChgBean.msgSenderId.equals(msgChgBean.quickExpr.personId)
                    ) {
                JSONObject extParam = new JSONObject();
                try {
                    extParam.put("readExprGroupId", msgChgBean.groupId);
                    ackObj.put("extParam", extParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Every directPush that needs an ack is acknowledged, with or without extParam.
            sendRequest(ackObj.toString());
        }
    }

    private String getPersonId(boolean isExt) {
        // Returns null when no client callback is set or the remote call fails.
        if (clientCallback != null) {
            try {
                return clientCallback.getPersonId(isExt);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private String getCurrentGroupId() {
        // Same contract as getPersonId: null without a client callback or on remote failure.
        if (clientCallback != null) {
            try {
                return clientCallback.getCurrentGroupId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
