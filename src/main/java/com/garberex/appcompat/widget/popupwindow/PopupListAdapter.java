/*
 * Binds a list of PopupListItem entries to rows of a popup list. The constructor reads dimensions,
 * the font scale and text colors once from resources and the theme. getView inflates a row or
 * reuses one through a ViewHolder kept in the view's tag, sizes the row by its position, then
 * binds the red dot, icon, title and checkbox in that order. The order matters because bindTitle
 * sets the themed text color and bindCheckBox then replaces it for checked items.
 */
package com.garberex.appcompat.widget.popupwindow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberex.appcompat.util.TextFontUtils;
import com.garberex.appcompat.widget.COUIHintRedDot;

import java.util.List;

/**
 * Adapter that binds {@link PopupListItem}s to popup list rows.
 */
public class PopupListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Only the reference is stored, so getCount, getItem and getView always read the caller's
     * current list contents.
     */
    private List<PopupListItem> items;

    private int listPaddingVertical;
    private int itemPaddingTopBottom;
    private int itemMinHeight;
    private int contentMinWidthWithCheckbox;
    private int titleMarginNoIcon;

    private int mTitleMarginStart;
    private int mTitleMarginEnd;
    private float mTextSize;
    /**
     * Read once here, so a font scale change after construction is not picked up until a new
     * adapter is built.
     */
    private float fontScale;

    private View.AccessibilityDelegate accessibilityDelegate;
    private ColorStateList textColor;
    private int checkedTextColor;

    public PopupListAdapter(Context context, List<PopupListItem> items) {
        mContext = context;
        this.items = items;
        Resources resources = context.getResources();
        listPaddingVertical = resources.getDimensionPixelSize(coui.appcompat.res.R.dimen.coui_popup_list_padding_vertical);
        itemPaddingTopBottom = resources.getDimensionPixelSize(coui.appcompat.res.R.dimen.coui_popup_list_window_item_padding_top_and_bottom);
        itemMinHeight = resources.getDimensionPixelSize(coui.appcompat.res.R.dimen.coui_popup_list_window_item_min_height);
        contentMinWidthWithCheckbox = resources.getDimensionPixelOffset(coui.appcompat.res.R.dimen.coui_popup_list_window_content_min_width_with_checkbox);
        titleMarginNoIcon = mContext.getResources().getDimensionPixelSize(coui.appcompat.res.R.dimen.coui_popup_list_window_item_title_margin_with_no_icon);
        mTitleMarginStart = mContext.getResources().getDimensionPixelSize(coui.appcompat.res.R.dimen.coui_popup_list_window_item_title_margin_left);
        mTitleMarginEnd = mContext.getResources().getDimensionPixelSize(coui.appcompat.res.R.dimen.coui_popup_list_window_item_title_margin_right);
        mTextSize = mContext.getResources().getDimensionPixelSize(coui.appcompat.res.R.dimen.coui_popup_list_window_item_title_text_size);
        fontScale = mContext.getResources().getConfiguration().fontScale;

        // One delegate is shared by the checkbox of every row. It makes the checkbox's
        // accessibility node report an empty class name instead of its own.
        accessibilityDelegate = new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName("");
            }
        };

        // The attribute order fixes the indexes read below: index 0 is the text color list and
        // index 1 is the checked tint.
        TypedArray a = context.obtainStyledAttributes(new int[]{
                coui.appcompat.res.R.attr.couiPopupListWindowTextColor,
                coui.appcompat.res.R.attr.couiTintControlNormal
        });
        ColorStateList textColor = a.getColorStateList(0);
        // Falls back to the couiGreenTintControlNormal color when the theme does not set the tint.
        checkedTextColor = a.getColor(1, mContext.getResources().getColor(coui.appcompat.res.R.color.couiGreenTintControlNormal));
        if (textColor == null) {
            textColor = context.getResources().getColorStateList(coui.appcompat.res.R.color.coui_popup_list_window_text_color_light);
        }
        this.textColor = textColor;
        // Both values are read before this call, since the TypedArray must not be used after
        // recycling.
        a.recycle();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids change when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null view means nothing can be recycled, so child lookups happen once here and are
        // cached in the tag for later calls.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(coui.appcompat.res.R.layout.coui_popup_list_window_item,
                    parent, false);
            viewHolder.icon = view.findViewById(coui.appcompat.res.R.id.popup_list_window_item_icon);
            viewHolder.title = view.findViewById(coui.appcompat.res.R.id.popup_list_window_item_title);
            viewHolder.content = view.findViewById(coui.appcompat.res.R.id.content);
            viewHolder.redDot = view.findViewById(coui.appcompat.res.R.id.red_dot);
            viewHolder.checkBox = view.findViewById(coui.appcompat.res.R.id.checkbox);
            if (null != viewHolder.checkBox) {
                viewHolder.checkBox.setAccessibilityDelegate(accessibilityDelegate);
            }

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // item rect adjust
        if (getCount() == 1) {
            // A single row carries the list's vertical padding on both sides. For example, with
            // itemMinHeight 48, listPaddingVertical 8 and itemPaddingTopBottom 10, the row gets
            // minimum height 64 and padding 18 at top and bottom.
            view.setMinimumHeight(itemMinHeight + listPaddingVertical * 2);
            view.setPadding(0, itemPaddingTopBottom + listPaddingVertical, 0, itemPaddingTopBottom + listPaddingVertical);
        } else if (i == 0) {
            // first item
            view.setMinimumHeight(itemMinHeight + listPaddingVertical);
            // Only the top edge of the first row absorbs the list padding. With the same numbers,
            // the minimum height is 56, top padding 18 and bottom padding 10.
            view.setPadding(0, itemPaddingTopBottom + listPaddingVertical, 0, itemPaddingTopBottom);
        } else if (i == (getCount() - 1)) {
            // last item
            view.setMinimumHeight(itemMinHeight + listPaddingVertical);
            view.setPadding(0, itemPaddingTopBottom, 0, itemPaddingTopBottom + listPaddingVertical);
        } else {
            // mid list
            view.setMinimumHeight(itemMinHeight);
            // Every branch sets height and padding, because a recycled row may still hold the
            // values of its previous position.
            view.setPadding(0, itemPaddingTopBottom, 0, itemPaddingTopBottom);
        }

        boolean enabled = items.get(i).isEnable();
        view.setEnabled(enabled);
        bindRedDot(items.get(i), viewHolder.redDot);
        bindIcon(viewHolder.icon, viewHolder.title, items.get(i), enabled);
        bindTitle(viewHolder.title, items.get(i), enabled);
        // The cast requires the inflated row root to be a LinearLayout, since bindCheckBox changes
        // the whole row's minimum width.
        bindCheckBox((LinearLayout) view, viewHolder.checkBox, viewHolder.title, items.get(i), enabled);

        return view;
    }

    private void bindIcon(ImageView icon, TextView title, PopupListItem item, boolean enabled) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
        // The icon is hidden only when there is neither a resource id nor a drawable. If both are
        // set, the drawable wins at the check below.
        if (item.getIconId() == 0 && item.getIcon() == null) {
            icon.setVisibility(View.GONE);
            layoutParams.setMarginStart(titleMarginNoIcon);

            // An end margin is kept only when nothing follows the title, meaning no badge (-1) and
            // no checkbox. Otherwise it is 0 so the trailing dot or checkbox sits against the
            // title.
            if (item.getBadgeNumber() == -1 && !item.isCheckable()) {
                layoutParams.setMarginEnd(titleMarginNoIcon);
            } else {
                layoutParams.setMarginEnd(0);
            }
        } else {
            icon.setVisibility(View.VISIBLE);
            layoutParams.setMarginStart(mTitleMarginStart);
            if (item.getBadgeNumber() == -1 && !item.isCheckable()) {
                layoutParams.setMarginEnd(mTitleMarginEnd);
            } else {
                layoutParams.setMarginEnd(0);
            }

            Drawable iconDrawable;
            if (item.getIcon() == null) {
                iconDrawable = mContext.getResources().getDrawable(item.getIconId());
            } else {
                iconDrawable = item.getIcon();
            }
            icon.setImageDrawable(iconDrawable);
        }
        // The margins are set on the existing params object, so they are reapplied here to take
        // effect.
        title.setLayoutParams(layoutParams);
    }

    private void bindTitle(TextView title, PopupListItem item, boolean enabled) {
        title.setEnabled(enabled);
        title.setText(item.getTitle());
        title.setTextColor(textColor);
        // The pixel size is adjusted with the captured font scale and applied in pixel units, so
        // it is not scaled a second time as sp.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextFontUtils.roundToScale(mTextSize, fontScale, 5));
    }

    private void bindCheckBox(LinearLayout content, CheckBox checkBox, TextView title, PopupListItem item, boolean enabled) {
        if (!item.isCheckable()) {
            // Only the checkbox width is cleared, so a minimum width set some other way is left as
            // it is.
            if (content.getMinimumWidth() == contentMinWidthWithCheckbox) {
                content.setMinimumWidth(0);
            }
            checkBox.setVisibility(View.GONE);
        } else {
            if (content.getMinimumWidth() != contentMinWidthWithCheckbox) {
                // Checkable rows are kept at least contentMinWidthWithCheckbox wide.
                content.setMinimumWidth(contentMinWidthWithCheckbox);
            }
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(item.isChecked());
            checkBox.setEnabled(enabled);
            if (item.isChecked()) {
                // This overrides the color from bindTitle. Unchecked rows get textColor back on
                // the next bind because bindTitle runs first on every call.
                title.setTextColor(checkedTextColor);
            }
        }
    }

    private void bindRedDot(PopupListItem item, COUIHintRedDot redDot) {
        // The number is set on every bind, even when the dot will be hidden.
        redDot.setPointNumber(item.getBadgeNumber());

        // -1: no point, 0: small point, otherwise: point with number
        switch (item.getBadgeNumber()) {
            case -1:
                redDot.setPointMode(0);
                redDot.setVisibility(View.GONE);
                break;
            case 0:
                redDot.setPointMode(1);
                redDot.setVisibility(View.VISIBLE);
                break;
            // Every value besides -1 and 0 lands here. For example, badge 5 shows as a numbered
            // dot in mode 2, and so would any other negative number such as -2.
            default:
                redDot.setPointMode(2);
                redDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created only when a row is inflated and stored as that row's tag, so each recycled row
     * reuses its own lookups.
     */
    static class ViewHolder {
        /**
         * icon
         */
        ImageView icon;

        /**
         * item title
         */
        TextView title;

        LinearLayout content;

        COUIHintRedDot redDot;

        CheckBox checkBox;
    }
}
