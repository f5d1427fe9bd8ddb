/*
 * Draws workbench app entries through BaseMultiItemQuickAdapter, with only TYPE_APP mapped to the
 * workbench_item layout. Each app shows its name and a logo loaded with Glide, using a default
 * icon while loading and on failure.
 */
package com.galvonex.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alnedex.im.R;
import com.galvonex.ui.model.WorkbenchAppModel;

public class WorkbenchLocalAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private static final int TYPE_APP = 1;

    public WorkbenchLocalAdapter() {
        // Starts with no data; items are supplied later through the base adapter.
        super(null);
        addItemType(TYPE_APP, R.layout.workbench_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if(item.getItemType() == TYPE_APP){
            ImageView icon = helper.getView(R.id.workbench_icon);
            TextView  name = helper.getView(R.id.workbench_name);
            // Items of TYPE_APP must be WorkbenchAppModel instances for this cast to hold.
            WorkbenchAppModel app = (WorkbenchAppModel) item;
            // One fixed app id is drawn with the workbench_normal_more text and icon instead of
            // its own name and logo.
            if("101091520".equals(app.getAppId())) {
                name.setText(R.string.workbench_normal_more);
                Glide.with(helper.itemView.getContext()).load(R.drawable.workbench_more_icon).into(icon);
            }else{
                name.setText(app.getAppName());
                Glide.with(helper.itemView.getContext()).load(app.getApplogo())
                        .placeholder(R.drawable.workbench_default_icon)
                        .error(R.drawable.workbench_default_icon).into(icon);
            }

        }
    }
}
