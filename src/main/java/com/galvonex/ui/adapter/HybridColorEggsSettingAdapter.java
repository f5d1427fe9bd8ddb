/*
 * Shows an editable list of SettingEntity rows, each with an app id field, a load path field, an
 * enable checkbox and a delete icon, and writes every edit straight back into the bound entity.
 * The list and the delete listener are set through the setters that Lombok's @Data generates. The
 * adapter never adds or removes entries itself, so a delete click only reports the position and
 * entity to the listener. Each input keeps its current text watcher in its view tag, so a rebind
 * can detach the previous row's watcher before attaching new ones.
 */
package com.galvonex.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.SettingEntity;
import com.alnedex.im.R;
import com.galvonex.ui.adapter.viewholder.HybridSettingViewHolder;

import java.util.List;

import lombok.Data;

@Data
public class HybridColorEggsSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Entries are changed in place by the row listeners; a null list counts as empty in
     * getItemCount.
     */
    private List<SettingEntity> mData;
    /**
     * Only the delete icon calls this; while it is null, delete clicks do nothing.
     */
    private OnSettingItemListener mOnItemDeleteClick;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.viewholder_hybrid_setting, parent, false);
        return new HybridSettingViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingEntity data = mData.get(position);
        if (holder instanceof com.galvonex.ui.adapter.viewholder.HybridSettingViewHolder) {
            HybridSettingViewHolder itemHolder = (HybridSettingViewHolder) holder;
            // Watchers must be removed before the setText calls below, or setting this entity's
            // text would fire the watcher of the entity previously bound to this recycled holder
            // and overwrite that entity's fields.
            Object oldIdWatcher = itemHolder.appIdInput.getTag();
            if (oldIdWatcher instanceof TextWatcher) {
                itemHolder.appIdInput.removeTextChangedListener((TextWatcher) oldIdWatcher);
            }
            Object oldPathWatcher = itemHolder.appPathInput.getTag();
            if (oldPathWatcher instanceof TextWatcher) {
                itemHolder.appPathInput.removeTextChangedListener((TextWatcher) oldPathWatcher);
            }
            itemHolder.appIdInput.setText(data.getAppId());
            itemHolder.appPathInput.setText(data.getLoadPath());
            // Cleared before setChecked for the same reason, so restoring the checked state does
            // not write into the previously bound entity.
            itemHolder.selectBox.setOnCheckedChangeListener(null);
            itemHolder.selectBox.setChecked(data.isEnable());
            itemHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemDeleteClick != null) {
                        // This is the position captured at bind time, so it can differ from the
                        // current adapter position if the list changed without a rebind.
                        mOnItemDeleteClick.onItemClick(position, data);
                    }
                }
            });

            itemHolder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    data.setEnable(isChecked);
                }
            });
            TextWatcher pathWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The path is stored untrimmed, unlike the app id; a null Editable stores an
                    // empty string.
                    data.setLoadPath(s == null ? "" : s.toString());
                }
            };
            itemHolder.appPathInput.addTextChangedListener(pathWatcher);
            // The next bind reads this tag to detach the watcher.
            itemHolder.appPathInput.setTag(pathWatcher);
            TextWatcher idWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Surrounding spaces are trimmed, so typing " abc " stores "abc" while the
                    // field still shows the spaces.
                    data.setAppId(s == null ? "" : s.toString().trim());
                }
            };
            itemHolder.appIdInput.addTextChangedListener(idWatcher);
            itemHolder.appIdInput.setTag(idWatcher);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public interface OnSettingItemListener {
        /**
         * 删除的事件。
         */
        void onItemClick(int pos, SettingEntity entity);
    }
}
