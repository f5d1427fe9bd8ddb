/*
 * Shows a jump button row: binding sets the title from the model and, when the content is an
 * SCardTypeBtnBean, sets the button's text and a click listener that sends the bean's URL to
 * AppSchemeHandler.dispatchScheme with the clicked view's context. No business callback is
 * involved, so a click goes straight to scheme handling.
 */
package com.galvonex.assistant.adapter.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.AppSchemeHandler;
import com.alnedex.im.R;
import com.galvonex.assistant.net.item.VoiceListItem;
import com.galvonex.assistant.net.model.SCardTypeBtnBean;
import com.galvonex.assistant.net.model.SCardTypeDataBase;

import yzj.multitype.ItemViewProvider;

/**
 * 跳转按钮
 */

public class JumpBtnProvider extends ItemViewProvider<VoiceListItem, JumpBtnProvider.JumpBtnHolder> {
    @Override
    protected JumpBtnHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new JumpBtnHolder(layoutInflater.inflate(R.layout.item_assistant_jump_btn, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull JumpBtnHolder holder, @NonNull VoiceListItem item) {
        if (item.model != null) {
            final SCardTypeDataBase cardTypeTemplate = item.model.getCard().getContent();
            if (cardTypeTemplate instanceof SCardTypeBtnBean) {

                final SCardTypeBtnBean button = (SCardTypeBtnBean) cardTypeTemplate;
                holder.jumpButton.setText(button.getText());
                // The listener captures this bind's bean and replaces any earlier one, so a
                // recycled button opens the URL of the card bound now; with other content types
                // the previous text and listener stay.
                holder.jumpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The context comes from the clicked view, not from the holder, at click
                        // time.
                        AppSchemeHandler.dispatchScheme(v.getContext(), button.getUrl(), null, null);
                    }
                });
            }
            holder.titleText.setText(item.model.getTitle());
        }

    }

    static final class JumpBtnHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView jumpButton;

        public JumpBtnHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            jumpButton = (TextView) view.findViewById(R.id.rtv_jump);
        }
    }
}
