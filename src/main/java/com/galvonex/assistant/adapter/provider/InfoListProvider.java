/*
 * Shows an info list card: binding sets the title from the model and, when the content is an
 * SCardTypeInfoListBean, puts a new FindFeatureInfoAdapter over its entries and the model on the
 * nested RecyclerView, then binds the feedback bar with the business callback. The holder gives
 * the nested list its layout manager once at creation, so each bind only swaps the adapter.
 */
package com.galvonex.assistant.adapter.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.assistant.adapter.FindFeatureInfoAdapter;
import com.galvonex.assistant.business.AssistantBusinessCallback;
import com.galvonex.assistant.net.item.VoiceCardItem;
import com.galvonex.assistant.net.model.SCardTypeDataBase;
import com.galvonex.assistant.net.model.SCardTypeInfoListBean;
import com.galvonex.assistant.ui.BottomFavorBar;

import java.util.List;

import yzj.multitype.ItemViewProvider;

public class InfoListProvider extends ItemViewProvider<VoiceCardItem, InfoListProvider.InfoListHolder> {

    /**
     * Used only for the feedback bar.
     */
    private AssistantBusinessCallback businessHandler;

    public InfoListProvider(AssistantBusinessCallback businessHandler) {
        this.businessHandler = businessHandler;
    }

    @Override
    protected InfoListHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new InfoListHolder(layoutInflater.inflate(R.layout.item_assistant_info_list, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull InfoListHolder holder, @NonNull VoiceCardItem item) {
        if (item.model != null) {
            holder.titleText.setText(item.model.getTitle());

            final SCardTypeDataBase cardTypeTemplate = item.model.getCard().getContent();
            if (cardTypeTemplate instanceof SCardTypeInfoListBean) {

                SCardTypeInfoListBean infoListBean = (SCardTypeInfoListBean) cardTypeTemplate;
                List<SCardTypeInfoListBean.SFeatureInfo> data = infoListBean.getData();
                // A fresh adapter on each bind replaces the old one, so a recycled holder does not
                // show the previous card's entries; for other content types the adapter is left as
                // it was.
                FindFeatureInfoAdapter adapter = new FindFeatureInfoAdapter(data, item.model);
                holder.infoListRecycler.setAdapter(adapter);
            }
            // The feedback bar is bound for any model, whatever its content type.
            bindFavorBar(holder, item);
        }
    }

    private void bindFavorBar(@NonNull InfoListHolder holder, VoiceCardItem item) {
        holder.favorBar.bindFeedbackButtons(item, businessHandler);
    }


    static final class InfoListHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private RecyclerView infoListRecycler;

        private BottomFavorBar favorBar;

        public InfoListHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_title);

            infoListRecycler = (RecyclerView) view.findViewById(R.id.infoListRV);
            // Vertical list by default; set here once per holder rather than on every bind.
            infoListRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));

            favorBar = (BottomFavorBar) view.findViewById(R.id.bottomFavorBar);
        }
    }
}
