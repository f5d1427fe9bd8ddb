/*
 * Shows an error response row: the holder finds the error message view once when it is created,
 * and each bind writes the item model's title into it, so the model title is the text the user
 * reads as the error.
 */
package com.galvonex.assistant.adapter.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.assistant.net.item.VoiceSuggestItem;

import yzj.multitype.ItemViewProvider;

/**
 * 错误响应卡片
 */

public class ErrorRespProvider extends ItemViewProvider<VoiceSuggestItem, ErrorRespProvider.ErrorRespHolder> {

    @Override
    protected ErrorRespHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ErrorRespHolder(layoutInflater.inflate(R.layout.item_assistant_error_resp, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ErrorRespHolder holder, @NonNull VoiceSuggestItem item) {
        // The model is read without a null check, so every VoiceSuggestItem bound here is expected
        // to carry one.
        holder.errorText.setText(item.model.getTitle());
    }

    static final class ErrorRespHolder extends RecyclerView.ViewHolder {
        TextView errorText;

        public ErrorRespHolder(View view) {
            super(view);
            errorText = (TextView) view.findViewById(R.id.tv_error_msg);
        }
    }
}
