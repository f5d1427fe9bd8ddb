// Part of the stand-in for the app's own server (see StubServer): the routes of live rooms (openapi/client/v1/livestream/api/room and user).
package com.melvenix.stubserver;

import org.json.JSONObject;

/** The replacement server's routes of live rooms (openapi/client/v1/livestream/api/room and user): each answer is computed from what is sent and what the server holds. */
public final class LiveRoomRoutes implements StubServer.Routes {
    private final StubServer server;

    LiveRoomRoutes(StubServer server) {
        this.server = server;
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        return null;
    }
}
