/*
 * Binds one system message row in the chat list. bind parses the message parameters, clears the
 * shared container and picks a view by sysType: the name-recognition card, the agenda card, or the
 * plain text view with an optional quick-share view. Plain messages then get a logo, a highlighted
 * keyword, rich-text markup and, for the user's own withdrawn messages, a re-edit link. All views
 * are inflated once in the constructor and re-added on every bind, which is why the container is
 * emptied first.
 */
package com.galvonex.im.chat.adapter.viewholder.systemMsg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.view2.ClickableLinkSpan;
import com.melvenix.android.util.ActivityUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.StringUtils3;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.mapper.ChatMessageHelper;
import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.ChatMessageListener;
import com.galvonex.im.chat.adapter.actions.SystemMsgHandler;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class SystemMsgHolder extends ContentHolder {

    private Activity activity;
    private ChatFragment chatFragment;
    private SystemMsgHandler.SystemMsgCallback listener;

    private LinearLayout contentLayout; // 内容部分外层的layout，包括普通的View和quickShare
    private View normalMsgView; // 普通的系统消息View
    private View quickShareView; // quickShare相关的View

    private TextView contentText;
    private ImageView icon;
    private TextView reEditView;

    private NameRecognitionMsgHolder nameRecHolder;
    private AgendaMsgHolder agendaHolder;

    /**
     * Both card holders and both inflated views share contentLayout as their parent, but nothing
     * is attached until bind runs.
     */
    public SystemMsgHolder(ChatFragment fragment, View v, SystemMsgHandler.SystemMsgCallback listener) {
        super(v);
        chatFragment = fragment;
        activity = fragment.getActivity();
        this.listener = listener;

        contentLayout = v.findViewById(R.id.system_content);

        normalMsgView = LayoutInflater.from(activity).inflate(R.layout.message_normal_system_msg, contentLayout, false);
        quickShareView = LayoutInflater.from(activity).inflate(R.layout.message_quick_share_msg, contentLayout, false);

        contentText = normalMsgView.findViewById(R.id.chatting_msg_item_tv_systemmsg);
        icon = normalMsgView.findViewById(R.id.chatting_msg_item_system_icon);
        reEditView = normalMsgView.findViewById(R.id.extra_text);

        nameRecHolder = new NameRecognitionMsgHolder(activity, contentLayout);
        agendaHolder = new AgendaMsgHolder(activity, contentLayout);
    }


    /**
     * A null entity returns at once and leaves the previous content in place. parseParam is called
     * before any entity field is read, and the re-edit link is hidden on each bind so a recycled
     * row does not keep it.
     */
    public void bind(SystemMsgEntity entity, int chatType, ChatDataStore store) {
        if (entity == null) return;

        entity.parseParam();

        reEditView.setVisibility(View.GONE);

        // 清空布局
        contentLayout.removeAllViews();

        // 根据不同的系统消息类型，加载不同的View
        if (TextUtils.equals(entity.sysType, "NAME_RECOGNITION")) {
            // 智能命名识别
            nameRecHolder.show(entity);
        } else if (TextUtils.equals(entity.sysType, "MSG_TO_AGENDA")) {
            // 待办识别系统消息
            agendaHolder.show(entity);
        } else {
            // 普通的系统消息
            contentLayout.addView(normalMsgView);

            String originGroupId = entity.originalGroupId;
            // Quick share is offered only when the current user sent the message and
            // originalGroupId is non-empty and is not the text "null" in any letter case; for
            // example, "NULL" is excluded.
            if (!TextUtils.isEmpty(originGroupId) && Me.get().isCurrentMe(entity.fromUserId) && !"null".equals(originGroupId.toLowerCase())) { // 可以转发的消息
                contentLayout.addView(quickShareView);
                quickShareView.setOnClickListener(v -> onQuickShareClick(entity, v));
            }

            contentLayout.requestLayout();
            bindContent(entity,store);
        }
    }

    /**
     * The original group id is passed to the callback; nothing happens when no listener was given.
     */
    private void onQuickShareClick(SystemMsgEntity entity, View v) {
        if (listener != null) {
            listener.postStatusEvent(entity.originalGroupId);
        }
    }


    /**
     * The plain text, the fs7 font size and a hidden icon are set first. A message without
     * paramJson keeps only that plain text.
     */
    private void bindContent(final SystemMsgEntity entity, ChatDataStore store) {
        contentText.setTag(entity);
        contentText.setText(entity.content);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.common_font_fs7));
        icon.setVisibility(View.GONE);
        if (entity.paramJson == null) {
            return;
        } else {
            if (!StringUtils3.isEmpty(entity.logo)) {
                icon.setVisibility(View.VISIBLE);
                ImageLoader.loadImage((Context) activity, entity.logo, icon, 0);
            }

            int highlightColor;
            try {
                // The colour defaults to #f35959 when isColorEmpty reports no colour. If
                // parseColor rejects a malformed colour string, tt_ff9933 is used instead.
                highlightColor = StringUtils2.isColorEmpty(entity.color) ? Color.parseColor("#f35959") : Color.parseColor(entity.color);
            } catch (Exception e) {
                highlightColor = contentText.getContext().getResources().getColor(R.color.tt_ff9933);
            }

            // Messages of type 0 whose content contains the multexpression_item_redpaper string
            // use the fs5 font size instead.
            if ((entity.content.contains(activity.getString(R.string.multexpression_item_redpaper))
                        && entity.msgType == 0)) {
                    contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.common_font_fs5));
            }

            // A tap on the highlighted keyword ignores the url and hands the whole entity to the
            // callback.
            ActivityUtils.highlightEscapedRegex(contentText, entity.content, entity.keyword, new ClickableLinkSpan.LinkClickListener() {
                @Override
                public void onClick(String urlStr) {
                    if (listener != null) {
                        listener.handleSystemMsg(entity);
                    }
                }
            }, highlightColor, false);

            // The text is read back after highlighting so that the rich-text pass keeps the
            // keyword spans. A new ChatMessageListener is built for each bind, using the store's
            // group id and group.
            CharSequence charSequence=contentText.getText();

            ChatMessageListener messageListener = new ChatMessageListener( activity, chatFragment, store.groupId,store.group);

            charSequence = TextMsgHolder.buildRichTextFlagged(activity,entity, new SpannableString(charSequence), R.color.fc32, contentText,0, messageListener.callback, false);

            contentText.setText(charSequence);

            // The re-edit link appears only on the user's own "withdrawMsg" messages that
            // isMsgCanReEdit allows. Tapping it sends the original content and paramJson to the
            // callback.
            if (Me.get().isCurrentMe(entity.fromUserId)) {
                if (TextUtils.equals(entity.sysType, "withdrawMsg") && ChatMessageHelper.isMsgCanReEdit(entity)) {
                    reEditView.setVisibility(View.VISIBLE);
                    reEditView.getPaint().setAntiAlias(true);
                    reEditView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.postNotifyEvent(entity.originContent, entity.paramJson);
                            }
                        }
                    });
                }

            }
        }
    }

}
