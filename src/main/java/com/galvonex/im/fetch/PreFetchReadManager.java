/*
 * Reports pre-fetched messages as read to the server, one group at a time, on a single background
 * worker that drains a priority queue of per-group tasks. For each task, setPreMsgToRead takes a
 * snapshot of flagged message ids from MsgCacheItem.queryPreFetch and sends its first and last id
 * to IMClient.updateGroupStatus. A success clears the flags and sets the group status to 0. A
 * failure, or having no network, sets the status to 1, marks the range as failed and queues the
 * group again. The shared static failCount stretches the worker's pause between tasks after
 * failures, and addAllUnreadGroups fills the queue from the database.
 */
package com.galvonex.im.fetch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.settings.CalendarSettings;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.common.util.DateUtils;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.log.Logger2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import org.threeten.bp.temporal.ChronoUnit;

public class PreFetchReadManager {

    /**
     * Set to 0 after a success, raised by one for each server failure, and set straight to 100
     * when there is no network; the run loop turns it into the pause as failCount * 500 ms, capped
     * at 5000 ms.
     */
    private static int failCount = 0;  //标识批量设置已读失败后各种下次重试时间间隔

    private PreFetchThread workThread;


    /**
     * The worker starts here, so the first getInstance call creates the thread and it begins
     * blocking on the queue at once.
     */
    private PreFetchReadManager() {
        workThread = new PreFetchThread();
        workThread.start();
        log("PreFetchReadManager construction complete");
    }

    /**
     * The holder class creates the single instance on first use, and class initialisation makes
     * that creation happen once across threads.
     */
    public static PreFetchReadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Entry point for queuing a group; the failure paths in setPreMsgToRead also call it to retry.
     * A disabled setting or an empty groupId drops the request with only a log line.
     */
    public void addWork(String groupId, boolean isResetAll) {
        log("addWork: groupId = " + groupId + ", isResetAll = " + isResetAll);

        if (!CalendarSettings.isPreFetchEnabled()) {
            log("addWork: pre-fetch not enabled, return");
            return;
        }

        if (TextUtils.isEmpty(groupId)) {
            log("addWork: groupId empty, return");
            return;
        }

        workThread.enqueue(groupId, isResetAll);
    }

    /**
     * The database query runs on the RxJava io scheduler, so callers on the main thread do not
     * block. A null list emits nothing, and each returned id is queued with resetAll false.
     */
    public void addAllUnreadGroups() {
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                List<String> groupIds = XTMessageDataHelper.queryPreFetchGroupIds();
                if (groupIds != null) {
                    e.onNext(groupIds);
                }
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> groupIds) throws Exception {
                        addGroups(groupIds);
                    }

                    public void addGroups(List<String> groupIds) throws Exception {
                        for (String groupId : groupIds) {
                            addWork(groupId, false);
                        }
                    }
                });
    }



    /**
     * Runs on the worker thread. The setting is checked again here because it may have been turned
     * off while the task waited in the queue.
     */
    private void setPreMsgToRead(final String groupId, final boolean resetAll) {
        if (!CalendarSettings.isPreFetchEnabled()) {
            log("setPreMsgToRead: pre-fetch not enabled, return");
            return;
        }

        if (TextUtils.isEmpty(groupId)) {
            log("setPreMsgToRead: groupId empty, return");
            return;
        }

        Group group = Cache.loadGroup(groupId);
        String firstUnlabelledMsgId;
        // The cutoff passed to the query is the group's last send time shifted by 10 minutes when
        // the group is cached and that time is valid. Otherwise it is the current time formatted
        // by DateUtils.
        if (group != null && DateUtils.isValidTime(group.lastMsgSendTime)) {
            firstUnlabelledMsgId = DateUtils.shiftTime(group.lastMsgSendTime, 10, ChronoUnit.MINUTES);
        } else {
            firstUnlabelledMsgId = DateUtils.formatTime(System.currentTimeMillis());
        }

        final List<String> snapshot;
        // Both branches make the same query and differ only in passing resetAll through.
        if (resetAll) {
            snapshot = MsgCacheItem.queryPreFetch(groupId, true, firstUnlabelledMsgId);
        } else {
            snapshot = MsgCacheItem.queryPreFetch(groupId, false, firstUnlabelledMsgId);
        }

        // An empty snapshot ends the task without touching failCount or the group status, so the
        // worker pauses with whatever failCount already holds.
        if (snapshot.size() == 0) {
            log("setPreMsgToRead: no pre-fetched msg found, return");
            return;
        }


        Context context = MelvenixApplication.getContext();
        ConnectivityManager cm =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network counts as unavailable when the ConnectivityManager is missing, when there is no
        // active network, or when the active one is not connected.
        NetworkInfo activeNetInfo = cm == null ? null : cm.getActiveNetworkInfo();
        boolean networkAvailable = activeNetInfo == null ? false : activeNetInfo.isConnected();
        if (!networkAvailable) {
            log("setPreMsgToRead: 存在待上报已读的消息但无网, 直接走失败逻辑，且failCount设为100, return");
            // Follows the same steps as a failed server call, but sets failCount to 100 so the
            // next pause hits the 5000 ms cap (100 * 500 = 50000, clamped).
            XTMessageDataHelper.updatePreFetchReadStatus(groupId, 1);
            MsgCacheItem.setPreFetchReadFail(groupId, snapshot.get(0), snapshot.get(snapshot.size() - 1));
            getInstance().addWork(groupId, false);
            failCount = 100;
            return;
        }


        log("setPreMsgToRead: invoke readPreMsg, groupId = " + groupId);

        // Only the first and last ids of the snapshot are sent, as the range to mark read.
        IMClient.getInstance().updateGroupStatus(groupId, snapshot.get(0), snapshot.get(snapshot.size() - 1), new ImCallback() {
            @Override
            public void onResult(Object o) {
                // The callback result is cast to Boolean; any exception inside handleResult is
                // caught and printed, so the callback never throws.
                Boolean result = (Boolean)o;
                handleResult(result);
            }

            public void handleResult(Boolean resultSucc) {
                try {

                    if (resultSucc) {
                        log("setPreMsgToRead: readPreMsg succ");
                        // On success the retry pause goes back to 500 ms, and the flags are
                        // cleared using the task's original resetAll value.
                        failCount = 0;
                        XTMessageDataHelper.updatePreFetchReadStatus(groupId, 0);
                        MsgCacheItem.resetPreFetchFlag(groupId, resetAll);

                    } else {
                        // A failed group is always queued again with resetAll false, even if the
                        // original task had it set.
                        ++failCount;
                        log("setPreMsgToRead: readPreMsg fail, failCount = " + failCount);
                        XTMessageDataHelper.updatePreFetchReadStatus(groupId, 1);
                        MsgCacheItem.setPreFetchReadFail(groupId, snapshot.get(0), snapshot.get(snapshot.size() - 1));
                        getInstance().addWork(groupId, false);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * compareTo looks only at this task and ignores its argument: a resetAll task returns -1 and
     * any other returns 1. The priority queue therefore leans toward taking resetAll tasks first.
     */
    public class PreFetchTask implements Comparable {
        public String groupId;
        public boolean resetAll;

        public PreFetchTask(String groupId, boolean resetAll) {
            this.groupId = groupId;
            this.resetAll = resetAll;
        }

        public String getGroupId() {
            return groupId;
        }

        public boolean isResetAll() {
            return resetAll;
        }

        @Override
        public int compareTo(Object o) {
            if (resetAll) {
                return -1;
            } else {
                return 1;
            }
        }

    }

    /**
     * Acts as the only consumer of the queue; tasks are handled strictly one after another, with a
     * pause after each.
     */
    public class PreFetchThread extends Thread {

        private PriorityBlockingQueue<PreFetchTask> queue = new PriorityBlockingQueue<>();

        /**
         * offer never blocks, because a PriorityBlockingQueue has no capacity bound.
         */
        public synchronized void enqueue(String groupId, boolean resetAll) {
            queue.offer(new PreFetchTask(groupId, resetAll));
            log("add: groupId = " + groupId + ", isResetAll = " + resetAll + ", queue size after add = " + queue.size());
        }

        public void run() {
            log("run loop: start");
            try {
                // take blocks until a task arrives, so the thread idles without spinning.
                do {
                    log("run loop: queue.take");
                    PreFetchTask task = queue.take();
                    log("run loop: task taken!");
                    setPreMsgToRead(task.getGroupId(), task.isResetAll());
                    long sleepTime = 500L;
                    // For example, failCount 3 gives a 1500 ms pause and failCount 12 gives 6000
                    // ms, clamped to 5000. With no failures the pause is 500 ms.
                    if (failCount > 0) {
                        sleepTime = failCount * 500;
                        if (sleepTime > 5000L) sleepTime = 5000L;
                    }
                    log("run loop: sleepTime = " + sleepTime);
                    try {
                        sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        log("run loop: thread interrupted: inner sleep");
                    }
                } while (true);
            } catch (Exception e) {
                // Any exception that escapes the loop, including an interrupt during take,
                // replaces the outer workThread with a fresh thread. That thread reuses the same
                // queue, so pending tasks survive, and this thread then ends.
                log("run loop: thread interrupted or crashed, construct new thread instance and start over");
                e.printStackTrace();
                PriorityBlockingQueue<PreFetchTask> oldQueue = workThread.queue;
                workThread = new PreFetchThread();
                workThread.queue = oldQueue;
                workThread.start();
            }
            log("run loop: exit");
        }
    }


    private static class InstanceHolder {
        private static final PreFetchReadManager INSTANCE = new PreFetchReadManager();
    }

    /**
     * Logging failures are swallowed, so a broken log channel cannot break the worker loop.
     */
    private void log(String msg) {
        try{
            Logger2.writeToChannel("yzj-im", "PreFetchReadManager " + msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
