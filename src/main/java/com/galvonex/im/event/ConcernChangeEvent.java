package com.galvonex.im.event;

/**
 * Posted on the event bus when the set of followed groups changes; it carries no data.
 */
public class ConcernChangeEvent {
}
