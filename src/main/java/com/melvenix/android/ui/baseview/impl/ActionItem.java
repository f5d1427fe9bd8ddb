package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One row of a pop-up menu: its title (and the string resource it came from), an optional icon,
 * whether it is checked or carries a red dot, and for page-built menus the page's callback id.
 */
public class ActionItem {

    public String mTitle = "";
    public Drawable mDrawable;
    /** The string resource of the title; 0 for a title given as text. */
    public int titleResId;
    public boolean checked;
    public boolean hasRedDot;
    /** 0 for an item that a page added, with the page's callBackId; 1 for a built-in item. */
    public int type = 1;
    public String callBackId;

    public ActionItem() {
    }

    public ActionItem(Context context, int titleResId) {
        this.titleResId = titleResId;
        this.mTitle = context.getString(titleResId);
    }

    public ActionItem(Context context, int titleResId, int drawableResId) {
        this(context, titleResId);
        this.mDrawable = context.getResources().getDrawable(drawableResId);
    }
}
