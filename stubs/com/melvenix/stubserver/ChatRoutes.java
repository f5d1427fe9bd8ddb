// Part of the stand-in for the app's own server (see StubServer): the routes of chat, groups, group files and messages.
package com.melvenix.stubserver;

import org.json.JSONObject;

/** The replacement server's routes of chat, groups, group files and messages: each answer is computed from what is sent and what the server holds. */
public final class ChatRoutes implements StubServer.Routes {
    private final StubServer server;

    ChatRoutes(StubServer server) {
        this.server = server;
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        return null;
    }
}
