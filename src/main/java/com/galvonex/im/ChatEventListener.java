package com.galvonex.im;

import android.widget.PopupWindow;

/**
 * A screen that shows chat messages outside the chat screen itself, such as a reply thread: the
 * message menu popup reads its top inset and hands it the popup it shows.
 */
public interface ChatEventListener {

    int getSystemWindowInsetTop();

    void showPopupWindow(PopupWindow popupWindow);
}
