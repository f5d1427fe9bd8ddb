/*
 * Binds a reply message that quotes an image: a header naming the replied-to person, a thumbnail
 * of the quoted image, the reply's own text as linkified rich text, thread-jump controls and the
 * translation area. Every place the image appears is gated by
 * UpmPermissions.isPictureAllowedLegacy. Without that permission a placeholder is drawn and a tap
 * shows a toast instead of opening the viewer. With it, a tap opens the image viewer by server
 * file id when extractFileId can find one in the URL, and by the raw URL otherwise.
 */
package com.galvonex.im.chat.adapter.viewholder.replyMsg;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.view2.ClickableLinkSpan;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.ChatMessageListener;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.helper.RichTextLinkHelper;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.utils.EmojiAliasTable;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

public class ReplyImageMsgHolder extends ContentHolder {
    private Activity activity;
    private ChatFragment chatFragment;
    private ImageView replyImage;
    private YZJTextView contentView;
    private TextView senderView;
    private View jumpView;
    private View view;
    private ChatMessageListener.TextMsgCallback replyListener;
    private View translationDivider;
    private View translationDivider2;
    private TextView translationView;
    private TextView translationStatusView;
    private View translationStatusContainer;
    private View translatingAnimView;

    public ReplyImageMsgHolder(ChatFragment chatFragment, View parentView, ChatMessageListener.TextMsgCallback replyListener) {
        super(parentView);
        this.activity = chatFragment.getActivity();
        this.chatFragment = chatFragment;
        replyImage = (ImageView) parentView.findViewById(R.id.reply_img);
        this.replyListener = replyListener;
        this.view = parentView;
        // The scale type is set once at construction, so the no-permission placeholder drawn in
        // bind is aligned to the start.
        if (!UpmPermissions.isPictureAllowedLegacy()) {
            replyImage.setScaleType(ImageView.ScaleType.FIT_START);
        }
        contentView = (YZJTextView) parentView.findViewById(R.id.reply_content);
        senderView = (TextView) parentView.findViewById(R.id.reply_sender);
        jumpView = parentView.findViewById(R.id.chatting_msg_item_iv_jump);
        translationDivider = parentView.findViewById(R.id.divider_translation);
        translationDivider2 = parentView.findViewById(R.id.divider_translation_2);
        translationView = (TextView) parentView.findViewById(R.id.tv_translation);
        translationStatusView = (TextView) parentView.findViewById(R.id.tv_translation_status);
        translationStatusContainer = parentView.findViewById(R.id.ll_translation_status_container);
        translatingAnimView = parentView.findViewById(R.id.lt_translating_anim);
    }

    public void bind(final TextMsgEntity entity, ChatDataStore chatDataStore) {
        if (entity == null) {
            return;
        }
        entity.parseParam();
        contentView.setTag(entity);
        boolean isLeft = entity.isLeftShow();
        replyImage.setOnLongClickListener(chatDataStore.itemLongClickListener);

        // Padding is reset on every bind so a reused view starts from a known layout.
        replyImage.setPadding(0, 0, 0, 0);
        senderView.setText(entity.replyPersonName + activity.getString(R.string.reply_send_pic));
        String url = Uri.parse(entity.replyImgUrl).buildUpon().appendQueryParameter("w360", "true").build().toString();

        if (UpmPermissions.isPictureAllowedLegacy()) {
            ImageLoader.loadImageWithTransforms(activity, url, replyImage, 0, (Transformation[]) null);
        } else {
            replyImage.setImageResource(R.drawable.no_perm_pic);
            // Clearing the background leaves only the placeholder drawable visible.
            replyImage.setBackgroundResource(0);
        }

        SpannableString content;
        if (!TextUtils.isEmpty(entity.content)) {
            SpannableString spannableString = EmojiAliasTable.buildEmojiText(MelvenixApplication.getContext(), entity.content);
            contentView.setOnLongClickListener(chatDataStore.itemLongClickListener);
            // The text width is the bubble width minus 12dp on each side; at a density of 3 a
            // 600px bubble gives 600 - 2*36 = 528px.
            int maxWidth = getFrameHolder().maxBubbleWidth - DensityUtils.dip2px(view.getContext(), 12f) * 2;
            content = TextMsgHolder.buildRichText(activity, entity, spannableString, R.color.fc32, contentView, maxWidth, replyListener);
            boolean isBlack = entity.markBlocks == null;
            // The five click callbacks and the color and flag arguments are positional, so
            // reordering them changes which action a given kind of link triggers.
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
                                // The item menu is anchored to the holder's root view, not the
                                // tapped span.
                                replyListener.showItemMenu(entity, view);
                            }
                        }
                    }, R.color.fc32, isBlack, new ClickableLinkSpan.LinkClickListener() {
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
                    }
            );
            contentView.setTag(entity);
            // A double-tap inserts the tagged entity's content into the input with link markup
            // stripped.
            contentView.setDoubleClickCallBack(new YZJTextView.DoubleClickCallBack() {
                @Override
                public void onDoubleClick(View view) {
                    TextMsgEntity tempEntity = (TextMsgEntity) view.getTag();
                    replyListener.insertText(RichTextLinkHelper.stripLinkMarkup(tempEntity.content));
                }
            });
        } else {
            // Empty content clears the text so a reused view does not keep the previous message's
            // text.
            contentView.setText("");
        }

        replyImage.setTag(entity);
        replyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextMsgEntity ent = (TextMsgEntity) v.getTag();
                // The tagged entity is parsed again at tap time. Taps are ignored when it has no
                // replyMsgId, and the permission is checked again so a revoked permission shows a
                // toast.
                ent.parseParam();
                if (TextUtils.isEmpty(ent.replyMsgId)) {
                    return;
                }
                if (!UpmPermissions.isPictureAllowedLegacy()) {
                    SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.fm_file_no_read_perm);
                    return;
                }
                openReplyImage(ent);
            }
        });

        // Both thread-jump handlers use this captured entity, not the view tag, to open the
        // replies for its groupId and replyRootMsgId.
        final TextMsgEntity msg = entity;
        //回复的跳转控件
        jumpView.setTag(msg);
        jumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到子话题界面
                final TextMsgEntity entity = msg;
                chatFragment.openSubjectReplies(entity.groupId, entity.replyRootMsgId);

            }
        });
        senderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到子话题界面
                final TextMsgEntity entity = msg;
                chatFragment.openSubjectReplies(entity.groupId, entity.replyRootMsgId);
            }
        });
        // Translation views are updated last through the same helper the plain text holder uses.
        TextMsgHolder.applyTranslationState(entity, translationView,
                translationStatusView, translationStatusContainer, translatingAnimView,
                translationDivider, translationDivider2);
    }

    /**
     * A server file id produces a one-item ImageInfo list opened at index 0 and marked as a server
     * image; otherwise the URL itself is opened as a single image.
     */
    private void openReplyImage(TextMsgEntity entity) {
        String fileId = extractFileId(entity.replyImgUrl);
        if (!TextUtils.isEmpty(fileId)) {
            ArrayList<ImageInfo> imageInfos = new ArrayList<>();
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.fromServer = 1;
            imageInfo.idOnServer = fileId;
            imageInfos.add(imageInfo);
            MultiImagesFrameActivity.startWithGroup(activity, null, imageInfos, 0, false, null, false);
        } else {
            MultiImagesFrameActivity.startSingleImageWithOriBtn(activity, entity.replyImgUrl, true);
        }
    }

    public static String extractFileId(String url) {
        Uri uri = Uri.parse(url);
        String id = uri.getQueryParameter("fileId");
        if (!TextUtils.isEmpty(id))
            return id;
        // /docrest/file/downloadfile/{id}
        List<String> segments = uri.getPathSegments();
        // The path must start with these segments; a prefixed path such as
        // /app/docrest/file/downloadfile/ab12 does not match, and any segments after the id are
        // ignored.
        if (segments != null && segments.size() > 3) {
            if ("docrest".equals(segments.get(0))
                    && "file".equals(segments.get(1))
                    && "downloadfile".equals(segments.get(2))) {
                return segments.get(3);
            }
        }
        // /microblog/filesvr/{id}
        if (segments != null && segments.size() > 2
                && "microblog".equals(segments.get(0))
                && "filesvr".equals(segments.get(1))) {
            return segments.get(2);
        }
        return null;
    }
}
