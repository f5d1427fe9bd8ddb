// Part of the stand-in for the app's own server (see StubServer): the routes of light apps, the app centre and the workbench.
package com.melvenix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The replacement server's routes of light apps, the app centre and the workbench: each answer is computed from what is sent and what the server holds. */
public final class LightAppRoutes implements StubServer.Routes {
    /** apps of a category that one page of the app centre holds */
    private static final int PAGE = 20;
    private final StubServer server;
    /** the app centre's apps by id, as the app reads them (PortalModel), with their brand, developer and whether recommended */
    final Map<String, JSONObject> apps = new LinkedHashMap<>();
    /** the apps each user has added (opened), in the user's order, by user id */
    final Map<String, List<String>> userApps = new LinkedHashMap<>();

    /** the apps that undertake each action a page may start (startLightApp), by action */
    final Map<String, List<String>> undertakers = new LinkedHashMap<>();

    /** clicks on public accounts' reminders and menus, by "pubId/item" */
    final Map<String, Integer> clicks = new LinkedHashMap<>();

    LightAppRoutes(StubServer server) {
        this.server = server;
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        if (path.endsWith("/openaccess/lightapp/getAppListByBrand")) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject app : apps.values()) {
                if (app.getString("brandId").equals(in.optString("brandId"))) {
                    found.add(listed(app));
                }
            }
            return new JSONObject().put("total", found.size()).put("developers", "").put("list", new JSONArray(found));
        }
        if (path.endsWith("/openaccess/lightapp/getAppsUnderlineDomain")) {
            // the apps of the developer of the app sent
            String developer = app(in).getString("developer");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject app : apps.values()) {
                if (app.getString("developer").equals(developer)) {
                    found.add(listed(app));
                }
            }
            return new JSONObject().put("total", found.size()).put("developers", developer).put("list", new JSONArray(found));
        }
        if (path.endsWith("/openaccess/lightapp/getCategoryAppList")) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject app : apps.values()) {
                if (app.getString("brandId").equals(in.optString("categoryId"))) {
                    found.add(listed(app));
                }
            }
            int from = Math.min((Math.max(1, Integer.parseInt(in.optString("page", "1"))) - 1) * PAGE, found.size());
            return new JSONObject().put("total", found.size())
                    .put("list", new JSONArray(found.subList(from, Math.min(from + PAGE, found.size()))));
        }
        if (path.endsWith("/openaccess/lightapp/getCategoryList")) {
            // the categories: the brands without a parent, each with its apps and its sub-brands' apps;
            // one with sub-brands has the key "brand", by which the app opens them
            JSONArray categories = new JSONArray();
            for (JSONObject brand : server.brands.values()) {
                if (!brand.optString("parentId").isEmpty()) {
                    continue;
                }
                List<String> inside = new ArrayList<>();
                inside.add(brand.getString("brandId"));
                for (JSONObject child : server.brands.values()) {
                    if (child.optString("parentId").equals(brand.getString("brandId"))) {
                        inside.add(child.getString("brandId"));
                    }
                }
                JSONArray found = new JSONArray();
                for (JSONObject app : apps.values()) {
                    if (inside.contains(app.getString("brandId"))) {
                        found.put(listed(app));
                    }
                }
                categories.put(new JSONObject().put("tagId", brand.getString("brandId")).put("tagName", brand.getString("brandName"))
                        .put("brandId", brand.getString("brandId")).put("key", inside.size() > 1 ? "brand" : "").put("appList", found));
            }
            return categories;
        }
        if (path.endsWith("/openaccess/lightapp/getRecommendAppList")) {
            JSONArray found = new JSONArray();
            for (JSONObject app : apps.values()) {
                if (app.optBoolean("recommended")) {
                    found.put(listed(app));
                }
            }
            return found;
        }
        if (path.endsWith("/openaccess/lightapp/getCustAllAppList")) {
            JSONArray added = new JSONArray();
            for (String appId : mine()) {
                added.put(listed(apps.get(appId)));
            }
            return added;
        }
        if (path.endsWith("/openaccess/lightapp/searchApp")) {
            String word = in.optString("keyword").toLowerCase(Locale.ROOT);
            JSONArray found = new JSONArray();
            for (JSONObject app : apps.values()) {
                if (!word.isEmpty() && app.getString("appName").toLowerCase(Locale.ROOT).contains(word)) {
                    found.put(listed(app));
                }
            }
            return found;
        }
        if (path.endsWith("/openaccess/lightapp/getYzoneList")) {
            // the apps the caller has added, for the app chooser
            JSONArray added = new JSONArray();
            for (String appId : mine()) {
                added.put(listed(apps.get(appId)));
            }
            return new JSONObject().put("total", added.length()).put("developers", "").put("list", added);
        }
        if (path.endsWith("/openaccess/lightapp/getCsPubByAppid")) {
            // the app's service account: the apps here have none
            app(in);
            return new JSONObject().put("fConfig", false).put("fUseService", 0);
        }
        if (path.endsWith("/openaccess/lightapp/getAppInfo")) {
            return listed(app(in));
        }
        if (path.endsWith("/openaccess/lightapp/getCustAppStatus")) {
            return new JSONObject().put("open", mine().contains(app(in).getString("appId"))).put("messages", new JSONArray());
        }
        if (path.endsWith("/openaccess/lightapp/combineAppUrl")) {
            return new JSONObject().put("url", app(in).getString("webURL"));
        }
        if (path.endsWith("/openaccess/lightapp/openApp")) {
            String appId = app(in).getString("appId");
            if (!mine().contains(appId)) {
                mine().add(appId);
            }
            return new JSONObject();
        }
        if (path.endsWith("/3gol/addAppToUser.action")) {
            // the apps sent (comma-separated) join the list of the user sent (personId; this old request names no caller)
            List<String> theirs = in.has("personId") ? userApps.computeIfAbsent(in.getString("personId"), k -> new ArrayList<>()) : mine();
            for (String appId : in.optString("appIds").split(",")) {
                app(new JSONObject().put("appId", appId.trim()));
                if (!theirs.contains(appId.trim())) {
                    theirs.add(appId.trim());
                }
            }
            return new JSONObject().put("code", 0).put("msg", "");
        }
        if (path.endsWith("/3gol/delAppFromUser.action")) {
            // the apps sent (comma-separated) leave the list of the user sent (personId), as removeApp does
            List<String> theirs = in.has("personId") ? userApps.computeIfAbsent(in.getString("personId"), k -> new ArrayList<>()) : mine();
            List<String> hidden = new ArrayList<>();
            for (String appId : in.optString("appIds").split(",")) {
                hidden.add(appId.trim());
            }
            if (!theirs.containsAll(hidden)) {
                throw new StubServer.ServerError(400, "the app is not in the user's list");
            }
            theirs.removeAll(hidden);
            return new JSONObject().put("code", 0).put("msg", "");
        }
        if (path.endsWith("/openaccess/lightapp/removeApp")) {
            if (!mine().remove(app(in).getString("appId"))) {
                throw new StubServer.ServerError(400, "the app is not in the user's list");
            }
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/lightapp/custAppOrder")) {
            JSONArray order = in.optJSONArray("apps");
            List<String> sent = new ArrayList<>();
            for (int i = 0; order != null && i < order.length(); i++) {
                sent.add(order.getString(i));
            }
            if (sent.size() != mine().size() || !sent.containsAll(mine())) {
                throw new StubServer.ServerError(400, "not the apps of the user's list");
            }
            userApps.put(server.caller, sent);
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/lightapp/getOpenAppAuth")) {
            // the app's authorisation as last set (setOpenAppAuth); open to all (openType "0") before any is set
            JSONObject set = server.openAuths.get(in.optString("appId"));
            return set != null ? set : new JSONObject().put("appId", in.optString("appId")).put("openType", "0").put("auto", 0)
                    .put("orgIds", new JSONArray()).put("personIds", new JSONArray()).put("roleIds", new JSONArray());
        }
        if (path.endsWith("/openaccess/lightapp/isHasAppAuth")) {
            boolean admin = false;
            for (List<String> admins : server.contactsRoutes.appAdmins.values()) {
                admin |= admins.contains(server.caller);
            }
            return new JSONObject().put("isAppAuth", admin);
        }
        if (path.endsWith("/3gol/appPersonIsAuth.action")) {
            // whether the person may use the app, from its authorisation as last set (setOpenAppAuth):
            // "1" all members, "0" (or none set) the app administrators, else the persons named
            JSONObject set = server.openAuths.get(app(in).getString("appId"));
            String personId = in.optString("personId");
            boolean admin = false;
            for (List<String> admins : server.contactsRoutes.appAdmins.values()) {
                admin |= admins.contains(personId);
            }
            String openType = set == null ? "0" : set.optString("openType");
            boolean auth = "1".equals(openType) || ("0".equals(openType) ? admin
                    : java.util.Arrays.asList(set.optString("personIds").split(",")).contains(personId));
            return new JSONObject().put("appId", in.optString("appId")).put("personId", personId).put("isAuth", auth);
        }
        if (path.endsWith("/openapi/client/v1/actionundertaker/getactionundertakers")) {
            // the apps of the app centre that undertake the action sent, each with the action as its extras
            JSONArray found = new JSONArray();
            for (String appId : undertakers.getOrDefault(in.optString("action"), new ArrayList<>())) {
                found.put(new JSONObject().put("appId", appId).put("name", apps.get(appId).getString("appName"))
                        .put("extras", in.optString("action")));
            }
            return new JSONObject().put("undertakers", found);
        }
        if (path.endsWith("/openapi/client/v1/intent/getundertakerurl")) {
            // the undertaking app's page, given the page's serial number (sn)
            JSONObject app = app(new JSONObject().put("appId", in.optString("id")));
            if (!undertakers.getOrDefault(in.optString("extras"), new ArrayList<>()).contains(app.getString("appId"))) {
                throw new StubServer.ServerError(400, "the app does not undertake " + in.optString("extras"));
            }
            String url = app.getString("webURL");
            return new JSONObject().put("url", url + (url.contains("?") ? "&" : "?") + "sn=" + java.net.URLEncoder.encode(in.optString("sn"), "UTF-8"))
                    .put("extras", in.optString("extras"));
        }
        if (path.endsWith("/openapi/v1/ticket/acquireticket.json")) {
            // a ticket of the app for the caller, which checkTicket then accepts for it
            JSONObject app = app(new JSONObject().put("appId", in.optString("appid")));
            String ticket = "at" + (++server.clock) + Integer.toHexString((app.getString("appId") + server.caller).hashCode());
            server.lightAppTickets.put(ticket, new JSONObject().put("appId", app.getString("appId")).put("url", ""));
            return new JSONObject().put("ticket", ticket);
        }
        if (path.endsWith("/pubacc/statistics/appWarnClick") || path.endsWith("/pubacc/statistics/menusClick")) {
            // a click on a public account's reminder or menu, counted by account and item
            String key = in.optString("pubId") + "/" + in.optString(path.endsWith("/menusClick") ? "menuId" : "msgId");
            clicks.merge(key, 1, Integer::sum);
            return new JSONObject().put("count", clicks.get(key));
        }
        if (path.endsWith("/openapi/client/v1/workbench/banner/get")) {
            // banners are ads: none is served
            return new JSONObject().put("type", in.optInt("type")).put("list", new JSONArray());
        }
        if (path.endsWith("/adware/rest/ad/ads.json")) {
            // no ads are served: no list for any location
            return new JSONArray();
        }
        if (path.endsWith("/adware/ad/redirect/inner")) {
            // no ads are served, so no ad key leads anywhere
            throw new StubServer.ServerError(404, "no ad " + in.optString("key"));
        }
        return null;
    }

    /** The apps the caller has added, in order. */
    private List<String> mine() {
        return userApps.computeIfAbsent(server.caller, k -> new ArrayList<>());
    }

    /** The app a request names by its appId. */
    private JSONObject app(JSONObject in) throws Exception {
        JSONObject app = apps.get(in.optString("appId"));
        if (app == null) {
            throw new StubServer.ServerError(404, "no app " + in.optString("appId"));
        }
        return app;
    }

    /** An app as a list shows it to the caller: reqStatus 2 once the caller has added it. */
    private JSONObject listed(JSONObject app) throws Exception {
        return new JSONObject(app.toString()).put("reqStatus", mine().contains(app.getString("appId")) ? 2 : 0);
    }

    /** An app of the app centre in a category (brand), by its developer, opening the web address given. */
    public void addApp(String appId, String name, String brandId, String developer, String webUrl, boolean recommended) throws Exception {
        synchronized (server) {
            apps.put(appId, new JSONObject().put("appId", appId).put("appName", name).put("brandId", brandId)
                    .put("developer", developer).put("webURL", webUrl).put("appType", 2).put("appNote", name)
                    .put("recommended", recommended));
        }
    }

    /** Who may use an app, as its dredging sets it: openType "0" the app administrators, "1" all members, "6" the persons named (comma-separated). */
    public void setOpenAuth(String appId, String openType, String personIds) throws Exception {
        synchronized (server) {
            server.openAuths.put(appId, new JSONObject().put("appId", appId).put("openType", openType).put("personIds", personIds)
                    .put("orgIds", "").put("roleIds", ""));
        }
    }

    /** An app of the app centre that undertakes an action pages may start. */
    public void addUndertaker(String action, String appId) {
        synchronized (server) {
            undertakers.computeIfAbsent(action, k -> new ArrayList<>()).add(appId);
        }
    }

    /** The apps a user has added, in the user's order. */
    public List<String> appsOf(String userId) {
        synchronized (server) {
            return new ArrayList<>(userApps.getOrDefault(userId, new ArrayList<>()));
        }
    }
}
