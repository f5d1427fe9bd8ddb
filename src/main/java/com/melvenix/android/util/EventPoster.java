package com.melvenix.android.util;

/**
 * greenrobot's default bus under the name its callers use; see EventBusHelper.
 */
public class EventPoster extends EventBusHelper {
}
