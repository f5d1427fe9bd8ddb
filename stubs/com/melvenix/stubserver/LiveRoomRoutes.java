// Part of the stand-in for the app's own server (see StubServer): the routes of live rooms (openapi/client/v1/livestream/api/room and user).
package com.melvenix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The replacement server's routes of live rooms (openapi/client/v1/livestream/api/room and user): each answer is computed from what is sent and what the server holds. */
public final class LiveRoomRoutes implements StubServer.Routes {
    private static final String BASE = "/openapi/client/v1/livestream/api/";
    private final StubServer server;
    /** the admins' reminders that the live balance ran out: who sent each */
    final List<String> balanceTips = new ArrayList<>();

    LiveRoomRoutes(StubServer server) {
        this.server = server;
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        if (path.endsWith("/openapi/client/v1/livestream/api/user/checkAllowance")) {
            // no live balance is held here: every live may start, with nothing to tell; a reminder to the admins is kept
            if (in.optBoolean("notifyAdmin")) {
                balanceTips.add(server.caller);
                return JSONObject.NULL;
            }
            return new JSONObject().put("popup", false).put("allowStart", true).put("admin", false);
        }
        if (path.endsWith("/openapi/client/v1/livestream/api/user/closeRoom")) {
            // the caller leaves every live it is in; those it created end
            for (JSONObject live : server.meetings.values()) {
                if (live.has("yzjRoomId") && live.optInt("status") == 1 && contains(users(live), server.caller)) {
                    leave(live, server.caller);
                }
            }
            return JSONObject.NULL;
        }
        if (path.endsWith("/openapi/client/v1/livestream/api/room/heartbeat")) {
            // the live's status, and whether its members changed since the caller's last heartbeat
            JSONObject live = live(in);
            JSONObject beats = live.optJSONObject("beats") == null ? new JSONObject() : live.getJSONObject("beats");
            long changed = live.optLong("userChangeTime", live.optLong("createTime"));
            boolean userChange = changed > beats.optLong(server.caller, 0);
            live.put("beats", beats.put(server.caller, System.currentTimeMillis()));
            return new JSONObject().put("status", live.optInt("status")).put("userChange", userChange)
                    .put("userChangeTime", changed).put("rejoin", false);
        }
        if (path.endsWith("/openapi/client/v1/livestream/api/room/invitations")) {
            return new JSONObject().put("inviteeIds", invitees(live(in)));
        }
        if (path.endsWith("/openapi/client/v1/livestream/api/room/users/current")) {
            return new JSONObject().put("userIds", users(live(in)));
        }
        if (path.endsWith("/openapi/client/v1/livestream/api/room/get")) {
            JSONObject live = live(in);
            return new JSONObject().put("yzjRoomId", live.getString("yzjRoomId")).put("createTime", live.optLong("createTime"))
                    .put("status", live.optInt("status")).put("title", live.optString("title")).put("creatorUid", live.optString("creatorUid"))
                    .put("duration", System.currentTimeMillis() - live.optLong("createTime")).put("userCnt", live.optInt("userCnt"));
        }
        if (path.endsWith("/openapi/client/v1/livestream/api/room/join")) {
            // an invitee (or its creator) enters a live going on, as itself in the live engine
            JSONObject live = live(in);
            if (live.optInt("status") != 1) {
                throw new StubServer.ServerError(40402, "the live has ended");
            }
            if (!server.caller.equals(live.optString("creatorUid")) && !contains(invitees(live), server.caller)) {
                throw new StubServer.ServerError(403, "not invited to the live");
            }
            if (!contains(users(live), server.caller)) {
                users(live).put(server.caller);
                live.put("userChangeTime", System.currentTimeMillis());
            }
            live.put("userCnt", Math.max(live.optInt("userCnt"), users(live).length()));
            JSONObject answer = new JSONObject(live.toString()).put("providerUsrId", server.caller)
                    .put("providerUsrToken", "sig-" + server.caller);
            answer.remove("beats");
            return answer;
        }
        if (path.endsWith("/openapi/client/v1/livestream/api/room/quit")) {
            JSONObject live = live(in);
            if (!contains(users(live), server.caller)) {
                throw new StubServer.ServerError(404, "not in the live");
            }
            leave(live, server.caller);
            return JSONObject.NULL;
        }
        if (path.endsWith("/openapi/client/v1/livestream/api/room/destroy")) {
            JSONObject live = live(in);
            if (!server.caller.equals(live.optString("creatorUid"))) {
                throw new StubServer.ServerError(403, "only its creator ends a live");
            }
            leave(live, server.caller);
            return JSONObject.NULL;
        }
        return null;
    }

    /**
     * A live reserved by its creator, those who signed up for it and, if started, the live the creator started from it, all
     * through the server's own routes as the users' devices send them; the reservation's id.
     */
    public String addReservation(String creatorId, String title, boolean started, String... signupIds) throws Exception {
        synchronized (server) {
            String caller = server.caller;
            try {
                server.caller = creatorId;
                String id = ((JSONObject) server.answer(BASE + "reservation/create", new JSONObject().put("title", title)
                        .put("startTime", System.currentTimeMillis()))).getString("reservationId");
                for (String signup : signupIds) {
                    server.caller = signup;
                    server.meetingRoutes.answer(BASE + "reservation/signup", new JSONObject().put("reservationId", id));
                }
                server.caller = creatorId;
                if (started) {
                    server.meetingRoutes.answer(BASE + "reservation/startLive", new JSONObject().put("reservationId", id));
                }
                return id;
            } finally {
                server.caller = caller;
            }
        }
    }

    /** A live's status as the server holds it: 1 going on, 0 ended. */
    public int liveStatus(String yzjRoomId) throws Exception {
        synchronized (server) {
            return live(new JSONObject().put("yzjRoomId", yzjRoomId)).optInt("status");
        }
    }

    /** Those in a live now. */
    public List<String> liveUsers(String yzjRoomId) throws Exception {
        synchronized (server) {
            JSONArray users = users(live(new JSONObject().put("yzjRoomId", yzjRoomId)));
            List<String> list = new ArrayList<>();
            for (int i = 0; i < users.length(); i++) {
                list.add(users.getString(i));
            }
            return list;
        }
    }

    /** When a user's last heartbeat in a live came (0 for none). */
    public long lastHeartbeat(String yzjRoomId, String userId) throws Exception {
        synchronized (server) {
            JSONObject beats = live(new JSONObject().put("yzjRoomId", yzjRoomId)).optJSONObject("beats");
            return beats == null ? 0 : beats.optLong(userId);
        }
    }

    /** The user leaves the live; its creator leaving ends it, and everyone is out. */
    private static void leave(JSONObject live, String userId) throws Exception {
        JSONArray users = users(live);
        for (int i = users.length() - 1; i >= 0; i--) {
            if (users.getString(i).equals(userId) || userId.equals(live.optString("creatorUid"))) {
                users.remove(i);
            }
        }
        if (userId.equals(live.optString("creatorUid"))) {
            live.put("status", 0).put("destroyTime", System.currentTimeMillis());
        }
        live.put("userChangeTime", System.currentTimeMillis());
    }

    /** The live a request names by its yzjRoomId (room/establish and reservation/startLive make them). */
    private JSONObject live(JSONObject in) throws Exception {
        JSONObject live = server.meetings.get(in.optString("yzjRoomId"));
        if (live == null || !live.has("yzjRoomId")) {
            throw new StubServer.ServerError(40402, "no live " + in.optString("yzjRoomId"));
        }
        return live;
    }

    private static JSONArray invitees(JSONObject live) throws Exception {
        if (!live.has("inviteeIds")) {
            live.put("inviteeIds", new JSONArray());
        }
        return live.getJSONArray("inviteeIds");
    }

    /** Those in the live now: its creator from its start, and each who joined and has not left. */
    private static JSONArray users(JSONObject live) throws Exception {
        if (!live.has("userIds")) {
            live.put("userIds", new JSONArray().put(live.optString("creatorUid")));
        }
        return live.getJSONArray("userIds");
    }

    private static boolean contains(JSONArray ids, String id) throws Exception {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getString(i).equals(id)) {
                return true;
            }
        }
        return false;
    }
}
