/*
 * Shows the multi-select check mark for one chat message row, driven by the selection state held
 * in a shared ChatDataStore. bind picks the mark's visibility and image, stores the message as the
 * view's tag and routes clicks to the store's item listener.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.mapper.ChatMessageHelper;
import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.data.ChatDataStore;

public class CheckHolder {
    private ImageView checkView;

    public CheckHolder(View view) {
        checkView = (ImageView) view.findViewById(R.id.chatting_msg_item_check);
    }

    public void bind(RecMessageItem msgItem, final ChatDataStore data) {
        // Resetting first means a recycled row never keeps a mark from its previous message, even
        // when bind returns early on null input.
        checkView.setVisibility(View.GONE);
        if (msgItem == null || data == null) {
            return;
        }
        if (data.selectable) {//当前需要显示多选框
            if (ChatMessageHelper.showCheckboxInMultiSelMode(msgItem)) {//是否需要显示多选框
                checkView.setVisibility(View.VISIBLE);
                if (data.messages != null) {
                    // The image is checked when the store's selected list contains this message
                    // and unchecked otherwise; a null list leaves the image as it was.
                    checkView.setImageResource(data.messages.contains(msgItem) ? R.drawable
                            .common_select_check : R.drawable.common_select_uncheck);
                }
            } else {
                // INVISIBLE rather than GONE keeps the mark's layout space for rows that take no
                // checkbox during selection mode.
                checkView.setVisibility(View.INVISIBLE);
            }
        } else {
            checkView.setVisibility(View.GONE);
        }
        checkView.setTag(msgItem);
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null && data.onItemClickListener != null) {
                    data.onItemClickListener.onClick(v);
                }
            }
        });


    }
}
