/*
 * Singleton holding meeting session state: the single current MeetingRoom, the oppoCalling flag
 * that blocks joining or creating, and a pending room id with its listener. It also holds delayed
 * IntentTasks keyed by an int that is also cancelled as a notification id. Duplicate or stale
 * signaling events are filtered by room and timestamp, and the latest event key is persisted so a
 * new process can skip a repeat. The maps are plain HashMaps with no locking, and tasks run on a
 * main-looper Handler.
 */
package com.galvonex.meeting.common.helper;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.data.prefs.PrefsManager;
import com.melvenix.android.ui.notification.NotificationCenter;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.R;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.galvonex.meeting.common.room.MeetingRoom;
import com.galvonex.meeting.common.task.IntentTask;

import java.util.HashMap;
import java.util.Map;

public class MeetingJoinManager {
    private static final String TAG = MeetingJoinManager.class.getSimpleName();
    private static MeetingJoinManager instance;

    public static MeetingJoinManager getInstance() {
        if (instance == null) {
            instance = new MeetingJoinManager();
        }
        return instance;
    }

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Key is the task's int id, which is also passed to cancelNotification when the task is
     * dropped in bulk.
     */
    private Map<Integer, IntentTask> pendingTasks = new HashMap<>();
    /**
     * Latest accepted signaling time per room in this process; empty means no event has been
     * parsed yet.
     */
    private Map<String, Long> lastTimeByRoom = new HashMap<>();
    private MeetingRoom currentMeeting;
    private boolean oppoCalling;
    private String pendingRoomId;
    private MeetingRoomListener listener;

    public boolean shouldProcessMeeting(String yzjRoomId, long time) {
        // Non-positive times bypass deduplication entirely and are never recorded.
        if (time <= 0) {
            Logger2.debug(TAG, "addMeeting: time = 0");
            return true;
        }

        Logger2.debug(TAG, "addMeeting: yzjRoomId = " + yzjRoomId + " | time = " + time);
        // The event key is the room id and time concatenated: room "r1" at 100 gives "r1100". It
        // is compared with the value persisted in user prefs.
        String meetingEvent = yzjRoomId + time;

        // First event in this process: it is compared with the key persisted by an earlier
        // process, so a re-delivered last event is dropped. Either way the room's time is
        // recorded.
        if (lastTimeByRoom.isEmpty()) {
            Logger2.debug(TAG, "addMeeting: 该进程第一次解析信令");
            lastTimeByRoom.put(yzjRoomId, time);
            if (TextUtils.equals(meetingEvent, PrefsManager.getUserPrefs().getString("meeting_event_time"))) {
                Logger2.debug(TAG, "addMeeting: 跟上一次进程最后一次信令一样 ");
                return false;
            } else {
                Logger2.debug(TAG, "addMeeting: 跟上一次进程最后一次信令不同");
                PrefsManager.getUserPrefs().putString("meeting_event_time", meetingEvent);
                return true;
            }
        }

        // From the second event on, the key is persisted before the staleness check, so even a
        // rejected event becomes the stored last event.
        PrefsManager.getUserPrefs().putString("meeting_event_time", meetingEvent);

        Logger2.debug(TAG, "addMeeting: 非第一次解析，不再读取kv值");

        Long lastTime = lastTimeByRoom.get(yzjRoomId);
        Logger2.debug(TAG, "addMeeting: 上一次解析该roomId的值 = " + lastTime);
        // Equal or older times are stale. For r1, 100 followed by 100 returns false, and a later
        // 120 returns true and is stored.
        if (lastTime != null && lastTime >= time) {
            Logger2.debug(TAG, "addMeeting: 上一次解析的比较大 ");
            return false;
        } else {
            lastTimeByRoom.put(yzjRoomId, time);
            Logger2.debug(TAG, "addMeeting: 没解析过，或者比较小");
            return true;
        }
    }

    /**
     * Latest time per room for update events, kept apart from lastTimeByRoom.
     */
    private Map<String, Long> lastTimeByKey = new HashMap<>();

    public boolean shouldProcessUpdate(String yzjRoomId, long time) {
        // The first time seen for a room is accepted and stored whatever its value. After that,
        // only a strictly larger time is stored and accepted. A smaller or equal time is rejected
        // unless it is zero or negative, which is accepted without being stored: after 10, 8 gives
        // false and 0 gives true.
        if (lastTimeByKey.containsKey(yzjRoomId)) {
            if (time > lastTimeByKey.get(yzjRoomId)) {
                lastTimeByKey.put(yzjRoomId, time);
                return true;
            } else {
                return time <= 0;
            }
        } else {
            lastTimeByKey.put(yzjRoomId, time);
            return true;
        }
    }

    /**
     * 设置唯一可用的MeetingRoom实例
     */
    public void setCurrentMeeting(MeetingRoom meeting) {
        this.currentMeeting = meeting;
    }

    public void clearCurrentMeeting(MeetingRoom meeting) {
        // Reference comparison, so an older room instance cannot clear a newer one that replaced
        // it.
        if (currentMeeting == meeting) {
            currentMeeting = null;
        }
    }

    public void resetCurrentMeeting() {
        this.currentMeeting = null;
    }

    /**
     * 清除已生成的会议实例
     */
    public void destroy() {
        // Swaps the finish listener for a no-op so the earlier callback is not invoked;
        // currentMeeting itself stays set.
        if (currentMeeting != null) {
            currentMeeting.setFinishListener(new MeetingRoom.MeetingOperationCallback() {
                @Override
                public void onFinish() {

                }
            });
        }

        MeetingBannerRefresher.getInstance().clear();
        cancelAllNotifications();
    }


    /**
     * 用于加入会议
     */
    public void checkAndJoin(FragmentActivity activity, String roomId, String yzjRoomId, MeetingRoom.MeetingOperationCallback callback) {
        Logger2.debug("checkAndJoin#isOppoCalling:" + oppoCalling);
        if (oppoCalling) {
            SafeToast.showShortToast(activity, R.string.meeting_common_toast_ing);
            return;
        }

        // With no active meeting, the caller's onFinish continues the join. A meeting already in
        // the same room, matched against yzjRoomId, is re-entered, and any other room shows the
        // busy toast.
        if (currentMeeting == null) {
            callback.onFinish();
        } else if (TextUtils.equals(currentMeeting.getRoomId(), yzjRoomId)) {
            currentMeeting.enterRoom(activity);
        } else {
            SafeToast.showShortToast(activity, R.string.meeting_common_toast_ing);
        }
    }

    /**
     * 用于创建新会议
     */
    public void checkAndCreate(FragmentActivity activity, MeetingRoom.MeetingOperationCallback callback) {
        Logger2.debug("checkAndCreate#isOppoCalling:" + oppoCalling);
        if (oppoCalling) {
            SafeToast.showShortToast(activity, R.string.meeting_common_toast_ing);
            return;
        }

        // Creating is allowed only when there is no current meeting.
        if (currentMeeting == null) {
            callback.onFinish();
        } else {
            SafeToast.showShortToast(activity, R.string.meeting_common_toast_ing);
        }
    }

    /**
     * 是否为当前会议的房间
     *
     * @param roomId 房间号码
     */
    public boolean isCurrentRoom(String roomId) {
        return currentMeeting != null && TextUtils.equals(roomId, currentMeeting.getRoomId());
    }


    public boolean isOppoCalling() {
        return oppoCalling;
    }

    public void setOppoCalling(boolean calling) {
        this.oppoCalling = calling;
    }


    /**
     * 是否可以开始新的会议
     */
    public boolean canStartNewMeeting() {
        // Blocked while a room is pending, while a meeting exists, or while the foreground
        // activity is a MeetingActivity.
        if (!TextUtils.isEmpty(pendingRoomId)) {
            return false;
        }

        if (currentMeeting != null) {
            return false;
        }

        if (AppContext.getCurrentActivity() != null
                && AppContext.getCurrentActivity() instanceof MeetingActivity) {
            return false;
        }
        return true;
    }

    public void setPendingRoomId(String yzjRoomId) {
        pendingRoomId = yzjRoomId;
    }

    public void resolvePending(String roomId, String eventRoomId) {
        // Only the matching pending room resolves. The listener receives eventRoomId, which may
        // differ from roomId, and the pending id is cleared after notifying.
        if (TextUtils.equals(pendingRoomId, roomId)) {
            notifyListener(eventRoomId);
            pendingRoomId = null;
        }
    }

    public void clearPendingRoomId() {
        pendingRoomId = null;
    }

    public void setListener(MeetingRoomListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    private void notifyListener(String eventRoomId) {
        if (listener != null) {
            listener.onRoomEvent(eventRoomId);
        }
    }

    public interface MeetingRoomListener {
        void onRoomEvent(String roomId);
    }


    /**
     * 预约一项任务
     *
     * @param hashCode task hashCode
     * @param task     task
     * @param delay    delay
     */
    public void scheduleTask(int hashCode, IntentTask task, long delay) {
        // The same key replaces the stored task, and the earlier posted runnable is removed.
        IntentTask previous = pendingTasks.put(hashCode, task);
        if (previous != null) {
            handler.removeCallbacks(previous);
        }
        handler.postDelayed(task, delay);

    }

    /**
     * 取消一项定时任务
     *
     * @param hashCode task hashCode
     */
    public void cancelTask(int hashCode) {
        // Drops both the stored task and its posted run.
        Runnable task = pendingTasks.remove(hashCode);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * 停止任务的定时执行，但保留该任务
     *
     * @param hashCode 任务
     */
    public void suspendTask(int hashCode) {
        // Only unposts the runnable; the entry stays in pendingTasks, so launchPendingIntents and
        // cancelAllNotifications still act on it later.
        Runnable task = pendingTasks.get(hashCode);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * 打开第一个定时任务的界面，并取消所有定时任务及其通知
     *
     * @return 是否跳转了界面
     */
    public boolean launchPendingIntents() {
        boolean launched = false;
        // Only one activity is started, from the first task in HashMap iteration order, which need
        // not match scheduling order. Every task is then unposted and every key's notification
        // cancelled before the map is emptied.
        if (pendingTasks.size() > 0) {
            for (IntentTask task : pendingTasks.values()) {
                if (!launched) {
                    Intent intent = task.getIntent();
                    AppContext.getApplication().startActivity(intent);
                    launched = true;
                }
                handler.removeCallbacks(task);
            }
            for (Integer key : pendingTasks.keySet()) {
                NotificationCenter.getInstance().cancelNotification(key);
            }
            pendingTasks.clear();
        }
        return launched;
    }

    /**
     * 取消所有通知及定时任务
     */
    private void cancelAllNotifications() {
        // Each key is cancelled as a notification id and its runnable unposted, then the map is
        // cleared.
        if (pendingTasks.size() > 0) {
            for (Map.Entry<Integer, IntentTask> entry : pendingTasks.entrySet()) {
                NotificationCenter.getInstance().cancelNotification(entry.getKey());
                handler.removeCallbacks(entry.getValue());
            }
            pendingTasks.clear();
        }
    }

}
