package com.dornemex.xuntong.lightapp.runtime.sa.listener;

import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.view2.TitleBar;

/**
 * The views of a web page's top bar that operations may change.
 */
public interface TopBarViews {
    View getLeftAvatarView();

    TextView getTopLeftTextView();

    TextView getTopRightTextView();

    TextView getRightIconTwoView();

    TitleBar getTitleBar();
}
