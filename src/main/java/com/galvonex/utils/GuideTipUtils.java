package com.galvonex.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * One-time guide tips: a small layout shown in a popup below the view it explains.
 */
public class GuideTipUtils {

    /**
     * Shows layoutId below anchor; a tap on the tip's view closeViewId (or outside) closes it.
     * Returns the popup, or null when the anchor is not on screen.
     */
    public static PopupWindow showTip(int layoutId, int closeViewId, View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return null;
        }
        View content = LayoutInflater.from(anchor.getContext()).inflate(layoutId, null);
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        View close = content.findViewById(closeViewId);
        (close != null ? close : content).setOnClickListener(v -> popup.dismiss());
        popup.showAsDropDown(anchor);
        return popup;
    }
}
