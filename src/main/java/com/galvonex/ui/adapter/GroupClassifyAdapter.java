/*
 * Shows group categories as rows, each with a name, an optional entry count and a check mark for
 * the current selection. The caller supplies the list at construction and may then set the
 * selected item, the click listener and the selectable flag. getView reads all three on each bind,
 * so a change shows only once the rows are bound again. Rows are matched to the selection by
 * comparing ids, not object identity.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.domain.GroupClassifyEntity;

import java.util.List;

public class GroupClassifyAdapter extends BaseAdapter {

    private final List<GroupClassifyEntity> list;
    private Context context;
    private ItemClickListener itemClickListener;
    /**
     * Matched against rows by id in getView; null means no row is marked or disabled.
     */
    private GroupClassifyEntity selectedItem;
    private boolean selectable;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public GroupClassifyAdapter(Context context, List<GroupClassifyEntity> list) {
        this.list = list;
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedItem(GroupClassifyEntity selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        GroupClassifyViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.group_classify_item, parent, false);
            holder = new GroupClassifyViewHolder(view);
            view.setTag(holder);


        } else {
            holder = (GroupClassifyViewHolder) view.getTag();
        }

        final GroupClassifyEntity item = list.get(position);

        // Entries without an id or with a zero count show only their name, centred. The rest show
        // the name together with a count line formatted from R.string.entries.
        if (StringUtils2.isEmpty(item.id) || item.count == 0) {

            holder.secondText.setVisibility(View.GONE);
            holder.centerText.setText(item.name);
            holder.centerText.setVisibility(View.VISIBLE);
            holder.firstText.setVisibility(View.GONE);


        } else {
            holder.secondText.setVisibility(View.VISIBLE);
            holder.secondText.setText(ResourceUtils.getStringFormatted(R.string.entries, item.count));
            holder.firstText.setText(item.name);
            holder.centerText.setVisibility(View.GONE);
            holder.firstText.setVisibility(View.VISIBLE);


        }

        // The check mark is set only when selectable is false; when it is true, this block leaves
        // rightIcon untouched.
        if (!selectable) {
            holder.rightIcon.setImageResource(R.drawable.common_tip_check);
            if (selectedItem != null && selectedItem.id.equals(item.id)) {
                holder.rightIcon.setVisibility(View.VISIBLE);
            } else {
                holder.rightIcon.setVisibility(View.GONE);
            }
        }


        // Clicks are ignored while no itemClickListener is set.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });

        // With a listener set, the row of the selected item is disabled, so touching it does not
        // report the current selection again. The else branch re-enables recycled rows that last
        // held the selected item.
        if (selectedItem != null && selectedItem.id.equals(item.id) && itemClickListener != null) {
            view.setEnabled(false);
        } else {
            view.setEnabled(true);
        }
        return view;
    }

    public interface ItemClickListener {
        void onItemClick(GroupClassifyEntity item);
    }

    class GroupClassifyViewHolder {
        ImageView rightIcon;
        TextView centerText;
        TextView firstText;
        TextView secondText;

        public GroupClassifyViewHolder(View view) {
            // Padding is cleared once, when the row is first inflated, because a holder is built
            // only for new views.
            view.setPadding(0, 0, 0, 0);
            rightIcon = view.findViewById(R.id.iv_right_icon);
            centerText = view.findViewById(R.id.tv_group_classify_center_text);
            firstText = view.findViewById(R.id.tv_group_classify_first_text);
            secondText = view.findViewById(R.id.tv_group_classify_second_text);
        }
    }

}
