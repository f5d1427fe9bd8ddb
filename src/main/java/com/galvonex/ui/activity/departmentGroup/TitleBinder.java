/*
 * Creates and fills header rows for TitleItem entries in a multitype RecyclerView adapter.
 * createTitleHolder inflates the row and keeps the small-title holder of its CommonListItem, and
 * bindTitle writes the item's title text into it. The department group list loader supplies one
 * such title, always at the top of the list.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.IndexTextHolder;

import yzj.multitype.ItemViewProvider;

/**
 * Binds TitleItem header rows; onBindViewHolder and onCreateViewHolder cast to this binder's holder and model.
 */
public class TitleBinder extends ItemViewProvider {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindTitle((TitleViewHolder) holder, (TitleItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createTitleHolder(inflater, parent);
    }

    @NonNull
    protected TitleViewHolder createTitleHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_title_bean, parent, false);
        return new TitleViewHolder(view);
    }

    protected void bindTitle(@NonNull TitleViewHolder holder,
                              @NonNull TitleItem titleItem) {
        // Only the text is set. Header rows have no click handling.
        holder.titleHolder.setTitle(titleItem.getTitle());
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        IndexTextHolder titleHolder;

        TitleViewHolder(View itemView) {
            super(itemView);
            // The layout must contain a CommonListItem with id title_item. Its small-title holder
            // displays the header.
            this.titleHolder = ((CommonListItem)itemView.findViewById(R.id.title_item)).getSmallTitleHolder();
        }
    }
}
