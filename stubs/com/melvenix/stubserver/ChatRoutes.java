// Part of the stand-in for the app's own server (see StubServer): the routes of chat, groups, group files and messages.
package com.melvenix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The replacement server's routes of chat, groups, group files and messages: each answer is computed from what is sent and what the server holds. */
public final class ChatRoutes implements StubServer.Routes {
    private final StubServer server;
    /** the user's group classes by id: {classifyId, classifyName, order, recommend}; a group's class is its "classifyId" */
    final Map<String, JSONObject> classifies = new LinkedHashMap<>();
    /** screenshots reported to the security center, as sent, with the user who took them */
    final List<JSONObject> screenshots = new ArrayList<>();
    /** the files sent in chats as the app reports their transfer ({fileId, fileName, fileSize, groupId, messageId, type}), with the sender */
    final List<JSONObject> transfers = new ArrayList<>();
    /** messages marked by their users, by mark id: MarkInfo's fields with the marker ("userId"), group and message ids */
    final Map<String, JSONObject> marks = new LinkedHashMap<>();

    ChatRoutes(StubServer server) {
        this.server = server;
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        if (path.endsWith("/xuntong/ecLite/convers/v3/createGroup.action")) {
            return createGroup(in);
        }
        if (path.endsWith("/xuntong/ecLite/convers/dissolveGroup")) {
            return dissolve(in.optString("groupId"));
        }
        if (path.endsWith("/openapi/client/v1/groupassist/classify/listClassify")) {
            JSONArray list = new JSONArray();
            for (JSONObject classify : classifies.values()) {
                list.put(classifyOf(classify, ""));
            }
            return new JSONObject().put("list", list);
        }
        if (path.endsWith("/openapi/client/v1/groupassist/classify/addClassify")) {
            return addClassify(in.optString("classifyName").trim());
        }
        if (path.endsWith("/openapi/client/v1/groupassist/classify/setGroupClassify")) {
            return setClassify(in);
        }
        if (path.endsWith("/openapi/client/v1/groupassist/classify/delGroupClassify")) {
            JSONObject group = server.existingGroup(in.getString("groupId"));
            if (in.optString("classifyId").equals(group.optString("classifyId"))) {
                group.remove("classifyId");
            }
            return classifyOf(existingClassify(in.optString("classifyId")), group.getString("groupId"));
        }
        if (path.endsWith("/xuntong/ecLite/convers/appMsg/list")) {
            return appMessages(in);
        }
        if (path.endsWith("/xuntong/ecLite/convers/appMsg/types")) {
            return appTypes(in.optString("groupId"));
        }
        if (path.endsWith("/openapi/client/v1/msgassist/message/merge/get.json")) {
            return mergedRecords(in.optString("mergeId"));
        }
        if (path.endsWith("/ecLite/convers/markGroupRead.action") || path.endsWith("/ecLite/convers/updateState.action")) {
            return changed(server.existingGroup(in.optString("groupId")).put("unreadCount", 0));
        }
        if (path.endsWith("/ecLite/convers/toggleGroupTop.action")) {
            return statusBit(in.optString("groupId"), 2, in.optInt("status", 1) == 1);
        }
        if (path.endsWith("/ecLite/convers/toggleGroupFavorite.action")) {
            return statusBit(in.optString("groupId"), 3, in.optInt("status", 1) == 1);
        }
        if (path.endsWith("/ecLite/convers/group/customFold.action")) {
            return changed(server.existingGroup(in.optString("groupId")).put("fold", in.optInt("value") == 1 ? 1 : 0));
        }
        if (path.endsWith("/xuntong/ecLite/convers/clearChatBox.action")) {
            for (JSONObject group : server.groups.values()) {
                if ((group.optInt("status") >> 14 & 1) == 1) {
                    changed(group.put("status", group.optInt("status") & ~(1 << 14)));
                }
            }
            return new JSONObject();
        }
        if (path.endsWith("/ecLite/convers/deleteGroup.action")) {
            server.existingGroup(in.optString("groupId"));
            server.groups.remove(in.optString("groupId"));
            return new JSONObject();
        }
        if (path.endsWith("/ecLite/convers/recentGroup.action")) {
            return changed(server.existingGroup(in.optString("groupId")));
        }
        if (path.endsWith("/gateway/msgassist/message/mark/delGroupLaterDeal")) {
            JSONObject later = server.laterGroups.remove(in.optString("groupId"));
            if (later == null) {
                throw new StubServer.ServerError(404, "the group is not marked for later");
            }
            return later.getString("id");
        }
        if (path.endsWith("/xuntong/ecLite/convers/user/getAttr")) {
            return new JSONObject().put("name", in.optString("name")).put("value", server.userAttrs.getOrDefault(in.optString("name"), ""));
        }
        if (path.endsWith("/xuntong/ecLite/convers/user/switchDutyState")) {
            server.userAttrs.put("dutyState", in.optString("state"));
            server.userAttrs.put("dutyTime", String.valueOf(System.currentTimeMillis()));
        }
        if (path.endsWith("/xuntong/ecLite/convers/user/getDutyState") || path.endsWith("/xuntong/ecLite/convers/user/switchDutyState")) {
            return new JSONObject().put("state", server.userAttrs.getOrDefault("dutyState", "none"))
                    .put("time", Long.parseLong(server.userAttrs.getOrDefault("dutyTime", "0")));
        }
        if (path.endsWith("/ecLite/convers/setNoDisturb.action") || path.endsWith("/ecLite/convers/v2/updateDoNotDisturb")) {
            server.userAttrs.put("noDisturb", new JSONObject().put("enable", "1".equals(in.optString("enable")))
                    .put("from", in.optString("from")).put("to", in.optString("to")).put("timezone", in.optString("timezone")).toString());
            return new JSONObject();
        }
        if (path.endsWith("/xuntong/ecLite/convers/v2/createGroup.action")) {
            boolean made = !server.groups.containsKey(in.optString("groupId"));
            JSONObject group = (JSONObject) server.answer("/ecLite/convers/createGroup.action", in);
            if (made) {
                group.put("managerIds", new JSONArray().put(server.caller));
            }
            if (in.optJSONObject("param") != null) {
                group.put("param", in.getJSONObject("param"));
            }
            changed(group);
            return group;
        }
        if (path.endsWith("/xuntong/ecLite/convers/addManager")) {
            JSONObject group = server.existingGroup(in.optString("groupId"));
            JSONArray managers = group.optJSONArray("managerIds") == null ? new JSONArray() : group.getJSONArray("managerIds");
            if (managers.length() > 0 && !managers.toString().contains(JSONObject.quote(server.caller))) {
                throw new StubServer.ServerError(403, "only a manager adds managers");
            }
            JSONArray added = in.optJSONArray("managerId") == null ? new JSONArray() : in.getJSONArray("managerId");
            for (int i = 0; i < added.length(); i++) {
                if (!managers.toString().contains(JSONObject.quote(added.getString(i)))) {
                    managers.put(added.getString(i));
                }
            }
            return changed(group.put("managerIds", managers));
        }
        if (path.endsWith("/ecLite/convers/pubacct/publicAccountInfo.action")) {
            return publicAccount(in.optString("id"));
        }
        if (path.endsWith("/ecLite/convers/pubacct/publicAccountInfos.action")) {
            JSONArray found = new JSONArray();
            for (String id : in.optString("ids").split(",")) {
                if (server.publicAccounts.containsKey(id.trim())) {
                    found.put(server.publicAccounts.get(id.trim()));
                }
            }
            return found;
        }
        if (path.endsWith("/xuntong/ecLite/convers/public/pushSetting.action")) {
            // "add" puts the account on the user's reject list, "del" takes it off
            publicAccount(in.optString("pid")).put("reject", "add".equals(in.optString("action")));
            return new JSONObject();
        }
        if (path.endsWith("/xuntong/ecLite/convers/file/fileInFolder")) {
            return fileFolder(in);
        }
        if (path.endsWith("/xuntong/ecLite/convers/text/searchByUser")) {
            return recordsBySender(in.optString("word"));
        }
        if (path.endsWith("/xuntong/ecLite/convers/v2/file/uploaders/search.action")) {
            return fileSenders(in);
        }
        if (path.endsWith("/xuntong/ecLite/convers/v2/fileInGroup/search.action")) {
            return filesInGroup(in);
        }
        if (path.endsWith("/gateway/xt-robot/getRobotInfoByIds")) {
            JSONArray found = new JSONArray();
            JSONArray ids = in.optJSONArray("robotList") == null ? new JSONArray() : in.getJSONArray("robotList");
            for (int i = 0; i < ids.length(); i++) {
                if (server.robots.containsKey(ids.getString(i))) {
                    found.put(server.robots.get(ids.getString(i)));
                }
            }
            return found;
        }
        if (path.endsWith("/xuntong/ecLite/convers/enableRobot")) {
            robot(in).put("status", in.optInt("status"));
            return new JSONObject();
        }
        if (path.endsWith("/xuntong/ecLite/convers/updateRobot")) {
            JSONObject robot = robot(in);
            for (String key : new String[]{"robotName", "robotImg", "robotDesc"}) {
                if (!in.optString(key).isEmpty()) {
                    robot.put(key, in.getString(key));
                }
            }
            return new JSONObject();
        }
        if (path.endsWith("/xuntong/ecLite/convers/delGroupRobot")) {
            if (!robot(in).optString("groupId").equals(in.optString("groupId"))) {
                throw new StubServer.ServerError(404, "the robot is not in the group");
            }
            server.robots.remove(in.optString("robotId"));
            return new JSONObject();
        }
        if (path.endsWith("/ecLite/convers/notrace/msgInfo")) {
            return server.message(in.optString("groupId"), in.optString("msgId"));
        }
        if (path.endsWith("/openaccess/newrest/resolveUrl")) {
            // no short links are kept here, so a link resolves to itself
            return new JSONObject().put("url", in.optString("url"));
        }
        if (path.endsWith("/openapi/client/v1/securitycenter/user/recordScreenInfo.json")) {
            screenshots.add(new JSONObject(in.toString()).put("recordedBy", server.caller));
            return new JSONObject();
        }
        if (path.endsWith("/xuntong/ecLite/convers/file/uploadFileTrans")) {
            String id = "t" + (++server.clock);
            transfers.add(new JSONObject(in.toString()).put("id", id).put("userId", server.caller));
            return id;
        }
        if (path.endsWith("/xuntong/ecLite/convers/user/pcOnline")) {
            // no one is signed in on a desktop client here
            JSONObject online = new JSONObject();
            JSONArray ids = in.optJSONArray("userIds") == null ? new JSONArray() : in.getJSONArray("userIds");
            for (int i = 0; i < ids.length(); i++) {
                online.put(ids.getString(i), false);
            }
            return online;
        }
        if (path.endsWith("/openapi/client/v1/msgassist/message/mark/create.json")) {
            return mark(in.getJSONObject("params"));
        }
        if (path.endsWith("/openapi/client/v1/msgassist/message/mark/delete.json")) {
            JSONObject mark = marks.get(in.optString("id"));
            if (mark == null || !mark.getString("userId").equals(server.caller)) {
                throw new StubServer.ServerError(404, "no mark " + in.optString("id"));
            }
            return marks.remove(in.getString("id"));
        }
        if (path.endsWith("/ecLite/convers/ext/groupShare.action")) {
            JSONObject group = server.existingGroup(in.optString("groupId"));
            JSONObject sharer = server.person(server.caller);
            return new JSONObject().put("url", server.url() + "/ecLite/convers/ext/joinGroup?groupId=" + group.getString("groupId")
                    + "&extId=" + in.optString("extId")).put("title", group.optString("groupName"))
                    .put("content", (sharer == null ? server.caller : sharer.getString("name")) + " / " + group.optString("groupName"));
        }
        if (path.endsWith("/openapi/client/v1/msgassist/relation/groupMsgs.json")) {
            return relationGroups(in.optString("networkId"));
        }
        if (path.endsWith("/ecLite/convers/public/sendFile.action")) {
            if (!server.publicAccounts.containsKey(in.optString("publicId"))) {
                throw new StubServer.ServerError(404, "no public account " + in.optString("publicId"));
            }
            return server.send(in);
        }
        if (path.endsWith("/xuntong/ecLite/convers/group/updateNickName.action")) {
            return nickname(in);
        }
        if (path.endsWith("/openapi/client/v1/invite/c/innerGroupQrcode/updateShareInfo")) {
            return qrcodeValidity(in);
        }
        if (path.endsWith("/xuntong/ecLite/convers/chg/setQuickExpr.action")) {
            return quickExpr(in);
        }
        if (path.endsWith("/xuntong/ecLite/convers/chg/queryMsgChgDetails.action")) {
            return messageChanges(in);
        }
        if (path.endsWith("/xuntong/ecLite/convers/chg/checkPin.action")) {
            int pins = 0;
            for (JSONObject msg : server.messages.getOrDefault(server.existingGroup(in.optString("groupId")).getString("groupId"), new ArrayList<>())) {
                pins += msg.optBoolean("pin") ? 1 : 0;
            }
            return pins;
        }
        if (path.endsWith("/xuntong/ecLite/convers/preMsgList.action")) {
            return newestMessages(in);
        }
        return null;
    }

    /** A member pinned the group's message, as setPin.action keeps it. */
    public void addPin(String groupId, String msgId) throws Exception {
        synchronized (server) {
            server.message(groupId, msgId).put("pin", true).put("pinTime", ++server.clock);
        }
    }

    /**
     * Adds (action "add") or takes back ("del") the caller's expression on a group's message, kept
     * in the message's extFields as the message lists carry them; the message's and the group's
     * change times (msgChgTime, msgChgUpdateTime, in ms) tell the other members through the group list.
     */
    JSONObject quickExpr(JSONObject in) throws Exception {
        String expr = in.optString("expr");
        String action = in.optString("action");
        if (expr.isEmpty() || !"add".equals(action) && !"del".equals(action)) {
            throw new StubServer.ServerError(400, "an expression and the action add or del");
        }
        JSONObject group = server.existingGroup(in.optString("groupId"));
        JSONObject msg = server.message(group.getString("groupId"), in.optString("msgId"));
        JSONArray fields = new JSONArray();
        JSONArray exprs = new JSONArray();
        JSONArray held = msg.optJSONArray("extFields") == null ? new JSONArray() : msg.getJSONArray("extFields");
        for (int i = 0; i < held.length(); i++) {
            JSONObject field = held.getJSONObject(i);
            if (!"quickExpr".equals(field.optString("dataKey"))) {
                fields.put(field);
                continue;
            }
            for (int j = 0; j < field.getJSONArray("data").length(); j++) {
                JSONObject one = field.getJSONArray("data").getJSONObject(j);
                if (!one.optString("expr").equals(expr) || !one.optString("personId").equals(server.caller)) {
                    exprs.put(one);
                }
            }
        }
        long now = Math.max(System.currentTimeMillis(), group.optLong("msgChgUpdateTime") + 1);
        if ("add".equals(action)) {
            exprs.put(new JSONObject().put("expr", expr).put("personId", server.caller).put("time", String.valueOf(now)));
        }
        msg.put("extFields", fields.put(new JSONObject().put("dataKey", "quickExpr").put("data", exprs))).put("msgChgTime", now);
        changed(group.put("msgChgUpdateTime", now));
        return new JSONObject();
    }

    /**
     * The changes of a group's messages after startTime (ms): by message id its expressions, reply
     * count and pin ({msgChgUpdateTime, msgChgData}).
     */
    JSONObject messageChanges(JSONObject in) throws Exception {
        JSONObject group = server.existingGroup(in.optString("groupId"));
        List<JSONObject> msgs = server.messages.getOrDefault(group.getString("groupId"), new ArrayList<>());
        JSONObject data = new JSONObject();
        for (JSONObject msg : msgs) {
            if (msg.optLong("msgChgTime") <= in.optLong("startTime")) {
                continue;
            }
            int replies = 0;
            for (JSONObject other : msgs) {
                String param = other.optString("param", "");
                replies += param.startsWith("{") && msg.getString("msgId").equals(new JSONObject(param).optString("replyRootMsgId")) ? 1 : 0;
            }
            JSONArray entries = new JSONArray(msg.optJSONArray("extFields") == null ? "[]" : msg.getJSONArray("extFields").toString());
            data.put(msg.getString("msgId"), entries.put(new JSONObject().put("dataKey", "replyCount").put("data", replies))
                    .put(new JSONObject().put("dataKey", "pin").put("pin", msg.optBoolean("pin"))));
        }
        return new JSONObject().put("msgChgUpdateTime", group.optLong("msgChgUpdateTime")).put("msgChgData", data);
    }

    /** A group's newest messages after msgId (all without one), count at most, in the message list's format; "more" when others after msgId are left out. */
    JSONObject newestMessages(JSONObject in) throws Exception {
        String groupId = server.existingGroup(in.optString("groupId")).getString("groupId");
        List<JSONObject> all = server.messages.getOrDefault(groupId, new ArrayList<>());
        int after = -1;
        for (int i = 0; i < all.size(); i++) {
            after = all.get(i).optString("msgId").equals(in.optString("msgId")) ? i : after;
        }
        int from = Math.max(after + 1, all.size() - Math.max(1, in.optInt("count", 20)));
        return new JSONObject().put("groupId", groupId).put("count", all.size() - from).put("more", from > after + 1)
                .put("list", new JSONArray(all.subList(from, all.size())));
    }

    /** The caller's nickname in a group (nickNames by user id); an empty one clears it. */
    JSONObject nickname(JSONObject in) throws Exception {
        JSONObject group = server.existingGroup(in.optString("groupId"));
        JSONObject nicknames = group.optJSONObject("nickNames") == null ? new JSONObject() : group.getJSONObject("nickNames");
        if (in.optString("nickName").trim().isEmpty()) {
            nicknames.remove(server.caller);
        } else {
            nicknames.put(server.caller, in.getString("nickName"));
        }
        group.put("nickNames", nicknames);
        return changed(group);
    }

    /** A group's code (qrcode) made permanent (unlimited 1) or valid for its days (0); the code's reads then say so. */
    boolean qrcodeValidity(JSONObject in) throws Exception {
        if (!"0".equals(in.optString("unlimited")) && !"1".equals(in.optString("unlimited"))) {
            throw new StubServer.ServerError(400, "unlimited is 0 or 1");
        }
        for (JSONObject group : server.groups.values()) {
            if (in.optString("qrcode").equals(group.optString("qrcode"))) {
                group.put("qrcodeUnlimited", "1".equals(in.getString("unlimited")));
                return true;
            }
        }
        throw new StubServer.ServerError(404, "no group has the code " + in.optString("qrcode"));
    }

    JSONObject publicAccount(String id) throws Exception {
        JSONObject account = server.publicAccounts.get(id);
        if (account == null) {
            throw new StubServer.ServerError(404, "no public account " + id);
        }
        return account;
    }

    /** The folder that a group's file (by fileId, else by the message that shared it) sits in: {fileId, fileName}, "0" the top one. */
    JSONObject fileFolder(JSONObject in) throws Exception {
        List<JSONObject> items = server.groupFiles.getOrDefault(in.optString("groupId"), new ArrayList<>());
        for (JSONObject item : items) {
            if (in.optString("fileId").equals(item.optString("fileId")) || in.optString("msgId").equals(item.optString("messageId"))) {
                String folderId = item.getString("fatherId");
                for (JSONObject folder : items) {
                    if (folderId.equals(folder.optString("folderId")) && folder.optBoolean("isDir")) {
                        return new JSONObject().put("fileId", folderId).put("fileName", folder.getString("folderName"));
                    }
                }
                return new JSONObject().put("fileId", folderId).put("fileName", "");
            }
        }
        for (JSONObject msg : server.messages.getOrDefault(in.optString("groupId"), new ArrayList<>())) {
            if (msg.getString("msgId").equals(in.optString("msgId")) && msg.optInt("msgType") == 8) {
                // a file sent in the chat and not moved sits in the top folder
                return new JSONObject().put("fileId", "0").put("fileName", "");
            }
        }
        throw new StubServer.ServerError(404, "no such file in the group");
    }

    /** The persons whose name holds the word and who sent messages, each with the count of them (numFound). */
    JSONObject recordsBySender(String word) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> org : server.orgPersons.entrySet()) {
            for (int i = 0; i < org.getValue().length(); i++) {
                JSONObject person = org.getValue().getJSONObject(i);
                int sent = 0;
                for (List<JSONObject> msgs : server.messages.values()) {
                    for (JSONObject msg : msgs) {
                        sent += person.getString("personId").equals(msg.optString("fromUserId")) ? 1 : 0;
                    }
                }
                if (!word.isEmpty() && person.getString("name").contains(word) && sent > 0) {
                    list.put(new JSONObject().put("numFound", sent).put("person", new JSONObject().put("id", person.getString("personId"))
                            .put("name", person.getString("name")).put("jobTitle", person.optString("job"))
                            .put("oid", org.getKey()).put("orgName", server.orgs.get(org.getKey()).optString("name"))));
                }
            }
        }
        return new JSONObject().put("list", list).put("hasMore", false);
    }

    /** Those who sent files to the group, the latest sender first, page (from 1) of count: {id, sender (the id), title (the name)}. */
    JSONObject fileSenders(JSONObject in) throws Exception {
        List<String> senders = new ArrayList<>();
        List<JSONObject> msgs = server.messages.getOrDefault(in.optString("groupId"), new ArrayList<>());
        for (int i = msgs.size() - 1; i >= 0; i--) {
            String from = msgs.get(i).optString("fromUserId");
            if (msgs.get(i).optInt("msgType") == 8 && !senders.contains(from)) {
                senders.add(from);
            }
        }
        int count = Math.max(1, in.optInt("count", 10));
        JSONArray list = new JSONArray();
        for (int i = (Math.max(1, in.optInt("page", 1)) - 1) * count; i < senders.size() && list.length() < count; i++) {
            JSONObject person = server.person(senders.get(i));
            list.put(new JSONObject().put("id", senders.get(i)).put("sender", senders.get(i))
                    .put("title", person == null ? senders.get(i) : person.getString("name")));
        }
        return new JSONObject().put("list", list);
    }

    /**
     * The files sent to a group whose name holds the word, from senderId when sent, of the
     * extensions in fileExt and none in notFileExt (comma-separated), newest first: page (from 1) of count.
     */
    JSONObject filesInGroup(JSONObject in) throws Exception {
        List<String> only = in.optString("fileExt").isEmpty() ? null : java.util.Arrays.asList(in.optString("fileExt").split(","));
        List<String> not = java.util.Arrays.asList(in.optString("notFileExt").split(","));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject msg : server.messages.getOrDefault(in.optString("groupId"), new ArrayList<>())) {
            JSONObject param = msg.optInt("msgType") == 8 ? new JSONObject(msg.optString("param", "{}")) : null;
            if (param != null && param.optString("name").contains(in.optString("word"))
                    && (in.optString("senderId").isEmpty() || in.optString("senderId").equals(msg.optString("fromUserId")))
                    && (only == null || only.contains(param.optString("ext"))) && !not.contains(param.optString("ext"))) {
                found.add(0, new JSONObject().put("group", server.groups.get(in.optString("groupId")))
                        .put("message", new JSONObject(msg.toString()).put("param", param)));
            }
        }
        int size = Math.max(1, in.optInt("count", 10));
        int from = Math.min((Math.max(in.optInt("page", 1), 1) - 1) * size, found.size());
        int to = Math.min(from + size, found.size());
        return new JSONObject().put("count", found.size()).put("hasMore", to < found.size())
                .put("list", new JSONArray(found.subList(from, to)));
    }

    JSONObject robot(JSONObject in) throws Exception {
        JSONObject robot = server.robots.get(in.optString("robotId"));
        if (robot == null) {
            throw new StubServer.ServerError(404, "no robot " + in.optString("robotId"));
        }
        return robot;
    }

    /** A group changed now, so that the group lists send it again. */
    JSONObject changed(JSONObject group) throws Exception {
        group.put("updateTime", StubServer.updateTime(++server.clock));
        return new JSONObject();
    }

    /** Sets or clears one bit of a group's status (2 on top, 3 favourite). */
    JSONObject statusBit(String groupId, int bit, boolean on) throws Exception {
        JSONObject group = server.existingGroup(groupId);
        int status = group.optInt("status");
        return changed(group.put("status", on ? status | 1 << bit : status & ~(1 << bit)));
    }

    /**
     * A group made as the older createGroup.action makes it, its creator (the caller) its manager,
     * the members' eids and settings as sent; a class named in configs.toClassifyId holds it.
     */
    JSONObject createGroup(JSONObject in) throws Exception {
        if (in.optJSONArray("userIds") == null || in.getJSONArray("userIds").length() == 0) {
            throw new StubServer.ServerError(400, "no members");
        }
        JSONObject configs = in.optJSONObject("configs") == null ? new JSONObject() : in.getJSONObject("configs");
        String classifyId = configs.optString("toClassifyId");
        if (!classifyId.isEmpty()) {
            existingClassify(classifyId);
        }
        JSONObject group = (JSONObject) server.answer("/ecLite/convers/createGroup.action",
                new JSONObject().put("groupName", in.optString("groupName")).put("userIds", in.getJSONArray("userIds")));
        group.put("managerIds", new JSONArray().put(server.caller)).put("updateTime", StubServer.updateTime(++server.clock))
                .put("userEids", in.optJSONArray("userEids") == null ? new JSONArray() : in.getJSONArray("userEids"))
                .put("memberAtAll", configs.optInt("memberAtAll", 1)).put("historyMsg", configs.optInt("historyMsg", 1));
        if (!classifyId.isEmpty()) {
            group.put("classifyId", classifyId).put("classifiedAt", server.clock);
        }
        return group;
    }

    /** The group and its messages are gone; only its manager disbands it. */
    JSONObject dissolve(String groupId) throws Exception {
        JSONObject group = server.existingGroup(groupId);
        JSONArray managers = group.optJSONArray("managerIds");
        if (managers != null && managers.length() > 0 && !managers.toString().contains(JSONObject.quote(server.caller))) {
            throw new StubServer.ServerError(403, "only the group's manager disbands it");
        }
        server.groups.remove(groupId);
        server.messages.remove(groupId);
        return new JSONObject();
    }

    JSONObject addClassify(String name) throws Exception {
        if (name.isEmpty()) {
            throw new StubServer.ServerError(400, "no class name");
        }
        for (JSONObject classify : classifies.values()) {
            if (name.equals(classify.getString("classifyName"))) {
                throw new StubServer.ServerError(400, "a class named " + name + " exists");
            }
        }
        JSONObject classify = new JSONObject().put("classifyId", "c" + (++server.clock)).put("classifyName", name)
                .put("order", classifies.size() + 1).put("recommend", false);
        classifies.put(classify.getString("classifyId"), classify);
        return classifyOf(classify, "");
    }

    /** Puts the groups sent ("groupIds", or "groupId") in the class toClassifyId; the class is the answer. */
    JSONObject setClassify(JSONObject in) throws Exception {
        JSONObject classify = existingClassify(in.optString("toClassifyId"));
        JSONArray ids = in.optJSONArray("groupIds") != null ? in.getJSONArray("groupIds") : new JSONArray().put(in.optString("groupId"));
        for (int i = 0; i < ids.length(); i++) {
            server.existingGroup(ids.getString(i)).put("classifyId", classify.getString("classifyId"))
                    .put("updateTime", StubServer.updateTime(++server.clock)).put("classifiedAt", server.clock);
        }
        return classifyOf(classify, ids.length() == 1 ? ids.getString(0) : "");
    }

    JSONObject existingClassify(String classifyId) throws Exception {
        JSONObject classify = classifies.get(classifyId);
        if (classify == null) {
            throw new StubServer.ServerError(404, "no class " + classifyId);
        }
        return classify;
    }

    /** A class as the app reads it, with the count of the groups it holds. */
    JSONObject classifyOf(JSONObject classify, String groupId) throws Exception {
        int count = 0;
        for (JSONObject group : server.groups.values()) {
            count += classify.getString("classifyId").equals(group.optString("classifyId")) ? 1 : 0;
        }
        return new JSONObject(classify.toString()).put("count", count).put("groupId", groupId);
    }

    /** A message that an app sent to a group (msgType 7, the app named in its param); its new id. */
    public String addAppMessage(String groupId, String appId, String appName, String title, String content, String url) throws Exception {
        synchronized (server) {
            String msgId = server.addMessage(groupId, appId, title);
            server.message(groupId, msgId).put("msgType", 7).put("param", new JSONObject().put("appid", appId)
                    .put("appName", appName).put("title", title).put("content", content).put("webpageUrl", url).toString());
            return msgId;
        }
    }

    /** A group's app messages, newest first: those of appId when sent, whose title or content holds the keyword; page pageIndex (from 1) of count. */
    JSONObject appMessages(JSONObject in) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        String appId = in.optString("appId");
        String keyword = in.optString("keyword");
        for (JSONObject msg : server.messages.getOrDefault(in.optString("groupId"), new ArrayList<>())) {
            JSONObject param = msg.getInt("msgType") == 7 ? new JSONObject(msg.optString("param", "{}")) : null;
            if (param == null || param.optString("appid").isEmpty() || !appId.isEmpty() && !appId.equals(param.optString("appid"))
                    || !keyword.isEmpty() && !param.optString("title").contains(keyword) && !param.optString("content").contains(keyword)) {
                continue;
            }
            found.add(0, new JSONObject().put("messageId", msg.getString("msgId")).put("personId", msg.optString("fromUserId"))
                    .put("title", param.optString("title")).put("content", param.optString("content"))
                    .put("webpageUrl", param.optString("webpageUrl")).put("thumbUrl", param.optString("thumbUrl"))
                    .put("appid", param.optString("appid")).put("appName", param.optString("appName"))
                    .put("sendTime", msg.optString("sendTime")));
        }
        int count = Math.max(1, in.optInt("count", 20));
        int from = Math.max(0, in.optInt("pageIndex", 1) - 1) * count;
        JSONArray list = new JSONArray();
        for (int i = from; i < found.size() && i < from + count; i++) {
            list.put(found.get(i));
        }
        return new JSONObject().put("list", list).put("hasMore", from + count < found.size());
    }

    /** The apps that sent messages to the group, each once, in the order of their first message. */
    JSONObject appTypes(String groupId) throws Exception {
        JSONArray list = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (JSONObject msg : server.messages.getOrDefault(groupId, new ArrayList<>())) {
            JSONObject param = msg.getInt("msgType") == 7 ? new JSONObject(msg.optString("param", "{}")) : null;
            if (param != null && !param.optString("appid").isEmpty() && !seen.contains(param.optString("appid"))) {
                seen.add(param.optString("appid"));
                list.put(new JSONObject().put("appid", param.optString("appid")).put("appName", param.optString("appName")));
            }
        }
        return new JSONObject().put("list", list);
    }

    /**
     * The messages of a merged-messages record as chat records: the sender's name as title, the
     * message as media (text 1, image 2, voice 4, any other kind 3 with its title or name).
     */
    JSONArray mergedRecords(String mergeId) throws Exception {
        JSONArray merged = server.merges.get(mergeId);
        if (merged == null) {
            throw new StubServer.ServerError(404, "no merged record " + mergeId);
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
        JSONArray records = new JSONArray();
        for (int i = 0; i < merged.length(); i++) {
            JSONObject msg = merged.getJSONObject(i);
            int msgType = msg.optInt("msgType");
            JSONObject param = msg.optString("param", "").startsWith("{") ? new JSONObject(msg.getString("param")) : new JSONObject();
            JSONObject sender = server.person(msg.optString("fromUserId"));
            long time = format.parse(msg.getString("sendTime")).getTime();
            JSONObject media = new JSONObject().put("msgId", msg.getString("msgId")).put("sendTime", msg.getString("sendTime"))
                    .put("text", msg.optString("content"));
            if (msgType == 2) {
                media.put("type", 1);
            } else if (msgType == 4) {
                media.put("type", 2).put("imgUrl", param.optString("file_id", msg.getString("msgId"))).put("size", String.valueOf(msg.optInt("msgLen")));
            } else if (msgType == 3) {
                media.put("type", 4).put("length", msg.optInt("msgLen"));
            } else {
                media.put("type", 3).put("header", param.optString("title", param.optString("name", msg.optString("content"))));
            }
            records.put(new JSONObject().put("id", msg.getString("msgId")).put("sourceId", msg.getString("msgId"))
                    .put("groupId", msg.optString("groupId"))
                    .put("title", sender == null ? msg.optString("fromUserId") : sender.getString("name"))
                    .put("media", media).put("createTime", time).put("updateTime", time));
        }
        return records;
    }

    /** The marks kept, oldest first. */
    public List<JSONObject> marks() {
        synchronized (server) {
            return new ArrayList<>(marks.values());
        }
    }

    /** A mark on the caller's message of a group, as MarkInfo reads it: the sender, the group and the message's text, file or link. */
    JSONObject mark(JSONObject params) throws Exception {
        JSONObject msg = server.message(params.optString("groupId"), params.optString("messageId"));
        JSONObject param = msg.optString("param", "").startsWith("{") ? new JSONObject(msg.getString("param")) : new JSONObject();
        JSONObject sender = server.person(msg.optString("fromUserId"));
        JSONObject media = new JSONObject().put("msgId", msg.getString("msgId")).put("sendTime", msg.optString("sendTime"))
                .put("text", msg.optString("content"));
        if (msg.optInt("msgType") != 2) {
            media.put("type", 3).put("header", param.optString("title", param.optString("name", msg.optString("content"))))
                    .put("uri", param.optString("webpageUrl", param.optString("file_id"))).put("size", param.optString("size"));
        } else {
            media.put("type", 1);
        }
        long now = System.currentTimeMillis();
        String id = "k" + (++server.clock);
        JSONObject mark = new JSONObject().put("id", id).put("userId", server.caller).put("groupId", params.optString("groupId"))
                .put("messageId", msg.getString("msgId")).put("title", sender == null ? msg.optString("fromUserId") : sender.getString("name"))
                .put("titleDesc", server.existingGroup(params.optString("groupId")).optString("groupName"))
                .put("media", media).put("createTime", now).put("updateTime", now);
        marks.put(id, mark);
        return mark;
    }

    /** The groups of a team the caller linked (relation/create.json) that hold messages: GroupSummary's fields, the latest message's. */
    JSONObject relationGroups(String networkId) throws Exception {
        if (!server.accountRoutes.relations.getOrDefault(server.caller, new ArrayList<>()).contains(networkId)) {
            throw new StubServer.ServerError(403, "the team is not linked");
        }
        JSONArray found = new JSONArray();
        for (JSONObject group : server.groups.values()) {
            List<JSONObject> msgs = server.messages.getOrDefault(group.getString("groupId"), new ArrayList<>());
            if (networkId.equals(group.optString("networkId")) && !msgs.isEmpty()) {
                JSONObject last = msgs.get(msgs.size() - 1);
                found.put(new JSONObject().put("groupId", group.getString("groupId")).put("groupType", group.optInt("groupType"))
                        .put("groupName", group.optString("groupName")).put("headerUrl", group.optString("headerUrl"))
                        .put("unreadCount", group.optInt("unreadCount")).put("msgContent", last.optString("content"))
                        .put("lastMsgId", last.optString("msgId")).put("lastMsgSendTime", last.optString("sendTime")));
            }
        }
        return new JSONObject().put("groups", found);
    }

    /** A voice message (msgType 3) of seconds sent to a group, its recording kept as a sent file. */
    public String addVoiceMessage(String groupId, String fromUserId, byte[] voice, int seconds) throws Exception {
        synchronized (server) {
            String fileId = "f" + (server.files.size() + 1);
            server.files.put(fileId, voice);
            String msgId = server.addMessage(groupId, fromUserId, "");
            server.message(groupId, msgId).put("msgType", 3).put("msgLen", seconds)
                    .put("files", new JSONArray().put(new JSONObject().put("name", msgId + ".amr").put("size", voice.length).put("fileId", fileId)));
            return msgId;
        }
    }

    /** The file id of a voice message's recording (its first sent file), by msgId; a public account's by its publicId too. */
    String voiceFile(JSONObject in) throws Exception {
        for (List<JSONObject> msgs : server.messages.values()) {
            for (JSONObject msg : msgs) {
                if (msg.optString("msgId").equals(in.optString("msgId")) && msg.optString("publicId").equals(in.optString("publicId"))
                        && msg.optJSONArray("files") != null && msg.getJSONArray("files").length() > 0) {
                    return msg.getJSONArray("files").getJSONObject(0).optString("fileId");
                }
            }
        }
        return "";
    }
}
