package com.melvenix.android.model;

/**
 * Posted on the event bus; it carries no data.
 */
public class JoinToForwardEvent {
}
