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

    ToolsRoutes(StubServer server) {
        this.server = server;
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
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
