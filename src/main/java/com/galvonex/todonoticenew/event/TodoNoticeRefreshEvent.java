package com.galvonex.todonoticenew.event;

/**
 * Posted when the todo list enters (on) or leaves (off) batch selection.
 */
public class TodoNoticeRefreshEvent {
    public final boolean on;

    public TodoNoticeRefreshEvent(boolean on) {
        this.on = on;
    }
}
