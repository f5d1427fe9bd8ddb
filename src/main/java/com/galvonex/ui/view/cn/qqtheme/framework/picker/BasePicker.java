package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A picker shown in a dialog at the bottom of the screen: a top bar with cancel, the title and
 * confirm, above the wheels that the subclass builds. Confirm hands the choice to the subclass
 * and closes.
 */
public abstract class BasePicker {
    protected final Activity activity;
    protected int textSize = 16;
    protected int textColorNormal = 0xFF999999;
    protected int textColorFocus = 0xFF0288CE;
    protected boolean lineVisible = true;
    protected int lineColor = 0xFF83CDE6;
    protected int offset = 1;
    private String titleText = "";
    private int titleTextColor = Color.BLACK;
    private int topBackgroundColor = Color.WHITE;
    private int cancelTextColor;
    private int submitTextColor;
    private int cancelTextSize;
    private int submitTextSize;
    private int animationStyle;
    private DialogInterface.OnDismissListener dismissListener;
    private Dialog dialog;

    public BasePicker(Activity activity) {
        this.activity = activity;
    }

    protected abstract View createContentView();

    protected abstract void onConfirm();

    public void setTextColor(int focusColor) {
        textColorFocus = focusColor;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public void setLineVisible(boolean visible) {
        lineVisible = visible;
    }

    /** Cancel button text colour. */
    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    /** Confirm button text colour. */
    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    /** Cancel button text size in sp. */
    public void setCancelTextSize(int size) {
        cancelTextSize = size;
    }

    /** Confirm button text size in sp. */
    public void setSubmitTextSize(int size) {
        submitTextSize = size;
    }

    public void setAnimationStyle(int style) {
        animationStyle = style;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTitleText(String title) {
        titleText = title;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public void setTopBackgroundColor(int color) {
        topBackgroundColor = color;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout top = new LinearLayout(activity);
        top.setBackgroundColor(topBackgroundColor);
        top.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = topButton(android.R.id.button2, android.R.string.cancel, cancelTextColor, cancelTextSize);
        TextView title = new TextView(activity);
        title.setText(titleText);
        title.setTextColor(titleTextColor);
        title.setGravity(Gravity.CENTER);
        TextView confirm = topButton(android.R.id.button1, android.R.string.ok, submitTextColor, submitTextSize);
        top.addView(cancel);
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(confirm);
        root.addView(top);
        root.addView(createContentView());

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setOnDismissListener(dismissListener);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (animationStyle != 0) {
                window.setWindowAnimations(animationStyle);
            }
        }
        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            dismiss();
            onConfirm();
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private TextView topButton(int id, int textRes, int color, int size) {
        TextView button = new TextView(activity);
        button.setId(id);
        button.setText(textRes);
        button.setTextColor(color != 0 ? color : textColorFocus);
        if (size > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }
}
