/*
 * Wraps each load in a RemoteCheckTask and hands it to the supplied executor, so load returns at
 * once and results arrive later through the callback.
 */
package com.galvonex.web.miniapp.source.remote;

import com.galvonex.web.miniapp.data.MiniAppData;
import com.galvonex.web.miniapp.source.MiniAppSource;

import java.util.concurrent.Executor;

public class RemoteMiniAppSource implements MiniAppSource {
    private Executor executor;

    public RemoteMiniAppSource(Executor executor) {
        this.executor = executor;
    }

    public void load(MiniAppData appData, Callback callback) {
        RemoteCheckTask task=new RemoteCheckTask(appData,callback);
        executor.execute(task);
    }
}
