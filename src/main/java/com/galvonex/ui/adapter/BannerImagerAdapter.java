package com.galvonex.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvenix.android.util.UrlUtils;
import com.alnedex.im.R;
import com.galvonex.ui.model.WorkbenchBannerModel;

import transformations.RoundedCornersTransformation;

public class BannerImagerAdapter extends BaseMultiItemQuickAdapter {

    public BannerImagerAdapter() {
        // Starts with no data. Only view type 0 gets a layout, so every item shown must resolve to
        // that type.
        super(null);
        addItemType(0, R.layout.item_image);
    }

    @Override
    protected BaseViewHolder b(ViewGroup parent, int viewType) {
        return super.b(parent, viewType);
    }

    @Override
    protected void a(BaseViewHolder helper, Object item) {
        // Each item is cast and handed to loadBannerImage for image loading.
        loadBannerImage(helper, (com.chad.library.adapter.base.b.a_2) item);
    }

    protected void loadBannerImage(BaseViewHolder helper, com.chad.library.adapter.base.b.a_2 mItem) {
        // Every item must be a WorkbenchBannerModel.AdResponse, or this cast throws
        // ClassCastException.
        String imgUrl = ((WorkbenchBannerModel.AdResponse) mItem).getImgUrl();
        com.bumptech.glide.i.O(helper.itemView.getContext())
                .bN(UrlUtils.qt(imgUrl))
                .c(new RoundedCornersTransformation(helper.itemView.getContext(), 10, 8))
                .ad(R.color.gray)
                .af(R.color.gray)
                .c((ImageView) helper.getView(R.id.img));
    }

    @Override
    public void a(BaseViewHolder holder, int position) {
        super.a(holder, position);
    }
}
