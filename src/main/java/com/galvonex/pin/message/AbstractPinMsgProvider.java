/*
 * Binds pinned chat messages into a shared row layout that shows the sender, the send time and pin
 * details, and wraps a subclass-supplied content view. Creation builds the subclass's content
 * holder first, then inflates the outer row and links the two holders both ways. A full bind
 * measures the bubble's maximum width, fills the row's sender, time and pin views, and then hands
 * the message to the subclass. A payload bind skips all of that and only calls the optional
 * extra-binding hook.
 */
package com.galvonex.pin.message;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.ChatViewBinder;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.helper.ChatMessageHelper;
import com.galvonex.log.Logger2;
import com.galvonex.utils.TimeFormatUtils;
import com.galvonex.pin.model.PinMsgModel;

/**
 * 钉住消息列表的基类：把各类消息内容放进带发送者和钉住信息的外框中
 */
public abstract class AbstractPinMsgProvider<Content extends RecMessageItem, SubViewHolder extends ContentHolder> extends ChatViewBinder {
    /**
     * Supplies the context for building frame holders, for the measure specs and for the string
     * resources in the row labels.
     */
    protected Activity activity;

    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup container, int position) {
        // The position argument is passed on as the view type for the subclass's content holder.
        return createFrameHolder(inflater, container, position);
    }

    @Override
    protected void bindPayload(RecyclerView.ViewHolder holder, Object item, int position, Object payload) {
        // Partial updates skip measuring and the row labels, so only bindContentExtra runs.
        bindFrame((MsgProvider.FrameHolder) holder, (RecMessageItem) item, position, payload);
    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, Object item, ChatDataStore data) {
        bindFrameMeasured((MsgProvider.FrameHolder) holder, (RecMessageItem) item, data);
    }

    protected abstract ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    /**
     * Called at the end of a full bind, after the row views are filled and maxBubbleWidth is
     * stored on the frame holder.
     */
    protected abstract void bindContent(SubViewHolder holder, Content item, ChatDataStore dataStore, int position);

    /**
     * No-op by default; subclasses override it to apply payload-only changes.
     */
    protected void bindContentExtra(SubViewHolder holder, Content item, int position, Object payload) {
    }

    public AbstractPinMsgProvider(Activity activity) {
        this.activity = activity;
    }

    protected void bindFrame(MsgProvider.FrameHolder holder, RecMessageItem item, int position, Object payload) {
        // The casts assume the holder and item came from this provider's own createFrameHolder and
        // item type.
        bindContentExtra((SubViewHolder) holder.contentHolder, (Content) item, position, payload);
    }

    protected MsgProvider.FrameHolder createFrameHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        // The content holder is built before the outer row, so it can be passed into the
        // FrameHolder constructor.
        ContentHolder contentHolder = createContentHolder(inflater, parent, position);

        View itemView = inflater.inflate(R.layout.pin_msg_item, parent, false);
        MsgProvider.FrameHolder holder = new MsgProvider.FrameHolder(activity, itemView, contentHolder, position);
        // Back-link so the content holder can reach its enclosing frame holder.
        contentHolder.setFrameHolder(holder);

        return holder;
    }

    protected void bindFrameMeasured(MsgProvider.FrameHolder holder, RecMessageItem item, ChatDataStore data) {
        int position = getPosition(holder);
        // 下面的代码是测量bubble的最大宽度
        holder.chatBubble.setMinimumWidth(99999);
        int[] specs = ChatMessageHelper.getMeasureSpecs(activity, View.MeasureSpec.EXACTLY);
        //获取测量所需要的measureSpec
        holder.itemView.measure(specs[0], specs[1]);
        //进行测量

        int itemWidth = holder.itemView.getMeasuredWidth();
        int chatbubbleWidth = holder.chatBubble.getMeasuredWidth();
        Logger2.dumpSilently("edmund", "MsgProvider FrameHolder measureMessageBubbleMaxWidth, itemView.getMeasuredWidth = " + itemWidth + ", chatbubble.getMeasuredWidth = " + chatbubbleWidth);
        // The width is saved before the minimum width is reset to 0, so later layout can wrap the
        // content while the saved maximum stays available.
        holder.maxBubbleWidth = chatbubbleWidth;
        holder.chatBubble.setMinimumWidth(0);

        fillItemView(holder, item, data);

        bindContent((SubViewHolder) holder.contentHolder, (Content) item, data, position);
    }

    String formatTime(String time) {
        // An empty or null time shows the unknown-time text instead of a formatted date.
        if (TextUtils.isEmpty(time)) return ResourceUtils.getString(R.string.todo_notice_title_unknow_text);
        return TimeFormatUtils.prettyFromDateTimeString(time);
    }

    /**
     * Expects epoch milliseconds as text. For example, "abc" throws NumberFormatException, leaves
     * ret null, and shows the unknown-time text.
     */
    String formatExprTime(String time) {
        if (TextUtils.isEmpty(time)) return ResourceUtils.getString(R.string.todo_notice_title_unknow_text);
        String ret = null;
        try {
            ret = TimeFormatUtils.formatMillis(Long.parseLong(time));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (ret == null) return ResourceUtils.getString(R.string.todo_notice_title_unknow_text);
        return TimeFormatUtils.prettyFromDateTimeString(ret);
    }

    private void fillItemView(MsgProvider.FrameHolder holder, RecMessageItem item, ChatDataStore dataStore) {
        View v = holder.itemView;
        ImageView avatar = v.findViewById(R.id.tag_list_item_avatar);
        TextView text = v.findViewById(R.id.tag_list_item_tv_owner);
        TextView time = v.findViewById(R.id.tag_list_item_tv_time);
        TextView createTagTime = v.findViewById(R.id.tag_list_item_tv_create_time);
        FrameLayout boxOperation = v.findViewById(R.id.lay_item_control);

        String[] extensionNames = new String[1];
        // A one-element array is passed as extensionNames, and its contents are not read
        // afterwards.
        PersonDetail personDetail = ChatMessageHelper.getPersonDetail(item.fromUserId, dataStore.getMembers(), dataStore.getMemberDetails(), extensionNames);
        // If the sender is not found, the avatar and name are cleared so a recycled row does not
        // keep its old values.
        if (personDetail != null) {
            // Uses the raw photo URL only when hasOpened is non-negative and its bit 2 is set.
            // Otherwise it uses the URL with the 180 spec parameter appended.
            boolean isRealName = personDetail.hasOpened >= 0 && 1 == ((personDetail.hasOpened >> 2) & 1);
            String avatarUrl0 = ImageLoader.appendSpecParam(personDetail.photoUrl, 180);
            String avatarUrl = isRealName ? personDetail.photoUrl : avatarUrl0;
            ImageLoader.loadAvatar(MelvenixApplication.getContext(), avatarUrl, avatar);
            text.setText(personDetail.name);
        } else {
            // Clears the avatar and name so a recycled row does not keep the previous sender's
            // avatar and name.
            avatar.setImageDrawable(null);
            text.setText("");
        }
        time.setText(activity.getString(R.string.pin_send_time) + formatTime(item.sendTime));
        if (item.quickExprs != null && item.quickExprs.size() > 0) {
            // Only the first quick expression is shown. When the list is null or empty,
            // createTagTime is not updated.
            MsgQuickExpr exprEntity = item.quickExprs.get(0);
            PersonDetail exprPerson = ChatMessageHelper.getPersonDetail(exprEntity.personId, dataStore.getMembers(), dataStore.getMemberDetails(), extensionNames);
            String time0 = formatExprTime(exprEntity.time);
            createTagTime.setText(activity.getString(R.string.pin_send_from, time0, exprPerson != null ? exprPerson.name : ""));
        }
        // The item is stored as the tag so the shared item click listener can find which message
        // was tapped.
        holder.chatBubble.setTag(item);
        holder.chatBubble.setOnClickListener(dataStore.onItemClickListener);

        // The operation box carries both the item and its adapter position for the shared avatar
        // click listener.
        boxOperation.setTag(new PinMsgModel(item, getPosition(holder)));
        boxOperation.setOnClickListener(dataStore.onAvatarClickListener);
    }
}
