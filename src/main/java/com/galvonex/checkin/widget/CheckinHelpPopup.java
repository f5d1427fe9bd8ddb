/*
 * Builds a popup whose content is one padded TextView with white text, sized to fit that text.
 * showAtView drops it below an anchor view. Being outside-touchable and focusable lets a tap
 * outside the popup close it.
 */
package com.galvonex.checkin.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small popup with a help text (a record's sign rule), shown under the view it explains and
 * closed by a tap outside it.
 */
public class CheckinHelpPopup extends PopupWindow {

    public CheckinHelpPopup(Context context, String text) {
        super(context);
        TextView content = new TextView(context);
        // 10 dp converted to pixels for the screen's density, e.g. 20 px at a density of 2, used
        // for all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        content.setPadding(padding, padding, padding, padding);
        content.setTextColor(Color.WHITE);
        content.setText(text);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xCC333333));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void showAtView(View anchor) {
        // The popup can only be shown from a view that is attached to a window, so a null anchor
        // or an unattached one makes the call do nothing.
        if (anchor != null && anchor.getWindowToken() != null) {
            showAsDropDown(anchor);
        }
    }
}
