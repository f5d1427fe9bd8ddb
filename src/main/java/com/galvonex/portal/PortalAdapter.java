/*
 * Binds portal items to the rows of the popup list: each row shows the display title, optionally
 * followed by a business unit name in a second color, and a check mark on the row whose id equals
 * the stored selection.
 */
package com.galvonex.portal;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.portal.js.PortalBean;

import java.util.ArrayList;

public class PortalAdapter extends CommonAdapter<PortalBean>{
    private String selectedId;

    public PortalAdapter(Context context) {
        super(context, R.layout.item_portal, new ArrayList<PortalBean>());
    }

    @Override
    protected void convert(ViewHolder holder, PortalBean portalBean, int position) {
        TextView name = holder.getView(R.id.item_portal_name);

        // Without a business unit name the bare title is shown in fc1; otherwise the first
        // title-length characters are colored fc1 and the rest fc2, so the format string must
        // begin with the title.
        if(TextUtils.isEmpty(portalBean.getBuName())){
            name.setText(portalBean.getShowTitle());
            name.setTextColor(ContextCompat.getColor(getContext(), R.color.fc1));
        }else {
            String str = ResourceUtils.getStringFormatted(R.string.portal_format_bu, portalBean.getShowTitle(), portalBean.getBuName());
            // Title and business unit name are colored differently
            com.spanbuilder.text.ColorSpanBuilder.with(name, str).color(R.color.fc1, 0, portalBean.getShowTitle().length())
                    .color(R.color.fc2, portalBean.getShowTitle().length(), str.length())
                    .build();
        }

        holder.setVisible(R.id.item_portal_selected, TextUtils.equals(selectedId, portalBean.getId()));
    }

    /**
     * Only stores the id; the rows redraw after notifyDataSetChanged.
     */
    public void setSelectedId(String id) {
        selectedId = id;
    }
}
