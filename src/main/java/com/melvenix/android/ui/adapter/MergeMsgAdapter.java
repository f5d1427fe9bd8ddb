/*
 * Binds a list of ChatRecord entries to recycled rows of R.layout.merge_msg_item. Each row shows
 * an avatar, a title and a time label, plus one body chosen by media.type: linkified text, an
 * image thumbnail, an icon card, a voice bubble, or rich text built from mark blocks. Voice rows
 * register their holder in a map keyed by message id. One shared VoicePlayListener starts playback
 * through VoicePlayer, animates the matching row from its callbacks, switches the audio route and,
 * on completion, plays the next voice record further down the list. Several paths cast the context
 * to Activity, so the adapter must be built with one.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ChatRecord;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.activity.TagDetailsActivity;
import com.melvenix.android.ui.view2.ClickableLinkSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.DateUtils2;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.UrlChecker;
import com.dornemex.eas.eclite.VoicePlayer;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.MergeMsgListener;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.helper.ChatMessageHelper;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.utils.FilePreviewDelegate;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no copy of its data: getCount, getItem and getView all read the list passed to the
 * constructor, so changes to that list show once the list view asks for rows again.
 */
public class MergeMsgAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference and read on every getCount, getItem and getView call; playNextVoice also
     * scans it to find the next voice record.
     */
    private List<ChatRecord> records;
    private VoicePlayListener voiceListener;
    /**
     * Holders of voice rows, keyed by the message id bound in case 4. A recycled holder can stay
     * mapped under older ids as well, so readers compare the holder's own msgId with the key
     * before using it.
     */
    private Map<String, ViewHolder2> viewHolders = new HashMap<>();
    /**
     * Receives text actions, web links, copy requests and image taps; the link listeners in case 5
     * check it for null before each call.
     */
    private MergeMsgListener.MergeMsgCallback listener;
    /**
     * Both bounds are in pixels and stay 0 until the first ViewHolder2 is built, which sets them
     * from 150dp and 40dp. getView creates or reuses a holder before binding, so case 4 always
     * sees the set values.
     */
    private int maxBubbleWidth = 0;
    private int minBubbleWidth = 0;

    /**
     * One VoicePlayListener is created here and shared by every voice bubble, so playback state
     * lives in that single object rather than in the rows.
     */
    public MergeMsgAdapter(Context context, List<ChatRecord> chatRecord, MergeMsgListener.MergeMsgCallback listener) {
        mContext = context;
        this.records = chatRecord;
        this.listener = listener;
        voiceListener = new VoicePlayListener();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    /**
     * Uses the position as the id, so an id changes whenever records are inserted or removed
     * before that row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the holder stored as the row's tag when the list view passes a recycled view;
     * otherwise it inflates the layout and tags it. Each bind then sets the voice icon, the
     * visibilities, the body and the click listeners anew for the record at this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        View itemView;
        if (convertView == null) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.merge_msg_item, parent, false);
            holder = new ViewHolder2(itemView);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
            itemView = convertView;
        }
        // Read fresh at each bind and captured by the click listeners set below, so a tap acts on
        // the record this row showed when it was last bound.
        ChatRecord chatRecord = records.get(position);

        // 播放语音动画
        holder.voicePicView.setBackgroundResource(R.drawable.message_voice_play_left_3);
        // Null when nothing plays. Comparing it with this row's media id restarts the animation on
        // a row that scrolls back into view during playback.
        String msgIdOfPlaying = VoicePlayer.getPlayingMsgId();
        if (msgIdOfPlaying != null && chatRecord.media != null && msgIdOfPlaying.equals(chatRecord.media.msgId)) {
            holder.voicePicView.setBackgroundResource(R.drawable.animation_merge_voice_play);
            if (holder.voicePicView.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) holder.voicePicView.getBackground()).start();
            }
        } else if (holder.voicePicView.getBackground() instanceof AnimationDrawable) {
            // Stops a running animation on frame 2, so the icon rests on that fixed frame instead
            // of whichever frame was showing.
            if (((AnimationDrawable) holder.voicePicView.getBackground()).isRunning()) {
                if (holder.voicePicView.getBackground() instanceof AnimationDrawable) {
                    ((AnimationDrawable) holder.voicePicView.getBackground()).selectDrawable(2);
                    ((AnimationDrawable) holder.voicePicView.getBackground()).stop();
                }
            }
        }

        // 头像
        ImageLoader.loadAvatar(mContext, chatRecord.headUrl, holder.avatar);
        // 姓名
        holder.ownerText.setText(chatRecord.title);
        // 时间值
        String inputDate = DateUtils2.formatRelativeDate(DateUtils2.formatTimestamp(chatRecord.updateTime));
        // When the relative-date formatter returns exactly this label, the row shows the clock
        // time instead. An empty result falls back to the unknown-time string.
        String today = MelvenixApplication.getContext().getString(R.string.todonotice_title_time_today);
        if (TextUtils.isEmpty(inputDate)) {
            inputDate = MelvenixApplication.getContext().getString(R.string.todonotice_title_unknow);
        } else if (!(TextUtils.isEmpty(today)) && today.equals(inputDate)) {
            inputDate = DateUtils2.formatTimeOnly(DateUtils2.formatTimestamp(chatRecord.updateTime));
        }
        holder.timeText.setText(inputDate);
        // >>>>>中间内容区域
        if (chatRecord.media != null) {
            // 图片
            holder.imageView.setVisibility(chatRecord.media.type == 2 ? View.VISIBLE : View.GONE);
            // 富文本
            holder.appView.setVisibility(chatRecord.media.type == 3 ? View.VISIBLE : View.GONE);
            // 语音
            holder.voiceView.setVisibility(chatRecord.media.type == 4 ? View.VISIBLE : View.GONE);
            // Text is visible by default. Cases 2, 3 and 4 hide it again, while case 1, case 5 and
            // the default branch leave it shown.
            holder.contentText.setVisibility(View.VISIBLE);

            // Case 1 and the default branch render text the same way; cases 2 to 5 each set up
            // their own views.
            switch (chatRecord.media.type) {
                case 1:
                    holder.contentText.setOnClickListener(null);
                    SpannableString sstr = com.galvonex.utils.EmojiAliasTable.buildEmojiText(mContext, chatRecord.media.text);
                    // Casts mContext to Activity, which throws ClassCastException if the adapter
                    // was built with any other kind of context.
                    ActivityUtils.linkifyTextWithMention((Activity) mContext, holder.contentText, sstr,
                            null, null, null, R.color.fc8, R.color.high_text_color, R.color.high_text_color, false);
                    break;
                case 2:
                    holder.contentText.setVisibility(View.GONE);
                    // Height is fixed to the dp120 dimension and width wraps. The layout(0, 0, 0,
                    // 0) call clears the bounds left over from the previous bind.
                    ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.dp120);
                    holder.imageView.setLayoutParams(layoutParams);
                    holder.imageView.layout(0, 0, 0, 0);
                    // Without picture permission no request is made, and a fixed no-permission
                    // drawable is shown instead.
                    if (UpmPermissions.isPictureAllowedLegacy()){
                        String imgThumbUrl = chatRecord.media.imgUrl;
                        if (imgThumbUrl != null) {
                            // Appends the w280 parameter with the right separator: a.jpg becomes
                            // a.jpg?w280, and a.jpg?x=1 becomes a.jpg?x=1&w280. A null URL is
                            // passed to Glide unchanged.
                            if (imgThumbUrl.contains("?")) {
                                imgThumbUrl = imgThumbUrl + "&w280";
                            } else {
                                imgThumbUrl = imgThumbUrl + "?w280";
                            }
                        }
                        // The custom target writes the loaded bitmap through the holder captured
                        // here. The placeholder drawable shows until loading finishes.
                        final ViewHolder2 capturedHolder = holder;
                        Glide.with(mContext).asBitmap().load(imgThumbUrl)
                                .placeholder(R.drawable.common_img_place_pic).into(new com.bumptech.glide.request.target.ImageViewTarget<Bitmap>(holder.imageView) {

                            protected void setBitmap(Bitmap bitmap) {
                                capturedHolder.imageView.setImageBitmap(bitmap);
                            }

                            @Override
                            protected void setResource(Bitmap resource) {
                                setBitmap(resource);
                            }
                        });
                    }else {
                        holder.imageView.setImageResource(R.drawable.no_perm_pic);
                    }
                    break;
                case 3:
                    holder.contentText.setVisibility(View.GONE);
                    holder.appTitle.setText(chatRecord.media.header);
                    holder.appDescription.setText(chatRecord.media.text);
                    holder.appDescription.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(chatRecord.media.icon)) {
                        if (chatRecord.media.icon.startsWith("drawable://")) {
                            int resId = Integer.parseInt(chatRecord.media.icon.substring(11));
                            ImageLoader.loadResourceImage(mContext, resId, holder.appIcon, R.drawable.mark_tip_link);
                        } else if (!chatRecord.media.icon.startsWith("http")) {
                            holder.appIcon.setImageResource(ImageUitls.scanImage(chatRecord.media.icon, false));

                            // For file cards the description shows only the size taken from the
                            // text. It is hidden when no size is found, and replaced by a
                            // no-permission message when the file info from the media URI is not
                            // readable.
                            String fileSize = StringUtils2.extractFileSize(chatRecord.media.text);
                            if (FilePreviewDelegate.hasFilePermission(ChatRecord.getKdFileInfoFromUri(chatRecord.media.uri))) {
                                if (TextUtils.isEmpty(fileSize)) {
                                    holder.appDescription.setVisibility(View.GONE);
                                } else {
                                    holder.appDescription.setVisibility(View.VISIBLE);
                                    holder.appDescription.setText(fileSize);
                                }
                            } else {
                                holder.appDescription.setText(R.string.fm_file_no_read_perm);
                            }
                        } else {
                            ImageLoader.loadRoundedImage(mContext, chatRecord.media.icon, holder.appIcon, R.drawable.mark_tip_link, true, ImageLoader.CORNER_RADIUS);
                        }
                    } else {
                        ImageLoader.loadRoundedImage(mContext, chatRecord.media.icon, holder.appIcon, R.drawable.mark_tip_link, true, ImageLoader.CORNER_RADIUS);
                    }
                    break;
                case 4:
                    // Records this row's id and registers the holder, so playVoice and the
                    // playback callbacks can find the row by message id.
                    holder.msgId = chatRecord.media.msgId;
                    viewHolders.put(holder.msgId, holder);
                    holder.contentText.setVisibility(View.GONE);
                    holder.voiceSecondsText.setText(chatRecord.media.length + "\"");
                    // Width rises with clip length up to 61 seconds and falls after that. It is
                    // computed in integers from left to right. With maxBubbleWidth 300 px, 10 s
                    // gives 300*112*10/3660 = 91 and 60 s gives 304. A 1 s clip gives 9, which is
                    // then raised to the minimum. Lengths above 122 give negative values, which
                    // are also raised to the minimum.
                    int width = maxBubbleWidth * (122 - chatRecord.media.length) * chatRecord.media.length / 3660;
                    if (width < minBubbleWidth) {
                        width = minBubbleWidth;
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.voiceBubble.getLayoutParams();
                    // Adds 80 px on top of the computed width, so a 10 s clip with the numbers
                    // above gets a 171 px bubble.
                    params.width = width + 80;
                    holder.voiceBubble.setLayoutParams(params);
                    // VoicePlayListener.onClick reads this tag back to learn which message to
                    // play.
                    holder.voiceBubble.setTag(chatRecord);
                    holder.voiceBubble.setOnClickListener(voiceListener);
                    break;
                case 5://MARK
                    SpannableString spannableString = com.galvonex.utils.EmojiAliasTable.buildEmojiText(mContext, chatRecord.media.text);
                    // Measures the row with exact specs from the helper so the container width is
                    // known before binding. Subtracting 120dp gives the width handed to the
                    // rich-text builder for the mark blocks.
                    int[] spec = ChatMessageHelper.getMeasureSpecs(mContext, View.MeasureSpec.EXACTLY);
                    holder.itemContainer.measure(spec[0], spec[1]);
                    int length = holder.itemContainer.getMeasuredWidth() - DensityUtils.dip2px(mContext, 120);
                    SpannableString spSpannableString = TextMsgHolder.buildRichTextFromList(chatRecord.media.markBlocks, chatRecord.sourceId, spannableString, R.color.tt_3879e1, holder.contentText,
                            length, listener, false);

                    // Mark-tag highlighting is requested only when the record has no mark blocks.
                    boolean needHighlightMarkTag = (chatRecord.media.markBlocks == null);
                    // The listeners are positional: text actions go to onTextAction, web links to
                    // openWebUrl, copy requests to showCopyDialog, and the last listener resolves
                    // scheme links.
                    ActivityUtils.linkifyTextWithCallbacks((Activity) mContext, holder.contentText, spSpannableString,
                            new ClickableLinkSpan.LinkClickListener() {
                                @Override
                                public void onClick(String s) {
                                    if (listener != null)
                                        listener.onTextAction(s);
                                }
                            },
                            ActivityUtils.timeFormat,
                            new ClickableLinkSpan.LinkClickListener() {
                                @Override
                                public void onClick(String s) {
                                    MergeMsgListener.MergeMsgCallback msgCallback = listener;

                                }
                            },
                            R.color.tt_3879e1, needHighlightMarkTag,
                            new ClickableLinkSpan.LinkClickListener() {
                                @Override
                                public void onClick(String url) {
                                    if (listener != null)
                                        listener.openWebUrl(url, null);
                                }
                            }, new ClickableLinkSpan.LinkClickListener() {
                                @Override
                                public void onClick(String text) {
                                    if (listener != null)
                                        listener.showCopyDialog(text);
                                }
                            }, new ClickableLinkSpan.LinkClickListener() {
                                @Override
                                public void onClick(String url) {
                                    // The scheme handler resolves the link first. Internal URLs
                                    // open directly; others ask for confirmation, and the confirm
                                    // button opens the resolved link shown in the dialog.
                                    AppSchemeHandler.handleSchemeWithCallback(mContext, url, new AppSchemeHandler.CallBackListener() {
                                        @Override
                                        public void onCallBack(String resolvedUrl, String appId, String msgId) {
                                            if (UrlChecker.isOwnDomainUrl(resolvedUrl)) {
                                                WebLauncher.openUrl(mContext, resolvedUrl);
                                            } else {
                                                DialogUtils.createDefaultDialog(mContext, resolvedUrl, mContext.getString(R.string.open_outter_url_tips),
                                                        mContext.getString(R.string.cancel),
                                                        (MyDialogBase.ButtonClickListener) null, mContext.getString(R.string.sure),
                                                        new MyDialogBase.ButtonClickListener() {
                                                            @Override
                                                            public void onBtnClick(View v) {
                                                                WebLauncher.openUrl(mContext, resolvedUrl);
                                                            }
                                                        }
                                                );
                                            }
                                        }
                                    });
                                }
                            });

                    // Stores the source id on the text view as its tag for this record's marked
                    // content.
                    holder.contentText.setTag(chatRecord.sourceId);
                    break;
                default:
                    holder.contentText.setOnClickListener(null);
                    SpannableString sstr2 = com.galvonex.utils.EmojiAliasTable.buildEmojiText(mContext, chatRecord.media.text);
                    ActivityUtils.linkifyTextWithMention((Activity) mContext, holder.contentText, sstr2,
                            null, null, null, R.color.fc8, R.color.high_text_color, R.color.high_text_color, false);
            }
        } else {
            // Records without media show only the avatar, title and time.
            holder.contentText.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.appView.setVisibility(View.GONE);
            holder.voiceView.setVisibility(View.GONE);
        }
        // Set on every bind so the listener refers to this position's record. Non-card records
        // open TagDetailsActivity with the whole record serialized in the bundle. Cards (type 3)
        // report a tracking event and let ChatRecord.checkJumpUri handle the media URI and send
        // time.
        holder.appView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatRecord == null || chatRecord.media == null)
                    return;
                if (chatRecord.media.type != 3) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundle_key_chatRecord",
                            chatRecord);
                    ActivityIntentTools.gotoActivity(mContext,
                            TagDetailsActivity.class, bundle);
                } else {
                    TrackUtils.reportEvent("merge_chatlog_open_app");
                    ChatRecord.checkJumpUri((Activity) mContext,
                            chatRecord.media.uri, chatRecord.media.sendTime);
                }
            }
        });

        // Taps are ignored when the record has no image URL; otherwise the record id goes to
        // onRichImageClick.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String thumbUrl = chatRecord.media.imgUrl;
                if (TextUtils.isEmpty(thumbUrl)) return;
                listener.onRichImageClick(chatRecord.id);
            }
        });
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        // The ring view is hidden for every record.
        holder.ringView.setVisibility(View.GONE);
        // <<<<<重要标记顶部提示
        return itemView;
    }

    /**
     * Caches the views of one row. It is built once per inflated layout and kept as that view's
     * tag.
     */
    protected class ViewHolder2 {
        /**
         * Message id of the voice record last bound to this holder. It is set only in case 4 and
         * compared against map keys and against the playing item.
         */
        private String msgId;
        private View itemContainer;
        private ImageView avatar;
        private TextView ownerText;
        private TextView timeText;
        private YZJTextView contentText;
        private ImageView imageView;
        private View appView;
        private ImageView appIcon;
        private TextView appTitle;
        private TextView appDescription;
        private ImageView ringView;
        private View divider;
        private View voiceView;
        private View voicePicView;
        private TextView voiceSecondsText;
        private View voiceBubble;
        /**
         * Shown between onSendStart and onSendSuccess on the row of the current item.
         */
        private ProgressBar loadingView;

        public ViewHolder2(View convertView) {
            itemContainer = convertView.findViewById(
                    R.id.tag_list_item_container);
            avatar = convertView
                    .findViewById(R.id.tag_list_item_avatar);

            ownerText = (TextView) convertView
                    .findViewById(R.id.tag_list_item_tv_owner);
            timeText = (TextView) convertView
                    .findViewById(R.id.tag_list_item_tv_time);
            contentText = (YZJTextView) convertView
                    .findViewById(R.id.tag_list_item_tv_content);
            imageView = convertView
                    .findViewById(
                            R.id.tag_list_item_image);
            appView = convertView.findViewById(
                    R.id.tag_list_item_app_view);
            appIcon = convertView.findViewById(
                    R.id.tag_list_item_app_icon);
            appTitle = convertView.findViewById(
                    R.id.tag_list_item_app_title);
            appDescription = convertView
                    .findViewById(
                            R.id.tag_list_item_app_description);
            ringView = convertView.findViewById(
                    R.id.tag_list_item_iv_ring);
            divider = convertView.findViewById(R.id.line);
            voiceView = convertView.findViewById(
                    R.id.chatting_msg_item_voice);
            voicePicView = convertView.findViewById(
                    R.id.chatting_msg_item_voice_pic);
            loadingView = convertView.findViewById(
                    R.id.chatting_msg_item_loading);
            voiceSecondsText = convertView
                    .findViewById(R.id.chatting_msg_item_voice_seconds);
            voiceBubble = convertView.findViewById(R.id.voice_bubble);
            // Besides looking up views, the constructor sets the adapter-wide bubble bounds by
            // converting 150dp and 40dp with the context's density.
            maxBubbleWidth = DensityUtils.dip2px(mContext, 150);
            minBubbleWidth = DensityUtils.dip2px(mContext, 40);
        }
    }

    /**
     * Handles clicks on every voice bubble and receives VoicePlayer playback events. It tracks a
     * single current item and its holder. The other callbacks and resetVoiceState read
     * currentItem, which onPlayStart sets, so they expect onPlayStart to have run first.
     */
    public class VoicePlayListener implements View.OnClickListener,
            VoicePlayer.PlaybackCallback {

        /**
         * Item passed to the last onPlayStart call. playNextVoice uses it to find where to resume
         * in the list.
         */
        private RecMessageItem currentItem = null;

        /**
         * Holder found for currentItem at onPlayStart. It may later show another message, which
         * isCurrentHolder detects.
         */
        private ViewHolder2 currentHolder = null;

        /**
         * Restores the speaker, clears the player and resets the row's icon.
         */
        @Override
        public void onCancel() {
            enableSpeaker();
            VoicePlayer.clear();
            resetVoiceState();
        }

        /**
         * Voice permission is checked before anything else, with a toast when it is denied. The
         * bubble's tag gives the record, and only its message id is copied into a fresh
         * RecMessageItem for playback.
         */
        @Override
        public void onClick(View v) {
            if (!UpmPermissions.isVoiceAllowed()) {
                SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.fm_no_perm_view);
                return;
            }
            ChatRecord record = (ChatRecord) v.getTag();
            if (record == null) {
                return;
            }
            RecMessageItem item = new RecMessageItem();
            item.msgId = record.media.msgId;
            playVoice(item);
        }

        /**
         * Plays only when the holder mapped under the id still carries that id, so a recycled
         * holder now showing another message is never used. Audio focus is requested before
         * VoicePlayer.play.
         */
        private void playVoice(RecMessageItem item) {
            ViewHolder2 holder = viewHolders.get(item.msgId);
            if (holder != null && holder.msgId.equals(item.msgId)) {
                VoicePlayer.AudioFocusHelper.getInstance(mContext)
                        .requestFocus();
                VoicePlayer.play(item, this, mContext);
            }
        }

        /**
         * Scans from the end of the list back to the current item. Each earlier type-4 match
         * overwrites voiceRecord, so the one kept is the first match after the current item. If
         * the current item is not found, the whole list is scanned. If nothing matches, audio
         * focus is released.
         */
        private void playNextVoice() {
            // The finished item's playback is torn down first. currentItem still names that item
            // while the loop searches past it.
            enableSpeaker();
            VoicePlayer.clear();
            resetVoiceState();
            int index = 0;
            ChatRecord voiceRecord = null;
            for (index = records.size() - 1; index >= 0; index--) {
                ChatRecord record = records.get(index);
                if (record != null && record.media != null && record.media.msgId.equals(currentItem.msgId))
                    break;
                if (record != null && record.media != null
                        && record.media.type == 4) {
                    voiceRecord = record;
                }
            }
            // A found record's id goes through playVoice, which needs a holder registered under
            // that id before anything plays.
            if (voiceRecord != null && voiceRecord.media != null
                    && voiceRecord.media.type == 4) {
                RecMessageItem item = new RecMessageItem();
                item.msgId = voiceRecord.media.msgId;
                playVoice(item);
            } else {
                VoicePlayer.AudioFocusHelper.getInstance(mContext)
                        .abandonFocus();
            }
        }

        /**
         * Releases the wake lock taken in onPlayerReady, then moves on to the next voice record.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            ((MelvenixApplication) mContext.getApplicationContext())
                    .releaseWakeLock();
            playNextVoice();
        }

        /**
         * Ends playback completely: the wake lock is released, the speaker restored, the player
         * cleared, the row reset and audio focus given up. Nothing advances to the next record.
         */
        @Override
        public void onError() {
            ((MelvenixApplication) mContext.getApplicationContext())
                    .releaseWakeLock();
            enableSpeaker();
            VoicePlayer.clear();
            resetVoiceState();
            VoicePlayer.AudioFocusHelper.getInstance(mContext)
                    .abandonFocus();
        }

        /**
         * The holder may be null when no row has been registered under this item's id.
         */
        @Override
        public void onPlayStart(RecMessageItem item) {
            currentItem = item;
            currentHolder = viewHolders.get(item.msgId);
        }

        /**
         * Routes audio first. Status becomes 4 even when the row is gone, but the animation and
         * the wake lock are set up only when the current holder still shows this item.
         */
        @Override
        public void onPlayerReady(MediaPlayer mp) {
            switchAudioRoute();

            currentItem.status = 4;
            if (!isCurrentHolder())
                return;
            currentHolder.voicePicView.setBackgroundResource(
                    R.drawable.animation_merge_voice_play);

            ((AnimationDrawable) currentHolder.voicePicView.getBackground())
                    .start();
            ((MelvenixApplication) mContext.getApplicationContext())
                    .acquireWakeLock();
        }

        /**
         * Status moves to 2, and the loading spinner appears on the matching row.
         */
        @Override
        public void onSendStart() {
            currentItem.status = 2;
            if (!isCurrentHolder())
                return;
            currentHolder.loadingView.setVisibility(View.VISIBLE);
        }

        /**
         * Status moves to 1, and the spinner is hidden on the matching row.
         */
        @Override
        public void onSendSuccess() {
            currentItem.status = 1;
            if (!isCurrentHolder())
                return;
            currentHolder.loadingView.setVisibility(View.GONE);
        }

        /**
         * True only when both are set and the holder still shows the current item's id. It guards
         * every view change made from the callbacks, because the row may have been recycled for
         * another message.
         */
        private boolean isCurrentHolder() {
            if (currentItem == null || currentHolder == null)
                return false;
            return currentItem.msgId.equals(currentHolder.msgId);
        }

        /**
         * Status 4 goes back to 1. When the holder still matches, the row's icon stops animating
         * and returns to the static drawable. currentItem must already be set.
         */
        private void resetVoiceState() {
            if (currentItem.status == 4) {
                currentItem.status = 1;
            }
            if (!isCurrentHolder())
                return;
            if (currentHolder.voicePicView
                    .getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) currentHolder.voicePicView.getBackground())
                        .stop();
            }
            currentHolder.voicePicView
                    .setBackgroundResource(R.drawable.message_voice_play_left_3);
        }

        /**
         * Sends audio to the earpiece, with in-call mode and the voice-call volume stream, only
         * when the cached headphone setting is on, no Bluetooth A2DP or wired headset is active,
         * and the speaker is on. Otherwise it turns the speaker on and uses the music stream.
         */
        private void switchAudioRoute() {

            AudioManager am = ((AudioManager) ResourceUtils.getContext()
                    .getSystemService(Context.AUDIO_SERVICE));

            if (Cache.isUseHeadphone() && !am.isBluetoothA2dpOn()
                    && !am.isWiredHeadsetOn() && am.isSpeakerphoneOn()) {
                am.setSpeakerphoneOn(false);
                am.setRouting(AudioManager.MODE_NORMAL,
                        AudioManager.ROUTE_EARPIECE, 0xFFFFFFFF);
                ((Activity) mContext)
                        .setVolumeControlStream(
                                AudioManager.STREAM_VOICE_CALL);
                am.setMode(AudioManager.MODE_IN_CALL);
            } else {
                am.setSpeakerphoneOn(true);
                ((Activity) mContext).setVolumeControlStream(
                        AudioManager.STREAM_MUSIC);
            }
        }

        /**
         * Turns the speaker back on with the music stream, under the same headphone-setting,
         * no-A2DP and no-wired-headset conditions, and only if the speaker is currently off. It
         * runs before each VoicePlayer.clear call in this listener.
         */
        private void enableSpeaker() {
            AudioManager am = ((AudioManager) ResourceUtils.getContext()
                    .getSystemService(Context.AUDIO_SERVICE));
            if (Cache.isUseHeadphone() && !am.isBluetoothA2dpOn()) {
                if (!am.isWiredHeadsetOn()) {
                    if (!am.isSpeakerphoneOn()) {
                        am.setSpeakerphoneOn(true);
                        ((Activity) mContext)
                                .setVolumeControlStream(
                                        AudioManager.STREAM_MUSIC);
                    }
                }
            }
        }

        @Override
        public String getPublicId() {
            return "";
        }
    }
}
