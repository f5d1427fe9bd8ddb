/*
 * Shows a list of FAQ suggestion rows, each bound to one CardClickTextBean whose text is shown and
 * which is stored as the tag of the clickable layout. A tap first tries the bean's URL, offering
 * it to the assistant activity and otherwise dispatching it as an app scheme under an
 * AutoJumpHandler. Only beans without a URL reach the business callback as a ButtonClick. The
 * message model given to the adapter is pushed into every holder on bind and supplies the
 * keep-alive flag and the click id.
 */
package com.galvonex.assistant.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.assistant.AutoJumpHandler;
import com.galvonex.assistant.business.AssistantBusinessCallback;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.CardClickTextBean;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.galvonex.assistant.ui.AssistantActivity;
import com.galvonex.assistant.util.AssistantLauncher;

import java.util.List;

public class FaqGuessAdapter  extends RecyclerView.Adapter{

    public List<CardClickTextBean> mDataList;

    private AssistantBusinessCallback listener;
    private SVoiceModel voiceModel;

    public FaqGuessAdapter(List<CardClickTextBean> dataList,SVoiceModel voiceModel,AssistantBusinessCallback listener) {
        mDataList = dataList;
        this.listener = listener;
        this.voiceModel=voiceModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int viewType) {
        bindItemViewHolder((FaqGuessViewHolder) holder, viewType);
    }

    public FaqGuessViewHolder createItemViewHolder (ViewGroup parent, int viewType){
        return new FaqGuessViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assistant_faq_item, parent, false),listener);
    }

    public void bindItemViewHolder(final FaqGuessViewHolder holder, int position){
        // getItem returns null for an empty list; the bean, even when null, is still set as the
        // tag that handleClick reads.
        CardClickTextBean textBean = getItem(position);
        if (textBean != null) {
            holder.contentText.setText(textBean.getText());
        }
        holder.contentLayout.setTag(textBean);
        // Holders are recycled across rows, so the model is reassigned on every bind.
        holder.setVoiceModel(voiceModel);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return ResourceUtils.isCollectionEmpty(mDataList) ? 0 : mDataList.size();
    }

    public CardClickTextBean getItem(int position) {
        return ResourceUtils.isCollectionEmpty(mDataList) ? null : mDataList.get(position);
    }

    final static class FaqGuessViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView contentText;
        View divider;
        View contentLayout;
        private AssistantBusinessCallback listener;
        private SVoiceModel voiceModel;

        FaqGuessViewHolder(View itemView,AssistantBusinessCallback listener) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_content);
            divider = itemView.findViewById(R.id.divider);
            contentLayout = itemView.findViewById(R.id.ll_content);
            this.listener = listener;
            contentLayout.setOnClickListener(this);
        }

        void setVoiceModel(SVoiceModel model){
            this.voiceModel=model;
        }

        @Override
        public void onClick(View v) {
            if (v == contentLayout) {
                handleClick(v);
            }
        }

        private void handleClick(View v) {
            final CardClickTextBean item = (CardClickTextBean) v.getTag();
            String scheme = item.getUrl();
            // 优先跳转
            if (!TextUtils.isEmpty(scheme)) {
                // Inside the assistant activity the URL is first offered to AssistantLauncher; a
                // true result means it was consumed and nothing else happens.
                if (v.getContext() instanceof AssistantActivity) {
                    boolean handle = AssistantLauncher.handleActionUrl((AssistantActivity) v.getContext(), scheme);
                    if (handle) {
                        return;
                    }
                }
                // Otherwise the scheme is dispatched generically, wrapped by an AutoJumpHandler
                // whose keep-alive comes from the model and is false when no model was bound;
                // onResult(true) is reported right after the dispatch.
                AutoJumpHandler autoJumpHandler = new AutoJumpHandler((Activity) itemView.getContext());
                autoJumpHandler.setKeepAlive(voiceModel!= null && voiceModel.isKeepAlive());
                AppSchemeHandler.dispatchScheme(v.getContext(), scheme, null, null);
                autoJumpHandler.onResult(true);
                return;
            }
            if (listener != null) {
                // When the bean asks to show its text, the text is first passed to the callback's
                // addText and the click is sent from the runnable handed over with it; otherwise
                // the click is sent at once.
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

        private void sendClick(CardClickTextBean item){
            ButtonClick buttonClick = new ButtonClick();
            // The click id is the bound model's id, or null when no model was bound.
            buttonClick.setId(voiceModel ==null ? null : voiceModel.getId());
            buttonClick.setEventType(item.getEventType());
            buttonClick.setEventData(item.getEventData());
            buttonClick.setShowLoading(item.isShowLoading());
            // Scrolling is requested only when the selected text is not shown, the inverse of
            // isShowSelectText.
            buttonClick.setNeedScroll(!item.isShowSelectText());
            listener.onClickItem(buttonClick);
        }
    }
}
