/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves: the row of tabs
 * shared by CommonTabLayout and SlidingTabLayout. Each tab (a RelativeLayout, as the library's) is a title with an optional unread
 * badge; a tap selects it and tells the listener. Indicator animations are not rebuilt.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;
import java.util.List;

public class TabStrip extends FrameLayout {

    private final LinearLayout container;
    private final List<TextView> titles = new ArrayList<>();
    private final List<MsgView> badges = new ArrayList<>();
    private int currentTab;
    private OnTabSelectListener listener;
    private float indicatorWidth;

    /**
     * The attrs go only to FrameLayout, so tl_ attributes such as text colours, indicator and tab
     * padding are not read here, unlike the library.
     */
    public TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected void setTitles(List<String> texts) {
        container.removeAllViews();
        titles.clear();
        badges.clear();
        for (int i = 0; i < texts.size(); i++) {
            final int position = i;
            RelativeLayout tab = new RelativeLayout(getContext());
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setText(texts.get(i));
            RelativeLayout.LayoutParams middle = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            middle.addRule(RelativeLayout.CENTER_VERTICAL);
            tab.addView(title, middle);
            MsgView badge = new MsgView(getContext());
            badge.setVisibility(View.GONE);
            RelativeLayout.LayoutParams corner = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            corner.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            corner.addRule(RelativeLayout.ALIGN_PARENT_END);
            tab.addView(badge, corner);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentTab) {
                        if (listener != null) listener.onTabReselect(position);
                    } else {
                        setCurrentTab(position);
                        if (listener != null) listener.onTabSelect(position);
                    }
                }
            });
            container.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            titles.add(title);
            badges.add(badge);
        }
        if (currentTab >= titles.size()) currentTab = 0;
        updateSelection();
    }

    private void updateSelection() {
        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).setSelected(i == currentTab);
            // Fixed colours are used here in place of the library's tl_textSelectColor and
            // tl_textUnselectColor settings.
            titles.get(i).setTextColor(i == currentTab ? 0xFF2B7DE9 : 0xFF4A4F57);
        }
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateSelection();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return titles.size();
    }

    public TextView getTitleView(int tab) {
        return titles.get(tab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The width is only stored: this stub draws no indicator, so the call has no visible effect,
     * unlike the library.
     */
    public void setIndicatorWidth(float indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    /** Shows the badge of a tab: the number when above 0, a dot otherwise. */
    public void showMsg(int position, int num) {
        MsgView badge = badges.get(position);
        badge.setText(num > 0 ? String.valueOf(num) : "");
        badge.setVisibility(View.VISIBLE);
    }

    public void hideMsg(int position) {
        badges.get(position).setVisibility(View.GONE);
    }

    /**
     * Here leftPadding sets the right margin and both values are taken as raw pixels, whereas the
     * library treats them as dp.
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        MsgView badge = badges.get(position);
        MarginLayoutParams lp = (MarginLayoutParams) badge.getLayoutParams();
        lp.rightMargin = (int) leftPadding;
        lp.topMargin = (int) bottomPadding;
        badge.setLayoutParams(lp);
    }

    public MsgView getMsgView(int position) {
        return badges.get(position);
    }
}
