package com.galvonex.imsdk.command.executor;

import com.galvonex.imsdk.push.PushClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Runs the commands handed to the IM service: each one goes out on the push link as
 * {"cmd": name, "data": value}, with "to" set when a target is given.
 */
public class CommandExecutor {

    public void execute(Map<String, String> commands, String targetId) {
        if (commands == null) {
            return;
        }
        for (Map.Entry<String, String> command : commands.entrySet()) {
            JSONObject message = new JSONObject();
            try {
                message.put("cmd", command.getKey());
                message.put("data", command.getValue());
                if (targetId != null) {
                    message.put("to", targetId);
                }
            } catch (JSONException e) {
                continue;
            }
            PushClient.getInstance().sendMessage(message.toString());
        }
    }
}
