package com.galvonex.todonoticenew.shortcut;

import com.galvonex.common.util.FileUtils2;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.common.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 待办快捷入口配置，读取 assets 失败时使用内置默认配置
 */
public class TodoShortcutManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile TodoShortcutManager instance;
    private List<TodoShortcutItem> shortcuts = new ArrayList<>();

    private TodoShortcutManager() {
        loadShortcuts();
    }

    public static TodoShortcutManager getInstance() {
        if (instance == null) {
            synchronized (TodoShortcutManager.class) {
                if (instance == null) {
                    instance = new TodoShortcutManager();
                }
            }
        }
        return instance;
    }

    private void loadShortcuts() {
        String resultJson;
        try {
            // Runs inside the constructor, so the first getInstance call performs this asset read.
            InputStream jsonStream = AppContext.getApplication().getAssets().open("todo/todo_shortcuts.json");
            resultJson = FileUtils2.readAsString(jsonStream, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            resultJson = "[\n" +
                    "  {\n" +
                    "    \"todoType\": -1,\n" +
                    "    \"name\": \"@我的\",\n" +
                    "    \"nameEn\": \"@Me\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"todoType\": 3,\n" +
                    "    \"name\": \"稍后处理\",\n" +
                    "    \"nameEn\": \"Later\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"todoType\": 1,\n" +
                    "    \"name\": \"待审批\",\n" +
                    "    \"nameEn\": \"Approvals\"\n" +
                    "  }\n" +
                    "]";
        }
        List<TodoShortcutItem> items = JsonUtils2.parseList(resultJson, TodoShortcutItem.class);
        // Appends rather than replaces, which is why reloadShortcuts clears the list first.
        shortcuts.addAll(items);
    }

    public List<TodoShortcutItem> getShortcuts() {
        return shortcuts;
    }

    public void reloadShortcuts() {
        shortcuts.clear();
        loadShortcuts();
    }
}
