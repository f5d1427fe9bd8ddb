package com.galvonex.im.group.event;

/**
 * Posted when the setting that shows phone numbers changed.
 */
public class DisplayPhoneEvent {
}
