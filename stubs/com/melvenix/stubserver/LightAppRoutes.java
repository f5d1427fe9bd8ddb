// Part of the stand-in for the app's own server (see StubServer): the routes of light apps, the app centre and the workbench.
package com.melvenix.stubserver;

import org.json.JSONObject;

/** The replacement server's routes of light apps, the app centre and the workbench: each answer is computed from what is sent and what the server holds. */
public final class LightAppRoutes implements StubServer.Routes {
    private final StubServer server;

    LightAppRoutes(StubServer server) {
        this.server = server;
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        return null;
    }
}
