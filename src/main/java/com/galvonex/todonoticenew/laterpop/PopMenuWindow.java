/*
 * A drop-down popup that lists menu entries in a height-capped list and reports the entry the user
 * taps. The constructor copies the entries, inflates the layout and hands the same bean objects to
 * the adapter, so selection flags set here show up on the next refresh. A tap marks that entry
 * selected, notifies the listener, then dismisses the popup. Dismissal scrolls the list back to
 * the top.
 */
package com.galvonex.todonoticenew.laterpop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.DensityUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.oppobiz.data.PopMenuItemBean;
import com.galvonex.res.module.ResourceIds;
import com.galvonex.ui.popup.FilterDropDownPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * todo列表-稍后处理tab父级弹框视图
 */
public class PopMenuWindow extends FilterDropDownPopup {
    private List<PopMenuItemBean> menuItems = new ArrayList<>();
    private PopMenuItemAdapter popMenuItemAdapter;
    private OnSelectedListener listener;

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private View rootView;

    public PopMenuWindow(Activity activity, List<PopMenuItemBean> list, OnSelectedListener listener) {
        super(activity);
        this.listener = listener;
        menuItems.clear();
        // The entries go into a fresh list, so later changes to the caller's list do not reach the
        // popup, but the bean objects themselves are shared.
        menuItems.addAll(list);
        initViews(activity);
    }


    private void initViews(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(ResourceIds.LayoutRes.window_portal_later, null);
        setContentView(view);
        rootView = view.findViewById(ResourceIds.IdRes.window_portal_root);

        popMenuItemAdapter = new PopMenuItemAdapter(activity);
        recyclerView = view.findViewById(ResourceIds.IdRes.window_portal_rv);
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(activity)
                        .marginResId(ResourceIds.DimenRes.dp36, ResourceIds.DimenRes.dp36)
                        .colorResId(ResourceIds.ColorRes.dividing_line)
                        .sizeResId(ResourceIds.DimenRes.meeting_dp_divider)
                        .build());
        recyclerView.setAdapter(popMenuItemAdapter);
        popMenuItemAdapter.setOnItemClickListener(new MultiItemTypeAdapter.MultiItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes the adapter's data, which refreshMenuItems fills with the
                // same beans as menuItems.
                PopMenuItemBean bean = popMenuItemAdapter.getDatas().get(position);
                // Selection is updated before the callback, so the flags are already set when the
                // listener runs. The listener must be non-null here.
                selectByCallbackId(bean.getCallbackId());
                listener.onSelected(bean);
                dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        refreshMenuItems();


    }

    /**
     * 按callbackId标记选中的条目
     */
    public void selectByCallbackId(String callbackId) {
        // Every entry whose callbackId matches is selected and all others are cleared. callbackId
        // itself must be non-null because equals is called on it, and the adapter is notified even
        // when the list is empty.
        if (!CollectionUtils2.isEmpty(menuItems)) {
            for (PopMenuItemBean bean : menuItems) {
                if (callbackId.equals(bean.getCallbackId())) {
                    bean.setSelected(true);
                } else {
                    bean.setSelected(false);
                }
            }
        }
        popMenuItemAdapter.notifyDataSetChanged();
    }

    private void refreshMenuItems() {
        // The height comes from the item count alone, not from measured rows.
        adjustListHeight(menuItems.size());

        popMenuItemAdapter.getDatas().clear();
        popMenuItemAdapter.getDatas().addAll(menuItems);
        popMenuItemAdapter.notifyDataSetChanged();
    }

    private void adjustListHeight(int itemsNumber) {
        // Each row counts as 60dp, with a 0.5dp divider between rows. For 5 items that is 5 × 60 +
        // 4 × 0.5 = 302dp in pixels, compared against two-thirds of the screen height. Below the
        // cap the list wraps its content; above it the list is fixed at the cap and scrolls.
        int measuredHeight = DensityUtils.dip2px(activity, 60.0f) * itemsNumber + DensityUtils.dip2px(activity, 0.5f) * (itemsNumber - 1);
        int maxHeight = DensityUtils.getScreenHeight(activity) * 2 / 3;
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        if (measuredHeight <= maxHeight) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = maxHeight;
        }
        recyclerView.setLayoutParams(layoutParams);
    }

    @Override
    protected View getAnimatedView() {
        return rootView;
    }

    @Override
    protected void onDismissed() {
        // Resets scrolling so the next showing starts at the first entry.
        linearLayoutManager.scrollToPositionWithOffset(0, 0);
    }


    public interface OnSelectedListener {
        void onSelected(PopMenuItemBean item);
    }

}
