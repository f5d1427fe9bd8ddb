/*
 * Extends AppCompat's ActionMenuView so that overflow items open in a COUIPopupListWindow list,
 * item views are measured and placed by custom rules, and red-dot badges are drawn over items and
 * the overflow button. The menu reference mMenu is captured in getMenu or initialize. The overflow
 * click, showOverflowMenu and setOverflowReserved all rebuild popupItems from
 * mMenu.getNonActionItems(). onMeasure decides useDefaultLayout, and updateItemMargins and
 * onLayout read it, so measuring must come before layout. setRedDot keeps per-item badge numbers
 * plus running totals for overflow items, and dispatchDraw turns these into badges and content
 * descriptions on every draw.
 */
package com.garberex.appcompat.widget.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.ViewUtils;
import androidx.core.view.ViewCompat;

import coui.appcompat.res.AppResourceIds;

import com.garberex.appcompat.widget.COUIHintRedDot;
import com.garberex.appcompat.widget.popupwindow.COUIPopupListWindow;
import com.garberex.appcompat.widget.popupwindow.PopupListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * COUIActionMenuView inherits ActionMenuView was added a popup style of menu
 **/
public class COUIActionMenuView extends ActionMenuView {
    /**
     * Created on the first click of the overflow button, not in the constructor; until then
     * showOverflowMenu returns false and setOverflowReserved does nothing.
     */
    public COUIPopupListWindow popupListWindow;
    /**
     * Raw list of PopupListItem, created together with popupListWindow, so it is non-null whenever
     * the window is; each rebuild clears and refills this same list before the adapter is
     * notified.
     */
    private ArrayList popupItems;
    /**
     * Scratch field reused by each rebuild loop to hold the menu item being converted; it has no
     * meaning between calls.
     */
    private MenuItemImpl currentItem;
    /**
     * Null until getMenu or initialize runs; while null, onMeasure defers to the superclass and
     * the overflow click shows an empty popup.
     */
    private MenuBuilder mMenu = null;
    private View overflowButton;
    private List<Class<?>> excludedClasses = new ArrayList<>();
    /**
     * Recomputed at the start of each onMeasure pass: false only when the parent is a COUIToolbar
     * in centered-title style, which switches on the edge-pinned layout in onLayout and the
     * leading margins in updateItemMargins.
     */
    private boolean useDefaultLayout = true;
    private int textItemExtraPadding = 0;
    private int itemMinWidth;
    private int overflowPaddingHorizontal;
    private int edgeTextItemMargin;
    private int edgeIconItemMargin;
    private int iconItemHorizontalOffset;
    private int itemVerticalOffset;
    private int textExtraPadding;
    private int itemSpacing;
    /**
     * Number of badge entries on items that are not action buttons, meaning they live in the
     * overflow; zero means the overflow button shows no badge.
     */
    private int redDotItemCount;
    /**
     * Sum of the badge numbers of those overflow items, drawn on the overflow button when
     * redDotItemCount is non-zero.
     */
    private int redDotTotal;
    private int redDotHorizontalOffset;
    private int redDotWithNumberHorizontalOffset;
    private int redDotVerticalOffset;
    private int redDotWithNumberVerticalOffset;
    private int redDotWithBigNumberHorizontalOffset;
    private int iconTopPadding;

    private String overflowDescription;
    private String redDotDescription;
    private int redDotWithNumberDescriptionId;

    /**
     * Maps menu item id to badge number, where 0 means a plain dot and a positive value a numbered
     * dot; ids set to -1 are removed rather than stored.
     */
    private HashMap<Integer, Integer> redDotCounts;
    private PopupWindow.OnDismissListener mOnDismissListener;
    /**
     * Used only to size and paint badges on this view's canvas in drawRedDot; it is never added as
     * a child.
     */
    private COUIHintRedDot redDotDrawable;

    public COUIActionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Every dimension and string is read once here, so later resource changes reach the view
        // only when it is rebuilt.
        textItemExtraPadding = getResources()
                .getDimensionPixelSize(AppResourceIds.dimen.coui_actionbar_menuview_padding);
        itemMinWidth = getResources().getDimensionPixelSize(AppResourceIds.dimen.coui_action_menu_item_min_width);
        overflowPaddingHorizontal = getResources().getDimensionPixelSize(AppResourceIds.dimen.overflow_button_padding_horizontal);
        edgeTextItemMargin = getResources()
                .getDimensionPixelSize(AppResourceIds.dimen.toolbar_edge_text_menu_item_margin);
        edgeIconItemMargin = getResources().getDimensionPixelSize(AppResourceIds.dimen.toolbar_edge_icon_menu_item_margin);
        iconItemHorizontalOffset = getResources()
                .getDimensionPixelSize(AppResourceIds.dimen.toolbar_icon_item_horizontal_offset);
        itemVerticalOffset = getResources().getDimensionPixelSize(AppResourceIds.dimen.toolbar_item_vertical_offset);
        textExtraPadding = getResources().getDimensionPixelSize(AppResourceIds.dimen.coui_action_menu_text_extra_padding);
        itemSpacing = getResources().getDimensionPixelSize(AppResourceIds.dimen.coui_actionbar_menuitemview_item_spacing);
        redDotCounts = new HashMap<>();
        redDotHorizontalOffset = getResources().getDimensionPixelSize(AppResourceIds.dimen.coui_toolbar_menu_red_dot_horizontal_offset);

        redDotVerticalOffset = getResources()
                .getDimensionPixelSize(AppResourceIds.dimen.coui_toolbar_menu_red_dot_vertical_offset);
        redDotWithNumberVerticalOffset = getResources()
                .getDimensionPixelSize(AppResourceIds.dimen.coui_toolbar_menu_red_dot_with_number_vertical_offset);
        redDotWithNumberHorizontalOffset = getResources()
                .getDimensionPixelSize(AppResourceIds.dimen.coui_toolbar_menu_red_dot_with_number_horizontal_offset);
        redDotWithBigNumberHorizontalOffset = getResources()
                .getDimensionPixelSize(AppResourceIds.dimen.coui_toolbar_menu_red_dot_with_big_number_horizontal_offset);
        iconTopPadding = getResources().getDimensionPixelSize(AppResourceIds.dimen.coui_toolbar_menu_icon_top_padding);
        // The small badge style is applied to all badges, both on items and on the overflow
        // button.
        redDotDrawable = new COUIHintRedDot(getContext(), null, AppResourceIds.styleable.COUIHintRedDot, 0, AppResourceIds.style.Widget_COUI_COUIHintRedDot_Small);

        overflowDescription = getResources().getString(AppResourceIds.string.abc_action_menu_overflow_description);
        redDotDescription = getResources().getString(AppResourceIds.string.red_dot_description);
        // Only the plural resource id is kept; getRedDotDescription resolves it against each badge
        // number when needed.
        redDotWithNumberDescriptionId = AppResourceIds.plurals.red_dot_with_number_description;
    }

    public COUIActionMenuView(Context context) {
        this(context, null);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Returning true marks every long press on a child as consumed, so it goes no further, and
        // haptic feedback is turned off to match.
        child.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        child.setHapticFeedbackEnabled(false);

        // Assumes the params are ActionMenuView.LayoutParams; any other params type fails this
        // cast.
        final LayoutParams lp = (LayoutParams) params;
        if (lp.isOverflowButton) {
            overflowButton = child;

            child.setBackgroundResource(AppResourceIds.drawable.coui_toolbar_menu_bg);
            // Changing params before super.addView lets the overflow button fill the bar's height
            // when it is added.
            params.height = LayoutParams.MATCH_PARENT;
            overflowButton.setMinimumWidth(itemMinWidth);
            overflowButton.setPadding(overflowPaddingHorizontal ,overflowButton.getPaddingTop(),
                    overflowPaddingHorizontal,overflowButton.getPaddingBottom());
            // Any touch listener on the overflow button is cleared, so the click listener below is
            // what opens the list.
            overflowButton.setOnTouchListener(null);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is created lazily; the dismiss listener is copied in only at this
                    // point, so setPopupWindowOnDismissListener must be called before the first
                    // click to take effect.
                    if (popupListWindow == null) {
                        popupListWindow = new COUIPopupListWindow(getContext());
                        popupListWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                        popupListWindow.setOptionFlag(true);
                        popupListWindow.setOnDismissListener(mOnDismissListener);
                        popupItems = new ArrayList();
                    }
                    // The list is rebuilt from scratch on each click, so titles, checks, enabled
                    // states and badges reflect the menu as it is now.
                    popupItems.clear();
                    if (mMenu != null) {
                        for (int i = 0; i < mMenu.getNonActionItems().size(); i++) {
                            currentItem = mMenu.getNonActionItems().get(i);
                            // Each entry carries the icon, the title or "" when it is null, the
                            // checkable and checked flags, the badge number or -1 when the id has
                            // no badge, and the enabled flag.
                            popupItems.add(new PopupListItem(currentItem.getIcon(),
                                    currentItem.getTitle() != null ? currentItem.getTitle().toString() : "", currentItem.isCheckable(),
                                    currentItem.isChecked(),
                                    redDotCounts.containsKey(currentItem.getItemId()) ? redDotCounts.get(currentItem.getItemId()) : -1,
                                    currentItem.isEnabled()));
                        }
                        popupListWindow.setItemList(popupItems);
                        // The clicked position is used as an index into getNonActionItems() at
                        // click time, which holds only while the menu keeps the same order as when
                        // the list was built.
                        popupListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                mMenu.performItemAction((MenuItem) mMenu.getNonActionItems().get(position), 0);
                                popupListWindow.dismiss();
                            }
                        });
                    }

                    // The popup is anchored to the overflow button even when mMenu is null, in
                    // which case the list stays empty.
                    popupListWindow.show(overflowButton);
                }
            });
        }

        super.addView(child, index, params);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before a menu is attached, measuring falls back to ActionMenuView's own logic.
        if (mMenu == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        useDefaultLayout = true;
        if (getParent() instanceof COUIToolbar) {
            if (((COUIToolbar) getParent()).getIsTitleCenterStyle()) {
                useDefaultLayout = false;
            }
        }

        int paddingLeft = 0;
        int paddingRight = 0;
        int width = 0;

        // Horizontal padding is forced to zero on every pass, which discards any left or right
        // padding set from outside.
        setPadding(paddingLeft, getPaddingTop(), paddingRight, getPaddingBottom());

        boolean isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Margins are fixed before measuring because measureItem adds each child's margins into
        // the width it reports.
        updateItemMargins();

        // The width used so far is passed in, so each child's spec is narrowed by its
        // predecessors: with 300px offered and a first child taking 100px including margins, the
        // second child can use at most 200px.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            width += measureItem(child, widthMeasureSpec, width, heightMeasureSpec, 0);
        }

        if (useDefaultLayout) {
            int childCount = getChildCount();
            if (childCount > 0) {
                int showChildCount = 0;
                int lastChildIndex = -1;
                for (int i = 0; i < childCount; i++) {
                    if (getChildAt(i).getVisibility() != GONE) {
                        showChildCount++;
                        lastChildIndex = i;
                    }
                }
                // Spacing is added only between visible children: three visible items with
                // itemSpacing 8 add 16px.
                width += (showChildCount - 1) * itemSpacing;

                if (lastChildIndex != -1) {
                    View view = getChildAt(lastChildIndex);
                    if (view instanceof TextView) {
                        if (!TextUtils.isEmpty(((TextView) view).getText())) {
                            // If last one is TextView, then adding textExtraPadding making all items symmetrical
                            width += textExtraPadding;
                        }
                    }
                }
            } else {
                // With no children the view measures zero wide in default mode.
                width = 0;
            }
            if (isRtl) {
                setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
            }
        }

        // The centered-title style takes the full width offered by the parent
        setMeasuredDimension(useDefaultLayout ? width : widthSize, heightSize);
    }


    /**
     * Finds the first and last visible children in index order; with one visible child they are
     * the same view.
     */
    private void updateItemMargins() {
        int firstVisibleViewIndex = -1;
        int lastVisibleViewIndex = -1;
        int visibleViewsCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                visibleViewsCount++;
                if (visibleViewsCount == 1) {
                    firstVisibleViewIndex = i;
                    lastVisibleViewIndex = firstVisibleViewIndex;
                } else {
                    lastVisibleViewIndex = i;
                }
            }
        }

        // Leading edge margins apply only in centered-title mode and only when there are at least
        // two visible items; a text item, meaning one with no icon, gets edgeTextItemMargin and an
        // icon item gets edgeIconItemMargin.
        if (firstVisibleViewIndex != -1 && !useDefaultLayout) {
            View firstChild = getChildAt(firstVisibleViewIndex);
            if (visibleViewsCount > 1 && firstChild instanceof ActionMenuItemView) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) firstChild.getLayoutParams();
                if (((ActionMenuItemView) firstChild).getItemData().getIcon() == null) {
                    // if this first one is text
                    if (isLayoutRTL()) {
                        layoutParams.rightMargin = edgeTextItemMargin;
                    } else {
                        layoutParams.leftMargin = edgeTextItemMargin;
                    }
                } else {
                    if (isLayoutRTL()) {
                        layoutParams.rightMargin = edgeIconItemMargin;
                    } else {
                        layoutParams.leftMargin = edgeIconItemMargin;
                    }
                }
            }
        }

        // The trailing edge margin is applied in both modes, on the right in LTR and on the left
        // in RTL, again chosen by whether the item has an icon.
        if (lastVisibleViewIndex != -1) {
            View lastChild = getChildAt(lastVisibleViewIndex);
            if (lastChild instanceof ActionMenuItemView) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) lastChild.getLayoutParams();
                if (((ActionMenuItemView) lastChild).getItemData().getIcon() == null) {
                    if (isLayoutRTL()) {
                        layoutParams.leftMargin = edgeTextItemMargin;
                    } else {
                        layoutParams.rightMargin = edgeTextItemMargin;
                    }
                } else {
                    if (isLayoutRTL()) {
                        layoutParams.leftMargin = edgeIconItemMargin;
                    } else {
                        layoutParams.rightMargin = edgeIconItemMargin;
                    }
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width;
        int childCount = getChildCount();
        int visibleChildCount = 0;
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() != GONE) {
                visibleChildCount++;
            }
        }
        // With more than five visible children the custom placement is skipped and
        // ActionMenuView's own layout is used.
        if (visibleChildCount > 5) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        boolean isLayoutRtl = ViewUtils.isLayoutRtl(this);
        // Each child is centered vertically: with a 56px tall bar and a 40px child, top = 28 - 20
        // = 8 and bottom = 48.
        int centerHeight = (b - t) / 2;
        // The default mode packs children in index order from the start edge, and each step
        // advances past the child's width, its margins and itemSpacing.
        if (useDefaultLayout) {
            if (isLayoutRtl) {
                // In RTL the packing starts at the right edge minus padding and moves leftward, so
                // child 0 ends up rightmost.
                width = getWidth() - getPaddingRight();
                for (int i = 0; i < childCount; i++) {
                    final View v = getChildAt(i);
                    final LayoutParams p = (LayoutParams) v.getLayoutParams();

                    if (v.getVisibility() == GONE) {
                        continue;
                    }

                    int rr;
                    int ll;
                    rr = width - p.rightMargin;
                    ll = rr - v.getMeasuredWidth();
                    int vh = v.getMeasuredHeight();
                    int tt = centerHeight - vh / 2;
                    int bb = tt + vh;
                    v.layout(ll, tt, rr, bb);
                    width = ll - (p.leftMargin + itemSpacing);
                }
            } else {
                // Example: paddingLeft 0, zero margins, itemSpacing 8 and a 40px first child place
                // that child at 0..40 and start the next one at 48.
                width = getPaddingLeft();
                for (int i = 0; i < childCount; i++) {
                    final View v = getChildAt(i);
                    final LayoutParams p = (LayoutParams) v.getLayoutParams();
                    if (v.getVisibility() == GONE) {
                        continue;
                    }

                    int ll, rr;
                    ll = width + p.leftMargin;
                    rr = ll + v.getMeasuredWidth();

                    int vh = v.getMeasuredHeight();
                    int tt = centerHeight - vh / 2;
                    int bb = tt + vh;
                    v.layout(ll, tt, rr, bb);
                    width = rr + (p.rightMargin + itemSpacing);
                }
            }
        } else {
            // In centered-title mode children are walked from last to first and packed against the
            // trailing edge, while child 0 is pinned to the opposite edge when more than one is
            // visible; if child 0 is GONE it is skipped first, and every visible child packs to
            // the trailing edge.
            if (isLayoutRtl) {
                int layoutLeft = getPaddingLeft();
                boolean isFirstVisibleChild = true;
                for (int i = childCount - 1; i >= 0; i--) {
                    final View v = getChildAt(i);
                    final LayoutParams p = (LayoutParams) v.getLayoutParams();
                    if (v.getVisibility() == GONE) {
                        continue;
                    }

                    int rr, ll;
                    layoutLeft += p.leftMargin;
                    // The first child met here is the last visible one in index order; a non-empty
                    // text item is moved inward by textExtraPadding.
                    if (isFirstVisibleChild) {
                        if (v instanceof TextView) {
                            if (!TextUtils.isEmpty(((TextView) v).getText())) {
                                // If last one is TextView, then adding textExtraPadding making all items symmetrical
                                layoutLeft += textExtraPadding;
                            }
                        }
                        isFirstVisibleChild = false;
                    }
                    rr = layoutLeft + v.getMeasuredWidth();
                    int vh = v.getMeasuredHeight();
                    // The pinned child 0 is laid out last, so layoutLeft is not advanced after it.
                    if (i == 0 && visibleChildCount > 1) {
                        rr = getWidth() - getPaddingRight() - p.rightMargin;
                        ll = rr - v.getMeasuredWidth();
                        if (v instanceof TextView) {
                            if (!TextUtils.isEmpty(((TextView) v).getText())) {
                                // If last one is TextView, then adding textItemExtraPadding between edge text item
                                ll -= textItemExtraPadding;
                                rr -= textItemExtraPadding;
                            }
                        }
                        int tt = centerHeight - vh / 2;
                        int bb = tt + vh;
                        v.layout(ll, tt, rr, bb);
                    } else {
                        int tt = centerHeight - vh / 2;
                        int bb = tt + vh;
                        v.layout(layoutLeft, tt, rr, bb);
                        layoutLeft = rr + (p.rightMargin + itemSpacing);
                    }
                }
            } else {
                // Mirrors the RTL branch: packing starts at the right edge minus padding and moves
                // leftward, and child 0 goes to the left edge.
                int layoutRight = getWidth() - getPaddingRight();
                boolean isFirstVisibleChild = true;
                for (int i = childCount - 1; i >= 0; i--) {
                    final View v = getChildAt(i);
                    final LayoutParams p = (LayoutParams) v.getLayoutParams();
                    if (v.getVisibility() == GONE) {
                        continue;
                    }
                    int rr, ll;
                    layoutRight -= p.rightMargin;
                    if (isFirstVisibleChild) {
                        if (v instanceof TextView) {
                            if (!TextUtils.isEmpty(((TextView) v).getText())) {
                                // If last one is TextView, then adding textExtraPadding making all items symmetrical
                                layoutRight -= textExtraPadding;
                            }
                        }
                        isFirstVisibleChild = false;
                    }
                    ll = layoutRight - v.getMeasuredWidth();
                    int vh = v.getMeasuredHeight();
                    // A non-empty text item pinned at the left edge is shifted right by
                    // textItemExtraPadding, keeping its width.
                    if (i == 0 && visibleChildCount > 1) {
                        ll = getPaddingLeft() + p.leftMargin;
                        rr = ll + v.getMeasuredWidth();
                        if (v instanceof TextView) {
                            if (!TextUtils.isEmpty(((TextView) v).getText())) {
                                // If last one is TextView, then adding textItemExtraPadding between edge text item
                                ll += textItemExtraPadding;
                                rr += textItemExtraPadding;
                            }
                        }
                        int tt = centerHeight - vh / 2;
                        int bb = tt + vh;
                        v.layout(ll, tt, rr, bb);
                    } else {
                        int tt = centerHeight - vh / 2;
                        int bb = tt + vh;
                        v.layout(ll, tt, layoutRight, bb);
                        // The next child's right edge is this child's left edge minus its left
                        // margin and itemSpacing.
                        layoutRight = ll - (p.leftMargin + itemSpacing);
                    }
                }
            }
        }
    }

    @Override
    public void setOverflowReserved(boolean reserveOverflow) {
        super.setOverflowReserved(reserveOverflow);
        // Only acts while the popup is showing; it then rebuilds the list in place so the open
        // menu follows changes in which items overflow.
        if (popupListWindow != null && popupListWindow.isShowing()) {
            popupItems.clear();
            // If no overflow items remain, the adapter is notified of the emptied list and the
            // popup is closed.
            if (mMenu.getNonActionItems().size() == 0) {
                ((BaseAdapter) popupListWindow.getListView().getAdapter()).notifyDataSetChanged();
                popupListWindow.dismiss();
            } else {
                for (int i = 0; i < mMenu.getNonActionItems().size(); i++) {
                    currentItem = mMenu.getNonActionItems().get(i);
                    popupItems.add(
                            new PopupListItem(currentItem.getIcon(),
                                    currentItem.getTitle() != null ? currentItem.getTitle().toString() : "",
                                    currentItem.isCheckable(), currentItem.isChecked(),
                                    redDotCounts.containsKey(currentItem.getItemId()) ? redDotCounts.get(currentItem.getItemId()) : -1,
                                    currentItem.isEnabled()));
                }
                ((BaseAdapter) popupListWindow.getListView().getAdapter()).notifyDataSetChanged();
                // The window is resized to the new item count and updated in place while it is
                // still shown.
                popupListWindow.refreshWindowSize();
                popupListWindow.update(popupListWindow.getWidth(), popupListWindow.getHeight());
            }
        }
    }

    @Override
    public Menu getMenu() {
        // noinspection ConstantConditions
        mMenu = (MenuBuilder) super.getMenu();
        return mMenu;
    }

    @Override
    public void initialize(MenuBuilder menu) {
        // Stored before super.initialize so that mMenu is already set for any work the superclass
        // does during initialization.
        this.mMenu = menu;
        super.initialize(menu);
    }

    /**
     * Builds child specs from the parent specs after subtracting padding, the child's margins and
     * the space already used, and returns the measured width plus horizontal margins for the
     * caller to accumulate; heightUsed is always 0 from onMeasure.
     */
    private int measureItem(View child, int widthMeasureSpec, int totalWidth,
                            int heightMeasureSpec, int heightUsed) {

        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int hMargin = lp.leftMargin + lp.rightMargin;
        int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + hMargin + totalWidth,
                lp.width);
        int vMargin = lp.topMargin + lp.bottomMargin;
        int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + vMargin + heightUsed,
                lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        return child.getMeasuredWidth() + hMargin;
    }

    public void setRedDot(int itemId, int number) {
        // flagActionItems runs first so that isActionButton reflects the current split between bar
        // items and overflow items.
        mMenu.flagActionItems();

        // -1 removes a badge. Example: overflow items set to 3 and then 5 give redDotItemCount 2
        // and redDotTotal 8; setting the first to 1 gives a total of 6; setting the second to -1
        // leaves a count of 1 and a total of 1.
        if (number == -1) {
            if (redDotCounts.containsKey(itemId)) {
                if (!((MenuItemImpl) mMenu.findItem(itemId)).isActionButton()) {
                    // The count is kept from going below zero.
                    redDotItemCount -= redDotItemCount == 0 ? 0 : 1;
                    redDotTotal -= redDotCounts.get(itemId);
                }
                redDotCounts.remove(itemId);
            }
        } else {
            // Badges on action-button items are stored in the map but never enter the overflow
            // totals.
            if (!((MenuItemImpl) mMenu.findItem(itemId)).isActionButton()) {
                if (!redDotCounts.containsKey(itemId)) {
                    redDotItemCount++;
                    redDotTotal += number;
                } else {
                    redDotTotal = redDotTotal - redDotCounts.get(itemId) + number;
                }
            }
            redDotCounts.put(itemId, number);
        }

        MenuItemImpl menuItem = (MenuItemImpl)mMenu.findItem(itemId);
        if(menuItem != null) {
            // The item's accessibility text becomes the title plus the badge description; for -1
            // the suffix is empty, leaving the title followed by a comma.
            menuItem.setContentDescription(menuItem.getTitle() + "," + getRedDotDescription(number));
        }
        // Redraws so that dispatchDraw paints the new badge state.
        invalidate();
    }

    public void clearRedDots() {
        // No invalidate happens here, so the cleared badges disappear only at the next draw.
        redDotTotal = 0;
        redDotItemCount = 0;
        redDotCounts.clear();
    }

    /**
     * Maps -1 to "", 0 to the plain red-dot text, and any other number to the plural string, which
     * uses the number both to pick the quantity form and as its format argument.
     */
    private String getRedDotDescription(int number) {
        String redDotDes;
        switch (number) {
            case -1:
                redDotDes = "";
                break;
            case 0:
                redDotDes = redDotDescription;
                break;
            default:
                redDotDes =  getResources().getQuantityString(redDotWithNumberDescriptionId, number, number);
                break;
        }
        return redDotDes;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so that badges paint on top of them.
        super.dispatchDraw(canvas);


        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            // Looks up each child's view id among the stored item ids, so a badge appears only on
            // children whose view id equals the item's id.
            if (redDotCounts.containsKey(view.getId())) {
                drawRedDot(view, redDotCounts.get(view.getId()), canvas);
            }

            // Every child's params are cast to ActionMenuView.LayoutParams to check for the
            // overflow button.
            final LayoutParams p = (LayoutParams) view.getLayoutParams();

            if (p.isOverflowButton) {
                // Example: two overflow items with plain dots give count 2 and total 0, so the
                // overflow button shows a plain dot; with no overflow badges it gets -1 and no
                // dot.
                int redDotNumber = redDotItemCount == 0 ? -1 : redDotTotal;

                drawRedDot(view, redDotNumber, canvas);
                // The overflow button's accessibility text is refreshed on every draw to match its
                // badge.
                view.setContentDescription(overflowDescription + "," + getRedDotDescription(redDotNumber));
            }
        }
    }

    private void drawRedDot(View view, int number, Canvas canvas) {
        // 0: no red dot, 1: plain red dot, 2: red dot with a number
        int redDotType;
        switch (number) {
            case -1:
                redDotType = 0;
                break;
            case 0:
                redDotType = 1;
                break;
            default:
                redDotType = 2;
                break;
        }
        if (view != null) {
            int redDotWidth = redDotDrawable.getRedDotWidth(redDotType, number);
            int redDotHeight = redDotDrawable.getRedDotHeight(redDotType);
            int horizontalOffset;
            int verticalOffset;
            // Plain dots use their own offsets; numbered dots switch to the wide horizontal offset
            // from 100 upward, while the vertical offset stays the same.
            if (redDotType == 1) {
                horizontalOffset = redDotHorizontalOffset;
                verticalOffset = redDotVerticalOffset;
            } else {
                if (number < 100) {
                    horizontalOffset = redDotWithNumberHorizontalOffset;
                    verticalOffset = redDotWithNumberVerticalOffset;
                } else {
                    horizontalOffset = redDotWithBigNumberHorizontalOffset;
                    verticalOffset = redDotWithNumberVerticalOffset;
                }
            }
            final float left;
            final float right;
            RectF anchorRect = new RectF();
            // A text item, meaning an ActionMenuItemView with no icon, anchors the dot at its
            // trailing edge; icon items pull it back further by iconItemHorizontalOffset.
            if (view instanceof ActionMenuItemView &&
                    ((ActionMenuItemView) view).getItemData().getIcon() == null) {
                if (!isLayoutRTL()) {
                    left = view.getX() + view.getWidth() - horizontalOffset + textItemExtraPadding;
                    right = left + redDotWidth;
                } else {
                    right = view.getX() + horizontalOffset - textItemExtraPadding;
                    left = right - redDotWidth;
                }
            } else {
                if (!isLayoutRTL()) {
                    // Example in LTR: x 100, width 48, horizontalOffset 12, textItemExtraPadding 4
                    // and iconItemHorizontalOffset 6 give left = 100 + 48 - 12 + 4 - 6 = 134 and
                    // right = 134 + the badge width.
                    left = view.getX()
                            + view.getWidth()
                            - horizontalOffset
                            + textItemExtraPadding
                            - iconItemHorizontalOffset;
                    right = left + redDotWidth;
                } else {
                    right = view.getX()
                            + horizontalOffset
                            - textItemExtraPadding
                            + iconItemHorizontalOffset;
                    left = right - redDotWidth;
                }
            }
            // The top ignores the child's own y and uses only fixed dimensions in this view's
            // coordinates: for example 10 - 3 + 2 = 9.
            final float top = iconTopPadding - verticalOffset + itemVerticalOffset;
            anchorRect.left = left;
            anchorRect.top = top;
            anchorRect.right = right;
            anchorRect.bottom = redDotHeight + top;
            redDotDrawable.drawRedDot(canvas, redDotType, number, anchorRect);

        }
    }

    private boolean isLayoutRTL() {
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Only read when the popup is first created in the overflow click handler.
     */
    public void setPopupWindowOnDismissListener(PopupWindow.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public boolean showOverflowMenu() {
        // Before the overflow button has ever been clicked there is no popup, and false is
        // returned without showing anything.
        if (popupListWindow != null) {
            popupItems.clear();
            for (int i = 0; i < mMenu.getNonActionItems().size(); i++) {
                currentItem = mMenu.getNonActionItems().get(i);
                popupItems.add(
                        new PopupListItem(currentItem.getIcon(),
                                currentItem.getTitle() != null ? currentItem.getTitle().toString() : "",
                                currentItem.isCheckable(), currentItem.isChecked(),
                                redDotCounts.containsKey(currentItem.getItemId()) ? redDotCounts.get(currentItem.getItemId()) : -1,
                                currentItem.isEnabled()));
            }
            ((BaseAdapter) popupListWindow.getListView().getAdapter()).notifyDataSetChanged();
            // The item click listener set during the first overflow click is reused here; only the
            // list contents are refreshed.
            popupListWindow.show(overflowButton);
            return true;
        }
        return false;
    }

    @Override
    public void dismissPopupMenus() {
        if (popupListWindow != null) {
            // The custom popup is closed before the superclass closes its own popup menus.
            popupListWindow.dismiss();
        }
        super.dismissPopupMenus();
    }

}
