package com.melvenix.android.model.event;

/**
 * Posted on the event bus when the recommended friends change; it carries no data.
 */
public class RecommendFriendChangeEvent {
}
