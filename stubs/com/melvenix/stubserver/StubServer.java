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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own server, which cannot be had: a small HTTP server on this machine
 * (127.0.0.1, a free port) that keeps its data in memory and answers the requests of the jobs the
 * network part sends, in the server's envelope {success, errorCode, error, data}, computed from
 * what they send: custom emoticons (add, remove, sync since a time), groups (create or invite, rename, department groups,
 * info, add members, QR codes), password login, file upload and download, the departments and people of the organisation, log uploads, update checks, work statuses, check-in groups, face comparisons (in place of the recognition engine: an uploaded JPEG passes once a face is enrolled) and the analytics reports. The app's host setting (NetClient.setBaseUrl) points at url().
 */
public class StubServer {

    final HttpServer server;
    long clock;
    /** emoticons by id: the add entry, and the time of its removal or 0 */
    final Map<String, JSONObject> emoticons = new LinkedHashMap<>();
    final Map<String, Long> removedAt = new LinkedHashMap<>();
    final Map<String, JSONObject> groups = new LinkedHashMap<>();
    /** messages sent, by group (or "to-" + user for a chat not yet opened), oldest first */
    final Map<String, List<JSONObject>> messages = new LinkedHashMap<>();
    /** merged-messages records by merge id: the messages merged */
    final Map<String, JSONArray> merges = new LinkedHashMap<>();
    /** group announcements by group, newest first */
    final Map<String, List<JSONObject>> notices = new LinkedHashMap<>();
    /** the user's settings (focus push and the like), name to value */
    final Map<String, String> userAttrs = new LinkedHashMap<>();
    /** places that a map search finds: title, address, location {lat, lng} */
    final List<JSONObject> places = new ArrayList<>();
    final Map<String, JSONObject> publicAccounts = new LinkedHashMap<>();
    final Map<String, JSONObject> meetings = new LinkedHashMap<>();
    /** live reservations by id */
    final Map<String, JSONObject> reservations = new LinkedHashMap<>();
    /** permission codes by the user's job number */
    final Map<String, JSONArray> permissions = new LinkedHashMap<>();
    /** accounts by login name: the password as the app sends it (encrypted) and the person */
    final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    /** check-in reminders by id: the fields the app set */
    final Map<String, JSONObject> reminders = new LinkedHashMap<>();
    /** check-in groups by id: name, check points (attendanceSets), departments (depts) and users */
    final Map<String, JSONObject> signGroups = new LinkedHashMap<>();
    /** outer check-in signs by record id */
    final Map<String, JSONObject> signs = new LinkedHashMap<>();
    /** enrolled face photos by user id */
    final Map<String, JSONArray> faces = new LinkedHashMap<>();
    /** uploaded files by file id */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    /** departments by id ({id, name, parentId}) and the persons of each ({personId, name, job, orgUserType}) */
    final Map<String, JSONObject> orgs = new LinkedHashMap<>();
    /** Light-app brands (app center categories) by id, each with its parent's id. */
    final Map<String, JSONObject> brands = new LinkedHashMap<>();
    final Map<String, JSONArray> orgPersons = new LinkedHashMap<>();
    /** the work statuses every user may choose, and each person's chosen one */
    final JSONArray workStatuses = new JSONArray();
    final Map<String, JSONObject> personStatus = new LinkedHashMap<>();
    /** link spaces and leagues of the user's enterprise ({id, name}; a space also userType and, in another's, partnerId) */
    final List<JSONObject> spaces = new ArrayList<>();
    final List<JSONObject> leagues = new ArrayList<>();
    /** the voice assistant's answers by question word */
    final Map<String, String> answers = new LinkedHashMap<>();
    /** todo notices, oldest first: the fields of the list's rows */
    final List<JSONObject> todos = new ArrayList<>();

    /** group chats marked for later ({id, groupId}), by group id, in the order marked */
    final Map<String, JSONObject> laterGroups = new LinkedHashMap<>();
    /** face-to-face group sessions by id: code, place, the users in it, its group and creator */
    final Map<String, JSONObject> f2fSessions = new LinkedHashMap<>();
    /** the OAuth tokens issued at login: the user of each */
    final Map<String, String> issued = new LinkedHashMap<>();
    /** the OAuth token that the last request to each path was signed with ("" for none) */
    final Map<String, String> signedWith = new LinkedHashMap<>();
    /** the user of the request being answered: its token's, else its X-YZJ-Payload header's ("e:eid;u:userId") */
    String caller = "";
    /** analytics events as the report server received them */
    final List<JSONObject> reported = new ArrayList<>();

    /** The routes of one part, in a file of its own in this package: the answer to a path it serves, else null. */
    interface Routes {
        Object answer(String path, JSONObject in) throws Exception;
    }

    /** An answer sent as the whole reply, for requests that read another envelope than {success, errorCode, error, data}. */
    static final class Whole {
        final JSONObject body;

        Whole(JSONObject body) {
            this.body = body;
        }
    }

    public final AccountRoutes accountRoutes = new AccountRoutes(this);
    public final ContactsRoutes contactsRoutes = new ContactsRoutes(this);
    public final ChatRoutes chatRoutes = new ChatRoutes(this);
    public final CheckinRoutes checkinRoutes = new CheckinRoutes(this);
    public final MeetingRoutes meetingRoutes = new MeetingRoutes(this);
    public final LightAppRoutes lightAppRoutes = new LightAppRoutes(this);
    public final GroupRoutes groupRoutes = new GroupRoutes(this);
    public final ToolsRoutes toolsRoutes = new ToolsRoutes(this);
    public final BaseRoutes baseRoutes = new BaseRoutes(this);
    public final CommonRoutes commonRoutes = new CommonRoutes(this);
    public final LiveRoomRoutes liveRoomRoutes = new LiveRoomRoutes(this);
    public final MeetingControlRoutes meetingControlRoutes = new MeetingControlRoutes(this);
    public final CallRoutes callRoutes = new CallRoutes(this);
    final List<Routes> parts = Arrays.asList(accountRoutes, contactsRoutes, chatRoutes, checkinRoutes, meetingRoutes,
            groupRoutes, lightAppRoutes, toolsRoutes, baseRoutes, commonRoutes, liveRoomRoutes, meetingControlRoutes, callRoutes);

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

    synchronized void handle(HttpExchange exchange) throws IOException {
        // the request line's own path: a URI parse would take "//maprest/..." for a host
        String target = exchange.getRequestURI().toString();
        String path = target.indexOf('?') < 0 ? target : target.substring(0, target.indexOf('?'));
        java.util.regex.Matcher oauth = java.util.regex.Pattern.compile("oauth_token=\"([^\"]*)\"")
                .matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        String token = oauth.find() ? URLDecoder.decode(oauth.group(1), "UTF-8") : "";
        signedWith.put(path, token);
        if (path.endsWith("/docrest/doc/file/uploadfile") || path.endsWith("/docrest/doc/user/downloadfile")
                || path.contains("/docrest/file/downloadfile/")
                || path.endsWith("/ecLite/convers/httpGetVoice.action") || path.endsWith("/ecLite/convers/public/httpGetVoice.action")) {
            files(exchange, path);
            return;
        }
        if (path.endsWith("/c/tt/api/report")) {
            report(exchange);
            return;
        }
        if (path.endsWith("/c/api/qrcode/bind_key") || path.endsWith("/c/api/qrcode/auth_key")) {
            qrLogin(exchange, path, target);
            return;
        }
        if (path.endsWith("/openaccess/contacts/getChangePersonInfo")) {
            changedPersonInfos(exchange);
            return;
        }
        if (path.contains("/sso-service/") && !path.endsWith("/lapp/info") && !path.endsWith("/lapp/getSsoToken")) {
            sso(exchange, path);
            return;
        }
        if (path.contains("/pkds/mapp/package/")) {
            miniAppPackage(exchange, path);
            return;
        }
        if (path.contains("/apk/")) {
            apk(exchange, path);
            return;
        }
        if (path.endsWith("/api/sapphire/c/search/GroupUser/searchGroupInfoByName")) {
            groupSearch(exchange);
            return;
        }
        JSONObject reply;
        String payload = exchange.getRequestHeaders().getFirst("X-YZJ-Payload");
        caller = payload == null || !payload.contains("u:") ? "" : payload.substring(payload.indexOf("u:") + 2);
        caller = issued.getOrDefault(token, caller);
        if (path.endsWith("/qrlogin.do")) {
            checkinRoutes.webLogin(exchange, target);
            return;
        }
        try {
            JSONObject in = path.endsWith("/openaccess/log/uploadLogFile") || path.endsWith("/gateway/openface/face/enroll")
                    || path.endsWith("/ecLite/convers/sendFile.action") || path.endsWith("/ecLite/convers/public/sendFile.action")
                    || path.endsWith("/openaccess/user/changePhoto")
                    || path.endsWith("/openaccess/qrcode/decode") || path.endsWith("/docrest-plus/avatar/audit") ? receiveLog(exchange) : read(exchange);
            Object data = answer(path, in);
            for (int i = 0; data == null && i < parts.size(); i++) {
                data = parts.get(i).answer(path, in);
            }
            reply = data instanceof Whole ? ((Whole) data).body
                    : data == null ? envelope(false, 404, "no such endpoint: " + path, null)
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

    Object answer(String path, JSONObject in) throws Exception {
        if (path.endsWith("/pkds/mapp/check")) {
            return miniAppCheck(in);
        }
        if (path.endsWith("/openaccess/log/uploadLogFile")) {
            return in;
        }
        if (path.endsWith("/version-control/rest/updateV/updateVs.json")) {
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
        if (path.endsWith("/openaccess/newrest/getCodeID")) {
            String id = "c" + (++clock);
            captchas.put(id, String.format("%04d", (clock * 6007 + in.optString("uuid").hashCode() & 0x7fffffff) % 10_000));
            return new JSONObject().put("id", id);
        }
        if (path.endsWith("/openaccess/newrest/getUUID")) {
            devices.add(in.optString("uuid"));
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/newrest/getCodeToken")) {
            return codeToken(in);
        }
        if (path.endsWith("/openaccess/newrest/sendMsgByCodeLogin")) {
            return sendLoginCode(in);
        }
        if (path.endsWith("/openaccess/user/loginByVerifyCode")) {
            return loginByCode(in);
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
        if (path.endsWith("/xuntong/ecLite/convers/v2/addGroupUser.action")) {
            JSONObject group = existingGroup(in.getString("groupId"));
            addUsers(group, in.optJSONArray("userIds"));
            return group;
        }
        if (path.endsWith("/xuntong/ecLite/convers/v2/delGroupUser.action")) {
            JSONObject group = existingGroup(in.getString("groupId"));
            JSONArray removed = in.optJSONArray("userId");
            JSONArray participants = group.getJSONArray("participantIds");
            for (int i = participants.length() - 1; i >= 0; i--) {
                for (int j = 0; removed != null && j < removed.length(); j++) {
                    if (participants.getString(i).equals(removed.getString(j))) {
                        participants.remove(i);
                        break;
                    }
                }
            }
            return group.put("updateTime", updateTime(++clock));
        }
        if (path.endsWith("/ecLite/convers/groupInfo.action")) {
            return existingGroup(in.getString("groupId"));
        }
        if (path.endsWith("/xuntong/ecLite/convers/updateGroupName.action")) {
            return existingGroup(in.getString("groupId")).put("groupName", in.getString("name"))
                    .put("updateTime", updateTime(++clock));
        }
        if (path.endsWith("/ecLite/convers/groupQrcode.action")
                || path.endsWith("/gateway/group/qrcode/inner/get")) {
            JSONObject group = existingGroup(in.getString("groupId"));
            String code = group.optString("qrcode", "q" + group.getString("groupId"));
            group.put("qrcode", code);
            // a code made permanent (updateShareInfo) has no days and no expiry
            boolean unlimited = group.optBoolean("qrcodeUnlimited");
            return new JSONObject().put("url", url() + "/join?qrcode=" + code)
                    .put("desc", group.optString("groupName")).put("validDays", unlimited ? 0 : 7)
                    .put("expireTime", unlimited ? 0 : 7L * 24 * 3600 * 1000 + clock);
        }
        if (path.endsWith("/gateway/statusUserService/status/getStatus")) {
            return workStatuses;
        }
        if (path.endsWith("/gateway/statusUserService/status/changeStatus")) {
            JSONObject status = new JSONObject().put("personId", in.optString("personId")).put("eid", in.optString("eid"))
                    .put("type", in.optString("type")).put("status", in.optString("status")).put("emoji", in.optString("emoji"));
            personStatus.put(in.optString("personId"), status);
            contactsRoutes.statusChanged(status);
            return status;
        }
        if (path.endsWith("/openapi/client/v1/msgassist/dept/listDepts.json")) {
            return new JSONObject().put("orgGroups", deptGroups());
        }
        if (Arrays.asList("/openapi/client/v1/groupassist/f2fgroup/prepare", "/openapi/client/v1/groupassist/f2fgroup/heartbeat",
                "/openapi/client/v1/groupassist/f2fgroup/create", "/openapi/client/v1/groupassist/f2fgroup/join",
                "/openapi/client/v1/groupassist/f2fgroup/abort").contains(path.substring(path.indexOf("/openapi/") < 0 ? 0 : path.indexOf("/openapi/")))) {
            return f2fGroup(path.substring(path.lastIndexOf('/') + 1), in);
        }
        if (path.endsWith("/openaccess/extcontact/getextpersonsbyextids")) {
            JSONArray ids = new JSONArray(in.getString("extids"));
            JSONArray found = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject person = extPerson(ids.getString(i));
                if (person != null) {
                    found.put(person);
                }
            }
            return new JSONObject().put("extperson", found);
        }
        if (path.endsWith("/openaccess/contacts/getOrgAndPersons")) {
            return orgAndPersons(in.optString("orgId", ""));
        }
        if (path.endsWith("/openaccess/contacts/searchInfoForMobileEnd")) {
            return searchPersons(in.optString("word"), Math.max(1, Integer.parseInt(in.optString("begin", "1"))),
                    Integer.parseInt(in.optString("count", "10")));
        }
        if (path.endsWith("/ecLite/convers/pubacct/publicAccountList.action")) {
            return new JSONArray(publicAccounts.values());
        }
        if (path.endsWith("/openapi/client/v1/livestream/api/reservation/create")) {
            String id = "r" + (reservations.size() + 1);
            JSONObject reservation = new JSONObject().put("reservationId", id).put("title", in.optString("title"))
                    .put("description", in.optString("description")).put("startTime", in.optLong("startTime"))
                    .put("status", 0).put("creatorUid", caller);
            reservations.put(id, reservation);
            return reservation;
        }
        if (path.endsWith("/openapi/client/v1/livestream/api/reservation/get")) {
            JSONObject reservation = reservations.get(in.optString("reservationId"));
            if (reservation == null) {
                throw new ServerError(404, "no reservation " + in.optString("reservationId"));
            }
            return new JSONObject().put("reservation", reservation).put("now", System.currentTimeMillis())
                    .put("signup", reservation.has("signups") && CommonRoutes.holds(reservation.getJSONArray("signups"), caller));
        }
        if (path.endsWith("/openapi/client/v1/livestream/api/room/establish")) {
            // a live the caller creates and broadcasts: its room here and in the live engine, the caller its master
            String id = "l" + (meetings.size() + 1);
            JSONObject live = new JSONObject().put("yzjRoomId", id).put("providerRoomId", String.valueOf(meetings.size() + 1))
                    .put("creatorUid", caller).put("providerUsrId", caller).put("providerUsrToken", "sig-" + caller)
                    .put("invitationId", "i-" + id).put("status", 1).put("userCnt", 1).put("title", in.optString("shareGroupId"))
                    .put("liveMasterUid", caller).put("providerSDKAttrs", new JSONObject().put("sdkAppId", 1))
                    .put("createTime", System.currentTimeMillis()).put("inviteeIds", in.optJSONArray("inviteeIds") == null ? new JSONArray() : in.getJSONArray("inviteeIds"));
            meetings.put(id, live);
            return live;
        }
        if (path.endsWith("/gateway/upm-server/api/permission/getUserPermission")) {
            JSONArray codes = permissions.get(in.optString("userCode"));
            return codes == null ? new JSONArray() : codes;
        }
        if (path.endsWith("/gateway/livestream/api/newroom/preEstablish")) {
            return preEstablish(in);
        }
        if (path.endsWith("/gateway/oppomeeting/api/newroom/roomStatus")) {
            JSONObject meeting = room(in);
            return new JSONObject().put("id", meeting.getString("id")).put("creatorUserId", meeting.getString("creatorUserId"));
        }
        if (path.endsWith("/gateway/oppomeeting/api/newroom/preJoin")) {
            // the room as the caller, one of its invitees, is to enter it (uids after the creator's 1)
            JSONObject meeting = room(in);
            int invitee = 0;
            JSONArray invitees = meeting.getJSONArray("inviteeUserIds");
            while (invitee < invitees.length() && !invitees.getString(invitee).equals(caller)) {
                invitee++;
            }
            return new JSONObject(meeting.toString()).put("userInfo", new JSONObject().put("userId", caller)
                    .put("uid", String.valueOf(invitee + 2)));
        }
        if (path.endsWith("/gateway/oppomeeting/api/newroom/preEstablish")) {
            return preEstablish(in);
        }
        if (path.endsWith("/gateway/livestream/api/newroom/establish") || path.endsWith("/gateway/livestream/api/newroom/join")) {
            return enterRoom(in);
        }
        if (path.endsWith("/gateway/livestream/api/newroom/preConMike")) {
            room(in);
            return JSONObject.NULL;
        }
        if (path.endsWith("/gateway/livestream/api/newroom/conMike")) {
            room(in).getJSONObject("devices").put(caller, new JSONObject().put("cameraStatus", in.optInt("cameraStatus"))
                    .put("mikeStatus", in.optInt("mikeStatus")));
            return JSONObject.NULL;
        }
        if (path.endsWith("/gateway/livestream/api/newroom/joinUsers") || path.endsWith("/gateway/livestream/api/newroom/mikeUsersStatus")) {
            return roomUsers(in, path.endsWith("/mikeUsersStatus"));
        }
        if (path.endsWith("/gateway/livestream/api/newroom/giveHost")) {
            return giveHost(in);
        }
        if (path.endsWith("/gateway/livestream/api/newroom/msgNotice") || path.endsWith("/gateway/livestream/api/newroom/voiceNotice")) {
            // the host reminds, by message or by phone, each invitee who has not entered the room
            JSONObject meeting = room(in);
            if (!caller.equals(meeting.optString("hostUserId"))) {
                throw new ServerError(403, "only the host reminds the invitees");
            }
            String kind = path.endsWith("/msgNotice") ? "msg:" : "phone:";
            if (!meeting.has("reminders")) {
                meeting.put("reminders", new JSONArray());
            }
            JSONArray invitees = meeting.getJSONArray("inviteeUserIds");
            for (int i = 0; i < invitees.length(); i++) {
                if (!meeting.getJSONObject("devices").has(invitees.getString(i))) {
                    meeting.getJSONArray("reminders").put(kind + invitees.getString(i));
                }
            }
            return JSONObject.NULL;
        }
        if (path.endsWith("/gateway/livestream/api/newroom/getShareFiles")) {
            // the room's files, each marked as the caller's own or not
            JSONArray files = room(in).optJSONArray("shareFiles");
            JSONArray list = new JSONArray();
            for (int i = 0; files != null && i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                list.put(new JSONObject(file.toString()).put("sharedByMe", file.getString("userId").equals(caller)));
            }
            return new JSONObject().put("list", list);
        }
        if (path.endsWith("/gateway/livestream/api/newroom/sendMessage")) {
            return sendComment(in);
        }
        if (path.endsWith("/gateway/livestream/api/newroom/updateDevice")) {
            room(in).getJSONObject("devices").put(caller, in.getJSONObject("state"));
            return JSONObject.NULL;
        }
        if (path.endsWith("/ecLite/convers/groupListInc.action")) {
            return groupPage(false, in);
        }
        if (path.endsWith("/ecLite/convers/ext/groupListInc.action")) {
            return groupPage(true, in);
        }
        if (path.endsWith("/ecLite/convers/sendFile.action")) {
            return send(in); // a voice message: its form's fields and the file sent ("files": name, size)
        }
        if (path.endsWith("/openapi/client/v1/msgassist/message/merge/create.json")) {
            return merge(in);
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
        if (path.endsWith("/openapi/client/v1/groupassist/notice/create")) {
            long now = System.currentTimeMillis();
            JSONObject creator = person(caller);
            JSONObject notice = new JSONObject().put("noticeId", "n" + (++clock)).put("title", in.optString("title"))
                    .put("content", in.optString("content")).put("createTime", now).put("updateTime", now)
                    .put("creator", creator == null ? caller : creator.getString("name"));
            notices.computeIfAbsent(in.getString("groupId"), k -> new ArrayList<>()).add(0, notice);
            return notice;
        }
        if (path.endsWith("/openapi/client/v1/groupassist/notice/list")) {
            return noticePage(in);
        }
        if (path.endsWith("/maprest/c/map/place-search")) {
            return placeSearch(in);
        }
        if (path.endsWith("/xuntong/ecLite/convers/user/setAttr")) {
            userAttrs.put(in.getString("name"), in.optString("value"));
            return new JSONObject().put("name", in.getString("name")).put("value", in.optString("value"));
        }
        if (path.endsWith("/gateway/openface/face/enroll")) {
            return enrollFace(in);
        }
        if (path.endsWith("/gateway/openface/face/compareByFileId")) {
            return compareFace(in);
        }
        if (path.endsWith("/attendance-signapi/signservice/sign/signOut")) {
            return signOut(in);
        }
        if (path.endsWith("/attendance-signapi/config/remind/set_remind")) {
            return remind(in);
        }
        if (path.endsWith("/attendance/checkHasAttSetGroup.json")) {
            return inOtherGroups(in);
        }
        if (path.endsWith("/attendance/attSetGroup.json")) {
            return signGroup(in);
        }
        if (path.endsWith("/ecLite/convers/pubacct/subscribe.action")) {
            JSONObject account = publicAccounts.get(in.optString("id"));
            if (account == null || (in.optInt("data") == 0 && !account.optBoolean("canUnsubscribe"))) {
                throw new ServerError(403, "cannot change the subscription to " + in.optString("id"));
            }
            account.put("subscribe", in.optInt("data") == 1);
            return JSONObject.NULL;
        }
        if (path.endsWith("/openapi/client/v1/redpacket/rest/grab/doGrab.json")) {
            return grabRedPacket(in);
        }
        if (path.endsWith("/ecLite/convers/msgList.action")) {
            return messagePage(in);
        }
        if (path.endsWith("/xuntong/ecLite/convers/msgReplyList.action")) {
            return replyPage(in);
        }
        if (path.endsWith("/xuntong/ecLite/convers/createGroupRobot")) {
            return createRobot(in);
        }
        if (path.endsWith("/openapi/client/v1/newtodo/mobile/v1/listByTodoType")) {
            return todoList(in);
        }
        if (path.endsWith("/newtodo/mobile/todo/search")) {
            return todoSearch(in);
        }
        if (path.endsWith("/gateway/msgassist/message/mark/createGroupLaterDeal")) {
            if (!laterGroups.containsKey(in.getString("groupId"))) {
                laterGroups.put(in.getString("groupId"), new JSONObject().put("id", "l" + (++clock)).put("groupId", in.getString("groupId")));
            }
            return laterGroups.get(in.getString("groupId")).getString("id");
        }
        if (path.endsWith("/xuntong/ecLite/convers/v2/file/search.action")) {
            return searchFiles(in);
        }
        if (path.endsWith("/xuntong/ecLite/convers/v2/text/searchInGroup")) {
            return searchInGroup(in);
        }
        if (path.endsWith("/gateway/newtodo/listLaterDealGroupInfo")) {
            List<JSONObject> later = new ArrayList<>(laterGroups.values());
            return new JSONObject().put("todoType", 5)
                    .put("list", new JSONArray(later.subList(0, Math.min(later.size(), in.optInt("maxCount", 100)))));
        }
        if (path.endsWith("/api/linkspace/groupChat/pc/getSpaceList")) {
            return page(contactsRoutes.spaceRows(), in);
        }
        if (path.endsWith("/api/league/linkleague/pc/listByUser")) {
            return page(leagues, in);
        }
        if (path.endsWith("/robot-assistant/v2/intentDetect") || path.endsWith("/robot-assistant/v3/intentDetect")) {
            return assistantReply(in);
        }
        if (path.endsWith("/docrest/v1/group/groupfile/list/type")) {
            return groupFilePage(in);
        }
        if (path.endsWith("/docrest/v1/group/file/list/type")) {
            return groupFileList(in);
        }
        if (path.endsWith("/docrest/v1/group/file/move")) {
            return moveGroupFiles(in);
        }
        if (path.endsWith("/api/linkspace/spacePartner/v2/getUserOrgInfoByOrgId")) {
            return extOrgPage(in.optString("orgId"));
        }
        if (path.endsWith("/gateway/openorg/v2/linkspace/spaces")) {
            return linkSpaces(in.optString("key"));
        }
        if (path.endsWith("/api/linkspace/spaceUser/app/userList")) {
            return spaceUsers(in);
        }
        if (path.endsWith("/xuntong/ecLite/convers/enterpriseUnCount.action")) {
            return unreadSincePoll(in.optString("userId"));
        }
        if (path.endsWith("/gateway/openorg/v2/contacts/checkNetworkHideType")) {
            return hiddenOrgEids.contains(in.optString("eid"));
        }
        if (path.endsWith("/openaccess/contacts/getPersonInfoById")) {
            return personInfos(new JSONArray(in.optString("ids", "[]")));
        }
        if (path.endsWith("/openaccess/extcontact/getPartnerNum")) {
            int count = 0;
            for (JSONObject partner : partnersOf(caller).values()) {
                count += partner.getInt("status") == 6 ? 1 : 0;
            }
            return new JSONObject().put("count", count);
        }
        if (path.endsWith("/openaccess/extcontact/recommendPartners")) {
            List<JSONObject> all = new ArrayList<>(partnersOf(caller).values());
            all.addAll(contactsRoutes.applicationsTo(caller));
            all.removeIf(row -> row.optString("userId").equals(caller));
            int size = in.optInt("pageSize", 20);
            int from = Math.min(all.size(), (in.optInt("pageNo", 1) - 1) * size);
            return new JSONArray(all.subList(from, Math.min(all.size(), from + size)));
        }
        if (path.endsWith("/openaccess/extcontact/acceptExtUser")) {
            JSONObject partner = partnersOf(caller).get(in.optString("userId"));
            if (partner == null) {
                throw new ServerError(404, "no partner request from " + in.optString("userId"));
            }
            partner.put("status", 6);
            return JSONObject.NULL;
        }
        if (path.endsWith("/openaccess/user/downloadOutsideFriend")) {
            return changedContacts(in.optString("updateTime"));
        }
        if (path.endsWith("/openaccess/roletag/getRoleTagGroup")) {
            return roleTags(in, null);
        }
        if (path.endsWith("/openaccess/roletag/searchRoleTagForMobile")) {
            return roleTags(in, in.optString("keyWord"));
        }
        if (path.endsWith("/sso-service/lapp/info") || path.endsWith("/sso-service/v2/lapp/info")) {
            return lightAppPage(in);
        }
        if (path.endsWith("/openaccess/lightapp/checkTicket")) {
            return checkTicket(in);
        }
        if (path.endsWith("/openaccess/lightapp/setOpenAppAuth")) {
            if (in.optString("appId").isEmpty()) {
                throw new ServerError(400, "no app");
            }
            openAuths.put(in.getString("appId"), in);
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/user/newFeatures")) {
            for (java.util.Iterator<String> names = in.keys(); names.hasNext(); ) {
                String name = names.next();
                features.put(name, in.getBoolean(name));
            }
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/user/phonebind/fetchcode")) {
            phoneCodes.put(in.getString("phone"), String.format("%04d", (++clock * 7919 + in.getString("phone").hashCode() & 0x7fffffff) % 10_000));
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/newrest/updatePhoneAccountAppkey")) {
            return bindPhoneByCode(in);
        }
        if (path.endsWith("/gateway/appservice/appConfigRest/queryAppConfigByEid")) {
            JSONArray all = new JSONArray();
            for (JSONObject app : groupApps.values()) {
                all.put(app);
            }
            return new JSONObject().put("appList", all);
        }
        if (path.endsWith("/openaccess/groupAppRest/queryAppConfigByGroupIdV2")) {
            JSONArray panel = new JSONArray();
            for (String fid : panel(in)) {
                panel.put(new JSONObject().put("groupAppFID", fid).put("updateTimeStamp", groupApps.get(fid).getString("updateTimeStamp")));
            }
            return new JSONObject().put("appList", panel);
        }
        if (path.endsWith("/openaccess/groupAppRest/sortPanel")) {
            List<String> order = Arrays.asList(in.optString("groupAppFIDs").split(","));
            List<String> panel = panel(in);
            if (order.size() != panel.size() || !order.containsAll(panel)) {
                throw new ServerError(400, "not the apps of the group's panel");
            }
            panels.put(in.getString("groupId"), new ArrayList<>(order));
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/newrest/mynetworklists")) {
            JSONArray joined = companies.get(in.optString("userid"));
            return joined == null ? new JSONArray() : joined;
        }
        if (path.endsWith("/openaccess/newrest/authbydotoken")) {
            return switchCompany(in);
        }
        if (path.endsWith("/snsapi/invite/getShortLink.json")) {
            // an invitation into the inviter's company; the short link names it
            String code = Long.toString(++clock, 36);
            invites.add(new JSONObject(in.toString()).put("code", code));
            return new JSONObject().put("url", url() + "/i/" + code);
        }
        if (path.endsWith("/appservice/threeTerminal/comApp/setPersonCommonApp")) {
            commonApps.put(caller, in.optString("appIds"));
            return new JSONObject().put("appIds", in.optString("appIds"));
        }
        if (path.endsWith("/openapi/client/v1/workbench/commonapp/get")) {
            JSONArray apps = new JSONArray();
            for (String appId : commonApps.getOrDefault(caller, "").split(",")) {
                if (!appId.trim().isEmpty()) {
                    apps.put(new JSONObject().put("appId", appId.trim()));
                }
            }
            return apps;
        }
        if (path.endsWith("/appOrder.action")) {
            JSONArray sent = new JSONArray(in.optString("apps", "[]"));
            List<JSONObject> entries = new ArrayList<>();
            for (int i = 0; i < sent.length(); i++) {
                entries.add(sent.getJSONObject(i));
            }
            entries.sort((a, b) -> Integer.compare(a.optInt("seq"), b.optInt("seq")));
            List<String> order = new ArrayList<>();
            for (JSONObject entry : entries) {
                order.add(entry.getString("appId"));
            }
            appOrders.put(in.optString("personId"), order);
            return new JSONObject();
        }
        if (path.endsWith("/openapi/client/v1/newtodo/mobile/action.json")) {
            return todoAction(in);
        }
        if (path.endsWith("/openaccess/newrest/findNetworkInfoByEid")) {
            return network(in.optString("eid"));
        }
        if (path.endsWith("/gateway/openorg/v2/contacts/personIdsByOrgId")) {
            JSONObject found = new JSONObject();
            orgPersonIds(in.optString("orgId"), "1".equals(in.optString("getSubPerson")), found);
            return found;
        }
        if (path.endsWith("/gateway/statusUserService/status/getUserStatus")) {
            JSONArray statuses = new JSONArray();
            for (String personId : in.optString("personIds").split(",")) {
                if (personStatus.containsKey(personId.trim())) {
                    statuses.put(personStatus.get(personId.trim()));
                }
            }
            return statuses;
        }
        if (path.endsWith("/robot-assistant/v2/newSession") || path.endsWith("/robot-assistant/v3/newSession")) {
            JSONObject user = person(caller);
            return new JSONObject().put("text", "Hello, " + (user == null ? caller : user.getString("name")))
                    .put("description", "Ask about: " + String.join(", ", answers.keySet()));
        }
        if (path.endsWith("/api/linkspace/spaceUser/app/isShowGroupChat")) {
            return new JSONObject().put("isShowGroupChatByH5", !spaces.isEmpty()).put("isShowGroupChatByNative", !spaces.isEmpty());
        }
        if (path.endsWith("/xuntong/ecLite/convers/text/searchByGroup")) {
            return searchByGroup(in);
        }
        if (path.endsWith("/openaccess/lightapp/huntApp")) {
            return huntApp(in);
        }
        if (path.endsWith("/openaccess/newrest/saveUserExtendOfUserLanguage")) {
            if (in.optString("language").isEmpty()) {
                throw new ServerError(400, "no language");
            }
            languages.put(in.optString("userId", caller), in.getString("language"));
            return new JSONObject().put("userId", in.optString("userId", caller)).put("language", in.getString("language"));
        }
        if (path.endsWith("/xuntong/ecLite/convers/setGroupStatus") || path.endsWith("/ecLite/convers/setGroupStatus")) {
            int bit = Arrays.asList("", "push", "top", "favorite", "", "", "", "banned", "", "forbidChangeName",
                    "exitGroupSendMsg", "memberAtAll", "", "historyMsg", "chatbox", "", "pin").indexOf(in.optString("key"));
            if (bit < 1) {
                throw new ServerError(400, "no group status " + in.optString("key"));
            }
            JSONObject group = existingGroup(in.getString("groupId"));
            int status = group.optInt("status") & ~(1 << bit) | (in.optInt("value") == 1 ? 1 << bit : 0);
            group.put("status", status).put("updateTime", updateTime(++clock));
            return new JSONObject().put("groupId", group.getString("groupId")).put("status", status);
        }
        if (path.endsWith("/openaccess/groupAppRest/delFromPanel")) {
            List<String> panel = new ArrayList<>(panel(in));
            for (String fid : in.optString("groupAppFIDs").split(",")) {
                JSONObject app = groupApps.get(fid);
                if (!panel.contains(fid) || app.optInt("isEnableDel") != 1) {
                    throw new ServerError(400, "cannot remove " + fid + " from the group's panel");
                }
                panel.remove(fid);
            }
            panels.put(in.getString("groupId"), panel);
            return new JSONObject();
        }
        return null;
    }

    /** each user's language as last saved, by user id */
    final Map<String, String> languages = new LinkedHashMap<>();

    /** A todo notice's actions: each flag sent as 1 (read, deal, delete, later) is set on it. */
    JSONObject todoAction(JSONObject in) throws Exception {
        JSONObject actions = in.optJSONObject("actiontype");
        for (JSONObject todo : todos) {
            if (todo.getString("todosourceid").equals(in.optString("todosourceid"))) {
                for (String flag : new String[] {"read", "deal", "delete", "later"}) {
                    if (actions != null && actions.optInt(flag) == 1) {
                        todo.put(flag, 1);
                    }
                }
                return new JSONObject();
            }
        }
        throw new ServerError(404, "no todo " + in.optString("todosourceid"));
    }

    /** The company (network) of an enterprise, with the count of its users who joined it. */
    JSONObject network(String eid) throws Exception {
        JSONObject network = null;
        int users = 0;
        for (JSONArray joined : companies.values()) {
            for (int i = 0; i < joined.length(); i++) {
                if (joined.getJSONObject(i).getString("eid").equals(eid)) {
                    network = joined.getJSONObject(i);
                    users++;
                }
            }
        }
        if (network == null) {
            throw new ServerError(404, "no network of " + eid);
        }
        return new JSONObject(network.toString()).put("usercount", String.valueOf(users));
    }

    /** The persons of a department (and of those below it when asked), each with its departments' ids from the top down. */
    void orgPersonIds(String orgId, boolean below, JSONObject found) throws Exception {
        if (!orgs.containsKey(orgId)) {
            throw new ServerError(404, "no department " + orgId);
        }
        List<String> path = new ArrayList<>();
        for (JSONObject o = orgs.get(orgId); o != null; o = orgs.get(o.getString("parentId"))) {
            path.add(0, o.getString("id"));
        }
        JSONArray persons = orgPersons.get(orgId);
        for (int i = 0; i < persons.length(); i++) {
            found.put(persons.getJSONObject(i).getString("personId"), new JSONObject().put("longOrgIdsStr", String.join(",", path)));
        }
        for (JSONObject o : orgs.values()) {
            if (below && o.getString("parentId").equals(orgId)) {
                orgPersonIds(o.getString("id"), true, found);
            }
        }
    }

    /**
     * The chats whose messages hold the word, from senderId when given, newest hit first: each with
     * its group, the count of hits and the newest one; page from 1, count a page.
     */
    JSONObject searchByGroup(JSONObject in) throws Exception {
        String word = in.optString("word");
        JSONObject ext = in.optJSONObject("extParam");
        String sender = in.optString("senderId", ext == null ? "" : ext.optString("senderId"));
        List<JSONObject> found = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> chat : messages.entrySet()) {
            JSONObject newest = null;
            int hits = 0;
            for (JSONObject msg : chat.getValue()) {
                if (!word.isEmpty() && msg.optString("content").contains(word)
                        && (sender.isEmpty() || sender.equals(msg.optString("fromUserId")))) {
                    newest = msg;
                    hits++;
                }
            }
            if (newest != null) {
                found.add(new JSONObject().put("group", groups.get(chat.getKey())).put("message", newest).put("messageNumFound", hits));
            }
        }
        found.sort((a, b) -> b.optJSONObject("message").optString("sendTime").compareTo(a.optJSONObject("message").optString("sendTime")));
        int size = Math.max(1, in.optInt("count", 10));
        int from = Math.min((Math.max(in.optInt("page", 1), 1) - 1) * size, found.size());
        int to = Math.min(from + size, found.size());
        return new JSONObject().put("count", found.size()).put("hasMore", to < found.size())
                .put("list", new JSONArray(found.subList(from, to)));
    }

    /** The company's apps whose name holds the key in any case, as the app center lists apps; page from 1, count a page. */
    JSONObject huntApp(JSONObject in) throws Exception {
        String key = in.optString("key").toLowerCase(java.util.Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject app : groupApps.values()) {
            if (!key.isEmpty() && app.getString("appName").toLowerCase(java.util.Locale.ROOT).contains(key)) {
                found.add(new JSONObject().put("appId", app.getString("groupAppFID")).put("appName", app.getString("appName"))
                        .put("appLogo", app.optString("iconUrl")).put("webURL", app.optString("appUrl")));
            }
        }
        int size = Math.max(1, in.optInt("count", 10));
        int from = Math.min((Math.max(in.optInt("page", 1), 1) - 1) * size, found.size());
        int to = Math.min(from + size, found.size());
        return new JSONObject().put("count", found.size()).put("hasMore", to < found.size())
                .put("list", new JSONArray(found.subList(from, to)));
    }

    /** each user's common apps as last set: their app ids, comma-separated */
    final Map<String, String> commonApps = new LinkedHashMap<>();

    /** each user's app list order as last sent (app ids, by seq), by person id */
    final Map<String, List<String>> appOrders = new LinkedHashMap<>();

    /** A user's app order as last sent; null if never sent. */
    public synchronized List<String> appOrder(String personId) {
        return appOrders.get(personId);
    }

    /** the companies (networks) each user has joined, by user id */
    final Map<String, JSONArray> companies = new LinkedHashMap<>();

    /** The user joins a company: a network with its enterprise id and name. */
    public synchronized void addCompany(String userId, String networkId, String eid, String name) throws Exception {
        companies.computeIfAbsent(userId, k -> new JSONArray()).put(new JSONObject().put("networkid", networkId)
                .put("eid", eid).put("networkname", name).put("unstatus", "JOINED").put("networkSubType", "COMPANY"));
    }

    /** invitations sent: the fields of each request and its link's code */
    final List<JSONObject> invites = new ArrayList<>();

    public synchronized List<JSONObject> invites() {
        return new ArrayList<>(invites);
    }

    /** Login by token into one of the caller's companies: a new token pair for the network named. */
    JSONObject switchCompany(JSONObject in) throws Exception {
        String user = caller;
        JSONArray joined = companies.get(user);
        for (int i = 0; joined != null && i < joined.length(); i++) {
            JSONObject company = joined.getJSONObject(i);
            if (company.getString("networkid").equals(in.optString("networkId"))) {
                long serial = ++clock;
                issued.put("k-" + user + "-" + serial, user);
                return new JSONObject().put("openId", user).put("oId", user).put("id", user)
                        .put("eid", company.getString("eid")).put("wbNetworkId", company.getString("networkid"))
                        .put("companyName", company.getString("networkname")).put("token", "t-" + user + "-" + serial)
                        .put("oauth_token", "k-" + user + "-" + serial).put("oauth_token_secret", "s-" + user + "-" + serial);
            }
        }
        throw new ServerError(1, "not a member of the network");
    }

    /** the company's group apps by groupAppFID (the fields of an app config), as added */
    final Map<String, JSONObject> groupApps = new LinkedHashMap<>();
    /** each group's app panel order as last sorted, by group id */
    final Map<String, List<String>> panels = new LinkedHashMap<>();

    /** An app the company offers to groups of the range and type given (1, 2, or 3 for both). */
    public synchronized void addGroupApp(String groupAppFID, String appName, int groupRange, int groupType) throws Exception {
        groupApps.put(groupAppFID, new JSONObject().put("groupAppFID", groupAppFID).put("appName", appName)
                .put("appUrl", "cloudhub://app/" + groupAppFID).put("iconUrl", "").put("groupRange", groupRange)
                .put("groupType", groupType).put("isGlobal", 1).put("isEnableDel", 1).put("updateTimeStamp", updateTime(++clock)));
    }

    /** The ids of a group's panel: its sorted order, else the apps that fit its range and type, as added. */
    List<String> panel(JSONObject in) {
        if (panels.containsKey(in.optString("groupId"))) {
            return panels.get(in.optString("groupId"));
        }
        List<String> fids = new ArrayList<>();
        for (JSONObject app : groupApps.values()) {
            if (fits(app.optInt("groupRange"), in.optString("groupRange")) && fits(app.optInt("groupType"), in.optString("groupType"))) {
                fids.add(app.optString("groupAppFID"));
            }
        }
        return fids;
    }

    /** A group's panel order as last sorted; null if never sorted. */
    public synchronized List<String> sortedPanel(String groupId) {
        return panels.get(groupId);
    }

    static boolean fits(int appValue, String groupValue) {
        return appValue == 3 || String.valueOf(appValue).equals(groupValue);
    }

    /**
     * An outer sign: kept as a record under a new id at this moment, with the place, photos and
     * remark sent; a record named by removeRecordId is replaced. Its clockInType is 2, the type
     * the app keeps an outer sign under.
     */
    JSONObject signOut(JSONObject in) throws Exception {
        if (in.optString("lat").isEmpty() || in.optString("lng").isEmpty()) {
            throw new ServerError(400, "no location");
        }
        signs.remove(in.optString("removeRecordId"));
        JSONObject record = new JSONObject().put("recordId", "s" + (++clock)).put("userId", caller)
                .put("removeRecordId", in.optString("removeRecordId")).put("time", System.currentTimeMillis()).put("clockInType", 2)
                .put("feature", in.optString("feature")).put("featureDetail", in.optString("featureDetail"))
                .put("photoIds", in.optString("photoIds")).put("remark", in.optString("remark"))
                .put("lat", in.getDouble("lat")).put("lng", in.getDouble("lng"));
        signs.put(record.getString("recordId"), record);
        return record;
    }

    /** Whether the user is subscribed to the public account. */
    public synchronized boolean subscribed(String id) {
        return publicAccounts.get(id).optBoolean("subscribe");
    }

    /** red packets by id: group, sender, greeting, the shares left (in cents) and the share the user grabbed */
    final Map<String, JSONObject> redPackets = new LinkedHashMap<>();

    /**
     * A red packet someone sent to a group, split into equal shares, with its message (msgType 13,
     * its page naming the packet); the packet's id.
     */
    public synchronized String addRedPacket(String groupId, String fromUserId, String greeting, int totalCents, int shares) throws Exception {
        String redId = "rp" + (++clock);
        JSONArray left = new JSONArray();
        for (int i = 0; i < shares; i++) {
            left.put(totalCents / shares + (i < totalCents % shares ? 1 : 0));
        }
        redPackets.put(redId, new JSONObject().put("groupId", groupId).put("greeting", greeting)
                .put("totalCents", totalCents).put("left", left));
        JSONObject param = new JSONObject().put("title", greeting).put("appName", "Red packet")
                .put("webpageUrl", url() + "/redpacket?redId=" + redId);
        JSONObject msg = new JSONObject().put("groupId", groupId).put("fromUserId", fromUserId).put("content", greeting)
                .put("msgType", 13).put("msgLen", greeting.length()).put("param", param.toString())
                .put("msgId", "m" + (++clock)).put("sendTime", receivedTime());
        messages.computeIfAbsent(groupId, k -> new ArrayList<>()).add(msg);
        return redId;
    }

    /** The share (in cents) the user grabbed from a red packet, or null. */
    public synchronized Integer grabbedShare(String redId) {
        JSONObject packet = redPackets.get(redId);
        return packet == null || !packet.has("grabbed") ? null : packet.optInt("grabbed");
    }

    /**
     * A look at a red packet (isGrab 0) or a grab (isGrab 1): status 0 while a share is left for
     * the user, 3 once the user has one (with its amount), 2 when none is left.
     */
    JSONObject grabRedPacket(JSONObject in) throws Exception {
        JSONObject packet = redPackets.get(in.optString("redId"));
        if (packet == null || !packet.getString("groupId").equals(in.optString("groupId"))) {
            throw new ServerError(404, "no red packet " + in.optString("redId"));
        }
        JSONArray left = packet.getJSONArray("left");
        if ("1".equals(in.optString("isGrab")) && !packet.has("grabbed") && left.length() > 0) {
            packet.put("grabbed", left.remove(0));
        }
        int status = packet.has("grabbed") ? 3 : left.length() > 0 ? 0 : 2;
        String amount = packet.has("grabbed") ? String.format(java.util.Locale.US, "%.2f", packet.getInt("grabbed") / 100.0) : "";
        return new JSONObject().put("status", status).put("redId", in.optString("redId")).put("amount", amount)
                .put("totalAmount", String.format(java.util.Locale.US, "%.2f", packet.getInt("totalCents") / 100.0))
                .put("message", status == 2 ? "All shares are taken" : packet.getString("greeting"))
                .put("content", packet.getString("greeting"));
    }

    /** each group's shared folders and files, as FileInfo objects, oldest first */
    final Map<String, List<JSONObject>> groupFiles = new LinkedHashMap<>();

    /** A folder (its id and name also as fileId and fileName, which folder rows read) or a file shared in a group's folder ("0" for the top one), with the id of the message that shared it. */
    public synchronized String addGroupFile(String groupId, String folderId, String name, boolean folder, long length) throws Exception {
        String id = (folder ? "d" : "gf") + (++clock);
        JSONObject item = new JSONObject().put("fatherId", folderId).put("isDir", folder).put("uploadTime", String.valueOf(System.currentTimeMillis()));
        if (folder) {
            item.put("folderId", id).put("folderName", name).put("fileId", id).put("fileName", name);
        } else {
            item.put("fileId", id).put("messageId", "m" + id).put("fileName", name).put("length", length).put("folderId", folderId)
                    .put("fileExt", name.substring(name.lastIndexOf('.') + 1));
        }
        groupFiles.computeIfAbsent(groupId, k -> new ArrayList<>()).add(item);
        return id;
    }

    /** As addGroupFile, a file whose content the document service keeps under the file's id, as its download reads it. */
    public synchronized String addGroupFile(String groupId, String folderId, String name, byte[] content) throws Exception {
        String id = addGroupFile(groupId, folderId, name, false, content.length);
        files.put(id, content);
        return id;
    }

    /** As addGroupFile, shared by the given user. */
    public synchronized String addGroupFile(String groupId, String folderId, String name, boolean folder, long length,
                                            String ownerId, String ownerName) throws Exception {
        String id = addGroupFile(groupId, folderId, name, folder, length);
        List<JSONObject> items = groupFiles.get(groupId);
        items.get(items.size() - 1).put("ownerId", ownerId).put("ownerName", ownerName);
        return id;
    }

    /** The folder that a group's file or folder sits in ("0" for the top one), or null. */
    public synchronized String folderOf(String groupId, String fileId) throws Exception {
        for (JSONObject item : groupFiles.getOrDefault(groupId, new ArrayList<>())) {
            if (item.getString("fileId").equals(fileId)) {
                return item.getString("fatherId");
            }
        }
        return null;
    }

    /**
     * A group's files in pages: with a type, all its folders ("allfolder", by folderOffset) or its
     * files of that kind (by fileOffset); without one, what one folder (fileId, else the top one)
     * holds, folders first, by offset.
     */
    JSONObject groupFileList(JSONObject in) throws Exception {
        String type = in.optString("type");
        String folderId = in.optString("fileId", "0");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : groupFiles.getOrDefault(in.optString("groupId"), new ArrayList<>())) {
            boolean dir = item.getBoolean("isDir");
            String ext = item.optString("fileExt").toLowerCase(java.util.Locale.US);
            boolean picture = ext.matches("jpe?g|png|gif|bmp");
            boolean doc = ext.matches("docx?|xlsx?|pptx?|pdf|txt");
            if (type.isEmpty() ? item.getString("fatherId").equals(folderId)
                    : type.equals("allfolder") ? dir
                    : !dir && (type.equals("img") ? picture : type.equals("doc") ? doc : !picture && !doc)) {
                found.add(item);
            }
        }
        found.sort((x, y) -> Boolean.compare(y.optBoolean("isDir"), x.optBoolean("isDir")));
        int from = Math.min(found.size(), in.optInt(type.isEmpty() ? "offset" : type.equals("allfolder") ? "folderOffset" : "fileOffset"));
        List<JSONObject> page = found.subList(from, Math.min(found.size(), from + in.optInt("limit", 20)));
        return new JSONObject().put("list", new JSONArray(page))
                .put("folderOffset", from + page.size()).put("fileOffset", from + page.size());
    }

    /** Moves the files that ids names ([{fileId, messageId}]) into the folder toFileId ("0" for the top one). */
    JSONObject moveGroupFiles(JSONObject in) throws Exception {
        String to = in.optString("toFileId", "0");
        List<JSONObject> items = groupFiles.getOrDefault(in.optString("groupId"), new ArrayList<>());
        if (!to.equals("0") && items.stream().noneMatch(i -> i.optBoolean("isDir") && i.optString("fileId").equals(to))) {
            throw new ServerError(404, "no such folder");
        }
        JSONArray ids = new JSONArray(in.optString("ids", "[]"));
        for (int i = 0; i < ids.length(); i++) {
            for (JSONObject item : items) {
                if (item.getString("fileId").equals(ids.getJSONObject(i).optString("fileId"))) {
                    item.put("fatherId", to);
                    if (!item.getBoolean("isDir")) {
                        item.put("folderId", to);
                    }
                }
            }
        }
        return new JSONObject();
    }

    /**
     * One folder's listing of a type: "imageAndVideo" lists its pictures and videos, any other type
     * its sub-folders and other files; folders and files page apart by their offsets, limit each.
     */
    JSONObject groupFilePage(JSONObject in) throws Exception {
        boolean media = "imageAndVideo".equals(in.optString("type"));
        List<JSONObject> folders = new ArrayList<>();
        List<JSONObject> docs = new ArrayList<>();
        for (JSONObject item : groupFiles.getOrDefault(in.optString("groupId"), new ArrayList<>())) {
            if (!item.getString("fatherId").equals(in.optString("folderId", "0"))) {
                continue;
            }
            boolean picture = item.optString("fileExt").toLowerCase(java.util.Locale.US).matches("jpe?g|png|gif|mp4|mov");
            if (item.getBoolean("isDir") && !media) {
                folders.add(item);
            } else if (!item.getBoolean("isDir") && picture == media) {
                docs.add(item);
            }
        }
        int limit = in.optInt("limit", 20);
        int folderOffset = Math.min(folders.size(), in.optInt("folderOffset"));
        int fileOffset = Math.min(docs.size(), in.optInt("fileOffset"));
        List<JSONObject> folderPage = folders.subList(folderOffset, Math.min(folders.size(), folderOffset + limit));
        List<JSONObject> filePage = docs.subList(fileOffset, Math.min(docs.size(), fileOffset + limit));
        return new JSONObject().put("groupFolderAndFilesVO", new JSONObject()
                        .put("myGroupFolderVOList", new JSONArray(folderPage)).put("myGroupFileVOList", new JSONArray(filePage)))
                .put("folderOffset", folderOffset + folderPage.size()).put("fileOffset", fileOffset + filePage.size());
    }

    /** group robots by id, each with its group, name, description and webhook */
    final Map<String, JSONObject> robots = new LinkedHashMap<>();

    /** A custom robot of an existing group: kept under a new id, with a webhook that names it. */
    JSONObject createRobot(JSONObject in) throws Exception {
        existingGroup(in.getString("groupId"));
        if (in.optString("robotName").isEmpty()) {
            throw new ServerError(400, "no robot name");
        }
        String id = "rb" + (++clock);
        JSONObject robot = new JSONObject(in.toString()).put("robotId", id)
                .put("fullWebhook", url() + "/robot/send?key=" + id);
        robots.put(id, robot);
        return robot;
    }

    /** The robots created, oldest first. */
    public synchronized List<JSONObject> robots() {
        return new ArrayList<>(robots.values());
    }

    /** The outer signs kept, oldest first. */
    public synchronized List<JSONObject> signs() {
        return new ArrayList<>(signs.values());
    }

    /** A face enrolled earlier for the user: one photo of the given size. */
    public synchronized void addFace(String userId, int photoSize) throws Exception {
        faces.put(userId, new JSONArray().put(new JSONObject().put("name", "face.jpg").put("size", photoSize)));
    }

    /**
     * A face comparison, in place of the recognition engine: an uploaded JPEG photo passes, with a
     * token naming it, once a face is enrolled; any other file gets no token.
     */
    JSONObject compareFace(JSONObject in) throws Exception {
        byte[] photo = files.get(in.optString("fileId"));
        if (photo == null) {
            throw new ServerError(404, "no file " + in.optString("fileId"));
        }
        boolean jpeg = photo.length > 2 && (photo[0] & 0xff) == 0xff && (photo[1] & 0xff) == 0xd8;
        JSONObject result = new JSONObject().put("fileId", in.optString("fileId"));
        return !jpeg || faces.isEmpty() ? result : result.put("token", "face-" + in.optString("fileId") + "-" + (++clock));
    }

    /** A face enrolment: the user's face photos are kept; a request without a photo is refused. */
    JSONObject enrollFace(JSONObject in) throws Exception {
        JSONArray photos = in.getJSONArray("files");
        if (photos.length() == 0) {
            throw new ServerError(400, "no face photo");
        }
        faces.put(in.optString("userId"), photos);
        return new JSONObject().put("verifyState", "PASS").put("createTime", System.currentTimeMillis());
    }

    /**
     * Todo notices of one kind, newest first: todoType 2 lists the dealt ones, any other the undealt
     * ones of that type; appId keeps one app's; direction 1 pages on after the todoSourceId sent.
     */
    JSONObject todoList(JSONObject in) throws Exception {
        int type = in.optInt("todoType");
        String after = in.optInt("direction") == 1 ? in.optString("todoSourceId") : "";
        boolean started = after.isEmpty();
        JSONArray page = new JSONArray();
        boolean more = false;
        for (int i = todos.size() - 1; i >= 0; i--) {
            JSONObject todo = todos.get(i);
            boolean kind = type == 2 ? todo.optInt("deal") == 1 : todo.optInt("deal") == 0 && todo.optInt("todoType") == type;
            if (!kind || (!in.optString("appId").isEmpty() && !in.optString("appId").equals(todo.optString("appid")))) {
                continue;
            }
            if (!started) {
                started = after.equals(todo.optString("todosourceid"));
            } else if (page.length() < in.optInt("pageSize", 10)) {
                page.put(todo);
            } else {
                more = true;
            }
        }
        return new JSONObject().put("list", page).put("more", more ? 1 : 0);
    }

    /**
     * Todo notices of one kind (as todoList) whose title or content
     * holds the keyword ("keywork"), newest first: page pagenum from 1, pagesize a page.
     */
    JSONObject todoSearch(JSONObject in) throws Exception {
        int type = in.optInt("todoType");
        String word = in.optString("keywork");
        List<JSONObject> found = new ArrayList<>();
        for (int i = todos.size() - 1; i >= 0; i--) {
            JSONObject todo = todos.get(i);
            boolean kind = type == 2 ? todo.optInt("deal") == 1 : todo.optInt("deal") == 0 && todo.optInt("todoType") == type;
            if (kind && !word.isEmpty() && (todo.optString("title").contains(word) || todo.optString("content").contains(word))) {
                found.add(todo);
            }
        }
        int size = in.optInt("pagesize", 10);
        int from = Math.min((Math.max(in.optInt("pagenum", 1), 1) - 1) * size, found.size());
        int to = Math.min(from + size, found.size());
        return new JSONObject().put("list", new JSONArray(found.subList(from, to))).put("more", to < found.size() ? 1 : 0);
    }

    /**
     * The group search answers bare ({success, result: {hasMore, list}}): the groups whose name holds
     * the criteria in any case, page pageIndex (from 0 or 1) of pageRows.
     */
    void groupSearch(HttpExchange exchange) throws IOException {
        String reply;
        try {
            JSONObject in = read(exchange);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject group : groups.values()) {
                if (!in.optString("criteria").isEmpty()
                        && group.optString("groupName").toLowerCase(java.util.Locale.ROOT).contains(in.optString("criteria").toLowerCase(java.util.Locale.ROOT))) {
                    found.add(group);
                }
            }
            int size = in.optInt("pageRows", 10);
            int from = Math.min(Math.max(in.optInt("pageIndex", 1) - 1, 0) * size, found.size());
            int to = Math.min(from + size, found.size());
            reply = new JSONObject().put("success", true).put("result", new JSONObject().put("hasMore", to < found.size())
                    .put("list", new JSONArray(found.subList(from, to)))).toString();
        } catch (Exception e) {
            reply = "{\"success\":false}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The messages of one group whose text holds the word ({count, hasMore, list of {searchType 35,
     * message, group}}), newest first, from senderId when given: page from 1, count a page.
     */
    JSONObject searchInGroup(JSONObject in) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        List<JSONObject> all = messages.getOrDefault(in.optString("groupId"), new ArrayList<>());
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject msg = all.get(i);
            if (msg.optString("content").contains(in.optString("word"))
                    && (in.optString("senderId").isEmpty() || in.optString("senderId").equals(msg.optString("fromUserId")))) {
                found.add(new JSONObject().put("searchType", 35).put("message", msg).put("group", groups.get(in.optString("groupId"))));
            }
        }
        int size = Math.max(1, in.optInt("count", 10));
        int from = Math.min((Math.max(in.optInt("page", 1), 1) - 1) * size, found.size());
        int to = Math.min(from + size, found.size());
        return new JSONObject().put("count", found.size()).put("hasMore", to < found.size())
                .put("list", new JSONArray(found.subList(from, to)));
    }

    /**
     * The files sent to chats (msgType 8) whose name holds the word, in the group given or in all,
     * newest first ({count, hasMore, list of {group, message}}): page from 1, count a page.
     */
    JSONObject searchFiles(JSONObject in) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> chat : messages.entrySet()) {
            if (!in.optString("groupId").isEmpty() && !in.optString("groupId").equals(chat.getKey())) {
                continue;
            }
            for (JSONObject msg : chat.getValue()) {
                JSONObject param = msg.optInt("msgType") == 8 ? new JSONObject(msg.optString("param", "{}")) : null;
                if (param != null && param.optString("name").contains(in.optString("word"))) {
                    found.add(new JSONObject().put("group", groups.get(chat.getKey()))
                            .put("message", new JSONObject(msg.toString()).put("param", param)));
                }
            }
        }
        found.sort((a, b) -> b.optJSONObject("message").optString("sendTime").compareTo(a.optJSONObject("message").optString("sendTime")));
        int size = Math.max(1, in.optInt("count", 10));
        int from = Math.min((Math.max(in.optInt("page", 1), 1) - 1) * size, found.size());
        int to = Math.min(from + size, found.size());
        return new JSONObject().put("count", found.size()).put("hasMore", to < found.size())
                .put("list", new JSONArray(found.subList(from, to)));
    }

    /** One page ({list}) of the rows: page from 1, size rows a page. */
    static JSONObject page(List<JSONObject> rows, JSONObject in) throws Exception {
        int size = in.optInt("size", 20);
        int from = (Math.max(in.optInt("page", 1), 1) - 1) * size;
        return new JSONObject().put("list", new JSONArray(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))))
                .put("total", rows.size());
    }

    /** A link space (ecosystem) of the user's enterprise; userType 1 is the space's main enterprise. */
    public synchronized void addSpace(String id, String name, int userType) throws Exception {
        spaces.add(new JSONObject().put("id", id).put("name", name).put("userType", userType));
    }

    /** A link space of another enterprise, in which the user's enterprise is the partner organisation partnerId (see addExtOrg). */
    public synchronized void addSpace(String id, String name, int userType, String partnerId) throws Exception {
        spaces.add(new JSONObject().put("id", id).put("name", name).put("userType", userType).put("partnerId", partnerId));
    }

    /** A league (alliance of enterprises) that the user's enterprise is in. */
    public synchronized void addLeague(String id, String name) throws Exception {
        leagues.add(new JSONObject().put("id", id).put("name", name));
    }

    /**
     * The voice assistant's reply to a sentence: the answer of the first question word that the
     * sentence holds, shown and not read aloud; a sentence it knows nothing of gets "no answer".
     */
    JSONObject assistantReply(JSONObject in) throws Exception {
        String sentence = in.optString("sentence");
        String title = "no answer for: " + sentence;
        for (Map.Entry<String, String> answer : answers.entrySet()) {
            if (sentence.contains(answer.getKey())) {
                title = answer.getValue();
                break;
            }
        }
        JSONObject model = new JSONObject().put("id", "a" + (++clock)).put("intent", "faq").put("title", title)
                .put("show", true).put("broadcast", false);
        return new JSONObject().put("dataList", new JSONArray().put(model));
    }

    /** What the voice assistant answers to a sentence holding the question word. */
    public synchronized void addAssistantAnswer(String word, String answer) {
        answers.put(word, answer);
    }

    /** A todo notice from an app: undealt and unread, of the given type (0 notification, 1 approval). */
    public synchronized void addTodo(String todoSourceId, String appId, int todoType, String title, String content) throws Exception {
        todos.add(new JSONObject().put("todosourceid", todoSourceId).put("appid", appId).put("todoType", todoType)
                .put("title", title).put("content", content).put("read", 0).put("deal", 0)
                .put("createdate", String.valueOf(System.currentTimeMillis())));
    }

    /** The face photos enrolled ({name, size} each), by user id. */
    public synchronized Map<String, JSONArray> faces() {
        return new LinkedHashMap<>(faces);
    }

    /** The check-in groups kept, oldest first. */
    public synchronized List<JSONObject> signGroups() {
        return new ArrayList<>(signGroups.values());
    }

    /** Of the departments and users sent, those already in another check-in group than attSetGroupId. */
    JSONObject inOtherGroups(JSONObject in) throws Exception {
        JSONArray depts = new JSONArray();
        JSONArray users = new JSONArray();
        for (JSONObject group : signGroups.values()) {
            if (group.getString("id").equals(in.optString("attSetGroupId"))) {
                continue;
            }
            for (String id : in.optString("deptIds").split(",")) {
                if (!id.isEmpty() && contains(group.optJSONArray("depts"), "departmentId", id)) {
                    depts.put(id);
                }
            }
            for (String id : in.optString("userIds").split(",")) {
                if (!id.isEmpty() && contains(group.optJSONArray("users"), "id", id)) {
                    users.put(id);
                }
            }
        }
        return new JSONObject().put("deptIds", depts).put("userIds", users);
    }

    static boolean contains(JSONArray items, String key, String value) {
        for (int i = 0; items != null && i < items.length(); i++) {
            if (value.equals(items.optJSONObject(i).optString(key))) {
                return true;
            }
        }
        return false;
    }

    /** A check-in group added (operateType 0), edited (1) or deleted (2) from the group sent as jsonParam; 3 lists limit groups from start. */
    Object signGroup(JSONObject in) throws Exception {
        int op = in.optInt("operateType");
        if (op == 3) {
            List<JSONObject> all = signGroups();
            int from = Math.min(all.size(), Math.max(0, in.optInt("start")));
            return new JSONArray(all.subList(from, Math.min(all.size(), from + Math.max(0, in.optInt("limit", 10)))));
        }
        JSONObject group = new JSONObject(in.optString("jsonParam", "{}"));
        String id = op == 0 ? "g" + (++clock) : group.optString("id");
        if (op != 0 && !signGroups.containsKey(id)) {
            throw new ServerError(404, "no check-in group " + id);
        }
        if (op == 2) {
            return signGroups.remove(id);
        }
        if (group.optString("attendanceSetGroupName").isEmpty()) {
            throw new ServerError(400, "no group name");
        }
        group.put("id", id);
        signGroups.put(id, group);
        return group;
    }

    /** Check-in reminders: operateType 0 adds one under a new id, 1 changes the one named by id, 2 removes it. */
    JSONObject remind(JSONObject in) throws Exception {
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

    /** A sent message: kept in its group with its sender, a new id and time; the reply names both and the client's id. */
    JSONObject send(JSONObject in) throws Exception {
        String groupId = in.optString("groupId", "");
        String key = groupId.isEmpty() ? "to-" + in.optString("toUserId") : groupId;
        JSONObject msg = new JSONObject(in.toString()).put("fromUserId", caller).put("msgId", "m" + (++clock))
                .put("sendTime", receivedTime());
        messages.computeIfAbsent(key, k -> new ArrayList<>()).add(msg);
        return new JSONObject().put("groupId", groupId).put("msgId", msg.getString("msgId"))
                .put("clientMsgId", in.optString("clientMsgId")).put("sendTime", msg.getString("sendTime"));
    }

    /** A group's announcements after the one named by noticeId (from the newest without one), count at most. */
    JSONArray noticePage(JSONObject in) {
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
    JSONArray placeSearch(JSONObject in) throws Exception {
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
                .put("msgType", 2).put("msgLen", content.length()).put("msgId", "m" + (++clock)).put("sendTime", receivedTime());
        messages.computeIfAbsent(groupId, k -> new ArrayList<>()).add(msg);
        return msg.getString("msgId");
    }

    /** A file sent to a group's chat (msgType 8), its name, size and extension in its param. */
    public synchronized String addFileMessage(String groupId, String fromUserId, String name, long size) throws Exception {
        String msgId = addMessage(groupId, fromUserId, name);
        message(groupId, msgId).put("msgType", 8).put("param", new JSONObject().put("name", name).put("size", size)
                .put("ext", name.substring(name.lastIndexOf('.') + 1)).put("file_id", "f" + msgId).toString());
        return msgId;
    }

    /** A video sent to a group's chat: a file message (msgType 8) of ftype 3, whose msgLen is its length in seconds. */
    public synchronized String addVideoMessage(String groupId, String fromUserId, String name, long size, int seconds) throws Exception {
        String msgId = addFileMessage(groupId, fromUserId, name, size);
        JSONObject msg = message(groupId, msgId);
        msg.put("msgLen", seconds).put("param", new JSONObject(msg.getString("param")).put("ftype", 3).toString());
        return msgId;
    }

    /** A message of the kind numbered msgType, e.g. one the app does not know. */
    public synchronized String addMessage(String groupId, String fromUserId, String content, int msgType) throws Exception {
        String msgId = addMessage(groupId, fromUserId, content);
        message(groupId, msgId).put("msgType", msgType);
        return msgId;
    }

    JSONObject message(String groupId, String msgId) {
        for (JSONObject msg : messages.getOrDefault(groupId, new ArrayList<>())) {
            if (msgId.equals(msg.optString("msgId"))) {
                return msg;
            }
        }
        throw new IllegalArgumentException("no message " + msgId + " in " + groupId);
    }

    /** A group's pinned messages, last pinned first, after the one sent at "msgId" (a send time) when given; count at most. */
    JSONObject pinPage(JSONObject in) throws Exception {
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

    /**
     * A page of a chat's messages (a group's, or those sent to userId), oldest first: "old" takes
     * the count before msgId, any other type the count after it; without msgId, the latest count.
     */
    JSONObject messagePage(JSONObject in) throws Exception {
        String groupId = in.optString("groupId", "");
        List<JSONObject> all = messages.getOrDefault(groupId.isEmpty() ? "to-" + in.optString("userId") : groupId, new ArrayList<>());
        int count = in.optInt("count", 20);
        String msgId = in.optString("msgId", "");
        int at = -1;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).optString("msgId").equals(msgId)) {
                at = i;
            }
        }
        int from;
        int to;
        if (msgId.isEmpty() || at < 0) {
            to = all.size();
            from = Math.max(0, to - count);
        } else if ("old".equals(in.optString("type"))) {
            to = at;
            from = Math.max(0, to - count);
        } else {
            from = at + 1;
            to = Math.min(all.size(), from + count);
        }
        boolean more = "old".equals(in.optString("type")) || msgId.isEmpty() ? from > 0 : to < all.size();
        return new JSONObject().put("groupId", groupId).put("count", to - from).put("more", more)
                .put("list", new JSONArray(all.subList(from, to)));
    }

    /**
     * A page of the replies to a group's message (those whose param names it as replyRootMsgId),
     * oldest first, the count after startMsgId (from the first without one), with the root message,
     * in the message list's format.
     */
    JSONObject replyPage(JSONObject in) throws Exception {
        String groupId = in.optString("groupId");
        String rootId = in.optString("msgId");
        JSONObject root = message(groupId, rootId);
        List<JSONObject> replies = new ArrayList<>();
        for (JSONObject msg : messages.getOrDefault(groupId, new ArrayList<>())) {
            String param = msg.optString("param", "");
            if (param.startsWith("{") && rootId.equals(new JSONObject(param).optString("replyRootMsgId"))) {
                replies.add(msg);
            }
        }
        int from = 0;
        for (int i = 0; i < replies.size(); i++) {
            if (replies.get(i).optString("msgId").equals(in.optString("startMsgId"))) {
                from = i + 1;
            }
        }
        int to = Math.min(replies.size(), from + in.optInt("count", 50));
        return new JSONObject().put("groupId", groupId).put("count", to - from).put("more", to < replies.size())
                .put("rootMsg", root)
                .put("list", new JSONArray(replies.subList(from, to)));
    }

    /** A reply someone sent in a group to the message rootMsgId, as the app sends one; its new id. */
    public synchronized String addReply(String groupId, String fromUserId, String content, String rootMsgId) throws Exception {
        String msgId = addMessage(groupId, fromUserId, content);
        message(groupId, msgId).put("param", new JSONObject().put("replyMsgId", rootMsgId)
                .put("replyRootMsgId", rootMsgId).put("replyType", 2).toString());
        return msgId;
    }

    /** A merged-messages record: the group's messages named by mergeMsgIds, kept under a new merge id, which is the answer. */
    String merge(JSONObject in) throws Exception {
        JSONArray ids = in.getJSONArray("mergeMsgIds");
        JSONArray merged = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject msg = message(in.getString("groupId"), ids.getString(i));
            if (msg == null) {
                throw new ServerError(404, "no message " + ids.getString(i));
            }
            merged.put(msg);
        }
        String mergeId = "merge" + (++clock);
        merges.put(mergeId, merged);
        return mergeId;
    }

    /** The messages a merged-messages record holds, in the order they were named. */
    public synchronized JSONArray merged(String mergeId) {
        return merges.get(mergeId);
    }

    /** The messages sent to a group, oldest first. */
    public synchronized List<JSONObject> messages(String groupId) {
        return new ArrayList<>(messages.getOrDefault(groupId, new ArrayList<>()));
    }

    /**
     * Files: a multipart upload keeps each "filename" part under a new file id and answers their
     * infos {fileId, fileName, length, uploadDate in ms, as the app reads it}; a download by fileId sends the kept bytes.
     */
    void files(HttpExchange exchange, String path) throws IOException {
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
                        String fileName = new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                        groupRoutes.uploaded(fileId, fileName, content.length, issued.getOrDefault(signedWith.get(path), "")); // the uploader's, as My files lists them
                        infos.put(new JSONObject().put("fileId", fileId).put("fileName", fileName)
                                .put("length", content.length).put("uploadDate", String.valueOf(System.currentTimeMillis())));
                    }
                }
                body = envelope(true, 0, "", infos).toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else {
                JSONObject in = read(exchange);
                String fileId = path.endsWith("/httpGetVoice.action") ? chatRoutes.voiceFile(in) // a voice message's recording
                        : path.contains("/docrest/file/downloadfile/") ? path.substring(path.lastIndexOf('/') + 1) // the file's id as the path's last part
                        : in.optString("fileId");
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

    static byte[] readAll(InputStream in) throws IOException {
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
    JSONObject preEstablish(JSONObject in) throws Exception {
        String support = in.optString("support", "");
        if (support.isEmpty()) {
            throw new ServerError(400, "no supported media provider");
        }
        String id = "m" + (meetings.size() + 1);
        JSONObject meeting = new JSONObject().put("id", id).put("meetingType", in.optInt("meetingType", 1))
                .put("status", 0).put("mode", 0).put("createTime", ++clock)
                .put("inviteeUserIds", in.optJSONArray("inviteeIds") == null ? new JSONArray() : in.getJSONArray("inviteeIds"))
                .put("sdk", new JSONObject().put("providerType", Integer.parseInt(support.split(",")[0]))
                        .put("providerRoomId", id).put("appId", "")
                        // the period of the members' heartbeats, in ms
                        .put("rate", 30000))
                .put("sdkToken", new JSONObject().put("value", "rt-" + id))
                // the caller creates and hosts the room, its first member (uid 1)
                .put("creatorUserId", caller).put("hostUserId", caller)
                .put("userInfo", new JSONObject().put("userId", caller).put("uid", "1"))
                // the video sizes the room's main and small views are sent at
                .put("largeScreen", new JSONObject().put("width", 1280).put("height", 720))
                .put("smallScreen", new JSONObject().put("width", 320).put("height", 180));
        if (meeting.getJSONObject("sdk").getInt("providerType") == 2) {
            // the Zoom room this meeting runs in
            meeting.put("sdkParams", new JSONObject().put("roomId", id).put("pwd", "p-" + id)
                    .put("jwtToken", "jwt-" + id).put("jwtUrl", url() + "/zoom/jwt"));
        }
        meetings.put(id, meeting);
        return meeting;
    }

    /** The meeting room a request names by its id. */
    JSONObject room(JSONObject in) throws Exception {
        JSONObject meeting = meetings.get(in.optString("id"));
        if (meeting == null) {
            throw new ServerError(404, "no meeting " + in.optString("id"));
        }
        if (!meeting.has("devices")) {
            meeting.put("devices", new JSONObject());
        }
        return meeting;
    }

    /** The caller enters the room (ok) or gives up on it; the answer is the room's state as it now is. */
    JSONObject enterRoom(JSONObject in) throws Exception {
        JSONObject meeting = room(in);
        if (in.optBoolean("ok")) {
            meeting.put("status", 1);
            meeting.getJSONObject("devices").put(caller, new JSONObject().put("cameraStatus", 0).put("mikeStatus", 0));
        }
        return new JSONObject().put("meetingState", meetingState(meeting));
    }

    /**
     * Who hosts the room, how many are in it, how many of them have their mike open (mikeStatus 1), its mode,
     * the share going on (who shares which file at which page, or who shares their screen) and who is on the main screen.
     */
    static JSONObject meetingState(JSONObject meeting) throws Exception {
        JSONObject devices = meeting.getJSONObject("devices");
        int mikes = 0;
        for (java.util.Iterator<String> it = devices.keys(); it.hasNext(); ) {
            mikes += devices.getJSONObject(it.next()).optInt("mikeStatus") == 1 ? 1 : 0;
        }
        JSONObject state = new JSONObject().put("hostId", meeting.optString("hostUserId")).put("total", devices.length())
                .put("meetingStatus", meeting.getInt("status")).put("mode", meeting.optInt("mode"))
                .put("title", meeting.optString("title")).put("mikeCount", mikes);
        JSONObject sharing = meeting.optJSONObject("sharing");
        if (sharing != null) {
            state.put("shareFileUserId", sharing.getString("userId")).put("bizId", sharing.getString("bizId"))
                    .put("index", sharing.optInt("index"));
        }
        JSONObject screen = meeting.optJSONObject("screenSharing");
        if (screen != null) {
            state.put("shareScreenUserId", screen.getString("userId")).put("shareScreenUid", screen.getString("uid"));
        }
        JSONObject main = devices.optJSONObject(meeting.optString("mainScreenUserId"));
        if (main != null) {
            state.put("mainScreenUserId", meeting.getString("mainScreenUserId")).put("mainScreenUid", meeting.getString("mainScreenUid"))
                    .put("mainScreenCameraStatus", main.optInt("cameraStatus"));
        }
        return state;
    }

    /** The caller shares a file of the room (bizId) from its first page; no one else may be sharing. */
    void shareFile(JSONObject in) throws Exception {
        JSONObject meeting = room(in);
        if (meeting.optInt("status") == 2) {
            throw new ServerError(410, "the meeting has ended");
        }
        JSONArray files = meeting.optJSONArray("shareFiles");
        int file = 0;
        while (files != null && file < files.length() && !files.getJSONObject(file).getString("id").equals(in.optString("bizId"))) {
            file++;
        }
        if (files == null || file == files.length()) {
            throw new ServerError(404, "no shared file " + in.optString("bizId"));
        }
        JSONObject sharing = meeting.has("sharing") ? meeting.getJSONObject("sharing") : meeting.optJSONObject("screenSharing");
        if (sharing != null && !caller.equals(sharing.getString("userId"))) {
            throw new ServerError(409, "someone else is sharing");
        }
        meeting.remove("screenSharing");
        meeting.put("sharing", new JSONObject().put("userId", caller).put("bizId", in.getString("bizId")).put("index", 0));
    }

    /** Someone in a meeting shares one of its files (bizId) from their own phone, as the share request does. */
    public synchronized void shareFile(String meetingId, String userId, String bizId) throws Exception {
        String self = caller;
        caller = userId;
        try {
            shareFile(new JSONObject().put("id", meetingId).put("bizId", bizId));
        } finally {
            caller = self;
        }
    }

    /** How many heartbeats the members of a meeting have sent it. */
    public synchronized int heartbeats(String meetingId) {
        return meetings.get(meetingId).optInt("heartbeats");
    }

    /** Someone calls a user from their own phone: the call's room, which they create with the user invited; its id. */
    public synchronized String call(String fromUserId, String toUserId) throws Exception {
        String self = caller;
        caller = fromUserId;
        try {
            return preEstablish(new JSONObject().put("meetingType", 4).put("support", "2")
                    .put("inviteeIds", new JSONArray().put(toUserId))).getString("id");
        } finally {
            caller = self;
        }
    }

    /** The reminders a meeting's host sent, as "msg:userId" or "phone:userId", in order. */
    public synchronized List<String> reminders(String meetingId) throws Exception {
        JSONArray sent = meetings.get(meetingId).optJSONArray("reminders");
        List<String> all = new ArrayList<>();
        for (int i = 0; sent != null && i < sent.length(); i++) {
            all.add(sent.getString(i));
        }
        return all;
    }

    /** Someone in a meeting adds a file to it from their own phone, for the room to share. */
    public synchronized void addShareFile(String meetingId, String userId, String name, String fileName, byte[] content) throws Exception {
        JSONObject meeting = room(new JSONObject().put("id", meetingId));
        if (!meeting.has("shareFiles")) {
            meeting.put("shareFiles", new JSONArray());
        }
        JSONArray files = meeting.getJSONArray("shareFiles");
        String id = meetingId + "-f" + (files.length() + 1);
        files.put(new JSONObject().put("id", id).put("status", 1).put("fileId", addFile(content))
                .put("fileName", fileName).put("userId", userId).put("name", name)
                .put("fileExt", fileName.substring(fileName.lastIndexOf('.') + 1)));
    }

    /** Someone enters a meeting from their own phone, camera and mike closed. */
    public synchronized void enterMeeting(String meetingId, String userId, String name) throws Exception {
        room(new JSONObject().put("id", meetingId)).getJSONObject("devices").put(userId,
                new JSONObject().put("cameraStatus", 0).put("mikeStatus", 0).put("name", name));
    }

    /** The user who hosts a meeting now. */
    public synchronized String hostOf(String meetingId) {
        return meetings.get(meetingId).optString("hostUserId");
    }

    /**
     * Who is in a room, in the order they entered (uid and join time by that order), only those with
     * their mike open when mikes is set: a page of at most size, after lastId when it is given.
     */
    JSONObject roomUsers(JSONObject in, boolean mikes) throws Exception {
        JSONObject devices = room(in).getJSONObject("devices");
        String lastId = in.optString("lastId");
        boolean after = lastId.isEmpty();
        int size = in.optInt("size", Integer.MAX_VALUE);
        JSONArray list = new JSONArray();
        int order = 0;
        for (java.util.Iterator<String> it = devices.keys(); it.hasNext(); ) {
            String userId = it.next();
            JSONObject device = devices.getJSONObject(userId);
            order++;
            if (!after) {
                after = userId.equals(lastId);
            } else if ((!mikes || device.optInt("mikeStatus") == 1) && list.length() < size) {
                list.put(new JSONObject().put("id", userId).put("userId", userId).put("uid", String.valueOf(order))
                        .put("name", device.optString("name")).put("lastJoinTime", order)
                        .put("cameraStatus", device.optInt("cameraStatus")).put("mikeStatus", device.optInt("mikeStatus")));
            }
        }
        return new JSONObject().put("total", devices.length()).put("list", list);
    }

    /** The host hands the meeting on to someone in it; the answer is the room's state as it now is. */
    JSONObject giveHost(JSONObject in) throws Exception {
        JSONObject meeting = room(in);
        if (!caller.equals(meeting.optString("hostUserId"))) {
            throw new ServerError(403, "only the host hands the meeting on");
        }
        if (!meeting.getJSONObject("devices").has(in.optString("userId"))) {
            throw new ServerError(404, "not in the meeting: " + in.optString("userId"));
        }
        meeting.put("hostUserId", in.getString("userId"));
        return meetingState(meeting);
    }

    /** A comment the caller posts in a live room: kept with the room, and answered as its members get it. */
    JSONObject sendComment(JSONObject in) throws Exception {
        JSONObject meeting = room(in);
        JSONArray comments = meeting.optJSONArray("comments");
        if (comments == null) {
            comments = new JSONArray();
            meeting.put("comments", comments);
        }
        JSONObject comment = new JSONObject().put("type", 0).put("msg", in.optString("msg"))
                .put("msgId", meeting.getString("id") + "-c" + (comments.length() + 1)).put("userId", caller)
                .put("event", "sendMessage").put("meetingId", meeting.getString("id"));
        comments.put(comment);
        return comment;
    }

    /** The mike state (1 open, 0 closed) the host of a meeting last reported, -1 when it has reported none. */
    public synchronized int mikeStatus(String meetingId) throws Exception {
        JSONObject meeting = meetings.get(meetingId);
        JSONObject device = meeting == null || !meeting.has("devices") ? null
                : meeting.getJSONObject("devices").optJSONObject(meeting.getString("hostUserId"));
        return device == null ? -1 : device.getInt("mikeStatus");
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

    /**
     * The departments with their leaders as managers: those without a department group first, then
     * those with one (a group whose "orgId" names the department), each with its group's id.
     */
    JSONArray deptGroups() throws Exception {
        JSONArray without = new JSONArray();
        JSONArray with = new JSONArray();
        for (JSONObject org : orgs.values()) {
            JSONArray managers = new JSONArray();
            JSONArray persons = orgPersons.get(org.getString("id"));
            for (int i = 0; i < persons.length(); i++) {
                if (persons.getJSONObject(i).getInt("orgUserType") == 1) {
                    managers.put(persons.getJSONObject(i).getString("personId"));
                }
            }
            JSONObject dept = new JSONObject().put("orgId", org.getString("id")).put("orgName", org.getString("name"))
                    .put("orgManagers", managers);
            for (JSONObject group : groups.values()) {
                if (org.getString("id").equals(group.optString("orgId"))) {
                    dept.put("groupId", group.getString("groupId")).put("groupManagers", managers);
                }
            }
            (dept.has("groupId") ? with : without).put(dept);
        }
        for (int i = 0; i < with.length(); i++) {
            without.put(with.get(i));
        }
        return without;
    }

    /**
     * Face-to-face groups: prepare joins the caller to the session of the same code within 500 m
     * (or opens one); heartbeat reports it; create makes its group of all its users, the caller
     * its creator; join adds the caller to that group; abort takes the caller out.
     */
    JSONObject f2fGroup(String action, JSONObject in) throws Exception {
        JSONObject session = f2fSessions.get(in.optString("sessionId"));
        if ("prepare".equals(action)) {
            for (JSONObject open : f2fSessions.values()) {
                if (open.getString("code").equals(in.getString("code")) && metres(open.getDouble("latitude"),
                        open.getDouble("longitude"), in.getDouble("latitude"), in.getDouble("longitude")) <= 500) {
                    session = open;
                }
            }
            if (session == null) {
                session = new JSONObject().put("sessionId", "f" + (++clock)).put("code", in.getString("code"))
                        .put("latitude", in.getDouble("latitude")).put("longitude", in.getDouble("longitude"))
                        .put("users", new JSONArray());
                f2fSessions.put(session.getString("sessionId"), session);
            }
            if (!session.getJSONArray("users").toString().contains(JSONObject.quote(caller))) {
                session.getJSONArray("users").put(caller);
            }
            return session;
        }
        if (session == null || !session.getString("code").equals(in.optString("code", session.getString("code")))) {
            throw new ServerError(404, "no session " + in.optString("sessionId"));
        }
        if ("create".equals(action) && !session.has("groupId")) {
            JSONObject group = new JSONObject().put("groupId", "g" + (groups.size() + 1)).put("groupType", 2)
                    .put("groupName", "").put("status", 1).put("participantIds", new JSONArray())
                    .put("updateTime", updateTime(++clock));
            addUsers(group, session.getJSONArray("users"));
            groups.put(group.getString("groupId"), group);
            session.put("groupId", group.getString("groupId")).put("groupCreator", caller);
            return new JSONObject().put("group", group);
        }
        if ("create".equals(action) || "join".equals(action)) {
            if (!session.has("groupId")) {
                throw new ServerError(404, "no group yet");
            }
            JSONObject group = existingGroup(session.getString("groupId"));
            addUsers(group, new JSONArray().put(caller));
            return new JSONObject().put("group", group);
        }
        if ("abort".equals(action)) {
            JSONArray users = session.getJSONArray("users");
            for (int i = users.length() - 1; i >= 0; i--) {
                if (users.getString(i).equals(caller)) {
                    users.remove(i);
                }
            }
        }
        return session;
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** A person the server knows, an account's or a department's: {id, name}, or null. */
    JSONObject person(String id) throws Exception {
        for (JSONObject account : accounts.values()) {
            if (id.equals(account.getString("openId"))) {
                return new JSONObject().put("id", id).put("name", account.getString("name"));
            }
        }
        for (JSONArray persons : orgPersons.values()) {
            for (int i = 0; i < persons.length(); i++) {
                if (id.equals(persons.getJSONObject(i).getString("personId"))) {
                    return new JSONObject().put("id", id).put("name", persons.getJSONObject(i).getString("name"));
                }
            }
        }
        return null;
    }

    /**
     * An external person by the id the app names them by ("_ext" after a person's or a partner's id), with the card
     * picture kept with the remarks on them (picId).
     */
    JSONObject extPerson(String id) throws Exception {
        String plain = id.replaceAll("_ext$", "");
        JSONObject person = person(id) != null ? person(id) : person(plain);
        JSONObject partner = partnersOf(caller).get(plain);
        if (person == null && partner != null) {
            person = new JSONObject().put("name", partner.getString("name")).put("defaultPhone", partner.getString("phone"));
        }
        JSONObject remark = contactsRoutes.extRemarks.containsKey(id) ? contactsRoutes.extRemarks.get(id) : contactsRoutes.extRemarks.get(plain);
        return person == null ? null : person.put("id", id).put("picId", remark == null ? "" : remark.optString("picId"));
    }

    /** A group as the server keeps it. */
    public synchronized JSONObject group(String groupId) {
        return existingGroup(groupId);
    }

    /** the last message's time of receipt, in milliseconds */
    long received;

    /**
     * The time a message is received, as messages carry it ("yyyy-MM-dd HH:mm:ss", GMT+8); a second
     * after the one before at the least, so that messages order by it.
     */
    String receivedTime() {
        received = Math.max(System.currentTimeMillis(), received + 1000);
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
        return format.format(new java.util.Date(received));
    }

    /** Update times are fixed-width, so they order as strings: "2020-01-01 00:00:07". */
    static String updateTime(long tick) {
        return String.format(java.util.Locale.US, "2020-01-01 %02d:%02d:%02d", tick / 3600 % 24, tick / 60 % 60, tick % 60);
    }

    /**
     * The inner or external groups changed after lastUpdateTime (all without one), oldest first,
     * count at most; "updateTime" is the last one's, "more" tells whether others follow.
     */
    JSONObject groupPage(boolean ext, JSONObject in) throws Exception {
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
     * The department persons asked for by their comma-separated "personIds", in the raw form
     * {success, list} that this request reads without the envelope.
     */
    void changedPersonInfos(HttpExchange exchange) throws IOException {
        String reply;
        try {
            JSONArray ids = new JSONArray();
            for (String id : read(exchange).optString("personIds").split(",")) {
                ids.put(id);
            }
            reply = new JSONObject().put("success", true).put("list", personInfos(ids)).toString();
        } catch (Exception e) {
            reply = envelope(false, 1, String.valueOf(e.getMessage()), null).toString();
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The analytics report server: keeps each event of the posted JSON array and answers in that
     * server's own form {code, data, msg}, code 0 with the count kept, or code 1 for a body that
     * is no array.
     */
    void report(HttpExchange exchange) throws IOException {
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

    /** QR login codes a PC shows, by key: {appId, user who scanned it, state: 1 shown, 2 confirmed, 3 refused} */
    final Map<String, JSONObject> qrLogins = new LinkedHashMap<>();

    /** A PC of the app shows a login code with this key. */
    public synchronized void addQrLogin(String appId, String key) throws Exception {
        qrLogins.put(key, new JSONObject().put("appId", appId).put("state", 1));
    }

    /** The state of a PC's login code: 1 shown, 2 confirmed, 3 refused; 0 when unknown. */
    public synchronized int qrLoginState(String key) {
        return qrLogins.containsKey(key) ? qrLogins.get(key).optInt("state") : 0;
    }

    /**
     * Scan-to-login, parameters in the query: bind_key binds a shown code to the scanning user,
     * auth_key records the state the user chose for a code that user bound. Unknown codes get 60020.
     */
    void qrLogin(HttpExchange exchange, String path, String target) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : target.indexOf('?') < 0 ? new String[0] : target.substring(target.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String reply;
        try {
            reply = qrLoginReply(path, query);
        } catch (Exception e) {
            reply = "{\"code\":1,\"msg\":\"bad request\",\"data\":{}}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    String qrLoginReply(String path, Map<String, String> query) throws Exception {
        JSONObject code = qrLogins.get(query.get("qr_key"));
        String reply;
        if (code == null || !code.optString("appId").equals(query.get("qr_appid"))) {
            reply = "{\"code\":60020,\"msg\":\"no such code\",\"data\":{}}";
        } else if (path.endsWith("/bind_key")) {
            code.put("user", String.valueOf(query.get("user")));
            reply = "{\"code\":0,\"msg\":\"\",\"data\":{}}";
        } else if (!code.optString("user").equals(String.valueOf(query.get("user")))) {
            reply = "{\"code\":60024,\"msg\":\"not bound to this user\",\"data\":{}}";
        } else {
            code.put("state", Integer.parseInt(query.get("qr_state")));
            reply = "{\"code\":0,\"msg\":\"\",\"data\":{}}";
        }
        return reply;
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

    /** the partner organisations of link spaces ({id, name, orgInfoId, spaceId, parentId}) and their users */
    final Map<String, JSONObject> extOrgs = new LinkedHashMap<>();
    final Map<String, JSONArray> extOrgUsers = new LinkedHashMap<>();

    /** A partner organisation of a link space, under parentId ("" for none). */
    public synchronized void addExtOrg(String id, String name, String spaceId, String parentId) throws Exception {
        extOrgs.put(id, new JSONObject().put("id", id).put("name", name).put("orgInfoId", "i" + id)
                .put("spaceId", spaceId).put("parentId", parentId));
        extOrgUsers.put(id, new JSONArray());
    }

    /** A user of a partner organisation. */
    public synchronized void addExtOrgUser(String orgId, String wbUserId, String name) throws Exception {
        extOrgUsers.get(orgId).put(new JSONObject().put("wbUserId", wbUserId).put("name", name)
                .put("department", extOrgs.get(orgId).getString("name")));
    }

    /** A partner organisation's users and, as JSON text, its sub-organisations. */
    JSONObject extOrgPage(String orgId) throws Exception {
        if (!extOrgs.containsKey(orgId)) {
            throw new ServerError(404, "no organisation " + orgId);
        }
        JSONArray children = new JSONArray();
        for (JSONObject org : extOrgs.values()) {
            if (org.getString("parentId").equals(orgId)) {
                children.put(org);
            }
        }
        return new JSONObject().put("userInfo", extOrgUsers.get(orgId)).put("orgInfo", children.toString());
    }

    /** The link spaces whose name holds the key, as the space list reads them. */
    synchronized JSONArray linkSpaces(String key) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject space : spaces) {
            if (space.getString("name").contains(key)) {
                out.put(new JSONObject().put("id", space.get("id")).put("spaceName", space.get("name"))
                        .put("userType", String.valueOf(space.get("userType"))).put("eid", ""));
            }
        }
        return out;
    }

    /** One page of the users of a link space's partner organisations (of partnerId alone when sent). */
    synchronized JSONObject spaceUsers(JSONObject in) throws Exception {
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject org : extOrgs.values()) {
            String partner = in.optString("partnerId");
            if (org.getString("spaceId").equals(in.optString("spaceId")) && (partner.isEmpty() || partner.equals(org.getString("id")))) {
                JSONArray list = extOrgUsers.get(org.getString("id"));
                for (int i = 0; i < list.length(); i++) {
                    users.add(new JSONObject(list.getJSONObject(i).toString()).put("id", list.getJSONObject(i).getString("wbUserId")));
                }
            }
        }
        return page(users, in);
    }

    /** each user's last poll (the clock then) */
    final Map<String, Long> polledAt = new LinkedHashMap<>();

    /** The user's poll: whether an inner group changed since the user's last poll ("flag"). */
    JSONObject unreadSincePoll(String userId) throws Exception {
        String since = polledAt.containsKey(userId) ? updateTime(polledAt.get(userId)) : "";
        boolean changed = false;
        for (JSONObject group : groups.values()) {
            changed |= !group.getString("groupId").endsWith("_ext") && group.optString("updateTime").compareTo(since) > 0;
        }
        polledAt.put(userId, clock);
        return new JSONObject().put(userId, new JSONObject().put("flag", changed));
    }

    /** the enterprises (eid) that hide their organisation from their members */
    final java.util.Set<String> hiddenOrgEids = new java.util.HashSet<>();

    /** The persons of the departments with the ids asked for, each with its department. */
    JSONArray personInfos(JSONArray ids) throws Exception {
        JSONArray found = new JSONArray();
        for (Map.Entry<String, JSONArray> org : orgPersons.entrySet()) {
            for (int i = 0; i < org.getValue().length(); i++) {
                JSONObject person = org.getValue().getJSONObject(i);
                for (int j = 0; j < ids.length(); j++) {
                    if (ids.getString(j).equals(person.getString("personId"))) {
                        found.put(new JSONObject().put("id", person.getString("personId")).put("wbUserId", person.getString("personId")).put("name", person.getString("name"))
                                .put("jobTitle", person.getString("job")).put("orgId", org.getKey())
                                .put("department", orgs.get(org.getKey()).getString("name"))
                                .put("orgUserType", person.getInt("orgUserType")).put("status", person.getInt("status"))
                                // the short number that the person saved
                                .put("shortPhone", contactsRoutes.profiles.getOrDefault(person.getString("personId"), new JSONObject()).optString("shortPhone"))
                                .put("orgInfo", new JSONArray().put(new JSONObject().put("orgId", org.getKey())
                                        .put("orgName", orgs.get(org.getKey()).getString("name")).put("jobTitle", person.getString("job"))
                                        .put("isPartJob", 0).put("isOrgHeader", person.getInt("orgUserType")))));
                    }
                }
            }
        }
        return found;
    }

    /** the partners recommended to each user, by the user's id, then by the partner's userId: status 1 waits for the user, 6 is accepted */
    final Map<String, Map<String, JSONObject>> partners = new LinkedHashMap<>();

    /** The partners recommended to the user, by userId. */
    Map<String, JSONObject> partnersOf(String user) {
        return partners.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    /** Someone who asked to become the user's (toUserId's) external partner and waits for the user to accept. */
    public synchronized void addPartnerRequest(String toUserId, String userId, String name, String phone) throws Exception {
        partnersOf(toUserId).put(userId, new JSONObject().put("id", "r" + (++clock)).put("userId", userId).put("name", name)
                .put("phone", phone).put("status", 1));
    }

    /** A partner's status as recommended to the user (6 once accepted). */
    public synchronized int partnerStatus(String toUserId, String userId) throws Exception {
        return partnersOf(toUserId).get(userId).getInt("status");
    }

    /** the contacts who use the app, as rows of the app's contact cache (with the name's sort letter, "#" sorting last), each with its change time */
    final Map<String, JSONObject> contacts = new LinkedHashMap<>();
    final Map<String, Long> contactChangedAt = new LinkedHashMap<>();

    /** A contact who uses the app, found by phone; changed now. */
    public synchronized void putContact(String phone, String personId, String name) throws Exception {
        String letter = name.substring(0, 1).toUpperCase().matches("[A-Z]") ? name.substring(0, 1).toUpperCase() : "#";
        contacts.put(phone, new JSONObject().put("defaultPhone", phone).put("personId", personId).put("name", name)
                .put("contactName", name).put("ctFlag", 1).put("contactUserStatus", "ACTIVE").put("contactNamePY", name.toLowerCase())
                .put("sortLetter", letter).put("sortLetterSort", "#".equals(letter) ? "Z#" : letter));
        contactChangedAt.put(phone, ++clock);
    }

    /** The contacts changed after updateTime (all for none), and the time of the newest change. */
    JSONObject changedContacts(String updateTime) throws Exception {
        long since = updateTime.isEmpty() ? -1 : Long.parseLong(updateTime);
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONObject> contact : contacts.entrySet()) {
            if (contactChangedAt.get(contact.getKey()) > since) {
                list.put(contact.getValue());
            }
        }
        return new JSONObject().put("updateTime", String.valueOf(clock)).put("list", list);
    }

    /** the roles of the apps ({id, rolename, appId, roleTypeName, groupId, groupName}) */
    final List<JSONObject> roles = new ArrayList<>();

    /** A role of an app, in a role group under a role type. */
    public synchronized void addRole(String appId, String roleTypeName, String groupId, String groupName,
                                     String roleId, String roleName) throws Exception {
        roles.add(new JSONObject().put("id", roleId).put("rolename", roleName).put("appId", appId)
                .put("roleTypeName", roleTypeName).put("groupId", groupId).put("groupName", groupName));
    }

    /**
     * The roles of the apps sent ("SYS" when none), by app and role type: without a keyword their
     * groups with the number of roles in each, with one the roles whose name holds it.
     */
    JSONArray roleTags(JSONObject in, String keyWord) throws Exception {
        List<String> appIds = Arrays.asList(in.optString("appIds", "SYS").split(","));
        Map<String, JSONObject> types = new LinkedHashMap<>();
        Map<String, JSONObject> groupTags = new LinkedHashMap<>();
        for (JSONObject role : roles) {
            if (!appIds.contains(role.getString("appId"))
                    || (keyWord != null && !role.getString("rolename").contains(keyWord))) {
                continue;
            }
            String typeKey = role.getString("appId") + "/" + role.getString("roleTypeName");
            JSONObject type = types.get(typeKey);
            if (type == null) {
                type = new JSONObject().put("appId", role.getString("appId"))
                        .put("roleTypeName", role.getString("roleTypeName")).put("roleTags", new JSONArray());
                types.put(typeKey, type);
            }
            if (keyWord != null) {
                type.getJSONArray("roleTags").put(new JSONObject(role.toString()).put("parentId", role.getString("groupId")));
                continue;
            }
            JSONObject tag = groupTags.get(role.getString("groupId"));
            if (tag == null) {
                tag = new JSONObject().put("groupId", role.getString("groupId"))
                        .put("roleName", role.getString("groupName")).put("roleTagCount", 0);
                groupTags.put(role.getString("groupId"), tag);
                type.getJSONArray("roleTags").put(tag);
            }
            tag.put("roleTagCount", tag.getInt("roleTagCount") + 1);
        }
        return new JSONArray(types.values());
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

    /** One page (from 1) of the department persons whose name holds the word, and whether more follow. */
    JSONObject searchPersons(String word, int page, int count) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONArray persons : orgPersons.values()) {
            for (int i = 0; i < persons.length(); i++) {
                JSONObject person = persons.getJSONObject(i);
                if (!word.isEmpty() && person.getString("name").contains(word)) {
                    found.add(new JSONObject().put("id", person.getString("personId"))
                            .put("wbUserId", person.getString("personId")).put("name", person.getString("name"))
                            .put("status", person.getInt("status")));
                }
            }
        }
        int from = Math.min(found.size(), (page - 1) * count);
        int to = Math.min(found.size(), from + count);
        return new JSONObject().put("list", new JSONArray(found.subList(from, to))).put("hasMore", to < found.size());
    }

    /** A person in a department; a leader has orgUserType 1. */
    public synchronized void addOrgPerson(String orgId, String personId, String name, String job, boolean leader) throws Exception {
        orgPersons.get(orgId).put(new JSONObject().put("personId", personId).put("name", name).put("job", job)
                .put("orgUserType", leader ? 1 : 0).put("status", 1));
    }

    /** A department (the top one for an empty id): its sub-departments, persons and the path above it. */
    JSONObject orgAndPersons(String orgId) throws Exception {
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
    /** The phone bound to an account: password recovery sends its SMS code there. */
    public synchronized void bindPhone(String userName, String phone) throws Exception {
        accounts.get(userName).put("phone", phone);
    }

    /** The lab features the user switched, by name */
    final Map<String, Boolean> features = new LinkedHashMap<>();

    public synchronized Boolean feature(String name) {
        return features.get(name);
    }

    /** A file kept by the document service, as an upload keeps it; its id is returned. */
    public synchronized String addFile(byte[] content) {
        String fileId = "f" + (files.size() + 1);
        files.put(fileId, content);
        return fileId;
    }

    /** Who may use each app, as last set by its dredging (openType, orgIds, personIds, roleIds), by appId */
    final Map<String, JSONObject> openAuths = new LinkedHashMap<>();

    public synchronized JSONObject openAuth(String appId) {
        return openAuths.get(appId);
    }

    /** Light-app tickets issued with a page's URL: the app id and the page (without the fragment) each was issued for */
    final Map<String, JSONObject> lightAppTickets = new LinkedHashMap<>();

    /**
     * A light app's page: the page the app asks for (urlParam), or, where it sends none (a mini app's getTicket), the
     * app's own address (the app centre's web address, or a published mini app's miniapp:// address); with a ticket
     * issued for that app and page.
     */
    JSONObject lightAppPage(JSONObject in) throws Exception {
        String appId = in.optString("appId");
        String page = in.optString("urlParam");
        if (page.isEmpty()) {
            JSONObject app = lightAppRoutes.apps.get(appId);
            page = app != null ? app.getString("webURL") : miniAppPublished(appId) ? "miniapp://" + appId : "";
        } else if (!page.startsWith("http")) {
            page = "";
        }
        if (appId.isEmpty() || page.isEmpty()) {
            throw new ServerError(404, "no page for app " + appId);
        }
        String fragment = page.contains("#") ? page.substring(page.indexOf('#')) : "";
        page = page.substring(0, page.length() - fragment.length());
        String ticket = "lt" + (++clock) + Integer.toHexString(appId.hashCode() ^ page.hashCode());
        page += (page.contains("?") ? "&" : "?") + "ticket=" + ticket;
        lightAppTickets.put(ticket, new JSONObject().put("appId", appId).put("url", page));
        return new JSONObject().put("url", page + fragment).put("titleBgColor", "").put("titlePbColor", "");
    }

    /** The app a light-app ticket was issued for, or null. */
    public synchronized String ticketApp(String ticket) {
        JSONObject issued = lightAppTickets.get(ticket);
        return issued == null ? null : issued.optString("appId");
    }

    /** The ticket in the page's URL, when it was issued for that app and that page. */
    JSONObject checkTicket(JSONObject in) throws Exception {
        String url = in.optString("url");
        String ticket = "";
        for (String pair : (url.contains("?") ? url.substring(url.indexOf('?') + 1) : "").split("&")) {
            if (pair.startsWith("ticket=")) {
                ticket = URLDecoder.decode(pair.substring(7), "UTF-8");
            }
        }
        JSONObject issued = lightAppTickets.get(ticket);
        if (issued == null || !issued.getString("appId").equals(in.optString("appid")) || !issued.getString("url").equals(url)) {
            throw new ServerError(401, "no ticket issued for this app and page");
        }
        return new JSONObject().put("ticket", ticket);
    }

    /** SMS codes sent to phones for binding, by phone; and the phone bound to each openId */
    final Map<String, String> phoneCodes = new LinkedHashMap<>();
    final Map<String, String> boundPhones = new LinkedHashMap<>();

    /** The last binding SMS code sent to a phone (what its owner reads), or null. */
    public synchronized String bindCode(String phone) {
        return phoneCodes.get(phone);
    }

    /** The phone bound to a user by the binding service, or null. */
    public synchronized String boundPhone(String openId) {
        return boundPhones.get(openId);
    }

    /** Binds the phone to openId when checkCode is the SMS code sent to it, DES-encrypted under the phone. */
    JSONObject bindPhoneByCode(JSONObject in) throws Exception {
        String phone = in.getString("phone");
        byte[] key = Arrays.copyOf(phone.getBytes(StandardCharsets.UTF_8), 8);
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "DES"),
                new javax.crypto.spec.IvParameterSpec(key));
        String code = new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(in.getString("checkCode"))),
                StandardCharsets.UTF_8);
        if (!code.equals(phoneCodes.get(phone))) {
            throw new ServerError(20511, "wrong verification code");
        }
        phoneCodes.remove(phone);
        boundPhones.put(in.getString("openId"), phone);
        return new JSONObject();
    }

    /** A phone number as the service shows it: "138****5678"; a masked number stays as it is. */
    static String masked(String phone) {
        return phone.length() < 8 ? "" : phone.substring(0, 3) + "*".repeat(phone.length() - 7) + phone.substring(phone.length() - 4);
    }

    /** The last SMS code sent for an account (what its owner reads on the phone), or null. */
    public synchronized String smsCode(String userName) {
        return accounts.get(userName).optString("smsCode", null);
    }

    /** An account's password as the app last sent it (encrypted). */
    public synchronized String passwordOf(String userName) {
        return accounts.get(userName).optString("password", null);
    }

    /**
     * The single sign-on service (password recovery by job number): its own reply shape,
     * {status, message, responseHead, responseBody {code, success, message, data {phone, jobNo}}}.
     */
    synchronized void sso(HttpExchange exchange, String path) throws IOException {
        JSONObject body = new JSONObject();
        try {
            JSONObject in = read(exchange);
            JSONObject handed = accountRoutes.sso(path, in);
            String jobNo = in.has("jobNo") ? in.optString("jobNo") : in.optString("jobno");
            JSONObject account = accounts.get(jobNo);
            String error = null;
            JSONObject data = handed != null ? handed : new JSONObject().put("jobNo", jobNo);
            if (handed != null) {
                // answered by the account part's sso routes
            } else if (account == null) {
                error = "no such job number";
            } else if (path.endsWith("/login/sessionkey/refresh")) {
                // the signed-in job number's session key is renewed; nothing else is asked
            } else if (path.endsWith("/queryMobile")) {
                data.put("phone", masked(account.optString("phone")));
            } else if (path.endsWith("/send/jobno")) {
                // a code asked by job number alone goes to the phone bound to it
                if (in.has("phone") ? !account.optString("phone").equals(in.optString("phone")) : account.optString("phone").isEmpty()) {
                    error = "the phone number is not the bound one";
                } else {
                    account.put("smsCode", String.format("%04d", (++clock * 7919 + jobNo.hashCode() & 0x7fffffff) % 10_000));
                }
            } else if (path.endsWith("/jobno/valid")) {
                if (!in.optString("code").equals(account.optString("smsCode", null))) {
                    error = "wrong verification code";
                }
            } else if (path.endsWith("/psw/forget")) {
                if (!in.optString("code").equals(account.optString("smsCode", null))
                        || !masked(account.optString("phone")).equals(masked(in.optString("phone")))) {
                    error = "wrong verification code";
                } else {
                    account.put("password", in.getString("password")).remove("smsCode");
                }
            } else {
                error = "no such endpoint: " + path;
            }
            body.put("code", error == null ? "0" : "1").put("success", error == null)
                    .put("message", error == null ? "" : error).put("data", data);
        } catch (Exception e) {
            body = new JSONObject();
            try {
                body.put("code", "1").put("success", false).put("message", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
                // a JSONObject takes strings and booleans
            }
        }
        String reply;
        try {
            reply = new JSONObject().put("status", "0").put("message", "").put("responseBody", body)
                    .put("responseHead", new JSONObject().put("appVersion", "").put("configVersion", "").put("validateTime", 0))
                    .toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public synchronized void addAccount(String userName, String password, String name, String eid) throws Exception {
        accounts.put(userName, new JSONObject().put("password", password).put("name", name).put("eid", eid)
                .put("openId", "u" + (accounts.size() + 1)));
    }

    /** Password login: unknown name 100004, wrong password 1004; else a new token and OAuth token pair for the person. */
    Object login(JSONObject in) throws Exception {
        JSONObject account = accounts.get(in.optString("userName"));
        if (account == null) {
            throw new ServerError(100004, "user does not exist");
        }
        if (!account.getString("password").equals(in.optString("password"))) {
            throw new ServerError(1004, "wrong password");
        }
        String openId = account.getString("openId");
        long serial = ++clock;
        issued.put("k-" + openId + "-" + serial, openId);
        return new JSONObject().put("openId", openId).put("oId", openId).put("id", openId)
                .put("userName", in.optString("userName")).put("name", account.getString("name"))
                .put("eid", account.getString("eid")).put("token", "t-" + openId + "-" + serial)
                .put("oauth_token", "k-" + openId + "-" + serial).put("oauth_token_secret", "s-" + openId + "-" + serial)
                .put("bindPhone", in.optString("userName")).put("jobNo", in.optString("userName"));
    }

    /** The OAuth token that the last request to the path (its end) was signed with; null if none came. */
    public synchronized String tokenOf(String path) {
        String token = null;
        for (Map.Entry<String, String> request : signedWith.entrySet()) {
            token = request.getKey().endsWith(path) ? request.getValue() : token;
        }
        return token;
    }

    /** picture captchas by id: the text the picture shows; devices seen; code tokens and login SMS codes by phone */
    final Map<String, String> captchas = new LinkedHashMap<>();
    final List<String> devices = new ArrayList<>();
    final Map<String, String> codeTokens = new LinkedHashMap<>();
    final Map<String, String> loginCodes = new LinkedHashMap<>();
    String codeKey = "";
    String codeKeyTime = "";

    /** The text that the newest picture captcha shows (what the user reads off it), or null. */
    public synchronized String captchaText() {
        String text = null;
        for (String value : captchas.values()) {
            text = value;
        }
        return text;
    }

    /** The last login SMS code sent to a phone, or null. */
    public synchronized String loginCode(String phone) {
        return loginCodes.get(phone);
    }

    /** A send token for the phone, on a device seen before; the signing key only when the app's is out of date. */
    JSONObject codeToken(JSONObject in) throws Exception {
        boolean known = false;
        for (String device : devices) {
            known |= md5(device.getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(in.optString("uuidKey"));
        }
        if (!known) {
            throw new ServerError(2001, "unknown device");
        }
        if (codeKey.isEmpty()) {
            codeKey = "k" + (++clock);
            codeKeyTime = String.valueOf(clock);
        }
        String token = "tk" + (++clock);
        codeTokens.put(in.getString("phone"), token);
        JSONObject keyInfo = new JSONObject().put("keyUpdateTime", codeKeyTime);
        if (!codeKeyTime.equals(in.optString("keyUpdateTime"))) {
            keyInfo.put("key", codeKey);
        }
        return new JSONObject().put("token", token).put("keyInfo", keyInfo);
    }

    /** Sends a login SMS code when the captcha's text and the signed token match; 100 for a wrong captcha. */
    JSONObject sendLoginCode(JSONObject in) throws Exception {
        String phone = in.getString("phone");
        if (!in.optString("code").equals(captchas.remove(in.optString("codeId")))) {
            throw new ServerError(100, "wrong picture code");
        }
        String token = codeTokens.remove(phone);
        if (token == null || !md5((token + codeKey).getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(in.optString("token"))) {
            throw new ServerError(2002, "bad token");
        }
        loginCodes.put(phone, String.format("%06d", (++clock * 7919 + phone.hashCode() & 0x7fffffff) % 1_000_000));
        return new JSONObject().put("flag", "f" + clock);
    }

    /** Login by the SMS code sent to the account's name (sent DES-encrypted under the name), once. */
    Object loginByCode(JSONObject in) throws Exception {
        String userName = in.optString("userName");
        JSONObject account = accounts.get(userName);
        if (account == null) {
            throw new ServerError(100004, "user does not exist");
        }
        byte[] key = Arrays.copyOf(userName.getBytes(StandardCharsets.UTF_8), 8);
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "DES"),
                new javax.crypto.spec.IvParameterSpec(key));
        String code = new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(in.optString("verifyCode"))),
                StandardCharsets.UTF_8);
        if (!code.equals(loginCodes.get(userName))) {
            throw new ServerError(1004, "wrong verification code");
        }
        loginCodes.remove(userName);
        return login(new JSONObject().put("userName", userName).put("password", account.getString("password")));
    }

    /** A failed reply with the server's error code. */
    static class ServerError extends Exception {
        final int code;

        ServerError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    JSONObject existingGroup(String groupId) {
        JSONObject group = groups.get(groupId);
        if (group == null) {
            throw new IllegalArgumentException("no group " + groupId);
        }
        return group;
    }

    static void addUsers(JSONObject group, JSONArray userIds) throws Exception {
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
    final Map<String, JSONObject> releases = new LinkedHashMap<>();

    /** Publishes a package on a channel ("dev", "beta", "release"); force makes users take it. */
    public synchronized void publishRelease(String channel, int versionCode, String version, String description,
                                            boolean force) throws Exception {
        releases.put(channel, new JSONObject().put("channel", channel).put("versionCode", String.valueOf(versionCode))
                .put("version", version).put("description", description).put("force", force)
                .put("downloadUrl", url() + "/apk/" + channel + "/" + versionCode + ".apk")
                .put("checksum", md5(apkBytes("/apk/" + channel + "/" + versionCode + ".apk"))));
    }

    /** A published package's bytes: its path, 64 KB long. */
    static byte[] apkBytes(String path) {
        byte[] name = path.substring(path.indexOf("/apk/")).getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[64 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = name[i % name.length];
        }
        return bytes;
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** A package download: the bytes of a published release, 404 for any other. */
    void apk(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.substring(path.indexOf("/apk/") + 5).split("/");
        JSONObject release = releases.get(parts[0]);
        if (parts.length != 2 || release == null || !parts[1].equals(release.optString("versionCode") + ".apk")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = apkBytes(path);
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** An update check: the channel's release when it is newer than the sender's version code. */
    JSONObject update(JSONObject in) throws Exception {
        JSONObject release = releases.get(in.optString("channel"));
        if (release == null || release.getInt("versionCode") <= in.optInt("versionCode", 0)) {
            return new JSONObject().put("hasNew", false);
        }
        return new JSONObject(release.toString()).put("hasNew", true).put("packageName", in.optString("packageName"));
    }

    /** The log archives the app uploaded, oldest first. */
    final List<byte[]> uploadedLogs = new ArrayList<>();

    public synchronized List<byte[]> uploadedLogs() {
        return new ArrayList<>(uploadedLogs);
    }

    /**
     * A log upload (multipart form): keeps each file sent and answers with the form's fields and
     * each file's name and size.
     */
    JSONObject receiveLog(HttpExchange exchange) throws Exception {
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
                String fileId = "f" + (this.files.size() + 1);
                this.files.put(fileId, content);
                files.put(new JSONObject().put("name", headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"))
                        .put("size", content.length).put("fileId", fileId));
            } else {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return fields.put("files", files);
    }

    static int indexOf(byte[] data, byte[] part, int from) {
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
    static JSONObject read(HttpExchange exchange) throws Exception {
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

    static JSONObject envelope(boolean success, int errorCode, String error, Object data) {
        try {
            return new JSONObject().put("success", success).put("errorCode", errorCode).put("error", error)
                    .put("data", data == null ? JSONObject.NULL : data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** mini app packages by "appId_pid", the newest of each app last */
    final Map<String, byte[]> miniApps = new LinkedHashMap<>();

    /** Publishes a mini app package; its pid is returned. */
    public synchronized String addMiniApp(String appId, byte[] zip) {
        String pid = String.valueOf(++clock);
        miniApps.put(appId + "_" + pid, zip);
        return pid;
    }

    /** Whether a package of the mini app has been published. */
    boolean miniAppPublished(String appId) {
        for (String key : miniApps.keySet()) {
            if (key.startsWith(appId + "_")) {
                return true;
            }
        }
        return false;
    }

    /** The newest package of the app asked for: its pid, where to fetch it and its SHA-1 (hex). */
    JSONObject miniAppCheck(JSONObject in) throws Exception {
        String appId = in.optString("appId");
        String name = null;
        for (String key : miniApps.keySet()) {
            if (key.startsWith(appId + "_")) {
                name = key;
            }
        }
        if (name == null) {
            throw new ServerError(404, "no mini app " + appId);
        }
        StringBuilder auth = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(miniApps.get(name))) {
            auth.append(String.format("%02x", b));
        }
        return new JSONObject().put("pid", name.substring(appId.length() + 1)).put("auth", auth.toString())
                .put("url", url() + "/pkds/mapp/package/" + name);
    }

    void miniAppPackage(HttpExchange exchange, String path) throws IOException {
        byte[] body = miniApps.get(path.substring(path.indexOf("/pkds/mapp/package/") + 19));
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
