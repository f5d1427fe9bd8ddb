/*
 * Declares the contract CommonTitleBar uses for every header variant: a type tag, XML attribute
 * binding, and access to the shared title, icon, immersion, toolbar, divider and arrow views.
 */
package com.galvonex.ui.titlebar.common;

import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public interface TitleHolder {

    int getType();

    void bindAttributes(AttributeSet attrs);

    TextView getTitleView();

    ImageView getTitleIcon();

    ImageView getImmersionView();

    Toolbar getToolbar();

    View getDivideLine();

    ImageView getArrow();
}
