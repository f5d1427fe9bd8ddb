package com.galvonex.im.group.event;

/**
 * Posted when a group's robots were changed.
 */
public class RobotsUpdatedEvent {
}
