/*
 * Binds one assistant message to a list row that shows a title, a swipeable pager of Adaptive
 * Cards, a feedback bar and a row of page indicators. The ViewHolder wires the pager, its
 * AdaptiveCardPagerAdapter and the indicator list once. bindCard then fills them from the
 * message's model each time the row is bound, and page changes move the indicator's selected
 * index.
 */
package com.galvonex.assistant.adapter.adaptive;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.assistant.adapter.IndicatorAdapter;
import com.galvonex.assistant.business.AssistantBusinessCallback;
import com.galvonex.assistant.net.item.VoiceMessageItem;
import com.galvonex.assistant.ui.BottomFavorBar;
import com.galvonex.assistant.ui.WrapViewPager;

import java.util.List;

import yzj.multitype.BaseItemProvider;

/**
 * 超级卡片的Provider
 */
public class SuperCardProvider extends BaseItemProvider<VoiceMessageItem, SuperCardProvider.ViewHolder> {

    private AssistantBusinessCallback host;

    public SuperCardProvider(AssistantBusinessCallback host) {
        this.host = host;
    }


    @NonNull
    @Override
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        // The host is handed to each holder so its pager adapter can route card actions back to
        // it.
        return new ViewHolder(inflater.inflate(R.layout.item_assistant_adaptive_cards, viewGroup, false), host);
    }

    @Override
    protected void bindCard(@NonNull ViewHolder adaptiveCardsViewHolder, @NonNull VoiceMessageItem adaptiveCardsItem) {
        if (adaptiveCardsItem.model != null) {
            String title = adaptiveCardsItem.model.getTitle();
            adaptiveCardsViewHolder.statusText.setText(title);
            // An empty or null title hides the header view entirely instead of leaving a blank
            // line.
            boolean isVisible = !TextUtils.isEmpty(title);
            adaptiveCardsViewHolder.statusText.setVisibility(isVisible ? View.VISIBLE : View.GONE);

            List<String> cardList = adaptiveCardsItem.model.getCardList();
            //bind Data
            if (null != host) {
                adaptiveCardsViewHolder.pagerAdapter.setData(cardList);
                adaptiveCardsViewHolder.pagerAdapter.setModel(adaptiveCardsItem.model);
                adaptiveCardsViewHolder.cardViewPager.setAdapter(adaptiveCardsViewHolder.pagerAdapter);
                adaptiveCardsViewHolder.favorBar.bindFeedbackButtons(adaptiveCardsItem, host);
            }

            int size = ResourceUtils.isCollectionEmpty(cardList) ? 0 : cardList.size();
            // Indicators appear only for two or more cards; for zero or one they are hidden and
            // the indicator size is left unchanged.
            if (size <= 1) {
                adaptiveCardsViewHolder.indicatorList.setVisibility(View.GONE);
            } else {
                adaptiveCardsViewHolder.indicatorList.setVisibility(View.VISIBLE);
                adaptiveCardsViewHolder.indicatorAdapter.setSize(size);
            }
        }
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        //header
        private TextView statusText;

        //center
        private AdaptiveCardPagerAdapter pagerAdapter;
        private WrapViewPager cardViewPager;

        //bottom
        private BottomFavorBar favorBar;

        //indicatorList
        private RecyclerView indicatorList;

        private IndicatorAdapter indicatorAdapter = new IndicatorAdapter();

        public ViewHolder(@NonNull View itemView, AssistantBusinessCallback host) {
            super(itemView);
            statusText = itemView.findViewById(R.id.tv_status);
            cardViewPager = itemView.findViewById(R.id.cardViewPager);
            favorBar = itemView.findViewById(R.id.bottomFavorBar);
            // Each holder owns its own pager adapter, so rebinding the row only swaps that
            // adapter's list and model.
            pagerAdapter = new AdaptiveCardPagerAdapter(host);

            indicatorList = itemView.findViewById(R.id.rv_indicator);

            cardViewPager.setAdapter(pagerAdapter);
            // Keeps up to three pages on each side of the current one alive, so swiping among a
            // few cards does not destroy and recreate them.
            cardViewPager.setOffscreenPageLimit(3);

            indicatorList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            indicatorList.setAdapter(indicatorAdapter);

            cardViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The indicator adapter is told which dot to highlight and then redrawn in
                    // full.
                    indicatorAdapter.setSelectedIndex(position);
                    indicatorAdapter.notifyDataSetChanged();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

    }
}
