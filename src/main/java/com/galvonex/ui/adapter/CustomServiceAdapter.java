/*
 * Shows customer-service entries, each as an icon and a name, using the quick-adapter library. It
 * picks the Chinese or English name according to the app's current language, and loads the avatar
 * with Glide, falling back to a default image.
 */
package com.galvonex.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alnedex.im.R;
import com.galvonex.language.LanguageManager;
import com.galvonex.request.CustomServiceRequest;

public class CustomServiceAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public CustomServiceAdapter() {
        // Starts with no data. Only view type 0 is registered, so every item added must report
        // type 0 to get a layout.
        super(null);
        addItemType(0, R.layout.custom_service_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        ImageView icon = helper.getView(R.id.menu_ico_img);
        TextView textView = helper.getView(R.id.menu_name_tv);
        // Every item is cast to CustomService, so only that type may be put in this adapter.
        CustomServiceRequest.CustomService customService = (CustomServiceRequest.CustomService) item;
        if (LanguageManager.isChinese()) {
            //中文显示中文
            textView.setText(customService.getName());
        } else {
            textView.setText(customService.getEnName());
        }
        Glide.with(helper.itemView.getContext())
                .load(customService.getAvatar())
                .placeholder(R.drawable.ic_default_empty)
                .error(R.drawable.ic_default_empty)
                .into(icon);
    }
}
