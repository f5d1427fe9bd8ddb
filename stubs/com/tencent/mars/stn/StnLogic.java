// Stand-in for Tencent mars (a native network engine, not served by the registry): the long- and
// short-link task API. There is no engine: tasks are recorded until stopped, the addresses and
// parameters are kept, and no link is ever made, so no task ends and no push arrives.
package com.tencent.mars.stn;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StnLogic {
    public static final int ECHECK_NOW = 0;
    public static final int ECHECK_NEXT = 1;
    public static final int ECHECK_NEVER = 2;

    public static final int RESP_FAIL_HANDLE_NORMAL = 0;
    public static final int RESP_FAIL_HANDLE_DEFAULT = -1;
    public static final int RESP_FAIL_HANDLE_SESSION_TIMEOUT = -13;
    public static final int RESP_FAIL_HANDLE_TASK_END = -14;

    public static class Task {
        public static final int EShort = 0x1;
        public static final int ELong = 0x2;
        public static final int EBoth = 0x3;

        private static int nextTaskId = 0;

        public int taskID;
        public int cmdID;
        public int channelSelect;
        public String cgi;
        public ArrayList<String> shortLinkHostList;
        public boolean sendOnly;
        public boolean needAuthed;
        public boolean limitFlow;
        public boolean limitFrequency;
        public int retryCount = -1;
        public int totalTimeout;
        public Object userContext;

        public Task() {
            synchronized (Task.class) {
                taskID = ++nextTaskId;
            }
        }

        public Task(int channelSelect, int cmdID, String cgi, ArrayList<String> shortLinkHostList) {
            this();
            this.channelSelect = channelSelect;
            this.cmdID = cmdID;
            this.cgi = cgi;
            this.shortLinkHostList = shortLinkHostList;
        }
    }

    public interface ICallBack {
        boolean makesureAuthed();

        String[] onNewDns(String host);

        void onPush(int channel, byte[] data);

        boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect);

        int buf2Resp(int taskID, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect);

        int onTaskEnd(int taskID, Object userContext, int errType, int errCode);

        void trafficData(int send, int recv);

        void reportConnectInfo(int status, int longlinkstatus);

        int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuf, ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID);

        boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hashCodeBuffer);

        void requestDoSync();

        String[] requestNetCheckShortLinkHosts();

        boolean isLogoned();

        void reportTaskProfile(String taskString);

        int onOpenSession(int sessionId, String sessionInfo);
    }

    private static ICallBack callBack;
    private static final Map<Integer, Task> TASKS = new HashMap<>();
    private static final Map<Integer, String> PARAMETERS = new HashMap<>();
    private static String longLinkHost;
    private static int[] longLinkPorts;
    private static int shortLinkPort;
    private static int clientVersion;

    public static void setCallBack(ICallBack callback) {
        callBack = callback;
    }

    public static synchronized void startTask(Task task) {
        TASKS.put(task.taskID, task);
    }

    public static synchronized void stopTask(int taskID) {
        TASKS.remove(taskID);
    }

    public static synchronized boolean hasTask(int taskID) {
        return TASKS.containsKey(taskID);
    }

    public static synchronized void setParameter(int key, String value) {
        PARAMETERS.put(key, value);
    }

    public static void setLonglinkSvrAddr(String host, int[] ports) {
        longLinkHost = host;
        longLinkPorts = ports;
    }

    public static void setShortlinkSvrAddr(int port) {
        shortLinkPort = port;
    }

    public static void setClientVersion(int version) {
        clientVersion = version;
    }

    public static void openSession() {
    }

    public static void closeSession() {
    }

    /**
     * No session is ever opened, so this is always 0.
     */
    public static long getSessionId() {
        return 0;
    }

    public static String getCurrentLongLinkIp() {
        return "";
    }

    public static void makesureLongLinkConnected() {
    }
}
