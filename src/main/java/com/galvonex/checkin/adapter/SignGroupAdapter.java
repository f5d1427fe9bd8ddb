/*
 * Backs a ListView of sign groups with two row views. Groups whose isShift is true use a shift
 * item view (type 1), and the others use a fixed item view (type 0). Each row is bound with its
 * group and a one-based label and gets the matching action listener passed in at construction.
 */
package com.galvonex.checkin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.widget.DAGroupManageFixedItemView;
import com.galvonex.checkin.widget.DAGroupManageShiftItemView;

import java.util.ArrayList;
import java.util.List;

public class SignGroupAdapter extends BaseAdapter {

    private Context context;
    private List<SignGroupInfo> groups;
    private DAGroupManageFixedItemView.OnFixedItemActionListener fixedItemListener;
    private DAGroupManageShiftItemView.OnShiftItemActionListener shiftItemListener;

    public SignGroupAdapter(Context context, DAGroupManageFixedItemView.OnFixedItemActionListener fixedItemListener, DAGroupManageShiftItemView.OnShiftItemActionListener shiftItemListener) {
        // Starts empty; addGroups appends and removeGroup removes, each followed by a redraw.
        groups = new ArrayList<>();
        this.context = context;
        this.fixedItemListener = fixedItemListener;
        this.shiftItemListener = shiftItemListener;
    }

    public void addGroups(List<SignGroupInfo> groupInfo) {
        groups.addAll(groupInfo);
        notifyDataSetChanged();
    }

    public boolean removeGroup(SignGroupInfo groupInfo) {
        // Removes the first equal entry and redraws even when nothing matched; the result tells
        // the caller whether anything was removed.
        boolean removed = groups.remove(groupInfo);
        notifyDataSetChanged();
        return removed;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        SignGroupInfo group = getGroup(position);
        // Must stay within 0..getViewTypeCount()-1, since ListView recycles views per type.
        return group.isShift() ? 1 : 0;
    }

    public SignGroupInfo getGroup(int position) {
        return groups.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when groups are added or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView passes back only a convertView built for the same view type, so a view is
        // created only when none is offered and the casts below match it.
        if (convertView == null) {
            final int viewType = getItemViewType(position);
            switch (viewType) {
                case 0:
                    convertView = new DAGroupManageFixedItemView(context);
                    break;
                case 1:
                    convertView = new DAGroupManageShiftItemView(context);
                    break;
                default:
                    throw new RuntimeException("Unsupported item type");
            }
        }
        SignGroupInfo group = getGroup(position);
        // Labels count from one, so the group at position 0 shows label 1.
        int label = position + 1;
        final int viewType = getItemViewType(position);
        // Runs for both new and recycled views, refreshing the group, label and listener each
        // time.
        switch (viewType) {
            case 0:
                ((DAGroupManageFixedItemView) convertView).bind(group, label);
                ((DAGroupManageFixedItemView) convertView).setOnItemClickListener(fixedItemListener);
                break;
            case 1:
                ((DAGroupManageShiftItemView) convertView).bind(group, label);
                ((DAGroupManageShiftItemView) convertView).setOnItemClickListener(shiftItemListener);
                break;
        }
        return convertView;
    }
}
