// Part of the stand-in for the app's own server (see StubServer): the routes of tools: files, search, todo, assistant.
package com.melvenix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The replacement server's routes of tools: files, search, todo, assistant: each answer is computed from what is sent and what the server holds. */
public final class ToolsRoutes implements StubServer.Routes {
    private final StubServer server;
    /** each user's todo feature settings (the strong reminder switch), by user id */
    private final Map<String, JSONObject> todoFeatures = new LinkedHashMap<>();

    /** the knowledge space's documents ({id, title, summary, type, createTimeStamp, updateDate, creatorPersonId, creatorName}) and attachments ({fileId, fileName, fileExt, ...}) */
    final List<JSONObject> knowledgeDocs = new ArrayList<>();
    final List<JSONObject> knowledgeFiles = new ArrayList<>();
    /** the service desks by account ({name, avatar, account, agents: job numbers}), and how many each has assigned */
    final Map<String, JSONObject> desks = new LinkedHashMap<>();
    /** the results that users picked from a search ({userId, criteria, groupId, index}) */
    final List<JSONObject> searchPicks = new ArrayList<>();
    /** the files' expiry times (milliseconds), by file id */
    final Map<String, Long> expires = new LinkedHashMap<>();

    /** the schedules (works) created from messages ({workId, creator, content, startDate, actors, groupId, msgId}), by work id */
    final Map<String, JSONObject> works = new LinkedHashMap<>();
    /** each user's assistant session: where the user last opened it from ({latitude, longitude, address, city, ...}), by user id */
    final Map<String, JSONObject> assistantSessions = new LinkedHashMap<>();

    ToolsRoutes(StubServer server) {
        this.server = server;
    }

    /** The schedules the user has created, oldest first. */
    public List<JSONObject> worksOf(String userId) {
        synchronized (server) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject work : works.values()) {
                if (work.optString("creator").equals(userId)) {
                    found.add(work);
                }
            }
            return found;
        }
    }

    /** Where the user's assistant session last was ({latitude, longitude, address, city, ...}), or null. */
    public JSONObject assistantSession(String userId) {
        synchronized (server) {
            return assistantSessions.get(userId);
        }
    }

    /** A document of the knowledge space, created by a person now; its id is returned. */
    public String addKnowledgeDoc(String title, String summary, String creatorId) throws Exception {
        synchronized (server) {
            String id = "kd" + (++server.clock);
            knowledgeDocs.add(knowledge(creatorId).put("id", id).put("title", title).put("summary", summary).put("type", 1));
            return id;
        }
    }

    /** An attachment of the knowledge space, uploaded by a person now; its file id is returned. */
    public String addKnowledgeFile(String fileName, String creatorId) throws Exception {
        synchronized (server) {
            String id = "kf" + (++server.clock);
            knowledgeFiles.add(knowledge(creatorId).put("fileId", id).put("fileName", fileName)
                    .put("fileExt", fileName.substring(fileName.lastIndexOf('.') + 1)));
            return id;
        }
    }

    /** A service desk and the job numbers of the agents it assigns, in turn. */
    public void addDesk(String account, String name, String... agentJobNos) throws Exception {
        synchronized (server) {
            desks.put(account, new JSONObject().put("account", account).put("name", name).put("avatar", "")
                    .put("agents", new JSONArray(java.util.Arrays.asList(agentJobNos))).put("assigned", 0));
        }
    }

    /** The results picked from searches, oldest first. */
    public List<JSONObject> searchPicks() {
        synchronized (server) {
            return new ArrayList<>(searchPicks);
        }
    }

    JSONObject knowledge(String creatorId) throws Exception {
        JSONObject creator = server.person(creatorId);
        long now = System.currentTimeMillis() + server.clock;
        return new JSONObject().put("creatorPersonId", creatorId).put("creatorName", creator == null ? creatorId : creator.getString("name"))
                .put("createTimeStamp", now).put("updateDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date(now)));
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        Object found = search(path, in);
        if (found != null) {
            return found;
        }
        if (path.endsWith("/api/cloudwork/work/add4client")) {
            // a schedule of the caller with the persons sent; a start up to a day is that long from now, else a time that must not have passed
            long start = in.optLong("startDate");
            long now = System.currentTimeMillis();
            if (start <= 0 || start > 24 * 3600 * 1000L && start < now - 60_000) {
                throw new StubServer.ServerError(400, "the start has passed");
            }
            if (in.optString("content").trim().isEmpty()) {
                throw new StubServer.ServerError(400, "no content");
            }
            String workId = "w" + (++server.clock);
            works.put(workId, new JSONObject().put("workId", workId).put("creator", server.caller).put("content", in.getString("content"))
                    .put("startDate", start <= 24 * 3600 * 1000L ? now + start : start).put("actors", in.optJSONArray("actors") == null ? new JSONArray() : in.getJSONArray("actors"))
                    .put("groupId", in.optString("groupId")).put("msgId", in.optString("msgId")));
            return new JSONObject().put("workId", workId).put("url", server.url() + "/api/cloudwork/work/detail?workId=" + workId);
        }
        if (path.endsWith("/gateway/robot-assistant/v2/updateSession") || path.endsWith("/gateway/robot-assistant/v3/updateSession")) {
            // the user's session moves to where the user is now; the greeting names the user and the place
            assistantSessions.put(server.caller, in);
            JSONObject user = server.person(server.caller);
            String place = in.optString("city", in.optString("addressName"));
            return new JSONObject().put("text", "Hello, " + (user == null ? server.caller : user.getString("name")))
                    .put("description", place.isEmpty() ? "" : "You are in " + place);
        }
        if (path.endsWith("/openapi/client/v1/newtodo/mobile/v1/onekeydealByTodoType")) {
            for (JSONObject todo : server.todos) {
                if (todo.optInt("deal") == 0 && todo.optInt("todoType") == in.optInt("todoType")) {
                    todo.put("deal", 1).put("read", 1);
                }
            }
            return new JSONObject();
        }
        if (path.endsWith("/openapi/client/v1/newtodo/mobile/v1/todoapplist")) {
            return todoApps(in);
        }
        if (path.endsWith("/openapi/client/v1/newtodo/mobile/changeToLater")) {
            todo(in.optString("todosourceid")).put("later", 1);
            return new JSONObject();
        }
        if (path.endsWith("/openapi/client/v1/newtodo/mobile/batchApproveTodos")) {
            JSONArray ids = in.optJSONArray("todosourceids");
            JSONArray done = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                for (JSONObject todo : server.todos) {
                    if (todo.optString("todosourceid").equals(ids.getString(i)) && todo.optInt("deal") == 0) {
                        todo.put("deal", 1).put("read", 1);
                        done.put(ids.getString(i));
                    }
                }
            }
            return new JSONObject().put("successIds", done);
        }
        if (path.endsWith("/openapi/client/v1/newtodo/open/checkcreatetodo")) {
            int dealt = 0;
            int open = 0;
            for (JSONObject todo : server.todos) {
                if (todo.optString("sourceitem").equals(in.optString("sourceitemid"))
                        && todo.optString("appid").equals(in.optString("sourcetype"))) {
                    dealt += todo.optInt("deal");
                    open += 1 - todo.optInt("deal");
                }
            }
            return new JSONObject().put("dealCount", dealt).put("undelCount", open);
        }
        if (path.endsWith("/openapi/client/v1/newtodo/userFeatureSetting/query")) {
            JSONObject features = todoFeatures.getOrDefault(server.caller, new JSONObject());
            return new JSONObject().put(in.optString("featureName"), features.optString(in.optString("featureName"), "off"));
        }
        if (path.endsWith("/openapi/client/v1/newtodo/userFeatureSetting/saveOrUpdate")) {
            if (!in.has("strongRemindSwitch")) {
                throw new StubServer.ServerError(400, "no setting");
            }
            JSONObject features = todoFeatures.computeIfAbsent(server.caller, k -> new JSONObject());
            features.put("strongRemindSwitch", in.getString("strongRemindSwitch"));
            return true;
        }
        return null;
    }

    /** The searches beyond chats and contacts: files, the knowledge space, robots, public accounts, desks, link-space users and organisations; and the files' validity. */
    Object search(String path, JSONObject in) throws Exception {
        if (path.endsWith("/api/sapphire/c/search/cloudFile/searchCloudFile")) {
            return cloudFiles(in);
        }
        if (path.endsWith("/yzj-info/search/docs")) {
            return knowledgePage(knowledgeDocs, "title", in);
        }
        if (path.endsWith("/yzj-info/search/attachments")) {
            return knowledgePage(knowledgeFiles, "fileName", in);
        }
        if (path.endsWith("/gateway/xt-robot/searchRobot")) {
            List<JSONObject> robots = new ArrayList<>();
            for (JSONObject robot : server.robots.values()) {
                if (robot.optString("robotName").contains(in.optString("robotName"))) {
                    robots.add(new JSONObject().put("robotId", robot.getString("robotId")).put("robotName", robot.getString("robotName"))
                            .put("robotImg", robot.optString("robotImg")).put("groupId", robot.getString("groupId")));
                }
            }
            return indexPage(robots, in);
        }
        if (path.endsWith("/pubacc_v2/api/searchPubaccByName")) {
            List<JSONObject> accounts = new ArrayList<>();
            for (JSONObject account : server.publicAccounts.values()) {
                if (account.getString("name").contains(in.optString("name"))) {
                    accounts.add(new JSONObject().put("groupId", account.getString("id")).put("groupName", account.getString("name"))
                            .put("groupType", 4));
                }
            }
            return indexPage(accounts, in);
        }
        if (path.endsWith("/gateway/oppo-reception/api/v1/desk/search")) {
            JSONArray list = new JSONArray();
            for (JSONObject desk : desks.values()) {
                if (!in.optString("query").isEmpty() && desk.getString("name").contains(in.getString("query"))) {
                    list.put(new JSONObject().put("name", desk.getString("name")).put("avatar", desk.getString("avatar")).put("account", desk.getString("account")));
                }
            }
            return new JSONObject().put("list", list);
        }
        if (path.endsWith("/gateway/oppo-reception/api/v1/proxy/assign")) {
            JSONObject desk = desks.get(in.optString("serviceAccount"));
            if (desk == null) {
                throw new StubServer.ServerError(1, "no desk " + in.optString("serviceAccount"));
            }
            JSONArray agents = desk.getJSONArray("agents");
            if (agents.length() == 0) {
                throw new StubServer.ServerError(2, "nobody at " + desk.getString("name"));
            }
            int turn = desk.getInt("assigned");
            desk.put("assigned", turn + 1);
            return new JSONObject().put("proxyAccount", agents.getString(turn % agents.length()));
        }
        if (path.endsWith("/api/sapphire/c/space/searchUser")) {
            List<JSONObject> users = new ArrayList<>();
            for (JSONObject org : server.extOrgs.values()) {
                JSONArray list = server.extOrgUsers.get(org.getString("id"));
                for (int i = 0; i < list.length(); i++) {
                    JSONObject user = list.getJSONObject(i);
                    if (!in.optString("keyword").isEmpty() && user.getString("name").contains(in.getString("keyword"))
                            && StubServer.contains(new JSONArray(server.spaces), "id", org.getString("spaceId"))) {
                        users.add(new JSONObject().put("wbUserId", user.getString("wbUserId")).put("personId", user.getString("wbUserId"))
                                .put("oid", user.getString("wbUserId")).put("name", user.getString("name")).put("eid", org.getString("orgInfoId"))
                                .put("status", 1).put("department", user.getString("department")).put("spaceId", org.getString("spaceId")));
                    }
                }
            }
            int count = Math.max(1, in.optInt("count", 10));
            int from = Math.min(users.size(), (Math.max(1, in.optInt("page", 1)) - 1) * count);
            int to = Math.min(users.size(), from + count);
            return new JSONObject().put("list", new JSONArray(users.subList(from, to))).put("hasMore", to < users.size());
        }
        if (path.endsWith("/api/linkspace/spaceUser/inner/searchSpaceOrg")) {
            List<JSONObject> orgs = new ArrayList<>();
            for (JSONObject org : server.extOrgs.values()) {
                if (!in.optString("orgName").isEmpty() && org.getString("name").contains(in.getString("orgName"))
                        && StubServer.contains(new JSONArray(server.spaces), "id", org.getString("spaceId"))) {
                    List<String> names = new ArrayList<>();
                    for (JSONObject o = org; o != null; o = server.extOrgs.get(o.getString("parentId"))) {
                        names.add(0, o.getString("name"));
                    }
                    orgs.add(new JSONObject().put("id", org.getString("id")).put("name", org.getString("name")).put("longName", String.join("_", names))
                            .put("orgInfoId", org.getString("orgInfoId")).put("spaceId", org.getString("spaceId")));
                }
            }
            int size = Math.max(1, in.optInt("size", 20));
            int from = Math.min(orgs.size(), (Math.max(1, in.optInt("page", 1)) - 1) * size);
            int to = Math.min(orgs.size(), from + size);
            return new JSONObject().put("list", new JSONArray(orgs.subList(from, to))).put("hasMore", to < orgs.size());
        }
        if (path.endsWith("/api/sapphire/c/search/event/log/selectedGroup")) {
            JSONObject pick = new JSONObject().put("userId", in.optString("userId")).put("criteria", in.optString("criteria"))
                    .put("groupId", in.optString("groupId")).put("index", in.optInt("index"));
            searchPicks.add(pick);
            return pick;
        }
        if (path.endsWith("/docrest/file/exists")) {
            JSONArray ids = in.optJSONArray("fileIds") == null ? new JSONArray() : in.getJSONArray("fileIds");
            JSONArray found = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                found.put(new JSONObject().put("fileId", ids.getString(i)).put("exists", fileValid(ids.getString(i))));
            }
            return found;
        }
        if (path.endsWith("/docrest/file/updateExpires")) {
            JSONArray ids = in.optJSONArray("fileIds") == null ? new JSONArray() : in.getJSONArray("fileIds");
            long until = Long.parseLong(in.optString("expires", "0"));
            JSONArray updated = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                boolean known = fileValid(ids.getString(i));
                if (known) {
                    expires.put(ids.getString(i), until);
                }
                updated.put(new JSONObject().put("fileId", ids.getString(i)).put("status", known ? 1 : 0)
                        .put("exists", known ? "updated" : "no such file"));
            }
            return updated;
        }
        if (path.endsWith("/docrest-plus/avatar/audit")) {
            // the image just received (the multipart upload's file, see StubServer.receiveLog)
            JSONArray sent = in.optJSONArray("files");
            if (sent == null || sent.length() != 1 || server.uploadedLogs.isEmpty()) {
                throw new StubServer.ServerError(400, "no image");
            }
            byte[] image = server.uploadedLogs.remove(server.uploadedLogs.size() - 1);
            boolean jpeg = image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
            boolean png = image.length > 4 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
            if (!jpeg && !png) {
                throw new StubServer.ServerError(400, "the avatar is no image");
            }
            return new JSONObject().put("fileId", server.addFile(image)).put("bizkey", in.optString("bizkey"));
        }
        if (path.endsWith("/gateway/partner-sec/api/v1/decrypt")) {
            // the partner security service's envelope opens with its own private key, which this stand-in does not hold
            throw new StubServer.ServerError(403, "the envelope's key is not held here");
        }
        return null;
    }

    /** Whether the document service holds the file (uploaded, or shared in a group) and it has not expired. */
    boolean fileValid(String fileId) throws Exception {
        boolean held = server.files.containsKey(fileId);
        for (List<JSONObject> items : server.groupFiles.values()) {
            for (JSONObject item : items) {
                held |= !item.optBoolean("isDir") && item.optString("fileId").equals(fileId);
            }
        }
        return held && expires.getOrDefault(fileId, Long.MAX_VALUE) > System.currentTimeMillis();
    }

    /** The files shared in groups whose name holds the keyword, of the extension, sender and time sent, from begin, count of them. */
    JSONObject cloudFiles(JSONObject in) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (List<JSONObject> items : server.groupFiles.values()) {
            for (JSONObject item : items) {
                long seconds = Long.parseLong(item.getString("uploadTime")) / 1000;
                long limit = in.optString("timeLimit").isEmpty() ? -1 : Long.parseLong(in.getString("timeLimit"));
                boolean inTime = limit < 0 || ("lte".equals(in.optString("timeLimitType")) ? seconds <= limit : seconds >= limit);
                if (!item.optBoolean("isDir") && item.getString("fileName").contains(in.optString("keyword")) && inTime
                        && (in.optString("fileExt").isEmpty() || java.util.Arrays.asList(in.getString("fileExt").split(",")).contains(item.getString("fileExt")))
                        && (in.optString("sender").isEmpty() || in.getString("sender").equals(item.optString("ownerId")))) {
                    found.add(new JSONObject().put("uid", item.optString("ownerId")).put("username", item.optString("ownerName"))
                            .put("file_id", item.getString("fileId")).put("file_name", item.getString("fileName"))
                            .put("file_ext", item.getString("fileExt")).put("file_size", String.valueOf(item.getLong("length")))
                            .put("upload_time", String.valueOf(seconds)).put("only_read", 0));
                }
            }
        }
        int count = Math.max(0, Integer.parseInt(in.optString("count", "10")));
        int from = Math.min(found.size(), Math.max(0, Integer.parseInt(in.optString("begin", "0"))));
        int to = Math.min(found.size(), from + count);
        return new JSONObject().put("list", new JSONArray(found.subList(from, to))).put("hasMore", to < found.size()).put("count", found.size());
    }

    /** One page (pageIndex from 1) of the knowledge rows whose field holds the keyword, by the creator and within the creation times sent. */
    JSONObject knowledgePage(List<JSONObject> rows, String field, JSONObject in) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray ranges = in.optJSONArray("rangeParams");
        for (JSONObject row : rows) {
            boolean inRange = true;
            for (int i = 0; ranges != null && i < ranges.length(); i++) {
                long at = row.getLong(ranges.getJSONObject(i).optString("field", "createTimeStamp"));
                inRange &= at > ranges.getJSONObject(i).optLong("gt", Long.MIN_VALUE) && at < ranges.getJSONObject(i).optLong("lt", Long.MAX_VALUE);
            }
            if (row.getString(field).contains(in.optString("keyword")) && inRange
                    && (in.optString("sendPersonId").isEmpty() || in.getString("sendPersonId").equals(row.getString("creatorPersonId")))
                    && (in.optString("fileType").isEmpty() || in.getString("fileType").equals(row.optString("fileExt", String.valueOf(row.optInt("type")))))) {
                found.add(row);
            }
        }
        return indexPage(found, in).put("count", found.size()).put("esPageIndex", Math.max(1, in.optInt("esPageIndex", 1)));
    }

    /** One page ({list, hasMore}) of the rows: pageIndex from 1, pageRows rows a page. */
    static JSONObject indexPage(List<JSONObject> rows, JSONObject in) throws Exception {
        int size = Math.max(1, in.optInt("pageRows", 10));
        int from = Math.min(rows.size(), (Math.max(1, in.optInt("pageIndex", 1)) - 1) * size);
        int to = Math.min(rows.size(), from + size);
        return new JSONObject().put("list", new JSONArray(rows.subList(from, to))).put("hasMore", to < rows.size());
    }

    /** The ids of the todo notices not dealt yet, oldest first. */
    public List<String> undealtTodos() {
        synchronized (server) {
            List<String> ids = new ArrayList<>();
            for (JSONObject todo : server.todos) {
                if (todo.optInt("deal") == 0) {
                    ids.add(todo.optString("todosourceid"));
                }
            }
            return ids;
        }
    }

    private JSONObject todo(String todoSourceId) throws Exception {
        for (JSONObject todo : server.todos) {
            if (todo.optString("todosourceid").equals(todoSourceId)) {
                return todo;
            }
        }
        throw new StubServer.ServerError(404, "no todo " + todoSourceId);
    }

    /** The apps of the todo notices of one kind (as the list: 2 the dealt ones, else the undealt of that type), once each. */
    private JSONArray todoApps(JSONObject in) throws Exception {
        int type = in.optInt("todoType");
        Map<String, JSONObject> apps = new LinkedHashMap<>();
        for (JSONObject todo : server.todos) {
            boolean kind = type == 2 ? todo.optInt("deal") == 1 : todo.optInt("deal") == 0 && todo.optInt("todoType") == type;
            if (kind && !apps.containsKey(todo.optString("appid"))) {
                apps.put(todo.optString("appid"), new JSONObject().put("tagCode", todo.optString("appid"))
                        .put("tagName", todo.optString("appname", todo.optString("appid"))).put("appId", todo.optString("appid")));
            }
        }
        return new JSONArray(apps.values());
    }
}
