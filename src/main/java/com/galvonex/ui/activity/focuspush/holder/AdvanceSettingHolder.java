/*
 * Binds one option row of a settings list and handles taps on it. bind keeps the item on the row
 * tag, along with the shared item list and the listener. A tap updates the selection flags in that
 * list according to selectMode and then reports the item. The check icon is only shown or hidden
 * in bind, so it changes on screen only when the row is bound again.
 */
package com.galvonex.ui.activity.focuspush.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.ui.activity.focuspush.adapter.AdvancedSettingAdapter;
import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;

import java.util.List;

/**
 * 高级设置配置项holder
 */
public class AdvanceSettingHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * A value of 2 means single choice and 1 means multiple choice; any other value leaves the
     * selection flags unchanged on tap.
     */
    private int selectMode;
    private TextView titleText;
    private ImageView selectedIcon;
    private View rowView;

    private AdvancedSettingAdapter.OnItemSelectListener listener;
    private List<BaseConfigInfo> mList;

    public AdvanceSettingHolder(View itemView, int selectMode) {
        super(itemView);
        this.selectMode = selectMode;

        titleText = itemView.findViewById(R.id.tv_cfg_opt);
        rowView = itemView.findViewById(R.id.rl_cfg_opt);
        selectedIcon = itemView.findViewById(R.id.iv_cfg_sel);
        rowView.setOnClickListener(this);
    }

    public void bind(BaseConfigInfo info, AdvancedSettingAdapter.OnItemSelectListener listener, List<BaseConfigInfo> items) {
        this.listener = listener;
        this.mList = items;
        titleText.setText(info.getTitle());
        selectedIcon.setVisibility(info.isSelected() ? View.VISIBLE : View.INVISIBLE);
        rowView.setTag(info);
    }

    @Override
    public void onClick(View v) {
        // Taps that come before bind, with no listener, or with no tag on the row are ignored.
        if (v == rowView && listener != null) {
            if (v.getTag() != null) {
                BaseConfigInfo t = (BaseConfigInfo) v.getTag();
                updateSelectStatus(t);
                rowView.setTag(t);
                listener.onItemSelected(t);
            }
        }
    }

    /**
     * 更新选中状态
     */
    private void updateSelectStatus(BaseConfigInfo t) {
        // With an empty or missing list the flags are not updated, yet the listener is still
        // called.
        if (mList != null && mList.size() > 0) {
            if (2 == selectMode) { // 单选
                t.setSelected(true);
                // Items are compared by getIndex, so every item that shares the tapped index ends
                // up selected and all the others are cleared.
                for (BaseConfigInfo tn : mList) {
                    if (t.getIndex() == tn.getIndex()) { // 选中状态
                        tn.setSelected(true);
                    } else { // 未选中状态
                        tn.setSelected(false);
                    }
                }
            } else if (1 == selectMode) { // 多选
                t.setSelected(!(t.isSelected()));
            }
        }
    }
}
