package com.melvenix.android.util;

/**
 * The app's event bus under the name its callers use; see EventBus.
 */
public class EventBusHelper extends EventBus {
}
