/*
 * Vertical tile, centered horizontally, built from meeting_ly_mode that shows an icon, a mode
 * title and a tip. init inflates the layout and keeps the icon view. Only when XML attributes are
 * given does it copy ml_mode, ml_tip and ml_icon into the child views, then it recycles the
 * TypedArray. getIconView lets callers reach the icon after construction.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.meeting.app.R2;

public class ModeLayout extends LinearLayout {
    private ImageView iconView;

    public ModeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ModeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ModeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View.inflate(context, R2.layout.meeting_ly_mode, this);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        iconView = (ImageView) findViewById(R2.id.meeting_ly_mode_icon);
        // When the view is built from code with no attributes, the title, tip and icon keep
        // whatever the inflated layout defines.
        if (attrs != null) {
            // get param
            TypedArray a = getContext().obtainStyledAttributes(attrs, R2.styleable.ModeLayout);
            // set mode text
            String item1 = a.getString(R2.styleable.ModeLayout_ml_mode);
            TextView modeView = (TextView) findViewById(R2.id.meeting_ly_mode_mode);
            // A missing ml_mode yields a null string, which setText shows as empty text; the same
            // holds for ml_tip.
            modeView.setText(item1);
            // set tip
            String item2 = a.getString(R2.styleable.ModeLayout_ml_tip);
            TextView tipView = (TextView) findViewById(R2.id.meeting_ly_mode_tip);
            tipView.setText(item2);
            // set icon
            Drawable icon = a.getDrawable(R2.styleable.ModeLayout_ml_icon);
            iconView.setImageDrawable(icon);

            a.recycle();
        }
    }

    /**
     * Returned as a plain View, so callers that need ImageView methods must cast it.
     */
    public View getIconView() {
        return iconView;
    }
}
