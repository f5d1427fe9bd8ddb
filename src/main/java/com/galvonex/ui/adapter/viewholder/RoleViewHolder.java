/*
 * Row holder for a radio-style item bound from a CheckableItem: it shows title and subtitle and
 * mirrors bChecked onto the radio button. The button itself is not clickable, so the whole row is
 * the touch target. Its change listener writes the new state back into the bound item.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.ui.adapter.model.CheckableItem;

public class RoleViewHolder extends BaseCommonViewHolder<CheckableItem> {

    public RadioButton radioButton;
    public TextView nameText;
    public TextView countText;
    public View divider;
    public View rightIcon;

    @Override
    public void bindItem(CheckableItem item, int position) {
        setItem(item, position);
    }

    /**
     * Last bound item; both listeners read it and do nothing before the first setItem.
     */
    private CheckableItem<CheckableItem> item;

    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (null != item) {
                if (buttonView == radioButton) {
                    item.bChecked = isChecked;
                }
            }
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the holder's current adapter position, not the bind-time one passed to setItem.
            int position = getAdapterPosition();
            if (null != item && null != item.listener) {
                // Toggling first means the change listener has already updated item.bChecked when
                // onItemClick runs; without a listener on the item a tap changes nothing.
                radioButton.setChecked(!radioButton.isChecked());
                item.listener.onItemClick(item, position);
            }
        }
    };

    public RoleViewHolder(View v) {
        super(v);
        radioButton = v.findViewById(R.id.common_role_item_iv_check);
        nameText = v.findViewById(R.id.common_role_item_tv_name);
        countText = v.findViewById(R.id.common_role_item_tv_count);
        divider = v.findViewById(R.id.divider);
        rightIcon = v.findViewById(R.id.common_role_item_iv_righticon);
        v.setOnClickListener(mClickListener);
        radioButton.setClickable(false);
        radioButton.setOnCheckedChangeListener(checkChangeListener);
    }

    public void setItem(CheckableItem item, int position) {
        if (item == null) {
            return;
        }
        this.item = item;
        // item is assigned first, so the change listener fired here writes the same value back
        // into it.
        radioButton.setChecked(item.bChecked);

        nameText.setText(item.title);
        countText.setText(item.subtitle);
        rightIcon.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);
    }
}
