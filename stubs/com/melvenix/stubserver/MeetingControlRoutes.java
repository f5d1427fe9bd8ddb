// Part of the stand-in for the app's own server (see StubServer): the routes of meeting rooms' mikes, modes and main screens (gateway/livestream/api/newroom).
package com.melvenix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The replacement server's routes of meeting rooms' mikes, modes and main screens (gateway/livestream/api/newroom): each answer is computed from what is sent and what the server holds.
 * A room (StubServer.meetings) keeps its mode (0 auto, 1 host: only the host and the users the host lets on speak), the users applying
 * for the mike ("applicants"), the users the host let on the mike ("mikeUsers") or invited to it ("mikeInvites"), the main screen's user
 * ("mainScreenUserId"), the invitees who rejected the call ("rejected") and the members on a phone call ("onPhone"); the room's
 * state (StubServer.meetingState, sent by heartbeat, join and these answers) reports the mode and the main screen.
 */
public final class MeetingControlRoutes implements StubServer.Routes {
    private final StubServer server;

    MeetingControlRoutes(StubServer server) {
        this.server = server;
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        if (!path.contains("/gateway/livestream/api/newroom/")) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (name) {
            case "changeMode": {
                JSONObject meeting = hosted(in);
                int mode = in.optInt("mode", -1);
                if (mode != 0 && mode != 1) {
                    throw new StubServer.ServerError(400, "no such mode: " + in.opt("mode"));
                }
                if (mode != meeting.optInt("mode")) {
                    // a new mode starts with no one applying or let on; in host mode only the host speaks
                    meeting.put("mode", mode).put("applicants", new JSONArray()).put("mikeUsers", new JSONArray());
                    JSONObject devices = meeting.getJSONObject("devices");
                    for (java.util.Iterator<String> it = devices.keys(); mode == 1 && it.hasNext(); ) {
                        String userId = it.next();
                        if (!userId.equals(meeting.optString("hostUserId"))) {
                            devices.getJSONObject(userId).put("mikeStatus", 0);
                        }
                    }
                }
                return JSONObject.NULL;
            }
            case "applyMike": {
                JSONObject meeting = joined(in);
                if (server.caller.equals(meeting.optString("hostUserId"))) {
                    throw new StubServer.ServerError(400, "the host does not apply for the mike");
                }
                add(list(meeting, "applicants"), server.caller);
                return JSONObject.NULL;
            }
            case "cancelApplyMike": {
                JSONObject meeting = joined(in);
                if (!remove(list(meeting, "applicants"), server.caller)) {
                    throw new StubServer.ServerError(400, "no application for the mike");
                }
                return JSONObject.NULL;
            }
            case "agreeApplyMike":
            case "disagreeApplyMike": {
                // the host lets the applicants sent on the mike, or refuses them
                JSONObject meeting = hosted(in);
                JSONArray userIds = in.optJSONArray("userIds");
                if (userIds == null || userIds.length() == 0) {
                    throw new StubServer.ServerError(400, "no user sent");
                }
                for (int i = 0; i < userIds.length(); i++) {
                    if (!contains(list(meeting, "applicants"), userIds.getString(i))) {
                        throw new StubServer.ServerError(400, userIds.getString(i) + " has not applied for the mike");
                    }
                }
                for (int i = 0; i < userIds.length(); i++) {
                    remove(meeting.getJSONArray("applicants"), userIds.getString(i));
                    if (name.equals("agreeApplyMike")) {
                        add(list(meeting, "mikeUsers"), userIds.getString(i));
                    }
                }
                return JSONObject.NULL;
            }
            case "applyMikeUsers": {
                // the users applying for the mike, in the order they applied, at most size
                JSONObject meeting = server.room(in);
                JSONArray applicants = list(meeting, "applicants");
                int size = in.optInt("size", Integer.MAX_VALUE);
                JSONArray users = new JSONArray();
                for (int i = 0; i < applicants.length() && users.length() < size; i++) {
                    String userId = applicants.getString(i);
                    JSONObject device = meeting.getJSONObject("devices").optJSONObject(userId);
                    users.put(new JSONObject().put("id", userId).put("userId", userId).put("uid", uid(meeting, userId))
                            .put("name", device == null ? "" : device.optString("name")).put("applyMike", true).put("lastJoinTime", i + 1)
                            .put("cameraStatus", device == null ? 0 : device.optInt("cameraStatus"))
                            .put("mikeStatus", device == null ? 0 : device.optInt("mikeStatus")));
                }
                return new JSONObject().put("total", applicants.length()).put("list", users);
            }
            case "inviteConMike": {
                JSONObject meeting = hosted(in);
                String userId = member(meeting, in.optString("userId"));
                add(list(meeting, "mikeInvites"), userId);
                return JSONObject.NULL;
            }
            case "kickConMike": {
                // the host takes a user off the mike: their mike is closed
                JSONObject meeting = hosted(in);
                String userId = member(meeting, in.optString("userId"));
                offMike(meeting, userId);
                return StubServer.meetingState(meeting);
            }
            case "closeConMike": {
                JSONObject meeting = joined(in);
                offMike(meeting, server.caller);
                return StubServer.meetingState(meeting);
            }
            case "switchMainScreen": {
                JSONObject meeting = hosted(in);
                meeting.put("mainScreenUserId", member(meeting, in.optString("mainUserId")))
                        .put("mainScreenUid", uid(meeting, in.optString("mainUserId")));
                return StubServer.meetingState(meeting);
            }
            case "reject": {
                // an invitee who has not entered refuses the call; a call all its invitees refused ends
                JSONObject meeting = server.room(in);
                JSONArray invitees = meeting.getJSONArray("inviteeUserIds");
                if (!contains(invitees, server.caller) || meeting.getJSONObject("devices").has(server.caller)) {
                    throw new StubServer.ServerError(400, "not invited to the call or already in it");
                }
                JSONArray rejected = list(meeting, "rejected");
                add(rejected, server.caller);
                if (meeting.optInt("meetingType") == 4 && rejected.length() == invitees.length()) {
                    meeting.put("status", 2).put("devices", new JSONObject());
                }
                return JSONObject.NULL;
            }
            case "phone": {
                add(list(joined(in), "onPhone"), server.caller);
                return JSONObject.NULL;
            }
            default:
                return null;
        }
    }

    /** The going-on room a request names, which the caller is in. */
    private JSONObject joined(JSONObject in) throws Exception {
        JSONObject meeting = server.room(in);
        if (meeting.optInt("status") == 2) {
            throw new StubServer.ServerError(410, "the meeting has ended");
        }
        if (!meeting.getJSONObject("devices").has(server.caller)) {
            throw new StubServer.ServerError(400, "not in the meeting");
        }
        return meeting;
    }

    /** The going-on room a request names, which the caller hosts. */
    private JSONObject hosted(JSONObject in) throws Exception {
        JSONObject meeting = joined(in);
        if (!server.caller.equals(meeting.optString("hostUserId"))) {
            throw new StubServer.ServerError(403, "only the host does this");
        }
        return meeting;
    }

    private static String member(JSONObject meeting, String userId) throws Exception {
        if (!meeting.getJSONObject("devices").has(userId)) {
            throw new StubServer.ServerError(404, "not in the meeting: " + userId);
        }
        return userId;
    }

    private static void offMike(JSONObject meeting, String userId) throws Exception {
        remove(list(meeting, "mikeUsers"), userId);
        remove(list(meeting, "mikeInvites"), userId);
        meeting.getJSONObject("devices").getJSONObject(userId).put("mikeStatus", 0);
    }

    /** A member's uid in the room's media, as preJoin gives it: the creator's 1, then the invitees' in order from 2. */
    private static String uid(JSONObject meeting, String userId) throws Exception {
        if (userId.equals(meeting.optString("creatorUserId"))) {
            return "1";
        }
        JSONArray invitees = meeting.getJSONArray("inviteeUserIds");
        int invitee = 0;
        while (invitee < invitees.length() && !invitees.getString(invitee).equals(userId)) {
            invitee++;
        }
        return String.valueOf(invitee + 2);
    }

    private static JSONArray list(JSONObject meeting, String key) throws Exception {
        if (!meeting.has(key)) {
            meeting.put(key, new JSONArray());
        }
        return meeting.getJSONArray(key);
    }

    private static boolean contains(JSONArray ids, String id) throws Exception {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getString(i).equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static void add(JSONArray ids, String id) throws Exception {
        if (!contains(ids, id)) {
            ids.put(id);
        }
    }

    private static boolean remove(JSONArray ids, String id) throws Exception {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getString(i).equals(id)) {
                ids.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Someone in a meeting applies for its mike from their own phone, as the applyMike request does. */
    public void applyMike(String meetingId, String userId) throws Exception {
        send(userId, "applyMike", new JSONObject().put("id", meetingId));
    }

    /** Someone sends one of these requests (changeMode, agreeApplyMike, ...) from their own phone; its answer. */
    public Object send(String userId, String name, JSONObject in) throws Exception {
        synchronized (server) {
            String caller = server.caller;
            server.caller = userId;
            try {
                return answer("/gateway/livestream/api/newroom/" + name, in);
            } finally {
                server.caller = caller;
            }
        }
    }

    /** Someone starts a meeting of a type (3 audio) on the providers they support with the invitees, from their own phone, and enters it; its id. */
    public String startMeeting(String userId, String name, int type, String support, String... inviteeIds) throws Exception {
        synchronized (server) {
            String caller = server.caller;
            server.caller = userId;
            try {
                String id = server.preEstablish(new JSONObject().put("meetingType", type).put("support", support)
                        .put("inviteeIds", new JSONArray(inviteeIds))).getString("id");
                server.enterRoom(new JSONObject().put("id", id).put("ok", true));
                server.room(new JSONObject().put("id", id)).getJSONObject("devices").getJSONObject(userId).put("name", name);
                return id;
            } finally {
                server.caller = caller;
            }
        }
    }

    /** A meeting room's mode: 0 auto, 1 host. */
    public int mode(String meetingId) throws Exception {
        synchronized (server) {
            return server.room(new JSONObject().put("id", meetingId)).optInt("mode");
        }
    }

    /** The values a meeting room holds under key (applicants, mikeUsers, mikeInvites, rejected, onPhone), in order. */
    public List<String> held(String meetingId, String key) throws Exception {
        synchronized (server) {
            JSONArray ids = list(server.room(new JSONObject().put("id", meetingId)), key);
            List<String> all = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                all.add(ids.getString(i));
            }
            return all;
        }
    }
}
