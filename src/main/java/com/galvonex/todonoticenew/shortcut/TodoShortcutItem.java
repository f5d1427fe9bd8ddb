package com.galvonex.todonoticenew.shortcut;

import android.text.TextUtils;

import com.galvonex.language.LanguageManager;

/**
 * One todo shortcut of the home screen, as todo/todo_shortcuts.json lists it: the todo type it
 * opens and its name in Chinese and English.
 */
public class TodoShortcutItem {
    private int todoType;
    private String name;
    private String nameEn;

    public int getTodoType() {
        return todoType;
    }

    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    /**
     * The English name in an English locale when there is one, else the Chinese name.
     */
    public String getDisplayName() {
        return LanguageManager.isEnglish() && !TextUtils.isEmpty(nameEn) ? nameEn : name;
    }
}
