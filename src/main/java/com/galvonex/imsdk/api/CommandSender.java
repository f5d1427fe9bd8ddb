/*
 * Packs a command map and target id into a task's properties and hands that task to the service
 * proxy queue.
 */
package com.galvonex.imsdk.api;

import com.galvonex.imsdk.api.ICommandApi;
import com.galvonex.imsdk.service.IMServiceProxy;
import com.galvonex.imsdk.task.DefaultTask;

import java.util.HashMap;
import java.util.Map;

public class CommandSender implements ICommandApi {
    @Override
    public void sendCommands(Map<String, String> commands, String targetId) {
        DefaultTask task = new DefaultTask();
        // The cast requires the caller's map to be a HashMap at runtime; any other Map
        // implementation throws ClassCastException here.
        task.properties.putSerializable("commands", (HashMap) commands);
        task.properties.putString("targetId", targetId);
        IMServiceProxy.enqueue(task);
    }
}
