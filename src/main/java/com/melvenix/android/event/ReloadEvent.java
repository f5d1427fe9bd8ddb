package com.melvenix.android.event;

/**
 * Posted on the bus when a list screen should load its data again.
 */
public class ReloadEvent {
}
