package com.melvenix.android.util;

/**
 * The app's event bus under the name its callers use; see EventBus.
 */
public class EventBusUtils extends EventBus {
}
