/*
 * Shows a list of BaseConfigInfo entries in a RecyclerView, with one item_advanced_setting row per
 * entry. createHolder gives every holder the adapter's single type, and bindHolder hands each
 * holder its item, the selection listener and the whole list. The caller shares the list by
 * reference, and getSelectedIndexes later reads the selected flags back from it.
 */
package com.galvonex.ui.activity.focuspush.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;
import com.galvonex.ui.activity.focuspush.holder.AdvanceSettingHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdvancedSettingAdapter extends RecyclerView.Adapter<AdvanceSettingHolder> {


    public interface OnItemSelectListener{
         void onItemSelected(BaseConfigInfo configInfo);
    }

    public List<BaseConfigInfo> mDataList;
    public int mType;
    public OnItemSelectListener listener;

    /**
     * The list is stored as given, not copied, so the caller's later changes to it show up in this
     * adapter.
     */
    public AdvancedSettingAdapter(List<BaseConfigInfo> mDataList, OnItemSelectListener listener,int type) {
        this.mDataList = mDataList;
        this.mType = type;
        this.listener = listener;
    }

    @Override
    public AdvanceSettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AdvanceSettingHolder holder, int position) {
        bindHolder(holder, position);
    }

    public AdvanceSettingHolder createHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advanced_setting, parent, false);
        return new AdvanceSettingHolder(rowView,mType);
    }

    public void bindHolder(AdvanceSettingHolder holder, int position) {
        holder.bind(getItem(position),listener,mDataList);
    }

    public BaseConfigInfo getItem(int position) {
        // Returns null for a null or empty list; otherwise get throws for a position outside the
        // list.
        return  mDataList != null && mDataList.size() > 0 ? mDataList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDataList != null && mDataList.size() > 0 ? mDataList.size() : 0;
    }

    /**
     * 获取选中的条目索引
     * @return 按从小到大排序后拼接成的索引字符串
     */
    public String getSelectedIndexes() {
        List<String> selectedIndexes = new ArrayList();
        StringBuilder selectStr = new StringBuilder();
        if (mDataList != null && mDataList.size() > 0) {
            for (BaseConfigInfo infoConfig : mDataList) {
                if(infoConfig.isSelected()) {
                    selectedIndexes.add(String.valueOf(infoConfig.getIndex()));
                }
            }
        }
        if (selectedIndexes.size() > 0) {
            // Sorts in string order, then joins with no separator, so selected indexes 3 and 1
            // give "13". With nothing selected, the result is empty.
            Collections.sort(selectedIndexes);
            for (String str : selectedIndexes) {
                selectStr.append(str);
            }
        }
        return selectStr.toString();
    }
}
