/*
 * Gives access to a title bar's content view, its left, centre and right text views, and the
 * TitleBar itself.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.view2.TitleBar;

public interface TitleViews {
    View getContentView();

    TextView getLeftTextView();

    TextView getCenterTextView();

    TextView getRightTextView();

    TitleBar getTitleBar();
}
