/*
 * Wires a title bar layout whose left and first-right slots are each a text button inside a larger
 * clickable container. The constructor looks up every view once from the inflated layout.
 * bindAttributes then reads XML attributes into this object and the inherited fields, and applies
 * the right button's visibility and both icons. The public setters act on the containers rather
 * than the buttons, so both click handling and visibility cover the whole tab.
 */
package com.galvonex.ui.titlebar.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.common.ui.res.R;

public class CommonTitleBar2 extends BaseTitleHolder {

    private TextView leftButton;

    private TextView firstRightButton;

    private LinearLayout leftClickTab;

    private LinearLayout firstRightClickTab;

    private int leftIconRes;

    private int firstRightIconRes;

    private boolean showFirstRightButton;

    /**
     * The lookups assume the passed view uses the titlebar ids; a layout without them leaves these
     * fields null, and the later setters would then fail.
     */
    public CommonTitleBar2(Context context, int type, View view) {
        super(context, type, view);
        mType = type;
        this.mContext = context;
        mToolbar = view.findViewById(R.id.titlebar_toolbar);
        leftButton = view.findViewById(R.id.titlebar_btn_left);
        firstRightButton = view.findViewById(R.id.titlebar_btn_first_right);
        leftClickTab = view.findViewById(R.id.titlebar_left_click_tab);
        firstRightClickTab = view.findViewById(R.id.titlebar_first_right_click_tab);
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public void bindAttributes(AttributeSet attrs) {
        if (attrs != null) {
            super.bindAttributes(attrs);
            // Values are read only while the TypedArray is open, because it is recycled right
            // after the last read and must not be touched again.
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
            if (typedArray != null) {
                titleText = typedArray.getString(R.styleable.CommonTitleBar_titleText);
                leftIconRes = typedArray.getResourceId(R.styleable.CommonTitleBar_leftIcon, 0);
                titleIconRes = typedArray.getResourceId(R.styleable.CommonTitleBar_titleIcon,
                        0);
                showImmersion = typedArray
                        .getBoolean(R.styleable.CommonTitleBar_showImmersion,
                                true);
                // The XML default is true, so the right button shows unless the layout turns it
                // off.
                showFirstRightButton = typedArray.getBoolean(R.styleable.CommonTitleBar_showFirstRightBtn, true);
                firstRightIconRes = typedArray.getResourceId(R.styleable.CommonTitleBar_firstRightIcon, 0);
                typedArray.recycle();
            }
        }
        // This runs even when attrs is null; the field then keeps its Java default of false, so
        // the right button is hidden rather than shown.
        firstRightButton.setVisibility(showFirstRightButton ? View.VISIBLE : View.GONE);
        // An absent icon attribute reads as 0, and valid resource ids are positive, so 0 means
        // keep the layout's own drawable.
        if (leftIconRes > 0) {
            setCompoundDrawableRes(leftButton, leftIconRes);
        }
        if (firstRightIconRes > 0) {
            setCompoundDrawableRes(firstRightButton, firstRightIconRes);
        }
    }

    /**
     * The listener goes on the container, so a tap anywhere in the tab triggers it, not only a tap
     * on the text.
     */
    public void setLeftClickListener(View.OnClickListener listener) {
        leftClickTab.setOnClickListener(listener);
    }

    public void setFirstRightClickListener(View.OnClickListener listener) {
        firstRightClickTab.setOnClickListener(listener);
    }

    public void setLeftClickTabVisibility(int visibility) {
        leftClickTab.setVisibility(visibility);
    }

    public void setFirstRightClickTabVisibility(int visibility) {
        firstRightClickTab.setVisibility(visibility);
    }
}
