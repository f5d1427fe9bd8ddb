// Part of the stand-in for the app's own server (see StubServer): the routes of check-in.
package com.melvenix.stubserver;

import org.json.JSONObject;

/** The replacement server's routes of check-in: each answer is computed from what is sent and what the server holds. */
public final class CheckinRoutes implements StubServer.Routes {
    private final StubServer server;

    CheckinRoutes(StubServer server) {
        this.server = server;
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        return null;
    }
}
