/*
 * Binds each PopMenuItemBean to an item_portal row, showing its title and a selection marker; the
 * adapter starts with an empty list.
 */
package com.galvonex.oppobiz.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alnedex.im.R;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.oppobiz.data.PopMenuItemBean;

import java.util.ArrayList;

public class PopMenuItemAdapter extends CommonAdapter<PopMenuItemBean> {

    /**
     * Package-private, so only classes in this package can create the adapter.
     */
    PopMenuItemAdapter(Context context) {
        super(context, R.layout.item_portal, new ArrayList<PopMenuItemBean>());
    }

    @Override
    protected void convert(ViewHolder holder, PopMenuItemBean t, int position) {
        TextView name = (TextView) holder.getView(R.id.item_portal_name);
        // An empty title clears the view's text and leaves its color as it was.
        if (!TextUtils.isEmpty(t.getTitle())) {
            name.setText(t.getTitle());
            name.setTextColor(ContextCompat.getColor(getContext(), R.color.fc1));
        } else {
            name.setText("");
        }
        // Set on every bind, so a recycled row never keeps the marker from an earlier item.
        holder.setVisible(R.id.item_portal_selected, t.isSelected());
    }

}
