package com.melvenix.android.util;

/**
 * The app's Otto bus under the name its callers use; see BusProvider.
 */
public class BusHelper extends BusProvider {
}
