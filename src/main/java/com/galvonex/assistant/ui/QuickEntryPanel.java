/*
 * Shows a horizontal strip of quick-entry cards, backed by a QuickEntryAdapter that is given the
 * business callback. The container and list are looked up when the panel is built, so the
 * activity's layout must already be set. addQuickEntry builds a header card with fallback text and
 * logo. updateQuickEntries hands the list and voice model to the adapter and then shows or hides
 * the container by item count. setAboveBottomBar switches the view the container is anchored to.
 */
package com.galvonex.assistant.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.assistant.adapter.QuickEntryAdapter;
import com.galvonex.assistant.business.AssistantBusinessCallback;
import com.galvonex.assistant.net.model.CardClickTextBean;
import com.galvonex.assistant.net.model.SVoiceModel;

import java.util.List;

/**
 * 快捷入口面板列表
 */
class QuickEntryPanel {
    private AssistantActivity activity;
    private QuickEntryAdapter quickEntryAdapter;
    private AssistantBusinessCallback listener;
    private View quickEntryView;

    QuickEntryPanel(AssistantActivity activity, AssistantBusinessCallback listener) {
        this.activity = activity;
        this.listener = listener;
        initView();
    }

    private void initView() {
        quickEntryView = activity.findViewById(R.id.rl_quick_entry);
        RecyclerView quickEntryRV = activity.findViewById(R.id.quickEntryRV);
        LinearLayoutManager quickEntryLayoutManager = new LinearLayoutManager(activity);
        quickEntryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        quickEntryRV.setLayoutManager(quickEntryLayoutManager);
        quickEntryAdapter = new QuickEntryAdapter(listener);
        quickEntryRV.setAdapter(quickEntryAdapter);
    }

    /**
     * 加入快捷入口
     */
    void addQuickEntry(String image, String title, String url) {
        CardClickTextBean quickEntryItem = new CardClickTextBean();
        // A null or empty title falls back to the customer-service string, and a null or empty
        // image falls back to the literal default logo key. The url is stored as given, even if it
        // is null.
        quickEntryItem.setText(TextUtils.isEmpty(title) ? ResourceUtils.getStringById(R.string.tip_call_customer_service) : title);
        quickEntryItem.setLogo(TextUtils.isEmpty(image) ? "defaultKeFuIconCode" : image);
        quickEntryItem.setUrl(url);
        quickEntryAdapter.setHeaderCard(quickEntryItem);
    }


    /**
     * 更新扩展区
     */
    void updateQuickEntries(List<CardClickTextBean> quickEntries, SVoiceModel voiceModel) {
        // 更新快捷输入框内容
        quickEntryAdapter.setData(quickEntries, voiceModel);
        // Visible only when the adapter reports at least one item. Otherwise INVISIBLE, which,
        // unlike GONE, still keeps the container's space in the layout.
        if (quickEntryAdapter.getItemCount() > 0) {
            quickEntryView.setVisibility(View.VISIBLE);
        } else {
            quickEntryView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置是否在bottom bar 的上方
     *
     * @param above true 在 bottom bar 上方 false 与底部语音区顶部对齐
     */
    void setAboveBottomBar(boolean above) {
        // The cast requires the container's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) quickEntryView.getLayoutParams();
        if (above) {
            // Passing 0 removes the other anchor, so only one rule is in force. With true, the
            // panel sits above rl_bottom_bar; with false, its top lines up with the top of
            // act_assistant_rl_bottom.
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.rl_bottom_bar);
        } else {
            layoutParams.addRule(RelativeLayout.ABOVE, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.act_assistant_rl_bottom);
        }
        // Setting the params again makes the changed rules take effect on the next layout pass.
        quickEntryView.setLayoutParams(layoutParams);
    }
}
