/*
 * Binds live-room messages to a RecyclerView, one item layout per message, with the message type
 * choosing the text format and colour. The list is held by reference, so the caller changes it and
 * then notifies the adapter. A like message shows the like icon, and its first line is indented by
 * a leading-margin span. A text message colours the sender title and the body separately.
 */
package com.galvonex.meeting.live.busi.ing.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.spanbuilder.text.ColorSpanBuilder;
import com.galvonex.meeting.live.LiveResources.LiveColors;
import com.galvonex.meeting.live.LiveResources.LiveDimens;
import com.galvonex.meeting.live.LiveResources.LiveIds;
import com.galvonex.meeting.live.LiveResources.LiveLayouts;
import com.galvonex.meeting.live.LiveResources.LiveStrings;
import com.galvonex.meeting.live.busi.ing.bean.LivingMsgBean;

import java.util.List;

class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.ViewHolder> {

    private Context context;
    private List<LivingMsgBean> messages;

    MsgAdapter(Context context, List<LivingMsgBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    @NonNull
    @Override
    public MsgAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(LiveLayouts.meeting_item_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MsgAdapter.ViewHolder holder, int position) {
        // Binding goes through the holder so each row's views are looked up only once, in the
        // holder constructor.
        holder.bind(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView messageText;
        private ImageView likeIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(LiveIds.meeting_adapter_msg_tv);
            likeIcon = itemView.findViewById(LiveIds.meeting_adapter_msg_iv);
        }

        void bind(LivingMsgBean msgBean) {
            // Visibility is set on every bind because holders are recycled; a recycled like row
            // would otherwise keep its icon.
            likeIcon.setVisibility((msgBean.getMsgType() == LivingMsgBean.MsgType.LIKE) ? View.VISIBLE : View.GONE);

            switch (msgBean.getMsgType()) {
                case SYS_TIP:
                    messageText.setText(msgBean.getMsg());
                    messageText.setTextColor(ContextCompat.getColor(context, LiveColors.meeting_01dbca_ys1));
                    break;
                case SYS_NOTICE:
                    messageText.setText(msgBean.getMsg());
                    messageText.setTextColor(ContextCompat.getColor(context, LiveColors.meeting_f59c25));
                    break;
                case SYS_MEMBER:
                    // Member messages fill the member format with the title and the message, in
                    // one grey colour.
                    messageText.setText(ResourceUtils.getStringFormatted(LiveStrings.meeting_msg_format_member, msgBean.getTitle(), msgBean.getMsg()));
                    messageText.setTextColor(ContextCompat.getColor(context, LiveColors.meeting_b3b7b9_ys2));
                    break;
                case LIKE:
                    String likeMessage = ResourceUtils.getStringFormatted(LiveStrings.meeting_msg_format_like, msgBean.getTitle(), msgBean.getMsg());

                    SpannableString spanMessage = new SpannableString(likeMessage);
                    // The span covers the whole string, but LeadingIndentSpan limits its margin to
                    // the first line.
                    spanMessage.setSpan(new LeadingIndentSpan(context), 0, likeMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageText.setText(spanMessage);
                    messageText.setTextColor(ContextCompat.getColor(context, LiveColors.meeting_f59c25));
                    break;
                case TEXT:
                    String textMessage = ResourceUtils.getStringFormatted(LiveStrings.meeting_msg_format_text, msgBean.getTitle(), msgBean.getMsg());
                    // Characters 0 to title length plus one get the accent colour and the rest
                    // white. For title "Ann" that is indices 0 to 4: the name plus one following
                    // character of the format. This assumes the formatted string starts with the
                    // title.
                    ColorSpanBuilder.with(messageText, textMessage)
                            .color(LiveColors.meeting_01dbca_ys1, 0, msgBean.getTitle().length() + 1)
                            .color(android.R.color.white, msgBean.getTitle().length() + 1, textMessage.length())
                            .build();
                    break;
            }
        }
    }

    /**
     * A LeadingMarginSpan2 whose margin applies only to the first paragraph line, because
     * getLeadingMarginLineCount returns 1. drawLeadingMargin draws nothing, so the margin is blank
     * space.
     */
    private static class LeadingIndentSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
        private int margin;

        LeadingIndentSpan(Context context) {
            // The margin is the 16dp dimension in pixels, read once when the span is built.
            this.margin = context.getResources().getDimensionPixelOffset(LiveDimens.meeting_dp_16);
        }

        @Override
        public int getLeadingMargin(boolean first) {
            return first ? this.margin : 0;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {

        }

        @Override
        public int getLeadingMarginLineCount() {
            return 1;
        }
    }

}
