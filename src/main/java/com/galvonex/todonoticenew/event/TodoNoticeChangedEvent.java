package com.galvonex.todonoticenew.event;

import com.galvonex.todonoticenew.data.TodoNotice;

/**
 * Carries the todo counts after they changed.
 */
public class TodoNoticeChangedEvent {
    private final TodoNotice todoNotice;

    public TodoNoticeChangedEvent(TodoNotice todoNotice) {
        this.todoNotice = todoNotice;
    }

    public TodoNotice getTodoNotice() {
        return todoNotice;
    }
}
