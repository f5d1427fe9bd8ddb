/*
 * Routes commands from the IM SDK to a fixed set of handlers built once in the constructor. onCmd
 * parses the content as JSON, passes it to the first handler whose getCmd equals the command name
 * and stops, or logs the content when none matches. cancelAll asks every handler to cancel.
 */
package com.galvonex.im.client;

import com.galvonex.im.command.handler.AddressBookHandler;
import com.galvonex.im.command.handler.AppSubHandler;
import com.galvonex.im.command.handler.AuthHandler;
import com.galvonex.im.command.handler.CloudParamHandler;
import com.galvonex.im.command.handler.DirectPushHandler;
import com.galvonex.im.command.handler.ExitExtGroupHandler;
import com.galvonex.im.command.handler.ExitGroupHandler;
import com.galvonex.im.command.handler.ExtMessageHandler;
import com.galvonex.im.command.handler.ExtMessageReadHandler;
import com.galvonex.im.command.handler.ExtSystemMsgHandler;
import com.galvonex.im.command.handler.FullPushHandler;
import com.galvonex.im.command.handler.MercErrorCmdHandler;
import com.galvonex.im.command.handler.MessageCmdHandler;
import com.galvonex.im.command.handler.MessageReadCmdHandler;
import com.galvonex.im.command.handler.NewPushCmdHandler;
import com.galvonex.im.command.handler.PresenceCmdHandler;
import com.galvonex.im.command.handler.PubAcctChangeCmdHandler;
import com.galvonex.im.command.handler.PushCmdHandler;
import com.galvonex.imsdk.observer.CmdObserver;
import com.galvonex.imsdk.push.PushManager2;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCmdObserver extends CmdObserver {

    /**
     * HashSet iteration order is unspecified and onCmd stops at the first match, so each handler
     * needs a distinct command name for routing to be predictable.
     */
    private Set<ImCmdHandler> handlers = new HashSet<>();

    public AllCmdObserver() {
        handlers.add(new AddressBookHandler());
        handlers.add(new AppSubHandler());
        handlers.add(new AuthHandler());
        handlers.add(new ExitExtGroupHandler());
        handlers.add(new ExitGroupHandler());
        handlers.add(new ExtMessageHandler());
        handlers.add(new ExtMessageReadHandler());
        handlers.add(new ExtSystemMsgHandler());
        handlers.add(new CloudParamHandler());
        handlers.add(new MessageCmdHandler());
        handlers.add(new MessageReadCmdHandler());
        handlers.add(new PresenceCmdHandler());
        handlers.add(new PubAcctChangeCmdHandler());
        handlers.add(new MercErrorCmdHandler());
        handlers.add(new PushCmdHandler());
        handlers.add(new NewPushCmdHandler());
        handlers.add(new FullPushHandler());
        handlers.add(new DirectPushHandler());
    }

    /**
     * For handlers built on AbsCmdHandler or ImCmdBaseHandler this shuts down their executors; a
     * later command rebuilds the executor, so routing still works after cancelAll.
     */
    public void cancelAll() {
        for (ImCmdHandler handler : handlers) {
            handler.cancel();
        }
    }

    @Override
    public void onCmd(String cmd, String content) {
        try {
            // Invalid JSON throws JSONException, caught below, so the command is dropped with only
            // a stack trace and no unsupported-message log.
            JSONObject json = new JSONObject(content);
            boolean handled = false;
            for (ImCmdHandler handler : handlers) {
                // StringUtils.equals is null-safe: a null cmd matches only a handler whose getCmd
                // returns null.
                if (StringUtils.equals(cmd, handler.getCmd())) {
                    handled = true;
                    handler.handle(json);
                    break;
                }
            }
            if (!handled) {
                PushManager2.log("AllCmdObserver", "Unsupported message : " + content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean accept(String eid) {
        // Returns true for every eid, so no command is filtered out at this level.
        return true;
    }
}
