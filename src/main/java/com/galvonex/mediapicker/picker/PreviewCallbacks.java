package com.galvonex.mediapicker.picker;

import android.app.Activity;

/**
 * What the preview presenter needs from its screen.
 */
public final class PreviewCallbacks {

    private PreviewCallbacks() {
    }

    public interface ViewCallback {
        Activity getActivity();

        /**
         * An image was edited: editedPath now stands for the file at originPath.
         */
        void onRefreshEditedMapEvent(String originPath, String editedPath);
    }
}
