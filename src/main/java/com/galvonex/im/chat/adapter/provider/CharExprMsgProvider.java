/*
 * Binds one chat message type as a plain TextView: its spannable text sits in a left or right
 * bubble, with padding and a minimum width chosen from the surrounding frame. Binding relies on
 * MsgProvider having already bound the frame's quick reactions and reply bar, because both the
 * padding and the minimum width read that state.
 */
package com.galvonex.im.chat.adapter.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.util.DensityUtils;
import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.viewholder.CharExprMsgHolder;
import com.galvonex.im.chat.entity.CharExprMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class CharExprMsgProvider extends MsgProvider<CharExprMsgEntity, CharExprMsgHolder> {

    public CharExprMsgProvider(ChatFragment fragment) {
        super(fragment);
    }

    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        TextView textView = new TextView(parent.getContext());
        textView.setLineSpacing(DensityUtils.dip2px(parent.getContext(), 8), 1);
        // Type -1 gets the left bubble, and every other type, including 0, gets the right one.
        int bubbleRes = type == -1 ? R.drawable.message_bubble_left : R.drawable.message_bubble_right;
        textView.setBackgroundResource(bubbleRes);
        return new CharExprMsgHolder(textView);
    }

    @Override
    protected void bindContentHolder(CharExprMsgHolder holder, CharExprMsgEntity item, ChatDataStore viewHolderStore, int position) {
        TextView textView = (TextView) holder.itemView;
        textView.setText(item.spannableString);
        final int topPadding = DensityUtils.dip2px(textView.getContext(), 12);

        int paddingXLeftPXValue = DensityUtils.dip2px(textView.getContext(), 11);
        int paddingYTopPXValue = DensityUtils.dip2px(textView.getContext(), 10);
        // While quick reactions show, the text has no padding of its own. Otherwise it gets 10 dp
        // left and right and 11 dp top and bottom.
        if (holder.getFrameHolder().isQuickExprVisible()) {
            textView.setPadding(0, 0, 0, 0);
        } else {
            textView.setPadding(paddingYTopPXValue, paddingXLeftPXValue, paddingYTopPXValue, paddingXLeftPXValue);
        }

        int maxWidth = holder.getFrameHolder().measureMaxWidth();
        // The text is at least as wide as the frame's widest extra less 12 dp per side, and never
        // below 0. For example, 300 px at density 3 gives 300 - 72 = 228 px, and 50 px gives 0.
        textView.setMinWidth(Math.max(maxWidth - topPadding * 2, 0));
    }
}
