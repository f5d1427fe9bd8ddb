package com.melvenix.android.ui.view.emotion;

/**
 * Told when an emotion preview opens or closes; the pages stop scrolling while it shows.
 */
public interface PreViewListener {

    void onPreViewChanged(boolean scrollEnabled);
}
