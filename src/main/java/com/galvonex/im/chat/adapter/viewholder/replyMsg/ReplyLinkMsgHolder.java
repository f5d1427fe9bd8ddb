/*
 * Binds a reply message that quotes a link. It shows a title line built from the reply label, the
 * replied-to person's name and the quoted title and summary, and renders the reply text as
 * linkified rich text in the same way as ReplyImageMsgHolder. Unlike that holder it keeps no
 * ChatFragment. The title and the jump view look one up at tap time through FoldJumpUtils, and act
 * only when FoldUtils reports a chat context, so taps elsewhere do nothing. Translation views are
 * refreshed at the end of each bind.
 */
package com.galvonex.im.chat.adapter.viewholder.replyMsg;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.view2.ClickableLinkSpan;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.DensityUtils;
import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.ChatMessageListener;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.helper.RichTextLinkHelper;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.utils.EmojiAliasTable;

public class ReplyLinkMsgHolder extends ContentHolder {
    private View view;
    private View replyLayout;
    private TextView replyTitleView;
    private YZJTextView contentView;
    private Activity activity;
    private View jumpView;
    private ChatMessageListener.TextMsgCallback replyListener;
    private View translationDivider;
    private View translationDivider2;
    private TextView translationView;
    private TextView translationStatusView;
    private View translationStatusContainer;
    private View translatingAnimView;

    public ReplyLinkMsgHolder(Activity parentActivity,
                              View parentView,
                              ChatMessageListener.TextMsgCallback replyListener) {
        super(parentView);
        this.replyListener = replyListener;
        activity = parentActivity;
        this.view = parentView;
        replyLayout = parentView.findViewById(R.id.reply_layout);
        replyTitleView = (TextView) parentView.findViewById(R.id.reply_title);
        contentView = (YZJTextView) parentView.findViewById(R.id.reply_content);
        jumpView = parentView.findViewById(R.id.chatting_msg_item_iv_jump);
        translationDivider = parentView.findViewById(R.id.divider_translation);
        translationDivider2 = parentView.findViewById(R.id.divider_translation_2);
        translationView = (TextView) parentView.findViewById(R.id.tv_translation);
        translationStatusView = (TextView) parentView.findViewById(R.id.tv_translation_status);
        translationStatusContainer = parentView.findViewById(R.id.ll_translation_status_container);
        translatingAnimView = parentView.findViewById(R.id.lt_translating_anim);
    }

    public void bind(final TextMsgEntity msg,
                     ChatDataStore chatDataStore) {
        if (msg == null) {
            return;
        }
        boolean isLeft = msg.isLeftShow();
        msg.parseParam();
        contentView.setTag(msg);

        //title
        final String replyTitle = msg.replyTitle + " " + msg.replySummary;
        String replyTitleSender = msg.replyPersonName + " " + replyTitle;
        replyTitleSender = replyTitleView.getContext().getResources().getString(R.string.reply) + " " + replyTitleSender;
        SpannableString spannable = new SpannableString(replyTitleSender);
        replyTitleView.setText(spannable);

        //content
        SpannableString content;
        if (!TextUtils.isEmpty(msg.content)) {
            SpannableString spannableString = EmojiAliasTable.buildEmojiText(MelvenixApplication.getContext(), msg.content);
            // The width leaves 12dp on each side of the bubble for padding, the same as in the
            // image reply holder.
            int maxWidth = getFrameHolder().maxBubbleWidth - DensityUtils.dip2px(view.getContext(), 12f) * 2;
            content = TextMsgHolder.buildRichText(activity, msg, spannableString, R.color.fc32, contentView, maxWidth, replyListener);
            boolean isNotBlack = msg.markBlocks == null;
            // The callbacks are positional: forward text, item menu, web URL, copy dialog and app
            // scheme, in that order.
            ActivityUtils.linkifyTextWithCallbacks(activity, contentView, content,
                    new ClickableLinkSpan.LinkClickListener() {
                        @Override
                        public void onClick(String text) {
                            if (replyListener != null) {
                                replyListener.forwardText(text);
                            }
                        }
                    },
                    ActivityUtils.timeFormat, new ClickableLinkSpan.LinkClickListener() {
                        @Override
                        public void onClick(String text) {
                            if (replyListener != null) {
                                replyListener.showItemMenu(msg, view);
                            }
                        }
                    }, R.color.fc32, isNotBlack, new ClickableLinkSpan.LinkClickListener() {
                        @Override
                        public void onClick(String text) {
                            if (replyListener != null) {
                                replyListener.openWebUrl(text, null);
                            }
                        }
                    }, new ClickableLinkSpan.LinkClickListener() {
                        @Override
                        public void onClick(String text) {
                            if (replyListener != null) {
                                replyListener.showCopyDialog(text);
                            }
                        }
                    }, new ClickableLinkSpan.LinkClickListener() {
                        @Override
                        public void onClick(String text) {
                            AppSchemeHandler.handleSchemeWithCallback(activity, text, null);
                        }
                    });
            contentView.setTag(msg);
            // The long-press listener is attached only when there is content to show.
            contentView.setOnLongClickListener(chatDataStore.itemLongClickListener);
            contentView.setDoubleClickCallBack(new YZJTextView.DoubleClickCallBack() {
                @Override
                public void onDoubleClick(View view) {
                    TextMsgEntity tempEntity = (TextMsgEntity) view.getTag();
                    replyListener.insertText(RichTextLinkHelper.stripLinkMarkup(tempEntity.content));
                }
            });
        } else {
            // Empty content clears the text so a reused view does not show the previous message.
            contentView.setText("");
        }

        //回复的跳转控件
        replyTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //仅在聊天界面中跳转到子话题界面
                if (FoldUtils.isChatContext(activity)) {
                    ChatFragment chatFragment = FoldJumpUtils.getChatFragment(activity);
                    if (chatFragment != null) {
                        chatFragment.openSubjectReplies(msg.groupId, msg.replyRootMsgId);
                    }
                }
            }
        });
        // The tag is set for other readers; the listener itself uses the captured msg.
        jumpView.setTag(msg);
        jumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到子话题界面
                if (FoldUtils.isChatContext(activity)) {
                    ChatFragment chatFragment = FoldJumpUtils.getChatFragment(activity);
                    if (chatFragment != null) {
                        chatFragment.openSubjectReplies(msg.groupId, msg.replyRootMsgId);
                    }
                }
            }
        });
        // Translation state is applied last so it reflects the entity just bound.
        TextMsgHolder.applyTranslationState(msg, translationView,
                translationStatusView, translationStatusContainer, translatingAnimView,
                translationDivider, translationDivider2);
    }
}
