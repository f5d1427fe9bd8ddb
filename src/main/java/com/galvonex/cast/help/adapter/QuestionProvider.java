/*
 * Renders a help question as a CommonListItem row showing the question text, and opens
 * CastHelpAnswerActivity with that same item when the row is tapped; the Activity given by
 * CastHelpAdapter is the context used for that launch.
 */
package com.galvonex.cast.help.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.cast.R;
import com.galvonex.cast.help.CastHelpAnswerActivity;
import com.galvonex.cast.help.bean.QuestionHelpItem;
import com.galvonex.ui.common.CommonListItem;

import yzj.multitype.ItemViewProvider;

/**
 * 投屏帮助问答类型创建提供者，不同的问题类型创建对应的ViewHolder和绑定数据
 */

class QuestionProvider extends ItemViewProvider<QuestionHelpItem, QuestionProvider.ViewHolder> {

    private Activity activity;

    QuestionProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.cast_item_help_question, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final QuestionHelpItem item) {
        holder.commonItem.getSingleHolder().setTitle(holder.itemView.getContext().getString(item.getQuestion()));
        // The listener is set again on every bind because RecyclerView reuses holders for other
        // items; the final item captured here is the one the row currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CastHelpAnswerActivity.launch(activity, item);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CommonListItem commonItem;

        public ViewHolder(View itemView) {
            super(itemView);
            commonItem = itemView.findViewById(R.id.cast_item_help_question_cli);
        }
    }
}
