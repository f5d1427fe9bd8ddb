/*
 * Drives a RecyclerView of home tabs from a caller-owned list of TabMenuItem, building each cell
 * in code without a layout file. setCurrentIndex moves selectedIndex into lastIndex, stores the
 * new index in selectedIndex and currentIndex, rewrites each item's selected flag and redraws
 * every cell. Badge counts sit in a map keyed by position and redraw one cell each. Taps are told
 * apart from double taps through the lastTapIndex and lastTapTime pair shared by all cells, and
 * every gesture goes to the single TabSelectListener.
 */
package com.melvenix.android.ui.homemain.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.homemain.menu.data.MenuType;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen's tab bar: one cell per tab with its icon (the focus icon on the selected tab),
 * its name and an unread badge. A tap selects, a second tap on the same tab within
 * {@link #DOUBLE_TAP_MS} counts as a double tap, and a long press is reported too.
 */
public class TabMenuAdapter extends RecyclerView.Adapter<TabMenuAdapter.TabHolder> {

    public interface TabSelectListener {
        void onTabClick(int index);

        void onTabDoubleClick(int index);

        void onTabLongPress(int index);
    }

    /**
     * Measured against SystemClock.uptimeMillis, so changes to the wall clock do not affect it.
     */
    static final long DOUBLE_TAP_MS = 300;

    private final Context context;
    private final List<TabMenuItem> items;
    /**
     * Keyed by position, so a count stays at its position if the tab list is changed.
     */
    private final Map<Integer, Long> badges = new HashMap<>();
    private TabSelectListener tabSelectListener;
    /**
     * Set to -1 right after a double tap so a third quick tap counts as a single tap again.
     */
    private int lastTapIndex = -1;
    private long lastTapTime;

    /** The selected tab, -1 for none. */
    public int selectedIndex = -1;
    /** The tab selected before the current one, -1 for none. */
    public int lastIndex = -1;
    /**
     * The current tab, the first until another is set: the home screen clears selectedIndex to
     * redraw the selection and then sets this index again.
     */
    private int currentIndex = 0;

    public TabMenuAdapter(Context context, List<TabMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setTabSelectListener(TabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        // Re-selecting the selected tab returns early and keeps lastIndex; going from 0 to 2 gives
        // lastIndex 0 and selectedIndex 2.
        if (index == selectedIndex) {
            return;
        }
        lastIndex = selectedIndex;
        selectedIndex = index;
        currentIndex = index;
        // Exactly the item at index is marked; an index outside the list leaves every item
        // unmarked.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = i == index;
        }
        // A full redraw is needed because both the old and the new cell change icon and text
        // colour.
        notifyDataSetChanged();
    }

    /** The position of the first tab of this type, or -1. */
    public int indexOf(MenuType type) {
        // Linear scan by menuType; when two tabs share a type the lowest position wins.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).menuType == type) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasMenu(MenuType type) {
        return indexOf(type) >= 0;
    }

    /** Shows count on the tab at index; 0 or less hides the badge. An index outside the tabs is ignored. */
    public void setBadgeCount(int index, long count) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        // Zero and negative counts are stored too; binding hides the badge for them.
        badges.put(index, count);
        notifyItemChanged(index);
    }

    /** True when the first tab is the selected one and shows a badge. */
    public boolean hasUnreadBadge() {
        Long count = badges.get(0);
        // Only position 0's badge counts, and only while that tab is selected.
        return selectedIndex == 0 && count != null && count > 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every cell is built the same way, so viewType is ignored.
        return new TabHolder(context);
    }

    @Override
    public void onBindViewHolder(@NonNull final TabHolder holder, int position) {
        TabMenuItem item = items.get(position);
        boolean selected = position == selectedIndex;
        holder.name.setText(item.getName());
        holder.name.setTextColor(selected ? 0xFF2D7DF6 : 0xFF666666);
        // Falls back to the normal icon when the selected tab has no focus icon.
        String icon = selected && !TextUtils.isEmpty(item.getIconFocus()) ? item.getIconFocus() : item.getIconNormal();
        if (TextUtils.isEmpty(icon)) {
            // Clearing the drawable keeps a recycled cell from showing the previous tab's icon.
            holder.icon.setImageDrawable(null);
        } else {
            ImageLoader.loadImage(context, icon, holder.icon, 0);
        }
        Long count = badges.get(position);
        if (count != null && count > 0) {
            // Counts above 99 are capped in text: 150 shows "99+", 42 shows "42".
            holder.badge.setText(count > 99 ? "99+" : String.valueOf(count));
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from the bind, since cells
                // can move; a cell being removed reports NO_POSITION and the tap is dropped.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION || tabSelectListener == null) {
                    return;
                }
                long now = SystemClock.uptimeMillis();
                // Taps on tab 2 at 1000 and 1250 ms make a double tap; at 1000 and 1400 ms they
                // make two clicks, and a tap on another tab in between starts over.
                boolean doubleTap = index == lastTapIndex && now - lastTapTime <= DOUBLE_TAP_MS;
                lastTapIndex = doubleTap ? -1 : index;
                lastTapTime = now;
                if (doubleTap) {
                    tabSelectListener.onTabDoubleClick(index);
                } else {
                    tabSelectListener.onTabClick(index);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && tabSelectListener != null) {
                    tabSelectListener.onTabLongPress(index);
                }
                // The long press is consumed even with no listener, so no click follows it.
                return true;
            }
        });
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView badge;

        TabHolder(Context context) {
            this(context, new FrameLayout(context));
        }

        private TabHolder(Context context, FrameLayout cell) {
            super(cell);
            // One dp in pixels, truncated to an int; every size below is a multiple of it, such as
            // 56 * dp for the cell height.
            int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 56 * dp));
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER);
            icon = new ImageView(context);
            column.addView(icon, new LinearLayout.LayoutParams(24 * dp, 24 * dp));
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            name.setGravity(Gravity.CENTER);
            column.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            badge = new TextView(context);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setGravity(Gravity.CENTER);
            badge.setPadding(4 * dp, 0, 4 * dp, 0);
            GradientDrawable red = new GradientDrawable();
            red.setColor(0xFFE8505B);
            red.setCornerRadius(8 * dp);
            badge.setBackground(red);
            // The badge sits at the top centre of the cell, pushed 20 dp right and 4 dp down.
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 16 * dp, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            badgeParams.leftMargin = 20 * dp;
            badgeParams.topMargin = 4 * dp;
            // Hidden until onBindViewHolder finds a positive count for this position.
            badge.setVisibility(View.GONE);
            cell.addView(badge, badgeParams);
        }
    }
}
