/*
 * RecyclerView row holder that finds a common list item, a description text and a divider line in
 * the row view once, at construction, and hands them out through getters so binding code does not
 * repeat the lookups.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.ui.common.CommonListItem;

public class AppPermissionSettingViewHolder extends RecyclerView.ViewHolder {
    private CommonListItem commonListItem;
    private TextView descView;
    private View mLine;

    public AppPermissionSettingViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null when the inflated layout lacks the id, and the matching getter
        // then returns null.
        commonListItem = itemView.findViewById(R.id.common_list_item);
        descView = itemView.findViewById(R.id.tv_desc);
        mLine = itemView.findViewById(R.id.v_divide_line);
    }

    public CommonListItem getCommonListItem() {
        return commonListItem;
    }

    public TextView getDescView() {
        return descView;
    }

    public View getLine() {
        return mLine;
    }
}
