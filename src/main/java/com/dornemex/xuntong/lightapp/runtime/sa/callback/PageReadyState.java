package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import com.melvenix.android.ui.view2.TitleBar;

/**
 * Title bar state and control for a page: height, visibility, title text and click handling.
 */
public interface PageReadyState{
    int getTitleBarHeight();

    void onTitleBarClicked();

    TitleBar getTitleBar();

    void setTitleBarVisible(boolean visible);

    void setTopTitle(String title);
}
