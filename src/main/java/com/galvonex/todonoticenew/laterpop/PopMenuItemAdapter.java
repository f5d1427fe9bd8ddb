/*
 * Binds each menu entry to a row of the portal item layout, showing its title and a selected
 * marker. The owning popup fills and refreshes the backing list, which starts empty.
 */
package com.galvonex.todonoticenew.laterpop;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.oppobiz.data.PopMenuItemBean;
import com.galvonex.res.module.ResourceIds;

import java.util.ArrayList;

/**
 * 描述：todo_notice中应用抽屉选择Adapter
 */
public class PopMenuItemAdapter extends CommonAdapter<PopMenuItemBean> {

    PopMenuItemAdapter(Context context) {
        super(context, ResourceIds.LayoutRes.item_portal, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder viewHolder, PopMenuItemBean bean, int position) {
        TextView nameView = viewHolder.getView(ResourceIds.IdRes.item_portal_name);
        // Text and colour are set only for a non-empty title, so an empty one leaves whatever the
        // reused row last showed.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            nameView.setText(bean.getTitle());
            nameView.setTextColor(ContextCompat.getColor(getContext(), ResourceIds.ColorRes.fc1));
        }
        viewHolder.setVisible(ResourceIds.IdRes.item_portal_selected, bean.isSelected());
    }
}
