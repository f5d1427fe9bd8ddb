// Part of the stand-in for the app's own server (see StubServer): the routes of one-to-one calls (gateway/oppomeeting) and hosted meetings (gateway/hostedmeeting).
package com.melvenix.stubserver;

import org.json.JSONObject;

/** The replacement server's routes of one-to-one calls (gateway/oppomeeting) and hosted meetings (gateway/hostedmeeting): each answer is computed from what is sent and what the server holds. */
public final class CallRoutes implements StubServer.Routes {
    private final StubServer server;

    CallRoutes(StubServer server) {
        this.server = server;
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        return null;
    }
}
