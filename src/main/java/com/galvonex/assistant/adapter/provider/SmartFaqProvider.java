/*
 * Shows a smart FAQ answer: when the content is an SCardTypeSmartFaqBean, binding sets the answer
 * text, shows or hides the guess section from its recommend data, and then lets
 * AssistantCardHelper.updateFaqFooter work on the holder. The feedback bar and title are bound for
 * any model. The holder exposes its content, footer and expand views as public fields for that
 * helper, and acts as its own click listener, passing expandLayout clicks to
 * AssistantCardHelper.toggleFaqExpanded.
 */
package com.galvonex.assistant.adapter.provider;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.assistant.adapter.FaqGuessAdapter;
import com.galvonex.assistant.business.AssistantBusinessCallback;
import com.galvonex.assistant.net.item.VoiceResultItem;
import com.galvonex.assistant.net.model.CardClickTextBean;
import com.galvonex.assistant.net.model.CardRecommend;
import com.galvonex.assistant.net.model.SCardTypeDataBase;
import com.galvonex.assistant.net.model.SCardTypeSmartFaqBean;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.galvonex.assistant.ui.BottomFavorBar;
import com.galvonex.assistant.util.AssistantCardHelper;

import java.util.List;

import yzj.multitype.ItemViewProvider;

public class SmartFaqProvider extends ItemViewProvider<VoiceResultItem, SmartFaqProvider.ViewHolder> {

    /**
     * Passed to the guess list adapter and to the feedback bar.
     */
    private AssistantBusinessCallback businessHandler;

    public SmartFaqProvider(AssistantBusinessCallback businessHandler) {
        this.businessHandler = businessHandler;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_assistant_smart_faq, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull VoiceResultItem item) {
        if (item.model != null) {
            final SCardTypeDataBase cardTypeTemplate = item.model.getCard().getContent();
            if (cardTypeTemplate instanceof SCardTypeSmartFaqBean) {
                SCardTypeSmartFaqBean smartFaqBean = (SCardTypeSmartFaqBean) cardTypeTemplate;
                String content = smartFaqBean.getContent();

                viewHolder.contentText.setText(content); //设置回答文案

                CardRecommend recommend = smartFaqBean.getRecommend();
                // A missing recommend hides the guess section entirely; otherwise the section is
                // shown and filled.
                if (recommend != null) {   //设置猜你想问
                    viewHolder.guessLayout.setVisibility(View.VISIBLE);
                    bindRecommend(item.model, viewHolder, recommend);
                } else {
                    viewHolder.guessLayout.setVisibility(View.GONE);
                }

                // Runs after the answer text is set, so the helper works on this card's text
                // rather than the recycled one.
                AssistantCardHelper.updateFaqFooter(viewHolder);
            }

            bindFavorBar(viewHolder, item);

            viewHolder.titleText.setText(item.model.getTitle()); //设置标题

        }
    }

    /**
     * A new FaqGuessAdapter per bind gets the list, the model and the callback, replacing any
     * adapter from an earlier card; the section heading comes from the recommend title.
     */
    private void bindRecommend(SVoiceModel model, ViewHolder viewHolder, CardRecommend recommend) {
        List<CardClickTextBean> list = recommend.getList();
        FaqGuessAdapter adapter = new FaqGuessAdapter(list, model, businessHandler);
        viewHolder.guessRecycler.setAdapter(adapter);

        viewHolder.guessText.setText(recommend.getTitle());
    }

    private void bindFavorBar(@NonNull ViewHolder viewHolder, VoiceResultItem item) {
        viewHolder.favorBar.bindFeedbackButtons(item, businessHandler);
    }


    /**
     * onClick ignores every view except expandLayout.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView contentText;
        private TextView guessText;
        private TextView titleText;
        private View guessLayout;

        public View moreLayout; //展开按钮底部容器
        public TextView expandText; //展开按钮字

        RecyclerView guessRecycler;

        private BottomFavorBar favorBar;
        /**
         * Public so AssistantCardHelper can change these views from another package.
         */
        public View guessGap;
        public View cardContainer;
        public View expandLayout;
        public ImageView expandIcon;


        public ViewHolder(View view) {
            super(view);
            contentText = (TextView) view.findViewById(R.id.tv_content);
            guessText = (TextView) view.findViewById(R.id.tv_guess);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            guessLayout = view.findViewById(R.id.ll_guess);

            moreLayout = view.findViewById(R.id.ll_more);
            expandText = (TextView) view.findViewById(R.id.tv_expand);

            guessRecycler = (RecyclerView) view.findViewById(R.id.guessRV);
            favorBar = (BottomFavorBar) view.findViewById(R.id.bottomFavorBar);
            guessGap = view.findViewById(R.id.guessGap);

            cardContainer = view.findViewById(R.id.rl_card_container);
            expandLayout = view.findViewById(R.id.ll_expand);
            expandIcon = (ImageView) view.findViewById(R.id.iv_expand);


            // Vertical layout manager set once per holder; binds only swap the adapter.
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
            guessRecycler.setLayoutManager(layoutManager);
        }

        @Override
        public void onClick(View v) {
            if (v == expandLayout) {
                // The first argument is true only when the label currently reads the
                // R.string.xlistview_footer_hint_normal text, so the label's wording is what tells
                // the helper which state the card is in.
                AssistantCardHelper.toggleFaqExpanded(TextUtils.equals(expandText.getText().toString(), ResourceUtils.getStringById(R.string.xlistview_footer_hint_normal)), this);
            }
        }
    }
}
