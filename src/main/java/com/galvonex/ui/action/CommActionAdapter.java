/*
 * Binds each action item to a row of an action dialog list: a background selector chosen by
 * position, text from a string or a resource id, a colour state list, an optional square leading
 * icon, and two flag views shown only for one action type. The rows read from the inherited
 * mDataList, and setItems replaces its contents in place without notifying the adapter, so the
 * caller must refresh the list.
 */
package com.galvonex.ui.action;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.melvenix.android.util.DensityUtils;
import com.galvonex.common.resources.ResourceIds;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 自定义Action的adapter
 *
 */
public class CommActionAdapter extends CommonAdapter<ActionItem> {
    /**
     * Icon edge length in pixels, converted once from 20 dp in the constructor and used as both
     * width and height of every icon's bounds.
     */
    private int iconSize;
    /**
     * When true, row 0 gets the corner_tl selector and every other row gets the plain selector;
     * when false, all rows get the plain one.
     */
    private boolean cornerFirstItem;

    public CommActionAdapter(Context context, List<ActionItem> datas, boolean cornerFirstItem) {
        super(context, ResourceIds.layout.common_item_action_dialog, datas);
        this.cornerFirstItem = cornerFirstItem;
        iconSize = DensityUtils.dip2px(context, 20.0F);
    }

    @Override
    protected void convert(ViewHolder holder, ActionItem item, int position) {
        Integer iconResId = item.getIconResId();
        DrawableCenterTextView centerTextView = holder.getView(ResourceIds.id.item_action_text);
        if (centerTextView != null) {
            // The background is set on every bind because rows are recycled, so a row that showed
            // position 0 must lose the corner selector when it is reused further down.
            final int itemSelector = cornerFirstItem && position == 0 ?
                    ResourceIds.drawable.selector_listview_item_corner_tl : ResourceIds.drawable.selector_listview_item;
            Drawable background = ResourcesCompat.getDrawable(getContext().getResources(), itemSelector, null);
            centerTextView.setBackgroundDrawable(background);
            // Non-empty text content wins over the resource id; both null and "" fall back to
            // getTextResId.
            if (!TextUtils.isEmpty(item.getTextContent())) {
                centerTextView.setText(item.getTextContent());
            } else {
                centerTextView.setText(item.getTextResId());
            }
            final ColorStateList colorStateList = mContext.getResources().getColorStateList(item.getColorResId());
            centerTextView.setTextColor(colorStateList);
            // Clearing the drawables when there is no icon keeps a recycled row from showing an
            // earlier item's icon; setCompoundDrawablesRelative below keeps the bounds just set,
            // so the icon is drawn iconSize square whatever its intrinsic size.
            if (iconResId == null) {
                centerTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            } else {
                Drawable icon = ResourcesCompat.getDrawable(getContext().getResources(), iconResId, null);
                if (icon != null) {
                    icon.setBounds(0, 0, iconSize, iconSize);
                    centerTextView.setCompoundDrawablesRelative(icon, null, null, null);
                }
            }
            bindFlags(item, holder);
        }
    }

    /**
     * Action type -2 shows both the flag and the hint view; any other type hides both, which also
     * resets recycled rows.
     */
    private void bindFlags(ActionItem item, ViewHolder holder) {
        TextView flagText = holder.getView(ResourceIds.id.item_action_flag);
        TextView hintText = holder.getView(ResourceIds.id.item_action_hint);
        if (item.getActionType() == -2) {
            flagText.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
        } else {
            flagText.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
        }
    }

    /** Replaces the shown actions; the caller refreshes the list. */
    public void setItems(List<ActionItem> items) {
        // Passing the adapter's own list would clear it before addAll could copy it, leaving it
        // empty, so that case returns early; null simply empties the list.
        if (items == mDataList) {
            return;
        }
        mDataList.clear();
        if (items != null) {
            mDataList.addAll(items);
        }
    }
}
