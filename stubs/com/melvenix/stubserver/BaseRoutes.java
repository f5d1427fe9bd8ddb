// Part of the stand-in for the app's own server (see StubServer): the routes of base, network and shell requests.
package com.melvenix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The replacement server's routes of base, network and shell requests: each answer is computed from what is sent and what the server holds. */
public final class BaseRoutes implements StubServer.Routes {
    private final StubServer server;
    /** the light apps that the home screen's menu may show, by app id: their names */
    final Map<String, String> menuApps = new LinkedHashMap<>();
    /** each user's screenshot settings of the security centre ({openSwith, hasPop}: "1" or "0"), by user id */
    final Map<String, JSONObject> screens = new LinkedHashMap<>();

    BaseRoutes(StubServer server) {
        this.server = server;
    }

    /** A light app that the home screen's menu may show. */
    public void allowMenuApp(String appId, String appName) {
        synchronized (server) {
            menuApps.put(appId, appName);
        }
    }

    /** The user's screenshot settings as last set, or null. */
    public JSONObject screen(String userId) {
        synchronized (server) {
            return screens.get(userId);
        }
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        if (path.endsWith("/app-manager/version/getVersionForClient")) {
            // the newest package published on any channel; the app compares its version code itself
            JSONObject newest = null;
            for (JSONObject release : server.releases.values()) {
                if (newest == null || release.getInt("versionCode") > newest.getInt("versionCode")) {
                    newest = release;
                }
            }
            JSONObject info = new JSONObject().put("appCode", in.optString("appCode")).put("platform", in.optString("platform"));
            if (newest == null) {
                return info.put("versionCode", 0).put("updateLevel", 3);
            }
            return info.put("versionCode", newest.getInt("versionCode")).put("versionName", newest.getString("version"))
                    .put("updateInfo", newest.getString("description")).put("url", newest.getString("downloadUrl"))
                    .put("updateLevel", newest.getBoolean("force") ? 4 : 1);
        }
        if (path.endsWith("/appservice/threeTerminal/comApp/getLightAppInfos")) {
            JSONArray apps = new JSONArray();
            for (String appId : in.optString("appIds").split(",")) {
                if (menuApps.containsKey(appId.trim())) {
                    apps.put(new JSONObject().put("appId", appId.trim()).put("appName", menuApps.get(appId.trim())));
                }
            }
            return apps;
        }
        if (path.endsWith("/openapi/client/v1/securitycenter/user/setScreen.json")) {
            JSONObject screen = new JSONObject();
            for (String key : new String[]{"openSwith", "hasPop"}) {
                if (!"1".equals(in.optString(key)) && !"0".equals(in.optString(key))) {
                    throw new StubServer.ServerError(400, key + " is neither 1 nor 0");
                }
                screen.put(key, in.getString(key));
            }
            screens.put(server.caller, screen);
            return JSONObject.NULL;
        }
        if (path.endsWith("/openapi/client/v1/securitycenter/user/getScreen.json")) {
            return screens.getOrDefault(server.caller, new JSONObject().put("openSwith", "0").put("hasPop", "0"));
        }
        return null;
    }
}
