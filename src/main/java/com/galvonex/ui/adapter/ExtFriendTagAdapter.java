/*
 * Fills a list with one row per friend tag, showing the tag text on the left and the number of its
 * external users on the right. getView inflates a row only when no recycled view is passed in, and
 * keeps an ExtFriendTagViewHolder in the view's tag so later binds skip the view lookups. The list
 * reference given to the constructor is read directly on every call.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.domain.ExtFriendTagInfo;

import java.util.List;

public class ExtFriendTagAdapter extends BaseAdapter {
    private Context context;
    private List<ExtFriendTagInfo> tagList;

    public ExtFriendTagAdapter(Context context, List<ExtFriendTagInfo> tagList) {
        this.context = context;
        this.tagList = tagList;
    }


    @Override
    public int getCount() {
        return tagList.size();
    }

    @Override
    public Object getItem(int position) {
        return tagList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ExtFriendTagViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.extfriend_tags_item_view, parent, false);
            holder = new ExtFriendTagViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ExtFriendTagViewHolder) view.getTag();
        }

        holder.leftText.setText(tagList.get(position).getTag());
        // Both views are hidden on every bind, because this row uses only the left and right text.
        holder.leftIcon.setVisibility(View.GONE);
        holder.centerText.setVisibility(View.GONE);
        // The count becomes text by concatenation with an empty string, so three external users
        // show as "3".
        holder.rightText.setText(tagList.get(position).getExtUsers().size() + "");


        // Only the last row loses its divider: with five tags, position 4 hides it and positions 0
        // to 3 show it. The else branch restores it on recycled rows.
        if (tagList != null && position == tagList.size() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }


        return view;

    }

    class ExtFriendTagViewHolder {
        ImageView leftIcon;
        ImageView rightArrow;
        TextView leftText;
        TextView centerText;
        TextView rightText;
        View dividerLine;

        public ExtFriendTagViewHolder(View view) {
            leftIcon = (ImageView) view.findViewById(R.id.left_icon);
            rightArrow = (ImageView) view.findViewById(R.id.right_arrow);
            leftText = (TextView) view.findViewById(R.id.left_text);
            centerText = (TextView) view.findViewById(R.id.center_text);
            rightText = (TextView) view.findViewById(R.id.right_text);
            dividerLine = view.findViewById(R.id.tags_divide_line);
        }
    }
}
