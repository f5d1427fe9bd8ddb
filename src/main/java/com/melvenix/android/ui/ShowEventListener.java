package com.melvenix.android.ui;

import android.app.Activity;

/**
 * A home tab's page, told by the home screen when its tab is chosen again or tapped twice, and
 * asked first when back is pressed.
 */
public interface ShowEventListener {

    /** @return true when the page handled back itself */
    boolean onBackPressed();

    void onShowRepeat(Activity caller);

    void onShowDoubleClick(Activity caller);
}
