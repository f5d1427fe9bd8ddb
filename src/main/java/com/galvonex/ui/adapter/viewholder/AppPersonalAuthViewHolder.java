/*
 * RecyclerView row holder that finds the common list item and the divider line of a row once, at
 * construction; only the list item is exposed through a getter.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.ui.common.CommonListItem;

public class AppPersonalAuthViewHolder extends RecyclerView.ViewHolder {
    private CommonListItem commonListItem;
    private View mLine;

    public AppPersonalAuthViewHolder(View itemView) {
        super(itemView);
        commonListItem = itemView.findViewById(R.id.common_list_item);
        mLine = itemView.findViewById(R.id.v_divide_line);
    }

    public CommonListItem getCommonListItem() {
        return commonListItem;
    }
}
