/*
 * Handles newPush like push; its acks carry the newPush command name.
 */
package com.galvonex.im.command.handler;

/**
 * newPush
 */

public class NewPushCmdHandler extends PushCmdHandler {
    @Override
    public String getCmd() {
        return "newPush";
    }
}
