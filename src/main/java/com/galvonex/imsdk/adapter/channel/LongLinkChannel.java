package com.galvonex.imsdk.adapter.channel;

import com.galvonex.imsdk.mars.query.QueryTask;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;

import java.util.Map;

/**
 * The sync channel over the mars long link: a query asks the server, one QueryTask a command, for
 * what changed since the command's last update time (the map's value; empty for all), tagged with
 * the reason of the query.
 */
public class LongLinkChannel {

    public void query(Map<String, String> commands, String reason) {
        if (commands == null) {
            return;
        }
        for (Map.Entry<String, String> command : commands.entrySet()) {
            QueryTask task = new QueryTask(command.getKey(), command.getValue());
            task.getProperties().putString("reason", reason);
            MarsServiceProxy.getInstance().send(task);
        }
    }
}
