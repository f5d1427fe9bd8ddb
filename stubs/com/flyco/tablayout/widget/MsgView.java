/* Stand-in for FlycoTabLayout (com.flyco.tablayout): the unread badge shown on a tab. */
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MsgView extends TextView {

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        // The attrs go only to TextView, so mv_ attributes are not read and the badge keeps these
        // fixed colours and this fixed size, unlike the library.
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFFF04134);
        setTextSize(10);
    }
}
