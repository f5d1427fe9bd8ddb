package com.galvonex.im.group.stub;

/**
 * Posted when groups were changed in the local store, so group lists reload.
 */
public class GroupChangedEvent {
}
