/*
 * Adds two right-hand buttons, a title layout, a receiving-animation view and three badges to the
 * base title views. bindAttributes reads the visibility and icon attributes for the right buttons
 * after the base binding, and the setters let callers change icons, bitmaps, visibility and click
 * handling later. Badges are QBadgeView instances created on first use and bound to a right tab or
 * to the title icon; after that only their number and offset are updated.
 */
package com.galvonex.ui.titlebar.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.common.ui.res.R;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class HomeMainTitleHolder extends BaseTitleHolder {

    //右侧按钮是否显示
    private boolean showFirstRightBtn;
    private boolean showSecondRightBtn;

    //右侧按钮的icon资源
    private int firstRightIconRes;
    private int secondRightIconRes;

    //右侧按钮
    private TextView secondRightText;
    private TextView firstRightText;
    /**
     * Protected so FeatureFellowTitleHolder can hide and show the tabs in its fellow mode.
     */
    protected LinearLayout firstRightClickTab;
    protected LinearLayout secondRightClickTab;
    private View receivingAnimation;
    private Badge firstRightBadge;
    private Badge secondRightBadge;
    private Badge iconBadge;
    private View titleLayout;

    public HomeMainTitleHolder(Context context, int type, View
            headerView) {
        super(context, type, headerView);
        this.mType = type;
        this.mContext = context;
        firstRightText = (TextView) headerView.findViewById(R.id.titlebar_btn_first_right);
        secondRightText = (TextView) headerView.findViewById(R.id.titlebar_btn_second_right);

        firstRightClickTab = (LinearLayout) headerView.findViewById(R.id.titlebar_first_right_click_tab);
        secondRightClickTab = (LinearLayout) headerView.findViewById(R.id.titlebar_second_right_click_tab);
        receivingAnimation = headerView.findViewById(R.id.titlebar_receiving_animation);
        titleLayout = headerView.findViewById(R.id.titlebar_title_layout);
    }

    @Override
    public int getType() {
        return mType;
    }


    @Override
    public void bindAttributes(AttributeSet attrs) {
        // The base binding and these reads both run only when attrs is non-null; with null attrs
        // the booleans stay false and both right texts are set GONE.
        if (attrs != null) {
            super.bindAttributes(attrs);
            TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
            if (a != null) {
                // Both buttons default to shown when their attribute is absent.
                showFirstRightBtn = a.getBoolean(R.styleable.CommonTitleBar_showFirstRightBtn, true);
                showSecondRightBtn = a.getBoolean(R.styleable.CommonTitleBar_showSecondRightBtn, true);

                firstRightIconRes = a.getResourceId(R.styleable.CommonTitleBar_firstRightIcon, 0);
                secondRightIconRes = a.getResourceId(R.styleable.CommonTitleBar_secondRightIcon, 0);
                a.recycle();
            }
        }
        int firstRightVisiable = showFirstRightBtn ? View.VISIBLE : View.GONE;
        int secondRightVisibale = showSecondRightBtn ? View.VISIBLE : View.GONE;

        firstRightText.setVisibility(firstRightVisiable);
        secondRightText.setVisibility(secondRightVisibale);

        // A resource id of 0 means no icon attribute, so the text keeps the drawable from its
        // layout.
        if (firstRightIconRes > 0) {
            setCompoundDrawableRes(firstRightText, firstRightIconRes);
        }
        if (secondRightIconRes > 0) {
            setCompoundDrawableRes(secondRightText, secondRightIconRes);
        }
    }

    /**
     * The listener goes on the whole tab layout rather than on the text inside it.
     */
    public void setFirstRightClickListener(View.OnClickListener listener) {
        firstRightClickTab.setOnClickListener(listener);
    }

    public void setSecondRightClickListener(View.OnClickListener listener) {
        secondRightClickTab.setOnClickListener(listener);
    }

    /**
     * Returns the same view as getTitleLeftView.
     */
    public View getTitleLayout() {
        return titleLayout;
    }

    /** The title group on the left: icon, title text and arrow. */
    public View getTitleLeftView() {
        return titleLayout;
    }

    /** The first button on the right of the title. */
    public View getTitleRightView() {
        return firstRightClickTab;
    }

    public LinearLayout getSecondRightClickTab() {
        return secondRightClickTab;
    }

    public TextView getFirstRightText() {
        return firstRightText;
    }

    public LinearLayout getFirstRightClickTab() {
        return firstRightClickTab;
    }

    public TextView getSecondRightText() {
        return secondRightText;
    }

    public void setArrowVisibility(int visiblity) {
        arrowView.setVisibility(visiblity);
    }

    public void setFirstRightClickTabVisibility(int visiblity) {
        firstRightClickTab.setVisibility(visiblity);
    }

    public void setSecondRightClickTabVisibility(int visiblity) {
        secondRightClickTab.setVisibility(visiblity);
    }

    public void setFirstRightBitmap(Bitmap bitmap) {
        setCompoundBitmap(firstRightText, bitmap);
    }

    public void setSecondRightIcon(int resid) {
        setCompoundDrawableRes(secondRightText, resid);
    }

    public void setSecondRightBitmap(Bitmap bitmap) {
        setCompoundBitmap(secondRightText, bitmap);
    }

    /**
     * 右上角的角标数量
     *
     * @param number 角标数量，为负数时使用另外的偏移
     */
    public void setFirstRightBadge(int number) {
        // The badge is built once and bound to the tab, and later calls only change its number;
        // negative numbers shift it, so -1 gives offset (6, 4) while 3 gives (0, 0).
        if (firstRightBadge == null) {
            firstRightBadge = createBadge(number, firstRightClickTab);
        } else {
            firstRightBadge.setBadgeNumber(number);
        }
        float haloX = 0, haloY = 0;
        if (number < 0) {
            haloX = 6;
            haloY = 4;
        }
        firstRightBadge.setGravityOffset(haloX, haloY, true);
    }


    /**
     * 右上角的角标数量
     *
     * @param number 角标数量，为负数时使用另外的偏移
     */
    public void setSecondRightBadge(int number) {
        // Uses the same lazy creation and offset rule as the first badge; the last
        // setGravityOffset call decides the final offset, (6, 4) for negatives and (0, 0)
        // otherwise.
        if (secondRightBadge == null) {
            secondRightBadge = createBadge(number, secondRightClickTab);
        } else {
            secondRightBadge.setBadgeNumber(number);
        }
        float haloX = 0, haloY = 0;
        if (number < 0) {
            haloX = 6;
            haloY = 4;
        }
        if (number < 0) {
            secondRightBadge.setGravityOffset(4f, true);
        }
        secondRightBadge.setGravityOffset(haloX, haloY, true);
    }

    public void setReceivingAnimationVisibility(int visibility) {
        // Does nothing when the inflated header has no receiving-animation view.
        if (receivingAnimation != null) {
            receivingAnimation.setVisibility(visibility);
        }
    }

    public void setIconBadge(int number) {
        if (iconBadge == null) {
            // Bound to the title icon instead of a tab; its final offset is always (0, 0), set by
            // the second call below.
            iconBadge = createBadge(number, getTitleIcon());
        } else {
            iconBadge.setBadgeNumber(number);
        }
        iconBadge.setGravityOffset(4f, true);
        iconBadge.setGravityOffset(0, 0, true);
    }

    private Badge createBadge(int number, View view) {
        // Builds a badge attached to the target view, colored R.color.mr, placed at top-end, with
        // no shadow and no drag-state listener.
        return new QBadgeView(mContext).bindTarget(view).setBadgeBackgroundColor(mContext.getResources().getColor(R.color.mr)).setBadgePadding(7, true).setBadgeNumber(number).setBadgeGravity(Gravity.TOP | Gravity.END).setShowShadow(false).setOnDragStateChangedListener(null);
    }
}
