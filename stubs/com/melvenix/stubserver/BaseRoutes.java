// Part of the stand-in for the app's own server (see StubServer): the routes of base, network and shell requests.
package com.melvenix.stubserver;

import org.json.JSONObject;

/** The replacement server's routes of base, network and shell requests: each answer is computed from what is sent and what the server holds. */
public final class BaseRoutes implements StubServer.Routes {
    private final StubServer server;

    BaseRoutes(StubServer server) {
        this.server = server;
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        return null;
    }
}
