/*
 * Renders one page of selectable text rows for a message identified by msgId and turns a tap into
 * a ButtonClick sent through the business callback. Each bind attaches a fresh click listener that
 * captures that row's bean, so a recycled holder acts on the row it currently shows.
 */
package com.galvonex.assistant.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.assistant.business.AssistantBusinessCallback;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.CardClickTextBean;

import java.util.List;

public class OrganizationAdapter extends RecyclerView.Adapter {

    private AssistantBusinessCallback listener;
    private String msgId;
    private List<CardClickTextBean> items;

    /**
     * Package-private: pages are built by OrganizationPagerAdapter, which passes its callback, its
     * message id and a slice of at most five beans.
     */
    OrganizationAdapter(AssistantBusinessCallback listener, String msgId, List<CardClickTextBean> items){
        this.listener = listener;
        this.msgId = msgId;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int viewType) {
        bindItemViewHolder((OrganizationViewHolder) holder, viewType);
    }

    public OrganizationViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        return new OrganizationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assistant_organization_item, parent, false));
    }

    public void bindItemViewHolder(final OrganizationViewHolder holder, int position){
        final CardClickTextBean item = items.get(position);
        holder.contentText.setText(item.getText());
        // The last row hides its divider, e.g. position 4 of five items.
        holder.divider.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing without a callback or with an empty message id.
                if (listener != null && !TextUtils.isEmpty(msgId)) {
                    // When the bean asks to show its text, the text is passed to addText first and
                    // the click is sent from the runnable given with it; otherwise the click is
                    // sent at once.
                    if(item.isShowSelectText()) {
                        listener.addText(item.getText(), new Runnable() {
                            @Override public void run() {
                                sendClick(item);
                            }
                        });
                    }else{
                        sendClick(item);
                    }

                }
            }
        });
    }

    private void sendClick(CardClickTextBean item){
        ButtonClick buttonClick = new ButtonClick();
        buttonClick.setEventData(item.getEventData());
        buttonClick.setEventType(item.getEventType());
        // Scrolling is requested only when isShowSelectText is false, the case where addText was
        // skipped.
        buttonClick.setNeedScroll(!item.isShowSelectText());
        buttonClick.setShowLoading(item.isShowLoading());
        // The id is the message id handed to the constructor, not taken from a model.
        buttonClick.setId(msgId);
        listener.onClickItem(buttonClick);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class OrganizationViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        View divider;
        View contentLayout;


        OrganizationViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_content);
            divider = itemView.findViewById(R.id.divider);
            contentLayout = itemView.findViewById(R.id.ll_content);
        }
    }

}
