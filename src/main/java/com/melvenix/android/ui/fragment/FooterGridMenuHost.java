/*
 * Host that exposes its footer grid menu view and can refresh it.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;

public interface FooterGridMenuHost {
    void refreshMenu();

    View getMFooterGridMenu();
}
