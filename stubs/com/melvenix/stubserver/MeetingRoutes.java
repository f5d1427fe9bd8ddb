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
        return room != null ? room : shareFile(path, in);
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
            if (meeting.getInt("status") == 1 && meeting.getJSONObject("devices").has(server.caller)) {
                meeting.getJSONObject("devices").put(server.caller, new JSONObject()
                        .put("cameraStatus", in.optInt("cameraStatus")).put("mikeStatus", in.optInt("mikeStatus")));
            }
            return StubServer.meetingState(meeting).put("duration", server.clock - meeting.optLong("createTime"));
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
        return null;
    }

    private static JSONObject roomStatus(JSONObject meeting) throws Exception {
        return new JSONObject().put("id", meeting.getString("id")).put("status", meeting.optInt("status"))
                .put("meetingType", meeting.optInt("meetingType")).put("creatorUserId", meeting.optString("creatorUserId"))
                .put("userCount", meeting.has("devices") ? meeting.getJSONObject("devices").length() : 0);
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

    /** Whether a voice meeting goes on (1) or has ended (0). */
    public int voiceStatus(String channelId) throws Exception {
        synchronized (server) {
            return channels.get(channelId).getInt("callStatus");
        }
    }
}
