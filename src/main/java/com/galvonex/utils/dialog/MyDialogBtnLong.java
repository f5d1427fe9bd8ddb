/*
 * A message dialog with a title, scrollable content text and up to three buttons: left, center and
 * right. initViews binds the views, hides the center button and its divider, and wires each button
 * to dismiss the dialog and then call its listener. Content styling (gravity, text size, color
 * resource, max lines) is kept in fields, so the setters can run before or after the views exist.
 * configure shows the dialog, sets the text and button layout, reapplies that styling and stores
 * the listeners last. configureSimple is configure with no center button.
 */
package com.galvonex.utils.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galvonex.common.emoticon.ResourceIds;
import com.galvonex.log.Logger2;

public class MyDialogBtnLong extends MyDialogBase {

    public MyDialogBtnLong(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.Layout2.mydialog_btn_long;
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(ResourceIds.Id.mydialog_title);
        contentView = (TextView) findViewById(ResourceIds.Id.mydialog_content);
        // ScrollingMovementMethod lets long content scroll inside the text view instead of being
        // cut off at its bounds.
        contentView.setMovementMethod(new ScrollingMovementMethod());
        leftButton = (TextView) findViewById(ResourceIds.Id.mydialog_btn_left);
        centerDivider = findViewById(ResourceIds.Id.mydialog_btn_diver1);
        centerButton = (TextView) findViewById(ResourceIds.Id.mydialog_btn_center);
        divider = findViewById(ResourceIds.Id.mydialog_btn_diver);
        rightButton = (TextView) findViewById(ResourceIds.Id.mydialog_btn_right);
        // This is saved before configure can replace it with the single-button selector, so it can
        // be restored when a left button returns.
        rightButtonDefaultBackground = rightButton.getBackground();

        // The center button and its divider start hidden. Only a non-empty centerWord in configure
        // shows them.
        centerDivider.setVisibility(View.GONE);
        centerButton.setVisibility(View.GONE);

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each button dismisses first and then calls its listener, which stays null if
                // configure never set one.
                dismiss();
                if (leftListener != null) {
                    leftListener.onBtnClick(v);
                }
            }
        });
        centerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (centerListener != null) {
                    centerListener.onBtnClick(v);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (rightListener != null) {
                    rightListener.onBtnClick(v);
                }
            }
        });
    }

    protected TextView leftButton;
    protected TextView rightButton;
    private Drawable rightButtonDefaultBackground;
    protected View centerDivider;
    protected View divider;
    protected TextView centerButton;
    protected ButtonClickListener leftListener = null;
    protected ButtonClickListener centerListener = null;
    protected ButtonClickListener rightListener = null;
    /**
     * These are the content styling defaults. configure reapplies all of them on each call, so
     * values given earlier through the setters are kept.
     */
    private int contentGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    private float contentTextSize = 16f;
    /**
     * This holds a color resource id, not a color value. It is resolved through
     * getResources().getColor each time it is applied.
     */
    private int contentTextColor = ResourceIds.Color2.fc1;
    /**
     * Zero means no line limit: configure calls setMaxLines only for a non-zero value.
     */
    private int contentMaxLines = 0;

    public void setLeftButtonVisibility(int visibility) {
        if (leftButton != null) {
            leftButton.setVisibility(visibility);
        }
    }

    /**
     * The size is stored and, if the view is already bound, applied at once.
     * TextView.setTextSize(float) treats it as scaled pixels, so the default is 16sp.
     */
    public void setContentTextSize(float contentTextSize) {
        this.contentTextSize = contentTextSize;
        if (contentView != null) {
            contentView.setTextSize(contentTextSize);
        }
    }

    public void setContentTextColor(int contentTextColor) {
        this.contentTextColor = contentTextColor;
        if (contentView != null) {
            contentView.setTextColor(getContext().getResources().getColor(contentTextColor));
        }
    }

    public void setCenterButtonVisibility(int visibility) {
        if (centerButton != null) {
            centerButton.setVisibility(visibility);
        }
    }

    public void setRightButtonVisibility(int visibility) {
        if (rightButton != null) {
            rightButton.setVisibility(visibility);
        }
    }

    public void setRightButtonBackground(int resource_id) {
        if (rightButton != null) {
            rightButton.setBackgroundResource(resource_id);
        }
    }

    public void setLeftButtonText(String str) {
        if (leftButton != null) {
            leftButton.setText(str);
        }
    }

    public void setCenterButtonText(String str) {
        if (centerButton != null) {
            centerButton.setText(str);
        }
    }

    public void setRightButtonText(String str) {
        if (rightButton != null) {
            rightButton.setText(str);
        }
    }

    public void configure(String title, String content, String leftWord, final ButtonClickListener leftListener, String centerWord, final ButtonClickListener centerListener, String rightWord, final ButtonClickListener rightListener) {
        try {
            show();
        } catch (Exception e) {
            Logger2.info("MyDialog", "mydialog info error：" + e.getMessage());
        }

        if (TextUtils.isEmpty(title)) {
            setTitleVisibility(View.GONE);
        } else {
            setTitleVisibility(View.VISIBLE);
            setTitle(title);
        }

        if (TextUtils.isEmpty(content)) {
            setContentVisibility(View.GONE);
        } else {
            setContentVisibility(View.VISIBLE);
            setContent(content);
        }

        // The right button's background depends only on leftWord. With leftWord empty and
        // centerWord "Later", the right button still gets the single-button selector while the
        // center button shows.
        if (TextUtils.isEmpty(leftWord)) {
            setLeftButtonVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            setRightButtonBackground(ResourceIds.Drawable2.selector_mydialog_btn_single);
        } else {
            setLeftButtonVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            rightButton.setBackgroundDrawable(rightButtonDefaultBackground);
            setLeftButtonText(leftWord);
        }

        if (TextUtils.isEmpty(centerWord)) {
            setCenterButtonVisibility(View.GONE);
            centerDivider.setVisibility(View.GONE);
        } else {
            setCenterButtonVisibility(View.VISIBLE);
            centerDivider.setVisibility(View.VISIBLE);
            setCenterButtonText(centerWord);
        }

        if (TextUtils.isEmpty(rightWord)) {
            setRightButtonVisibility(View.GONE);
        } else {
            setRightButtonVisibility(View.VISIBLE);
            setRightButtonText(rightWord);
        }

        // Styling is applied on every configure call, after the text, so the stored gravity, size,
        // color and line limit always take effect.
        contentView.setGravity(contentGravity);
        contentView.setTextSize(contentTextSize);
        contentView.setTextColor(getContext().getResources().getColor(contentTextColor));
        if (contentMaxLines != 0) {
            contentView.setMaxLines(contentMaxLines);
        }

        // These listeners replace any from a previous call.
        this.leftListener = leftListener;
        this.centerListener = centerListener;
        this.rightListener = rightListener;

    }

    public void configureSimple(String title, String content, String leftWord, final ButtonClickListener leftListener, String rightWord, final ButtonClickListener rightListener) {
        // A null centerWord hides the center button and its divider and leaves centerListener
        // null.
        configure(title, content, leftWord, leftListener, null, null, rightWord, rightListener);
    }
}
