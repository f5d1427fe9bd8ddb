package com.melvenix.android.ui.homemain.menu.event;

/**
 * Posted when the update check finds, or stops finding, a newer version.
 */
public class VersionUpdateEvent {
}
