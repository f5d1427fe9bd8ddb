// Stand-in for the app's own server, which cannot be had: a small in-memory HTTP server on this
// machine for runs and tests (see the class comment).
package com.melvenix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own server, which cannot be had: a small HTTP server on this machine
 * (127.0.0.1, a free port) that keeps its data in memory and answers the requests of the jobs the
 * network part sends, in the server's envelope {success, errorCode, error, data}, computed from
 * what they send: custom emoticons (add, remove, sync since a time), groups (create or invite,
 * info, add members, QR codes) and password login. The app's host setting (NetClient.setBaseUrl) points at url().
 */
public class StubServer {

    private final HttpServer server;
    private long clock;
    /** emoticons by id: the add entry, and the time of its removal or 0 */
    private final Map<String, JSONObject> emoticons = new LinkedHashMap<>();
    private final Map<String, Long> removedAt = new LinkedHashMap<>();
    private final Map<String, JSONObject> groups = new LinkedHashMap<>();
    private final Map<String, JSONObject> publicAccounts = new LinkedHashMap<>();
    /** accounts by login name: the password as the app sends it (encrypted) and the person */
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject reply;
        try {
            JSONObject in = read(exchange);
            Object data = answer(path, in);
            reply = data == null ? envelope(false, 404, "no such endpoint: " + path, null)
                    : envelope(true, 0, "", data);
        } catch (ServerError e) {
            reply = envelope(false, e.code, e.getMessage(), null);
        } catch (Exception e) {
            reply = envelope(false, 1, String.valueOf(e.getMessage()), null);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, JSONObject in) throws Exception {
        if (path.endsWith("/customemoji/add.json")) {
            String id = in.getString("emojiId");
            JSONObject detail = new JSONObject().put("type", 1).put("emojiId", id)
                    .put("time", String.valueOf(++clock))
                    .put("sThumbnailId", id + "-s-" + in.optString("fileName"))
                    .put("dThumbnailId", id + "-d-" + in.optString("fileName"));
            emoticons.put(id, detail);
            removedAt.remove(id);
            return new JSONObject().put("lastModifiedTime", String.valueOf(clock)).put("add", detail);
        }
        if (path.endsWith("/customemoji/removeAll.json")) {
            JSONArray ids = in.getJSONArray("emojiIds");
            clock++;
            for (int i = 0; i < ids.length(); i++) {
                if (emoticons.containsKey(ids.getString(i))) {
                    removedAt.put(ids.getString(i), clock);
                }
            }
            return new JSONObject().put("lastModifiedTime", String.valueOf(clock));
        }
        if (path.endsWith("/customemoji/get.json")) {
            long since = in.optLong("lastModifiedTime", 0);
            JSONArray add = new JSONArray();
            JSONArray remove = new JSONArray();
            for (Map.Entry<String, JSONObject> e : emoticons.entrySet()) {
                Long removed = removedAt.get(e.getKey());
                if (removed != null) {
                    if (removed > since) {
                        remove.put(e.getValue());
                    }
                } else if (Long.parseLong(e.getValue().getString("time")) > since) {
                    add.put(e.getValue());
                }
            }
            return new JSONObject().put("lastModifiedTime", String.valueOf(clock)).put("add", add).put("remove", remove);
        }
        if (path.endsWith("/openaccess/user/login")) {
            return login(in);
        }
        if (path.endsWith("/ecLite/convers/createGroup.action")) {
            JSONObject group = groups.get(in.optString("groupId"));
            if (group == null) {
                group = new JSONObject().put("groupId", "g" + (groups.size() + 1)).put("groupType", 2)
                        .put("groupName", in.optString("groupName")).put("status", 1)
                        .put("participantIds", new JSONArray());
                groups.put(group.getString("groupId"), group);
            }
            addUsers(group, in.optJSONArray("userIds"));
            return group;
        }
        if (path.endsWith("/ecLite/convers/addGroupUser.action")) {
            JSONObject group = existingGroup(in.getString("groupId"));
            addUsers(group, in.optJSONArray("userIds"));
            return group;
        }
        if (path.endsWith("/ecLite/convers/groupInfo.action")) {
            return existingGroup(in.getString("groupId"));
        }
        if (path.endsWith("/ecLite/convers/groupQrcode.action")
                || path.endsWith("/gateway/group/qrcode/inner/get")) {
            JSONObject group = existingGroup(in.getString("groupId"));
            String code = group.optString("qrcode", "q" + group.getString("groupId"));
            group.put("qrcode", code);
            return new JSONObject().put("url", url() + "/join?qrcode=" + code)
                    .put("desc", group.optString("groupName")).put("validDays", 7)
                    .put("expireTime", 7L * 24 * 3600 * 1000 + clock);
        }
        if (path.endsWith("/ecLite/convers/pubacct/publicAccountList.action")) {
            return new JSONArray(publicAccounts.values());
        }
        if (path.endsWith("/ecLite/convers/groupListInc.action")) {
            return groupPage(false, in);
        }
        if (path.endsWith("/ecLite/convers/ext/groupListInc.action")) {
            return groupPage(true, in);
        }
        return null;
    }

    /** A public account ("XT-" id) the user sees; subscribed ones are in the user's list. */
    public synchronized void addPublicAccount(String id, String name, boolean subscribed, boolean canUnsubscribe) throws Exception {
        publicAccounts.put(id, new JSONObject().put("id", id).put("name", name).put("subscribe", subscribed)
                .put("canUnsubscribe", canUnsubscribe));
    }

    /** A group the user is in; external groups have ids ending in "_ext". Its update time is now. */
    public synchronized void addGroup(String groupId, String groupName, int groupType) throws Exception {
        groups.put(groupId, new JSONObject().put("groupId", groupId).put("groupType", groupType)
                .put("groupName", groupName).put("status", 1).put("participantIds", new JSONArray())
                .put("updateTime", updateTime(++clock)));
    }

    /** Update times are fixed-width, so they order as strings: "2020-01-01 00:00:07". */
    private static String updateTime(long tick) {
        return String.format(java.util.Locale.US, "2020-01-01 %02d:%02d:%02d", tick / 3600 % 24, tick / 60 % 60, tick % 60);
    }

    /**
     * The inner or external groups changed after lastUpdateTime (all without one), oldest first,
     * count at most; "updateTime" is the last one's, "more" tells whether others follow.
     */
    private JSONObject groupPage(boolean ext, JSONObject in) throws Exception {
        String since = in.optString("lastUpdateTime", "");
        int count = in.optInt("count", 20);
        List<JSONObject> changed = new ArrayList<>();
        for (JSONObject group : groups.values()) {
            String time = group.optString("updateTime", "");
            if (group.getString("groupId").endsWith("_ext") == ext && time.compareTo(since) > 0) {
                changed.add(group);
            }
        }
        changed.sort((a, b) -> a.optString("updateTime").compareTo(b.optString("updateTime")));
        JSONArray list = new JSONArray();
        String last = since;
        for (int i = 0; i < changed.size() && i < count; i++) {
            list.put(changed.get(i));
            last = changed.get(i).getString("updateTime");
        }
        return new JSONObject().put("list", list).put("count", list.length())
                .put("updateTime", last).put("more", changed.size() > count);
    }

    /** An account that can log in: password as the app sends it, in company eid. */
    public synchronized void addAccount(String userName, String password, String name, String eid) throws Exception {
        accounts.put(userName, new JSONObject().put("password", password).put("name", name).put("eid", eid)
                .put("openId", "u" + (accounts.size() + 1)));
    }

    /** Password login: unknown name 100004, wrong password 1004; else a new token for the person. */
    private Object login(JSONObject in) throws Exception {
        JSONObject account = accounts.get(in.optString("userName"));
        if (account == null) {
            throw new ServerError(100004, "user does not exist");
        }
        if (!account.getString("password").equals(in.optString("password"))) {
            throw new ServerError(1004, "wrong password");
        }
        String openId = account.getString("openId");
        return new JSONObject().put("openId", openId).put("oId", openId).put("id", openId)
                .put("userName", in.optString("userName")).put("name", account.getString("name"))
                .put("eid", account.getString("eid")).put("token", "t-" + openId + "-" + (++clock))
                .put("bindPhone", in.optString("userName"));
    }

    /** A failed reply with the server's error code. */
    private static class ServerError extends Exception {
        final int code;

        ServerError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private JSONObject existingGroup(String groupId) {
        JSONObject group = groups.get(groupId);
        if (group == null) {
            throw new IllegalArgumentException("no group " + groupId);
        }
        return group;
    }

    private static void addUsers(JSONObject group, JSONArray userIds) throws Exception {
        JSONArray participants = group.getJSONArray("participantIds");
        List<String> have = new ArrayList<>();
        for (int i = 0; i < participants.length(); i++) {
            have.add(participants.getString(i));
        }
        for (int i = 0; userIds != null && i < userIds.length(); i++) {
            if (!have.contains(userIds.getString(i))) {
                have.add(userIds.getString(i));
                participants.put(userIds.getString(i));
            }
        }
    }

    /** A JSON body, or the form or query fields as one object. */
    private static JSONObject read(HttpExchange exchange) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
        }
        String body = buffer.toString("UTF-8").trim();
        if (body.startsWith("{")) {
            return new JSONObject(body);
        }
        String query = exchange.getRequestURI().getRawQuery();
        String fields = body.isEmpty() ? (query == null ? "" : query) : body;
        JSONObject form = new JSONObject();
        for (String pair : fields.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static JSONObject envelope(boolean success, int errorCode, String error, Object data) {
        try {
            return new JSONObject().put("success", success).put("errorCode", errorCode).put("error", error)
                    .put("data", data == null ? JSONObject.NULL : data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
