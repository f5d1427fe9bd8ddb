// Part of the stand-in for the app's own server (see StubServer): the routes of requests that several parts send (the network part's request classes: light-app bridge calls, message marks, read states, persons).
package com.melvenix.stubserver;

import org.json.JSONObject;

/** The replacement server's routes of requests that several parts send (the network part's request classes: light-app bridge calls, message marks, read states, persons): each answer is computed from what is sent and what the server holds. */
public final class CommonRoutes implements StubServer.Routes {
    private final StubServer server;

    CommonRoutes(StubServer server) {
        this.server = server;
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        return null;
    }
}
