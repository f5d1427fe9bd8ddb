/*
 * Binds breadcrumb items into item_nav_crumb rows, where every row except the last shows an arrow
 * and a link-colored title shortened in the middle to at most 152dp. The last row has no arrow and
 * shows its full title in a different color. Taps on a row's text are forwarded with the row
 * position to the ItemClickListener, and replaceData swaps the whole list and refreshes every row.
 */
package com.galvonex.ui.crumb;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.emoticon.ResourceIds;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 导航面包屑item adapter
 */
public class NavCrumbAdapter<T extends CrumbItem> extends CommonAdapter<T> {

    /**
     * May be null; taps are then ignored.
     */
    private ItemClickListener itemClickListener;
    /**
     * Static, so one lock is shared by every adapter instance and serializes replaceData across
     * all of them.
     */
    private static final Object LOCK = new Object();

    public NavCrumbAdapter(Context context, @NonNull List<T> mDataList) {
        super(context, ResourceIds.Layout2.item_nav_crumb, mDataList);
        // 152dp is converted to pixels once here; the public field can be changed later and takes
        // effect on the next bind.
        textMaxWidth = DensityUtils.dip2px(context, 152.0f);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        /**
         * @param position item position
         */
        void onItemClick(int position, ViewHolder holder);
    }

    public void replaceData(List<T> dataLists) {
        synchronized (LOCK) {
            // The list is cleared first, so an empty input leaves the adapter empty rather than
            // keeping old items.
            mDataList.clear();
            if (!ResourceUtils.isCollectionEmpty(dataLists)) {
                mDataList.addAll(dataLists);
            }
            // A full refresh rebinds every row, so the row that used to be last gets its arrow and
            // ellipsized style back.
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(@NonNull final ViewHolder holder, @NonNull T data, final int position) {
        // Computed at bind time; with 3 items, positions 0 and 1 show arrows and position 2 does
        // not.
        boolean isLast = position == getItemCount() - 1;
        holder.setVisible(ResourceIds.Id.item_arrow, !isLast);
        bindText(position,holder,data.getTitle(), isLast);
    }

    public int textMaxWidth;

    /**
     * 设置文字属性
     *
     * @param holder 持有对象
     * @param data   数据信息
     * @param isLast 是否为最后一个item
     */
    private void bindText(final int position, final ViewHolder holder, String data, boolean isLast) {
        final TextView itemTextView = (TextView) holder.getView(ResourceIds.Id.item_text);
        if (itemTextView != null) {
            if (isLast) {
                itemTextView.setTextColor(ResourcesCompat.getColorStateList(itemTextView.getResources(), ResourceIds.Color2.fc2, null));
                itemTextView.setText(data);
            } else {
                itemTextView.setTextColor(ResourcesCompat.getColorStateList(itemTextView.getResources(), ResourceIds.Color2.tt_3879e1, null));
                // Titles wider than textMaxWidth pixels have their middle replaced by an ellipsis,
                // keeping both ends readable.
                itemTextView.setText((String) TextUtils.ellipsize(data, itemTextView.getPaint(), textMaxWidth, TextUtils.TruncateAt.MIDDLE));
            }
            // A new listener is attached on each bind and captures that bind's position.
            itemTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at tap time, so a listener set after binding still receives taps.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, holder);
                    }
                }
            });
        }
    }
}
