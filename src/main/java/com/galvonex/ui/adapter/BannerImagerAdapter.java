/*
 * Shows banner images, each loaded by Glide with rounded corners into the single item_image
 * layout. The adapter starts with no data, and every item must be a
 * WorkbenchBannerModel.AdResponse, because the bind step casts to that type.
 */
package com.galvonex.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bumptech.glide.Glide;
import com.melvenix.android.util.UrlUtils;
import com.alnedex.im.R;
import com.galvonex.ui.model.WorkbenchBannerModel;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class BannerImagerAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public BannerImagerAdapter() {
        super(null);
        // Items must report item type 0 to be mapped to this layout.
        addItemType(0, R.layout.item_image);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        loadBannerImage(helper, item);
    }

    protected void loadBannerImage(BaseViewHolder helper, MultiItemEntity mItem) {
        // Any other MultiItemEntity throws a ClassCastException here.
        String imgUrl = ((WorkbenchBannerModel.AdResponse) mItem).getImgUrl();
        // The URL first goes through UrlUtils.buildDefaultUrl; a gray color fills the image while
        // it loads and when loading fails; the corners get radius 10 and margin 8.
        Glide.with(helper.itemView.getContext())
                .load(UrlUtils.buildDefaultUrl(imgUrl))
                .transform(new RoundedCornersTransformation(10, 8))
                .placeholder(R.color.gray)
                .error(R.color.gray)
                .into((ImageView) helper.getView(R.id.img));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
