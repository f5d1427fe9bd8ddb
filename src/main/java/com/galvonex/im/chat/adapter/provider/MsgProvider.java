/*
 * Builds the shared frame around every chat message row and binds everything that is not the
 * message body itself, leaving the body to subclasses. createFrameHolder picks a left, right or
 * middle frame from the view type, creates the subclass's content holder and puts its view inside
 * the bubble. bindMessage fills the frame's helper holders (actions, file footer, check box,
 * tips), the send-failure text, the reply prompt and the quick-expression row, then calls
 * bindContentHolder and wires click and long-click listeners. It also blinks the message whose id
 * is stored in the data store's title, and sets the adapter's unread-line text once the last
 * message is bound.
 */
package com.galvonex.im.chat.adapter.provider;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.DensityUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.R;
import com.galvonex.common.IdentityTypes;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.QuickExprViews;
import com.galvonex.im.chat.adapter.ChatViewBinder;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.viewholder.ChatMessageViewHolder;
import com.galvonex.im.chat.adapter.viewholder.CheckHolder;
import com.galvonex.im.chat.adapter.viewholder.FileFooterHolder;
import com.galvonex.im.chat.adapter.viewholder.ImageMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.MsgActionViewHolder;
import com.galvonex.im.chat.adapter.viewholder.MsgTipsViewHolder;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.VideoMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.replyMsg.ReplyImageMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.replyMsg.ReplyLinkMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.voice.NewVoiceMsgHolder;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.helper.ChatMessageHelper;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.view.ChatMsgBubbleView;
import com.galvonex.log.Logger2;
import com.galvonex.ui.view.FlowLayout1;

import java.util.List;

/**
 * 聊天消息的 ViewProvider 基类
 */
public abstract class MsgProvider<Content extends RecMessageItem, SubViewHolder extends ContentHolder> extends ChatViewBinder {

    /**
     * Captured once in the constructor; if the fragment has no activity yet, FrameHolder creation
     * leaves its helper holders null, which bindMessage then detects and skips.
     */
    public ChatFragment chatFragment;
    public Activity activity;

    /**
     * The view type doubles as the frame direction: -1 left, 1 right, anything else middle.
     */
    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        return createFrameHolder(inflater, parent, type);
    }

    /**
     * Payload updates reach only the content holder through bindSubContent; the frame decorations
     * are not rebound.
     */
    @Override
    protected void bindPayload(RecyclerView.ViewHolder holder, Object item, int position, Object payload) {
        bindSubMessage((FrameHolder) holder, (RecMessageItem) item, position, payload);
    }

    /**
     * A full bind of the row, frame and content alike.
     */
    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, Object item, ChatDataStore chatDataStore) {
        bindMessage((FrameHolder) holder, (RecMessageItem) item, chatDataStore);
    }

    public MsgProvider(ChatFragment fragment) {
        this.chatFragment = fragment;
        this.activity = fragment.getActivity();
    }

    /**
     * One animator per provider, shared by every holder it binds, so at most one bubble blinks at
     * a time.
     */
    private ObjectAnimator blinkAnimator = null;

    /**
     * The content holder is created first so the FrameHolder constructor can place its view in the
     * bubble, and it then gets a back-link to the frame. Example: type 1 inflates
     * message_right_frame; type 0 keeps message_middle_frame.
     */
    protected FrameHolder createFrameHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        int layout = R.layout.message_middle_frame;
        if (type == -1) {
            layout = R.layout.message_left_frame;
        } else if (type == 1) {
            layout = R.layout.message_right_frame;
        }

        ContentHolder contentHolder = createContentHolder(inflater, parent, type);
        FrameHolder holder = new FrameHolder(chatFragment, inflater.inflate(layout, parent, false), contentHolder, type);
        contentHolder.setFrameHolder(holder);
        return holder;
    }

    protected abstract ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int type);

    /**
     * Order matters here: measureBubbleMaxWidth must run before bindQuickExprs, which caps the
     * quick-expression row with maxBubbleWidth, and bindReplyView must run before bindQuickExprs,
     * which reads the reply layout's visibility to choose the bubble background.
     */
    protected void bindMessage(FrameHolder holder, RecMessageItem item, ChatDataStore viewHolderStore) {
        // A FrameHolder built while the fragment had no activity returns from its constructor
        // before creating these helpers, so their being null marks a row that cannot be bound.
        if (holder == null || holder.msgActionHolder == null || holder.msgTipsHolder == null) {
            Logger2.error("MsgProvider#activity is already finish error");
            return;
        }
        // Read back by content holders through isRoundCornerStyle.
        holder.roundCornerStyle = viewHolderStore.group != null && viewHolderStore.group.isSaleGroup();
        // Middle frames (direction 0) get none of the action, footer, check, reply or
        // quick-expression decorations.
        if (direction != 0) {
            holder.msgActionHolder.bind(item, viewHolderStore);
            holder.fileFooterHolder.bind(item, viewHolderStore);
            holder.chatMessageHolder.bind(item, viewHolderStore);
            holder.checkHolder.bind(item, viewHolderStore);
            holder.measureBubbleMaxWidth();
            if (direction == 1) {
                // Only outgoing messages with status 5 and a non-empty error text show it; every
                // other case hides the view, so a recycled row does not keep an earlier message's
                // error.
                if (item.status == 5 && !TextUtils.isEmpty(item.sendFailErrorMsg)) {
                    holder.showSystemMsg(item.sendFailErrorMsg);
                } else {
                    holder.hideSystemMsg();
                }
            } else {
                // Only incoming rows can show the reply prompt.
                holder.bindReplyView(item, viewHolderStore);
            }
            holder.bindQuickExprs(item, viewHolderStore);
        }

        // The holder's position minus one is both the index passed to the content binder and the
        // base for the previous item. Example: getPosition 5 gives originPos 4, and getItemAt(3)
        // is handed to the tips holder as the preceding message.
        int originPos = getPosition(holder) - 1;
        holder.msgTipsHolder.bind(item, getChatAdapter().getItemAt(originPos - 1), viewHolderStore, originPos, getChatAdapter().getItemCount());

        // For message type 9, binding stops after the tips, so the bubble, content and listeners
        // are left untouched.
        if (item.msgType == 9)
            return;

        holder.chatBubble.setIsMergeMode(viewHolderStore.selectable);

        // A huge minimum width makes type 23 bubbles stretch to the widest their parent allows;
        // every other type is reset to 0 because rows are recycled. This must follow
        // measureBubbleMaxWidth, which itself ends by resetting the minimum to 0.
        if (item.msgType == 23) {
            holder.chatBubble.setMinimumWidth(99999);
        } else {
            holder.chatBubble.setMinimumWidth(0);
        }

        // The casts assume this provider is only used for items and content holders of its generic
        // types; a mismatch fails here with a ClassCastException.
        bindContentHolder((SubViewHolder) holder.contentHolder, (Content) item, viewHolderStore, originPos);

        // The shared click listener and jumpMsgBlink both identify the message through this tag.
        holder.chatBubble.setTag(item);
        holder.chatBubble.setOnClickListener(viewHolderStore.onItemClickListener);

        // Types 14 and 0 and any type that IdentityTypes does not report as supported get no
        // long-click menu.
        boolean longClickable = !(item
                .msgType == 14
                || item.msgType == 0
                || !IdentityTypes.isSupportedStatusCode(item.msgType));
        if (longClickable && viewHolderStore.itemLongClickListener != null) {
            holder.chatBubble.setTag(item);
            holder.chatBubble.setOnLongClickListener(viewHolderStore.itemLongClickListener);
            holder.contentHolder.itemView.setTag(item);
            holder.contentHolder.itemView.setOnLongClickListener(viewHolderStore.itemLongClickListener);
        }

        jumpMsgBlink(holder, item, viewHolderStore);

        //绑定到最后一条消息时，重置底部提示
        if (chatFragment.chatAdapter == null) {
            return;
        }
        // Integer.MIN_VALUE acts as a marker. When the bound item has the same id as the adapter's
        // last item, the tag becomes 0 and the text is set, so this branch runs at most once until
        // something resets the marker.
        if (chatFragment.chatAdapter.unreadLineTag == Integer.MIN_VALUE) {
            RecMessageItem lastItem = chatFragment.chatAdapter.getLastItem(false);
            if (lastItem == null) {
                return;
            }
            if (TextUtils.equals(lastItem.msgId, item.msgId)) {
                chatFragment.chatAdapter.unreadLineTag = 0;
                chatFragment.chatAdapter.setUnreadLineText("接近底部最新消息");
            }
        }
    }

    /**
     * Payload path: only the content holder is refreshed, at the raw adapter position rather than
     * the shifted one used by bindMessage.
     */
    protected void bindSubMessage(FrameHolder holder, RecMessageItem item, int position, Object payload) {
        bindSubContent((SubViewHolder) holder.contentHolder, (Content) item, position, payload);
    }

    /**
     * position is the shifted originPos computed in bindMessage.
     */
    protected abstract void bindContentHolder(SubViewHolder holder, Content item, ChatDataStore viewHolderStore, int position);

    /**
     * No-op by default, so payload updates change nothing unless a subclass overrides this.
     */
    protected void bindSubContent(SubViewHolder holder, Content item, int position, Object payload) {

    }


    /**
     * viewHolderStore.title holds the id of the message to highlight. The check runs in a posted
     * runnable and re-reads the bubble's tag, because the row may have been rebound to another
     * message before the runnable executes.
     */
    private void jumpMsgBlink(final FrameHolder holder, final RecMessageItem item, final ChatDataStore viewHolderStore) {
        Logger2.dumpSilently("edmund", "MsgProvider jumpMsgBlink, content = " + item.content + ", msgid = " + item.msgId + ", highlightId = " + viewHolderStore.title + ", holder = " + holder);
        if (null == holder.chatBubble.getTag()) return;

        holder.chatBubble.post(() -> {
            RecMessageItem curItem =  (RecMessageItem) holder.chatBubble.getTag();
            if (null == curItem) return;

            Logger2.dumpSilently("edmund", "MsgProvider jumpMsgBlink postrun, msgid = " + curItem.msgId + ", highId = " + viewHolderStore.title + ", holder = " + holder);
            // The row no longer shows the highlighted message. If the running blink targets this
            // bubble it is ended, and ending it also fires the end listener, which clears the
            // title.
            if (!TextUtils.equals(viewHolderStore.title, curItem.msgId)) {
                if (blinkAnimator != null && blinkAnimator.isRunning() && blinkAnimator.getTarget() == holder.chatBubble) {
                    blinkAnimator.end();
                }
                return;
            }
            // Types that cannot be long-clicked are never highlighted either.
            if (curItem.msgType == 14 ||
                    curItem.msgType == 0 ||
                    !IdentityTypes.isSupportedStatusCode(curItem.msgType))
                return;

            Logger2.dumpSilently("edmund", "MsgProvider jumpMsgBlink postrun, 111 ");
            // Listeners are removed before ending the previous blink so its end callback does not
            // clear the title that has just matched this message.
            if (blinkAnimator != null && blinkAnimator.isRunning()) {
                blinkAnimator.removeAllListeners();
                blinkAnimator.end();
            }
            blinkAnimator = startBlink(holder.chatBubble, viewHolderStore);
        });

    }


    /**
     * Alpha runs 1 to 0.3 and back. Repeat count 5 in REVERSE mode gives 6 passes of 300 ms, 1800
     * ms in all, and an even number of passes ends at full opacity. Ending, natural or forced,
     * sets the title to null so later binds do not blink the message again.
     */
    private ObjectAnimator startBlink(View target, final ChatDataStore viewHolderStore) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 1f, 0.3f);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setRepeatCount(5);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i("edmund", "MsgProvider blinkAnimator onEnd, set hiId to null");
                viewHolderStore.title = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();

        return animator;
    }


    /**
     * Holds one message row: the frame view, the bubble that hosts the content holder's view, and
     * the helper holders for the parts around the bubble.
     */
    public static class FrameHolder extends RecyclerView.ViewHolder {

        public View itemView;
        private int direction;
        private final Activity activity;
        private ChatFragment chatFragment;

        public ChatMsgBubbleView chatBubble;

        public ContentHolder contentHolder;
        private FlowLayout1 quickExprLayout;
        /**
         * Set by measureBubbleMaxWidth during each bind; used to cap the quick-expression row and
         * by measureMaxWidth when the reply prompt is shown.
         */
        public int maxBubbleWidth;
        private boolean roundCornerStyle;

        private FrameLayout bubblePaddingLayout;
        /**
         * These defaults remain only when the constructor returns early without an activity;
         * otherwise they become 12 dp and 9 dp in pixels.
         */
        private int dp12 = 36;
        private int quickExprPadding = 27;

        private MsgActionViewHolder msgActionHolder;
        private ChatMessageViewHolder chatMessageHolder;
        private FileFooterHolder fileFooterHolder;
        private MsgTipsViewHolder msgTipsHolder;
        private CheckHolder checkHolder;

        private View receiptView;
        private FrameLayout replyLayout;
        private View replyButton;

        private TextView systemMsgText;
        private View systemMsgView;

        /**
         * This constructor creates none of the helper holders and leaves chatFragment null, so
         * bindMessage returns at its null check for holders built this way.
         */
        public FrameHolder(Activity activity, View itemView, ContentHolder contentHolder, int direction) {
            super(itemView);
            this.activity = activity;
            if (null == this.activity) return;
            dp12 = DensityUtils.dip2px(this.activity, 12);
            quickExprPadding = DensityUtils.dip2px(this.activity, 9);
            this.itemView = itemView;
            this.direction = direction;
            chatBubble = (ChatMsgBubbleView) itemView.findViewById(R.id.message_content);
            // Middle frames put the content straight into the bubble and have no quick-expression
            // or padding layouts; side frames use an inner container instead.
            if (direction == 0) {
                chatBubble.addView(contentHolder.itemView);
            } else {
                FrameLayout flRealContainer = chatBubble.findViewById(R.id.fl_chat_bubble_real_container);
                flRealContainer.addView(contentHolder.itemView);
                quickExprLayout = chatBubble.findViewById(R.id.flow_quick_expr);
                bubblePaddingLayout = chatBubble.findViewById(R.id.fl_chat_bubble_padding);
            }

            this.contentHolder = contentHolder;
        }

        /**
         * Used by createFrameHolder. Returns before finding any views when the fragment has no
         * activity, leaving the helpers null.
         */
        FrameHolder(ChatFragment fragment, View itemView, ContentHolder contentHolder, int type) {
            super(itemView);
            this.chatFragment = fragment;
            this.activity = fragment.getActivity();
            if (null == this.activity) return;
            dp12 = DensityUtils.dip2px(this.activity, 12);
            quickExprPadding = DensityUtils.dip2px(this.activity, 9);
            this.itemView = itemView;
            this.direction = type;
            chatMessageHolder = new ChatMessageViewHolder(fragment, itemView);
            msgActionHolder = new MsgActionViewHolder(fragment, itemView);
            fileFooterHolder = new FileFooterHolder(activity, itemView);
            msgTipsHolder = new MsgTipsViewHolder(fragment, itemView);
            checkHolder = new CheckHolder(itemView);

            chatBubble = (ChatMsgBubbleView) itemView.findViewById(R.id.message_content);
            if (direction == 0) {
                chatBubble.addView(contentHolder.itemView);
            } else {
                FrameLayout flRealContainer = chatBubble.findViewById(R.id.fl_chat_bubble_real_container);
                flRealContainer.addView(contentHolder.itemView);
                quickExprLayout = chatBubble.findViewById(R.id.flow_quick_expr);
                bubblePaddingLayout = chatBubble.findViewById(R.id.fl_chat_bubble_padding);
            }

            replyLayout = itemView.findViewById(R.id.fl_reply);
            replyButton = itemView.findViewById(R.id.tv_reply);
            receiptView = itemView.findViewById(R.id.ll_shoudao);

            this.contentHolder = contentHolder;

            // The system-message area is optional in the layout; its extra text is always hidden,
            // and showSystemMsg and hideSystemMsg tolerate its absence.
            systemMsgView = itemView.findViewById(R.id.ll_system_msg);
            if (systemMsgView != null) {
                systemMsgView.findViewById(R.id.extra_text).setVisibility(View.GONE);
                systemMsgText = systemMsgView.findViewById(R.id.chatting_msg_item_tv_systemmsg);
            }
        }

        void showSystemMsg(String msg) {
            if (systemMsgView == null || systemMsgText == null) {
                return;
            }
            systemMsgView.setVisibility(View.VISIBLE);
            systemMsgText.setText(msg);
        }

        void hideSystemMsg() {
            if (systemMsgView == null) {
                return;
            }
            systemMsgView.setVisibility(View.GONE);
        }

        public boolean isQuickExprVisible() {
            return quickExprLayout != null && quickExprLayout.getVisibility() == View.VISIBLE;
        }

        public boolean isReplyVisible() {
            return replyLayout != null && replyLayout.getVisibility() == View.VISIBLE;
        }

        /**
         * Everything is reset first because rows are recycled: background, gravity, padding,
         * visibility and child views. Without the quick-expression or padding layouts (middle
         * frames), only the background is cleared.
         */
        private void bindQuickExprs(final RecMessageItem item, ChatDataStore viewHolderStore) {
            if (quickExprLayout == null || bubblePaddingLayout == null) {
                chatBubble.setBackgroundResource(0);
                return;
            }
            // The reply prompt shares the left bubble background, so it is kept if bindReplyView
            // made the prompt visible.
            if (replyLayout != null && replyLayout.getVisibility() == View.VISIBLE) {
                chatBubble.setBackgroundResource(R.drawable.message_bubble_left);
            } else {
                chatBubble.setBackgroundResource(0);
            }
            if (direction == 1) {
                LinearLayout.LayoutParams bubbleLp = (LinearLayout.LayoutParams) bubblePaddingLayout.getLayoutParams();
                bubbleLp.gravity = Gravity.RIGHT;
                bubblePaddingLayout.setLayoutParams(bubbleLp);
            }
            bubblePaddingLayout.setPadding(0, 0, 0, 0);
            quickExprLayout.setVisibility(View.GONE);
            quickExprLayout.removeAllViews();
            // No reactions: the row stays hidden and only the reply prompt can set a background.
            if (item.quickExprs == null || item.quickExprs.size() <= 0) {
                return;
            }
            // Reactions are grouped per expression, each with the persons who used it, looked up
            // in the fragment's person cache.
            List<Pair<String, List<PersonDetail>>> exprs = QuickExprViews.groupPersonsByExpr(item.quickExprs, chatFragment.personDetailCache);
            if (exprs == null || exprs.size() <= 0) return;
            if (direction == -1) {
                chatBubble.setBackgroundResource(R.drawable.message_bubble_left);
            } else {
                chatBubble.setBackgroundResource(R.drawable.message_bubble_right);
            }
            // Text and reply link or image content get no extra padding; any other content gets 12
            // dp on each side inside the bordered bubble.
            if (contentHolder instanceof TextMsgHolder ||
                    contentHolder instanceof ReplyLinkMsgHolder ||
                    contentHolder instanceof ReplyImageMsgHolder
            ) {
                bubblePaddingLayout.setPadding(0, 0, 0, 0);
            } else {
                bubblePaddingLayout.setPadding(dp12, dp12, dp12, dp12);
            }
            // On outgoing rows, image, video, text and voice content is aligned left within the
            // padding layout, overriding the right gravity set above.
            if (direction == 1) {
                if (contentHolder instanceof ImageMsgHolder ||
                        contentHolder instanceof VideoMsgHolder ||
                        contentHolder instanceof TextMsgHolder ||
                        contentHolder instanceof NewVoiceMsgHolder
                ) {
                    LinearLayout.LayoutParams bubbleLp = (LinearLayout.LayoutParams) bubblePaddingLayout.getLayoutParams();
                    bubbleLp.gravity = Gravity.LEFT;
                    bubblePaddingLayout.setLayoutParams(bubbleLp);
                }
            }
            quickExprLayout.setVisibility(View.VISIBLE);
            // The row may use the bubble's maximum width minus 9 dp on each side. Example:
            // maxBubbleWidth 800 px at density 3 gives 800 - 27 - 27 = 746 px.
            quickExprLayout.setLimitMeasureMaxWidth(this.maxBubbleWidth - this.quickExprPadding - this.quickExprPadding);
            quickExprLayout.removeAllViews();

            // A trailing "_add_" entry is appended to the grouped list, so it is always the last
            // view built and is passed the index exprs.size() - 1.
            exprs.add(new Pair<>("_add_", null));
            for (int i = 0; i < exprs.size(); i++) {
                Pair<String, List<PersonDetail>> expr = exprs.get(i);
                quickExprLayout.addView(QuickExprViews.createExprView(activity, chatFragment, quickExprLayout, direction, i, expr, item, exprs, viewHolderStore.itemLongClickListener));
            }
        }

        /**
         * The background is cleared and the prompt hidden up front so recycled rows start clean.
         * The prompt only appears for types 2, 21 and 23, when AppAdminChecker.isDefaultOn()
         * holds, when the parsed entity has a notifyDesc, and when the message addresses the
         * current user.
         */
        private void bindReplyView(final RecMessageItem item, ChatDataStore viewHolderStore) {
            chatBubble.setBackgroundResource(0);

            if (replyLayout == null) return;
            replyLayout.setVisibility(View.GONE);

            boolean isReplyType =
                    item.msgType == 2 ||
                            item.msgType == 21 ||
                            item.msgType == 23;

            if (!AppAdminChecker.isDefaultOn() || !isReplyType)
                return;

            final TextMsgEntity textMsgEntity = new TextMsgEntity(item);
            textMsgEntity.parseParam();
            if (TextUtils.isEmpty(textMsgEntity.notifyDesc))
                return;
            boolean toMe = false;

            // A message counts as addressed to the user if it notifies everyone, or if one of its
            // mark blocks has type "at" and data equal to the user id. Without mark blocks, the
            // content must contain "@" plus the user's name or userName followed by a space.
            // Example: the name X matches "@X " but not "@X,".
            if (textMsgEntity.notifyToAll) {
                toMe = true;
            } else {
                //@我
                if (textMsgEntity.markBlocks != null) {
                    Object has = CommonUtils.findFirst(textMsgEntity.markBlocks, new CommonUtils.Condition() {
                        @Override
                        public boolean checkCondition(Object it) {
                            MarkBlock mkb = (MarkBlock) it;
                            return mkb != null && "at".equals(mkb.getType())
                                    && TextUtils.equals(mkb.getData(), Me.get().getUserId());
                        }
                    });
                    toMe = has != null;
                } else {
                    String userName = "@" + Me.get().name + " ";
                    String userId = "@" + Me.get().userName + " ";
                    if (textMsgEntity.content != null &&
                            (textMsgEntity.content.contains(userName) || textMsgEntity.content.contains(userId))) {
                        toMe = true;
                    }

                }
            }

            // The final gate also asks ChatMessageHelper.isSupportReply for this group and item.
            if (TextUtils.isEmpty(textMsgEntity.notifyDesc) || !toMe ||
                    !com.dornemex.eas.eclite.model.mapper.ChatMessageHelper.isSupportReply(activity, viewHolderStore.group, item)) {
                return;
            }

            chatBubble.setBackgroundResource(R.drawable.message_bubble_left);
            replyLayout.setVisibility(View.VISIBLE);

            // Listeners are replaced on every bind so they capture the current item and entity.
            // Tapping the receipt toggles the quick expression taken from a string resource on
            // this message.
            receiptView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String replyExpr = activity.getString(R.string.oppo_43_meiwenti);
                    MessageChangeDataHelper.toggleQuickExpr(item, replyExpr);
                }
            });

            replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity == null || activity.isFinishing()) return;
                    chatFragment.replyToMessage(textMsgEntity);
                }
            });
            // The receipt and its divider are hidden when isBotId reports the message id as a bot
            // id.
            boolean isBot = IdentityTypes.isBotId(item.msgId);
            receiptView.setVisibility(isBot ? View.GONE : View.VISIBLE);
            replyLayout.findViewById(R.id.reply_shoudao_divider).setVisibility(isBot ? View.GONE : View.VISIBLE);
        }

        /**
         * Returns the widest of three candidates, or 0 if none applies: maxBubbleWidth when the
         * reply prompt shows, the quick-expression row measured at most screen width plus its
         * horizontal margins, and the measured reply/unread container. Example: prompt 700, row
         * 500 plus margins 20, container 300 gives 700.
         */
        public int measureMaxWidth() {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            int sWidth = dm.widthPixels;
            int sHeight = dm.heightPixels;
            int result = 0;
            int maxWidth = 0;
            int readUnreadWidth = 0;

            if (isReplyVisible()) {
                maxWidth = maxBubbleWidth;
            }

            if (isQuickExprVisible()) {
                int widthSpec = View.MeasureSpec.makeMeasureSpec(sWidth, View.MeasureSpec.AT_MOST);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(sHeight, View.MeasureSpec.UNSPECIFIED);
                quickExprLayout.measure(widthSpec, heightSpec);
                result = quickExprLayout.getMeasuredWidth();
                ViewGroup.LayoutParams lp = quickExprLayout.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    result += mlp.leftMargin + mlp.rightMargin;
                }
            }

            if (msgActionHolder != null && msgActionHolder.hasReplyOrUnread()) {
                int widthSpec = View.MeasureSpec.makeMeasureSpec(sWidth, View.MeasureSpec.AT_MOST);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(sHeight, View.MeasureSpec.UNSPECIFIED);
                msgActionHolder.replyUnreadContainer.measure(widthSpec, heightSpec);
                readUnreadWidth = msgActionHolder.replyUnreadContainer.getMeasuredWidth();
            }

            result = Math.max(Math.max(readUnreadWidth, maxWidth), result);

            return result;
        }

        /** A sales group's chat draws bubbles with round corners and no arrow. */
        public boolean isRoundCornerStyle() {
            return roundCornerStyle;
        }

        /**
         * Reports 99999 for stretched type 23 bubbles, because bindMessage sets that value.
         */
        public int getMinBubbleWidth() {
            return chatBubble.getMinimumWidth();
        }

        /**
         * With reactions showing, the bubble uses the plain bordered background; otherwise it uses
         * the side-specific bordered one from item.isLeftShow().
         */
        public void bindContentView(View bubble, RecMessageItem item) {
            if (isQuickExprVisible()) {
                bubble.setBackgroundResource(R.drawable.message_bubble_with_border);
            } else {
                bubble.setBackgroundResource(item.isLeftShow() ?
                        R.drawable.message_bubble_left_with_border :
                        R.drawable.message_bubble_right_with_border);
            }
        }

        /**
         * The temporary huge minimum width forces the bubble to its largest allowed width when the
         * row is measured with EXACTLY specs from ChatMessageHelper. That width is kept as
         * maxBubbleWidth, and the minimum is then reset to 0.
         */
        private void measureBubbleMaxWidth() {
            chatBubble.setMinimumWidth(99999);
            int[] specs = ChatMessageHelper.getMeasureSpecs(activity, View.MeasureSpec.EXACTLY);
            itemView.measure(specs[0], specs[1]);
            int viewMeasuredWidth = itemView.getMeasuredWidth();
            int chatBubbleMeasuredWidth = chatBubble.getMeasuredWidth();
            Logger2.dumpSilently("edmund", "MsgProvider FrameHolder measureMessageBubbleMaxWidth, itemView.getMeasuredWidth = " + viewMeasuredWidth + ", chatbubble.getMeasuredWidth = " + chatBubbleMeasuredWidth);
            this.maxBubbleWidth = chatBubbleMeasuredWidth;
            chatBubble.setMinimumWidth(0);
        }
    }

}
