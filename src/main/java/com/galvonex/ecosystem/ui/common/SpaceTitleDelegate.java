/*
 * Binds section title rows: it claims SpaceTitleData items and fills the title layout with the
 * item's text and an optional top divider.
 */
package com.galvonex.ecosystem.ui.common;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.shared.res.AppResources;

public class SpaceTitleDelegate implements ItemViewDelegate<AbsSpaceItemView> {
    @Override
    public boolean isForViewType(AbsSpaceItemView item, int position) {
        return isTitleItem(item, position);
    }

    @Override
    public int getItemViewLayoutId() {
        return AppResources.layout.eco_item_space_title;
    }

    @Override
    public void convert(ViewHolder holder, AbsSpaceItemView item, int position) {
        bindTitle(holder, item, position);
    }

    public boolean isTitleItem(AbsSpaceItemView tagData, int position) {
        return tagData instanceof SpaceTitleData;
    }

    public void bindTitle(ViewHolder holder, AbsSpaceItemView item, int position) {
        SpaceTitleData titleData = (SpaceTitleData) item;
        // The divider never shows on the first row: at position 0 it stays hidden even when
        // isShowDivider is true, while at position 3 with isShowDivider true it is visible.
        holder.setVisible(AppResources.id.eco_item_space_title_top_divider, !(position == 0) && titleData.isShowDivider());
        holder.setText(AppResources.id.eco_item_space_title, titleData.getTitle());
    }
}
