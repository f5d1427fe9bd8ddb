/*
 * Backs a list of items marked for later handling, where each row shows the group found by the
 * item's group id, with its avatar and name, plus an action button. Rows are changed through
 * setData, removeById and clearData, each synchronized on the adapter and followed by
 * notifyDataSetChanged so the list redraws. getView fetches the item by position and getItemView
 * binds it, reusing a holder kept in the row's tag. A button click is passed to the listener set
 * by setListener, while a tap on the row opens the group or, if no group was found, shows a toast.
 */
package com.galvonex.todonoticenew.item;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.common.AppContext;
import com.galvonex.todo.res.R;
import com.galvonex.todonoticenew.TodoNoticeManager;
import com.galvonex.todonoticenew.data.LaterListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 标记稍后处理页面
 */
public class TodoLaterAdapter extends BaseAdapter implements TodoNoticeItemClickListener {
    private LayoutInflater mInflater;
    private TodoNoticeItemClickListener listener = null;
    /**
     * getCount and getItem read this list; the adapter's own methods change its contents in place
     * and never replace the list object.
     */
    public List<LaterListResponse.ListBean> dataList = new ArrayList<>();
    private Context context;

    public TodoLaterAdapter(Activity activity) {
        mInflater = LayoutInflater.from(activity);
        context = activity;
    }

    public void setListener(TodoNoticeItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Null or empty input returns early and leaves the current rows as they are, so an empty
     * result never clears the list; clearData is the way to empty it.
     */
    public synchronized void setData(List<LaterListResponse.ListBean> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        this.dataList.clear();
        this.dataList.addAll(datas);
        notifyDataSetChanged();
    }

    public synchronized void removeById(String id) {
        // Only the first item whose id matches is removed, and breaking right after the remove
        // ends the for-each before its iterator runs again. The adapter notifies even when no id
        // matched.
        for (LaterListResponse.ListBean listItem : this.dataList) {
            if (listItem.getId().equals(id)) {
                this.dataList.remove(listItem);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public synchronized void clearData() {
        this.dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id shifts when an earlier row is removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public View getItemView(final int position, View convertView, LaterListResponse.ListBean noticeItem) {
        final LaterViewHolder holder;
        // A new row inflates the layout once and stores its holder in the tag, and a recycled row
        // reads the holder back instead of looking up its views again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.todo_mark_later_item, null);
            holder = new LaterViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LaterViewHolder) convertView.getTag();
        }
        holder.actionBtn.setText(R.string.todo_notice_button_text);

        String groupId = noticeItem.getGroupId();
        // The group is looked up again on every bind, through the provider with the adapter's
        // context.
        final Group group = TodoNoticeManager.getProvider().getGroupById(groupId, context);

        // Both branches set the avatar and the name, because a recycled row would otherwise still
        // show the previous item's values.
        if (group != null) {
            ImageLoader.loadImageDeprecated(AppContext.getApplication(), group.headerUrl,
                    holder.avatar, R.drawable.common_img_people, false,
                    "", 10, 17, 25);
            holder.groupNameText.setText(group.groupName);
        } else {
            holder.avatar.setImageResource(R.drawable.common_img_people);
            holder.groupNameText.setText(R.string.todo_notice_click_dialog_msg);
        }

        // Click handlers are set again on each bind so the captured position and group belong to
        // the row's current item.
        holder.actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBtnClick2(position, -3, "");
            }
        });
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group == null) {
                    SafeToast.showShortToast(context, R.string.todo_notice_click_dialog_msg);
                    return;
                }
                TodoNoticeManager.getProvider().openGroup(group.groupId, context);
            }
        });

        return convertView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LaterListResponse.ListBean noticeItem = (LaterListResponse.ListBean) getItem(position);
        return getItemView(position, convertView, noticeItem);
    }

    @Override
    public void onBtnClick2(int position, int btnIndex, String applyId) {
        if (listener != null) {
            listener.onBtnClick2(position, btnIndex, applyId);
        }
    }

    /**
     * Holds the row's child views so that binding a recycled row skips findViewById.
     */
    public class LaterViewHolder {
        View itemRoot;
        ImageView avatar;
        TextView groupNameText;
        TextView actionBtn;
        View bottomLayout;

        LaterViewHolder(View convertView) {
            itemRoot = convertView.findViewById(R.id.todo_later_item_root);
            avatar = convertView.findViewById(R.id.item_todo_from_avatar);
            groupNameText = convertView.findViewById(R.id.item_todo_group_name);
            actionBtn = convertView.findViewById(R.id.tv_item_bottom_btn);
            bottomLayout = convertView.findViewById(R.id.todo_item_bottom_layout);
        }
    }
}
