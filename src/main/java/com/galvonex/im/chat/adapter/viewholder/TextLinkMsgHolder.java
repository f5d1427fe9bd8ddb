/*
 * Renders a text-with-links chat message: an optional title, an emoji-expanded body and up to two
 * tappable link rows taken from the message's attachments. When attachments exist bind splits the
 * content at its first newline into title and body; otherwise it shows the whole content with no
 * title or links. Taps on either link pass through one shared listener that drops duplicate clicks
 * before calling the TextLinkMsgCallback.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.DisplayHelper;
import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.TTH5ClickHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;
import com.galvonex.utils.EmojiAliasTable;

public class TextLinkMsgHolder extends ContentHolder {
    public View linkView;
    public TextView titleView;
    public TextView contentView;
    public TextView link1View;
    public View divider1View;
    public View dividerView;
    public TextView link2View;

    private Activity activity;
    private TTH5ClickHandler.TextLinkMsgCallback listener;

    public TextLinkMsgHolder(Activity activity, View view,
                             TTH5ClickHandler.TextLinkMsgCallback listener) {
        super(view);
        this.activity = activity;
        this.listener = listener;

        linkView = view.findViewById(R.id.chatting_msg_item_linkview);
        titleView = (TextView) view.findViewById(R.id.chatting_msg_item_link_title);
        contentView = (TextView) view.findViewById(R.id.chatting_msg_item_link_content);
        link1View = (TextView) view.findViewById(R.id.chatting_msg_item_link_link1);
        divider1View = view.findViewById(R.id.chatting_msg_item_link_divider_1);
        dividerView = view.findViewById(R.id.chatting_msg_item_link_divider);
        link2View = (TextView) view.findViewById(R.id.chatting_msg_item_link_link2);
    }

    public void bind(TextLinkMsgEntity textLinkMsgEntity) {
        if (textLinkMsgEntity == null) {
            return;
        }

        // If the layout has no link container, nothing is bound at all.
        if (linkView != null && textLinkMsgEntity != null) {
            linkView.setVisibility(View.VISIBLE);
            if (textLinkMsgEntity.msgAttaches != null && textLinkMsgEntity.msgAttaches.size() != 0) {
                String contentString = textLinkMsgEntity.content;
                String titleString = "";
                // The title is split off only when a newline appears after position 0; with no
                // newline, or one at the very start, everything stays body. Example: "Hi\nBody"
                // gives title "Hi" and body "Body", while "Hi\n" gives title "Hi" and an empty
                // body.
                if (contentString.indexOf("\n") > 0) {
                    titleString = contentString.substring(0, contentString.indexOf("\n"));
                    if (contentString.indexOf("\n") + 1
                            < contentString.length()) {
                        contentString = contentString.substring(
                                contentString.indexOf("\n") + 1
                                , contentString.length());
                    } else {
                        contentString = "";
                    }
                }
                SpannableString contentSpanString =
                        EmojiAliasTable.buildEmojiText(activity, contentString);

                if (TextUtils.isEmpty(titleString)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(titleString);
                }
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(contentSpanString);

                // Exactly one attachment shows one link and one divider; two or more show both
                // links and both dividers, and attachments past the second are ignored.
                if (textLinkMsgEntity.msgAttaches.size() == 1) {
                    divider1View.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.GONE);
                    link1View.setVisibility(View.VISIBLE);
                    link2View.setVisibility(View.GONE);
                    link1View.setText(textLinkMsgEntity.msgAttaches.get(0).name);
                    link1View.setTag(textLinkMsgEntity.msgAttaches.get(0).value);
                    // Each link view keeps the attachment value as its plain tag, the appid under
                    // a key equal to its own view id and the whole entity under that id plus one,
                    // so the callback can read all three back from the tapped view.
                    link1View.setTag(link1View.getId(), textLinkMsgEntity.msgAttaches.get(0).appid);
                    link1View.setTag(link1View.getId() + 1, textLinkMsgEntity);
                } else {
                    divider1View.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    link1View.setVisibility(View.VISIBLE);
                    link2View.setVisibility(View.VISIBLE);
                    link1View.setText(textLinkMsgEntity.msgAttaches.get(0).name);
                    link1View.setTag(textLinkMsgEntity.msgAttaches.get(0).value);
                    link1View.setTag(link1View.getId(), textLinkMsgEntity.msgAttaches.get(0).appid);
                    link1View.setTag(link1View.getId() + 1, textLinkMsgEntity);

                    link2View.setText(textLinkMsgEntity.msgAttaches.get(1).name);
                    link2View.setTag(textLinkMsgEntity.msgAttaches.get(1).value);
                    link2View.setTag(link2View.getId(), textLinkMsgEntity.msgAttaches.get(1).appid);
                    link2View.setTag(link2View.getId() + 1, textLinkMsgEntity);
                }
                if (TextUtils.equals(textLinkMsgEntity.msgAttaches.get(0).value, "cloudhub://invite")) {
                    link1View.setVisibility(View.GONE);
                    link2View.setVisibility(View.GONE);
                }

                link1View.setOnClickListener(clickListener);
                link2View.setOnClickListener(clickListener);
            } else {
                // Without attachments the whole content becomes the body, and the title, both
                // links and both dividers are hidden.
                SpannableString spanString =
                        EmojiAliasTable.buildEmojiText(activity, textLinkMsgEntity.content);
                titleView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(spanString);
                divider1View.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                link1View.setVisibility(View.GONE);
                link2View.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared by both link views; DisplayHelper.isDuplicateClick filters rapid repeat taps before
     * the callback sees them.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DisplayHelper.isDuplicateClick()) {
                return;
            }
            if (listener != null) {
                listener.onClick(v);
            }
        }
    };


}
