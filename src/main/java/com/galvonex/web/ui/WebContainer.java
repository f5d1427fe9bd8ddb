/*
 * Gives access to a web view and the view group holding it.
 */
package com.galvonex.web.ui;

import android.view.View;
import android.view.ViewGroup;

public interface WebContainer {
    View getWebView();

    ViewGroup getWebContainer();

}
