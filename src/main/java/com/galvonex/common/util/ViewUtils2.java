package com.galvonex.common.util;

import android.view.View;

/**
 * View lookups for fragments and activities that hold their root view.
 */
public final class ViewUtils2 {

    private ViewUtils2() {
    }

    /** The view with {@code id} under {@code root}, or null when there is none. */
    public static View findView(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }
}
