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
 * info, add members, QR codes), password login, file upload and download, the departments and people of the organisation, log uploads, update checks, work statuses and the analytics reports. The app's host setting (NetClient.setBaseUrl) points at url().
 */
public class StubServer {

    private final HttpServer server;
    private long clock;
    /** emoticons by id: the add entry, and the time of its removal or 0 */
    private final Map<String, JSONObject> emoticons = new LinkedHashMap<>();
    private final Map<String, Long> removedAt = new LinkedHashMap<>();
    private final Map<String, JSONObject> groups = new LinkedHashMap<>();
    /** messages sent, by group (or "to-" + user for a chat not yet opened), oldest first */
    private final Map<String, List<JSONObject>> messages = new LinkedHashMap<>();
    /** group announcements by group, newest first */
    private final Map<String, List<JSONObject>> notices = new LinkedHashMap<>();
    /** the user's settings (focus push and the like), name to value */
    private final Map<String, String> userAttrs = new LinkedHashMap<>();
    /** places that a map search finds: title, address, location {lat, lng} */
    private final List<JSONObject> places = new ArrayList<>();
    private final Map<String, JSONObject> publicAccounts = new LinkedHashMap<>();
    private final Map<String, JSONObject> meetings = new LinkedHashMap<>();
    /** live reservations by id */
    private final Map<String, JSONObject> reservations = new LinkedHashMap<>();
    /** permission codes by the user's job number */
    private final Map<String, JSONArray> permissions = new LinkedHashMap<>();
    /** accounts by login name: the password as the app sends it (encrypted) and the person */
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    /** check-in reminders by id: the fields the app set */
    private final Map<String, JSONObject> reminders = new LinkedHashMap<>();
    /** outer check-in signs by record id */
    private final Map<String, JSONObject> signs = new LinkedHashMap<>();
    /** enrolled face photos by user id */
    private final Map<String, JSONArray> faces = new LinkedHashMap<>();
    /** uploaded files by file id */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    /** departments by id ({id, name, parentId}) and the persons of each ({personId, name, job, orgUserType}) */
    private final Map<String, JSONObject> orgs = new LinkedHashMap<>();
    /** Light-app brands (app center categories) by id, each with its parent's id. */
    private final Map<String, JSONObject> brands = new LinkedHashMap<>();
    private final Map<String, JSONArray> orgPersons = new LinkedHashMap<>();
    /** the work statuses every user may choose, and each person's chosen one */
    private final JSONArray workStatuses = new JSONArray();
    private final Map<String, JSONObject> personStatus = new LinkedHashMap<>();
    /** analytics events as the report server received them */
    private final List<JSONObject> reported = new ArrayList<>();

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
        // the request line's own path: a URI parse would take "//maprest/..." for a host
        String target = exchange.getRequestURI().toString();
        String path = target.indexOf('?') < 0 ? target : target.substring(0, target.indexOf('?'));
        if (path.endsWith("/docrest/doc/file/uploadfile") || path.endsWith("/docrest/doc/user/downloadfile")) {
            files(exchange, path);
            return;
        }
        if (path.endsWith("/c/tt/api/report")) {
            report(exchange);
            return;
        }
        JSONObject reply;
        try {
            JSONObject in = path.endsWith("/openaccess/log/uploadLogFile") || path.endsWith("/gateway/openface/face/enroll")
                    ? receiveLog(exchange) : read(exchange);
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
        if (path.endsWith("/openaccess/log/uploadLogFile")) {
            return in;
        }
        if (path.endsWith("/version-control/rest/updateVs.json")) {
            return update(in);
        }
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
        if (path.endsWith("/openaccess/lightapp/getChildBrandList")) {
            JSONArray children = new JSONArray();
            for (JSONObject brand : brands.values()) {
                if (brand.optString("parentId").equals(in.optString("brandId"))) {
                    children.put(new JSONObject().put("brandId", brand.getString("brandId")).put("brandName", brand.getString("brandName")));
                }
            }
            return children;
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
        if (path.endsWith("/gateway/statusUserService/status/getStatus")) {
            return workStatuses;
        }
        if (path.endsWith("/gateway/statusUserService/status/changeStatus")) {
            JSONObject status = new JSONObject().put("personId", in.optString("personId")).put("eid", in.optString("eid"))
                    .put("type", in.optString("type")).put("status", in.optString("status")).put("emoji", in.optString("emoji"));
            personStatus.put(in.optString("personId"), status);
            return status;
        }
        if (path.endsWith("/openaccess/contacts/getOrgAndPersons")) {
            return orgAndPersons(in.optString("orgId", ""));
        }
        if (path.endsWith("/ecLite/convers/pubacct/publicAccountList.action")) {
            return new JSONArray(publicAccounts.values());
        }
        if (path.endsWith("/livestream/api/reservation/create")) {
            String id = "r" + (reservations.size() + 1);
            JSONObject reservation = new JSONObject().put("reservationId", id).put("title", in.optString("title"))
                    .put("description", in.optString("description")).put("startTime", in.optLong("startTime"))
                    .put("status", 0);
            reservations.put(id, reservation);
            return reservation;
        }
        if (path.endsWith("/livestream/api/reservation/get")) {
            JSONObject reservation = reservations.get(in.optString("reservationId"));
            if (reservation == null) {
                throw new ServerError(404, "no reservation " + in.optString("reservationId"));
            }
            return new JSONObject().put("reservation", reservation).put("now", System.currentTimeMillis()).put("signup", false);
        }
        if (path.endsWith("/gateway/upm-server/api/permission/getUserPermission")) {
            JSONArray codes = permissions.get(in.optString("userCode"));
            return codes == null ? new JSONArray() : codes;
        }
        if (path.endsWith("/gateway/livestream/api/newroom/preEstablish")) {
            return preEstablish(in);
        }
        if (path.endsWith("/ecLite/convers/groupListInc.action")) {
            return groupPage(false, in);
        }
        if (path.endsWith("/ecLite/convers/ext/groupListInc.action")) {
            return groupPage(true, in);
        }
        if (path.endsWith("/ecLite/convers/send.action")) {
            return send(in);
        }
        if (path.endsWith("/ecLite/convers/chg/setPin.action")) {
            JSONObject msg = message(in.getString("groupId"), in.getString("msgID"));
            msg.put("pin", "add".equals(in.optString("action")));
            msg.put("pinTime", ++clock);
            return JSONObject.NULL;
        }
        if (path.endsWith("/ecLite/convers/chg/v2/pinList.action")) {
            return pinPage(in);
        }
        if (path.endsWith("/groupassist/notice/create")) {
            JSONObject notice = new JSONObject().put("noticeId", "n" + (++clock)).put("title", in.optString("title"))
                    .put("content", in.optString("content")).put("createTime", clock).put("updateTime", clock);
            notices.computeIfAbsent(in.getString("groupId"), k -> new ArrayList<>()).add(0, notice);
            return notice;
        }
        if (path.endsWith("/groupassist/notice/list")) {
            return noticePage(in);
        }
        if (path.endsWith("/maprest/c/map/place-search")) {
            return placeSearch(in);
        }
        if (path.endsWith("/ecLite/convers/user/setAttr")) {
            userAttrs.put(in.getString("name"), in.optString("value"));
            return new JSONObject().put("name", in.getString("name")).put("value", in.optString("value"));
        }
        if (path.endsWith("/gateway/openface/face/enroll")) {
            return enrollFace(in);
        }
        if (path.endsWith("/attendance-signapi/signservice/sign/signOut")) {
            return signOut(in);
        }
        if (path.endsWith("/attendance-signapi/config/remind/set_remind")) {
            return remind(in);
        }
        return null;
    }

    /**
     * An outer sign: kept as a record under a new id at this moment, with the place, photos and
     * remark sent; a record named by removeRecordId is replaced.
     */
    private JSONObject signOut(JSONObject in) throws Exception {
        if (in.optString("lat").isEmpty() || in.optString("lng").isEmpty()) {
            throw new ServerError(400, "no location");
        }
        signs.remove(in.optString("removeRecordId"));
        JSONObject record = new JSONObject().put("recordId", "s" + (++clock))
                .put("removeRecordId", in.optString("removeRecordId")).put("time", System.currentTimeMillis())
                .put("feature", in.optString("feature")).put("featureDetail", in.optString("featureDetail"))
                .put("photoIds", in.optString("photoIds")).put("remark", in.optString("remark"))
                .put("lat", in.getDouble("lat")).put("lng", in.getDouble("lng"));
        signs.put(record.getString("recordId"), record);
        return record;
    }

    /** The outer signs kept, oldest first. */
    public synchronized List<JSONObject> signs() {
        return new ArrayList<>(signs.values());
    }

    /** A face enrolment: the user's face photos are kept; a request without a photo is refused. */
    private JSONObject enrollFace(JSONObject in) throws Exception {
        JSONArray photos = in.getJSONArray("files");
        if (photos.length() == 0) {
            throw new ServerError(400, "no face photo");
        }
        faces.put(in.optString("userId"), photos);
        return new JSONObject().put("verifyState", "PASS").put("createTime", System.currentTimeMillis());
    }

    /** The face photos enrolled ({name, size} each), by user id. */
    public synchronized Map<String, JSONArray> faces() {
        return new LinkedHashMap<>(faces);
    }

    /** Check-in reminders: operateType 0 adds one under a new id, 1 changes the one named by id, 2 removes it. */
    private JSONObject remind(JSONObject in) throws Exception {
        int op = in.optInt("operateType");
        String id = op == 0 ? "r" + (++clock) : in.getString("id");
        if (op != 0 && !reminders.containsKey(id)) {
            throw new ServerError(404, "no reminder " + id);
        }
        if (op == 2) {
            return reminders.remove(id);
        }
        JSONObject remind = new JSONObject(in.toString()).put("id", id);
        reminders.put(id, remind);
        return remind;
    }

    /** A sent message: kept in its group with a new id and time; the reply names both and the client's id. */
    private JSONObject send(JSONObject in) throws Exception {
        String groupId = in.optString("groupId", "");
        String key = groupId.isEmpty() ? "to-" + in.optString("toUserId") : groupId;
        JSONObject msg = new JSONObject(in.toString()).put("msgId", "m" + (++clock))
                .put("sendTime", updateTime(clock));
        messages.computeIfAbsent(key, k -> new ArrayList<>()).add(msg);
        return new JSONObject().put("groupId", groupId).put("msgId", msg.getString("msgId"))
                .put("clientMsgId", in.optString("clientMsgId")).put("sendTime", msg.getString("sendTime"));
    }

    /** A group's announcements after the one named by noticeId (from the newest without one), count at most. */
    private JSONArray noticePage(JSONObject in) {
        List<JSONObject> all = notices.getOrDefault(in.optString("groupId"), new ArrayList<>());
        String after = in.optString("noticeId", "");
        int start = 0;
        for (int i = 0; !after.isEmpty() && i < all.size(); i++) {
            if (after.equals(all.get(i).optString("noticeId"))) {
                start = i + 1;
            }
        }
        JSONArray page = new JSONArray();
        for (int i = start; i < all.size() && page.length() < in.optInt("count", 10); i++) {
            page.put(all.get(i));
        }
        return page;
    }

    /** A place that map searches find. */
    public synchronized void addPlace(String title, String address, double lat, double lng) throws Exception {
        places.add(new JSONObject().put("title", title).put("address", address)
                .put("location", new JSONObject().put("lat", lat).put("lng", lng)));
    }

    /** The places whose title or address holds the keyword within radius metres of "lat,lng", a page of page_size from page_index 1. */
    private JSONArray placeSearch(JSONObject in) throws Exception {
        String[] at = in.getString("location").split(",");
        double lat = Double.parseDouble(at[0]);
        double lng = Double.parseDouble(at[1]);
        String keyword = in.optString("keyword");
        double radius = in.optDouble("radius", 0);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject place : places) {
            JSONObject p = place.getJSONObject("location");
            double dLat = Math.toRadians(p.getDouble("lat") - lat);
            double dLng = Math.toRadians(p.getDouble("lng") - lng);
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(p.getDouble("lat"))) * Math.pow(Math.sin(dLng / 2), 2);
            double metres = 2 * 6371000 * Math.asin(Math.sqrt(h));
            if ((place.getString("title").contains(keyword) || place.getString("address").contains(keyword))
                    && (radius <= 0 || metres <= radius)) {
                found.add(place);
            }
        }
        int size = in.optInt("page_size", 20);
        int from = (Math.max(in.optInt("page_index", 1), 1) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            page.put(found.get(i));
        }
        return page;
    }

    /** A message someone sent to a group; its new id. */
    public synchronized String addMessage(String groupId, String fromUserId, String content) throws Exception {
        JSONObject msg = new JSONObject().put("groupId", groupId).put("fromUserId", fromUserId).put("content", content)
                .put("msgType", 2).put("msgLen", content.length()).put("msgId", "m" + (++clock)).put("sendTime", updateTime(clock));
        messages.computeIfAbsent(groupId, k -> new ArrayList<>()).add(msg);
        return msg.getString("msgId");
    }

    private JSONObject message(String groupId, String msgId) {
        for (JSONObject msg : messages.getOrDefault(groupId, new ArrayList<>())) {
            if (msgId.equals(msg.optString("msgId"))) {
                return msg;
            }
        }
        throw new IllegalArgumentException("no message " + msgId + " in " + groupId);
    }

    /** A group's pinned messages, last pinned first, after the one sent at "msgId" (a send time) when given; count at most. */
    private JSONObject pinPage(JSONObject in) throws Exception {
        List<JSONObject> pinned = new ArrayList<>();
        for (JSONObject msg : messages.getOrDefault(in.optString("groupId"), new ArrayList<>())) {
            if (msg.optBoolean("pin")) {
                pinned.add(msg);
            }
        }
        pinned.sort((a, b) -> Long.compare(b.optLong("pinTime"), a.optLong("pinTime")));
        String after = in.optString("msgId", "");
        int start = 0;
        for (int i = 0; !after.isEmpty() && i < pinned.size(); i++) {
            if (after.equals(pinned.get(i).optString("sendTime"))) {
                start = i + 1;
            }
        }
        JSONArray list = new JSONArray();
        for (int i = start; i < pinned.size() && list.length() < in.optInt("count", 10); i++) {
            list.put(pinned.get(i));
        }
        return new JSONObject().put("count", list.length()).put("list", list);
    }

    /** The messages sent to a group, oldest first. */
    public synchronized List<JSONObject> messages(String groupId) {
        return new ArrayList<>(messages.getOrDefault(groupId, new ArrayList<>()));
    }

    /**
     * Files: a multipart upload keeps each "filename" part under a new file id and answers their
     * infos {fileId, fileName, length, uploadDate}; a download by fileId sends the kept bytes.
     */
    private void files(HttpExchange exchange, String path) throws IOException {
        byte[] body;
        int status = 200;
        String type = "application/octet-stream";
        try {
            if (path.endsWith("/uploadfile")) {
                String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
                String raw = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
                JSONArray infos = new JSONArray();
                for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
                    int headEnd = part.indexOf("\r\n\r\n");
                    java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"")
                            .matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
                    if (name.find() && part.endsWith("\r\n")) {
                        byte[] content = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                        String fileId = "f" + (files.size() + 1);
                        files.put(fileId, content);
                        infos.put(new JSONObject().put("fileId", fileId).put("fileName", name.group(1))
                                .put("length", content.length).put("uploadDate", updateTime(++clock)));
                    }
                }
                body = envelope(true, 0, "", infos).toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else {
                String fileId = read(exchange).optString("fileId");
                body = files.get(fileId);
                if (body == null) {
                    status = 404;
                    body = ("no file " + fileId).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** A permission code (such as MOBILE_VIDEO) of the user with this job number. */
    public synchronized void addPermission(String userCode, String code) {
        permissions.computeIfAbsent(userCode, k -> new JSONArray()).put(code);
    }

    /**
     * A new meeting room of the type asked for, on the first media provider the app supports, with
     * the invitees it names; the room id is also the provider's room and its token's seed.
     */
    private JSONObject preEstablish(JSONObject in) throws Exception {
        String support = in.optString("support", "");
        if (support.isEmpty()) {
            throw new ServerError(400, "no supported media provider");
        }
        String id = "m" + (meetings.size() + 1);
        JSONObject meeting = new JSONObject().put("id", id).put("meetingType", in.optInt("meetingType", 1))
                .put("status", 0).put("mode", 0).put("createTime", ++clock)
                .put("inviteeUserIds", in.optJSONArray("inviteeIds") == null ? new JSONArray() : in.getJSONArray("inviteeIds"))
                .put("sdk", new JSONObject().put("providerType", Integer.parseInt(support.split(",")[0]))
                        .put("providerRoomId", id).put("appId", ""))
                .put("sdkToken", new JSONObject().put("value", "rt-" + id));
        if (meeting.getJSONObject("sdk").getInt("providerType") == 2) {
            // the Zoom room this meeting runs in
            meeting.put("sdkParams", new JSONObject().put("roomId", id).put("pwd", "p-" + id)
                    .put("jwtToken", "jwt-" + id).put("jwtUrl", url() + "/zoom/jwt"));
        }
        meetings.put(id, meeting);
        return meeting;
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

    /**
     * The analytics report server: keeps each event of the posted JSON array and answers in that
     * server's own form {code, data, msg}, code 0 with the count kept, or code 1 for a body that
     * is no array.
     */
    private void report(HttpExchange exchange) throws IOException {
        String reply;
        try {
            JSONArray events = new JSONArray(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < events.length(); i++) {
                reported.add(events.getJSONObject(i));
            }
            reply = new JSONObject().put("code", 0).put("data", String.valueOf(events.length())).put("msg", "").toString();
        } catch (Exception e) {
            reply = "{\"code\":1,\"msg\":\"no array of events\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The analytics events received so far, oldest first. */
    public synchronized List<JSONObject> reportedEvents() {
        return new ArrayList<>(reported);
    }

    /** A work status ("system" type) that every user may choose. */
    public synchronized void addWorkStatus(String status, String emoji) throws Exception {
        workStatuses.put(new JSONObject().put("type", "system").put("status", status).put("emoji", emoji));
    }

    /** The work status a person chose last, or null. */
    public synchronized JSONObject workStatusOf(String personId) {
        return personStatus.get(personId);
    }

    /** A department under parentId ("" for the top one). */
    /** A light-app brand of the app center under the brand parentId. */
    public synchronized void addBrand(String id, String name, String parentId) throws Exception {
        brands.put(id, new JSONObject().put("brandId", id).put("brandName", name).put("parentId", parentId));
    }

    public synchronized void addOrg(String id, String name, String parentId) throws Exception {
        orgs.put(id, new JSONObject().put("id", id).put("name", name).put("parentId", parentId));
        orgPersons.put(id, new JSONArray());
    }

    /** A person in a department; a leader has orgUserType 1. */
    public synchronized void addOrgPerson(String orgId, String personId, String name, String job, boolean leader) throws Exception {
        orgPersons.get(orgId).put(new JSONObject().put("personId", personId).put("name", name).put("job", job)
                .put("orgUserType", leader ? 1 : 0).put("status", 1));
    }

    /** A department (the top one for an empty id): its sub-departments, persons and the path above it. */
    private JSONObject orgAndPersons(String orgId) throws Exception {
        JSONObject org = null;
        for (JSONObject o : orgs.values()) {
            if (orgId.isEmpty() ? o.getString("parentId").isEmpty() : o.getString("id").equals(orgId)) {
                org = o;
                break;
            }
        }
        if (org == null) {
            throw new ServerError(404, "no department " + orgId);
        }
        JSONArray children = new JSONArray();
        for (JSONObject o : orgs.values()) {
            if (o.getString("parentId").equals(org.getString("id"))) {
                children.put(new JSONObject(o.toString()).put("personCount", String.valueOf(orgPersons.get(o.getString("id")).length())));
            }
        }
        List<JSONObject> parents = new ArrayList<>();
        for (JSONObject p = orgs.get(org.getString("parentId")); p != null; p = orgs.get(p.getString("parentId"))) {
            parents.add(0, p);
        }
        JSONArray persons = orgPersons.get(org.getString("id"));
        return new JSONObject(org.toString()).put("children", children).put("person", persons)
                .put("personCount", String.valueOf(persons.length())).put("parentOrgList", new JSONArray(parents));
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

    /** releases by channel: the newest package published on each */
    private final Map<String, JSONObject> releases = new LinkedHashMap<>();

    /** Publishes a package on a channel ("dev", "beta", "release"); force makes users take it. */
    public synchronized void publishRelease(String channel, int versionCode, String version, String description,
                                            boolean force) throws Exception {
        releases.put(channel, new JSONObject().put("channel", channel).put("versionCode", String.valueOf(versionCode))
                .put("version", version).put("description", description).put("force", force)
                .put("downloadUrl", url() + "/apk/" + channel + "/" + versionCode + ".apk"));
    }

    /** An update check: the channel's release when it is newer than the sender's version code. */
    private JSONObject update(JSONObject in) throws Exception {
        JSONObject release = releases.get(in.optString("channel"));
        if (release == null || release.getInt("versionCode") <= in.optInt("versionCode", 0)) {
            return new JSONObject().put("hasNew", false);
        }
        return new JSONObject(release.toString()).put("hasNew", true).put("packageName", in.optString("packageName"));
    }

    /** The log archives the app uploaded, oldest first. */
    private final List<byte[]> uploadedLogs = new ArrayList<>();

    public synchronized List<byte[]> uploadedLogs() {
        return new ArrayList<>(uploadedLogs);
    }

    /**
     * A log upload (multipart form): keeps each file sent and answers with the form's fields and
     * each file's name and size.
     */
    private JSONObject receiveLog(HttpExchange exchange) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, n);
            }
        }
        byte[] body = buffer.toByteArray();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] delimiter = ("--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        JSONObject fields = new JSONObject();
        JSONArray files = new JSONArray();
        for (int start = indexOf(body, delimiter, 0); start >= 0; ) {
            int next = indexOf(body, delimiter, start + delimiter.length);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, Math.max(0, headersEnd - start), StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                uploadedLogs.add(content);
                files.put(new JSONObject().put("name", headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"))
                        .put("size", content.length));
            } else {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return fields.put("files", files);
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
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
