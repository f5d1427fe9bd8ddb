// Part of the stand-in for the app's own server (see StubServer): the routes of one-to-one calls (gateway/oppomeeting) and hosted meetings (gateway/hostedmeeting).
package com.melvenix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The replacement server's routes of one-to-one calls (gateway/oppomeeting) and hosted meetings (gateway/hostedmeeting): each answer is computed from what is sent and what the server holds. */
public final class CallRoutes implements StubServer.Routes {
    /** the domain the hosted-meeting SDK is set up for */
    static final String HOSTED_DOMAIN = "meeting-one.example";
    private final StubServer server;
    /** hosted meetings by id: number, password, host (user, name, hosted-meeting user) and status */
    final Map<String, JSONObject> hosted = new LinkedHashMap<>();
    /** the host tokens issued, by the hosted-meeting user they start meetings for */
    final Map<String, String> hostTokens = new LinkedHashMap<>();

    CallRoutes(StubServer server) {
        this.server = server;
    }

    /** A hosted meeting someone holds (created on their own phone); its id. */
    public String addHostedMeeting(String hostUserId, String hostName, String meetingNo, String password) throws Exception {
        synchronized (server) {
            String id = "h" + (hosted.size() + 1);
            hosted.put(id, new JSONObject().put("id", id).put("meetingNo", meetingNo).put("password", password)
                    .put("hostUserId", hostUserId).put("hostName", hostName).put("zoomUserId", "z-" + hostUserId).put("status", 1));
            return id;
        }
    }

    /** Someone shares a hosted meeting to a group's chat from their phone: a card (msgType 7) whose link opens the meeting; the message id. */
    public String shareHostedMeeting(String groupId, String fromUserId, String meetingId) throws Exception {
        synchronized (server) {
            JSONObject meeting = hosted.get(meetingId);
            String msgId = server.addMessage(groupId, fromUserId, meeting.getString("hostName"), 7);
            server.message(groupId, msgId).put("param", new JSONObject().put("title", meeting.getString("meetingNo"))
                    .put("content", meeting.getString("hostName")).put("webpageUrl", "cloudhub://zoomMeeting?zoomMeetingId="
                            + meeting.getString("meetingNo") + "&meetingId=" + meetingId + "&pwd=" + meeting.getString("password")
                            + "&hostUserId=" + meeting.getString("hostUserId")).toString());
            return msgId;
        }
    }

    /** How a call ended: "reject:userId" or "action:userId" (end, cancel, no_answer), or "" while it goes on. */
    public String callEnd(String roomId) {
        synchronized (server) {
            return server.meetings.get(roomId).optString("ended");
        }
    }

    /** How many join requests a call's room got. */
    public int joins(String roomId) {
        synchronized (server) {
            return server.meetings.get(roomId).optInt("joins");
        }
    }

    /** Someone in a call ends it from their own phone after it connected, as their destroy request does. */
    public void hangUp(String roomId, String userId) throws Exception {
        synchronized (server) {
            String self = server.caller;
            server.caller = userId;
            try {
                answer("/gateway/oppomeeting/api/newroom/destroy", new JSONObject().put("id", roomId).put("action", "end"));
            } finally {
                server.caller = self;
            }
        }
    }

    /** Who has entered a call's room, in order. */
    public List<String> inCall(String roomId) {
        synchronized (server) {
            List<String> in = new ArrayList<>();
            JSONObject devices = server.meetings.get(roomId).optJSONObject("devices");
            for (java.util.Iterator<String> it = devices == null ? new ArrayList<String>().iterator() : devices.keys(); it.hasNext(); ) {
                in.add(it.next());
            }
            return in;
        }
    }

    /** The feedback sheets sent on a call, as sent. */
    public List<JSONObject> questionnaires(String roomId) throws Exception {
        synchronized (server) {
            List<JSONObject> all = new ArrayList<>();
            JSONArray sent = server.meetings.get(roomId).optJSONArray("questionnaires");
            for (int i = 0; sent != null && i < sent.length(); i++) {
                all.add(sent.getJSONObject(i));
            }
            return all;
        }
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        String caller = server.caller;
        if (path.endsWith("/gateway/oppomeeting/api/newroom/establish") || path.endsWith("/gateway/oppomeeting/api/newroom/join")) {
            // the creator's engine enters the call it set up (establish), an invitee the call it accepted (join)
            JSONObject room = call(in);
            boolean creator = caller.equals(room.getString("creatorUserId"));
            if (path.endsWith("/establish") ? !creator : !CommonRoutes.holds(room.getJSONArray("inviteeUserIds"), caller)) {
                throw new StubServer.ServerError(403, "not " + (path.endsWith("/establish") ? "the creator of" : "invited to") + " the call " + room.getString("id"));
            }
            room.put("status", 1).put("joins", room.optInt("joins") + (path.endsWith("/join") ? 1 : 0));
            room.getJSONObject("devices").put(caller, new JSONObject().put("cameraStatus", 0).put("mikeStatus", 0));
            return new JSONObject().put("related", false).put("meetingState", StubServer.meetingState(room));
        }
        if (path.endsWith("/gateway/oppomeeting/api/newroom/reject")) {
            // an invitee declines the call, which ends it
            JSONObject room = call(in);
            if (!CommonRoutes.holds(room.getJSONArray("inviteeUserIds"), caller)) {
                throw new StubServer.ServerError(403, "not invited to the call " + room.getString("id"));
            }
            room.put("status", 2).put("ended", "reject:" + caller);
            return JSONObject.NULL;
        }
        if (path.endsWith("/gateway/oppomeeting/api/newroom/destroy")) {
            // either side ends the call, with why: end (after it connected), cancel (while ringing), no_answer
            JSONObject room = member(call(in), caller);
            room.put("status", 2).put("ended", in.optString("action") + ":" + caller);
            return new JSONObject();
        }
        if (path.endsWith("/gateway/oppomeeting/api/newroom/heartbeat")) {
            // either side's beat during the call: the call's state, whose meetingStatus 2 tells them it has ended
            JSONObject room = member(server.room(in), caller);
            return StubServer.meetingState(room);
        }
        if (path.endsWith("/gateway/oppomeeting/api/newroom/callRoomStatus")) {
            // the newest call the caller is invited to that still rings for them, or none
            JSONObject waiting = null;
            for (JSONObject room : server.meetings.values()) {
                if (room.optInt("meetingType") == 4 && room.optInt("status") != 2 && room.has("inviteeUserIds")
                        && CommonRoutes.holds(room.getJSONArray("inviteeUserIds"), caller)
                        && (room.optJSONObject("devices") == null || !room.getJSONObject("devices").has(caller))) {
                    waiting = room;
                }
            }
            return waiting == null ? JSONObject.NULL
                    : new JSONObject().put("id", waiting.getString("id")).put("creatorUserId", waiting.getString("creatorUserId"));
        }
        if (path.endsWith("/gateway/oppomeeting/api/newroom/submitQuestionnaire")) {
            // the feedback sheet on a call the caller was in, sent once it has ended
            JSONObject room = server.room(new JSONObject().put("id", in.optString("meetingId")));
            if (!room.getJSONObject("devices").has(caller)) {
                throw new StubServer.ServerError(403, "not in the call " + room.getString("id"));
            }
            if (!room.has("questionnaires")) {
                room.put("questionnaires", new JSONArray());
            }
            room.getJSONArray("questionnaires").put(new JSONObject(in.toString()).put("userId", caller));
            return JSONObject.NULL;
        }
        if (path.endsWith("/gateway/hostedmeeting/meeting/config")) {
            // the hosted-meeting SDK's set-up for the caller: a token issued to them and the domain
            if (caller.isEmpty()) {
                throw new StubServer.ServerError(401, "not signed in");
            }
            return new JSONObject().put("jwtToken", "jwt-" + caller + "-" + (++server.clock)).put("url", HOSTED_DOMAIN);
        }
        if (path.endsWith("/gateway/hostedmeeting/meeting/getByMid")) {
            JSONObject meeting = hosted.get(in.optString("mid"));
            if (meeting == null) {
                throw new StubServer.ServerError(404, "no meeting " + in.optString("mid"));
            }
            String join = "https://" + HOSTED_DOMAIN + "/j/" + meeting.getString("meetingNo") + "?pwd=" + meeting.getString("password");
            JSONObject info = new JSONObject().put("status", meeting.getInt("status")).put("meetingNo", meeting.getString("meetingNo"))
                    .put("password", meeting.getString("password")).put("hostName", meeting.getString("hostName")).put("joinUrl", join)
                    .put("copyContent", meeting.getString("hostName") + "\n" + meeting.getString("meetingNo") + "\n"
                            + meeting.getString("password") + "\n" + join);
            if (caller.equals(meeting.getString("hostUserId"))) {
                // only the host gets the link that starts the meeting
                info.put("startUrl", "https://" + HOSTED_DOMAIN + "/s/" + meeting.getString("meetingNo"));
            }
            return info;
        }
        if (path.endsWith("/gateway/hostedmeeting/meeting/userToken")) {
            // a host's token (zak) that starts the meetings of their hosted-meeting user
            if (!"zak".equals(in.optString("type"))) {
                throw new StubServer.ServerError(400, "no token of type " + in.optString("type"));
            }
            boolean host = false;
            for (JSONObject meeting : hosted.values()) {
                host |= meeting.getString("zoomUserId").equals(in.optString("zoomUserId")) && meeting.getString("hostUserId").equals(caller);
            }
            if (!host) {
                throw new StubServer.ServerError(403, "not the host of " + in.optString("zoomUserId"));
            }
            String token = "zak-" + in.getString("zoomUserId") + "-" + (++server.clock);
            hostTokens.put(in.getString("zoomUserId"), token);
            return new JSONObject().put("token", token);
        }
        return null;
    }

    /** The call, if the user created it or is invited to it. */
    private static JSONObject member(JSONObject room, String user) throws Exception {
        if (!user.equals(room.getString("creatorUserId")) && !CommonRoutes.holds(room.getJSONArray("inviteeUserIds"), user)) {
            throw new StubServer.ServerError(403, "not in the call " + room.getString("id"));
        }
        return room;
    }

    /** The call a request names by its id; an ended call takes no more requests. */
    private JSONObject call(JSONObject in) throws Exception {
        JSONObject room = server.room(in);
        if (room.optInt("status") == 2) {
            throw new StubServer.ServerError(410, "the call has ended");
        }
        return room;
    }
}
