package com.melvenix.android.domain;

/**
 * Posted on the event bus to close the pages that listen for it; it carries no data.
 */
public class FinishPageEvent {
}
