package com.melvenix.android.ui.viewmodel;

/**
 * A screen's presenter, told of the screen's lifecycle.
 */
public interface Presenter {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroyView();

    void onDestroy();

    /** Presenters that take bus events register here; others need nothing. */
    default void registerBus() {
    }

    default void onLoadStart() {
    }

    default void onLoadFinish() {
    }
}
