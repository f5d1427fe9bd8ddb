/*
 * Shows a list of text entries split into pages: the holder builds a ViewPager with an
 * OrganizationPagerAdapter and a horizontal indicator list once, and links them with a page change
 * listener. Each bind shows or hides the title, gives the pager adapter the SCardTypeTextListBean
 * entries and the message id, attaches it again, and works out the page count at five entries per
 * page to decide whether the indicator is shown. The constructor's callback reaches both the pager
 * adapter and the feedback bar.
 */
package com.galvonex.assistant.adapter.provider;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnedex.im.R;
import com.galvonex.assistant.adapter.IndicatorAdapter;
import com.galvonex.assistant.adapter.OrganizationPagerAdapter;
import com.galvonex.assistant.business.AssistantBusinessCallback;
import com.galvonex.assistant.net.item.VoiceAnswerItem;
import com.galvonex.assistant.net.model.CardClickTextBean;
import com.galvonex.assistant.net.model.SCardTypeDataBase;
import com.galvonex.assistant.net.model.SCardTypeTextListBean;
import com.galvonex.assistant.ui.BottomFavorBar;

import java.util.List;

import yzj.multitype.ItemViewProvider;

public class OrganizationListProvider extends ItemViewProvider<VoiceAnswerItem, OrganizationListProvider.OrganizationListHolder> {

    private AssistantBusinessCallback businessHandler;

    public OrganizationListProvider(AssistantBusinessCallback businessHandler) {
        this.businessHandler = businessHandler;
    }

    @Override
    protected OrganizationListHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // The callback is handed to the holder because its pager adapter is built in the holder's
        // constructor.
        return new OrganizationListHolder(layoutInflater.inflate(R.layout.item_assistant_organization_list, viewGroup, false), businessHandler);
    }

    @Override
    protected void onBindViewHolder(@NonNull OrganizationListHolder holder, @NonNull VoiceAnswerItem item) {
        if (item.model != null) {
            // Null or empty titles hide the title view instead of leaving a blank line.
            if (!TextUtils.isEmpty(item.model.getTitle())) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(item.model.getTitle());
            } else {
                holder.titleText.setVisibility(View.GONE);
            }

            final SCardTypeDataBase cardTypeTemplate = item.model.getCard().getContent();
            if (cardTypeTemplate instanceof SCardTypeTextListBean) {
                SCardTypeTextListBean textListBean = (SCardTypeTextListBean) cardTypeTemplate;
                List<CardClickTextBean> data = textListBean.getData();
                holder.pagerAdapter.setData(data);
                holder.pagerAdapter.setMsgId(item.model.getId());
                // Setting the same adapter again makes the pager drop the previous card's pages
                // and build them from the new data.
                holder.viewPager.setAdapter(holder.pagerAdapter);
                // Pages are ceil(size / 5.0): 5 entries give 1 page and hide the indicator, 6 give
                // 2 and 12 give 3, shown with that many dots; 0 entries give 0 and also hide it.
                if ((int) Math.ceil(data.size() / 5.0) <= 1) {
                    holder.indicatorRecycler.setVisibility(View.GONE);
                } else {
                    holder.indicatorRecycler.setVisibility(View.VISIBLE);
                    holder.indicatorAdapter.setSize((int) Math.ceil(data.size() / 5.0));
                }
            }

            // Bound for any model, whatever the content type.
            bindFavorBar(holder, item);
        }
    }


    private void bindFavorBar(@NonNull OrganizationListHolder holder, VoiceAnswerItem item) {
        holder.favorBar.bindFeedbackButtons(item, businessHandler);
    }



    static final class OrganizationListHolder extends RecyclerView.ViewHolder {
        ViewPager viewPager;
        RecyclerView indicatorRecycler;
        TextView titleText;
        IndicatorAdapter indicatorAdapter;

        private BottomFavorBar favorBar;

        OrganizationPagerAdapter pagerAdapter;

        public OrganizationListHolder(View view, AssistantBusinessCallback businessHandler) {
            super(view);
            // Created before the listener below, which refers to it on every page change.
            indicatorAdapter = new IndicatorAdapter();
            this.viewPager = (ViewPager) view.findViewById(R.id.vp_organization_list);
            this.titleText = (TextView) view.findViewById(R.id.tv_title);
            this.favorBar = (BottomFavorBar) view.findViewById(R.id.bottomFavorBar);

            pagerAdapter = new OrganizationPagerAdapter(businessHandler);
            this.viewPager.setAdapter(pagerAdapter);
            // Up to three pages on each side of the current one stay built while swiping.
            this.viewPager.setOffscreenPageLimit(3);

            indicatorRecycler = (RecyclerView) view.findViewById(R.id.rv_indicator);
            indicatorRecycler.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            indicatorRecycler.setAdapter(indicatorAdapter);
            // Only page selection matters: it moves the highlighted indicator to the new page
            // index and redraws the whole indicator list.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int pos) {
                    indicatorAdapter.setSelectedIndex(pos);
                    indicatorAdapter.notifyDataSetChanged();
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }
}
