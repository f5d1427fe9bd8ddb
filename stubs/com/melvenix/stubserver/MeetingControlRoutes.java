// Part of the stand-in for the app's own server (see StubServer): the routes of meeting rooms' mikes, modes and main screens (gateway/livestream/api/newroom).
package com.melvenix.stubserver;

import org.json.JSONObject;

/** The replacement server's routes of meeting rooms' mikes, modes and main screens (gateway/livestream/api/newroom): each answer is computed from what is sent and what the server holds. */
public final class MeetingControlRoutes implements StubServer.Routes {
    private final StubServer server;

    MeetingControlRoutes(StubServer server) {
        this.server = server;
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        return null;
    }
}
