/*
 * Shows a red-packet message as one title line. The constructor shows the title and hides the
 * exclusive and reward views, while bind sets the text and passes the clicked view and the entity
 * to the callback.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.ChatAdapterHost;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.JrmfRpMsgEntity;

//红包消息
public class JrmfRpMsgHolder extends ContentHolder {
    private ChatAdapterHost.RedPacketCallback<View, JrmfRpMsgEntity> listener;
    private TextView titleView;//红包的标题

    public JrmfRpMsgHolder(View itemView, ChatAdapterHost.RedPacketCallback<View, JrmfRpMsgEntity> listener) {
        super(itemView);
        titleView = itemView.findViewById(R.id.xtchating_item_msg_redpaper_title);
        titleView.setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.xtchating_item_msg_exclusive_redpaper).setVisibility(View.GONE);
        itemView.findViewById(R.id.reward_layout).setVisibility(View.GONE);
        this.listener = listener;
    }

    /**
     * The callback is called without a null check, so the holder needs a non-null listener before
     * any click.
     */
    public void bind(final JrmfRpMsgEntity entity) {
        titleView.setText(entity.redMessage);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.handle(v, entity);
            }
        });
    }
}
