/*
 * Handles group-sync commands that carry a lastUpdateTime. handle reports an early status when the
 * incoming time sorts after the saved one, then queues a CmdTask on a one-thread pool whose
 * priority queue runs the newest timestamp first. Each task calls syncIfNeeded, which starts a
 * full group fetch when nothing is saved, an incremental sync when the incoming time is newer, or
 * reports no update. After an incremental sync the task pads its run to 400 ms. Subclasses supply
 * isExtGroup and getLastUpdateTime.
 */
package com.galvonex.im.client;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.log.Logger2;

import java.util.Comparator;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class ImCmdBaseHandler implements ImCmdHandler {
    private ExecutorService executor;

    /**
     * One core and one maximum thread over an unbounded PriorityBlockingQueue (30 is only the
     * initial capacity); rebuilt after cancel. The comparator casts to CmdTask, so only CmdTask
     * may be submitted.
     */
    private synchronized Executor getExecutor() {
        if (executor == null || executor.isShutdown()) {
            Comparator<Runnable> comparator = new Comparator<Runnable>() {
                @Override
                public int compare(Runnable o1, Runnable o2) {
                    return compareRunnables(o1, o2);
                }

                public int compareRunnables(Runnable r1, Runnable r2) {
                    CmdTask task1 = (CmdTask) r1;
                    CmdTask task2 = (CmdTask) r2;
                    // Arguments reversed so the larger lastUpdateTime runs first: with "0500" and
                    // "0730" both queued, "0730" runs before "0500". The first task of an idle
                    // pool starts at once without being ordered.
                    return task2.lastUpdateTime.compareTo(task1.lastUpdateTime);
                }
            };
            PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>(30, comparator);
            executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);
        }
        return executor;
    }

    @Override
    public void handle(final JSONObject json) {
        // optString yields an empty string for a missing key, so commands without lastUpdateTime
        // are ignored.
        if (json == null) {
            return;
        }
        String lastUpdateTime = json.optString("lastUpdateTime");
        String cmd = json.optString("cmd");
        if (!TextUtils.isEmpty(lastUpdateTime)) {
            String savedLastUpdateTime = getLastUpdateTime();
            // Status code 10 is reported only when a saved time exists and the incoming one sorts
            // after it; the task is queued either way.
            if (!TextUtils.isEmpty(savedLastUpdateTime) && lastUpdateTime.compareTo(savedLastUpdateTime) > 0) {
                MarsServiceProxy.getInstance().reportSyncStatus(isExtGroup() ? 1 : 0, 10, null, null, null);
            }
            getExecutor().execute(new CmdTask(cmd, lastUpdateTime));
        }
    }

    @Override
    public void cancel() {
        try {
            if (executor != null) {
                executor.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when an incremental sync was started; a full fetch and the no-update case
     * both return false, so the 400 ms pacing applies only to incremental syncs.
     */
    protected boolean syncIfNeeded(String lastUpdateTime) {
        String savedLastUpdateTime = getLastUpdateTime();
        if (TextUtils.isEmpty(savedLastUpdateTime)) {
            // A substring match on disableFeatures; when it holds, the full fetch and its report
            // always use internal groups, even for an ext-group handler.
            if (FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("disableExtGroup")) {
                MarsServiceProxy.getInstance().reportSyncStatus(0, 200, null, null, null);
                IMClient.getInstance().fetchGroups(false, null);
            } else {
                MarsServiceProxy.getInstance().reportSyncStatus(isExtGroup() ? 1 : 0, 200, null, null, null);
                IMClient.getInstance().fetchGroups(isExtGroup(), null);
            }
            return false;
        }
        if (lastUpdateTime.compareTo(savedLastUpdateTime) > 0) {

            String requestId = UUID.randomUUID().toString();
            MarsServiceProxy.getInstance().reportSyncStatus(isExtGroup() ? 1 : 0, 200, null, requestId, null);
            IMClient.getInstance().getGroupListSync(isExtGroup(), Me.get().open_eid, savedLastUpdateTime, lastUpdateTime, requestId);

            return true;
        }

        MarsServiceProxy.getInstance().reportSyncStatus(isExtGroup() ? 1 : 0, 201, "figured_no_update", null, null);
        return false;
    }

    protected abstract boolean isExtGroup();
    protected abstract String getLastUpdateTime();

    class CmdTask implements Runnable {

        private String cmd;
        private String lastUpdateTime;

        CmdTask(String cmd, String updateTime) {
            this.cmd = cmd;
            this.lastUpdateTime = updateTime;
        }

        @Override
        public void run() {
            long methodStart = System.currentTimeMillis();
            Logger2.logDebugMessage("yzj-im", "IMCmdBaseHandler run, method start, cmd = " + cmd + ", lastUpdateTime = " + lastUpdateTime);

            boolean needSync = syncIfNeeded(lastUpdateTime);

            if (needSync) {
                long realHandleDuration = System.currentTimeMillis() - methodStart;
                Logger2.logDebugMessage("yzj-im", "IMCmdBaseHandler run, realHandle cost = " + realHandleDuration);

                // Example: a sync taking 150 ms sleeps 250 ms; with one pool thread the next
                // queued task waits too. An interrupted sleep is only printed.
                if (realHandleDuration < 400) {
                    // 同步处理耗时不足 400 毫秒时，休眠补足 400 毫秒。
                    long sleepDuration = 400 - realHandleDuration;
                    Logger2.logDebugMessage("yzj-im", "IMCmdBaseHandler run, sleep for = " + sleepDuration);
                    try {
                        Thread.sleep(sleepDuration);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
