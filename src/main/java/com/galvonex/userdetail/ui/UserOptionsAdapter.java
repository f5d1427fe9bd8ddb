/*
 * Shows the option list for UserOptionsActivity and keeps each option's checked state on the
 * UserOption objects themselves. In single-choice mode, checking one option clears the rest and a
 * check mark is drawn; in multi-choice mode, each row shows a checked or unchecked icon. The
 * activity reads the state back through the count and the joined values.
 */
package com.galvonex.userdetail.ui;

import android.content.Context;
import android.text.TextUtils;

import com.alnedex.im.R;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.userdetail.data.UserOption;

import java.util.ArrayList;
import java.util.List;

public class UserOptionsAdapter extends CommonAdapter<UserOption> {

    private boolean isSingleChoice;
    /**
     * Only selectAll and deselectAll change this flag, so toggling single items leaves it as the
     * last bulk action set it.
     */
    private boolean allSelected;

    public UserOptionsAdapter(Context context, boolean isSingleChoice) {
        super(context, R.layout.item_user_option, new ArrayList<UserOption>());
        this.isSingleChoice = isSingleChoice;
    }

    public void setOptions(List<UserOption> options) {
        // Fills the list created in the constructor in place, keeping the same objects the
        // activity pre-checked.
        getDatas().clear();
        getDatas().addAll(options);
        notifyDataSetChanged();
    }

    public void toggleChecked(int position) {
        if (!CollectionUtils2.isEmpty(getDatas())) {
            for (int i = 0; i < getDatas().size(); i++) {
                UserOption option = getDatas().get(i);
                // In single choice, tapping the checked item unchecks it and leaves none: with a
                // checked, tapping b checks only b, and tapping b again clears all.
                if (position == i) {
                    option.checked = !option.checked;
                } else if (isSingleChoice) {
                    // for single-choice options
                    option.checked = false;
                }
            }
            notifyDataSetChanged();
        }
    }

    public void selectAll() {
        // On an empty list nothing changes, including the flag.
        if (!CollectionUtils2.isEmpty(getDatas())) {
            for (UserOption option : getDatas()) {
                option.checked = true;
            }
            notifyDataSetChanged();
            allSelected = true;
        }
    }

    public void deselectAll() {
        if (!CollectionUtils2.isEmpty(getDatas())) {
            for (UserOption option : getDatas()) {
                option.checked = false;
            }
            notifyDataSetChanged();
            allSelected = false;
        }
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public String joinCheckedValues() {
        StringBuilder values = new StringBuilder();
        if (!CollectionUtils2.isEmpty(getDatas())) {
            for (UserOption option : getDatas()) {
                if (option.checked) {
                    if (!TextUtils.isEmpty(option.value)) {
                        values.append(option.value).append(",");
                    }
                }
            }
            // Values are joined with commas and the trailing one is cut: checked "x", "" and "y"
            // give "x,y". The result is "" if no checked option has a value, and null when the
            // list is empty.
            return values.length() > 0 ? values.substring(0, values.length() - 1) : "";
        }
        return null;
    }

    public int getSelectedCount() {
        int count = 0;
        if (!CollectionUtils2.isEmpty(getDatas())) {
            for (UserOption option : getDatas()) {
                if (option.checked) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    protected void convert(ViewHolder holder, UserOption userOption, int position) {
        // The check icon is hidden first, then shown only in single-choice mode for a checked
        // option.
        holder.setText(R.id.tv_option_name, userOption.value)
                .setVisible(R.id.iv_option_check, false);
        if (isSingleChoice) {
            holder.setVisible(R.id.iv_option_radio, false)
                    .setVisible(R.id.iv_option_check, userOption.checked);
        } else {
            holder.setVisible(R.id.iv_option_radio, true)
                    .setVisible(R.id.iv_option_check, false)
                    .setImageResource(R.id.iv_option_radio,
                            userOption.checked ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        }
    }
}
