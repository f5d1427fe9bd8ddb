/*
 * Shows a TextMessageItem's text in a row of the shared answer-text layout. It uses the same
 * layout and TextView id as the other text providers, so the rows look the same.
 */
package com.galvonex.assistant.adapter.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.assistant.net.item.TextMessageItem;

import yzj.multitype.ItemViewProvider;

/**
 * A text message row.
 */
public class TextMessageProvider extends ItemViewProvider<TextMessageItem, TextMessageProvider.TextHolder> {

    @Override
    protected TextHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new TextHolder(layoutInflater.inflate(R.layout.item_assistant_answer_text, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TextHolder holder, @NonNull TextMessageItem item) {
        // Sets the text on every bind, so a recycled row never shows the previous item's text.
        holder.text.setText(item.text);
    }

    static final class TextHolder extends RecyclerView.ViewHolder {
        TextView text;

        TextHolder(View view) {
            super(view);
            // Looked up once per holder and reused on each bind.
            text = (TextView) view.findViewById(R.id.tv_answer_text);
        }
    }
}
