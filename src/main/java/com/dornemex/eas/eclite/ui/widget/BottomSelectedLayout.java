/*
 * A bottom bar that lists the chosen PersonDetail items in a horizontal RecyclerView beside a
 * confirm button labelled with the count. setSelectedList must come first: it builds the adapter
 * that refresh, toggleSelected and replaceSelectedList use. The layout edits the caller's list in
 * place, so the caller and the bar always see the same selection. Tapping an item removes it and
 * fires OnSelectedRemoveListener, and every change relabels the button through
 * updateConfirmButton.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * 底部选中布局
 *
 */
public class BottomSelectedLayout extends RelativeLayout {
    private RecyclerView recyclerView;
    private TextView confirmButton;
    private LinearLayoutManager layoutManager;

    private BottomSelectedAdapter adapter;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Held by reference: toggleSelected, replaceSelectedList and removeAt change the caller's list
     * directly.
     */
    private List<PersonDetail> selectedList;
    private OnSelectedRemoveListener removeListener;

    /**
     * The defaults take effect unless setConfirmText is called before the next button update.
     */
    private ConfirmTextStyle confirmText = new ConfirmTextStyle();

    public interface OnSelectedRemoveListener {
        void onRemoved(PersonDetail removedItem);
    }

    public BottomSelectedLayout(Context context) {
        super(context);
        init(context, null);
    }

    public BottomSelectedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BottomSelectedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Does not relabel the button; the new style shows at the next change, refresh or
     * setSelectedList.
     */
    public void setConfirmText(ConfirmTextStyle confirmText) {
        this.confirmText = confirmText;
    }

    private void init(Context context, AttributeSet attrs) {
        // Merges the layout into this view, so the finds below search this view's own children.
        View inflate = inflate(context, R.layout.ly_merge_bottom_selected, this);

        setBackgroundResource(R.drawable.toolbar_tab_bg);

        recyclerView = (RecyclerView) inflate.findViewById(R.id.ly_merge_bottom_selected_rv);
        confirmButton = (TextView) inflate.findViewById(R.id.ly_merge_bottom_selected_confirm);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setOnSelectedRemoveListener(OnSelectedRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Zero or a negative value means no limit; see the check in toggleSelected.
     */
    private int maxSelectedCount = 0;
    /**
     * 设置允许选择的最大数量
     */
    public void setMaxSelectedCount(int max) {
        this.maxSelectedCount = max;
    }

    /**
     * Builds a new adapter on every call, so call it again when the list object changes rather
     * than its contents.
     */
    public void setSelectedList(List<PersonDetail> currentSelectedList) {
        this.selectedList = currentSelectedList;
        setupAdapter();
        updateConfirmButton();
    }

    /**
     * 替换数据集
     */
    public boolean replaceSelectedList(List<PersonDetail> list){
        // Returns false, changing nothing, if setSelectedList has not been called yet; the list
        // keeps its identity and only its contents are swapped.
        if (list != null && this.selectedList != null){
            this.selectedList.clear();
            this.selectedList.addAll(list);
            adapter.notifyDataSetChanged();
            updateConfirmButton();
            return true;
        }
        return false;
    }

    /**
     * Needs setSelectedList to have run first, since the adapter is created there.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    /**
     * 选择/取消选择联系人
     */
    public boolean toggleSelected(PersonDetail personDetail) {
        if (selectedList == null) {
            return false;
        }
        // Membership goes by PersonDetail.equals, so an equal but separate object counts as
        // already selected.
        int index = selectedList.indexOf(personDetail);
        if (index < 0) { // 选中
            // With a limit of 3 and 3 already selected, a fourth add shows the max-count toast and
            // returns false, leaving the list unchanged.
            if (maxSelectedCount > 0 && selectedList.size() >= maxSelectedCount){
                SafeToast.showShortToast(getContext(), ResourceUtils.getStringFormatted(R.string.tip_select_format_max_count, maxSelectedCount));
                return false;
            }
            // New picks go to the front and the bar scrolls there so the latest choice is visible.
            selectedList.add(0, personDetail);
            adapter.notifyItemInserted(0);
            layoutManager.scrollToPosition(0);
        } else { // 取消选中
            selectedList.remove(index);
            // Removal through toggle does not call the remove listener; only a tap on an item
            // does.
            adapter.notifyItemRemoved(index);
        }
        updateConfirmButton();
        return true;
    }


    /**
     * Out-of-range positions are ignored, which covers stale positions from the adapter.
     */
    private void removeAt(int index) {
        if (index < 0 || index >= selectedList.size()) {
            return;
        }
        PersonDetail removeItem = selectedList.remove(index);
        if (removeItem != null) {
            adapter.notifyItemRemoved(index);
            updateConfirmButton();
            if (removeListener != null) {
                removeListener.onRemoved(removeItem);
            }
        }
    }

    private void updateConfirmButton() {
        // For example, 2 selected formats the selected-text resource with 2 and enables the
        // button; an empty list shows the empty text and disables it.
        if (selectedList.size() > 0) {
            confirmButton.setText(ResourceUtils.getStringFormatted(confirmText.selectedTextResId, selectedList.size()));
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setText(confirmText.emptyTextResId);
            confirmButton.setEnabled(false);
        }
    }

    private void setupAdapter() {
        adapter = new BottomSelectedAdapter(getContext(), selectedList);
        recyclerView.setAdapter(adapter);
        // A tap removes the tapped item; long taps are not consumed.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.MultiItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                removeAt(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Added only once, so repeated setSelectedList calls do not stack dividers; the divider is
        // a transparent gap of common_margin_dz1.
        if (itemDecoration == null) {
            itemDecoration = new VerticalDividerItemDecoration.Builder(getContext())
                    .sizeResId(R.dimen.common_margin_dz1)
                    .colorResId(android.R.color.transparent)
                    .build();
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public TextView getTvConfirm() {
        return confirmButton;
    }

    /**
     * Holds the two label resources; the selected one must take one integer format argument for
     * the count.
     */
    public static class ConfirmTextStyle {
        private int emptyTextResId;     // 无选中的时候的按钮文字
        private int selectedTextResId;  // 有选中的时候的按钮文字，需要是格式化替换的

        public ConfirmTextStyle(){
            this.emptyTextResId = R.string.ext_527;
            this.selectedTextResId = R.string.ext_528;
        }

        public ConfirmTextStyle(int emptyTextResId, int selectedTextResId){
            this.emptyTextResId = emptyTextResId;
            this.selectedTextResId = selectedTextResId;
        }
    }
}
