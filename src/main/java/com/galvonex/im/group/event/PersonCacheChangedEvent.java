package com.galvonex.im.group.event;

/**
 * Posted when persons were written to or removed from the person cache.
 */
public class PersonCacheChangedEvent {
}
