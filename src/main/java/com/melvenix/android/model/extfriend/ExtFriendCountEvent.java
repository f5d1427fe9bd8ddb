package com.melvenix.android.model.extfriend;

/**
 * Posted on the event bus when the count of external friends changes; it carries no data.
 */
public class ExtFriendCountEvent {
}
