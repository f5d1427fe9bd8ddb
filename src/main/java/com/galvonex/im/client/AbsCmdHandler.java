/*
 * Passes each incoming command's JSON to the subclass's process method on a lazily created
 * single-thread executor, so one handler's commands run one at a time in arrival order. cancel
 * shuts that executor down, and the next handle call builds a fresh one because getExecutor also
 * checks isShutdown.
 */
package com.galvonex.im.client;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.json.JSONObject;

/**
 * 命令处理器基类：收到的命令在各自的单线程执行器中交给 process 处理。
 * 新增命令时实现 getCmd 与 process，并在 AllCmdObserver 中加入 handlers。
 */
public abstract class AbsCmdHandler implements ImCmdHandler {

    private ExecutorService executor;

    @Override
    public void handle(final JSONObject json) {

        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                process(json);
            }
        });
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
     * Synchronized so that two threads calling handle at once cannot each create an executor and
     * lose the ordering guarantee.
     */
    private synchronized ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            String cmd = getClass().getSimpleName();
            executor = Executors.newSingleThreadExecutor(new BasicThreadFactory.Builder()
                    .namingPattern("AbsCmdHandler-SingleThreadExecutor-" + cmd + "-%d").priority(Thread.MAX_PRIORITY).build());
        }
        return executor;
    }

    protected abstract void process(JSONObject json);
}
