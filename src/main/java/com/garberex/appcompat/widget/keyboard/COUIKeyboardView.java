/*
 * Wraps a SecurityKeyboardView in a compound LinearLayout that inflates one of two layouts chosen
 * by a styled attribute. The security variant shows a top bar with a title, a close button and a
 * detail button; the unlock variant hides that bar. The constructor reads the attributes, finds
 * the child views and wires both buttons to this view's onClick, which forwards each click to an
 * optional close or switch listener. On every measure pass, updatePadding centers the keyboard
 * horizontally in the offered width and moves the two buttons inward by the same amount plus
 * widthOffset.
 */
package com.garberex.appcompat.widget.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import coui.appcompat.res.AppResourceIds;

public class COUIKeyboardView extends LinearLayout implements View.OnClickListener {
    private Context mContext;

    /**
     * Both inflated layouts must supply this child, because the constructor calls it right after
     * lookup and updatePadding uses it without a null check.
     */
    private SecurityKeyboardView keyboardView;

    private ImageView mCloseButton;

    private ImageView detailButton;

    private RelativeLayout topView;

    private String titleName;

    private TextView titleText;

    private String closeAccessDescription; // 关闭按钮辅助功能描述

    private String detailAccessDescription; // 详细按钮辅助功能描述

    private int widthOffset;  // 密码键盘X轴偏移量

    private boolean keyboardViewType; //选择安全键盘布局还是解锁键盘布局，并决定是否显示顶部栏

    /**
     * 键盘类型
     */
    private int keyBoardType = 0;
    /**
     * close 的监听
     */
    private OnClickButtonListener onClickButtonListener = null;
    /**
     * detail 的监听
     */
    private OnClickSwitchListener onClickSwitchListener = null;

    /**
     * Only stored and handed back to callers; nothing in this view invokes it.
     */
    private KeyboardHelper keyboardHelper;

    public COUIKeyboardView(Context context) {
        this(context, null);
    }

    public COUIKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // Values come from the XML attributes first, then the theme attribute named by
        // defStyleAttr, and finally the COUIKeyBoardView style.
        TypedArray a =
                context.obtainStyledAttributes(
                        attrs,
                        AppResourceIds.styleable.COUIKeyboardView,
                        defStyleAttr,
                        AppResourceIds.style.COUIKeyBoardView);

        // Defaults to true, so a view with no such attribute gets the security layout and a
        // visible top bar.
        keyboardViewType = a.getBoolean(AppResourceIds.styleable.COUIKeyboardView_couiKeyboardViewType, true);
        widthOffset = a.getDimensionPixelSize(AppResourceIds.styleable.COUIKeyboardView_couiWidthOffset, 0);
        // This is null when the attribute is unset, and setText(null) then shows an empty title.
        titleName = a.getString(AppResourceIds.styleable.COUIKeyboardView_couiTitleName);

        // With attachToRoot true, the layout's views become direct children of this LinearLayout,
        // so the findViewById calls below can find them.
        LayoutInflater.from(context)
                .inflate(keyboardViewType ? AppResourceIds.layout.coui_security_keybord_view : AppResourceIds.layout.coui_unlock_keybord_view, this, true);

        mCloseButton = findViewById(AppResourceIds.id.coui_keyboard_view_close);

        detailButton = findViewById(AppResourceIds.id.coui_keyboard_view_detail);

        keyboardView = findViewById(AppResourceIds.id.keyboardview);

        topView = findViewById(AppResourceIds.id.coui_keyboard_view_top);

        titleText = findViewById(AppResourceIds.id.coui_keyboard_view_text);

        topView.setVisibility(keyboardViewType ? VISIBLE : GONE);

        mCloseButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        keyboardView.setProximityCorrectionEnabled(true);
        titleText.setText(titleName);

        closeAccessDescription = mContext.getResources().getString(AppResourceIds.string.coui_keyboard_view_access_close_button);
        detailAccessDescription = mContext.getResources().getString(AppResourceIds.string.coui_keyboard_view_access_detail_button);

        if (mCloseButton != null) {
            // Makes accessibility services announce the icon-only button as a Button with a
            // localized label instead of an unlabeled image.
            mCloseButton.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (closeAccessDescription != null) {
                        info.setContentDescription(closeAccessDescription);
                    }
                    info.setClassName(Button.class.getName());
                }
            });
        }

        if (detailButton != null) {
            detailButton.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (detailAccessDescription != null) {
                        info.setContentDescription(detailAccessDescription);
                    }
                    info.setClassName(Button.class.getName());
                }
            });
        }

        // Recycled only after every attribute has been read; the TypedArray must not be used after
        // this.
        a.recycle();

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size part of the spec is used, so centering is the same whether the mode is
        // EXACTLY, AT_MOST or UNSPECIFIED.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // 更新键盘外部边距
        updatePadding(parentWidth);
        // Padding is set before super.onMeasure so that children are measured with the new insets
        // in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The two id checks are independent, and a click whose listener is unset does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == AppResourceIds.id.coui_keyboard_view_close) {
            if (onClickButtonListener != null) {
                onClickButtonListener.onCloseClick();
            }
        }
        if (v.getId() == AppResourceIds.id.coui_keyboard_view_detail) {
            if (onClickSwitchListener != null) {
                onClickSwitchListener.onSwitchClick();
            }
        }
    }

    public SecurityKeyboardView getKeyboardView() {
        if (keyboardView != null) {
            return keyboardView;
        }
        return null;
    }

    public void setOnClickButtonListener(OnClickButtonListener onClickListener) {
        this.onClickButtonListener = onClickListener;
    }

    public interface OnClickButtonListener {
        void onCloseClick();
    }

    public void setOnClickSwitchListener(OnClickSwitchListener onClickSwitchListener) {
        this.onClickSwitchListener = onClickSwitchListener;
    }

    public interface OnClickSwitchListener {
        void onSwitchClick();
    }

    public void setKeyBoardType(int type) {
        keyBoardType = type;
    }

    public void setKeyboardHelper(KeyboardHelper keyboardHelper) {
        this.keyboardHelper = keyboardHelper;
    }

    public KeyboardHelper getKeyboardHelper() {
        return keyboardHelper;
    }

    /**
     * Example: a parentWidth of 1080 and a keyboard min width of 1000 give paddingValue 40. With
     * widthOffset 12, the close button gets end padding 52 and the detail button gets start
     * padding 52. Integer division drops an odd pixel, so 1081 also gives 40.
     */
    public void updatePadding(int parentWidth) {
        Keyboard keyboard = getKeyboardView().getKeyboard();
        // With no Keyboard assigned yet there is no width to center against, so all padding is
        // left as it was.
        if (keyboard == null) {
            return;
        }
        int paddingValue = (parentWidth - keyboard.getMinWidth()) / 2;

        keyboardView.setPadding(paddingValue, keyboardView.getPaddingTop(),
                paddingValue, keyboardView.getPaddingBottom());
        // Relative padding follows the layout direction, so these insets mirror in right-to-left
        // layouts.
        mCloseButton.setPaddingRelative(mCloseButton.getPaddingStart(), mCloseButton.getPaddingTop(),
                paddingValue + widthOffset, mCloseButton.getPaddingBottom());
        detailButton.setPaddingRelative(paddingValue + widthOffset, detailButton.getPaddingTop(),
                detailButton.getPaddingEnd(), detailButton.getPaddingBottom());

        // Redraws every key after the padding change.
        keyboardView.invalidateAllKeys();
    }

    public View getTopView() {
        return topView;
    }
}
