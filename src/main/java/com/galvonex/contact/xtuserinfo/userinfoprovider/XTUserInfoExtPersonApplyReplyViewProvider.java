/*
 * Renders an ApplyReplyItem as a single text row showing its msg. The item's other fields are not
 * displayed. The only view is looked up again on each bind, so a plain ViewHolder suffices.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.contact.xtuserinfo.model.ApplyReplyItem;

import yzj.multitype.BaseFragment;

/**
 * Shows the messages exchanged on an external person's friend request (ApplyReplyItem) as one row.
 */
public class XTUserInfoExtPersonApplyReplyViewProvider extends BaseFragment {

    public interface ReplyListener {
        void onReplySent();
    }

    private Context context;
    private ReplyListener listener;

    public XTUserInfoExtPersonApplyReplyViewProvider(Context context) {
        this.context = context;
    }

    public void setListener(ReplyListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.xtuserinfo_apply_reply_view, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object info) {
        TextView msg = viewHolder.itemView.findViewById(R.id.apply_reply_msg);
        // A null message shows as empty text.
        msg.setText(((ApplyReplyItem) info).getMsg());
    }
}
