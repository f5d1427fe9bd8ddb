/*
 * Callback for web view scroll changes, giving the new and old offsets plus bottomY, with a setter
 * to register it.
 */
package com.galvonex.web.view;

public interface ScrollListener {

    void onScrollChanged(int scrollX, int scrollY,
                         int oldScrollX, int oldScrollY, int bottomY);

    public interface ScrollListenerSetter {

        void setWebViewScrollChangedListener(ScrollListener scrollChangedListener);
    }
}
