/*
 * Renders one text chat message in a list row and builds the rich text used by other message
 * views. bind runs the steps in a fixed order: it sets up a forwarded-message or reply header,
 * swaps in status text for remote-control messages, and calls parseReply to fill the content and
 * markBlocks fields. It then builds a spannable with emoji, clickable mention and link spans and
 * inline image spans, links it into the text view, and updates the translation views. Image spans
 * start as placeholders. Glide later replaces them in the text the view is showing, but only if
 * the view's tag still identifies the same message. The static insetTop and insetBottom are
 * rewritten by every constructor and shared by every image span, including those built by the
 * static builders.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.UrlChecker;
import com.melvenix.android.ui.view2.ClickableLinkSpan;
import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.oppo.im.autosize.fold.FoldUIConfigUtils;
import com.alnedex.im.R;
import com.galvonex.common.util.DateUtils;
import com.galvonex.im.chat.adapter.actions.ChatMessageListener;
import com.galvonex.im.chat.adapter.actions.MergeMsgListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.helper.RichTextLinkHelper;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.view.GlideDrawableWrapper;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.MarkBlock2;
import com.galvonex.im.span.MyRichImageSpan;
import com.galvonex.language.LanguageManager;
import com.galvonex.im.chat.MsgTranslationManager;
import com.galvonex.log.Logger2;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.utils.EmojiAliasTable;
import com.galvonex.utils.TimeFormatUtils;
import com.galvonex.web.ui.WebLauncher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMsgHolder extends ContentHolder {

    //匹配中文字符的正则表达式[\u4E00-\u9FA5]+
    private static Pattern chinesePattern = Pattern.compile("[\\u4E00-\\u9FA5]+");
    //匹配英文字母的正则表达式[a-zA-Z]+
    private static Pattern englishPattern = Pattern.compile("[a-zA-Z]+");
    /**
     * Default top padding in pixels for image spans, used by insetDrawable whenever it is given a
     * negative inset. It is static, so the most recently constructed holder decides the value for
     * all spans. It stays 0 until the first holder is built.
     */
    private static int insetTop = 0;
    /**
     * Default bottom padding in pixels for image spans. Like insetTop, it is shared by all holders
     * and is rewritten by each constructor.
     */
    private static int insetBottom = 0;
    /**
     * Reply descriptor read from the "reply" object of paramJson. It is reassigned only when
     * paramJson parses as JSON.
     */
    MarkBlock2 replyInfo;
    /**
     * Text that is actually rendered. parseReply resets it to entity.content and may rewrite the
     * quoted part with its English text; getContent returns it.
     */
    String content;
    /**
     * Shifted copies of the entity's mark blocks that match the rewritten content. parseReply
     * clears the list on every call, and when the list is empty getMarkBlocks falls back to the
     * entity's own blocks.
     */
    List<MarkBlock> markBlocks = new ArrayList();
    protected YZJTextView contentText;
    protected ImageView remoteCallIcon;
    private TextView replyView, forwardPersonView, forwardGroupView, forwardTimeView, translationView, translationStatusView;
    private ImageView replyJumpView;
    private View replyLine, headerView;
    /**
     * May be null. Every link click callback in bind checks it before use.
     */
    private ChatMessageListener.TextMsgCallback listener;
    private View view, topLayout, translationDivider, translationDivider2, translationStatusContainer, translatingAnim;
    protected Activity activity;
    /**
     * Line limit applied only when bind runs with isForward and the message has no image block.
     * Integer.MAX_VALUE means unlimited.
     */
    private int maxLines = Integer.MAX_VALUE;

    /**
     * Looks up every child view once, so that bind only toggles visibility and content for each
     * recycled message. It also recomputes the shared static image insets from 8 and 12 dp for
     * this activity.
     */
    public TextMsgHolder(Activity activity, View itemView, ChatMessageListener.TextMsgCallback listener) {
        super(itemView);

        view = itemView;
        contentText = (YZJTextView) itemView
                .findViewById(R.id.chatting_msg_item_tv_content);
        replyView = (TextView) itemView
                .findViewById(R.id.chatting_msg_item_tv_reply);
        replyJumpView = (ImageView) itemView
                .findViewById(R.id.chatting_msg_item_iv_jump);
        remoteCallIcon = (ImageView) itemView
                .findViewById(R.id.iv_yzj_call);
        replyLine = itemView.findViewById(R.id.chatting_msg_item_reply_line);
        headerView = itemView.findViewById(R.id.text_msg_header);
        topLayout = itemView.findViewById(R.id.rl_top);
        forwardPersonView = itemView.findViewById(R.id.forward_person);
        forwardGroupView = itemView.findViewById(R.id.forward_group_name);
        forwardTimeView = itemView.findViewById(R.id.forward_time);
        translationDivider = itemView.findViewById(R.id.divider_translation);
        translationDivider2 = itemView.findViewById(R.id.divider_translation_2);
        translationView = itemView.findViewById(R.id.tv_translation);
        translationStatusView = itemView.findViewById(R.id.tv_translation_status);
        translationStatusContainer = itemView.findViewById(R.id.ll_translation_status_container);
        translatingAnim = itemView.findViewById(R.id.lt_translating_anim);

        this.listener = listener;
        this.activity = activity;
        insetTop = DensityUtils.dip2px(activity, 8);
        insetBottom = DensityUtils.dip2px(activity, 12);
    }

    /**
     * 设置最大行数
     */
    public void setMaxLines(int maxLines) {
        // Only stores the value. It takes effect on the next bind with isForward through
        // adjustMaxHeight.
        this.maxLines = maxLines;
    }

    /**
     * Sets the message text size in sp.
     */
    public void setTextSize(int textSize) {
        // COMPLEX_UNIT_SP makes the size follow the system font scale, so the same value can
        // render larger on devices with bigger font settings.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * 应用行数限制到 TextView
     * maxLines 为 Integer.MAX_VALUE 时相当于不限制，否则设置 maxLines + END 截断
     */
    private void limitLines(int maxLines) {
        // Nothing to limit when the content view is missing from the layout.
        if (contentText == null) {
            return;
        }
        contentText.setMaxLines(maxLines);
        // END ellipsizing shows a trailing ellipsis only when text exceeds the line limit. With
        // Integer.MAX_VALUE lines it never triggers.
        contentText.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Binds one message to the recycled row. The order matters: the header is chosen first, then
     * remote status text may overwrite entity.content, then parseReply derives content and
     * markBlocks from it, and only then are spans built. The tag is set after span building,
     * because buildRichTextFull compares the previous tag's msgId to decide whether a loaded image
     * can be reused. When isForward is true, both the forward and reply headers are suppressed.
     */
    public void bind(TextMsgEntity entity, ChatDataStore dataStore, boolean isForward) {
        entity.parseParam();
        entity.isLeftShow();
        // Reset on every bind because rows are recycled. Only the remote-control branch below
        // shows the icon again.
        remoteCallIcon.setVisibility(View.GONE);
        // The forward header wins over the reply header when a message has both a
        // forwardPersonName and reply data.
        if (!TextUtils.isEmpty(entity.forwardPersonName) && !isForward) {
            topLayout.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            forwardPersonView.setVisibility(View.VISIBLE);
            forwardGroupView.setVisibility(View.VISIBLE);
            forwardTimeView.setVisibility(View.VISIBLE);
            replyView.setVisibility(View.GONE);
            replyJumpView.setVisibility(View.GONE);
            replyLine.setVisibility(View.VISIBLE);
            forwardPersonView.setText(entity.forwardPersonName);
            Date forwardTime = null;
            // A positive numeric timestamp is preferred. Otherwise the string time is normalized
            // and parsed with the full date-time format, and a parse failure leaves forwardTime
            // null.
            if (entity.forwardSendTimestamp > 0) {
                forwardTime = new Date(entity.forwardSendTimestamp);
            } else {
                String forwardSendTimeNormal = DateUtils.normalizeDateTime(entity.forwardSendTime);
                if (!TextUtils.isEmpty(forwardSendTimeNormal)) {
                    SimpleDateFormat fullFormat = TimeFormatUtils.getFullDateTimeFormat();
                    try {
                        forwardTime = fullFormat.parse(forwardSendTimeNormal);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A parsed date is shown in the short month-day-time form. If there is no date, or
            // formatting throws, the raw forwardSendTime string is shown instead.
            if (forwardTime != null) {
                try {
                    SimpleDateFormat formatDay = TimeFormatUtils.getPrettyMonthDayTimeFormat();
                    String time = formatDay.format(forwardTime);
                    forwardTimeView.setText(time.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    forwardTimeView.setText(entity.forwardSendTime);
                }
            } else {
                forwardTimeView.setText(entity.forwardSendTime);
            }
            // A null group name becomes an empty string, so a recycled view never keeps an older
            // group name.
            forwardGroupView.setText(TextUtils.isEmpty(entity.forwardGroupName) ? "" : entity.forwardGroupName);
        } else if (entity.isReplyMsg() && !isForward) {
            topLayout.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            replyView.setVisibility(View.VISIBLE);
            replyJumpView.setVisibility(View.VISIBLE);
            replyLine.setVisibility(View.VISIBLE);
            forwardPersonView.setVisibility(View.GONE);
            forwardGroupView.setVisibility(View.GONE);
            forwardTimeView.setVisibility(View.GONE);
            // Both reply views carry the replied message id as their tag and share the item
            // long-click listener, so a long press on the header behaves like one on the bubble.
            replyView.setTag(entity.replyMsgId);
            replyJumpView.setTag(entity.replyMsgId);
            replyView.setOnLongClickListener(dataStore.itemLongClickListener);
            replyJumpView.setOnLongClickListener(dataStore.itemLongClickListener);
            // Opens the reply thread by its root message id, replyRootMsgId, not by replyMsgId.
            // Nothing happens unless the activity is in chat context and a ChatFragment is found.
            replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FoldUtils.isChatContext(TextMsgHolder.this.activity)) {
                        ChatFragment chatFragment = FoldJumpUtils.getChatFragment(TextMsgHolder.this.activity);
                        if (chatFragment != null) {
                            chatFragment.openSubjectReplies(entity.groupId, entity.replyRootMsgId);
                        }
                    }
                }
            });
            // Gives the jump arrow the same behavior as tapping the reply text.
            replyJumpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FoldUtils.isChatContext(TextMsgHolder.this.activity)) {
                        ChatFragment chatFragment = FoldJumpUtils.getChatFragment(TextMsgHolder.this.activity);
                        if (chatFragment != null) {
                            chatFragment.openSubjectReplies(entity.groupId, entity.replyRootMsgId);
                        }
                    }
                }
            });
            //回复
            String replyRes = replyView.getContext().getResources().getString(R.string.reply);
            // Example: with a reply label of "Reply" and a quote of "ok", the header text is
            // "Reply ok", before emoji and link spans are applied.
            String text = (replyRes + " " + entity.getMsgReplyForShowing());
            SpannableString ss = EmojiAliasTable.buildEmojiText(view.getContext(), text);
            // The link spans are applied to this mutable copy. The original emoji string ss is
            // also passed to applyLinkSpans alongside it.
            SpannableStringBuilder text_ss = new SpannableStringBuilder(ss);
            RichTextLinkHelper.applyLinkSpans(
                    activity,
                    text_ss,
                    ss,
                    R.color.tt_3879e1,
                    null

            );

            replyView.setText(text_ss);
        } else {
            // Plain message: the whole header area is hidden, including views that were left
            // visible by an earlier forward or reply bind.
            topLayout.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
            replyView.setVisibility(View.GONE);
            replyJumpView.setVisibility(View.GONE);
            replyLine.setVisibility(View.GONE);
        }

        // For remote-control messages, entity.content itself is overwritten with status text.
        // parseReply, the span builder and the double-click handler therefore all see the status
        // text. The first argument is true when the message is not shown on the left.
        if(TextUtils.equals(entity.remoteType, "CONTROL")||TextUtils.equals(entity.remoteType, "ASSIST")) {
            entity.content = getRemoteStatusText(!entity.isLeftShow(),entity.remoteStatus);
            remoteCallIcon.setVisibility(View.VISIBLE);
            remoteCallIcon.setBackgroundResource(entity.isLeftShow()?R.drawable.remote_icon_left:R.drawable.remote_icon_right);
        }

        // Line and height limits are adjusted only for forwarded or merged views. The normal chat
        // path leaves whatever limits the view already has.
        if(isForward) {
            //合并转发等场景：含图片时移除行数限制，否则应用配置的行数
            adjustMaxHeight(entity);
        }
        // If parseReply throws, for example when reply offsets fall outside the text, the error is
        // only logged. content still holds the raw entity.content that parseReply assigned first.
        try {
            parseReply(entity);
        } catch (Exception e) {
            Logger2.error(e);
        }
        // getContent returns the content field set by parseReply, not entity.content directly.
        SpannableString span = EmojiAliasTable.buildEmojiText(view.getContext(), getContent(entity));

        // Image width inside the bubble: the maximum bubble width minus twice the 12dp conversion.
        // For example, if 12dp converts to 36px, a 900px bubble leaves 828px.
        int buddleWidth = getFrameHolder().maxBubbleWidth
                - DensityUtils.dip2px(view.getContext(), 12) * 2;
        // getMarkBlocks supplies the shifted copies when the English reply swap produced any.
        // forThreadEntry is true, so an "@name " prefix is prepended for replies.
        SpannableString richSpan = buildRichTextFull(activity,
                entity, span, R.color.tt_3879e1, contentText, buddleWidth,
                listener, true, getMarkBlocks(entity));
        // True only when the entity has no mark blocks. It is passed to linkifyTextWithCallbacks
        // as a flag.
        boolean needShowTranslation = entity.markBlocks == null;
        // Five click callbacks are handed over. linkifyTextWithCallbacks decides which kind of
        // link fires which one. Each of the first four does nothing when listener is null.
        ActivityUtils.linkifyTextWithCallbacks(activity, contentText, richSpan,
                new ClickableLinkSpan.LinkClickListener() {
                    @Override
                    public void onClick(String url) {
                        if (listener != null) {
                            listener.forwardText(url);
                        }
                    }
                },
                ActivityUtils.timeFormat,
            new ClickableLinkSpan.LinkClickListener() {
                    @Override
                    public void onClick(String url) {
                        if (listener != null) {
                            listener.showItemMenu(entity, view);
                        }
                    }
                },
                R.color.tt_3879e1, needShowTranslation,
                new ClickableLinkSpan.LinkClickListener() {
                    @Override
                    public void onClick(String url) {
                        if (listener != null) {
                            listener.openWebUrl(url, null);
                        }
                    }
                },
                new ClickableLinkSpan.LinkClickListener() {
                    @Override
                    public void onClick(String url) {
                        if (listener != null) {
                            listener.showCopyDialog(url);
                        }
                    }
                },
                new ClickableLinkSpan.LinkClickListener() {
                    @Override
                    public void onClick(String url) {
                        // Scheme links are resolved through AppSchemeHandler. The resolved scheme
                        // string is then opened as a web URL, either directly or after the
                        // confirmation dialog.
                        AppSchemeHandler.handleSchemeWithCallback(activity, url, new AppSchemeHandler.CallBackListener() {
                            @Override
                            public void onCallBack(String scheme, String target, String extraData) {
                                // Own-domain URLs open directly. Any other URL opens only after the
                                // user confirms the dialog.
                                if (UrlChecker.isOwnDomainUrl(scheme)) {
                                    WebLauncher.openUrl(activity, scheme);
                                } else {
                                    // The cancel button has no listener, so only the confirm
                                    // button leads to WebLauncher.openUrl.
                                    DialogUtils.createDefaultDialog((Context) activity, scheme, activity.getString(R.string.open_outter_url_tips),
                                            activity.getString(R.string.cancel), (MyDialogBase.ButtonClickListener) null,
                                            activity.getString(R.string.sure), new MyDialogBase.ButtonClickListener() {
                                                @Override
                                                public void onBtnClick(View view) {
                                                    WebLauncher.openUrl(activity, scheme);
                                                }
                                            });
                                }
                            }
                        });
                    }
                });


        // The tag is set only after the spans are built. Glide callbacks compare against this tag,
        // and when it no longer identifies this message, they skip updating the view.
        contentText.setTag(entity);
        //远程控制消息不处理长按
        if(TextUtils.equals(entity.remoteType, "CONTROL")||TextUtils.equals(entity.remoteType, "ASSIST")) {
            // Clearing the listener matters because a recycled row may still hold the long-click
            // listener from a previous ordinary message.
            contentText.setOnLongClickListener(null);

        }else{
            contentText.setOnLongClickListener(dataStore.itemLongClickListener);
        }


        // Reads the entity back from the view tag at click time. It therefore inserts
        // entity.content with link markup stripped, which is the raw text or remote status text,
        // not the English-swapped content.
        contentText.setDoubleClickCallBack(new YZJTextView.DoubleClickCallBack() {
            @Override
            public void onDoubleClick(View view) {
                TextMsgEntity entity1 = (TextMsgEntity) view.getTag();
                listener.insertText(RichTextLinkHelper.stripLinkMarkup(entity1.content));

            }
        });
        // Runs after the content is set. Besides toggling the translation views, it may start an
        // automatic translation for this message.
        applyTranslationState(entity, translationView, translationStatusView, translationStatusContainer, translatingAnim, translationDivider, translationDivider2);

        // The content minimum width is the bubble minimum minus a 24dp reserve, or 0 if the bubble
        // minimum is not larger than that reserve. For example, a 300px minimum with a 72px
        // reserve gives 228px.
        final int minWidth = getFrameHolder().getMinBubbleWidth();
        //设置内容最小宽度
        if (minWidth > 0) {
            final int reservedWidth = DensityUtils.dip2px(activity, 24);
            if (minWidth > reservedWidth) {
                contentText.setMinWidth(minWidth - reservedWidth);
            } else {
                contentText.setMinWidth(0);
            }
        } else {
            contentText.setMinWidth(0);
        }

    }

    /**
     * 检查消息中是否包含图片标签
     * 如果包含图片，移除 maxLines 限制让图片完整显示，并设置最大高度为屏幕 3/5
     * 如果不包含，正常应用配置的行数限制
     */
    private void adjustMaxHeight(RecMessageItem entity) {
        // Only the entity's own markBlocks are scanned for an image block. The shifted copies made
        // by parseReply are not checked.
        boolean hasImage = false;
        List<MarkBlock> blocks = null;
        if (entity instanceof TextMsgEntity) {
            blocks = ((TextMsgEntity) entity).markBlocks;
        }
        if (blocks != null) {
            for (int i = 0; i < blocks.size(); i++) {
                MarkBlock markBlock = blocks.get(i);
                if ("image".equals(markBlock.getType())) {
                    hasImage = true;
                    break;
                }
            }
        }

        if (hasImage) {
            limitLines(Integer.MAX_VALUE);
            // The height is divided by 5 before multiplying by 3, so integer division truncates
            // first. For example, a 2401px screen gives 480 * 3 = 1440px.
            contentText.setMaxHeight(DensityUtils.getScreenHeight(activity) / 5 * 3);

        } else {
            // Uses the holder's configured maxLines, which defaults to Integer.MAX_VALUE unless
            // setMaxLines was called.
            limitLines(maxLines);
        }
    }

    /**
     * Returns the content field from the most recent parseReply call, whatever entity is passed
     * in.
     */
    private String getContent(TextMsgEntity entity) {
        return content;
    }


    private List<MarkBlock> getMarkBlocks(TextMsgEntity entity) {
        // Non-empty shifted copies from parseReply take precedence. Otherwise the entity's own
        // list is returned, which may be null.
        if (this.markBlocks != null && this.markBlocks.size() != 0) {
            return this.markBlocks;
        }
        return entity.markBlocks;
    }

    /**
     * Resets content to entity.content. For a reply that has an English text while the effective
     * language is "en", it swaps the quoted original for the English text and stores shifted
     * copies of the mark blocks in markBlocks. If paramJson is not valid JSON or has no reply
     * object, content stays the raw text and markBlocks stays empty.
     */
    public void parseReply(TextMsgEntity entity) {
        // Reset on every call because the holder is reused across messages. Without this, a
        // previous message's swapped text or shifted blocks would leak into the next one.
        content = entity.content;
        markBlocks.clear();
        JSONObject object = null;
        try {
            object = new JSONObject(entity.paramJson);
        } catch (JSONException e) {
            return;
        }

        replyInfo = MarkBlock2.fromJson(object.optJSONObject("reply"));
        if (replyInfo == null) {
            //该条消息不是回复消息
            return;
        }
        // The swap applies only when the reply has non-empty English text and the effective app
        // language is exactly "en".
        if (!TextUtils.isEmpty(replyInfo.getEn()) && "en".equals(LanguageManager.getEffectiveLanguage().language)) {
            // Compares the range [start, start + length) of content with the English text. If they
            // already match, nothing is rewritten and markBlocks stays empty.
            if (!content.substring(replyInfo.getStart(), replyInfo.getStart() + replyInfo.getLength()).equals(replyInfo.getEn())) {
                String rawContent = content.substring(replyInfo.getStart(), replyInfo.getStart() + replyInfo.getLength());
                content = content.substring(0, replyInfo.getStart()) + replyInfo.getEn() + content.substring(replyInfo.getStart() + replyInfo.getLength());
                //原文本与译文本的差距
                int diff = replyInfo.getEn().length() - rawContent.length();
                if (entity.markBlocks != null) {
                    markBlocks.clear();
                    for (int i = 0; i < entity.markBlocks.size(); i++) {
                        // New MarkBlock objects are built so the entity's own blocks keep their
                        // original offsets for other readers.
                        MarkBlock markBlock = new MarkBlock();
                        MarkBlock markBlockNew = entity.markBlocks.get(i);
                        markBlock.setStart(markBlockNew.getStart() + diff);
                        markBlock.setLength(markBlockNew.getLength());
                        markBlock.setType(markBlockNew.getType());
                        markBlock.setData(markBlockNew.getData());
                        markBlock.setWidth(markBlockNew.getW());
                        markBlock.setHeight(markBlockNew.getH());
                        markBlocks.add(markBlock);
                    }
                }

            }
        }

    }


    /**
     * REJECT and CANCEL pick a different string depending on left, while CLOSE always gives the
     * end string. Any other status, including null, falls back to the general remote-control
     * string.
     */
    public String getRemoteStatusText(boolean left, String status) {
        if(TextUtils.equals(status,"REJECT")){
            return left?ResourceUtils.getContext().getResources().getString(R.string.remote_other_side_refused)
                    :ResourceUtils.getContext().getResources().getString(R.string.refused);
        }else if(TextUtils.equals(status,"CANCEL")){
            return left? ResourceUtils.getContext().getResources().getString(R.string.toast_65)
                    :ResourceUtils.getContext().getResources().getString(R.string.remote_other_side_cancel);
        }else if(TextUtils.equals(status,"CLOSE")){
            return ResourceUtils.getContext().getResources().getString(R.string.remote_end_string);
        }else return ResourceUtils.getContext().getResources().getString(R.string.remote_control_string);
    }

    /**
     * 根据翻译的状态，设置翻译文本的显示状态
     *
     * @param entity
     */
    public static void applyTranslationState(final TextMsgEntity entity, TextView itemTranslationView, TextView translationStatusView, View translationStatusContainer, View translatingAnim, View translationDivider, View translationDivider2) {

        // State 1 means translating and 2 means translated. The in-memory state is first synced
        // with MsgTranslationManager: a message that the manager reports as translating is marked
        // 1.
        if (entity.translationState != 1) {
            //检查是否正在翻译中，如果是，设置状态为翻译中
            if (MsgTranslationManager.getInstance().isTranslating(entity.msgId)) {
                entity.translationState = 1;
            }
        }
        //翻译的过程中，内存可能被清空了，需要恢复状态
        if (entity.translationState == 1 && !MsgTranslationManager.getInstance().isTranslating(entity.msgId)) {
            entity.translationState = 3;
            MsgTranslationManager.getInstance().getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    MsgCacheItem.updateMsgTranslationState(entity.groupId, entity.msgId, 3);
                }
            });
        }

        // States 0, 3 and 4 hide all translation views. Any other value matches no case and leaves
        // the views as they were from a previous bind.
        switch (entity.translationState) {
            case 0:
            case 3:
            case 4:
                translationDivider.setVisibility(View.GONE);
                itemTranslationView.setVisibility(View.GONE);
                translationDivider2.setVisibility(View.GONE);
                translationStatusView.setVisibility(View.GONE);
                translationStatusContainer.setVisibility(View.GONE);
                translatingAnim.setVisibility(View.GONE);
                break;
            // Translating: shows the status line with the animation but hides the translated text
            // and its divider.
            case 1:
                // 翻译中
                translationDivider2.setVisibility(View.VISIBLE);
                translationStatusView.setVisibility(View.VISIBLE);
                translationStatusView.setText(R.string.xiaoyun_translation_ing);
                translationStatusContainer.setVisibility(View.VISIBLE);
                translatingAnim.setVisibility(View.VISIBLE);

                translationDivider.setVisibility(View.GONE);
                itemTranslationView.setVisibility(View.GONE);
                break;
            // Translated: shows the translated text with emoji rendered and the "translated"
            // status, and hides the animation.
            case 2:
                // 已翻译
                translationDivider.setVisibility(View.VISIBLE);
                itemTranslationView.setVisibility(View.VISIBLE);
                translationDivider2.setVisibility(View.VISIBLE);
                translationStatusView.setVisibility(View.VISIBLE);
                itemTranslationView.setText(EmojiAliasTable.buildEmojiText(itemTranslationView.getContext(), entity.translation));
                translationStatusView.setText(R.string.xiaoyun_translation);
                translationStatusContainer.setVisibility(View.VISIBLE);
                translatingAnim.setVisibility(View.GONE);

                break;

        }
        //处理自动识翻译
        if (AppPrefs.isAutoTranslationEnable() && entity.direction == 0 && entity.translationState == 0) {
            Matcher matcher = null;
            String language = MsgTranslationManager.getInstance().getTargetLanguage();
            if ("zh".equals(language)) {
                matcher = englishPattern.matcher(entity.content);
            } else if ("en".equals(language)) {
                matcher = chinesePattern.matcher(entity.content);
            }
            if (matcher != null && matcher.find()) {
                MsgTranslationManager.getInstance().translate(entity.groupId, entity.msgId, entity.content);
            }
        }
    }

    public static SpannableString buildRichText(Activity activity,
                                                TextMsgEntity entity,
                                                SpannableString richSpan, int linkColor, final TextView textView, int messageMaxWidth, final ChatMessageListener.TextMsgCallback callback) {
        // Delegates with forThreadEntry true and no mark-block override.
        return buildRichTextFlagged(activity, entity, richSpan, linkColor, textView, messageMaxWidth, callback, true);
    }

    public static SpannableString buildRichTextFlagged(Activity activity,
                                                       RecMessageItem entity,
                                                       SpannableString richSpan, int linkColor, final TextView textView, int messageMaxWidth, final ChatMessageListener.TextMsgCallback callback, boolean forThreadEntry) {
        // Delegates with no override, so the entity's own mark blocks are used.
        return buildRichTextFull(activity, entity, richSpan, linkColor, textView, messageMaxWidth, callback, forThreadEntry, null);
    }

    /**
     * Entities that are neither TextMsgEntity nor SystemMsgEntity are returned untouched. A
     * non-null override list replaces the entity's blocks, even when it is empty. Link and image
     * spans are set at each block's start..start+length range in richSpan. For text messages with
     * forThreadEntry, a reply prefix may then be prepended, which shifts every span's position in
     * the returned string.
     */
    public static SpannableString buildRichTextFull(Activity activity,
                                                    RecMessageItem entity,
                                                    SpannableString richSpan, int linkColor, final TextView textView, int messageMaxWidth, final ChatMessageListener.TextMsgCallback callback, boolean forThreadEntry, List<MarkBlock> markBlocksOverride) {
        final Resources resources = textView.getContext().getResources();
        // Negative widths are clamped to 0 so scaled image heights cannot become negative.
        if (messageMaxWidth < 0) {
            messageMaxWidth = 0;
        }
        List<MarkBlock> markBlocks = null;
        boolean isForward = false;

        if (entity instanceof TextMsgEntity) {
            markBlocks = ((TextMsgEntity) entity).markBlocks;
            // A message counts as forwarded when forwardPersonName is non-empty. This flag travels
            // to handleScheme for mention and link clicks.
            isForward = !TextUtils.isEmpty(((TextMsgEntity) entity).forwardPersonName);
        } else if (entity instanceof SystemMsgEntity) {
            markBlocks = ((SystemMsgEntity) entity).markBlocks;
        } else {
            return richSpan;
        }

        if (markBlocksOverride != null) {
            markBlocks = markBlocksOverride;
        }

        if (markBlocks != null) {
            for (int i = 0; i < markBlocks.size(); i++) {
                final MarkBlock markBlock = markBlocks.get(i);
                // Null entries are skipped so one bad block does not stop the rest.
                if (markBlock == null) {
                    continue;
                }
                // Mention and link blocks become clickable spans. notifyMarkClick ignores the span
                // label and reports the block's type and data instead.
                if ("at".equals(markBlock.getType())
                        || "link".equals(markBlock.getType())) {
                    final boolean forward = isForward;
                    setSpanSafely(richSpan, new ClickableLinkSpan(null, resources.getColor(linkColor),
                                    (String label) -> notifyMarkClick(callback, markBlock, forward, label), false),
                            markBlock.getStart(),
                            markBlock.getStart() + markBlock.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if ("image".equals(markBlock.getType())) {
                    // 消息里面包含了图片，同时，自己不是系统消息
                    if (entity instanceof SystemMsgEntity) {
                        // System messages never get inline images; their image blocks are left as
                        // plain text.
                        continue;
                    }
                    final int height;
                    MyRichImageSpan riSpan = null;
                    // The tag still holds the previously bound message here, because bind sets the
                    // new tag afterwards. If it is the same message, an already loaded span (type
                    // 1) is reused, so the image does not fall back to the placeholder.
                    RecMessageItem existingTag = (RecMessageItem) textView
                            .getTag();
                    if (existingTag != null
                            && TextUtils.equals(existingTag.msgId,
                            entity.msgId)) {
                        riSpan = findRichImageSpan(textView,
                                markBlock.getData(), 1, null);
                    }

                    //有权限才调整高度，否则就是默认
                    boolean permitted = UpmPermissions.isPictureAllowedLegacy();
                    // Height follows the block's aspect ratio only with picture permission and
                    // known dimensions; otherwise it is square. Example: width 600 with a 1000x500
                    // block gives 300, and a 1000x100 block is floored to ratio 0.15, giving 90.
                    if (permitted && markBlock.getW()>0 && markBlock.getH()>0) {
                        height = computeScaledHeight(messageMaxWidth,
                                (float) markBlock.getH() / markBlock.getW());
                    } else {
                        height = messageMaxWidth;
                    }
                    int fMsgMaxWidth = messageMaxWidth;
                    boolean isPhone = FoldUIConfigUtils.isFoldPhone(activity);
                    boolean fStatus = FoldUIConfigUtils.isFoldStatus(activity);
                    int fHeight = height;
                    // On a foldable phone that is not in fold status, the image is shrunk.
                    // Example: width 600 and height 300 become 200 plus the 20dp conversion wide,
                    // and 100 high.
                    if (isPhone && !fStatus){
                        fMsgMaxWidth = messageMaxWidth/3 + CommonUtils.dip2px(activity,20);
                        fHeight = height/3;
                    }
                    int start = markBlock.getStart();
                    int end = markBlock.getStart() + markBlock.getLength();

                    int spanInsetTop, spanInsetBottom;
                    // An image at the very start or end of the text gets no padding on that side.
                    // A value of -1 makes insetDrawable use the shared default insets.
                    spanInsetTop = start == 0 ? 0 : -1;
                    spanInsetBottom = end == richSpan.length() ? 0 : -1;

                    MyRichImageSpan mySpan = null;
                    if (riSpan != null) {
                        // Reused spans always wrap an InsetDrawable built by insetDrawable, so the
                        // loaded inner drawable is unwrapped and rewrapped at the current size.
                        Drawable newDrawable = ((InsetDrawable) riSpan.getDrawable()).getDrawable();
                        mySpan = new MyRichImageSpan(
                                insetDrawable(newDrawable,
                                        fMsgMaxWidth,
                                        fHeight,
                                        spanInsetTop, spanInsetBottom),
                                markBlock.getData(), 1);
                    } else {
                        // The placeholder depends on permission, and the span is marked type 0.
                        // findRichImageSpan looks for type 1 when reusing, so placeholders are
                        // never reused.
                        Drawable defaultDrawable = ResourcesCompat.getDrawable(resources,
                                permitted ? R.drawable.layer_list_img_placeho : R.drawable.no_perm_pic,
                                null);
                        mySpan = new MyRichImageSpan(
                                insetDrawable(defaultDrawable,
                                        fMsgMaxWidth,
                                        fHeight,
                                        spanInsetTop, spanInsetBottom
                                ),
                                markBlock.getData(), 0);
                    }
                    // The image span and its click span cover the same range, so tapping the
                    // picture calls onRichImageClick with the block's file data.
                    setSpanSafely(richSpan, mySpan,
                            start,
                            end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The download URL is assembled from the block data with the "big" size
                    // variant.
                    final String target = YzjRemoteUrlAssembler.assembleImageUrl(
                            markBlock.getData(), "big");

                    ClickableSpan imageClick = new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {

                            if (callback != null) {
                                callback.onRichImageClick(entity, markBlock.getData());
                            }
                        }
                    };
                    setSpanSafely(richSpan, imageClick, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // A download starts only with permission and when no loaded span was reused.
                    // Without permission, the no-permission drawable stays.
                    if (permitted && riSpan == null) {
                        loadImageSpanForActivity(activity, target, markBlock, textView,
                                entity, fMsgMaxWidth,
                                fHeight, richSpan);
                    }
                }
            }
        }

        SpannableString spanReply = null;
        // Every text message built with forThreadEntry is rebuilt through the builder below, even
        // when it is not a reply. In that case the prefix is empty.
        if (forThreadEntry && entity instanceof TextMsgEntity) {
            TextMsgEntity tEntity = (TextMsgEntity) entity;
            if (tEntity.isReplyMsg()) {
                String prefix = "";
                String text = "";

                // With a reply person, the prefix is "@" plus the name plus a space. Only the
                // "@name" part, not the trailing space, becomes clickable.
                if (!TextUtils.isEmpty(tEntity.replyPersonId)) {
                    text = "@" + tEntity.getReplyPersonName();
                    prefix = text + " ";
                }
                spanReply = new SpannableString(prefix);
                // The prefix span is attached only when the entity has mark blocks.
                if (tEntity.markBlocks != null) {
                    if (!TextUtils.isEmpty(tEntity.replyPersonId)) {
                        spanReply.setSpan(
                                new ClickableLinkSpan(tEntity.replyPersonId, resources.getColor(linkColor),
                                        (String label) -> notifyLocalReplyClick(callback, tEntity, label), false),
                                0,
                                0 + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spanReply.setSpan(
                                new ClickableLinkSpan(text, resources.getColor(linkColor),
                                        (String label) -> notifyTextClick(callback, label), false),
                                0,
                                0 + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(
                    spanReply != null ? spanReply : "");
            // Appending copies richSpan's spans shifted by the prefix length. Glide callbacks that
            // later patch the original richSpan therefore do not change the returned string; the
            // shown text is updated through findRichImageSpan instead.
            ssb.append(richSpan);
            richSpan = new SpannableString(ssb);
        }

        return richSpan;
    }

    private static void notifyMarkClick(ChatMessageListener.TextMsgCallback callback, MarkBlock markBlock, boolean isForward, String label) {
        if (callback != null) {
            // The label from the span is ignored, and the click is reported by the block's type
            // and data.
            callback.handleScheme(markBlock.getType(), markBlock.getData(), isForward);
        }
    }

    private static void notifyLocalReplyClick(ChatMessageListener.TextMsgCallback callback, TextMsgEntity tEntity, String label) {
        if (callback != null) {
            // Reports the span's label under the fixed scheme "__android_local_reply". The forward
            // flag is true when the entity has a forwardPersonName.
            callback.handleScheme("__android_local_reply", label, !TextUtils.isEmpty(tEntity.forwardPersonName));
        }
    }

    private static void notifyTextClick(ChatMessageListener.TextMsgCallback callback, String label) {
        if (callback != null) {
            // Passes the clicked label to forwardText when a callback exists.
            callback.forwardText(label);
        }
    }

    /**
     * Span builder for merged-message lists, keyed by a message id string instead of an entity. It
     * differs from buildRichTextFull in several ways: link and mention clicks go to
     * handleLinkClick, which has an empty body; there is no foldable-phone shrinking and no
     * system-message check; and no reply prefix is added.
     */
    public static SpannableString buildRichTextFromList(List<MarkBlock> markBlocks,
                                                        String msgId,
                                                        SpannableString richSpan,
                                                        int linkColor,
                                                        final TextView textView,
                                                        int messageMaxWidth,
                                                        final MergeMsgListener.MergeMsgCallback listener,
                                                        boolean forThreadEntry) {
        final Context ctx = textView.getContext();
        final Resources resources = ctx.getResources();
        if (messageMaxWidth < 0) {
            messageMaxWidth = 0;
        }
        if (markBlocks != null) {
            for (int i = 0; i < markBlocks.size(); i++) {
                final MarkBlock markBlock = markBlocks.get(i);
                if (markBlock == null) {
                    continue;
                }
                if ("at".equals(markBlock.getType())
                        || "link".equals(markBlock.getType())) {
                    setSpanSafely(richSpan, new ClickableLinkSpan(null, resources.getColor(linkColor),
                                    (String label) -> handleLinkClick(label), false),
                            markBlock.getStart(),
                            markBlock.getStart() + markBlock.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if ("image".equals(markBlock.getType())) {
                    final int height;
                    MyRichImageSpan riSpan = null;
                    // Precondition: the TextView's tag must be a String message id or null. Any
                    // other tag type makes this cast throw.
                    String mid = (String) textView.getTag();
                    if (mid != null && TextUtils.equals(mid, msgId)) {
                        riSpan = findRichImageSpan(textView, markBlock.getData(), 1, null);
                    }

                    //有权限才调整高度，否则就是默认
                    boolean permitted = UpmPermissions.isPictureAllowedLegacy();
                    // Same sizing rule as in buildRichTextFull. The ratio is floored at 0.15, and
                    // without permission or dimensions the image is square.
                    if (permitted && markBlock.getW()>0 && markBlock.getH()>0) {
                        height = computeScaledHeight(messageMaxWidth,
                                (float) markBlock.getH() / markBlock.getW());
                    } else {
                        height = messageMaxWidth;
                    }
                    int start = markBlock.getStart();
                    int end = markBlock.getStart() + markBlock.getLength();
                    int spanInsetTop, spanInsetBottom;
                    // Zero padding at the text edges, -1 for the shared default padding elsewhere.
                    spanInsetTop = start == 0 ? 0 : -1;
                    spanInsetBottom = end == richSpan.length() ? 0 : -1;
                    MyRichImageSpan mySpan = null;
                    if (riSpan != null) {
                        Drawable newDrawable = ((InsetDrawable) riSpan.getDrawable()).getDrawable();
                        mySpan = new MyRichImageSpan(
                                insetDrawable(newDrawable,
                                        messageMaxWidth,
                                        height,
                                        spanInsetTop, spanInsetBottom
                                ),
                                markBlock.getData(), 1);
                    } else {
                        Drawable defaultDrawable = ResourcesCompat.getDrawable(resources,
                                permitted ?
                                        R.drawable.layer_list_img_placeho : R.drawable.no_perm_pic,
                                null);
                        mySpan = new MyRichImageSpan(
                                insetDrawable(defaultDrawable,
                                        messageMaxWidth,
                                        height,
                                        spanInsetTop, spanInsetBottom
                                ),
                                markBlock.getData(), 0);
                    }


                    setSpanSafely(richSpan, mySpan,
                            start,
                            end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    final String target = YzjRemoteUrlAssembler.assembleImageUrl(
                            markBlock.getData(), "big");

                    ClickableSpan imageClick = new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {

                            if (listener != null) {
                                listener.onRichImageClick(markBlock.getData());
                            }
                        }
                    };
                    setSpanSafely(richSpan, imageClick, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Downloads start only with permission and when no already loaded span of this
                    // file was found.
                    if (permitted && riSpan == null) {
                        loadImageSpan(ctx, target, markBlock, textView,
                                msgId, messageMaxWidth,
                                height, richSpan);
                    }
                }
            }
        }
        return richSpan;
    }

    /**
     * Any failure from setSpan, such as a range beyond the text length, is logged with its stack
     * trace and retried through MarkBlockHelper.safeSetSpan.
     */
    private static void setSpanSafely(SpannableString richSpan, Object span, int start, int end, int flag) {
        try {
            richSpan.setSpan(span, start, end, flag);
        } catch (Exception e) {
            e.printStackTrace();
            String stackTrace = Log.getStackTraceString(e);
            Logger2.logDebugIf("yzj-im", stackTrace, true);
            MarkBlockHelper.safeSetSpan(richSpan, span, start, end, flag);

        }
    }

    /**
     * Glide sizes the request at 260 wide, with a height in the displayed aspect ratio. All the
     * real work happens in the listener; the SimpleTarget body is empty.
     */
    private static void loadImageSpan(final Context ctx,
                                      String url,
                                      final MarkBlock markBlock,
                                      final TextView textView,
                                      final String msgId,
                                      final int messageMaxWidth,
                                      final int height,
                                      final SpannableString richSpan) {
        Logger2.dumpSilently("edmund", "TMH loadImageIntoRichImageSpan, mbdata = "
                + markBlock.getData());
        // Example: a 600x300 display size gives ratio 0.5, so the request is 260x130. A zero width
        // or height gives a square 260x260 request.
        final int itemWidth = 260;
        final int itemHeight;
        if (messageMaxWidth > 0 && height > 0) {
            itemHeight = computeScaledHeight(itemWidth,
                    (float) height / messageMaxWidth);
        } else {
            itemHeight = itemWidth;
        }
        Glide.with(ctx)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        Logger2.dumpSilently("edmund", "TMH loadImageIntoRichImageSpan onResourceReady, isFromMem = "
                                + (dataSource == DataSource.MEMORY_CACHE));
                        // A memory-cache hit also patches the captured richSpan directly, so a
                        // string that has not been set on the view yet carries the loaded image.
                        if ((dataSource == DataSource.MEMORY_CACHE)) {
                            int start = markBlock.getStart();
                            int end = markBlock.getStart() + markBlock.getLength();
                            int spanInsetTop, spanInsetBottom;
                            spanInsetTop = start == 0 ? 0 : -1;
                            spanInsetBottom = end == richSpan.length() ? 0 : -1;

                            MyRichImageSpan onlyOneImageSpan = new MyRichImageSpan(
                                    insetDrawable(new GlideDrawableWrapper(resource),
                                            messageMaxWidth,
                                            height,
                                            spanInsetTop, spanInsetBottom
                                    ),
                                    markBlock.getData(), 1);
                            setSpanSafely(richSpan, onlyOneImageSpan,
                                    start,
                                    end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        // The view is updated only if its String tag still equals msgId. This
                        // stops a late download from painting into a row recycled for another
                        // message.
                        String crtMsgId = (String) textView.getTag();
                        if (crtMsgId != null
                                && TextUtils.equals(crtMsgId, msgId)) {
                            Object[] riSpans = new Object[1];
                            // Type -1 matches a placeholder or a loaded span of the same file. The
                            // matching span is replaced on its current range in the view's text,
                            // which stays correct even after a reply prefix shifted it.
                            MyRichImageSpan span = findRichImageSpan(textView, markBlock.getData(), -1, riSpans);
                            if (span != null) {
                                SpannableString ss = (SpannableString) riSpans[0];
                                int start = ss.getSpanStart(span);
                                int end = ss.getSpanEnd(span);
                                int spanInsetTop, spanInsetBottom;
                                spanInsetTop = start == 0 ? 0 : -1;
                                spanInsetBottom = end == ss.length() ? 0 : -1;

                                setSpanSafely(ss, new MyRichImageSpan(
                                                insetDrawable(new GlideDrawableWrapper(resource),
                                                        messageMaxWidth,
                                                        height,
                                                        spanInsetTop, spanInsetBottom),
                                                markBlock.getData(), 1),
                                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                textView.setText(ss);
                            }
                        }
                        // Returning true tells Glide the listener handled the result, so the empty
                        // target is not called.
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the placeholder span simply stays, and nothing is retried
                        // here.
                        return true;
                    }
                }).into(new SimpleTarget<Drawable>(itemWidth, itemHeight) {
                    @Override
                    public void onResourceReady(Drawable resource,
                                                Transition<? super Drawable> glideAnimation) {
                    }
                });
    }

    /**
     * Activity variant of loadImageSpan, matched by the tag entity's msgId. It also fills missing
     * block dimensions from the loaded drawable and then requests a relayout, because the row
     * height may change.
     */
    private static void loadImageSpanForActivity(final Activity ctx,
                                                 String url,
                                                 final MarkBlock markBlock,
                                                 final TextView textView,
                                                 final RecMessageItem entity,
                                                 final int messageMaxWidth,
                                                 final int height,
                                                 final SpannableString richSpan) {
        Logger2.dumpSilently("edmund", "TMH loadImageIntoRichImageSpan, mbdata = "
                + markBlock.getData());
        final int itemWidth = 260;
        final int itemHeight;
        if (messageMaxWidth > 0 && height > 0) {
            itemHeight = computeScaledHeight(itemWidth,
                    (float) height / messageMaxWidth);
        } else {
            itemHeight = itemWidth;
        }
        Glide.with(ctx)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        Logger2.dumpSilently("edmund", "TMH loadImageIntoRichImageSpan onResourceReady, isFromMem = "
                                + (dataSource == DataSource.MEMORY_CACHE));
                        // 是否补全了图片尺寸，补全后需要重新布局
                        boolean hasDone = false;
                        if ((dataSource == DataSource.MEMORY_CACHE)) {
                            int start = markBlock.getStart();
                            int end = markBlock.getStart() + markBlock.getLength();
                            int spanInsetTop, spanInsetBottom;
                            spanInsetTop = start == 0 ? 0 : -1;
                            spanInsetBottom = end == richSpan.length() ? 0 : -1;
                            int w = messageMaxWidth;
                            int h = height;
                            // Missing dimensions are written into the MarkBlock itself, so later
                            // binds size the image from them. Example: a 0x0 block loading an
                            // 800x400 image at width 600 gets height 300.
                            if (markBlock.getW() == 0 || markBlock.getH() == 0) {
                                markBlock.setWidth(resource.getIntrinsicWidth());
                                markBlock.setHeight(resource.getIntrinsicHeight());
                                hasDone = true;
                                h = computeScaledHeight(w,
                                        (float) markBlock.getH() / markBlock.getW()
                                );
                            }
                            MyRichImageSpan onlyOneImageSpan = new MyRichImageSpan(
                                    insetDrawable(new GlideDrawableWrapper(resource),
                                            w,
                                            h,
                                            spanInsetTop, spanInsetBottom
                                    ),
                                    markBlock.getData(), 1);
                            setSpanSafely(richSpan, onlyOneImageSpan,
                                    start,
                                    end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        RecMessageItem crtMsg = (RecMessageItem) textView
                                .getTag();
                        // The view tag must be a RecMessageItem or null here; the row is patched
                        // only while it still shows this message.
                        if (crtMsg != null
                                && TextUtils.equals(crtMsg.msgId, entity.msgId)) {
                            Object[] riSpans = new Object[1];
                            MyRichImageSpan span = findRichImageSpan(textView, markBlock.getData(), -1, riSpans);
                            if (span != null) {
                                SpannableString ss = (SpannableString) riSpans[0];
                                int start = ss.getSpanStart(span);
                                int end = ss.getSpanEnd(span);
                                int spanInsetTop, spanInsetBottom;
                                spanInsetTop = start == 0 ? 0 : -1;
                                spanInsetBottom = end == ss.length() ? 0 : -1;
                                int w = messageMaxWidth;
                                int h = height;
                                // Recomputes the height only when the dimensions are still missing
                                // at this point.
                                if (markBlock.getW() == 0 || markBlock.getH() == 0) {
                                    markBlock.setWidth(resource.getIntrinsicWidth());
                                    markBlock.setHeight(resource.getIntrinsicHeight());
                                    hasDone = true;
                                    h = computeScaledHeight(w,
                                            (float) markBlock.getH() / markBlock.getW());
                                }

                                setSpanSafely(ss, new MyRichImageSpan(
                                                insetDrawable(new GlideDrawableWrapper(resource),
                                                        w,
                                                        h,
                                                        spanInsetTop, spanInsetBottom),
                                                markBlock.getData(), 1),
                                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                textView.setText(ss);
                            }
                            // A relayout is requested only when dimensions were filled in. A plain
                            // drawable swap at the same size needs only setText.
                            if (hasDone) {
                                textView.requestLayout();
                                textView.invalidate();
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return true;
                    }
                }).into(new SimpleTarget<Drawable>(itemWidth, itemHeight) {
                    @Override
                    public void onResourceReady(Drawable resource,
                                                Transition<? super Drawable> glideAnimation) {
                    }
                });
    }

    /**
     * Searches the view's current text for the image span of a given file id. type -1 accepts any
     * span type, and the first match wins. When riSpans is given, its first slot receives the
     * spannable that holds the match, so the caller can edit it and set it back.
     */
    private static MyRichImageSpan findRichImageSpan(TextView textView,
                                                     String mid, int type, Object[] riSpans) {
        MyRichImageSpan rImageSpan = null;
        SpannableString spannable = null;
        try {
            CharSequence cs = textView.getText();
            // A SpannableString is used as is, while a SpannedString is copied into a new
            // SpannableString. Any other text type means there are no image spans to find.
            if (cs instanceof SpannableString) {
                spannable = (SpannableString) cs;
            } else if (cs instanceof SpannedString) {
                SpannedString ss = (SpannedString) textView.getText();
                spannable = new SpannableString(ss);
            } else {
                return null;
            }
            // The spannable is handed back even when no span ends up matching.
            if (riSpans != null && riSpans.length > 0) {
                riSpans[0] = spannable;
            }
        } catch (Exception e) {
        }

        if (spannable != null) {
            MyRichImageSpan[] targetImageSpans = spannable
                    .getSpans(0, spannable.length(), MyRichImageSpan.class);

            Logger2.dumpSilently("edmund",
                    "TMH findRichImageSpan, richs count = "
                            + targetImageSpans.length);

            if (targetImageSpans != null) {
                for (int i = 0, size = targetImageSpans.length; i < size; ++i) {
                    MyRichImageSpan rspan = targetImageSpans[i];
                    // Spans are matched by file id first, then by type; a negative type accepts
                    // any.
                    if (TextUtils.equals(mid, rspan.getFileId())) {
                        if (type < 0 || type == rspan.getType()) {
                            rImageSpan = rspan;
                            break;
                        }
                    }
                }
            }
        }

        return rImageSpan;
    }

    /**
     * 为绘制用的drawable加上顶部和底部的留白。
     *
     * @param drawable   待加留白的drawable
     * @param w          最终宽度
     * @param h          图片高度（不含顶底的留白）
     * @param spanInsetTop       上留白，取值为负时采用默认留白值，0时为无留白
     * @param spanInsetBottom    下留白，取值为负时采用默认留白值，0时为无留白
     * @return 应用了留白的绘制用的drawable
     */
    private static Drawable insetDrawable(Drawable drawable, int w, int h, int spanInsetTop, int spanInsetBottom) {
        // A negative value selects the shared default padding, and 0 means no padding on that
        // side.
        if (spanInsetTop < 0) {
            spanInsetTop = insetTop;
        }
        if (spanInsetBottom < 0) {
            spanInsetBottom = insetBottom;
        }
        InsetDrawable insetDrawable = new InsetDrawable(drawable, 0, spanInsetTop, 0, spanInsetBottom);
        // The bounds include both paddings. Example: w 600 and h 300 with 24px and 36px defaults
        // give 600x360 bounds.
        insetDrawable.setBounds(0, 0, w, h + spanInsetTop + spanInsetBottom);

        return insetDrawable;
    }

    /**
     * 链接点击的空实现
     */
    private static void handleLinkClick(String label) {
    }

    /**
     * Multiplies the width by a height-to-width ratio and truncates to int. Example: w 600 with
     * ratio 0.5 gives 300.
     */
    private static int computeScaledHeight(int w, float percent) {
        // Ratios below 0.15 are raised to 0.15, so a very wide image still gets some height.
        // Example: w 600 with ratio 0.1 gives 90.
        percent = percent < 0.15 ? 0.15f : percent;
        return (int) (w * percent);
    }
}
