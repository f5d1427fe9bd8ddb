package com.galvonex.todonoticenew.item;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvonex.common.AppContext;
import com.galvonex.resource.todo.ResourceIds;
import com.galvonex.todonoticenew.data.TodoNoticeData;
import com.galvonex.utils.EmojiAliasTable;

public class NoticeItemBinder extends TodoNoticeItem {
    /**
     * Caches the holder in the view's tag, so findViewById runs only the first time a given view
     * is bound; later calls on that view return the same holder.
     */
    public ItemHolder getOrCreateHolder(View convertView) {
        ItemHolder holder = (ItemHolder) convertView.getTag();

        if (holder == null) {
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        }

        return holder;
    }

    @Override
    public void bindAvatar(int pos, String tabName, View view, TodoNoticeData item) {
        ItemHolder holder = getOrCreateHolder(view);
        // Source type is 0 for items not from an external group, 2 for an external group whose
        // fromGroupClass is "space", and 1 for any other external group; TextUtils.equals also
        // accepts a null class, which gives 1.
        int sourceType = 0;
        if (item.isExtGroup) {
            if(TextUtils.equals("space", item.fromGroupClass)) {
                sourceType = 2;
            }else{
                sourceType = 1;
            }
        }
        bindSource(holder, item.headImg, item.title, sourceType);

        holder.titleView.setText(item.itemTitle);

        String formattedTime = item.getFormattedCreateDate();

        String titleTime = buildTimeTitle(formattedTime);
        holder.timeView.setText(titleTime);

        SpannableString text = EmojiAliasTable.buildEmojiText(AppContext.getApplication(), item.content);
        holder.contentView.setText(text);

        bindItem(holder, pos, item);

        updateUnreadState(holder, item, tabName);
    }

    public class ItemHolder extends TodoNoticeViewHolder {
        TextView titleView;
        TextView timeView;
        TextView contentView;

        ItemHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(ResourceIds.IdRes.tv_item_todo_title);
            timeView = (TextView) view.findViewById(ResourceIds.IdRes.tv_item_todo_time);
            contentView = (TextView) view.findViewById(ResourceIds.IdRes.item_todo_tv_content);
        }
    }
}
