/*
 * Shows the title of a VoiceReplyItem's model in a row of the shared answer-text layout. An item
 * whose model is null gets an empty text, so a reused row never keeps an older item's title.
 */
package com.galvonex.assistant.adapter.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.assistant.business.AssistantBusinessCallback;
import com.galvonex.assistant.net.item.VoiceReplyItem;

import yzj.multitype.ItemViewProvider;

/**
 * A reply row with the title of the assistant's answer.
 */
public class CardTextProvider extends ItemViewProvider<VoiceReplyItem, CardTextProvider.TextHolder> {

    private final AssistantBusinessCallback callback;

    public CardTextProvider(AssistantBusinessCallback callback) {
        this.callback = callback;
    }

    @Override
    protected TextHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new TextHolder(layoutInflater.inflate(R.layout.item_assistant_answer_text, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TextHolder holder, @NonNull VoiceReplyItem item) {
        // A null model gives setText(null), which TextView shows as empty text and which clears
        // the reused view.
        holder.text.setText(item.model != null ? item.model.getTitle() : null);
    }

    static final class TextHolder extends RecyclerView.ViewHolder {
        TextView text;

        TextHolder(View view) {
            super(view);
            // Found once when the holder is built, then reused for every item bound to it.
            text = (TextView) view.findViewById(R.id.tv_answer_text);
        }
    }
}
