/*
 * Runs a public-account sync for each command on one background thread, passing the command's
 * lastUpdateTime and pubAcctIds strings. Cancel shuts that thread down, and the next command
 * starts a new one.
 */
package com.galvonex.im.command.handler;

import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.im.client.ImCmdHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.json.JSONObject;

/**
 * 回应订阅号/服务号和应用account数据变化
 */

public class PubAcctChangeCmdHandler implements ImCmdHandler {

    private ExecutorService executor;

    @Override
    public void handle(final JSONObject json) {
        // The single-thread executor runs syncs one at a time, in the order they arrive.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ActivityIntentTools.syncPubAccounts(json.optString("lastUpdateTime"), json.optString("pubAcctIds"));
            }
        });
    }

    @Override
    public void cancel() {
        if (executor != null) {
            try {
                // shutdown lets syncs that are already queued finish.
                executor.shutdown();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    private ExecutorService getExecutor() {
        // Recreated after shutdown, so a command that arrives after cancel still runs, on a fresh
        // thread.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor(new BasicThreadFactory.Builder()
                    .namingPattern("PubAcctChangeCmdHandlerThread-%d")
                    .priority(Thread.MAX_PRIORITY)
                    .build());
        }
        return executor;
    }

    @Override
    public String getCmd() {
        return "foo.bar.PubAcctChangeCmdHandler";
    }
}
