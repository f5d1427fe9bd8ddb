package com.melvenix.android.ui.viewmodel;

/**
 * A screen's presenter, told of the screen's lifecycle.
 */
public interface Presenter {
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();
}
