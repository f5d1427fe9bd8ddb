package com.galvonex.im.group.event;

/**
 * Posted when the group list has changed on the server and is to be reloaded.
 */
public class GroupUpdateEvent {
}
