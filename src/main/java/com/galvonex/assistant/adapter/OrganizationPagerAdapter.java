/*
 * Splits a list of beans into pages of five and shows each page as its own RecyclerView driven by
 * an OrganizationAdapter. The object returned for a page is the holder, not the view, so
 * isViewFromObject and destroyItem reach the view through the holder's recyclerView field. The
 * message id is read when a page is created, so setMsgId must come before the pages it should
 * apply to.
 */
package com.galvonex.assistant.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvonex.assistant.business.AssistantBusinessCallback;
import com.galvonex.assistant.net.model.CardClickTextBean;

import java.util.ArrayList;
import java.util.List;

public class OrganizationPagerAdapter extends PagerAdapter {

    private List<CardClickTextBean> mData = new ArrayList<>();
    private AssistantBusinessCallback listener;
    private String msgId;

    public OrganizationPagerAdapter(AssistantBusinessCallback listener) {
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int pos) {
        int count = 5;
        // Page pos covers indices from pos*5 up to the smaller of (pos+1)*5 and the size, e.g.
        // with 12 items page 2 gets the slice 10 to 12.
        List<CardClickTextBean> items = mData.subList(pos * count, (pos + 1) * count> mData.size() ? mData.size() : (pos + 1) * count);
        return new OrganizationPageHolder(parent, listener, msgId, items);
    }

    @Override
    public void destroyItem(ViewGroup parent, int pos, Object holder) {
        if (holder instanceof OrganizationPageHolder) {
            parent.removeView(((OrganizationPageHolder) holder).recyclerView);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object holder) {
        return holder instanceof OrganizationPageHolder && view == ((OrganizationPageHolder) holder).recyclerView;
    }

    @Override
    public int getCount() {
        // Pages round up, so 12 items give 3 pages and an empty list gives none.
        return (int) Math.ceil(mData.size() / 5D);
    }

    public void setData(List<CardClickTextBean> data) {
        // A non-null list is kept as given, without copying; null empties the list currently held.
        if (data != null) {
            mData = data;
        } else {
            mData.clear();
        }
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    final static class OrganizationPageHolder {

        RecyclerView recyclerView;
        OrganizationAdapter adapter;

        public OrganizationPageHolder(ViewGroup parent, AssistantBusinessCallback listener, String msgId, List<CardClickTextBean> items) {

            recyclerView = new RecyclerView(parent.getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewPager.LayoutParams.MATCH_PARENT;
            params.height = ViewPager.LayoutParams.MATCH_PARENT;
            recyclerView.setLayoutParams(params);
            adapter = new OrganizationAdapter(listener, msgId, items);
            recyclerView.setAdapter(adapter);

            // addView fails for a view that already has a parent, so any parent is detached first.
            ViewGroup viewGroup = (ViewGroup) recyclerView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(recyclerView);
            }
            parent.addView(recyclerView, params);

        }

    }
}
