package com.galvonex.im.chat.event;

/**
 * Posted when the current user's person info was updated.
 */
public class PersonInfoUpdateEvent {
}
