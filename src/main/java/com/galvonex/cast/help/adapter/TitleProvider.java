/*
 * Supplies the static title row that separates questions from usage steps; the row comes entirely
 * from the cast_item_help_title layout, so binding has nothing to set.
 */
package com.galvonex.cast.help.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.cast.R;
import com.galvonex.cast.help.bean.TitleHelpItem;

import yzj.multitype.ItemViewProvider;

/**
 * 投屏帮助问答标题类型创建提供者，创建对应的ViewHolder
 */
class TitleProvider extends ItemViewProvider<TitleHelpItem, TitleProvider.ViewHolder>{

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.cast_item_help_title, parent, false));
    }

    /**
     * TitleHelpItem carries no fields, so every title row looks the same.
     */
    @Override
    protected void onBindViewHolder(ViewHolder holder, TitleHelpItem item) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
