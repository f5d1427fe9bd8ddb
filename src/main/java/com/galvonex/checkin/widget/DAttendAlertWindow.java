/*
 * Shows a full-width popup with a text message and three bottom buttons, drawn directly above an
 * anchor view. The constructor measures the inflated content once and uses that height both for
 * the window size and as the upward offset in show. Each setXButton call sets a button's label and
 * a click handler that dismisses the popup before reporting which button was pressed through
 * OnBottomClickListener.
 */
package com.galvonex.checkin.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alnedex.im.R;

public class DAttendAlertWindow extends PopupWindow {
    private View contentLayout;
    private TextView leftButton;
    private TextView middleButton;
    private TextView rightButton;

    private int contentHeight;


    public DAttendAlertWindow(Context context, String content) {
        super(context);
        View view = View.inflate(context, R.layout.popwindow_attend_alert, null);
        setContentView(view);

        contentLayout = view.findViewById(R.id.content_layout);
        leftButton = (TextView) view.findViewById(R.id.leftBtn);
        middleButton = (TextView) view.findViewById(R.id.middleBtn);
        rightButton = (TextView) view.findViewById(R.id.rightBtn);
        ((TextView) view.findViewById(R.id.contentTV)).setText(content);

        // The height is measured once here, after the message text is set, so later changes to the
        // content do not resize the window.
        contentHeight = measureContentHeight();

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(contentHeight);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        // The transparent background leaves only the inflated layout visible.
        setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.color.transparent, null));
    }

    public void setLeftButton(String text, final OnBottomClickListener listener) {
        leftButton.setText(text);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the listener runs, and with a null listener, a
                // click still closes it.
                dismiss();
                if (listener != null) listener.onBottomClick(BottomClickType.left);
            }
        });
    }

    public void setMiddleButton(String text, final OnBottomClickListener listener) {
        middleButton.setText(text);
        middleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onBottomClick(BottomClickType.middle);
            }
        });
    }

    public void setRightButton(String text, final OnBottomClickListener listener) {
        rightButton.setText(text);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onBottomClick(BottomClickType.right);
            }
        });
    }

    private int measureContentHeight() {
        // Passing 0 for both specs means UNSPECIFIED, so the content reports its natural height
        // with no limit.
        contentLayout.measure(0, 0);
        return contentLayout.getMeasuredHeight();
    }

    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The window's top is placed contentHeight above the anchor's top on screen, so its bottom
        // edge meets the anchor; with the anchor at y=800 and content 300 tall, the popup appears
        // at y=500.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - contentHeight);
    }

    /**
     * Identifies which of the three buttons was clicked.
     */
    public enum BottomClickType {left, middle, right}

    public interface OnBottomClickListener {
        void onBottomClick(BottomClickType type);
    }
}
