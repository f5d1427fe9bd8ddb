package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * Applies the navigation bar style that the page asks for.
 */
public interface NavStyleCallback {

    void setStyle(int style);
}
