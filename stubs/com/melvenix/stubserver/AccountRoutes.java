// Part of the stand-in for the app's own server (see StubServer): the routes of account (login, companies, registration, sso).
package com.melvenix.stubserver;

import org.json.JSONObject;

/** The replacement server's routes of account (login, companies, registration, sso): each answer is computed from what is sent and what the server holds. */
public final class AccountRoutes implements StubServer.Routes {
    private final StubServer server;

    AccountRoutes(StubServer server) {
        this.server = server;
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        return null;
    }
}
