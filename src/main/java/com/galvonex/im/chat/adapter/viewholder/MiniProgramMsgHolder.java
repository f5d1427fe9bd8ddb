/*
 * Fills a mini-program card from its entity: the app icon through ImageLoader's avatar loader, the
 * app name, and a title and content line that are hidden when empty. A tap anywhere on the item
 * passes the tapped view and the entity to the callback. The item view is then registered with the
 * frame holder.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.MiniProgramMsgCallback;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;

public class MiniProgramMsgHolder extends ContentHolder {
    private ImageView appIconView;
    private TextView appNameView;
    private TextView titleView;
    private TextView contentView;
    private MiniProgramMsgCallback clickListener;

    public MiniProgramMsgHolder(View itemView, MiniProgramMsgCallback clickListener) {
        super(itemView);
        appIconView = itemView.findViewById(R.id.iv_app_icon);
        appNameView = itemView.findViewById(R.id.tv_app_name);
        titleView = itemView.findViewById(R.id.tv_title);
        contentView = itemView.findViewById(R.id.tv_content);
        this.clickListener = clickListener;
    }

    /**
     * Expects a non-null entity, a non-null callback by the time the item is tapped, and a frame
     * holder, since none of these are null-checked. dataStore is not read.
     */
    public void bind(MiniProgramMsgEntity entity, ChatDataStore dataStore) {
        ImageLoader.loadAvatar(appIconView.getContext(), entity.appIcon, appIconView);
        appNameView.setText(entity.appName);
        // Visibility is set in both branches, so a recycled row that hid the title for one message
        // shows it again for the next.
        if (TextUtils.isEmpty(entity.miniProgramTitle)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(entity.miniProgramTitle);
        }
        if (TextUtils.isEmpty(entity.miniProgramContent)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(entity.miniProgramContent);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.openMiniProgram(v, entity);
            }
        });
        getFrameHolder().bindContentView(itemView, entity);
    }
}
