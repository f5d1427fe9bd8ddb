package com.melvenix.android.ui;

/**
 * A screen (activity or fragment) that names itself for page tracking.
 */
public interface ScreenNameProvider {

    String getScreenName();
}
