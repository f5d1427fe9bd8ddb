/*
 * Lists open-mode choices, each row showing a title, an icon and a select mark. The mark appears
 * on the row whose mode equals selectedMode, which starts as OpenMode.YZJ_OWN's value.
 */
package com.galvonex.filemanager.ui.adapter;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.res.module.ResourceIds;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FEOModeData;

import java.util.List;

/**
 * open mode Adapter
 */
public class OpenModeAdapter extends CommonAdapter<FEOModeData> {

    private int selectedMode = OpenMode.YZJ_OWN.getValue();

    public OpenModeAdapter(Context context, List<FEOModeData> datas) {
        super(context, ResourceIds.layout.item_open_mode_select, datas);
    }

    @Override
    protected void convert(ViewHolder holder, FEOModeData item, int position) {
        holder.setText(ResourceIds.id.tv_title, item.getTitle());
        holder.setImageResource(ResourceIds.id.iv_icon, item.getTypeIconRes());
        // Only rows whose open mode equals selectedMode show the mark.
        holder.setVisible(ResourceIds.id.iv_select, selectedMode == item.getOpenMode());
        // The divider is shown only on the first row.
        holder.setVisible(ResourceIds.id.divider, position == 0);
    }

    /**
     * Only stores the mode; rows show it when next bound, so a redraw has to be requested
     * separately.
     */
    public void setSelectedMode(int mode) {
        this.selectedMode = mode;
    }
}
