// Part of the stand-in for the app's own server (see StubServer): the routes of base, network and shell requests.
package com.melvenix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The replacement server's routes of base, network and shell requests: each answer is computed from what is sent and what the server holds. */
public final class BaseRoutes implements StubServer.Routes {
    private final StubServer server;
    /** the light apps that the home screen's menu may show, by app id: their names */
    final Map<String, String> menuApps = new LinkedHashMap<>();
    /** each user's screenshot settings of the security centre ({openSwith, hasPop}: "1" or "0"), by user id */
    final Map<String, JSONObject> screens = new LinkedHashMap<>();
    /** the speech-input sessions that light apps' pages have opened: each with the user who opened it */
    final List<JSONObject> speeches = new ArrayList<>();
    /** each user's workbench layout (single line of apps or two), by user id; the app saves none, so it stays single */
    final Map<String, Boolean> singleLines = new LinkedHashMap<>();
    /** the workbench header (HeadCaseBean) each portal publishes, by portal id ("" for none); a portal without one has none */
    final Map<String, JSONObject> headCases = new LinkedHashMap<>();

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

    /** The header a portal publishes on the workbench: its text and the share link. */
    public void publishHeadCase(String portalId, String content, String soulUrl) throws Exception {
        synchronized (server) {
            headCases.put(portalId, new JSONObject().put("content", new JSONObject().put("content", content)).put("soulUrl", soulUrl));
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
        if (path.endsWith("/xuntong/ecLite/convers/eventMsgList.action")) {
            // the group's messages after msgId, oldest first, as many as sent, in the message list's format
            return server.messagePage(in);
        }
        if (path.endsWith("/api/screen/createSpeech")) {
            speeches.add(new JSONObject().put("id", "sp" + (++server.clock)).put("userId", server.caller));
            return JSONObject.NULL;
        }
        if (path.endsWith("/appservice/threeTerminal/comApp/user/clientHomeAppList")) {
            // the caller's common apps as last set (setPersonCommonApp), those the app centre holds, in that order
            JSONArray apps = new JSONArray();
            for (String appId : server.commonApps.getOrDefault(server.caller, "").split(",")) {
                JSONObject app = server.lightAppRoutes.apps.get(appId.trim());
                if (app != null) {
                    apps.put(new JSONObject().put("appId", app.getString("appId")).put("appName", app.getString("appName"))
                            .put("appUrl", app.getString("webURL")).put("appType", app.getInt("appType")));
                }
            }
            return new JSONObject().put("singleLine", singleLines.getOrDefault(server.caller, true)).put("apps", apps);
        }
        if (path.endsWith("/cloudportal/soulSoother/getSoul")) {
            // the header the portal sent publishes; none (null) when it publishes none
            JSONObject headCase = headCases.get(in.optString("portalId"));
            return headCase == null ? JSONObject.NULL : headCase;
        }
        return null;
    }
}
