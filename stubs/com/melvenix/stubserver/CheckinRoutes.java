// Part of the stand-in for the app's own server (see StubServer): the routes of check-in.
package com.melvenix.stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The replacement server's routes of check-in: each answer is computed from what is sent and what the server holds. */
public final class CheckinRoutes implements StubServer.Routes {
    private final StubServer server;
    /** check points saved from the point editor, by attendanceSetId: name, address, remark, lat, lng, offset, times */
    final Map<String, JSONObject> points = new LinkedHashMap<>();
    /** each user's smart check-in switch (true when on), by user id */
    final Map<String, Boolean> automaticSignIn = new LinkedHashMap<>();
    /** the time each user bound a device for check-in, by user id */
    final Map<String, Long> boundDevices = new LinkedHashMap<>();
    /** the users who administer check-in */
    final Set<String> attendAdmins = new LinkedHashSet<>();
    /** each company's advanced check-in settings (SignGroupSetupInfo: range, extraRange, photoInner, isOpenExend, ...), by eid */
    final Map<String, JSONObject> advancedSets = new LinkedHashMap<>();
    /** sign tokens issued for offline signs, by token: the time issued */
    final Map<String, Long> signTokens = new LinkedHashMap<>();

    /** login codes that a web page shows, by key: state 1 shown, 2 confirmed; the user who scanned it; the network sent */
    final Map<String, JSONObject> webLogins = new LinkedHashMap<>();

    CheckinRoutes(StubServer server) {
        this.server = server;
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        if (path.endsWith("/attendance/saveAttSet.json")) {
            return savePoint(in);
        }
        if (path.endsWith("/attendance/personalSet.json")) {
            if (in.has("automaticSignIn")) {
                automaticSignIn.put(server.caller, in.optBoolean("automaticSignIn"));
            }
            boolean on = automaticSignIn.getOrDefault(server.caller, false);
            return new JSONObject().put("automaticSignIn", new JSONObject().put("status", on ? 0 : 1)
                    .put("msg", "").put("hideView", false));
        }
        if (path.endsWith("/attendance/mobile/bindingDevice.json")) {
            // a user binds one device; a second binding waits for an administrator to release the first
            if (boundDevices.containsKey(server.caller)) {
                return false;
            }
            boundDevices.put(server.caller, System.currentTimeMillis());
            return true;
        }
        if (path.endsWith("/attendance/getAttendAdminRole.json")) {
            boolean admin = attendAdmins.contains(server.caller);
            return new JSONObject().put("isCanSetAttPoint", admin).put("isCanSetAttMachine", admin)
                    .put("isSuperAttAdmin", admin).put("isOpenBuAdmin", false);
        }
        if (path.endsWith("/attendance/networkSet.json")) {
            return new JSONObject().put("showWifiAttSetGroup", hasWifiGroup());
        }
        if (path.endsWith("/attendance/attendance-feedback-form.json")) {
            JSONObject sign = server.signs.get(in.optString("signId"));
            if (sign == null || in.optString("feedbackContent").isEmpty()) {
                throw new StubServer.ServerError(404, "no sign " + in.optString("signId"));
            }
            sign.put("feedback", new JSONObject().put("feedbackType", in.optString("feedbackType"))
                    .put("feedbackContent", in.optString("feedbackContent")).put("photoId", in.optString("photoId")));
            return sign;
        }
        if (path.endsWith("/attendance-signapi/signservice/sign/photoSign")) {
            if (in.optString("photoIds").isEmpty()) {
                throw new StubServer.ServerError(400, "no photo");
            }
            // a photo sign is listed as type 5 (inner) or 6 (outer), as the day's records draw photo signs
            JSONObject record = record(in, in.optInt("clockInType") + 4);
            record.put("feature", in.optString("feature")).put("featureDetail", in.optString("featureDetail"))
                    .put("photoIds", in.optString("photoIds")).put("configId", in.optString("configId"));
            return record;
        }
        if (path.endsWith("/attendance-clock/generateToken")) {
            long now = System.currentTimeMillis();
            String token = "st" + (++server.clock);
            signTokens.put(token, now);
            return new JSONObject().put("token", token).put("time", now);
        }
        if (path.endsWith("/attendance-signapi/signservice/sign/signIn")) {
            return signIn(in);
        }
        if (path.endsWith("/attendance-signapi/clockdetail/sign/currentlist")) {
            return new JSONObject().put("signs", new JSONArray(todaysSigns(server.caller))).put("points", groupPoints(server.caller));
        }
        if (path.endsWith("/attendance-signapi/signservice/sign/delRecord")) {
            JSONObject sign = server.signs.get(in.optString("recordId"));
            if (sign == null || !server.caller.equals(sign.optString("userId"))) {
                throw new StubServer.ServerError(404, "no sign " + in.optString("recordId"));
            }
            return server.signs.remove(in.optString("recordId"));
        }
        if (path.endsWith("/attendance-signapi/config/remind/get_remind")) {
            return new JSONArray(server.reminders.values());
        }
        if (path.endsWith("/attendance-signapi/config/inner/config/network")) {
            return new JSONObject().put("groupCount", server.signGroups.size());
        }
        if (path.endsWith("/attendance-signapi/config/inner/set/cfgVersionValidate")
                || path.endsWith("/attendance-signapi/config/inner/set/signConfigForce")) {
            // the caller's config: code 1000 while the version sent is current, else 200 with the config
            JSONObject config = signConfig(server.caller);
            boolean current = path.endsWith("/cfgVersionValidate") && config.getString("cfgVersion").equals(in.optString("cfgVersion"));
            return new StubServer.Whole(new JSONObject().put("success", true).put("code", current ? 1000 : 200)
                    .put("data", current ? JSONObject.NULL : config));
        }
        if (path.endsWith("/gateway/openface/face/check")) {
            // the caller's face enrollment, none when no face was enrolled
            return server.faces.containsKey(server.caller) ? new JSONObject().put("verifyState", "PASS") : JSONObject.NULL;
        }
        if (path.endsWith("/attendance-core/attendance/report")) {
            return report(in);
        }
        if (path.endsWith("/attendance/attendanceSetAdvanced.json")) {
            // read (no jsonParam) or saved (jsonParam) by the caller's company; only a check-in administrator saves
            String eid = server.accountRoutes.eidOf(server.caller);
            if (!in.has("jsonParam")) {
                return advancedSets.getOrDefault(eid, new JSONObject().put("id", "").put("range", 30).put("extraRange", 0)
                        .put("photoInner", false).put("openExtraPicture", false).put("isOpenExend", false).put("flexibleAtt", false));
            }
            if (!attendAdmins.contains(server.caller)) {
                throw new StubServer.ServerError(403, "not a check-in administrator");
            }
            JSONObject set = new JSONObject(in.getString("jsonParam"));
            set.put("id", advancedSets.containsKey(eid) ? advancedSets.get(eid).getString("id") : "adv" + (++server.clock));
            advancedSets.put(eid, set);
            return new JSONObject().put("id", set.getString("id"));
        }
        if (path.endsWith("/attendance/findAttendSet4Edit.json")) {
            return pointForEdit(in.optString("attendSetId"));
        }
        return null;
    }

    /** The company's advanced check-in settings as last saved, or null. */
    public JSONObject advancedSet(String eid) {
        synchronized (server) {
            return advancedSets.get(eid);
        }
    }

    /** A saved check point as its editor reads it: name, remark, address, place, range and the work times of "begin|end|begin|end". */
    private JSONObject pointForEdit(String id) throws Exception {
        JSONObject point = points.get(id);
        if (point == null) {
            throw new StubServer.ServerError(404, "no check point " + id);
        }
        String[] times = point.optString("attendanceTimes").split("\\|", -1);
        return new JSONObject().put("id", id).put("pointId", id).put("positionName", point.getString("positionName"))
                .put("positionNameRemark", point.optString("remark")).put("address", point.getString("address"))
                .put("lat", point.getDouble("lat")).put("lng", point.getDouble("lng")).put("offset", point.getDouble("offset"))
                .put("startWorkBegin", times.length == 4 ? times[0] : "").put("startWorkEnd", times.length == 4 ? times[1] : "")
                .put("endWorkBegin", times.length == 4 ? times[2] : "").put("endWorkEnd", times.length == 4 ? times[3] : "")
                .put("clockInSectionTimes", point.optInt("clockInSectionTimes"));
    }

    /**
     * A check point from "name|address|remark|lng|lat|offset" and the work times: kept under a new
     * attendanceSetId; a refusal reads errorMsg.
     */
    private Object savePoint(JSONObject in) throws Exception {
        String[] position = in.optString("positions").split("\\|", -1);
        String refused = position.length != 6 || position[0].trim().isEmpty() ? "no check point name"
                : position[1].trim().isEmpty() ? "no check point address"
                : !(Double.parseDouble(position[5]) > 0) ? "no check point range" : null;
        if (refused != null) {
            return new StubServer.Whole(new JSONObject().put("success", false).put("errorMsg", refused));
        }
        String id = "ap" + (++server.clock);
        points.put(id, new JSONObject().put("attendanceSetId", id).put("positionName", position[0])
                .put("address", position[1]).put("remark", position[2]).put("lng", Double.parseDouble(position[3]))
                .put("lat", Double.parseDouble(position[4])).put("offset", Double.parseDouble(position[5]))
                .put("attendanceTimes", in.optString("attendanceTimes"))
                .put("clockInSectionTimes", in.optInt("clockInSectionTimes")));
        return new JSONObject().put("attendanceSetId", id);
    }

    /** A new sign record of the caller at the time sent (else now), of the given type. */
    private JSONObject record(JSONObject in, int clockInType) throws Exception {
        long time = in.optLong("time", 0) > 0 ? in.optLong("time") : System.currentTimeMillis();
        JSONObject record = new JSONObject().put("recordId", "s" + (++server.clock)).put("userId", server.caller)
                .put("time", time).put("clockInType", clockInType);
        server.signs.put(record.getString("recordId"), record);
        return record;
    }

    /** An online sign at lat/lng: inside one of the caller's group's check points it is kept there, else refused. */
    private JSONObject signIn(JSONObject in) throws Exception {
        JSONObject point = pointAt(server.caller, in.optDouble("lat", 0), in.optDouble("lng", 0));
        if (point == null) {
            throw new StubServer.ServerError(400, "not within a check point of the group");
        }
        server.signs.remove(in.optString("removeRecordId"));
        JSONObject record = record(new JSONObject(), 1);
        return record.put("feature", point.getString("positionName")).put("featureDetail", point.getString("address"))
                .put("pointId", point.getString("attendanceSetId")).put("photoIds", in.optString("photoIds"))
                .put("lat", in.optDouble("lat")).put("lng", in.optDouble("lng"));
    }

    /**
     * A location the smart check-in reports: with the switch on, inside a check point and no sign
     * today, the sign is made (errorCode 10004); otherwise nothing happens (errorCode 0).
     */
    private Object report(JSONObject in) throws Exception {
        JSONObject point = pointAt(server.caller, in.optDouble("latitude", 0), in.optDouble("longitude", 0));
        if (!automaticSignIn.getOrDefault(server.caller, false) || point == null || !todaysSigns(server.caller).isEmpty()) {
            return new StubServer.Whole(StubServer.envelope(true, 0, "", null));
        }
        JSONObject record = record(new JSONObject(), 1).put("feature", point.getString("positionName"))
                .put("featureDetail", point.getString("address")).put("pointId", point.getString("attendanceSetId"));
        return new StubServer.Whole(StubServer.envelope(true, 10004, "", record));
    }

    /**
     * The user's sign config from the check-in group holding the user: its check points with
     * their places and ranges; its version changes with the group and its points.
     */
    private JSONObject signConfig(String userId) throws Exception {
        JSONObject group = new JSONObject();
        for (JSONObject each : server.signGroups.values()) {
            if (StubServer.contains(each.optJSONArray("users"), "id", userId)) {
                group = each;
            }
        }
        JSONArray gps = new JSONArray();
        JSONArray sets = group.optJSONArray("attendanceSets");
        for (int i = 0; sets != null && i < sets.length(); i++) {
            JSONObject point = points.get(sets.getJSONObject(i).optString("pointId"));
            if (point != null) {
                gps.put(new JSONObject().put("lat", point.getDouble("lat")).put("lng", point.getDouble("lng"))
                        .put("offset", point.getInt("offset")).put("feature", point.getString("positionName")));
            }
        }
        String version = group.optString("id", "none") + "-" + (group.toString() + gps).hashCode();
        return new JSONObject().put("cfgVersion", version).put("signConfig", new JSONObject()
                .put("configId", group.optString("id")).put("cfgVersion", version).put("groupVersion", version)
                .put("gpsAttendanceSets", gps).put("wifiAttendanceSets", new JSONArray()));
    }

    /** The check point of the user's groups whose range holds lat/lng, or null. */
    private JSONObject pointAt(String userId, double lat, double lng) throws Exception {
        for (JSONObject group : server.signGroups.values()) {
            if (!StubServer.contains(group.optJSONArray("users"), "id", userId)) {
                continue;
            }
            JSONArray sets = group.optJSONArray("attendanceSets");
            for (int i = 0; sets != null && i < sets.length(); i++) {
                JSONObject point = points.get(sets.getJSONObject(i).optString("pointId"));
                if (point != null && StubServer.metres(lat, lng, point.getDouble("lat"), point.getDouble("lng")) <= point.getDouble("offset")) {
                    return point;
                }
            }
        }
        return null;
    }

    /** The check points of the user's groups as the sign list names them. */
    private JSONArray groupPoints(String userId) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject group : server.signGroups.values()) {
            JSONArray sets = group.optJSONArray("attendanceSets");
            for (int i = 0; StubServer.contains(group.optJSONArray("users"), "id", userId) && sets != null && i < sets.length(); i++) {
                JSONObject set = sets.getJSONObject(i);
                list.put(new JSONObject().put("pointId", set.optString("pointId")).put("pointName", set.optString("pointName"))
                        .put("pointIndex", list.length()));
            }
        }
        return list;
    }

    /** The user's signs since midnight, oldest first. */
    private List<JSONObject> todaysSigns(String userId) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        List<JSONObject> today = new ArrayList<>();
        for (JSONObject sign : server.signs.values()) {
            if (userId.equals(sign.optString("userId")) && sign.optLong("time") >= midnight.getTimeInMillis()) {
                today.add(sign);
            }
        }
        today.sort((a, b) -> Long.compare(a.optLong("time"), b.optLong("time")));
        return today;
    }

    private boolean hasWifiGroup() {
        for (JSONObject group : server.signGroups.values()) {
            JSONArray wifis = group.optJSONArray("wifiAttendanceSets");
            if (wifis != null && wifis.length() > 0) {
                return true;
            }
        }
        return false;
    }

    /** A check-in group of the users, without check points yet; its id. */
    public String addSignGroup(String name, String... userIds) throws Exception {
        synchronized (server) {
            JSONArray users = new JSONArray();
            for (String userId : userIds) {
                users.put(new JSONObject().put("id", userId));
            }
            String id = "g" + (++server.clock);
            server.signGroups.put(id, new JSONObject().put("id", id).put("attendanceSetGroupName", name)
                    .put("users", users).put("attendanceSets", new JSONArray()));
            return id;
        }
    }

    /** A check point of the group, as an administrator saves it: its name, address, place and range in metres; its id. */
    public String addPoint(String groupId, String name, String address, double lat, double lng, double offset) throws Exception {
        synchronized (server) {
            String id = "ap" + (++server.clock);
            points.put(id, new JSONObject().put("attendanceSetId", id).put("positionName", name).put("address", address)
                    .put("remark", "").put("lat", lat).put("lng", lng).put("offset", offset).put("attendanceTimes", "")
                    .put("clockInSectionTimes", 0));
            server.signGroups.get(groupId).getJSONArray("attendanceSets").put(new JSONObject().put("pointId", id).put("pointName", name));
            return id;
        }
    }

    /** Makes the user an administrator of check-in. */
    public void addAttendAdmin(String userId) {
        synchronized (server) {
            attendAdmins.add(userId);
        }
    }

    /** A sign the user made at a place now (an online sign); its record id. */
    public String addSign(String userId, String feature) throws Exception {
        synchronized (server) {
            String caller = server.caller;
            server.caller = userId;
            JSONObject record = record(new JSONObject(), 1).put("feature", feature);
            server.caller = caller;
            return record.getString("recordId");
        }
    }

    /** The check points saved, oldest first. */
    public List<JSONObject> points() {
        synchronized (server) {
            return new ArrayList<>(points.values());
        }
    }

    /** Whether the user's smart check-in is on. */
    public boolean automaticSignIn(String userId) {
        synchronized (server) {
            return automaticSignIn.getOrDefault(userId, false);
        }
    }

    /** Whether the user has bound a device for check-in. */
    public boolean deviceBound(String userId) {
        synchronized (server) {
            return boundDevices.containsKey(userId);
        }
    }

    /**
     * A web page's scan-to-login (qrlogin.do?key=...), answered by its HTTP status alone, as the app reads it: type 1
     * binds a shown code to the scanning user, type 2 confirms (with the user's network) a code that user bound.
     * An unknown code gets 404; a code already confirmed, or bound to another user, 409.
     */
    void webLogin(HttpExchange exchange, String target) throws IOException {
        int status;
        try {
            JSONObject in = StubServer.read(exchange);
            String key = "";
            for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
                if (pair.startsWith("key=")) {
                    key = URLDecoder.decode(pair.substring(4), "UTF-8");
                }
            }
            JSONObject code = webLogins.get(key);
            if (code == null) {
                status = 404;
            } else if (code.getInt("state") != 1 || !code.optString("user", server.caller).equals(server.caller)) {
                status = 409;
            } else if ("1".equals(in.optString("type"))) {
                code.put("user", server.caller);
                status = 200;
            } else if ("2".equals(in.optString("type")) && code.has("user") && !in.optString("3gNo").isEmpty()) {
                code.put("state", 2).put("network", in.getString("3gNo"));
                status = 200;
            } else {
                status = 400;
            }
        } catch (Exception e) {
            status = 400;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    /** A web page shows a login code with this key. */
    public void addWebLogin(String key) throws Exception {
        synchronized (server) {
            webLogins.put(key, new JSONObject().put("state", 1));
        }
    }

    /** The state of a web page's login code: 1 shown, 2 confirmed; 0 when unknown. */
    public int webLoginState(String key) {
        synchronized (server) {
            return webLogins.containsKey(key) ? webLogins.get(key).optInt("state") : 0;
        }
    }
}
