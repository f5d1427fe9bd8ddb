/*
 * Registers a handler for the presence command whose handle and cancel bodies are empty, so
 * presence commands cause no action.
 */
package com.galvonex.im.command.handler;

import com.galvonex.im.client.ImCmdHandler;

import org.json.JSONObject;

/**
 * presence
 */

public class PresenceCmdHandler implements ImCmdHandler {
    @Override
    public void handle(JSONObject json) {

    }

    @Override
    public String getCmd() {
        return "presence";
    }

    @Override
    public void cancel() {

    }
}
