package com.galvonex.todonoticenew.category;

import java.util.List;

/**
 * The tags loaded for one todo tab, with the tab's types at the time they arrived.
 */
public class TodoTagGroup {
    public int todoType;
    public int queryTodoType;
    public List<TodoCategory> list;
}
