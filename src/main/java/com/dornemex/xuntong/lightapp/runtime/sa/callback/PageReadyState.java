package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import com.melvenix.android.ui.view2.TitleBar;

/**
 * Title bar state and control for a page: colour, visibility, title text and the popup menu.
 */
public interface PageReadyState{
    int getTitleBarColor();

    void refreshMenu();

    TitleBar getTitleBar();

    void setTitleBarVisible(boolean visible);

    void setTopTitle(String title);
}
