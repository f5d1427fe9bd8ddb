/*
 * Renders a usage step row: onCreateViewHolder inflates cast_item_help_use and caches its image
 * and text views, and onBindViewHolder sets both from the item's drawable and string resource ids.
 */
package com.galvonex.cast.help.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.cast.R;
import com.galvonex.cast.help.bean.UseHelpItem;

import yzj.multitype.ItemViewProvider;

/**
 * 投屏帮助使用类型创建提供者，创建对应的ViewHolder和绑定数据
 */

class UseProvider extends ItemViewProvider<UseHelpItem, UseProvider.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.cast_item_help_use, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, UseHelpItem item) {
        // Both values are resource ids, so setText looks up the string in resources rather than
        // showing the number.
        holder.iconView.setImageResource(item.getImageRes());
        holder.textView.setText(item.getTextRes());
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView iconView;
        TextView textView;

        /**
         * Views are looked up once per holder, not on each bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.cast_item_help_use_iv);
            textView = itemView.findViewById(R.id.cast_item_help_use_tv);
        }
    }
}
