/*
 * Static helpers that run the push link's timing on AlarmManager: a delayed reconnect, a ping
 * every 45 s, a 10 s pong timeout and a 30 s command check. They also provide debug logging and a
 * per-command message cache. Each schedule method and its cancel build the same Intent: receiver
 * class chosen by ImCoreConfig.isReady, same action, same request code. That way the cancel's
 * PendingIntent matches the alarm that was set. onUserLogin and onUserLogout flip
 * ConnectionState's connect-unable flag, which the connect, send, ping and retry paths check
 * first. replayCache feeds cached commands back through PushClient.handleMessage.
 */
package com.galvonex.imsdk.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.imsdk.ImSdkResources;
import com.galvonex.imsdk.core.ImCoreConfig;
import com.galvonex.imsdk.push.receiver.CheckCmdReceiver;
import com.galvonex.imsdk.push.receiver.PingReceiver;
import com.galvonex.imsdk.push.receiver.PushDelayReceiver;
import com.galvonex.imsdk.push.receiver.RemoteCheckCmdReceiver;
import com.galvonex.imsdk.push.receiver.RemotePingReceiver;
import com.galvonex.imsdk.push.receiver.RemotePushDelayReceiver;
import com.galvonex.log.Logger2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PushManager2 {

    /**
     * Logs under the bare "MyPush" tag by passing a null tag to log.
     */
    public static void logDebug(String msg) {
        log(null, msg);
    }

    /**
     * Drops every message unless PushClient is in debug mode. A null tag logs under "MyPush"
     * alone; otherwise the tag is appended to it.
     */
    public static void log(String tag, String msg) {
        if (!PushClient.getInstance().isDebug()) {
            return;
        }
        if (msg == null) {
            return;
        }

        if (tag == null) {
            Logger2.debug("MyPush", msg);
        } else {
            Logger2.debug("MyPush - " + tag, msg);
        }
    }

    /**
     * 延迟一段时间进行重连
     *
     * @param context
     */
    public static void scheduleConnectDelay(Context context) {
        // The delay comes from the current retry count, which retryConnect has just raised; with a
        // count of 3, the alarm fires 30 s from now.
        int retryCount = ConnectionState.getRetryCount();
        int delay = getRetryDelay(retryCount);

        // The receiver class must match the one cancelConnectDelay builds, so isReady has to read
        // the same at both times for the cancel to remove this alarm.
        Intent intent = new Intent(context, ImCoreConfig.isReady
                ? RemotePushDelayReceiver.class : PushDelayReceiver.class);
        intent.setAction("com.melvenix.android.push.action.connet_delay");
        // Request code 0 and this action identify the reconnect alarm; setting it again replaces
        // the earlier alarm instead of adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, delay);

        // RTC alarms fire by wall-clock time and do not wake a sleeping device.
        am.set(AlarmManager.RTC, calendar.getTimeInMillis(), pi);

        logDebug(String.format(ResourceUtils
                .getStringById(ImSdkResources.StringResources.startconnectdelaytask_with_2_params), delay, retryCount));
    }

    protected static void cancelConnectDelay() {
        if (PushClient.getInstance().getContext() == null) {
            return;
        }
        Intent intent = new Intent(PushClient.getInstance().getContext(), ImCoreConfig.isReady
                ? RemotePushDelayReceiver.class : PushDelayReceiver.class);
        intent.setAction("com.melvenix.android.push.action.connet_delay");
        PendingIntent pi = PendingIntent.getBroadcast(PushClient.getInstance().getContext(), 0, intent, 0);
        AlarmManager am = (AlarmManager) PushClient.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        logDebug("cancelConnectDelayTask");
    }

    /**
     * Alarms are cancelled first, and the command cache is cleared by cancelCheckCmd. Then the
     * connection closes and the retry count resets. The unable flag, set last, makes connect,
     * trySendMsg and retryConnect back off until onUserLogin clears it.
     */
    public static void onUserLogout() {
        logDebug("userLogOut");
        cancelConnectDelay();
        cancelPing();
        cancelCheckCmd();
        PushClient.getInstance().close();
        ConnectionState.resetRetryCount();

        ConnectionState.setConnectUnable(true);
    }

    public static void setConnectUnable(boolean unable) {
        ConnectionState.setConnectUnable(unable);
    }

    public static void onUserLogin() {
        logDebug("userLogin");

        // Without an open token, login stops here and the unable flag is left as it was.
        if (TextUtils.isEmpty(PushClient.getInstance().getOpenToken())) {
            logDebug("userLogin openToken is empty");
            return;
        }

        ConnectionState.setConnectUnable(false);

        if (ConnectionState.isConnectUnable()) {
            logDebug("userLogin 不可连接");
            return;
        }

        // Connects only when ConnectionState.isActive reports false, so a login while a link is up
        // or coming up does nothing more.
        if (!ConnectionState.isActive()) {
            PushClient.getInstance().connect();
        } else {
            logDebug("userLogin inProgressing or connected...");
        }
    }

    /**
     * Checks the push link after an alarm or a change of system time: a live link is pinged, a
     * dropped one is reconnected, unless connecting is not allowed or already under way.
     */
    public static void checkConnection() {
        if (ConnectionState.isConnectUnable()) {
            logDebug("checkConnection: connect unable");
            return;
        }
        if (ConnectionState.isConnected()) {
            ping();
        } else if (!ConnectionState.isConnecting()) {
            PushClient.getInstance().connect();
        }
    }

    /**
     * No pong came back in time: the link is taken as dead and closed, so the next check
     * reconnects.
     */
    public static void onPongTimeout() {
        logDebug("pong timeout");
        PushClient.getInstance().close();
    }

    public static void onSystemEvent(String event) {
        logDebug(event);
    }

    public static void ping() {
        // Drops any pending pong timeout first, so at most one is outstanding at a time.
        cancelPong();

        // trySendMsg may itself log the user out or schedule a reconnect, so the state is read
        // again below before new alarms are set.
        PushClient.getInstance().trySendMsg("{\"cmd\":\"ping\"}");

        if (ConnectionState.isConnectUnable()) {
            return;
        }
        // If the pong arrives, handleMessage cancels the timeout alarm before it fires.
        if (ConnectionState.isConnected()) {
            // 安排pong超时检查和下一次ping
            schedulePong();
            schedulePing();
        }
    }

    /**
     * Sets the next ping 45 s ahead. It is called after a successful connect and after each ping
     * while the link stays up.
     */
    protected static void schedulePing() {
        if (PushClient.getInstance().getContext() == null) {
            return;
        }
        Intent intent = new Intent(PushClient.getInstance().getContext(), ImCoreConfig.isReady
                ? RemotePingReceiver.class : PingReceiver.class);
        intent.setAction("com.melvenix.android.push.action.ping");
        // Request code 0 with the ping action; cancelPing rebuilds exactly this PendingIntent to
        // remove the alarm.
        PendingIntent pi = PendingIntent.getBroadcast(PushClient.getInstance().getContext(), 0, intent, 0);
        AlarmManager am = (AlarmManager) PushClient.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int pingDelay = 45;
        calendar.add(Calendar.SECOND, pingDelay);

        am.set(AlarmManager.RTC, calendar.getTimeInMillis(), pi);

        logDebug(ResourceUtils.getStringById(ImSdkResources.StringResources.single_task_tip) + pingDelay + ResourceUtils.getStringById(ImSdkResources.StringResources.second));
    }

    /**
     * Used by retryConnect, by connect when connecting is barred, and by onUserLogout, which stops
     * the ping cycle in each case.
     */
    protected static void cancelPing() {
        if (PushClient.getInstance().getContext() == null) {
            return;
        }
        Intent intent = new Intent(PushClient.getInstance().getContext(), ImCoreConfig.isReady
                ? RemotePingReceiver.class : PingReceiver.class);
        intent.setAction("com.melvenix.android.push.action.ping");
        PendingIntent pi = PendingIntent.getBroadcast(PushClient.getInstance().getContext(), 0, intent, 0);
        AlarmManager am = (AlarmManager) PushClient.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        logDebug("cancelPingTask");
    }

    /**
     * 10秒后执行pong
     */
    private static void schedulePong() {
        if (PushClient.getInstance().getContext() == null) {
            return;
        }
        Intent intent = new Intent(PushClient.getInstance().getContext(), ImCoreConfig.isReady
                ? RemotePingReceiver.class : PingReceiver.class);
        intent.setAction("com.melvenix.android.push.action.pong");
        // Shares the receiver class with ping but uses its own action and request code 1, so ping
        // and pong alarms are set and cancelled separately.
        PendingIntent pi = PendingIntent.getBroadcast(PushClient.getInstance().getContext(), 1, intent, 0);
        AlarmManager am = (AlarmManager) PushClient.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int pongDelay = 10;
        calendar.add(Calendar.SECOND, pongDelay);

        am.set(AlarmManager.RTC, calendar.getTimeInMillis(), pi);
        logDebug(String.format(ResourceUtils
                .getStringById(ImSdkResources.StringResources.startPongTask_delay_with_1_params), pongDelay));
    }

    /**
     * Called for every incoming pong and before each ping. Without a context nothing is cancelled,
     * and the pong alarm stays set.
     */
    public static void cancelPong() {
        if (PushClient.getInstance().getContext() == null) {
            return;
        }
        Intent intent = new Intent(PushClient.getInstance().getContext(), ImCoreConfig.isReady
                ? RemotePingReceiver.class : PingReceiver.class);
        intent.setAction("com.melvenix.android.push.action.pong");
        PendingIntent pi = PendingIntent.getBroadcast(PushClient.getInstance().getContext(), 1, intent, 0);
        AlarmManager am = (AlarmManager) PushClient.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        logDebug("cancelPongTask");
    }

    /**
     * Keeps the latest message for each cmd value; a newer message with the same cmd replaces the
     * older one.
     */
    private static Map<String, String> cmdCache = new ConcurrentHashMap<>();

    public static void cacheCommand(String data) {
        if (data == null) {
            return;
        }
        try {
            JSONObject command = new JSONObject(data);
            String cmd = command.optString("cmd");
            // pong, auth and presence messages are never cached, so replayCache never delivers
            // them again.
            if ("pong".equals(cmd)
                    || "auth".equals(cmd)
                    || "presence".equals(cmd)) {
                return;
            }
            cmdCache.put(cmd, data);
        } catch (Exception e) {
            // A message that does not parse is only logged and is not stored.
            logDebug(e.getMessage());
        }
    }

    private static void clearCache() {
        if (cmdCache != null) {
            cmdCache.clear();
        }
    }

    /**
     * With nothing cached, returns without scheduling a new command check.
     */
    public static void replayCache() {
        if (cmdCache == null || cmdCache.isEmpty()) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // Runs on an io thread. handleMessage puts each message back into cmdCache while
                // this loop walks its keys, which a ConcurrentHashMap iterator tolerates.
                Set<String> keySet = cmdCache.keySet();
                for (String key : keySet) {
                    String cmd = cmdCache.get(key);
                    PushClient.getInstance().handleMessage(cmd);
                }
                e.onNext(Boolean.TRUE);
                e.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {

                    @Override
                    public void accept(Object o) throws Exception {
                        // Runs on the main thread after every cached message has been handed out
                        // again, and sets the next command check 30 s ahead. After an error, only
                        // a log line is written and no check is set.
                        scheduleCheckCmd();
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logDebug(throwable.getMessage());
                    }
                });
    }

    public static void scheduleCheckCmd() {
        if (PushClient.getInstance().getContext() == null) {
            return;
        }
        Intent intent = new Intent(PushClient.getInstance().getContext(), ImCoreConfig.isReady
                ? RemoteCheckCmdReceiver.class : CheckCmdReceiver.class);
        intent.setAction("com.melvenix.android.push.action.checkcmd");
        // The ping and reconnect alarms also use request code 0, but their receiver class and
        // action differ, so the three PendingIntents stay distinct.
        PendingIntent pi = PendingIntent.getBroadcast(PushClient.getInstance().getContext(), 0, intent, 0);
        AlarmManager am = (AlarmManager) PushClient.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int checkCmdDelay = 30;
        calendar.add(Calendar.SECOND, checkCmdDelay);

        am.set(AlarmManager.RTC, calendar.getTimeInMillis(), pi);
        logDebug(String.format(ResourceUtils.getStringById(ImSdkResources.StringResources.startcheckcmdtask_delay), checkCmdDelay));
    }

    public static void cancelCheckCmd() {
        // The cache is emptied even when there is no context and the alarm cannot be cancelled.
        clearCache();
        if (PushClient.getInstance().getContext() == null) {
            return;
        }
        Intent intent = new Intent(PushClient.getInstance().getContext(), ImCoreConfig.isReady
                ? RemoteCheckCmdReceiver.class : CheckCmdReceiver.class);
        intent.setAction("com.melvenix.android.push.action.checkcmd");
        PendingIntent pi = PendingIntent.getBroadcast(PushClient.getInstance().getContext(), 0, intent, 0);
        AlarmManager am = (AlarmManager) PushClient.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        logDebug("cancelCheckCmdTask");
    }

    /**
     * Maps the retry count to seconds: 0 or 1 gives 1, 2 gives 10, 3 gives 30, 4 gives 60, and 5
     * or more gives 120. Negative counts also give 1.
     */
    protected static int getRetryDelay(int retryCount) {
        int delay = 1;
        if (retryCount <= 1) {//一秒
            delay = 1;
        } else if (retryCount <= 2) {//10秒
            delay = 10;
        } else if (retryCount <= 3) {//30秒
            delay = 30;
        } else if (retryCount <= 4) {//1分钟
            delay = 1 * 60;
        } else {//2分钟
            delay = 2 * 60;
        }
        return delay;
    }

}
