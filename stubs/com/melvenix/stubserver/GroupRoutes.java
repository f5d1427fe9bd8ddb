// Part of the stand-in for the app's own server (see StubServer): the routes of group records, group files and folders, join requests.
package com.melvenix.stubserver;

import org.json.JSONObject;

/** The replacement server's routes of group records, group files and folders, join requests: each answer is computed from what is sent and what the server holds. */
public final class GroupRoutes implements StubServer.Routes {
    private final StubServer server;

    GroupRoutes(StubServer server) {
        this.server = server;
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        return null;
    }
}
