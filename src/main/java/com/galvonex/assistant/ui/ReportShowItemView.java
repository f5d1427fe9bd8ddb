/*
 * Shows one report entry as a horizontal row built in code, with no layout file: the name text
 * takes the width that is left and the value text sits at the right end. bind only sets the two
 * texts, so a row can be bound again to show another entry.
 */
package com.galvonex.assistant.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.assistant.net.model.SCardTypeReportBean;

/**
 * One entry row of a report card: the entry's name on the left, its value on the right.
 */
public class ReportShowItemView extends LinearLayout {

    private final TextView nameView;
    private final TextView valueView;

    public ReportShowItemView(Context context) {
        this(context, null);
    }

    public ReportShowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        nameView = new TextView(context);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.END);
        // Width 0 with weight 1 gives the name whatever width the value leaves, so a long name
        // takes more lines rather than pushing the value off the row.
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void bind(SCardTypeReportBean.EntryItemBean entry) {
        nameView.setText(entry.getName());
        valueView.setText(entry.getValue());
    }
}
