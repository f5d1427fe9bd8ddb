// Part of the stand-in for the app's own server (see StubServer): the routes of meetings, voice meetings and live.
package com.melvenix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The replacement server's routes of meetings, voice meetings and live: each answer is computed from what is sent and what the server holds. */
public final class MeetingRoutes implements StubServer.Routes {
    private final StubServer server;
    /**
     * Voice meetings of the old mode by channel id: title, invitees (userIds), creatorId, callStatus (1 on, 0 ended),
     * createTime, duration, fromType, groupId, who is in the room (joined), who was reminded (msgReminds, phoneReminds)
     * and the file shared in it (share: shareFileId, shareUserId, pageList, currentPageIndex, updateTime).
     */
    final Map<String, JSONObject> channels = new LinkedHashMap<>();
    /** files made ready for sharing in a voice meeting, by channel id and file id: their pages */
    private final Map<String, JSONArray> converted = new LinkedHashMap<>();
    /** how many groups a meeting room may be related to */
    private static final int RELATED_GROUPS = 20;

    MeetingRoutes(StubServer server) {
        this.server = server;
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        if (path.endsWith("/openapi/client/v1/meeting/api/mobile/v2/checkAllowance.json")) {
            // no meeting balance is held here: every meeting may start, with nothing to tell
            return new JSONObject().put("popup", false).put("allowStart", true).put("admin", false);
        }
        if (path.endsWith("/openapi/client/v1/meeting/api/mobile/v2/start.json")) {
            return startVoice(in);
        }
        if (path.endsWith("/openapi/client/v1/meeting/api/mobile/v2/join.json")) {
            JSONObject channel = liveChannel(in);
            addOnce(channel.getJSONArray("joined"), server.caller);
            return voiceGroup(channel);
        }
        if (path.endsWith("/openapi/client/v1/meeting/api/mobile/v2/channelInfo.json")) {
            return voiceGroup(channel(in));
        }
        if (path.endsWith("/openapi/client/v1/meeting/api/mobile/v2/invite.json")) {
            JSONObject channel = liveChannel(in);
            JSONArray userIds = in.optJSONArray("userIds");
            if (userIds == null || userIds.length() == 0) {
                throw new StubServer.ServerError(400, "no one to invite");
            }
            for (int i = 0; i < userIds.length(); i++) {
                addOnce(channel.getJSONArray("userIds"), userIds.getString(i));
            }
            return new JSONObject().put("userIds", channel.getJSONArray("userIds"));
        }
        if (path.endsWith("/openapi/client/v1/meeting/api/mobile/v2/invitees.json")) {
            return new JSONObject().put("userIds", channel(in).getJSONArray("userIds"));
        }
        if (path.endsWith("/openapi/client/v1/meeting/api/mobile/v2/hearbeat.json")) {
            JSONObject channel = channel(in);
            if (in.has("uid")) {
                channel.getJSONObject("uids").put(server.caller, in.getInt("uid"));
            }
            return new JSONObject().put("end", channel.getInt("callStatus") == 0);
        }
        if (path.endsWith("/openapi/client/v1/meeting/api/mobile/v2/quit.json")) {
            JSONObject channel = channel(in);
            remove(channel.getJSONArray("joined"), server.caller);
            return new JSONObject().put("userCnt", channel.getJSONArray("joined").length());
        }
        if (path.endsWith("/openapi/client/v1/meeting/api/mobile/v2/end.json")) {
            JSONObject channel = channel(in);
            if (!server.caller.equals(channel.getString("creatorId"))) {
                throw new StubServer.ServerError(403, "only the creator ends the meeting");
            }
            if (channel.getInt("callStatus") == 1) {
                channel.put("callStatus", 0).put("joined", new JSONArray())
                        .put("duration", System.currentTimeMillis() - channel.getLong("createTime"));
            }
            return new JSONObject();
        }
        if (path.endsWith("/openapi/client/v1/meeting/api/mobile/v2/channelList.json")) {
            // the meetings going on that the caller created or is invited to
            JSONArray list = new JSONArray();
            for (JSONObject channel : channels.values()) {
                if (channel.getInt("callStatus") == 1 && (server.caller.equals(channel.getString("creatorId"))
                        || contains(channel.getJSONArray("userIds"), server.caller))) {
                    list.put(voiceGroup(channel));
                }
            }
            return list;
        }
        if (path.endsWith("/openapi/client/v1/meeting/api/mobile/remind.json") || path.endsWith("/openapi/client/v1/meeting/api/mobile/phone/remind.json")) {
            // the creator reminds each invitee not in the room yet
            JSONObject channel = liveChannel(in);
            JSONArray reminded = channel.getJSONArray(path.endsWith("/phone/remind.json") ? "phoneReminds" : "msgReminds");
            JSONArray invitees = channel.getJSONArray("userIds");
            for (int i = 0; i < invitees.length(); i++) {
                if (!contains(channel.getJSONArray("joined"), invitees.getString(i))) {
                    addOnce(reminded, invitees.getString(i));
                }
            }
            return new JSONObject();
        }
        if (path.endsWith("/openapi/client/v1/meeting/api/mobile/listReminds.json") || path.endsWith("/openapi/client/v1/meeting/api/mobile/phone/listReminds.json")) {
            return channel(in).getJSONArray(path.endsWith("/phone/listReminds.json") ? "phoneReminds" : "msgReminds");
        }
        Object room = newRoom(path, in);
        if (room == null) {
            room = roomMembers(path, in);
        }
        if (room == null) {
            room = roomSocial(path, in);
        }
        if (room == null) {
            room = roomFiles(path, in);
        }
        if (room == null) {
            room = live(path, in);
        }
        return room != null ? room : shareFile(path, in);
    }

    /** Who is in a new-mode room and who is not: leaving, being muted or removed by the host, the invitees not joined. */
    private Object roomMembers(String path, JSONObject in) throws Exception {
        if (path.endsWith("/gateway/livestream/api/newroom/quit")) {
            // the caller leaves; a host who names a new host (one in the room) hands the meeting on
            JSONObject meeting = server.room(in);
            JSONObject devices = meeting.getJSONObject("devices");
            if (devices.remove(server.caller) == null) {
                throw new StubServer.ServerError(400, "not in the meeting");
            }
            if (in.has("newHostId") && server.caller.equals(meeting.optString("hostUserId"))) {
                if (!devices.has(in.getString("newHostId"))) {
                    throw new StubServer.ServerError(404, "not in the meeting: " + in.getString("newHostId"));
                }
                meeting.put("hostUserId", in.getString("newHostId"));
            }
            return JSONObject.NULL;
        }
        if (path.endsWith("/gateway/livestream/api/newroom/mute")) {
            // the host closes the mike (action 1) or the camera (action 2) of the users sent, or of all others
            JSONObject meeting = hostedRoom(in);
            JSONObject devices = meeting.getJSONObject("devices");
            JSONArray actions = in.optJSONArray("actions");
            for (String userId : targets(meeting, in)) {
                for (int i = 0; actions != null && i < actions.length(); i++) {
                    devices.getJSONObject(userId).put(actions.getInt(i) == 2 ? "cameraStatus" : "mikeStatus", 0);
                }
            }
            return JSONObject.NULL;
        }
        if (path.endsWith("/gateway/livestream/api/newroom/kick")) {
            JSONObject meeting = hostedRoom(in);
            for (String userId : targets(meeting, in)) {
                meeting.getJSONObject("devices").remove(userId);
            }
            return state(meeting);
        }
        if (path.endsWith("/gateway/livestream/api/newroom/unjoinUsers")) {
            // the invitees not in the room, after lastId and at most size
            JSONObject meeting = server.room(in);
            JSONObject devices = meeting.getJSONObject("devices");
            JSONArray ids = meeting.getJSONArray("inviteeUserIds");
            String lastId = in.optString("lastId");
            boolean after = lastId.isEmpty();
            int size = in.optInt("size", Integer.MAX_VALUE);
            JSONArray users = new JSONArray();
            int total = 0;
            for (int i = 0; i < ids.length(); i++) {
                String userId = ids.getString(i);
                if (devices.has(userId)) {
                    continue;
                }
                total++;
                if (!after) {
                    after = userId.equals(lastId);
                } else if (users.length() < size) {
                    users.put(new JSONObject().put("id", userId).put("userId", userId).put("lastJoinTime", i + 1)
                            .put("cameraStatus", 0).put("mikeStatus", 0));
                }
            }
            return new JSONObject().put("total", total).put("list", users);
        }
        return null;
    }

    /** The room's state (StubServer.meetingState) with the caller's mute. */
    private JSONObject state(JSONObject meeting) throws Exception {
        JSONArray muted = meeting.optJSONArray("muted");
        return StubServer.meetingState(meeting).put("muteStatus", muted != null && contains(muted, server.caller));
    }

    /** The room a request names, which must be going on and hosted by the caller. */
    private JSONObject hostedRoom(JSONObject in) throws Exception {
        JSONObject meeting = liveRoom(in);
        if (!server.caller.equals(meeting.optString("hostUserId"))) {
            throw new StubServer.ServerError(403, "only the host does this");
        }
        return meeting;
    }

    /** The room a request names, which must not have ended. */
    private JSONObject liveRoom(JSONObject in) throws Exception {
        JSONObject meeting = server.room(in);
        if (meeting.optInt("status") == 2) {
            throw new StubServer.ServerError(410, "the meeting has ended");
        }
        return meeting;
    }

    /** The users a host's request names (userIds, or with all everyone in the room but the host), each in the room. */
    private List<String> targets(JSONObject meeting, JSONObject in) throws Exception {
        JSONObject devices = meeting.getJSONObject("devices");
        List<String> userIds = new ArrayList<>();
        if (in.optBoolean("all")) {
            for (java.util.Iterator<String> it = devices.keys(); it.hasNext(); ) {
                String userId = it.next();
                if (!userId.equals(meeting.optString("hostUserId"))) {
                    userIds.add(userId);
                }
            }
            return userIds;
        }
        JSONArray sent = in.optJSONArray("userIds");
        if (sent == null || sent.length() == 0) {
            throw new StubServer.ServerError(400, "no one named");
        }
        for (int i = 0; i < sent.length(); i++) {
            if (!devices.has(sent.getString(i))) {
                throw new StubServer.ServerError(404, "not in the meeting: " + sent.getString(i));
            }
            if (sent.getString(i).equals(server.caller)) {
                throw new StubServer.ServerError(400, "the host names someone else");
            }
            userIds.add(sent.getString(i));
        }
        return userIds;
    }

    /** A new-mode room's settings, mutes, likes, related groups, share links and the users a notice names. */
    private Object roomSocial(String path, JSONObject in) throws Exception {
        if (path.endsWith("/gateway/livestream/api/newroom/modifyMeetingSetting")) {
            JSONObject meeting = server.room(in);
            if (!server.caller.equals(meeting.optString("hostUserId"))) {
                throw new StubServer.ServerError(403, "only the host changes the meeting's settings");
            }
            for (String key : new String[]{"privacy", "title", "forward", "displayConnect"}) {
                if (in.has(key)) {
                    meeting.put(key, in.get(key));
                }
            }
            return JSONObject.NULL;
        }
        if (path.endsWith("/gateway/livestream/api/newroom/getMeetingSetting")) {
            JSONObject meeting = server.room(in);
            return new JSONObject().put("privacy", meeting.optInt("privacy", 0)).put("forward", meeting.optInt("forward", 1))
                    .put("displayConnect", meeting.optInt("displayConnect", 1));
        }
        if (path.endsWith("/gateway/livestream/api/newroom/muteUser")) {
            // the host mutes (muteAction 1) or lets speak again (0) the users sent
            JSONObject meeting = server.room(in);
            if (!server.caller.equals(meeting.optString("hostUserId"))) {
                throw new StubServer.ServerError(403, "only the host mutes users");
            }
            JSONArray muted = meeting.has("muted") ? meeting.getJSONArray("muted") : new JSONArray();
            JSONArray sent = in.optJSONArray("userIds");
            for (int i = 0; sent != null && i < sent.length(); i++) {
                if (in.optInt("muteAction") == 1) {
                    addOnce(muted, sent.getString(i));
                } else {
                    remove(muted, sent.getString(i));
                }
            }
            meeting.put("muted", muted);
            return JSONObject.NULL;
        }
        if (path.endsWith("/gateway/livestream/api/newroom/getMuteUsers")) {
            // the muted users among those in the room, as joinUsers lists them
            JSONObject meeting = server.room(in);
            JSONArray muted = meeting.optJSONArray("muted");
            JSONArray users = server.roomUsers(new JSONObject().put("id", meeting.getString("id")), false).getJSONArray("list");
            JSONArray list = new JSONArray();
            for (int i = 0; muted != null && i < users.length(); i++) {
                if (contains(muted, users.getJSONObject(i).getString("userId"))) {
                    list.put(users.getJSONObject(i));
                }
            }
            return new JSONObject().put("total", list.length()).put("list", list);
        }
        if (path.endsWith("/gateway/livestream/api/newroom/sendLike")) {
            // a like kept with the room, answered as its members get it
            JSONObject meeting = server.room(in);
            meeting.put("likes", meeting.optInt("likes") + 1);
            return new JSONObject().put("type", 0).put("msg", "").put("msgId", meeting.getString("id") + "-l" + meeting.getInt("likes"))
                    .put("userId", server.caller).put("event", "sendLike").put("meetingId", meeting.getString("id"));
        }
        if (path.endsWith("/gateway/livestream/api/newroom/leftoverGroup")) {
            JSONObject meeting = server.room(in);
            JSONArray related = meeting.optJSONArray("relatedGroups");
            return new JSONObject().put("count", RELATED_GROUPS - (related == null ? 0 : related.length()));
        }
        if (path.endsWith("/gateway/livestream/api/newroom/relateGroup")) {
            // the ids sent are related while room is left; the answer counts those related now and lists the others
            JSONObject meeting = server.room(in);
            JSONArray related = meeting.has("relatedGroups") ? meeting.getJSONArray("relatedGroups") : new JSONArray();
            meeting.put("relatedGroups", related);
            JSONArray sent = in.optJSONArray("groupIds");
            JSONArray refused = new JSONArray();
            int count = 0;
            for (int i = 0; sent != null && i < sent.length(); i++) {
                if (contains(related, sent.getString(i)) || related.length() >= RELATED_GROUPS) {
                    refused.put(sent.getString(i));
                } else {
                    related.put(sent.getString(i));
                    count++;
                }
            }
            return new JSONObject().put("count", count).put("list", refused);
        }
        if (path.endsWith("/gateway/livestream/api/newroom/share")) {
            return new JSONObject().put("shareUrl", server.url() + "/meeting/join?id=" + server.room(in).getString("id"));
        }
        if (path.endsWith("/gateway/livestream/api/newroom/shareGroup")) {
            JSONObject meeting = server.room(in);
            return new JSONObject().put("title", meeting.optString("title")).put("appName", "meeting")
                    .put("content", meeting.optString("creatorUserId")).put("icon", "")
                    .put("cloudHubUrl", server.url() + "/meeting/join?id=" + meeting.getString("id"));
        }
        if (path.endsWith("/gateway/livestream/api/newroom/targets")) {
            // of the users a notice names (targetId, comma separated), those the room invites and who are not in it
            JSONObject meeting = server.room(in);
            JSONArray userIds = new JSONArray();
            for (String userId : in.optString("targetId").split(",")) {
                if (contains(meeting.getJSONArray("inviteeUserIds"), userId.trim())
                        && !meeting.getJSONObject("devices").has(userId.trim())) {
                    addOnce(userIds, userId.trim());
                }
            }
            return new JSONObject().put("userIds", userIds);
        }
        return null;
    }

    /** The files shared in a new-mode room: added, looked up with their pages, paged, shared, their share ended and removed (bizId is a file's id in the room). */
    private Object roomFiles(String path, JSONObject in) throws Exception {
        if (path.endsWith("/gateway/livestream/api/newroom/uploadShareFile")) {
            JSONObject meeting = server.room(in);
            String fileId = in.optString("fileId");
            if (!server.files.containsKey(fileId)) {
                throw new StubServer.ServerError(404, "no file " + fileId);
            }
            if (!meeting.has("shareFiles")) {
                meeting.put("shareFiles", new JSONArray());
            }
            JSONArray files = meeting.getJSONArray("shareFiles");
            String fileName = in.optString("fileName");
            JSONObject file = new JSONObject().put("id", meeting.getString("id") + "-f" + (files.length() + 1)).put("status", 1)
                    .put("fileId", fileId).put("fileName", fileName).put("userId", server.caller)
                    .put("fileExt", fileName.substring(fileName.lastIndexOf('.') + 1));
            files.put(file);
            return new JSONObject(file.toString()).put("sharedByMe", true);
        }
        if (path.endsWith("/gateway/livestream/api/newroom/getShareFile")) {
            JSONObject file = roomFile(server.room(in), in.optString("bizId"));
            return new JSONObject(file.toString()).put("sharedByMe", file.getString("userId").equals(server.caller))
                    .put("urlList", new JSONArray().put(server.url() + "/docrest/doc/user/downloadfile?fileId=" + file.getString("fileId")));
        }
        if (path.endsWith("/gateway/livestream/api/newroom/flipPage")) {
            // each file is one page here
            JSONObject meeting = server.room(in);
            roomFile(meeting, in.optString("bizId"));
            if (in.optInt("index") != 0) {
                throw new StubServer.ServerError(400, "no such page");
            }
            meeting.put("sharedPage", new JSONObject().put("bizId", in.getString("bizId")).put("index", in.optInt("index")));
            JSONObject sharing = meeting.optJSONObject("sharing");
            if (sharing != null && sharing.getString("bizId").equals(in.getString("bizId"))) {
                sharing.put("index", in.optInt("index"));
            }
            return JSONObject.NULL;
        }
        if (path.endsWith("/gateway/livestream/api/newroom/shareFile")) {
            server.shareFile(in);
            return JSONObject.NULL;
        }
        if (path.endsWith("/gateway/livestream/api/newroom/quitShareFile") || path.endsWith("/gateway/livestream/api/newroom/quitShareScreen")) {
            // the sharer or the host ends the share going on
            JSONObject meeting = server.room(in);
            String key = path.endsWith("/quitShareFile") ? "sharing" : "screenSharing";
            JSONObject shared = meeting.optJSONObject(key);
            if (shared == null) {
                throw new StubServer.ServerError(404, "nothing is shared");
            }
            if (!server.caller.equals(shared.getString("userId")) && !server.caller.equals(meeting.optString("hostUserId"))) {
                throw new StubServer.ServerError(403, "only the sharer or the host ends the share");
            }
            meeting.remove(key);
            return state(meeting);
        }
        if (path.endsWith("/gateway/livestream/api/newroom/removeShareFile")) {
            // its uploader or the host takes a file from the room, ending its share
            JSONObject meeting = server.room(in);
            JSONObject file = roomFile(meeting, in.optString("bizId"));
            if (!server.caller.equals(file.getString("userId")) && !server.caller.equals(meeting.optString("hostUserId"))) {
                throw new StubServer.ServerError(403, "only its uploader or the host removes a file");
            }
            JSONArray files = meeting.getJSONArray("shareFiles");
            for (int i = files.length() - 1; i >= 0; i--) {
                if (files.getJSONObject(i) == file) {
                    files.remove(i);
                }
            }
            JSONObject shared = meeting.optJSONObject("sharing");
            if (shared != null && shared.getString("bizId").equals(file.getString("id"))) {
                meeting.remove("sharing");
            }
            return JSONObject.NULL;
        }
        return null;
    }

    /** Lives (StubServer's room/establish makes them, by yzjRoomId) and the reservations they start from. */
    private Object live(String path, JSONObject in) throws Exception {
        if (path.endsWith("/openapi/client/v1/livestream/api/reservation/signup")) {
            addOnce(openReservation(in).getJSONArray("signups"), server.caller);
            return new JSONObject();
        }
        if (path.endsWith("/openapi/client/v1/livestream/api/reservation/cancel")) {
            JSONObject reservation = openReservation(in);
            if (!server.caller.equals(reservation.optString("creatorUid"))) {
                throw new StubServer.ServerError(403, "only its creator cancels a reservation");
            }
            reservation.put("status", 1);
            return reservation;
        }
        if (path.endsWith("/openapi/client/v1/livestream/api/reservation/startLive")) {
            // the creator starts the reserved live: its room, those signed up invited
            JSONObject reservation = openReservation(in);
            if (!server.caller.equals(reservation.optString("creatorUid"))) {
                throw new StubServer.ServerError(403, "only its creator starts a reserved live");
            }
            String id = "l" + (server.meetings.size() + 1);
            JSONObject live = new JSONObject().put("yzjRoomId", id).put("providerRoomId", String.valueOf(server.meetings.size() + 1))
                    .put("creatorUid", server.caller).put("providerUsrId", server.caller).put("providerUsrToken", "sig-" + server.caller)
                    .put("invitationId", "i-" + id).put("status", 1).put("userCnt", 1).put("title", reservation.optString("title"))
                    .put("liveMasterUid", server.caller).put("providerSDKAttrs", new JSONObject().put("sdkAppId", 1))
                    .put("fromType", in.optInt("fromType")).put("createTime", System.currentTimeMillis())
                    .put("inviteeIds", new JSONArray(reservation.getJSONArray("signups").toString()));
            server.meetings.put(id, live);
            reservation.put("status", 2).put("yzjRoomId", id);
            return live;
        }
        if (path.endsWith("/openapi/client/v1/livestream/api/room/stat")) {
            JSONObject live = live(in);
            return new JSONObject().put("title", live.optString("title")).put("creatorUid", live.optString("creatorUid"))
                    .put("createTime", live.optLong("createTime")).put("destroyTime", live.optLong("destroyTime"))
                    .put("totalNumber", live.optInt("userCnt")).put("totalParticipantCnt", live.optInt("userCnt"));
        }
        if (path.endsWith("/openapi/client/v1/livestream/api/room/invite")) {
            JSONObject live = live(in);
            JSONArray sent = in.optJSONArray("inviteeIds");
            if (sent == null || sent.length() == 0) {
                throw new StubServer.ServerError(400, "no one to invite");
            }
            for (int i = 0; i < sent.length(); i++) {
                addOnce(invitees(live), sent.getString(i));
            }
            return JSONObject.NULL;
        }
        if (path.endsWith("/openapi/client/v1/livestream/api/room/pushinvite")) {
            // the live's invitees are told of it (again)
            JSONObject live = null;
            for (JSONObject room : server.meetings.values()) {
                if (in.optString("invitationId").equals(room.optString("invitationId"))) {
                    live = room;
                }
            }
            if (live == null) {
                throw new StubServer.ServerError(404, "no invitation " + in.optString("invitationId"));
            }
            live.put("pushed", new JSONArray(invitees(live).toString()));
            return JSONObject.NULL;
        }
        if (path.endsWith("/openapi/client/v1/livestream/api/room/attrs/update")) {
            JSONObject live = live(in);
            for (String key : new String[]{"liveMasterUid", "liveMasterSrcType", "title"}) {
                if (in.has(key)) {
                    live.put(key, in.get(key));
                }
            }
            return JSONObject.NULL;
        }
        if (path.endsWith("/openapi/client/v1/livestream/api/room/forbidUser") || path.endsWith("/openapi/client/v1/livestream/api/room/activePush")) {
            // the creator silences users, or has them push their stream
            JSONObject live = live(in);
            if (!server.caller.equals(live.optString("creatorUid"))) {
                throw new StubServer.ServerError(403, "only the live's creator does this");
            }
            String key = path.endsWith("/forbidUser") ? "forbidden" : "activePush";
            JSONArray users = live.has(key) ? live.getJSONArray(key) : new JSONArray();
            JSONArray sent = in.optJSONArray("userIds");
            for (int i = 0; sent != null && i < sent.length(); i++) {
                addOnce(users, sent.getString(i));
            }
            live.put(key, users);
            return JSONObject.NULL;
        }
        if (path.endsWith("/openapi/client/v1/livestream/api/room/shareRoom")) {
            // the live shared in the app, and as a link
            JSONObject live = live(in);
            JSONArray list = new JSONArray();
            for (int type : new int[]{0, 5}) {
                list.put(new JSONObject().put("type", type).put("title", live.optString("title")).put("content", live.optString("title"))
                        .put("yzjRoomId", live.getString("yzjRoomId")).put("appName", "live").put("userName", live.optString("creatorUid"))
                        .put("webPageUrl", server.url() + "/live/join?yzjRoomId=" + live.getString("yzjRoomId")));
            }
            return list;
        }
        if (path.endsWith("/openapi/client/v1/livestream/api/user/rooms/related")) {
            // the lives going on that the caller created or is invited to
            JSONArray list = new JSONArray();
            for (JSONObject live : server.meetings.values()) {
                if (live.has("yzjRoomId") && live.optInt("status") == 1 && (server.caller.equals(live.optString("creatorUid"))
                        || contains(invitees(live), server.caller))) {
                    list.put(new JSONObject().put("yzjRoomId", live.getString("yzjRoomId")).put("title", live.optString("title"))
                            .put("status", 1).put("creatorUid", live.optString("creatorUid")).put("createTime", live.optLong("createTime"))
                            .put("duration", live.has("createTime") ? System.currentTimeMillis() - live.getLong("createTime") : 0)
                            .put("userCnt", live.optInt("userCnt")));
                }
            }
            return list;
        }
        return null;
    }

    /** The live a request names by its yzjRoomId. */
    private JSONObject live(JSONObject in) throws Exception {
        JSONObject live = server.meetings.get(in.optString("yzjRoomId"));
        if (live == null || !live.has("yzjRoomId")) {
            throw new StubServer.ServerError(404, "no live " + in.optString("yzjRoomId"));
        }
        return live;
    }

    private static JSONArray invitees(JSONObject live) throws Exception {
        if (!live.has("inviteeIds")) {
            live.put("inviteeIds", new JSONArray());
        }
        return live.getJSONArray("inviteeIds");
    }

    /** The reservation a request names, which must be waiting (neither cancelled, started nor ended). */
    private JSONObject openReservation(JSONObject in) throws Exception {
        JSONObject reservation = server.reservations.get(in.optString("reservationId"));
        if (reservation == null) {
            throw new StubServer.ServerError(404, "no reservation " + in.optString("reservationId"));
        }
        if (reservation.optInt("status") != 0) {
            throw new StubServer.ServerError(410, "the reservation is no longer open");
        }
        if (!reservation.has("signups")) {
            reservation.put("signups", new JSONArray());
        }
        return reservation;
    }

    private static JSONObject roomFile(JSONObject meeting, String id) throws Exception {
        JSONArray files = meeting.optJSONArray("shareFiles");
        for (int i = 0; files != null && i < files.length(); i++) {
            if (files.getJSONObject(i).getString("id").equals(id)) {
                return files.getJSONObject(i);
            }
        }
        throw new StubServer.ServerError(404, "no shared file " + id);
    }

    /** The meeting rooms of the new mode (StubServer.preEstablish makes them): their state, heartbeats, invitations and end. */
    private Object newRoom(String path, JSONObject in) throws Exception {
        if (path.endsWith("/gateway/livestream/api/newroom/destroy")) {
            JSONObject meeting = server.room(in);
            if (!server.caller.equals(meeting.optString("hostUserId"))) {
                throw new StubServer.ServerError(403, "only the host ends the meeting");
            }
            meeting.put("status", 2).put("devices", new JSONObject()).put("endAction", in.optInt("action"));
            return new JSONObject();
        }
        if (path.endsWith("/gateway/livestream/api/newroom/heartbeat")) {
            JSONObject meeting = server.room(in);
            meeting.put("heartbeats", meeting.optInt("heartbeats") + 1);
            if (meeting.getInt("status") == 1 && meeting.getJSONObject("devices").has(server.caller)) {
                meeting.getJSONObject("devices").put(server.caller, new JSONObject()
                        .put("cameraStatus", in.optInt("cameraStatus")).put("mikeStatus", in.optInt("mikeStatus")));
            }
            return state(meeting).put("duration", server.clock - meeting.optLong("createTime"));
        }
        if (path.endsWith("/gateway/livestream/api/newroom/roomStatus")) {
            return roomStatus(server.room(in));
        }
        if (path.endsWith("/gateway/livestream/api/newroom/callRoomStatus")) {
            // the call going on that the caller is invited to and has not entered; none is {}
            for (JSONObject meeting : server.meetings.values()) {
                if (meeting.optInt("meetingType") == 4 && meeting.optInt("status") < 2 && meeting.has("inviteeUserIds")
                        && contains(meeting.getJSONArray("inviteeUserIds"), server.caller)
                        && !server.room(meeting).getJSONObject("devices").has(server.caller)) {
                    return roomStatus(meeting);
                }
            }
            return new JSONObject();
        }
        if (path.endsWith("/gateway/livestream/api/newroom/preJoin")) {
            JSONObject meeting = server.room(in);
            if (meeting.optInt("status") == 2) {
                throw new StubServer.ServerError(410, "the meeting has ended");
            }
            int invitee = 0;
            JSONArray invitees = meeting.getJSONArray("inviteeUserIds");
            while (invitee < invitees.length() && !invitees.getString(invitee).equals(server.caller)) {
                invitee++;
            }
            String uid = server.caller.equals(meeting.optString("creatorUserId")) ? "1" : String.valueOf(invitee + 2);
            return new JSONObject(meeting.toString()).put("userInfo", new JSONObject().put("userId", server.caller).put("uid", uid));
        }
        if (path.endsWith("/gateway/livestream/api/newroom/reJoin")) {
            JSONObject meeting = server.room(in);
            if (meeting.optInt("status") != 1) {
                throw new StubServer.ServerError(410, "the meeting is not going on");
            }
            meeting.getJSONObject("devices").put(server.caller, new JSONObject()
                    .put("cameraStatus", in.optInt("cameraStatus")).put("mikeStatus", in.optInt("mikeStatus")));
            return new JSONObject().put("conMikeError", false).put("meetingState", StubServer.meetingState(meeting));
        }
        if (path.endsWith("/gateway/livestream/api/newroom/reInvite")) {
            // the invitees sent (or all of them) who are not in the room are called again
            JSONObject meeting = server.room(in);
            JSONArray invitees = meeting.getJSONArray("inviteeUserIds");
            JSONArray sent = in.optBoolean("all") ? invitees : in.optJSONArray("userIds");
            JSONArray called = new JSONArray();
            for (int i = 0; sent != null && i < sent.length(); i++) {
                if (!contains(invitees, sent.getString(i))) {
                    throw new StubServer.ServerError(400, sent.getString(i) + " is not invited");
                }
                if (!meeting.getJSONObject("devices").has(sent.getString(i))) {
                    called.put(sent.getString(i));
                }
            }
            return new JSONObject().put("list", called);
        }
        if (path.endsWith("/gateway/livestream/api/newroom/invite")) {
            // someone in the room going on invites the users sent, who become its invitees
            JSONObject meeting = liveRoom(in);
            if (!meeting.getJSONObject("devices").has(server.caller)) {
                throw new StubServer.ServerError(403, "not in the meeting");
            }
            JSONArray sent = in.optJSONArray("inviteeIds");
            if (sent == null || sent.length() == 0) {
                throw new StubServer.ServerError(400, "no one to invite");
            }
            for (int i = 0; i < sent.length(); i++) {
                addOnce(meeting.getJSONArray("inviteeUserIds"), sent.getString(i));
            }
            return JSONObject.NULL;
        }
        return null;
    }

    private static JSONObject roomStatus(JSONObject meeting) throws Exception {
        return new JSONObject().put("id", meeting.getString("id")).put("status", meeting.optInt("status"))
                .put("meetingType", meeting.optInt("meetingType")).put("creatorUserId", meeting.optString("creatorUserId"))
                .put("userCount", meeting.has("devices") ? meeting.getJSONObject("devices").length() : 0)
                .put("meetingState", meeting.has("devices") ? StubServer.meetingState(meeting) : null);
    }

    /** The file sharing of a voice meeting: a file is made ready (its pages), shared, paged and ended. */
    private Object shareFile(String path, JSONObject in) throws Exception {
        if (path.endsWith("/openapi/client/v1/meeting/api/shareFile/convert.json")) {
            liveChannel(in);
            String fileId = in.optString("shareFileId");
            if (!server.files.containsKey(fileId)) {
                throw new StubServer.ServerError(404, "no file " + fileId);
            }
            converted.put(in.getString("channelId") + "/" + fileId,
                    new JSONArray().put(server.url() + "/docrest/doc/user/downloadfile?fileId=" + fileId));
            return new StubServer.Whole(new JSONObject().put("success", true).put("errorCode", 0));
        }
        if (path.endsWith("/openapi/client/v1/meeting/api/shareFile/cancelConvert.json")) {
            boolean held = converted.remove(in.optString("channelId") + "/" + in.optString("shareFileId")) != null;
            return new StubServer.Whole(new JSONObject().put("success", held).put("errorCode", held ? 0 : 404));
        }
        if (path.endsWith("/openapi/client/v1/meeting/api/shareFile/start.json")) {
            JSONObject channel = liveChannel(in);
            JSONArray pages = converted.get(in.getString("channelId") + "/" + in.optString("shareFileId"));
            if (pages == null) {
                throw new StubServer.ServerError(404, "the file is not ready to share");
            }
            channel.put("share", new JSONObject().put("shareFileId", in.getString("shareFileId"))
                    .put("shareUserId", server.caller).put("pageList", pages).put("currentPageIndex", 0)
                    .put("updateTime", System.currentTimeMillis()));
            return channel.getJSONObject("share");
        }
        if (path.endsWith("/openapi/client/v1/meeting/api/shareFile/end.json")) {
            channel(in).remove("share");
            return new JSONObject();
        }
        if (path.endsWith("/openapi/client/v1/meeting/api/shareFile/getFilePageAndIndex.json")) {
            JSONObject shared = channel(in).optJSONObject("share");
            if (shared == null) {
                throw new StubServer.ServerError(404, "no file is shared in this meeting");
            }
            return shared;
        }
        if (path.endsWith("/openapi/client/v1/meeting/api/shareFile/setCurrentPageIndex.json")) {
            JSONObject shared = channel(in).optJSONObject("share");
            if (shared == null || in.optInt("currentPageIndex") >= shared.getJSONArray("pageList").length()) {
                throw new StubServer.ServerError(400, "no such page");
            }
            shared.put("currentPageIndex", in.optInt("currentPageIndex")).put("updateTime", in.optLong("updateTime"));
            return new JSONObject();
        }
        return null;
    }

    /** A voice meeting the caller creates with the invitees sent, the caller in its room. */
    private JSONObject startVoice(JSONObject in) throws Exception {
        JSONArray invitees = new JSONArray();
        JSONArray sent = in.optJSONArray("inviteeIds");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            if (!sent.getString(i).equals(server.caller)) {
                addOnce(invitees, sent.getString(i));
            }
        }
        if (invitees.length() == 0 && !in.optBoolean("whole")) {
            throw new StubServer.ServerError(400, "no one invited");
        }
        String id = "v" + (channels.size() + 1);
        JSONObject channel = new JSONObject().put("channelId", id).put("title", in.optString("title"))
                .put("userIds", invitees).put("creatorId", server.caller).put("callStatus", 1)
                .put("createTime", System.currentTimeMillis()).put("duration", 0).put("fromType", in.optInt("fromType"))
                .put("groupId", in.optString("groupId")).put("muteRing", in.optBoolean("muteRing"))
                .put("joined", new JSONArray().put(server.caller)).put("uids", new JSONObject())
                .put("msgReminds", new JSONArray()).put("phoneReminds", new JSONArray());
        channels.put(id, channel);
        return voiceGroup(channel);
    }

    /** A voice meeting as the caller receives it (XVoiceGroup), with the caller's account in the voice service. */
    private JSONObject voiceGroup(JSONObject channel) throws Exception {
        JSONObject group = new JSONObject();
        for (String key : new String[]{"channelId", "title", "userIds", "creatorId", "callStatus", "createTime", "fromType"}) {
            group.put(key, channel.get(key));
        }
        long duration = channel.getInt("callStatus") == 1
                ? System.currentTimeMillis() - channel.getLong("createTime") : channel.getLong("duration");
        return group.put("userCnt", channel.getJSONArray("joined").length()).put("duration", duration)
                .put("providerAccountAttrs", new JSONObject().put("account", server.caller).put("token", "sig-" + server.caller))
                .put("providerSDKAttrs", new JSONObject().put("appId", "voice"));
    }

    /** The voice meeting a request names by its channelId. */
    private JSONObject channel(JSONObject in) throws Exception {
        JSONObject channel = channels.get(in.optString("channelId"));
        if (channel == null) {
            throw new StubServer.ServerError(404, "no voice meeting " + in.optString("channelId"));
        }
        return channel;
    }

    /** The voice meeting a request names, which must not have ended. */
    private JSONObject liveChannel(JSONObject in) throws Exception {
        JSONObject channel = channel(in);
        if (channel.getInt("callStatus") != 1) {
            throw new StubServer.ServerError(410, "the voice meeting has ended");
        }
        return channel;
    }

    private static boolean contains(JSONArray ids, String id) throws Exception {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getString(i).equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static void addOnce(JSONArray ids, String id) throws Exception {
        if (!contains(ids, id)) {
            ids.put(id);
        }
    }

    private static void remove(JSONArray ids, String id) throws Exception {
        for (int i = ids.length() - 1; i >= 0; i--) {
            if (ids.getString(i).equals(id)) {
                ids.remove(i);
            }
        }
    }

    /** A voice meeting of the old mode that the user starts with the invitees; its channel id. */
    public String addVoiceMeeting(String creatorId, String title, String... inviteeIds) throws Exception {
        synchronized (server) {
            String caller = server.caller;
            server.caller = creatorId;
            JSONObject group = startVoice(new JSONObject().put("title", title).put("inviteeIds", new JSONArray(inviteeIds)));
            server.caller = caller;
            return group.getString("channelId");
        }
    }

    /** Its creator ends the voice meeting, as the end request does. */
    public void endVoiceMeeting(String channelId) throws Exception {
        synchronized (server) {
            String caller = server.caller;
            server.caller = channels.get(channelId).getString("creatorId");
            answer("/openapi/client/v1/meeting/api/mobile/v2/end.json", new JSONObject().put("channelId", channelId));
            server.caller = caller;
        }
    }

    /** The invitees of a voice meeting, in the order invited. */
    public List<String> voiceInvitees(String channelId) throws Exception {
        synchronized (server) {
            List<String> ids = new ArrayList<>();
            JSONArray invitees = channels.get(channelId).getJSONArray("userIds");
            for (int i = 0; i < invitees.length(); i++) {
                ids.add(invitees.getString(i));
            }
            return ids;
        }
    }

    /** A new-mode meeting room's status: 0 before anyone enters, 1 going on, 2 ended. */
    public int roomStatus(String id) throws Exception {
        synchronized (server) {
            return server.room(new JSONObject().put("id", id)).getInt("status");
        }
    }

    /** Someone in a new-mode meeting leaves it from their own phone, as the quit request does. */
    public void leaveMeeting(String meetingId, String userId) throws Exception {
        synchronized (server) {
            String caller = server.caller;
            server.caller = userId;
            try {
                answer("/gateway/livestream/api/newroom/quit", new JSONObject().put("id", meetingId));
            } finally {
                server.caller = caller;
            }
        }
    }

    /** Who is in a new-mode meeting, in the order they entered, each as "userId" or, mike open, "userId+mike". */
    public List<String> attendees(String meetingId) throws Exception {
        synchronized (server) {
            List<String> ids = new ArrayList<>();
            JSONObject devices = server.room(new JSONObject().put("id", meetingId)).getJSONObject("devices");
            for (java.util.Iterator<String> it = devices.keys(); it.hasNext(); ) {
                String userId = it.next();
                ids.add(devices.getJSONObject(userId).optInt("mikeStatus") == 1 ? userId + "+mike" : userId);
            }
            return ids;
        }
    }

    /** The invitees of a new-mode meeting, in the order invited. */
    public List<String> invitees(String meetingId) throws Exception {
        synchronized (server) {
            List<String> ids = new ArrayList<>();
            JSONArray invitees = server.room(new JSONObject().put("id", meetingId)).getJSONArray("inviteeUserIds");
            for (int i = 0; i < invitees.length(); i++) {
                ids.add(invitees.getString(i));
            }
            return ids;
        }
    }

    /** Whether a voice meeting goes on (1) or has ended (0). */
    public int voiceStatus(String channelId) throws Exception {
        synchronized (server) {
            return channels.get(channelId).getInt("callStatus");
        }
    }
}
