/*
 * Shows a plain text answer in the assistant's message list: onCreateViewHolder inflates the
 * answer layout and the holder looks up its text view once, then onBindViewHolder copies the item
 * model's title into that view each time a row is bound.
 */
package com.galvonex.assistant.adapter.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.assistant.net.item.VoiceTipItem;

import yzj.multitype.ItemViewProvider;

/**
 * 文本回答
 */

public class AnswerTextProvider extends ItemViewProvider<VoiceTipItem, AnswerTextProvider.AnswerTextHolder> {

    @Override
    protected AnswerTextHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new AnswerTextHolder(layoutInflater.inflate(R.layout.item_assistant_answer_text, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AnswerTextHolder holder, @NonNull VoiceTipItem item) {
        // With no model the text is not touched, so a recycled holder keeps whatever title it
        // showed for its previous item.
        if (item.model != null) {
            holder.answerText.setText(item.model.getTitle());
        }
    }

    static final class AnswerTextHolder extends RecyclerView.ViewHolder {
        TextView answerText;

        public AnswerTextHolder(View view) {
            super(view);
            answerText = (TextView) view.findViewById(R.id.tv_answer_text);
        }
    }
}
